/*
 * Covers the dispute records list and the evidence upload screen. Before each test, openADispute
 * puts order 103 into dispute (status 7, prior status 3) and seeds one dispute record of type 1,
 * so the list starts with one row. Photos go in through the upload screen's add tile and the
 * shared pick helper, which hands the activity a picker result for a temp file. Uploads and
 * submits are asynchronous, so every check waits with Backend.until.
 */
package com.valtavia.wxl.guanggaoguo.ui.order

import android.Manifest
import android.content.Intent
import android.view.ViewGroup
import backend.Store
import com.google.gson.JsonParser
import com.valtavia.wxl.guanggaoguo.Backend
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.SignedInTest
import com.valtavia.wxl.guanggaoguo.app
import com.valtavia.wxl.guanggaoguo.count
import com.valtavia.wxl.guanggaoguo.dialog
import com.valtavia.wxl.guanggaoguo.open
import com.valtavia.wxl.guanggaoguo.shown
import com.valtavia.wxl.guanggaoguo.tap
import com.valtavia.wxl.guanggaoguo.tapRight
import com.valtavia.wxl.guanggaoguo.tempFile
import com.valtavia.wxl.guanggaoguo.text
import com.valtavia.wxl.guanggaoguo.type
import com.valtavia.wxl.guanggaoguo.ui.order.act.OrderActivistListAct
import com.valtavia.wxl.guanggaoguo.ui.order.act.OrderUploadFileAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.salient.artplayer.MediaPlayerManager
import org.salient.artplayer.VideoView
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** G14 dispute records, G15 upload dispute evidence. */
@RunWith(RobolectricTestRunner::class)
class OrderDisputeTest : SignedInTest() {
    @Before
    fun openADispute() {
        store.order(103).apply { addProperty("status", 7); addProperty("prev_status", 3); addProperty("cause", "质量问题") }
        store.disputes.add(JsonParser.parseString("""{"info_id":103,"uid":1,"type":1,"title":"维权原因：质量问题",
            "content":"墙面开裂","img":[],"video":"http://x/v.mp4","create_time":"2024-05-12 10:00:00"}""").asJsonObject)
    }

    private fun records(): OrderActivistListAct {
        val screen = open<OrderActivistListAct>(ordersTab().tapRow(103, R.id.btn_query_activist)!!)
        // The wait compares against the store's size, so it holds however many records a test has
        // seeded.
        Backend.until { screen.list().count == store.disputes.size }
        return screen
    }

    private fun OrderUploadFileAct.addPhoto(file: java.io.File) {
        val photos = findViewById<ViewGroup>(R.id.flex_photo)
        // The add tile is the last child of the photo flex box; any photos already added come
        // before it.
        photos.getChildAt(photos.childCount - 1).tap(R.id.image_add)
        // camera_text opens the picker, and pick then supplies the picker's result. Each test
        // grants CAMERA beforehand.
        dialog().tap(R.id.camera_text)
        pick(this, file)
    }

    @Test
    fun disputeRecordsAndUploadingEvidence() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val list = records()
        val row = list.list().scrolledRow(0)
        assertEquals("演示用户", row.text(R.id.text_username))
        assertEquals("维权原因：质量问题", row.text(R.id.text_status_msg))
        assertEquals("墙面开裂", row.text(R.id.text_result_msg))
        // Starting this row's video lets the end of the test check that reloading the list does
        // not stop it.
        row.findViewById<VideoView>(R.id.videoView).start()
        list.tapRight()
        // The title bar's right button starts the upload screen. follow opens that screen from the
        // list's next started intent.
        val upload = follow<OrderUploadFileAct>(list)
        upload.addPhoto(tempFile(".png"))
        // The counter reads 1 of at most 5 once the upload has answered.
        Backend.until { upload.text(R.id.text_photo_num) == "照片上传(1/5)" }
        upload.type(R.id.edit_content, "补充现场照片")
        // Six characters have been typed, counted against a limit of 100.
        assertEquals("凭证说明 (6/100)", upload.text(R.id.text_content_num))
        upload.tapRight()
        Backend.until { upload.isFinishing }
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        // Index 1 is the new record, after the one seeded in openADispute. Evidence is stored as
        // type 2.
        val sent = store.disputes[1]
        assertEquals(2, Store.i(sent, "type"))
        assertTrue(Store.list(sent, "img")[0].asString.contains("/uploads/"))
        // Passing the upload screen's result back to the list makes the list reload, giving two
        // rows.
        shadowOf(list).receiveResult(upload.intent, shadowOf(upload).resultCode, null)
        Backend.until { list.list().count == 2 }
        // The new record has no video, so its row hides the video area.
        assertFalse(list.list().scrolledRow(1).shown(R.id.video_layout))
        // the reloaded list kept the player of the video playing
        assertTrue(MediaPlayerManager.instance().mediaPlayer.isPlaying)
    }

    @Test
    fun evidenceNeedsAPhotoAndTextAndAnOpenDispute() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Opens the upload screen directly with the order id and worker id as extras, bypassing
        // the list.
        val upload = open<OrderUploadFileAct>(Intent(app, OrderUploadFileAct::class.java)
            .putExtra("orderId", 103).putExtra("workerId", 2))
        // The screen checks for a photo first, then the text, and only then does the server check
        // the order's status.
        upload.tapRight()
        assertEquals("请上传照片", ShadowToast.getTextOfLatestToast())
        upload.addPhoto(tempFile(".png"))
        Backend.until { upload.text(R.id.text_photo_num) == "照片上传(1/5)" }
        upload.tapRight()
        assertEquals("请输入凭证说明", ShadowToast.getTextOfLatestToast())
        // Status 3 takes the order out of dispute, so the server refuses the submission.
        store.order(103).addProperty("status", 3)
        upload.type(R.id.edit_content, "补充")
        upload.tapRight()
        Backend.until { ShadowToast.showedToast("订单不在维权中") }
        assertFalse(upload.isFinishing)
        // Only the seeded record remains: the refused submit stored nothing and left the screen
        // open.
        assertEquals(1, store.disputes.size)
    }
}
