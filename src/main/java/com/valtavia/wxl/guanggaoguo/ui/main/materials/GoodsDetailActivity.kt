/*
 * Shows one product's detail screen, using the "id" extra from the launching intent. initData
 * sizes the banner, builds the comment list and posts a detail request; the reply comes back
 * through handler under GOODS_DETAIL_CODE and fills the banner, title, price, freight, shop card,
 * badge, rating, comments and favourite icon. Tapping the favourite icon posts a collection
 * request, and its reply, under SECOND_COLLECTION_CODE, flips the local is_collection flag and
 * swaps the icon without fetching the detail again. Each request method shows loadingDialog and
 * the matching handler branch dismisses it.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.materials

import android.content.Intent
import android.graphics.Color
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.guanggaoguo.Apps
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.info.GoodsDetailInfo
import com.valtavia.wxl.guanggaoguo.ui.main.adapter.CommentAdapter
import com.valtavia.wxl.guanggaoguo.ui.main.adapter.DetailImageAdapter1
import com.valtavia.wxl.guanggaoguo.weight.BoldTextView
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.valtavia.wxl.guanggaoguo.weight.RatingBar
import com.valtavia.wxl.guanggaoguo.weight.RegularTextView
import com.wt.weiutils.banner.CustomBanner
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.AppManager
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil

import org.json.JSONObject

//商品详情
class GoodsDetailActivity : ProActivity() {
    /**
     * Goods id, 0 when the intent has no "id" extra; it is sent as "id" in the detail request and
     * as "info_id" in the collection request.
     */
    private var id = 0

    /**
     * Favourite state: the detail branch treats 0 as not favourited and any other value as
     * favourited, while the toggle branch checks for exactly 1.
     */
    private var is_collection = 0

    /**
     * Assigned only when a detail reply has code 200, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var info: GoodsDetailInfo
    var adapter: DetailImageAdapter1? = null
    private var commentAdapter: CommentAdapter? = null
    /**
     * Sent unchanged as "type" with every collection request.
     */
    var type = 2
    /**
     * Handed to CommentAdapter when it is built; detail replies give info.comment to
     * updateDataClear instead of adding to this list.
     */
    var commentList: ArrayList<GoodsDetailInfo.CommentBean> = java.util.ArrayList()
    var collectList: ArrayList<String> = java.util.ArrayList()
    override fun handler(msg: Message) {
        // Every reply is cast to String, whichever request code it carries.
        val json = msg.obj as String
        when (msg.what) {
            Config.GOODS_DETAIL_CODE -> {
                // Dismissed before parsing, so the dialog also closes when the reply code is not
                // 200.
                loadingDialog!!.dismiss()
                val `object` = JSONObject(json)
                // optInt gives 0 when "code" is missing, so such replies and any non-200 reply
                // leave the screen as it was.
                if (`object`.optInt("code") == 200) {
                    val data = `object`.optString("data")
                    info = gson!!.fromJson(data, GoodsDetailInfo::class.java)
                    val list = java.util.ArrayList<String>()
                    // Copies the product image URLs into a new list that CustomBanner pages
                    // through.
                    for (i in 0 until info.products.img.size) {
                        list.add(info.products.img[i])
                    }
                    if (findViewById<View?>(R.id.bannerdetaikl) != null) {
                        CustomBanner.setPageString(
                            findViewById(R.id.bannerdetaikl),
                            list
                        )
                        findViewById<CustomBanner>(R.id.bannerdetaikl).startTurning(3000)
                    }
                    findViewById<RegularTextView>(R.id.text_goods_title).text =
                        info.products.title
                    // Only the first spec's price is shown; with no specs the price text keeps its
                    // layout value.
                    if (info.products.specs.size > 0){
                        findViewById<BoldTextView>(R.id.text_goods_price).text =
                            info.products.specs[0].price
                    }
                    // yun_type 1 means a per-item charge, e.g. yun 5 shows " 运费:￥5/件"; any other
                    // type shows " 运费:￥5".
                    if (info.products.yun_type == 1) {
                        findViewById<MediumTextView>(R.id.text_goods_yun).text =
                            " 运费:￥" + info.products.yun + "/件"
                    }else{
                        findViewById<MediumTextView>(R.id.text_goods_yun).text =
                            " 运费:￥" + info.products.yun
                    }
                    findViewById<MediumTextView>(R.id.text_goods_content).text =
                        info.products.content
                    findViewById<MediumTextView>(R.id.text_goods_address).text =
                        info.shop.shop_address
                    // Distance comes from the reply as-is and is shown with a km suffix, e.g.
                    // "距离您1.2km".
                    findViewById<MediumTextView>(R.id.text_distance).text =
                        "距离您" + info.shop.distance + "km"
                    ImageUtil.getInstance().loadCustRoundCircleImage(
                        this,
                        findViewById<ImageView>(R.id.image_shop_icon),
                        info.shop.img
                    )
                    findViewById<BoldTextView>(R.id.text_shop_name).text =
                        info.shop.shop_name
                    // Types 0 and 1 share the btn_geren background and colour and differ only in
                    // label; type 2 uses btn_qiye; any other value leaves the badge as the layout
                    // sets it.
                    if (info.shop.user_type == 0) {
                        findViewById<BoldTextView>(R.id.text_list_type).setText("未认证")
                        findViewById<BoldTextView>(R.id.text_list_type).setBackgroundResource(
                            R.drawable.btn_geren
                        )
                        findViewById<BoldTextView>(R.id.text_list_type).setTextColor(
                            Color.parseColor("#469C9D")
                        )
                    } else if (info.shop.user_type == 1) {
                        findViewById<BoldTextView>(R.id.text_list_type).setText("自营东家")
                        findViewById<BoldTextView>(R.id.text_list_type).setBackgroundResource(
                            R.drawable.btn_geren
                        )
                        findViewById<BoldTextView>(R.id.text_list_type).setTextColor(
                            Color.parseColor("#469C9D")
                        )
                    } else if (info.shop.user_type == 2) {
                        findViewById<BoldTextView>(R.id.text_list_type).setText("企业东家")
                        findViewById<BoldTextView>(R.id.text_list_type).setBackgroundResource(
                            R.drawable.btn_qiye
                        )
                        findViewById<BoldTextView>(R.id.text_list_type).setTextColor(
                            Color.parseColor("#967744")
                        )
                    }
                    findViewById<RatingBar>(R.id.rb).setSelectedNumber(info.shop.star)
                    // The header count is the list size, e.g. 3 comments give "商品评价（3）".
                    if (info.comment.size > 0) {
                        findViewById<BoldTextView>(R.id.text_comment_count).text = "商品评价（" + info.comment.size + "）"
                        findViewById<LinearLayout>(R.id.linear_comment).visibility =
                            View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.linear_comment).visibility =
                            View.GONE
                    }
                    // Runs even when the section is hidden, so an empty reply also clears earlier
                    // comments.
                    commentAdapter!!.updateDataClear(info.comment)
                    // Seeds the local flag from the server so later toggles start from the right
                    // state.
                    is_collection = info.is_sc
                    if (is_collection == 0) {
                        findViewById<ImageView>(R.id.image_collection).setImageResource(
                            R.drawable.collection_black
                        )
                    } else {
                        findViewById<ImageView>(R.id.image_collection).setImageResource(
                            R.drawable.collection_orange
                        )
                    }
                }
            }
            Config.SECOND_COLLECTION_CODE -> {
                loadingDialog!!.dismiss()
                val jsonObject = JSONObject(json)
                if (jsonObject.optInt("code") == 200) {
                    // The new state is derived locally from the old one on any 200 reply, e.g. 1
                    // becomes 0 with the black icon.
                    if (is_collection == 1) {
                        is_collection = 0
                        findViewById<ImageView>(R.id.image_collection).setImageResource(
                            R.drawable.collection_black
                        )
                    } else {
                        is_collection = 1
                        findViewById<ImageView>(R.id.image_collection).setImageResource(
                            R.drawable.collection_orange
                        )
                    }
                }
            }
        }
    }
    override fun initData() {
        titleBar!!.title = "商品详情"
        setStatusBar(R.color.white)
        id = intent.getIntExtra("id", 0)
        // Width and height both use the screen width, so the banner is square.
        val width = Apps.getPhoneWidth()
        //设置banner的高宽
        val params = LinearLayout.LayoutParams(width, width)
        findViewById<CustomBanner>(R.id.bannerdetaikl).layoutParams = params

        // Must run before getInfo_2. The detail response dereferences commentAdapter with !!,
        // which is still null until this call.
        initAdapter()
        // Sends the detail request. It runs after initAdapter so that commentAdapter is already
        // set when the response reaches handler.
        getInfo_2()
    }

    override fun initView() {}


    override fun initListener() {
        findViewById<MediumTextView>(R.id.text_go_store).setOnClickListener {
            // Closes any open LocalDetailActivity before starting a new one, so only one copy
            // stays in the stack. info.shop is read here, and info is assigned only after a
            // successful detail response, so until then the tap does nothing.
            if (!::info.isInitialized) return@setOnClickListener
            AppManager.getInstance().finishActivity(LocalDetailActivity::class.java)
            startActivity(
                Intent(this, LocalDetailActivity::class.java).putExtra(
                    "id",
                    info.shop.shop_id
                )
            )
        }
        // Each tap sends a request; the icon changes only when the reply arrives in handler.
        findViewById<ImageView>(R.id.image_collection).setOnClickListener {
            addCollection()
        }
    }

    /**
     * The request carries no wanted state, only token, id and type; the handler decides the new
     * icon from is_collection.
     */
    private fun addCollection() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("info_id", id)
        json.put("type", type)
        HttpUtil.getInstance()
            .postJson(Config.SECOND_COLLECTION_URL, json.toString(), Config.SECOND_COLLECTION_CODE, "", handler)
        // Shown after posting; handler's SECOND_COLLECTION_CODE branch dismisses it.
        loadingDialog!!.show()
    }

    override fun setContentView(): Int {
        return R.layout.ui_goods_detail
    }

    /**
     * Changing id through setId after initData does not refetch; it only affects later collection
     * requests.
     */
    fun getId(): Int {
        return id
    }

    fun setId(id: Int) {
        this.id = id
    }

    /**
     * Returns the local flag, which may be ahead of the server only after a 200 toggle reply.
     */
    fun is_collection(): Int {
        return is_collection
    }

    fun set_collection(is_collection: Int) {
        this.is_collection = is_collection
    }
    //获取详情数据
    private fun getInfo_2() {
        // Sends the stored token and location with the id; the reply's shop.distance is what the
        // screen shows.
        val `object` = JSONObject()
        `object`.put("token", Share.getToken(this))
        `object`.put("id", id)
        `object`.put("lon", Share.getLon(this))
        `object`.put("lat", Share.getLat(this))
        HttpUtil.getInstance()
            .postJson(Config.GOODS_DETAIL_URL, `object`.toString(), Config.GOODS_DETAIL_CODE, "", handler)
        loadingDialog!!.show()
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.recycler_comment).layoutManager =
            LinearLayoutManager(this)
        // Starts with the empty commentList; rows appear only after a detail reply.
        commentAdapter = CommentAdapter( this, commentList)
        findViewById<RecyclerView>(R.id.recycler_comment).adapter =commentAdapter
        // Both callbacks are empty, so taps and long presses on comments do nothing.
        commentAdapter!!.setListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {}
            override fun onLongClick(position: Int) {}
        })
    }

    fun getCommentAdapter(): CommentAdapter? {
        return commentAdapter
    }

    /**
     * Setting null here makes the next detail reply throw at commentAdapter!!.
     */
    fun setCommentAdapter(commentAdapter: CommentAdapter?) {
        this.commentAdapter = commentAdapter
    }

}
