/*
 * Shows a paged list of gold records and the account's money value, fetched by posting the token
 * and a page number. Pull-to-refresh resets page to 1 and load-more increments it, and each then
 * calls getInfo. The reply is matched in handler by GOLD_LIST_CODE. handler replaces the adapter's
 * rows for page 1 and appends them for later pages, so page must be set before getInfo runs.
 */
package com.valtavia.wxl.guanggaoguo.ui.user.activity

import android.os.Message
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.info.GoldInfo
import com.valtavia.wxl.guanggaoguo.ui.user.adapter.GoldAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil

import kotlinx.android.synthetic.main.ui_gold_info.*

import org.json.JSONObject

class GoldActivity : ProActivity() {
    /**
     * 1-based page index sent with each request; for example, after a refresh and two load-mores
     * it is 3.
     */
    var page = 1
    var collectList: ArrayList<GoldInfo.ListBean> = ArrayList()
    var adapter: GoldAdapter?=null

    /**
     * Messages with any other what value are ignored, and the response string is parsed as JSON
     * with a code and a data field.
     */
    override fun handler(msg: Message) {
        val urlString = msg.obj as String
        if (msg.what == Config.GOLD_LIST_CODE) {
            loadingDialog!!.dismiss()

            val jsonObject = JSONObject(urlString)
            var code = jsonObject.optInt("code")
            // Both indicators are stopped before the code check, so a non-200 reply still ends the
            // spinner.
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            if (code == 200) {
                var dataStr = jsonObject.optString("data")

                var info = gson!!.fromJson(dataStr, GoldInfo::class.java)

                // Page 1 replaces all rows and chooses between the list and the empty view. Later
                // pages only append, so an empty later page leaves the screen as it was.
                if (page == 1) {
                    adapter!!.updateDataClear(info.list)
                    if (info.list.size == 0) {
                        recycler_list.visibility = View.GONE
                        linear_no_data.visibility = View.VISIBLE
                    } else {
                        recycler_list.visibility = View.VISIBLE
                        linear_no_data.visibility = View.GONE
                    }
                } else {
                    adapter!!.updateData(info.list)
                }
                // The money value is updated from every successful page, not only the first.
                text_gold_price.setText(info.money)
            }


        }
    }

    override fun setContentView(): Int {
        return R.layout.ui_gold_info
    }

    override fun initView() {

    }

    override fun initData() {
        getTitleBar()!!.setTitle("国金豆")
        setStatusBar(R.color.white)
        initAdapter()
        getInfo()
    }
    override fun initListener() {
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page++
                getInfo()
            }

        })
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getInfo()
            }

        })
    }
    private fun getInfo() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("page", page)

        // The request code is what handler compares against msg.what.
        HttpUtil.getInstance().postJson(Config.GOLD_LIST_URL, jsonObject.toString(), Config.GOLD_LIST_CODE, "", handler)
        loadingDialog!!.show()
    }

    private fun initAdapter() {
        recycler_list.layoutManager = LinearLayoutManager(this)
        adapter = GoldAdapter(this, collectList)
        recycler_list.adapter = adapter
        adapter?.setListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {

            }

            override fun onLongClick(position: Int) {

            }
        })
    }
}
