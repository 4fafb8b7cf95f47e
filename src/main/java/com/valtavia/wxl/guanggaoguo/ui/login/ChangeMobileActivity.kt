/*
 * Lets the user replace the account phone number in two steps: request a verification code for a
 * new number, then submit the number together with that code. The click listeners copy the field
 * text into the shared mobile and yzm fields, and the send methods then read those fields. Each
 * request posts JSON through HttpUtil with its own message code and shows the loading dialog.
 * Replies return through handler, which picks the branch by msg.what. A successful code request
 * starts a Time countdown, which reports back through the same handler and relabels the get-code
 * button until it can be used again.
 */
package com.valtavia.wxl.guanggaoguo.ui.login

import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.utils.Utils
import com.valtavia.wxl.guanggaoguo.weight.MediumEditView
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.valtavia.wxl.guanggaoguo.weight.RegularTextView
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.Time

import org.json.JSONObject

class ChangeMobileActivity : ProActivity() {

    /**
     * Set on every click, then read by both send methods and saved as the account after a
     * successful change.
     */
    var mobile = ""
    var yzm = ""

    override fun setContentView(): Int {
        return R.layout.ui_change_mobile
    }

    override fun initView() {

    }

    override fun initData() {
        // The get-code button starts disabled and is turned on only by the text watcher below.
        findViewById<RegularTextView>(R.id.text_get_code).isEnabled=false
    }

    override fun initListener() {

        findViewById<RegularTextView>(R.id.text_get_code).setOnClickListener{
            if(Utils.isFastClick()){
                mobile= findViewById<MediumEditView>(R.id.edit_mobile).text.toString()
                if(mobile==""){
                    showToastShort("请输入电话号码")
                }else{
                    sendCode()
                }
            }

        }

        // Both fields are read again on each click, so the request carries what is shown at submit
        // time.
        findViewById<MediumTextView>(R.id.text_bang_success).setOnClickListener{
            mobile= findViewById<MediumEditView>(R.id.edit_mobile).text.toString()
            yzm= findViewById<MediumEditView>(R.id.text_login_code).text.toString()
            if(mobile==""){
               showToastShort("请输入手机号")
            }else if(yzm==""){
                showToastShort("验证码不能为空")
            }else {
                sendChangeMobile()
            }
        }

        findViewById<MediumEditView>(R.id.edit_mobile).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                if(p0.toString()!=""){
                    // For example, 10 characters give a grey disabled button, 11 an orange enabled
                    // one, and 12 disable it again. Clearing the field leaves the last state in
                    // place.
                    if(p0.toString().length==11){
                        findViewById<RegularTextView>(R.id.text_get_code).setBackgroundResource(R.drawable.btn_orange5)
                        findViewById<RegularTextView>(R.id.text_get_code).isEnabled= true
                    }
                    else{
                        findViewById<RegularTextView>(R.id.text_get_code).setBackgroundResource(R.drawable.btn_grey5)
                        findViewById<RegularTextView>(R.id.text_get_code).isEnabled= false
                    }
                }

            }
        })
    }


    /**
     * 发送验证码
     */
    private fun sendCode() {
        val obj=JSONObject()
        obj.put("mobile",mobile)
        obj.put("type",4)
        HttpUtil.getInstance().postJson(Config.GET_CODE_URL,obj.toString(),Config.GET_CODE_CODE,"",handler)
        // The dialog is dismissed in the matching handler branch when the reply arrives.
        loadingDialog!!.show()
    }

    /**
     * 提交新手机号及验证码
     */
    private fun sendChangeMobile() {
        val obj=JSONObject()
        obj.put("mobile",mobile)
        obj.put("yzm",yzm)
        // The token and uid from Share tie the change to the current login.
        obj.put("token",Share.getToken(this))
        obj.put("uid",Share.getUid(this))
        HttpUtil.getInstance().postJson(Config.SETTING_MOBILE_URL,obj.toString(),Config.SETTING_MOBILE_CODE,"",handler)
        loadingDialog!!.show()
    }

    override fun handler(msg: Message) {
        val s = msg.obj as String
        if(msg.what==Config.SETTING_MOBILE_CODE){
            loadingDialog!!.dismiss()
            val obj= JSONObject(s)
            val code=obj.optInt("code")
            val message=obj.optString("msg")
            // The server message is shown for any reply code, but only code 200 saves the new
            // number and closes the screen.
            showToastShort(message)
            if(code==200){
                Share.saveAccount(this,mobile)
                finish()
            }
        }
        else if(msg.what==Config.GET_CODE_CODE){
            loadingDialog!!.dismiss()
            val obj= JSONObject(s)
            val code=obj.optInt("code")
            // Any other code gives no toast and no countdown, so the button stays clickable.
            if(code==200){
                val message=obj.optString("msg")
                showToastShort(message)
                // This blocks repeat requests while the countdown runs; the 1234 branch makes the
                // button clickable again.
                findViewById<RegularTextView>(R.id.text_get_code).isClickable=false
                // 1234 is the message code handed to Time, and the branch below handles the
                // messages that carry it.
                Time(60,1234,handler).start()
            }

        }
        else if(msg.what==1234){
            // arg1 is read as the remaining seconds, so 45 shows "45 S". Zero or less restores the
            // resend label and clickability.
            val second=msg.arg1

            if(second>0){
                findViewById<RegularTextView>(R.id.text_get_code).setText(second.toString()+" S")
            }else{
                findViewById<RegularTextView>(R.id.text_get_code).setText("重新发送")
                findViewById<RegularTextView>(R.id.text_get_code).isClickable=true
            }

        }
    }

    /**
     * The right-hand action leaves the screen without sending anything.
     */
    override fun onRightClick(v: View) {
        finish()
    }
}
