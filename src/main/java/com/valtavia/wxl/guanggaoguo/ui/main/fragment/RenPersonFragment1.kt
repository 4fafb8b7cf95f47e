/*
 * Shows a read-only personal record parsed from the "data" argument and loads two images from it.
 * After onCreateView inflates the layout, onActivityCreated reads "is_register" and "data" and
 * parses data with Gson into info. It then fills six text views and passes id_img1 and id_img2 to
 * ImageUtil for the image_zheng and image_fan views. The is_register accessors let the host read
 * or replace the flag, but the argument value replaces it in onActivityCreated.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.google.gson.Gson
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.info.RenZhengInfo
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.wt.weiutils.utils.ImageUtil

class RenPersonFragment1 : Fragment() {
    private var is_register: Int = 0
    var data: String = ""
    lateinit var info: RenZhengInfo.InfoBean

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with no parent, so the fragment manager attaches the returned view; the
        // requireView() calls below depend on this view being non-null.
        return inflater.inflate(R.layout.include_ren_person1, null)
    }

    fun is_register(): Int {
        return is_register
    }

    fun set_register(is_register: Int) {
        this.is_register = is_register
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        arguments?.apply {
            is_register = getInt("is_register", 0)
            data = getString("data").toString()
        } ?: throw NullPointerException()

        info = Gson().fromJson(data, RenZhengInfo.InfoBean::class.java)

        requireView().findViewById<MediumTextView>(R.id.text_address).text = info.area
        requireView().findViewById<MediumTextView>(R.id.edit_address).text = info.address
        requireView().findViewById<MediumTextView>(R.id.edit_name).text = info.name
        requireView().findViewById<MediumTextView>(R.id.edit_mobile).text = info.mobile
        requireView().findViewById<MediumTextView>(R.id.edit_er_mobile).text = info.er_mobile
        requireView().findViewById<MediumTextView>(R.id.edit_id_card).text = info.id_card

        // The activity is attached during onActivityCreated, so the elvis throw fires only when
        // the fragment has no host.
        ImageUtil.getInstance().loadRoundCircleImage(activity
                ?: throw NullPointerException(), requireView().findViewById<ImageView>(R.id.image_zheng), info.id_img1)
        ImageUtil.getInstance().loadRoundCircleImage(activity
                ?: throw NullPointerException(), requireView().findViewById<ImageView>(R.id.image_fan), info.id_img2)
    }
}
