/*
 * Collects two free-text fields and a checkbox for the release form and forwards every change
 * straight to the host AddReleaseActivity. The text of edit_title goes to setOther_tool, the text
 * of edit_assist to setAssist, and the checkbox state to set_assist as 1 or 0. It reads title,
 * placeholder, tips and type from its arguments Bundle in onActivityCreated, so arguments must be
 * set before the fragment is shown, or bundle!! throws.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddReleaseActivity
import com.valtavia.wxl.guanggaoguo.weight.MediumEditView

class XieExplainFragment :Fragment(){

    var placeholder = ""
    var type = 0
    var title = ""
    var tips = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.include_xie, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val bundle = arguments
        // A missing string key makes the template produce the literal text "null" rather than an
        // empty string.
        title =  "${bundle!!.getString("title")}"
        placeholder =  "${bundle!!.getString("placeholder")}"
        tips = "${bundle!!.getString("tips")}"
        // getInt returns 0 when "type" is absent.
        type =  bundle!!.getInt("type")
        view!!.findViewById<MediumEditView>(R.id.edit_title).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            // Reads the field's full current text instead of using editable and sends it after
            // every edit, so typing "ab" sends "a" and then "ab".
            override fun afterTextChanged(editable: Editable) {
                (activity as AddReleaseActivity).setOther_tool("${this@XieExplainFragment.view!!.findViewById<MediumEditView>(R.id.edit_title).text}")
            }
        })
        view!!.findViewById<MediumEditView>(R.id.edit_assist).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            override fun afterTextChanged(editable: Editable) {
                (activity as AddReleaseActivity).setAssist("${this@XieExplainFragment.view!!.findViewById<MediumEditView>(R.id.edit_assist).text}")
            }
        })
        view!!.findViewById<CheckBox>(R.id.image_select).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                // Maps checked to 1 and unchecked to 0. The listener fires only on changes, so
                // nothing is sent for the box's initial state.
                if(isChecked){
                    (activity as AddReleaseActivity).set_assist(1)
                }else{
                    (activity as AddReleaseActivity).set_assist(0)
                }
            }
        })
    }
}
