/*
 * Robolectric tests for the help questions list, the feedback form and the user's feedback list.
 * Each test opens the screen, acts through the helpers and checks toasts, view state and
 * `store.feedback`. `addPhoto` grants storage permissions, taps the add tile, picks the gallery
 * option in the dialog, and then hands the screen a PictureSelector result as if the picker had
 * returned. `chooseType` opens the type dialog and clicks one of its rows. Giving a path that does
 * not exist makes the upload fail, which the validation test relies on.
 */
package com.valtavia.wxl.guanggaoguo.ui.user

import android.Manifest
import android.app.Activity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valtavia.wxl.guanggaoguo.drag
import com.valtavia.wxl.guanggaoguo.layOut
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import backend.Store
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.valtavia.wxl.guanggaoguo.Backend
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.SignedInTest
import com.valtavia.wxl.guanggaoguo.app
import com.valtavia.wxl.guanggaoguo.count
import com.valtavia.wxl.guanggaoguo.next
import com.valtavia.wxl.guanggaoguo.open
import com.valtavia.wxl.guanggaoguo.row
import com.valtavia.wxl.guanggaoguo.shown
import com.valtavia.wxl.guanggaoguo.tap
import com.valtavia.wxl.guanggaoguo.tapRight
import com.valtavia.wxl.guanggaoguo.text
import com.valtavia.wxl.guanggaoguo.type
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.ui.user.activity.AddFeedbackActivity
import com.valtavia.wxl.guanggaoguo.ui.user.activity.FeedbackActivity
import com.valtavia.wxl.guanggaoguo.ui.user.activity.HelpActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** H19 help and FAQ, H20 submit feedback, H21 my feedback and its replies. */
@RunWith(RobolectricTestRunner::class)
class HelpFeedbackTest : SignedInTest() {
    /**
     * Defaults to recycler_list; the feedback list screen passes recycler_feedback instead.
     */
    private fun Activity.list(id: Int = R.id.recycler_list) = findViewById<RecyclerView>(id)

    /** Adds [file] through the photo tile: gallery, then the picture selector's result. */
    private fun addPhoto(screen: AddFeedbackActivity, file: File) {
        // Storage permissions are granted first; the flow below assumes they are held.
        shadowOf(screen.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val photos = screen.findViewById<ViewGroup>(R.id.flex_photo)
        // The add button is looked for in the last child of the photo layout, where the add tile
        // is expected to sit after any photos.
        photos.getChildAt(photos.childCount - 1).tap(R.id.image_add)
        // getLatestDialog returns the most recently shown dialog, which here is the source choice
        // opened by the tap above.
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.icon_image).performClick()
        // path and compressPath both point at [file], so either one the screen reads finds the
        // same file.
        val media = LocalMedia().apply { path = file.path; compressPath = file.path }
        // The result is delivered for the exact intent the screen started, and putIntentResult
        // packs the media list the way the picker would.
        shadowOf(screen).receiveResult(next(screen), Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
    }

    private fun chooseType(screen: AddFeedbackActivity, row: Int) {
        screen.tap(R.id.relative_feedback_type)
        // The row index selects the type. Row 1 shows "使用问题" in submitFeedbackWithAPhoto.
        ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler_type).row(row).performClick()
    }

    @Test
    fun helpQuestionsExpandToTheirAnswers() {
        val help = open(HelpActivity::class.java)
        // Two seeded questions are expected.
        Backend.until { help.list().count == 2 }
        val row = help.list().row(0)
        assertEquals("如何发布需求？", row.text(R.id.text_question))
        assertFalse(row.findViewById<android.view.View>(R.id.linear_answer).isShown)
        row.tap(R.id.relative_top)
        // Row 0 is fetched again after the tap, in case the list rebuilt its views when the answer
        // opened.
        val opened = help.list().row(0)
        assertTrue(opened.findViewById<android.view.View>(R.id.linear_answer).isShown)
        assertTrue(opened.text(R.id.text_answer).contains("发布需求"))
        // a pull down reloads the list and the spinner stops with the reply
        val spinner = help.findViewById<ViewGroup>(R.id.refreshLayout).getChildAt(0) as SwipeRefreshLayout
        // The screen is laid out before the drag, so the drag from y 300 to y 1500 lands on views
        // that have real sizes.
        help.layOut()
        drag(help.findViewById(R.id.refreshLayout), 300f, 1500f)
        // isRefreshing right after the drag shows the pull was taken as a refresh. The next wait
        // shows the reply turns it off.
        assertTrue(spinner.isRefreshing)
        Backend.until { !spinner.isRefreshing }
    }

