/*
 * Robolectric tests of the second-hand listing screens running against the signed-in test backend,
 * checking the rows, detail fields and toasts that appear and what the shared `store` holds
 * afterwards. The list tests open SecondListActivity with category_id 1, wait with Backend.until
 * for the asynchronous replies, then use the city switch, sub-category rows, keyword box and
 * pull-to-refresh. The detail tests open a post through the private `detail` helper, and every
 * payment test goes through `payForContact`, so the price dialog is checked the same way each
 * time. State lives in the store inherited from SignedInTest: the posts, user 1's record, and
 * marks such as "sc:1:p:11" for a collected post and "paid:1:11" for a paid contact. Most tests
 * change the store before opening the screen they check; where they change it later, a refresh or
 * a newly opened screen picks the change up.
 */
package com.valtavia.wxl.guanggaoguo.ui.main

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.JsonObject
import com.valtavia.wxl.guanggaoguo.Backend
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.SignedInTest
import com.valtavia.wxl.guanggaoguo.app
import com.valtavia.wxl.guanggaoguo.collectionIcon
import com.valtavia.wxl.guanggaoguo.confirmAlert
import com.valtavia.wxl.guanggaoguo.count
import com.valtavia.wxl.guanggaoguo.dialog
import com.valtavia.wxl.guanggaoguo.drag
import com.valtavia.wxl.guanggaoguo.layOut
import com.valtavia.wxl.guanggaoguo.list
import com.valtavia.wxl.guanggaoguo.next
import com.valtavia.wxl.guanggaoguo.open
import com.valtavia.wxl.guanggaoguo.row
import com.valtavia.wxl.guanggaoguo.shown
import com.valtavia.wxl.guanggaoguo.tap
import com.valtavia.wxl.guanggaoguo.text
import com.valtavia.wxl.guanggaoguo.type
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddSecondActivity
import com.valtavia.wxl.guanggaoguo.ui.main.activity.SecondDetailActivity
import com.valtavia.wxl.guanggaoguo.ui.main.activity.SecondListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** C1–C5: the second-hand list, an item, collecting it, paying to see the seller's contact and calling. */
@RunWith(RobolectricTestRunner::class)
class SecondTest : SignedInTest() {
    /**
     * Passes the detail class to the shared `detail` helper, so tests give only the post id; 11
     * and 12 are the seeded posts used below.
     */
    private fun detail(id: Int): SecondDetailActivity = detail(SecondDetailActivity::class.java, id)

    /**
     * User 1 is the signed-in user whose uid appears in the marks. The tests read this record's
     * "money" field and also write to it, for example setting it to 10 before a payment.
     */
    private fun user() = store.user(1)

    /** Pays 20 国金豆 for the seller's contact through the dialog of the 查看电话 button. */
    private fun SecondDetailActivity.payForContact() {
        tap(R.id.text_see_phone)
        val ask = dialog()
        // The dialog text must begin with the 20-bean price; `startsWith` leaves anything after
        // that unchecked.
        assertTrue(ask.findViewById<android.widget.TextView>(R.id.text_see_content).text.startsWith("查看商家电话号码需支付 20 国金豆"))
        // Clicking text_see_pay sends the payment. With enough beans the tests expect a balance of
        // 980 afterwards, and with a balance of 10 they expect no change.
        ask.findViewById<View>(R.id.text_see_pay).performClick()
        settled()
    }

    @Test
    fun browseByCategoryPlaceAndKeyword() {
        // With the city saved, the list opens limited to that city. Tapping text_change_city later
        // changes the label to 全国 and widens the list, which brings in post 12.
        Share.saveCity(app, "北京市")
        val screen = open(SecondListActivity::class.java, "category_id" to 1)
        val rows = screen.list(R.id.recycler_list)
        // The list fills from an asynchronous reply, so asserting straight after `open` would see
        // no rows; `until` waits for the first one.
        Backend.until { rows.count == 1 }
        screen.settled()
        assertEquals("九成新喷绘机转让", rows.row(0, 6000).text(R.id.text_title))
        assertEquals("企业东家", rows.row(0, 6000).text(R.id.text_list_type))
        assertEquals("张师傅", rows.row(0, 6000).text(R.id.text_name))
        val side = screen.list(R.id.recycler_type)
        // Choosing row 1 of the side list, 写真机, leaves no post in the saved city, so the no-data
        // view appears.
        assertEquals("写真机", side.row(1, 6000).text(R.id.text_type_mame))
        side.row(1, 6000).performClick()
        Backend.until { screen.shown(R.id.linear_no_data) }
        // The second chip of flex_type switches the top category. The side list rebuilds to two
        // entries headed by 灯箱, and the saved city still has no data for it.
        screen.findViewById<FlexboxLayout>(R.id.flex_type).getChildAt(1).findViewById<View>(R.id.relative_shebei).performClick()
        Backend.until { side.count == 2 && side.row(0, 6000).text(R.id.text_type_mame) == "灯箱" }
        screen.settled()
        assertTrue(screen.shown(R.id.linear_no_data))
        screen.tap(R.id.text_change_city)
        assertEquals("全国", screen.text(R.id.text_change_city))
        Backend.until { screen.shown(R.id.recycler_list) }
        assertEquals("闲置超薄灯箱10个", rows.row(0, 6000).text(R.id.text_title))
        rows.row(0, 6000).performClick()
        // Tapping a row starts the detail screen with the post id in the "id" extra: here 12, the
        // post that appears nationwide.
        assertEquals(12, next(screen).getIntExtra("id", 0))
        screen.type(R.id.edit_keyword, "亚克力")
        // Typing alone does not search; the IME search action on the box triggers the search, and
        // 亚克力 matches no post.
        screen.findViewById<EditText>(R.id.edit_keyword).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        Backend.until { screen.shown(R.id.linear_no_data) }
        screen.tap(R.id.text_add_second)
        val add = next(screen)
        assertEquals(AddSecondActivity::class.java.name, add.component!!.className)
        // The add button passes the list's category_id on, so a new post is made in category 1.
        assertEquals(1, add.getIntExtra("category_id", 0))
    }

