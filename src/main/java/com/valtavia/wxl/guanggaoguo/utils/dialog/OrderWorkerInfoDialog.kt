/*
 * Shows one worker's offer as a bottom sheet. setOfferInfo copies fields from a JSONObject into
 * the layout's views, and tapping the call area hands the shown mobile number to the OnClick
 * callback before closing. The number is read back from text_mobile, so the callback gets whatever
 * setOfferInfo last wrote there, or an empty string if the key was missing.
 */
package com.valtavia.wxl.guanggaoguo.utils.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.weight.BoldTextView
import com.valtavia.wxl.guanggaoguo.weight.HeavyTextView
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.wt.weiutils.utils.ImageUtil
import org.json.JSONObject

/**
 * 查看工程师信息
 */
class OrderWorkerInfoDialog(context: Context , private val onClick: OnClick):ProDialog(context) {
    override fun initWindow() {
        // -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT, the same sizes that
        // TipsDialog sets by name.
        windowDeploy(-1,-2,Gravity.BOTTOM)
    }

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(cancel)
    }
    fun setOfferInfo(details:JSONObject){
        val imgUrl = details.optString("imgUrl")
        ImageUtil.getInstance().loadCircleImage(context ,findViewById(R.id.img_header),imgUrl)
        findViewById<BoldTextView>(R.id.text_name).text = details.optString("name")
        // optString gives "" for a missing key, which formats to "0.0"; a score of "4.86" shows as
        // "4.9".
        findViewById<HeavyTextView>(R.id.text_score).text = StringToFormatToOne( details.optString("score"))
        val flexBoxLayout = findViewById<FlexboxLayout>(R.id.flexbox_tag)
        // Clearing first keeps repeated calls from leaving old tags next to the new ones.
        flexBoxLayout.removeAllViews()
        // "tags" holds a JSON array of strings as text, e.g. "[\"a\",\"b\"]"; without it no tag shows.
        val listTags: ArrayList<String> = Gson().fromJson(details.optString("tags"), object : TypeToken<ArrayList<String>>() {}.getType()) ?: ArrayList()
        for (s in listTags) {
            // The parent is passed only for its layout params; false leaves the attaching to the
            // addView below.
            val item: View = LayoutInflater.from(context).inflate(R.layout.item_order_offer_tag, findViewById<FlexboxLayout>(R.id.flexbox_tag), false)
            item.findViewById<BoldTextView>(R.id.text_tag).text = s
            findViewById<FlexboxLayout>(R.id.flexbox_tag).addView(item)
        }
        // Missing counts leave gaps, e.g. no month_num gives "近30天完成单".
        findViewById<MediumTextView>(R.id.text_complete_num).text = "近30天完成"+details.optString("month_num")+"单  |  合作"+details.optString("coop_num")+"次"
        findViewById<BoldTextView>(R.id.text_price).text = "￥"+StringToFormatToTwo( details.optString("offer_val"))
        findViewById<MediumTextView>(R.id.text_mobile).text = details.optString("mobile")
    }
    override fun initData() {
        setOnClickListener(R.id.close)
        setOnClickListener(R.id.call_layout)
    }

    override fun onViewClick(v: View) {
        when(v.id){
            R.id.close ->{
                dismiss()
            }
            R.id.call_layout ->{
                onClick?.click(findViewById<MediumTextView>(R.id.text_mobile).text.toString())
                dismiss()
            }
        }
    }


    override fun initLayoutId(): Int {
        return R.layout.dialog_order_worker_info
    }

    override fun initView() {
    }

    interface OnClick{
        fun click(mobile :String)
    }


}
