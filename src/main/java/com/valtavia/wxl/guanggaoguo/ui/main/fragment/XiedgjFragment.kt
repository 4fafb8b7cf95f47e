/*
 * Shows one choice group on the release form. The group is a PushInfo.InfoBean parsed from the
 * JSON "data" argument. initPhoto turns each checkArr entry into a chip in a FlexboxLayout. A tap
 * changes the entry's status in the bean and rebuilds every chip. Each rebuild sends the
 * comma-joined ids of the checked entries to the hosting AddReleaseActivity: as tool when the id
 * is 12, as label when it is 13. The host must be AddReleaseActivity, because the unchecked `as`
 * casts throw otherwise.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.google.android.flexbox.FlexboxLayout
import com.google.gson.Gson
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.info.PushInfo
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddReleaseActivity
import com.valtavia.wxl.guanggaoguo.weight.BoldTextView
import com.valtavia.wxl.guanggaoguo.weight.MediumEditView
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView

class XiedgjFragment:Fragment() {
    /**
     * Assigned in onActivityCreated; initPhoto and both listeners read it, so nothing may touch it
     * before then.
     */
    lateinit var info: PushInfo.InfoBean
    var data = ""
    var tool = ""
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.include_jiaoyi_type, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A missing arguments bundle throws here.
        val bundle = arguments!!
        data = bundle.getString("data").toString()
        info = Gson().fromJson(data, PushInfo.InfoBean::class.java)
        requireView().findViewById<BoldTextView>(R.id.text_title).text = info.title
        // Type 5 means multi-select; text_duo is only made visible for that case.
        if (info.type == 5){
            requireView().findViewById<MediumTextView>(R.id.text_duo).visibility = View.VISIBLE
        }
        if (info.id == 13){
            requireView().findViewById<MediumEditView>(R.id.edit_other_type).visibility = View.VISIBLE
            requireView().findViewById<BoldTextView>(R.id.text_title).text = info.title +"（选填）"
        }
        // Attached for every group, but it only writes other_label when the id is 13, the group
        // whose free-text field is shown.
        requireView().findViewById<MediumEditView>(R.id.edit_other_type).addTextChangedListener(object:TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
                if (info.id == 13){
                    (activity as AddReleaseActivity).other_label = requireView().findViewById<MediumEditView>(R.id.edit_other_type).text.toString()
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })
        // text_xing is hidden for every group.
        requireView().findViewById<MediumTextView>(R.id.text_xing).visibility = View.GONE
        initPhoto()


    }
    private fun initPhoto(){
        // Cleared so each rebuild computes the selection from scratch instead of appending to the
        // previous one.
        tool = ""
        // Without this, each rebuild would add a second copy of every chip.
        requireView().findViewById<FlexboxLayout>(R.id.flex_photo).removeAllViews()
        if (info.checkArr != null){
            for (index in info.checkArr.indices){
                var flex_photo = LayoutInflater.from(activity).inflate(R.layout.item_class,null)
                flex_photo.findViewById<MediumTextView>(R.id.text_class_name).text = info.checkArr[index].name
                if (info.checkArr[index].status == 1){
                    flex_photo.findViewById<MediumTextView>(R.id.text_class_name).setTextColor(Color.parseColor("#FA761E"))
                    flex_photo.findViewById<MediumTextView>(R.id.text_class_name).setBackgroundResource(R.drawable.btn_class_choose)
                    // For example, statuses [1,0,1] with ids 4, 7 and 9 give "4,9".
                    if (tool == ""){
                        tool = info.checkArr[index].id.toString()
                    }else{
                        tool += ","+info.checkArr[index].id.toString()
                    }
                }else{
                    flex_photo.findViewById<MediumTextView>(R.id.text_class_name).setTextColor(Color.parseColor("#030303"))
                    flex_photo.findViewById<MediumTextView>(R.id.text_class_name).setBackgroundResource(R.drawable.btn_class)
                }
                // Runs on every iteration, so the host ends up holding the value after the last
                // chip. An empty checkArr writes nothing.
                if (info.id == 12){
                    (activity as AddReleaseActivity).tool = tool
                }else if (info.id == 13){
                    (activity as AddReleaseActivity).label = tool
                }
                // The tag holds the entry's position; the click handler reads it back as position.
                flex_photo.findViewById<MediumTextView>(R.id.text_class_name).tag = index
                flex_photo.findViewById<MediumTextView>(R.id.text_class_name).setOnClickListener(object:View.OnClickListener{
                    override fun onClick(view: View) {
                        var position = flex_photo.findViewById<MediumTextView>(R.id.text_class_name).tag.toString().toInt()
                        // Multi-select flips only the tapped entry and leaves the others as they
                        // are.
                        if (info.type == 5){
                            // multi-select: toggle the clicked item
                            if (info.checkArr[index].status == 0){
                                info.checkArr[index].status = 1
                            }else{
                                info.checkArr[index].status = 0
                            }
                        }else{
                            // single-select: only the clicked item stays checked
                            for (index in info.checkArr.indices){
                                if (index == position){
                                    info.checkArr[index].status = 1
                                }else{
                                    info.checkArr[index].status = 0
                                }
                            }
                        }

                        // The rebuild redraws the colors and pushes the new id string to the host.
                        initPhoto()
                    }

                })
                // Chips are appended in checkArr order.
                requireView().findViewById<FlexboxLayout>(R.id.flex_photo).addView(flex_photo)
            }

        }
    }
}
