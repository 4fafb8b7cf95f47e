/*
 * Displays GoodsDetailInfo.CommentBean entries as item_comment rows with the comment text, time,
 * user name and a circular avatar from head_icon. onCreateView inflates a row into a flexView, and
 * onBindViewHolder casts the holder back to that type. The two methods must therefore keep using
 * the same holder class.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.ProBaseAdapter
import com.valtavia.wxl.guanggaoguo.info.GoodsDetailInfo
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.wt.weiutils.utils.ImageUtil

class CommentAdapter(context: Context, list: ArrayList<GoodsDetailInfo.CommentBean>) : ProBaseAdapter<GoodsDetailInfo.CommentBean>(context, list) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_comment, parent, false)
        return flexView(view)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

    }

    /**
     * Every field is overwritten on each bind, so a recycled holder keeps no text from its
     * previous comment. The avatar is requested again each time.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as flexView
        val info = list[position]
        vh.text_comment_content.text = info.content
        vh.text_comment_time.text = info.time
        vh.text_user_name.text = info.username
        ImageUtil.getInstance().loadCircleImage(context, vh.image_head, info.head_icon)
    }

    /**
     * Caches the row's child views once per holder so binding does not search the layout again.
     */
    inner class flexView(view: View) : RecyclerView.ViewHolder(view) {
        val text_comment_content: MediumTextView = view.findViewById(R.id.text_comment_content)
        val text_comment_time: MediumTextView = view.findViewById(R.id.text_comment_time)
        val text_user_name: MediumTextView = view.findViewById(R.id.text_user_name)
        val image_head: ImageView = view.findViewById(R.id.image_head)
    }
}
