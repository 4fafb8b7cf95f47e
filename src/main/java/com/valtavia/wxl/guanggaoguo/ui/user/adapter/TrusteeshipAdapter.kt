/*
 * Shows WalletInfo.ListBean records as rows of the itme_gold layout, each with a type name, a
 * creation time and an amount. onCreateView builds flexView holders, and onBindViewHolder copies
 * the three text fields into them.
 */
package com.valtavia.wxl.guanggaoguo.ui.user.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.ProBaseAdapter
import com.valtavia.wxl.guanggaoguo.info.WalletInfo
import com.valtavia.wxl.guanggaoguo.weight.BoldTextView
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView

import java.util.ArrayList

class TrusteeshipAdapter(context: Context, list: ArrayList<WalletInfo.ListBean>) : ProBaseAdapter<WalletInfo.ListBean>(context, list) {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as flexView
        val bean = list[position]

        // Every amount uses the same #E7543B colour, and money is shown as stored, with no sign
        // added and no branch on type. Setting the colour on each bind keeps all recycled rows
        // alike.
        holder.text_gold_price.setTextColor(Color.parseColor("#E7543B"))

        holder.text_gold_price.text = bean.money
        holder.text_gold_title.text = bean.type_name
        holder.text_gold_time.text = bean.create_time
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // With attachToRoot false the parent only supplies layout params; RecyclerView adds the
        // view itself.
        val root = inflater.inflate(R.layout.itme_gold, parent, false)
        return flexView(root)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        holder as flexView
        val bean = list[position]
    }


    inner class flexView(view: View) : RecyclerView.ViewHolder(view) {
        val text_gold_title: MediumTextView = view.findViewById(R.id.text_gold_title)
        val text_gold_time: MediumTextView = view.findViewById(R.id.text_gold_time)
        val text_gold_price: BoldTextView = view.findViewById(R.id.text_gold_price)
    }

}
