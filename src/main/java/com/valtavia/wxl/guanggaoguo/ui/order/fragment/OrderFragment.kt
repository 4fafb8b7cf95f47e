/*
 * Shows the signed-in user's orders in a tabbed, paged, pull-to-refresh list and acts on them from
 * each row: status changes, screens for details, offers, fees, files and complaints, a complaint
 * form with one image or video upload, and a call to the order's worker. Tab selection, refresh,
 * load-more, a returning screen with result 9999 and a successful status or complaint request all
 * set mPage and call loadOrderListAction. The reply comes back through handler, which repairs the
 * JSON, parses it into OrderInfo, replaces or appends mOrderList and starts or stops the adapter's
 * countdown timer. mSelectOrder holds the last clicked order and is read later by the phone call
 * and the complaint request. isSelectImg and isSelectVideo record which media the picker and the
 * upload were for.
 */
package com.valtavia.wxl.guanggaoguo.ui.order.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.androidkun.xtablayout.XTabLayout
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.ScreenUtils
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.ProV4Fragment
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.info.BrandInfo
import com.valtavia.wxl.guanggaoguo.info.OrderInfo
import com.valtavia.wxl.guanggaoguo.info.TabInfo
import com.valtavia.wxl.guanggaoguo.ui.order.act.OrderActivistListAct
import com.valtavia.wxl.guanggaoguo.ui.order.act.OrderAddFeesAct
import com.valtavia.wxl.guanggaoguo.ui.order.act.OrderDetailsAct
import com.valtavia.wxl.guanggaoguo.ui.order.act.OrderFileListAct
import com.valtavia.wxl.guanggaoguo.ui.order.act.OrderOfferListAct
import com.valtavia.wxl.guanggaoguo.ui.order.adapter.OrderAdapter
import com.valtavia.wxl.guanggaoguo.utils.dialog.OrderActivistDialog
import com.valtavia.wxl.guanggaoguo.utils.dialog.OrderActivistPopupWindow
import com.valtavia.wxl.guanggaoguo.utils.dialog.OrderCancelDialog
import com.valtavia.wxl.guanggaoguo.utils.dialog.OrderWorkerInfoDialog
import com.valtavia.wxl.guanggaoguo.utils.dialog.PhotoDialog
import com.valtavia.wxl.guanggaoguo.utils.dialog.TipsDialog
import com.valtavia.wxl.guanggaoguo.weight.recyclerview.LinearSpacingItemDecoration
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.weight.CustomPop

import kotlinx.android.synthetic.main.fragment_order.*

import org.json.JSONObject

class OrderFragment():ProV4Fragment() {

