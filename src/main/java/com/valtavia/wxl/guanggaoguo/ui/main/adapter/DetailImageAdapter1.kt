package com.valtavia.wxl.guanggaoguo.ui.main.adapter

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.valtavia.wxl.guanggaoguo.Apps
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.ProBaseAdapter
import com.wt.weiutils.utils.ImageUtil

/**
 * Same as DetailImageAdapter, but each image spans the full screen width with no side margin.
 */
class DetailImageAdapter1(context: Context, list: ArrayList<String>) : ProBaseAdapter<String>(context, list) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_detial_image1, parent, false)
        return VH(view)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val s = list[position]

        // The bitmap is fetched only to read its size for the layout. The visible image comes from
        // the ImageUtil call below, which is a separate request.
        // A reused holder drops its earlier size request, so a late reply can't resize this row.
        Glide.with(context).clear(vh.sizeTarget)
        vh.sizeTarget = Glide.with(context)
                .asBitmap()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .load(s).into(
                        object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                val height = resource.height
                                val width = resource.width

                                // fit the image to the full screen width, keeping its aspect ratio
                                var layoutParams = vh.image_detail_icon.layoutParams as LinearLayout.LayoutParams
                                // The cast needs item_detial_image1 to place the ImageView inside
                                // a LinearLayout, or it throws ClassCastException.
                                layoutParams.width=Apps.getPhoneWidth()
                                // Multiplying before the integer division keeps precision. On a
                                // 1080 px wide screen, an 800×1200 image gets 1080 * 1200 / 800 =
                                // 1620 px of height.
                                layoutParams.height = Apps.getPhoneWidth() * height / width
                                vh.image_detail_icon.layoutParams = layoutParams
                            }
                        }
                )

        Log.i("kestrel","vh.image_detail_icon=================>"+s)
        ImageUtil.getInstance().loadRoundCircleImage(context, vh.image_detail_icon, s)
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val image_detail_icon: ImageView = view.findViewById(R.id.image_detail_icon)
        var sizeTarget: SimpleTarget<Bitmap>? = null
    }
}
