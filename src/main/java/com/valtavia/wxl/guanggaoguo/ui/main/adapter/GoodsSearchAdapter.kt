/*
 * Shows SearchInfo.ProductsBean results as item_search_goods rows with a rounded thumbnail and a
 * title. Each full bind rewrites both views, while payload-only updates leave the row untouched.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.ProBaseAdapter
import com.valtavia.wxl.guanggaoguo.info.SearchInfo
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.wt.weiutils.utils.ImageUtil

import java.util.ArrayList

class GoodsSearchAdapter(context: Context, list: ArrayList<SearchInfo.ProductsBean>) :
    ProBaseAdapter<SearchInfo.ProductsBean>(context, list) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as flexView

        val item = list[position]

        // Only the first entry of img is shown, so each product must carry at least one URL;
        // indexing an empty list throws IndexOutOfBoundsException.
        ImageUtil.getInstance().loadCustRoundCircleImage(
            context,
            vh.image_goods_icon,
            item.img[0]
        )

        vh.text_goods_title.text = item.title

    }


    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the root's layout params resolve. The !! throws if the base adapter's inflater is
        // null.
        val view = inflater!!.inflate(R.layout.item_search_goods, parent, false)
        return flexView(view)
    }

    /**
     * Partial updates change no views. Changes must go through a full rebind.
     */
    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {

    }

    inner class flexView(view: View) : RecyclerView.ViewHolder(view) {
        val image_goods_icon = view.findViewById<ImageView>(R.id.image_goods_icon)
        val text_goods_title = view.findViewById<MediumTextView>(R.id.text_goods_title)

    }


}
