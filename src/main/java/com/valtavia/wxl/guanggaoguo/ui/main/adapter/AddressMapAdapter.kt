/*
 * Shows MessageInfo entries as item_address_map rows. Each row shows the title, a distance-and-url
 * line, and a check image that appears only when status is 1. onCreateView wraps each inflated row
 * in a flexView, and onBindViewHolder casts the holder back and fills it from the item at that
 * position.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.ProBaseAdapter
import com.valtavia.wxl.guanggaoguo.info.MessageInfo
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView

class AddressMapAdapter(context: Context, list: ArrayList<MessageInfo>) : ProBaseAdapter<MessageInfo>(context, list) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_address_map, parent, false)
        return flexView(view)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as flexView
        val info = list[position]
        vh.text_address.text=info.title
        // Distances under 100 collapse to a fixed label. For example, 85 gives "100m内 | " plus the
        // url, while 250 gives "250m | " plus the url.
        if (info.distance.toDouble()<100){
            vh.text_content.text = "100m内 | "+info.url
        }else{
            vh.text_content.text = info.distance.toString()+"m | "+info.url
        }
        // Both branches set visibility because a reused holder would otherwise keep the previous
        // row's check state.
        if (info.status==1){
            vh.image_gou.visibility=View.VISIBLE
        }else{
            vh.image_gou.visibility=View.GONE
        }
    }

    inner class flexView(view: View) : RecyclerView.ViewHolder(view) {
        val text_address: MediumTextView = view.findViewById(R.id.text_address)
        val text_content: MediumTextView = view.findViewById(R.id.text_content)
        val image_gou: ImageView = view.findViewById(R.id.image_gou)
    }
}
