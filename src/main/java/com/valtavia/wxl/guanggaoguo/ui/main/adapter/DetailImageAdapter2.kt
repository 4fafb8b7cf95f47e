/*
 * Binds a list of AnliInfo.ImgBean items into item_anli_image rows, each showing one picture and
 * an optional caption. Each bind starts two loads. One is a Glide bitmap request whose only effect
 * is to size the ImageView to a screen-derived width at the picture's aspect ratio. The other is
 * the ImageUtil call that displays the picture. The holder keeps the sizing target so the next
 * bind of that holder can clear it.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.adapter

import android.content.Context
import android.graphics.Bitmap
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
import com.valtavia.wxl.guanggaoguo.info.AnliInfo
import com.valtavia.wxl.guanggaoguo.weight.BoldTextView
import com.wt.weiutils.utils.ImageUtil

import java.util.ArrayList

class DetailImageAdapter2(context: Context, list: ArrayList<AnliInfo.ImgBean>) :
    ProBaseAdapter<AnliInfo.ImgBean>(context, list) {


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val item = list[position]


        // This request only decodes a bitmap to read its size and resize the ImageView. The
        // picture actually shown is set by ImageUtil further down.
        // A reused holder drops its earlier size request, so a late reply can't resize this row.
        Glide.with(context).clear(vh.sizeTarget)
        vh.sizeTarget = Glide.with(context)
            .asBitmap()
            .format(DecodeFormat.PREFER_ARGB_8888)
            .load(item.url)

            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    //拿到当前图片的基本信息
                    val height = resource.height
                    val width = resource.width
                    // This cast requires image_icon's parent in item_anli_image to be a
                    // LinearLayout; any other parent type throws ClassCastException here.
                    val params = vh.image_icon.layoutParams as LinearLayout.LayoutParams
                    //改变指定宽高
                    params.width = (Apps.getPhoneWidth() - context.resources.getDimension(R.dimen.qb_px_60).toInt())
                    // Multiplying before the integer division keeps precision. With a phone width
                    // of 1080 and the dimension resolving to 40 px, the width is 1040, and an
                    // 800x600 bitmap gives a height of 1040 * 600 / 800 = 780.
                    params.height = (Apps.getPhoneWidth() - context.resources.getDimension(R.dimen.qb_px_60).toInt()) * height / width
                    vh.image_icon.layoutParams = params
                }
            })

        ImageUtil.getInstance().loadRoundCircleImage(context, vh.image_icon, item.url)
        vh.text_title.text = item.title

        // Only an exactly empty title hides the caption; a blank title stays visible. Both
        // branches set visibility because a recycled holder keeps whatever the previous row set.
        if(item.title == ""){
            vh.text_title.visibility = View.GONE
        } else {
            vh.text_title.visibility = View.VISIBLE
        }



    }


    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater!!.inflate(R.layout.item_anli_image, parent, false)
        return VH(view)
    }

    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val text_title = view.findViewById<BoldTextView>(R.id.text_title)
        val image_icon = view.findViewById<ImageView>(R.id.image_icon)
        /**
         * This is the latest sizing request for this holder, null before the first bind, kept so
         * onBindViewHolder can clear it on reuse.
         */
        var sizeTarget: SimpleTarget<Bitmap>? = null
    }

}
