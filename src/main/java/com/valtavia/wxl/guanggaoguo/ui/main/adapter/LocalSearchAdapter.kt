/*
 * Shows shop search results in a RecyclerView. onCreateView inflates item_local_search into a
 * flexView holder that looks up each child view once. onBindViewHolder then fills those views from
 * the SearchInfo.ShopBean at the given position. Each row shows a seller-type badge, a star
 * rating, the shop name, opening hours, a counts line, a distance and the shop image.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.ProBaseAdapter
import com.valtavia.wxl.guanggaoguo.info.SearchInfo
import com.valtavia.wxl.guanggaoguo.weight.BoldTextView
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.valtavia.wxl.guanggaoguo.weight.RatingBar
import com.wt.weiutils.utils.ImageUtil

class LocalSearchAdapter(context: Context,
                         list: java.util.ArrayList<SearchInfo.ShopBean>) :
    ProBaseAdapter<SearchInfo.ShopBean>(context, list) {

    /**
     * Inner class, so each holder keeps a reference to the enclosing adapter. Its fields are
     * resolved with findViewById once, when the holder is created, so rebinding a recycled row
     * only sets values.
     */
    inner class flexView(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val text_list_type = itemView.findViewById<BoldTextView>(R.id.text_list_type)
        val image_shop_icon = itemView.findViewById<ImageView>(R.id.image_shop_icon)
        val text_shop_name = itemView.findViewById<BoldTextView>(R.id.text_shop_name)
        val rb = itemView.findViewById<RatingBar>(R.id.rb)
        val text_work_time = itemView.findViewById<MediumTextView>(R.id.text_work_time)
        val text_content = itemView.findViewById<MediumTextView>(R.id.text_content)
        val text_distance = itemView.findViewById<MediumTextView>(R.id.text_distance)
    }

    override fun onCreateView(viewGroup: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_local_search, viewGroup, false)
        return flexView(
            view
        )
    }

    override fun onBindViewHolder(holder1: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because this class's onCreateView only ever returns flexView; a holder of
        // any other type would throw ClassCastException.
        val holder: flexView =
            holder1 as flexView
        val bean = list[position]
        // user_type picks the badge. Values 0 and 1 share the btn_geren background and text color
        // and differ only in label, while 2 uses btn_qiye with its own color.
        if (bean.user_type == 0) {
            holder.text_list_type.text = "未认证"
            holder.text_list_type.setBackgroundResource(R.drawable.btn_geren)
            holder.text_list_type.setTextColor(Color.parseColor("#469C9D"))
        } else if (bean.user_type == 1) {
            holder.text_list_type.text = "自营东家"
            holder.text_list_type.setBackgroundResource(R.drawable.btn_geren)
            holder.text_list_type.setTextColor(Color.parseColor("#469C9D"))
        } else if (bean.user_type == 2) {
            holder.text_list_type.text = "企业东家"
            holder.text_list_type.setBackgroundResource(R.drawable.btn_qiye)
            holder.text_list_type.setTextColor(Color.parseColor("#967744"))
        }
        holder.rb.setSelectedNumber(bean.star)
        holder.text_shop_name.text = bean.shop_name
        // The three counts are joined with fixed separators, e.g. success_num 12, opinion 30 and
        // look 200 give "12成交 | 30好评 | 200浏览".
        holder.text_content.text = bean.success_num.toString() + "成交 | " + bean.opinion + "好评 | " + bean.look + "浏览"
        holder.text_distance.text = "距离您" + bean.distance + "km"
        holder.text_work_time.text = "营业时间：" + bean.work_time
        ImageUtil.getInstance().loadCustRoundCircleImage(context, holder.image_shop_icon, bean.img)
    }


    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {

    }
}
