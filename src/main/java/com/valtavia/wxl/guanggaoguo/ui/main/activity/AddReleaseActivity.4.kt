package com.valtavia.wxl.guanggaoguo.ui.main.activity

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.info.PushInfo
import com.valtavia.wxl.guanggaoguo.weight.BoldTextView
import com.valtavia.wxl.guanggaoguo.weight.MediumEditView
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView

class AddReleaseActivity : ProActivity() {

    private var type_name: String = ""
    private var type_name1: String = ""
    private var type_name2: String = ""
    private var type_name3: String = ""
    private var type_name4: String = ""
    private var type_name5: String = ""
    private var type_name6: String = ""
    private var type_name7: String = ""

    private var is_third: Int = 0//第三级是否还有

    private var arraythird = ArrayList<PushInfo.CategoryBean.Cate2Bean>()

    private var is_second: Int = 0//第二级是否还有

    private var is_down: Int = 0//是否需要下载第三方

    private var is_dang: Int = 0//是否档期

    private var is_work: Int = 0//工作地点

    private var is_contact: Int = 0//联络

    private var position_second = 0

    private var is_xiedai: Int = 0

    private var is_xian: Int = 0

    private var is_shigong: Int = 0

    private var is_video: Int = 0

    private var is_voice: Int = 0

    private var is_work_type: Int = 0

    private var is_hope: Int = 0//是否对希望效果

    private var is_offer: Int = 0

    private var is_other_design: Int = 0

    private var is_yy_xian: Int = 0

    private var position_third: Int = 0

    private var is_activity: Int = 0//是否活动场次

    private var is_title: Int = 0//短视频标题

    private var is_other1: Int = 0

    private var is_other2: Int = 0

    private var is_other3: Int = 0

    private var is_meal: Boolean = false//是否供餐

    private var is_room: Boolean = false//是否住宿

    private var money: Double = 0.00//悬赏金额

    private var cate_3 = ""//选中的三级分类id，逗号分隔

    lateinit var info: PushInfo

    // 根据当前二级分类刷新三级分类列表，并记录选中的三级分类id
    private fun third() {
        // Requires info to be set and position_second to index info.category; position_third must
        // then index cate_2, since only an empty cate_2 is guarded.
        if (info.category[position_second].cate_2.size > 0) {
            // is_third follows directly from whether this list has entries: 1 if any, 0 if empty.
            arraythird = info.category[position_second].cate_2[position_third].cate_3
            is_third = if (arraythird.size > 0) {
                1
            } else {
                0
            }
            // Rebuilt from scratch on every call, so cate_3 holds only the items whose status is 1
            // at this moment, in list order. With ids 5, 7, 9 and statuses 1, 0, 1 it becomes
            // "5,9".
            cate_3 = ""
            if (arraythird.size > 0) {
                // The "multiple" hint is shown only for checkbox-style lists.
                if (info.category[position_second].cate_2[position_third].next_is_checkbox == 1) {
                    findViewById<MediumTextView>(R.id.text_duo2).visibility = View.VISIBLE
                } else {
                    findViewById<MediumTextView>(R.id.text_duo2).visibility = View.GONE
                }
                findViewById<BoldTextView>(R.id.text_next_name2).text =
                    info.category[position_second].cate_2[position_third].next_name
                // Clears the chips from the previous call; without this, each click would add a
                // second copy of the whole list.
                findViewById<FlexboxLayout>(R.id.flex_third).removeAllViews()
                for (j in arraythird.indices) {
                    val item =
                        LayoutInflater.from(this).inflate(R.layout.item_class, null)
                    val textType = item.findViewById<TextView>(R.id.text_class_name)
                    textType.text = arraythird[j].name
                    // The index is stored on the view so the shared click code can find its item;
                    // it is read back through toString().toInt().
                    textType.tag = j
                    if (arraythird[j].status == 1) {
                        textType.setTextColor(Color.parseColor("#FA761E"))
                        textType.setBackgroundResource(R.drawable.btn_class_choose)
                        if (cate_3 == "") {
                            cate_3 = arraythird[j].id.toString()
                        } else {
                            cate_3 += "," + arraythird[j].id.toString()
                        }
                    } else {
                        textType.setTextColor(Color.parseColor("#030303"))
                        textType.setBackgroundResource(R.drawable.btn_class)
                    }
                    // Single-select only: the free-text input is usable only while no chip is
                    // selected. It is re-set on each pass, so the value left after the last item
                    // reflects the whole list.
                    if (info.category[position_second].cate_2[position_third].next_is_checkbox == 0) {
                        findViewById<MediumEditView>(R.id.edit_other_type2).isEnabled = cate_3 == ""
                    }
                    textType.setOnClickListener(object : View.OnClickListener{
                        override fun onClick(view: View?) {
                            // When next_is_checkbox is 1 each chip toggles on its own, so any
                            // number can be selected.
                            if (info.category[position_second].cate_2[position_third].next_is_checkbox == 1) {
                                arraythird[textType.tag.toString().toInt()].status = if (arraythird[textType.tag.toString().toInt()].status == 0) {
                                    1
                                } else {
                                    0
                                }
                            } else {
                                // Single-select: the typed alternative is cleared, the clicked
                                // chip toggles, and every other chip is unset. Clicking the
                                // selected chip again leaves nothing selected.
                                findViewById<MediumEditView>(R.id.edit_other_type2).setText("")
                                for (i in arraythird.indices) {
                                    if (i == textType.tag.toString().toInt()) {
                                        arraythird[i].status =
                                            if (arraythird[i].status == 0) {
                                                1
                                            } else {
                                                0
                                            }
                                    } else {
                                        arraythird[i].status = 0
                                    }
                                }
                            }

                            // The click only changes status. This call redraws every chip and
                            // recomputes cate_3 and the input's enabled state, so status is the
                            // only selection state kept.
                            third()
                        }
                    })
                    findViewById<FlexboxLayout>(R.id.flex_third).addView(item)
                }
                findViewById<LinearLayout>(R.id.linear_classification3).visibility = View.VISIBLE
            } else {
                // Hidden when the current second-level item has no third-level entries.
                findViewById<LinearLayout>(R.id.linear_classification3).visibility = View.GONE
            }
        } else {
            // Hidden when there are no second-level entries at all.
            findViewById<LinearLayout>(R.id.linear_classification3).visibility = View.GONE
        }

    }


