/*
 * Handles the pin-to-top action for an order. It reads top_price from the loaded order details and
 * passes its ad_price and money to an OrderTopDialog as JSON. The dialog callback stores the
 * count, price and pay type on the activity. It then calls addOrder for type 1, or for any other
 * type opens PayActivity and closes the details screen.
 */
package com.valtavia.wxl.guanggaoguo.ui.order.act

import android.content.Intent
import android.view.View

import com.valtavia.wxl.guanggaoguo.ui.main.activity.PayActivity
import com.valtavia.wxl.guanggaoguo.utils.dialog.OrderTopDialog

import org.json.JSONObject

/**
 * 订单功能：置顶
 */
class TopOrderListener (private val act: OrderDetailsAct) : View.OnClickListener {
    override fun onClick(v: View?) {
        val orderItem = act.mOrderDetails!!
        // Missing order info closes the screen, while a missing top_price only shows a toast and
        // leaves the screen open.
        if (orderItem.info == null) {
            act.showToastShort("订单信息有误！")
            act.finish()
            return
        }
        val topInfo = orderItem.info?.top_price
        if (topInfo == null) {
            act.showToastShort("置顶信息有误！")
            return
        }

        val obj = JSONObject()
        obj.put("ad_price", topInfo.ad_price)
        obj.put("money", topInfo.money)

        val dialog = OrderTopDialog(act.context, TopDialogClick(this))
        dialog.show()
        dialog.setTopInfo(obj)
    }

    private class TopDialogClick (val owner: TopOrderListener): OrderTopDialog.OnClick {
        override fun click(type: Int, num: Int, price: String) {
            // Count, price and pay type are stored on the activity before branching, so both
            // branches (and the pay reply's type check) read the chosen values.
            owner.act.top_num = num
            owner.act.money = price
            owner.act.pay_type = type

//            1,添加置顶订单
            if (type == 1) {
                owner.act.addOrder()
            }else{
//              2,置顶订单支付
                Intent(owner.act, PayActivity::class.java).apply {
                    // PayActivity receives the order id, the count and the price, with money sent
                    // as a String.
                    putExtra("order_id", owner.act.orderId)
                    putExtra("top_num", owner.act.top_num)
                    putExtra("money", owner.act.money.toString())
                    owner.act.startActivity(this)
                    owner.act.finish()
                }
            }
        }
    }
}