    @Test
    fun loadMorePullToRefreshAndStartAgainAtPageOne() {
        // Eleven copies of post 11, with ids 501 to 511, give category 1 twelve posts, more than
        // the 10 rows of a page, so a second page exists.
        for (i in 1..11) store.posts.add(store.byId(store.posts, 11).deepCopy().apply { addProperty("id", 500 + i) })
        val control = Robolectric.buildActivity(SecondListActivity::class.java,
            Intent(app, SecondListActivity::class.java).putExtra("category_id", 1)).setup()
        val screen = control.get()
        val rows = screen.list(R.id.recycler_list)
        Backend.until { rows.count == 10 }
        screen.settled()
        // The argument matches the number of posts the store holds at that moment: 12 here, and 13
        // later once post 600 is added.
        screen.loadMore(12)
        // Post 600 is added after the first load, so only a refresh can show it. Its title at row
        // 0 proves the refresh fetched page 1 again.
        val newest = store.byId(store.posts, 11).deepCopy().apply { addProperty("id", 600) }
        newest.getAsJsonObject("main").addProperty("title", "新到写真机")
        store.posts.add(newest)
        // The list is scrolled to the top and laid out before the drag, so the drag from 300 down
        // to 1500 pixels begins with the list at its top.
        rows.scrollToPosition(0)
        screen.layOut()
        drag(screen.findViewById(R.id.refreshLayout), 300f, 1500f)
        // The count drops from 12 back to 10, a single page.
        Backend.until { rows.count == 10 }
        assertEquals("新到写真机", rows.row(0, 6000).text(R.id.text_title))
        screen.settled()
        // back from an item: page 1 again, and no longer filtered by the word the emptied search box held
        screen.loadMore(13)
        // Taking the activity through pause, stop, restart, start and resume mimics coming back
        // from an item, and the list must come back as one page of 10 rows.
        control.pause().stop().restart().start().resume()
        Backend.until { rows.count == 10 }
        screen.settled()
        screen.type(R.id.edit_keyword, "亚克力")
        screen.findViewById<EditText>(R.id.edit_keyword).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        Backend.until { screen.shown(R.id.linear_no_data) }
        // Before this return the search had emptied the list, so 10 rows afterwards show that the
        // keyword is gone.
        control.pause().stop().restart().start().resume()
        Backend.until { rows.count == 10 }
        screen.settled()
        // another sub-category starts at its own page 1
        screen.loadMore(13)
        // This runs after page 2 of the first sub-category. Choosing row 1 must show the no-data
        // view with a count of 0, not rows left over from the earlier pages.
        screen.list(R.id.recycler_type).row(1, 6000).performClick()
        Backend.until { screen.shown(R.id.linear_no_data) }
        assertEquals(0, rows.count)
    }

    @Test
    fun listShowsNoDataWhenTheServerRefuses() {
        val screen = open(SecondListActivity::class.java, "category_id" to 1)
        Backend.until { screen.list(R.id.recycler_list).count == 1 }
        screen.settled()
        // Replacing the saved token with one the backend does not know means the next request,
        // sent by the city switch, is refused.
        Share.saveToken(app, "stale-token")
        screen.tap(R.id.text_change_city)
        Backend.until { screen.shown(R.id.linear_no_data) }
        // The list is hidden, not just emptied.
        assertFalse(screen.shown(R.id.recycler_list))
    }