    public fun is_third(): Int {
        return is_third
    }

    /**
     * Only stores the value. A later third() call overwrites is_third from the category data.
     */
    fun set_third(is_third: Int) {
        this.is_third = is_third
    }

    public fun is_second(): Int {
        return is_second
    }

    fun set_second(is_second: Int) {
        this.is_second = is_second
    }

    public fun is_down(): Int {
        return is_down
    }

    fun set_down(is_down: Int) {
        this.is_down = is_down
    }

    public fun is_dang(): Int {
        return is_dang
    }

    fun set_dang(is_dang: Int) {
        this.is_dang = is_dang
    }

    public fun is_work(): Int {
        return is_work
    }

    fun set_work(is_work: Int) {
        this.is_work = is_work
    }

    public fun is_contact(): Int {
        return is_contact
    }

    fun set_contact(is_contact: Int) {
        this.is_contact = is_contact
    }

    public fun is_xiedai(): Int {
        return is_xiedai
    }

    fun set_xiedai(is_xiedai: Int) {
        this.is_xiedai = is_xiedai
    }

    public fun is_xian(): Int {
        return is_xian
    }

    fun set_xian(is_xian: Int) {
        this.is_xian = is_xian
    }

    public fun is_shigong(): Int {
        return is_shigong
    }

    fun set_shigong(is_shigong: Int) {
        this.is_shigong = is_shigong
    }

    public fun is_video(): Int {
        return is_video
    }

    fun set_video(is_video: Int) {
        this.is_video = is_video
    }

    public fun is_voice(): Int {
        return is_voice
    }

    fun set_voice(is_voice: Int) {
        this.is_voice = is_voice
    }

    public fun is_work_type(): Int {
        return is_work_type
    }

    fun set_work_type(is_work_type: Int) {
        this.is_work_type = is_work_type
    }

    public fun is_hope(): Int {
        return is_hope
    }

    fun set_hope(is_hope: Int) {
        this.is_hope = is_hope
    }

    public fun is_offer(): Int {
        return is_offer
    }

    fun set_offer(is_offer: Int) {
        this.is_offer = is_offer
    }

    public fun is_other_design(): Int {
        return is_other_design
    }

    fun set_other_design(is_other_design: Int) {
        this.is_other_design = is_other_design
    }

    public fun is_yy_xian(): Int {
        return is_yy_xian
    }

    fun set_yy_xian(is_yy_xian: Int) {
        this.is_yy_xian = is_yy_xian
    }

    public fun getType_name(): String {
        return type_name
    }

    fun setType_name(type_name: String) {
        this.type_name = type_name
    }

    public fun getType_name1(): String {
        return type_name1
    }

    fun setType_name1(type_name1: String) {
        this.type_name1 = type_name1
    }

    public fun getType_name2(): String {
        return type_name2
    }

    fun setType_name2(type_name2: String) {
        this.type_name2 = type_name2
    }

    public fun getType_name3(): String {
        return type_name3
    }

    fun setType_name3(type_name3: String) {
        this.type_name3 = type_name3
    }

    public fun getType_name4(): String {
        return type_name4
    }

    fun setType_name4(type_name4: String) {
        this.type_name4 = type_name4
    }

    public fun is_activity(): Int {
        return is_activity
    }

    fun set_activity(is_activity: Int) {
        this.is_activity = is_activity
    }

    public fun is_title(): Int {
        return is_title
    }

    fun set_title(is_title: Int) {
        this.is_title = is_title
    }

    public fun is_other1(): Int {
        return is_other1
    }

    fun set_other1(is_other1: Int) {
        this.is_other1 = is_other1
    }

    public fun is_other2(): Int {
        return is_other2
    }

    fun set_other2(is_other2: Int) {
        this.is_other2 = is_other2
    }

    public fun is_other3(): Int {
        return is_other3
    }

    fun set_other3(is_other3: Int) {
        this.is_other3 = is_other3
    }

    public fun getType_name5(): String {
        return type_name5
    }

    fun setType_name5(type_name5: String) {
        this.type_name5 = type_name5
    }

    public fun getType_name6(): String {
        return type_name6
    }

    fun setType_name6(type_name6: String) {
        this.type_name6 = type_name6
    }

    public fun getType_name7(): String {
        return type_name7
    }

    fun setType_name7(type_name7: String) {
        this.type_name7 = type_name7
    }

    public fun is_meal(): Boolean {
        return is_meal
    }

    fun set_meal(is_meal: Boolean) {
        this.is_meal = is_meal
    }

    public fun is_room(): Boolean {
        return is_room
    }

    fun set_room(is_room: Boolean) {
        this.is_room = is_room
    }

    public fun getMoney(): Double {
        return money
    }

    fun setMoney(money: Double) {
        this.money = money
    }
}
