/*
 * Shows a paged list of entries plus summary figures. initData builds the adapter and requests
 * page 1, getInfo posts the token and the current page, and handler parses the reply into
 * WalletInfo. The page field is shared by the refresh listeners, getInfo and handler, and handler
 * reads it to choose between replacing and appending rows.
 */
package com.valtavia.wxl.guanggaoguo.ui.user.activity

import android.os.Message
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.info.WalletInfo
import com.valtavia.wxl.guanggaoguo.ui.user.adapter.TrusteeshipAdapter
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil

import java.util.ArrayList

import kotlinx.android.synthetic.main.ui_trusteeship.*

import org.json.JSONObject

class TrusteeshipActivity : ProActivity() {
    /**
     * This is the 1-based page sent with each request. It is reset to 1 on pull-to-refresh and
     * bumped before each load-more, so it already holds the page whose reply handler receives.
     */
    var page=1
    var collectList: ArrayList<WalletInfo.ListBean> = java.util.ArrayList()
    var adapter: TrusteeshipAdapter? = null
    override fun initListener() {
        // The page is incremented before the request, so a list showing page 2 asks the server for
        // page 3.
        refreshLayout.setOnLoadMoreListener {
            page++
            getInfo()
        }
        refreshLayout.setOnRefreshListener {
            page = 1;
            getInfo()
        }
    }

    override fun handler(msg: Message) {
        val rJson = msg.obj as String
        // Only replies whose what equals TUOGUAN_LIST_CODE are handled here, and that is also
        // where the dialog shown in getInfo is dismissed.
        if (msg.what == Config.TUOGUAN_LIST_CODE) {
            loadingDialog!!.dismiss()
            val serverJSON = JSONObject(rJson)
            val code = serverJSON.optInt("code")
            // Both finish calls run on every reply, whatever the code, because either gesture may
            // have started the request. The spinner therefore stops even when the server reports
            // an error.
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()

            if (code == 200) {
                val data = serverJSON.optString("data")
                val info = gson!!.fromJson(data, WalletInfo::class.java)
                // Page 1 replaces the rows and chooses between the list and the empty view. Later
                // pages only append, so an empty later page leaves the current list showing.
                if (page==1){
                    adapter!!.updateDataClear(info.list)
                    if (info.list.size==0){
                        recycler_list.visibility=View.GONE
                        linear_no_data.visibility=View.VISIBLE
                    }else{
                        recycler_list.visibility=View.VISIBLE
                        linear_no_data.visibility=View.GONE
                    }

                }else{
                    adapter!!.updateData(info.list)
                }
                // The summary texts are refreshed from every successful page, not only the first.
                text_total_number.text=info.info.total_num
                text_tg_price.text=info.info.money
                text_total_price.text=info.info.total_money
                text_tg_number.text="有"+info.info.num+"个订单正在托管资金"
            }
        }
    }

    override fun initView() {

    }

    override fun initData() {
        titleBar!!.setTitle("托管资金")
        setStatusBar(R.color.white)
        initAdapter()
        getInfo()
    }

    private fun getInfo() {
        val `object` = JSONObject()
        `object`.put("token", Share.getToken(this@TrusteeshipActivity))
        `object`.put("page", page)
        // The reply comes back asynchronously through handler, with TUOGUAN_LIST_CODE as the
        // message what.
        HttpUtil.getInstance().postJson(Config.TUOGUAN_LIST_URL, `object`.toString(), Config.TUOGUAN_LIST_CODE, "", handler);
        loadingDialog!!.show()
    }
    override fun setContentView(): Int {
        return R.layout.ui_trusteeship
    }
    private fun initAdapter() {
        recycler_list!!.layoutManager = LinearLayoutManager(this)
        // The adapter is built before the first getInfo call because handler dereferences adapter
        // with !!.
        adapter = TrusteeshipAdapter(this, collectList)
        recycler_list!!.adapter = adapter
        adapter!!.setListener(object : ItemClickListener {
            override fun onItemClick(i: Int) {

            }

            override fun onLongClick(i: Int) {

            }
        })
    }
}
