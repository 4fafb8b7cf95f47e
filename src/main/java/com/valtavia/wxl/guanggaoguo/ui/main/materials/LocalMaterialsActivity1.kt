/*
 * Shows a category list beside a paged, filterable list of shops, both loaded by JSON POST
 * requests whose replies come back through handler, keyed by request code. initData reads title,
 * cate_2 and cate_3 from the intent, builds both adapters and then asks for categories. When the
 * category reply arrives, the code marks the category matching cate_2, shows a single banner
 * image, and only then makes the first shop request. The shop query is built from shared fields:
 * page, keywords, is_local and four sort flags. Every tab, refresh, load-more and city handler
 * changes these fields before calling getList. Picking a category starts LocalMaterialsActivity
 * with the new ids and closes this screen.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.materials

import android.content.Intent
import android.graphics.Color
import android.os.Message
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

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
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.wt.weiutils.banner.CustomBanner
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.AppManager
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_local_materials.*

import org.json.JSONException
import org.json.JSONObject

class LocalMaterialsActivity1 : ProActivity() {

    /**
     * Read from the intent with default 0, compared with each category id to pick the highlighted
     * row, and sent in every shop query.
     */
    var cate_2: Int=0

    /**
     * Read from the intent with default 0 and only passed through to the shop query.
     */
    var cate_3: Int=0




    /**
     * Given to ListTypeAdapter in initAdapter; the category click handler reads the id at the
     * clicked position from this list.
     */
    var collectListType: ArrayList<SecondTypeInfo.Cate2Bean> = ArrayList()
    var adapterType : ListTypeAdapter?=null

    /**
     * Given to LocalMaterialsAdapter; the shop click handler reads shop_id from it by position.
     */
    var collectList: ArrayList<ShopListInfo> = ArrayList()
    var adapter : LocalMaterialsAdapter?=null

    var keywords : String=""

    /**
     * One-based page number. Refresh, the tabs and the city toggle reset it to 1, and load-more
     * adds one. handler replaces the list only when it is 1 and appends otherwise.
     */
    var page:Int=1

    /**
     * When 1, getList sends the city stored in Share; when 0, it sends an empty city. It also goes
     * into the query as is_local.
     */
    var is_local : Int=1

    /**
     * Sort flags. Each tab handler sets exactly one of them to 1 and the rest to 0. All start at
     * 0, so the first shop request carries no sort.
     */
    var is_cmd : Int=0
    var is_near : Int=0
    var is_hot : Int=0
    var is_good : Int=0


    override fun setContentView(): Int {
        return R.layout.ui_local_materials
    }

    override fun initView() {

    }

    /**
     * Adapters are built before getInfo_2 because its reply calls adapterType!! and adapter!!.
     */
    override fun initData() {
        setStatusBar(R.color.white)
        linear_top.visibility=View.VISIBLE
        flex_first.visibility=View.GONE
        text_title.text=intent.getStringExtra("title")
        cate_2=intent.getIntExtra("cate_2",0)
        cate_3=intent.getIntExtra("cate_3",0)
        initAdapter()
        getInfo_2()
    }

    override fun initListener() {
        // Pull-to-refresh goes back to page 1, so the reply replaces the list instead of adding to
        // it.
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page=1
                getList()
            }
        })
        // Load-more asks for the next page, and the reply is appended.
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page=page+1
                getList()
            }
        })
        image_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })

        edit_keyword.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent=Intent(this@LocalMaterialsActivity1, LocalSearchActivity::class.java)
                startActivity(intent)
            }

        })

        image_message.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent=Intent(this@LocalMaterialsActivity1, NoDevelopmentActivity::class.java)
                intent.putExtra("type",5)
                startActivity(intent)
            }

        })

        // Each of the four tab handlers turns its own label black with a visible underline, greys
        // out the other three, sets only its own flag, and reloads from page 1.
        relative_tui.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                text_tui.setTextColor(Color.parseColor("#000000"))
                view_tui.visibility=View.VISIBLE
                text_fujin.setTextColor(Color.parseColor("#999999"))
                view_fujin.visibility=View.INVISIBLE
                text_renqi.setTextColor(Color.parseColor("#999999"))
                view_renqi.visibility=View.INVISIBLE
                text_fuwu.setTextColor(Color.parseColor("#999999"))
                view_fuwu.visibility=View.INVISIBLE
                is_cmd=1
                is_near=0
                is_hot=0
                is_good=0
                page=1
                getList()

            }

        })

        relative_fujin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                text_fujin.setTextColor(Color.parseColor("#000000"))
                view_fujin.visibility=View.VISIBLE
                text_tui.setTextColor(Color.parseColor("#999999"))
                view_tui.visibility=View.INVISIBLE
                text_renqi.setTextColor(Color.parseColor("#999999"))
                view_renqi.visibility=View.INVISIBLE
                text_fuwu.setTextColor(Color.parseColor("#999999"))
                view_fuwu.visibility=View.INVISIBLE
                is_cmd=0
                is_near=1
                is_hot=0
                is_good=0
                page=1
                getList()
            }

        })

        relative_renqi.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                text_renqi.setTextColor(Color.parseColor("#000000"))
                view_renqi.visibility=View.VISIBLE
                text_tui.setTextColor(Color.parseColor("#999999"))
                view_tui.visibility=View.INVISIBLE
                text_fujin.setTextColor(Color.parseColor("#999999"))
                view_fujin.visibility=View.INVISIBLE
                text_fuwu.setTextColor(Color.parseColor("#999999"))
                view_fuwu.visibility=View.INVISIBLE
                is_cmd=0
                is_near=0
                is_hot=1
                is_good=0
                page=1
                getList()
            }

        })

        relative_fuwu.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                text_fuwu.setTextColor(Color.parseColor("#000000"))
                view_fuwu.visibility=View.VISIBLE
                text_tui.setTextColor(Color.parseColor("#999999"))
                view_tui.visibility=View.INVISIBLE
                text_fujin.setTextColor(Color.parseColor("#999999"))
                view_fujin.visibility=View.INVISIBLE
                text_renqi.setTextColor(Color.parseColor("#999999"))
                view_renqi.visibility=View.INVISIBLE
                is_cmd=0
                is_near=0
                is_hot=0
                is_good=1
                page=1
                getList()
            }

        })

        text_change_city.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // After a tap the label shows the scope now in use. For example, if the label
                // reads 全国, the tap sets is_local=1, relabels it 本地, and the next query includes
                // the stored city.
                if (text_change_city.text.toString()=="全国"){
                    is_local=1
                    text_change_city.text="本地"
                }else{
                    is_local=0
                    text_change_city.text="全国"
                }
                page=1
                getList()
            }

        })
    }



    /**
     * msg.obj must be the response body as a String. A malformed body makes JSONObject throw
     * JSONException out of this method.
     */
    @Throws(JSONException::class)
    override fun handler(msg: Message) {
        val string = msg.obj as String
        when (msg.what) {
            Config.TONG_CATEGORY_CODE -> {
                // The dialog is dismissed before the code is checked, so it also closes when the
                // server returns an error code.
                loadingDialog!!.dismiss()
                val jsonObject = JSONObject(string)
                val code = jsonObject.optInt("code")
                if (code == 200) {
                    val data = jsonObject.optString("data")
                    info = gson!!.fromJson(data, TongCategoryInfo::class.java)
                    val list: ArrayList<SecondTypeInfo.Cate2Bean> = ArrayList()
                    // One Cate2Bean is made per category, and only the category whose id equals
                    // cate_2 gets lv=1 and status=1. For example, with cate_2=7 and ids [3,7,9],
                    // lv becomes [0,1,0].
                    for (i in 0 until info.category.size) {
                        var bean= SecondTypeInfo.Cate2Bean()
                        if (cate_2==info.category[i].id){
                            bean.lv=1
                            info.category[i].status=1
                        }else{
                            bean.lv=0
                            info.category[i].status=0
                        }
                        bean.name=info.category[i].title
                        bean.id=info.category[i].id
                        list.add(bean)
                    }
                    // The banner gets a one-item list holding only the ad image, and it turns
                    // every 3000 ms if the view exists.
                    val listbanner: MutableList<String> = ArrayList()
                    listbanner.add(info.ad.img)
                    //轮播
                    if (bannerdetaikl!=null){
                        CustomBanner.setPageString(bannerdetaikl, listbanner)
                        bannerdetaikl.startTurning(3000)
                    }
                    // The first shop request is made here, after info has been assigned; the
                    // category click handler later reads info.category by position.
                    getList()
                    adapterType!!.updateDataClear(list)
                }

            }

            Config.TONG_SHOP_CODE -> {
                loadingDialog!!.dismiss()
                val jsonObject = JSONObject(string)
                val code = jsonObject.optInt("code")
                // Both the refresh and load-more indicators are stopped before the code is
                // checked, so they end on error replies too.
                refreshLayout.finishLoadMore()
                refreshLayout.finishRefresh()
                if (code == 200) {
                    val data = jsonObject.optString("data")
                    var list:ArrayList<ShopListInfo> = gson!!.fromJson(data,object :TypeToken<ArrayList<ShopListInfo?>?>(){}.type)

                    // Page 1 replaces the adapter data and switches between the list and the
                    // no-data view. Later pages only append, so an empty page 3 adds nothing and
                    // leaves the views as they are.
                    if (page==1){
                        if (list.size==0){
                            recycler_list.visibility=View.GONE
                            linear_no_data.visibility=View.VISIBLE
                        }else{
                            recycler_list.visibility=View.VISIBLE
                            linear_no_data.visibility=View.GONE
                        }
                        adapter!!.updateDataClear(list)
                    }else{
                        adapter!!.updateData(list)
                    }
                }
            }


        }
    }

    /**
     * Assigned only in the TONG_CATEGORY_CODE branch of handler; reading it earlier throws.
     */
    lateinit var info: TongCategoryInfo
    /**
     * Posts only the token. The reply arrives in handler with TONG_CATEGORY_CODE, and the loading
     * dialog is shown until then.
     */
    private fun getInfo_2() {
      var  jsonObject= JSONObject()
        jsonObject.put("token",Share.getToken(this@LocalMaterialsActivity1))
       HttpUtil.getInstance().postJson(Config.TONG_CATEGORY_URL, jsonObject.toString(), Config.TONG_CATEGORY_CODE,"", handler)
        loadingDialog!!.show()
    }

    private fun initAdapter() {
        recycler_type.layoutManager= LinearLayoutManager(this)
        adapterType= ListTypeAdapter(this, collectListType)
        recycler_type.adapter=adapterType
        adapterType!!.setListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // Asks AppManager to finish LocalMaterialsActivity, then opens a new one with the
                // category_id and cate_2 taken from the same clicked position, and finally closes
                // this screen.
                AppManager.getInstance().finishActivity(LocalMaterialsActivity::class.java)
                val intent=Intent(this@LocalMaterialsActivity1, LocalMaterialsActivity::class.java)
                intent.putExtra("category_id",info.category[position].id)
                intent.putExtra("cate_2",collectListType[position].id)
                startActivity(intent)
                finish()
            }

            override fun onLongClick(position: Int) {

            }

        })

        recycler_list.layoutManager= LinearLayoutManager(this)
        adapter= LocalMaterialsAdapter(this, collectList)
        recycler_list.adapter=adapter
        adapter!!.setListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // Opens the detail screen with the shop_id of the clicked row.
                var intent=Intent(this@LocalMaterialsActivity1, LocalDetailActivity::class.java)
                intent.putExtra("id",collectList[position].shop_id)
                startActivity(intent)
            }

            override fun onLongClick(position: Int) {

            }

        })

    }

    /**
     * Builds the shop query from the current field values. The reply is handled in the
     * TONG_SHOP_CODE branch of handler.
     */
    private fun getList() {
        var jsonObject=JSONObject()
        jsonObject.put("token",Share.getToken(this@LocalMaterialsActivity1))
        jsonObject.put("cate_3",cate_3)

        jsonObject.put("cate_2",cate_2)
        jsonObject.put("keywords",keywords)
        jsonObject.put("page",page)
       if (is_local==1){
           jsonObject.put("city",Share.getCity(this@LocalMaterialsActivity1))
       }else{
           jsonObject.put("city","")
       }
        // Longitude and latitude are sent even when the city is empty.
        jsonObject.put("lon",Share.getLon(this@LocalMaterialsActivity1))
        jsonObject.put("lat",Share.getLat(this@LocalMaterialsActivity1))

        jsonObject.put("is_cmd",is_cmd)

        jsonObject.put("is_near",is_near)

        jsonObject.put("is_hot",is_hot)

        jsonObject.put("is_good",is_good)
        jsonObject.put("is_local",is_local)
       HttpUtil.getInstance().postJson(Config.TONG_SHOP_URL, jsonObject.toString(), Config.TONG_SHOP_CODE,"", handler)
        // The dialog is shown after the request is posted and dismissed by handler when the reply
        // arrives.
        loadingDialog!!.show()
    }

}
