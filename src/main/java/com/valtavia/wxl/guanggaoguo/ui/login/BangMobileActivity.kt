/*
 * Binds a phone number to a third-party login identified by the "openid" and "sftype" extras, then
 * signs the user in. The phone watcher gates the send-code button and the clear icon, sendCode
 * requests an SMS code with type 4, and sendBind posts the number, code, bind type and openid.
 * handler routes replies by msg.what. A successful bind stores the account, token and user id
 * through Share and opens MainActivity. A successful code request starts the 1234 countdown that
 * relabels the send button.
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
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.Time
import kotlinx.android.synthetic.main.ui_bang_mobile.*

import org.json.JSONObject

class BangMobileActivity : ProActivity(){

    var openid = ""
    var nickname = ""
    var head_icon = ""

    var type = ""
    var mobile = ""
    var yzm = ""

    override fun onRightClick(v: View) {
        finish()
    }

    override fun initData() {
        // A missing extra makes getStringExtra return null, and Kotlin's string concatenation
        // turns that into the text "null", not an empty string, so these fields are never null
        // when sent.
        openid = intent.getStringExtra("openid")+""//获取第三方openid
        type = intent.getStringExtra("sftype")+""//绑定类型
        // Stays disabled until the watcher sees an 11-character number.
        text_get_code.isEnabled = false
    }

    override fun initListener() {
        // Clearing the field fires the watcher, which hides this icon again. The send button keeps
        // its previous state because the empty branch leaves it alone.
        image_close.setOnClickListener {
            edit_mobile.setText("")
        }

        text_xieyi.setOnClickListener {
            val intent = Intent(this,WebViewActivity::class.java)
            // The two agreement links differ only in the "type" extra passed to WebViewActivity,
            // "1" here and "2" below.
            intent.putExtra("type","1")
            startActivity(intent)
        }
        text_xieyi1.setOnClickListener {
            val intent = Intent(this,WebViewActivity::class.java)
            intent.putExtra("type","2")
            startActivity(intent)
        }

        text_get_code.setOnClickListener {
            if (Utils.isFastClick()){
                mobile = edit_mobile.text.toString()
                if (mobile == ""){
                    showToastShort("请输入电话号码")
                    return@setOnClickListener
                }
                sendCode()
            }
        }

        text_bang_success.setOnClickListener {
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
            // Unlike the code request, binding has no isFastClick test and no agreement check, so
            // each tap that passes the two field checks posts a new request.
            sendBind()
        }

        edit_mobile.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                if (s.toString() != ""){
                    if (s.toString().length == 11){
                        text_get_code.setBackgroundResource(R.drawable.btn_orange5)
                        text_get_code.isEnabled = true
                    }else{
                        text_get_code.setBackgroundResource(R.drawable.btn_grey5)
                        text_get_code.isEnabled = false
                    }
                    image_close.visibility = View.VISIBLE
                }else{
                    image_close.visibility = View.GONE
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    override fun initView() {

    }
    /**
     * 获取验证码
     */
    private fun sendCode(){
        val json = JSONObject()
        json.put("mobile",mobile)
        // Code type 4 here; the verification screen sends 2.
        json.put("type",4)
        HttpUtil.getInstance().postJson(Config.GET_CODE_URL,json.toString(),Config.GET_CODE_CODE,"",handler)
        loadingDialog!!.show()
    }
    /**
     * 绑定手机
     */
    private fun sendBind(){
        val json = JSONObject()
        json.put("mobile",mobile)
        json.put("yzm",yzm)
        json.put("three_type",type)
        json.put("three_openid",openid)
        HttpUtil.getInstance().postJson(Config.BANG_MOBILE_URL,json.toString(),Config.BANG_MOBILE_CODE,"",handler)
        loadingDialog!!.show()
    }

    override fun setContentView(): Int = R.layout.ui_bang_mobile

    override fun handler(msg: Message) {
        val obj = msg.obj as String
        when(msg.what){
            Config.BANG_MOBILE_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(obj)
                // Other codes only close the dialog, so the user stays here with no message.
                if (json.optInt("code") == 200 ){
                    val message = json.optString("msg")
                    showToastShort(message)
                    // A 200 reply must carry a "data" object; its token and id, together with the
                    // typed number, are saved before MainActivity opens and this screen closes.
                    val data = json.optJSONObject("data")!!
                    val token = data.optString("token")
                    val id = data.optInt("id")
                    Share.saveAccount(this,mobile)
                    Share.saveToken(this,token)
                    Share.saveUid(this,id)
                    startActivity(Intent(this@BangMobileActivity,MainActivity::class.java))
                    finish()
                }

            }
            Config.GET_CODE_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(obj)
                if (json.optInt("code") == 200 ){
                    val message = json.optString("msg")
                    showToastShort(message)
                    // Same countdown as the verification screen: clicks stay off until the 1234
                    // branch sees arg1 at or below 0.
                    text_get_code.isClickable = false
                    Time(60, 1234, handler).start()
                }
            }
            //验证码倒计时
            1234 ->{
                val time = msg.arg1
                if (time > 0){
                    // For example, an arg1 of 5 shows "5 S".
                    text_get_code.text = "${time} S"
                }else{
                    text_get_code.text = "重新发送"
                    text_get_code.isClickable = true
                }
            }
        }
    }
}
