/*
 * Renders a grid of checkable options from the JSON "data" argument and stores the chosen ids in
 * the give_type field of the hosting AddSecondActivity. onActivityCreated parses the argument into
 * PushInfo.InfoBean and calls initPhoto. initPhoto clears the grid and inflates one item per
 * checkArr entry. It also joins the ids with status 1 into a comma-separated string. Clicks change
 * only the statuses in info.checkArr and then call initPhoto again, which redraws the grid and
 * recomputes the string.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.Gson
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.info.PushInfo
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddSecondActivity
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView

class JiaoyiFragment:Fragment() {

    var data: String = ""
    /**
     * Comma-separated ids of selected options, such as "2,5", rebuilt from empty on each render.
     */
    var give_type :String = ""
    lateinit var info :PushInfo.InfoBean

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.include_jiaoyi_type,null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Throws if the fragment has no arguments bundle.
        data = arguments!!.getString("data").toString()
        info = Gson().fromJson(data,PushInfo.InfoBean::class.java)
        initPhoto()
    }

    private fun initPhoto(){
        // Reset so only the current statuses count toward the joined ids.
        give_type = ""
        requireView().findViewById<FlexboxLayout>(R.id.flex_photo).removeAllViews()
        if (info.checkArr != null){
            for (position in info.checkArr.indices){
                val flexPhoto = LayoutInflater.from(requireActivity()).inflate(R.layout.item_jiaoyi, null)
                flexPhoto.findViewById<MediumTextView>(R.id.text_name).text = info.checkArr[position].name

                if (info.checkArr[position].status == 1){
                    flexPhoto.findViewById<ImageView>(R.id.image_choose).setImageResource(R.drawable.xie_yes)
                    // No comma before the first id.
                    if (give_type == ""){
                        give_type = info.checkArr[position].id.toString()
                    }else{
                        give_type = "$give_type,"+info.checkArr[position].id.toString()
                    }
                }else{
                    flexPhoto.findViewById<ImageView>(R.id.image_choose).setImageResource(R.drawable.xie_not)
                }
                (activity as AddSecondActivity).give_type = give_type

                // Index stored as the tag and read back when the item is clicked.
                flexPhoto.findViewById<LinearLayout>(R.id.linear_all).tag = position
                flexPhoto.findViewById<LinearLayout>(R.id.linear_all).setOnClickListener {
                    val anInt = flexPhoto.findViewById<LinearLayout>(R.id.linear_all).tag.toString().toInt()
                    // type 5 allows several choices, other types only one
                    if (info.type == 5 ){
                        // Type 5 allows several choices, so the tapped option alone is toggled.
                        if (info.checkArr[position].status == 0){
                            info.checkArr[position].status = 1
                        }else{
                            info.checkArr[position].status = 0
                        }
                    }else{
                        // Any other type is single-choice: the tapped index becomes 1 and all
                        // others 0.
                        for (i in info.checkArr.indices) {
                            if (i == anInt) {
                                info.checkArr[i].status = 1
                            } else {
                                info.checkArr[i].status = 0
                            }
                        }
                    }
                    // Redraw so the icons and the activity's give_type match the new statuses.
                    initPhoto()
                }

                requireView().findViewById<FlexboxLayout>(R.id.flex_photo).addView(flexPhoto)
            }
        }
    }


}
