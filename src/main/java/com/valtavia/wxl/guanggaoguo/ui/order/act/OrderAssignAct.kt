/*
 * Shows a summary for assigning an order to a chosen worker at that worker's offered price, and
 * submits the assignment. initData reads the order and offer-user objects from the intent extras,
 * closes the screen if either is missing, and fills the summary fields. The pay button posts a
 * submit request built from the same extras. handler takes the reply and, on success, opens
 * OrderPayAct with the returned prepay data. onActivityResult passes a matching result from that
 * screen back to this screen's caller and closes this screen.
 */
package com.valtavia.wxl.guanggaoguo.ui.order.act

import android.content.Intent
import android.os.Bundle
import android.os.Message
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.info.OrderInfo
import com.valtavia.wxl.guanggaoguo.info.OrderPrepayInfo
import com.valtavia.wxl.guanggaoguo.info.OrderUserInfo
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_order_assign.*
import org.json.JSONObject

@Suppress("DEPRECATION")
class OrderAssignAct: ProActivity() {

    override fun setContentView(): Int {
        return R.layout.ui_order_assign
    }

    override fun initView() {
        setStatusBar(R.color.white)
        getTitleBar()!!.setTitle("确认指派信息")
        initRefreshLayout()
    }

    override fun initData() {
        val orderInfo = getOrderInfo()
        if (orderInfo == null) {
            showToastShort("订单信息有误！")
            finish()
            return
        }
        val offerUserInfo = getOfferUserInfo()
        if (offerUserInfo == null) {
            showToastShort("指派人员信息有误！")
            finish()
            return
        }
        text_type.text = orderInfo!!.order_title
        text_name.text = orderInfo!!.user_name
        text_address.text = orderInfo!!.location
        // The same formatted offer value, prefixed with a currency sign, fills both the price
        // field and the amount-to-pay field.
        val price = "￥" + offerUserInfo!!.StringToFormatToTwo(offerUserInfo!!.offer_val.toString())
        text_price.text = price
        text_pay_price.text = price
        text_master.text = offerUserInfo!!.name
    }

    override fun initListener() {
        // The loading dialog shown here is dismissed in handler when the submit reply arrives.
        btn_pay.setOnClickListener {
            getLoadingDialog()!!.show()
            onSubmitOrderAction()
        }
    }

    fun initRefreshLayout() {
        // disable loadMore
        refreshLayout.finishLoadMoreWithNoMoreData()
        // Refresh does not reload anything; it only ends its own animation.
        refreshLayout.setOnRefreshListener {
            it.finishRefresh()
            it.finishLoadMoreWithNoMoreData()
        }
    }

    /**
     * Returns null when there are no extras or no "orderItem"; the cast throws ClassCastException
     * if the stored object is of another type.
     */
    private fun getOrderInfo(): OrderInfo? {
        val intent = getIntent()
        val bundle = intent.getExtras()
        if (bundle == null) {
            return null
        }
        val orderInfo = bundle.getSerializable("orderItem")
        if (orderInfo == null) {
            return null
        }
        return (orderInfo as OrderInfo)
    }

    /**
     * Follows the same null rules as getOrderInfo, for the "offerUser" extra.
     */
    private fun getOfferUserInfo(): OrderUserInfo? {
        val intent = getIntent()
        val bundle = intent.getExtras()
        if (bundle == null) {
            return null
        }
        val offerUser = bundle.getSerializable("offerUser")
        if (offerUser == null) {
            return null
        }
        return (offerUser as OrderUserInfo)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result 1234 from the pay screen, started with request 8888, is passed on through
        // setResult and closes this screen; any other result keeps it open.
        if (requestCode == 8888 && resultCode == 1234) {
            setResult(resultCode)
            finish()
        }
    }

    override fun handler(msg: Message) {
        val result = msg.obj as String
        when (msg.what) {
            Config.ORDER_SUBMIT_CODE -> {
                getLoadingDialog()!!.dismiss()
                val json = JSONObject(result)
                val code = json.optInt("code")
                // On 200, "data" is parsed into OrderPrepayInfo and handed to the pay screen as
                // "prepayOrder". Request code 8888 matches the check in onActivityResult.
                if (code == 200) {
                    val data = json.optString("data")
                    val orderInfo = getGson()!!.fromJson(data, OrderPrepayInfo::class.java)
                    val bundle = Bundle()
                    bundle.putSerializable("prepayOrder", orderInfo)
                    val intent = Intent(getContext(), OrderPayAct::class.java)
                    intent.putExtras(bundle)
                    startActivityForResult(intent, 8888)
                } else {
                    // Any other code shows the server's message. This local msg hides the Message
                    // parameter.
                    var msg = json.optString("msg")
                    showToastShort(msg)
                }
            }
        }
    }

    private fun onSubmitOrderAction() {
        val requestJson = JSONObject()
        requestJson.put("token", Share.getToken(getContext()!!))
        // Both extras are read again here; the !! relies on initData having already found them
        // present.
        requestJson.put("info_id", getOrderInfo()!!.id)
        requestJson.put("worker_id", getOfferUserInfo()!!.uid)
        requestJson.put("money", getOfferUserInfo()!!.offer_val);
        requestJson.put("type", 11)
        HttpUtil.getInstance().postJson(Config.ORDER_SUBMIT_URL,
            requestJson.toString(),
            Config.ORDER_SUBMIT_CODE, "", handler)
    }

}
