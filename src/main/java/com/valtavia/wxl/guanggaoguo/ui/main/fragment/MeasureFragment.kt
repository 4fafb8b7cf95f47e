/*
 * Builds a form section from a PushInfo.InfoBean given as JSON in the arguments and feeds the
 * user's choices to the hosting AddReleaseActivity. After parsing, it picks the title, then shows
 * or hides the numbered sections based on the bean's id and its next_list entries. Click handlers
 * keep 0/1 flags for indoor/outdoor and the three meals, rebuild a comma-joined string from those
 * flags, and send it to the activity on every click. A date picker sets the start hour. Everything
 * runs in onActivityCreated, so the view must already exist, and the host must be an
 * AddReleaseActivity, or the casts throw.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout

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

/**
 * 描述：量房碎片
 */
class MeasureFragment : Fragment() {
    /**
     * Raw JSON taken from the arguments; it is kept only to be parsed into info.
     */
    var data = ""
    /**
     * Selection flags: each of these five is 0 or 1 and is flipped by its row's click handler; the
     * meal handlers read all three meal flags to rebuild meal.
     */
    var is_nei = 0
    var is_wai = 0
    var is_zao = 0
    var is_zhong = 0
    var is_wan = 0
    /**
     * Set in onActivityCreated before any listener is attached, so every handler can read it.
     */
    lateinit var info: PushInfo.InfoBean
    /**
     * Comma-joined work location: "", "室内", "室外", or both in click order, such as "室外，室内".
     */
    var work_address = ""
    var meal = ""
    /**
     * Selected hour as "yyyy-MM-dd HH", without the "时" suffix that the activity and label
     * receive.
     */
    var start_time = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.include_measure, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The arguments must hold a "data" string with PushInfo.InfoBean JSON.
        data = arguments!!.getString("data").toString()
        // Parsing happens here, after the arguments are read, so a missing or malformed "data"
        // string fails before any view is touched.
        info = Gson().fromJson(data, PushInfo.InfoBean::class.java)

