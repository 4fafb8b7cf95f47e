/*
 * Shows the process photo and file records of one order in a pull-to-refresh list. initData checks
 * the orderId extra, shows the loading dialog and posts the token and order id to the file list
 * URL. The reply comes back through handler with ORDER_FILE_LIST_CODE, is parsed with Gson into
 * the list shared with the adapter, and switches between the list and the no-data view. The
 * handler needs initRecyclerView to have created mFileList and mFileAdapter first.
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
import com.valtavia.wxl.guanggaoguo.info.OrderFileInfo
import com.valtavia.wxl.guanggaoguo.ui.order.adapter.OrderFileAdapter
import com.valtavia.wxl.guanggaoguo.weight.recyclerview.LinearSpacingItemDecoration
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil

import kotlinx.android.synthetic.main.ui_order_add_fees_record.*

import org.json.JSONObject

/**
 * 过程资料影像
 */
class OrderFileListAct : ProActivity() {
    /**
     * The adapter holds this same list instance, so replies refill it with clear and addAll rather
     * than assigning a new list.
     */
    var mFileList: ArrayList<OrderFileInfo>? = null
    var mFileAdapter: OrderFileAdapter? = null


    override fun setContentView(): Int {
        return R.layout.ui_order_add_fees_record
    }

    override fun initData() {
        // -1 is the getter's default when the extra is absent, so the screen closes instead of
        // requesting without an id.
        if (orderId == -1) {
            showToastShort("订单id有误！")
            finish()
            return
        }

        loadingDialog!!.show()

        loadFileListAction()
    }

    override fun handler(msg: Message) {
        val obj = msg.obj as String
        //        订单过程资料影像
        if (msg.what == Config.ORDER_FILE_LIST_CODE) {
            // Indicators are stopped before the code check, so they end even when code is not 200.
            // Load more stays closed because the whole list comes in one reply.
            loadingDialog!!.dismiss()
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMoreWithNoMoreData()

            (JSONObject(obj)).apply {
                val code = optInt("code")
                if (code == 200) {
                    val dataObj = optString("data")
                    var dataList = gson!!.fromJson<ArrayList<OrderFileInfo>?>(
                        dataObj,
                        object : TypeToken<ArrayList<OrderFileInfo>>() {}.type
                    )
                    // optString gives an empty string when data is missing, and Gson returns null
                    // for that, so an empty list is used and the no-data view shows.
                    if (dataList == null) {
                        dataList = ArrayList()
                    }

                    mFileList!!.clear()
                    mFileList!!.addAll(dataList)
                    mFileAdapter!!.notifyDataSetChanged()

                    if (mFileList!!.size == 0) {
                        recyclerView.visibility = View.GONE
                        linear_no_data.visibility = View.VISIBLE
                    }else{
                        recyclerView.visibility = View.VISIBLE
                        linear_no_data.visibility = View.GONE
                    }
                }
            }
        }
    }

    override fun initView() {
        setStatusBar(R.color.white)
        titleBar!!.setTitle("过程资料影像")

        initRefreshLayout()
        initRecyclerView()
    }

    override fun initListener() {

    }

    /**
     * Read again from the intent extras on each access, defaulting to -1 when the key is absent.
     */
    private val orderId: Int
        get() = intent.extras!!.getInt("orderId", -1)


    fun initRefreshLayout() {
        refreshLayout.finishLoadMoreWithNoMoreData()

        // Pull-down refresh sends the same request again; the handler ends the refresh when the
        // reply arrives.
        refreshLayout.setOnRefreshListener {
            loadFileListAction()
        }
    }

    var fileClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            // The cast relies on the clicked view's tag holding its row position as an Int.
            val position = view.tag as Int
            val item = mFileList!![position]

            when (view.id) {
                R.id.img_del -> {

                }
            }
        }
    }

    fun initRecyclerView() {
        mFileList = ArrayList()

        val spacing = DensityUtil.dp2px(10f)
        recyclerView.addItemDecoration(LinearSpacingItemDecoration(0, 0, 0, spacing))

        recyclerView.layoutManager = LinearLayoutManager(context)
        mFileAdapter = OrderFileAdapter(context!!, mFileList!!, fileClickListener)
        recyclerView.adapter = mFileAdapter
        mFileAdapter!!.setListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {

            }

            override fun onLongClick(position: Int) {

            }

        })
    }

    /*-------------------------------------------
     加载订单过程资料影像
     --------------------------------------------*/
    private fun loadFileListAction() { //        token	平台用户 token
//        info_id	订单ID
        val param = JSONObject().apply {
            put("token", Share.getToken(context!!))
            put("info_id", orderId)
        }
        // The reply is posted to this activity's handler with ORDER_FILE_LIST_CODE as its what
        // value, which routes it to the branch in handler.
        HttpUtil.getInstance().postJson(
            Config.ORDER_FILE_LIST_URL, param.toString(),
            Config.ORDER_FILE_LIST_CODE, "", handler
        )
    }
}
