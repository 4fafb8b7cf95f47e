package com.valtavia.wxl.guanggaoguo.ui.main.activity

import android.app.Dialog
import android.text.Html
import android.widget.ImageView
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.info.PushInfo
import com.valtavia.wxl.guanggaoguo.utils.Utils
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.wt.weiutils.utils.HttpUtil
import org.json.JSONArray
import org.json.JSONObject

class AddReleaseActivity : ProActivity() {

    var yy_name = ""
    var yy_time = ""                 //预约时间

    lateinit var info: PushInfo

    var pid = 0
    var category_id = 0
    var cate_1 = 0
    var cate_2 = ""
    var cate_3 = ""
    var location = ""
    var lon = ""
    var lat = ""
    var address = ""
    var user_name = ""
    var company = ""
    var user_mobile = ""
    var content = ""
    var y_content = ""
    var video = ""
    var voice = ""
    /**
     * Activity already has getTitle(), so renaming this getter stops this String property from
     * clashing with it on the JVM.
     */
    @get:JvmName("getTitle_2")
    var title = ""
    var img = ""

    //专用参数
    var other_type = JSONArray()
    var city = ""               //所在城市
    var work_time = ""          //工作时间
    var work_address = ""       //工作地址
    var meal = ""               //提供食宿
    var start_time = ""         //开始时间
    var end_time = ""           //结束时间
    var tool = ""               //配备工具
    var other_tool = ""         //其他工具

    var assist = ""
    var is_assist = 0
    var is_stay = 0
    var result_img = ""
    var is_phone = 0           //是否可见详细手机

    var label = ""              //标签
    var other_label = ""        //其他标签

    var money = 0.0


    var pay_type = 0           //支付方式
    //广告属性
    var top_num = 0
    var is_top = 0
    var is_routine = 0
    var is_machine = 0
    var is_high = 0
    var is_plate = 0

    private var dialog_tips: Dialog? = null
    private var dialog_send: Dialog? = null

    private fun getInfo_2() {

        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("category_id", category_id)
        jsonObject.put("cate_1", cate_1)

        HttpUtil.getInstance().postJson(Config.SEND_INFO_URL, jsonObject.toString(), Config.SEND_INFO_CODE, "", handler)

        // The reply comes back through handler under SEND_INFO_CODE. loadingDialog must be
        // non-null here.
        loadingDialog!!.show()

    }

    //是否购买广告提醒
    private fun dialogTips() {

        val createView = layoutInflater.inflate(R.layout.dialog_see_phone, null)
        dialog_tips = android.app.AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // The custom view is set after show(), so it replaces the content that AlertDialog builds
        // when it is first shown.
        dialog_tips!!.show()
        dialog_tips!!.setContentView(createView)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val display = this.windowManager.defaultDisplay
        val params = dialog_tips!!.window!!.attributes
        // Divides before multiplying, so the remainder is dropped: a 1080 px display gives 216 * 4
        // = 864 px.
        params.width = display.width / 5 * 4
        dialog_tips!!.window!!.attributes = params
        //计算价格
        val money = if (pay_type == 1) {
            top_num.toDouble() * info.top_price.ad_price.toDouble()
        } else {
            top_num.toDouble() * info.top_price.money.toDouble()
        }
        val text_see_content = createView.findViewById<MediumTextView>(R.id.text_see_content)
        text_see_content.text = Html.fromHtml("发布信息需支付 <font color = '#FA761E'>$money</font> 国金豆，是否继续？")


        createView.findViewById<MediumTextView>(R.id.text_see_wait).setOnClickListener {
            dialog_tips!!.dismiss()
        }
        // dialogSend leaves dialog_tips unchanged, so the dismiss below closes the price dialog,
        // not the new one.
        createView.findViewById<MediumTextView>(R.id.text_see_pay).setOnClickListener {
            dialogSend()
            dialog_tips!!.dismiss()
        }
    }


    private fun dialogSend() {

        val createView = layoutInflater.inflate(R.layout.dialog_send_tips, null)
        dialog_send = android.app.AlertDialog.Builder(this).create()
        dialog_send!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_send!!.show()
        dialog_send!!.setContentView(createView)
        dialog_send!!.setCanceledOnTouchOutside(true)
        val display = this.windowManager.defaultDisplay
        val params = dialog_send!!.window!!.attributes
        params.width = display.width / 4 * 3
        dialog_send!!.window!!.attributes = params

        createView.findViewById<MediumTextView>(R.id.text_tips_sure).setOnClickListener {
            // submitSecond runs only when Utils.isFastClick() returns true. The dialog closes
            // either way.
            if (Utils.isFastClick())
                submitSecond()
            dialog_send!!.dismiss()
        }
    }


    //显示注意事项
    private fun dialogKnow() {
        val createView = layoutInflater.inflate(R.layout.dialog_tips, null)
        // Shares the dialog_tips field with dialogTips, so opening one replaces the reference to
        // the other.
        dialog_tips = android.app.AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(createView)
        // Outside touches do not close this dialog. The text_know button closes it and also sets
        // is_phone to 1.
        dialog_tips!!.setCanceledOnTouchOutside(false)
        val display = this.windowManager.defaultDisplay
        val params = dialog_tips!!.window!!.attributes
        params.width = display.width / 4 * 3
        dialog_tips!!.window!!.attributes = params

        createView.findViewById<MediumTextView>(R.id.text_know).setOnClickListener {
            is_phone = 1
            findViewById<ImageView>(R.id.image_is_phone).setImageResource(R.drawable.xie_yes)
            dialog_tips!!.dismiss()
        }
    }

}
