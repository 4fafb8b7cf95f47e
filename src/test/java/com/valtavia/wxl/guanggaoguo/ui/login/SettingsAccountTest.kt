/*
 * Tests the account actions reached from the settings screen, with the demo user signed in on a
 * freshly seeded backend. Password and mobile changes go through verified(). It opens the
 * verification screen from a settings row, requests and types the SMS code, and returns the intent
 * that screen starts once the server accepts it. The tests then open that intent and assert the
 * store and Share. Rule tests open the change screens directly with hand-built intents. The rest
 * cover log-out, agreement pages loaded into a WebView, and cache clearing.
 */
package com.valtavia.wxl.guanggaoguo.ui.login

import android.content.Intent
import android.webkit.WebView
import android.widget.EditText
import backend.Store
import com.valtavia.wxl.guanggaoguo.Backend
import com.valtavia.wxl.guanggaoguo.BackendTest
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.app
import com.valtavia.wxl.guanggaoguo.next
import com.valtavia.wxl.guanggaoguo.open
import com.valtavia.wxl.guanggaoguo.tap
import com.valtavia.wxl.guanggaoguo.type
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.ui.user.activity.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.io.File
import java.time.Duration

/** From the settings screen: A7 change password, A8 change mobile, A9 log out, A10 agreements, A11 clear cache. */
@RunWith(RobolectricTestRunner::class)
class SettingsAccountTest : BackendTest() {
    @Before
    fun signInDemoUser() {
        Backend.signIn()
    }

    /** Settings → row → AccountYanActivity, verified with the SMS code sent to the saved number. */
    private fun verified(row: Int): Intent {
        val setting = open(SettingActivity::class.java)
        setting.tap(row)
        val yan = open(AccountYanActivity::class.java, next(setting))
        // The verification screen fills in the signed-in account's number and locks the field.
        assertEquals("13800000000", yan.findViewById<EditText>(R.id.edit_mobile).text.toString())
        assertFalse(yan.findViewById<EditText>(R.id.edit_mobile).isEnabled)
        yan.tap(R.id.text_get_code)
        assertEquals("验证码已发送", Backend.toast())
        yan.type(R.id.text_login_code, sms("13800000000"))
        // Puts one second of device time between the get-code tap and the confirm tap, as a user's
        // pause would, for the click debounce whose last tap Backend.fresh resets.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        yan.tap(R.id.btn_login)
        Backend.until { yan.isFinishing }
        // After a correct code, the screen finishes and starts the screen that the tapped row
        // chose.
        return next(yan)
    }

    @Test
    fun passwordIsChangedAfterTheSmsCheck() {
        val toPwd = verified(R.id.relative_change_pwd)
        assertEquals(ChangePwdActivity::class.java.name, toPwd.component!!.className)
        val pwd = open(ChangePwdActivity::class.java, toPwd)
        pwd.type(R.id.edit_login_pwd, "abcdef")
        pwd.type(R.id.edit_again_pwd, "abcdef")
        pwd.tap(R.id.text_bang_success)
        Backend.until { pwd.isFinishing }
        assertEquals("密码设置成功", Backend.toast())
        // The seeded 123456 is replaced by abcdef in user 1's row.
        assertEquals("abcdef", Store.s(store.user(1), "password"))
    }

    @Test
    fun passwordRulesAndServerRefusals() {
        // Opened directly with the mobile extra, skipping the SMS check.
        val pwd = open(ChangePwdActivity::class.java, Intent(app, ChangePwdActivity::class.java).putExtra("mobile", "13800000000"))
        pwd.type(R.id.edit_login_pwd, "abcdef")
        pwd.type(R.id.edit_again_pwd, "abcdeg")
        pwd.tap(R.id.text_bang_success)
        assertEquals("两次密码输入不一致", Backend.toast())
        pwd.type(R.id.edit_again_pwd, "abcdef")
        // An unknown token makes the server answer with its session-expired message; signIn below
        // restores demo-token.
        Share.saveToken(app, "expired")
        pwd.tap(R.id.text_bang_success)
        Backend.until { Backend.toast() == "登录已失效，请重新登录" }
        Backend.signIn()
        // "abc" has 3 characters, fewer than the 6 that the refusal asks for.
        pwd.type(R.id.edit_login_pwd, "abc")
        pwd.type(R.id.edit_again_pwd, "abc")
        pwd.tap(R.id.text_bang_success)
        Backend.until { Backend.toast() == "密码至少6位" }
        assertFalse(pwd.isFinishing)
        // No refusal changed anything: the screen stays open and the password is still the seeded
        // one.
        assertEquals("123456", Store.s(store.user(1), "password"))
    }

