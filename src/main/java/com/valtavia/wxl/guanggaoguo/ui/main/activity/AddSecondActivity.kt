/*
 * Builds a second-hand listing form whose fields come from the server, submits it, and can pay for
 * top placement. initData reads category_id and calls getInfo_2. handler parses the SEND_INFO_CODE
 * reply into info, draws the three category rows with first, second and third, and fills
 * linear_add_view through addView, which also raises the is_* required flags. The submit listener
 * checks those flags against the form values, collects free-text categories into other_type and
 * calls submitSecond, either directly or after a confirmation dialog. Every HTTP call answers
 * through handler by request code, so a paid listing runs submitSecond, then addOrder, then
 * addPay, each started by the previous reply.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.activity

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager.LayoutParams
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.info.PushInfo
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.ContactFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.JiaoyiFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.MultilineFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.OrderShuFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.PhotoFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.SpecsFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.TitleFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.VideoFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.VoiceFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.ZengFragment
import com.valtavia.wxl.guanggaoguo.weight.BoldTextView
import com.valtavia.wxl.guanggaoguo.weight.MediumEditView
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.valtavia.wxl.guanggaoguo.wxutil.PayResult
import com.valtavia.wxl.guanggaoguo.wxutil.WXPay
import com.valtavia.wxl.guanggaoguo.wxutil.ZfbPay
import com.wt.weiutils.utils.HttpUtil
import org.json.JSONArray
import org.json.JSONObject

/**
 * The category selection lives in the status fields of info's beans. cate_1 holds the chosen
 * first-level id, and the cate_2 and cate_3 strings are rebuilt from the statuses on every redraw
 * of their rows.
 */
class AddSecondActivity : ProActivity() {
    /**
     * These are required-field flags: 1 means the matching input is on the form and submit must
     * find its value. handler zeroes them on every info load and addView raises them again, so
     * they follow the latest info.info. Here is_guige, is_contact, is_type, is_video, is_order,
     * is_voice and is_title match info ids 1, 2, 3, 5, 6, 8 and 9.
     */
    var is_title = 0
    var is_contact = 0
    var is_guige = 0
    var is_type = 0
    var is_video = 0
    var is_voice = 0
    var is_order = 0

    /**
     * Sent as is_phone. In this class it becomes 1 only through the dialogKnow button, and a tap
     * on image_is_phone while it is 1 sets it back to 0.
     */
    var is_phone = 0
    /**
     * A nonzero is_top makes submit demand a pay_type and multiply top_num by a unit price. Both
     * values are sent in main whatever they hold.
     */
    var is_top = 0
    var top_num = 0
    /**
     * 0 means no method is chosen, and submit refuses a top listing in that state. After the
     * submit reply, 1 runs addOrder here and any other value opens PayActivity. In the
     * SECOND_PAY_CODE reply, 1 finishes, 2 goes to wxPay and 3 to ZfbPay.
     */
    var pay_type = 0
    /**
     * On every submit with is_top set, this is set to top_num times the unit price. It is then
     * sent as the amount to PayActivity, e.g. top_num 3 with money "2.5" gives 7.5.
     */
    var money1 = 0.0

    /**
     * Read from the intent extra of the same name, or 0 when the extra is absent. It is sent on
     * every info request and copied into pid when a reply arrives.
     */
    var category_id = 0
    /**
     * Starts at 0, so the first info request carries 0. The first reply sets it to the first
     * entry's id, and later a first-row tap sets it to the tapped entry's id.
     */
    var cate_1 = 0
    var pid = 0

    /**
     * Activity already has getTitle() returning CharSequence. Renaming this String getter keeps
     * the JVM signatures from clashing.
     */
    @get:JvmName("getTitle_2")
    var title = ""
    /**
     * Hold the comma-joined ids of the selected second- and third-level entries, rebuilt from the
     * statuses by second and third. An empty string means nothing is selected at that level.
     */
    var cate_2 = ""
    var cate_3 = ""
    /**
     * These form values start empty. The submit checks compare them with "", and submitSecond
     * sends them unchanged, split between the main and child objects.
     */
    var location = ""
    var lon = ""
    var lat = ""
    var address = ""
    var user_name = ""
    var user_mobile = ""
    var content = ""
    var give_type = ""
    var brand = ""
    var model = ""
    var num = ""
    var user_time = ""
    var colour = ""
    var video = ""
    var voice = ""
    var img = ""
    var weight = ""
    var money = ""
    /**
     * Holds single-key objects such as {"cate_2": text} for the free-text category boxes. It is
     * sent as main.other_type.
     */
    var other_type = JSONArray()
    var city = ""

    /**
     * Becomes 1 after the first tap on a first-level chip. From then on, an info reply keeps the
     * first-level statuses and cate_1 and does not redraw the first row.
     */
    var is_first = 0
    /**
     * These are 1 when the shown second or third row has entries. Such a row then needs a chip
     * selected, or text in its box when cate_status enables that box, before submit continues.
     */
    var is_second = 0
    var is_third = 0

