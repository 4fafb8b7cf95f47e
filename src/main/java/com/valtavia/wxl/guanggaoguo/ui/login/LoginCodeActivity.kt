/*
 * Signs a user in with a phone number and an SMS code. The get-code button is enabled only while
 * the number field holds 11 characters. Pressing it posts the number, and a 200 reply starts a
 * 60-step countdown whose ticks come back to handler as message 1234. The login button posts the
 * number and code; on a 200 reply the returned mobile, token and id are stored through Share
 * before MainActivity opens. Both requests show loadingDialog, and the handler branch for their
 * reply code dismisses it.
 */
package com.valtavia.wxl.guanggaoguo.ui.login

import android.content.Intent
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.valtavia.wxl.guanggaoguo.MainActivity
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.utils.Utils
import com.wt.weiutils.utils.AppManager
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.Time
import kotlinx.android.synthetic.main.ui_login_code.*

import org.json.JSONObject

/**
 * 验证码登录
 */
class LoginCodeActivity : ProActivity() {

    /**
     * Read from the input fields when a button is pressed, then sent by sendCode and sendLogin.
     */
    var mobile = ""
    var yzm = ""

    override fun setContentView(): Int = R.layout.ui_login_code

    override fun initView() {

    }

    override fun initData() {
        // Stays disabled until the watcher below sees an 11-character number.
        text_get_code.isEnabled = false
    }

    override fun initListener() {
        image_close.setOnClickListener { edit_mobile.setText("") }

        text_get_code.setOnClickListener {
            // isFastClick returns true for an accepted tap, so a second tap within 500 ms of the
            // last accepted one sends nothing.
            if (Utils.isFastClick()) {
                mobile = edit_mobile.text.toString()
                if (mobile == "") {
                    showToastShort("请输入电话号码")
                    return@setOnClickListener
                }
                sendCode()
            }
        }

        text_login.setOnClickListener {
            mobile = edit_mobile.text.toString()
            // Only emptiness is checked here; whether the code is right is decided by the server's
            // reply.
            yzm = text_login_code.text.toString()
            if (mobile == "") {
                showToastShort("请输入手机号")
                return@setOnClickListener
            }
            if (yzm == "") {
                showToastShort("验证码不能为空")
                return@setOnClickListener
            }
            sendLogin()
        }

        text_pwd_login.setOnClickListener { finish() }

        text_xieyi.setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("type", "1")
            startActivity(intent)
        }
        text_xieyi1.setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("type", "2")
            startActivity(intent)
        }

        edit_mobile.addTextChangedListener(object : TextWatcher {
            // Example: ten characters leave the button grey and disabled, and the eleventh turns
            // it orange and enables it. Clearing the field hides the clear icon but leaves the
            // button as it was.
            override fun afterTextChanged(s: Editable?) {
                if (s.toString() != "") {
                    if (s.toString().length == 11) {
                        text_get_code.setBackgroundResource(R.drawable.btn_orange5)
                        text_get_code.isEnabled = true
                    } else {
                        text_get_code.setBackgroundResource(R.drawable.btn_grey5)
                        text_get_code.isEnabled = false
                    }
                    image_close.visibility = View.VISIBLE
                } else {
                    image_close.visibility = View.GONE
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * 获取验证码
     */
    private fun sendCode() {
        val json = JSONObject()
        json.put("mobile", mobile)
        // Sent as the fixed value 4 together with the number.
        json.put("type", 4)
        HttpUtil.getInstance().postJson(Config.GET_CODE_URL, json.toString(), Config.GET_CODE_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * 验证码登录
     */
    private fun sendLogin() {
        val json = JSONObject()
        json.put("mobile", mobile)
        json.put("yzm", yzm)
        HttpUtil.getInstance().postJson(Config.CODE_LOGIN_URL, json.toString(), Config.CODE_LOGIN_CODE, "", handler)
        loadingDialog!!.show()
    }

    override fun handler(msg: Message) {
        val obj = msg.obj as String
        when (msg.what) {
            Config.CODE_LOGIN_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(obj)
                // The server's message is shown whether or not the login succeeded.
                showToastShort(json.optString("msg"))
                if (json.optInt("code") == 200) {
                    // A 200 reply must carry data; the !! throws if it is missing.
                    val data = json.optJSONObject("data")!!
                    Share.saveAccount(this, data.optString("mobile"))
                    Share.saveToken(this, data.optString("token"))
                    Share.saveUid(this, data.optInt("id"))
                    // Asks AppManager to finish LoginActivity as well; this screen finishes itself
                    // right after MainActivity starts.
                    AppManager.getInstance().finishActivity(LoginActivity::class.java)
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                }
            }
            Config.GET_CODE_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(obj)
                if (json.optInt("code") == 200) {
                    showToastShort(json.optString("msg"))
                    // Blocks further taps while the countdown runs; the final tick makes the
                    // button clickable again.
                    text_get_code.isClickable = false
                    // 60 and handler go to Time; 1234 is the what value that the countdown branch
                    // below matches.
                    Time(60, 1234, handler).start()
                }
            }
            //验证码倒计时
            1234 -> {
                // arg1 holds the seconds left: 37 shows "37 S", and 0 or less shows the resend
                // label.
                val time = msg.arg1
                if (time > 0) {
                    text_get_code.text = "$time S"
                } else {
                    text_get_code.text = "重新发送"
                    text_get_code.isClickable = true
                }
            }
        }
    }

    /**
     * The title bar's right item closes this screen, like the password-login link.
     */
    override fun onRightClick(v: View) {
        finish()
    }
}
