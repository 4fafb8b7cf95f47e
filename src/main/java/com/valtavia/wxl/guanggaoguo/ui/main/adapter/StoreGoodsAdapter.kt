/*
 * Binds a flat list of goods to item_search_goods rows, each showing one rounded product image and
 * a title. onCreateView wraps the inflated row in flexView, and onBindViewHolder fills its two
 * views from the bean at that position. This adapter sets no click handling.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.ProBaseAdapter
import com.valtavia.wxl.guanggaoguo.info.ShopDetailInfo
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.wt.weiutils.utils.ImageUtil

class StoreGoodsAdapter(
    context: Context, list: ArrayList<ShopDetailInfo.ProductsListBean.GoodsBeanX>
) :
    ProBaseAdapter<ShopDetailInfo.ProductsListBean.GoodsBeanX>(context, list) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view = inflater.inflate(R.layout.item_search_goods, parent, false)
        return flexView(view)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var newHolder = holder as flexView
        var bean = list[position]
        // Both branches set the image, so a recycled row never keeps the previous product's
        // picture. When several images exist, only img[0] is shown.
        if (bean.img.size > 0) {
            ImageUtil.getInstance().loadCustRoundCircleImage(context, newHolder.image_goods_icon,bean.img[0])
        }else{
            // No product image: show the app logo instead
            Glide.with(context).load(R.drawable.logo).into(newHolder.image_goods_icon)
        }
        // The title is set on every bind, which replaces whatever text a recycled row held.
        newHolder.text_goods_title.setText(bean.title)
    }





    /**
     * Caches the image and title views of a row so they are found once rather than on every bind.
     */
    inner class flexView(view: View) : RecyclerView.ViewHolder(view) {
        val image_goods_icon = view.findViewById<ImageView>(R.id.image_goods_icon)
        val text_goods_title = view.findViewById<MediumTextView>(R.id.text_goods_title)
    }
}
