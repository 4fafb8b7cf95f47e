/*
 * Renders AnliInfo items as item_anli_list1 rows with content, title, create_time and a thumbnail
 * taken from the first entry of the img list. onCreateView builds flexView holders, and
 * onBindViewHolder casts them back and fills them by position. onUpdateHolder is left empty.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.ProBaseAdapter
import com.valtavia.wxl.guanggaoguo.info.AnliInfo
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.wt.weiutils.utils.ImageUtil

class AnliAdapter1(context: Context, list: ArrayList<AnliInfo>) : ProBaseAdapter<AnliInfo>(context, list) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_anli_list1, parent, false)
        return flexView(view)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as flexView
        val info = list[position]
        // The bottom bar is hidden on every row this adapter binds.
        vh.linear_bottom.visibility=View.GONE
        vh.text_anli_content.text=info.content
        vh.text_title.text=info.title
        vh.text_time.text=info.create_time
        // Only the first image is loaded, and an empty img list hides the icon instead. Setting
        // visibility in both branches stops a reused holder from showing an earlier row's icon.
        if (info.img.size>0){
            vh.image_icon.visibility=View.VISIBLE
            ImageUtil.getInstance().loadCustRoundCircleImage(context,vh.image_icon,info.img[0].url)
        }else{
            vh.image_icon.visibility=View.GONE
        }
    }

    /**
     * Each child view is looked up once per holder, so later binds only assign values.
     */
    inner class flexView(view: View) : RecyclerView.ViewHolder(view) {
        val text_anli_content: MediumTextView = view.findViewById(R.id.text_anli_content)
        val text_title: MediumTextView = view.findViewById(R.id.text_title)
        val text_time: MediumTextView = view.findViewById(R.id.text_time)
        val image_icon: ImageView = view.findViewById(R.id.image_icon)
        val linear_bottom: LinearLayout = view.findViewById(R.id.linear_bottom)
    }
}
