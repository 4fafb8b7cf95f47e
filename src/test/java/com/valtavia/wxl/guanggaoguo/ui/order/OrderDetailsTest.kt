/*
 * Drives the order details screen through Robolectric against the store. Each test opens an order
 * from its row in the orders tab, taps its buttons and dialogs, and waits with Backend.until for
 * the asynchronous answer. It then checks both the screen and the store's JSON records. Tests that
 * need another state edit the store's order before opening, because the screen reads the order
 * when it loads. After cancel or delete the screen sets result code 9999; a refused change leaves
 * RESULT_CANCELED.
 */
package com.valtavia.wxl.guanggaoguo.ui.order

import android.app.Activity
import android.view.ViewGroup
import backend.Store
import com.valtavia.wxl.guanggaoguo.Backend
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.SignedInTest
import com.valtavia.wxl.guanggaoguo.dialog
import com.valtavia.wxl.guanggaoguo.next
import com.valtavia.wxl.guanggaoguo.open
import com.valtavia.wxl.guanggaoguo.shown
import com.valtavia.wxl.guanggaoguo.tap
import com.valtavia.wxl.guanggaoguo.text
import com.valtavia.wxl.guanggaoguo.ui.main.activity.PayActivity
import com.valtavia.wxl.guanggaoguo.ui.order.act.OrderDetailsAct
import com.wt.weiutils.contrarywind.view.WheelView
import com.wt.weiutils.image.ImagePagerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** G2 details, G3 cancel, G10 confirm completion, G11 delete, G12 revoke a dispute, G16 top placement. */
@RunWith(RobolectricTestRunner::class)
class OrderDetailsTest : SignedInTest() {
    /** The details of an order, opened from its row in the orders tab. */
    private fun details(id: Int): OrderDetailsAct {
        // tapRow returns the intent that the row's click started. The !! fails the test at once if
        // the tap started nothing.
        val screen = open<OrderDetailsAct>(ordersTab().tapRow(id)!!)
        // The test waits for refreshLayout only as a sign that the details have loaded. Reading
        // fields before that would see the empty layout.
        Backend.until { screen.shown(R.id.refreshLayout) }
        return screen
    }

