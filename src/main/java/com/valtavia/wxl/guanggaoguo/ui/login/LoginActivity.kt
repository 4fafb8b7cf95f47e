/*
 * Password login screen that also acts as the entry screen. With a saved token it forwards to
 * MainActivity at once. Otherwise it checks both inputs and posts the mobile and password as JSON.
 * On a code 200 reply it stores the account, token and uid, then opens MainActivity. The reply
 * arrives through handler, matched by LOGIN_CODE, which also closes the loading dialog that
 * sendLogin showed. Other buttons open code login, password reset, WeChat authorization and the
 * two agreement pages.
 */
package com.valtavia.wxl.guanggaoguo.ui.login

import android.content.Intent
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.valtavia.wxl.guanggaoguo.MainActivity
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_login.*

import org.json.JSONObject

/**
 * 密码登录（启动页）
 */
class LoginActivity : ProActivity() {

    /**
     * Filled from the inputs on each login tap, then sent by sendLogin.
     */
    var mobile = ""
    var password = ""

    override fun setContentView(): Int = R.layout.ui_login

    override fun initView() {
        // A saved session goes straight on to the main screen.
        if (Share.getToken(this) != "") {
            startActivity(Intent(this, MainActivity::class.java))
            // finish removes this screen, so Back from MainActivity does not return to login.
            finish()
        }
    }

    override fun initData() {

    }

    override fun initListener() {
        // Clearing the text fires afterTextChanged below, which hides this icon again.
        image_close.setOnClickListener { edit_mobile.setText("") }

        edit_mobile.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                image_close.visibility = if (s.toString() != "") View.VISIBLE else View.GONE
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        text_login.setOnClickListener {
            mobile = edit_mobile.text.toString()
            password = edit_login_pwd.text.toString()
            // Only empty inputs are rejected here; format and length are left to the server, whose
            // msg handler shows.
            if (mobile == "") {
                showToastShort("请输入手机号")
                return@setOnClickListener
            }
            if (password == "") {
                showToastShort("请输入密码")
                return@setOnClickListener
            }
            sendLogin()
        }

        text_code_login.setOnClickListener {
            startActivity(Intent(this, LoginCodeActivity::class.java))
        }

        text_forget_pwd.setOnClickListener {
            startActivity(Intent(this, FindPwdActivity::class.java))
        }

        //微信登录：授权结果由 wxapi.WXEntryActivity 接收
        image_wx_login.setOnClickListener {
            Share.saveIsShareOrLogin(this, 0)
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            // The state value comes back unchanged in the authorization response, so the receiver
            // can tell this request apart.
            req.state = "login"
            WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).sendReq(req)
        }

        text_xieyi.setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            // The values "1" and "2" pick which agreement page WebViewActivity loads.
            intent.putExtra("type", "1")
            startActivity(intent)
        }
        text_xieyi1.setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("type", "2")
            startActivity(intent)
        }
    }

    /**
     * 密码登录
     */
    private fun sendLogin() {
        val json = JSONObject()
        json.put("mobile", mobile)
        json.put("password", password)
        HttpUtil.getInstance().postJson(Config.LOGIN_URL, json.toString(), Config.LOGIN_CODE, "", handler)
        // Shown once the request is queued; handler dismisses it when the LOGIN_CODE reply
        // arrives.
        loadingDialog!!.show()
    }

    override fun handler(msg: Message) {
        val obj = msg.obj as String
        if (msg.what == Config.LOGIN_CODE) {
            loadingDialog!!.dismiss()
            val json = JSONObject(obj)
            // msg is shown on success and failure alike; only code 200 goes further.
            showToastShort(json.optString("msg"))
            if (json.optInt("code") == 200) {
                // data is asserted non-null on success. The token saved here is what initView
                // checks on the next start to skip this screen.
                val data = json.optJSONObject("data")!!
                Share.saveAccount(this, data.optString("mobile"))
                Share.saveToken(this, data.optString("token"))
                Share.saveUid(this, data.optInt("id"))
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
        }
    }

    override fun onRightClick(v: View) {
        finish()
    }
}
