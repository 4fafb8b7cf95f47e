/*
 * Shows a list of CollectionInfo items as rows built from the item_second_collection layout, on
 * top of BaseAdapter, which supplies the inflater, context, list and click listener. onCreateView
 * inflates a row and wraps it in a flexView holder that looks up its child views once.
 * onBindViewHolder fills those views from the item at the given position. It also tags the
 * clickable row with that position, so the single listener passed to the constructor can tell
 * which item was tapped.
 */
package com.valtavia.wxl.guanggaoguo.ui.user.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.BaseAdapter
import com.valtavia.wxl.guanggaoguo.info.CollectionInfo
import com.valtavia.wxl.guanggaoguo.weight.BoldTextView
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.wt.weiutils.utils.ImageUtil

class CollectionSecondAdapter(
    context: Context,
    list: ArrayList<CollectionInfo>,
    click: View.OnClickListener
): BaseAdapter<CollectionInfo>(
    context,
    list,
    click
) {
    /**
     * Has an empty body, so an update that carries payloads changes no view here.
     */
    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
    }

    /**
     * Passing false for attachToRoot leaves attaching the row to the RecyclerView, while the
     * parent still supplies the layout params.
     */
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = getInflater().inflate(R.layout.item_second_collection, parent, false)
        return flexView(view)
    }

    /**
     * The item's img and userinfo are unwrapped with !!, so an item where either is null throws
     * NullPointerException during binding.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val flView: flexView = holder as flexView
        val info: CollectionInfo = getList().get(position)!!
        // Only the first image is loaded, and an empty list hides the icon with GONE so it takes
        // no space in the row.
        if (info.img!!.size > 0) {
            // a recycled holder may have been hidden for an item without images
            flView.image_list_icon.visibility = View.VISIBLE
            ImageUtil.getInstance().loadCustRoundCircleImage(
                getContext(),
                flView.image_list_icon,
                info.img!!.get(0)
            )
        } else {
            flView.image_list_icon.visibility = View.GONE
        }
        flView.text_title.setText(info.title)
        ImageUtil.getInstance()
            .loadCircleImage(getContext(), flView.image_head, info.userinfo!!.head_icon)
        flView.text_name.setText(info.userinfo!!.username)

        // user_type chooses the label text, background drawable and text color: 0 and 1 share one
        // background and color, 2 uses another. Any other value sets nothing, so the label keeps
        // what the holder's previous item left.
        if (info.userinfo!!.user_type==0){
            flView.text_list_type.setText("未认证")
            flView.text_list_type.setBackgroundResource(R.drawable.btn_geren)
            flView.text_list_type.setTextColor(Color.parseColor("#469C9D"))
        }else if (info.userinfo!!.user_type==1){
            flView.text_list_type.setText("自营东家")
            flView.text_list_type.setBackgroundResource(R.drawable.btn_geren)
            flView.text_list_type.setTextColor(Color.parseColor("#469C9D"))
        }else if (info.userinfo!!.user_type==2){
            flView.text_list_type.setText("企业东家")
            flView.text_list_type.setBackgroundResource(R.drawable.btn_qiye)
            flView.text_list_type.setTextColor(Color.parseColor("#967744"))
        }
        // The distance is joined unformatted between a fixed prefix and "km", so a distance of 2.5
        // shows the prefix followed by "2.5km".
        flView.text_distance.setText("距离您"+info.distance+"km")
        // The tag is reset on every bind because a recycled holder may now show a different
        // position, and the shared listener reads it to find the item.
        flView.linear_collection.setTag(position)
        flView.linear_collection.setOnClickListener(getClick())
    }

    /**
     * text_content is looked up but not written by onBindViewHolder.
     */
    inner class flexView:RecyclerView.ViewHolder{
        val image_list_icon: ImageView
        val text_title: BoldTextView
        val text_content: MediumTextView
        val image_head:ImageView
        val text_name:MediumTextView
        val text_list_type:BoldTextView
        val text_distance:MediumTextView
        val linear_collection:LinearLayout
        constructor(view: View) : super(view) {
            image_list_icon = view.findViewById(R.id.image_list_icon)
            text_title = view.findViewById(R.id.text_title)
            text_content = view.findViewById(R.id.text_content)
            image_head = view.findViewById(R.id.image_head)
            text_name = view.findViewById(R.id.text_name)
            text_list_type= view.findViewById(R.id.text_list_type)
            text_distance= view.findViewById(R.id.text_distance)
            linear_collection = view.findViewById(R.id.linear_collection)
        }
    }
}
