/*
 * Follows order 102 from its offers, through assigning a worker, to the cashier. It also follows
 * order 103 through adding a fee, paying it and listing the fee records. The screens chain through
 * started intents: follow opens the next screen, and receiveResult passes each closing screen's
 * result back so that the chain unwinds to the orders tab. Payment steps wait for the cashier's
 * loading dialog to close. Results are checked in the store's orders, users, pay orders and fees,
 * where the signed-in user 1 starts with 1000 in money.
 */
package com.valtavia.wxl.guanggaoguo.ui.order

import android.view.ViewGroup
import backend.Store
import com.google.gson.JsonParser
import com.valtavia.wxl.guanggaoguo.Backend
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.SignedInTest
import com.valtavia.wxl.guanggaoguo.count
import com.valtavia.wxl.guanggaoguo.dialog
import com.valtavia.wxl.guanggaoguo.open
import com.valtavia.wxl.guanggaoguo.shown
import com.valtavia.wxl.guanggaoguo.tap
import com.valtavia.wxl.guanggaoguo.tapRight
import com.valtavia.wxl.guanggaoguo.text
import com.valtavia.wxl.guanggaoguo.type
import com.valtavia.wxl.guanggaoguo.ui.order.act.OrderAddFeesAct
import com.valtavia.wxl.guanggaoguo.ui.order.act.OrderAddFeesRecordAct
import com.valtavia.wxl.guanggaoguo.ui.order.act.OrderAssignAct
import com.valtavia.wxl.guanggaoguo.ui.order.act.OrderOfferListAct
import com.valtavia.wxl.guanggaoguo.ui.order.act.OrderPayAct
import com.wt.weiutils.contrarywind.view.WheelView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** G4 offers, G5 assign and pay into escrow, G6 add a fee, G7 fee records, G8 the cashier. */
@RunWith(RobolectricTestRunner::class)
class OrderPayTest : SignedInTest() {
    private fun offers(tab: com.valtavia.wxl.guanggaoguo.ui.order.fragment.OrderFragment): OrderOfferListAct {
        // The offers button on order 102's row opens the list of its two offers.
        val screen = open<OrderOfferListAct>(tab.tapRow(102, R.id.btn_offer)!!)
        Backend.until { screen.list().count == 2 }
        return screen
    }

    /** Assigns 李师傅 (￥460) to order 102 and returns the cashier that opens for it. */
    private fun assign(offers: OrderOfferListAct): Pair<OrderAssignAct, OrderPayAct> {
        // Row 1 is 李师傅, and his assign button starts the assign screen.
        offers.list().scrolledRow(1).tap(R.id.btn_assigned)
        val assign = follow<OrderAssignAct>(offers)
        assign.tap(R.id.btn_pay)
        // The cashier starts only after the assign request answers, so the test waits for a
        // started intent.
        Backend.until { shadowOf(assign).peekNextStartedActivity() != null }
        return assign to follow(assign)
    }

    /**
     * Order 103 is in progress at a fixed price of 300, so its row shows the fee button.
     */
    private fun feeScreen(): OrderAddFeesAct = open(ordersTab().tapRow(103, R.id.btn_cost)!!)

    private fun OrderAddFeesAct.chooseReason(i: Int) {
        tap(R.id.add_layout)
        // The reasons wheel opens in a dialog, and the index picks a reason: 1 is 材料涨价.
        dialog().findViewById<WheelView>(R.id.wheelView).setCurrentItem(i)
        dialog().tap(R.id.text_confirm)
    }

    private fun OrderPayAct.payWith(layout: Int) {
        tap(layout)
        tap(R.id.btn_pay)
        // The loading dialog closes once the pay request has answered, whether or not the payment
        // went through.
        Backend.until { !getLoadingDialog()!!.isShowing }
    }

    @Test
    fun offersForAnOrder() {
        val screen = offers(ordersTab())
        // Offering has closed for 102, so the price input area is hidden.
        assertTrue(screen.text(R.id.text_offer_amount).startsWith("共2位师傅报价，报价已截止"))
        assertFalse(screen.shown(R.id.price_layout))
        val row = screen.list().scrolledRow(0)
        assertEquals("张师傅", row.text(R.id.text_name))
        assertEquals("￥500.00", row.text(R.id.text_price))
        assertEquals(2, row.findViewById<ViewGroup>(R.id.flexbox_tag).childCount)
    }

