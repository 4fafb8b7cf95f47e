/*
 * Shows the user's collected second-hand listings in a paged, pull-to-refresh list and lets them
 * take an item off it. Both requests post JSON through HttpUtil and come back as Messages to
 * handler, which branches on the request code. The list response either replaces or appends
 * adapter data, depending on page. The toggle response removes the row at the stored position. The
 * click listener sets position and info_id before addCollection runs, and collectList is the same
 * list the adapter displays.
 */
package com.valtavia.wxl.guanggaoguo.ui.user.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProV4Fragment
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.info.CollectionInfo
import com.valtavia.wxl.guanggaoguo.ui.main.activity.SecondDetailActivity
import com.valtavia.wxl.guanggaoguo.ui.user.adapter.CollectionSecondAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONObject

class CollectionSecondFragment : ProV4Fragment() {

    var adapter: CollectionSecondAdapter? = null
    var info_id=0
    var position = 0
    var page = 1
    var collectList = ArrayList<CollectionInfo>()
    /**
     * Every response first dismisses the loading dialog. Items are parsed only when the body's
     * code is 200, but the refresh and load-more indicators are finished for every list response,
     * so a failed page still stops the spinner.
     */
    override fun handler(msg: Message) {
        var resultStr = msg.obj as String
        if (msg.what == Config.MY_COLLECTION_CODE) {
            loadingDialog!!.dismiss()
            var jsonObject = JSONObject(resultStr)
            var code = jsonObject.optInt("code")
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            if(code==200){
                var data = jsonObject.optString("data")
                var collectSecondList =
                    gson!!.fromJson<ArrayList<CollectionInfo>>(
                        data,
                        object : TypeToken<ArrayList<CollectionInfo>>() {}.type
                    )
                // Page 1 replaces the list and switches between the empty view and the list. Later
                // pages append, so an empty later page leaves the display unchanged.
                if(page==1){
                    adapter!!.updateDataClear(collectSecondList)
                    if(collectSecondList.size==0){
                        view!!.findViewById<LinearLayout>(R.id.linear_no_data).visibility=View.VISIBLE
                        view!!.findViewById<RecyclerView>(R.id.recycler_list).visibility=View.GONE
                    }else{
                        view!!.findViewById<LinearLayout>(R.id.linear_no_data).visibility=View.GONE
                        view!!.findViewById<RecyclerView>(R.id.recycler_list).visibility=View.VISIBLE
                    }
                }else{
                    adapter!!.updateData(collectSecondList)
                }
            }
        } else if (msg.what == Config.SECOND_COLLECTION_CODE) {
            loadingDialog!!.dismiss()
            var jsonObject = JSONObject(resultStr)
            var code = jsonObject.optInt("code")
            if (code == 200) {
                // When the toggle succeeds, the row is removed from the shared list by the index
                // saved at tap time. Removing index 2 of 5 leaves 4 items, and the following range
                // notification rebinds the rows from index 2 on.
                collectList.removeAt(position)
                adapter!!.notifyItemRemoved(position)
                adapter!!.notifyItemRangeChanged(position, collectList.size);
                var msg = jsonObject.optString("msg")
                showToastShort(hostActivity!!, msg)
            }
        }
    }

    // Tapping the collect icon toggles the collection state of that item
    private var click = View.OnClickListener { v ->
        when (v!!.id) {
            R.id.linear_collection -> {
                // The tag holds the row index. Its string form must parse as an Int, or toInt
                // throws NumberFormatException.
                position = v.tag.toString().toInt()
                var collectionInfo = collectList.get(position)
                info_id=collectionInfo.info_id
                addCollection()
            }
        }
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Marks the fragment prepared, so loadData's isPrepared check can pass once the fragment
        // is also visible.
        setPrepared(true)
        val view: View = inflater.inflate(R.layout.fragment_collection, null)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initAdapter()
        // Load-more advances page before fetching, so handler appends. Refresh resets it to 1, so
        // handler replaces the data.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            page += 1
            getInfo()
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            getInfo()
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads from page 1, which picks up changes made in the detail screen.
        loadData()
    }

    override fun loadData() {
        if (isPrepared() && isVisable()) {
            page = 1
            getInfo()
        }

    }

    /**
     * Requests one page with type 1, the stored token and location. The dialog is shown after the
     * post is queued and is closed in handler.
     */
    private fun getInfo() {
        var jsonParam = JSONObject()
        jsonParam.put("token", Share.getToken(hostActivity!!))
        jsonParam.put("type",1)
        jsonParam.put("page", page)
        jsonParam.put("lat", Share.getLat(hostActivity!!))
        jsonParam.put("lon", Share.getLon(hostActivity!!))
        HttpUtil.getInstance()
            .postJson(
                Config.MY_COLLECTION_URL,
                jsonParam.toString(),
                Config.MY_COLLECTION_CODE,
                "",
                handler
            )
        loadingDialog!!.show()
    }

    private fun initAdapter() {
        view!!.findViewById<RecyclerView>(R.id.recycler_list).layoutManager =
            LinearLayoutManager(hostActivity)
        // The adapter gets the fragment's own collectList instance, so removals in handler apply
        // to the displayed data directly.
        adapter = CollectionSecondAdapter(hostActivity!!, collectList, click)
        view!!.findViewById<RecyclerView>(R.id.recycler_list).adapter = adapter
        adapter!!.setListener(object : ItemClickListener {
            override fun onLongClick(position: Int) {

            }

            override fun onItemClick(position: Int) {
                var collectionInfo = collectList.get(position)
                // Only items with status 1 open the detail screen, passing info_id as "id". Any
                // other status shows a short toast instead.
                if (collectionInfo.status == 1) {
                    var intent = Intent(hostActivity!!, SecondDetailActivity::class.java)
                    intent.putExtra("id", collectList.get(position).info_id)
                    startActivity(intent)
                } else {
                    showToastShort(hostActivity!!, "该二手回收已下架")
                }

            }

        })
    }

    /**
     * Sends only the token and the info_id set by the click listener. Its response code routes to
     * the removal branch of handler.
     */
    private fun addCollection() {
        var jsonParam = JSONObject()
        jsonParam.put("token", Share.getToken(hostActivity!!))
        jsonParam.put("info_id", info_id)
        HttpUtil.getInstance()
            .postJson(
                Config.SECOND_COLLECTION_URL,
                jsonParam.toString(),
                Config.SECOND_COLLECTION_CODE,
                "",
                handler
            )
        loadingDialog!!.show()
    }

}
