package com.valtavia.wxl.guanggaoguo.ui.main.activity

import android.app.AlertDialog
import android.app.Dialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.info.PushInfo
import com.valtavia.wxl.guanggaoguo.ui.main.adapter.ListDialogAdapter
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import org.json.JSONArray
import org.json.JSONObject

class AddReleaseActivity : ProActivity(){

    private  var top_num = 0
    private var category_id = 0
    private var is_routine = 0
    private var is_stay=0
    var sel1 = 0
    var sel2 = 0
    private var pid = 0

    private var cate_1 = 0
    private var cate_2  = ""
    private var cate_3  = ""
    private var location=""
    private var lon=""  //经纬度
    private var lat=""
    private var address=""
    private var user_name=""
    private var company=""
    private var user_mobile=""
    private var content=""
    private var y_content=""
    private var video=""  //视频链接
    private var voice=""   //音频链接
    private var title=""
    private var img=""  //图片链接
    private var other_type=JSONArray()
    var other=""
    var other_fengge=""  //风格
    var fengge=""        //风格
    var lables=arrayListOf("","","","","","","")  //标签
    var question=""
    var other_question=""
    var question2=""
    var other_question2=""
    var question3=""
    var other_question3=""
    var shot1 = ""
    var shot2 = ""
    var optional=""
    var is_meet = 0
    var is_yy = 0
    var is_mark = 0
    private var money = 0.0
    private var order_number = ""
    var order_id = 0
    var y_city =""
    var y_address = ""
    var y_num = ""
    var y_money = ""
    var y_active = ""
    var meal_num = ""
    var room_num = ""
    private var dialog_tips: Dialog? = null

    private var is_phone = 0

    private var is_plate = 0
    private var is_machine = 0

    private var is_assist = 0  // 1需要
    private var city = ""  //地区信息

    private var work_time=""  //上班时间
    private var work_address="" //上班地点
    private var meal="" //提供餐食
    private var start_time="" //开始时间
    private var end_time=""//结束时间
    private var tool=""//自带工具
    private var other_tool=""//其他工具


    private var assist=""

    private var result_img=""
    private var label=""
    private var other_label=""

    private var yy_time=""
    var yy_name=""
    var yy_mobile = ""

    var workload=""
    var work_type=""

    var offer_type=""
    var offer_num1=""
    var offer_num2=""

    var join_time=""

    var height=""
    var figure=JSONArray()

    private var is_top = 0 // top 置顶
    private var is_high = 0 //是否高空作业
    private var pay_type = 0 //支付方式

    /**
     * Builds the publish request: the token at top level, shared post fields under "main" and
     * category-specific fields under "child".
     */
    private fun submitSecond(){
        var json = JSONObject()
        var json2 = JSONObject()
        var json3 = JSONObject()

        json.put("token",Share.getToken(this))

        json2.put("pid",pid)
        json2.put("cate_1",cate_1)
        json2.put("cate_2",cate_2)
        json2.put("cate_3",cate_3)
        json2.put("question",question)
        json2.put("other_question",other_question)
        json2.put("question2",question2)
        json2.put("other_question2",other_question2)
        json2.put("question3",question3)
        json2.put("other_question3",other_question3)
        json2.put("location",location)
        json2.put("lon",lon)
        json2.put("lat",lat)
        json2.put("img",img)
        json2.put("city",city)
        json2.put("content",content)
        json2.put("is_top",is_top)
        json2.put("top_num",top_num)
        json2.put("title",title)
        json2.put("other_type",other_type)
        json2.put("is_phone",is_phone)
        // A pay_type of 0 is left out of the request entirely rather than sent as 0.
        if(pay_type != 0){
            json2.put("pay_type",pay_type)
        }

        json3.put("is_plate",is_plate)
        json3.put("is_machine",is_machine)
        json3.put("is_high",is_high)
        json3.put("sel1",sel1)
        json3.put("sel2",sel2)
        json3.put("is_routine",is_routine)
        json3.put("is_stay",is_stay)
        json3.put("work_time",work_time)
        json3.put("work_address",work_address)
        json3.put("meal",meal)
        json3.put("start_time",start_time)
        json3.put("end_time",end_time)
        json3.put("address",address)
        json3.put("user_name",user_name)
        json3.put("user_mobile",user_mobile)
        json3.put("tool",tool)
        json3.put("other_tool",other_tool)
        json3.put("video",video)
        json3.put("voice",voice)
        // The assist text is sent only when is_assist is 1, but is_assist itself is always sent,
        // so the flag and the text stay consistent.
        if (is_assist == 1) {  //1需要
            json3.put("assist",assist)
        }
        json3.put("company",company)

        json3.put("is_assist",is_assist)
        json3.put("result_img",result_img)
        json3.put("label",label)
        json3.put("other_label",other_label)
        json3.put("yy_time",yy_time)
        json3.put("yy_mobile",yy_mobile)
        json3.put("yy_name",yy_name)
        json3.put("y_content",y_content)
        json3.put("is_yy",is_yy)
        json3.put("workload",workload)
        json3.put("work_type",work_type)
        json3.put("offer_num1",offer_num1)
        json3.put("offer_num2",offer_num2)
        json3.put("offer_type",offer_type)
        json3.put("join_time",join_time)
        // Height and figure are attached only when cate_2 is exactly the string "67"; for every
        // other value these keys are absent.
        if (cate_2 == "67"){
            json3.put("height",height)
            json3.put("figure",figure)
        }

        json3.put("fengge",fengge)  //风格
        json3.put("other_fengge",other_fengge)  //其他风格
        // Always seven slots, empty by default, so each label keeps a fixed position even when
        // unset.
        json3.put("lables",lables)
        json3.put("is_meet",is_meet)
        json3.put("y_city",y_city)
        json3.put("y_address",y_address)
        json3.put("y_num",y_num)
        json3.put("room_num",room_num)
        json3.put("meal_num",meal_num)
        json3.put("y_active",y_active)
        json3.put("y_money",y_money)

        json.put("main",json2)
        json.put("child",json3)
        // Category ids 10 through 16 go to PUSH_NEED_URL1 and all others to PUSH_NEED_URL. Both
        // use PUSH_NEED_CODE, so the handler cannot tell which endpoint replied.
        if(category_id == 10 || category_id == 11 || category_id == 12 || category_id == 13 || category_id == 14 || category_id == 15 || category_id == 16){
            HttpUtil.getInstance().postJson(Config.PUSH_NEED_URL1, json.toString(), Config.PUSH_NEED_CODE, "", handler)
        }else{
            HttpUtil.getInstance().postJson(Config.PUSH_NEED_URL, json.toString(), Config.PUSH_NEED_CODE, "", handler)
        }
        // The loading dialog is shown after the request is queued; the reply arrives through
        // handler.
        loadingDialog!!.show()

    }

