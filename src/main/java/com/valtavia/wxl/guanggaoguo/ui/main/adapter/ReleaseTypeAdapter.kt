/*
 * Shows release categories as icons only. onCreateView inflates item_release_type into a VH
 * holding image_icon. onBindViewHolder passes the icon of the CategoryBean at the given position
 * to ImageUtil.loadRoundCircleImage for that view.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.ProBaseAdapter
import com.valtavia.wxl.guanggaoguo.info.ReleaseType
import com.wt.weiutils.utils.ImageUtil

class ReleaseTypeAdapter(
    context: Context,
    list: java.util.ArrayList<ReleaseType.CategoryBean>
) :
    ProBaseAdapter<ReleaseType.CategoryBean>(context, list) {

    inner class VH(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val image_icon = itemView.findViewById<ImageView>(R.id.image_icon)
    }

    override fun onCreateView(viewGroup: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_release_type, viewGroup, false)
        return VH(
            view
        )
    }

    override fun onBindViewHolder(holder1: RecyclerView.ViewHolder, position: Int) {
        val holder: VH =
            holder1 as VH
        val bean = list[position]
        // The icon is requested again on every bind, so a recycled holder is handed the current
        // row's icon rather than keeping the one it last showed.
        ImageUtil.getInstance().loadRoundCircleImage(context, holder.image_icon, bean.icon)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {

    }
}
