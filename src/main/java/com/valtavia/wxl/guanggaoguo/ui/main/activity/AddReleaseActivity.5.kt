package com.valtavia.wxl.guanggaoguo.ui.main.activity

import android.view.View
import android.widget.ImageView
import com.valtavia.wxl.guanggaoguo.Apps
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.weight.MediumEditView
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import org.json.JSONArray
import org.json.JSONObject

/**
 * Form screen that checks each enabled section in a fixed order. It stops at the first missing
 * field with a toast, then builds the payload and opens the payment or send dialog.
 */
class AddReleaseActivity : ProActivity() {

    var sel1 = 0
    var sel2 = 0

    /**
     * Section flags: 1 makes the matching section's fields required on submit. is_meal and is_room
     * are the boolean counterparts.
     */
    var is_work = 0
    var is_down = 0
    var is_dang = 0

    //是否允许电联
    var is_phone = 0
    var is_top = 0

    var money = 0.0

    var is_contact = 0
    var is_shigong = 0

    var is_activity = 0

    var is_xian = 0
    var is_video = 0
    var is_meal = false
    var is_room = false

    var is_second = 0
    var is_third = 0
    var is_hope = 0
    var is_work_type = 0
    var is_xiedai = 0
    var is_mark = 0
    var is_offer = 0

    var is_other_design = 0

    var is_other1 = 0
    var is_other2 = 0
    var is_other3 = 0

    var is_title = 0
    var is_voice = 0
    var is_yy = 0
    var is_yy_xian = 0


