/*
 * Shows three tappable icons that work as a single-choice selector that can also be left empty,
 * and keeps the current choice in work_type. Each icon's click handler makes its own option
 * current, painting its label #FA761E and its icon zeng_yes while resetting the other two to
 * #565656 and zeng_note. If that option is already current, the handler resets all three instead.
 * After every tap the resulting value, the empty string included, is pushed to the host through
 * AddReleaseActivity.setWork_type, so the activity holds the latest choice. Listeners are attached
 * in onActivityCreated, after onCreateView has inflated the layout.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddReleaseActivity
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView

/**
 * The host must be AddReleaseActivity, because every handler casts activity to it; any other host
 * throws ClassCastException on the first tap.
 */
class WorkTypeFragment : Fragment() {
    // Selected type: "1", "2", "3", or "" when none is chosen
    var work_type = ""
    /**
     * Passing null as root returns the inflated view unattached, and the fragment manager then
     * adds it to container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.include_word_type, null)
    }
    /**
     * This runs after onCreateView, so view is non-null when the listeners are attached; the
     * view!! calls inside the handlers rely on taps only arriving while that view exists.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Tapping the already selected type clears the selection
        view!!.findViewById<ImageView>(R.id.image_dian).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                // Option 1: with work_type "3", a tap takes this branch, highlights text1 and
                // image_dian, dims the other two labels and icons, and stores "1".
                if(!work_type.equals("1")){
                    this@WorkTypeFragment.view!!.findViewById<MediumTextView>(R.id.text1).setTextColor(Color.parseColor("#FA761E"))
                    this@WorkTypeFragment.view!!.findViewById<ImageView>(R.id.image_dian).setImageResource(R.drawable.zeng_yes)
                    this@WorkTypeFragment.view!!.findViewById<MediumTextView>(R.id.text2).setTextColor(Color.parseColor("#565656"))
                    this@WorkTypeFragment.view!!.findViewById<ImageView>(R.id.image_bao).setImageResource(R.drawable.zeng_note)
                    this@WorkTypeFragment.view!!.findViewById<MediumTextView>(R.id.text3).setTextColor(Color.parseColor("#565656"))
                    this@WorkTypeFragment.view!!.findViewById<ImageView>(R.id.image_shun).setImageResource(R.drawable.zeng_note)
                    work_type = "1"
                }else{
                    this@WorkTypeFragment.view!!.findViewById<MediumTextView>(R.id.text1).setTextColor(Color.parseColor("#565656"))
                    this@WorkTypeFragment.view!!.findViewById<ImageView>(R.id.image_dian).setImageResource(R.drawable.zeng_note)
                    this@WorkTypeFragment.view!!.findViewById<MediumTextView>(R.id.text2).setTextColor(Color.parseColor("#565656"))
                    this@WorkTypeFragment.view!!.findViewById<ImageView>(R.id.image_bao).setImageResource(R.drawable.zeng_note)
                    this@WorkTypeFragment.view!!.findViewById<MediumTextView>(R.id.text3).setTextColor(Color.parseColor("#565656"))
                    this@WorkTypeFragment.view!!.findViewById<ImageView>(R.id.image_shun).setImageResource(R.drawable.zeng_note)
                   // The empty string marks no selection and is still forwarded to the activity,
                   // so the host also learns when a choice is withdrawn.
                   work_type = ""
                }
                (activity as AddReleaseActivity).setWork_type(work_type)
            }
        })
        // Option 2 uses the same toggle but assigns "2" before restyling; this order has no
        // effect, since nothing between the assignment and setWork_type reads work_type.
        view!!.findViewById<ImageView>(R.id.image_bao).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                // Example: with work_type "1", a tap here sees "1" is not "2", so text2 turns
                // #FA761E, image_bao shows zeng_yes, text1 and image_dian revert, and the activity
                // receives "2". A second tap takes the else branch and sends "".
                if(!work_type.equals("2")){
                    work_type = "2"
                    this@WorkTypeFragment.view!!.findViewById<MediumTextView>(R.id.text1).setTextColor(Color.parseColor("#565656"))
                    this@WorkTypeFragment.view!!.findViewById<ImageView>(R.id.image_dian).setImageResource(R.drawable.zeng_note)
                    this@WorkTypeFragment.view!!.findViewById<MediumTextView>(R.id.text2).setTextColor(Color.parseColor("#FA761E"))
                    this@WorkTypeFragment.view!!.findViewById<ImageView>(R.id.image_bao).setImageResource(R.drawable.zeng_yes)
                    this@WorkTypeFragment.view!!.findViewById<MediumTextView>(R.id.text3).setTextColor(Color.parseColor("#565656"))
                    this@WorkTypeFragment.view!!.findViewById<ImageView>(R.id.image_shun).setImageResource(R.drawable.zeng_note)
                }else{
                    this@WorkTypeFragment.view!!.findViewById<MediumTextView>(R.id.text1).setTextColor(Color.parseColor("#565656"))
                    this@WorkTypeFragment.view!!.findViewById<ImageView>(R.id.image_dian).setImageResource(R.drawable.zeng_note)
                    this@WorkTypeFragment.view!!.findViewById<MediumTextView>(R.id.text2).setTextColor(Color.parseColor("#565656"))
                    this@WorkTypeFragment.view!!.findViewById<ImageView>(R.id.image_bao).setImageResource(R.drawable.zeng_note)
                    this@WorkTypeFragment.view!!.findViewById<MediumTextView>(R.id.text3).setTextColor(Color.parseColor("#565656"))
                    this@WorkTypeFragment.view!!.findViewById<ImageView>(R.id.image_shun).setImageResource(R.drawable.zeng_note)
                    work_type = ""
                }
                (activity as AddReleaseActivity).setWork_type(work_type)
            }
        })
        // Option 3 toggles text3 and image_shun the same way. Each branch sets all six views
        // instead of only the previous pair, so the display depends only on the new value of
        // work_type.
        view!!.findViewById<ImageView>(R.id.image_shun).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                if(!work_type.equals("3")){
                    work_type = "3"
                    this@WorkTypeFragment.view!!.findViewById<MediumTextView>(R.id.text1).setTextColor(Color.parseColor("#565656"))
                    this@WorkTypeFragment.view!!.findViewById<ImageView>(R.id.image_dian).setImageResource(R.drawable.zeng_note)
                    this@WorkTypeFragment.view!!.findViewById<MediumTextView>(R.id.text2).setTextColor(Color.parseColor("#565656"))
                    this@WorkTypeFragment.view!!.findViewById<ImageView>(R.id.image_bao).setImageResource(R.drawable.zeng_note)
                    this@WorkTypeFragment.view!!.findViewById<MediumTextView>(R.id.text3).setTextColor(Color.parseColor("#FA761E"))
                    this@WorkTypeFragment.view!!.findViewById<ImageView>(R.id.image_shun).setImageResource(R.drawable.zeng_yes)
                }else{
                    this@WorkTypeFragment.view!!.findViewById<MediumTextView>(R.id.text1).setTextColor(Color.parseColor("#565656"))
                    this@WorkTypeFragment.view!!.findViewById<ImageView>(R.id.image_dian).setImageResource(R.drawable.zeng_note)
                    this@WorkTypeFragment.view!!.findViewById<MediumTextView>(R.id.text2).setTextColor(Color.parseColor("#565656"))
                    this@WorkTypeFragment.view!!.findViewById<ImageView>(R.id.image_bao).setImageResource(R.drawable.zeng_note)
                    this@WorkTypeFragment.view!!.findViewById<MediumTextView>(R.id.text3).setTextColor(Color.parseColor("#565656"))
                    this@WorkTypeFragment.view!!.findViewById<ImageView>(R.id.image_shun).setImageResource(R.drawable.zeng_note)
                    work_type = ""
                }
                (activity as AddReleaseActivity).setWork_type(work_type)
            }
        })
    }
}
