/*
 * Lets the user set a new password by typing it twice. If both entries match, they are posted as
 * JSON with the token and the mobile value taken from the launching intent. The reply comes back
 * through handler under SETTING_PWD_CODE. The server message is shown, and a 200 code closes the
 * screen.
 */
package com.valtavia.wxl.guanggaoguo.ui.login

import android.os.Message
import android.view.View

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.weight.MediumEditView
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONObject

class ChangePwdActivity : ProActivity() {

    var password=""
    /**
     * Filled in initView from the "mobile" extra. A missing extra becomes the text "null" through
     * toString.
     */
    var mobile=""

    var re_password=""


    override fun setContentView(): Int {
        return R.layout.ui_change_password
    }

    override fun initData() {

    }

    override fun initListener() {
        findViewById<MediumTextView>(R.id.text_bang_success).setOnClickListener{
            password= findViewById<MediumEditView>(R.id.edit_login_pwd).text.toString()
            re_password= findViewById<MediumEditView>(R.id.edit_again_pwd).text.toString()
            // Equality is the only check, so two empty entries pass and are sent.
            if(password!=re_password){
                showToastShort("两次密码输入不一致")
            }else{
                sendChangePwd()
            }
        }
    }

    private fun sendChangePwd() {
        val obj= JSONObject()
        obj.put("token",Share.getToken(this))
        obj.put("mobile",mobile)
        // Both entries are sent, so the server receives the repeated value as well.
        obj.put("re_password",re_password)
        obj.put("password",password)
        HttpUtil.getInstance().postJson(Config.SETTING_PWD_URL,obj.toString(),Config.SETTING_PWD_CODE,"",handler)
        loadingDialog!!.show()
    }

    override fun handler(msg: Message) {
       val s = msg.obj as String
       if(msg.what==Config.SETTING_PWD_CODE){
           loadingDialog!!.dismiss()
           val obj= JSONObject(s)
           val code=obj.optInt("code")
           val message=obj.optString("msg")
           // The message is shown for every reply, but only code 200 finishes the activity.
           showToastShort(message)
           if(code==200){
               finish()
           }
       }
    }

    override fun initView() {
        // Runs as part of the ProActivity setup and fills the mobile value that sendChangePwd
        // sends.
        mobile=intent.getStringExtra("mobile").toString()
    }

    override fun onRightClick(v: View) {
        finish()
    }
}
