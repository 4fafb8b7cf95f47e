/*
 * An Android screen that shows one order's details, fetches them again on every resume, and
 * rebuilds the screen from the server's answer. initView sets up two horizontal photo strips and
 * the video player, then hides every optional row and button. onResume calls
 * loadOrderDetailsAction, and its reply comes back through handler under ORDER_DETAILS_CODE. There
 * it is parsed into mOrderDetails; the buttons are then chosen by order status and the rows by the
 * ids in the verify list. Status changes and the two-step add-then-pay requests use the same
 * handler with their own codes, and successful ones reload the details. While a deadline is
 * counting down, TimingThread calls onLoading, which lowers the counters held in mOrderDetails and
 * rewrites the countdown labels.
 */
package com.valtavia.wxl.guanggaoguo.ui.order.act

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.info.OrderDetailsInfo
import com.valtavia.wxl.guanggaoguo.info.OrderInfo
import com.valtavia.wxl.guanggaoguo.ui.order.adapter.OrderPhotoAdapter
import com.valtavia.wxl.guanggaoguo.utils.TimingThread
import com.valtavia.wxl.guanggaoguo.weight.Contropanel1
import com.valtavia.wxl.guanggaoguo.weight.MediaManager
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.valtavia.wxl.guanggaoguo.weight.recyclerview.LinearSpacingItemDecoration
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.wt.weiutils.image.ImagePagerActivity
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil

import kotlinx.android.synthetic.main.ui_order_details.*

import org.json.JSONObject
import org.salient.artplayer.MediaPlayerManager
import org.salient.artplayer.exo.ExoPlayer

/**
 * Implements TimingThread.ITimingThreadListener so the countdown thread started in
 * onStartTimeThread can call onLoading on this activity on each tick.
 */
class OrderDetailsAct : ProActivity(), TimingThread.ITimingThreadListener {

    /**
     * The same list instance is handed to mPhotoAdapter and to the image pager intent, so it is
     * cleared and refilled in place and never reassigned after initPhotoRecyclerView.
     */
    private var mPhotoList: ArrayList<String>? = null // 储存图片路径的集合
    var mPhotoAdapter: OrderPhotoAdapter? = null // 图片adapter

    /**
     * Backs mResultPhotoAdapter the same way: it is created once in initResultPhotoRecyclerView
     * and only cleared and refilled afterwards, so the adapter keeps seeing the same list.
     */
    private var mResultPhotoList: ArrayList<String>? = null // 储存图片路径的集合
    var mResultPhotoAdapter: OrderPhotoAdapter? = null // 图片adapter

    /**
     * Null whenever no countdown runs; onStartTimeThread replaces it and onDestroyTimeThread stops
     * it and sets it back to null.
     */
    private var mTimingThread: TimingThread? = null

    /**
     * Set only by a successful ORDER_DETAILS_CODE response and replaced on each reload. The voice
     * click handler and onLoading read it with !!, so they depend on a details load having
     * succeeded first.
     */
    var mOrderDetails: OrderDetailsInfo? = null // 订单详情

    override fun setContentView(): Int {
        return R.layout.ui_order_details
    }

    /**
     * Checked after a successful status update: when true the activity sets result 9999 and
     * finishes; when false it sets the same result and reloads the details.
     */
    var isDelete = false // 是否是删除

    /**
     * Sets up all views once. setDefaultViewsGone runs last so that every optional row starts
     * hidden until a details response turns it on.
     */
    override fun initView() {
        setStatusBar(R.color.white)
        getTitleBar()!!.setTitle("订单详情")

        // Kept invisible until the first ORDER_DETAILS_CODE response, where handler makes it
        // visible whether or not the code was 200.
        refreshLayout.visibility = View.INVISIBLE
        initRefreshLayout() // 初始化刷新

        initPhotoRecyclerView() // 初始化项目资料

        initVideoView()

        initResultPhotoRecyclerView() // 初始化成果图片

        setDefaultViewsGone()
    }

    /**
     * orderId is -1 when the launching intent has no "orderId" extra; the toast is shown and the
     * finish is delayed 500 ms so the message can appear before the screen closes.
     */
    override fun initData() {
        if (orderId == -1) {
            showToastShort("订单id有误")
            Handler().postDelayed({
                finish()
            }, 500)
        }
    }

    override fun initListener() {

        // Reads the voice URL from the last loaded details; playAudio decides whether this tap
        // starts playback or stops a clip that is already playing.
        linear_voice.setOnClickListener {
            val orderDetails = mOrderDetails!!
            val childClass = orderDetails.child
            val voiceUrl = childClass.voice
            playAudio(voiceUrl)
        }

        // These five buttons get listener objects built with a reference to this activity; the
        // rest of the buttons are handled inline below.
        top_layout.setOnClickListener(TopOrderListener(this))

        btn_delete.setOnClickListener(DeleteOrderListener(this))

        btn_cancel.setOnClickListener(CancelOrderListener(this))

        // Opens OrderFileListAct for this order and passes only the order id from the launching
        // intent.
        btn_file.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("orderId", orderId)
            val intent = Intent(getContext(), OrderFileListAct::class.java)
            intent.putExtras(bundle)
            getContext()!!.startActivity(intent)
        }

