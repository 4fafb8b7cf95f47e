/*
 * Binds shop entries into rows that show a rounded icon, the shop name, a star rating, the
 * address, a label for the user type and a cancel button. Rows are inflated from item_flower and
 * held by flexView, and onBindViewHolder fills them from the list. Every row's cancel button
 * shares the single click listener passed to the constructor. Each row tags its button with its
 * position so that listener can tell the rows apart.
 */
package com.valtavia.wxl.guanggaoguo.ui.user.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.BaseAdapter
import com.valtavia.wxl.guanggaoguo.info.ShopListInfo
import com.valtavia.wxl.guanggaoguo.weight.BoldTextView
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.valtavia.wxl.guanggaoguo.weight.RatingBar
import com.wt.weiutils.utils.ImageUtil

/**
 * Forwards the listener to BaseAdapter, which exposes it as click for the binding code.
 */
class FlowerAdapter(context: Context, list: ArrayList<ShopListInfo>, click: View.OnClickListener) :
    BaseAdapter<ShopListInfo>(context, list, click) {


    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_flower, parent, false)
        return flexView(view)
    }

    /**
     * Empty, so no partial update is done here.
     */
    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view: flexView = holder as flexView
        val item: ShopListInfo = list[position]
        ImageUtil.getInstance().loadCustRoundCircleImage(context, view.image_list_icon, item.img)
        // Each of user_type 0, 1 and 2 picks a label text, a background and a text color, and type
        // 1 shares type 0's background and color. Any other value leaves whatever the recycled
        // view last showed.
        if (item.user_type == 0) {
            view.text_list_type.setText("未认证")
            view.text_list_type.setBackgroundResource(R.drawable.btn_geren)
            view.text_list_type.setTextColor(Color.parseColor("#469C9D"))
        } else if (item.user_type == 1) {
            view.text_list_type.setText("自营东家")
            view.text_list_type.setBackgroundResource(R.drawable.btn_geren)
            view.text_list_type.setTextColor(Color.parseColor("#469C9D"))
        } else if (item.user_type == 2) {
            view.text_list_type.setText("企业东家")
            view.text_list_type.setBackgroundResource(R.drawable.btn_qiye)
            view.text_list_type.setTextColor(Color.parseColor("#967744"))
        }
        view.text_shop_name.setText(item.shop_name)
        view.rb.setSelectedNumber(item.star)
        view.text_address.setText(item.shop_address)
        // The tag is the position at bind time, for example 4 for the fifth row. It is reset on
        // every bind, so a recycled button does not keep an old row's index.
        view.text_cancel.setTag(position)
        view.text_cancel.setOnClickListener(click)
    }

    /**
     * Holds the row's views, found once when the row is created.
     */
    inner class flexView(view: View) : RecyclerView.ViewHolder(view) {
        val image_list_icon = view.findViewById<ImageView>(R.id.image_list_icon)
        val text_shop_name = view.findViewById<BoldTextView>(R.id.text_shop_name)
        val text_list_type = view.findViewById<BoldTextView>(R.id.text_list_type)
        val rb = view.findViewById<RatingBar>(R.id.rb)
        val text_address = view.findViewById<MediumTextView>(R.id.text_address)
        val text_cancel = view.findViewById<MediumTextView>(R.id.text_cancel)
    }

}
