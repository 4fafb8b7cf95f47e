/*
 * A screen that lists second-level categories, their third-level chips, a banner and a paged list
 * of shops for the chosen category. onResume resets the page and rebuilds both adapters, then asks
 * for categories. The category reply in handler marks the category matching cate_2, fills the
 * banner and requests shops. The shop reply then replaces or extends the list. cate_2, page,
 * position_second and arrayFirst are shared by the click listeners, handler and getList, and
 * handler expects initAdapter to have run first, since it dereferences both adapters with !!.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.materials

import android.content.Intent
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayout
import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.info.SecondTypeInfo
import com.valtavia.wxl.guanggaoguo.info.ShopListInfo
import com.valtavia.wxl.guanggaoguo.info.TongCategoryInfo
import com.valtavia.wxl.guanggaoguo.ui.main.adapter.ListTypeAdapter
import com.valtavia.wxl.guanggaoguo.ui.main.adapter.LocalMaterialsAdapter
import com.valtavia.wxl.guanggaoguo.ui.user.activity.NoDevelopmentActivity
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wt.weiutils.banner.CustomBanner
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONObject

/**
 * 本地材料列表
 */
class LocalMaterialsActivity : ProActivity(){
    /**
     * Id of the selected second-level category, where 0 means none is selected. It starts from the
     * "cate_2" extra, changes when a category is tapped and is sent with every shop request.
     */
    var cate_2 : Int = 0
    lateinit var info : TongCategoryInfo
    /**
     * Index into info.category of the selected category, used to pick arrayFirst.
     */
    var position_second : Int = 0
    /**
     * Third-level entries of the selected category, drawn as chips by first().
     */
    var arrayFirst : ArrayList<TongCategoryInfo.CategoryBean.NextBean> = ArrayList()
    var adapterType : ListTypeAdapter? = null                  //标签适配器
    var collectListType : ArrayList<SecondTypeInfo.Cate2Bean> = ArrayList() //标签数据集

    var adapter : LocalMaterialsAdapter? = null
    var collectList : ArrayList<ShopListInfo> = ArrayList()

    var keywords : String = ""
    /**
     * One-based page number. It is reset to 1 on resume, refresh and category change and
     * incremented on load more. Page 1 replaces the list and later pages append to it.
     */
    var page : Int = 1

    override fun setContentView(): Int {
        return R.layout.ui_local_materials
    }

