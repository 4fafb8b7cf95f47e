/*
 * Shows weight and price inputs and mirrors each into the host activity's weight and money fields
 * as the user types. The type argument selects the host class: 1 for AddSecondActivity and 2 for
 * AddLeasedActivity. The cate_1 argument decides whether the weight row is shown at all. Both
 * watchers are registered even when the weight row is hidden, so cate_1 changes only visibility.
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
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddSecondActivity
import kotlinx.android.synthetic.main.include_order.*

class OrderShuFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.include_order,null)
    }
    var type = 0
    var cate_1 = 0
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The arguments must be set before attach; a missing key reads as 0 for both, which hides
        // the weight row and makes both watchers forward nothing.
        type = arguments!!.getInt("type")
        cate_1 = arguments!!.getInt("cate_1")
        // Only cate_1 23 keeps view_weight and relative_weight visible; for any other value both
        // become GONE.
        if (cate_1!=23){
            view_weight.visibility = View.GONE
            relative_weight.visibility = View.GONE
        }
        edit_weight.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (type == 1){
                    (activity as AddSecondActivity).weight = edit_weight.text.toString()
                }else if (type == 2){
                    (activity as AddLeasedActivity).weight = edit_weight.text.toString()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        edit_money.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Forwards the full text of edit_money on each change; types other than 1 and 2
                // leave the activity untouched.
                if (type == 1){
                    (activity as AddSecondActivity).money = edit_money.text.toString()
                }else if (type == 2){
                    (activity as AddLeasedActivity).money = edit_money.text.toString()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }
}