        // The title prefers type_name; an empty or null type_name falls back to title.
        if (info.type_name != "" && info.type_name != null) {
            view!!.findViewById<BoldTextView>(R.id.text_title).text = info.type_name
        } else {
            view!!.findViewById<BoldTextView>(R.id.text_title).text = info.title
        }
        // Id 30 hides section 4 and lets next_list drive sections 1 to 3; id 31 shows only section
        // 4; any other id leaves the inflated layout's default visibility.
        if (info.id == 30) {
            view!!.findViewById<LinearLayout>(R.id.linear_down4).visibility = View.GONE
            // Each entry's lable (1, 2 or 3) picks the section that gets its title; status 1 shows
            // the section and any other value hides it. Entries with other lable values are
            // skipped, and if two entries share a lable, the later one wins.
            for (i1 in 0 until info.next_list.size) {
                //是不是一和二和三，有的话功能是否开启
                if (info.next_list[i1].lable == 1) {
                    view!!.findViewById<MediumTextView>(R.id.text1).text = info.next_list[i1].title
                    if (info.next_list[i1].status == 1) {
                        view!!.findViewById<LinearLayout>(R.id.linear_down1).visibility = View.VISIBLE
                    } else {
                        view!!.findViewById<LinearLayout>(R.id.linear_down1).visibility = View.GONE
                    }
                } else if (info.next_list[i1].lable == 2) {
                    view!!.findViewById<MediumTextView>(R.id.text2).text = info.next_list[i1].title
                    if (info.next_list[i1].status == 1) {
                        view!!.findViewById<LinearLayout>(R.id.linear_down2).visibility = View.VISIBLE
                    } else {
                        view!!.findViewById<LinearLayout>(R.id.linear_down2).visibility = View.GONE
                    }
                } else if (info.next_list[i1].lable == 3) {
                    view!!.findViewById<MediumTextView>(R.id.text3).text = info.next_list[i1].title
                    if (info.next_list[i1].status == 1) {
                        view!!.findViewById<LinearLayout>(R.id.linear_down3).visibility = View.VISIBLE
                    } else {
                        view!!.findViewById<LinearLayout>(R.id.linear_down3).visibility = View.GONE
                    }
                }
            }
        } else if (info.id == 31) {
            view!!.findViewById<LinearLayout>(R.id.linear_down1).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.linear_down2).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.linear_down3).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.linear_down4).visibility = View.VISIBLE
        }

        //类型为11时，勾选状态同步到发布页
        view!!.findViewById<CheckBox>(R.id.image_select).setOnCheckedChangeListener { compoundButton, b ->
            if (info.id == 11) {
                // Only id 11 forwards the checkbox state, as 1 when checked and 0 when unchecked;
                // for any other id the box still toggles but nothing is sent.
                if (b) {
                    (activity as AddReleaseActivity).set_high(1)
                } else {
                    (activity as AddReleaseActivity).set_high(0)
                }
            }
        }

        //室内
        view!!.findViewById<LinearLayout>(R.id.linear_nei).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Turning indoor on appends it after any existing text, using the full-width comma
                // as the separator.
                if (is_nei == 0) {
                    is_nei = 1
                    view!!.findViewById<ImageView>(R.id.image_nei).setImageResource(R.drawable.zeng_yes)
                    work_address += if ((work_address == "")) {
                        "室内"
                    } else {
                        "，室内"
                    }
                } else {
                    is_nei = 0
                    view!!.findViewById<ImageView>(R.id.image_nei).setImageResource(R.drawable.zeng_note)
                    // Turning indoor off leaves "室外" whenever the string held more than "室内". The
                    // only other way to reach this branch is with outdoor also selected, so
                    // "室内，室外" becomes "室外".
                    work_address = if ((work_address == "室内")) {
                        ""
                    } else {
                        "室外"
                    }
                }
                (activity as AddReleaseActivity).setWork_address(work_address)
            }
        })
        //室外
        view!!.findViewById<LinearLayout>(R.id.linear_wai).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (is_wai == 0) {
                    is_wai = 1
                    view!!.findViewById<ImageView>(R.id.image_wai).setImageResource(R.drawable.zeng_yes)
                    // Same pattern as the indoor row, with the labels swapped. With indoor already
                    // on, the result is "室内，室外".
                    work_address += if ((work_address == "")) {
                        "室外"
                    } else {
                        "，室外"
                    }
                } else {
                    is_wai = 0
                    view!!.findViewById<ImageView>(R.id.image_wai).setImageResource(R.drawable.zeng_note)
                    // Turning outdoor off keeps only "室内" unless outdoor was the sole choice.
                    work_address = if ((work_address == "室外")) {
                        ""
                    } else {
                        "室内"
                    }
                }
                (activity as AddReleaseActivity).setWork_address(work_address)
            }
        })
        //早餐
        view!!.findViewById<LinearLayout>(R.id.linear_zao).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The string is rebuilt from the flags rather than edited, so the clicked meal
                // leads and the others follow in a fixed order. For example, with lunch and dinner
                // already on, selecting breakfast gives "早餐，中餐，晚餐".
                if (is_zao == 0) {
                    is_zao = 1
                    view!!.findViewById<ImageView>(R.id.image_zao).setImageResource(R.drawable.zeng_yes)
                    meal = "早餐"
                    if (is_zhong == 1) {
                        meal += "，中餐"
                    }
                    if (is_wan == 1) {
                        meal += "，晚餐"
                    }
                } else {
                    is_zao = 0
                    view!!.findViewById<ImageView>(R.id.image_zao).setImageResource(R.drawable.zeng_note)
                    // Starts from empty and re-adds each meal that is still selected, each
                    // prefixed with the separator.
                    meal = ""
                    if (is_zhong == 1) {
                        meal += "，中餐"
                    }
                    if (is_wan == 1) {
                        meal += "，晚餐"
                    }
                }
                (activity as AddReleaseActivity).setMeal(meal)
            }
        })
        //中餐
        view!!.findViewById<LinearLayout>(R.id.linear_zhong).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (is_zhong == 0) {
                    is_zhong = 1
                    view!!.findViewById<ImageView>(R.id.image_zhong).setImageResource(R.drawable.zeng_yes)
                    // Lunch leads when it is the one selected. With breakfast and dinner on, this
                    // gives "中餐，早餐，晚餐".
                    meal = "中餐"
                    if (is_zao == 1) {
                        meal += "，早餐"
                    }
                    if (is_wan == 1) {
                        meal += "，晚餐"
                    }
                } else {
                    is_zhong = 0
                    view!!.findViewById<ImageView>(R.id.image_zhong).setImageResource(R.drawable.zeng_note)
                    // Rebuilds from the breakfast and dinner flags alone, in that order.
                    meal = ""
                    if (is_zao == 1) {
                        meal += "，早餐"
                    }
                    if (is_wan == 1) {
                        meal += "，晚餐"
                    }
                }
                (activity as AddReleaseActivity).setMeal(meal)
            }
        })
        //晚餐
        view!!.findViewById<LinearLayout>(R.id.linear_wan).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (is_wan == 0) {
                    is_wan = 1
                    view!!.findViewById<ImageView>(R.id.image_wan).setImageResource(R.drawable.zeng_yes)
                    // Dinner leads, followed by lunch and then breakfast if they are selected.
                    // With both on, this gives "晚餐，中餐，早餐".
                    meal = "晚餐"
                    if (is_zhong == 1) {
                        meal += "，中餐"
                    }
                    if (is_zao == 1) {
                        meal += "，早餐"
                    }
                } else {
                    is_wan = 0
                    view!!.findViewById<ImageView>(R.id.image_wan).setImageResource(R.drawable.zeng_note)
                    // Rebuilds from the lunch and breakfast flags alone, in that order.
                    meal = ""
                    if (is_zhong == 1) {
                        meal += "，中餐"
                    }
                    if (is_zao == 1) {
                        meal += "，早餐"
                    }
                }
                (activity as AddReleaseActivity).setMeal(meal)
            }
        })


        view!!.findViewById<MediumTextView>(R.id.text_start_time).setOnClickListener(object : View.OnClickListener {
            // The earliest allowed time is computed when the label is tapped: now plus 3600 × 1000
            // ms. This value is both the picker's start and the lower bound checked on confirm.
            override fun onClick(v: View?) {
                //一小时后
                var date = Date(System.currentTimeMillis() + 3600 * 1000)
                //设置dialog
                val dialog = DatePickDialog(activity)
                //设置上下年分限制
                dialog.setYearLimt(5)
                //设置标题
                dialog.setTitle("选择日期")
                //设置类型
                dialog.setType(DateType.TYPE_YMDH)
                //设置消息体的显示格式，日期格式
                dialog.setMessageFormat("yyyy-MM-dd HH")
                //设置选择回调
                dialog.setOnChangeLisener(null)
                //设置起始时间
                dialog.setStartDate(date)
                // The confirm listener is attached after show(). It still catches the first
                // confirm, because the tap can only be handled later on the same UI thread.
                dialog.show()
                dialog.setOnSureLisener(object : OnSureLisener {
                    override fun onSure(selectTime: Date) {
                        //利用Date类的before()方法，直接比较时间
                        if (selectTime.before(date)) {
                            // An earlier choice shows a toast and returns without dismissing, so
                            // the dialog stays open for another pick.
                            ToastUtils.showInfoToast(activity, "不能选择当前日期之前")
                            return
                        } else {
                            // Only the picked year through hour are kept. For example, 14:00 on
                            // some day formats as "yyyy-MM-dd 14", and "时" is then added for both
                            // the activity and the label.
                            var time = SimpleDateFormat("yyyy-MM-dd HH").format(selectTime)
                            start_time = time
                            (activity as AddReleaseActivity).start_time = start_time + "时"
                            view!!.findViewById<MediumTextView>(R.id.text_start_time).text = start_time + "时"
                            // The dialog is closed only after both the activity field and the
                            // label have been updated.
                            dialog.dismiss()
                        }
                    }
                })
            }
        })
    }
}