        btn_cancel_activist.setOnClickListener(RevokeOrderListener(this))

        btn_release_again.setOnClickListener {
            showToastShort("重新发布")
        }

        btn_edit.setOnClickListener {
            showToastShort("修改")
        }

        // Forwards the OrderInfo from the launching intent as well as the id, so OrderOfferListAct
        // gets both.
        btn_offer.setOnClickListener {
            val bundle = Bundle()
            bundle.putSerializable("orderItem", orderItem)
            bundle.putInt("orderId", orderId)
            val intent = Intent(getContext(), OrderOfferListAct::class.java)
            intent.putExtras(bundle)
            getContext()!!.startActivity(intent)
        }

        btn_cost.setOnClickListener{
            // The getter is read once into a local, so the money change below and the object put
            // in the bundle are the same instance.
            val orderItem = orderItem
            val offerType = orderItem.offer_type
            // For offer type 3 the worker's money is replaced with offer_num1 before
            // OrderAddFeesAct is opened. This changes the OrderInfo object, not the loaded
            // details.
            if (offerType==3){
                orderItem.worker_info!!.money = orderItem.offer_num1
            }
            val bundle = Bundle()
            bundle.putInt("orderId", orderItem.id)
            bundle.putInt("offerType", offerType)
            bundle.putSerializable("workerInfo", orderItem.worker_info)
            val intent = Intent(getContext(), OrderAddFeesAct::class.java)
            intent.putExtras(bundle)
            getContext()!!.startActivity(intent)
        }

        btn_pay.setOnClickListener {
            showToastShort("立即支付")
        }

        btn_comment.setOnClickListener {
            showToastShort("去评价")
        }

