/*
 * Shows an optional text field, labelled with the title plus a fixed suffix, and copies its
 * contents into an AddReleaseActivity host after every edit. Arguments are read in
 * onActivityCreated, and category_id decides where the tips text appears. A TextWatcher then
 * forwards the full text through setOptional.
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
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddReleaseActivity
import kotlinx.android.synthetic.main.include_optional.*

class OptionalFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.include_optional,null)
    }
    var title = ""
    var placeholder = ""
    var tips = ""
    var type = 0
    var category_id = 0

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        title = arguments!!.getString("title").toString()
        placeholder = arguments!!.getString("placeholder").toString()
        tips = arguments!!.getString("tips").toString()
        type = arguments!!.getInt("type")
        category_id =arguments!!.getInt("category_id")
        edit_content.setHint(placeholder)
        text_content.setText("$title (选填)")
        // Category 14 shows tips in text_tips1. Categories 10 to 13 and 15 hide text_tips1 and
        // leave text_tips untouched. Any other category puts tips into text_tips and hides
        // text_tips1.
        if (category_id ==14){
            text_tips1.setText(tips)
            text_tips1.visibility = View.VISIBLE
        }else if (category_id == 13 || category_id ==10 || category_id == 11 || category_id == 12 || category_id == 15){
            text_tips1.visibility = View.GONE
        } else{
            text_tips.setText(tips)
            text_tips1.visibility = View.GONE
        }
       edit_content.addTextChangedListener(object : TextWatcher{
           // There is no type branch here, so the host must be an AddReleaseActivity whatever the
           // arguments hold.
           override fun afterTextChanged(s: Editable?) {
               (activity as AddReleaseActivity).setOptional(edit_content.text.toString())
           }

           override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
           }

           override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
           }
       })
    }
}
