/*
 * Exercises the orders tab in the main screen and the screens and dialogs its rows open. The tests
 * cover the list with paging, status filter and countdowns, progress files, opening a dispute with
 * a photo and a video, the worker's card, and each row button. Every test reaches the tab through
 * ordersTab, which waits until the expected number of rows has loaded. Tests then tap and read
 * rows through the shared helpers and wait on the store or the screen with Backend.until. Tests
 * first edit the store's orders so that the buttons and states under test appear.
 */
package com.valtavia.wxl.guanggaoguo.ui.order

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import com.google.gson.JsonNull
import org.salient.artplayer.MediaPlayerManager
import org.salient.artplayer.VideoView
import androidx.recyclerview.widget.RecyclerView
import backend.Store
import com.androidkun.xtablayout.XTabLayout
import com.valtavia.wxl.guanggaoguo.Backend
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.SignedInTest
import com.valtavia.wxl.guanggaoguo.app
import com.valtavia.wxl.guanggaoguo.count
import com.valtavia.wxl.guanggaoguo.dialog
import com.valtavia.wxl.guanggaoguo.drag
import com.valtavia.wxl.guanggaoguo.next
import com.valtavia.wxl.guanggaoguo.open
import com.valtavia.wxl.guanggaoguo.shown
import com.valtavia.wxl.guanggaoguo.tap
import com.valtavia.wxl.guanggaoguo.tempFile
import com.valtavia.wxl.guanggaoguo.text
import com.valtavia.wxl.guanggaoguo.info.OrderWorkerInfo
import com.valtavia.wxl.guanggaoguo.ui.order.act.OrderActivistListAct
import com.valtavia.wxl.guanggaoguo.ui.order.act.OrderAddFeesAct
import com.valtavia.wxl.guanggaoguo.ui.order.act.OrderFileListAct
import com.valtavia.wxl.guanggaoguo.utils.dialog.OrderActivistDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** G1 my orders by status, G9 progress files, G13 open a dispute, G17 the worker's card, G18 the rows' buttons. */
@RunWith(RobolectricTestRunner::class)
class OrderListTest : SignedInTest() {
    @Test
    fun myOrdersByStatusWithPagingAndCountdowns() {
        // A join_time an hour ahead makes the row show the offer deadline as a countdown in hours,
        // minutes and seconds.
        store.order(101).addProperty("join_time", Store.epoch() + 3600)
        // A top_end_time in the future shows the row's top placement area.
        store.order(101).addProperty("top_end_time", Store.epoch() + 7200)
        // Nine copies of order 104, with ids 90 to 98, bring the store to 13 orders. That is more
        // than the first page of 10.
        repeat(9) { store.orders.add(store.order(104).deepCopy().apply { addProperty("id", 90 + it) }) }
        val tab = ordersTab(rows = 10)
        val row = tab.row(101)
        assertEquals("报名中", row.text(R.id.text_order_status))
        assertEquals("门头发光字制作", row.text(R.id.text_title))
        assertEquals("演示用户 13800000000", row.text(R.id.text_name))
        // Order 101 has two offers, shown here as text and as two avatars in the pile layout.
        assertEquals("已有2人报价", row.text(R.id.text_offer_amount))
        assertEquals(2, row.findViewById<ViewGroup>(R.id.pile_layout).childCount)
        assertTrue(row.shown(R.id.top_end_time_layout))
        val deadline = row.text(R.id.text_offer_end)
        // About an hour is left, so the hour field reads 00 or 01, and the regex accepts either.
        assertTrue(deadline, deadline.matches(Regex("距离报价截止：0\\d小时\\d\\d分\\d\\d秒")))
        // The countdown ticks by itself, and waiting for its text to change shows that it is live.
        Backend.until { tab.row(101).text(R.id.text_offer_end) != deadline }
        assertEquals("查看报价", tab.row(102).text(R.id.btn_offer))

        // a push up at the list's end loads page 2
        tab.list().scrollToPosition(tab.list().count - 1)
        // Dragging from y 1500 up to y 300 at the list's end is the push-up gesture that requests
        // page 2. Page 2 adds the last 3 orders.
        drag(tab.requireView().findViewById(R.id.refreshLayout), 1500f, 300f)
        Backend.until { tab.list().count == 13 }

        // XTabLayout keeps its tabs in its first child, so child 3 of that child is the fourth
        // status tab.
        val tabs = tab.requireView().findViewById<XTabLayout>(R.id.tabLayout).getChildAt(0) as ViewGroup
        tabs.getChildAt(3).performClick()
        // Advances the main looper by 300 ms so that any work the tab switch posts with a delay
        // runs before the wait for the filtered list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // Order 103 is the only order with the status this tab shows.
        Backend.until { tab.list().count == 1 }
        assertEquals("进行中", tab.row(103).text(R.id.text_order_status))
        // A row past sign-ups hides the offer count.
        assertFalse(tab.row(103).shown(R.id.text_offer_amount))
    }

