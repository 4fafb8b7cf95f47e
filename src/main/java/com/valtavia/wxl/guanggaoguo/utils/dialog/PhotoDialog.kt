/*
 * Bottom sheet with two picture-source choices and a close button; either choice passes the tapped
 * View to the callback and then closes.
 */
package com.valtavia.wxl.guanggaoguo.utils.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import com.valtavia.wxl.guanggaoguo.R

class PhotoDialog (context: Context? ,private val onClick: OnClick):ProDialog(context) {
    override fun initWindow() {
        windowDeploy(-1,-2,Gravity.BOTTOM)
    }

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(cancel)
    }

    override fun initData() {
        setOnClickListener(R.id.camera_text)
        setOnClickListener(R.id.icon_image)
        setOnClickListener(R.id.close)
    }

    override fun onViewClick(v: View) {
        when(v.id){
            // Both ids share one callback, so the receiver tells them apart by v.id; the callback
            // runs before dismiss.
            R.id.camera_text ,R.id.icon_image ->{
                onClick?.click(v)
                dismiss()
            }
            R.id.close ->{
                dismiss()
            }
        }
    }


    override fun initLayoutId(): Int {
        return R.layout.dialog_photo
    }

    override fun initView() {
    }

    interface OnClick{
        fun click(v : View)
    }

}
