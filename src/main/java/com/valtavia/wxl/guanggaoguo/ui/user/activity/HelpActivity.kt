/*
 * Shows a list of help questions that expand one at a time, loaded in a single request that
 * carries only the token. The reply is matched in handler by HELP_LIST_CODE, where every item is
 * marked collapsed before the adapter's rows are replaced. Tapping a row's top view flips that
 * item's status and redraws the list. Load-more stops at once because nothing is paged.
 */
package com.valtavia.wxl.guanggaoguo.ui.user.activity

import android.os.Message
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.info.MessageInfo
import com.valtavia.wxl.guanggaoguo.ui.user.adapter.AnswerAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.wt.weiutils.R
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil

import kotlinx.android.synthetic.main.ui_my_flower.*

import org.json.JSONObject

class HelpActivity : ProActivity() {
    var page = 1
    /**
     * The list handed to the adapter at creation; the click listener reads and flips status on
     * this list by index.
     */
    var collectList: ArrayList<MessageInfo> = ArrayList()
    var adapter: AnswerAdapter?=null
    var position = 0
    override fun handler(msg: Message) {
        val response = msg.obj as String
        if (msg.what == Config.HELP_LIST_CODE) {
            loadingDialog!!.dismiss()
            // Only refresh is finished here, since load-more never waits for a reply.
            refreshLayout.finishRefresh()

            val jsonObject = JSONObject(response)
            val code = jsonObject.optInt("code")
            if (code == 200) {
                var dataStr = jsonObject.optString("data")

                // The TypeToken keeps the ArrayList element type, so Gson builds MessageInfo items
                // rather than untyped maps.
                var info = gson!!.fromJson<ArrayList<MessageInfo>>(dataStr, object : TypeToken<ArrayList<MessageInfo>?>() {}.type)
                // Status 0 means collapsed, so every refresh closes all expanded questions.
                for (messageInfo in info) {
                    messageInfo.status=0
                }

                    // Rows are always replaced as a whole; there is no append path.
                    adapter!!.updateDataClear(info)
                if (info.size == 0) {
                    linear_no_data.visibility = View.VISIBLE
                    recycler_list.visibility = View.GONE
                }else{
                    linear_no_data.visibility = View.GONE
                    recycler_list.visibility = View.VISIBLE
                }

            }
        }
    }

    override fun setContentView(): Int {
        // R is imported from the utility library, so this app's layout and colour are named by
        // full package.
        return com.valtavia.wxl.guanggaoguo.R.layout.ui_my_flower
    }

    override fun initView() {

    }

    override fun initData() {
        getTitleBar()!!.setTitle("答疑帮助")
        setStatusBar(com.valtavia.wxl.guanggaoguo.R.color.white)
        initAdapter()
        getInfo()
    }

    override fun initListener() {
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // Every load-more attempt ends at once as having no more data.
                refreshLayout.finishLoadMoreWithNoMoreData()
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

        HttpUtil.getInstance().postJson(Config.HELP_LIST_URL, jsonObject.toString(), Config.HELP_LIST_CODE, "", handler)
        loadingDialog!!.show()
    }

    private fun initAdapter() {
        recycler_list.layoutManager = LinearLayoutManager(this)
        // The adapter receives the click listener, which checks the view id and tag it is called
        // with.
        adapter = AnswerAdapter(this, collectList,click)
        recycler_list.adapter = adapter
        adapter?.setListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {

            }

            override fun onLongClick(position: Int) {

            }
        })
    }

    // Toggles the expanded state of the tapped question
    private val click =
        View.OnClickListener { v ->
            if (R.id.relative_top == v.id){
               // The tapped view's tag holds the row index as text; for example, tag "2" toggles
               // collectList[2].
               position=v.tag.toString().toInt()
                if (collectList[position].status==0){
                    collectList[position].status=1
                }else{
                    collectList[position].status=0
                }
                // The whole list is redrawn rather than only the tapped row.
                adapter!!.notifyDataSetChanged()
            }
        }
}
