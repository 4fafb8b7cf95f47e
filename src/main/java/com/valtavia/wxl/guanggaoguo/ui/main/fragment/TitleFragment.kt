/*
 * Builds a labelled title input from the fragment arguments (label, hint, tips and type). On every
 * edit it pushes the full text into the host activity, choosing the activity class by type. Setup
 * runs in onActivityCreated, after inflation, and fails if no arguments were given.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddLeasedActivity
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddReleaseActivity
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddSecondActivity
import kotlinx.android.synthetic.main.include_title.view.*

/**
 * 标题输入Fragment，输入内容按type回传给所在的Activity
 */
class TitleFragment : Fragment() {
    // Inflated with no parent, so the root's layout_ attributes are not applied from a container.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.include_title, null)
    }

    // Selects both the optional view changes below and which activity class receives the text.
    var type = 0
    var placeholder = ""
    var title = ""
    var tips = ""
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        //初始化数据
        val bundle = arguments!!
        // A missing key turns into the text "null" via toString, and that text would then appear
        // as the hint or label.
        title = bundle.getString("title").toString()
        placeholder = bundle.getString("placeholder").toString()
        tips = bundle.getString("tips").toString()
        type = bundle.getInt("type")
        requireView().edit_title.hint = placeholder
        requireView().text_name.text = title
        if (tips != "") {
            requireView().text_content.visibility = View.GONE
            requireView().text_content.text = tips
        }
        // Type 2 reveals text_tips and type 3 hides text_xing; other types keep the layout
        // defaults.
        if (type == 2) {
            requireView().text_tips.visibility = View.VISIBLE
        }
        if (type == 3) {
            requireView().text_xing.visibility = View.GONE
        }
        requireView().edit_title.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(pS: Editable?) {
                // 1 goes to AddSecondActivity, 2 to AddLeasedActivity and 3 to AddReleaseActivity.
                // Any other type forwards nothing. A host of a different class makes the cast
                // throw ClassCastException.
                if (type == 1) {
                    (activity as AddSecondActivity).title = requireView().edit_title.text.toString()
                } else if (type == 2) {
                    (activity as AddLeasedActivity).title = requireView().edit_title.text.toString()
                } else if (type == 3) {
                    (activity as AddReleaseActivity).title = requireView().edit_title.text.toString()
                }
            }

            override fun beforeTextChanged(pS: CharSequence?, pStart: Int,
                                           pCount: Int, pAfter: Int) {
            }

            override fun onTextChanged(pS: CharSequence?, pStart: Int, pBefore: Int,
                                       pCount: Int) {
            }

        })
    }

}