    @Test
    fun anExpiredSignInShowsTheServersMessageAndNoRows() {
        Backend.signIn("expired")
        // rows = 0 makes ordersTab skip waiting for rows, since none will arrive.
        val tab = ordersTab(rows = 0)
        // the home tab's request is refused with the same message: wait for the orders list's own answer
        Backend.until { ShadowToast.showedToast("登录已失效，请重新登录") && tab.requireView().shown(R.id.linear_no_data) }
    }

    @Test
    fun progressFilesOfAnOrder() {
        // The files button on order 104's row opens that order's progress files.
        val files = open<OrderFileListAct>(ordersTab().tapRow(104, R.id.btn_file)!!)
        Backend.until { files.list().count == 2 }
        assertEquals("初稿", files.list().scrolledRow(0).text(R.id.text_status_title))
        assertEquals("终稿已交付，请验收。", files.list().scrolledRow(1).text(R.id.text_result_msg))
        // a row's video plays on while the list binds its rows again
        files.list().scrolledRow(0).findViewById<VideoView>(R.id.videoView).start()
        files.list().adapter!!.notifyDataSetChanged()
        files.list().scrolledRow(1)
        assertTrue(MediaPlayerManager.instance().mediaPlayer.isPlaying)
    }

    /** Opens the dispute dialog from order 103's row: the dispute icon, then 申请维权 in its pop-up. */
    private fun disputeDialog(tab: com.valtavia.wxl.guanggaoguo.ui.order.fragment.OrderFragment): OrderActivistDialog {
        tab.row(103).tap(R.id.img_activist)
        shadowOf(app).latestPopupWindow.contentView.tap(R.id.text_activist)
        return dialog() as OrderActivistDialog
    }

    @Test
    fun openADisputeWithReasonPhotoAndVideo() {
        // Storage and camera permissions are granted up front so that neither pick is held up by a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA)
        val tab = ordersTab()
        val main = tab.requireActivity()
        val dispute = disputeDialog(tab)
        // Row 1 of the reasons list is the reason the row later shows as 维权原因：质量问题.
        dispute.findViewById<RecyclerView>(R.id.recyclerView).scrolledRow(1).performClick()
        dispute.tap(R.id.img_upload)
        dialog().tap(R.id.icon_image)
        // The picker was started from the main activity, which hosts the tab, so its result is
        // handed there.
        pick(main, tempFile(".png"))
        // The dialog keeps the uploaded address in mUploadImgUrl, which fills only once the upload
        // has answered.
        Backend.until { dispute.mUploadImgUrl.isNotEmpty() }
        dispute.tap(R.id.video_upload)
        dialog().tap(R.id.camera_text)
        pick(main, tempFile(".mp4"))
        Backend.until { dispute.mUploadVideoUrl.isNotEmpty() }
        dispute.findViewById<android.widget.EditText>(R.id.edit_content).setText("墙面开裂")
        dispute.tap(R.id.text_confirm)
        // After submitting, the row reloads and shows the chosen reason in place of the deadline.
        Backend.until { tab.row(103).text(R.id.text_offer_end) == "维权原因：质量问题" }
        // Status 7 marks the order as in dispute. The record keeps the typed text and both
        // uploaded paths.
        assertEquals(7, Store.i(store.order(103), "status"))
        val sent = store.disputes[0]
        assertEquals("墙面开裂", Store.s(sent, "content"))
        assertTrue(Store.list(sent, "img")[0].asString.contains("/uploads/"))
        assertTrue(Store.s(sent, "video").contains("/uploads/"))
    }

