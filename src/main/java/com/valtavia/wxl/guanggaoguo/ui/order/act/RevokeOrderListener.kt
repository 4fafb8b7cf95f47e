/*
 * Confirms withdrawing an order's rights claim through a TipsDialog; only a click on tv_confirm
 * calls updateOrderStatusAction with status 7 and an empty reason, and any other dialog view does
 * nothing.
 */
package com.valtavia.wxl.guanggaoguo.ui.order.act

import android.view.View

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.utils.dialog.TipsDialog

/**
 * 订单功能：撤销
 */
class RevokeOrderListener(private val act: OrderDetailsAct) : View.OnClickListener {
    override fun onClick(v: View?) {
        val dialog = TipsDialog(act.context, TipsDialogClick(this))
        dialog.show()
        dialog.setTipsTitle("撤销提示")
        dialog.setTips("请您确认撤销订单维权")
    }

    private class TipsDialogClick (val owner: RevokeOrderListener): TipsDialog.OnClick{
        override fun click(view: View?) {
            if (view!!.id == R.id.tv_confirm) {
                owner.act.updateOrderStatusAction(owner.act.orderId, 7, "")
            }
        }
    }
}