    @Test
    fun submitFeedbackWithAPhoto() {
        val screen = open(AddFeedbackActivity::class.java)
        chooseType(screen, 1)
        assertEquals("使用问题", screen.text(R.id.text_feedback_type))
        screen.type(R.id.edit_content, "发布页面打不开")
        // A three-byte temp file is enough, since only the upload itself is checked, not the image
        // contents.
        val file = File.createTempFile("shot", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        addPhoto(screen, file)
        // The counter reaching "(1/3)" shows the upload finished and the photo was added.
        Backend.until { screen.text(R.id.text_photo_num) == "照片上传(1/3)" }
        screen.tap(R.id.text_submit)
        // The screen finishing is the sign that the submission succeeded.
        Backend.until { screen.isFinishing }
        assertEquals("提交成功", Backend.toast())
        // Index 0 is expected to hold the new entry, ahead of the one seeded entry that
        // feedbackNeedsATypeAndText counts.
        val sent = store.feedback[0]
        assertEquals("使用问题", Store.s(sent, "type"))
        assertEquals("发布页面打不开", Store.s(sent, "content"))
        assertEquals(1, Store.list(sent, "img").size())
        // The stored image is the uploaded address under "/uploads/", not the local temp path.
        assertTrue(Store.list(sent, "img")[0].asString.contains("/uploads/"))
    }

    @Test
    fun feedbackNeedsATypeAndText() {
        val screen = open(AddFeedbackActivity::class.java)
        // Validation checks the type first, then the content.
        screen.tap(R.id.text_submit)
        assertEquals("请选择反馈类型", Backend.toast())
        chooseType(screen, 0)
        screen.tap(R.id.text_submit)
        assertEquals("请输入反馈内容", Backend.toast())
        // A path that does not exist makes the photo upload fail.
        addPhoto(screen, File("/nonexistent/shot.png"))
        Backend.until { !screen.getLoadingDialog().isShowing }
        assertEquals("请重新上传", Backend.toast())
        // The photo counter stays at zero after the failed upload.
        assertEquals("照片上传(0/3)", screen.text(R.id.text_photo_num))
        // Only the seeded entry remains, so nothing was submitted.
        assertEquals(1, store.feedback.size)
    }

    @Test
    fun myFeedbackListsRepliesAndIsReachedFromTheForm() {
        val form = open(AddFeedbackActivity::class.java)
        // The form's right title button leads to the user's feedback list, opened here from that
        // same intent.
        form.tapRight()
        val mine = open(FeedbackActivity::class.java, next(form))
        val list = mine.list(R.id.recycler_feedback)
        Backend.until { list.count == 1 }
        val row = list.row(0)
        // The type is shown wrapped in 【】 brackets.
        assertEquals("【功能建议】", row.text(R.id.text_feedback_type))
        assertEquals("已处理", row.text(R.id.text_feedback_status))
        assertEquals("感谢建议，我们会考虑。", row.text(R.id.text_feedback_return))
    }

    @Test
    fun aRefusedFeedbackListShowsTheEmptyView() {
        // Saves a token the backend refuses, so the list request fails.
        Share.saveToken(app, "expired")
        val mine = open(FeedbackActivity::class.java)
        Backend.until { !mine.getLoadingDialog().isShowing }
        // After the failure, the empty view is shown in place of the list.
        assertTrue(mine.shown(R.id.linear_no_data))
        assertFalse(mine.shown(R.id.recycler_feedback))
    }
}
