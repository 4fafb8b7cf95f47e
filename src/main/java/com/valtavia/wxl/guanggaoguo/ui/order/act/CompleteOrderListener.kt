/*
 * Asks for confirmation before completing an order: a click opens a TipsDialog, and only a click
 * on its tv_confirm view calls the activity's updateOrderStatusAction with status 5 and an empty
 * reason.
 */
package com.valtavia.wxl.guanggaoguo.ui.order.act

import android.view.View

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.utils.dialog.TipsDialog

/**
 * 订单功能：完成
 */
class CompleteOrderListener (private val act: OrderDetailsAct) : View.OnClickListener {
    override fun onClick(v: View?) {
        val dialog = TipsDialog(act.context, TipsDialogClick(this))
        dialog.show()
        dialog.setTipsTitle("完成提示")
        dialog.setTips("请确认订单已完成")
    }

    private class TipsDialogClick(val owner: CompleteOrderListener): TipsDialog.OnClick{
        override fun click(view: View?) {
            if (view!!.id == R.id.tv_confirm) {
                owner.act.updateOrderStatusAction(owner.act.orderId, 5, "")
            }
        }
    }
}
