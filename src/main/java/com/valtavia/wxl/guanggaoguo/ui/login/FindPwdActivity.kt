/*
 * Runs a password-reset screen: the user enters a phone number, requests a verification code, then
 * submits the code with a new password. Each click copies the inputs into the three fields, and
 * sendCode or sendResetPwd posts them as JSON through HttpUtil with a request code and shows a
 * loading dialog. Responses come back to handler, which branches on msg.what. After a code request
 * succeeds, a Time countdown posts what 1234 messages to the same handler, which relabels the
 * button every tick until zero. The code button starts disabled and is enabled only while the
 * number field holds exactly 11 characters.
 */
package com.valtavia.wxl.guanggaoguo.ui.login

import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.utils.Utils
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.Time
import kotlinx.android.synthetic.main.ui_find_password.*

import org.json.JSONObject

/**
 * 忘记密码
 */
class FindPwdActivity : ProActivity() {

    /**
     * These are overwritten from the inputs on each click and read by the request builders, so
     * they must be set before sendCode or sendResetPwd runs.
     */
    var password = ""
    var mobile = ""
    var yzm = ""

    override fun initListener() {

        image_close.setOnClickListener { edit_mobile.setText("") }

        //获取验证码
        text_get_code.setOnClickListener {
            // The code is requested only when Utils.isFastClick returns true, so ignored taps do
            // nothing.
            if (Utils.isFastClick()) {
                mobile = edit_mobile.text.toString()
                if (mobile == "") {
                    showToastShort("请输入电话号码")
                    return@setOnClickListener
                }

                sendCode()
            }
        }

        text_bang_success.setOnClickListener {

            mobile = edit_mobile.text.toString()
            yzm = text_login_code.text.toString()
            password = edit_login_pwd.text.toString()

            if (mobile == "") {
                showToastShort("请输入手机号")
                return@setOnClickListener
            }
            if (yzm == "") {
                showToastShort("验证码不能为空")
                return@setOnClickListener
            }

            // Only equality with the confirmation field is checked, so two empty entries are equal
            // and pass.
            if (password != edit_again_pwd.text.toString()) {
                showToastShort("两次密码输入不一致")
                return@setOnClickListener
            }

            sendResetPwd()
        }

        //控制验证码状态
        edit_mobile.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                if (p0.toString() != "") {
                    // For example, 10 digits gives a grey, disabled button and 11 digits an
                    // orange, enabled one, while any non-empty text shows the clear icon.
                    if (p0.toString().length == 11) {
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

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

        })

    }

    /**
     * 发送验证码
     */
    private fun sendCode() {
        val obj = JSONObject()
        obj.put("mobile", mobile)
        obj.put("type", 4)

        HttpUtil.getInstance().postJson(Config.GET_CODE_URL, obj.toString(),
                Config.GET_CODE_CODE, "",handler)

        // The dialog opens after posting and is dismissed in handler when the reply with the
        // matching code arrives.
        getLoadingDialog()!!.show()
    }

    /**
     * 请求修改密码接口
     */
    private fun sendResetPwd() {
        val obj = JSONObject()
        obj.put("mobile", mobile)
        obj.put("yzm", yzm)
        obj.put("password", password)

        HttpUtil.getInstance().postJson(Config.CHANGE_PWD_URL, obj.toString(),
                Config.CHANGE_PWD_CODE, "",handler)

        getLoadingDialog()!!.show()
    }

    override fun handler(msg: Message) {
        val result = msg.obj as String

        if (msg.what == Config.CHANGE_PWD_CODE) { //找回密码
            getLoadingDialog()!!.dismiss()
            val obj = JSONObject(result)
            val code = obj.optInt("code")
            val msgStr = obj.optString("msg")
            showToastShort(msgStr)
            // The server message is shown either way, but the screen closes only when code is 200.
            if (code == 200) {
                finish()
            }
        } else if (msg.what == Config.GET_CODE_CODE) {//获取验证码
            getLoadingDialog()!!.dismiss()
            val obj = JSONObject(result)
            val code = obj.optInt("code")
            if (code == 200) {
                val msgStr = obj.optString("msg")
                showToastShort(msgStr)

                // Clicks are blocked while isEnabled stays true, and the 1234 branch restores
                // clicks when the count reaches zero.
                text_get_code.isClickable = false
                Time(60, 1234, handler).start()
            }
        } else if (msg.what == 1234) {//验证码倒计时
            // arg1 carries the seconds left, so 45 shows "45 S" and 0 restores the resend label.
            val time = msg.arg1
            if (time > 0) {
                text_get_code.text = "$time S"
            } else {
                text_get_code.text = "重新发送"
                text_get_code.isClickable = true
            }
        }
    }

    override fun initData() {
        // The button stays off until the watcher sees an 11-character number.
        text_get_code.isEnabled = false
    }

    override fun setContentView(): Int {
        return R.layout.ui_find_password
    }

    override fun initView() {

    }

    /**
     * The right-hand title button closes the screen without sending anything.
     */
    override fun onRightClick(v: View) {
        finish()
    }
}
