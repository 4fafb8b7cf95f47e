/*
 * Robolectric tests that drive the app's real activities against a seeded backend. Each test
 * starts from Backend.fresh, whose returned Store supplies the expected texts, and waits on
 * conditions with Backend.until; the first logs in through LoginActivity and visits every bottom
 * tab, the second checks MainActivity's permission request and version fields, the third the
 * double-back exit. Backend.freeGlideTag runs after every test.
 */
package com.valtavia.wxl.guanggaoguo

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import backend.Store
import com.valtavia.wxl.guanggaoguo.ui.login.LoginActivity
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.MainFragment
import com.valtavia.wxl.guanggaoguo.ui.order.fragment.OrderFragment
import com.valtavia.wxl.guanggaoguo.ui.service.fragment.ServiceFragment
import com.valtavia.wxl.guanggaoguo.ui.user.fragment.UserFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The app from its start: the launcher, a login against the backend, MainActivity and its four tabs. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @After
    fun freeGlideTag() = Backend.freeGlideTag()

    @Test
    fun loginThenFourTabsShowTheUsersData() {
        val store = Backend.fresh()
        val app = RuntimeEnvironment.getApplication()
        // The launcher entry must resolve to LoginActivity, so the test fails if the manifest's
        // launcher activity changes.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(LoginActivity::class.java.name, launch.component!!.className)

        val login = Robolectric.buildActivity(LoginActivity::class.java, launch).setup().get()
        login.findViewById<EditText>(R.id.edit_mobile).setText("13800000000")
        login.findViewById<EditText>(R.id.edit_login_pwd).setText("123456")
        login.findViewById<View>(R.id.text_login).performClick()
        var next: Intent? = null
        // The lambda records the started intent in next as a side effect, so the intent checked
        // below is the one that ended the wait.
        Backend.until { next = shadowOf(login).nextStartedActivity; next != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)

        // Granting both location permissions before setup keeps MainActivity from stopping at a
        // permission request, which the second test exercises instead.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // The view of the first attached fragment of that class, or null while it is absent or has
        // no view yet.
        fun page(cls: Class<out Fragment>) = main.supportFragmentManager.fragments.firstOrNull { cls.isInstance(it) }?.view

        // Home: the category grid from /index/index
        val category = Store.s(store.ref.getAsJsonArray("index_category")[0].asJsonObject, "name")
        // The expected text is the first index_category name in the seeded store, matched against
        // every TextView under the home fragment via texts.
        Backend.until { page(MainFragment::class.java)?.let { category in texts(it) } == true }
        // the logo in the first slot and 服务 beside it
        main.layOut()
        val service = main.findViewById<TextView>(R.id.bottom_practice)
        assertTrue(service.left >= main.findViewById<View>(R.id.image_main).right)

        // Service, Orders and Me, each from its radio button
        main.findViewById<View>(R.id.bottom_practice).performClick()
        Backend.until { page(ServiceFragment::class.java) != null }
        main.findViewById<View>(R.id.bottom_data).performClick()
        // Titles of the seeded orders whose uid is 1; the tab passes once any one of them is
        // shown.
        val orders = store.orders.filter { Store.i(it, "uid") == 1 }.map { Store.s(Store.obj(it, "main"), "title") }
        Backend.until { page(OrderFragment::class.java)?.let { texts(it).any { t -> t in orders } } == true }
        main.findViewById<View>(R.id.bottom_person).performClick()
        // The Me tab counts as loaded when that literal name is among its texts.
        Backend.until { page(UserFragment::class.java)?.let { "演示用户" in texts(it) } == true }
        // the tab that is on stands out
        assertNotEquals(service.currentTextColor, main.findViewById<TextView>(R.id.bottom_person).currentTextColor)
        // Item 3 is the fourth page, so the pager followed the last click to the Me tab.
        assertTrue(main.findViewById<View>(R.id.viewpager).let { (it as androidx.viewpager.widget.ViewPager).currentItem == 3 })
    }

    @Test
    fun mainActivityAsksForLocationThenChecksTheVersionAndBuildsItsTabs() {
        val store = Backend.fresh()
        // a newer version is published: its details are kept and the tabs are built all the same
        store.ref.add("version", com.google.gson.JsonObject().apply { addProperty("vsersion_code", 2); addProperty("content", "修复已知问题") })
        Backend.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val asked = shadowOf(main).lastRequestedPermission
        // Without granted permissions MainActivity asks on start, with request code 200 and coarse
        // location among those asked.
        assertEquals(200, asked.requestCode)
        assertTrue(Manifest.permission.ACCESS_COARSE_LOCATION in asked.requestedPermissions)
        // refused: it does not ask again, and the tabs are built without location
        main.answer(asked, granted = false)
        // The same object as before means the refusal produced no second request.
        assertSame(asked, shadowOf(main).lastRequestedPermission)
        Backend.until { main.supportFragmentManager.fragments.any { it is MainFragment } }
        // Both values come from the version entry added above, so the check still ran even though
        // location was refused.
        assertEquals(2, main.vsersion_code)
        assertEquals("修复已知问题", main.content)
    }

    @Test
    fun backTwiceWithinTwoSecondsLeavesTheApp() {
        Backend.fresh()
        Backend.signIn()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Backend.until { main.supportFragmentManager.fragments.any { it is MainFragment } }
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        // The first press only shows a toast: a fixed prefix followed by the app's label.
        assertEquals("再按一次退出程序" + app.applicationInfo.loadLabel(app.packageManager), ShadowToast.getTextOfLatestToast())
        // more than two seconds later, on either clock
        Thread.sleep(2100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        // This press comes after the window lapsed, so it acts as a first press again and does not
        // finish.
        assertFalse(main.isFinishing)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        // Pressing again right away falls within two seconds, so the activity finishes and the
        // process is killed.
        assertTrue(main.isFinishing)
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()))
    }

    /**
     * Flattens a view tree into its texts depth-first in child order; EditText and Button count
     * because they extend TextView, and other leaves contribute nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
