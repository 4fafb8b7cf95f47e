/*
 * Lists PushInfo.InfoBean.CheckArrBean entries by name in item_list rows. Binding sets only the
 * text, so every other aspect of a row's look comes from the layout.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.ProBaseAdapter
import com.valtavia.wxl.guanggaoguo.info.PushInfo
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView

import java.util.ArrayList

class ListDialogAdapter(context: Context, list: ArrayList<PushInfo.InfoBean.CheckArrBean>) :
    ProBaseAdapter<PushInfo.InfoBean.CheckArrBean>(context, list) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as flexView

        val item = list[position]

        // Every bind overwrites the text, so a recycled flexView never shows the previous item's
        // name.
        vh.text_type_mame.text = item.name

    }


    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater!!.inflate(R.layout.item_list, parent, false)
        return flexView(view)
    }

    /**
     * With an empty body, a payload-only update leaves the row exactly as its last full bind set
     * it.
     */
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
