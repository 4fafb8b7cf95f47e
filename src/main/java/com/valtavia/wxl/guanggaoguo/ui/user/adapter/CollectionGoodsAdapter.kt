/*
 * Renders favourited goods as cards with an image and a title, and sizes each card from the screen
 * width. The card shows an item's first image through ImageUtil, or the app logo through Glide
 * when the item has no images. The collection button passes its row position in its tag to the
 * shared click listener supplied by the owner.
 */
package com.valtavia.wxl.guanggaoguo.ui.user.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.valtavia.wxl.guanggaoguo.Apps
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.BaseAdapter
import com.valtavia.wxl.guanggaoguo.info.CollectionInfo
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.wt.weiutils.utils.ImageUtil

class CollectionGoodsAdapter(context: Context, list: ArrayList<CollectionInfo>, click: View.OnClickListener) : BaseAdapter<CollectionInfo>(context, list, click) {

    inner class flexView(view: View) : RecyclerView.ViewHolder(view) {
        val linear_all = view.findViewById<LinearLayout>(R.id.linear_all)
        val image_goods_icon = view.findViewById<ImageView>(R.id.image_goods_icon)
        val text_goods_title = view.findViewById<MediumTextView>(R.id.text_goods_title)
        val linear_collection = view.findViewById<LinearLayout>(R.id.linear_collection) // 收藏按钮
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return flexView(inflater.inflate(R.layout.item_goods_collection,parent,false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder as flexView
        val info = getList()[position]
        val params = view.linear_all .layoutParams as LinearLayout.LayoutParams
        // The width is half the screen minus the qb_px_30 dimension in pixels, truncated to Int;
        // on a 1080 px wide screen with that dimension at 30 px, the card is 540 - 30 = 510 px
        // wide.
        params.width = Apps.getPhoneWidth() / 2 - context.resources.getDimension(R.dimen.qb_px_30).toInt()
        // Setting the params back on the view triggers a new layout pass, so the changed width
        // takes effect.
        view.linear_all.layoutParams = params
        // An empty img list takes the logo branch; without this check, img[0] would throw for
        // items that have no pictures.
        if( info.img.size > 0 )
            ImageUtil.getInstance().loadCustRoundCircleImage(context, view . image_goods_icon , info.img[0])
        else
            Glide.with(context).load(R.drawable.logo).into( view.image_goods_icon)
        view.text_goods_title .text = info.title
        view.linear_collection.tag = position
        view.linear_collection.setOnClickListener(click)
    }

    /**
     * Payload updates leave the card unchanged; only a full bind redraws it.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {

    }

}