    @Test
    fun aDisputeNeedsAReasonAPhotoAndAVideo() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val tab = ordersTab()
        val dispute = disputeDialog(tab)
        // The dialog checks the reason first, then the photo, then the video, each with its own
        // toast.
        dispute.tap(R.id.text_confirm)
        assertEquals("请选择维权理由", ShadowToast.getTextOfLatestToast())
        dispute.findViewById<RecyclerView>(R.id.recyclerView).scrolledRow(0).performClick()
        dispute.tap(R.id.text_confirm)
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast())
        dispute.tap(R.id.img_upload)
        dialog().tap(R.id.icon_image)
        // A file that does not exist makes the upload fail with 请重新上传. The second pick, with a
        // real file, then succeeds.
        pick(tab.requireActivity(), File("/nonexistent/shot.png"))
        Backend.until { ShadowToast.showedToast("请重新上传") }
        dispute.tap(R.id.img_upload)
        dialog().tap(R.id.icon_image)
        pick(tab.requireActivity(), tempFile(".png"))
        Backend.until { dispute.mUploadImgUrl.isNotEmpty() }
        dispute.tap(R.id.text_confirm)
        assertEquals("请上传视频", ShadowToast.getTextOfLatestToast())
        // Validation stopped at the video check, so no dispute reached the store.
        assertTrue(store.disputes.isEmpty())
    }

    @Test
    fun workerCardOfAWorkerWithoutTags() {
        // A null tips field must still open the card, with no tag chips.
        store.user(2).getAsJsonObject("worker").add("tips", JsonNull.INSTANCE)
        ordersTab().tapRow(103, R.id.offer_layout)
        assertEquals(0, dialog().findViewById<ViewGroup>(R.id.flexbox_tag).childCount)
    }

    @Test
    fun workerCardCallsTheWorker() {
        val tab = ordersTab()
        tab.tapRow(103, R.id.offer_layout)
        val card = dialog()
        assertEquals("张师傅", card.text(R.id.text_name))
        assertEquals("￥300.00", card.text(R.id.text_price))
        assertEquals(2, card.findViewById<ViewGroup>(R.id.flexbox_tag).childCount)
        // CALL_PHONE is granted just before the tap so that the card starts an ACTION_CALL intent.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        card.tap(R.id.call_layout)
        val call = next(tab.requireActivity())
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:13900000002", call.dataString)
    }

    @Test
    fun rowButtonsOpenTheirScreensOrChangeTheOrder() {
        // Statuses are set so that each row shows the button under test. Order 101 gets 去评价, and
        // 102 gets 重新发布 and delete. Order 104 is put in dispute with prior status 4, so it gets
        // revoke.
        store.order(101).addProperty("status", 5)
        store.order(102).addProperty("status", 6)
        store.order(104).addProperty("status", 7)
        store.order(104).addProperty("prev_status", 4)
        val tab = ordersTab()
        tab.row(102).tap(R.id.btn_release_again)
        // These two buttons only show a toast with a number; they start no screen.
        assertEquals("重新发布：2", ShadowToast.getTextOfLatestToast())
        tab.row(101).tap(R.id.btn_comment)
        assertEquals("去评价：3", ShadowToast.getTextOfLatestToast())
        val fees = tab.tapRow(103, R.id.btn_cost)!!
        assertEquals(OrderAddFeesAct::class.java.name, fees.component!!.className)
        // The fee screen receives the order's offer type and the worker's info, including the
        // agreed money of 300.
        assertEquals(3, fees.getIntExtra("offerType", 0))
        assertEquals("300", (fees.getSerializableExtra("workerInfo") as OrderWorkerInfo).money)
        val disputes = tab.tapRow(104, R.id.btn_query_activist)!!
        assertEquals(OrderActivistListAct::class.java.name, disputes.component!!.className)
        // The dispute records screen receives order 104's worker id.
        assertEquals(3, disputes.getIntExtra("workerId", 0))
        tab.row(104).tap(R.id.btn_cancel_activist)
        assertEquals("请您确认撤销订单维权", dialog().text(R.id.tv_tips))
        dialog().tap(R.id.tv_confirm)
        // Revoking restores prev_status 4, which the row shows as 待确认.
        Backend.until { tab.row(104).text(R.id.text_order_status) == "待确认" }
        tab.row(102).tap(R.id.btn_delete)
        dialog().tap(R.id.tv_confirm)
        // Deleting 102 drops the list from 4 rows to 3, while the store keeps the order with
        // status -1.
        Backend.until { tab.list().count == 3 }
        assertEquals(-1, Store.i(store.order(102), "status"))
    }
}