    /**
     * Shared by dialogTips, dialogKnow and dialogPay, and each call replaces it. The button
     * handlers read the field at click time, so they dismiss whichever dialog was built last.
     */
    private var dialog_tips: Dialog? = null
    /**
     * Assigned only in the SEND_INFO_CODE branch. Reading it earlier, for example on a submit tap
     * before the first reply, throws UninitializedPropertyAccessException.
     */
    lateinit var info: PushInfo

    /**
     * After a load these fields are the same list objects as in info, not copies. Setting status
     * through them changes info's beans, and every redraw reads those statuses back.
     */
    var arrayFirst = ArrayList<PushInfo.CategoryBean>()
    var arraySecond = ArrayList<PushInfo.CategoryBean.Cate2Bean>()
    var arraythird = ArrayList<PushInfo.CategoryBean.Cate2Bean>()

    /**
     * position_second indexes info.category for the first-level entry whose second row is shown.
     * position_third indexes that entry's cate_2 for the entry whose third row is shown, and it is
     * reset to 0 on each first-level tap.
     */
    var position_second = 0
    var position_third = 0

    /**
     * Created in initData and used only when a SECOND_PAY_CODE reply arrives with pay_type 2.
     */
    var wxPay: WXPay?=null
    /**
     * order_id is the listing id from the submit reply, sent as id by addOrder or passed to
     * PayActivity. order_number comes from the addOrder reply and is sent by addPay.
     */
    var order_id = 0
    var order_number = ""

    override fun setContentView(): Int {
        return R.layout.ui_add_second
    }

    override fun initView() {

    }

    /**
     * category_id is read before getInfo_2 so the first request carries it, and wxPay exists
     * before any payment reply can need it.
     */
    override fun initData() {
        getTitleBar()!!.setTitle("二手回收")
        setStatusBar(R.color.white)
        category_id=intent.getIntExtra("category_id",0)
        wxPay=WXPay(this)

        getInfo_2()
    }

    override fun initListener() {
        findViewById<MediumTextView>(R.id.text_push_submit).setOnClickListener{
            // When a second row has entries but none is selected, the free-text box counts as the
            // answer only if cate_status.cate_2 is 1. With any other value the tap goes on with
            // nothing chosen at that level.
            if(is_second==1&&cate_2==""){
                if(info.cate_status.cate_2==1){
                    val edit = findViewById<MediumEditView>(R.id.edit_other_type)
                    if(edit.text.toString()==""){
                        showToastShort("请选择二级分类")
                        return@setOnClickListener
                    }

                }
            }
            // Same rule for the third row: an empty box blocks submit only when cate_status.cate_3
            // is 1.
            if(is_third==1&&cate_3==""){
                if(info.cate_status.cate_3==1){
                    val edit = findViewById<MediumEditView>(R.id.edit_other_type2)
                    if(edit.text.toString()==""){
                        showToastShort("请选择三级分类")
                        return@setOnClickListener
                    }

                }
            }

            // The checks run in this order, and the first failure shows its toast and ends the
            // tap, so each tap shows at most one message.
            if (is_title == 1 && title == "") {
                showToastShort("请输入标题")
                return@setOnClickListener
            }
            // The specs block needs all three of num, user_time and colour. brand, model and
            // weight are not checked here, apart from weight under is_order.
            if (is_guige == 1) {
                if (num == "") {
                    showToastShort("请输入规格数量")
                    return@setOnClickListener
                }
                if (user_time == "") {
                    showToastShort("请输入使用时长")
                    return@setOnClickListener
                }
                if (colour == "") {
                    showToastShort("请输入物品成色")
                    return@setOnClickListener
                }
            }
            if (is_contact == 1 && location == "") {
                showToastShort("请选择位置")
                return@setOnClickListener
            }
            if (is_type == 1 && give_type == "") {
                showToastShort("请选择交易类型")
                return@setOnClickListener
            }
            if (is_video == 1 && video == "") {
                showToastShort("请上传视频")
                return@setOnClickListener
            }
            if (is_voice == 1 && voice == "") {
                showToastShort("请上传语音留言")
                return@setOnClickListener
            }
            if (is_order == 1 && weight == "") {
                showToastShort("请填写订单信息")
                return@setOnClickListener
            }


            // other_type is built anew on each submit, so a repeated submit sends each text once.
            other_type = JSONArray()
            // Each enabled box adds one object, and only when its text is non-empty. other_type
            // therefore holds zero to three entries, in the order cate_1, cate_2, cate_3.
            if (info.cate_status.cate_1 == 1) {
                val editCate1 = findViewById<MediumEditView>(R.id.edit_other_type1)
                if (editCate1.text.toString() != "") {
                    val objectCate1 = JSONObject()
                    objectCate1.put("cate_1", editCate1.text.toString())
                    other_type.put(objectCate1)
                }
            }

            if (info.cate_status.cate_2 == 1) {
                val edit_cate2 = findViewById<MediumEditView>(R.id.edit_other_type)
                if (edit_cate2.text.toString() != "") {
                    val objectCate2 = JSONObject()
                    objectCate2.put("cate_2", edit_cate2.text.toString())
                    other_type.put(objectCate2)
                }
            }
            if (info.cate_status.cate_3 == 1) {
                val edit_cate3 = findViewById<MediumEditView>(R.id.edit_other_type2)
                if (edit_cate3.text.toString() != "") {
                    val objectCate3 = JSONObject()
                    objectCate3.put("cate_3", edit_cate3.text.toString())
                    other_type.put(objectCate3)
                }
            }
            // The top path computes money1 before any request. The amount that PayActivity or
            // addOrder receives is fixed at this tap.
            if (is_top != 0) {
                if(pay_type==0){
                    showToastShort("请选择支付方式")
                    return@setOnClickListener
                }
                if(pay_type==1){
                    money1 = top_num * info.top_price.ad_price.toDouble()
                }else{
                    money1 = top_num * info.top_price.money.toDouble()
                }
                // pay_type 1 asks for confirmation first, and dialogTips calls submitSecond only
                // from its pay button. Other methods submit at once and pay in PayActivity after
                // the reply.
                if (pay_type == 1) {
                    dialogTips()
                } else {
                    submitSecond()
                }

            } else {
                // Without top placement the listing is submitted with no payment step, and the
                // reply closes the screen.
                submitSecond()
            }


        }
        // Turning the option on goes through dialogKnow, which sets is_phone and the checked image
        // when its button is tapped. Turning it off needs no dialog.
        findViewById<ImageView>(R.id.image_is_phone).setOnClickListener{
            if(is_phone==0){
                dialogKnow()
            }else{
                is_phone=0
                findViewById<ImageView>(R.id.image_is_phone).setImageResource(R.drawable.xie_not)
            }
        }
    }

