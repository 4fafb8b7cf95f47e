/*
 * Robolectric tests that drive the signed-in main activity through its home and service tabs and
 * check which activity each tap starts and with which extras. Most tests start from home(), which
 * opens MainActivity, waits until exactly one MainFragment exists and its category adapter is set,
 * then lays out the window so clicks reach measured views. Location permissions are granted before
 * every test so the home tab can start its location client. Tests that need more data change the
 * store before calling home(), so seeding must come first. Started activities are read from the
 * shadow's queue; a target is only launched when the captured intent is opened by hand.
 */
package com.valtavia.wxl.guanggaoguo.ui.main

import android.Manifest
import android.content.Intent
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import com.valtavia.wxl.guanggaoguo.Backend
import com.valtavia.wxl.guanggaoguo.MainActivity
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.SignedInTest
import com.valtavia.wxl.guanggaoguo.app
import com.valtavia.wxl.guanggaoguo.count
import com.valtavia.wxl.guanggaoguo.find
import com.valtavia.wxl.guanggaoguo.layOut
import com.valtavia.wxl.guanggaoguo.next
import com.valtavia.wxl.guanggaoguo.open
import com.valtavia.wxl.guanggaoguo.row
import com.valtavia.wxl.guanggaoguo.tap
import com.valtavia.wxl.guanggaoguo.text
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddReleaseActivity
import com.valtavia.wxl.guanggaoguo.ui.main.activity.LeasedListActivity
import com.valtavia.wxl.guanggaoguo.ui.main.activity.ReleaseTypeActivity
import com.valtavia.wxl.guanggaoguo.ui.main.activity.ReleaseTypeActivity1
import com.valtavia.wxl.guanggaoguo.ui.main.activity.SecondListActivity
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.MainFragment
import com.valtavia.wxl.guanggaoguo.ui.main.materials.LocalMaterialsActivity
import com.valtavia.wxl.guanggaoguo.ui.user.activity.NoDevelopmentActivity
import com.yhy.gvp.widget.GridViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** B1–B4: the home tab, the companion app, the placeholder pages and the service tab. */
@RunWith(RobolectricTestRunner::class)
class HomeTest : SignedInTest() {
    @Before
    fun grantLocation() {
        // Runs before each test; the locating test reads the position the home tab saves, and the
        // lifecycle test expects the location client already started.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /** The app's main screen on the home tab, once the category grid has come. */
    private fun home(): MainActivity {
        val main = open(MainActivity::class.java)
        // the tabs are built once the version check has answered
        Backend.until { main.supportFragmentManager.fragments.any { it is MainFragment } }
        // single() fails if zero or several MainFragment instances are attached, so a rebuilt tab
        // would break every test here.
        val tab = main.supportFragmentManager.fragments.filterIsInstance<MainFragment>().single()
        // A set category adapter means the grid's data has arrived; tapping before that would find
        // no category views.
        Backend.until { tab.getIndexTypeAdapter() != null }
        // Lays out the window so the grid cells have sizes before tapCategory or tap clicks them.
        main.layOut()
        return main
    }

    /**
     * Finds the view showing [name], clicks its parent (the grid cell), and returns the intent of
     * the activity that click started, or null if it started none. nextStartedActivity removes the
     * intent from the queue, so each call sees only its own tap. The !! throws if no view shows
     * that name.
     */
    private fun MainActivity.tapCategory(name: String): Intent? {
        (find(window.decorView, name)!!.parent as android.view.View).performClick()
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun homeGridPagesTheCategoriesAndOpensTheirLists() {
        val cats = store.ref.getAsJsonArray("index_category")
        // Adds seven copies of the fourth category with ids 901 to 907 and names 分类1 to 分类7, so
        // there are more categories than one grid page holds and the pager needs a second page.
        for (i in 1..7) cats.add(cats[3].asJsonObject.deepCopy().apply { addProperty("id", 900 + i); addProperty("name", "分类$i") })
        val main = home()
        assertEquals(2, main.findViewById<GridViewPager>(R.id.grid_viewpager).adapter!!.count)
        val second = main.tapCategory("二手回收")!!
        assertEquals(SecondListActivity::class.java.name, second.component!!.className)
        // Each category passes its own id: 二手回收 gives 1 and 设备出租 gives 2; 同城物料 gives 795 and also
        // a cate_2 of 0.
        assertEquals(1, second.getIntExtra("category_id", 0))
        val lease = main.tapCategory("设备出租")!!
        assertEquals(LeasedListActivity::class.java.name, lease.component!!.className)
        assertEquals(2, lease.getIntExtra("category_id", 0))
        val shops = main.tapCategory("同城物料")!!
        assertEquals(LocalMaterialsActivity::class.java.name, shops.component!!.className)
        assertEquals(795, shops.getIntExtra("category_id", 0))
        assertEquals(0, shops.getIntExtra("cate_2", -1))
        // 广告制作 starts nothing, so tapCategory returns null for it.
        assertNull(main.tapCategory("广告制作"))
        main.tap(R.id.linear_release)
        assertEquals(ReleaseTypeActivity::class.java.name, next(main).component!!.className)
    }

    @Test
    fun homeTakesItsPlaceFromTheDevicesLocation() {
        val main = home()
        // Feeds a fix at 39.9, 116.4 and waits until the saved latitude is no longer empty.
        Backend.gpsFix(39.9, 116.4) { Share.getLat(app) != "" }
        // AMap's client moves a GPS fix onto its own (GCJ-02) grid, a few hundred metres off
        assertEquals(39.9, Share.getLat(app).toDouble(), 0.01)
        assertEquals(116.4, Share.getLon(app).toDouble(), 0.01)
        // The city label shows the same city the app saved after the fix.
        assertEquals(Share.getCity(app), main.text(R.id.text_main_city))
    }

    @Test
    fun leavingTheHomeScreenStopsItsLocating() {
        // Built through a controller rather than open() so the test can pause, stop and destroy
        // the activity itself.
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        Backend.until { screen.get().supportFragmentManager.fragments.any { it is MainFragment } }
        val tab = screen.get().supportFragmentManager.fragments.filterIsInstance<MainFragment>().single()
        assertTrue(tab.mlocationClient.isStarted)
        screen.pause().stop().destroy()
        // The location client stops only some time after destroy, so the check polls with a longer
        // limit instead of asserting at once.
        Backend.until(5000) { !tab.mlocationClient.isStarted }
    }

    @Test
    fun homeShowsTheServersMessageWhenTheSessionIsGone() {
        // The token is saved before the activity opens, so the first requests carry it; the app
        // shows the server's session-expired message as a toast.
        Share.saveToken(app, "stale-token")
        open(MainActivity::class.java)
        assertEquals("登录已失效，请重新登录", Backend.toast())
    }

    @Test
    fun businessAppOpensItsLoginOrElseItsDownloadPage() {
        val main = home()
        main.tap(R.id.linear_jdgh)
        // Without the companion package installed, the tap opens a VIEW intent on its download
        // page.
        val download = next(main)
        assertEquals(Intent.ACTION_VIEW, download.action)
        assertEquals(Uri.parse("http://app-download.example/app/login/download"), download.data)
        // Once a package with the companion's name is installed, the same tap starts the
        // companion's login activity by explicit class name.
        shadowOf(app.packageManager).installPackage(android.content.pm.PackageInfo().apply { packageName = "com.valtavia.wxl.ggbusiness" })
        main.tap(R.id.linear_jdgh)
        assertEquals("com.valtavia.wxl.ggbusiness.ui.login.LoginActivity", next(main).component!!.className)
    }

    @Test
    fun messagesOpenTheNotYetDevelopedPage() {
        val main = home()
        main.tap(R.id.image_main_message)
        val intent = next(main)
        // The message icon only passes a type extra; NoDevelopmentActivity picks its title from
        // it, so the captured intent is opened by hand to check that title.
        assertEquals(5, intent.getIntExtra("type", 0))
        val page = open(NoDevelopmentActivity::class.java, intent)
        assertEquals("系统消息", page.titleBar!!.title.toString())
    }

    @Test
    fun serviceTabOpensTheServiceTypes() {
        val main = home()
        main.tap(R.id.bottom_practice)
        // The service tab's views are built on the switch, so they are laid out again before their
        // release button is tapped.
        main.layOut()
        main.tap(R.id.linear_service_release)
        val intent = next(main)
        assertEquals(ReleaseTypeActivity1::class.java.name, intent.component!!.className)
        val types = open(ReleaseTypeActivity1::class.java, intent)
        val list = types.findViewById<RecyclerView>(R.id.recycler_image)
        Backend.until { list.count > 0 }
        // The expected rows are the need_category entries whose pid is 6, in store order; the list
        // must show exactly these.
        val pid6 = store.ref.getAsJsonArray("need_category").filter { it.asJsonObject["pid"].asInt == 6 }
        assertEquals(pid6.size, list.count)
        list.row(0, 6000).performClick()
        val release = next(types)
        assertEquals(AddReleaseActivity::class.java.name, release.component!!.className)
        // The first row passes the id of the first pid-6 entry, so the list keeps the store's
        // order.
        assertEquals(pid6[0].asJsonObject["id"].asInt, release.getIntExtra("category_id", 0))
    }
}