    /**
     * Dispatches on msg.what and expects msg.obj to be the response body as a String.
     */
    override fun handler(msg: Message) {
        val response = msg.obj as String

        if(msg.what == Config.TONG_CATEGORY_CODE){
            loadingDialog!!.dismiss()
            val jsonObject = JSONObject(response)
            val code = jsonObject.optInt("code")
            if(code == 200){
                val data = jsonObject.optString("data")
                info = gson!!.fromJson(data,TongCategoryInfo::class.java)
                val collectBean : ArrayList<SecondTypeInfo.Cate2Bean> = ArrayList()
                for(i in info.category.indices){
                    val bean = SecondTypeInfo.Cate2Bean()
                    // With no category preselected, nothing is marked and first() is not called,
                    // so no chips are drawn until the user taps a category.
                    if(cate_2 == 0){
                        bean.lv = 0
                        info.category[i].status = 0
                    }else{
                        // A matching id marks the category selected, records its index and draws
                        // its chips at once.
                        if(info.category[i].id == cate_2){
                            bean.lv = 1
                            info.category[i].status = 1
                            position_second = i
                            arrayFirst = info.category[i].next
                            first()
                        }else{
                            bean.lv = 0
                            info.category[i].status = 0
                        }
                    }

                    bean.name = info.category[i].title
                    bean.id = info.category[i].id
                    collectBean.add(bean)
                }

                val collectBanner : ArrayList<String> = ArrayList()
                // The banner gets a single image, the ad image from the category response.
                collectBanner.add(info.ad.img)
                if(findViewById<CustomBanner>(R.id.bannerdetaikl) != null){
                    CustomBanner.setPageString(findViewById<CustomBanner>(R.id.bannerdetaikl),collectBanner)
                    findViewById<CustomBanner>(R.id.bannerdetaikl).startTurning(3000)
                }
                // The shop request goes out here using the current cate_2, before the category
                // adapter is refreshed.
                getList()
                adapterType!!.updateDataClear(collectBean)

                // Sets arrayFirst from position_second even when cate_2 is 0. In that case
                // position_second keeps its earlier value, 0 on a fresh screen.
                arrayFirst  = info.category[position_second].next
            }
        }else if(msg.what == Config.TONG_SHOP_CODE){
            loadingDialog!!.dismiss()
            val jsonObject = JSONObject(response)
            val code = jsonObject.optInt("code")
            // Both indicators are stopped before the code check, so the spinner also ends on a
            // non-200 reply.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            if(code == 200){
                val data = jsonObject.optString("data")
                val collectNews : ArrayList<ShopListInfo> = gson!!.fromJson(data,object : TypeToken<ArrayList<ShopListInfo>>(){}.type)
                // For example, an empty first page hides the list and shows the no-data view. An
                // empty later page appends nothing and leaves the list as it was.
                if(page == 1){
                    if(collectNews.size == 0){
                        findViewById<RecyclerView>(R.id.recycler_list).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.linear_no_data).visibility = View.VISIBLE
                    }else{
                        findViewById<RecyclerView>(R.id.recycler_list).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.linear_no_data).visibility = View.GONE
                    }
                    adapter!!.updateDataClear(collectNews)
                }else{
                    adapter!!.updateData(collectNews)
                }

            }
        }
    }

    override fun initView() {
    }

    override fun initData() {
        setStatusBar(R.color.white)
        cate_2 = intent.getIntExtra("cate_2",0)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so the list and categories reload from page 1 each
        // time.
        page = 1
        initAdapter()
        getInfo_2()
    }

    /**
     * 三级分类
     */
    private fun first(){
        // Clears the old chips first, so switching categories does not stack chip sets.
        findViewById<FlexboxLayout>(R.id.flex_first).removeAllViews()
        for(i in arrayFirst.indices){
            val bean = arrayFirst[i]
            val view : View= LayoutInflater.from(this).inflate(R.layout.item_class, null)
            val textType = view.findViewById<TextView>(R.id.text_class_name)
            textType.text = bean.title
            // The tag holds the chip's index, and the click handler reads it back to look up
            // arrayFirst.
            textType.tag = i
            textType.setOnClickListener {
                val id = textType.tag.toString().toInt()
                // Opens LocalMaterialsActivity1 with the current second-level id and the tapped
                // third-level id and title.
                val intent = Intent(this, LocalMaterialsActivity1::class.java)
                intent.putExtra("cate_2",cate_2)
                intent.putExtra("cate_3",arrayFirst[id].id)
                intent.putExtra("title",arrayFirst[id].title)
                startActivity(intent)
            }
            findViewById<FlexboxLayout>(R.id.flex_first).addView(view)
        }
    }

    override fun initListener() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            getList()
        }

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // The page is advanced before the request and is not rolled back if the request fails.
            page ++
            getList()
        }

        findViewById<ImageView>(R.id.image_back).setOnClickListener {
            finish()
        }

        findViewById<MediumTextView>(R.id.edit_keyword).setOnClickListener {
            val intent = Intent(this,LocalSearchActivity::class.java)
            startActivity(intent)
        }

        findViewById<MediumTextView>(R.id.text_renzheng).setOnClickListener {
            val intent = Intent(this,RenzhengActivity::class.java)
            startActivity(intent)
        }

        findViewById<ImageView>(R.id.image_message).setOnClickListener {
            val intent = Intent(this, NoDevelopmentActivity::class.java)
            intent.putExtra("type",5)
            startActivity(intent)
        }
    }

    /**
     * 获取分类信息
     */
    private fun getInfo_2() {
        val jsonObject = JSONObject()
        jsonObject.put("token",Share.getToken(this))
        // The reply arrives in handler under TONG_CATEGORY_CODE.
        HttpUtil.getInstance().postJson(Config.TONG_CATEGORY_URL, jsonObject.toString(), Config.TONG_CATEGORY_CODE, "",handler)
        loadingDialog!!.show()
    }

    /**
     * 初始化适配器
     */
    private fun initAdapter() {

        findViewById<RecyclerView>(R.id.recycler_type).layoutManager = LinearLayoutManager(this)
        adapterType = ListTypeAdapter(this,collectListType)
        findViewById<RecyclerView>(R.id.recycler_type).adapter = adapterType
        adapterType!!.setListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // Keeps a single selection: the tapped row gets lv 1 and all others get 0. The
                // tapped index is also used into info.category, so both lists are expected to
                // share the same order.
                for(i in collectListType.indices){
                    if(i == position){
                        collectListType[i].lv = 1
                        cate_2 = collectListType[i].id
                        page = 1
                        position_second = i
                        arrayFirst  = info.category[position_second].next
                        first()

                        val editText = findViewById<MediumTextView>(R.id.edit_keyword) //搜索框
                       // Clears only the shown search text. The keywords field is left unchanged
                       // and is still sent.
                       editText.text = ""
                    }else{
                        collectListType[i].lv = 0
                    }
                }

                // Redraws the selection marks, then reloads shops for the new cate_2 from page 1.
                adapterType!!.notifyDataSetChanged()
                getList()
            }

            override fun onLongClick(position: Int) {
            }
        })

        findViewById<RecyclerView>(R.id.recycler_list).layoutManager = LinearLayoutManager(this)
        adapter = LocalMaterialsAdapter(this,collectList)
        findViewById<RecyclerView>(R.id.recycler_list).adapter = adapter
        adapter!!.setListener(object :ItemClickListener{
            override fun onItemClick(position: Int) {
                val intent = Intent(this@LocalMaterialsActivity, LocalDetailActivity::class.java)
                // The detail screen receives the shop_id of the tapped row.
                intent.putExtra("id",collectList[position].shop_id)
                startActivity(intent)
            }

            override fun onLongClick(position: Int) {
            }
        })
    }

    /**
     * 获取列表信息
     */
    private fun getList() {
        // Sends the token, category, keywords, page, city and coordinates. The reply arrives in
        // handler under TONG_SHOP_CODE.
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("cate_2",cate_2)
        jsonObject.put("keywords",keywords)
        jsonObject.put("page",page)
        jsonObject.put("city", Share.getCity(this))
        jsonObject.put("lon", Share.getLon(this))
        jsonObject.put("lat", Share.getLat(this))
        HttpUtil.getInstance().postJson(Config.TONG_SHOP_URL, jsonObject.toString(), Config.TONG_SHOP_CODE, "",
            handler)
        loadingDialog!!.show()
    }

}