    /**
     * Tab whose id is sent as the "status" filter. It is set to the first tab in initTabLayout,
     * and loadOrderListAction dereferences it with !!, so initTabLayout must run before any list
     * request.
     */
    var mSelectTab: TabInfo?=null
    /**
     * One TabInfo per TAB_BRANDS entry, in tab order, so a tab's position indexes straight into
     * this list.
     */
    var mTabList: ArrayList<TabInfo>?=null
    /**
     * Each title's array index is stored as id and sent as the "status" filter in
     * loadOrderListAction. Reordering or inserting titles changes which orders each tab requests.
     */
    var TAB_BRANDS = arrayOf("全部", "报名中", "待指派", "进行中", "待确认", "待评价","已关闭","维权中")
    /**
     * The one list instance handed to OrderAdapter. It is cleared and refilled in place, never
     * reassigned, so the adapter keeps reading the same list. Row clicks index it by position or
     * view tag.
     */
    var mOrderList: ArrayList<OrderInfo>?=null
    var mOrderAdapter: OrderAdapter?=null
    /**
     * 1-based page sent with each list request. Full reloads reset it to 1 and only load-more
     * increments it. handler uses it to choose between replacing and appending.
     */
    var mPage = 1
    /**
     * Set on every row or button click. phoneCallDialog and onOrderActivistAction read it with !!,
     * so a click must come before either.
     */
    var mSelectOrder: OrderInfo? = null
    //维权弹窗使用
    var isSelectImg = false
    /**
     * This flag and isSelectImg are set as an exclusive pair by the complaint dialog's upload
     * buttons. onActivityResult and the UPLOAD_CODE reply both test the image flag first.
     */
    var isSelectVideo = false
    /**
     * Rebuilt on each showOrderActivistDialog. Upload results and the local video path are written
     * into the current instance, with !! dereferences.
     */
    private var mActivistDialog: OrderActivistDialog? = null


    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Marks the view as prepared so that loadData's isPrepared check can pass.
        setPrepared(true)
        val rootView = inflater.inflate(R.layout.fragment_order, null)
        return rootView
    }

    /**
     * Sizes barView to the status bar height, then builds tabs before the refresh layout and list,
     * so mSelectTab exists before any request can be made.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val barParams = barView.layoutParams
        barParams.height = ScreenUtils.getStatusBarHeight(context)
        barView.setLayoutParams(barParams)
        initTabLayout()
        initRefreshLayout()
        initOrderRecyclerView()
    }

    /**
     * Fetches only when the fragment is prepared, visible and has a non-empty token, and always
     * restarts from page 1. If any check fails, nothing happens.
     */
    override fun loadData() {
        if(isPrepared() && isVisable() && Share.getToken(hostActivity!!) != ""){
            loadingDialog!!.show()
            mPage = 1
            loadOrderListAction()
        }
    }

    /**
     * Each request passes its Config code and this handler to HttpUtil. Replies are read here as a
     * String body and routed by msg.what.
     */
    override fun handler(msg: Message) {
        val obj = msg.obj as String
        if (msg.what == Config.ORDER_LIST_CODE) {
            // Both the refresh and load-more indicators are stopped, whichever of them triggered
            // the request.
            loadingDialog!!.dismiss()
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            val json = JSONObject(obj)
            val messageCode = json.optInt("code")
            if (messageCode == 200) {
                var data = json.optString("data")
                // Plain text replacements, applied to every occurrence in data. They turn an empty
                // worker_info array into null and an empty join_time string into 0, so Gson can
                // map them to an object field and a Long field. For example, "join_time":""
                // becomes "join_time":0.
                if (data.contains("\"worker_info\":[]")) {
                    data = data.replace("\"worker_info\":[]","\"worker_info\":null")
                }
                if (data.contains("\"join_time\":\"\"")) {
                    data = data.replace("\"join_time\":\"\"","\"join_time\":0")
                }
                var dataList: ArrayList<OrderInfo>? = gson!!.fromJson(
                    data,
                    object :
                        TypeToken<ArrayList<OrderInfo?>?>() {}.type
                )
                // A null parse result is treated as an empty page.
                if (dataList == null) {
                    dataList = ArrayList<OrderInfo>()
                }
                // An empty page stops further load-more. This also happens on page 1 when the tab
                // has no orders.
                if(dataList!!.size == 0){
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
                // Page 1 replaces the list and switches between the list and the no-data view.
                // Later pages only append, so the empty view is decided by the first page alone.
                if (mPage == 1) {
                    mOrderList!!.clear()
                    mOrderList!!.addAll(dataList)
                    if(mOrderList!!.size == 0){
                        recyclerView.visibility = View.GONE
                        linear_no_data.visibility = View.VISIBLE
                    }else{
                        recyclerView.visibility = View.VISIBLE
                        linear_no_data.visibility = View.GONE
                    }
                }else {
                    mOrderList!!.addAll(dataList)
                }
                mOrderAdapter!!.notifyDataSetChanged()
                // Starts the adapter's timer if at least one status-1 order has a live countdown.
                // That means join_time non-zero with join_djs above 0, or is_top 1 with top_djs
                // above 0. For example, status 1, is_top 1 and top_djs 30 starts it. If no order
                // qualifies, the timer is stopped.
                var isTime = false
                for (item in mOrderList!!) {
                    if (item.status == 1){
                        if((item.join_time != 0L && item.join_djs > 0L) || (item.is_top == 1 && item.top_djs > 0)){
                            isTime = true
                            break
                        }
                    }
                }
                if(isTime){
                    mOrderAdapter!!.onStartTimeThread()
                }else{
                    mOrderAdapter!!.onDestroyTimeThread()
                }

            }else {
                // On a non-200 code, the server's msg is shown and the list is hidden behind the
                // no-data view. mOrderList keeps its old contents.
                showToastShort(hostActivity!!, json.optString("msg"))
                recyclerView.visibility = View.GONE
                linear_no_data.visibility = View.VISIBLE
            }
        } else if (msg.what == Config.ORDER_UPDATE_STATUS_CODE) {
            // The server msg is toasted whatever the code. Only 200 reloads page 1, and that
            // reload's reply goes through the ORDER_LIST_CODE branch.
            loadingDialog!!.dismiss()
            val json = JSONObject(obj)
            val messageCode = json.optInt("code")
            showToastShort(hostActivity!!, json.optString("msg"))
            if (messageCode == 200) {
                mPage = 1
                loadOrderListAction()
            }
        }else if (msg.what == Config.ORDER_ACTIVIST_ADD_CODE) {
            // A successful complaint reloads page 1 without a toast. A failure only dismisses the
            // loading dialog.
            loadingDialog!!.dismiss()
            val json = JSONObject(obj)
            val messageCode = json.optInt("code")
            if (messageCode == 200) {
                mPage = 1
                loadOrderListAction()
            }
        } else if(msg.what == Config.UPLOAD_CODE ){
            // The uploaded file's URL arrives in "data" and goes to the dialog's image or video
            // field, depending on which flag is set. A non-200 code only asks the user to upload
            // again.
            loadingDialog!!.dismiss()
            val json = JSONObject(obj)
            val code = json.optInt("code")
            if (code == 200) {
                if (isSelectImg) {
                    val imgUrl = json.optString("data")
                    mActivistDialog!!.updateImgUrl(imgUrl)
                } else if (isSelectVideo) {
                    val videoUrl = json.optString("data")
                    mActivistDialog!!.updateVideoUrl(videoUrl)
                }
            } else {
                showToastShort(context!!, "请重新上传")
            }
        }
    }

    /**
     * Tabs are cleared before being added, so a repeat call does not duplicate them. Each TabInfo
     * gets its array index as id and the matching title as text.
     */
    fun initTabLayout(){
        mTabList = arrayListOf()
        tabLayout.setTabMode(XTabLayout.MODE_SCROLLABLE)
        tabLayout.setxTabDisplayNum(5)
        tabLayout.removeAllTabs()
        for (index in TAB_BRANDS.indices){
            var info = TabInfo()
            info.id = index
            info.title = TAB_BRANDS[index]
            mTabList!!.add(info)
            tabLayout.addTab(tabLayout.newTab().setText(info.title))
        }
        // The first title is the default filter, matching the tab XTabLayout shows as selected at
        // start.
        mSelectTab = mTabList!![0]
        tabLayout.addOnTabSelectedListener(object :
            XTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: XTabLayout.Tab?) {
                // Selecting a tab changes the filter at once. The reload runs 300 ms later on a
                // Handler bound to the current thread's looper. Reselecting the same tab does
                // nothing.
                mSelectTab = mTabList!![tab!!.position]
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        loadingDialog!!.show()
                        mPage = 1
                        loadOrderListAction()
                    }
                }, 300)
            }
            override fun onTabReselected(tab: XTabLayout.Tab?) {}
            override fun onTabUnselected(tab: XTabLayout.Tab?) {}
        })

    }

    fun initRefreshLayout(){
        // Pull-to-refresh restarts at page 1.
        refreshLayout.setOnRefreshListener {
            mPage = 1
            loadOrderListAction()
        }
        // mPage is incremented before the request, so page 1 followed by two load-mores requests
        // pages 2 and 3.
        refreshLayout.setOnLoadMoreListener {
            mPage++
            loadOrderListAction()
        }
    }

    /**
     * Builds the list with dp-based spacing: 16.5 top, 15.5 bottom and 15 on each side, converted
     * to pixels. orderClickListener is a property initialised at construction, so it exists by the
     * time it is passed here. It expects each clicked view's tag to be the row's index in
     * mOrderList.
     */
    fun initOrderRecyclerView(){
        mOrderList = arrayListOf()
        var itemDecorationTop = DensityUtil.dp2px(16.5f)
        var itemDecorationBottom = DensityUtil.dp2px(15.5f)
        var itemDecorationSide = DensityUtil.dp2px(15f)
        recyclerView.addItemDecoration(LinearSpacingItemDecoration(itemDecorationTop,itemDecorationBottom,itemDecorationSide,itemDecorationSide))
        recyclerView.layoutManager = LinearLayoutManager(context)
        mOrderAdapter = OrderAdapter(context!!, mOrderList!!, orderClickListener)
        recyclerView.adapter = mOrderAdapter
        mOrderAdapter!!.setListener(object: ItemClickListener{
            // A row tap remembers the order and opens OrderDetailsAct with its id and the
            // serialized item. onActivityResult ignores request code 8888 and reloads only when
            // the result code is 9999.
            override fun onItemClick(position: Int) {
                val orderItem = mOrderList!![position]
                mSelectOrder = orderItem
                val bundle = Bundle()
                bundle.putInt("orderId",orderItem!!.id)
                bundle.putSerializable("orderItem",orderItem!!)
                val intent = Intent(context, OrderDetailsAct::class.java)
                intent.putExtras(bundle)
                startActivityForResult(intent,8888)
            }
            override fun onLongClick(position: Int) { }
        })
    }

    /**
     * Opens a fresh complaint dialog filled with the given wq_list entries. Its upload buttons set
     * the media flags, then open PhotoDialog for images or videos. Confirm forwards the entered
     * title, content and uploaded URLs to onOrderActivistAction. setDataList is called after show.
     */
    fun showOrderActivistDialog(list: List<BrandInfo>) {
        mActivistDialog = null
        mActivistDialog = OrderActivistDialog(context, this, object :
            OrderActivistDialog.OnClick {
            override fun uploadImgClick() {
                isSelectImg = true
                isSelectVideo = false
                showPhotoDialog(PictureMimeType.ofImage())
            }
            override fun uploadVideoClick() {
                isSelectImg = false
                isSelectVideo = true
                showPhotoDialog(PictureMimeType.ofVideo())
            }
            override fun onConfirm(
                title: String,
                content: String,
                imgUrl: String,
                videoUrl: String
            ) {
                onOrderActivistAction(title, content, imgUrl, videoUrl)
            }
        })
        mActivistDialog!!.show()
        mActivistDialog!!.setDataList(list)
    }

    /**
     * A view id of icon_image opens the gallery; any other id opens the camera. When permission is
     * missing, only the request is made. onRequestPermissionsResult handles just code 234, so the
     * user must tap again after granting.
     */
    private fun showPhotoDialog(type:Int) {
        PhotoDialog(context, object : PhotoDialog.OnClick{
            override fun click(v: View) {
                if(v.id == R.id.icon_image){
                    if (checkPhotoPremission()) {
                        // A single pick (min and max 1) in MULTIPLE mode, with a camera tile,
                        // compression on and no crop. The result returns to this fragment's
                        // onActivityResult under CHOOSE_REQUEST.
                        PictureSelector.create(this@OrderFragment)
                            .openGallery(type)
                            .minSelectNum(1)
                            .maxSelectNum(1)
                            .previewImage(false)
                            .selectionMode(PictureConfig.MULTIPLE)
                            .isCamera(true)
                            .enableCrop(false)
                            .compress(true)
                            .glideOverride(160, 160)
                            .withAspectRatio(1, 1)
                            .rotateEnabled(false)
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                    }else{
                        // This branch is reached when READ_EXTERNAL_STORAGE alone is missing, but
                        // the request asks for read and write access together.
                        ActivityCompat.requestPermissions(
                            hostActivity!!,
                            arrayOf(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ),
                            CustomPop.PHOTO_PERMISSION_CODE
                        )
                    }
                }else{
                    if (checkCameraPremission()) {
                        // Records an image or a video according to type, compressed, and returns
                        // under the same CHOOSE_REQUEST code as the gallery.
                        PictureSelector.create(this@OrderFragment)
                            .openCamera(type)
                            .compress(true)
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                    }else{
                        ActivityCompat.requestPermissions(
                            hostActivity!!,
                            arrayOf(
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ),
                            CustomPop.CAMERA_PERMISSION_CODE
                        )
                    }
                }
            }
        }).show()
    }

    /**
     * Shared by every button in every row. The view's tag picks the order from mOrderList, and
     * mSelectOrder is set before dispatching on the view id.
     */
    var orderClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            val tag = v!!.tag as Int
            val item = mOrderList!![tag]
            mSelectOrder = item
            when (v!!.id) {
                // These three buttons only show a toast with the row index.
                R.id.btn_release_again -> {
                    showToastShort(context!!,"重新发布："+tag)
                }
                R.id.btn_comment -> {
                    showToastShort(context!!,"去评价："+tag)
                }
                R.id.btn_edit -> {
                    showToastShort(context!!,"修改订单："+tag)
                }
                // For offer_type 3, offer_num1 is first copied into the item's worker_info.money,
                // which changes the object held in mOrderList. worker_info must then be non-null.
                // OrderAddFeesAct is started without a result, so returning from it does not
                // reload the list.
                R.id.btn_cost -> {
                    var offerMoney = item.offer_type
                    if(offerMoney == 3){
                        item.worker_info!!.money =  item.offer_num1
                    }

                    val bundle = Bundle()
                    bundle.putInt("orderId",item.id)
                    bundle.putInt("offerType",offerMoney)
                    bundle.putSerializable("workerInfo",item.worker_info)
                    val intent = Intent(context, OrderAddFeesAct::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
                // Delete, complete and cancel-complaint each confirm in a TipsDialog. Only a tap
                // on tv_confirm sends the update, with status -1, 5 or 7 respectively. Title and
                // text are set after show.
                R.id.btn_delete -> {
                    TipsDialog(context, object : TipsDialog.OnClick {
                        override fun click(v: View?) {
                            if (v!!.id == R.id.tv_confirm) {
                                updateOrderStatusAction(item.id,-1,"")
                            }
                        }
                    }).apply {
                        show()
                        setTipsTitle("删除提示")
                        setTips("确认要删除该订单吗？")
                    }
                }
                R.id.btn_complete -> {
                    TipsDialog(context, object : TipsDialog.OnClick {
                        override fun click(v: View?) {
                            if (v!!.id == R.id.tv_confirm) {
                                updateOrderStatusAction(item.id,5,"")
                            }
                        }
                    }).apply {
                        show()
                        setTipsTitle("完成提示")
                        setTips("请确认订单已完成")
                    }
                }
                R.id.btn_cancel_activist -> {
                    TipsDialog(context, object : TipsDialog.OnClick {
                        override fun click(v: View?) {
                            if (v!!.id == R.id.tv_confirm) {
                                updateOrderStatusAction(item.id,7,"")
                            }
                        }
                    }).apply {
                        show()
                        setTipsTitle("撤销提示")
                        setTips("请您确认撤销订单维权")
                    }
                }
                R.id.btn_cancel -> {
                    // The `return` leaves onClick, so no dialog opens when worker_info is null.
                    if(item.worker_info == null){
                        showToastShort(context!!,"取消原因有误！")
                        return
                    }
                    // The reason titles come from the worker's cancel_list. The chosen title is
                    // sent as the cause with status 8, the only status that carries a cause.
                    var reasonList = item.worker_info!!.cancel_list
                    var list = arrayListOf<String>()
                    for (reason in reasonList) {
                        list.add(reason.title)
                    }
                    OrderCancelDialog(context!!,object :OrderCancelDialog.OnClick{
                        override fun click(title: String) {
                            updateOrderStatusAction(item.id,8,title)
                        }
                    }).apply {
                        show()
                        setTipsTitle("请选择订单取消理由")
                        setDataList(list)
                    }
                }
                // Only the order id is passed to the file list screen.
                R.id.btn_file -> {
                    val bundle = Bundle()
                    bundle.putInt("orderId",item.id)
                    val intent = Intent(context, OrderFileListAct::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
                // The complaint list screen receives both the order id and worker_id.
                R.id.btn_query_activist -> {
                    val bundle = Bundle()
                    bundle.putInt("orderId",item.id)
                    bundle.putInt("workerId",item.worker_id)
                    val intent = Intent(context, OrderActivistListAct::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }

                // A popup anchored to the tapped icon. Its single item opens the complaint form
                // with the worker's wq_list, or shows a toast if worker_info is null.
                R.id.img_activist -> {
                    var popupWindow =
                        OrderActivistPopupWindow(
                            context
                        )
                    popupWindow.setItemClickListener(object :
                        OrderActivistPopupWindow.IItemClickListener{
                        override fun onClickListener() {
                            var worker = item.worker_info
                            if(worker == null){
                                showToastShort(context!!,"维权信息有误！")
                                return
                            }

                            var list = worker.wq_list
                            showOrderActivistDialog(list)
                        }
                    })
                    popupWindow.show(v)
                }

                R.id.tv_updata_offer -> {
                    if(item.worker_info == null){
                        showToastShort(context!!,"报价人信息有误！")
                        return
                    }
                    // Copies the worker's display fields into a JSONObject for
                    // OrderWorkerInfoDialog. The dialog's call callback ignores its mobile
                    // argument. phoneCall then dials mSelectOrder's worker, which is this same
                    // item because mSelectOrder was set above.
                    val json = JSONObject()
                    var offer = item.worker_info!!
                    json.put("imgUrl",offer.head_icon)
                    json.put("name",offer.name)
                    json.put("score",offer.score)
                    json.put("tags",offer.tips)
                    json.put("month_num",offer.month_num)
                    json.put("coop_num",offer.coop_num)
                    json.put("offer_val",offer.money)
                    json.put("mobile",offer.mobile)
                    OrderWorkerInfoDialog(context!!,object :OrderWorkerInfoDialog.OnClick{
                        override fun click(mobile: String) {
                            phoneCall()
                        }
                    }).apply {
                        show()
                        setOfferInfo(json)
                    }
                }
                // Opens the offer list with the order id and serialized item. It uses request code
                // 8888, like the details screen.
                R.id.btn_offer -> {
                    val bundle = Bundle()
                    bundle.putInt("orderId",item.id)
                    bundle.putSerializable("orderItem",item!!)
                    val intent = Intent(context, OrderOfferListAct::class.java)
                    intent.putExtras(bundle)
                    startActivityForResult(intent,8888)
                }
                R.id.offer_layout -> {

                    // Status 1 or 2 opens the offer list. Any other status shows the worker card,
                    // built the same way as for tv_updata_offer.
                    if(item.status ==1 || item.status ==2){
                        val bundle = Bundle()
                        bundle.putInt("orderId",item.id)
                        bundle.putSerializable("orderItem",item!!)
                        val intent = Intent(context, OrderOfferListAct::class.java)
                        intent.putExtras(bundle)
                        startActivityForResult(intent,8888)
                    }else{
                        if(item.worker_info == null){
                            showToastShort(context!!,"报价人信息有误！")
                            return
                        }
                        val json = JSONObject()
                        var offer = item.worker_info!!
                        json.put("imgUrl",offer.head_icon)
                        json.put("name",offer.name)
                        json.put("score",offer.score)
                        json.put("tags",offer.tips)
                        json.put("month_num",offer.month_num)
                        json.put("coop_num",offer.coop_num)
                        json.put("offer_val",offer.money)
                        json.put("mobile",offer.mobile)
                        OrderWorkerInfoDialog(context!!,object :OrderWorkerInfoDialog.OnClick{
                            override fun click(mobile: String) {

                                phoneCall()

                            }
                        }).apply {
                            show()
                            setOfferInfo(json)
                        }
                    }
                }

            }
        }
    }

    /**
     * 拨打所选订单工人的电话，未授权时申请权限
     * REQUEST_PERMISSION = 234;
     */

    fun phoneCall() {
        // The cast throws ClassCastException unless the fragment's context is a ProActivity. The
        // permission request goes through that activity with code 234.
        var activity_pro:ProActivity = context as ProActivity
        if (ActivityCompat.checkSelfPermission(
                context!!,
                Manifest.permission.CALL_PHONE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            phoneCallDialog();
        } else {
            ActivityCompat.requestPermissions(
                activity_pro,
                arrayOf(Manifest.permission.CALL_PHONE), 234
            )
        }
    }

    /**
     * No dialog is shown: the call is placed directly with ACTION_CALL and NEW_TASK. mSelectOrder
     * and its worker_info must both be non-null.
     */
    private fun phoneCallDialog() {
        val mobile = mSelectOrder!!.worker_info!!.mobile
        val intent = Intent(Intent.ACTION_CALL)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.data = Uri.parse("tel:" + mobile)
        startActivity(intent)
    }

    /**
     * Only the first grant result is checked. For request 234 that result is CALL_PHONE, the
     * single permission asked for.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //拨打电话的权限处理
        if (requestCode == 234 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            phoneCallDialog()
        }
    }

    /**
     * Checks READ_EXTERNAL_STORAGE only.
     */
    fun checkPhotoPremission():Boolean{
        return ActivityCompat.checkSelfPermission(
            hostActivity!!,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Checks CAMERA only.
     */
    fun checkCameraPremission():Boolean{
        return ActivityCompat.checkSelfPermission(
            hostActivity!!,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Results are handled only for RESULT_OK with CHOOSE_REQUEST, or for result code 9999. A 9999
     * reloads page 1 whatever the request code was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == PictureConfig.CHOOSE_REQUEST){
                if(isSelectImg){
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // The image upload uses the compressed path of the first pick. Both pickers
                    // set compress(true).
                    if(selectList!!.size > 0){
                        var media = selectList[0]
                        var imgPath = media.compressPath
                        uploadImgAction(imgPath)
                    }
                }else if(isSelectVideo){
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    var videoPath = ""
                    if(selectList!!.size > 0){
                        // From Android Q the video path comes from androidQToPath, and below Q
                        // from path. If the path is empty, nothing is uploaded.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            var media = selectList[0]
                            videoPath = media.androidQToPath
                        } else {
                            var media = selectList[0]
                            videoPath = media.path
                        }
                    }
                    if(videoPath.isNotEmpty()){
                        uploadVideoAction(videoPath)
                    }
                }

            }
        }else if(resultCode == 9999){
            loadingDialog!!.show()
            mPage = 1
            loadOrderListAction()
        }
    }

    /**
     * Shows no loading dialog itself; callers that want one show it first. Page and status are
     * sent as strings, so the third tab on page 2 sends "page":"2" and "status":"2". The reply
     * arrives in handler under ORDER_LIST_CODE.
     */
    fun loadOrderListAction() {
        val params = JSONObject()
        params.put("token", Share.getToken(context!!))
        params.put("page", mPage.toString())
        params.put("status", mSelectTab!!.id.toString())
        HttpUtil.getInstance().postJson(
            Config.ORDER_LIST_URL,
            params.toString(),
            Config.ORDER_LIST_CODE,
            "",
            handler
        )
    }

    /**
     * info_id and status are sent as numbers, unlike the list request. The reply arrives in
     * handler under ORDER_UPDATE_STATUS_CODE, which reloads the list on success.
     */
    fun updateOrderStatusAction(id: Int,status:Int,cause:String){
        loadingDialog!!.show()
        val params = JSONObject()
        params.put("token", Share.getToken(context!!))
        params.put("info_id", id)
        params.put("status", status)
        if(status == 8) {
            params.put("cause", cause)
        }
        HttpUtil.getInstance().postJson(
            Config.ORDER_UPDATE_STATUS_URL,
            params.toString(),
            Config.ORDER_UPDATE_STATUS_CODE,
            "",
            handler
        )
    }

    /**
     * The order and worker ids come from mSelectOrder, which was set when the complaint icon was
     * tapped. The image and video URLs are whatever the dialog holds at confirm.
     */
    private fun onOrderActivistAction(
        title: String,
        content: String,
        imgUrl: String,
        videoUrl: String
    ) {
        loadingDialog!!.show()
        val json = JSONObject()
        json.put("token", Share.getToken(context!!))
        json.put("info_id", mSelectOrder!!.id)
        json.put("worker_id", mSelectOrder!!.worker_id)
        json.put("title", title)
        json.put("content", content)
        json.put("img", imgUrl)
        json.put("video", videoUrl)

        HttpUtil.getInstance().postJson(Config.ORDER_ACTIVIST_ADD_URL, json.toString(),
            Config.ORDER_ACTIVIST_ADD_CODE, "", handler)
    }

    /**
     * Sends the file with type "image/png" to UPLOAD_IMAGE_URL. The URL in the reply is routed to
     * the dialog under UPLOAD_CODE.
     */
    private fun uploadImgAction(imgPath: String) {
        loadingDialog!!.show()
        HttpUtil.getInstance().postImageOneNoProgress(
            Config.UPLOAD_IMAGE_URL, imgPath, Share.getToken(context!!), "image/png",
            Config.UPLOAD_CODE, handler)
    }

    private fun uploadVideoAction(videoPath: String) {
        // The local video path is handed to the dialog before the upload starts. The video goes to
        // the same URL and reply code as images, with type "video/mp4".
        mActivistDialog!!.updateVideoPath(videoPath)
        loadingDialog!!.show()
        HttpUtil.getInstance().postImageOneNoProgress(
            Config.UPLOAD_IMAGE_URL, videoPath, Share.getToken(context!!),
            "video/mp4", Config.UPLOAD_CODE, handler)
    }

}
