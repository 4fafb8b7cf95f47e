/*
 * Handles the cancel button on the order details screen: it gathers the titles of the order's
 * worker_info cancel_list into an OrderCancelDialog, and the title the user picks is sent as the
 * reason with order status 8.
 */
package com.valtavia.wxl.guanggaoguo.ui.order.act

import android.view.View

import com.valtavia.wxl.guanggaoguo.utils.dialog.OrderCancelDialog

/**
 * 订单功能：取消
 */
class CancelOrderListener(private val act: OrderDetailsAct) : View.OnClickListener {
    override fun onClick(v: View?) {
        val info = act.orderItem.worker_info
        // Without worker_info there is no reason list to offer, so no dialog is opened.
        if (info == null) {
            act.showToastShort("取消原因有误！")
            return
        }
        val list = ArrayList<String>()
        for (cancelItem in info.cancel_list) {
            list.add(cancelItem.title)
        }
        val click = CancelDialogClick(this)
        val dialog = OrderCancelDialog(act.context!!, click)
        dialog.show()
        dialog.setTipsTitle("请选择订单取消理由")
        dialog.setDataList(list)
    }

    private class CancelDialogClick(val owner: CancelOrderListener): OrderCancelDialog.OnClick {
        override fun click(title: String) {
            owner.act.updateOrderStatusAction(owner.act.orderId, 8, title)
        }
    }
}