    @Test
    fun detailsOfAnOrderOpenForSignUps() {
        val screen = details(101)
        assertEquals("报名中", screen.text(R.id.text_status))
        assertEquals("长期有效", screen.text(R.id.text_status_msg))
        assertEquals("门头发光字制作", screen.text(R.id.text_order_title))
        assertEquals("师傅报价", screen.text(R.id.text_offer_type))
        assertEquals("北京市朝阳区建国路88号", screen.text(R.id.text_address))
        assertEquals("13800000000", screen.text(R.id.text_contact_mobile))
        assertEquals("店铺门头发光字，长6米。", screen.text(R.id.text_result_msg))
        // Order 101 carries two labels, so two chips are added to the flex box.
        assertEquals(2, screen.findViewById<ViewGroup>(R.id.flebox_label).childCount)
        assertTrue(screen.shown(R.id.btn_cancel) && screen.shown(R.id.btn_edit))
        assertFalse(screen.shown(R.id.btn_offer))
        // Tapping the first photo in the photo row starts the full-screen image pager.
        screen.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvPhoto).scrolledRow(0).performClick()
        assertEquals(ImagePagerActivity::class.java.name, next(screen).component!!.className)
    }

    @Test
    fun cancelAnOrderWithAReason() {
        val screen = details(102)
        screen.tap(R.id.btn_cancel)
        assertEquals("请选择订单取消理由", dialog().text(R.id.text_tips_title))
        // Wheel item 1 is the reason that ends up stored as the order's cause, checked below as
        // 信息填写错误.
        dialog().findViewById<WheelView>(R.id.wheelView).setCurrentItem(1)
        dialog().tap(R.id.text_confirm)
        Backend.until { screen.text(R.id.text_status) == "已取消" }
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast())
        // Cancelling sets status 8 in the store, and the screen then offers delete in place of
        // cancel.
        assertEquals(8, Store.i(store.order(102), "status"))
        assertEquals("信息填写错误", Store.s(store.order(102), "cause"))
        // 9999 is the result code the screen sets after changing an order; delete sets it too.
        assertEquals(9999, shadowOf(screen).resultCode)
        assertTrue(screen.shown(R.id.btn_delete))
    }

    @Test
    fun confirmCompletionPaysTheWorker() {
        val screen = details(104)
        assertEquals("师傅已经完工啦，快去验收吧！", screen.text(R.id.text_status_msg))
        screen.tap(R.id.btn_confirm)
        assertEquals("完成提示", dialog().text(R.id.text_tip_title))
        dialog().tap(R.id.tv_confirm)
        Backend.until { screen.text(R.id.text_status) == "待评价" }
        // Confirming moves the order to status 5 (待评价) and moves money in the store. The worker,
        // user 3, ends with a balance of 280, and the signed-in user 1 ends with a deposit of 300.
        assertEquals(5, Store.i(store.order(104), "status"))
        assertEquals(280.0, Store.d(store.user(3), "balance"), 0.001)
        assertEquals(300.0, Store.d(store.user(1), "deposit"), 0.001)
        assertTrue(screen.shown(R.id.btn_comment))
    }

    @Test
    fun deleteAFinishedOrder() {
        // Status 5 is set before opening so that the delete button is shown. The screen reads the
        // status only when it loads.
        store.order(104).addProperty("status", 5)
        val screen = details(104)
        screen.tap(R.id.btn_delete)
        dialog().tap(R.id.tv_confirm)
        // Delete closes the screen instead of redrawing it, so the test waits on isFinishing.
        Backend.until { screen.isFinishing }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        // Deleting marks the record with status -1 and leaves it in the store.
        assertEquals(-1, Store.i(store.order(104), "status"))
        assertEquals(9999, shadowOf(screen).resultCode)
    }

    @Test
    fun revokeADispute() {
        // Status 7 is a dispute. prev_status 3 is the state that revoking restores, and cause
        // supplies the status message.
        store.order(103).apply { addProperty("status", 7); addProperty("prev_status", 3); addProperty("cause", "质量问题") }
        val screen = details(103)
        assertEquals("维权原因：质量问题", screen.text(R.id.text_status_msg))
        screen.tap(R.id.btn_cancel_activist)
        dialog().tap(R.id.tv_confirm)
        Backend.until { screen.text(R.id.text_status) == "进行中" }
        // Revoking restores prev_status and empties the cause.
        assertEquals(3, Store.i(store.order(103), "status"))
        assertEquals("", Store.s(store.order(103), "cause"))
    }

    @Test
    fun aStatusChangeTheServerRefusesOrCancelledSendsNothing() {
        val screen = details(104)
        screen.tap(R.id.btn_confirm)
        // tv_cancel closes the dialog without a request. Only after that does the status change
        // below make the store refuse the second try.
        dialog().tap(R.id.tv_cancel)
        // Status 3 makes the store refuse completion. The screen reports this with a toast and
        // leaves the result code unchanged.
        store.order(104).addProperty("status", 3)
        screen.tap(R.id.btn_confirm)
        dialog().tap(R.id.tv_confirm)
        Backend.until { ShadowToast.showedToast("当前订单状态不能进行此操作") }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
        assertEquals(3, Store.i(store.order(104), "status"))
        // The intent is taken while order 101 still exists. Marking the order deleted before the
        // screen opens makes its load answer 订单不存在.
        val gone = ordersTab().tapRow(101)!!
        store.order(101).addProperty("status", -1)
        open<OrderDetailsAct>(gone)
        Backend.until { ShadowToast.showedToast("订单不存在") }
    }

    @Test
    fun renewTopPlacementWithGoldOrMoney() {
        // The placement ends an hour from now, so the screen shows a countdown to its end.
        val end = Store.epoch() + 3600
        store.order(103).addProperty("top_end_time", end)
        // Sets the price per day in money to 0.1, which makes the cash total easy to check.
        store.ref.getAsJsonObject("top_price").addProperty("money", "0.1")
        val screen = details(103)
        assertTrue(screen.text(R.id.text_top_endtime).startsWith("距离置顶到期："))
        screen.tap(R.id.top_layout)
        val top = dialog()
        assertEquals("2.0枚/天", top.text(R.id.text_guang))
        top.tap(R.id.text_confirm)
        // The screen checks the payment method before the number of days.
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast())
        top.tap(R.id.guo_layout)
        top.tap(R.id.text_confirm)
        assertEquals("请选择置顶续期天数", ShadowToast.getTextOfLatestToast())
        // Two taps give 2 days, and at 2.0 gold per day the price reads 4.0.
        top.tap(R.id.img_plus)
        top.tap(R.id.img_plus)
        assertEquals("4.0国金豆", top.text(R.id.text_price))
        top.tap(R.id.text_confirm)
        Backend.until { ShadowToast.showedToast("续期成功") }
        // Renewal adds 2 × 86400 seconds to the existing end time. The 4.0 gold is taken from the
        // user's money, leaving 996.
        assertEquals(end + 2 * 86400, Store.d(store.order(103), "top_end_time").toLong())
        assertEquals(996.0, Store.d(store.user(1), "money"), 0.001)
        top.tap(R.id.rmb_layout)
        // The day count carries over from the gold renewal, so one more tap makes 3 days. At 0.1
        // per day, 3 days read 0.3元.
        top.tap(R.id.img_plus)
        assertEquals("0.3元", top.text(R.id.text_price))
        top.tap(R.id.text_confirm)
        // Paying with money hands off to PayActivity, passing the day count and the amount as
        // extras. The details screen then closes.
        val pay = next(screen)
        assertEquals(PayActivity::class.java.name, pay.component!!.className)
        assertEquals(3, pay.getIntExtra("top_num", 0))
        assertEquals("0.3", pay.getStringExtra("money"))
        assertTrue(screen.isFinishing)
    }
}
