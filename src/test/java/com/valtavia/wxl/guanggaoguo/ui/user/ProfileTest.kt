/*
 * Robolectric tests for EditInfoActivity covering the nickname and the avatar. Each test starts
 * with `profile`, which opens the screen and waits until the stored nickname appears. The tests
 * then check the toast, the screen and `store.user(1)`. `saveNickname` types into the nickname
 * dialog and presses save after moving the clock forward. `pickAvatar` grants permissions, picks
 * the image option and hands back a PictureSelector result. A failing upload is produced by
 * passing a path that does not exist.
 */
package com.valtavia.wxl.guanggaoguo.ui.user

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.widget.EditText
import backend.Store
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.valtavia.wxl.guanggaoguo.Backend
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.SignedInTest
import com.valtavia.wxl.guanggaoguo.next
import com.valtavia.wxl.guanggaoguo.open
import com.valtavia.wxl.guanggaoguo.tap
import com.valtavia.wxl.guanggaoguo.text
import com.valtavia.wxl.guanggaoguo.ui.user.activity.EditInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import java.io.File
import java.time.Duration

/** H2 nickname, H3 avatar (EditInfoActivity). */
@RunWith(RobolectricTestRunner::class)
class ProfileTest : SignedInTest() {
    private fun profile(): EditInfoActivity {
        val screen = open(EditInfoActivity::class.java)
        // Waiting for the stored nickname shows the profile has loaded before any test acts on it.
        Backend.until { screen.text(R.id.edit_info_name) == "演示用户" }
        return screen
    }

    /** Opens the nickname dialog and saves [name] in it. */
    private fun saveNickname(screen: EditInfoActivity, name: String): Dialog {
        screen.tap(R.id.edit_info_name)
        val dialog = ShadowDialog.getLatestDialog()
        // The text is set straight on the dialog's EditText.
        dialog.findViewById<EditText>(R.id.edit_user_name).setText(name)
        // Save ignores taps within 500 ms of the last one; the debounce time outlives a test in the sandbox.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10))
        dialog.findViewById<android.view.View>(R.id.text_username_save).performClick()
        // The dialog is returned so a caller can check it stays open after a refusal.
        return dialog
    }

    /** Picks [file] as the new avatar from the gallery, as the picture selector hands it back. */
    private fun pickAvatar(screen: EditInfoActivity, file: File) {
        // Camera and storage permissions are granted before the tap; the flow below assumes they
        // are held.
        shadowOf(screen.application).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        screen.tap(R.id.relative_edit_head)
        // text_dialog_img is the option in the source dialog that leads to the picker, whose
        // intent next(screen) then reads.
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.text_dialog_img).performClick()
        val media = LocalMedia().apply { path = file.path; compressPath = file.path }
        shadowOf(screen).receiveResult(next(screen), Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
    }

    @Test
    fun changeTheNickname() {
        val screen = profile()
        // The mobile number is shown in full here, while the user centre shows it masked.
        assertEquals("13800000000", screen.text(R.id.text_info_mobile))
        saveNickname(screen, "新昵称")
        assertEquals("保存成功", Backend.toast())
        assertEquals("新昵称", screen.text(R.id.edit_info_name))
        // The new nickname must reach the store, not only the screen.
        assertEquals("新昵称", Store.s(store.user(1), "username"))
    }

    @Test
    fun anEmptyNicknameIsRefused() {
        val screen = profile()
        val dialog = saveNickname(screen, "")
        assertEquals("用户昵称不能为空", Backend.toast())
        // After a refusal the dialog stays open, so the user can correct the name.
        assertTrue(dialog.isShowing)
        assertEquals("演示用户", Store.s(store.user(1), "username"))
    }

    @Test
    fun changeTheAvatar() {
        val screen = profile()
        val file = File.createTempFile("avatar", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        pickAvatar(screen, file)
        assertEquals("保存成功", Backend.toast())
        // The avatar now points at an uploaded file under "/uploads/".
        assertTrue(Store.s(store.user(1), "head_icon").contains("/uploads/"))
        // Saving the avatar leaves the nickname untouched.
        assertEquals("演示用户", Store.s(store.user(1), "username"))
    }

    @Test
    fun aFailedUploadAsksToUploadAgain() {
        val screen = profile()
        // The old avatar value is kept so the test can show the failed upload changed nothing.
        val before = Store.s(store.user(1), "head_icon")
        pickAvatar(screen, File("/nonexistent/avatar.png"))
        assertEquals("请重新上传", Backend.toast())
        assertEquals(before, Store.s(store.user(1), "head_icon"))
    }
}