    override fun initListener() {

        findViewById<MediumTextView>(R.id.text_push_submit).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view:View?){
                // Reset on every tap so a fee worked out on an earlier attempt is not carried into
                // a submission without top placement.
                money = 0.0

                // Blocks only when free-text entry for this level is enabled (cate_status.cate_2
                // == 1) and that field is also empty; otherwise an empty cate_2 passes.
                if (is_second==1 && cate_2==""){
                    if (info.cate_status.cate_2==1){
                        if (findViewById<MediumEditView>(R.id.edit_other_type).text.toString()==""){
                            showToastShort("请选择二级分类")
                            return
                        }
                    }
                }

                if (is_third == 1 && cate_3==""){
                    if (info.cate_status.cate_3==1){
                        if (findViewById<MediumEditView>(R.id.edit_other_type2).text.toString()==""){
                            showToastShort("请选择三级分类")
                            return
                        }
                    }
                }

                // The title is required only when the title section is enabled.
                if (is_title==1 && title_2==""){
                    showToastShort("请输入需求标题")
                    return
                }

                // Rebuilt on every tap so repeated submits do not append the same ranges twice; it
                // stays empty unless cate_2 is "67".
                figure = JSONArray()

                //身材要求
                if (cate_2=="67"){
                    if (Apps.heightStart=="" || Apps.heightEnd=="" || Apps.tuntEnd=="" || Apps.tunStart==""||
                            Apps.yaoStart=="" || Apps.yaotEnd==""|| Apps.xiongStart=="" || Apps.xiongtEnd==""){
                        showToastShort("请将身材要求填写完整")
                        return
                    }

                    // Each range needs start ≤ end; equal bounds pass.
                    if (Apps.heightStart.toFloat() >Apps.heightEnd.toFloat()){
                        showToastShort("身高范围填写不规范")
                        return
                    }

                    // Stored as "start,end", for example "160,170"; only written once the height
                    // range has passed its order check.
                    height = "${Apps.heightStart},${Apps.heightEnd}"


                    if (Apps.tunStart.toFloat() >Apps.tuntEnd.toFloat()){
                        showToastShort("三围填写不规范")
                        return
                    }

                    if (Apps.yaoStart.toFloat() >Apps.yaotEnd.toFloat()){
                        showToastShort("三围填写不规范")
                        return
                    }
                    if (Apps.xiongStart.toFloat() >Apps.xiongtEnd.toFloat()){
                        showToastShort("三围填写不规范")
                        return
                    }

                    // Order is hips, waist, chest, each as "start,end"; for example "85" and "90"
                    // give "85,90".
                    figure.put("${Apps.tunStart},${Apps.tuntEnd}")
                    figure.put("${Apps.yaoStart},${Apps.yaotEnd}")
                    figure.put("${Apps.xiongStart},${Apps.xiongtEnd}")

                }

                // Either a preset style or a custom style is enough.
                if ( is_hope==1 && fengge=="" &&  other_fengge==""){
                    showToastShort("请选择希望设计风格")
                    return
                }

                if (is_other_design==1){
                    if (is_mark==1){
                        // The material note is read from index 4 of lables, so lables must hold at
                        // least five entries here.
                        if (lables[4]==""){
                            showToastShort("请输入设计材质备注")
                            return
                        }
                    }
                }

                //服务活动
                if ( is_activity==1 ) {

                    if (y_city==""){
                        showToastShort("请选择活动城市")
                        return
                    }
                    // A non-empty city without a comma is still rejected.
                    if (!y_city.contains(",")){
                        showToastShort("请选择城市")
                        return
                    }
                    // Rules depend on cate_1: 886 also needs a headcount, 888 and 889 skip the
                    // activity type, and 887 needs both start and end times.
                    if (cate_1 ==886 &&y_num==""){
                        showToastShort("请选择活动人数")
                        return
                    }
                    if (cate_1!=889 && cate_1!=888 && y_active==""){
                        showToastShort("请选择活动类型")
                        return
                    }

                    if (cate_1==887){
                        if (start_time==""){
                            showToastShort("请选择开始时间")
                            return
                        }
                        if (end_time==""){
                            showToastShort("请选择结束时间")
                            return
                        }
                    }

                }

                if (is_other1==1){
                    if (question ==""  && other_question ==""){
                        showToastShort("请选择${type_name5}")
                        return
                    }
                }

                if (is_other2==1){
                    if (question2 ==""  && other_question2 ==""){
                        showToastShort("请选择${type_name6}")
                        return
                    }
                }
                if (is_other3==1){
                    if (question3 ==""  && other_question3 ==""){
                        showToastShort("请选择${type_name7}")
                        return
                    }
                }
                if (is_meal ){
                    if (meal_num ==""){
                        showToastShort("请输入用餐需求")
                        return
                    }
                }

                if (is_room ){
                    if (room_num ==""){
                        showToastShort("请输入住房要求")
                        return
                    }
                }


                if (is_down ==1) {
                    if (work_time == "") {
                        showToastShort("请选择施工时间")
                        return
                    }

                    if (work_address == "") {
                        showToastShort("请选择室内外施工")
                        return
                    }

                    if (category_id!=10 || category_id!=11 || category_id!=12 || category_id!=13){

                        if (start_time == "") {
                            showToastShort("请选择希望的开工时间")
                            return
                        }

                        if (end_time == "") {
                            showToastShort("请选择希望的完工时间")
                            return
                        }
                    }

                }

                if (is_work==1 ) {

                    if (work_time == "") {
                        showToastShort("请选择工作时间")
                        return
                    }

                    if (work_address == "") {
                        showToastShort("请选择室内外工作")
                        return
                    }

                    if (start_time == "") {
                        showToastShort("请选择开工时间")
                        return
                    }

                    if (end_time == "") {
                        showToastShort("请选择完工时间")
                        return
                    }
                }

                if (is_dang==1) {
                    if (start_time == "") {
                        showToastShort("请选择开始时间")
                        return
                    }

                    // Every branch requires end_time; only the prompt wording changes with
                    // category_id.
                    if (category_id ==10 || category_id ==12 || category_id ==13) {
                        if (end_time == "") {
                            showToastShort("请选择竣工时间")
                            return
                        }
                    }else if (category_id ==11){
                        if (end_time == "") {
                            showToastShort("请选择交货时间")
                            return
                        }
                    }else{
                        if (end_time == "") {
                            showToastShort("请选择结束时间")
                            return
                        }
                    }



                }

                if (is_contact==1) {

                    if (location == "") {
                        showToastShort("请选择位置")
                        return
                    }

                    // Name and phone are required only for categories 8 and 14; other categories
                    // need just the location.
                    if (category_id ==8 || category_id ==14 ) {

                        if (user_name == "") {
                            showToastShort("请输入联系人")
                            return
                        }

                        if (user_mobile == "") {
                            showToastShort("请输入联系电话")
                            return
                        }

                    }
                }

                if (is_xiedai==1){

                    if (tool == "") {
                        showToastShort("请选择携带工具")
                        return
                    }

                }


                if (is_xian==1){

                    if (img == "") {
                        showToastShort("请上传${type_name1}")
                        return
                    }

                }

                if (is_video==1){

                    if (video == "") {
                        showToastShort("请上传${type_name2}")
                        return
                    }

                }

                if (is_shigong==1){

                    if (result_img == "") {
                        showToastShort("请上传${type_name3}")
                        return
                    }

                }



                // Required whatever the flags are; the prompt uses type_name as the field label.
                if (content == "") {
                    showToastShort("请输入${type_name}")
                    return
                }

                // y_content is required only when type_name4 is set.
                if (type_name4!="" && y_content == ""){
                    showToastShort("请输入${type_name4}")
                    return
                }

                if (is_voice==1){
                    if (voice == "") {
                        showToastShort("请上传语音留言")
                        return
                    }
                }

                // Both flags must be 1 before the appointment fields are checked.
                if (is_yy_xian==1 && is_yy==1){
                    if (yy_time ==""){
                        showToastShort("请选择预约时间")
                        return
                    }
                    if (yy_name==""){
                        showToastShort("请输入预约联系人姓名")
                        return
                    }
                    if (yy_mobile==""){
                        showToastShort("请输入预约联系人电话")
                        return
                    }
                }

                if (is_work_type==1){
                    if (work_type==""){
                        showToastShort("请选择是包工、点工还是顺路活")
                        return
                    }
                }

                if (is_offer==1){
                    if (offer_type==""){
                        showToastShort("请选择报价方式")
                        return
                    }
                    // offer_type "1" needs offer_num2 and "3" needs offer_num1; other values need
                    // neither, but all need join_time.
                    if (offer_type=="1"){
                        if (offer_num2==""){
                            showToastShort("请选择报价师傅")
                            return
                        }
                    }
                    if (offer_type=="3"){
                        if (offer_num1==""){
                            showToastShort("请输入一口价金额")
                            return
                        }
                    }

                    if (join_time==""){
                        showToastShort("请选择报价截止时间")
                        return
                    }
                }

                // Free-text categories are appended only after every check passes, so a tap that
                // returns early adds nothing to other_type. Each filled field adds one single-key
                // object.
                if (info.cate_status.cate_1==1){
                    if (findViewById<MediumEditView>(R.id.edit_other_type1).text.toString() !=""){
                        val jsonObject = JSONObject()
                        jsonObject.put("cate_1",findViewById<MediumEditView>(R.id.edit_other_type1).text.toString())
                        other_type.put(jsonObject)
                    }
                }

                if (info.cate_status.cate_2==1){
                    if (findViewById<MediumEditView>(R.id.edit_other_type).text.toString() !=""){
                        val jsonObject = JSONObject()
                        jsonObject.put("cate_2",findViewById<MediumEditView>(R.id.edit_other_type).text.toString())
                        other_type.put(jsonObject)
                    }
                }

                if (info.cate_status.cate_3==1){
                    if (findViewById<MediumEditView>(R.id.edit_other_type2).text.toString() !=""){
                        val jsonObject = JSONObject()
                        jsonObject.put("cate_3",findViewById<MediumEditView>(R.id.edit_other_type2).text.toString())
                        other_type.put(jsonObject)
                    }
                }

                if (info.cate_status.other==1){
                    if (other !=""){
                        val jsonObject = JSONObject()
                        jsonObject.put("other",other)
                        other_type.put(jsonObject)
                    }
                }

                // Any non-zero is_top means paid placement; pay_type 0 means no payment method is
                // chosen yet.
                if (is_top!=0){

                    if (pay_type==0){
                        showToastShort("请选择支付方式")
                        return
                    }

                    // Fee = top_num × unit price; pay_type 1 uses ad_price and any other type uses
                    // money. For example, top_num 3 with ad_price "2.5" gives 7.5.
                    if (pay_type==1){
                        money = top_num * info.top_price.ad_price.toDouble()
                    }else{
                        money = top_num * info.top_price.money.toDouble()
                    }

                    // pay_type 1 shows dialogTips instead of dialogSend; other pay types and
                    // unpaid posts go straight to dialogSend.
                    if (pay_type==1){
                        dialogTips()
                    }else{
                        dialogSend()
                    }
                }else{
                    dialogSend()
                }
            }
        })

        findViewById<MediumTextView>(R.id.text_xqdx).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view:View?){
                // The first argument tells dialogPhoto which top_sel list it is given: 0 for sel1
                // and 1 for sel2.
                dialogPhoto(0,info.top_sel.sel1.checkArr)
            }
        })

        findViewById<MediumTextView>(R.id.text_pro_name).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view:View?){
                dialogPhoto(1,info.top_sel.sel2.checkArr)
            }
        })

        findViewById<ImageView>(R.id.image_is_phone).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view:View?){
                // Turning calls on is not done here; dialogKnow is shown first. Turning them off
                // takes effect at once and resets the icon.
                if (is_phone==0){
                    dialogKnow()
                }else{
                    is_phone = 0
                    findViewById<ImageView>(R.id.image_is_phone).setImageResource(R.drawable.xie_not)
                }
            }
        })

    }
}
