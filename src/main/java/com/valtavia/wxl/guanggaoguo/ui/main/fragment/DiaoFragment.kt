/*
 * Forwards two checkboxes to the hosting AddReleaseActivity as 1/0 values through set_plate and
 * set_machine. The fragment must be hosted by AddReleaseActivity, otherwise the casts in the
 * listeners throw.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.fragment.app.Fragment

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddReleaseActivity

class DiaoFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.include_diao, null)
    }

    /**
     * Listeners are attached here, where view is already set by onCreateView. Only later toggles
     * are reported, so the activity never receives the checkboxes' starting state.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Checked sends 1 and unchecked sends 0; image_select_ju drives set_machine the same way.
        view!!.findViewById<CheckBox>(R.id.image_select_diao).setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                (activity as AddReleaseActivity).set_plate(1)
            } else {
                (activity as AddReleaseActivity).set_plate(0)

            }
        }
        view!!.findViewById<CheckBox>(R.id.image_select_ju).setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                (activity as AddReleaseActivity).set_machine(1)
            } else {
                (activity as AddReleaseActivity).set_machine(0)

            }
        }
    }
}
