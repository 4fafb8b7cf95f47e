/*
 * Verifies the user's phone by SMS code before letting them change either their password or their
 * bound phone number. Click listeners read the phone and code fields, sendCode and sendVerify post
 * JSON requests tagged with request codes, and the shared handler routes each reply by msg.what. A
 * successful code request starts a Time countdown that posts back to the same handler under 1234,
 * and that branch relabels the send button until it reaches zero. The status read from the "type"
 * extra decides which screen opens after verification succeeds.
 */
package com.valtavia.wxl.guanggaoguo.ui.login

import android.content.Intent
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.utils.Utils
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.Time
import kotlinx.android.synthetic.main.ui_account_yan.*

import org.json.JSONObject

class AccountYanActivity : ProActivity(){

    /**
     * Read from the "type" extra in initView; 1 leads to ChangePwdActivity after verification, and
     * any other value, including the default 0, leads to ChangeMobileActivity.
     */
    var status :Int = 0//1>修改密码；其他>变更绑定手机

    var mobile = ""
    var is_check = true
    /**
     * Sent as "type" in the code request, whereas the bind screen sends 4.
     */
    var type = 2//固定传2
    var yzm = ""

    override fun onRightClick(v: View) {
        finish()
    }

    override fun initData() {

    }

    override fun initListener() {
        text_get_code.setOnClickListener{
            // The request only goes out when Utils.isFastClick() returns true, and the
            // empty-number check sits inside that test.
            if (Utils.isFastClick()){
                mobile = edit_mobile.text.toString()
                if (mobile == ""){
                    showToastShort("请输入电话号码")
                    return@setOnClickListener
                }
                sendCode()
            }
        }
        edit_mobile.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Only an 11-character number enables the send button, and any other non-empty
                // length greys it. Clearing the field skips both branches, so the button keeps
                // whatever state it had; for example, typing 12 digits greys it and deleting back
                // to 11 re-enables it.
                if (s.toString() != ""){
                    if (s.toString().length == 11){
                        text_get_code.setBackgroundResource(R.drawable.btn_orange5)
                        text_get_code.isEnabled = true
                    }else{
                        text_get_code.setBackgroundResource(R.drawable.btn_grey5)
                        text_get_code.isEnabled = false
                    }
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        btn_login.setOnClickListener{
            mobile = edit_mobile.text.toString()
            yzm = text_login_code.text.toString()
            if (mobile == ""){
                showToastShort("请输入手机号")
                return@setOnClickListener
            }
            if (yzm == ""){
                showToastShort("验证码不能为空")
                return@setOnClickListener
            }
            // is_check starts true and nothing in this class changes it, so this guard passes.
            if (!is_check){
                showToastShort("请同意服务使用协议")
                return@setOnClickListener
            }
            if (Utils.isFastClick()){
                sendVerify()
            }
        }


    }

    override fun initView() {
        status = intent.getIntExtra("type",0)
        // A saved account prefills and locks the phone field and enables sending, so only the
        // stored number can be verified; otherwise sending stays disabled until the watcher sees
        // 11 characters.
        if (Share.getAccount(this) != ""){
            edit_mobile.setText(Share.getAccount(this))
            text_get_code.setBackgroundResource(R.drawable.btn_orange5)
            edit_mobile.isEnabled = false
            text_get_code.isEnabled = true
        }else{
            text_get_code.isEnabled = false
        }

    }

    /**
     * 获取验证码
     */
    private fun sendCode(){
        val json = JSONObject()
        json.put("mobile",mobile)
        json.put("type",type)
        // The reply arrives in handler under GET_CODE_CODE, where the dialog shown next is
        // dismissed whatever the result code.
        HttpUtil.getInstance().postJson(Config.GET_CODE_URL,json.toString(),Config.GET_CODE_CODE,"",handler)
        loadingDialog!!.show()
    }
    /**
     * 验证手机
     */
    private fun sendVerify(){
        val json = JSONObject()
        json.put("mobile",mobile)
        json.put("yzm",yzm)
        json.put("token",Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.ACCOUNT_YAN_URL,json.toString(),Config.ACCOUNT_YAN_CODE,"",handler)
        loadingDialog!!.show()
    }

    override fun setContentView(): Int = R.layout.ui_account_yan

    override fun handler(msg: Message) {
        val obj = msg.obj as String
        when(msg.what){
            Config.ACCOUNT_YAN_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(obj)
                // Any code other than 200 only closes the dialog and leaves the user on this
                // screen without a message.
                if (json.optInt("code") == 200 ){
                    if (status == 1){
                        val intent = Intent(this,ChangePwdActivity::class.java)
                        // ChangePwdActivity receives the number currently in the field as its
                        // "mobile" extra.
                        intent.putExtra("mobile",edit_mobile.text.toString())
                        startActivity(intent)
                        finish()
                    }else {
                        startActivity(Intent(this,ChangeMobileActivity::class.java))
                        finish()
                    }
                }
            }
            Config.GET_CODE_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(obj)
                if (json.optInt("code") == 200 ){
                    val message = json.optString("msg")
                    showToastShort(message)
                    // isClickable, not isEnabled, blocks resends, so the text watcher cannot cut
                    // the countdown short; the 1234 branch restores clicks at zero.
                    text_get_code.isClickable = false
                    Time(60, 1234, handler).start()
                }
            }
            //验证码倒计时
            1234 ->{
                val time = msg.arg1
                if (time > 0){
                    // For example, an arg1 of 42 shows "42 S"; at 0 or below the label becomes the
                    // resend text.
                    text_get_code.text = "${time} S"
                }else{
                    text_get_code.text = "重新发送"
                    text_get_code.isClickable = true
                }
            }
        }
    }
}
