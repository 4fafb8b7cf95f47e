/*
 * Shows the user's collected items of one kind in a paged, pull-to-refresh list and lets each item
 * be removed from the collection. Requests go out through HttpUtil with a request code and this
 * fragment's handler, and the replies come back to handler, which branches on msg.what. The shared
 * page counter decides whether a reply replaces or extends the list. The position field, set by
 * the click listener before addCollection runs, tells the removal reply which row to drop.
 */
package com.valtavia.wxl.guanggaoguo.ui.user.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProV4Fragment
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.info.CollectionInfo
import com.valtavia.wxl.guanggaoguo.ui.main.activity.LeaseDetailActivity
import com.valtavia.wxl.guanggaoguo.ui.user.adapter.CollectionShebeiAdapter
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil

import kotlinx.android.synthetic.main.fragment_collection.*

import org.json.JSONObject

class CollectionShebeiFragment : ProV4Fragment() {

    var info_id = 0
    var position = 0
    var page = 1
    var collectList = ArrayList<CollectionInfo>()
    var adapter: CollectionShebeiAdapter? = null


    override fun handler(msg: Message) {
        // Every message is cast to String, so both request codes must deliver the raw response
        // body in msg.obj.
        val result = msg.obj as String
        when (msg.what) {
            Config.MY_COLLECTION_CODE -> {
                getLoadingDialog()!!.dismiss()
                val obj = JSONObject(result)
                val code = obj.optInt("code")
                // Both the refresh and load-more indicators are closed whatever the code is, so
                // the layout stops spinning even on a failed reply; only code 200 changes the
                // data.
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                when (code) {
                    200 -> {
                        val list = getGson()!!.fromJson<ArrayList<CollectionInfo>>(
                            obj.optString("data"),
                            object : TypeToken<ArrayList<CollectionInfo>>() {

                            }.type
                        )
                        // Page 1 replaces the list and toggles the empty view, while later pages
                        // append, so an empty later page leaves the current rows and visibility
                        // unchanged.
                        if (page == 1) {
                            adapter!!.updateDataClear(list)
                            if (list.size == 0) {
                                linear_no_data.visibility=View.VISIBLE
                                recycler_list.visibility=View.GONE
                            } else {
                                linear_no_data.visibility=View.GONE
                                recycler_list.visibility=View.VISIBLE
                            }
                        } else
                            adapter!!.updateData(list)
                    }
                }

            }
            Config.SECOND_COLLECTION_CODE -> {
                getLoadingDialog()!!.dismiss()
                val obj = JSONObject(result)
                when (obj.optInt("code")) {
                    200 -> {
                        // This relies on position still holding the index set by the click
                        // listener. The range notify then rebinds the rows that moved up by one.
                        collectList.removeAt(position)
                        adapter!!.notifyItemRemoved(position)
                        adapter!!.notifyItemRangeChanged(position, collectList.size)
                        showToastShort(activity!!, obj.optString("msg"))
                    }
                }
            }
        }


    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Marks the view as ready, because loadData fetches only when isPrepared and isVisable are
        // both true.
        setPrepared(true)
        return inflater.inflate(R.layout.fragment_collection, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initAdapter()
        refreshLayout.setOnLoadMoreListener {
            // Page is advanced before the request, so the reply takes the append branch in handler
            // rather than replacing the list.
            page++

            getInfo()
        }
        refreshLayout.setOnRefreshListener {
            page = 1
            getInfo()
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume restarts at page 1, so the whole list is reloaded, for example after
        // returning from the detail screen.
        loadData()
    }

    override fun loadData() {
        if (isPrepared && isVisable) {
            page = 1
            getInfo()
        }
    }


    private fun getInfo() {
        val obj = JSONObject()
        obj.put("token", Share.getToken(activity!!))
        obj.put("type", 3)
        obj.put("page", page)
        obj.put("lat",Share.getLat(activity!!))
        obj.put("lon",Share.getLon(activity!!))
        HttpUtil.getInstance().postJson(
            Config.MY_COLLECTION_URL,
            obj.toString(),
            Config.MY_COLLECTION_CODE,
            "",
            getHandler()
        )
        getLoadingDialog()!!.show()
    }


    // The item's collect icon carries its list position as tag
    private var click = View.OnClickListener { view ->
        when (view.id) {
            R.id.linear_collection -> {

                // For example, a tag of "2" parses to 2, and that index selects the info_id sent
                // by addCollection, so collectList indices must match adapter positions.
                position = Integer.parseInt(view.tag.toString())
                info_id = collectList[position].info_id
                addCollection()
            }
        }
    }

    private fun initAdapter() {
        recycler_list.layoutManager = LinearLayoutManager(activity)
        // The adapter gets collectList and the icon listener, and both handler branches
        // dereference adapter with !!, so this must run before any reply arrives.
        adapter = CollectionShebeiAdapter(activity!!, collectList, click)
        recycler_list.adapter = adapter
        adapter!!.setListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // Only status 1 opens the detail screen, passing the item's info_id under "id";
                // any other status shows a toast instead.
                if(collectList[position].status==1) {
                    var intent = Intent(activity, LeaseDetailActivity::class.java)
                    intent.putExtra("id", collectList[position].info_id)
                    startActivity(intent)
                }else{
                    showToastShort(activity!!,"该设备出租已下架")
                }
            }

            override fun onLongClick(position: Int) {

            }

        })
    }


    // Sends the collection request for info_id; on success the item is removed from the list
    private fun addCollection() {
        val obj = JSONObject()
        obj.put("token", Share.getToken(activity!!))
        obj.put("info_id", info_id)
        HttpUtil.getInstance().postJson(
            Config.SECOND_COLLECTION_URL,
            obj.toString(),
            Config.SECOND_COLLECTION_CODE,
            "",
            getHandler()
        )
        getLoadingDialog()!!.show()
    }
}