    private fun addOrder(){
        val json = JSONObject()

        json.put("token",Share.getToken(this))
        json.put("id",order_id)
        json.put("pay_type",pay_type)
        // The type is always 1 here; only the order id, pay type and amount vary.
        json.put("type",1)
        json.put("money",money)

        HttpUtil.getInstance().postJson(Config.SECOND_ADD_ORDER_URL, json.toString(), Config.SECOND_ADD_ORDER_CODE, "", handler)
        loadingDialog!!.show()
    }

    private fun addPay(){
        val json = JSONObject()

        json.put("token",Share.getToken(this))
        // Until order_number is set, this sends an empty string.
        json.put("order_number",order_number)
        json.put("pay_type",pay_type)
        HttpUtil.getInstance().postJson(Config.SECOND_PAY_URL, json.toString(), Config.SECOND_PAY_CODE, "", handler)
        loadingDialog!!.show()
    }


    /**
     * Picker dialog. A type of 0 fills the first field and sel1; any other type fills the second
     * field and sel2.
     */
    private fun dialogPhoto(type: Int, worker: ArrayList<PushInfo.InfoBean.CheckArrBean>) {
        val inflate = layoutInflater.inflate(R.layout.dialog_list, null)
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // The AlertDialog is shown before its content is set, because setting content before
        // show() would be replaced when the dialog builds its own layout.
        dialog_tips!!.show()
        dialog_tips!!.setContentView(inflate)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        //通过上面这几行代码，就可以把定义好的布局展示出来了
        //接下来是把dialog的大小指定为屏幕的宽度：
        val window = dialog_tips!!.window
        val display = this.windowManager.defaultDisplay
        //通过WindowManager获取
        val lp = window!!.attributes
        // A factor of 1 makes the dialog the full screen width. For example, a 1080-pixel-wide
        // display gives a width of 1080.
        lp.width = display.width * 1   //设置宽度为屏幕的百分比
        lp.y = display.height * 1
        // 将属性设置给窗体
        window.attributes = lp
        val recycler = inflate.findViewById<RecyclerView>(R.id.recycler_type)
        recycler.layoutManager = LinearLayoutManager(this)
        val listDialogAdapter = ListDialogAdapter(this, worker)
        recycler.adapter = listDialogAdapter
        listDialogAdapter.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {

                if (type == 0){
                    findViewById<MediumTextView>(R.id.text_xqdx).text = worker[position].name
                    // sel1 and sel2 hold the chosen item's id, not its position. They stay 0 until
                    // something is picked and are sent in "child" as they are.
                    sel1 = worker[position].id
                }else{
                    findViewById<MediumTextView>(R.id.text_pro_name).text = worker[position].name
                    sel2 = worker[position].id

                }
                // dialog_tips points to the most recently created dialog, which is the one this
                // listener belongs to unless another picker was opened after it.
                dialog_tips!!.dismiss()
            }

            override fun onLongClick(position: Int) {

            }
        })
    }

    override fun initView() {
    }

    override fun setContentView(): Int {
        return R.layout.ui_add_release
    }

}
