/*
 * Robolectric tests of the publish forms for a second-hand item and a leasing item. Each form is
 * split into fragments (title, specs, stock, trade type, contact, media, voice, text, top
 * placement). formControl opens a form with a category_id and waits until ZengFragment has a view,
 * and part<F>() returns the attached view of a fragment type so typing reaches the live piece.
 * Helpers stand in for the map, the gallery picker and the voice recorder. Validation tests tap
 * submit after each field, read the newest toast and end with four posts in the store. Publish
 * tests read the newest post and user 1's balance.
 */
package com.valtavia.wxl.guanggaoguo.ui.main

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.media.MediaRecorder
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.JsonParser
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.valtavia.wxl.guanggaoguo.Backend
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.pickOnMap
import com.valtavia.wxl.guanggaoguo.SignedInTest
import com.valtavia.wxl.guanggaoguo.app
import com.valtavia.wxl.guanggaoguo.dialog
import com.valtavia.wxl.guanggaoguo.next
import com.valtavia.wxl.guanggaoguo.row
import com.valtavia.wxl.guanggaoguo.shown
import com.valtavia.wxl.guanggaoguo.tap
import com.valtavia.wxl.guanggaoguo.text
import com.valtavia.wxl.guanggaoguo.turnKeepsEachPiece
import com.valtavia.wxl.guanggaoguo.type
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddLeasedActivity
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddSecondActivity
import com.valtavia.wxl.guanggaoguo.ui.main.activity.PayActivity
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.ContactFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.JiaoyiFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.MultilineFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.PhotoFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.SpecsFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.StockFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.TitleFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.VideoFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.VoiceFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.ZengFragment
import com.valtavia.wxl.guanggaoguo.weight.AudioRecorderButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.File

/** C6 and D6: publishing a second-hand item and a leasing item through their form fragments, with top placement. */
@RunWith(RobolectricTestRunner::class)
class PublishTest : SignedInTest() {
    @Before
    fun grantStorageAndMicrophone() {
        // Granted before each test so the gallery pick and the voice recording run without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO)
    }

    /** The publish form of [cls], once its sub-forms are in place. */
    private fun <T : ProActivity> form(cls: Class<T>, category: Int): T = formControl(cls, category).get()

    /**
     * Returns the controller rather than the activity so the turn test can recreate the form.
     */
    private fun <T : ProActivity> formControl(cls: Class<T>, category: Int): ActivityController<T> {
        val control = Robolectric.buildActivity(cls, Intent(app, cls).putExtra("category_id", category)).setup()
        // A ZengFragment with a view is the signal the form's fragments are in place; part() would
        // fail before that.
        Backend.until { control.get().supportFragmentManager.fragments.any { it is ZengFragment && it.view != null } }
        return control
    }

    /** The view of the form's piece of type [F] that it shows (after a turn, the rebuilt one, not the restored one it replaced). */
    private inline fun <reified F : Fragment> ProActivity.part(): View =
        supportFragmentManager.fragments.filterIsInstance<F>().first { it.view?.parent != null }.requireView()

    /**
     * Returns the latest toast from the whole test, so each call relies on the submit tap showing
     * a new one.
     */
    private fun ProActivity.submitSays(): String {
        tap(R.id.text_push_submit)
        return ShadowToast.getTextOfLatestToast()
    }

    /**
     * Clicks the name label of child [i] in the flexbox row [row]; the index counts from 0 in the
     * row's child order.
     */
    private fun ProActivity.chip(row: Int, i: Int) =
        findViewById<FlexboxLayout>(row).getChildAt(i).findViewById<TextView>(R.id.text_class_name).performClick()

    /** Picks a place on the map screen that the contact form opens. */
    private fun ProActivity.pickPlace() {
        // The location row opens the map screen, and pickOnMap answers it on behalf of this form.
        part<ContactFragment>().findViewById<View>(R.id.linear_dingwei).performClick()
        pickOnMap(this)
    }

