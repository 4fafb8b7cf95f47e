/*
 * Binds a list of feedback entries into cards, each showing its type in brackets, the time, the
 * content, a status label with a reply line, and a row of image thumbnails. Rows are inflated from
 * item_feedback and held by VH, which looks up every view once. onBindViewHolder fills those views
 * and rebuilds the thumbnail row from scratch on each bind. Tapping a thumbnail copies all of that
 * entry's image URLs into the images field and hands them to imageBrowser, which starts
 * ImagePagerActivity.
 */
package com.valtavia.wxl.guanggaoguo.ui.user.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayout
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.ProBaseAdapter
import com.valtavia.wxl.guanggaoguo.info.FeedbackInfo
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.valtavia.wxl.guanggaoguo.weight.RegularTextView
import com.wt.weiutils.image.ImagePagerActivity
import com.wt.weiutils.utils.ImageUtil

/**
 * Passes the context and backing list to ProBaseAdapter, whose inflater, context and list the
 * methods below use.
 */
class FeedbackAdapter(context: Context, list: ArrayList<FeedbackInfo>) :
    ProBaseAdapter<FeedbackInfo>(context, list) {

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_feedback, parent, false)
        return VH(view)
    }

    /**
     * Has no body, so no partial update is applied to a row here.
     */
    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }


    /**
     * Rebuilt on each thumbnail tap and shared by every row, so it only holds the URLs of the most
     * recently tapped entry.
     */
    var images: ArrayList<String> = ArrayList()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh: VH = holder as VH
        val item: FeedbackInfo = list[position]
        // Status 1 and 2 produce the same in-progress label, wait message and color, while status
        // 3 shows the reply text from re_content. Any other status sets neither of these two
        // views.
        if (item.status == 1) {
            vh.text_feedback_status.setText("处理中")
            vh.text_feedback_return.setText("请您耐心等待")
            vh.text_feedback_status.setTextColor(Color.parseColor("#2B56D9"))
        } else if (item.status == 2) {
            vh.text_feedback_status.setText("处理中")
            vh.text_feedback_return.setText("请您耐心等待")
            vh.text_feedback_status.setTextColor(Color.parseColor("#2B56D9"))
        } else if (item.status == 3) {
            vh.text_feedback_status.setText("已处理")
            vh.text_feedback_return.setText(item.re_content)
        }
        vh.text_feedback_time.setText(item.create_time)
        vh.text_feedback_type.setText("【" + item.type + "】")
        vh.text_feedback_content.setText(item.content)
        // Clearing first matters because a recycled holder still holds the previous entry's
        // thumbnails, which would otherwise pile up. An empty img list leaves the row empty.
        vh.hotSearch.removeAllViews()
        for (i in item.img.indices) {
            val gridView: View =
                LayoutInflater.from(context).inflate(R.layout.item_published_grida, null)
            val image: ImageView = gridView.findViewById(R.id.item_grida_image)
            val deleteView: View = gridView.findViewById(R.id.item_grida_delete)
            gridView.setTag(position)
            image.setTag(item.img.size - 1)
            // The grid item layout carries a delete button, which is hidden here so only the image
            // shows.
            deleteView.visibility = View.GONE

            ImageUtil.getInstance().loadCustRoundCircleImage(context, image, item.img[i])

            // Every thumbnail opens the pager at index 0 with the entry's full URL list, so
            // tapping the third of three images still starts on the first.
            image.setOnClickListener {
                images = java.util.ArrayList<String>()
                for (i in item.img.indices) {
                    images.add(item.img[i])
                }
                imageBrowser(0, images)
            }
            image.setScaleType(ImageView.ScaleType.CENTER_CROP)
            vh.hotSearch.addView(gridView)
        }
    }

    /**
     * Sends the URL list and start index as extras named image_urls and image_index, then launches
     * the pager from the adapter's context.
     */
    protected fun imageBrowser(position: Int, urls: java.util.ArrayList<String>) {
        val intent: Intent = Intent(context, ImagePagerActivity::class.java)
        intent.putExtra("image_urls", urls)
        intent.putExtra("image_index", position)
        context.startActivity(intent)
    }

    /**
     * Finds each view once, when the row is created, so binding does no repeated lookups.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val text_feedback_type = view.findViewById<MediumTextView>(R.id.text_feedback_type)
        val text_feedback_return = view.findViewById<RegularTextView>(R.id.text_feedback_return)
        val text_feedback_status = view.findViewById<MediumTextView>(R.id.text_feedback_status)
        val hotSearch = view.findViewById<FlexboxLayout>(R.id.hotSearch)
        val text_feedback_content = view.findViewById<RegularTextView>(R.id.text_feedback_content)
        val text_feedback_time = view.findViewById<RegularTextView>(R.id.text_feedback_time)
    }
}
