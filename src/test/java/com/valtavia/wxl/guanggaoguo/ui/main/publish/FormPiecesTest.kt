/*
 * Drives the pieces that publishing forms share under Robolectric: photos, video, voice and the
 * contact piece's place. Most tests open the form for category 3 through the helpers of
 * PublishingTest, tap views, and answer the picker, permission and map screens themselves. They
 * wait on Backend.until whenever a server reply has to land. Uploads are checked by reading the
 * stored bytes back through served. Two tests drive the activity lifecycle by hand to see location
 * requests end when a screen goes away.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.publish

import android.Manifest
import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import com.hjq.bar.TitleBar
import com.valtavia.wxl.guanggaoguo.Backend
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.answer
import com.valtavia.wxl.guanggaoguo.app
import com.valtavia.wxl.guanggaoguo.count
import com.valtavia.wxl.guanggaoguo.next
import com.valtavia.wxl.guanggaoguo.open
import com.valtavia.wxl.guanggaoguo.row
import com.valtavia.wxl.guanggaoguo.shown
import com.valtavia.wxl.guanggaoguo.tap
import com.valtavia.wxl.guanggaoguo.tempFile
import com.valtavia.wxl.guanggaoguo.text
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddReleaseActivity
import com.valtavia.wxl.guanggaoguo.ui.main.activity.MainMapActivity
import com.valtavia.wxl.guanggaoguo.ui.main.activity.VideoActivity
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.ContactFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.PhotoFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.VideoFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.VoiceFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.ZengFragment
import com.valtavia.wxl.guanggaoguo.weight.MediaManager
import com.wt.weiutils.image.ImagePagerActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.salient.artplayer.VideoView

/** F4–F7: the pieces every publishing form shares: photos, a video, a voice message, a place on the map. */
@RunWith(RobolectricTestRunner::class)
class FormPiecesTest : PublishingTest() {
    @Test
    fun attachPhotos() {
        val screen = form(3, "广告制作")
        val photos = screen.part<PhotoFragment>()
        // Adding opens a dialog whose gallery entry starts the picker that pick answers; each file
        // holds one distinct byte, so each upload can be told apart by its content.
        photos.tap(R.id.image_add)
        dialogTap(R.id.text_dialog_img)
        pick(screen, tempFile(".png", byteArrayOf(1)), tempFile(".png", byteArrayOf(2)))
        // Uploads finish asynchronously, so the test waits until img holds two comma-separated
        // URLs before reading them.
        Backend.until { screen.img.split(",").size == 2 }
        // Compared as sets, so the order in which the two URLs appear in img is not checked.
        assertEquals(setOf(listOf<Byte>(1), listOf<Byte>(2)), screen.img.split(",").map { served(it).toList() }.toSet())
        assertEquals("现场图片(选填) (2/5)", photos.text(R.id.text_photo_num))
        val tiles = photos.findViewById<FlexboxLayout>(R.id.flex_photo)
        // Two photos give three children; index 0 is the first photo, the only one with text_feng
        // shown.
        assertEquals(3, tiles.childCount)
        assertTrue(tiles.getChildAt(0).shown(R.id.text_feng))
        assertFalse(tiles.getChildAt(1).shown(R.id.text_feng))
        // Tapping a photo's image opens the viewer at that photo's position, here 1.
        tiles.getChildAt(1).tap(R.id.image_add)
        val viewer = next(screen)
        assertEquals(ImagePagerActivity::class.java.name, viewer.component!!.className)
        assertEquals(1, viewer.getIntExtra("image_index", 0))
        val second = screen.img.split(",")[1]
        // Deleting the first tile leaves only the second URL in img, with no comma, and the
        // counter drops to 1/5.
        tiles.getChildAt(0).tap(R.id.image_photo_delete)
        assertEquals(second, screen.img)
        assertEquals("现场图片(选填) (1/5)", photos.text(R.id.text_photo_num))
    }

    @Test
    fun cameraOpensOnceItIsGranted() {
        // This overrides the camera grant from the @Before, so the camera entry has to ask before
        // the picker can open.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        val screen = form(3, "广告制作")
        screen.part<PhotoFragment>().tap(R.id.image_add)
        dialogTap(R.id.text_dialog_photo)
        // The permission request shows up as a started intent whose action ends with
        // REQUEST_PERMISSIONS.
        assertTrue(next(screen).action!!.endsWith("REQUEST_PERMISSIONS"))
        val asked = shadowOf(screen).lastRequestedPermission
        // Only after a grant does the form go on to the picture selector's own activity.
        screen.answer(asked, granted = true)
        assertTrue(next(screen).component!!.className.startsWith("com.luck.picture.lib"))
    }

