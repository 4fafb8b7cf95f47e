/*
 * Drives the password, SMS-code and forgotten-password screens against the seeded backend, with no
 * user signed in. Each test types into fields by id, taps, then checks the toast, the intent the
 * screen started, the session Share holds, or the server's store. Toasts from local checks are
 * asserted straight after the tap. Answers that need the server are polled with Backend.until. SMS
 * codes come from the store through sms(), which waits until the server has recorded one for that
 * number.
 */
package com.valtavia.wxl.guanggaoguo.ui.login

import android.widget.TextView
import backend.Store
import com.valtavia.wxl.guanggaoguo.Backend
import com.valtavia.wxl.guanggaoguo.BackendTest
import com.valtavia.wxl.guanggaoguo.MainActivity
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.app
import com.valtavia.wxl.guanggaoguo.next
import com.valtavia.wxl.guanggaoguo.open
import com.valtavia.wxl.guanggaoguo.tap
import com.valtavia.wxl.guanggaoguo.type
import com.valtavia.wxl.guanggaoguo.base.Share
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A1 password login, A2 SMS-code login and A6 forgotten password, all reached from the launcher LoginActivity. */
@RunWith(RobolectricTestRunner::class)
class LoginTest : BackendTest() {
    /**
     * Built without an intent, as the launcher opens it.
     */
    private fun login() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    @Test
    fun passwordLoginSavesTheSessionAndOpensMain() {
        val login = login()
        login.type(R.id.edit_mobile, "13800000000")
        login.type(R.id.edit_login_pwd, "123456")
        login.tap(R.id.text_login)
        // The seeded demo account is 13800000000 with password 123456; its session is token
        // demo-token and uid 1.
        assertEquals("登录成功", Backend.toast())
        assertEquals(MainActivity::class.java.name, next(login).component!!.className)
        assertEquals("demo-token", Share.getToken(app))
        assertEquals(1, Share.getUid(app))
        assertEquals("13800000000", Share.getAccount(app))
        // The login screen closes itself after starting the main screen.
        assertTrue(login.isFinishing)
    }

    @Test
    fun passwordLoginRules() {
        val login = login()
        // Local checks come in order: mobile first, then password, and neither one sends a
        // request.
        login.tap(R.id.text_login)
        assertEquals("请输入手机号", Backend.toast())
        login.type(R.id.edit_mobile, "13800000000")
        login.tap(R.id.text_login)
        assertEquals("请输入密码", Backend.toast())
        login.type(R.id.edit_login_pwd, "wrong")
        login.tap(R.id.text_login)
        // The previous toast stays the latest until a new one appears, so the server's refusal is
        // polled rather than read once.
        Backend.until { Backend.toast() == "账号或密码错误" }
        // With no session saved, Share reports an empty token.
        assertEquals("", Share.getToken(app))
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun smsLoginRegistersANewNumber() {
        val login = login()
        login.tap(R.id.text_code_login)
        // Tapping code login starts LoginCodeActivity; its intent is opened as the next screen.
        val code = open(LoginCodeActivity::class.java, next(login))
        code.type(R.id.edit_mobile, "13700000000")
        code.tap(R.id.text_get_code)
        assertEquals("验证码已发送", Backend.toast())
        // Waits until the get-code button shows its countdown (text ending in " S"), which shows
        // the send reply was handled.
        Backend.until { code.findViewById<TextView>(R.id.text_get_code).text.endsWith(" S") }
        code.type(R.id.text_login_code, sms("13700000000"))
        code.tap(R.id.text_login)
        Backend.until { code.isFinishing }
        assertEquals(MainActivity::class.java.name, next(code).component!!.className)
        // 13700000000 is not seeded, so the user row found here was created by this login, and
        // Share holds its token and id.
        val user = store.find(store.users, "mobile", "13700000000")
        assertEquals(Store.s(user, "token"), Share.getToken(app))
        assertEquals(Store.i(user, "id"), Share.getUid(app))
        assertEquals("13700000000", Share.getAccount(app))
    }

    @Test
    fun smsLoginRules() {
        val code = Robolectric.buildActivity(LoginCodeActivity::class.java).setup().get()
        code.tap(R.id.text_login)
        assertEquals("请输入手机号", Backend.toast())
        // Seven digits are too few, so the get-code button stays disabled.
        code.type(R.id.edit_mobile, "1380000")
        assertTrue(!code.findViewById<TextView>(R.id.text_get_code).isEnabled)
        code.type(R.id.edit_mobile, "13800000000")
        code.tap(R.id.text_login)
        // With an 11-digit number but no code, the screen refuses locally with "验证码不能为空".
        assertEquals("验证码不能为空", Backend.toast())
        code.type(R.id.text_login_code, "000000")
        code.tap(R.id.text_login)
        // A code the server never sent is refused.
        Backend.until { Backend.toast() == "验证码错误" }
        assertEquals("", Share.getToken(app))
        assertTrue(!code.isFinishing)
    }

    @Test
    fun forgottenPasswordIsResetBySms() {
        val login = login()
        login.tap(R.id.text_forget_pwd)
        val find = open(FindPwdActivity::class.java, next(login))
        find.type(R.id.edit_mobile, "13800000000")
        find.tap(R.id.text_get_code)
        assertEquals("验证码已发送", Backend.toast())
        find.type(R.id.text_login_code, sms("13800000000"))
        find.type(R.id.edit_login_pwd, "654321")
        find.type(R.id.edit_again_pwd, "654321")
        find.tap(R.id.text_bang_success)
        Backend.until { find.isFinishing }
        assertEquals("密码重置成功", Backend.toast())
        // User 1's password moves from the seeded 123456 to the new one.
        assertEquals("654321", Store.s(store.user(1), "password"))
    }

    @Test
    fun forgottenPasswordRules() {
        val find = Robolectric.buildActivity(FindPwdActivity::class.java).setup().get()
        find.tap(R.id.text_bang_success)
        assertEquals("请输入手机号", Backend.toast())
        find.type(R.id.edit_mobile, "13800000000")
        find.type(R.id.text_login_code, "123456")
        // Mismatched "a" and "b" are caught on the screen before any request.
        find.type(R.id.edit_login_pwd, "a")
        find.type(R.id.edit_again_pwd, "b")
        find.tap(R.id.text_bang_success)
        assertEquals("两次密码输入不一致", Backend.toast())
        find.type(R.id.edit_again_pwd, "a")
        // Matching passwords now pass the local check, but no code was sent to this number, so the
        // server refuses 123456 and the password stays as seeded.
        find.tap(R.id.text_bang_success)
        Backend.until { Backend.toast() == "验证码错误" }
        assertEquals("123456", Store.s(store.user(1), "password"))
        assertTrue(!find.isFinishing)
    }
}
