/*
 * Shows a paged, filterable list of entries for one column, whose id arrives in the launching
 * intent. Each resume rebuilds both adapters and calls getInfo. The category reply picks the
 * selected top-level and second-level category, draws the top tabs and fills the side tag list,
 * then calls getList. The list reply replaces or appends rows depending on page. All requests read
 * the shared filter fields (category_id, cate_1, cate_2, page, city, keywords), which the
 * listeners reset before each new query, and replies come back through handler keyed by msg.what.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.activity

import android.content.Intent
import android.graphics.Color
import android.os.Message
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.guanggaoguo.Apps
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.info.SecondList
import com.valtavia.wxl.guanggaoguo.info.SecondTypeInfo
import com.valtavia.wxl.guanggaoguo.ui.main.adapter.ListTypeAdapter
import com.valtavia.wxl.guanggaoguo.ui.main.adapter.SecondListAdapter
import com.valtavia.wxl.guanggaoguo.weight.BoldTextView
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_lease_list.*

import org.json.JSONObject

class LeasedListActivity : ProActivity() {

    var category_id = 0    //二级栏目id
    var cate_1 = 0   //一级分类id
    var cate_2 = 0   //二级分类id
    /**
     * Stays 0 until a top tab is tapped. While it is 0, each category reply resets cate_1 to the
     * first returned entry; after a tap, the tapped cate_1 is kept, even across onResume.
     */
    var is_first = 0   //是否是初次加载
    /**
     * One-based. Page 1 replaces the rows; any higher page appends to them.
     */
    var page = 1
    var adapter: SecondListAdapter ?= null      //信息列表适配器
    var adapterType: ListTypeAdapter ?= null    //标签列表适配器
    var city = ""                   //  全国 为 '', 本地 为当前城市
    var keywords = ""               //搜索条件
    /**
     * The tag click handler indexes this list by adapter position and flips lv on its entries.
     */
    var collectListType = ArrayList<SecondTypeInfo.Cate2Bean>()   //标签列表
    var collectList = ArrayList<SecondList>()      //信息列表

    /**
     * Every branch casts msg.obj to String and parses it as a JSON object with a numeric "code";
     * only 200 counts as success.
     */
    override fun handler(msg: Message) {
        val result = msg.obj as String
        when(msg.what){

            //二手标签
            Config.SECOND_TYPE_CODE ->{
                loadingDialog!!.dismiss()
                val objJson = JSONObject(result)
                if(objJson.optInt("code") == 200){
                    val dataString = objJson.optString("data")
                    val rootBean = gson!!.fromJson(dataString , SecondTypeInfo::class.java)
                    // Example of a first load: cate_1 [A(id 3), B(id 7)] and cate_2 [X(id 11),
                    // Y(id 12)] give cate_1 = 3 and cate_2 = 11, with lv 1 marking A and X as
                    // highlighted.
                    if(is_first == 0){
                        for(i in rootBean.cate_1.indices){
                            if(i == 0){
                                rootBean.cate_1[i].lv = 1
                                cate_1 = rootBean.cate_1[i].id
                            }else{
                                rootBean.cate_1[i].lv = 0
                            }
                        }

                        for(i in rootBean.cate_2.indices){
                            if(i == 0){
                                rootBean.cate_2[i].lv = 1
                                cate_2 = rootBean.cate_2[i].id
                            }else{
                                rootBean.cate_2[i].lv = 0
                            }
                        }
                        initType(rootBean.cate_1)
                    }else{
                        for(i in rootBean.cate_2.indices){
                            if(i == 0){
                                rootBean.cate_2[i].lv = 1
                                cate_2 = rootBean.cate_2[i].id
                            }else{
                                rootBean.cate_2[i].lv = 0
                            }
                        }
                    }


                    // The list request always follows a successful category reply, so the rows are
                    // loaded with the freshly chosen cate_2.
                    adapterType!!.updateDataClear(rootBean.cate_2)
                    getList()
                }
            }

            //二手列表
            Config.SECOND_LIST_CODE ->{
                loadingDialog!!.dismiss()
                val objJson = JSONObject(result)
                val code = objJson.optInt("code")
                // Both pull indicators are stopped before the code check, so they also stop on a
                // failed reply.
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                if(code == 200){
                    val dataInfo = objJson.optJSONObject("data")
                    val listString= dataInfo!!.optString("list")
                    var list : ArrayList<SecondList> = gson!!.fromJson(listString , object: TypeToken<ArrayList<SecondList>>(){}.type)
                    // Only page 1 changes the empty-state view. A later page with zero rows
                    // appends nothing and leaves the view as it is.
                    if(page == 1){
                        adapter!!.updateDataClear(list)
                        if(list.size == 0){
                            linear_no_data.visibility = View.VISIBLE
                            recycler_list.visibility = View.GONE
                        }else{
                            linear_no_data.visibility = View.GONE
                            recycler_list.visibility = View.VISIBLE
                        }
                    }else{
                        adapter!!.updateData(list)
                    }
                }else{
                    // Any non-200 list reply hides the list and shows the no-data view, whatever
                    // the page.
                    linear_no_data.visibility = View.VISIBLE
                    recycler_list.visibility = View.GONE
                }
            }
        }
    }



    /**
     * Asks for the second-level tags under the current column and cate_1. The reply is handled in
     * the SECOND_TYPE_CODE branch, which chains into getList.
     */
    private fun getInfo() {
        val params = JSONObject()
        params.put("token", Share.getToken(this))
        params.put("pid", category_id)//二级栏目 id
        params.put("cate_1", cate_1)//一级分类id
        HttpUtil.getInstance().postJson(Config.SECOND_TYPE_URL, params.toString(), Config.SECOND_TYPE_CODE, "", handler)
    }

    /**
     * Sends the full current filter state, including stored coordinates. An empty city means
     * nationwide. The dialog shown here is dismissed in the SECOND_LIST_CODE branch.
     */
    private fun getList() {
        val params = JSONObject()
        params.put("token", Share.getToken(this))
        params.put("pid", category_id)//二级栏目 id
        params.put("cate_1", cate_1)//一级分类id
        params.put("cate_2", cate_2)//二级分类id
        params.put("page", page)
        params.put("city", city)
        params.put("lon", Share.getLon(this))
        params.put("lat", Share.getLat(this))
        params.put("keywords", keywords)
        HttpUtil.getInstance().postJson(Config.SECOND_LIST_URL, params.toString(), Config.SECOND_LIST_CODE, "",handler)
        loadingDialog!!.show()
    }


    override fun setContentView(): Int {
        return R.layout.ui_lease_list
    }

    override fun initView() {

    }

    override fun initData() {
        setStatusBar(R.color.white)
        category_id = intent.getIntExtra("category_id" , 0)
        city = Share.getCity(this)
    }

    /**
     * Runs on first display and again on return from screens such as the add screen. It clears the
     * keyword, resets to page 1 and reloads from the category request, so new entries show up
     * without a manual refresh.
     */
    override fun onResume() {
        super.onResume()
        edit_keyword.setText("")
        keywords = ""
        page = 1
        initAdapter()
        getInfo()
    }

    override fun initListener() {

        //加载更多
        refreshLayout.setOnLoadMoreListener {
            // The page is advanced before the request, so the reply is treated as an append.
            page ++
            getList()
        }

        //刷新
        refreshLayout.setOnRefreshListener {
            page = 1
            getList()
        }


        image_back.setOnClickListener {
            finish()
        }

        // 新增
        text_add_second.setOnClickListener {
            startActivity(Intent(this , AddLeasedActivity::class.java)
                    .putExtra("category_id" , category_id))
        }

        text_change_city.setOnClickListener {
            // Switches between the two scopes: an empty city becomes the stored city with the "本地"
            // label, and any other city becomes "" with the "全国" label. The list then reloads from
            // page 1.
            if(city == ""){
                city = Share.getCity(this)
                text_change_city.text = "本地"
            }else{
                city = ""
                text_change_city.text = "全国"
            }
            page = 1
            getList()
        }

        edit_keyword.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Fires on the keyboard search action or a hardware search key. It returns true so
                // the event is consumed, and false for other actions so default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || event != null && event!!.keyCode == KeyEvent.KEYCODE_SEARCH) {
                    keywords = edit_keyword.text.toString()
                    page = 1
                    getList()
                    return true
                }
                return false
            }
        })

    }

    /**
     * Rebuilds the whole top tab row from the given list. An entry with lv 1 gets the underline
     * view and black text; the others get grey text and no underline.
     */
    private fun initType(arrayType : ArrayList<SecondTypeInfo.Cate1Bean>){
        flex_type.removeAllViews()
        for(i in arrayType.indices){
            val flexPhoto = LayoutInflater.from(this).inflate(R.layout.item_second_type , null)
            flexPhoto.findViewById<BoldTextView>(R.id.text_shebei).text = arrayType[i].name
            if(arrayType[i].lv == 0){
                flexPhoto.findViewById<View>(R.id.view_shebei).visibility = View.GONE
                flexPhoto.findViewById<BoldTextView>(R.id.text_shebei).setTextColor(Color.parseColor("#999999"))
            }else{
                flexPhoto.findViewById<View>(R.id.view_shebei).visibility = View.VISIBLE
                flexPhoto.findViewById<BoldTextView>(R.id.text_shebei).setTextColor(Color.parseColor("#000000"))
            }
            val layoutParams = flexPhoto.findViewById<RelativeLayout>(R.id.relative_shebei).layoutParams as LinearLayout.LayoutParams
            // Each tab takes a quarter of the screen width, so on a 1080 px wide screen a tab is
            // 270 px.
            layoutParams.width = Apps.getPhoneWidth() / 4
            flexPhoto.findViewById<RelativeLayout>(R.id.relative_shebei).layoutParams = layoutParams
            // The tag carries the tab's index, which the click listener compares against to find
            // the tapped entry.
            flexPhoto.findViewById<RelativeLayout>(R.id.relative_shebei).tag = i
            flexPhoto.findViewById<RelativeLayout>(R.id.relative_shebei).setOnClickListener {
                // The tapped tab becomes the only one with lv 1. is_first is set so the next
                // category reply keeps this cate_1, and the keyword and page are reset. getInfo
                // then reloads the tags, which chains into the list, and the row is redrawn to
                // move the highlight.
                for(i in arrayType.indices){
                    if(i == flexPhoto.findViewById<RelativeLayout>(R.id.relative_shebei).tag.toString().toInt()){
                        arrayType[i].lv = 1
                        is_first = 1
                        cate_1 = arrayType[i].id
                        keywords = ""
                        page = 1
                        edit_keyword.setText("")
                    }else{
                        arrayType[i].lv = 0
                    }
                }
                getInfo()
                initType(arrayType)
            }
            flex_type.addView(flexPhoto)
        }
    }


    /**
     * Creates new adapters on every call, so each onResume rebinds both lists to the same backing
     * ArrayLists.
     */
    private fun initAdapter() {
        recycler_type.layoutManager = LinearLayoutManager(this)
        adapterType = ListTypeAdapter(this, collectListType)
        recycler_type!!.adapter = adapterType
        adapterType!!.setListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // Selecting a tag only changes cate_2, so it reloads just the list and not the
                // categories.
                for(i in collectListType.indices){
                    if(i == position){
                        collectListType[i].lv = 1
                        cate_2 = collectListType[i].id
                        keywords = ""
                        page = 1
                        edit_keyword.setText("")
                    }else{
                        collectListType[i].lv = 0
                    }
                }
                adapterType!!.notifyDataSetChanged()
                getList()
            }
            override fun onLongClick(position: Int) {
            }
        })

        recycler_list.layoutManager = LinearLayoutManager(this)
        adapter = SecondListAdapter(this, collectList)
        recycler_list!!.adapter = adapter
        adapter!!.setListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // Opens the detail screen with the id of the tapped row, read from the list the
                // adapter was built on.
                startActivity(Intent(this@LeasedListActivity , LeaseDetailActivity::class.java)
                        .putExtra("id" , collectList[position].id))
            }

            override fun onLongClick(position: Int) {
            }
        })
    }
}