    /**
     * Each reply arrives with what set to the request code given to HttpUtil and obj cast to
     * String. Every branch dismisses loadingDialog first, and a code other than 200 stops there
     * with no message.
     */
    override fun handler(msg: Message) {
        val result=msg.obj as String
        when(msg.what){
            Config.SEND_INFO_CODE->{
                loadingDialog!!.dismiss()
                val objectSend = JSONObject(result)
                if(objectSend.optInt("code")==200){
                    val data = objectSend.optString("data")
                    info = gson!!.fromJson(data, PushInfo::class.java)
                    // pid is always the category_id from the intent, even after cate_1 changes.
                    pid=category_id

                    // On the first load the first entry is marked selected and its id becomes
                    // cate_1. Every load clears all second- and third-level statuses, so earlier
                    // picks below the first level are dropped after each reply.
                    for(i in 0 until info.category.size){
                        if(is_first==0) {
                            if (i == 0) {
                                info.category[i].status = 1
                                cate_1 = info.category[i].id
                            } else {
                                info.category[i].status = 0
                            }
                        }
                        for(j in 0 until info.category[i].cate_2.size){
                            info.category[i].cate_2[j].status=0
                            for(m in 0 until info.category[i].cate_2[j].cate_3.size){
                                info.category[i].cate_2[j].cate_3[m].status=0
                            }
                        }
                    }
                    // These are zeroed before addView, so the flags reflect only the fields in
                    // this reply and not those of an earlier cate_1.
                    is_title = 0
                    is_contact = 0
                    is_guige = 0
                    is_third = 0
                    is_second = 0
                    is_type = 0
                    is_video = 0
                    is_order = 0
                    is_voice = 0

                    arrayFirst=info.category
                    // The first row is drawn here only before any tap. After a tap, the click
                    // handler has already redrawn it.
                    if(is_first==0) {
                        first()
                    }
                    // Runs after the statuses were cleared, so cate_2 and cate_3 come back empty
                    // and both rows show nothing selected.
                    second()
                    third()
                    // Each free-text box is shown only when cate_status enables it. The submit
                    // checks and the other_type collection test the same cate_status values.
                    if(info.cate_status.cate_1==0){
                        findViewById<MediumEditView>(R.id.edit_other_type1).visibility= View.GONE
                    }else{
                        findViewById<MediumEditView>(R.id.edit_other_type1).visibility= View.VISIBLE
                    }

                    if(info.cate_status.cate_2==0){
                        findViewById<MediumEditView>(R.id.edit_other_type).visibility= View.GONE
                    }else{
                        findViewById<MediumEditView>(R.id.edit_other_type).visibility=View.VISIBLE
                    }
                    if(info.cate_status.cate_3==0){
                        findViewById<MediumEditView>(R.id.edit_other_type2).visibility=View.GONE
                    }else{
                        findViewById<MediumEditView>(R.id.edit_other_type2).visibility=View.VISIBLE
                    }
                    val textTips = findViewById<MediumTextView>(R.id.text_tips)
                    // info.taps holds the tips text for the form and is shown as it is.
                    textTips.text=info.taps

                    // The dynamic fields are rebuilt last, after the flags were zeroed and info
                    // was replaced.
                    addView()
                }
            }
            Config.SUBMIT_SECOND_CODE->{
                loadingDialog!!.dismiss()
                val `object` = JSONObject(result)
                if(`object`.optInt("code")==200){
                    val data = `object`.optJSONObject("data")
                    // data!! throws if the reply has no data object.
                    order_id=data!!.optInt("id")

                    // The top path branches on pay_type: 1 starts the addOrder, addPay chain in
                    // this screen, and any other value hands off to PayActivity.
                    if(is_top!=0) {
                        if (pay_type == 1) {
                            pay_type = 1
                            addOrder()
                        }else{
                            // Passes the listing id, the count and money1 as a string, for example
                            // "6.0", then closes this screen.
                            val intent = Intent(this, PayActivity::class.java)
                            intent.putExtra("order_id", order_id)
                            intent.putExtra("top_num", top_num)
                            intent.putExtra( "money", money1.toString())
                            startActivity(intent)
                            finish()
                        }
                    }else{
                        // Without top placement the server's msg is shown and the screen closes.
                        val msgLong = `object`.optString("msg")
                        showToastShort(msgLong)
                        finish()
                    }
                }
            }
            Config.SECOND_ADD_ORDER_CODE->{
                loadingDialog!!.dismiss()
                val `object` = JSONObject(result)
                if(`object`.optInt("code")==200){
                    val data = `object`.optJSONObject("data")
                    // order_number is stored before addPay, because addPay sends it.
                    order_number=data!!.optString("order_number")

                    addPay()

                }
            }
            Config.SECOND_PAY_CODE->{
                loadingDialog!!.dismiss()
                val `object` = JSONObject(result)
                if(`object`.optInt("code")==200){
                    // The SECOND_PAY_CODE reply is routed by pay_type: 3 starts ZfbPay, 2 hands
                    // the data to wxPay, and 1 needs no external step.
                    if(pay_type==3){
                        val info=`object`.optString("data")
                        // ZfbPay gets the data string and a main-looper handler with the code
                        // 5678. Only a message with what 5678 and resultStatus "9000" shows the
                        // toast and finishes; any other status leaves the screen open.
                        ZfbPay.pay(this, info, object : Handler(Looper.getMainLooper()) {
                            override fun handleMessage(msg: Message) {
                                super.handleMessage(msg)
                                if (msg.what == 5678) {
                                    val resultDetail = msg.obj as Map<String, String>
                                    val result = PayResult(resultDetail)
                                    val resultStatus = result.resultStatus
                                    if (TextUtils.equals(resultStatus, "9000")) {
                                        showToastShort("发布成功")
                                        finish()
                                    }
                                }
                            }
                        }, 5678)
                    }else if(pay_type==2){
                        // getString throws JSONException when data is missing, unlike optString.
                        // The string goes to wxPay.payByNet, and this screen stays open.
                        val data=`object`.getString("data")
                        wxPay!!.payByNet(data)
                    }else if(pay_type==1){
                        // For pay_type 1 the pay reply alone completes the listing, so the toast
                        // shows and the screen closes.
                        showToastShort("发布成功")
                        finish()
                    }
                }
            }
        }
    }