    @Test
    fun leavingTheFormStopsLocatingAndDropsALateUpload() {
        // Built by hand rather than through form, so the controller stays at hand for pause, stop
        // and destroy.
        val form = Robolectric.buildActivity(AddReleaseActivity::class.java,
            Intent(app, AddReleaseActivity::class.java).putExtra("category_id", 3).putExtra("title", "广告制作")).setup()
        val screen = form.get()
        Backend.until { screen.supportFragmentManager.fragments.any { it is ZengFragment && it.view != null } }
        val contact = screen.supportFragmentManager.fragments.first { it is ContactFragment } as ContactFragment
        // The contact piece is already locating once the form is set up.
        assertTrue(contact.mLocationClient!!.isStarted)
        screen.part<PhotoFragment>().tap(R.id.image_add)
        dialogTap(R.id.text_dialog_img)
        pick(screen, tempFile(".png"))
        // The form is torn down while the picked photo's upload is still in flight.
        form.pause().stop().destroy()
        Thread.sleep(1000) // the upload's reply comes after the screen has gone
        // Idling delivers the late reply; the test fails if handling it throws against the
        // destroyed screen, or if the location client is still started.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(contact.mLocationClient!!.isStarted)
    }

    @Test
    fun attachAVideoAndPreviewIt() {
        val screen = form(3, "广告制作")
        val video = screen.part<VideoFragment>()
        video.tap(R.id.image_add)
        // For the video piece, text_dialog_photo is the entry that leads to the picker.
        dialogTap(R.id.text_dialog_photo)
        pick(screen, tempFile(".mp4", byteArrayOf(5, 6)))
        Backend.until { video.shown(R.id.image_video) }
        // Once a video is attached, the add button opens the preview screen rather than the
        // dialog.
        video.tap(R.id.image_add)
        val toPreview = next(screen)
        val url = toPreview.getStringExtra("video_url")!!
        assertArrayEquals(byteArrayOf(5, 6), served(url))
        val preview = open(VideoActivity::class.java, toPreview)
        assertEquals("预览", preview.findViewById<TitleBar>(R.id.title_bar).title)
        assertEquals(url, preview.findViewById<VideoView>(R.id.Video_particulars_play).url)
        // After deleting, the thumbnail hides and image_add no longer starts any activity.
        video.tap(R.id.image_photo_delete)
        assertFalse(video.shown(R.id.image_video))
        video.tap(R.id.image_add)
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun recordAVoiceMessage() {
        val screen = form(3, "广告制作")
        // The 3 s hold gives the 3'' duration, and the uploaded file must match these bytes
        // exactly.
        val recording = record(screen, byteArrayOf(82, 73, 70, 70, 1))
        val voice = screen.supportFragmentManager.fragments.first { it is VoiceFragment } as VoiceFragment
        assertArrayEquals(byteArrayOf(82, 73, 70, 70, 1), served(voice.getVoice()))
        assertEquals("3''", voice.requireView().text(R.id.tvDuration))
        assertFalse(voice.requireView().shown(R.id.text_qing))
        // ShadowMediaPlayer needs media info registered for the recording's path, 3000 ms here,
        // before playback of it can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.path), ShadowMediaPlayer.MediaInfo(3000, 0))
        voice.requireView().tap(R.id.chat_item_layout_content)
        assertTrue(MediaManager.isStart())
        // Closing clears the voice URL to an empty string and hides the playback bubble.
        voice.requireView().tap(R.id.image_voice_close)
        assertEquals("", voice.getVoice())
        assertFalse(voice.requireView().shown(R.id.chat_item_layout_content))
    }

    @Test
    fun pickAPlaceOnTheMap() {
        val screen = form(3, "广告制作")
        val contact = screen.part<ContactFragment>()
        contact.tap(R.id.linear_dingwei)
        val toMap = next(screen)
        // The map screen is opened from the intent the locate row started.
        val map = open(MainMapActivity::class.java, toMap)
        val list = map.findViewById<RecyclerView>(R.id.recycler_address)
        // the map centres on the GPS fix and asks AMap (its stand-in) for the places within 1 km, nearest first
        Backend.gpsFix(39.9, 116.4) { list.count == 2 }
        assertEquals("万达广场", list.row(0).text(R.id.text_address))
        // Picking row 1 moves the tick off row 0, so exactly one place is ticked.
        list.row(1).performClick()
        assertEquals(listOf(false, true), (0..1).map { list.row(it).shown(R.id.image_gou) })
        map.tap(R.id.text_address_sure)
        // Confirming finishes the map with code 888 and the chosen place's name, coordinates and
        // city as string extras.
        assertEquals(888, shadowOf(map).resultCode)
        val back = shadowOf(map).resultIntent
        assertEquals(listOf("国贸大厦", "39.905", "116.41", "北京市"), listOf("all_address", "lat", "lon", "city").map { back.getStringExtra(it) })
        // Only after this result is handed back does the contact piece show the address.
        shadowOf(screen).receiveResult(toMap, 888, back)
        assertEquals("国贸大厦", contact.text(R.id.text_address))
        // leaving the map before a fix ends its location requests
        val early = Robolectric.buildActivity(MainMapActivity::class.java, toMap).setup()
        val client = early.get().mlocationClient
        Backend.until { client.isStarted }
        early.destroy()
        // Stopping is awaited, not checked at once, after destroy.
        Backend.until(5000) { !client.isStarted }
    }
}
