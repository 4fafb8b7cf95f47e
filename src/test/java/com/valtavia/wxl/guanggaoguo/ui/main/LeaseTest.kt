/*
 * Robolectric tests for the leasing list and the leasing detail screen: browsing by type and city,
 * paging, the item's fields and images, collecting, paying for the owner's contact and calling.
 * detail(id) opens LeaseDetailActivity through the package's shared detail helper, which waits
 * until the title has arrived. payForContact taps 查看电话, pays in the dialog and waits for the
 * loading dialog to close; the payment and call tests both run it before their checks. Results are
 * checked on screen and in the store's user balance and marks.
 */
package com.valtavia.wxl.guanggaoguo.ui.main

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.View
import com.google.android.flexbox.FlexboxLayout
import com.valtavia.wxl.guanggaoguo.Backend
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.SignedInTest
import com.valtavia.wxl.guanggaoguo.app
import com.valtavia.wxl.guanggaoguo.collectionIcon
import com.valtavia.wxl.guanggaoguo.confirmAlert
import com.valtavia.wxl.guanggaoguo.count
import com.valtavia.wxl.guanggaoguo.dialog
import com.valtavia.wxl.guanggaoguo.list
import com.valtavia.wxl.guanggaoguo.next
import com.valtavia.wxl.guanggaoguo.open
import com.valtavia.wxl.guanggaoguo.row
import com.valtavia.wxl.guanggaoguo.shown
import com.valtavia.wxl.guanggaoguo.tap
import com.valtavia.wxl.guanggaoguo.text
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddLeasedActivity
import com.valtavia.wxl.guanggaoguo.ui.main.activity.LeaseDetailActivity
import com.valtavia.wxl.guanggaoguo.ui.main.activity.LeasedListActivity
import com.wt.weiutils.image.ImagePagerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** D1–D5: the leasing list, an item, collecting it, paying to see the owner's contact and calling. */
@RunWith(RobolectricTestRunner::class)
class LeaseTest : SignedInTest() {
    private fun detail(id: Int): LeaseDetailActivity = detail(LeaseDetailActivity::class.java, id)

    /**
     * Works only if the pay dialog is the one shown when dialog() is called, so it must come
     * straight after the see-phone tap.
     */
    private fun LeaseDetailActivity.payForContact() {
        tap(R.id.text_see_phone)
        dialog().findViewById<View>(R.id.text_see_pay).performClick()
        settled()
    }

    @Test
    fun browseByCategoryAndPlace() {
        // Saves the city before the list opens; the list is later shown to change when the city is
        // changed.
        Share.saveCity(app, "北京市")
        // Adds eleven copies of post 21 with ids 501 to 511. With post 21 itself the test expects
        // ten rows on page one and twelve after page two.
        for (i in 1..11) store.posts.add(store.byId(store.posts, 21).deepCopy().apply { addProperty("id", 500 + i) })
        // A controller is kept so the screen can be sent through stop and restart below.
        val control = Robolectric.buildActivity(LeasedListActivity::class.java,
            Intent(app, LeasedListActivity::class.java).putExtra("category_id", 2)).setup()
        val screen = control.get()
        val rows = screen.list(R.id.recycler_list)
        Backend.until { rows.count == 10 }
        assertEquals("16米高空作业车出租", rows.row(0, 6000).text(R.id.text_title))
        assertEquals("高空作业车", screen.list(R.id.recycler_type).row(0, 6000).text(R.id.text_type_mame))
        // Waits for the loading dialog to close before the list is pulled for more.
        screen.settled()
        // page 2 at the list's end; back from an item, or on another top tab, page 1 again
        screen.loadMore(12)
        // Leaving and coming back reloads page one, so the count drops back to ten before the
        // second loadMore.
        control.pause().stop().restart().start().resume()
        Backend.until { rows.count == 10 }
        screen.settled()
        screen.loadMore(12)
        // Picks the second type in the type row; the test expects no posts of that type, so the
        // empty view shows.
        screen.findViewById<FlexboxLayout>(R.id.flex_type).getChildAt(1).findViewById<View>(R.id.relative_shebei).performClick()
        Backend.until { screen.shown(R.id.linear_no_data) }
        // Changing the city fills the list again; its first row is then post 22, 脚手架出租.
        screen.tap(R.id.text_change_city)
        Backend.until { screen.shown(R.id.recycler_list) }
        assertEquals("脚手架出租", rows.row(0, 6000).text(R.id.text_title))
        rows.row(0, 6000).performClick()
        val open = next(screen)
        assertEquals(LeaseDetailActivity::class.java.name, open.component!!.className)
        assertEquals(22, open.getIntExtra("id", 0))
        screen.tap(R.id.text_add_second)
        val add = next(screen)
        assertEquals(AddLeasedActivity::class.java.name, add.component!!.className)
        // The add button passes on the list's own category id, 2.
        assertEquals(2, add.getIntExtra("category_id", 0))
    }

