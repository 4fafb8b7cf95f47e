/*
 * Checkout screen that reads a prepaid order from the launching intent, shows its amount, lets the
 * user pick one of three payment methods and posts the order number and chosen method to the
 * server. The reply comes back through the handler override under Config.SECOND_PAY_CODE. Method 1
 * finishes at once, method 2 hands the returned string to WXPay, and method 3 hands it to ZfbPay,
 * whose result arrives on a main-thread Handler. mPayType is the shared state: clicks set it, and
 * both the request and the reply branch read it.
 */
package com.valtavia.wxl.guanggaoguo.ui.order.act

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.widget.ImageView
import android.widget.RelativeLayout

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.info.OrderPrepayInfo
import com.valtavia.wxl.guanggaoguo.utils.TimingThread
import com.valtavia.wxl.guanggaoguo.utils.dialog.TipsDialog
import com.valtavia.wxl.guanggaoguo.weight.BoldTextView
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.valtavia.wxl.guanggaoguo.wxutil.PayResult
import com.valtavia.wxl.guanggaoguo.wxutil.WXPay
import com.valtavia.wxl.guanggaoguo.wxutil.ZfbPay
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONObject

class OrderPayAct : ProActivity(){
    /**
     * Created in initData; the WeChat branch of handler dereferences it with !!, so initData must
     * run before a reply arrives.
     */
    var wxPay: WXPay? = null
    /**
     * 0 means nothing chosen yet, and onPayOrderAction refuses to send a request while it is 0.
     */
    var mPayType : Int = 0 // 1 果币 2微信支付 3 支付宝支付
    private var timingThread : TimingThread? = null
    private var mCurrentTime : Long? = 0L

    override fun setContentView(): Int {
        return R.layout.ui_order_pay
    }

    override fun initView() {
        setStatusBar(R.color.white)
        getTitleBar()!!.setTitle("收银台")
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.wx_layout).setOnClickListener {
            mPayType = 2
            setPayType()
        }
        findViewById<RelativeLayout>(R.id.zfb_layout).setOnClickListener {
            mPayType = 3
            setPayType()
        }
        findViewById<RelativeLayout>(R.id.guo_layout).setOnClickListener {
            mPayType = 1
            setPayType()
        }
        findViewById<MediumTextView>(R.id.btn_pay).setOnClickListener {
            onPayOrderAction()
        }
    }

    override fun initData() {
        wxPay = WXPay(this)
        val prePayOrder = getPrepayOrder()
        // With no extras the screen stays open with a toast and no price shown; onPayOrderAction
        // checks the order again before sending anything.
        if (prePayOrder == null){
            showToastShort("订单信息有误")
            return
        }
        findViewById<BoldTextView>(R.id.text_pay_price).setText(prePayOrder!!.StringToFormatToTwo(prePayOrder!!.money))
        findViewById<MediumTextView>(R.id.text_guo_balance).setText(prePayOrder!!.StringToFormatToTwo("0"))
    }

    /**
     * All three indicators are reset first so only one shows as chosen; any value other than 2 or
     * 3, such as 1, marks the 果币 row.
     */
    private fun setPayType() {
        findViewById<ImageView>(R.id.img_choose_wx).setImageResource(R.drawable.zeng_note)
        findViewById<ImageView>(R.id.img_choose_zfb).setImageResource(R.drawable.zeng_note)
        findViewById<ImageView>(R.id.img_choose_guo).setImageResource(R.drawable.zeng_note)
                when (mPayType) {
                    3 -> findViewById<ImageView>(R.id.img_choose_zfb).setImageResource(R.drawable.zeng_yes)
                    2 -> findViewById<ImageView>(R.id.img_choose_wx).setImageResource(R.drawable.zeng_yes)
                    else -> findViewById<ImageView>(R.id.img_choose_guo).setImageResource(R.drawable.zeng_yes)
                }
    }

    // 获取订单信息
    private fun getPrepayOrder(): OrderPrepayInfo? {
        val intent = intent
        // Returns null only when the intent carries no extras bundle.
        val bundle = intent.extras ?: return null
        return bundle.getSerializable("prepayOrder") as OrderPrepayInfo
    }

    fun showErrorDialog() {
        val dialog =  TipsDialog(getContext())
        dialog.show()
        dialog.setTipsTitle("温馨提示")
        dialog.setTips("请先下载微信APP，才能使用微信支付")
    }

    private fun onPayOrderAction() {
        if (mPayType == 0){
            showToastShort("请选择支付方式")
            return
        }
        // getPrepayOrder rereads the intent on every call, so it is called again below to fetch
        // order_number.
        if (getPrepayOrder() == null){
            showToastShort("订单信息有误")
            return
        }
        // Dismissed in handler when the SECOND_PAY_CODE reply arrives.
        getLoadingDialog()!!.show()
        var json = JSONObject()
        json.put("token", Share.getToken(getContext()!!))
        json.put("order_number", getPrepayOrder()!!.order_number)
        json.put("pay_type", mPayType)
        // Body fields are token, order_number and pay_type, which uses the same 1 to 3 codes as
        // mPayType.
        HttpUtil.getInstance().postJson(Config.SECOND_PAY_URL, json.toString(), Config.SECOND_PAY_CODE,"", handler)
    }

    override fun handler(msg: Message) {
        // msg.obj is read as the response body string for every message.
        var result = msg.obj as String
        when (msg.what) {
            Config.SECOND_PAY_CODE ->  {
                getLoadingDialog()!!.dismiss()
                var json = JSONObject(result)
                // Any other code only dismisses the loading dialog and leaves the screen as it
                // was.
                if (json.optInt("code") == 200){// 支付信息返回成功
                    // mPayType is read when the reply arrives, not when the request was sent.
                    when (mPayType) {
                        3 -> {// 支付宝支付
                            var dataJson = json.optJSONObject("data")
                            // The server's data object holds a nested data string that is passed
                            // unchanged to the payment wrapper.
                            var payinfo = dataJson!!.getString("data")
                            // ZfbPay.pay is given this handler and the code 5678; the callback
                            // ignores messages with any other what.
                            ZfbPay.pay(this, payinfo, object : Handler(Looper.getMainLooper()) {
                                override fun handleMessage(msg: Message) {
                                    super.handleMessage(msg)
                                    if (msg.what == 5678) {
                                        val obj = msg.obj
                                        obj as Map<String?, String?>
                                        val payResult = PayResult(obj)
                                        val resultStatus = payResult.resultStatus
                                        log("resultStatus===========>$resultStatus")
                                        // Only resultStatus "9000" counts as success; any other
                                        // status shows a failure toast and keeps the screen open
                                        // for another try.
                                        if (TextUtils.equals(resultStatus, "9000")) {
                                            showToastShort("支付成功")
                                            // 1234 is the result code the caller receives on
                                            // success, the same as in the 1 branch.
                                            setResult(1234)
                                            finish()
                                        } else {
                                            showToastShort("支付失败")
                                        }
                                    }
                                }
                            }, 5678)
                        }
                        1 -> {// 国金豆: paid by the server itself
                            // The server's msg text is shown as it stands.
                            showToastShort(json.optString("msg"))
                            setResult(1234)
                            finish()
                        }
                        2 -> {// 微信支付
                            var dataJson = json.optJSONObject("data")
                            var payinfo = dataJson!!.getString("data")
                            // No result code is set in this branch, so the screen stays open after
                            // the hand-off.
                            wxPay!!.payByNet(payinfo)
                        }
                    }
                }
            }
        }
    }

}
