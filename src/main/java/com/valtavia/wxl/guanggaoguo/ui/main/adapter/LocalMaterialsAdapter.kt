/*
 * Fills item_local_materials rows from ShopListInfo entries. Each row gets a badge chosen by
 * user_type, the shop name, a rounded image, a star rating, opening hours, a stats line and a
 * distance. All text is built by string concatenation at bind time, and payload-only updates leave
 * rows unchanged.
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
import com.valtavia.wxl.guanggaoguo.info.ShopListInfo
import com.valtavia.wxl.guanggaoguo.weight.BoldTextView
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.valtavia.wxl.guanggaoguo.weight.RatingBar
import com.wt.weiutils.utils.ImageUtil

import java.util.ArrayList

class LocalMaterialsAdapter(context: Context, list: ArrayList<ShopListInfo>) :
    ProBaseAdapter<ShopListInfo>(context, list) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as flexView

        val item = list[position]

        // user_type 0 and 1 share the btn_geren background and #469C9D text, differing only in the
        // label; 2 uses btn_qiye with #967744. Any other value sets nothing, so the badge keeps
        // whatever the holder last showed.
        if (item.user_type == 0) {
            vh.text_list_type.text = "未认证"
            vh.text_list_type.setBackgroundResource(R.drawable.btn_geren)
            vh.text_list_type.setTextColor(Color.parseColor("#469C9D"))
        } else if (item.user_type == 1) {
            vh.text_list_type.text = "自营东家"
            vh.text_list_type.setBackgroundResource(R.drawable.btn_geren)
            vh.text_list_type.setTextColor(Color.parseColor("#469C9D"))
        } else if (item.user_type == 2) {
            vh.text_list_type.text = "企业东家"
            vh.text_list_type.setBackgroundResource(R.drawable.btn_qiye)
            vh.text_list_type.setTextColor(Color.parseColor("#967744"))
        }

        vh.text_shop_name.text = item.shop_name

        ImageUtil.getInstance().loadCustRoundCircleImage(context, vh.image_list_icon, item.img)

        // star is passed straight to the custom RatingBar with no clamping here.
        vh.rb.setSelectedNumber(item.star)
        vh.text_time.text = "营业时间：" + item.work_time
        // Calling toString on the first term makes the whole expression String concatenation. For
        // example, success_num 12, opinion 30 and look 500 give "12成交 | 30好评 | 500浏览".
        vh.text_content.text =
            item.success_num.toString() + "成交 | " + item.opinion + "好评 | " + item.look + "浏览"

        // The distance is inserted as-is, with no rounding or unit conversion; 2.5 gives
        // "距离您2.5km".
        vh.text_distance.text = "距离您" + item.distance + "km"

    }


    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater!!.inflate(R.layout.item_local_materials, parent, false)
        return flexView(view)
    }

    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {

    }

    inner class flexView(view: View) : RecyclerView.ViewHolder(view) {
        val text_list_type = view.findViewById<BoldTextView>(R.id.text_list_type)
        val image_list_icon = view.findViewById<ImageView>(R.id.image_list_icon)
        val text_time = view.findViewById<MediumTextView>(R.id.text_time)
        val rb = view.findViewById<RatingBar>(R.id.rb)
        val text_content = view.findViewById<MediumTextView>(R.id.text_content)
        val text_shop_name = view.findViewById<BoldTextView>(R.id.text_shop_name)
        val text_distance = view.findViewById<MediumTextView>(R.id.text_distance)

    }


}
