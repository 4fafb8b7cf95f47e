/*
 * Shows the service tab's layout, whose release entry opens ReleaseTypeActivity1; the fragment
 * keeps no state of its own.
 */
package com.valtavia.wxl.guanggaoguo.ui.service.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.ui.main.activity.ReleaseTypeActivity1

/**
 * 服务（底部第二个标签）：入口打开广告服务类型页 ReleaseTypeActivity1
 */
class ServiceFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with the container for layout params but not attached, since the fragment
        // manager adds the view itself.
        val view = inflater.inflate(R.layout.fragment_service, container, false)
        view.findViewById<View>(R.id.linear_service_release).setOnClickListener {
            startActivity(Intent(requireActivity(), ReleaseTypeActivity1::class.java))
        }
        return view
    }
}
