/*
 * Shows help questions as expandable rows, each with a question header and an answer section. The
 * item's status decides whether the answer is shown or hidden. A tap on the header goes to the
 * shared click listener, with the row position as the tag. The open or closed state lives in the
 * data, not the view, so a row changes only when the owner updates status and binds the row again.
 */
package com.valtavia.wxl.guanggaoguo.ui.user.adapter

import android.content.Context
import android.text.Html
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.BaseAdapter
import com.valtavia.wxl.guanggaoguo.info.MessageInfo
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView

class AnswerAdapter(context: Context, list: ArrayList<MessageInfo>, click: View.OnClickListener) : BaseAdapter<MessageInfo>(context, list, click) {

    inner class flexView(view: View) : RecyclerView.ViewHolder(view) {
        val linear_answer = view.findViewById<LinearLayout>(R.id.linear_answer) // 底部答案布局
        val relative_top = view.findViewById<RelativeLayout>(R.id.relative_top) //顶部布局
        val image_right = view.findViewById<ImageView>(R.id.image_right) // 点击图标
        val text_question = view.findViewById<MediumTextView>(R.id.text_question) // 问题
        val text_answer = view.findViewById<TextView>(R.id.text_answer) // 答案
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return flexView(inflater.inflate(R.layout.item_help, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder as flexView
        val info = getList()[position]
        view.relative_top.tag = position
        view.relative_top.setOnClickListener(click)
        // Logs the status on every bind, which runs again on each scroll back or refresh.
        Log.i("tovu", "info.status===============>" + info.status)
        // Status 0 collapses the answer and shows the help_bottom arrow; any other value, such as
        // 1, expands it and shows help_top.
        if (info.status == 0) {
            view.linear_answer.visibility = View.GONE
            view.image_right.setImageResource(R.drawable.help_bottom)
        } else {
            view.linear_answer.visibility = View.VISIBLE
            view.image_right.setImageResource(R.drawable.help_top)
        }
        view.text_question.text = info.question
        // The answer is parsed as HTML, so markup in it renders as styled text instead of
        // appearing literally.
        view.text_answer .text = Html.fromHtml( info.answer )
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {

    }

}