    @Test
    fun itemShowsItsMediaAndTheSectionsOfItsForm() {
        // Adding a video and a voice URL to the post's child gives the detail screen media to
        // show.
        val child = store.byId(store.posts, 11).getAsJsonObject("child")
        val voice = "http://127.0.0.1:18080/uploads/voice11.wav"
        child.addProperty("video", "http://127.0.0.1:18080/uploads/v11.mp4")
        child.addProperty("voice", voice)
        // Registering the voice URL with ShadowMediaPlayer with a 5000 ms duration lets the player
        // report a length, which the screen shows as 5''.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), ShadowMediaPlayer.MediaInfo(5000, 0))
        val screen = detail(11)
        assertEquals("九成新喷绘机转让", screen.text(R.id.text_detail_title))
        assertEquals("张师傅", screen.text(R.id.text_username))
        assertEquals("企业东家", screen.text(R.id.text_list_type))
        assertEquals("宝贝 2  |  浏览量 43", screen.text(R.id.text_user_content))
        assertEquals("￥26000", screen.text(R.id.text_price))
        assertEquals("交易前请核实对方身份，谨防诈骗。", screen.text(R.id.text_tips))
        assertEquals("彩神", screen.text(R.id.text_guige_name))
        assertEquals("CS-3200", screen.text(R.id.text_guige_model))
        // Until the contact is paid for, the mobile field shows only a mask.
        assertEquals("******", screen.text(R.id.edit_user_mobile))
        val trades = screen.findViewById<FlexboxLayout>(R.id.flex_photo)
        // The trade methods are read in order from each chip in flex_photo.
        assertEquals(listOf("自提", "物流"), (0 until trades.childCount).map { trades.getChildAt(it).text(R.id.text_name) })
        assertFalse(screen.shown(R.id.linear_order))
        assertEquals("3.2米喷绘机，使用一年，保养良好。", screen.text(R.id.text_detail))
        assertEquals(2, screen.findViewById<ViewPager>(R.id.viewPager).adapter!!.count)
        assertEquals("5''", screen.text(R.id.tvDuration))
        assertTrue(screen.shown(R.id.text_see_phone))
        screen.tap(R.id.linear_voice)
        // Tapping the voice row starts playback, which shows as an AnimationDrawable background on
        // ivAudio.
        assertTrue(screen.findViewById<ImageView>(R.id.ivAudio).background is android.graphics.drawable.AnimationDrawable)
        // Opening the detail writes to the post's look field in the store, which must then read
        // "13". This is separate from the 43 shown in text_user_content.
        assertEquals("13", store.byId(store.posts, 11)["look"].asString)
    }

    @Test
    fun collectAndUncollect() {
        val screen = detail(11)
        assertEquals(R.drawable.collection_not, screen.collectionIcon())
        // `tapCollection` takes the icon expected after the tap. The mark "sc:1:p:11" appears
        // after the first tap and is gone after the second.
        screen.tapCollection(R.drawable.collection_yes)
        assertTrue("sc:1:p:11" in store.marks)
        screen.tapCollection(R.drawable.collection_not)
        assertFalse("sc:1:p:11" in store.marks)
    }

    @Test
    fun payTwentyBeansToSeeTheSellersContact() {
        val screen = detail(11)
        screen.payForContact()
        assertEquals("支付成功", Backend.toast())
        // The balance is compared with zero tolerance, so the debit must be exact.
        assertEquals(980.0, user()["money"].asDouble, 0.0)
        assertTrue("paid:1:11" in store.marks)
        // Once paid, the see-phone button gives way to the call row, and the masked fields show
        // the seller's details.
        assertFalse(screen.shown(R.id.text_see_phone))
        assertTrue(screen.shown(R.id.linear_call_phone))
        assertEquals("13900000002", screen.text(R.id.edit_user_mobile))
        assertEquals("张先生", screen.text(R.id.edit_user_name))
        assertEquals("北京市朝阳区望京街1号", screen.text(R.id.edit_address))
    }

    @Test
    fun contactStaysHiddenWhenTheBeansRunShort() {
        // A balance of 10 is below the 20-bean price, so the payment must fail: no debit, the mask
        // stays, and no paid mark is written.
        user().addProperty("money", 10)
        val screen = detail(11)
        screen.payForContact()
        assertTrue(screen.shown(R.id.text_see_phone))
        assertFalse(screen.shown(R.id.linear_call_phone))
        assertEquals("******", screen.text(R.id.edit_user_mobile))
        assertEquals(10.0, user()["money"].asDouble, 0.0)
        assertFalse("paid:1:11" in store.marks)
    }

    @Test
    fun sellerWithoutPhoneContactOffersNoPayment() {
        val screen = detail(12)
        // For a seller with no phone contact the button is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.text_see_phone).visibility)
        assertEquals("面议", screen.text(R.id.text_price))
        // a post with no details at all comes as "details":"" and reads the same
        store.byId(store.posts, 12).add("child", JsonObject())
        assertEquals("面议", detail(12).text(R.id.text_price))
    }

    @Test
    fun callTheSellerAfterPayingOnceReopened() {
        detail(11).payForContact()
        // back at the item later: the contact is shown again with no second debit
        val screen = detail(11)
        // The second pay on a fresh screen leaves the balance at 980, so a paid post is charged
        // only once.
        screen.payForContact()
        assertTrue(screen.shown(R.id.linear_call_phone))
        assertEquals(980.0, user()["money"].asDouble, 0.0)
        // CALL_PHONE is granted before the tap, so the call proceeds without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        screen.tap(R.id.linear_call_phone)
        // The call row opens a dialog and then a confirmation alert. Only after both does the
        // ACTION_CALL intent start, carrying a tel: URI with the seller's number.
        dialog().findViewById<View>(R.id.text_call_phone).performClick()
        confirmAlert()
        val call = next(screen)
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals(Uri.parse("tel:13900000002"), call.data)
    }
}