    @Test
    fun aWrongCodeKeepsTheVerificationScreen() {
        // Opened with type 1 and no code ever sent, so any typed code is wrong.
        val yan = open(AccountYanActivity::class.java, Intent(app, AccountYanActivity::class.java).putExtra("type", 1))
        yan.tap(R.id.btn_login)
        assertEquals("验证码不能为空", Backend.toast())
        yan.type(R.id.text_login_code, "000000")
        yan.tap(R.id.btn_login)
        // The loading dialog closing shows the server's reply was handled, so the checks below see
        // the outcome and not a pending request.
        Backend.until { !yan.loadingDialog!!.isShowing }
        assertFalse(yan.isFinishing)
        assertNull(shadowOf(yan).nextStartedActivity)
    }

    @Test
    fun mobileIsChangedAfterTheSmsCheck() {
        val toMobile = verified(R.id.relative_change_mobile)
        assertEquals(ChangeMobileActivity::class.java.name, toMobile.component!!.className)
        val change = open(ChangeMobileActivity::class.java, toMobile)
        change.type(R.id.edit_mobile, "13700000003")
        // Same one-second gap as in verified(), here before the get-code tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        change.tap(R.id.text_get_code)
        assertEquals("验证码已发送", Backend.toast())
        change.type(R.id.text_login_code, sms("13700000003"))
        change.tap(R.id.text_bang_success)
        Backend.until { change.isFinishing }
        assertEquals("手机号修改成功", Backend.toast())
        assertEquals("13700000003", Store.s(store.user(1), "mobile"))
        // Both the server's row and the locally saved account take the new number.
        assertEquals("13700000003", Share.getAccount(app))
    }

    @Test
    fun aNumberOfAnotherAccountIsRefused() {
        // Opened with no extras.
        val change = open(ChangeMobileActivity::class.java)
        change.tap(R.id.text_bang_success)
        assertEquals("请输入手机号", Backend.toast())
        // 13900000002 is seeded as user 2's number, so it already belongs to another account.
        change.type(R.id.edit_mobile, "13900000002")
        change.tap(R.id.text_bang_success)
        assertEquals("验证码不能为空", Backend.toast())
        change.tap(R.id.text_get_code)
        // sms() waits until the server has recorded a code for the number, so no toast check is
        // needed after the get-code tap.
        change.type(R.id.text_login_code, sms("13900000002"))
        change.tap(R.id.text_bang_success)
        Backend.until { Backend.toast() == "该手机号已被绑定" }
        assertFalse(change.isFinishing)
        // The refusal leaves the saved account as the demo number.
        assertEquals("13800000000", Share.getAccount(app))
    }

    @Test
    fun logOutClearsTheSessionAndOpensLogin() {
        val setting = open(SettingActivity::class.java)
        setting.tap(R.id.text_login_out)
        assertEquals(LoginActivity::class.java.name, next(setting).component!!.className)
        assertTrue(setting.isFinishing)
        // Log-out leaves Share with an empty token and uid 0.
        assertEquals("", Share.getToken(app))
        assertEquals(0, Share.getUid(app))
    }

    @Test
    fun agreementsAreLoadedFromTheServer() {
        val setting = open(SettingActivity::class.java)
        // Each entry holds a settings row, the page title it should open with, and a phrase the
        // server's agreement text contains.
        for ((row, title, text) in listOf(Triple(R.id.relative_fuwu, "服务使用协议", "欢迎使用本平台"),
                Triple(R.id.relative_yinshi, "隐私政策", "我们仅为提供服务收集必要的信息"))) {
            setting.tap(row)
            val page = open(WebViewActivity::class.java, next(setting))
            assertEquals(title, page.getTitleBar()!!.title)
            val web = page.findViewById<WebView>(R.id.webView)
            // The agreement arrives from the server and is handed to the WebView with
            // loadDataWithBaseURL, so the test waits for that call.
            Backend.until { shadowOf(web).lastLoadDataWithBaseURL != null }
            assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains(text))
        }
    }

    @Test
    fun clearingTheCacheEmptiesIt() {
        // A file is placed in the cache directory before the screen opens, so clearing has
        // something to delete.
        val cached = File(app.cacheDir, "page.tmp").apply { writeText("x") }
        val setting = open(SettingActivity::class.java)
        setting.tap(R.id.relative_clear)
        assertEquals("清除成功！", Backend.toast())
        assertFalse(cached.exists())
    }
}
