/*
 * Robolectric tests for the user centre and the about screen. UserFragment is placed in a bare
 * AppCompatActivity, and the test checks the summary values loaded for the demo user. It then taps
 * each entry and checks which activity the started intent names. The about test waits for the text
 * to load and checks the version label against the installed package's versionName.
 */
package com.valtavia.wxl.guanggaoguo.ui.user

import androidx.appcompat.app.AppCompatActivity
import com.valtavia.wxl.guanggaoguo.Backend
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.SignedInTest
import com.valtavia.wxl.guanggaoguo.app
import com.valtavia.wxl.guanggaoguo.next
import com.valtavia.wxl.guanggaoguo.open
import com.valtavia.wxl.guanggaoguo.tap
import com.valtavia.wxl.guanggaoguo.text
import com.valtavia.wxl.guanggaoguo.ui.user.activity.AboutUsActivity
import com.valtavia.wxl.guanggaoguo.ui.user.activity.AddFeedbackActivity
import com.valtavia.wxl.guanggaoguo.ui.user.activity.AddressActivity
import com.valtavia.wxl.guanggaoguo.ui.user.activity.CollectionActivity
import com.valtavia.wxl.guanggaoguo.ui.user.activity.EditInfoActivity
import com.valtavia.wxl.guanggaoguo.ui.user.activity.FlowerActivity
import com.valtavia.wxl.guanggaoguo.ui.user.activity.GoldActivity
import com.valtavia.wxl.guanggaoguo.ui.user.activity.HelpActivity
import com.valtavia.wxl.guanggaoguo.ui.user.activity.MySecondActivity
import com.valtavia.wxl.guanggaoguo.ui.user.activity.MyShebeiActivity
import com.valtavia.wxl.guanggaoguo.ui.user.activity.TrusteeshipActivity
import com.valtavia.wxl.guanggaoguo.ui.user.activity.WalletActivity
import com.valtavia.wxl.guanggaoguo.ui.user.fragment.UserFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** H1 the user centre tab and its entries, H26 about us. */
@RunWith(RobolectricTestRunner::class)
class UserCentreTest : SignedInTest() {
    @Test
    fun profileSummaryShowsAndEachEntryOpensItsScreen() {
        // setup() runs the host through create, start and resume, so the fragment added next goes
        // straight to the resumed state.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously to android.R.id.content, so its views can
        // be found through the host right away.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, UserFragment()).commitNow()
        Backend.until { host.text(R.id.text_user_name) == "演示用户" }
        // The middle four digits are masked: "13800000000" shows as "138****0000".
        assertEquals("138****0000", host.text(R.id.text_user_mobile))
        // Amounts are shown with two decimals, and the collection count is shown as a plain
        // integer.
        assertEquals("1000.00", host.text(R.id.text_user_gold))
        assertEquals("580.00", host.text(R.id.text_user_tuo))
        assertEquals("1", host.text(R.id.text_user_collection))
        assertEquals("500.00", host.text(R.id.text_user_balance))
        assertEquals("自营东家", host.text(R.id.text_user_type))
        // Maps each of the 11 entry views to the activity that tapping it must start.
        val entries = mapOf(R.id.linear_user_edit to EditInfoActivity::class.java, R.id.linear_user_gold to GoldActivity::class.java,
            R.id.linear_trusteeship to TrusteeshipActivity::class.java, R.id.linear_collection to CollectionActivity::class.java,
            R.id.linear_feedback to AddFeedbackActivity::class.java, R.id.relative_wallet to WalletActivity::class.java,
            R.id.linear_user_second to MySecondActivity::class.java, R.id.linear_user_shebei to MyShebeiActivity::class.java,
            R.id.linear_my_flower to FlowerActivity::class.java, R.id.linear_my_help to HelpActivity::class.java,
            R.id.linear_user_address to AddressActivity::class.java)
        for ((id, cls) in entries) {
            // Each tap's intent is read by next(host) before the following tap, so each check sees
            // the intent of its own entry.
            host.tap(id)
            assertEquals(cls.name, next(host).component!!.className)
        }
    }

    @Test
    fun aboutUsShowsTheTextAndVersion() {
        val about = open(AboutUsActivity::class.java)
        // Waits for non-empty text, which shows the content request returned.
        Backend.until { about.text(R.id.text_about_content).isNotEmpty() }
        assertEquals("广告行业服务平台：二手设备、设备租赁、同城物料与需求发布。", about.text(R.id.text_about_content))
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionName
        // The label is "v" followed by the installed package's versionName, so it follows whatever
        // the build sets.
        assertEquals("v$version", about.text(R.id.text_visition))
    }
}
