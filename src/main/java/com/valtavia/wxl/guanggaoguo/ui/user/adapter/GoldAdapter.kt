/*
 * Binds gold records into rows with a title, a time and a signed, colored amount. Rows come from
 * the itme_gold layout and are held by flexView. onBindViewHolder fills them from the list it
 * shares with ProBaseAdapter.
 */
package com.valtavia.wxl.guanggaoguo.ui.user.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.ProBaseAdapter
import com.valtavia.wxl.guanggaoguo.info.GoldInfo
import com.valtavia.wxl.guanggaoguo.weight.BoldTextView
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView

class GoldAdapter(context: Context, list: ArrayList<GoldInfo.ListBean>) :
    ProBaseAdapter<GoldInfo.ListBean>(context, list) {

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.itme_gold, parent, false)
        return flexView(view)
    }

    /**
     * Reads the holder and the item but changes no view.
     */
    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder, position: Int,
        payloads: MutableList<Any>) {
        val view: flexView = holder as flexView
        val item = list[position]
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view: flexView = holder as flexView
        val item = list[position]
        // Type 2 gets a minus sign and every other type gets a plus, so type 2 with money 30 shows
        // -30. Both branches set the color, so a recycled row never keeps the other color.
        if (item.type == 2) {
            view.text_gold_price.setTextColor(Color.parseColor("#E7543B"))
            view.text_gold_price.setText("-" + item.money)
        } else {
            view.text_gold_price.setTextColor(Color.parseColor("#35C874"))
            view.text_gold_price.setText("+" + item.money)
        }
        view.text_gold_title.setText(item.type_name)
        view.text_gold_time.setText(item.create_time)
    }

    /**
     * Caches the three text views of a row.
     */
    inner class flexView(view: View) : RecyclerView.ViewHolder(view) {
        val text_gold_title = view.findViewById<MediumTextView>(R.id.text_gold_title)
        val text_gold_time = view.findViewById<MediumTextView>(R.id.text_gold_time)
        val text_gold_price = view.findViewById<BoldTextView>(R.id.text_gold_price)
    }

}
