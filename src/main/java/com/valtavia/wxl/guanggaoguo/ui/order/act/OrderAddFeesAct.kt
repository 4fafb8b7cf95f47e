/*
 * Screen for adding an extra charge to an order. It reads the order id, offer type and worker
 * quote from the extras of the intent that launched it, shows the original price, and refreshes a
 * summary of the original plus the added amount whenever the price field changes. Submitting is
 * allowed only after a reason has been picked from a dialog and a non-zero amount entered; it then
 * posts JSON to the server. The reply comes back through handler, and on success the returned
 * prepay data opens the payment screen, whose matching result closes this screen too.
 */
package com.valtavia.wxl.guanggaoguo.ui.order.act

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.info.BrandInfo
import com.valtavia.wxl.guanggaoguo.info.OrderPrepayInfo
import com.valtavia.wxl.guanggaoguo.info.OrderWorkerInfo
import com.valtavia.wxl.guanggaoguo.utils.dialog.OrderCancelDialog
import com.valtavia.wxl.guanggaoguo.weight.BoldTextView
import com.valtavia.wxl.guanggaoguo.weight.MediumEditView
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONObject

class OrderAddFeesAct : ProActivity() {
    /**
     * Reason choices copied from the worker info in initData; the add_layout click listener reads
     * their titles, so initData has to have run before that click.
     */
    var mReasonList: ArrayList<BrandInfo>? = null
    /**
     * Original price set once in initData; an empty money string counts as 0.0. updatePriceInfo
     * adds the entered amount to it.
     */
    var oldPrice = 0.0
    /**
     * Title chosen in the reason dialog; it stays empty until a choice is made, and submission is
     * refused while it is empty.
     */
    var mSelectReasonTitle = ""

    override fun initView() {
        setStatusBar(R.color.white)
        getTitleBar()!!.setTitle("追加费用")
        getTitleBar()!!.setRightTitle("追加记录")
        getTitleBar()!!.setRightColor(Color.parseColor("#000000"))
        initRefreshLayout()
    }

    override fun initData() {
        val orderInfo = workerInfo
        if (orderInfo == null) {
            showToastShort("报价信息有误")
            this.finish()
        }
        mReasonList = ArrayList()
        mReasonList!!.addAll(orderInfo.getZj_list())
        //原金额
        val money = "0.0"
        oldPrice = if (orderInfo.getMoney().isEmpty()) {
            money.toDouble()
        } else {
            orderInfo.getMoney().toDouble()
        }
        val textOfferType = findViewById<MediumTextView>(R.id.text_offer_type)
        // Offer type 3 selects the first label; any other value, including the -1 default for a
        // missing extra, selects the second.
        textOfferType.text = if (offerType == 3) "一口价" else "指派师傅报价"
        val mPriceTV = findViewById<BoldTextView>(R.id.text_price)
        mPriceTV.text = "￥" + orderInfo.StringToFormatToTwo(if (orderInfo.getMoney().isEmpty()) money else orderInfo.getMoney())
        val mTitleTV = findViewById<MediumTextView>(R.id.text_reason_title)
        mTitleTV.text = "选择追加理由"
        // Shows the summary for whatever the price field holds at start, which is 0.0 added when
        // it is empty.
        updatePriceInfo(addPrice)
    }

