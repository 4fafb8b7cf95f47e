/*
 * Drives a verification page where the user is verified either as a person or as a business.
 * initData sends the first request through getInfo_2, and handler turns the reply into info. If a
 * record exists, the page shows it read-only with its review state. Otherwise it shows an editable
 * form. addView loads the matching form fragment into linear_add_view, while first() and second()
 * draw the two rows of category chips. The submit button either switches a reviewed record into
 * edit mode or checks the form fields and sends them with submitRen. All methods share type,
 * is_register, the two category lists, position_second and cate_1/cate_2, and each redraw reads
 * them as the previous step left them.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.materials

import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.info.RenZhengInfo
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.RenBusinessFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.RenBusinessFragment1
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.RenPersonFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.RenPersonFragment1
import com.valtavia.wxl.guanggaoguo.weight.BoldTextView
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.wt.weiutils.utils.HttpUtil
import org.json.JSONObject

/**
 * Every UI step runs on the main thread: network replies come back through the handler passed to
 * HttpUtil, and each reply is handled by handler(msg). Form values live in the public fields
 * below. The submit check reads them. In this class they are only filled from a saved record, in
 * handler.
 */
class RenzhengActivity : ProActivity(){

    /**
     * 1 when the server reports a saved record, which makes the page read-only. The submit button
     * sets it back to 0 to enter edit mode, and the next index reply sets it again.
     */
    private var is_register = 0
    /**
     * Read by the submit listener to tell a saved record apart from a new form.
     */
    fun is_register():Int{
        return is_register
    }
    fun set_register(values:Int){
        is_register = values
    }
    /**
     * Ids of the chosen first- and second-level categories, sent by submitRen; cate_2 stays 0 when
     * the chosen first-level category has no marked sub-entry.
     */
    var cate_1 = 0
    var cate_2 = 0
    /**
     * Set only by the index reply; every click listener reads it, so it must be loaded before any
     * of them runs.
     */
    lateinit var info:RenZhengInfo
    /**
     * Index into arrayFirst of the selected first-level category; arraySecond is that category's
     * next list, and second() reads arrayFirst[position_second] for its header.
     */
    var position_second = 0
    /**
     * Becomes 1 only when an approved personal record is upgraded to a business one; it is passed
     * to RenBusinessFragment and sent with the submit.
     */
    var sub_type = 0
    /**
     * These lists are the same objects held inside info (plain reference assignment), so changing
     * a bean's status here also changes it in info.type_list; status 1 marks the selected chip.
     */
    var arrayFirst = ArrayList<RenZhengInfo.TypeListBean.CompanyTypeBean>()
    var arraySecond = ArrayList<RenZhengInfo.TypeListBean.CompanyTypeBean>()
    /**
     * Also sent with every index request, so the first load asks with 2 and a reload after submit
     * asks with whatever type is current.
     */
    var type = 2 //1：实名认证 2：商家认证
    var name = "" //实名认证的姓名或商家认证的负责人姓名
    var area = "" //所在地区
    var address = "" //详细地址
    var mobile="" //手机号码
    var id_card = "" //身份证号
    var id_img1 = "" //身份证正面
    var id_img2 = "" //身份证反面
    var company = "" //公司名称
    var  codes = "" //社会信用代码
    /**
     * lon, lat, city and er_mobile are only filled here from a saved record and are sent unchanged
     * by submitRen.
     */
    var lon = ""
    var lat = ""
    var city = ""
    var er_mobile = ""

