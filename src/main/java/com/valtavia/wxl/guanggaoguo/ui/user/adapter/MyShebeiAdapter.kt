/*
 * Renders SecondList entries in a RecyclerView with the item_my_second row layout, relying on
 * BaseAdapter for the list, inflater, context and one shared click listener. Each bind styles the
 * row from status, loads or hides the lead image, and fills in title, content and time. It also
 * tags the toggle and edit views with the position so clicks can be traced back to an entry.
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
import com.valtavia.wxl.guanggaoguo.info.SecondList
import com.valtavia.wxl.guanggaoguo.weight.BoldTextView
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.wt.weiutils.utils.ImageUtil

import java.util.ArrayList

class MyShebeiAdapter(context: Context, list: ArrayList<SecondList>, click: View.OnClickListener) : BaseAdapter<SecondList>(context, list, click) {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds only because onCreateView here always builds flexView holders.
        val flexViewHolder = holder as flexView
        val matterData = list[position]
        // With status 1 the row gets normal colours, a cleared filter and the label 下架; any other
        // status gets #999999 text, a dimming filter and the label 上架. Every property is written
        // in both branches, which matters when RecyclerView reuses a holder across rows of
        // different status.
        if (matterData.status == 1) {
            flexViewHolder.text_title.setTextColor(Color.parseColor("#000000"))
            flexViewHolder.text_content.setTextColor(Color.parseColor("#565656"))
            flexViewHolder.text_down.text = "下架"
            flexViewHolder.image_icon.clearColorFilter()
        } else {
           flexViewHolder.text_title.setTextColor(Color.parseColor("#999999"))
            flexViewHolder.text_content.setTextColor(Color.parseColor("#999999"))
            flexViewHolder.text_down.text = "上架"
            flexViewHolder.image_icon.setColorFilter(Color.parseColor("#50000000"))
        }

        // An empty img list hides the image view as GONE, so it takes no space. Otherwise img[0]
        // is loaded rounded through ImageUtil, and the view is made visible again in case a reused
        // holder had it hidden.
        if (matterData.img.isNotEmpty()) {
            flexViewHolder.image_icon.visibility = View.VISIBLE
            ImageUtil.getInstance().loadCustRoundCircleImage(context, flexViewHolder.image_icon, matterData.img[0])
        } else {
            flexViewHolder.image_icon.visibility = View.GONE
        }

        flexViewHolder.text_title.text = matterData.title
        flexViewHolder.text_content.text = matterData.content
        flexViewHolder.text_time.text = matterData.create_time
        // The tag is rewritten on every bind because a reused holder's view would otherwise report
        // the position of its previous row.
        flexViewHolder.text_down.tag = position
        flexViewHolder.text_down.setOnClickListener(click)
        flexViewHolder.text_edit.tag = position
        // Edit stays GONE for all rows in this list.
        flexViewHolder.text_edit.visibility = View.GONE
        flexViewHolder.text_edit.setOnClickListener(click)
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // With attachToRoot false the parent only supplies layout params, and RecyclerView
        // attaches the view itself.
        val inflate = inflater.inflate(R.layout.item_my_second, parent, false)
        return flexView(inflate)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }


    inner class  flexView(view: View) : RecyclerView.ViewHolder(view) {
        val text_title: BoldTextView = view.findViewById(R.id.text_title)
        val text_content: MediumTextView = view.findViewById(R.id.text_content)
        val text_down: MediumTextView = view.findViewById(R.id.text_down)
        val image_icon: ImageView = view.findViewById(R.id.image_icon)
        val text_time: MediumTextView = view.findViewById(R.id.text_time)
        val text_edit: MediumTextView = view.findViewById(R.id.text_edit)


    }
}
