/*
 * Shows a titled grid of checkable options parsed from the JSON "data" argument and reports the
 * chosen ids to the hosting AddReleaseActivity, which it casts to directly. onActivityCreated
 * parses the argument, sets which extra views are visible for type 5 and id 25, and forwards the
 * free-text field to setOther_fengge before the first initPhoto call. initPhoto rebuilds every
 * option view from info.checkArr, joins the ids whose status is 1 into a comma-separated string
 * and hands it to setFengge. Each tap only changes statuses in info.checkArr and then calls
 * initPhoto again, so those statuses are the single source of selection state.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.Gson
import com.valtavia.wxl.guanggaoguo.Apps
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.info.PushInfo
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddReleaseActivity
import com.valtavia.wxl.guanggaoguo.weight.BoldTextView
import com.valtavia.wxl.guanggaoguo.weight.MediumEditView
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView

class HopeFragment:Fragment() {

    /**
     * Raw JSON from the arguments, kept after parsing.
     */
    var data: String = ""
    /**
     * Parsed option set; taps mutate the status of its checkArr entries in place.
     */
    lateinit var info :PushInfo.InfoBean
    /**
     * Comma-separated ids of selected options, rebuilt from empty on each initPhoto call; selected
     * ids 3 and 7 give "3,7".
     */
    var fengge :String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.include_jiaoyi_type,null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The fragment needs an arguments bundle; arguments!! throws if it was created without
        // one.
        data = arguments!!.getString("data").toString()
        info = Gson().fromJson(data,PushInfo.InfoBean::class.java)
        requireView().findViewById<BoldTextView>(R.id.text_title).text = info.title
        // Type 5 is the multi-select case, so only then is text_duo shown.
        if (info.type == 5){
            requireView().findViewById<MediumTextView>(R.id.text_duo).visibility = View.VISIBLE
        }
        // Option set 25 also shows the free-text field and its tips.
        if (info.id == 25){
            requireView().findViewById<MediumEditView>(R.id.edit_other_type).visibility = View.VISIBLE
            requireView().findViewById<BoldTextView>(R.id.text_title).text = info.title.toString()
            requireView().findViewById<MediumTextView>(R.id.text_tips).visibility =View.VISIBLE
        }
        // Every edit sends the whole current text to the activity, not just the changed part.
        requireView().findViewById<MediumEditView>(R.id.edit_other_type).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
                (activity as AddReleaseActivity).setOther_fengge(requireView().findViewById<MediumEditView>(R.id.edit_other_type).text.toString())
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })
        requireView().findViewById<MediumTextView>(R.id.text_xing).visibility = View.GONE
        initPhoto()
    }

    private fun initPhoto(){
        // Reset before rebuilding so ids from the previous render do not pile up.
        fengge = ""
        requireView().findViewById<FlexboxLayout>(R.id.flex_photo).removeAllViews()
        if (info.checkArr != null){
            for (position in info.checkArr.indices){
                val flexPhoto = LayoutInflater.from(requireActivity()).inflate(R.layout.item_hope, null)
                flexPhoto.findViewById<MediumTextView>(R.id.text_class_name).text = info.checkArr[position].name

                if (info.checkArr[position].status == 1){
                    flexPhoto.findViewById<ImageView>(R.id.image_choose).setImageResource(R.drawable.xie_yes)
                    // The first selected id goes in without a leading comma.
                    if (fengge == ""){
                        fengge = info.checkArr[position].id.toString()
                    }else{
                        fengge = "$fengge,"+info.checkArr[position].id.toString()
                    }
                }else{
                    flexPhoto.findViewById<ImageView>(R.id.image_choose).setImageResource(R.drawable.xie_not)
                }

                val layoutParams = flexPhoto.findViewById<LinearLayout>(R.id.linear_all).layoutParams as LinearLayout.LayoutParams
                // About three items fit per row: with a 1080px screen and a 30px dimen, 1080/3 -
                // 30 gives 330px.
                layoutParams.width = Apps.getPhoneWidth()/3 - resources.getDimension(R.dimen.qb_px_30).toInt()
                flexPhoto.findViewById<LinearLayout>(R.id.linear_all).layoutParams = layoutParams
                (activity as AddReleaseActivity).setFengge(fengge)
                // For type 4 the free-text field can only be edited while no option is selected.
                if (info.type == 4){
                    requireView().findViewById<MediumEditView>(R.id.edit_other_type).isEnabled = fengge == ""
                }
                // The tag holds the item's index, which the click handler reads back.
                flexPhoto.findViewById<LinearLayout>(R.id.linear_all).tag = position
                flexPhoto.findViewById<LinearLayout>(R.id.linear_all).setOnClickListener {
                    val anInt = flexPhoto.findViewById<LinearLayout>(R.id.linear_all).tag.toString().toInt()
                    // type 5 allows several choices, other types only one
                    if (info.type == 5 ){
                        // Multi-select toggles only the tapped option.
                        if (info.checkArr[position].status == 0){
                            info.checkArr[position].status = 1
                        }else{
                            info.checkArr[position].status = 0
                        }
                    }else{
                        // Single-select clears every other option and selects the tapped one, so
                        // tapping a selected item keeps it selected.
                        for (i in info.checkArr.indices) {
                            if (i == anInt) {
                                info.checkArr[i].status = 1
                            } else {
                                info.checkArr[i].status = 0
                            }
                        }
                    }
                    // Re-render so the icons and fengge reflect the new statuses.
                    initPhoto()
                }

                requireView().findViewById<FlexboxLayout>(R.id.flex_photo).addView(flexPhoto)
            }
        }
    }


}
