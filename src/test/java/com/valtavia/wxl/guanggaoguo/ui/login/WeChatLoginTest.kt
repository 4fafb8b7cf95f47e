/*
 * Tests the WeChat flows by giving WXEntryActivity an intent built like the one the WeChat app
 * sends back: a SendAuth.Resp carrying a chosen code and error code, plus the SDK's message fields
 * and checksum. The seeded backend answers each code in its own way. "bound" signs in user 2,
 * "new" sends the user to BangMobileActivity to bind openid-new, and "link" attaches openid-link
 * to the signed-in user. The share-or-login flag saved in Share before the entry screen opens sets
 * up which path a test takes.
 */
package com.valtavia.wxl.guanggaoguo.ui.login

import android.content.Intent
import android.os.Bundle
import backend.Store
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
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
import com.valtavia.wxl.guanggaoguo.wxapi.WXEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.tencent.mm.opensdk.channel.a.a as MMessageChecksum

/** A3 WeChat login, A4 binding a mobile to a new WeChat login, A5 linking WeChat to the signed-in account. */
@RunWith(RobolectricTestRunner::class)
class WeChatLoginTest : BackendTest() {
    /** The SDK's answer as WeChat hands it to WXEntryActivity (what IWXAPI.handleIntent checks and reads). */
    private fun answer(code: String, errCode: Int = BaseResp.ErrCode.ERR_OK): Intent {
        // The response is written into a Bundle with the SDK's own toBundle, in the form that
        // handleIntent reads back.
        val resp = SendAuth.Resp()
        resp.errCode = errCode
        resp.code = code
        resp.state = "login"
        val extras = Bundle()
        resp.toBundle(extras)
        val content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID"
        // The same content, SDK version and package go into both the extras and the checksum
        // computed by the SDK's routine, so the SDK's check of the message matches.
        val sdk = 638058496
        return Intent(app, WXEntryActivity::class.java).putExtras(extras)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", sdk)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", MMessageChecksum.a(content, sdk, "com.tencent.mm"))
    }

    /**
     * Opens the entry screen as WeChat would on returning its answer.
     */
    private fun wechat(code: String, errCode: Int = BaseResp.ErrCode.ERR_OK) =
        open(WXEntryActivity::class.java, answer(code, errCode))

    @Test
    fun wechatLoginOfABoundAccount() {
        // The flag is set to 2 first; tapping the WeChat button resets it to 0, as asserted below.
        Share.saveIsShareOrLogin(app, 2)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<android.view.View>(R.id.image_wx_login).performClick()
        val req = next(login)
        assertEquals("com.tencent.mm", req.component!!.packageName)
        // The login request is addressed to WeChat's package and asks for the snsapi_userinfo
        // scope, read back by rebuilding SendAuth.Req from the extras.
        assertEquals("snsapi_userinfo", SendAuth.Req(req.extras).scope)
        assertEquals(0, Share.getShareOrLogin(app))

        val wx = wechat("bound")
        Backend.until { wx.isFinishing }
        assertEquals(MainActivity::class.java.name, next(wx).component!!.className)
        // Signing in through WeChat also closes the login screen that sent the request.
        assertTrue(login.isFinishing)
        assertEquals("worker-token-2", Share.getToken(app))
        assertEquals(2, Share.getUid(app))
        assertEquals("13900000002", Share.getAccount(app))
    }

    @Test
    fun newWechatUserBindsAMobileNumber() {
        // With no session saved, the "new" code leads to binding a mobile instead of signing in.
        val wx = wechat("new")
        Backend.until { wx.isFinishing }
        val toBind = next(wx)
        assertEquals(BangMobileActivity::class.java.name, toBind.component!!.className)
        val bang = open(BangMobileActivity::class.java, toBind)
        bang.type(R.id.edit_mobile, "13700000002")
        bang.tap(R.id.text_get_code)
        assertEquals("验证码已发送", Backend.toast())
        bang.type(R.id.text_login_code, sms("13700000002"))
        bang.tap(R.id.text_bang_success)
        Backend.until { bang.isFinishing }
        assertEquals(MainActivity::class.java.name, next(bang).component!!.className)
        val user = store.find(store.users, "mobile", "13700000002")
        // The new user row carries the openid that came with the binding.
        assertEquals("openid-new", Store.s(user, "openid"))
        assertEquals(Store.s(user, "token"), Share.getToken(app))
        assertEquals("13700000002", Share.getAccount(app))
    }

    @Test
    fun bindingRulesAndAWrongCode() {
        // Opened directly with the openid and sftype extras that the entry screen would pass on.
        val bang = open(BangMobileActivity::class.java,
            Intent(app, BangMobileActivity::class.java).putExtra("openid", "openid-new").putExtra("sftype", "1"))
        bang.tap(R.id.text_bang_success)
        assertEquals("请输入手机号", Backend.toast())
        bang.type(R.id.edit_mobile, "13700000002")
        bang.tap(R.id.text_bang_success)
        assertEquals("验证码不能为空", Backend.toast())
        bang.type(R.id.text_login_code, "000000")
        bang.tap(R.id.text_bang_success)
        // Waits for the loading dialog to close, meaning the wrong-code reply was handled.
        Backend.until { !bang.loadingDialog!!.isShowing }
        assertTrue(!bang.isFinishing)
        // A refused code creates no user for that openid.
        assertNull(store.find(store.users, "openid", "openid-new"))
    }

    @Test
    fun refusedOrCancelledAuthorisationSendsNothing() {
        // Denied and cancelled answers both finish the entry screen at once, with no server call
        // to wait for.
        for (err in intArrayOf(BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_USER_CANCEL)) {
            val wx = wechat("x", err)
            assertTrue(wx.isFinishing)
            assertNull(shadowOf(wx).nextStartedActivity)
        }
        assertEquals("", Share.getToken(app))
    }

    @Test
    fun wechatIsLinkedToTheSignedInAccount() {
        Backend.signIn()
        // Signed in with flag 2, the "link" answer attaches WeChat to user 1 instead of signing
        // anyone in.
        Share.saveIsShareOrLogin(app, 2)
        val wx = wechat("link")
        Backend.until { wx.isFinishing }
        val user = store.user(1)
        assertEquals("openid-link", Store.s(user, "openid"))
        // Linking writes both the openid and a username into user 1's row.
        assertEquals("微信用户link", Store.s(user, "username"))
    }

    @Test
    fun linkingWithAnExpiredSessionShowsTheServerMessage() {
        Backend.signIn()
        Share.saveToken(app, "expired")
        // An unknown token with flag 3 makes the server's session-expired message appear as a
        // toast. The screen closes, and user 1's openid stays empty as seeded.
        Share.saveIsShareOrLogin(app, 3)
        val wx = wechat("link")
        assertEquals("登录已失效，请重新登录", Backend.toast())
        assertTrue(wx.isFinishing)
        assertEquals("", Store.s(store.user(1), "openid"))
    }
}
