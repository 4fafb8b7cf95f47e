/*
 * Fills one category grid cell: bind runs per cell with that position's CategoryBean, putting its
 * name into the text view and loading its icon URL through Glide.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.info.MainInfo
import com.yhy.gvp.adapter.GVPAdapter

/**
 * One cell of the home category grid: the category's icon and name.
 */
class IndexTypeAdapter(context: Context?, layoutId: Int, list: List<MainInfo.CategoryBean>) :
    GVPAdapter<MainInfo.CategoryBean>(layoutId, list) {

    override fun bind(view: View, position: Int, bean: MainInfo.CategoryBean) {
        view.findViewById<TextView>(R.id.text_index_name).text = bean.name
        // Glide is tied to the cell's context, so the load follows that screen's lifecycle.
        Glide.with(view.context).load(bean.icon).into(view.findViewById<ImageView>(R.id.image_index_icon))
    }
}