    override fun initListener() {
        findViewById<MediumTextView>(R.id.btn_submit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The -1 checked here is the default orderId returns when the launching extras
                // have no "orderId".
                if (orderId == -1) {
                    showToastShort("订单id有误！")
                    finish()
                    return
                }
                if (mSelectReasonTitle.isEmpty()) {
                    showToastShort("请选择追加理由！")
                    return
                }
                // An empty price field reads as 0.0 through addPrice, so it is rejected here as
                // well.
                if (addPrice == 0.0) {
                    showToastShort("追加金额须大于0！")
                    return
                }
                onSubmitAction()
            }
        })
        findViewById<LinearLayout>(R.id.add_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val reasons = ArrayList<String>()
                for (reason in mReasonList!!) {
                    reasons.add(reason.getTitle())
                }
                showAddReasonDialog(reasons)
            }
        })
        findViewById<MediumEditView>(R.id.edit_price).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // Re-reads the field rather than using s. A leading "." is replaced by "0", and that
            // setText runs this watcher again, which then sees "0" and refreshes the summary.
            override fun afterTextChanged(s: Editable) {
                val edit = findViewById<MediumEditView>(R.id.edit_price)
                    .getText().toString()
                if (edit.trim { it <= ' ' }.startsWith(".")) {
                    findViewById<MediumEditView>(R.id.edit_price).setText("0")
                }
                updatePriceInfo(addPrice)
            }
        })
    }

    override fun onRightClick(view: View) {
        super.onRightClick(view)
        val bundle = Bundle()
        // The records screen gets the order id under the same "orderId" key this screen reads.
        bundle.putInt("orderId", orderId)
        val i = Intent(context, OrderAddFeesRecordAct::class.java)
        i.putExtras(bundle)
        context!!.startActivity(i)
    }

    fun initRefreshLayout() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
    }

    private fun showAddReasonDialog(reasons: List<String>) {
        val dialog = OrderCancelDialog(context!!, object : OrderCancelDialog.OnClick {
            override fun click(text: String) {
                mSelectReasonTitle = text
                val title = findViewById<MediumTextView>(R.id.text_reason_title)
                title.text = text
            }
        })
        dialog.show()
        dialog.setTipsTitle("请选择追加理由")
        dialog.setDataList(reasons)
    }

    /**
     * The total is computed from the current values, not stored; for example oldPrice 100.0 and
     * addPrice 25.5 show a total of 125.5, formatted by df.
     */
    private fun updatePriceInfo(addPrice: Double) {
        val info = findViewById<MediumTextView>(R.id.text_price_info)
        info.text = "原金额￥" + df!!.format(oldPrice) + "，增加￥" + df!!.format(addPrice)
        val total = findViewById<BoldTextView>(R.id.text_total_price)
        total.text = "￥" + df!!.format(oldPrice + addPrice)
    }

    override fun handler(`object`: Message) {
        // The obj of every message is cast to String before what is checked.
        val msg = `object`.obj as String
        when (`object`.what) {
            Config.ORDER_ADD_FEES_CODE -> {
                loadingDialog!!.dismiss()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                val object1 = JSONObject(msg)
                // Code 200 in the reply is treated as success: data is parsed as OrderPrepayInfo
                // and passed to the payment screen under "prepayOrder". Any other code shows the
                // reply's msg text.
                if (object1.optInt("code") == 200) {
                    val reData = object1.optString("data")
                    val item = gson!!.fromJson(reData, OrderPrepayInfo::class.java)
                    val bundle = Bundle()
                    bundle.putSerializable("prepayOrder", item)
                    val i = Intent(context, OrderPayAct::class.java)
                    i.putExtras(bundle)
                    // The request code 8888 is the value onActivityResult matches.
                    startActivityForResult(i, 8888)
                } else {
                    val codeMsg = object1.optString("msg")
                    showToastShort(codeMsg)
                }
            }
            else -> {}
        }
    }

    override fun setContentView(): Int {
        return R.layout.ui_order_add_fees
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 8888 together with result 1234 closes this screen, and it passes 8888 on as
        // its own result code.
        if (requestCode == 8888 && resultCode == 1234) {
            setResult(requestCode)
            finish()
        }
    }

    //追加内容
    private val addContent: String
        private get() {
            val info = findViewById<MediumEditView>(R.id.edit_content)
            return info.text.toString().trim { it <= ' ' }
        }

    //追加金额
    private val addPrice: Double
        /**
         * The leading "." case mirrors the watcher: ".5" becomes "0.5", which gives 0.5, and blank
         * text gives 0.0.
         */
        private get() {
            val info = findViewById<MediumEditView>(R.id.edit_price)
            var edit = info.text.toString().trim { it <= ' ' }
            if (edit.isEmpty()) {
                return 0.0
            }
            if (edit.startsWith(".")) {
                edit = "0$edit"
            }
            return edit.toDouble()
        }

    //订单id
    private val orderId: Int
        /**
         * Read from the intent extras on each access rather than cached.
         */
        private get() {
            val intent = intent
            val bundle = intent!!.extras
            return bundle!!.getInt("orderId", -1)
        }

    //报价类型
    private val offerType: Int
        private get() {
            val intent = intent
            val bundle = intent!!.extras
            return bundle!!.getInt("offerType", -1)
        }

    //报价师傅信息
    private val workerInfo: OrderWorkerInfo
        private get() {
            val intent = intent
            val bundle = intent!!.extras
            return bundle!!.getSerializable("workerInfo") as OrderWorkerInfo
        }

    /**
     * The loading dialog shown here is dismissed by handler when the ORDER_ADD_FEES_CODE reply
     * arrives. The body carries the token, order id, worker id, amount, reason title and trimmed
     * content.
     */
    private fun onSubmitAction() {
        loadingDialog!!.show()
        val obj = JSONObject()
        obj.put("token", Share.getToken(context!!))
        obj.put("info_id", orderId)
        obj.put("worker_id", workerInfo.id)
        obj.put("money", addPrice)
        obj.put("title", mSelectReasonTitle)
        obj.put("content", addContent)
        HttpUtil.getInstance().postJson(Config.ORDER_ADD_FEES_URL, obj.toString(), Config.ORDER_ADD_FEES_CODE, "", handler)
    }
}