    @Test
    fun itemShowsRentStockServicesAndImages() {
        val screen = detail(21)
        assertEquals("￥800/天", screen.text(R.id.text_price))
        // Stock, view count and the other labels come from post 21's data in the store.
        assertEquals("库存 3  |  浏览 31", screen.text(R.id.text_stock))
        assertEquals("送货安装", screen.text(R.id.text_peitao))
        assertEquals("按天出租，含司机。", screen.text(R.id.text_content))
        assertEquals("企业东家", screen.text(R.id.text_list_type))
        val images = screen.list(R.id.recycler_image)
        assertEquals(1, images.count)
        images.row(0, 6000).performClick()
        val viewer = next(screen)
        assertEquals(ImagePagerActivity::class.java.name, viewer.component!!.className)
        // The viewer gets the post's main image as a one-element list under image_urls.
        assertEquals(listOf(store.byId(store.posts, 21).getAsJsonObject("main")["img"].asString),
            viewer.getSerializableExtra("image_urls"))
    }

    @Test
    fun uncollectAndCollectAgain() {
        val screen = detail(21)
        // Post 21 starts out collected by the signed-in user, so the first tap removes it and the
        // second restores it.
        assertEquals(R.drawable.collection_yes, screen.collectionIcon())
        screen.tapCollection(R.drawable.collection_not)
        // The store's marks show whether the server recorded each change, keyed here as sc:1:p:21.
        assertFalse("sc:1:p:21" in store.marks)
        screen.tapCollection(R.drawable.collection_yes)
        assertTrue("sc:1:p:21" in store.marks)
    }

    @Test
    fun payTwentyBeansToSeeTheOwnersContact() {
        val screen = detail(21)
        screen.payForContact()
        assertEquals("支付成功", Backend.toast())
        // The balance goes from 1000 to 980, which is the twenty beans named in the test's name.
        assertEquals(980.0, store.user(1)["money"].asDouble, 0.0)
        assertTrue("paid:1:21" in store.marks)
        // After paying, the see-phone button hides and the call row shows in its place.
        assertFalse(screen.shown(R.id.text_see_phone))
        assertTrue(screen.shown(R.id.linear_call_phone))
    }

    @Test
    fun callTheOwnerOnceCallsAreAllowed() {
        val screen = detail(21)
        screen.payForContact()
        screen.tap(R.id.linear_call_phone)
        dialog().findViewById<View>(R.id.text_call_phone).performClick()
        // The call asks for CALL_PHONE first, so the next started intent is the permission
        // request, not the call.
        assertEquals(android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS, next(screen).action)
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(screen).lastRequestedPermission.requestedPermissions.single())
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        // Robolectric does not answer the request itself, so the result is delivered by hand with
        // the screen's request code; 0 is PackageManager.PERMISSION_GRANTED.
        screen.onRequestPermissionsResult(234, arrayOf(Manifest.permission.CALL_PHONE), intArrayOf(0))
        // One more confirmation alert stands between the granted permission and the call.
        confirmAlert()
        val call = next(screen)
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals(Uri.parse("tel:13900000002"), call.data)
    }
}