    /**
     * msg.what is the request code given to postJson, so each reply is routed to the branch for
     * the request that produced it.
     */
    override fun handler(msg: Message) {
        // Assumes the reply body arrives as a String in msg.obj; any other object type makes this
        // cast throw.
        val response = msg.obj as String
        when(msg.what){
            Config.REN_INDEX_CODE->{//获取认证主页信息

                // The dialog is dismissed before the code check, so it closes on every index
                // reply; a non-200 index reply leaves the page unchanged with no message.
                loadingDialog!!.dismiss()
                val json = JSONObject(response)
                val code = json.optInt("code")
                if(code == 200){
                    var data = json.optString("data")
                    // An empty string in place of the info object is rewritten to JSON null, so
                    // Gson gets null rather than a string where RenZhengInfo expects an object.
                    if(data.contains("\"info\":\"\"")){
                        data = data.replace("\"info\":\"\"","\"info\":null")
                    }
                    this.info = gson!!.fromJson(data,RenZhengInfo::class.java)
                    // The category list is picked by the saved record's type when there is one, else
                    // by the type that was sent in the request.
                    if(this.info.is_register == 1) type = this.info.info.type
                    arrayFirst = if(type==1){
                        this.info.type_list.personal_type
                    }else{
                        this.info.type_list.company_type
                    }
                    // Marks the first category as selected and takes its id. Example: ids [5, 8,
                    // 9] give statuses [1, 0, 0] and cate_1 = 5. For a saved record, cate_1 is
                    // overwritten below with the stored value.
                    for(i in 0 until arrayFirst.size){
                        if(i == 0){
                            arrayFirst[i].status = 1
                            cate_1 = arrayFirst[i].id
                        }else{
                            arrayFirst[i].status = 0
                        }
                    }
                    // Saved record: the tab of the other type is hidden. The review status then
                    // picks the banner text, icon and colour: 0 in review, 1 approved, anything
                    // else rejected.
                    if(this.info.is_register == 1){//已认证
                        type = this.info.info.type
                        if(this.info.info.type == 2){//商家认证
                            findViewById<LinearLayout>(R.id.linear_business).setBackgroundResource(R.drawable.btn_ren_grey)
                            findViewById<LinearLayout>(R.id.linear_person).visibility = View.GONE
                            findViewById<BoldTextView>(R.id.text_business1).setTextColor(Color.parseColor("#000000"))
                            findViewById<MediumTextView>(R.id.text_business2).setTextColor(Color.parseColor("#000000"))
                            // While the record is in review the submit button is hidden, so no
                            // edit or resubmit can start from this state.
                            if(this.info.info.status == 0){//正在审核
                                findViewById<MediumTextView>(R.id.text_submit).visibility = View.GONE
                                findViewById<MediumTextView>(R.id.text_coment).text = "资料提交成功，正在审核，请耐心等待.."
                                findViewById<ImageView>(R.id.image_ren_status).setImageResource(R.drawable.ren_wait)
                                findViewById<LinearLayout>(R.id.linear_ren_wait).setBackgroundColor(Color.parseColor("#FA761E"))
                            }else if(this.info.info.status == 1){//审核成功
                                // The approved business label offers changing the contact person;
                                // the submit listener maps this to re-editing the business form.
                                findViewById<MediumTextView>(R.id.text_submit).text = "更换联系人"
                                findViewById<MediumTextView>(R.id.text_coment).text = "审核已通过，感谢您的支持，以下是您的认证信息"
                                findViewById<ImageView>(R.id.image_ren_status).setImageResource(R.drawable.ren_success)
                                findViewById<LinearLayout>(R.id.linear_ren_wait).setBackgroundColor(Color.parseColor("#3BC468"))
                            }else{//审核失败
                                findViewById<MediumTextView>(R.id.text_submit).text = "重新提交"
                                // A rejected record shows the server's remark as the banner
                                // message.
                                findViewById<MediumTextView>(R.id.text_coment).text = this.info.info.remark
                                findViewById<ImageView>(R.id.image_ren_status).setImageResource(R.drawable.ren_fail)
                                findViewById<LinearLayout>(R.id.linear_ren_wait).setBackgroundColor(Color.parseColor("#F05858"))
                            }
                        }else{//个人认证
                            findViewById<LinearLayout>(R.id.linear_person).setBackgroundResource(R.drawable.btn_ren_grey)
                            findViewById<LinearLayout>(R.id.linear_business).visibility = View.GONE
                            findViewById<BoldTextView>(R.id.text_person1).setTextColor(Color.parseColor("#000000"))
                            findViewById<MediumTextView>(R.id.text_person2).setTextColor(Color.parseColor("#0E0E0E"))
                            if(this.info.info.status == 0){//正在审核
                                findViewById<MediumTextView>(R.id.text_submit).visibility = View.GONE
                                findViewById<MediumTextView>(R.id.text_coment).text = "资料提交成功，正在审核，请耐心等待.."
                                findViewById<ImageView>(R.id.image_ren_status).setImageResource(R.drawable.ren_wait)
                                findViewById<LinearLayout>(R.id.linear_ren_wait).setBackgroundColor(Color.parseColor("#FA761E"))
                            }else if(this.info.info.status == 1){//审核成功
                                // The approved personal label offers upgrading to a business; the
                                // submit listener turns this into a business form with sub_type 1.
                                findViewById<MediumTextView>(R.id.text_submit).text = "升级为企业"
                                findViewById<MediumTextView>(R.id.text_coment).text = "审核已通过，感谢您的支持，以下是您的认证信息"
                                findViewById<ImageView>(R.id.image_ren_status).setImageResource(R.drawable.ren_success)
                                findViewById<LinearLayout>(R.id.linear_ren_wait).setBackgroundColor(Color.parseColor("#3BC468"))
                            }else{//审核失败
                                findViewById<MediumTextView>(R.id.text_submit).text = "重新提交"
                                findViewById<MediumTextView>(R.id.text_coment).text = this.info.info.remark
                                findViewById<ImageView>(R.id.image_ren_status).setImageResource(R.drawable.ren_fail)
                                findViewById<LinearLayout>(R.id.linear_ren_wait).setBackgroundColor(Color.parseColor("#F05858"))
                            }
                        }
                        // The saved values are copied into the form fields so a later submit from
                        // edit mode starts from them, including the stored categories.
                        findViewById<LinearLayout>(R.id.linear_ren_wait).visibility = View.VISIBLE
                        findViewById<MediumTextView>(R.id.text1).visibility = View.GONE
                        name = this.info.info.name //实名认证的姓名或商家认证的负责人姓名
                        area = this.info.info.area //所在地区
                        address = this.info.info.address //详细地址
                        mobile = this.info.info.mobile //手机号码
                        id_card = this.info.info.id_card //身份证号
                        id_img1 = this.info.info.id_img1 //身份证正面
                        id_img2 = this.info.info.id_img2 //身份证反面
                        company =this.info.info.company //公司名称
                        codes = this.info.info.code //社会信用代码
                        lon = this.info.info.lon
                        lat = this.info.info.lat
                        cate_1 = this.info.info.cate_1
                        cate_2 = this.info.info.cate_2
                        city = this.info.info.city
                        er_mobile = this.info.info.er_mobile
                    }else{
                        findViewById<LinearLayout>(R.id.linear_ren_wait).visibility = View.GONE
                        findViewById<MediumTextView>(R.id.text1).visibility = View.VISIBLE
                    }
                    // is_register is set before addView, first and second, because all three
                    // choose between read-only and editable drawing by it.
                    is_register = this.info.is_register
                    // arraySecond is taken from position_second before first() runs, because in
                    // read-only mode first() calls second(), which reads arraySecond and
                    // arrayFirst[position_second].
                    addView()
                    arraySecond = arrayFirst[position_second].next
                    first()
                    second()
                }
            }
            Config.REN_SUBMIT_CODE->{//认证提交
                // Submit replies: 200 shows the server message and reloads. Any other code only
                // shows the message and keeps the form as entered.
                loadingDialog!!.dismiss()
                val json = JSONObject(response)
                val code = json.optInt("code")
                if(code == 200){
                    val msg = json.optString("msg")
                    showToastShort(msg)
                    // The page is reloaded after a successful submit so it shows the new review
                    // state. Non-200 responses show their message and leave the page as it was.
                    getInfo_2()
                }else{
                    showToastShort(json.optString("msg"))
                }
            }
        }
    }

