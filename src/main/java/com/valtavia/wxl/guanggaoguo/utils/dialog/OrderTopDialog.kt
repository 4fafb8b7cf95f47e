/*
 * Runs a bottom sheet for buying extra top-placement days, paid either in 国金豆 at ad_price per day
 * or in yuan at money per day. setTopInfo reads both per-day prices from a JSONObject. Every
 * change of payment type or day count then goes through updateTotalPrice, which redraws the count
 * and recomputes total_price. On confirm it requires a payment type and at least one day, then
 * passes mType, num and total_price as a string to OnClick.click.
 */
package com.valtavia.wxl.guanggaoguo.utils.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.weight.BoldTextView
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView

import org.json.JSONObject

class OrderTopDialog(context: Context?, click: OnClick) :ProDialog(context){

    private val onClick: OnClick = click

                                            //0.未选择 1.国币  2.人民币
    var mType = 0

    /**
     * Number of days, which never drops below 0 because the minus button clamps it.
     */
    var num = 0
    /**
     * Recomputed only when mType is 1 or 2, so while mType is 0 it keeps its previous value.
     */
    var total_price = 0.00

    var adPrice = 0.00
    var mPrice = 0.00

    override fun initView() {
    }

    override fun initWindow() {
        windowDeploy(-1,-2,Gravity.BOTTOM)
    }

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(cancel)
    }

    fun setTopInfo(topInfo:JSONObject){
        // org.json's optDouble returns NaN for a missing key, and that NaN then flows into the
        // label and the totals.
        adPrice = topInfo.optDouble("ad_price")
        findViewById<MediumTextView>(R.id.text_guang).text = adPrice.toString()+"枚/天"

        mPrice = topInfo.optDouble("money")
        findViewById<MediumTextView>(R.id.text_rmb).text = "￥"+StringToFormatToTwo(mPrice.toString())

        // Redraws the count and price with the new per-day prices, using whatever type and count
        // are already chosen.
        updateTotalPrice()
    }

    private fun updateTotalPrice(){
        findViewById<MediumTextView>(R.id.text_num).text = num.toString()

        if (mType == 0){
            findViewById<BoldTextView>(R.id.text_price).text = "0国金豆"
        }else if (mType == 1){
            // Not rounded: an adPrice of 5.0 for 3 days gives 15.0 and the label "15.0国金豆".
            findViewById<BoldTextView>(R.id.text_price).text = (adPrice*num).toString()+"国金豆"
            total_price = adPrice*num
        }else if (mType == 2){
            // Rounded to the cent, so 0.1 for 3 days gives 0.3, not 0.30000000000000004.
            total_price = Math.round(mPrice*num*100)/100.0
            findViewById<BoldTextView>(R.id.text_price).text = total_price.toString()+"元"
        }
    }


    override fun initData() {
        setOnClickListener(R.id.guo_layout)
        setOnClickListener(R.id.rmb_layout)
        setOnClickListener(R.id.img_subtract)
        setOnClickListener(R.id.img_plus)
        setOnClickListener(R.id.img_close)
        setOnClickListener(R.id.text_confirm)
    }

    override fun onViewClick(v: View) {
        when(v.id){
            R.id.img_close ->{
                dismiss()
            }
            R.id.guo_layout ->{
                mType = 1
                findViewById<ImageView>(R.id.image_guo).setImageResource(R.drawable.zeng_yes)
                findViewById<ImageView>(R.id.image_rmb).setImageResource(R.drawable.zeng_note)
                updateTotalPrice()
            }
            R.id.rmb_layout ->{
                mType = 2
                findViewById<ImageView>(R.id.image_guo).setImageResource(R.drawable.zeng_note)
                findViewById<ImageView>(R.id.image_rmb).setImageResource(R.drawable.zeng_yes)
                updateTotalPrice()
            }
            R.id.img_plus ->{
                num++
                updateTotalPrice()
            }
            // Clamping after the decrement keeps repeated taps at 0 from going negative.
            R.id.img_subtract -> {
                num--
                if (num <=0){
                    num = 0
                }
                updateTotalPrice()
            }
            R.id.text_confirm ->{
                if (mType == 0){
                    showToast("请选择支付方式")
                    return
                }else if (num ==0){
                    showToast("请选择置顶续期天数")
                    return
                }
                // The dialog does not dismiss itself here, unlike the img_close branch.
                onClick.click(mType,num,total_price.toString())
            }
        }
    }



    override fun initLayoutId(): Int {
        return R.layout.dialog_order_top
    }

    interface OnClick{
        fun click(type:Int,num:Int,price:String)
    }
}
