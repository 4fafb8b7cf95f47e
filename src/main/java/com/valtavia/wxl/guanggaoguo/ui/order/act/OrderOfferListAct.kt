/*
 * Shows the quotes submitted for one order and lets the user assign the order to one of the
 * quoting workers. initData posts a request, and handler parses the reply into the header text,
 * the price display and the list that the adapter shows. A one-second TimingThread calls back into
 * onLoading, which counts down the quote deadline kept in mOfferEndTime. Assigning opens
 * OrderAssignAct, and a success result from it closes this screen with its own result code.
 */
package com.valtavia.wxl.guanggaoguo.ui.order.act

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.info.OrderInfo
import com.valtavia.wxl.guanggaoguo.info.OrderUserInfo
import com.valtavia.wxl.guanggaoguo.ui.order.adapter.OrderOfferAdapter
import com.valtavia.wxl.guanggaoguo.utils.TimingThread
import com.valtavia.wxl.guanggaoguo.weight.recyclerview.LinearSpacingItemDecoration
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil

import kotlinx.android.synthetic.main.ui_order_offer_list.*

import org.json.JSONObject

/**
 * 报价列表
 *
 */
class OrderOfferListAct : ProActivity(), TimingThread.ITimingThreadListener {
    /**
     * The same list instance is handed to the adapter in initRecyclerView, so handler refills it
     * in place rather than replacing it.
     */
    var mOfferList:ArrayList<OrderUserInfo>? = null
    /**
     * Quote count from the last reply, kept so every countdown tick can rebuild the header text.
     */
    var mOfferNum = 0
    var mOfferAdapter: OrderOfferAdapter? = null
    /**
     * Seconds left until the quote deadline, taken from join_djs and decremented once per timer
     * tick.
     */
    private var mOfferEndTime = 0L
    private var mTimingThread: TimingThread? = null

