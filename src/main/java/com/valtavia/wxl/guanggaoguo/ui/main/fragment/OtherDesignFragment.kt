/*
 * Builds a release form section from a JSON argument and keeps the host activity's list of form
 * values in sync with what the user types. When the activity is created, the "data" argument is
 * parsed with Gson into a PushInfo.InfoBean. Each entry of its next_list selects one of seven rows
 * by its lable value, shows or hides that row by status and sets the row title. Seven text
 * watchers then copy each edit field into a fixed slot of AddReleaseActivity.lables, and a
 * checkbox calls set_mark and sets or clears slot 4. The host must be an AddReleaseActivity, since
 * every callback casts activity to it.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.google.gson.Gson
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.info.PushInfo
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddReleaseActivity
import com.valtavia.wxl.guanggaoguo.weight.MediumEditView
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView

class OtherDesignFragment : Fragment() {

    /**
     * Raw JSON taken from the "data" argument; it is kept after parsing but not read again here.
     */
    var data: String = ""
    /**
     * Set only in onActivityCreated; as a lateinit property, reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var info: PushInfo.InfoBean

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated without a parent, so the root is not attached here; the fragment
        // manager attaches the returned view.
        return inflater.inflate(R.layout.include_other_design, null)

    }

    /**
     * Runs after onCreateView, so requireView() returns the inflated layout and all lookups below
     * find their views.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The !! throws a NullPointerException if the fragment was created without an arguments
        // Bundle.
        data = arguments!!.getString("data").toString()
        info = Gson().fromJson(data, PushInfo.InfoBean::class.java)
        (activity as AddReleaseActivity).lables = arrayListOf("", "", "", "", "", "", "")
        // Each entry picks its row by lable. For example, lable 3 with status 0 hides linear3 but
        // still sets text3 to the title. A lable outside 1–7 changes nothing, and if two entries
        // share a lable, the later entry decides that row's visibility and title.
        for (bean in info.next_list) {
            if (bean.lable == 1) {
                if (bean.status == 1) requireView().findViewById<LinearLayout>(R.id.linear1).visibility =
                    View.VISIBLE else requireView().findViewById<LinearLayout>(R.id.linear1).visibility = View.GONE
                requireView().findViewById<MediumTextView>(R.id.text1).text = bean.title
            } else if (bean.lable == 2) {
                if (bean.status == 1) requireView().findViewById<LinearLayout>(R.id.linear2).visibility =
                    View.VISIBLE else requireView().findViewById<LinearLayout>(R.id.linear2).visibility = View.GONE
                requireView().findViewById<MediumTextView>(R.id.text2).text = bean.title
            } else if (bean.lable == 3) {
                if (bean.status == 1) requireView().findViewById<LinearLayout>(R.id.linear3).visibility =
                    View.VISIBLE else requireView().findViewById<LinearLayout>(R.id.linear3).visibility = View.GONE
                requireView().findViewById<MediumTextView>(R.id.text3).text = bean.title
            } else if (bean.lable == 4) {
                if (bean.status == 1) requireView().findViewById<LinearLayout>(R.id.linear4).visibility =
                    View.VISIBLE else requireView().findViewById<LinearLayout>(R.id.linear4).visibility = View.GONE
                requireView().findViewById<MediumTextView>(R.id.text4).text = bean.title
            } else if (bean.lable == 5) {
                if (bean.status == 1) requireView().findViewById<LinearLayout>(R.id.linear5).visibility =
                    View.VISIBLE else requireView().findViewById<LinearLayout>(R.id.linear5).visibility = View.GONE
                requireView().findViewById<MediumTextView>(R.id.text5).text = bean.title
            } else if (bean.lable == 6) {
                if (bean.status == 1) requireView().findViewById<LinearLayout>(R.id.linear6).visibility =
                    View.VISIBLE else requireView().findViewById<LinearLayout>(R.id.linear6).visibility = View.GONE
                requireView().findViewById<MediumTextView>(R.id.text6).text = bean.title
            } else if (bean.lable == 7) {
                if (bean.status == 1) requireView().findViewById<LinearLayout>(R.id.linear7).visibility =
                    View.VISIBLE else requireView().findViewById<LinearLayout>(R.id.linear7).visibility = View.GONE
                requireView().findViewById<MediumTextView>(R.id.text7).text = bean.title
            }
        }
        // The fields map to these slots: edit_spec 0, edit_refer1 1, edit_refer 2, edit_email 3,
        // edit_mark_info 4, edit_other 5, edit_url 6. Each watcher overwrites its slot with the
        // field's full text after every edit.
        requireView().findViewById<MediumEditView>(R.id.edit_refer1).addTextChangedListener(object : TextWatcher {
            // The value is read again from the view rather than from s, so the slot always holds
            // the field's whole current text.
            override fun afterTextChanged(s: Editable?) {
                (activity as AddReleaseActivity).lables[1] = requireView().findViewById<MediumEditView>(R.id.edit_refer1).text.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        requireView().findViewById<MediumEditView>(R.id.edit_spec).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                (activity as AddReleaseActivity).lables[0] = requireView().findViewById<MediumEditView>(R.id.edit_spec).text.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        requireView().findViewById<MediumEditView>(R.id.edit_refer).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                (activity as AddReleaseActivity).lables[2] = requireView().findViewById<MediumEditView>(R.id.edit_refer).text.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        requireView().findViewById<MediumEditView>(R.id.edit_email).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                (activity as AddReleaseActivity).lables[3] = requireView().findViewById<MediumEditView>(R.id.edit_email).text.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Slot 4 is also written by the checkbox listener below, so it holds whichever of the two
        // ran last.
        requireView().findViewById<MediumEditView>(R.id.edit_mark_info).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                (activity as AddReleaseActivity).lables[4] =
                    requireView().findViewById<MediumEditView>(R.id.edit_mark_info).text.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        requireView().findViewById<MediumEditView>(R.id.edit_other).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                (activity as AddReleaseActivity).lables[5] = requireView().findViewById<MediumEditView>(R.id.edit_other).text.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        requireView().findViewById<MediumEditView>(R.id.edit_url).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                (activity as AddReleaseActivity).lables[6] = requireView().findViewById<MediumEditView>(R.id.edit_url).text.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // When checked, the listener calls set_mark(1) and copies the current mark info text into
        // slot 4. When unchecked, it calls set_mark(0) and blanks slot 4. For example, with "abc"
        // typed, checking sets slot 4 to "abc" and unchecking sets it back to "". The listener
        // fires only on later changes, not for the box's initial state.
        requireView().findViewById<CheckBox>(R.id.image_select_subscribe).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                (activity as AddReleaseActivity).set_mark(1)
                (activity as AddReleaseActivity).lables[4] =
                    requireView().findViewById<MediumEditView>(R.id.edit_mark_info).text.toString()
            } else {
                (activity as AddReleaseActivity).set_mark(0)
                (activity as AddReleaseActivity).lables[4] =
                    ""
            }
        }
    }
}
