/*
 * Centered confirm dialog with a title, a message and two buttons whose texts default to cancel
 * and confirm. The OnClick callback comes from the second constructor or from setOnClickListener.
 * Either button reports its View to the callback and then dismisses; with no callback set, a tap
 * only dismisses.
 */
package com.valtavia.wxl.guanggaoguo.utils.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.weight.BoldTextView
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView

class TipsDialog  : ProDialog {

    constructor(context: Context) : super(context) {
    }

    /**
     * Null until it is supplied; the one-argument constructor never sets it.
     */
    private var onClick: OnClick? = null
    constructor(
        context: Context? , click: OnClick
    ) : super(context) {
        onClick = click
    }
    /**
     * Overload by parameter type of the id-based setOnClickListener used in initView.
     */
    fun setOnClickListener(click: OnClick) {
        onClick = click
    }

    override fun initWindow() {
        val lp = window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window!!.attributes = lp
        window!!.setGravity(Gravity.CENTER)
    }

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(cancel)
    }

    override fun initData() {

    }

    override fun initView() {
        // The defaults are written here, so text set through setCancelText or setConfirmText
        // before initView runs gets overwritten.
        setCancelText("取消")
        setConfirmText("确定")
        setOnClickListener(R.id.tv_cancel)
        setOnClickListener(R.id.tv_confirm)
    }
    fun setTipsTitle(title : String?){
        findViewById<BoldTextView>(R.id.text_tip_title).text = title
    }
    fun setTips(tips : String?){
        findViewById<MediumTextView>(R.id.tv_tips).text = tips
    }
    fun setCancelText(cancelText : String?){
        findViewById<MediumTextView>(R.id.tv_cancel).text = cancelText
    }
    fun setConfirmText(confirmText : String?){
        findViewById<MediumTextView>(R.id.tv_confirm).text = confirmText
    }
    override fun onViewClick(v: View) {
        when(v.id){
            // The caller tells the buttons apart by v.id; the callback runs before the dialog
            // closes.
            R.id.tv_cancel ,R.id.tv_confirm ->{
                if(onClick != null)
                    onClick!!.click(v)
                dismiss()
            }
        }
    }

    override fun setOnCancelListener(listener: DialogInterface.OnCancelListener?) {
        super.setOnCancelListener(listener)
    }

    override fun initLayoutId(): Int {
        return R.layout.dialog_base_tips
    }
    interface OnClick {
        fun click(v : View?)
    }

}
