/*
 * Binds SecondList posts into rows of item_second_list. onCreateView builds a flexView holder
 * whose child views are found once. onBindViewHolder fills them from the bean at the given
 * position. A row carries a seller-type badge, an optional first image, title, content, poster
 * name with avatar, and a distance line. The image branch is the only step that changes the row's
 * layout from one bean to the next.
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
import com.valtavia.wxl.guanggaoguo.info.SecondList
import com.valtavia.wxl.guanggaoguo.weight.BoldTextView
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.wt.weiutils.utils.ImageUtil

class SecondListAdapter(context: Context,
                        list: java.util.ArrayList<SecondList>): ProBaseAdapter<SecondList>(context, list) {

    inner class flexView(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text_list_type = itemView.findViewById<BoldTextView>(R.id.text_list_type)
        val image_list_icon = itemView.findViewById<ImageView>(R.id.image_list_icon)
        val text_list_qian = itemView.findViewById<MediumTextView>(R.id.text_list_qian)
        val text_title = itemView.findViewById<BoldTextView>(R.id.text_title)
        val text_content = itemView.findViewById<MediumTextView>(R.id.text_content)
        val image_head = itemView.findViewById<ImageView>(R.id.image_head)
        val text_name = itemView.findViewById<MediumTextView>(R.id.text_name)
        val text_distance = itemView.findViewById<MediumTextView>(R.id.text_distance)
    }

    override fun onCreateView(viewGroup: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_second_list, viewGroup, false)
        return flexView(
            view
        )
    }

    override fun onBindViewHolder(holder1: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateView here only creates flexView.
        val holder: flexView = holder1 as flexView
        val bean = list[position]
        // Same mapping as the shop list: 0 and 1 take btn_geren and the same text color with
        // different labels, and 2 takes btn_qiye with another color.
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
        // Only the first entry of img is shown. For example, a bean with three images loads img[0]
        // and keeps the view visible, while an empty list hides it.
        if (bean.img.size > 0) {
            ImageUtil.getInstance()
                .loadCustRoundCircleImage(context, holder.image_list_icon, bean.img[0])
            holder.image_list_icon.visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so the row gives up the image's space. Setting
            // visibility in both branches keeps a recycled holder from carrying over the previous
            // row's state.
            holder.image_list_icon.visibility = View.GONE
        }
        holder.text_title.text = bean.title
        holder.text_content.text = bean.content
        holder.text_name.text = bean.username
        // The distance goes in unchanged between a fixed prefix and "km", e.g. distance 3 gives
        // "距离您3km".
        holder.text_distance.text = "距离您" + bean.distance + "km"
        ImageUtil.getInstance().loadCircleImage(context, holder.image_head, bean.head_icon)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {

    }
}