    /** Picks [file] in the gallery that the photo or video form opens, and waits for its upload. */
    private fun ProActivity.pickFile(part: View, file: File, uploaded: () -> Boolean) {
        // Gives the file 512 bytes so the upload has content.
        file.writeBytes(ByteArray(512) { it.toByte() })
        part.findViewById<View>(R.id.image_add).performClick()
        // Picks the gallery option in the source dialog that image_add opens.
        dialog().findViewById<View>(R.id.text_dialog_img).performClick()
        // The picker was started for a result; its intent is needed to send the answer back to
        // this activity.
        val picker = shadowOf(this).nextStartedActivityForResult.intent
        // Every path the form might read points at the same file, and it is marked as already
        // compressed.
        val media = LocalMedia().apply { path = file.path; androidQToPath = file.path; compressPath = file.path; isCompressed = true }
        // The picked media is packed the way PictureSelector returns it, as if the user had picked
        // in the gallery.
        shadowOf(this).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
        Backend.until(done = uploaded)
    }

    /** Holds the record button while the microphone fills the recorder's file, then lets go. */
    private fun ProActivity.recordVoice() {
        val voice = part<VoiceFragment>()
        // The add-voice image brings up the recorder button that the touch events below press.
        voice.findViewById<View>(R.id.image_add_lu).performClick()
        val button = voice.findViewById<AudioRecorderButton>(R.id.btnAudio)
        val t = SystemClock.uptimeMillis()
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        // The recorder is held in a private field, so reflection is the only way to reach its
        // shadow and output path.
        val recorder = AudioRecorderButton::class.java.getDeclaredField("recorder").apply { isAccessible = true }.get(button)
        // Writes 1024 bytes to the recorder's output file so the recording is not empty when the
        // button is released.
        File(shadowOf(recorder as MediaRecorder).outputPath).writeBytes(ByteArray(1024))
        // The up event is stamped 3000 after the down, so the press lasts three seconds by event
        // time.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 10f, 10f, 0))
        // Only AddSecondActivity keeps a voice value; for any other host the wait ends at once.
        Backend.until { (this as? AddSecondActivity)?.voice?.isNotEmpty() ?: true }
    }

    /**
     * Assumes a successful publish appends its post at the end of the store's list.
     */
    private fun newest() = store.posts.last()

