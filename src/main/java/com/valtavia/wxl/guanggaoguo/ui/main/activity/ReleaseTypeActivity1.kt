/*
 * Shows the ad-release type screen. initData titles the page, builds the category and question
 * adapters, then posts a JSON request with the stored token. The reply comes back through handler
 * under Config.RELEASE_TYPE_CODE. On code 200 the data is parsed into info, which feeds the banner
 * carousel, both lists and the news marquee. Tapping a category opens AddReleaseActivity for that
 * category.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.activity

import android.content.Intent
import android.os.Message
import android.view.LayoutInflater
import android.widget.ViewFlipper

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.info.ReleaseType
import com.valtavia.wxl.guanggaoguo.ui.main.adapter.QuestionAdapter
import com.valtavia.wxl.guanggaoguo.ui.main.adapter.ReleaseTypeAdapter
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.wt.weiutils.banner.CustomBanner
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONObject

/**发布广告类型**/
class ReleaseTypeActivity1:ProActivity() {
    /**
     * Assigned only when a 200 reply is parsed; reading it earlier throws, as with any unassigned
     * lateinit property.
     */
    lateinit var info:ReleaseType
    var adapter:QuestionAdapter?=null
    var adapterType:ReleaseTypeAdapter?=null
    var banner_id  = ArrayList<ReleaseType.BannerBean>()
    /**
     * Backing list handed to the category adapter; the click listener looks up the tapped entry
     * here by position.
     */
    var collectListType =  ArrayList<ReleaseType.CategoryBean>()//热门类型数据
    var collectList =  ArrayList<ReleaseType.QuestionBean>()//问题数据
    override fun handler(msg: Message) {
         var result = msg.obj as String
        when(msg.what){
            Config.RELEASE_TYPE_CODE->{
                // Dismissed before the code check, so the dialog shown in getInfo_2 closes
                // whatever code the reply carries.
                loadingDialog!!.dismiss()
                var json = JSONObject(result)
                // Only 200 is handled; any other code leaves the screen unchanged apart from the
                // closed dialog.
                when(json.optInt("code")){
                    200->{//成功
                        var data = json.optString("data")
                        // The data field is read as a string and then parsed on its own into
                        // ReleaseType.
                        info = gson!!.fromJson(data, ReleaseType::class.java)
                        val imagesList = ArrayList<String>()
                        banner_id = ArrayList<ReleaseType.BannerBean>()
                        for (i in 0 until info.banner.size) {
                            imagesList.add(info.banner[i].img
                            )
                        }
                        val banner = findViewById<CustomBanner>(R.id.bannerViewPager)
                        if (banner != null) {
                            CustomBanner.setPageString(
                                banner,
                                imagesList
                            )
                            /**设置图片指示器的间距**/
                            banner.setIndicatorInterval(8)
                            /**设置自动轮播**/
                            banner.startTurning((10 * 1000).toLong())
                        }
                        // Both adapters exist by now because initData calls initAdapter before
                        // getInfo_2 sends the request; without that order the !! would throw.
                        adapter!!.updateDataClear(info.question)
                        adapterType!!.updateDataClear(info.category)

                        // One marquee row is inflated per news item, so three news items add three
                        // views to the flipper.
                        for (i in 0 until info.news.size){
                            val flexPhoto =   LayoutInflater.from(this).inflate(R.layout.item_marquee,null)
                            var view:MediumTextView = flexPhoto.findViewById(R.id.text_name)
                            view.setText(info.news[i].title)
                            // The tag keeps the item's index i, which the click handler reads back
                            // through toString and toInt.
                            flexPhoto.tag = i
                            flexPhoto.setOnClickListener {
                                log("点击了=======》" + flexPhoto.getTag().toString().toInt())

                            }

                            // ViewFlipper shows one child at a time, so the appended rows take
                            // turns instead of stacking.
                            findViewById<ViewFlipper>(R.id.marquee_view).addView(flexPhoto)

                        }

                    }
                }
            }
        }
    }

    override fun setContentView(): Int {
        return R.layout.ui_release_type
    }

    override fun initView() {

    }


    override fun initData() {
        titleBar!!.setTitle("发布类型")
        setStatusBar(R.color.white)
        initAdapter()
        getInfo_2()
    }

    private fun getInfo_2() {
        var json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("pid", 6)
        HttpUtil.getInstance()
            .postJson(
                Config.RELEASE_TYPE_URL,
                json.toString(),
                Config.RELEASE_TYPE_CODE,
                "", handler
            )
        // Shown after the request is queued; handler dismisses it when the RELEASE_TYPE_CODE reply
        // arrives.
        loadingDialog!!.show()
    }


    private fun initAdapter() {
        // 热门类型列表适配器初始化
        findViewById<RecyclerView>(R.id.recycler_image).layoutManager =
            GridLayoutManager(this, 2)
        adapterType = ReleaseTypeAdapter(this, collectListType)
        findViewById<RecyclerView>(R.id.recycler_image).adapter = adapterType
        adapterType!!.setListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                val intent = Intent(this@ReleaseTypeActivity1, AddReleaseActivity::class.java)
                // The tapped category's id and name go to AddReleaseActivity as the extras
                // category_id and title.
                intent.putExtra("category_id", collectListType[position].id)
                intent.putExtra("title", collectListType[position].name)
                startActivity(intent)
            }

            override fun onLongClick(position: Int) {
            }
        })

        //底部问题列表适配器初始化
        findViewById<RecyclerView>(R.id.recycler_question).layoutManager = LinearLayoutManager(this)
        adapter = QuestionAdapter(this, collectList)
        findViewById<RecyclerView>(R.id.recycler_question).adapter = adapter
        adapter!!.setListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {

            }

            override fun onLongClick(position: Int) {
            }
        })

    }

    override fun initListener() {

    }

}
