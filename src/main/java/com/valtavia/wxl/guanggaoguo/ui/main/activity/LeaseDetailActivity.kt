/*
 * Shows one lease listing and lets the user collect it, pay to reveal the seller's phone number,
 * and then call that number. initData reads the listing id, sets up the image list and posts the
 * detail request. Every server reply comes back through handler, which picks a branch by msg.what.
 * Revealing the phone is a chain of calls: dialogTips → addOrder → the add-order reply → addPay →
 * the pay reply. Only after that chain does the call row show up, leading through dialogCall and
 * the permission check to phoneCallDialog.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.activity

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Message
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.info.SecondDetail
import com.valtavia.wxl.guanggaoguo.ui.main.adapter.DetailImageAdapter
import com.valtavia.wxl.guanggaoguo.weight.BoldTextView
import com.valtavia.wxl.guanggaoguo.weight.Contropanel1
import com.valtavia.wxl.guanggaoguo.weight.HeavyTextView
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.wt.weiutils.image.ImagePagerActivity
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil

import org.json.JSONObject
import org.salient.artplayer.MediaPlayerManager
import org.salient.artplayer.VideoView
import org.salient.artplayer.exo.ExoPlayer

class LeaseDetailActivity : ProActivity() {

    /**
     * Listing id, taken from the intent extra "id" (0 if absent). It is sent as "id" in the detail
     * and order requests and as "info_id" in the collection request.
     */
    var id = 0
    /**
     * Handed to the adapter at creation and to the image browser on click. Detail loads pass their
     * images through updateDataClear.
     */
    var collectList = ArrayList<String>()
    var adapter: DetailImageAdapter? = null
    lateinit var detail: SecondDetail
    /**
     * Holds whichever dialog dialogShare, dialogCall or dialogTips opened last. Each call
     * overwrites it, and the pay-success branch dismisses whatever it holds then.
     */
    private var dialog_tips: Dialog? = null
    /**
     * Collection flag, where 0 shows the not-collected icon. The detail reply sets it, and each
     * successful collection reply flips it.
     */
    var is_sc = 0
    var is_payment = 0
    /**
     * Filled from the add-order reply and read by addPay, so it is empty until an order has been
     * created.
     */
    var order_number = ""
    /**
     * Copied from the listing owner's mobile field on each detail load and used in the tel: URI
     * when calling.
     */
    var phone = ""
    override fun initView() {

    }

    override fun setContentView(): Int {
        return R.layout.ui_lease_detail
    }

    /**
     * Every branch casts msg.obj to String and dismisses the loading dialog before parsing. A
     * reply whose "code" is not 200 dismisses the loader and changes nothing else.
     */
    override fun handler(msg: Message) {
        val data = msg.obj as String
        when (msg.what) {
            Config.SECOND_DETAIL_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(data)
                if (json.optInt("code") == 200){
                    val data_json = json.optString("data")
                    detail = gson!!.fromJson(data_json, SecondDetail::class.java)
                    findViewById<BoldTextView>(R.id.text_detail_title).text = detail.info.title
                    ImageUtil.getInstance().loadCircleImage(this, findViewById<ImageView>(R.id.image_head), detail.info.userinfo.head_icon)
                    findViewById<MediumTextView>(R.id.text_username).text = detail.info.userinfo.username
                    phone = detail.info.userinfo.mobile
                    // user_type 0, 1 and 2 each set their own label text, background and colour.
                    // Any other value keeps the label as the layout defines it.
                    if (detail.info.userinfo.user_type == 0){
                        findViewById<BoldTextView>(R.id.text_list_type).text = "未认证"
                        findViewById<BoldTextView>(R.id.text_list_type).setBackgroundResource(R.drawable.btn_geren)
                        findViewById<BoldTextView>(R.id.text_list_type).setTextColor(Color.parseColor("#469C9D"))
                    }else if (detail.info.userinfo.user_type == 1){
                        findViewById<BoldTextView>(R.id.text_list_type).text = "自营东家"
                        findViewById<BoldTextView>(R.id.text_list_type).setBackgroundResource(R.drawable.btn_geren)
                        findViewById<BoldTextView>(R.id.text_list_type).setTextColor(Color.parseColor("#469C9D"))
                    }else if (detail.info.userinfo.user_type == 2){
                        findViewById<BoldTextView>(R.id.text_list_type).text = "企业东家"
                        findViewById<BoldTextView>(R.id.text_list_type).setBackgroundResource(R.drawable.btn_qiye)
                        findViewById<BoldTextView>(R.id.text_list_type).setTextColor(Color.parseColor("#967744"))
                    }
                    
                    is_sc = detail.is_sc
                    is_payment = detail.info.is_payment
                    if (is_sc == 0){
                        findViewById<ImageView>(R.id.image_collection).setImageResource(R.drawable.collection_not)
                    }else{
                        findViewById<ImageView>(R.id.image_collection).setImageResource(R.drawable.collection_yes)
                    }
                    findViewById<MediumTextView>(R.id.text_detail_address).text = detail.info.location
                    val details = detail.info.details
                    // An empty price shows a fixed text instead of an amount. The rent line
                    // further down overwrites text_price in both cases, so what stays on screen is
                    // rent plus "/天".
                    if (details.price == ""){
                        findViewById<HeavyTextView>(R.id.text_price).text = "面议"
                    }else{
                        findViewById<HeavyTextView>(R.id.text_price).text = "￥" + detail.info.details.price
                    }
                    // Joins the matching names with a full-width comma, e.g. names A, B, C give
                    // "A，B，C". An empty list leaves the section at its layout visibility.
                    if (details.matching.size > 0){
                        findViewById<LinearLayout>(R.id.linear_peitao).visibility = View.VISIBLE
                        var title = ""
                        details.matching.forEach {
                            if (title == ""){
                                title = it.name
                            }else{
                                title = title + "，" + it.name
                            }
                        }
                        findViewById<MediumTextView>(R.id.text_peitao).text = title
                    }
                    // Empty content hides the text view, so no blank block is left in the layout.
                    if (detail.info.content == ""){
                        findViewById<MediumTextView>(R.id.text_content).visibility = View.GONE
                    }else{
                        findViewById<MediumTextView>(R.id.text_content).visibility = View.VISIBLE
                        findViewById<MediumTextView>(R.id.text_content).text = detail.info.content
                    }
                    // Replaces the adapter's image list with the listing's images.
                    adapter!!.updateDataClear(detail.info.img)
                    // The player is set up only for a non-empty video URL. The shared
                    // MediaPlayerManager gets an ExoPlayer before the control panel is attached.
                    if (detail.info.details.video != ""){
                        findViewById<VideoView>(R.id.Video_particulars_play).visibility = View.VISIBLE
                        findViewById<VideoView>(R.id.Video_particulars_play).setUp(detail.info.details.video)
                        val videoPlayer = MediaPlayerManager.instance()
                        videoPlayer.setMediaPlayer(ExoPlayer(this))
                        findViewById<VideoView>(R.id.Video_particulars_play).setControlPanel(Contropanel1(this))
                    }
                    findViewById<MediumTextView>(R.id.text_tips).text = detail.tips
                    // E.g. stock 5 and views 30 give "库存 5  |  浏览 30".
                    findViewById<MediumTextView>(R.id.text_stock).text = "库存 " + detail.info.details.stock + "  |  浏览 " + detail.info.look
                    findViewById<HeavyTextView>(R.id.text_price).text = "￥" + detail.info.details.rent + "/天"
                    findViewById<MediumTextView>(R.id.text_user_content).text = "宝贝 " + detail.info.userinfo.goods_num + "  |  浏览量 " + detail.info.userinfo.look
                }
            }

            Config.SECOND_COLLECTION_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(data)
                if (json.optInt("code") == 200){
                    // The request does not say which way to toggle, so the new state is derived
                    // from the local flag. If is_sc is out of step with the server, the icon
                    // follows the local value.
                    if (is_sc == 0){
                        is_sc = 1
                        findViewById<ImageView>(R.id.image_collection).setImageResource(R.drawable.collection_yes)
                    }else{
                        is_sc = 0
                        findViewById<ImageView>(R.id.image_collection).setImageResource(R.drawable.collection_not)
                    }
                }
            }

            Config.SECOND_ADD_ORDER_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(data)
                if (json.optInt("code") == 200){
                    // A 200 reply with no "data" object throws at the !! below.
                    val data_json = json.optJSONObject("data")
                    order_number = data_json!!.optString("order_number")
                    // Payment starts as soon as the order number arrives, without another prompt.
                    addPay()
                }
            }

            Config.SECOND_PAY_CODE -> {
                loadingDialog!!.dismiss()
                // A successful payment swaps the "see phone" trigger for the call row. Within this
                // screen, the number can only be called after this step.
                if (JSONObject(data).optInt("code") == 200){
                    findViewById<MediumTextView>(R.id.text_see_phone).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.linear_call_phone).visibility = View.VISIBLE
                    showToastShort("支付成功")
                    // Dismisses the dialog stored in dialog_tips. That is the pay prompt unless
                    // another dialog was opened after it.
                    dialog_tips!!.dismiss()
                }
            }

        }
    }

    /**
     * initAdapter must run before getInfo, because the detail branch of handler dereferences
     * adapter with !!. id must be read before getInfo sends it.
     */
    override fun initData() {
        setStatusBar(R.color.white)
        titleBar!!.setTitle("详情")
        titleBar!!.setRightIcon(R.drawable.share)
        id = intent.getIntExtra("id", 0)
        initAdapter()
        getInfo()
    }

    override fun onRightClick(v: View) {
        dialogShare()
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * The three tap targets are wired once here. The call row only becomes reachable after the pay
     * reply makes it visible.
     */
    override fun initListener() {
        findViewById<MediumTextView>(R.id.text_see_phone).setOnClickListener {
            dialogTips()
        }
        findViewById<LinearLayout>(R.id.linear_call_phone).setOnClickListener {
            dialogCall()
        }
        findViewById<LinearLayout>(R.id.linear_collection).setOnClickListener {
            addCollection()
        }
    }

    /**
     * The same request serves both collect and un-collect. The handler decides which happened by
     * flipping is_sc.
     */
    private fun addCollection() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("info_id", id)
        HttpUtil.getInstance().postJson(Config.SECOND_COLLECTION_URL, json.toString(), Config.SECOND_COLLECTION_CODE, "", getHandler())
        loadingDialog!!.show()
    }

    private fun getInfo() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("id", id)
        HttpUtil.getInstance().postJson(Config.SECOND_DETAIL_URL, json.toString(), Config.SECOND_DETAIL_CODE, "", getHandler())
        loadingDialog!!.show()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Leaves fullscreen and pauses the video player while the activity is torn down.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<VideoView>(R.id.Video_particulars_play).exitFullscreen()
        findViewById<VideoView>(R.id.Video_particulars_play).pause()
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.recycler_image).layoutManager = LinearLayoutManager(this)
        // The adapter gets collectList, and detail loads fill it via updateDataClear.
        adapter = DetailImageAdapter(this, collectList)
        findViewById<RecyclerView>(R.id.recycler_image).adapter = adapter
        adapter!!.setListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                imageBrower(position, collectList)
            }

            override fun onLongClick(position: Int) {

            }

        })
    }

    /**
     * Opens the pager on the tapped position, passing the list as a Serializable extra.
     */
    protected fun imageBrower(position: Int, urls2: ArrayList<String>) {
        val intent = Intent(context, ImagePagerActivity::class.java)
        intent.putExtra("image_urls", urls2 as java.io.Serializable)
        intent.putExtra("image_index", position)
        startActivity(intent)
    }

    /**
     * The dialog is shown before setContentView, so its window exists when the attributes are
     * changed. Width is the full display and y is the display height, which pushes it toward the
     * bottom edge. No listeners are attached to the share layout here.
     */
    private fun dialogShare() {
        val inflate = layoutInflater.inflate(R.layout.dialog_share, null)
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(inflate)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val display = windowManager.defaultDisplay
        val lp = dialog_tips!!.window!!.attributes
        lp.width = display.width
        lp.y = display.height
        dialog_tips!!.window!!.attributes = lp
    }

    private fun dialogCall() {
        val inflate = layoutInflater.inflate(R.layout.dialog_call, null)
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(inflate)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val display = windowManager.defaultDisplay
        val lp = dialog_tips!!.window!!.attributes
        // Integer division comes first. For a 1080-pixel display, 1080 / 5 = 216, then × 4 gives
        // 864.
        lp.width = display.width / 5 * 4
        dialog_tips!!.window!!.attributes = lp
        inflate.findViewById<ImageView>(R.id.image_call_close).setOnClickListener { dialog_tips!!.dismiss() }
        inflate.findViewById<MediumTextView>(R.id.text_call_phone).setOnClickListener { phoneCall() }
    }

    private fun dialogTips() {
        val inflate = layoutInflater.inflate(R.layout.dialog_see_phone, null)
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(inflate)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val display = windowManager.defaultDisplay
        val lp = dialog_tips!!.window!!.attributes
        lp.width = display.width / 5 * 4
        dialog_tips!!.window!!.attributes = lp
        // The HTML font tag colours the 20 figure. That same 20 is sent as "money" in addOrder.
        inflate.findViewById<MediumTextView>(R.id.text_see_content).text = Html.fromHtml("查看商家电话号码需支付 <font color = '#FA761E'>20</font> 国金豆，是\n否继续？")
        inflate.findViewById<MediumTextView>(R.id.text_see_wait).setOnClickListener { dialog_tips!!.dismiss() }
        inflate.findViewById<MediumTextView>(R.id.text_see_pay).setOnClickListener {
            addOrder()
        }
    }

    /**
     * Creates the order for revealing the phone, with fixed pay_type 1, type 2 and money 20. The
     * reply continues in the SECOND_ADD_ORDER_CODE branch.
     */
    private fun addOrder() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("id", id)
        json.put("pay_type", 1)
        json.put("type", 2)
        json.put("money", 20)
        HttpUtil.getInstance().postJson(Config.SECOND_ADD_ORDER_URL, json.toString(), Config.SECOND_ADD_ORDER_CODE, "", getHandler())
        loadingDialog!!.show()
    }

    /**
     * Pays the order stored in order_number with pay_type 1. It is only called from the add-order
     * reply.
     */
    private fun addPay() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("order_number", order_number)
        json.put("pay_type", 1)
        HttpUtil.getInstance().postJson(Config.SECOND_PAY_URL, json.toString(), Config.SECOND_PAY_CODE, "", getHandler())
        loadingDialog!!.show()
    }

    private fun phoneCall() {
        // ACTION_CALL needs CALL_PHONE, so the confirmation dialog opens only when the permission
        // is already granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            phoneCallDialog()
        } else {
            // Request code 234 is the value onRequestPermissionsResult checks before reopening the
            // call dialog.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CALL_PHONE), 234)
        }
    }

    private fun phoneCallDialog() {
        AlertDialog.Builder(this)
                .setMessage("是否拨打电话?")
                .setPositiveButton("拨打") { di, i ->
                    val intent = Intent(Intent.ACTION_CALL).apply {
                        // ACTION_CALL dials straight away, with no dialer screen in between. The
                        // dialog above is the only confirmation.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        // Uses the number stored by the last detail load. It is empty if no detail
                        // reply has arrived.
                        data = Uri.parse("tel:$phone")
                    }
                    startActivity(intent)
                    di.dismiss()
                }
                .setNegativeButton("取消") { p0, p1 -> }
                .show()
    }

    /**
     * If the user grants the permission, the confirmation dialog opens without another tap on the
     * call text.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 234){
            // An interrupted permission request delivers an empty result array
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                phoneCallDialog()
            }
        }
    }
}