    /**
     * Handles the reply to loadJoinListAction. The refresh indicators are stopped before the code
     * check, so they also stop when the reply reports a failure.
     */
    override fun handler(msg: Message) {
        val result = msg.obj as String
        if(msg.what == Config.ORDER_JOIN_LIST_CODE){
            loadingDialog!!.dismiss()
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMoreWithNoMoreData()

            val obj = JSONObject(result)
            if(obj.optInt("code") == 200){
                val obj_data = obj.optJSONObject("data")
                val obj_info = obj_data.optJSONObject("info")
                val obj_join_list = obj_data.optJSONObject("join_list")

                //是否隐藏金额
                if(obj_info.optInt("offer_type") == 3){
                    // When offer_type is 3, per-item prices are hidden and one baojia_value is
                    // shown above the list.
                    mOfferAdapter!!.isShowItemPrice = false
                    price_layout.visibility = View.VISIBLE
                    text_ptice.text = obj_info.optString("baojia_value")
                }else{
                    mOfferAdapter!!.isShowItemPrice = true
                    price_layout.visibility = View.GONE
                }

                //报价信息统计
                mOfferNum = obj_join_list.optInt("num")
                // A join_time of 0 means quotes have no deadline. Otherwise join_djs is the
                // remaining time, and zero or less means quoting has closed.
                if(obj_info.optLong("join_time") == 0L){
                    text_offer_amount.text = "共${mOfferNum}位师傅报价，报价长期有效\n指派并托管费用后可见所指派师傅的号码"
                }else{
                    mOfferEndTime = obj_info.optLong("join_djs")
                    if(mOfferEndTime <= 0){
                        //报价截止
                        text_offer_amount.text = "共${mOfferNum}位师傅报价，报价已截止\n指派并托管费用后可见所指派师傅的号码"

                    }else{
                        //正在报价
                        text_offer_amount.text = "共${mOfferNum}位师傅报价，距离报价截止：${getTimeFormat(mOfferEndTime)}\n指派并托管费用后可见所指派师傅的号码"

                        // Starting the timer again on a refresh first stops the running one, so
                        // only one countdown ticks at a time.
                        onStartTimeThread()
                    }
                }

                //报价师傅信息
                val user_list = obj_join_list.optString("user_list")
                var orders = gson!!.fromJson<ArrayList<OrderUserInfo>>(user_list, object : TypeToken<ArrayList<OrderUserInfo>>() {
                }.type)
                // An absent or empty user_list parses to null and is treated as no quotes, which
                // shows the empty-state view.
                if (orders == null) {
                    orders = ArrayList()
                }
                mOfferList!!.clear()
                mOfferList!!.addAll(orders)
                mOfferAdapter!!.notifyDataSetChanged()
                if (orders.size == 0) {
                    recyclerView.visibility = View.GONE
                    linear_no_data.visibility = View.VISIBLE
                } else {
                    recyclerView.visibility = View.VISIBLE
                    linear_no_data.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Left empty; listeners are set up in initRefreshLayout and initRecyclerView.
     */
    override fun initListener() {

    }

    override fun setContentView(): Int {
        return R.layout.ui_order_offer_list
    }

    override fun initView() {
        setStatusBar(R.color.white)
        titleBar!!.setTitle("报价列表")
        initRefreshLayout()
        initRecyclerView()
    }

    override fun initData() {
        // -1 is the default getOrderId returns when the orderId extra is absent.
        if(getOrderId() == -1){
            showToastShort("订单信息有误！")
            finish();
            return
        }
        loadingDialog!!.show();
        loadJoinListAction()
    }

    /**
     * There is no paging, so the footer is marked as having no more data, and pull-to-refresh
     * reloads the whole list.
     */
    fun initRefreshLayout() {
        refreshLayout.finishLoadMoreWithNoMoreData() //设置 Footer 为 没有更多数据
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadJoinListAction()
            }
        })
    }

    fun initRecyclerView() {
        mOfferList = ArrayList()
        // Adds 16dp on the left and right and 15dp on the top and bottom of each item.
        val right = DensityUtil.dp2px(16.0f);
        val topBottom = DensityUtil.dp2px(15f)
        recyclerView.addItemDecoration(LinearSpacingItemDecoration(right, right, topBottom, topBottom));
        recyclerView.layoutManager = LinearLayoutManager(context)
        // offerClickListener handles the buttons inside each item. The ItemClickListener below has
        // empty bodies, so taps on whole rows do nothing.
        mOfferAdapter = OrderOfferAdapter(context!!, mOfferList!!,offerClickListener)
        recyclerView!!.adapter = mOfferAdapter

        /**
         * 设置点击监听
         */
        mOfferAdapter!!.setListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
            }

            override fun onLongClick(position: Int) {
            }
        })
    }

    var offerClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            // The adapter is expected to store the item's position in the clicked view's tag; a
            // missing tag makes this cast throw.
            val position = v!!.tag as Int
            val data = mOfferList!![position]
            when (v!!.id) {
                R.id.btn_assigned -> {
                    //指派接包方
                    val bundle = Bundle()
                    // Passes the chosen worker and the order this screen received on to the assign
                    // screen.
                    bundle.putSerializable("offerUser", data)
                    bundle.putSerializable("orderItem", getOrderInfo())
                    val intent = Intent(context, OrderAssignAct::class.java)
                    intent.putExtras(bundle)
                    // 8888 is checked in onActivityResult to recognise the return from the assign
                    // screen.
                    startActivityForResult(intent,8888)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 8888 && resultCode == 1234){
            // 9999 is the result on which the orders list reloads.
            setResult(9999);
            finish()
        }
    }

    private fun getOrderId(): Int {
        val bundle = intent.extras
        return bundle!!.getInt("orderId",-1)
    }
    /**
     * Returns null when the intent has no extras, and that null is passed on unchanged as
     * orderItem.
     */
    private fun getOrderInfo(): OrderInfo? {
        val extras = intent.extras
        if (extras == null) {
            return null
        } else {
            return extras.getSerializable("orderItem") as OrderInfo?
        }
    }

    /**
     * The reply comes back through handler under ORDER_JOIN_LIST_CODE, both for the first load and
     * for each pull-to-refresh.
     */
    private fun loadJoinListAction() {
        val obj = JSONObject()
        obj.put("token", Share.getToken(context!!))
        obj.put("info_id", getOrderId())
        HttpUtil.getInstance().postJson(Config.ORDER_JOIN_LIST_URL, obj.toString(), Config.ORDER_JOIN_LIST_CODE, "", handler)
    }

    /**
     * Stops the countdown thread so it no longer calls onLoading after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        onDestroyTimeThread()
    }
    /**
     * onDestroyTimeThread always leaves mTimingThread null, so a new thread with a 1000 ms
     * interval is created on every call.
     */
    fun onStartTimeThread() {
        onDestroyTimeThread()
        if (mTimingThread == null) {
            mTimingThread = TimingThread()
            mTimingThread!!.loadListener = this
            mTimingThread!!.threadDelayMillis = 1 * 1000
        }
        mTimingThread!!.startThread()
    }
    fun onDestroyTimeThread() {
        /**
         * 停止定时线程
         */
        if (mTimingThread != null) {
            mTimingThread!!.stopThread()
            mTimingThread = null
        }
    }

    /**
     * 格式化时间
     */
    fun getTimeFormat(time: Long): String {
        val ONE_DAY: Long = 24 * 60 * 60L
        val ONE_HOUR: Long = 60 * 60L
        val ONE_MINUTE: Long = 60L
        val TEN: Long = 10

        val day = time / (ONE_DAY)
        val hour = time % (ONE_DAY) / (ONE_HOUR)
        val minute = time % (ONE_DAY) % (ONE_HOUR) / (ONE_MINUTE)
        val second = time % (ONE_DAY) % (ONE_HOUR) % (ONE_MINUTE)
        val builder = StringBuilder();
        if (day > 0) {
            builder.append(if (day < TEN) "0$day" else "$day").append("天")
                    .append(if (hour < TEN) "0$hour" else "$hour").append("小时")
                    .append(if (minute < TEN) "0$minute" else "$minute").append("分")
                    .append(if (second < TEN) "0$second" else "$second").append("秒")
        } else {
            builder.append(if (hour < TEN) "0$hour" else "$hour").append("小时")
                    .append(if (minute < TEN) "0$minute" else "$minute").append("分")
                    .append(if (second < TEN) "0$second" else "$second").append("秒")
        }
        return builder.toString()
    }


    /**
     * Each tick removes one second. When mOfferEndTime reaches 0, the label shows 00小时00分00秒 and
     * later ticks leave it unchanged, while the thread keeps running until onDestroy.
     */
    override fun onLoading() {
        //每秒执行
        if (mOfferEndTime > 0) {
            mOfferEndTime--
            if (mOfferEndTime < 0) {
                mOfferEndTime = 0
            }
            text_offer_amount.text = "共${mOfferNum}位师傅报价，距离报价截止：${getTimeFormat(mOfferEndTime)}\n指派并托管费用后可见所指派师傅的号码"
        }
    }
}