    @Test
    fun assignAWorkerAndPayIntoEscrowWithGold() {
        val tab = ordersTab()
        val offers = offers(tab)
        val (assign, pay) = assign(offers)
        assertEquals("李师傅", assign.text(R.id.text_master))
        assertEquals("￥460.00", assign.text(R.id.text_pay_price))
        assertEquals("460.00", pay.text(R.id.text_pay_price))
        // Paying 460 with gold moves it into the order's escrow, assigns worker 3 and sets status
        // 3. The user's money goes from 1000 to 540.
        pay.payWith(R.id.guo_layout)
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
        val order = store.order(102)
        assertEquals(3, Store.i(order, "status"))
        assertEquals(3, Store.i(order, "worker_id"))
        assertEquals(460.0, Store.d(order, "escrow"), 0.001)
        assertEquals(540.0, Store.d(store.user(1), "money"), 0.001)
        assertTrue(pay.isFinishing)
        // Each screen closes once it receives the next screen's result, unwinding back to the tab.
        // The tab then reloads 102 as 进行中.
        shadowOf(assign).receiveResult(pay.intent, shadowOf(pay).resultCode, null)
        assertTrue(assign.isFinishing)
        shadowOf(offers).receiveResult(assign.intent, shadowOf(assign).resultCode, null)
        assertTrue(offers.isFinishing)
        shadowOf(tab.requireActivity()).receiveResult(offers.intent, shadowOf(offers).resultCode, null)
        Backend.until { tab.row(102).text(R.id.text_order_status) == "进行中" }
    }

    @Test
    fun weChatPayAndAlipayAnswerUnpaid() {
        val (_, pay) = assign(offers(ordersTab()))
        // Tapping pay before choosing a method only shows a toast.
        pay.tap(R.id.btn_pay)
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast())
        pay.payWith(R.id.wx_layout)
        pay.payWith(R.id.zfb_layout)
        // Neither WeChat Pay nor Alipay completes here, so each answers 支付失败 and the cashier stays
        // open.
        Backend.until { ShadowToast.showedToast("支付失败") }
        assertFalse(pay.isFinishing)
        // The pay order stays unpaid at status 0, the order stays at status 2, and no money is
        // taken.
        assertEquals(0, Store.i(store.payOrders[0], "status"))
        assertEquals(2, Store.i(store.order(102), "status"))
        assertEquals(1000.0, Store.d(store.user(1), "money"), 0.001)
    }

    @Test
    fun addAFeeAndPayIt() {
        val fees = feeScreen()
        assertEquals("一口价", fees.text(R.id.text_offer_type))
        assertEquals("￥300.00", fees.text(R.id.text_price))
        fees.chooseReason(1)
        assertEquals("材料涨价", fees.text(R.id.text_reason_title))
        fees.type(R.id.edit_price, "50")
        fees.type(R.id.edit_content, "钢材涨价")
        // The total is the original 300 plus the 50 typed, which gives 350.
        assertEquals("原金额￥300.00，增加￥50.00", fees.text(R.id.text_price_info))
        assertEquals("￥350.00", fees.text(R.id.text_total_price))
        fees.tap(R.id.btn_submit)
        Backend.until { shadowOf(fees).peekNextStartedActivity() != null }
        val pay = follow<OrderPayAct>(fees)
        // The cashier charges only the added 50.
        assertEquals("50.00", pay.text(R.id.text_pay_price))
        pay.payWith(R.id.guo_layout)
        val fee = store.fees[0]
        assertEquals("材料涨价", Store.s(fee, "title"))
        assertEquals("350.00", Store.s(fee, "total"))
        // After payment, escrow holds 350 and money falls from 1000 to 950. The fee record keeps
        // the reason and the new total.
        assertEquals(350.0, Store.d(store.order(103), "escrow"), 0.001)
        assertEquals(950.0, Store.d(store.user(1), "money"), 0.001)
        shadowOf(fees).receiveResult(pay.intent, shadowOf(pay).resultCode, null)
        assertTrue(fees.isFinishing)
    }

    @Test
    fun aFeeNeedsAReasonAndAnAmountAndAnOrderInProgress() {
        val fees = feeScreen()
        fees.tap(R.id.btn_submit)
        assertEquals("请选择追加理由！", ShadowToast.getTextOfLatestToast())
        fees.chooseReason(0)
        // A lone dot is not an amount above zero, so it fails the check.
        fees.type(R.id.edit_price, ".")
        fees.tap(R.id.btn_submit)
        assertEquals("追加金额须大于0！", ShadowToast.getTextOfLatestToast())
        // Status 5 is past the work stage, so the store refuses the fee and creates no pay order.
        store.order(103).addProperty("status", 5)
        fees.type(R.id.edit_price, "20")
        fees.tap(R.id.btn_submit)
        Backend.until { ShadowToast.showedToast("当前订单状态不能加价") }
        assertTrue(store.payOrders.isEmpty())
    }

    @Test
    fun feeRecordsOfAnOrder() {
        // Seeds one fee record for order 103: 50 added to 300.
        store.fees.add(JsonParser.parseString("""{"info_id":103,"title":"材料涨价","content":"钢材涨价","money":"50.00",
            "yuan":"300.00","total":"350.00","create_time":"2024-05-12 10:00:00"}""").asJsonObject)
        val fees = feeScreen()
        fees.tapRight()
        val records = follow<OrderAddFeesRecordAct>(fees)
        Backend.until { records.list().count == 1 }
        val row = records.list().scrolledRow(0)
        assertEquals("材料涨价", row.text(R.id.text_reason_title))
        // The row shows the added amount with a plus sign, and the sum as original plus fee equals
        // total.
        assertEquals("+￥50.00", row.text(R.id.text_add_price))
        assertEquals("￥300.00+￥50.00=￥350.00", row.text(R.id.text_price_info))
    }
}
