/*
 * Runs the checkout for one order. The user picks a payment method, which sets mPayType and the
 * check marks. The pay button then sends two requests in a chain: addOrder posts the order and its
 * 200 reply gives order_number, then addPay posts that number. The SECOND_PAY_CODE reply is routed
 * by mPayType: 3 passes the server string to ZfbPay, 2 passes it to wxPay, and 1 finishes at once.
 * Every reply arrives through handler keyed by msg.what. Each request shows the loading dialog,
 * and the matching reply branch closes it.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.activity

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.ImageView
import android.widget.RelativeLayout

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.utils.TimingThread
import com.valtavia.wxl.guanggaoguo.weight.BoldTextView
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.valtavia.wxl.guanggaoguo.wxutil.PayResult
import com.valtavia.wxl.guanggaoguo.wxutil.WXPay
import com.valtavia.wxl.guanggaoguo.wxutil.ZfbPay
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONObject

class PayActivity : ProActivity() {
    /**
     * 0 means no method is chosen yet, and onPayOrderAction refuses to go on. Otherwise 1, 2 or 3
     * is sent as pay_type in both requests.
     */
    var mPayType = 0
    private var timingThread: TimingThread? = null
    var wxPay: WXPay? = null
    private var mCurrentTime: Long? = 0L
    /**
     * Read from the intent in initView and sent as "id" when the order is created.
     */
    var order_id = 0
    var top_num = 0
    var money = ""
    /**
     * Filled from the SECOND_ADD_ORDER_CODE reply and read by addPay, so addPay must run only
     * after that reply.
     */
    var order_number = ""
    override fun setContentView(): Int {
        return R.layout.ui_order_pay
    }

    override fun handler(msg: Message) {
        val result = msg.obj as String
        when (msg.what) {
            Config.ORDER_PAY_CODE -> {
                loadingDialog!!.dismiss()
                val obj = JSONObject(result)
                val code = obj.optInt("code")
                // This local shadows the Message parameter; from here on msg is the server text.
                val msg = obj.optString("msg")
                showToastShort(msg)
                if (code == 200) {
                    obj.optString("data")
                    // Result code 1234 tells the calling screen that this branch succeeded before
                    // the activity closes.
                    setResult(1234)
                    finish()
                } else {
                    showToastShort(obj.optString("msg"))
                }
            }
            Config.SECOND_ADD_ORDER_CODE -> {
                loadingDialog!!.dismiss()
                val obj = JSONObject(result)
                val code = obj.optInt("code")
                // On any other code no payment request follows. The next press of the pay button
                // creates a new order instead of reusing one.
                if (code == 200) {
                    val data = obj.optJSONObject("data")!!
                    order_number = data.optString("order_number")
                    addPay()
                }
            }
            Config.SECOND_PAY_CODE -> {
                loadingDialog!!.dismiss()
                val obj = JSONObject(result)
                val code = obj.optInt("code")
                if (code == 200) {
                    if (mPayType == 3) {
                        val data = obj.optJSONObject("data")!!
                        // getString throws if the inner "data" key is missing, unlike the opt
                        // calls used elsewhere.
                        val result = data.getString("data")
                        // The Handler is bound to the main looper, so the toast and finish run on
                        // the UI thread. 5678 is passed as the what value that the check below
                        // expects.
                        ZfbPay.pay(this@PayActivity, result, object : Handler(Looper.getMainLooper()) {
                            override fun handleMessage(msg: Message) {
                                super.handleMessage(msg)
                                if (msg.what == 5678) {
                                    val resultInfo = msg.obj as Map<String, String>
                                    val payResult = PayResult(resultInfo)
                                    val resultStatus = payResult.getResultStatus()
                                    log("resultStatus===========>$resultStatus")
                                    // Only the status "9000" counts as success and closes the
                                    // screen; any other status shows a failure toast and keeps the
                                    // user here.
                                    if (resultStatus == "9000") {
                                        showToastShort("支付成功")
                                        finish()
                                    } else {
                                        showToastShort("支付失败")
                                    }
                                }
                            }
                        }, 5678)
                    } else if (mPayType == 2) {
                        val data = obj.optJSONObject("data")!!
                        val result = data.getString("data")
                        // Nothing in this class finishes the activity after this call.
                        wxPay!!.payByNet(result)
                    } else if (mPayType == 1) {
                        // 国金豆 is paid by the server itself: the 200 reply is the payment.
                        showToastShort(obj.optString("msg"))
                        finish()
                    }
                }
            }
        }
    }

    override fun initView() {
        setStatusBar(R.color.white)
        order_id = intent.getIntExtra("order_id", 0)
        // toString turns a missing extra into the text "null", which is then shown as the price
        // and sent as money.
        money = intent.getStringExtra("money").toString()
        top_num = intent.getIntExtra("top_num", 0)
        findViewById<BoldTextView>(R.id.text_pay_price)!!.text = StringToFormatToTwo(money)
        getTitleBar()!!.title = "收银台"
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.wx_layout)!!.setOnClickListener {
            mPayType = 2
            setPayType()
        }
        findViewById<RelativeLayout>(R.id.zfb_layout)!!.setOnClickListener {
            mPayType = 3
            setPayType()
        }
        findViewById<RelativeLayout>(R.id.guo_layout)!!.setOnClickListener {
            mPayType = 1
            setPayType()
        }
        findViewById<MediumTextView>(R.id.btn_pay)!!.setOnClickListener {
            onPayOrderAction()
        }

    }

    override fun initData() {
        wxPay = WXPay(this)
    }


    /**
     * Resets all three marks first, so only one is ever checked. Any value other than 2 or 3 marks
     * the third option.
     */
    private fun setPayType() {
        findViewById<ImageView>(R.id.img_choose_wx)!!.setImageResource(R.drawable.zeng_note)
        findViewById<ImageView>(R.id.img_choose_zfb)!!.setImageResource(R.drawable.zeng_note)
        findViewById<ImageView>(R.id.img_choose_guo)!!.setImageResource(R.drawable.zeng_note)
        if (mPayType == 3) {
            findViewById<ImageView>(R.id.img_choose_zfb)!!.setImageResource(R.drawable.zeng_yes)
        } else if (mPayType == 2) {
            findViewById<ImageView>(R.id.img_choose_wx)!!.setImageResource(R.drawable.zeng_yes)
        } else {
            findViewById<ImageView>(R.id.img_choose_guo)!!.setImageResource(R.drawable.zeng_yes)
        }
    }

    private fun onPayOrderAction() {
        if (mPayType == 0) {
            showToastShort("请选择支付方式")
            return
        }
        // Called on every valid press, so each press starts from order creation.
        addOrder()
    }

    private fun addOrder() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("id", order_id)
        json.put("pay_type", mPayType)
        // Always 1 here, whatever method is chosen.
        json.put("type", 1)
        json.put("money", money)
        json.put("top_num", top_num)
        HttpUtil.getInstance().postJson(Config.SECOND_ADD_ORDER_URL, json.toString(), Config.SECOND_ADD_ORDER_CODE, "", handler)
        loadingDialog!!.show()
    }

    private fun addPay() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("order_number", order_number)
        json.put("pay_type", mPayType)
        // The SECOND_PAY_CODE branch of handler reads mPayType again, so changing the method
        // before the reply arrives changes how the reply is handled.
        HttpUtil.getInstance().postJson(Config.SECOND_PAY_URL, json.toString(), Config.SECOND_PAY_CODE, "", handler)
        loadingDialog!!.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops and drops the timing thread only if one was set, so destroying the screen cannot
        // leave it running.
        if (timingThread != null) {
            timingThread!!.stopThread()
            timingThread = null
        }
    }
}
