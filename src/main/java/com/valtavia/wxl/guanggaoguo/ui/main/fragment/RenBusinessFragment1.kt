/*
 * Shows a read-only summary filled from a JSON string in the fragment arguments. onCreateView
 * inflates the layout. onActivityCreated then reads "is_register" and "data", parses data with
 * Gson into info, and copies seven of its fields into the layout's text views. The is_register
 * accessors let the host read or replace the flag.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.google.gson.Gson
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.info.RenZhengInfo
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView

class RenBusinessFragment1 : Fragment() {
    /**
     * Starts at 0 and is overwritten from the arguments in onActivityCreated, so a set_register
     * call only sticks if it comes after that.
     */
    private var is_register: Int = 0
    var data: String = ""
    lateinit var info: RenZhengInfo.InfoBean

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.include_ren_business1, null)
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
            // A missing key gives null, which toString() turns into the text "null" rather than an
            // empty string.
            data = getString("data").toString()
        } ?: throw NullPointerException()

        info = Gson().fromJson(data, RenZhengInfo.InfoBean::class.java)

        requireView().findViewById<MediumTextView>(R.id.edit_company).text = info.company
        requireView().findViewById<MediumTextView>(R.id.edit_code).text = info.code
        requireView().findViewById<MediumTextView>(R.id.text_address).text = info.area
        requireView().findViewById<MediumTextView>(R.id.edit_address).text = info.address
        requireView().findViewById<MediumTextView>(R.id.edit_name).text = info.name
        requireView().findViewById<MediumTextView>(R.id.edit_mobile).text = info.mobile
        requireView().findViewById<MediumTextView>(R.id.edit_er_mobile).text = info.er_mobile
    }
}
