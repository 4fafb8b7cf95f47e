/*
 * Collects four min/max text ranges (height, xiong, tun, yao) and mirrors each field into a
 * matching static string on Apps. On creation the fragment clears all eight Apps values and then
 * attaches a TextWatcher to each edit field. From then on, each Apps value follows its field's
 * text, so other code can read the ranges from Apps without a reference to this fragment. Values
 * are stored as raw text with no parsing or range check. An empty field leaves "", and a start
 * larger than its end is stored as typed.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.valtavia.wxl.guanggaoguo.Apps
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.weight.MediumEditView

class FigureFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.include_figure, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Clearing comes before the listeners are attached, so a new instance starts from blank
        // values and not from ones a previous instance left in the shared Apps fields.
        Apps.heightStart = ""
        Apps.heightEnd = ""
        Apps.xiongStart = ""
        Apps.xiongEnd = ""
        Apps.tunStart = ""
        Apps.tunEnd = ""
        Apps.yaoStart = ""
        Apps.yaoEnd = ""

        // afterTextChanged runs after every edit, so Apps.heightStart always holds the whole
        // current text of edit_height1; typing "1", "7", "0" ends with "170". The text is read
        // from the field itself, not from s.
        view!!.findViewById<MediumEditView>(R.id.edit_height1).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                Apps.heightStart = view!!.findViewById<MediumEditView>(R.id.edit_height1).text.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Upper bound of the height pair, kept in Apps.heightEnd the same way.
        view!!.findViewById<MediumEditView>(R.id.edit_height2).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                Apps.heightEnd = view!!.findViewById<MediumEditView>(R.id.edit_height2).text.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Lower bound of the xiong pair; edit_xiong2 below fills Apps.xiongEnd in the same way.
        view!!.findViewById<MediumEditView>(R.id.edit_xiong1).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                Apps.xiongStart = view!!.findViewById<MediumEditView>(R.id.edit_xiong1).text.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        view!!.findViewById<MediumEditView>(R.id.edit_xiong2).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                Apps.xiongEnd = view!!.findViewById<MediumEditView>(R.id.edit_xiong2).text.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Lower bound of the tun pair, stored in Apps.tunStart; edit_tun2 fills Apps.tunEnd.
        view!!.findViewById<MediumEditView>(R.id.edit_tun1).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                Apps.tunStart = view!!.findViewById<MediumEditView>(R.id.edit_tun1).text.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        view!!.findViewById<MediumEditView>(R.id.edit_tun2).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                Apps.tunEnd = view!!.findViewById<MediumEditView>(R.id.edit_tun2).text.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Lower bound of the yao pair, stored in Apps.yaoStart on each change.
        view!!.findViewById<MediumEditView>(R.id.edit_yao1).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                Apps.yaoStart = view!!.findViewById<MediumEditView>(R.id.edit_yao1).text.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Upper bound of the yao pair, the last of the eight fields. Each field's ID and Apps
        // field must stay paired as written, because a mismatch would silently write one bound
        // into another.
        view!!.findViewById<MediumEditView>(R.id.edit_yao2).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                Apps.yaoEnd = view!!.findViewById<MediumEditView>(R.id.edit_yao2).text.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

}
