/*
 * Shows one shop's detail page. getInfo posts the shop id and the stored location, and handler
 * gets the reply as a JSON string, parses its data with gson into info, then fills the header
 * views, the tag chips, the category side list and the product list. info is the state that every
 * tab and business listener reads, so those listeners work only after a detail reply with code 200
 * has arrived. The five tab rows share recycler_list and, on each click, install a new layout
 * manager and adapter for their section. addCollection posts a follow request, and a successful
 * reply flips is_follow and the button label.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.materials

import android.content.Intent
import android.graphics.Color
import android.os.Message
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.info.AnliInfo
import com.valtavia.wxl.guanggaoguo.info.SecondTypeInfo.Cate2Bean
import com.valtavia.wxl.guanggaoguo.info.ShopDetailInfo
import com.valtavia.wxl.guanggaoguo.info.ShopDetailInfo.ProductsListBean
import com.valtavia.wxl.guanggaoguo.ui.main.adapter.AnliAdapter1
import com.valtavia.wxl.guanggaoguo.ui.main.adapter.ListTypeAdapter
import com.valtavia.wxl.guanggaoguo.ui.main.adapter.StoreDetailsAdapter
import com.valtavia.wxl.guanggaoguo.ui.main.adapter.StoreGoodsAdapter
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil

import java.util.ArrayList

import kotlinx.android.synthetic.main.ui_store_details.*

import org.json.JSONObject

class LocalDetailActivity : ProActivity() {
    private var id: Int = 0
    /**
     * Follow state from the last detail reply or toggle: 0 shows "+关注", any other value shows
     * "取消关注".
     */
    private var is_follow: Int = 0
    var adapter: StoreDetailsAdapter? = null
    var adapter2: AnliAdapter1? = null
    var adapter3: StoreGoodsAdapter? = null
    /**
     * Tag strings that first() turns into chips; it is replaced wholesale by each successful
     * detail reply.
     */
    var arrayFirst = ArrayList<String>()
    /**
     * Sent as "type" in the follow request; it starts at 1 and nothing in this class changes it.
     */
    var type: Int = 1
    var adapterType: ListTypeAdapter? = null
    var collectListType = ArrayList<Cate2Bean>()
    var collectList = ArrayList<ShopDetailInfo.ProductsListBean>()
    var collectList3 = ArrayList<ProductsListBean.GoodsBeanX>()
    var collectList2 = ArrayList<AnliInfo>()
    /**
     * lateinit, so any listener that reads info before the first successful detail reply throws
     * UninitializedPropertyAccessException.
     */
    lateinit var info: ShopDetailInfo
    override fun handler(msg: Message) {
        // The cast runs before dispatch, so every message routed here must carry a String in obj.
        val json: String = msg.obj as String
        when (msg.what) {
            Config.SHOP_DETAIL_CODE -> {
                // The dialog is dismissed before the code is checked, so it closes on failure
                // codes too.
                loadingDialog!!.dismiss()
                val obj: JSONObject = JSONObject(json)
                val code: Int = obj.optInt("code")
                // Both refresh states are ended for every detail reply, so the pull-to-refresh
                // indicator stops even when the code is not 200.
                refreshLayout.finishLoadMore()
                refreshLayout.finishRefresh()
                if (code == 200) {
                    val data: String = obj.optString("data")
                    info = gson!!.fromJson(data, ShopDetailInfo::class.java)
                    ImageUtil.getInstance()
                        .loadCustRoundCircleImage(this, image_shop_icon, info.info.img)
                    text_shop_name.text = info.info.shop_name
                    // A user_type outside 0, 1 and 2 matches no branch and leaves the label text
                    // and style as they were.
                    if (info.info.user_type == 0) {
                        text_list_type.text = "未认证"
                        text_list_type.setBackgroundResource(R.drawable.btn_geren)
                        text_list_type.setTextColor(Color.parseColor("#469C9D"))
                    } else if (info.info.user_type == 1) {
                        text_list_type.text = "自营东家"
                        text_list_type.setBackgroundResource(R.drawable.btn_geren)
                        text_list_type.setTextColor(Color.parseColor("#469C9D"))
                    } else if (info.info.user_type == 2) {
                        text_list_type.text = "企业东家"
                        text_list_type.setBackgroundResource(R.drawable.btn_qiye)
                        text_list_type.setTextColor(Color.parseColor("#967744"))
                    }
                    rb.setSelectedNumber(info.info.star)
                    // The tags are replaced before first() runs, because first() reads arrayFirst
                    // to rebuild the chips.
                    arrayFirst = info.info.tips
                    first()
                    if (info.info.is_parking == 1) {
                        text_tingche.text = "可停车"
                    } else {
                        text_tingche.text = "不可停车"
                    }
                    text_time.text = "营业时间：" + info.info.work_time
                    text_detail_address.text = info.info.shop_address
                    text_distance.text = "距离您" + info.info.distance + "km"
                    text_all_count.text = info.info.goods_num
                    text_success_num.text=info.info.success_num
                    text_good_ping.text = info.info.opinion
                    text_look_num.text = info.info.look
                    text_gz_num.text = info.info.gz_num
                     text_main_service.text="主营业务："+ info.info.service
                    linear_all.visibility = View.VISIBLE
                    // Builds the side list with lv 0 on every entry, so no category is highlighted
                    // after a load; the status of each source category is reset to 0 as well.
                    var list = ArrayList<Cate2Bean>()
                    var i: Int = 0
                    while (i < info.category.size) {
                        var bean: Cate2Bean = Cate2Bean()
                        bean.lv = 0
                        info.category[i].status = 0
                        bean.name = info.category[i].title
                        bean.id = info.category[i].id
                        list.add(bean)
                        i++
                    }
                    adapterType!!.updateDataClear(list)
                    var list1 = ArrayList<ShopDetailInfo.ProductsListBean>()
                    // A made-up row with id 0 holds the recommended goods and goes ahead of
                    // products_list. With three categories the list has four rows, and the second
                    // category (index 1) is at row 2.
                    var bean: ShopDetailInfo.ProductsListBean = ShopDetailInfo.ProductsListBean()
                    bean.id = 0
                    bean.title = "热门商品推荐"
                    bean.goods = info.recommend
                    list1.add(bean)
                    list1.addAll(info.products_list)
                    adapter!!.updateDataClear(list1)
                    is_follow = info.is_follow
                    if (is_follow == 0) {
                        text_guanzhu.text = "+关注"
                    } else {
                        text_guanzhu.text = "取消关注"
                    }
                    // For the user's own shop the follow button is hidden; no shown code makes it
                    // visible again.
                    if (info.is_myshop==1){
                        text_guanzhu.visibility=View.GONE
                    }
                }
            }
            Config.ADD_FOLLOW_CODE -> {
                loadingDialog!!.dismiss()
                val obj: JSONObject = JSONObject(json)
                val code: Int = obj.optInt("code")
                if (code == 200) {
                    // Only the code is read, so the same request both follows and unfollows, and
                    // the local state flips on each 200 reply.
                    if (is_follow == 0) {
                        is_follow = 1
                        text_guanzhu.text = "取消关注"
                    } else {
                        is_follow = 0
                        text_guanzhu.text = "+关注"
                    }
                }
            }
        }
    }

    override fun initData() {
        setStatusBar(R.color.white)
         // The id must be read before getInfo, which sends it; a missing extra gives 0.
         id= intent.getIntExtra("id", 0)
        // Both adapters must exist before the reply arrives, because handler dereferences
        // adapterType and adapter with !!.
        initAdapter()
        initAdapter1()
        getInfo()
    }

    override fun initListener() {
        image_back.setOnClickListener {
            this.finish()
        }
        refreshLayout.setOnRefreshListener {
            getInfo()
        }
        // There is no paging: any load-more attempt ends at once and is marked as having no more
        // data.
        refreshLayout.setOnLoadMoreListener {
            refreshLayout.finishLoadMoreWithNoMoreData()
        }
        relative_main_business.setOnClickListener {
            var intent = Intent(this, MainBusinessActivity::class.java)
            intent.putExtra("main_service", info.info.service)
            // The cast throws ClassCastException if info.about is not Parcelable.
            intent.putExtra("about", info.about as Parcelable)
            startActivity(intent)
        }
        text_guanzhu.setOnClickListener {
            addCollection()
        }
        relative_shouye.setOnClickListener {
            text_shouye.setTextColor(Color.parseColor("#000000"))
            view_shouye.visibility = View.VISIBLE
            text_tejia.setTextColor(Color.parseColor("#999999"))
            view_tejia.visibility = View.INVISIBLE
            text_zhaopai.setTextColor(Color.parseColor("#999999"))
            view_zhaopai.visibility = View.INVISIBLE
            text_anli.setTextColor(Color.parseColor("#999999"))
            view_anli.visibility = View.INVISIBLE
            text_ding.setTextColor(Color.parseColor("#999999"))
            view_ding.visibility = View.INVISIBLE
            // Puts the linear store-details adapter back over collectList, then resets the
            // categories so none is selected, matching the state after a fresh load.
            initAdapter1()
            var list = ArrayList<Cate2Bean>()
            var i: Int = 0
            while (i < info.category.size) {
                var bean: Cate2Bean = Cate2Bean()
                bean.lv = 0
                info.category[i].status = 0
                bean.name = info.category[i].title
                bean.id = info.category[i].id
                list.add(bean)
                i++
            }
            adapterType!!.updateDataClear(list)
            recycler_type.visibility = View.VISIBLE
            // The "热门商品推荐" row built in handler stays first, so category N is again at N + 1.
            adapter!!.updateDataClear(listOf(collectList[0]) + info.products_list)

        }
        relative_tejia.setOnClickListener {
            text_tejia.setTextColor(Color.parseColor("#000000"))
            view_tejia.visibility = View.VISIBLE
            text_shouye.setTextColor(Color.parseColor("#999999"))
            view_shouye.visibility = View.INVISIBLE
            text_zhaopai.setTextColor(Color.parseColor("#999999"))
            view_zhaopai.visibility = View.INVISIBLE
            text_anli.setTextColor(Color.parseColor("#999999"))
            view_anli.visibility = View.INVISIBLE
            text_ding.setTextColor(Color.parseColor("#999999"))
            view_ding.visibility = View.INVISIBLE
            // Puts in a two-column grid for goods. The category list is hidden because its
            // positions match only the home tab's rows.
            initAdapter3()
            recycler_type.visibility = View.GONE
            adapter3!!.updateDataClear(info.special)
        }
        relative_zhaopai.setOnClickListener {
            text_zhaopai.setTextColor(Color.parseColor("#000000"))
            view_zhaopai.visibility = View.VISIBLE
            text_shouye.setTextColor(Color.parseColor("#999999"))
            view_shouye.visibility = View.INVISIBLE
            text_tejia.setTextColor(Color.parseColor("#999999"))
            view_tejia.visibility = View.INVISIBLE
            text_anli.setTextColor(Color.parseColor("#999999"))
            view_anli.visibility = View.INVISIBLE
            text_ding.setTextColor(Color.parseColor("#999999"))
            view_ding.visibility = View.INVISIBLE
            // Uses the same grid setup as the special-price tab, filled from info.brand.
            initAdapter3()
            recycler_type.visibility = View.GONE
            adapter3!!.updateDataClear(info.brand)
        }
        relative_anli.setOnClickListener {
            text_anli.setTextColor(Color.parseColor("#000000"))
            view_anli.visibility = View.VISIBLE
            text_shouye.setTextColor(Color.parseColor("#999999"))
            view_shouye.visibility = View.INVISIBLE
            text_tejia.setTextColor(Color.parseColor("#999999"))
            view_tejia.visibility = View.INVISIBLE
            text_zhaopai.setTextColor(Color.parseColor("#999999"))
            view_zhaopai.visibility = View.INVISIBLE
            text_ding.setTextColor(Color.parseColor("#999999"))
            view_ding.visibility = View.INVISIBLE
            // Uses a linear list with AnliAdapter1, filled from info.anli; categories are hidden
            // as on the other non-home tabs.
            initAdapter2()
            recycler_type.visibility = View.GONE
            adapter2!!.updateDataClear(info.anli)
        }
        relative_ding.setOnClickListener {
            text_ding.setTextColor(Color.parseColor("#000000"))
            view_ding.visibility = View.VISIBLE
            text_shouye.setTextColor(Color.parseColor("#999999"))
            view_shouye.visibility = View.INVISIBLE
            text_tejia.setTextColor(Color.parseColor("#999999"))
            view_tejia.visibility = View.INVISIBLE
            text_zhaopai.setTextColor(Color.parseColor("#999999"))
            view_zhaopai.visibility = View.INVISIBLE
            text_anli.setTextColor(Color.parseColor("#999999"))
            view_anli.visibility = View.INVISIBLE
            // Uses the same grid setup as the special-price tab, filled from info.appoint.
            initAdapter3()
            recycler_type.visibility = View.GONE
            adapter3!!.updateDataClear(info.appoint)
        }
    }

    override fun setContentView(): Int {
        return R.layout.ui_store_details
    }

    override fun initView() {

    }

    private fun first() {
        // Old chips are cleared first, so a refresh does not add a second set.
        flex_photo.removeAllViews()
        for (i in 0 until arrayFirst.size) {
            var str = arrayFirst[i]
            val view = LayoutInflater.from(this).inflate(R.layout.item_class1, null)
            view.findViewById<TextView>(R.id.text_class_name).let {
                it.text = str
                // The tag stores the chip's index in arrayFirst.
                it.tag = i
                it.setTextColor(Color.parseColor("#FA761E"))
                it.setBackgroundResource(R.drawable.btn_class_choose)
            }
            flex_photo.addView(view)
        }
    }

    private fun addCollection() {
        val obj: JSONObject = JSONObject()
        // The request carries the shop id as info_id; the reply comes back through handler under
        // ADD_FOLLOW_CODE.
        obj.put("token", Share.getToken(this))
        obj.put("info_id", id)
        obj.put("type", type)
        HttpUtil.getInstance()
            .postJson(Config.ADD_FOLLOW_URL, obj.toString(), Config.ADD_FOLLOW_CODE, "", handler)
        // The dialog is shown after the post is queued and is dismissed in handler's
        // ADD_FOLLOW_CODE branch.
        loadingDialog!!.show()
    }

    private fun getInfo() {
        val obj: JSONObject = JSONObject()
        obj.put("token", Share.getToken(this))
        obj.put("id", id)
        // The stored coordinates go with the request, and the reply's distance is shown with a
        // "km" suffix.
        obj.put("lat", Share.getLat(this))
        obj.put("lon", Share.getLon(this))
        HttpUtil.getInstance()
            .postJson(Config.SHOP_DETAIL_URL, obj.toString(), Config.SHOP_DETAIL_CODE, "", handler)
        loadingDialog!!.show()
    }

    private fun initAdapter() {
        recycler_type.layoutManager = LinearLayoutManager(this)
        adapterType = ListTypeAdapter(this, collectListType)
        recycler_type.adapter = adapterType
        adapterType!!.setListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // Only one category is selected at a time: the tapped entry gets lv 1 and every
                // other entry gets 0.
                for (i in 0 until collectListType.size) {
                    if (i == position) {
                        collectListType[i].lv = 1
                        recycler_list.scrollToPosition(position)
                        // The second scroll adds 1 for the recommended row at the top of the list.
                        // Tapping category 2 scrolls to row 3, where that category's products are.
                        recycler_list.layoutManager!!.scrollToPosition(position + 1)
                    } else {
                        collectListType[i].lv = 0
                    }
                }
                adapterType!!.notifyDataSetChanged()
            }

            override fun onLongClick(position: Int) {

            }
        })
    }

    private fun initAdapter1() {
        recycler_list.layoutManager = LinearLayoutManager(this)
        adapter = StoreDetailsAdapter(this, collectList)
        recycler_list.adapter = adapter
        adapter!!.setListener(object : ItemClickListener {
            // Taps on store-detail rows do nothing here.
            override fun onItemClick(position: Int) {
            }

            override fun onLongClick(position: Int) {

            }
        })
    }
    private fun initAdapter3() {
        recycler_list.layoutManager = GridLayoutManager(this, 2)
        adapter3 = StoreGoodsAdapter(this, collectList3)
        recycler_list.adapter = adapter3
        adapter3!!.setListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                val intent = Intent(this@LocalDetailActivity, GoodsDetailActivity::class.java)
                // The position is used as an index into collectList3, so it relies on adapter3
                // showing that list in the same order.
                intent.putExtra("id", collectList3[position].id)
                startActivity(intent)
            }

            override fun onLongClick(position: Int) {

            }
        })
    }

    private fun initAdapter2() {
        recycler_list.layoutManager = LinearLayoutManager(this)
        adapter2 = AnliAdapter1(this, collectList2)
        recycler_list.adapter = adapter2
        adapter2!!.setListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                val intent = Intent(this@LocalDetailActivity, AnliDetailActivity::class.java)
                // The tapped case is passed as a gson JSON string under "data".
                intent.putExtra("data", gson!!.toJson(collectList2[position]))
                startActivity(intent)
            }

            override fun onLongClick(position: Int) {

            }
        })
    }

    /**
     * Returns the shop id that getInfo and addCollection send.
     */
    fun getId(): Int {
        return id
    }

    /**
     * Changes the id used by the next getInfo or addCollection call; it does not reload the page.
     */
    fun setId(id: Int) {
        this.id = id
    }

    fun is_follow(): Int {
        return is_follow
    }

    /**
     * Sets the local follow state only. The button label keeps its old text until the next reply
     * updates it.
     */
    fun set_follow(is_follow: Int) {
        this.is_follow = is_follow
    }
}
