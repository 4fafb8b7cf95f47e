/*
 * Searches shops or goods by keyword and shows the results in one of two lists. The tab clicks set
 * type and rebuild the matching adapter. The search button sets or clears keywords. getInfo posts
 * the token, keyword, page and location to the search endpoint. The reply comes back through
 * handler, which parses it into info and passes either the shop list or the product list to the
 * adapter chosen by type. page starts at 1 and no method here advances it, so every reply takes
 * the replacing branch.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.materials

import android.content.Intent
import android.graphics.Color
import android.os.Message
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.info.SearchInfo
import com.valtavia.wxl.guanggaoguo.ui.main.adapter.GoodsSearchAdapter
import com.valtavia.wxl.guanggaoguo.ui.main.adapter.LocalSearchAdapter
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_local_search.*

import org.json.JSONObject

class LocalSearchActivity : ProActivity(){
    /**
     * 1 selects shops (recycler_list, adapter) and 2 selects goods (recycler_list1, adapter1).
     * handler treats any value other than 1 as goods.
     */
    var type = 1;
    var keywords = "";
    var page = 1;
    var adapter : LocalSearchAdapter?= null
    var adapter1 : GoodsSearchAdapter?= null
    /**
     * These lists are handed to the adapters and read by position in the item click listeners to
     * get the id for the detail screen.
     */
    var collectList = ArrayList<SearchInfo.ShopBean>()
    var collectList1 = ArrayList<SearchInfo.ProductsBean>()
    /**
     * Assigned only after a reply with code 200, so reading it earlier throws.
     */
    lateinit var info: SearchInfo
    override fun setContentView(): Int {
        return R.layout.ui_local_search
    }

    override fun initView() {

    }

    override fun initData() {
        setStatusBar(R.color.white)
        initAdapter()
        recycler_list.visibility = View.GONE
        recycler_list1.visibility = View.GONE
        // The shop adapter is ready from the start, but the no-data view stays up until the first
        // search result arrives.
        linear_no_data.visibility = View.VISIBLE
    }

    override fun initListener() {
        image_back.setOnClickListener{
            finish()
        }
        relative_store.setOnClickListener{
            type = 1
            text_store.setTextColor(Color.parseColor("#000000"))
            view_store.visibility = View.VISIBLE
            text_goods.setTextColor(Color.parseColor("#999999"))
            view_goods.visibility = View.INVISIBLE
            recycler_list.visibility = View.VISIBLE
            recycler_list1.visibility = View.GONE
            // Each tab switch builds a new adapter and layout manager. If a keyword is already
            // set, the search runs again so the new tab shows results for that keyword.
            initAdapter()
            if (keywords!=""){
                getInfo()
            }
        }
        relative_goods.setOnClickListener{
            type = 2
            text_goods.setTextColor(Color.parseColor("#000000"))
            view_goods.visibility = View.VISIBLE
            text_store.setTextColor(Color.parseColor("#999999"))
            view_store.visibility = View.INVISIBLE
            recycler_list1.visibility = View.VISIBLE
            recycler_list.visibility = View.GONE
            // adapter1 exists only after this click. type becomes 2 only here, so handler's goods
            // branch always finds it set.
            initAdapter1()
            if (keywords!=""){
                getInfo()
            }
        }

        text_search.setOnClickListener{
            // The button works as both search and clear. When its label is the search text, it
            // reads the keyword. Otherwise it clears the keyword and the input field.
            if (text_search.text.toString() =="搜索") {
                keywords = edit_keyword.text.toString()
                if (keywords =="") {
                    showToastShort("请输入搜索内容")
                    // Blank input shows a toast and returns before any request is made.
                    return@setOnClickListener
                }
            }else{
                keywords = ""
                edit_keyword.setText("")
            }
            // After a clear, this sends the request with an empty keyword.
            getInfo()
        }
    }

    private fun initAdapter() {
        recycler_list.setLayoutManager(LinearLayoutManager(this))
        adapter = LocalSearchAdapter(this, collectList)
        recycler_list.adapter = adapter
        adapter!!.setListener(object :ItemClickListener{
            override fun onItemClick(position: Int) {
                val intent = Intent(this@LocalSearchActivity, LocalDetailActivity::class.java)
                intent.putExtra("id", collectList[position].shop_id)
                startActivity(intent)
            }

            override fun onLongClick(position: Int) {
            }

        })
    }

    private fun initAdapter1() {
        // Goods are shown in a two-column grid.
        recycler_list1.setLayoutManager(GridLayoutManager(this, 2))
        adapter1 = GoodsSearchAdapter(this, collectList1)
        recycler_list1.adapter = adapter1
        adapter1!!.setListener(object :ItemClickListener{
            override fun onItemClick(position: Int) {
                val intent = Intent(this@LocalSearchActivity, GoodsDetailActivity::class.java)
                intent.putExtra("id", collectList1[position].id)
                startActivity(intent)            }

            override fun onLongClick(position: Int) {

            }

        })
    }

    private fun getInfo(){
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("keywords", keywords)
        json.put("page", page)
        json.put("lat", Share.getLat(this))
        json.put("lon", Share.getLon(this))
        // The reply arrives later as a Message to handler with what set to SEARCH_LIST_CODE. The
        // dialog shown next is dismissed there.
        HttpUtil.getInstance().postJson(Config.SEARCH_LIST_URL, json.toString(), Config.SEARCH_LIST_CODE, "", handler)
        loadingDialog!!.show()
    }

    override fun handler(msg: Message) {
        // obj is cast to String before what is checked, so every message reaching this handler
        // must carry a String.
        val obj = msg.obj as String
        if (msg.what == Config.SEARCH_LIST_CODE){
            loadingDialog!!.dismiss()
            val json = JSONObject(obj)
            val code = json.optInt("code")
            // Any code other than 200 leaves the lists and visibility unchanged.
            if (code == 200) {
                val data = json.optString("data")
                info = gson!!.fromJson(data, SearchInfo::class.java)
                // Page 1 replaces the list contents with updateDataClear, and later pages append
                // with updateData.
                if (page ==1 ){
                    if (type ==1){
                        adapter!!.updateDataClear(info.shop)
                        if (info.shop .size == 0){
                            recycler_list.visibility = View.GONE
                            linear_no_data.visibility = View.VISIBLE
                        }else{
                            recycler_list.visibility = View.VISIBLE
                            linear_no_data.visibility = View.GONE
                        }
                    }else{
                        // Both branches pick the list or the no-data view from the result count.
                        // Here the count is checked before the adapter update, and in the shop
                        // branch after it.
                        if (info.products .size == 0){
                            recycler_list1.visibility = View.GONE
                            linear_no_data.visibility = View.VISIBLE
                        }else{
                            recycler_list1.visibility = View.VISIBLE
                            linear_no_data.visibility = View.GONE
                        }
                        adapter1!!.updateDataClear(info.products)
                    }
                }else{
                    if (type ==1){
                        adapter!!.updateData(info.shop)
                    }else{
                        adapter1!!.updateData(info.products)
                    }
                }
            }
        }
    }
}