        btn_confirm.setOnClickListener(CompleteOrderListener(this))
    }

    fun initRefreshLayout() {
        // A pull-to-refresh sends the same request as onResume; handler then calls finishRefresh
        // when the reply arrives.
        refreshLayout.setOnRefreshListener {
            loadOrderDetailsAction()
        }
    }

    /**
     * Builds a horizontal strip for the order's own images. A tap opens ImagePagerActivity at the
     * tapped position; a long press does nothing.
     */
    fun initPhotoRecyclerView() {
        mPhotoList = java.util.ArrayList()
        // The 5.5 dp value is the spacing between horizontal items.
        val linearSpace = DensityUtil.dp2px(5.5f)
        rvPhoto.addItemDecoration(
            LinearSpacingItemDecoration(0,
                linearSpace, 0, 0)
        )
        val layoutManage = LinearLayoutManager(getContext())
        layoutManage.orientation = LinearLayoutManager.HORIZONTAL
        rvPhoto.layoutManager = layoutManage
        // The adapter keeps a reference to mPhotoList; the image-id branch in handler refills that
        // list and calls notifyDataSetChanged.
        mPhotoAdapter = OrderPhotoAdapter(getContext()!!, mPhotoList!!)
        rvPhoto.adapter = mPhotoAdapter
        mPhotoAdapter!!.setListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                val intent = Intent(getContext(), ImagePagerActivity::class.java)
                // Sends the whole list plus an index, so the pager opens on the tapped image and
                // can swipe to the others.
                intent.putExtra("image_urls", mPhotoList)
                intent.putExtra("image_index", position)
                startActivity(intent)
            }

            override fun onLongClick(position: Int) {}
        })
    }

    /**
     * Same layout and spacing as initPhotoRecyclerView, but for result images. It is fed from
     * child.result_img rather than main.img.
     */
    fun initResultPhotoRecyclerView() {
        mResultPhotoList = java.util.ArrayList()
        val linearSpace = DensityUtil.dp2px(5.5f)
        rvResultPhoto.addItemDecoration(
            LinearSpacingItemDecoration(0,
                linearSpace, 0, 0)
        )
        val layoutManage = LinearLayoutManager(getContext())
        layoutManage.orientation = LinearLayoutManager.HORIZONTAL
        rvResultPhoto.layoutManager = layoutManage
        mResultPhotoAdapter = OrderPhotoAdapter(getContext()!!, mResultPhotoList!!)
        rvResultPhoto.adapter = mResultPhotoAdapter
        mResultPhotoAdapter!!.setListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                val intent = Intent(getContext(), ImagePagerActivity::class.java)
                intent.putExtra("image_urls", mResultPhotoList)
                intent.putExtra("image_index", position)
                startActivity(intent)
            }

            override fun onLongClick(position: Int) {}
        })
    }

    fun initVideoView() {
        // Sets ExoPlayer as the player on the shared MediaPlayerManager instance before the
        // control panel is attached to videoView.
        MediaPlayerManager.instance().mediaPlayer = ExoPlayer(this) // 设置内核
        videoView.setControlPanel(Contropanel1(this))
    }

    /**
     * Read from the intent again on every access. It defaults to -1 when the key is missing, but
     * the !! on extras requires the intent to carry some extras.
     */
    val orderId: Int
        get() {
            val intent = intent
            return intent.extras!!.getInt("orderId", -1)
        }

    /**
     * Also read on each access. It needs an OrderInfo stored under "orderItem", and it is used
     * only by the offer and cost buttons.
     */
    val orderItem: OrderInfo
        get() {
            val intent = intent
            return intent.extras!!.getSerializable("orderItem") as OrderInfo
        }

    /**
     * Reloading on every resume means that returning from the file, offer or add-fees screens
     * shows fresh status and buttons.
     */
    override fun onResume() {
        super.onResume()
        getLoadingDialog()!!.show()
        loadOrderDetailsAction()
    }

    /**
     * Leaves fullscreen before pausing so the video is not left in fullscreen while the activity
     * is in the background.
     */
    override fun onPause() {
        super.onPause()
        if (videoView!=null){
            videoView.exitFullscreen()
            videoView.pause()
        }
    }

    /**
     * Hides every status button and optional row. Because it runs before each request, rows from
     * an earlier status or verify list do not remain visible after a reload.
     */
    fun setDefaultViewsGone(){
        layout_item1.visibility = View.GONE
        layout_item2.visibility = View.GONE
        layout_item27.visibility = View.GONE
        layout_item3.visibility = View.GONE
        layout_item4.visibility = View.GONE
        layout_item5.visibility = View.GONE
        layout_item6.visibility = View.GONE
        layout_item7.visibility = View.GONE
        layout_item8.visibility = View.GONE
        layout_item9.visibility = View.GONE
        layout_item10.visibility = View.GONE
        layout_item11.visibility = View.GONE
        layout_item12.visibility = View.GONE
        layout_item13.visibility = View.GONE
        layout_item14.visibility = View.GONE
        layout_item15.visibility = View.GONE
        layout_item16.visibility = View.GONE
        layout_item17.visibility = View.GONE
        layout_item18.visibility = View.GONE
        layout_item19.visibility = View.GONE
        layout_item20.visibility = View.GONE
        layout_item21.visibility = View.GONE
        layout_item22.visibility = View.GONE
        layout_item23.visibility = View.GONE
        layout_item24.visibility = View.GONE
        layout_item25.visibility = View.GONE
        layout_item26.visibility = View.GONE
        top_end_time_layout.visibility = View.GONE
        top_layout.visibility = View.GONE
        btn_delete.visibility = View.GONE
        btn_cancel.visibility = View.GONE
        btn_file.visibility = View.GONE
        btn_cancel_activist.visibility = View.GONE
        btn_release_again.visibility = View.GONE
        btn_edit.visibility = View.GONE
        btn_offer.visibility = View.GONE
        btn_cost.visibility = View.GONE
        btn_pay.visibility = View.GONE
        btn_comment.visibility = View.GONE
        btn_confirm.visibility = View.GONE
    }

    /**
     * Receives every network reply of this screen; msg.what is the request code passed to postJson
     * and msg.obj is taken as the response body string.
     */
    override fun handler(msg: Message) {
        val responseInfo = msg.obj as String
        when (msg.what) {
            Config.ORDER_DETAILS_CODE -> {
                // Dialog and refresh indicator are closed before the code is checked, so a failed
                // load also stops the spinners.
                getLoadingDialog()!!.dismiss()
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMoreWithNoMoreData()
                refreshLayout.visibility = View.VISIBLE
                val jsonObject = JSONObject(responseInfo)
                val code = jsonObject.optInt("code")
                if (code == 200) {
                    var dataJson: String = jsonObject.optString("data")
                    // Textual rewrites run before Gson sees the data. An empty-string label
                    // becomes null because label is iterated as a list below, and an empty
                    // worker_info array becomes null because worker_info is read as an object. For
                    // example, "label":"" turns into "label":null. The replace works on the whole
                    // data string, so every field with that name and value is changed.
                    if (dataJson.contains("\"label\":\"\"")) {
                        dataJson = dataJson.replace("\"label\":\"\"", "\"label\":null")
                    }
                    if (dataJson.contains("\"worker_info\":[]")) {
                        dataJson = dataJson.replace("\"worker_info\":[]", "\"worker_info\":null")
                    }
                    mOrderDetails = getGson()!!.fromJson(dataJson, OrderDetailsInfo::class.java)
                    // The avatar is hidden first and turned back on only by statuses 3, 4 and 5.
                    img_header.visibility = View.GONE
                    val details = mOrderDetails!!
                    val orderInfo = details.info
                    val orderMainClass = details.main
                    val orderChildClass = details.child
                    text_status.text = orderInfo.status_name
                    // Both texts are reset to white on every load because statuses 6 and 7 switch
                    // them to black, and a later reload to another status must not keep black.
                    text_status.setTextColor(Color.parseColor("#ffffff"))
                    text_status_msg.setTextColor(Color.parseColor("#ffffff"))
                    // Maps the order status to the buttons, background colour and message. A
                    // status not listed here leaves all buttons hidden and keeps the previous
                    // message text.
                    when (orderInfo.status) {
                        1->{
                            btn_cancel.visibility = View.VISIBLE
                            btn_edit.visibility = View.VISIBLE
                            status_layout.setBackgroundColor(Color.parseColor("#FA761E"))
                            // join_time of 0 marks a deadline-free order. Otherwise join_djs is
                            // the remaining seconds, and a value of 0 or below means sign-up has
                            // already closed.
                            if (orderInfo.join_time == 0L) { // 长期有效
                                text_status_msg.text = "长期有效"
                            } else { // 截止时间
                                if (orderInfo.join_djs <= 0) {
                                    text_status_msg.text = "选标截止：报名已结束"
                                } else {
                                    // getTimeFormat takes seconds. For example, a join_djs of
                                    // 90061 is shown as 01天01小时01分01秒. onStartTimeThread then
                                    // starts the ticks that count this value down.
                                    text_status_msg.text = "选标截止：" + getTimeFormat(orderInfo.join_djs)
                                    onStartTimeThread()
                                }
                            }
                        }
                        2->{
                            btn_cancel.visibility = View.VISIBLE
                            btn_offer.visibility = View.VISIBLE
                            // Same deadline handling as status 1, but the offer button appears,
                            // and its label depends on whether the child offer_type is 3.
                            if (orderChildClass!!.offer_type==3){
                                btn_offer.text = "查看报名"
                            }else{
                                btn_offer.text = "查看报价"
                            }
                            status_layout.setBackgroundColor(Color.parseColor("#FA761E"))
                            if (orderInfo.join_time == 0L) {//长期有效
                                text_status_msg.text = "长期有效"
                            } else { // 截止时间
                                if (orderInfo.join_djs <= 0) {
                                    text_status_msg.text = "选标截止：报名已结束"
                                } else {
                                    text_status_msg.text = "选标截止：" + getTimeFormat(orderInfo.join_djs)
                                    onStartTimeThread()
                                }
                            }
                        }
                        // Statuses 3 to 5 show the worker's avatar. They need worker_info to
                        // arrive as an object, because an empty array was rewritten to null above.
                        3->{
                            btn_file.visibility = View.VISIBLE
                            btn_cost.visibility = View.VISIBLE
                            status_layout.setBackgroundColor(Color.parseColor("#FA761E"))
                            text_status_msg.text = "订单进行中，坐等成功吧！"
                            //头像
                            img_header.visibility = View.VISIBLE
                            ImageUtil.getInstance().loadCircleImage(
                                getContext(),
                                img_header,
                                orderInfo.worker_info!!.head_icon
                            )
                        }
                        4->{
                            btn_file.visibility = View.VISIBLE
                            btn_confirm.visibility = View.VISIBLE
                            status_layout.setBackgroundColor(Color.parseColor("#FA761E"))
                            text_status_msg.text = "师傅已经完工啦，快去验收吧！"
                            //头像
                            img_header.visibility = View.VISIBLE
                            ImageUtil.getInstance().loadCircleImage(
                                getContext(),
                                img_header,
                                orderInfo.worker_info!!.head_icon
                            )
                        }
                        5->{
                            btn_delete.visibility = View.VISIBLE
                            btn_file.visibility = View.VISIBLE
                            btn_comment.visibility = View.VISIBLE
                            status_layout.setBackgroundColor(Color.parseColor("#469C9D"))
                            text_status_msg.text = "快去给师傅评价吧！"
                            //头像
                            img_header.visibility = View.VISIBLE
                            ImageUtil.getInstance().loadCircleImage(
                                getContext(),
                                img_header,
                                orderInfo.worker_info!!.head_icon
                            )
                        }
                        6->{
                            btn_delete.visibility = View.VISIBLE
                            btn_release_again.visibility = View.VISIBLE
                            status_layout.setBackgroundColor(Color.parseColor("#F2F3F5"))
                            text_status.setTextColor(Color.parseColor("#000000"))
                            text_status_msg.text = "关闭原因：没有与师傅达成合作"
                            text_status_msg.setTextColor(Color.parseColor("#000000"))
                        }
                        7->{
                            btn_cancel_activist.visibility = View.VISIBLE
                            status_layout.setBackgroundColor(Color.parseColor("#F2F3F5"))
                            text_status.setTextColor(Color.parseColor("#000000"))
                            // The reason text comes from main.cause; statuses 6 and 7 use a light
                            // background with black text.
                            text_status_msg.text = "维权原因：" + orderMainClass!!.cause
                            text_status_msg.setTextColor(Color.parseColor("#000000"))
                        }
                        8->{
                            btn_delete.visibility = View.VISIBLE
                            status_layout.setBackgroundColor(Color.parseColor("#FA761E"))
                            // The message is cleared. updateOrderStatusAction sends a cause only
                            // for this status value.
                            text_status_msg.text = ""
                        }
                    }

                    text_order_title.text = orderInfo.order_title
                    // When the value is empty only the name is shown, so no dangling separator
                    // appears.
                    if (orderInfo.baojia_value.isEmpty()){
                        text_offer_type.text = orderInfo.baojia_name
                    }else{
                        text_offer_type.text = orderInfo.baojia_name + "：" + orderInfo.baojia_value
                    }

                    // The pin countdown is shown only while top_djs is above 0. Because
                    // onStartTimeThread stops any earlier thread, calling it here after the join
                    // deadline still leaves a single thread, and onLoading updates both labels.
                    if (orderMainClass!!.is_top == 1) {
                        if (orderInfo.top_djs > 0) {
                            top_end_time_layout.visibility = View.VISIBLE
                            top_layout.visibility = View.VISIBLE
                            text_top_endtime.text = "距离置顶到期：" + getTimeFormat(orderInfo.top_djs)
                            onStartTimeThread()
                        }
                    }

                    // Each verify entry's id switches on one section. Ids with no branch are
                    // ignored, and sections whose id is absent stay hidden from
                    // setDefaultViewsGone.
                    val verifyList = details.verify
                    for (orderVerifyClass in verifyList) {
                        when (orderVerifyClass.id) {
                            2 -> {
                                //工作地点
                                layout_contact.visibility = View.VISIBLE
                                // Id 2 fills the location, address, contact name and mobile rows
                                // from main and child.
                                layout_item11.visibility = View.VISIBLE
                                text_location_address.text = orderMainClass.location
                                layout_item12.visibility = View.VISIBLE
                                text_address.text = orderChildClass!!.address
                                layout_item13.visibility = View.VISIBLE
                                text_contact_name.text = orderChildClass.user_name
                                layout_item14.visibility = View.VISIBLE
                                text_contact_mobile.text = orderChildClass.user_mobile
                            }
                            15 -> {
                                //工作量
                                layout_item25.visibility = View.VISIBLE
                                text_workload.text = orderChildClass!!.workload
                            }
                            16 -> {
                                //预约信息
                                layout_item26.visibility = View.VISIBLE
                                text_appointment_time.text = orderChildClass!!.yy_time
                                text_appointment_name.text = orderChildClass.yy_name
                                text_appointment_mobile.text = orderChildClass.yy_mobile
                            }
                            4 -> {
                                //上传图片
                                if (orderMainClass.img.size <= 0) {
                                    // An empty main.img keeps the row hidden. Otherwise the shared
                                    // list is refilled in place and the adapter is notified.
                                    layout_item20.visibility = View.GONE
                                } else {
                                    layout_item20.visibility = View.VISIBLE
                                    mPhotoList!!.clear()
                                    mPhotoList!!.addAll(orderMainClass.img)
                                    mPhotoAdapter!!.notifyDataSetChanged()
                                }
                            }
                            5 -> {
                                //上传视频
                                if (orderChildClass!!.video.isEmpty()) {
                                    // An empty child.video leaves the row hidden; otherwise
                                    // videoView is set up with that video.
                                    layout_item21.visibility = View.GONE
                                } else {
                                    layout_item21.visibility = View.VISIBLE
                                    videoView.setUp(orderChildClass.video)
                                }
                            }
                            7 -> {
                                //成果说明
                                layout_item23.visibility = View.VISIBLE
                                text_result_msg.text = orderMainClass.content
                            }
                            8 -> {
                                //语音说明
                                if (orderChildClass!!.voice.isEmpty()) {
                                    // An empty child.voice keeps the voice row hidden and skips
                                    // the duration lookup.
                                    layout_item24.visibility = View.GONE
                                } else {
                                    layout_item24.visibility = View.VISIBLE
                                    // A temporary MediaPlayer is prepared synchronously only to
                                    // read the clip length. Any exception from setDataSource or
                                    // prepare is caught, and showVoiceView still runs with
                                    // whatever duration the player then reports.
                                    val mediaPlayer = MediaPlayer()
                                    try {
                                        mediaPlayer.setDataSource(orderChildClass.voice)
                                        mediaPlayer.prepare()
                                        mediaPlayer.duration
                                    } catch (e: Exception) {
                                    }
                                    // The duration is converted from milliseconds to whole seconds
                                    // for sizing the bubble; the player is then released.
                                    showVoiceView(mediaPlayer.duration / 1000)
                                    mediaPlayer.release()
                                }
                            }
                            11 -> {
                                //是否3m以上
                                layout_item27.visibility = View.VISIBLE
                                text_high_3m.text =
                                    if (orderChildClass!!.is_high == 1) "是" else "否"
                                layout_item3.visibility = View.VISIBLE
                                text_routine.text =
                                    if (orderChildClass.is_routine == 1) "是" else "否"
                                layout_item4.visibility = View.VISIBLE
                                text_work_time.text = orderChildClass.work_time
                                layout_item6.visibility = View.VISIBLE
                                text_work_type.text = orderChildClass.work_address
                                layout_item7.visibility = View.VISIBLE
                                text_meal.text = orderChildClass.meal
                                layout_item5.visibility = View.VISIBLE
                                text_stay.text =
                                    if (orderChildClass.is_stay == 1) "是" else "否"
                                layout_item9.visibility = View.VISIBLE
                                text_start_time.text = orderChildClass.start_time
                                layout_item10.visibility = View.VISIBLE
                                text_end_time.text = orderChildClass.end_time
                                layout_item8.visibility = View.VISIBLE
                            }
                            12 -> {
                                //工具
                                layout_item15.visibility = View.VISIBLE
                                // Old chips are removed before inflating so that a reload does not
                                // append duplicates. Each tool string gets its own inflated
                                // item_class view.
                                flexbox_tool.removeAllViews()
                                for (str in orderChildClass!!.tool) {
                                    val lang_view =
                                        LayoutInflater.from(this).inflate(R.layout.item_class, null)
                                    val text_class_name: MediumTextView =
                                        lang_view.findViewById(R.id.text_class_name)
                                    text_class_name.text = str
                                    flexbox_tool.addView(lang_view)
                                }
                                layout_item16.visibility = View.VISIBLE
                                text_other_tool.text = orderChildClass.other_tool
                                layout_item17.visibility = View.VISIBLE
                                text_assist.text =
                                    if (orderChildClass.is_assist == 1) "是" else "否"
                                layout_item18.visibility = View.VISIBLE
                                text_assist_msg.text = orderChildClass.assist
                            }
                            13 -> {
                                //标签
                                layout_item19.visibility = View.VISIBLE
                                flebox_label.removeAllViews()
                                for (str in orderChildClass!!.label) {
                                    val lang_view =
                                        LayoutInflater.from(this).inflate(R.layout.item_class, null)
                                    val text_class_name: MediumTextView =
                                        lang_view.findViewById(R.id.text_class_name)
                                    text_class_name.text = str
                                    flebox_label.addView(lang_view)
                                }
                            }
                            14 -> {
                                //成果图片
                                if (orderChildClass!!.result_img.size <= 0) {
                                    // Id 14 works like id 4 but feeds the result-photo strip from
                                    // child.result_img.
                                    layout_item22.visibility = View.GONE
                                } else {
                                    layout_item22.visibility = View.VISIBLE
                                    mResultPhotoList!!.clear()
                                    mResultPhotoList!!.addAll(orderChildClass.result_img)
                                    mResultPhotoAdapter!!.notifyDataSetChanged()
                                }
                            }
                            28 -> {
                                //其他要求
                                layout_item1.visibility = View.VISIBLE
                                // An empty other_type is shown as 无 rather than a blank row.
                                text_other.text = if (orderMainClass.other_type.isEmpty())
                                    "无"
                                else
                                    orderMainClass.other_type
                            }
                            21 -> {
                                //需要的工人
                                layout_item2.visibility = View.VISIBLE
                                // Id 21 shows two yes/no flags, is_plate and is_machine, in one
                                // row.
                                text_plate.text = if (orderChildClass!!.is_plate == 1) "是" else "否"
                                text_machine.text =
                                    if (orderChildClass.is_machine == 1) "是" else "否"
                            }
                            else -> {
                            }
                        }
                    }
                } else {
                    // On a non-200 code the server's msg is shown and the view stays as
                    // setDefaultViewsGone left it.
                    val msg = jsonObject.optString("msg")
                    showToastShort(msg)
                }
            }
            // Reply to updateOrderStatusAction. The server message is always shown as a toast. On
            // 200 the result 9999 is set for the caller in both branches before it finishes or
            // reloads.
            Config.ORDER_UPDATE_STATUS_CODE -> {
                getLoadingDialog()!!.dismiss()
                val jsonObject = JSONObject(responseInfo)
                val code = jsonObject.optInt("code")
                val msg = jsonObject.optString("msg")
                showToastShort(msg)
                if (code==200){
                    if (isDelete){
                        setResult(9999)
                        finish()
                    }else{
                        setResult(9999)
                        getLoadingDialog()!!.show()
                        loadOrderDetailsAction() // 刷新
                    }
                }
            }
            // First step of the renewal chain: the order_number from the reply is stored and
            // passed to addPay. A non-200 code only closes the dialog.
            Config.SECOND_ADD_ORDER_CODE->{//订单添加到续期
                getLoadingDialog()!!.dismiss()
                val jsonObject = JSONObject(responseInfo)
                val code = jsonObject.optInt("code")
                if (code==200){
                    val dataJson = jsonObject.optJSONObject("data")
                    order_number = dataJson!!.optString("order_number")
                    addPay()
                }
            }
            // Second step: the success toast and the reload happen only when the code is 200 and
            // the pay_type field equals 1.
            Config.SECOND_PAY_CODE->{//订单支付接口
                getLoadingDialog()!!.dismiss()
                val jsonObject = JSONObject(responseInfo)
                val code = jsonObject.optInt("code")
                if (code==200){
                    if (pay_type==1){
                        showToastShort("续期成功")
                        loadOrderDetailsAction() // 刷新
                    }
                }
            }
        }
    }

    /**
     * Sizes the voice bubble by duration in seconds. Width is the min dimension plus a fraction of
     * the extra dimension, where the fraction is time/60 clamped to 0..1. For example, 30 s gives
     * min plus half of extra, and 90 s is clamped to min plus all of extra.
     */
    private fun showVoiceView(time: Int) {
        val minWidth = resources.getDimension(R.dimen.qb_px_144)
            .toInt()
        val extraWidth = resources.getDimension(R.dimen.qb_px_400)
            .toInt()
        val timeMaxFloat = (time * 1.0 / 60).toFloat()
        val timeMaxFloat1 = if (timeMaxFloat > 1.0f) 1.0f else timeMaxFloat
        val timeFloat: Float = if (timeMaxFloat1 < 0.0f) 0.0f else timeMaxFloat1
        val width = (minWidth + timeFloat * extraWidth).toInt()
        val params = linear_voice.layoutParams
        if (params != null) {
            params.width = width
            linear_voice.layoutParams = params
        }
        // The label shows whole seconds followed by two apostrophes, for example 30''.
        tvDuration.text = "$time''"
        linear_voice.visibility = View.VISIBLE
    }

    /**
     * Works as a toggle. If MediaManager is already playing, playback is released and reset and
     * the animation is stopped; otherwise the frame animation starts and the clip plays, and on
     * completion a static frame is set and the player released.
     */
    private fun playAudio(path: String) {
        ivAudio.setBackgroundResource(R.drawable.audio_animation_left_list)
        val animationDrawable = ivAudio.background as AnimationDrawable
        if (MediaManager.isStart()) {
            MediaManager.release()
            MediaManager.reset()
            ivAudio.setBackgroundResource(
                R.drawable.audio_animation_left_list
            )
            animationDrawable.stop()
        } else {
            animationDrawable.start()
            MediaManager.playSound(linear_voice.context, path,
                MediaPlayer.OnCompletionListener { mp ->
                    ivAudio.setBackgroundResource(R.drawable.audio_animation_list_left_3)
                    MediaManager.release()
                })
        }
    }

    /**
     * Releases audio and stops the countdown so that no ticks reach onLoading after the activity
     * is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        MediaManager.release()
        onDestroyTimeThread()
    }

    /**
     * Starts, or restarts, the one-second countdown that drives onLoading.
     */
    fun onStartTimeThread() {
        // onDestroyTimeThread sets the field to null, so the check below always creates a new
        // TimingThread on every call.
        onDestroyTimeThread()
        if (mTimingThread == null) {
            mTimingThread = TimingThread()
            mTimingThread!!.setLoadListener(this)
            // A 1000 ms delay per tick matches onLoading lowering each counter by one per call.
            mTimingThread!!.setThreadDelayMillis(1000)
        }
        mTimingThread!!.startThread()
    }

    /**
     * 停止计时线程
     */
    fun onDestroyTimeThread() {
        // Safe to call when no thread exists; nulling the field lets onStartTimeThread build a
        // fresh one.
        if (mTimingThread != null) {
            mTimingThread!!.stopThread()
            mTimingThread = null
        }
    }

    /**
     * 时间格式化
     */
    fun getTimeFormat(longTime: Long): String {
        // Turns seconds into a zero-padded 天/小时/分/秒 string and drops the day part when it is 0.
        // For example, 3725 gives hour 1, minute 125/60 = 2 and second 5, so the result is
        // 01小时02分05秒. Values of 10 or more are printed unpadded, so a day count of 100 stays as
        // 100.
        var strVal = ""
        // The last operand is Long, so the product is a Long and the divisions below are done in
        // Long.
        val secondsPerDay = 60 * 60 * 24.toLong()
        val day = longTime / secondsPerDay
        val remainSecond = longTime % secondsPerDay
        val secondsPerHour = 60 * 60.toLong()
        val hour = remainSecond / secondsPerHour
        val secondsPerMinute = 60.toLong()
        val minute = remainSecond % secondsPerHour / secondsPerMinute
        // Both modulo steps leave the same value as remainSecond % 60, because 86400 is a multiple
        // of 60.
        val second = remainSecond % secondsPerDay % secondsPerMinute
        strVal = if (day > 0) {
            ("" + (if (day < 10) "0$day" else day) + "天"
                    + (if (hour < 10) "0$hour" else hour) + "小时"
                    + (if (minute < 10) "0$minute" else minute) + "分"
                    + if (second < 10) "0$second" else second) + "秒"
        } else {
            ("" + (if (hour < 10) "0$hour" else hour) + "小时"
                    + (if (minute < 10) "0$minute" else minute) + "分"
                    + if (second < 10) "0$second" else second) + "秒"
        }
        return strVal
    }

    /**
     * Called on each TimingThread tick. It lowers the counters stored in mOrderDetails, so the
     * next tick continues from there until a reload replaces them with server values.
     */
    override fun onLoading() {
        //报名时间倒计时
        val details = mOrderDetails
        val orderInfo = details!!.info
        // The join deadline counts only for statuses 1 and 2 with a non-zero join_time. When it
        // reaches 0 the label switches to the closed text.
        if (orderInfo.status == 1 || orderInfo.status == 2) {
            if (orderInfo.join_time != 0L) { //非长期有效
                if (orderInfo.join_djs > 0) { //截止时间
                    // The value is clamped at 0. Writing it back to orderInfo is what makes the
                    // next call show one second less.
                    var currentValue = (orderInfo.join_djs - 1).toLong()
                    if (currentValue < 0) {
                        currentValue = 0.toLong()
                    }
                    orderInfo.join_djs = currentValue
                    if (currentValue == 0.toLong()) {
                        text_status_msg.text = "选标截止：报名已结束"
                    } else {
                        text_status_msg.text = "选标截止：" + getTimeFormat(currentValue)
                    }
                }
            }
        }
        val orderMainClass = details.main
        // The pin expiry counts whenever main.is_top is 1 and top_djs is still positive,
        // independent of status.
        if (orderMainClass.is_top == 1) { //置顶
            if (orderInfo.top_djs > 0) { //截止时间
                var currentValue = (orderInfo.top_djs - 1).toLong()
                if (currentValue < 0) {
                    currentValue = 0.toLong()
                }
                orderInfo.top_djs = currentValue
                if (currentValue == 0.toLong()) {
                    text_top_endtime.text = "距离置顶到期：已到期"
                } else {
                    text_top_endtime.text = "距离置顶到期：" + getTimeFormat(currentValue)
                }
            }
        }
    }

    private fun loadOrderDetailsAction() {
        // Every optional view is hidden while the request is in flight; the response shows only
        // what applies.
        setDefaultViewsGone()
        val jsonObject = JSONObject()
        jsonObject.put("id", orderId) // 订单id
        jsonObject.put("token", Share.getToken(getContext()!!))
        // Posts the order id and token; the reply comes back to handler with ORDER_DETAILS_CODE.
        HttpUtil.getInstance().postJson(
            Config.ORDER_DETAILS_URL,
            jsonObject.toString(),
            Config.ORDER_DETAILS_CODE,
            "", handler
        )
    }

    /**
     * 修改订单状态
     */
    fun updateOrderStatusAction(orderId: Int, status: Int, cause: String?) {
        // Shows the dialog and posts info_id and status. The cause is included only when status is
        // 8, and the reply is handled under ORDER_UPDATE_STATUS_CODE.
        getLoadingDialog()!!.show()
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(getContext()!!))
        jsonObject.put("info_id", orderId)
        jsonObject.put("status", status)
        if (status==8){
            jsonObject.put("cause", cause)
        }
        HttpUtil.getInstance().postJson(
            Config.ORDER_UPDATE_STATUS_URL,
            jsonObject.toString(),
            Config.ORDER_UPDATE_STATUS_CODE,
            "", handler
        )
    }


    /**
     * State for the renewal flow: money is sent by addOrder, order_number is filled in from the
     * add reply, and pay_type gates the success handling of the pay reply.
     */
    var money = ""
    var pay_type = 0
    var top_num = 0
    var order_number = ""

    /**
     * Step one of renewal. It posts the order id, money and fixed pay_type and type values of 1,
     * and handler continues with addPay when the code is 200.
     */
    fun addOrder(){
        //订单添加到续期
        val jsonObject = JSONObject()
        jsonObject.put("token",Share.getToken(this))
        jsonObject.put("id",orderId)
        jsonObject.put("pay_type",1)
        jsonObject.put("type",1)
        jsonObject.put("money",money)
        HttpUtil.getInstance().postJson(
            Config.SECOND_ADD_ORDER_URL,
            jsonObject.toString(),
            Config.SECOND_ADD_ORDER_CODE,
            "", handler
        )
        getLoadingDialog()!!.show()
    }

    /**
     * Step two. It needs order_number from the add reply, and its reply is handled under
     * SECOND_PAY_CODE; the loading dialog is shown after posting and closed by handler.
     */
    private fun addPay() {
        val jsonObject = JSONObject()
        jsonObject.put("token",Share.getToken(this))
        jsonObject.put("order_number",order_number)
        jsonObject.put("pay_type",1)
        HttpUtil.getInstance().postJson(
            Config.SECOND_PAY_URL,
            jsonObject.toString(),
            Config.SECOND_PAY_CODE,
            "", handler
        )
        getLoadingDialog()!!.show()
    }



}
