package com.valtavia.wxl.guanggaoguo.ui.main.publish

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.flexbox.FlexboxLayout
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.valtavia.wxl.guanggaoguo.Backend
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.SignedInTest
import com.valtavia.wxl.guanggaoguo.app
import com.valtavia.wxl.guanggaoguo.next
import com.valtavia.wxl.guanggaoguo.pickOnMap
import com.valtavia.wxl.guanggaoguo.shown
import com.valtavia.wxl.guanggaoguo.tap
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddReleaseActivity
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.ContactFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.VoiceFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.ZengFragment
import com.valtavia.wxl.guanggaoguo.weight.AudioRecorderButton
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URL
import java.time.Duration

/** The publishing tests: a signed-in user who granted what the form asks for. */
abstract class PublishingTest : SignedInTest() {
    @Before
    fun grantWhatTheFormAsksFor() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
}

/** The publishing form for [category] as ReleaseTypeActivity opens it, once its pieces are built. */
internal fun form(category: Int, title: String): AddReleaseActivity = formControl(category, title).get()

internal fun formControl(category: Int, title: String): ActivityController<AddReleaseActivity> {
    val control = Robolectric.buildActivity(AddReleaseActivity::class.java,
        Intent(app, AddReleaseActivity::class.java).putExtra("category_id", category).putExtra("title", title)).setup()
    Backend.until { control.get().supportFragmentManager.fragments.any { it is ZengFragment && it.view != null } }
    return control
}

/** The view of the form's first piece of type [F] that it shows (after a turn, the rebuilt one, not the restored one it replaced). */
internal inline fun <reified F : Fragment> AddReleaseActivity.part(): View =
    supportFragmentManager.fragments.first { it is F && it.view?.parent != null }.requireView()

/** Taps chip [i] of a row of chips. */
internal fun View.chip(flex: Int, i: Int) =
    findViewById<FlexboxLayout>(flex).getChildAt(i).findViewById<View>(R.id.text_class_name).performClick()

internal fun dialogText(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()
internal fun dialogTap(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

/** Hands [screen] the picture selector's answer for the picked [files], as the device's picker gives it. */
internal fun pick(screen: Activity, vararg files: File) {
    val media = files.map { f -> LocalMedia().apply { path = f.path; compressPath = f.path; androidQToPath = f.path } }
    shadowOf(screen).receiveResult(next(screen), Activity.RESULT_OK, PictureSelector.putIntentResult(ArrayList(media)))
}

/** Picks a place on the map screen that the contact piece opens. */
internal fun pickPlace(screen: AddReleaseActivity) {
    screen.part<ContactFragment>().tap(R.id.linear_dingwei)
    pickOnMap(screen)
}

/** Holds the voice piece's record button for 3 s while the microphone writes [bytes]; returns the recording. */
internal fun record(screen: AddReleaseActivity, bytes: ByteArray = byteArrayOf(82, 73, 70, 70)): File {
    val voice = screen.part<VoiceFragment>()
    voice.tap(R.id.image_add_lu)
    val button = voice.findViewById<AudioRecorderButton>(R.id.btnAudio)
    button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
    val file = File(AudioRecorderButton::class.java.getDeclaredField("path").apply { isAccessible = true }.get(button) as String)
    file.writeBytes(bytes)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    button.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 0f, 0f, 0))
    Backend.until { voice.shown(R.id.chat_item_layout_content) }
    return file
}

/** The bytes the server keeps under an uploaded file's [url]. */
internal fun served(url: String): ByteArray = URL(url).readBytes()
