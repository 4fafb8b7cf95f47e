/*
 * Shows a paged, filterable list of entries for the category id passed in the intent. On each
 * resume, onResume clears the search, rebuilds both adapters and calls getInfo. The
 * SECOND_TYPE_CODE reply picks the selected categories, draws the top-level tabs, fills the side
 * type list and then calls getList. The SECOND_LIST_CODE reply either replaces or appends rows.
 * The fields page, cate_1, cate_2, city and keywords are shared state that getList reads when it
 * builds each request, so every filter change resets page to 1 before it requests.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.activity

import android.content.Intent
import android.graphics.Color
import android.os.Message
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayout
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
import com.valtavia.wxl.guanggaoguo.weight.MediumEditView
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONObject

class SecondListActivity : ProActivity() {
    /**
     * One-based page number: on 1 the list reply replaces the adapter rows, and above 1 it appends
     * them.
     */
    var page = 1
    var category_id = 0
    var adapter: SecondListAdapter? = null
    var collectListType = arrayListOf<SecondTypeInfo.Cate2Bean>()
    var adapterType: ListTypeAdapter? = null
    var collectList = arrayListOf<SecondList>()
    /**
     * Stays 0 until the user taps a top-level tab. While it is 0, the type reply selects the first
     * entry of both category lists.
     */
    var is_first = 0
    var cate_1 = 0
    var cate_2 = 0
    /**
     * An empty string requests all cities. Otherwise it holds the city stored by Share.
     */
    var city = ""
    var keywords = ""

    override fun initListener() {

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // Increments page before requesting, so the reply takes the append branch in handler.
            page++
            getList()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            getList()
        }
        findViewById<ImageView>(R.id.image_back).setOnClickListener {
            finish()
        }
        findViewById<BoldTextView>(R.id.text_add_second).setOnClickListener {
            var intent = Intent(this, AddSecondActivity::class.java)
            intent.putExtra("category_id", category_id)
            startActivity(intent)
        }
        findViewById<MediumTextView>(R.id.text_change_city).setOnClickListener {
            // Toggles between the stored city and no city filter, updates the label to match, then
            // reloads from page 1.
            if (city == "") {
                city = Share.getCity(this)
                findViewById<MediumTextView>(R.id.text_change_city).text = "本地"
            } else {
                city = ""
                findViewById<MediumTextView>(R.id.text_change_city).text = "全国"
            }
            page = 1
            getList()
        }
        findViewById<MediumEditView>(R.id.edit_keyword).setOnEditorActionListener { textView: TextView?, i: Int, keyEvent: KeyEvent? ->
            if ((i == EditorInfo.IME_ACTION_SEARCH) || ((keyEvent != null) && (keyEvent.keyCode == KeyEvent.KEYCODE_SEARCH))) {
                keywords = findViewById<MediumEditView>(R.id.edit_keyword).text.toString()
                page = 1
                getList()
                return@setOnEditorActionListener true
            } else {
                return@setOnEditorActionListener false
            }
        }

    }

    override fun initView() {

    }

    override fun initData() {
        setStatusBar(R.color.white)
        // Falls back to 0 when the extra is absent. The value is sent as pid in both requests.
        category_id = intent.getIntExtra("category_id", 0)
        city = Share.getCity(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, including after AddSecondActivity, so the search is
        // cleared and the data reloads from page 1 with new adapters over the same backing lists.
        findViewById<MediumEditView>(R.id.edit_keyword).setText("")
        keywords = ""
        page = 1
        initAdapter()
        getInfo()
    }

    override fun handler(msg: Message) {
        // Every message is cast to String before its code is checked, so any message sent to this
        // handler must carry a String.
        var result: String = msg.obj as String
        when (msg.what) {
            Config.SECOND_LIST_CODE -> {
                // Closes the dialog that getList opened before showing the reply.
                loadingDialog!!.dismiss()
                var jsonObject = JSONObject(result)
                var code = jsonObject.optInt("code")
                // Both finish calls run whichever gesture started the request, which stops the
                // refresh or load-more indicator.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                if (code == 200) {
                    var data = jsonObject.optJSONObject("data")

                    // The !! throws if a 200 reply has no data object.
                    var listString = data!!.optString("list")

                    var list: ArrayList<SecondList> = gson!!.fromJson<ArrayList<SecondList>>(listString, object : TypeToken<ArrayList<SecondList>>() {}.type)
                    // Only the first page toggles the empty view. A later page with no rows
                    // appends nothing and leaves the visible list as it is.
                    if (page == 1) {
                        adapter!!.updateDataClear(list)
                        if (list.size == 0) {
                            findViewById<LinearLayout>(R.id.linear_no_data).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.recycler_list).visibility = View.GONE
                        } else {
                            findViewById<LinearLayout>(R.id.linear_no_data).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.recycler_list).visibility = View.VISIBLE
                        }
                    } else {
                        adapter!!.updateData(list)
                    }
                } else {
                    // On a non-200 code the empty view is shown on any page, which hides rows
                    // loaded earlier.
                    findViewById<LinearLayout>(R.id.linear_no_data).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.recycler_list).visibility = View.GONE
                }
            }

            Config.SECOND_TYPE_CODE -> {
                loadingDialog!!.dismiss()
                var jsonObject = JSONObject(result)
                var code = jsonObject.optInt("code")
                if (code == 200) {
                    var data = jsonObject.optString("data")
                    var info = gson!!.fromJson(data, SecondTypeInfo::class.java)
                    // On first load the first entry of each list is marked with lv 1 and its id is
                    // stored. For example, cate_1 ids [5, 8] give cate_1 = 5. If a list is empty,
                    // the previous id (initially 0) is kept.
                    if (is_first == 0) {
                        val size = info.cate_1.size
                        for (i in 0 until size) {
                            if (i == 0) {
                                info.cate_1[i].lv = 1
                                cate_1 = info.cate_1[i].id
                            } else {

                                info.cate_1[i].lv = 0
                            }
                        }
                        val size2 = info.cate_2.size
                        for (i in 0 until size2) {
                            if (i == 0) {
                                info.cate_2[i].lv = 1
                                cate_2 = info.cate_2[i].id
                            } else {

                                info.cate_2[i].lv = 0
                            }
                        }
                        initType(info.cate_1)
                    } else {
                        // After a tab tap, initType has already redrawn the tabs, so only the
                        // sub-level selection is reset to its first entry.
                        val size2 = info!!.cate_2.size
                        for (i in 0 until size2) {
                            if (i == 0) {
                                info.cate_2[i].lv = 1
                                cate_2 = info.cate_2[i].id
                            } else {

                                info.cate_2[i].lv = 0
                            }
                        }
                    }

                    // The sub-level list from the reply replaces the side list's contents.
                    adapterType!!.updateDataClear(info!!.cate_2)

                    // The list is requested only after a successful type reply, so cate_1 and
                    // cate_2 come from the server before the first list request.
                    getList()
                }
            }
            else -> {
            }
        }
    }

    override fun setContentView(): Int {
        return R.layout.ui_second_list
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.recycler_type).layoutManager = LinearLayoutManager(this)
        adapterType = ListTypeAdapter(this, collectListType)
        findViewById<RecyclerView>(R.id.recycler_type).adapter = adapterType
        adapterType!!.setListener(object : ItemClickListener {
            override fun onLongClick(position: Int) {
            }

            override fun onItemClick(position: Int) {
                // Marks only the tapped row with lv 1. It clears the keyword and resets page so
                // that the new cate_2 filter starts fresh.
                for (i in 0 until collectListType.size) {
                    if (i == position) {
                        collectListType[i].lv = 1
                        cate_2 = collectListType[i].id
                        keywords = ""
                        page = 1
                        findViewById<MediumEditView>(R.id.edit_keyword).setText("")
                    } else {

                        collectListType[i].lv = 0
                    }
                }
                adapterType!!.notifyDataSetChanged()
                getList()
            }

        })

        findViewById<RecyclerView>(R.id.recycler_list).layoutManager = LinearLayoutManager(this)
        adapter = SecondListAdapter(this, collectList)
        findViewById<RecyclerView>(R.id.recycler_list).adapter = adapter
        adapter!!.setListener(object : ItemClickListener {
            override fun onLongClick(position: Int) {
            }

            override fun onItemClick(position: Int) {
                var intent = Intent(this@SecondListActivity, SecondDetailActivity::class.java)
                // The position indexes collectList, the same list the adapter was built with.
                intent.putExtra("id", collectList[position].id)
                startActivity(intent)

            }

        })
    }

    private fun initType(arrayType: ArrayList<SecondTypeInfo.Cate1Bean>) {
        // Removes every tab and rebuilds them all from lv on each call, so a tap also redraws the
        // whole row.
        findViewById<FlexboxLayout>(R.id.flex_type).removeAllViews()
        for (i in 0 until arrayType.size) {
            var flexPhoto = LayoutInflater.from(this).inflate(R.layout.item_second_type, null)
            flexPhoto.findViewById<BoldTextView>(R.id.text_shebei)!!.text = arrayType[i].name
            if (arrayType[i].lv == 0) {
                flexPhoto.findViewById<View>(R.id.view_shebei).visibility = View.GONE
                flexPhoto.findViewById<BoldTextView>(R.id.text_shebei).setTextColor(Color.parseColor("#999999"))
            } else {
                flexPhoto.findViewById<View>(R.id.view_shebei).visibility = View.VISIBLE
                flexPhoto.findViewById<BoldTextView>(R.id.text_shebei).setTextColor(Color.parseColor("#000000"))
            }
            (flexPhoto.findViewById<RelativeLayout>(R.id.relative_shebei).layoutParams as LinearLayout.LayoutParams).width = (Apps.getPhoneWidth() / 4)
            // Assigning the params back makes the view apply the changed width.
            flexPhoto.findViewById<RelativeLayout>(R.id.relative_shebei).layoutParams = flexPhoto.findViewById<RelativeLayout>(R.id.relative_shebei).layoutParams
            // The index stored in the tag is read back in the click handler to find which tab was
            // tapped.
            flexPhoto.findViewById<RelativeLayout>(R.id.relative_shebei).setTag(i)
            flexPhoto.findViewById<RelativeLayout>(R.id.relative_shebei).setOnClickListener {
                for (j in 0 until arrayType.size) {
                    if (j == flexPhoto.findViewById<RelativeLayout>(R.id.relative_shebei).getTag().toString().toInt()) {
                        arrayType[j].lv = 1
                        is_first = 1
                        cate_1 = arrayType[j].id
                        keywords = ""
                        page = 1
                        findViewById<MediumEditView>(R.id.edit_keyword).setText("")
                    } else {
                        arrayType[j].lv = 0
                    }
                }
                // Setting is_first to 1 makes the coming type reply keep this cate_1 and select
                // only the first sub-level entry. getInfo sends the new cate_1.
                getInfo()
                initType(arrayType)
            }
            findViewById<FlexboxLayout>(R.id.flex_type).addView(flexPhoto)
        }
    }

    private fun getInfo() {
        // The reply returns through getHandler() to handler under SECOND_TYPE_CODE.
        var jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("pid", category_id)
        jsonObject.put("cate_1", cate_1)
        HttpUtil.getInstance().postJson(Config.SECOND_TYPE_URL, jsonObject.toString(), Config.SECOND_TYPE_CODE, "", getHandler())
    }

    private fun getList() {
        // Sends every current filter together with the stored longitude and latitude. The reply
        // returns under SECOND_LIST_CODE.
        var jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("pid", category_id)
        jsonObject.put("cate_1", cate_1)
        jsonObject.put("cate_2", cate_2)
        jsonObject.put("page", page)
        jsonObject.put("city", city)
        jsonObject.put("lon", Share.getLon(this))
        jsonObject.put("lat", Share.getLat(this))
        jsonObject.put("keywords", keywords)
        HttpUtil.getInstance().postJson(Config.SECOND_LIST_URL, jsonObject.toString(), Config.SECOND_LIST_CODE, "", getHandler())
        // The dialog is shown after the request is posted and is closed in handler when the list
        // reply arrives.
        loadingDialog!!.show()
    }
}
