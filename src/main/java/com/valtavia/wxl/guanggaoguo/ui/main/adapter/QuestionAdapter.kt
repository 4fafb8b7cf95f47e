/*
 * Lists question texts. onCreateView inflates item_question into a VH that finds text_question
 * once. onBindViewHolder sets that view to the question of the QuestionBean at the given position
 * in the adapter's list.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.ProBaseAdapter
import com.valtavia.wxl.guanggaoguo.info.ReleaseType
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView

class QuestionAdapter(context: Context,
                      list: java.util.ArrayList<ReleaseType.QuestionBean>) :
    ProBaseAdapter<ReleaseType.QuestionBean>(context, list) {

    inner class VH(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val text_question = itemView.findViewById<MediumTextView>(R.id.text_question)
    }

    override fun onCreateView(viewGroup: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_question, viewGroup, false)
        return VH(
            view
        )
    }

    override fun onBindViewHolder(holder1: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateView here only returns VH; a holder of another type would
        // throw ClassCastException.
        val holder: VH =
            holder1 as VH
        val bean = list[position]
        holder.text_question.text = bean.question
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {

    }
}
