/*
 * Opens the cashier for order 101 with 3 days of top placement, then pays it with each method and
 * checks what the backend store holds afterwards. Gold takes the price from the user's balance and
 * sets a top placement end time. WeChat Pay and Alipay leave every pay order at status 0 and
 * change neither the balance nor the order.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.publish

import android.content.Intent
import backend.Store
import com.valtavia.wxl.guanggaoguo.Backend
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.app
import com.valtavia.wxl.guanggaoguo.open
import com.valtavia.wxl.guanggaoguo.tap
import com.valtavia.wxl.guanggaoguo.text
import com.valtavia.wxl.guanggaoguo.ui.main.activity.PayActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** F3: paying the top placement of a published need at the cashier. */
@RunWith(RobolectricTestRunner::class)
class PayTest : PublishingTest() {
    /** The cashier as the form opens it after a need for order 101 asked for 3 days of top placement in money. */
    private fun cashier() = open(PayActivity::class.java, Intent(app, PayActivity::class.java)
        .putExtra("order_id", 101).putExtra("top_num", 3).putExtra("money", "3.0"))

    @Test
    fun payTopPlacementWithGold() {
        val pay = cashier()
        assertEquals("3.00", pay.text(R.id.text_pay_price))
        // Paying before a method is chosen only toasts a request to choose one.
        pay.tap(R.id.btn_pay)
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast())
        pay.tap(R.id.guo_layout)
        pay.tap(R.id.btn_pay)
        Backend.until { pay.isFinishing }
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
        // The balance reads 994 here against the 1000 that the unpaid test keeps.
        assertEquals(994.0, Store.d(store.user(1), "money"), 0.0)
        assertTrue(Store.d(store.byId(store.orders, 101), "top_end_time") > Store.epoch())
    }

    @Test
    fun weChatPayAndAlipayAnswerUnpaid() {
        val pay = cashier()
        pay.tap(R.id.wx_layout)
        pay.tap(R.id.btn_pay)
        // WeChat Pay adds one pay order; the test waits for the loading dialog to close before
        // trying Alipay.
        Backend.until { store.payOrders.size == 1 && !pay.getLoadingDialog()!!.isShowing }
        pay.tap(R.id.zfb_layout)
        pay.tap(R.id.btn_pay)
        Backend.until(20000) { ShadowToast.getTextOfLatestToast() == "支付失败" }
        assertFalse(pay.isFinishing)
        // Both pay orders, one for each method, stay at status 0.
        assertEquals(listOf(0, 0), store.payOrders.map { Store.i(it, "status") })
        assertEquals(1000.0, Store.d(store.user(1), "money"), 0.0)
        assertEquals(0.0, Store.d(store.byId(store.orders, 101), "top_end_time"), 0.0)
    }
}
