/*
 * Shows a screen that fetches release-type data from the server and fills a banner, a two-column
 * category grid, a question list and a scrolling news strip from the reply. initData builds both
 * adapters on the empty backing lists before posting the request, so the handler only has to
 * replace adapter contents when the reply with RELEASE_TYPE_CODE arrives. Tapping a category opens
 * one of two activities depending on its id.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Message
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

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

import kotlinx.android.synthetic.main.ui_release_type.*

import org.json.JSONObject

class ReleaseTypeActivity : ProActivity() {
    /**
     * Assigned only in handler after a reply with code 200; reading it before then throws.
     */
    lateinit var info:ReleaseType
    var adapterType:ReleaseTypeAdapter?=null
    var adapter:QuestionAdapter?=null
    var banner_id:ArrayList<ReleaseType.BannerBean> = ArrayList()
    var collectListType:ArrayList<ReleaseType.CategoryBean> =ArrayList()
    var collectList :ArrayList<ReleaseType.QuestionBean> =ArrayList()

    override fun setContentView(): Int {
        return R.layout.ui_release_type
    }
    override fun initData() {
        getTitleBar()!!.title = "发布类型"
        setStatusBar(R.color.white)
        // Must run before the request so the adapters exist when handler dereferences them with
        // !!.
        initAdapter()
        getInfo_2()
    }

    private fun getInfo_2(){
        // The token is posted as a JSON body; the reply comes back through handler with what set
        // to RELEASE_TYPE_CODE, where the loading dialog shown below is dismissed.
        var parms = JSONObject()
        parms.put("token",Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.RELEASE_TYPE_URL, parms.toString() ,Config.RELEASE_TYPE_CODE, "", handler);
        getLoadingDialog()!!.show()
    }
    override fun initListener() {

    }

    override fun initView() {

    }

    @SuppressLint("InflateParams")
    override fun handler(msg: Message) {
        // The cast runs before the what check, so every message routed here must carry a String in
        // obj.
        val str = msg.obj as String
        when (msg.what) {
            Config.RELEASE_TYPE_CODE -> {
                // Dismissed on every reply with this code, including ones whose status is not 200.
                getLoadingDialog()!!.dismiss()
                val json = JSONObject(str)
                // optInt yields 0 when "code" is absent, so such replies fill nothing.
                val status = json.optInt("code")
                if (status == 200) {
                    //解析数据
                    val data = json.optString("data")
                    info = gson!!.fromJson(data, ReleaseType::class.java)
                    var infoList = ArrayList<String>()

                    banner_id = ArrayList()
                    // Collects each banner's img string in server order for the pager.
                    for (i in 0 until  info.banner.size){
                        infoList.add(info.banner[i].img)
                    }
                    bannerViewPager?.run{
                        CustomBanner.setPageString(bannerViewPager,infoList)
                        bannerViewPager.setIndicatorInterval(8)
                        bannerViewPager.startTurning(10000)
                    }

                    // updateDataClear swaps in the parsed lists, replacing whatever the adapters
                    // held.
                    adapter!!.updateDataClear(info.question)
                    adapterType!!.updateDataClear(info.category)

                    //消息
                    for (i in 0 until info.news.size) {
                        // One marquee row is inflated per news entry, showing its title.
                        val view: View = LayoutInflater.from(this).inflate(R.layout.item_marquee, null)
                        val tv_1: MediumTextView = view.findViewById(R.id.text_name)
                        tv_1.text = info.news[i].title

                        // The tag holds the entry's index, so tapping the third news row logs 2.
                        view.tag=i
                        view.setOnClickListener {
                            log("点击了=======》${view.tag.toString().toInt()}")
                        }
                        // Rows are appended without clearing marquee_view, so each successful
                        // reply adds its news rows after any already shown.
                        marquee_view.addView(view)
                    }

                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initAdapter(){
        // Categories are laid out two per row.
        recycler_image.layoutManager = GridLayoutManager(this,2)
        adapterType =  ReleaseTypeAdapter(this, collectListType)
        recycler_image.adapter = adapterType
        adapterType!!.setListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // Category id 9 opens ReleaseTypeActivity1 with no extras; any other id opens
                // AddReleaseActivity with the category's id and name as "category_id" and "title".
                if(collectListType.get(position). id==9){
                    val intent = Intent(this@ReleaseTypeActivity, ReleaseTypeActivity1::class.java)
                    startActivity(intent)
                }else{
                    val intent = Intent(this@ReleaseTypeActivity, AddReleaseActivity::class.java)
                    intent.putExtra("category_id",collectListType.get(position).id)
                    intent.putExtra("title",collectListType.get(position).name)
                    startActivity(intent)
                }

            }

            override fun onLongClick(position: Int) {}
        })

        recycler_question.layoutManager = LinearLayoutManager(this)
        adapter = QuestionAdapter(this, collectList)
        recycler_question.adapter = adapter
        // Question taps and long presses have no effect.
        adapter!!.setListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {

            }
            override fun onLongClick(position: Int) {}
        })


    }
}
