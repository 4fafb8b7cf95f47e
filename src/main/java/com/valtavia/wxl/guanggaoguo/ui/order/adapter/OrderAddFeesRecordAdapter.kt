/*
 * Fills one row per added fee with its reason title, time and note, the added amount, and a line
 * showing base plus added amount equal to total. Every amount goes through the item's
 * StringToFormatToTwo before display, and rows use flexView holders made by onCreateView.
 */
package com.valtavia.wxl.guanggaoguo.ui.order.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.ProBaseAdapter
import com.valtavia.wxl.guanggaoguo.info.OrderFeesInfo
import com.valtavia.wxl.guanggaoguo.weight.BoldTextView
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView

/**
 * 订单加费列表适配器
 */
class OrderAddFeesRecordAdapter(context: Context, list: ArrayList<OrderFeesInfo>) : ProBaseAdapter<OrderFeesInfo>(
    context,
    list
) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateView only returns flexView holders.
        holder as flexView
        val info = list[position]

        holder.text_reason_title.text = info.title
        holder.text_create_time.text = info.create_time
        holder.text_content.text = info.content
        // The added amount is shown with a leading plus sign.
        holder.text_add_price.text = "+￥"+info.StringToFormatToTwo(info.money)
        // All three figures come from the item as given and total is not recomputed here; with
        // yuan, money and total formatted as A, B and C, the line reads ￥A+￥B=￥C even when A and B
        // do not add up to C.
        holder.text_price_info.text = "￥"+info.StringToFormatToTwo(info.yuan)+
                    "+￥"+info.StringToFormatToTwo(info.money)+"=￥"+info.StringToFormatToTwo(info.total)
    }
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return flexView(inflater.inflate(R.layout.item_order_add_fees_record, parent, false))
    }
    /**
     * Reads the item but updates no views, so payload-only changes do not redraw the row.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        holder as flexView
        val info = list[position]
    }

    inner class flexView(view: View) : RecyclerView.ViewHolder(view) {
        val text_reason_title = view.findViewById<MediumTextView>(R.id.text_reason_title)
        val text_create_time = view.findViewById<MediumTextView>(R.id.text_create_time)
        val text_content = view.findViewById<MediumTextView>(R.id.text_content)
        val text_add_price = view.findViewById<BoldTextView>(R.id.text_add_price)
        val text_price_info = view.findViewById<MediumTextView>(R.id.text_price_info)
    }
}
