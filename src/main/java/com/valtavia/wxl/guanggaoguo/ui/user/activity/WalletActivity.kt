/*
 * Shows the account balance with a paged list of records, and opens CashActivity from the title
 * bar's right button. Loading is driven from onResume rather than initData: each resume resets
 * page to 1, rebuilds the adapter and calls requestInfo, whose reply comes back through handler.
 * handler stores the parsed WalletInfo in info, which onRightClick later reads to pass balance and
 * content to CashActivity.
 */
package com.valtavia.wxl.guanggaoguo.ui.user.activity

import android.content.Intent
import android.graphics.Color
import android.os.Message
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.info.WalletInfo
import com.valtavia.wxl.guanggaoguo.ui.user.adapter.WalletAdapter
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil

import java.util.ArrayList

import kotlinx.android.synthetic.main.ui_wallet.*

import org.json.JSONObject

class WalletActivity : ProActivity() {
    var type=1
    var keywords=""
    var page=1
    var adapter: WalletAdapter? = null
    /**
     * Assigned only on a 200 response; onRightClick reads it, so the right-title tap does nothing
     * until one load has succeeded.
     */
    lateinit var info:WalletInfo
    var collectList: ArrayList<WalletInfo.ListBean> = java.util.ArrayList()
    override fun initListener() {
        refreshLayout.setOnLoadMoreListener {
            // The page is incremented before the request, so handler sees the page that was just
            // asked for.
            page++
            requestInfo()
        }
        refreshLayout.setOnRefreshListener {
            page = 1;
            requestInfo()
        }
    }

    override fun handler(msg: Message) {
        val rJson = msg.obj as String
        // Only BALANCE_INDEX_CODE replies are handled. Both refresh states are closed for any
        // server code, so the spinner does not keep running after an error reply.
        if (msg.what == Config.BALANCE_INDEX_CODE) {
            loadingDialog!!.dismiss()
            val serverJSON = JSONObject(rJson)
            val code = serverJSON.optInt("code")
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()

            if (code == 200) {
                val data = serverJSON.optString("data")
                // Each successful page overwrites info, so onRightClick uses the figures from the
                // most recent successful reply.
                info = gson!!.fromJson(data, WalletInfo::class.java)
                // Page 1 replaces the rows and toggles the empty view. For example, if three pages
                // are loaded and the user returns to this screen, onResume resets page to 1, so
                // the reply clears the list instead of appending to it.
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
                // total fills the main balance figure and balance fills the line below it. The
                // same total is what onRightClick passes to CashActivity as the "balance" extra.
                text_user_balance.text=StringToFormatToTwo(info.info.total)
                text_wallet_center.text="提现中"+StringToFormatToTwo(info.info.balance)+"元"
            }
        }
    }

    override fun initView() {

    }

    /**
     * Unlike TrusteeshipActivity, this builds no adapter and sends no request; onResume does both.
     */
    override fun initData() {
        titleBar!!.setTitle("账户余额")
        titleBar!!.setRightTitle("提现")
        titleBar!!.setRightColor(Color.parseColor("#333333"))
        setStatusBar(R.color.white)
    }

    override fun setContentView(): Int {
        return R.layout.ui_wallet
    }

    /**
     * Rebuilt and reloaded on every resume, including the first, so returning from CashActivity
     * shows fresh figures from page 1.
     */
    override fun onResume() {
        super.onResume()
        // The reset comes before initAdapter and requestInfo so that the reply takes handler's
        // page-1 branch.
        page = 1
        initAdapter()
        requestInfo()
    }

    override fun onRightClick(v: View) {
        super.onRightClick(v)
        if (!::info.isInitialized) return
        val intent=Intent(this@WalletActivity,CashActivity::class.java)
        intent.putExtra("balance",info.info.total)
        intent.putExtra("content",info.info.content)
        startActivity(intent)
    }
    private fun requestInfo() {
        val `object` = JSONObject()
        `object`.put("token", Share.getToken(this@WalletActivity))
        `object`.put("page", page)
        // Passing handler routes the reply to the handler method with BALANCE_INDEX_CODE as its
        // what.
        HttpUtil.getInstance().postJson(Config.BALANCE_INDEX_URL, `object`.toString(), Config.BALANCE_INDEX_CODE, "", handler)
        loadingDialog!!.show()
    }


    private fun initAdapter() {
        recycler_list!!.layoutManager = LinearLayoutManager(this)
        // A new adapter over the same collectList is created on each resume. It has to exist
        // before requestInfo's reply arrives, because handler uses adapter!!.
        adapter = WalletAdapter(this, collectList)
        recycler_list!!.adapter = adapter
        adapter!!.setListener(object : ItemClickListener {
            override fun onItemClick(i: Int) {

            }

            override fun onLongClick(i: Int) {

            }
        })
    }
}
