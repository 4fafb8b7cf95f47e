/*
 * Renders SecondTypeInfo.Cate2Bean categories as item_list_type rows, labelled with their name and
 * styled from their lv field. Payload-only updates change nothing.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.ProBaseAdapter
import com.valtavia.wxl.guanggaoguo.info.SecondTypeInfo
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView

import java.util.ArrayList

class ListTypeAdapter(context: Context, list: ArrayList<SecondTypeInfo.Cate2Bean>) :
    ProBaseAdapter<SecondTypeInfo.Cate2Bean>(context, list) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as flexView

        val item = list[position]

        // lv == 0 gives a transparent background with black text. Any other value, negatives
        // included, gives a white background with #FA761E text. Both branches set background and
        // text colour together, so a recycled holder never keeps half of the previous row's style.
        if (item.lv == 0) {
            vh.text_type_mame.setBackgroundColor(Color.parseColor("#00000000"))
            vh.text_type_mame.setTextColor(Color.parseColor("#000000"))
        } else {
            vh.text_type_mame.setBackgroundColor(Color.parseColor("#ffffff"))
            vh.text_type_mame.setTextColor(Color.parseColor("#FA761E"))
        }
        vh.text_type_mame.text = item.name

    }


    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater!!.inflate(R.layout.item_list_type, parent, false)
        return flexView(view)
    }

    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {

    }

    inner class flexView(view: View) : RecyclerView.ViewHolder(view) {
        val text_type_mame = view.findViewById<MediumTextView>(R.id.text_type_mame)

    }


}
