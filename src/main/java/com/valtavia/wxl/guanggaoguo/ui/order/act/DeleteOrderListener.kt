/*
 * Confirms deletion of an order through a TipsDialog; on tv_confirm it sets the activity's
 * isDelete flag and then requests status -1 with an empty reason, while other dialog views do
 * nothing.
 */
package com.valtavia.wxl.guanggaoguo.ui.order.act

import android.view.View

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.utils.dialog.TipsDialog

/**
 * 订单功能：删除
 */
class DeleteOrderListener(private val act: OrderDetailsAct) : View.OnClickListener {
    override fun onClick(v: View?) {
        val dialog = TipsDialog(act.context, TipsDialogClick(this))
        dialog.show()
        dialog.setTipsTitle("删除提示")
        dialog.setTips("确认要删除该订单吗？")
    }

    private class TipsDialogClick(val owner: DeleteOrderListener): TipsDialog.OnClick{
        override fun click(view: View?) {
            if (view!!.id == R.id.tv_confirm) {
                // isDelete is set first, so it already holds true when updateOrderStatusAction
                // runs.
                owner.act.isDelete = true
                owner.act.updateOrderStatusAction(owner.act.orderId, -1, "")
            }
        }
    }
}
