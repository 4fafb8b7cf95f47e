/*
 * Shows the list of activist records for one order, which is identified by the "orderId" Intent
 * extra. initData closes the screen when that id is missing, otherwise loadActivistListAction
 * posts the token and order id. handler receives the reply under ORDER_ACTIVIST_LIST_CODE,
 * replaces the rows and switches between the list and the empty view. Pull-to-refresh reloads the
 * same request, and load-more is marked finished, so the whole list arrives as one page. The right
 * title button opens OrderUploadFileAct, and a result of 8888 from it triggers a reload.
 */
package com.valtavia.wxl.guanggaoguo.ui.order.act

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.info.OrderActivistInfo
import com.valtavia.wxl.guanggaoguo.ui.order.adapter.OrderActivistAdapter
import com.valtavia.wxl.guanggaoguo.weight.recyclerview.LinearSpacingItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONObject

class OrderActivistListAct : ProActivity() {
    var mAdapter: OrderActivistAdapter? = null
    var mList: ArrayList<OrderActivistInfo>? = null

    /**
     * Uses mList and mAdapter with !!, so initRecyclerView must have created them before any reply
     * arrives.
     */
    override fun handler(msg: Message) {
        val ret: String = msg.obj as String
        when (msg.what) {
            Config.ORDER_ACTIVIST_LIST_CODE -> {
                loadingDialog!!.dismiss()
                // Both indicators are stopped on every reply, including non-200 codes, so the
                // spinner never stays on.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                val obj = JSONObject(ret)
                val code = obj.optInt("code")
                if (code == 200) {
                    // Expects "data" to be an object whose "info" holds the record array;
                    // optString gives that array as JSON text.
                    val data = obj.optJSONObject("data").optString("info")
                    // Gson returns null for empty input, so a missing "info" gives "" and then
                    // this empty list, which shows the no-data view.
                    var list = getGson()!!.fromJson<ArrayList<OrderActivistInfo>>(
                        data,
                        object : TypeToken<ArrayList<OrderActivistInfo>>() {}.type
                    ) ?: ArrayList()

                    // The list is refilled in place because the adapter holds this same instance;
                    // assigning a new list would leave the adapter showing old rows.
                    mList!!.clear()
                    mList!!.addAll(list)
                    mAdapter!!.notifyDataSetChanged()

                    if (mList!!.size == 0) {
                        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.linear_no_data).visibility = View.VISIBLE
                    } else {
                        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.linear_no_data).visibility = View.GONE
                    }
                }
            }
        }
    }

    override fun initData() {
        // -1 is the default that getOrderId returns when the key is absent.
        if(getOrderId() == -1){
            showToastShort("订单id有误！")
            finish()
            return
        }
        loadingDialog!!.show()
        loadActivistListAction()
    }

    override fun initView() {
        setStatusBar(R.color.white)
        titleBar!!.setTitle("维权")
        titleBar!!.setRightTitle("上传凭证")
        titleBar!!.setRightColor(Color.parseColor("#999999"))
        initRefreshLayout()
        initRecyclerView()
    }

    override fun initListener() {

    }

    override fun onRightClick(v: View) {
        super.onRightClick(v)
        val bundle = Bundle()
        bundle.putInt("orderId",getOrderId());
        bundle.putInt("workerId",getWorkerId());
        val intent = Intent(getContext(), OrderUploadFileAct::class.java)
        intent.putExtras(bundle)
        // Request code 9999 is matched in onActivityResult to reload after an upload.
        startActivityForResult(intent,9999);
    }

    override fun setContentView(): Int {
        return R.layout.ui_order_add_fees_record
    }

    fun initRefreshLayout() {
        // Marking no more data up front stops load-more from ever firing.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // A pull reloads without the loading dialog, and handler ends the refresh animation.
            loadActivistListAction()
        }
    }

    fun initRecyclerView() {
        mList = ArrayList()
        // 10dp is converted to pixels for the current screen density and passed as the
        // decoration's fourth spacing value.
        val spacing = DensityUtil.dp2px(10f)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(LinearSpacingItemDecoration(0, 0, 0, spacing))
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(getContext())
        mAdapter = OrderActivistAdapter(getContext()!!, mList!!)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        mAdapter!!.setListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {

            }

            override fun onLongClick(position: Int) {
            }
        })
    }


    private fun getOrderId() :Int{
        // The !! throws if the Intent has no extras at all, while a missing key only yields -1.
        return intent.extras!!.getInt("orderId",-1);
    }

    private fun getWorkerId(): Int {
        return intent.extras!!.getInt("workerId",-1);
    }

    private fun loadActivistListAction(){
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(getContext()!!))
        // The server takes the order id under the key info_id.
        jsonObject.put("info_id", getOrderId())
        HttpUtil.getInstance()
            .postJson(Config.ORDER_ACTIVIST_LIST_URL, jsonObject.toString(),
                Config.ORDER_ACTIVIST_LIST_CODE,"",handler)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the 9999 request returning 8888 reloads; a cancelled or other result leaves the
        // list unchanged.
        if(requestCode == 9999 && resultCode == 8888){
            loadingDialog!!.show()
            loadActivistListAction()
        }
    }
}
