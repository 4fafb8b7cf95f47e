/*
 * Shows a list of image address strings as photo tiles. onCreateView inflates the photo item
 * layout into a flexView holder that keeps its single ImageView. onBindViewHolder hands the string
 * at that position to ImageUtil to load into that view.
 */
package com.valtavia.wxl.guanggaoguo.ui.order.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.ProBaseAdapter
import com.wt.weiutils.utils.ImageUtil

import java.util.ArrayList

class OrderPhotoAdapter(context: Context, list: ArrayList<String>) :
    ProBaseAdapter<String>(context, list) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rootView = inflater.inflate(R.layout.item_order_photo, parent, false)
        return flexView(rootView)
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val flexView = holder as flexView
        val photoInfo = list[position]
        ImageUtil.getInstance().loadImage(context, flexView.imgView, photoInfo)

    }


    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val flexView = holder as flexView
        val photoInfo = list[position]
    }

    /**
     * Holder that caches the ImageView, so findViewById runs once per created row rather than on
     * every bind.
     */
    inner class flexView(view: View) : RecyclerView.ViewHolder(view) {

        val imgView = view.findViewById<ImageView>(R.id.imgView)
    }

}
