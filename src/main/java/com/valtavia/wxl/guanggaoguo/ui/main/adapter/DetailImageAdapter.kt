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

class DetailImageAdapter(context: Context, list: ArrayList<String>) : ProBaseAdapter<String>(context, list) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_detial_image, parent, false)
        return VH(view)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val s = list[position]

        // The bitmap is fetched only to read its pixel size and resize the view. The picture
        // itself is put into the view by the ImageUtil call below, so the two requests run
        // independently.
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

                                // fit the image to the screen width minus margins, keeping its aspect ratio
                                var layoutParams = vh.image_detail_icon.layoutParams as LinearLayout.LayoutParams
                                // The cast needs the ImageView's parent in item_detial_image to be
                                // a LinearLayout, or it throws ClassCastException.
                                layoutParams.width=Apps.getPhoneWidth()-(context.resources.getDimension(R.dimen.qb_px_60).toInt())
                                // Multiplying before dividing keeps integer precision. With 1020
                                // px available, an 800×1200 image gets 1020 * 1200 / 800 = 1530 px
                                // of height. The result is truncated, not rounded.
                                layoutParams.height = (Apps.getPhoneWidth()-(context.resources.getDimension(R.dimen.qb_px_60).toInt())) * height / width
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
