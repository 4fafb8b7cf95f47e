/*
 * Collects rent, price, stock and a matching choice from the user and writes them straight into
 * the hosting AddLeasedActivity. onActivityCreated parses the "data" argument into info. It then
 * wires three text watchers, shows or hides the peitao row from info.change_1, and makes
 * text_peitao open a list dialog. That dialog lists info.checkArr; picking an item stores its id
 * in the activity, shows its name and closes the dialog. Every write casts activity to
 * AddLeasedActivity, so this fragment must only be hosted there.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.info.PushInfo
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddLeasedActivity
import com.valtavia.wxl.guanggaoguo.ui.main.adapter.ListDialogAdapter
import com.valtavia.wxl.guanggaoguo.weight.MediumEditView
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.wt.weiutils.listener.ItemClickListener

class StockFragment : Fragment() {
    var data: String = ""
    lateinit var info: PushInfo.InfoBean

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.include_stock, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        arguments?.apply {
            data = getString("data").toString()
        } ?: throw NullPointerException()

        info = Gson().fromJson(data, PushInfo.InfoBean::class.java)

        // On each edit, the whole current text is copied unparsed into the host's rent field, so
        // the activity always holds the latest string, or "" once the field is cleared. Any host
        // other than AddLeasedActivity makes the cast throw ClassCastException.
        requireView().findViewById<MediumEditView>(R.id.edit_zu_price).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                (activity as AddLeasedActivity).rent = requireView().findViewById<MediumEditView>(R.id.edit_zu_price).text.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        requireView().findViewById<MediumEditView>(R.id.edit_price).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                (activity as AddLeasedActivity).price = requireView().findViewById<MediumEditView>(R.id.edit_price).text.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        requireView().findViewById<MediumEditView>(R.id.edit_stock).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                (activity as AddLeasedActivity).stock = requireView().findViewById<MediumEditView>(R.id.edit_stock).text.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        // Only 0 hides the row and sets is_pei to 0; any other value, for example 2, shows it and
        // sets is_pei to 1.
        if (info.change_1 == 0) {
            requireView().findViewById<RelativeLayout>(R.id.relative_peitao).visibility = View.GONE
            (activity as AddLeasedActivity).is_pei = 0
        } else {
            requireView().findViewById<RelativeLayout>(R.id.relative_peitao).visibility = View.VISIBLE
            (activity as AddLeasedActivity).is_pei = 1
        }
        requireView().findViewById<MediumTextView>(R.id.text_peitao).setOnClickListener {
            dialogList()
        }
    }

    /**
     * Holds the most recently opened list dialog; each dialogList call replaces it, so the item
     * click always dismisses the newest one.
     */
    var dialog_tips: Dialog? = null

    private fun dialogList() {
        val view = layoutInflater.inflate(R.layout.dialog_list, null)
        val dialog = AlertDialog.Builder(activity ?: throw NullPointerException()).create()
        // The transparent window background lets the inflated dialog_list layout supply its own
        // background.
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // show() comes before setContentView because AlertDialog installs its own content when it
        // is first shown, which would replace a view set earlier.
        dialog.show()
        dialog_tips = dialog
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(true)
        val m = activity!!.windowManager
        val d = m.defaultDisplay // 为获取屏幕宽、高
        val p = dialog.window!!.attributes // 获取对话框当前的参数值
        p.width = d.width // 宽度设置为屏幕
        // A vertical offset equal to the screen height, measured from the window's gravity
        // position.
        p.y = d.height
        dialog.window!!.attributes = p // 设置生效
        view.findViewById<RecyclerView>(R.id.recycler_type).layoutManager = LinearLayoutManager(activity)
        // The adapter gets the same checkArr list that onItemClick indexes, so a click position
        // maps to the item the user saw.
        val adapter = ListDialogAdapter(activity ?: throw NullPointerException(), info.checkArr)
        view.findViewById<RecyclerView>(R.id.recycler_type).adapter = adapter
        adapter.setListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                (activity as AddLeasedActivity).matching = info.checkArr[position].id.toString()
                requireView().findViewById<MediumTextView>(R.id.text_peitao).text = info.checkArr[position].name
                dialog_tips!!.dismiss()
            }

            override fun onLongClick(position: Int) {

            }
        })
    }
}