    override fun setContentView(): Int {
        return R.layout.ui_renzheng
    }

    override fun initView() {
    }

    override fun initData() {
        // initData starts the first load; no listener has data to work with until that reply
        // arrives.
        titleBar!!.setTitle("认证")
        setStatusBar(R.color.white)
        getInfo_2()
    }

    /**
     * 添加页面
     */
    private fun addView(){
        // Clears the container, then adds one of four fragments chosen by is_register and type.
        // Read-only fragments get the saved record. Editable ones get the same JSON, and only the
        // business form also gets sub_type. commitAllowingStateLoss lets the add go through even
        // after the activity state has been saved.
        findViewById<LinearLayout>(R.id.linear_add_view).removeAllViews()
        if(is_register == 1){
            if(type == 2){//商家认证详细信息
                val business = RenBusinessFragment1()
                val bundle = Bundle()
                bundle.putInt("is_register",info.is_register)
                bundle.putString("data",gson!!.toJson(info.info))
                business.arguments = bundle
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view,business).commitAllowingStateLoss()
            }else{//个人认证详细信息
                val person = RenPersonFragment1()
                val bundle = Bundle()
                bundle.putInt("is_register",info.is_register)
                bundle.putString("data",gson!!.toJson(info.info))
                person.arguments = bundle
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view,person).commitAllowingStateLoss()
            }
        }else{
            if (type == 2) { //商家认证填写信息页面
                val business = RenBusinessFragment()
                val bundle = Bundle()
                bundle.putInt("is_register",info.is_register)
                bundle.putInt("sub_type",sub_type)
                bundle.putString("data",gson!!.toJson(info.info))
                business.arguments = bundle
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view,business).commitAllowingStateLoss()
            } else { //个人认证填写信息页面
                val person = RenPersonFragment()
                val bundle = Bundle()
                bundle.putInt("is_register",info.is_register)
                bundle.putString("data",gson!!.toJson(info.info))
                person.arguments = bundle
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view,person).commitAllowingStateLoss()
            }
        }
    }

    /**
     * Rebuilds the first-level chip row from arrayFirst. In editable mode every chip is added,
     * highlighted by its status flag, and the highlighted one sets cate_1. In read-only mode only
     * the chip whose id matches the saved cate_1 is added, and it sets position_second and
     * arraySecond.
     */
    private fun first(){
        findViewById<FlexboxLayout>(R.id.flex_first).removeAllViews()
        for(i in 0 until arrayFirst.size){
            val bean = arrayFirst[i]
            // Each chip is inflated without a parent and then added to the flex row, so the row
            // always holds exactly the chips added in this pass.
            val view = LayoutInflater.from(this).inflate(R.layout.item_class,null)
            val textType = view.findViewById<TextView>(R.id.text_class_name)
            if(is_register == 0){
                textType.text = bean.title
                // The tag holds the chip's index; the click listener reads it back with
                // toString().toInt().
                textType.tag = i
                if(arrayFirst[i].status == 1){
                    textType.setTextColor(Color.parseColor("#009E9E"))
                    textType.setBackgroundResource(R.drawable.btn_green_choose)
                    cate_1 = arrayFirst[i].id
                }else{
                    textType.setTextColor(Color.parseColor("#030303"))
                    textType.setBackgroundResource(R.drawable.btn_class)
                }
                // Example: a tap on the third of three chips gives statuses [0, 0, 1],
                // position_second 2 and arraySecond = arrayFirst[2].next. Then first() redraws and
                // sets cate_1, and second() resets cate_2 to 0 unless a bean in the new list still
                // has status 1 from an earlier tap.
                textType.setOnClickListener {//点击一级分类
                    val tag = textType.tag.toString().toInt()
                    for(i in 0 until arrayFirst.size){
                        if(i == tag){
                            arrayFirst[i].status = 1
                            position_second = i
                            arraySecond = arrayFirst[i].next
                        }else{
                            arrayFirst[i].status = 0
                        }
                    }
                    first()
                    second()
                }
                findViewById<FlexboxLayout>(R.id.flex_first).addView(view)
            }else{
                // Read-only chips get the dark style and no click listener, so the saved
                // categories cannot be changed here.
                textType.setTextColor(Color.parseColor("#ffffff"))
                textType.setBackgroundResource(R.drawable.btn_class_shen)
               if(info.info.cate_1 == arrayFirst[i].id){
                   position_second = i
                   arraySecond = arrayFirst[i].next
                   textType.text = bean.title
                   findViewById<FlexboxLayout>(R.id.flex_first).addView(view)
               }
                // Runs for each category in read-only mode, so the second row is redrawn every
                // pass; the final pass uses arraySecond as left by the matching category.
                second()
            }

        }
    }

    /**
     * Rebuilds the second-level row and the header text below it. The header starts as the
     * selected first-level title and content. In editable mode cate_2 is reset to 0, and a marked
     * chip then replaces the header and sets cate_2. In read-only mode only the chip matching the
     * saved cate_2 is shown, and it replaces the header.
     */
    private fun second(){
        // Both branches set the same header and differ only in whether the second row is visible,
        // since an empty next list leaves nothing to show.
        if(arraySecond.size == 0){
            findViewById<FlexboxLayout>(R.id.flex_second).visibility = View.GONE
            // Requires position_second to be a valid index into arrayFirst; every caller sets it
            // first, or resets it to 0 when arrayFirst is replaced.
            findViewById<MediumTextView>(R.id.text_type_mame).text = "${arrayFirst[position_second].title}："
            findViewById<MediumTextView>(R.id.text_type_content).text = arrayFirst[position_second].content
        }else{
            findViewById<FlexboxLayout>(R.id.flex_second).visibility = View.VISIBLE
            findViewById<MediumTextView>(R.id.text_type_mame).text = "${arrayFirst[position_second].title}："
            findViewById<MediumTextView>(R.id.text_type_content).text = arrayFirst[position_second].content
        }
        if(is_register == 0) {
            cate_2 = 0
            findViewById<MediumTextView>(R.id.text_type_mame).setTextColor(Color.parseColor("#009E9E"))
        }else{
            findViewById<MediumTextView>(R.id.text_type_mame).setTextColor(Color.parseColor("#000000"))
        }

        findViewById<FlexboxLayout>(R.id.flex_second).removeAllViews()
        for(i in 0 until arraySecond.size){
            val bean = arraySecond[i]
            val view = LayoutInflater.from(this).inflate(R.layout.item_class,null)
            val textType = view.findViewById<TextView>(R.id.text_class_name)
            if(is_register == 0) {
                textType.text = bean.title
                textType.tag = i
                if (arraySecond[i].status == 1) {
                    textType.setTextColor(Color.parseColor("#009E9E"))
                    textType.setBackgroundResource(R.drawable.btn_green_choose)
                    findViewById<MediumTextView>(R.id.text_type_mame).text = "${arraySecond[i].title}："
                    findViewById<MediumTextView>(R.id.text_type_content).text = arraySecond[i].content
                    // cate_2 always tracks the highlighted second-level chip in editable mode, and
                    // is 0 when none of this category's chips is marked.
                    cate_2 = arraySecond[i].id
                } else {
                    textType.setTextColor(Color.parseColor("#030303"))
                    textType.setBackgroundResource(R.drawable.btn_class)
                }
                // The click only moves the status flag to the tapped entry; cate_2 and the header
                // are updated by the second() redraw that follows.
                textType.setOnClickListener {
                    val tag = textType.tag.toString().toInt()
                    for (i in 0 until arraySecond.size) {
                        if (i == tag) {
                            arraySecond[i].status = 1
                        } else {
                            arraySecond[i].status = 0
                        }
                    }
                    second()
                }
                findViewById<FlexboxLayout>(R.id.flex_second).addView(view)
            }else{
                textType.setTextColor(Color.parseColor("#ffffff"))
                textType.setBackgroundResource(R.drawable.btn_class_shen)
                // Read-only: only the saved second-level entry is added, and its title and content
                // replace the first-level header.
                if(info.info.cate_2 == arraySecond[i].id){
                    findViewById<MediumTextView>(R.id.text_type_mame).text = "${arraySecond[i].title}："
                    findViewById<MediumTextView>(R.id.text_type_content).text = arraySecond[i].content
                    textType.text = bean.title
                    textType.tag = i
                    findViewById<FlexboxLayout>(R.id.flex_second).addView(view)
                }
            }
        }
    }

    override fun initListener() {
        // Each tab swaps arrayFirst to its own list and resets every status to the first entry. It
        // also sets type before addView so the matching form fragment is chosen. first() does not
        // read arraySecond in editable mode, so setting it just before second() is enough.
        findViewById<LinearLayout>(R.id.linear_business).setOnClickListener {//切换成商家认证
            findViewById<LinearLayout>(R.id.linear_business).setBackgroundResource(R.drawable.btn_ren_green)
            findViewById<BoldTextView>(R.id.text_business1).setTextColor(Color.parseColor("#009e9e"))
            findViewById<MediumTextView>(R.id.text_business2).setTextColor(Color.parseColor("#009e9e"))
            findViewById<LinearLayout>(R.id.linear_person).setBackgroundResource(R.drawable.btn_ren_grey)
            findViewById<BoldTextView>(R.id.text_person1).setTextColor(Color.parseColor("#000000"))
            findViewById<MediumTextView>(R.id.text_person2).setTextColor(Color.parseColor("#0E0E0E"))
            // Switching tabs resets the selection to the first company category. cate_1 is then
            // updated by first(), and cate_2 by second() (0 unless an entry is already marked).
            position_second = 0
            arrayFirst = info.type_list.company_type
            for(i in 0 until arrayFirst.size){
                if(i == 0){
                    arrayFirst[i].status = 1
                }else{
                    arrayFirst[i].status = 0
                }
            }
            type = 2
            addView()
            first()
            arraySecond = arrayFirst[position_second].next
            second()
        }
        findViewById<LinearLayout>(R.id.linear_person).setOnClickListener {//切换成个人认证
            findViewById<LinearLayout>(R.id.linear_person).setBackgroundResource(R.drawable.btn_ren_green)
            findViewById<BoldTextView>(R.id.text_person1).setTextColor(Color.parseColor("#009e9e"))
            findViewById<MediumTextView>(R.id.text_person2).setTextColor(Color.parseColor("#009e9e"))
            findViewById<LinearLayout>(R.id.linear_business).setBackgroundResource(R.drawable.btn_ren_grey)
            findViewById<BoldTextView>(R.id.text_business1).setTextColor(Color.parseColor("#000000"))
            findViewById<MediumTextView>(R.id.text_business2).setTextColor(Color.parseColor("#000000"))
            position_second = 0
            // Same reset as the business tab, with the personal list and type 1.
            arrayFirst = info.type_list.personal_type
            for(i in 0 until arrayFirst.size){
                if(i == 0){
                    arrayFirst[i].status = 1
                }else{
                    arrayFirst[i].status = 0
                }
            }
            type = 1
            addView()
            first()
            arraySecond = arrayFirst[position_second].next
            second()
        }

        // The button has three roles. With an approved record it switches to edit mode: a business
        // record re-edits the business form, and a personal record becomes a business upgrade.
        // With a rejected record it reopens the form of the same type. With no saved record it
        // checks the fields and submits. During review it is hidden, and a status of 0 falls
        // through with no action.
        findViewById<MediumTextView>(R.id.text_submit).setOnClickListener {
            //提交按钮
            position_second = 0
            if(is_register() == 1){
                if(info.info.status != 0){
                    if(info.info.status == 1){
                        //这里是审核成功之后点击更换人或者，升级企业
                        if(info.info.type==2){
                            //这里为商家认证
                            set_register(0)
                            addView()

                            findViewById<MediumTextView>(R.id.text_submit).text = "确认提交"
                        }else{

                            //这里为个人认证
                            set_register(0)
                            // type is set to 2 before addView and before picking arrayFirst, so
                            // the upgrade always gets the business form and the company category
                            // list.
                            type = 2
                            // Marks this form as an upgrade; the value reaches RenBusinessFragment
                            // through addView and the server through submitRen.
                            sub_type = 1
                            addView()

                            arrayFirst = if(type==1){
                                info.type_list.personal_type
                            }else{
                                info.type_list.company_type
                            }
                            for(i in 0 until arrayFirst.size){
                                if(i == 0){
                                    arrayFirst[i].status = 1
                                    cate_1 = arrayFirst[i].id
                                    position_second = 0
                                    arraySecond = arrayFirst[i].next
                                }else{
                                    arrayFirst[i].status = 0
                                }
                            }
                            first()
                            second()

                            findViewById<MediumTextView>(R.id.text_submit).text = "确认提交"
                            findViewById<LinearLayout>(R.id.linear_business).setBackgroundResource(R.drawable.btn_ren_grey)
                            findViewById<LinearLayout>(R.id.linear_person).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.linear_business).visibility = View.VISIBLE
                            findViewById<BoldTextView>(R.id.text_business1).setTextColor(Color.parseColor("#000000"))
                            findViewById<MediumTextView>(R.id.text_business2).setTextColor(Color.parseColor("#000000"))
                        }
                        // Hides the review banner and shows text1, matching the layout of a page
                        // with no saved record.
                        findViewById<LinearLayout>(R.id.linear_ren_wait).visibility = View.GONE
                        findViewById<MediumTextView>(R.id.text1).visibility = View.VISIBLE
                    }else{
                        //这里是审核失败重新提交修改按钮
                        findViewById<LinearLayout>(R.id.linear_ren_wait).visibility = View.GONE
                        findViewById<MediumTextView>(R.id.text1).visibility = View.VISIBLE
                        set_register(0)
                        // A rejected record keeps its saved type (set from the reply), so the form
                        // reopens with the same kind of categories, reset to the first entry.
                        arrayFirst = if(type==1){
                            info.type_list.personal_type
                        }else{
                            info.type_list.company_type
                        }
                        for(i in 0 until arrayFirst.size){
                            if(i == 0){
                                arrayFirst[i].status = 1
                                cate_1 = arrayFirst[i].id
                                position_second = 0
                                arraySecond = arrayFirst[i].next
                            }else{
                                arrayFirst[i].status = 0
                            }
                        }
                        set_register(0)
                        // addView comes after set_register(0) so the editable fragment of the
                        // saved type replaces the read-only one.
                        addView()
                        position_second = 0
                        arraySecond = arrayFirst[position_second].next
                        first()
                        second()
                        findViewById<MediumTextView>(R.id.text_submit).text = "确认提交"
                    }
                }
            }else{
                //提交按钮
                if(type == 2){ //商家认证
                    //商家认证判断各种非空
                    if(company == ""){
                        showToastShort("请填写公司名称")
                        return@setOnClickListener
                    }
                    if(codes == ""){
                        showToastShort("请输入社会信用代码")
                        return@setOnClickListener
                    }
                    if(area == ""){
                        showToastShort("请输入或定位所在地区")
                        return@setOnClickListener
                    }
                    if(address == ""){
                        showToastShort("请填写详细地址")
                        return@setOnClickListener
                    }
                    if(name == ""){
                        showToastShort("请填写负责人姓名")
                        return@setOnClickListener
                    }
                    if(mobile == ""){
                        showToastShort("请输入联系电话")
                        return@setOnClickListener
                    }
                    if(er_mobile == ""){
                        showToastShort("请输入紧急联系电话")
                        return@setOnClickListener
                    }
                }else{ //个人认证
                    // The personal form checks name, area, address, mobile, id_card, both photos
                    // and er_mobile, but not company or codes.
                    if(name == ""){
                        showToastShort("请填写真实姓名")
                        return@setOnClickListener
                    }
                    if(area == ""){
                        showToastShort("请输入或定位所在地区")
                        return@setOnClickListener
                    }
                    if(address == ""){
                        showToastShort("请填写详细地址")
                        return@setOnClickListener
                    }
                    if(mobile == ""){
                        showToastShort("请输入联系电话")
                        return@setOnClickListener
                    }
                    if(id_card == ""){
                        showToastShort("请填写负责人身份证号")
                        return@setOnClickListener
                    }
                    if(id_img1 == ""){
                        showToastShort("请上传身份证正面照")
                        return@setOnClickListener
                    }
                    if(id_img2 == ""){
                        showToastShort("请上传身份证背面照")
                        return@setOnClickListener
                    }
                    if(er_mobile == ""){
                        showToastShort("请输入紧急联系电话")
                        return@setOnClickListener
                    }
                }
                //执行认证提交
                submitRen()
            }
        }
    }

    /**
     * Posts the token and the current type; the reply comes back to handler as REN_INDEX_CODE. The
     * loading dialog is shown after the request is queued and closed by that reply.
     */
    private fun getInfo_2(){//认证主页
        val json = JSONObject()
        json.put("token",Share.getToken(this))
        json.put("type",type)
        HttpUtil.getInstance().postJson(Config.REN_INDEX_URL,json.toString(),Config.REN_INDEX_CODE,"",handler)
        loadingDialog!!.show()
    }

    /**
     * Sends every form field whatever the type, so fields not used by the current type go with
     * whatever value they hold. The credit code goes under the key code, and register_type is
     * always 1. The reply comes back to handler as REN_SUBMIT_CODE.
     */
    private fun submitRen(){//认证提交
        val json = JSONObject()
        json.put("token",Share.getToken(this))
        json.put("company",company)
        json.put("id_img2",id_img2)
        json.put("id_img1",id_img1)
        json.put("id_card",id_card)
        json.put("mobile",mobile)
        json.put("address",address)
        json.put("area",area)
        json.put("name",name)
        json.put("type",type)
        json.put("er_mobile",er_mobile)
        json.put("city",city)
        // cate_2 is 0 when no second-level entry is selected, as second() resets it before
        // checking the marked chip.
        json.put("cate_2",cate_2)
        json.put("cate_1",cate_1)
        json.put("lat",lat)
        json.put("lon",lon)
        json.put("register_type",1)
        json.put("code",codes)
        json.put("sub_type",sub_type)
        HttpUtil.getInstance().postJson(Config.REN_SUBMIT_URL,json.toString(),Config.REN_SUBMIT_CODE,"",handler)
        loadingDialog!!.show()
    }
}
