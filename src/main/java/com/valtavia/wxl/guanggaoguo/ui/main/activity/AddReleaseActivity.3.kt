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
import java.util.ArrayList

class AddReleaseActivity : ProActivity() {
    var cate_1 = 0
    lateinit var info: PushInfo
    var is_first = 0//是否已选择第一个分类
    var arrayFirst = arrayListOf<PushInfo.CategoryBean>()
    var arraySecond = arrayListOf<PushInfo.CategoryBean.Cate2Bean>()
    var arraythird = ArrayList<PushInfo.CategoryBean.Cate2Bean>()
    private var is_second = 0//是否有第三个分类标签
    var position_second = 0
    var position_third = 0
    var cate_2 = ""

    //================第一个基础分类
    private fun first(){
        // Each call rebuilds every chip from scratch, so chip colours always follow the current
        // status flags and never leftover views.
        findViewById<FlexboxLayout>(R.id.flex_first).removeAllViews()
        for (i in arrayFirst.indices){
            val cateType: PushInfo.CategoryBean = arrayFirst[i]
            val view = LayoutInflater.from(this).inflate(R.layout.item_class, null)
            val textType = view.findViewById<TextView>(R.id.text_class_name)
            textType.text = cateType.name
            // The tag stores the chip's index, and the click handler uses it to find its entry in
            // arrayFirst.
            textType.tag = i
            if (arrayFirst[i].status == 1){
                textType.setTextColor(Color.parseColor("#FA761E"))
                textType.setBackgroundResource(R.drawable.btn_class_choose)
            }else{
                textType.setTextColor(Color.parseColor("#030303"))
                textType.setBackgroundResource(R.drawable.btn_class)
            }
            //未选择第一分类时才可自行填写
            findViewById<MediumEditView>(R.id.edit_other_type1).isEnabled = cate_1 == 0
            textType.setOnClickListener {
                is_first = 1
                for (j in arrayFirst.indices){
                    // Single choice: only the tapped entry gets status 1 and all others are
                    // cleared.
                    if (j == textType.tag.toString().toInt()){
                        arrayFirst[j].status = 1
                        cate_1 = arrayFirst[j].id
                        // second() uses this index to read info.category, so it must match the
                        // tapped position.
                        position_second = j
                        // Changing the first category resets the third-level position to 0.
                        position_third = 0
                    }else{
                        arrayFirst[j].status = 0
                    }
                }
                getInfo_2()
                second()
                // first() redraws after second() so the newly selected chip shows as chosen.
                first()
            }
            findViewById<FlexboxLayout>(R.id.flex_first).addView(view)
        }
    }

    //================第二个基础分类
    private fun second(){
        //添加二级以下分类布局
        arraySecond = info.category[position_second].cate_2//具体的二级以下分类集合
        //判断第二分类是否是多选
        if (info.category[position_second].next_is_checkbox == 1){
            findViewById<MediumTextView>(R.id.text_duo1).visibility=View.VISIBLE
        }else{
            findViewById<MediumTextView>(R.id.text_duo1).visibility=View.GONE
        }
        if (arraySecond.size > 0){
            findViewById<LinearLayout>(R.id.linear_classification2).visibility = View.VISIBLE
            is_second = 1

        }else{
            findViewById<LinearLayout>(R.id.linear_classification2).visibility = View.GONE
            is_second = 0
        }
        findViewById<BoldTextView>(R.id.text_next_name1).text = info.category[position_second].next_name
        findViewById<FlexboxLayout>(R.id.flex_second).removeAllViews()

        // cate_2 is rebuilt from the status flags on every redraw. It joins selected ids in list
        // order, for example ids 3 and 7 give "3,7".
        cate_2 = ""
        for (i in arraySecond.indices){
            val cateType: PushInfo.CategoryBean.Cate2Bean = arraySecond[i]
            val view = LayoutInflater.from(this).inflate(R.layout.item_class, null)
            val textType = view.findViewById<TextView>(R.id.text_class_name)
            textType.text = cateType.name
            textType.tag = i
            if (arraySecond[i].status == 1){
                textType.setTextColor(Color.parseColor("#FA761E"))
                textType.setBackgroundResource(R.drawable.btn_class_choose)
                // addView() runs only when the first selected id is 67, not when 67 comes later in
                // the list.
                if (cate_2 == ""){
                    cate_2 = arraySecond[i].id.toString()
                    if (cate_2 == "67"){
                        addView()
                    }
                }else{
                    cate_2 +=","+arraySecond[i].id
                }


            }else{
                textType.setTextColor(Color.parseColor("#030303"))
                textType.setBackgroundResource(R.drawable.btn_class)
            }
            //当第二分类不支持多选时  可以自己添加分类
            if (info.category[position_second].next_is_checkbox == 0){
                // In single-choice mode, free text is enabled only while no second-level chip is
                // selected.
                findViewById<MediumEditView>(R.id.edit_other_type).isEnabled = cate_2==""
            }
            textType.setOnClickListener {
                if (info.category[position_second].next_is_checkbox == 1){//多选
                    if (arraySecond[textType.tag.toString().toInt()].status == 0){
                        arraySecond[textType.tag.toString().toInt()].status = 1
                        position_third = textType.tag.toString().toInt()

                    }else{
                        arraySecond[textType.tag.toString().toInt()].status = 0

                    }
                }else{
                    // Tapping a chip clears any typed custom category.
                    findViewById<MediumEditView>(R.id.edit_other_type).setText("")
                    for(j in arraySecond.indices){
                        if (j == textType.tag.toString().toInt()){
                            if (arraySecond[j].status == 0){
                                arraySecond[j].status = 1
                                position_third = textType.tag.toString().toInt()
                            }else{
                                arraySecond[j].status = 0
                            }
                            // This is set even when the tap deselects the chip.
                            position_third = j

                        }else{
                            arraySecond[j].status = 0
                        }
                    }
                }
                //重新布局第三分类
                second()
                third()
            }
            findViewById<FlexboxLayout>(R.id.flex_second).addView(view)
        }
    }
}
