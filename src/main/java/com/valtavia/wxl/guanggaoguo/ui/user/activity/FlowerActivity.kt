/*
 * Lists the items the user follows and lets them cancel a follow from a row. initData builds the
 * adapter around collectList, passes it the click listener that handles the cancel button, and
 * loads the list through getInfo. Both network calls report back to handler. MY_FLOWER_CODE fills
 * or replaces the rows, while ADD_FOLLOW_CODE removes the row whose index the click stored in
 * position. The click sets position and info_id before addCollection reads them, so each pair
 * belongs to a single request.
 */
package com.valtavia.wxl.guanggaoguo.ui.user.activity

import android.os.Message
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.info.ShopListInfo
import com.valtavia.wxl.guanggaoguo.ui.user.adapter.FlowerAdapter
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_my_flower.*

import org.json.JSONObject

class FlowerActivity : ProActivity() {
    var collectList: ArrayList<ShopListInfo> = ArrayList()
    var adapter: FlowerAdapter? = null
    var info_id = 0
    var position = 0
    /**
     * Sent as type with every follow request from addCollection, and nothing in this class changes
     * it from 1.
     */
    var type = 1
    override fun initView() {

    }

    override fun setContentView(): Int {
        return R.layout.ui_my_flower

    }

    override fun initData() {
        titleBar!!.setTitle("我的关注")
        setStatusBar(R.color.white)
        initAdapter()
        getInfo()
    }

    override fun initListener() {
        // Load-more is closed at once with no more data. getInfo sends no page number, so the
        // whole list comes back in one reply.
        refreshLayout.setOnLoadMoreListener { refreshLayout.finishLoadMoreWithNoMoreData() }
        refreshLayout.setOnRefreshListener {
            page = 1
            getInfo()
        }
    }

    private fun getInfo() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(
            Config.MY_FLOWER_URL,
            jsonObject.toString(), Config.MY_FLOWER_CODE, "", handler
        )
        loadingDialog!!.show()
    }

    private val click: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            if (v.id == R.id.text_cancel) {
                //其实已经收藏
                position = v.tag.toString().toInt()
                info_id = collectList[position].info_id
                addCollection()
            }
        }
    }
    private fun initAdapter() {
        recycler_list.layoutManager = LinearLayoutManager(this)
        adapter = FlowerAdapter(this, collectList, click)
        recycler_list.adapter = adapter
        adapter!!.setListener(object : ItemClickListener{
            override fun onItemClick(position: Int) {

            }

            override fun onLongClick(position: Int) {

            }

        })

    }

    var page=1
    override fun handler(msg: Message) {
        val data = msg.obj as String
        when (msg.what) {
            Config.MY_FLOWER_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(data)
                val code = json.optInt("code")
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                if (code == 200) {
                    val dataJson = json.optString("data")
                    val dataList = gson!!.fromJson<ArrayList<ShopListInfo>>(
                        dataJson,
                        object : TypeToken<ArrayList<ShopListInfo>>() {}.type
                    )
                    // page is only ever set to 1 in this class, so each reply takes this branch
                    // and replaces the rows.
                    if (page == 1) {
                        adapter!!.updateDataClear(dataList)
                        if (dataList.size==0){
                            linear_no_data.visibility=View.VISIBLE
                            recycler_list!!.visibility=View.GONE
                        }else{
                            linear_no_data.visibility=View.GONE
                            recycler_list!!.visibility=View.VISIBLE
                        }
                    }
                    else adapter!!.updateData(dataList)
                }
            }
            Config.ADD_FOLLOW_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(data)
                val code = json.optInt("code")
                if (code == 200) {
                    // Example: with five rows and the third one cancelled, index 2 is removed,
                    // leaving four rows. The range notify starting at index 2 makes the rows that
                    // moved up rebind at their new positions.
                    collectList.removeAt(position)
                    adapter!!.notifyItemRemoved(position)
                    adapter!!.notifyItemRangeChanged(position,collectList.size)
                    val msg1 = json.optString("msg")
                    showToastShort(msg1)
                }
            }
            else -> {
            }
        }
    }

    private fun addCollection() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        // info_id and type identify what to unfollow, and the reply is routed to handler under
        // ADD_FOLLOW_CODE.
        jsonObject.put("info_id", info_id)
        jsonObject.put("type", type)
        HttpUtil.getInstance().postJson(
            Config.ADD_FOLLOW_URL,
            jsonObject.toString(), Config.ADD_FOLLOW_CODE, "", handler
        )
        loadingDialog!!.show()
    }
}
