/*
 * Collects how an order gets priced: the user chooses one of three rows (assign, worker quote or
 * fixed price), and the fragment sends each change to the host activity. That host must be
 * AddReleaseActivity, because every handler casts to it. onActivityCreated reads "category_id" and
 * a "worker" JSON list from the arguments, relabels the rows for that category and wires every
 * listener. The three row handlers share offer_type, so picking one row switches the others off,
 * and tapping the picked row again clears the choice. The list dialog and the deadline picker
 * write back through the same activity setters.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.info.PushInfo
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddReleaseActivity
import com.valtavia.wxl.guanggaoguo.ui.main.adapter.ListDialogAdapter
import com.valtavia.wxl.guanggaoguo.weight.MediumEditView
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.time.DatePickDialog
import com.wt.weiutils.time.OnSureLisener
import com.wt.weiutils.time.bean.DateType
import com.wt.weiutils.utils.ToastUtils
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class OfferTypeFragment:Fragment(){
        /**
         * Taken from the arguments; it only chooses row labels, and a value matched by no branch
         * keeps the layout's own text.
         */
        var category_id: Int = 0
        /**
         * Holds the most recent list dialog, so its item click can dismiss it; each dialogList()
         * call replaces it.
         */
        var dialog_tips: Dialog? = null
        /**
         * "" means no mode; "1", "2" and "3" match the assign, worker and price rows, and
         * setOffer_type receives the value unchanged.
         */
        var offer_type = ""
        /**
         * Parsed from the "worker" argument; the list dialog's adapter shows this same list, so a
         * clicked position indexes straight into it.
         */
        var worker = ArrayList<PushInfo.InfoBean.CheckArrBean>()
        /**
         * Deadline text in "yyyy-MM-dd HH:mm" form; a pick at half past two in the afternoon ends
         * in "14:30".
         */
        var end_time = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a null parent, the root's layout attributes have no container to resolve against.
        return inflater.inflate(R.layout.include_offer_type,null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Throws if the fragment was added without an arguments bundle.
        val bundle = arguments!!
        category_id = bundle.getInt("category_id")
        // The anonymous TypeToken keeps the generic element type, so Gson builds CheckArrBean
        // objects rather than plain maps.
        worker = Gson().fromJson<ArrayList<PushInfo.InfoBean.CheckArrBean>>("${bundle.getString("worker")}",
        object :TypeToken<ArrayList<PushInfo.InfoBean.CheckArrBean>>(){}.type)
        // Categories 3, 4, 5 and 8 leave text11 alone; the other branches also rewrite that hint
        // line.
        when(category_id){
            3,4,5,8->{
                requireView().findViewById<MediumTextView>(R.id.text2).text = "师傅报价"
                requireView().findViewById<MediumTextView>(R.id.text1).text = "指派师傅报价"
            }
            6->{
                requireView().findViewById<MediumTextView>(R.id.text2).text = "演艺人员报价"
                requireView().findViewById<MediumTextView>(R.id.text1).text = "指派订单报价"
                requireView().findViewById<MediumTextView>(R.id.text11).text = "由您指定经常使用的演艺人员或服务商进行报价"
            }
            7->{
                requireView().findViewById<MediumTextView>(R.id.text2).text = "设计人员报价"
                requireView().findViewById<MediumTextView>(R.id.text1).text = "指派订单报价"
                requireView().findViewById<MediumTextView>(R.id.text11).text = "由您指定经常使用的设计人员或服务商进行报价"
            }
            14,15->{
                requireView().findViewById<MediumTextView>(R.id.text2).text = "服务商报价"
                requireView().findViewById<MediumTextView>(R.id.text1).text = "指派订单报价"
                requireView().findViewById<MediumTextView>(R.id.text11).text = "由您指定经常使用的设计人员或服务商进行报价"
            }
            10,11,12,13->{
                requireView().findViewById<MediumTextView>(R.id.text2).text = "加工服务商报价"
                requireView().findViewById<MediumTextView>(R.id.text1).text = "指派订单报价"
                requireView().findViewById<MediumTextView>(R.id.text11).text = "由您指定经常使用的设计人员或服务商进行报价"
            }
        }
        requireView().findViewById<LinearLayout>(R.id.linear_zhipai).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                //指派
               if (offer_type != "1"){
                   offer_type = "1"
                   requireView().findViewById<ImageView>(R.id.image_zhipai).setImageResource(R.drawable.master_orange)
                   requireView().findViewById<MediumTextView>(R.id.text1).setTextColor(Color.parseColor("#FA761E"))
                   requireView().findViewById<ImageView>(R.id.image_worker).setImageResource(R.drawable.master_grey1)
                   requireView().findViewById<MediumTextView>(R.id.text2).setTextColor(Color.parseColor("#000000"))
                   requireView().findViewById<ImageView>(R.id.image_price).setImageResource(R.drawable.price_grey)
                   requireView().findViewById<MediumTextView>(R.id.text3).setTextColor(Color.parseColor("#000000"))
               }else{
                   offer_type = ""
                   requireView().findViewById<ImageView>(R.id.image_zhipai).setImageResource(R.drawable.master_grey)
                   requireView().findViewById<MediumTextView>(R.id.text1).setTextColor(Color.parseColor("#000000"))
                   requireView().findViewById<ImageView>(R.id.image_worker).setImageResource(R.drawable.master_grey1)
                   requireView().findViewById<MediumTextView>(R.id.text2).setTextColor(Color.parseColor("#000000"))
                   requireView().findViewById<ImageView>(R.id.image_price).setImageResource(R.drawable.price_grey)
                   requireView().findViewById<MediumTextView>(R.id.text3).setTextColor(Color.parseColor("#000000"))
                   (activity as AddReleaseActivity).setOffer_num2("")
               }
                (activity as AddReleaseActivity).setOffer_num1("")
                requireView().findViewById<RelativeLayout>(R.id.relative_price).visibility = View.GONE
                // The picker row is shown in both branches.
                requireView().findViewById<RelativeLayout>(R.id.relative_zhipai).visibility = View.VISIBLE
                (activity as AddReleaseActivity).setOffer_type(offer_type)
                requireView().findViewById<MediumTextView>(R.id.text_centenr).visibility = View.GONE
            }
        })
        requireView().findViewById<LinearLayout>(R.id.linear_worker).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Picking this mode shows text_centenr and hides both the price and picker rows;
                // the code after the if clears both numbers in either branch.
                if (offer_type != "2") {
                    offer_type = "2"
                    requireView().findViewById<ImageView>(R.id.image_zhipai).setImageResource(R.drawable.master_grey)
                    requireView().findViewById<MediumTextView>(R.id.text1).setTextColor(Color.parseColor("#000000"))
                    requireView().findViewById<ImageView>(R.id.image_price).setImageResource(R.drawable.price_grey)
                    requireView().findViewById<MediumTextView>(R.id.text3).setTextColor(Color.parseColor("#000000"))
                    requireView().findViewById<ImageView>(R.id.image_worker).setImageResource(R.drawable.master_blue)
                    requireView().findViewById<MediumTextView>(R.id.text2).setTextColor(Color.parseColor("#4291F7"))
                    requireView().findViewById<MediumTextView>(R.id.text_centenr).visibility = View.VISIBLE
                } else {
                    offer_type = ""
                    requireView().findViewById<ImageView>(R.id.image_zhipai).setImageResource(R.drawable.master_grey)
                    requireView().findViewById<MediumTextView>(R.id.text1).setTextColor(Color.parseColor("#000000"))
                    requireView().findViewById<ImageView>(R.id.image_price).setImageResource(R.drawable.price_grey)
                    requireView().findViewById<MediumTextView>(R.id.text3).setTextColor(Color.parseColor("#000000"))
                    requireView().findViewById<ImageView>(R.id.image_worker).setImageResource(R.drawable.master_grey1)
                    requireView().findViewById<MediumTextView>(R.id.text2).setTextColor(Color.parseColor("#000000"))
                    requireView().findViewById<MediumTextView>(R.id.text_centenr).visibility = View.GONE
                }
                (activity as AddReleaseActivity).setOffer_num1("")
                requireView().findViewById<RelativeLayout>(R.id.relative_price).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.relative_zhipai).visibility = View.GONE
                (activity as AddReleaseActivity).setOffer_type(offer_type)
                (activity as AddReleaseActivity).setOffer_num2("")
            }
        })
        requireView().findViewById<LinearLayout>(R.id.linear_price).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Selecting shows the price row; deselecting also empties edit_price.
                if (offer_type != "3"){
                    offer_type = "3"
                    requireView().findViewById<ImageView>(R.id.image_zhipai).setImageResource(R.drawable.master_grey)
                    requireView().findViewById<MediumTextView>(R.id.text1).setTextColor(Color.parseColor("#000000"))
                    requireView().findViewById<ImageView>(R.id.image_worker).setImageResource(R.drawable.master_grey1)
                    requireView().findViewById<MediumTextView>(R.id.text2).setTextColor(Color.parseColor("#000000"))
                    requireView().findViewById<ImageView>(R.id.image_price).setImageResource(R.drawable.price_green)
                    requireView().findViewById<MediumTextView>(R.id.text3).setTextColor(Color.parseColor("#6CC8B2"))
                    requireView().findViewById<RelativeLayout>(R.id.relative_price).visibility = View.VISIBLE
                }else{
                    offer_type = ""
                    requireView().findViewById<RelativeLayout>(R.id.relative_price).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.image_zhipai).setImageResource(R.drawable.master_grey)
                    requireView().findViewById<MediumTextView>(R.id.text1).setTextColor(Color.parseColor("#000000"))
                    requireView().findViewById<ImageView>(R.id.image_worker).setImageResource(R.drawable.master_grey1)
                    requireView().findViewById<MediumTextView>(R.id.text2).setTextColor(Color.parseColor("#000000"))
                    requireView().findViewById<ImageView>(R.id.image_price).setImageResource(R.drawable.price_grey)
                    requireView().findViewById<MediumTextView>(R.id.text3).setTextColor(Color.parseColor("#000000"))
                    (activity as AddReleaseActivity).setOffer_num1("")
                    // This setText fires the TextWatcher below, which sends "" to setOffer_num1 a
                    // second time.
                    requireView().findViewById<MediumEditView>(R.id.edit_price).setText("")
                }
                (activity as AddReleaseActivity).setOffer_type(offer_type)
                (activity as AddReleaseActivity).setOffer_num2("")
                requireView().findViewById<RelativeLayout>(R.id.relative_zhipai).visibility = View.GONE
                requireView().findViewById<MediumTextView>(R.id.text_centenr).visibility = View.GONE
            }
        })
        // Sends the whole field text after every edit, so typing "12" calls setOffer_num1 with "1"
        // and then with "12".
        requireView().findViewById<MediumEditView>(R.id.edit_price).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                (activity as AddReleaseActivity).setOffer_num1(requireView().findViewById<MediumEditView>(R.id.edit_price).text.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
      requireView().findViewById<RelativeLayout>(R.id.relative_zhipai).setOnClickListener(object : View.OnClickListener{
          override fun onClick(v: View?) {
              // Opens the worker list; a choice fills offer_num2 and text_peitao.
              dialogList()
          }
      })
        //勾选时报名时间设为"0"并清空已选时间
        requireView().findViewById<CheckBox>(R.id.image_select).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // Checked stores join time "0"; unchecked stores "", which the date handler then
                // overwrites with the picked time.
                if (isChecked){
                    (activity as AddReleaseActivity).setJoin_time("0")
                    requireView().findViewById<MediumTextView>(R.id.text_time).setText("")
                }else{
                    (activity as AddReleaseActivity).setJoin_time("")
                }
            }
        })
        //报名结束时间-自定义时间
        requireView().findViewById<RelativeLayout>(R.id.relative_time).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // 60*60*1000 = 3,600,000 ms, one hour ahead, fixed when the row is clicked; both
                // the picker's start and the check below use this instant.
                var minDate = Date(System.currentTimeMillis() + 60*60*1000)
                val dialog = DatePickDialog(activity)
                /**
                 * 设置年份区间
                 */
                dialog.setYearLimt(5)
                /**
                 * 设置标题
                 */
                dialog.setTitle("选择日期")
                /**
                 * 设置类型
                 */
                dialog.setType(DateType.TYPE_YMDHM)
                /**
                 * 消息格式
                 */
                dialog.setMessageFormat("yyyy-MM-dd HH:mm")
                /**
                 * 设置选择回调
                 */
                dialog.setOnChangeLisener(null)
                /**
                 * 设置开始日期
                 */
                dialog.setStartDate(minDate)
                // The confirm listener is set after show(); it is only read when the user
                // confirms.
                dialog.show()
                dialog.setOnSureLisener(object : OnSureLisener{
                    override fun onSure(date: Date?) {
                        // A time earlier than minDate shows a toast and returns without
                        // dismissing, so the picker stays open.
                        if (date!!.before(minDate)){
                            ToastUtils.showInfoToast(activity,"不能选择当前日期之前")
                            return
                        }
                        // This pattern matches the picker's message format.
                        end_time = SimpleDateFormat("yyyy-MM-dd HH:mm").format(date)
                        requireView().findViewById<MediumTextView>(R.id.text_time).setText(end_time)
                        // Unchecking first: its listener clears the join time, which the picked time
                        // then replaces.
                        requireView().findViewById<CheckBox>(R.id.image_select).isChecked = false
                        (activity as AddReleaseActivity).setJoin_time(end_time)
                        // The picker is dismissed only after a valid time has been stored.
                        dialog.dismiss()
                    }
                })
            }
        })
    }
    //弹出列表选择指派对象
    private fun dialogList() {
        // The dialog_list layout is inflated with no parent; it becomes the dialog's whole content
        // below.
        val view = layoutInflater.inflate(R.layout.dialog_list, null)
        // activity!! throws if the fragment is detached.
        dialog_tips = AlertDialog.Builder(activity!!).create()
        // A transparent window background lets the inflated layout's own background show.
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        // setContentView comes after show(), so it replaces the layout AlertDialog installs when
        // first shown.
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(true)

        val windowManager = activity!!.windowManager
        val display = windowManager.defaultDisplay
        val lp = dialog_tips!!.window!!.attributes
        // The width spans the display, and y is set to the display height as the window offset.
        lp.width = display.width
        lp.y = display.height
        dialog_tips!!.window!!.setAttributes(lp)

        val recycler_type = view.findViewById<RecyclerView>(R.id.recycler_type)
        recycler_type.layoutManager = LinearLayoutManager(activity)
        // The adapter gets the worker list itself, so positions line up with worker.
        val adapter = ListDialogAdapter(activity!!,worker)
        view.findViewById<RecyclerView>(R.id.recycler_type).adapter = adapter
        adapter.setListener(object : ItemClickListener{
            override fun onItemClick(position: Int) {
                (activity as AddReleaseActivity).setOffer_num2(worker[position].id.toString())
                requireView().findViewById<MediumTextView>(R.id.text_peitao).text = worker[position].name
                // Closes the dialog through the field saved in dialogList.
                dialog_tips!!.dismiss()
            }

            override fun onLongClick(position: Int) {

            }

        })
    }
}
