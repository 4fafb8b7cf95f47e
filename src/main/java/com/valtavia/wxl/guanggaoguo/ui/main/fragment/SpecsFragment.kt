/*
 * Mirrors five text fields of the specs form into properties of the hosting AddSecondActivity as
 * the user types, and shows the title passed in its arguments. It expects arguments holding "type"
 * and "title" and works only inside AddSecondActivity.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.fragment.app.Fragment

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddSecondActivity
import com.valtavia.wxl.guanggaoguo.weight.BoldTextView
import com.valtavia.wxl.guanggaoguo.weight.MediumEditView

/**
 * 规格输入Fragment（二手回收）：品牌、型号、规格数量、使用时长、物品成色，输入内容回传给 AddSecondActivity
 */
class SpecsFragment : Fragment() {
    var type = 0
    var title = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, so the layout root's own layout params are not applied.
        return inflater.inflate(R.layout.include_specs, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Arguments must be set before the fragment is added; without them the !! throws.
        val bundle = arguments!!
        type = bundle.getInt("type")
        title = bundle.getString("title").toString()
        requireView().findViewById<BoldTextView>(R.id.text_name).text = title
        // Each field maps to one AddSecondActivity property; for example, the brand field sets
        // host().brand.
        watch(R.id.edit_brand) { host().brand = it }
        watch(R.id.edit_model) { host().model = it }
        watch(R.id.edit_num) { host().num = it }
        watch(R.id.edit_user_time) { host().user_time = it }
        watch(R.id.edit_colour) { host().colour = it }
    }

    /**
     * The cast throws ClassCastException if the fragment sits in any other activity.
     */
    private fun host() = activity as AddSecondActivity

    private fun watch(id: Int, set: (String) -> Unit) {
        // requireView needs the fragment's view, which exists here because onActivityCreated runs
        // after onCreateView.
        val edit: EditText = requireView().findViewById<MediumEditView>(id)
        edit.addTextChangedListener(object : TextWatcher {
            // Copies the whole text after every change, so the host always holds the latest value,
            // and "" once a field is cleared.
            override fun afterTextChanged(s: Editable?) {
                set(edit.text.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }
}
