/*
 * Shows a single workload field and copies its text into the hosting AddReleaseActivity after
 * every edit, so that activity always reads the latest value. The fragment works only inside
 * AddReleaseActivity.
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
import kotlinx.android.synthetic.main.include_total.*

/**
 * 工作量：the workload of a release (info id 15), typed as text and handed to AddReleaseActivity.workload.
 */
class TotalFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.include_total, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // edit_workload is looked up in the fragment's view, which exists once onCreateView has
        // run.
        edit_workload.addTextChangedListener(object : TextWatcher {
            // The whole text is copied on each change; clearing the field stores "".
            override fun afterTextChanged(s: Editable?) {
                (activity as AddReleaseActivity).workload = edit_workload.text.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }
}
