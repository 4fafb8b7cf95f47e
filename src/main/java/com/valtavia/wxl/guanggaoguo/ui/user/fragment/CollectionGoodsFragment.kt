/*
 * Shows the user's collected goods in a two-column grid, loaded page by page from the server, and
 * lets the user remove an entry or open its detail screen. Refresh, load-more and onResume all set
 * page and call getInfo, whose reply reaches handler under MY_COLLECTION_CODE. Tapping a row's
 * collection button records position and info_id and then calls addCollection, whose reply under
 * SECOND_COLLECTION_CODE removes that row. initAdapter runs in onActivityCreated, and it must run
 * before any reply arrives because handler dereferences adapter.
 */
package com.valtavia.wxl.guanggaoguo.ui.user.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProV4Fragment
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.info.CollectionInfo
import com.valtavia.wxl.guanggaoguo.ui.main.materials.GoodsDetailActivity
import com.valtavia.wxl.guanggaoguo.ui.user.adapter.CollectionGoodsAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil

import java.util.ArrayList

import org.json.JSONObject

class CollectionGoodsFragment : ProV4Fragment() {

    var adapter: CollectionGoodsAdapter? = null
    var info_id = 0
    var position = 0
    /**
     * Page 1 makes the reply replace the list, and any higher page appends to it.
     */
    var page = 1
    var collectList: ArrayList<CollectionInfo> = ArrayList()

    override fun handler(msg: Message) {
        // Both replies are expected to carry their body as a String in obj.
        val data = msg.obj as String
        when (msg.what) {
            Config.MY_COLLECTION_CODE -> {
                loadingDialog!!.dismiss()
                val jsonObject = JSONObject(data)
                val code = jsonObject.optInt("code")
                // Both spinners are stopped before the code check, so they also stop when the
                // server returns an error code.
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                if (code == 200) {
                    val data = jsonObject.optString("data")
                    val list: ArrayList<CollectionInfo> = gson!!.fromJson(data, object :
                            TypeToken<ArrayList<CollectionInfo>>() {

                    }.type)
                    // Only a first-page reply toggles the empty view. A refresh returning 0 items
                    // shows linear_no_data and hides the list, while an empty later page just
                    // appends nothing.
                    if (page == 1) {
                        adapter!!.updateDataClear(list)
                        if (list.size == 0) {
                            view!!.findViewById<LinearLayout>(R.id.linear_no_data).visibility = View.VISIBLE
                            view!!.findViewById<RecyclerView>(R.id.recycler_list).visibility = View.GONE
                        } else {
                            view!!.findViewById<LinearLayout>(R.id.linear_no_data).visibility = View.GONE
                            view!!.findViewById<RecyclerView>(R.id.recycler_list).visibility = View.VISIBLE
                        }
                    } else {
                        adapter!!.updateData(list)
                    }
                }

            }
            Config.SECOND_COLLECTION_CODE -> {
                loadingDialog!!.dismiss()
                val jsonObject = JSONObject(data)
                val code = jsonObject.optInt("code")
                if (code == 200) {
                    // position was stored by the click listener before the request, so the same
                    // index is removed and notified. With 5 rows, removing index 2 leaves
                    // collectList.size 4, and rows from index 2 are rebound so their tags match
                    // their new indices.
                    collectList.removeAt(position)
                    adapter!!.notifyItemRemoved(position)
                    adapter!!.notifyItemRangeChanged(position, collectList.size)
                    showToastShort(activity!!, jsonObject.optString("msg"))
                }
            }
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Setting isPrepared here lets loadData send requests once the fragment is also visible.
        isPrepared = true
        return inflater.inflate(R.layout.fragment_collection, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initAdapter()
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // The page is advanced before the request, so the reply is treated as an append.
            page++
            getInfo()
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            getInfo()
        }
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    override fun loadData() {
        // Each fetch here restarts from the first page, so returning to the screen reloads the
        // list from the top.
        if (isPrepared && isVisable) {
            page = 1
            getInfo()
        }
    }

    /**
     * The adapter receives this listener, and each row's view tag carries its index as text, which
     * is parsed back to an Int.
     */
    private var click = View.OnClickListener { view ->
        if (view.id == R.id.linear_collection) {
            position = (view.tag.toString()).toInt()
            collectList[position].let {
                info_id = it.info_id
            }
            addCollection()
        }
    }

    /**
     * This value is sent as "type" in the add/remove request.
     */
    var type = 2

    private fun addCollection() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(activity!!))
        jsonObject.put("info_id", info_id)
        jsonObject.put("type", type)
        HttpUtil.getInstance().postJson(Config.SECOND_COLLECTION_URL, jsonObject.toString(), Config.SECOND_COLLECTION_CODE, "", handler)
        // The loading dialog is dismissed in handler when the reply arrives.
        loadingDialog!!.show()
    }

    /**
     * Sends the collection list request for the current page.
     */
    private fun getInfo() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(activity!!))
        // The list request always sends type 2, independent of the type field.
        jsonObject.put("type", 2)
        jsonObject.put("page", page)
        jsonObject.put("lat", Share.getLat(activity!!))
        jsonObject.put("lon", Share.getLon(activity!!))
        HttpUtil.getInstance().postJson(Config.MY_COLLECTION_URL, jsonObject.toString(),
                Config.MY_COLLECTION_CODE, "", handler)
        loadingDialog!!.show()
    }

    private fun initAdapter() {
        // The grid has two columns.
        view!!.findViewById<RecyclerView>(R.id.recycler_list).layoutManager = GridLayoutManager(activity, 2)
        adapter = CollectionGoodsAdapter(activity!!, collectList, click)
        view!!.findViewById<RecyclerView>(R.id.recycler_list).adapter = adapter
        adapter!!.setListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // Only status 1 opens the detail screen, passing info_id as "id". Any other status
                // shows a toast saying the item is no longer listed.
                if (collectList[position].status == 1) {
                    val intent1 = Intent(activity!!, GoodsDetailActivity::class.java)
                    intent1.putExtra("id", collectList[position].info_id)
                    startActivity(intent1)
                } else {
                    showToastShort(activity!!, "该商品已下架")
                }
            }

            override fun onLongClick(position: Int) {

            }

        })
    }
}