    /**
     * Rebuilds the dynamic form in linear_add_view. Each info.info entry with an id from 1 to 9
     * adds its fragment in list order, and any other id adds nothing. Every fragment gets type 1
     * and a title taken from type_name when that is non-null and non-empty, otherwise from title.
     */
    private fun addView(){
        findViewById<LinearLayout>(R.id.linear_add_view).removeAllViews()
        for(i in 0 until info.info.size){
            if(info.info[i].id==1){
                is_guige=1
                val specsFragment=SpecsFragment()
                val bundle=Bundle()
                bundle.putInt("type",1)
                if(info.info[i].type_name!=""&&info.info[i].type_name!=null) {
                    bundle.putString("title", info.info[i].type_name)
                }else{
                    bundle.putString("title",info.info[i].title)
                }
                specsFragment.arguments=bundle
                // commitAllowingStateLoss lets the transaction go through even after the
                // activity's state is saved, and the change is then lost if that state is
                // restored.
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view,specsFragment)
                        .commitAllowingStateLoss()
            }else if(info.info[i].id==2){
                is_contact=1
                val contactFragment=ContactFragment()
                val bundle=Bundle()
                bundle.putInt("id", info.info[i].id)
                if(info.info[i].type_name!=""&&info.info[i].type_name!=null) {
                    bundle.putString("title", info.info[i].type_name)
                }else{
                    bundle.putString("title",info.info[i].title)
                }
                bundle.putInt("type",1)
                contactFragment.arguments=bundle
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view,contactFragment).
                commitAllowingStateLoss()
            }else if(info.info[i].id==3){
                is_type=1
                val jiaoyiFragment=JiaoyiFragment()
                val bundle=Bundle()
                // The trade-type fragment receives the whole info entry serialized to JSON as
                // data.
                bundle.putString("data",gson!!.toJson(info.info[i]))
                if(info.info[i].type_name!=""&&info.info[i].type_name!=null) {
                    bundle.putString("title", info.info[i].type_name)
                }else{
                    bundle.putString("title",info.info[i].title)
                }
                bundle.putInt("type",1)
                jiaoyiFragment.arguments=bundle
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view,jiaoyiFragment)
                        .commitAllowingStateLoss()
            }else if(info.info[i].id==4){
                // Ids 4 and 7 add fragments without raising a flag, so submit does not check them
                // here. Id 4 passes is_must to its fragment instead.
                val photoFragment = PhotoFragment()
                val bundle = Bundle()
                if(info.info[i].type_name!=""&&info.info[i].type_name!=null) {
                    bundle.putString("title", info.info[i].type_name)
                }else{
                    bundle.putString("title",info.info[i].title)
                }
                bundle.putString("placeholder", info.info[i].placeholder)
                bundle.putString("tips", info.info[i].tips)
                bundle.putInt("type",1)
                bundle.putInt("is_must",info.info[i].is_must)
                photoFragment.arguments = bundle
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, photoFragment).commitAllowingStateLoss()
            }else if(info.info[i].id==5){
                is_video=1
                val videoFragment=VideoFragment()
                val bundle=Bundle()
                if(info.info[i].type_name!=""&&info.info[i].type_name!=null) {
                    bundle.putString("title", info.info[i].type_name)
                }else{
                    bundle.putString("title",info.info[i].title)
                }
                bundle.putString("tips",info.info[i].tips)
                bundle.putInt("type",1)
                bundle.putInt("is_must",info.info[i].is_must)
                videoFragment.arguments=bundle
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view,videoFragment).commitAllowingStateLoss()
            }else if(info.info[i].id==6){
                is_order=1
                val orderShuFragment=OrderShuFragment()
                val bundle=Bundle()
                bundle.putInt("type",1)
                // cate_1 is passed as it is at render time, so the order fragment sees the
                // first-level id of this reply.
                bundle.putInt("cate_1",cate_1)
                if(info.info[i].type_name!=""&&info.info[i].type_name!=null) {
                    bundle.putString("title", info.info[i].type_name)
                }else{
                    bundle.putString("title",info.info[i].title)
                }
                orderShuFragment.arguments=bundle
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view,orderShuFragment)
                        .commitAllowingStateLoss()
            }else if(info.info[i].id==7){
                val multilineFragment=MultilineFragment()
                val bundle=Bundle()
                if(info.info[i].type_name!=""&&info.info[i].type_name!=null) {
                    bundle.putString("title", info.info[i].type_name)
                }else{
                    bundle.putString("title",info.info[i].title)
                }
                bundle.putString("placeholder",info.info[i].placeholder)
                bundle.putInt("type",1)
                multilineFragment.arguments=bundle
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view,multilineFragment).commitAllowingStateLoss()
            }else if(info.info[i].id==8){
                is_voice=1
                val voiceFragment=VoiceFragment()
                val bundle=Bundle()
                bundle.putInt("type",1)
                if(info.info[i].type_name!=""&&info.info[i].type_name!=null) {
                    bundle.putString("title", info.info[i].type_name)
                }else{
                    bundle.putString("title",info.info[i].title)
                }
                bundle.putString("placeholder",info.info[i].placeholder)
                voiceFragment.arguments=bundle
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view,voiceFragment).commitAllowingStateLoss()
            }else if(info.info[i].id==9){
                is_title=1
                val titleFragment=TitleFragment()
                val bundle=Bundle()
                if(info.info[i].type_name!=""&&info.info[i].type_name!=null) {
                    bundle.putString("title", info.info[i].type_name)
                }else{
                    bundle.putString("title",info.info[i].title)
                }
                bundle.putString("tips",info.info[i].tips)
                bundle.putInt("type",1)
                bundle.putString("placeholder",info.info[i].placeholder)
                titleFragment.arguments=bundle
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view,titleFragment).commitAllowingStateLoss()
            }
        }
        // The top-placement fragment is always appended last, carrying both unit prices that
        // submit and dialogTips multiply by top_num.
        val zengFragment=ZengFragment()
        val bundle=Bundle()
        bundle.putInt("type",1)
        bundle.putString("ad_price",info.top_price.ad_price)
        bundle.putString("money",info.top_price.money)
        zengFragment.arguments=bundle
        supportFragmentManager.beginTransaction().add(R.id.linear_add_view,zengFragment).commitAllowingStateLoss()
    }

    /**
     * Draws one chip per first-level entry, orange with the chosen background when its status is
     * 1. The tag holds the chip's index, which the click handler reads back.
     */
    private fun first(){
        findViewById<FlexboxLayout>(R.id.flex_first).removeAllViews()
        for(i in 0 until arrayFirst.size){
            val bean=arrayFirst[i]
            val view= LayoutInflater.from(this).inflate(R.layout.item_class,null)
            val textType=view.findViewById<TextView>(R.id.text_class_name)
            textType.text=bean.name
            textType.tag=i

            if(arrayFirst[i].status==1){
                textType.setTextColor(Color.parseColor("#FA761E"))
                textType.setBackgroundResource(R.drawable.btn_class_choose)
            }else{
                textType.setTextColor(Color.parseColor("#030303"))
                textType.setBackgroundResource(R.drawable.btn_class)
            }
            textType.setOnClickListener(object :View.OnClickListener{
                override fun onClick(p0: View?) {
                    // Marks only the tapped entry and takes its id as cate_1. It points the second
                    // row at that entry and resets position_third to 0. getInfo_2 then requests
                    // the form for the new cate_1, while second and first redraw at once from the
                    // current info.
                    is_first=1
                    for(j in 0 until arrayFirst.size){
                        if(j==textType.tag.toString().toInt()){
                            arrayFirst[j].status=1
                            cate_1=arrayFirst[j].id
                            position_second=j
                            position_third=0
                        }else{
                            arrayFirst[j].status=0
                        }
                    }
                    getInfo_2()
                    second()
                    first()
                }

            })
            findViewById<FlexboxLayout>(R.id.flex_first).addView(view)
        }
    }

    /**
     * Draws the second row for info.category[position_second] and rebuilds cate_2 from the
     * statuses. Every call starts cate_2 from "", so a redraw never keeps ids that are no longer
     * selected.
     */
    private fun second(){
        arraySecond=info.category[position_second].cate_2
        val textName=findViewById<BoldTextView>(R.id.text_next_name1)
        textName.text=info.category[position_second].next_name

        // is_second tells submit whether this row needs an answer. An entry with no second level
        // never blocks submit.
        if(arraySecond.size>0){
            is_second=1
        }else{
            is_second=0
        }
        findViewById<FlexboxLayout>(R.id.flex_second).removeAllViews()
        // Example: entries with ids 5, 8 and 9, where 5 and 9 have status 1, give cate_2 "5,9".
        cate_2=""
        for(i in 0 until arraySecond.size){
            val bean=arraySecond[i]
            val view= LayoutInflater.from(this).inflate(R.layout.item_class,null)
            val textType=view.findViewById<TextView>(R.id.text_class_name)
            textType.text=bean.name
            textType.tag=i
            if(arraySecond[i].status==1){
                textType.setTextColor(Color.parseColor("#FA761E"))
                textType.setBackgroundResource(R.drawable.btn_class_choose)
                if(cate_2==""){
                    cate_2=arraySecond[i].id.toString()
                }else{
                    cate_2 += "," + arraySecond[i].id.toString()
                }
            }else{
                textType.setTextColor(Color.parseColor("#030303"))
                textType.setBackgroundResource(R.drawable.btn_class)
            }
            // In single-select mode the box is enabled only while nothing is selected. The
            // assignment runs inside the loop, so the last pass, with cate_2 complete, decides.
            // With no entries the loop does not run and the enabled state stays as it was.
            if(info.category[position_second].next_is_checkbox==0) {
                findViewById<MediumEditView>(R.id.edit_other_type).isEnabled = cate_2==""
            }

            textType.setOnClickListener(object :View.OnClickListener{
                override fun onClick(p0: View?) {
                    // Multi-select toggles the tapped chip. Selecting it also moves position_third
                    // to it, so the third row follows the latest pick.
                    if (info.category[position_second].next_is_checkbox == 1) { //是多选
                        if (arraySecond[textType.tag.toString().toInt()].status == 0) {
                            arraySecond[textType.tag.toString().toInt()].status = 1
                            position_third=textType.tag.toString().toInt()
                        } else {
                            arraySecond[textType.tag.toString().toInt()].status = 0
                        }
                    }else{//单选
                        // Single-select clears the box, toggles the tapped chip and clears all
                        // others. position_third ends at the tapped index even when the tap
                        // deselects it.
                        findViewById<MediumEditView>(R.id.edit_other_type).setText("")
                        for(j in 0 until arraySecond.size){
                            if(j==textType.tag.toString().toInt()) {
                                if (arraySecond[j].status == 0) {
                                    arraySecond[j].status = 1
                                    position_third=textType.tag.toString().toInt()
                                } else {
                                    arraySecond[j].status = 0
                                }
                                position_third=j
                            }else{
                                arraySecond[j].status=0
                            }
                        }
                    }
                    // second runs before third so the third row uses the updated position_third
                    // and statuses.
                    second()
                    third()
                }

            })
            findViewById<FlexboxLayout>(R.id.flex_second).addView(view)
        }
    }

    /**
     * cate_3 starts empty. When the chosen first-level entry has a second level, the third row
     * comes from cate_2[position_third].cate_3 and cate_3 is rebuilt the same way as cate_2; the
     * row is hidden when there is none.
     */
    private fun third(){
            cate_3=""
            if(info.category[position_second].cate_2.size>0){
                arraythird=info.category[position_second].cate_2[position_third].cate_3
                // is_third tells submit whether the third row needs an answer.
                if(arraythird.size>0){
                    is_third=1
                }else{
                    is_third=0
                }
                if(arraythird.size>0){//有三级
                    val textNameS=findViewById<BoldTextView>(R.id.text_next_name2)
                    textNameS.text=info.category[position_second].cate_2[position_third].next_name
                    findViewById<FlexboxLayout>(R.id.flex_third).removeAllViews()
                    for(i in 0 until arraythird.size){
                        val bean=arraythird[i]
                        val view= LayoutInflater.from(this).inflate(R.layout.item_class,null)
                        val textType=view.findViewById<TextView>(R.id.text_class_name)
                        textType.text=bean.name
                        textType.tag=i
                        if(arraythird[i].status==1){
                            textType.setTextColor(Color.parseColor("#FA761E"))
                            textType.setBackgroundResource(R.drawable.btn_class_choose)
                            if(cate_3==""){
                                cate_3=arraythird[i].id.toString()
                            }else{
                                cate_3 += "," + arraythird[i].id.toString()
                            }
                        }else{
                            textType.setTextColor(Color.parseColor("#030303"))
                            textType.setBackgroundResource(R.drawable.btn_class)
                        }
                        // The same enabling rule as the second row applies, decided on the last
                        // loop pass for the current second-level entry.
                        if(info.category[position_second].cate_2[position_third].next_is_checkbox==0) {
                            findViewById<MediumEditView>(R.id.edit_other_type2).isEnabled = cate_3==""
                        }

                        textType.setOnClickListener(object :View.OnClickListener{
                            override fun onClick(p0: View?) {
                                // Multi-select only toggles the tapped chip. Single-select clears
                                // the box and leaves at most the tapped chip selected.
                                if (info.category[position_second].cate_2[position_third].next_is_checkbox == 1) { //是多选
                                    if (arraythird[textType.tag.toString().toInt()].status == 0) {
                                        arraythird[textType.tag.toString().toInt()].status = 1
                                    } else {
                                        arraythird[textType.tag.toString().toInt()].status = 0
                                    }
                                }else{//单选
                                    findViewById<MediumEditView>(R.id.edit_other_type2).setText("")
                                    for(j in 0 until arraythird.size){
                                        if(j==textType.tag.toString().toInt()) {
                                            if (arraythird[j].status == 0) {
                                                arraythird[j].status = 1
                                            } else {
                                                arraythird[j].status = 0
                                            }
                                        }else{
                                            arraythird[j].status=0
                                        }
                                    }
                                }
                                // Only the third row is redrawn, so cate_2 and the second row stay
                                // as they are.
                                third()
                            }

                        })
                        findViewById<FlexboxLayout>(R.id.flex_third).addView(view)
                    }
                    findViewById<LinearLayout>(R.id.linear_classification3).visibility=View.VISIBLE
                }else{
                    findViewById<LinearLayout>(R.id.linear_classification3).visibility=View.GONE
                }
            }else{
                findViewById<LinearLayout>(R.id.linear_classification3).visibility=View.GONE
            }
    }

    /**
     * Posts token, category_id and cate_1 to SEND_INFO_URL, and the reply comes back to handler
     * under SEND_INFO_CODE. The loading dialog shown here is dismissed in that branch.
     */
    private fun getInfo_2(){
        val `object` = JSONObject()
        `object`.put("token", Share.getToken(this))
        `object`.put("category_id", category_id)
        `object`.put("cate_1",cate_1)
        HttpUtil.getInstance().postJson(Config.SEND_INFO_URL, `object`.toString(), Config.SEND_INFO_CODE, "", handler)
        loadingDialog!!.show()
    }



    /**
     * Confirmation step for the ad_price path. The total shown is top_num times the unit price
     * chosen by pay_type, which is the same rule as money1. Example: top_num 2 with ad_price "3"
     * shows 6.0.
     */
    private fun dialogTips() {
        val view = layoutInflater.inflate(R.layout.dialog_see_phone, null)
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // setContentView runs after show() because an AlertDialog sets up its own layout when
        // first shown, which would replace a view set earlier.
        dialog_tips!!.show()
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val defaultDisplay = windowManager.defaultDisplay
        val attributes: LayoutParams = dialog_tips!!.window!!.attributes
        // Division happens before multiplication in integers: a 1080-pixel display gives 1080 / 5
        // = 216, times 4 = 864.
        attributes.width = defaultDisplay.width / 5 * 4 //使用这种方式更改了dialog的宽,但是高度属性还是wrap_content
        dialog_tips!!.window!!.attributes = attributes
        var money=0.0
        if (pay_type == 1) {
            money=top_num * info.top_price.ad_price.toDouble()
        } else {
            money=top_num * info.top_price.money.toDouble()
        }

        val textContent = view.findViewById<MediumTextView>(R.id.text_see_content)
        textContent.text = Html.fromHtml("发布信息需支付 <font color = '#FA761E'>" + money + "</font> 国金豆，是否继续？")

        view.findViewById<MediumTextView>(R.id.text_see_wait).setOnClickListener{
            dialog_tips!!.dismiss()
        }
        // The pay button submits the listing, and the submit reply then runs addOrder for pay_type
        // 1. The wait button and an outside tap only close the dialog.
        view.findViewById<MediumTextView>(R.id.text_see_pay).setOnClickListener {
            submitSecond()
            dialog_tips!!.dismiss()
        }

    }
    /**
     * Shown before is_phone can be turned on. An outside tap does not close it, and its button
     * sets is_phone to 1 and shows the checked image.
     */
    private fun dialogKnow(){
        val view = layoutInflater.inflate(R.layout.dialog_tips, null)
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(false)
        val defaultDisplay = windowManager.defaultDisplay
        val attributes: LayoutParams = dialog_tips!!.window!!.attributes
        // 1080 / 4 = 270, times 3 = 810 pixels wide.
        attributes.width = defaultDisplay.width / 4 * 3 //使用这种方式更改了dialog的宽,但是高度属性还是wrap_content
        dialog_tips!!.window!!.attributes = attributes
        view.findViewById<MediumTextView>(R.id.text_know).setOnClickListener {
            is_phone=1
            findViewById<ImageView>(R.id.image_is_phone).setImageResource(R.drawable.xie_yes)
            dialog_tips!!.dismiss()
        }
    }
    /**
     * Payment chooser sized to the full display width, with y set to the display height.
     * relative_weixin sets pay_type 2 and relative_ali sets 3, swapping the check images.
     */
    private fun dialogPay(){
        val layout_type=layoutInflater.inflate(R.layout.dialog_pay_type,null)
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(layout_type)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val defaultDisplay = windowManager.defaultDisplay
        val attributes: LayoutParams = dialog_tips!!.window!!.attributes
        attributes.width = defaultDisplay.width //使用这种方式更改了dialog的宽,但是高度属性还是wrap_content
        attributes.y=defaultDisplay.height
        dialog_tips!!.window!!.attributes = attributes

        layout_type.findViewById<RelativeLayout>(R.id.relative_weixin).setOnClickListener{
            layout_type.findViewById<ImageView>(R.id.image_ali).setImageResource(R.drawable.zeng_note)
            layout_type.findViewById<ImageView>(R.id.image_wei).setImageResource(R.drawable.zeng_yes)
            pay_type=2
        }
        layout_type.findViewById<RelativeLayout>(R.id.relative_ali).setOnClickListener{
            layout_type.findViewById<ImageView>(R.id.image_ali).setImageResource(R.drawable.zeng_yes)
            layout_type.findViewById<ImageView>(R.id.image_wei).setImageResource(R.drawable.zeng_note)
            pay_type=3
        }
        // The confirm button rejects pay_type 1 with a toast. Otherwise it runs addOrder with the
        // chosen type and closes the dialog.
        layout_type.findViewById<MediumTextView>(R.id.text_pay_sure).setOnClickListener{
            if(pay_type==1){
                showToastShort("请选择支付方式")
                return@setOnClickListener
            }
            addOrder()
            dialog_tips!!.dismiss()
        }

    }
    /**
     * Builds the submit payload: token at the top level, listing fields under main and detail
     * fields under child. pay_type is put only when nonzero, so a free listing omits it. The reply
     * returns under SUBMIT_SECOND_CODE.
     */
    private fun submitSecond(){
        val `object` = JSONObject()
        val objectTop = JSONObject()
        val objectNext = JSONObject()
        `object`.put("token", Share.getToken(this))
        objectTop.put("pid", pid)
        objectTop.put("cate_1", cate_1)
        objectTop.put("cate_2", cate_2)
        objectTop.put("cate_3", cate_3)
        objectTop.put("title", title)
        objectTop.put("location", location)
        objectTop.put("lon", lon)
        objectTop.put("lat", lat)
        objectTop.put("img", img)
        objectTop.put("city", city)
        objectTop.put("content", content)
        objectTop.put("is_top", is_top)
        objectTop.put("top_num", top_num)
        objectTop.put("other_type", other_type)
        objectTop.put("is_phone", is_phone)
        if(pay_type!=0) {
            objectTop.put("pay_type", pay_type)
        }
        objectNext.put("address", address)
        objectNext.put("user_name", user_name)
        objectNext.put("user_mobile", user_mobile)
        objectNext.put("give_type", give_type)

        objectNext.put("brand", brand)
        objectNext.put("model", model)
        objectNext.put("num", num)
        objectNext.put("user_time", user_time)

        objectNext.put("colour", colour)
        objectNext.put("video", video)
        objectNext.put("voice", voice)
        objectNext.put("weight", weight)
        objectNext.put("money", money)

        `object`.put("main", objectTop)
        `object`.put("child", objectNext)

        HttpUtil.getInstance().postJson(Config.SUBMIT_SECOND_URL, `object`.toString(), Config.SUBMIT_SECOND_CODE, "", handler)
        loadingDialog!!.show()
    }


    /**
     * Sends the listing id from the submit response and money1, the top placement total. The
     * response supplies order_number.
     */
    private fun addOrder(){
        val `object` = JSONObject()

        `object`.put("token", Share.getToken(this))
        `object`.put("id", order_id)
        `object`.put("pay_type",pay_type)
        `object`.put("type", 1)
        `object`.put("money",money1)
        // The reply returns under SECOND_ADD_ORDER_CODE, whose branch stores order_number and
        // calls addPay.
        HttpUtil.getInstance().postJson(Config.SECOND_ADD_ORDER_URL, `object`.toString(), Config.SECOND_ADD_ORDER_CODE, "", handler)
        loadingDialog!!.show()
    }
    /**
     * Last step of the paid chain: sends the order_number from the addOrder reply together with
     * pay_type. The SECOND_PAY_CODE branch then finishes, hands off to wxPay or starts ZfbPay,
     * depending on pay_type.
     */
    private fun addPay(){
        val `object` = JSONObject()

        `object`.put("token", Share.getToken(this))
        `object`.put("order_number", order_number)
        `object`.put("pay_type",pay_type)
        HttpUtil.getInstance().postJson(Config.SECOND_PAY_URL, `object`.toString(), Config.SECOND_PAY_CODE, "", handler)
        loadingDialog!!.show()
    }

}
