/*
 * Lists withdrawal accounts from CashInfo items. Each row shows an icon chosen by account type,
 * the type title, and the account followed by the real name. Fields of the item decide which icon
 * appears and whether editing is offered. The edit and delete icons pass the row position, through
 * their tags, to the shared click listener from the owner.
 */
package com.valtavia.wxl.guanggaoguo.ui.user.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.BaseAdapter
import com.valtavia.wxl.guanggaoguo.info.CashInfo
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView

class CashTypeAdapter(context: Context, list: ArrayList<CashInfo>, click: View.OnClickListener) : BaseAdapter<CashInfo>(context, list, click) {

    inner class flexView(view: View) : RecyclerView.ViewHolder(view) {
        val image_cash_icon = view.findViewById<ImageView>(R.id.image_cash_icon)
        val text_cash_type = view.findViewById<MediumTextView>(R.id.text_cash_type)
        val text_cash_account = view.findViewById<MediumTextView>(R.id.text_cash_account)
        val image_cash_edit = view.findViewById<ImageView>(R.id.image_cash_edit)
        val image_cash_delete = view.findViewById<ImageView>(R.id.image_cash_delete)
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return flexView(inflater.inflate(R.layout.item_cash_type, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder as flexView
        val info = getList()[position] as CashInfo
        // Type 1 picks the cash_zfb icon; every other value, including 0 or unknown types, falls
        // back to cash_ylk.
        if (info.type == 1) {
            view.image_cash_icon.setImageResource(R.drawable.cash_zfb)
        } else {
            view.image_cash_icon.setImageResource(R.drawable.cash_ylk)
        }
        view.text_cash_type .text = info.type_title
        // The account and name are joined by two spaces into a single line of text.
        view.text_cash_account .text = info.account + "  " + info.real_name
        // Edit is shown only when create_time is exactly 0; any nonzero value hides it, while
        // delete stays visible for every row.
        if (info.create_time == 0 ){
            view.image_cash_edit .visibility = View.VISIBLE
        }else{
            view.image_cash_edit .visibility = View.GONE
        }
        // The tag is set even when edit is hidden, so a hidden icon still holds the current
        // position.
        view.image_cash_edit .tag = position
        view.image_cash_edit.setOnClickListener(click)
        view.image_cash_delete .tag = position
        view.image_cash_delete .setOnClickListener(click)
    }

    /**
     * Looks up the item but changes no view, so payload updates leave the row as it was.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
        val view = holder as flexView
        val info = getList()[position] as CashInfo

    }

}
