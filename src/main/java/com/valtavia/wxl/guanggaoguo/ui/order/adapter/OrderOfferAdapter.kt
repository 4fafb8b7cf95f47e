/*
 * Binds a list of OrderUserInfo entries into offer rows. onCreateView inflates each row into a
 * flexView holder that looks up its child views once. onBindViewHolder fills each row from the
 * entry at that position: avatar, name, score, activity counts, an optional price, and a row of
 * tag chips. The isShowItemPrice flag is shared by all rows and is read only while binding. A
 * press on a row's assign button goes to the constructor's click listener, with the row position
 * stored in the view's tag.
 */
package com.valtavia.wxl.guanggaoguo.ui.order.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayout
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.BaseAdapter
import com.valtavia.wxl.guanggaoguo.info.OrderUserInfo
import com.valtavia.wxl.guanggaoguo.weight.BoldTextView
import com.valtavia.wxl.guanggaoguo.weight.HeavyTextView
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.wt.weiutils.utils.ImageUtil

import java.util.ArrayList

class OrderOfferAdapter(context: Context, list: ArrayList<OrderUserInfo>, click: View.OnClickListener) :
    BaseAdapter<OrderUserInfo>(context, list, click) {

    /**
     * Read only in onBindViewHolder, so changing it affects rows already on screen only after they
     * are bound again.
     */
    var isShowItemPrice :Boolean= true

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rootView = inflater.inflate(R.layout.item_order_offer, parent, false)
        return flexView(rootView)
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {


        val flexView = holder as flexView
        val userInfo = list[position]

        ImageUtil.getInstance().loadCircleImage(context, flexView.imgIcon, userInfo.head_icon)
        flexView.textName.setText(userInfo.name)
        flexView.textScore.setText(userInfo.StringToFormatToOne(userInfo.score))
        flexView.text_complete_num.setText("近30天完成"+userInfo.month_num.toString()+ "单  |  合作"+userInfo.coop_num.toString()+ "次")
        // The price row is set to GONE rather than INVISIBLE, so it takes no space when prices are
        // off.
        if(isShowItemPrice){
            flexView.price_layout.setVisibility(View.VISIBLE)
            flexView.text_price.setText("￥" + userInfo.StringToFormatToTwo(userInfo.offer_val))
        }else{
            flexView.price_layout.setVisibility(View.GONE)
        }

        // Holders are reused, so old chips must be cleared first: a row that had 3 tips, rebound
        // to an entry with 1 tip, would otherwise show 4.
        flexView.flexboxTag.removeAllViews()
        for (i in userInfo.tips.indices) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_order_offer_tag, flexView.flexboxTag, false)
            val textTag = view.findViewById<BoldTextView>(R.id.text_tag)
            textTag.setText(userInfo.tips[i])
            flexView.flexboxTag.addView(view)
        }

        flexView.btnAssigned.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // All rows share one listener, so the position captured at bind time goes into the
                // tag for it to tell which row was pressed.
                v?.setTag(position)
                click.onClick(v)
            }

        })

    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val flexView = holder as flexView
        val userInfo = list[position]
    }

    inner class flexView(view: View) : RecyclerView.ViewHolder(view) {

        val imgIcon = view.findViewById<ImageView>(R.id.img_offer_icon)
        val textName = view.findViewById<BoldTextView>(R.id.text_name)
        val textScore = view.findViewById<HeavyTextView>(R.id.text_score)

        val text_complete_num = view.findViewById<MediumTextView>(R.id.text_complete_num)

        val price_layout = view.findViewById<LinearLayout>(R.id.price_layout)
        val text_price = view.findViewById<BoldTextView>(R.id.text_price)

        val flexboxTag = view.findViewById<FlexboxLayout>(R.id.flexbox_tag)
        val btnAssigned = view.findViewById<MediumTextView>(R.id.btn_assigned)
    }

}
