/*
 * Lists MessageInfo items as plain text rows, showing only each item's title in the
 * item_after_type layout.
 */
package com.valtavia.wxl.guanggaoguo.ui.user.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.ProBaseAdapter
import com.valtavia.wxl.guanggaoguo.info.MessageInfo
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView

import java.util.ArrayList

/**
 * ProBaseAdapter is given no click listener here, so this adapter wires no row clicks of its own.
 */
class ReasonAdapter(context: Context, list: ArrayList<MessageInfo>) :
    ProBaseAdapter<MessageInfo>(context, list) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // After this line holder is smart-cast to VH; the cast holds because onCreateView only
        // returns VH.
        holder as ReasonAdapter.VH
        val info = list[position]
        holder.text_name.text = info.title
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = inflater.inflate(R.layout.item_after_type, parent, false)
        return VH(inflate)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val text_name: MediumTextView = view.findViewById(R.id.text_name)
    }

}
