/*
 * Shows one category per row of a vertical store listing, with a title and a wrapping grid of
 * product tiles built from the category's goods list. onCreateView inflates the row and wraps it
 * in flexView, and onBindViewHolder fills the FlexboxLayout with freshly inflated tiles each time
 * a row is bound. Tapping a tile starts GoodsDetailActivity with the product's id.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayout
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.ProBaseAdapter
import com.valtavia.wxl.guanggaoguo.info.ShopDetailInfo
import com.valtavia.wxl.guanggaoguo.ui.main.materials.GoodsDetailActivity
import com.valtavia.wxl.guanggaoguo.weight.BoldTextView
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.wt.weiutils.utils.ImageUtil

/**
 * Items are ProductsListBean categories, and each one carries its own goods list that becomes the
 * tiles.
 */
class StoreDetailsAdapter(context: Context, list: ArrayList<ShopDetailInfo.ProductsListBean>) :
    ProBaseAdapter<ShopDetailInfo.ProductsListBean>(context, list) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view = inflater.inflate(R.layout.item_store_details, parent, false)
        return flexView(view)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var newHolder = holder as flexView
        var bean = list[position]
        // Rows are recycled, so the tiles of the category shown before must be removed first;
        // without this a row would keep the old tiles and add the new ones after them.
        newHolder.flex_second.removeAllViews()
        // One tile per product of this category, opening the product's detail page on click
        bean.goods.forEachIndexed { index, groupsBean ->
            var view = LayoutInflater.from(context).inflate(R.layout.item_srore_second, null)
            // Only the first image is loaded. A product with an empty img list keeps the layout's
            // default image, and because every tile is inflated new, it never shows another
            // product's picture.
            if (bean.goods[index].img.size > 0) {
                ImageUtil.getInstance().loadCustRoundCircleImage(
                    context,
                    view.findViewById<ImageView>(R.id.image_goods_icon),
                    bean.goods[index].img[0]
                )
            }
            view.findViewById<MediumTextView>(R.id.text_goods_title).setText(bean.goods[index].title)
            view.setOnClickListener {
                var intent = Intent(context, GoodsDetailActivity::class.java)
                // The extra key is "id", and it carries the id of the tapped product, captured
                // through its index in bean.goods.
                intent.putExtra("id",  bean.goods[index].id   )
                context.startActivity(intent)
            }
            newHolder.flex_second.addView(view)
        }
        newHolder.text_title.setText(bean.title)

    }

    /**
     * Looks up the container and the title once per created row, so each bind reuses the cached
     * views.
     */
    inner class flexView(view: View) : RecyclerView.ViewHolder(view) {
        val flex_second = view.findViewById<FlexboxLayout>(R.id.flex_second)
        val text_title = view.findViewById<BoldTextView>(R.id.text_title)
    }
}
