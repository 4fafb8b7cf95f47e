/*
 * Loads the list of fee records for one order from the server and shows it in a RecyclerView, or
 * an empty-state view when there are none. initData checks the order id passed in the intent,
 * shows a loading dialog and sends the first request. Each pull-to-refresh sends the same request
 * again. handler receives each reply, clears and refills mRecordList, and tells the adapter.
 * handler depends on the list and adapter that initRecyclerView creates.
 */
package com.valtavia.wxl.guanggaoguo.ui.order.act

import android.os.Message
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.info.OrderFeesInfo
import com.valtavia.wxl.guanggaoguo.ui.order.adapter.OrderAddFeesRecordAdapter
import com.valtavia.wxl.guanggaoguo.weight.recyclerview.LinearSpacingItemDecoration
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_order_add_fees_record.*
import org.json.JSONObject

@Suppress("DEPRECATION")
class OrderAddFeesRecordAct: ProActivity() {

    /**
     * This same list object is passed to the adapter's constructor; handler only clears and
     * refills it and never assigns a new list.
     */
    var mRecordList: ArrayList<OrderFeesInfo>? = null
    var mRecordAdapter: OrderAddFeesRecordAdapter? = null

    override fun setContentView(): Int {
        return R.layout.ui_order_add_fees_record
    }

    override fun initView() {
        setStatusBar(R.color.white)
        getTitleBar()!!.setTitle("追加记录")
        initRefreshLayout()
        initRecyclerView()
    }

    override fun initData() {
        // getOrderId returns -1 when the "orderId" extra is absent, so the screen closes before
        // any request is sent.
        if (getOrderId() == -1) {
            showToastShort("订单id有误！")
            finish()
            return
        }
        // The dialog is dismissed in handler when the reply arrives.
        getLoadingDialog()!!.show()
        loadFeesRecordListAction()
    }

    override fun initListener() {}

    fun initRefreshLayout() {
        // disable loadMore
        refreshLayout.finishLoadMoreWithNoMoreData()
        // Refresh sends the request again; handler ends the refresh animation when the reply comes
        // back.
        refreshLayout.setOnRefreshListener {
            loadFeesRecordListAction()
        }
    }

    fun initRecyclerView() {
        mRecordList = ArrayList()
        // Each item gets 16dp of horizontal and 10dp of vertical spacing, converted to pixels for
        // the decoration.
        val left = DensityUtil.dp2px(16f)
        val right = DensityUtil.dp2px(16f)
        val top = DensityUtil.dp2px(10f)
        val bottom = DensityUtil.dp2px(10f)
        val decoration = LinearSpacingItemDecoration(left, right, top, bottom)
        recyclerView.addItemDecoration(decoration)
        recyclerView.layoutManager = LinearLayoutManager(getContext())
        mRecordAdapter = OrderAddFeesRecordAdapter(getContext()!!, mRecordList!!)
        recyclerView.adapter = mRecordAdapter
        // Both callbacks are empty, so clicks and long clicks on items do nothing.
        mRecordAdapter!!.setListener(object : ItemClickListener {
            override fun onItemClick(id: Int) {}
            override fun onLongClick(id: Int) {}
        })
    }

    /**
     * Reads the intent extras again on every call and falls back to -1 when "orderId" is missing.
     */
    private fun getOrderId(): Int {
        val intent = getIntent()
        val bundle = intent.getExtras()!!
        val oid = bundle.getInt("orderId", -1)
        return oid
    }

    private fun loadFeesRecordListAction() {
        val requestJson = JSONObject()
        requestJson.put("token", Share.getToken(getContext()!!))
        // The request carries the token and the order id under "info_id"; its reply reaches
        // handler with what equal to ORDER_ADD_FEES_RECORD_CODE.
        requestJson.put("info_id", getOrderId())
        HttpUtil.getInstance().postJson(Config.ORDER_ADD_FEES_RECORD_URL,
            requestJson.toString(),
            Config.ORDER_ADD_FEES_RECORD_CODE, "", handler)
    }

    override fun handler(msg: Message) {
        val result = msg.obj as String
        when (msg.what) {
            Config.ORDER_ADD_FEES_RECORD_CODE -> {
                // The dialog and refresh state are reset before the code is checked, so the
                // spinner also stops for non-200 replies, which leave the list unchanged.
                getLoadingDialog()!!.dismiss()
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMoreWithNoMoreData()
                val json = JSONObject(result)
                val code = json.optInt("code")
                if (code == 200) {
                    val data = json.optString("data")
                    // When "data" is JSON null, Gson returns null; it is replaced with an empty
                    // list, so the list ends up with zero records and the empty view is shown.
                    var recordList = getGson()!!.fromJson<ArrayList<OrderFeesInfo>?>(data, object: TypeToken<ArrayList<OrderFeesInfo>?>() {}.type)
                    if (recordList == null) {
                        recordList = ArrayList<OrderFeesInfo>()
                    }
                    mRecordList!!.clear()
                    mRecordList!!.addAll(recordList!!)
                    mRecordAdapter!!.notifyDataSetChanged()
                    // Only one of the list and the no-data view is visible at a time, chosen by
                    // the refreshed record count.
                    if (mRecordList!!.size == 0) {
                        recyclerView.visibility = View.GONE
                        linear_no_data.visibility = View.VISIBLE
                    } else {
                        recyclerView.visibility = View.VISIBLE
                        linear_no_data.visibility = View.GONE
                    }
                }
            }
        }
    }

}
