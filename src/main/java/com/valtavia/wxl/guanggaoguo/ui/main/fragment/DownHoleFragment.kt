/*
 * Builds one section of a release form from an item passed in as JSON and sends the user's choices
 * to the hosting AddReleaseActivity. onActivityCreated reads the arguments, then shows or hides
 * layout blocks and rewrites labels based on info.id and category_id. It then wires checkboxes,
 * multi-select rows (time of day, indoor/outdoor, meals) and two hour-level date pickers. Each
 * handler updates fields held on this fragment and pushes the result to the activity at once.
 * Every handler casts activity to AddReleaseActivity, so the fragment must be hosted by that
 * activity.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import com.google.gson.Gson
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.info.PushInfo
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddReleaseActivity
import com.valtavia.wxl.guanggaoguo.weight.BoldTextView
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.wt.weiutils.time.DatePickDialog
import com.wt.weiutils.time.OnSureLisener
import com.wt.weiutils.time.bean.DateType
import com.wt.weiutils.utils.ToastUtils

import java.text.SimpleDateFormat
import java.util.Date

class DownHoleFragment : Fragment() {
    /**
     * Raw JSON text from the "data" argument, kept only so it can be parsed into info.
     */
    var data: String = ""
    /**
     * Parsed item that drives the layout; assigned in onActivityCreated, and every handler that
     * reads it runs only after that.
     */
    lateinit var info: PushInfo.InfoBean
    /**
     * Category from the arguments; together with info.id it picks which rows are hidden and which
     * label wording is used.
     */
    var category_id:Int = 0

    /**
     * 作业时间（白天晚上）
     */
    var is_day:Int = 0
    /**
     * Each is_ flag is 0 or 1 and mirrors whether its row's image currently shows the selected
     * drawable.
     */
    var is_night:Int = 0
    /**
     * Selected periods joined with a full-width comma, for example "白天，晚上"; it is sent whole to
     * setWork_time after every toggle.
     */
    var work_time:String = ""

    /**
     * 作业地址（室内室外）
     */
    var is_nei:Int = 0
    var is_wai:Int = 0
    /**
     * Same joined format as work_time, built from the indoor and outdoor toggles and sent to
     * setWork_address.
     */
    var work_address:String = ""

    /**
     * 提供工作餐（早中晚餐）
     */
    var is_zao:Int = 0
    var is_zhong:Int = 0
    var is_wan:Int = 0
    /**
     * Rebuilt from the three meal flags on every toggle and sent to setMeal, so its order depends
     * on which row was clicked last.
     */
    var meal:String = ""


    /**
     * Only inflates the layout; all lookups and listeners are set up later in onActivityCreated,
     * after the view exists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.include_downhole, null)
    }

    /**
     * The arguments must hold "data", the JSON of a PushInfo.InfoBean, and "category_id".
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // arguments!! throws if the fragment was created without arguments, so whoever creates it
        // must always attach a bundle.
        data = arguments!!.getString("data").toString()
        info = Gson().fromJson(data, PushInfo.InfoBean::class.java)
        category_id = arguments!!.getInt("category_id")
        // Uses type_name when it is present and non-empty; otherwise title is shown in its place.
        if ((info.type_name != "")&&(info.type_name != null)){
            requireView().findViewById<BoldTextView>(R.id.text_title).text = info.type_name
        }else{
            requireView().findViewById<BoldTextView>(R.id.text_title).text = info.title
        }
        // Id 11 shows all three blocks and sets the construction labels; the category switch then
        // removes rows. Ids other than 11, 22, 23 and 27 leave the inflated layout as it is.
        if (info.id == 11){
            requireView().findViewById<LinearLayout>(R.id.linear_down1).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.linear_down2).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.linear_down3).visibility = View.VISIBLE
            requireView().findViewById<MediumTextView>(R.id.text1).text = "施工高度是否大于3米"
            requireView().findViewById<MediumTextView>(R.id.text2).text = "是否需要办理施工手续"
            requireView().findViewById<MediumTextView>(R.id.text3).text = "是否提供住宿"
            requireView().findViewById<MediumTextView>(R.id.text4).text = "施工时间"
            requireView().findViewById<MediumTextView>(R.id.text5).text = "室内外施工"
            requireView().findViewById<MediumTextView>(R.id.text6).text = "是否提供工作餐"
            requireView().findViewById<MediumTextView>(R.id.text7).text = "开工时间"
            requireView().findViewById<MediumTextView>(R.id.text8).text = "完工时间"
            // Categories 10, 11 and 12 get the same result: the lodging row and the third block
            // are hidden. Any category not listed keeps everything shown above.
            when (category_id) {
                10 -> {
                    requireView().findViewById<RelativeLayout>(R.id.relative_zhusu).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.linear_down3).visibility = View.GONE
                }
                11 -> {
                    requireView().findViewById<RelativeLayout>(R.id.relative_zhusu).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.linear_down3).visibility = View.GONE
                }
                12 -> {
                    requireView().findViewById<RelativeLayout>(R.id.relative_zhusu).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.linear_down3).visibility = View.GONE
                }
                13 -> {
                    // Category 13 also hides the height row and the View next to it, on top of
                    // what 10 to 12 hide.
                    requireView().findViewById<View>(R.id.view_gaodu).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.relative_gaodu).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.relative_zhusu).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.linear_down3).visibility = View.GONE
                }
                16 -> {
                    requireView().findViewById<RelativeLayout>(R.id.relative_zhusu).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.linear_down3).visibility = View.GONE
                    // Category 16 hides the same rows as 10 to 12 and swaps the construction
                    // wording for installation wording in the height, permit, time and location
                    // labels.
                    requireView().findViewById<MediumTextView>(R.id.text1).text = "安装高度是否大于3米"
                    requireView().findViewById<MediumTextView>(R.id.text2).text = "是否需要办理安装手续"
                    requireView().findViewById<RelativeLayout>(R.id.relative_zhusu).visibility = View.GONE
                    requireView().findViewById<MediumTextView>(R.id.text4).text = "安装时间"
                    requireView().findViewById<MediumTextView>(R.id.text5).text = "室内外安装"
                    requireView().findViewById<MediumTextView>(R.id.text6).text = "是否提供工作餐"
                }
            }
        }else if (info.id == 22){
            // Id 22 keeps only the second block (time, location, meals) and gives it work wording.
            requireView().findViewById<LinearLayout>(R.id.linear_down1).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.linear_down2).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.linear_down3).visibility = View.GONE
            requireView().findViewById<MediumTextView>(R.id.text4).text = "工作时间"
            requireView().findViewById<MediumTextView>(R.id.text5).text = "室内外工作"
            requireView().findViewById<MediumTextView>(R.id.text6).text = "是否提供工作餐"
        }else if (info.id == 23){
            // Id 23 keeps only the third block, the start and end pickers; category only changes
            // the end label and hint, with 11 using the delivery wording and unlisted categories
            // using a generic end wording.
            requireView().findViewById<LinearLayout>(R.id.linear_down1).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.linear_down2).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.linear_down3).visibility = View.VISIBLE
            when (category_id) {
                10 -> {
                    requireView().findViewById<MediumTextView>(R.id.text7).text = "开始时间"
                    requireView().findViewById<MediumTextView>(R.id.text8).text = "竣工时间"
                    requireView().findViewById<MediumTextView>(R.id.text_start_time).hint = "请选择希望的开始时间"
                    requireView().findViewById<MediumTextView>(R.id.text_end_time).hint = "请选择希望的竣工时间"
                }
                11 -> {
                    requireView().findViewById<MediumTextView>(R.id.text7).text = "开始时间"
                    requireView().findViewById<MediumTextView>(R.id.text8).text = "交货时间"
                    requireView().findViewById<MediumTextView>(R.id.text_start_time).hint = "请选择希望的开始时间"
                    requireView().findViewById<MediumTextView>(R.id.text_end_time).hint = "请选择希望的交货时间"
                }
                12 -> {
                    requireView().findViewById<MediumTextView>(R.id.text7).text = "开始时间"
                    requireView().findViewById<MediumTextView>(R.id.text8).text = "竣工时间"
                    requireView().findViewById<MediumTextView>(R.id.text_start_time).hint = "请选择希望的开始时间"
                    requireView().findViewById<MediumTextView>(R.id.text_end_time).hint = "请选择希望的竣工时间"
                }
                13, 16 -> {
                    requireView().findViewById<MediumTextView>(R.id.text7).text = "开始时间"
                    requireView().findViewById<MediumTextView>(R.id.text8).text = "竣工时间"
                    requireView().findViewById<MediumTextView>(R.id.text_start_time).hint = "请选择希望的开始时间"
                    requireView().findViewById<MediumTextView>(R.id.text_end_time).hint = "请选择希望的竣工时间"
                }
                else -> {
                    requireView().findViewById<MediumTextView>(R.id.text7).text = "开始时间"
                    requireView().findViewById<MediumTextView>(R.id.text8).text = "结束时间"
                    requireView().findViewById<MediumTextView>(R.id.text_start_time).hint = "请选择希望的开始时间"
                    requireView().findViewById<MediumTextView>(R.id.text_end_time).hint = "请选择希望的结束时间"
                }
            }

        }else if (info.id == 27){
            // Id 27 shows the second block without its linear_down21 part, adds linear_tong, and
            // sets generic start and end labels even though the third block stays hidden.
            requireView().findViewById<LinearLayout>(R.id.linear_down1).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.linear_down2).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.linear_down21).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.linear_down3).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.linear_tong).visibility = View.VISIBLE
            requireView().findViewById<MediumTextView>(R.id.text7).text = "开始时间"
            requireView().findViewById<MediumTextView>(R.id.text8).text = "结束时间"
            requireView().findViewById<MediumTextView>(R.id.text_start_time).hint = "请选择希望的开始时间"
            requireView().findViewById<MediumTextView>(R.id.text_end_time).hint = "请选择希望的结束时间"
        }

        // The three checkboxes below send 1 when checked and 0 when unchecked, but only when
        // info.id is 11; for any other id, toggling them reaches the activity with nothing.
        requireView().findViewById<CheckBox>(R.id.image_select).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (info.id == 11){
                    if (isChecked){
                        (activity as AddReleaseActivity).set_high(1)
                    }else{
                        (activity as AddReleaseActivity).set_high(0)
                    }
                }
            }
        })
        requireView().findViewById<CheckBox>(R.id.image_select1).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (info.id == 11){
                    if (isChecked){
                        (activity as AddReleaseActivity).set_routine(1)
                    }else{
                        (activity as AddReleaseActivity).set_routine(0)
                    }
                }
            }
        })
        requireView().findViewById<CheckBox>(R.id.image_select2).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (info.id == 11){
                    if (isChecked){
                        (activity as AddReleaseActivity).set_stay(1)
                    }else{
                        (activity as AddReleaseActivity).set_stay(0)
                    }
                }
            }
        })
        // This checkbox is forwarded only for id 27, the case that shows linear_tong.
        requireView().findViewById<CheckBox>(R.id.image_select4).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (info.id == 27){
                    if (isChecked){
                        (activity as AddReleaseActivity).set_meet(1)
                    }else{
                        (activity as AddReleaseActivity).set_meet(0)
                    }
                }
            }

        })

        requireView().findViewById<LinearLayout>(R.id.linear_day).setOnClickListener {
            if (work_time == ""){
                work_time = "白天"
            }else{
                work_time += "，白天"
            }
            (activity as AddReleaseActivity).setWork_time(work_time)
        }

        // Toggle for daytime: turning it on adds "白天" to work_time, appending after a comma when
        // night is already chosen.
        requireView().findViewById<LinearLayout>(R.id.linear_day).setOnClickListener {
            if (is_day == 0){
                is_day = 1
                requireView().findViewById<ImageView>(R.id.image_day).setImageResource(R.drawable.zeng_yes)
                if (work_time == ""){
                    work_time = "白天"
                }else{
                    work_time += "，白天"
                }

            }else{
                is_day = 0
                requireView().findViewById<ImageView>(R.id.image_day).setImageResource(R.drawable.zeng_note)
                // On turning day off the text is rebuilt instead of edited: if night is still on
                // (work_time is not exactly "白天") only "晚上" remains, otherwise it becomes empty.
                // Trace: "白天，晚上" becomes "晚上"; "白天" becomes "".
                work_time = if (work_time != "白天"){
                    "晚上"
                }else{
                    ""
                }
            }
            (activity as AddReleaseActivity).setWork_time(work_time)
        }
        // Night toggle mirrors the day toggle; turning it on appends "晚上", for example "白天"
        // becomes "白天，晚上".
        requireView().findViewById<LinearLayout>(R.id.linear_night).setOnClickListener {
            if (is_night == 0){
                is_night = 1
                requireView().findViewById<ImageView>(R.id.image_night).setImageResource(R.drawable.zeng_yes)
                work_time = if (work_time != ""){
                    "$work_time，晚上"
                }else{
                    "晚上"
                }

            }else{
                is_night = 0
                requireView().findViewById<ImageView>(R.id.image_night).setImageResource(R.drawable.zeng_note)
                // Turning night off leaves "白天" if anything else was chosen, or "" if night was
                // the only choice.
                work_time = if (work_time != "晚上"){
                    "白天"
                }else{
                    ""
                }
            }
            (activity as AddReleaseActivity).setWork_time(work_time)
        }

        // Indoor and outdoor toggles follow the same rule as day and night: append on select,
        // rebuild from the other option on deselect.
        requireView().findViewById<LinearLayout>(R.id.linear_nei).setOnClickListener {
            if (is_nei == 0) {
                is_nei = 1
                requireView().findViewById<ImageView>(R.id.image_nei).setImageResource(R.drawable.zeng_yes)
                work_address = if (work_address != ""){
                    "$work_address，室内"
                }else{
                    "室内"
                }
            }else {
                is_nei = 0
                requireView().findViewById<ImageView>(R.id.image_nei).setImageResource(R.drawable.zeng_note)
                // If indoor was the only choice the address becomes empty; otherwise outdoor must
                // still be on, so only "室外" remains.
                work_address = if (work_address == "室内"){
                    ""
                }else{
                    "室外"
                }
            }
            (activity as AddReleaseActivity).setWork_address(work_address)
        }
        requireView().findViewById<LinearLayout>(R.id.linear_wai).setOnClickListener {
            if (is_wai == 0){
                is_wai = 1
                requireView().findViewById<ImageView>(R.id.image_wai).setImageResource(R.drawable.zeng_yes)
                work_address = if (work_address != ""){
                    "$work_address，室外"
                }else{
                    "室外"
                }
            }else{
                is_wai = 0
                requireView().findViewById<ImageView>(R.id.image_wai).setImageResource(R.drawable.zeng_note)
                work_address = if (work_address == "室外"){
                    ""
                }else{
                    "室内"
                }
            }
            (activity as AddReleaseActivity).setWork_address(work_address)
        }

        // Selecting a meal puts that meal first, then adds any others already on, for example
        // breakfast clicked with dinner on gives "早餐，晚餐".
        requireView().findViewById<LinearLayout>(R.id.linear_zao).setOnClickListener {
            if (is_zao == 0){
                is_zao = 1
                requireView().findViewById<ImageView>(R.id.image_zao).setImageResource(R.drawable.zeng_yes)
                meal = "早餐"
                if (is_zhong == 1){
                    meal += "，中餐"
                }
                if (is_wan == 1){
                    meal += "，晚餐"
                }
            }else{
                is_zao = 0
                requireView().findViewById<ImageView>(R.id.image_zao).setImageResource(R.drawable.zeng_note)
                // Deselecting rebuilds from the remaining flags, each added with a leading comma.
                meal = ""
                if (is_zhong == 1){
                    meal += "，中餐"
                }
                if (is_wan == 1){
                    meal += "，晚餐"
                }
                // Drops the leading comma from the rebuild, for example "，中餐，晚餐" becomes "中餐，晚餐";
                // with no meals left it stays "".
                meal = meal.removePrefix("，")
            }
            (activity as AddReleaseActivity).setMeal(meal)
        }
        // Lunch toggle; on select lunch comes first, then breakfast, then dinner.
        requireView().findViewById<LinearLayout>(R.id.linear_zhong).setOnClickListener {
            if (is_zhong == 0){
                is_zhong = 1
                requireView().findViewById<ImageView>(R.id.image_zhong).setImageResource(R.drawable.zeng_yes)
                meal = "中餐"
                if (is_zao == 1){
                    meal += "，早餐"
                }
                if (is_wan == 1){
                    meal += "，晚餐"
                }
            }else{
                is_zhong = 0
                requireView().findViewById<ImageView>(R.id.image_zhong).setImageResource(R.drawable.zeng_note)
                meal = ""
                if (is_zao == 1){
                    meal += "，早餐"
                }
                if (is_wan == 1){
                    meal += "，晚餐"
                }
                meal = meal.removePrefix("，")
            }
            (activity as AddReleaseActivity).setMeal(meal)
        }
        // Dinner toggle; on select dinner comes first, then lunch, then breakfast.
        requireView().findViewById<LinearLayout>(R.id.linear_wan).setOnClickListener {
            if (is_wan == 0){
                is_wan = 1
                requireView().findViewById<ImageView>(R.id.image_wan).setImageResource(R.drawable.zeng_yes)
                meal = "晚餐"
                if (is_zhong == 1){
                    meal += "，中餐"
                }
                if (is_zao == 1){
                    meal += "，早餐"
                }
            }else{
                is_wan = 0
                requireView().findViewById<ImageView>(R.id.image_wan).setImageResource(R.drawable.zeng_note)
                meal = ""
                if (is_zhong == 1){
                    meal += "，中餐"
                }
                if (is_zao == 1){
                    meal += "，早餐"
                }
                meal = meal.removePrefix("，")
            }
            (activity as AddReleaseActivity).setMeal(meal)
        }
        // Start picker: a new dialog is built on each tap, and the chosen hour is checked against
        // the current time and any end already picked.
        requireView().findViewById<MediumTextView>(R.id.text_start_time).setOnClickListener {
            // Earliest allowed time is one hour from the moment of the tap (1 * 60 * 60 * 1000 =
            // 3,600,000 ms); the same value is used for the dialog's start and for the check in
            // onSure.
            var minDate = Date(System.currentTimeMillis() + 1 * 60 * 60 * 1000)
            val dialog = DatePickDialog(activity)
            //设置上下年分限制
            dialog.setYearLimt(5)
            //设置标题
            dialog.setTitle("选择日期")
            //设置类型
            dialog.setType(DateType.TYPE_YMDH)
            // Year, month, day and hour are picked, matching the "yyyy-MM-dd HH" format used to
            // store the result.
            dialog.setMessageFormat("yyyy-MM-dd HH")
            dialog.setOnChangeLisener(null)
            dialog.setStartDate(minDate)
            //设置选择回调
            dialog.show()
            dialog.setOnSureLisener(object : OnSureLisener {
                override fun onSure(date: Date) {
                    // A rejected pick shows a toast and returns without dismissing, so the dialog
                    // stays open for another choice.
                    if (date.before(minDate)) {
                        ToastUtils.showInfoToast(activity, "不能选择当前日期之前")
                        return
                    }
                    // A non-empty end_time means a valid end pick was made, so date_end is set.
                    if (end_time != "") {
                        // before is strict, so a start equal to the end hour is accepted; only a
                        // start later than the end is refused.
                        if (date_end!!.before(date)) {
                            ToastUtils.showInfoToast(activity, "开工日期不能大于完工日期")
                            return
                        } else {
                            date_start = date
                            // Stored without a suffix for comparisons in the other picker; "时" is
                            // added only for the activity and the on-screen text.
                            start_time = SimpleDateFormat("yyyy-MM-dd HH").format(date)
                            (activity as AddReleaseActivity).start_time = "${start_time}时"
                            requireView().findViewById<MediumTextView>(R.id.text_start_time).text = "${start_time}时"
                            dialog.dismiss()
                        }
                    } else {
                        date_start = date
                        start_time = SimpleDateFormat("yyyy-MM-dd HH").format(date)
                        (activity as AddReleaseActivity).start_time = "${start_time}时"
                        requireView().findViewById<MediumTextView>(R.id.text_start_time).text = "${start_time}时"
                        dialog.dismiss()
                    }

                }
            })
        }
        // End picker mirrors the start picker: same one-hour minimum, and it is checked against
        // the stored start.
        requireView().findViewById<MediumTextView>(R.id.text_end_time).setOnClickListener {
            var minDate = Date(System.currentTimeMillis()+1*60*60*1000)
            val dialog = DatePickDialog(activity)
            //设置上下年分限制
            dialog.setYearLimt(5)
            //设置标题
            dialog.setTitle("选择日期")
            //设置类型
            dialog.setType(DateType.TYPE_YMDH)
            dialog.setMessageFormat("yyyy-MM-dd HH")
            dialog.setOnChangeLisener(null)
            dialog.setStartDate(minDate)
            //设置选择回调
            dialog.show()
            dialog.setOnSureLisener(object : OnSureLisener {
                override fun onSure(date: Date) {
                    if (date.before(minDate)) {
                        ToastUtils.showInfoToast(activity, "不能选择当前日期之前")
                        return
                    }
                    // A non-empty start_time means a valid start pick was made, so date_start is
                    // set.
                    if (start_time != "") {
                        // Strict comparison again: an end at the same hour as the start passes,
                        // and one earlier is refused with the same toast as the start picker.
                        if (date.before(date_start)) {
                            ToastUtils.showInfoToast(activity, "开工日期不能大于完工日期")
                            return
                        } else {
                            date_end = date
                            end_time = SimpleDateFormat("yyyy-MM-dd HH").format(date)
                            (activity as AddReleaseActivity).end_time = "${end_time}时"
                            requireView().findViewById<MediumTextView>(R.id.text_end_time).text = "${end_time}时"
                            dialog.dismiss()
                        }
                    } else {
                        date_end = date
                        end_time = SimpleDateFormat("yyyy-MM-dd HH").format(date)
                        (activity as AddReleaseActivity).end_time = "${end_time}时"
                        requireView().findViewById<MediumTextView>(R.id.text_end_time).text = "${end_time}时"
                        dialog.dismiss()
                    }
                }
            })
        }

    }

    /**
     * Dates from the latest accepted picks, used to compare start against end.
     */
    var date_start: Date? = null
    var date_end: Date? = null
    /**
     * start_time and end_time hold the "yyyy-MM-dd HH" text of the accepted picks and stay ""
     * until a pick passes every check; each picker uses the other's emptiness to decide whether to
     * compare dates.
     */
    var start_time:String = ""
    var end_time:String = ""

}
