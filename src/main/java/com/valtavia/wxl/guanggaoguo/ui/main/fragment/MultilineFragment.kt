/*
 * Shows one multi-line text field, labelled and hinted from the fragment arguments, and pushes
 * every edit straight into the host activity. The arguments are read once the activity exists. A
 * TextWatcher then forwards the field's full current text after each change. The type argument
 * picks which activity class receives it, so the fragment must be hosted by the activity matching
 * its type.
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
import kotlinx.android.synthetic.main.include_multiline.*

class MultilineFragment : Fragment() {

    var title = ""
    var placeholder = ""
    var type = 0
    var ids =0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.include_multiline, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The arguments must be set before the fragment is attached; title becomes the label text
        // and placeholder becomes the hint.
        title = arguments!!.getString("title").toString()
        placeholder = arguments!!.getString("placeholder").toString()
        type = arguments!!.getInt("type")
        ids = arguments!!.getInt("id")
        edit_content.setHint(placeholder)
        text_content.setText(title)
        // Only type 2 reveals text_xing; for any other type it keeps the visibility the layout
        // gives it.
        if (type == 2){
            text_xing.visibility = View.VISIBLE
        }

        edit_content.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Sends the whole field text rather than the change, so the activity always holds
                // the latest value; a type other than 1, 2 or 3 forwards nothing.
                if (type == 1){
                    (activity as AddSecondActivity).content = edit_content.text.toString()
                }else if(type == 2){
                    (activity as AddLeasedActivity).content = edit_content.text.toString()
                }else if (type == 3){
                    // Within type 3, id 36 routes the text to setY_content and every other id
                    // routes it to setContent.
                    if (ids == 36){
                        (activity as AddReleaseActivity).setY_content(edit_content.text.toString())
                    }else{
                        (activity as AddReleaseActivity).setContent(edit_content.text.toString())
                    }


                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

}
