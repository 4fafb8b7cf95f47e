package com.valtavia.wxl.guanggaoguo.utils.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.valtavia.wxl.guanggaoguo.R

/**
 * Drops down under an order row's dispute icon with one entry, "申请维权". Tapping it closes the
 * pop-up and tells the listener, which opens the dispute dialog.
 */
class OrderActivistPopupWindow(context: Context?) : PopupWindow(context) {

    private var mListener: IItemClickListener? = null

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_order_activist, null)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView.findViewById<View>(R.id.text_activist).setOnClickListener {
            dismiss()
            mListener?.onClickListener()
        }
    }

    fun setItemClickListener(listener: IItemClickListener) {
        mListener = listener
    }

    fun show(anchor: View) {
        showAsDropDown(anchor)
    }

    interface IItemClickListener {
        fun onClickListener()
    }
}
