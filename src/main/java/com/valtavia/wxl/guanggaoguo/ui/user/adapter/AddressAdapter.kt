/*
 * Binds AddressInfo entries to address rows in a RecyclerView, filling in the name, phone,
 * detailed address and a default label. The edit and delete icons in each row carry the row
 * position as their tag and report to the click listener the owning screen passes in. That
 * listener decides what each tap does.
 */
package com.valtavia.wxl.guanggaoguo.ui.user.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.BaseAdapter
import com.valtavia.wxl.guanggaoguo.info.AddressInfo
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView

class AddressAdapter(context: Context, list: ArrayList<AddressInfo>, click: View.OnClickListener) : BaseAdapter<AddressInfo>(context, list, click) {

    inner class flexView(view: View) : RecyclerView.ViewHolder(view) {
        val text_user_name = view.findViewById<MediumTextView>(R.id.text_user_name)
        val text_mobile = view.findViewById<MediumTextView>(R.id.text_mobile)
        val text_default = view.findViewById<MediumTextView>(R.id.text_default)
        val text_xx_address = view.findViewById<MediumTextView>(R.id.text_xx_address)
        val image_address_edit = view.findViewById<ImageView>(R.id.image_address_edit)
        val image_address_delete = view.findViewById<ImageView>(R.id.image_address_delete)
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return flexView(inflater.inflate(R.layout.item_address, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder as flexView
        val info = getList()[position]
        view.text_mobile.text = info.mobile
        view.text_user_name.text = info.username
        // A value of 2 hides the default label and 1 shows it; any other value keeps the
        // visibility left by the address this recycled holder showed before.
        if (info.is_default == 2) {
            view.text_default.visibility = View.GONE
        } else if (info.is_default == 1) {
            view.text_default.visibility = View.VISIBLE
        }
        view.text_xx_address.text = info.xx_address
        // The tag holds the position at bind time, so if the list shifts without a rebind, the tag
        // still points at the old index.
        view.image_address_edit.tag = position
        view.image_address_edit .setOnClickListener ( click )
        view.image_address_delete.tag = position
        view.image_address_delete .setOnClickListener ( click )
    }

    /**
     * Payload updates change nothing, so a row only refreshes through a full bind.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
    }

}