    @Test
    fun publishSecondHandItemWithPaidTopPlacement() {
        val screen = form(AddSecondActivity::class.java, 1)
        assertEquals("二手回收", screen.titleBar!!.title.toString())
        assertEquals("请如实填写设备信息", screen.text(R.id.text_tips))
        // The second chip of the second-level row gives cate_2 1012 in the sent post.
        screen.chip(R.id.flex_second, 1)
        screen.type(R.id.edit_other_type, "大幅面")
        screen.part<TitleFragment>().type(R.id.edit_title, "二手写真机")
        screen.part<SpecsFragment>().apply {
            type(R.id.edit_brand, "彩神"); type(R.id.edit_num, "1"); type(R.id.edit_user_time, "2年"); type(R.id.edit_colour, "八成新")
        }
        val trades = screen.part<JiaoyiFragment>().findViewById<FlexboxLayout>(R.id.flex_photo)
        trades.getChildAt(0).findViewById<View>(R.id.linear_all).performClick()
        // Picks the first and third trade types as well, which are sent as give_type 1,3.
        screen.part<JiaoyiFragment>().findViewById<FlexboxLayout>(R.id.flex_photo).getChildAt(2).findViewById<View>(R.id.linear_all).performClick()
        screen.pickPlace()
        screen.part<ContactFragment>().apply { type(R.id.edit_user_name, "王先生"); type(R.id.edit_user_mobile, "13700000000") }
        screen.pickFile(screen.part<VideoFragment>(), File(app.cacheDir, "machine.mp4")) { screen.video.isNotEmpty() }
        screen.recordVoice()
        screen.part<MultilineFragment>().type(R.id.edit_content, "写真机，九成新")
        // text_jia adds top placement and image_guang chooses to pay for it in beans.
        screen.part<ZengFragment>().apply { findViewById<View>(R.id.text_jia).performClick(); findViewById<View>(R.id.image_guang).performClick() }
        // put off once, then submitted again: the typed kind goes once
        screen.tap(R.id.text_push_submit)
        // 再等等 closes the ask without paying and without sending the post.
        dialog().findViewById<View>(R.id.text_see_wait).performClick()
        screen.tap(R.id.text_push_submit)
        val ask = dialog()
        // The price asked is 2.0 beans, and the final balance of 998 is 1000 less those 2.
        assertEquals("发布信息需支付 2.0 国金豆，是否继续？", ask.findViewById<TextView>(R.id.text_see_content).text.toString())
        ask.findViewById<View>(R.id.text_see_pay).performClick()
        Backend.until { screen.isFinishing }
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast())
        val main = newest().getAsJsonObject("main")
        val child = newest().getAsJsonObject("child")
        assertEquals("二手写真机", main["title"].asString)
        assertEquals("1012", main["cate_2"].asString)
        assertEquals(1, main["other_type"].asJsonArray.size())
        assertEquals("万达广场", main["location"].asString)
        assertEquals("1,3", child["give_type"].asString)
        assertEquals("八成新", child["colour"].asString)
        assertTrue(child["video"].asString.endsWith(".mp4"))
        assertTrue(child["voice"].asString.endsWith(".wav"))
        // Top placement sets an end time later than now, counted in seconds.
        assertTrue(newest()["top_end_time"].asLong > System.currentTimeMillis() / 1000)
        assertEquals(998.0, store.user(1)["money"].asDouble, 0.0)
    }

    @Test
    fun turnedFormsShowEachPieceAsBeforeAndStillFillTheirHost() {
        val second = formControl(AddSecondActivity::class.java, 1)
        // Turns the second-hand form and checks each piece again; the rebuilt pieces must still
        // write into the new host.
        turnKeepsEachPiece(second)
        second.get().part<MultilineFragment>().type(R.id.edit_content, "九成新")
        // Typing into the rebuilt text piece reaches the host's content field.
        assertEquals("九成新", second.get().content)
        // The leasing form goes through the same turn.
        turnKeepsEachPiece(formControl(AddLeasedActivity::class.java, 2))
    }

    @Test
    fun secondHandFormNamesTheFirstMissingField() {
        val screen = form(AddSecondActivity::class.java, 1)
        // The messages come in a fixed order: each submit names only the first empty field, so
        // each step fills exactly that one.
        assertEquals("请选择二级分类", screen.submitSays())
        screen.chip(R.id.flex_second, 0)
        assertEquals("请输入标题", screen.submitSays())
        screen.part<TitleFragment>().type(R.id.edit_title, "喷绘机")
        assertEquals("请输入规格数量", screen.submitSays())
        val specs = screen.part<SpecsFragment>()
        specs.type(R.id.edit_num, "1")
        assertEquals("请输入使用时长", screen.submitSays())
        specs.type(R.id.edit_user_time, "1年")
        assertEquals("请输入物品成色", screen.submitSays())
        specs.type(R.id.edit_colour, "新")
        assertEquals("请选择位置", screen.submitSays())
        screen.pickPlace()
        assertEquals("请选择交易类型", screen.submitSays())
        screen.part<JiaoyiFragment>().findViewById<FlexboxLayout>(R.id.flex_photo).getChildAt(0).findViewById<View>(R.id.linear_all).performClick()
        assertEquals("请上传视频", screen.submitSays())
        screen.pickFile(screen.part<VideoFragment>(), File(app.cacheDir, "v.mp4")) { screen.video.isNotEmpty() }
        assertEquals("请上传语音留言", screen.submitSays())
        screen.recordVoice()
        // Once top placement is added, the form asks for a payment choice, which the publish tests
        // make with image_guang or image_rmb.
        screen.part<ZengFragment>().findViewById<View>(R.id.text_jia).performClick()
        assertEquals("请选择支付方式", screen.submitSays())
        // Four posts are still in the store, so no refused submit created one.
        assertEquals(4, store.posts.size)
    }

    @Test
    fun aThirdLevelPickGoesWithItsCategory() {
        val cates = store.ref.getAsJsonObject("cates").getAsJsonArray("1")
        // Gives the first second-level entry under the first first-level entry a third level, UV机
        // with id 10111.
        cates[0].asJsonObject.getAsJsonArray("cate_2")[0].asJsonObject.add("cate_3", JsonParser.parseString("[{\"id\": 10111, \"name\": \"UV机\"}]"))
        // Appends a first-level entry 其他 with no cate_2 list for the switch below.
        cates.add(JsonParser.parseString("{\"id\": 103, \"name\": \"其他\"}"))
        val screen = form(AddSecondActivity::class.java, 1)
        screen.chip(R.id.flex_second, 0)
        screen.chip(R.id.flex_third, 0)
        assertEquals("10111", screen.cate_3)
        // a first level without a second level: the old third-level pick is not sent with it
        screen.chip(R.id.flex_first, 2)
        // Switching the first level loads again, so the check waits for the loading dialog to
        // close.
        Backend.until { !screen.loadingDialog!!.isShowing }
        assertEquals("", screen.cate_3)
    }

    @Test
    fun publishLeasingItemWithPhotoServiceAndTopPlacement() {
        val screen = form(AddLeasedActivity::class.java, 2)
        assertEquals("设备出租", screen.titleBar!!.title.toString())
        // This form shows the agreement row and hides the phone row.
        assertTrue(screen.shown(R.id.linear_xieyi))
        assertFalse(screen.shown(R.id.linear_phone))
        screen.part<TitleFragment>().type(R.id.edit_title, "25米吊车出租")
        screen.part<StockFragment>().apply {
            type(R.id.edit_zu_price, "1200"); type(R.id.edit_price, "1500"); type(R.id.edit_stock, "2")
            findViewById<View>(R.id.text_peitao).performClick()
        }
        // The second service in the dialog is 操作员陪同, which is sent as matching 12.
        dialog().findViewById<RecyclerView>(R.id.recycler_type).row(1, 6000).performClick()
        assertEquals("操作员陪同", screen.part<StockFragment>().text(R.id.text_peitao))
        screen.pickPlace()
        screen.pickFile(screen.part<PhotoFragment>(), File(app.cacheDir, "crane.png")) { screen.img.isNotEmpty() }
        screen.part<MultilineFragment>().type(R.id.edit_content, "含操作员")
        // a day on top: the 国金豆 price is asked and put off, then the day is paid in RMB at the cashier
        screen.part<ZengFragment>().apply { findViewById<View>(R.id.text_jia).performClick(); findViewById<View>(R.id.image_guang).performClick() }
        screen.tap(R.id.text_push_submit)
        dialog().findViewById<View>(R.id.text_see_wait).performClick()
        // image_rmb switches the placement payment to RMB, so the next submit sends the post and
        // opens the cashier.
        screen.part<ZengFragment>().findViewById<View>(R.id.image_rmb).performClick()
        screen.tap(R.id.text_push_submit)
        Backend.until { screen.isFinishing }
        val cashier = next(screen)
        assertEquals(PayActivity::class.java.name, cashier.component!!.className)
        // One day on top is passed to the cashier as 1.0, and the bean balance stays at 1000.
        assertEquals("1.0", cashier.getStringExtra("money"))
        val main = newest().getAsJsonObject("main")
        val child = newest().getAsJsonObject("child")
        // The post's pid is the category_id the form was opened with.
        assertEquals(2, main["pid"].asInt)
        assertEquals("25米吊车出租", main["title"].asString)
        assertTrue(main["img"].asString.endsWith(".png"))
        assertEquals("1200", child["rent"].asString)
        assertEquals("12", child["matching"].asString)
        assertEquals(1000.0, store.user(1)["money"].asDouble, 0.0)
    }

    @Test
    fun leasingFormNamesTheFirstMissingFieldAndStaysOpenWhenRefused() {
        val screen = form(AddLeasedActivity::class.java, 2)
        assertEquals("请输入标题", screen.submitSays())
        screen.part<TitleFragment>().type(R.id.edit_title, "吊车")
        assertEquals("请输入详情描述", screen.submitSays())
        screen.part<MultilineFragment>().type(R.id.edit_content, "吊车出租")
        assertEquals("请输入首日租金", screen.submitSays())
        val stock = screen.part<StockFragment>()
        stock.type(R.id.edit_zu_price, "900")
        assertEquals("请输入市场价", screen.submitSays())
        stock.type(R.id.edit_price, "1000")
        assertEquals("请填写库存", screen.submitSays())
        stock.type(R.id.edit_stock, "1")
        assertEquals("请选择位置", screen.submitSays())
        screen.pickPlace()
        assertEquals("请选择配套服务", screen.submitSays())
        screen.part<StockFragment>().findViewById<View>(R.id.text_peitao).performClick()
        dialog().findViewById<RecyclerView>(R.id.recycler_type).row(0, 6000).performClick()
        // The stale token makes the server refuse the otherwise complete post.
        Share.saveToken(app, "stale-token")
        screen.tap(R.id.text_push_submit)
        Backend.until { !screen.loadingDialog!!.isShowing }
        // A refused submit keeps the form open and adds no post.
        assertFalse(screen.isFinishing)
        assertEquals(4, store.posts.size)
    }
}
