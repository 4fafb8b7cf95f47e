/*
 * Withdrawal screen that shows the balance and description passed in the intent, takes an amount,
 * and posts a withdrawal request for a chosen account. The account comes back through
 * onActivityResult from CashTypeActivity1, opened from the account row, or from CashTypeActivity,
 * opened from the right title. Only a result code of 888 sets account_id and its label. The submit
 * button checks the amount and the account before getInfo posts. A 200 reply shows the server
 * message and closes the screen.
 */
package com.valtavia.wxl.guanggaoguo.ui.user.activity

import android.content.Intent
import android.graphics.Color
import android.os.Message
import android.view.View
import android.widget.RelativeLayout

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.weight.MediumEditView
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONObject

class CashActivity : ProActivity() {
    override fun setContentView(): Int = R.layout.ui_withdraw
    /**
     * Stays 0 until a picker returns result code 888. While it is 0, submission is blocked with a
     * prompt.
     */
    var account_id = 0 //提现类型等id
    var tx_price = "" //提现金额
    var balance = ""  //用户余额
    var content = ""   //提现描述



    override fun handler(msg: Message) {
        var info = msg.obj as String
        when (msg.what) {
            Config.CASH_ADD_CODE -> {
                loadingDialog!!.dismiss()
                var json = JSONObject(info)
                // Any other code only closes the loading dialog and leaves the form as entered.
                if (json.optInt("code") == 200) {
                    showToastShort(json.optString("msg"))
                    finish()
                }
            }

        }
    }

    override fun initView() {

    }

    override fun initData() {
        titleBar!!.setTitle("提现")
        titleBar!!.setRightTitle("提现管理")
        titleBar!!.setRightColor(Color.parseColor("#333333"))
        setStatusBar(R.color.white)
        balance = intent.getStringExtra("balance").toString()
        content = intent.getStringExtra("content").toString()
        findViewById<MediumTextView>(R.id.text_content).text = content
        // The balance is shown through StringToFormatToTwo, but the raw string is kept for the all
        // button.
        findViewById<MediumTextView>(R.id.text_balance).text = StringToFormatToTwo(balance)
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.relative_cash_type).setOnClickListener {
            val intent = Intent(this, CashTypeActivity1::class.java)
            intent.putExtra("type", 1)
            startActivityForResult(intent, 111)
        }
        findViewById<MediumTextView>(R.id.text_all_cash).setOnClickListener {
            // Fills the amount field with the raw balance string, not the formatted text.
            findViewById<MediumEditView>(R.id.edit_cash_money).setText(balance)
        }
        findViewById<MediumTextView>(R.id.text_sure_cash).setOnClickListener {
            tx_price = findViewById<MediumEditView>(R.id.edit_cash_money).text.toString()
            // Only an empty field is rejected here. Any other text goes to the server unchanged as
            // tx_price.
            if (tx_price.equals("")) {
                showToastShort("请输入提现金额")
                return@setOnClickListener
            }
            if (account_id == 0) {
                showToastShort("请选择提现账号")
                return@setOnClickListener
            }

            getInfo()
        }
    }

    /**
     * 申请提现
     */
    private fun getInfo() {
        var json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("account_id", account_id)
        json.put("tx_price", tx_price)
        json.put("uid", Share.getUid(this))
        HttpUtil.getInstance()
            .postJson(Config.CASH_ADD_URL, json.toString(), Config.CASH_ADD_CODE, "", handler)
        loadingDialog!!.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        log("resultCode==========>" + resultCode)

        // requestCode is not checked, so a 888 result from either picker sets the account. A
        // type_title of 1 labels it Alipay, and any other value labels it bank card.
        if (resultCode == 888) {
            account_id = data!!.getIntExtra("account_id", 0)
            var type_title = data.getIntExtra("type_title", 0)
            if (type_title == 1) {
                findViewById<MediumTextView>(R.id.text_type_title).text = "支付宝"
            } else {
                findViewById<MediumTextView>(R.id.text_type_title).text = "银行卡"
            }
        }
    }

    /**
     * The right title opens CashTypeActivity with type 0, while the account row opens
     * CashTypeActivity1 with type 1.
     */
    override fun onRightClick(v: View) {
        super.onRightClick(v)
        val intent = Intent(this, CashTypeActivity::class.java)
        intent.putExtra("type", 0)
        startActivityForResult(intent, 888)

    }
}
