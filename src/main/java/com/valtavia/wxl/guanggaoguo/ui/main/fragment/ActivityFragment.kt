/*
 * Builds one section of a release form from two JSON strings passed in the fragment arguments: a
 * PushInfo.InfoBean describing the section, and a list of PushInfo.CityBean provinces, each with
 * nested cities. onActivityCreated parses both and shows or hides layout blocks based on info.id,
 * cate_1 and the next_list entries. It then wires up date pickers, text watchers, check boxes and
 * list pickers. Every user choice is written straight into fields of the host activity, which is
 * cast to AddReleaseActivity throughout, so the fragment must be hosted by that activity. List
 * picks go through dialogList, whose type code decides which view and which activity field receive
 * the picked name.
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
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.info.PushInfo
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddReleaseActivity
import com.valtavia.wxl.guanggaoguo.ui.main.adapter.ListDialogAdapter
import com.valtavia.wxl.guanggaoguo.weight.BoldTextView
import com.valtavia.wxl.guanggaoguo.weight.MediumEditView
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.time.DatePickDialog
import com.wt.weiutils.time.OnSureLisener
import com.wt.weiutils.time.bean.DateType
import com.wt.weiutils.utils.ToastUtils
import java.text.SimpleDateFormat
import java.util.Date

class ActivityFragment : Fragment() {
    /**
     * Raw JSON from the "data" argument. The string template turns a missing value into the text
     * "null" rather than a Kotlin null.
     */
    var data: String = ""
    /**
     * Compared against 886, 887, 888 and 889 to choose which blocks and titles are shown; any
     * other value leaves those views as the layout declares them.
     */
    var cate_1 = 0
    lateinit var info: PushInfo.InfoBean
    /**
     * Mirrors the image_select1 check box; while it is false, room_num is kept empty.
     */
    var is_zhu = false
    /**
     * Mirrors the image_select check box; while it is false, meal_num is kept empty.
     */
    var is_can = false
    var city: String = ""
    /**
     * Provinces parsed from the "city" argument; list positions here must match the positions
     * shown in the province picker, because city_position indexes into this list.
     */
    var address: ArrayList<PushInfo.CityBean> = ArrayList()
    /**
     * The list dialog most recently opened by dialogList; each call replaces it, and an item click
     * dismisses it.
     */
    private var dialog_tips: Dialog? = null
    /**
     * Holds the hour string in "yyyy-MM-dd HH" form, without the suffix that is sent to the
     * activity; the empty string means no start has been accepted yet, and the end picker checks
     * for that.
     */
    var start_time: String = ""
    var end_time: String = ""
    /**
     * Raw dates kept alongside the formatted strings so the two pickers can compare order with
     * Date.before.
     */
    var date_start: Date ? = null
    var date_end: Date ? = null
    /**
     * Picked province name; while it is empty the city button shows a toast instead of opening a
     * list.
     */
    var city1: String = ""
    var city2 :String= ""
    /**
     * Index in address of the picked province, set by a type 2 pick and read when building the
     * city list; it defaults to 0.
     */
    var city_position  = 0
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated with no parent, so it is not attached here.
        return inflater.inflate(R.layout.include_activity, null)
    }
    /**
     * All setup runs here rather than in onCreateView because every step goes through
     * requireView(), which needs the inflated view to exist.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // arguments!! means the fragment must be created with an arguments bundle.
        data = "${arguments!!.getString("data")}"
        cate_1 = arguments!!.getInt("cate_1")
        city = "${arguments!!.getString("city")}"
        info = Gson().fromJson(data, PushInfo.InfoBean::class.java)
        // The anonymous TypeToken keeps the generic element type, so Gson builds CityBean objects
        // instead of plain maps.
        address = Gson().fromJson(city, object : TypeToken<ArrayList<PushInfo.CityBean?>?>() {}.type)
        // id 33 shows linear_xuqiu and hides linear_xuqiu1; any other id does the reverse, and
        // linear_meal is then shown only when cate_1 is 887.
        if (info.id == 33) {
            requireView().findViewById<LinearLayout>(R.id.linear_xuqiu).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.linear_xuqiu1).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.linear_xuqiu1).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.linear_xuqiu).visibility = View.GONE
            if (cate_1 == 887) {
                requireView().findViewById<LinearLayout>(R.id.linear_meal).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.linear_meal).visibility = View.GONE
            }
        }

        // Uses title as the heading only when type_name is exactly empty; otherwise type_name
        // wins.
        if(info.type_name==""){
            requireView().findViewById<BoldTextView>(R.id.text_title).text=info.title

        }else{
            requireView().findViewById<BoldTextView>(R.id.text_title).text=info.type_name
        }
        // 886 hides linear_down3, 887 shows it, and 888 or 889 hide the heading instead; these
        // checks run after the heading text is set.
        if (cate_1 == 886) {
            requireView().findViewById<LinearLayout>(R.id.linear_down3).visibility = View.GONE
        } else if (cate_1 == 887) {
            requireView().findViewById<LinearLayout>(R.id.linear_down3).visibility = View.VISIBLE

        }  else if (cate_1 == 888 || cate_1 == 889) {
            requireView().findViewById<BoldTextView>(R.id.text_title).visibility = View.GONE
        }
        // Each entry whose lable is 1 to 5 toggles the block linear1 to linear5: status 1 shows it
        // and any other status hides it. Entries with other lable values are ignored. If two
        // entries share a lable, the later one decides.
        if (info.next_list != null) {
            for (i in info.next_list.indices) {
                val nextListBeen = info.next_list[i]
                if (nextListBeen.lable == 1) {
                    if (nextListBeen.status == 1) {
                        requireView().findViewById<LinearLayout>(R.id.linear1).visibility =
                                View.VISIBLE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.linear1).visibility =
                                View.GONE
                    }
                }
                if (nextListBeen.lable == 2) {
                    if (nextListBeen.status == 1) {
                        requireView().findViewById<LinearLayout>(R.id.linear2).visibility =
                                View.VISIBLE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.linear2).visibility =
                                View.GONE
                    }
                }
                if (nextListBeen.lable == 3) {
                    if (nextListBeen.status == 1) {
                        requireView().findViewById<LinearLayout>(R.id.linear3).visibility =
                                View.VISIBLE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.linear3).visibility =
                                View.GONE
                    }
                }
                if (nextListBeen.lable == 4) {
                    if (nextListBeen.status == 1) {
                        requireView().findViewById<LinearLayout>(R.id.linear4).visibility =
                                View.VISIBLE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.linear4).visibility =
                                View.GONE
                    }
                }
                if (nextListBeen.lable == 5) {
                    if (nextListBeen.status == 1) {
                        requireView().findViewById<LinearLayout>(R.id.linear5).visibility =
                                View.VISIBLE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.linear5).visibility =
                                View.GONE
                    }
                }
            }
        }
        // Start picker. A pick is accepted only if it is at least minDate and, once an end exists,
        // not after date_end; then the formatted value reaches both this view and the activity.
        requireView().findViewById<MediumTextView>(R.id.text_start_time).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                // 1000*60*60 is 3,600,000 ms, which fits in an Int before the conversion to Long.
                // For example, a click at 10:20 gives a minDate of 11:20.
                val minDate = Date(System.currentTimeMillis() + (1000 * 60 * 60 ).toLong())
                val dialog =
                        DatePickDialog(activity)
                dialog.setYearLimt(5)
                dialog.setTitle("选择日期")
                dialog.setType(DateType.TYPE_YMDH)
                dialog.setMessageFormat("yyyy-MM-dd HH")
                dialog.setOnChangeLisener(null)
                // The dialog's lower bound is the same minDate that onSure checks again below.
                dialog.setStartDate(minDate)
                dialog.show()
                dialog.setOnSureLisener(object : OnSureLisener{
                    override fun onSure(date: Date) {
                        // On rejection the method returns without dismiss(), so the dialog stays
                        // open for another pick.
                        if (date.before(minDate)) {
                            ToastUtils.showInfoToast(
                                    activity,
                                    "不能选择当前日期之前"
                            )
                            return
                        }
                        // date_start is stored before the range check below runs.
                        date_start = date
                        // end_time only becomes non-empty after date_end is set, so date_end is
                        // non-null here.
                        if (end_time != "") {
                            // Equal dates pass, because before() is false when the two are equal;
                            // only a start later than the end is refused.
                            if (date_end!!.before(date)) {
                                ToastUtils.showInfoToast(
                                        activity,
                                        "开工日期不能大于完工日期"
                                )
                                return
                            }
                            // The activity and the view get the hour string plus a one-character
                            // suffix, while start_time itself keeps the bare formatted hour.
                            start_time = SimpleDateFormat(
                                    "yyyy-MM-dd HH"
                            )
                                    .format(date)
                            (activity as AddReleaseActivity).start_time = start_time + "时"
                            requireView().findViewById<MediumTextView>(R.id.text_start_time).text =
                                    start_time + "时"
                            dialog.dismiss()
                        } else {
                            // Same formatting and hand-off as the branch above, used when no end
                            // has been chosen yet.
                            start_time = SimpleDateFormat(
                                    "yyyy-MM-dd HH"
                            )
                                    .format(date)
                            (activity as AddReleaseActivity).start_time = start_time + "时"
                            requireView().findViewById<MediumTextView>(R.id.text_start_time).text =
                                    start_time + "时"
                            dialog.dismiss()
                        }

                    }

                })

            }
        })
        // End picker. It mirrors the start picker, with the order check reversed against
        // date_start.
        requireView().findViewById<MediumTextView>(R.id.text_end_time).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                val minDate = Date(System.currentTimeMillis() + (1000 * 60 * 60 ).toLong())
                val dialog =
                        DatePickDialog(activity)
                dialog.setYearLimt(5)
                dialog.setTitle("选择日期")
                dialog.setType(DateType.TYPE_YMDH)
                dialog.setMessageFormat("yyyy-MM-dd HH")
                dialog.setOnChangeLisener(null)
                dialog.setStartDate(minDate)
                dialog.show()
                dialog.setOnSureLisener(object : OnSureLisener{
                    override fun onSure(date: Date) {
                        if (date.before(minDate)) {
                            ToastUtils.showInfoToast(
                                    activity,
                                    "不能选择当前日期之前"
                            )
                            return
                        }
                        // date_end is stored before the range check below runs.
                        date_end = date
                        // start_time only becomes non-empty after date_start is set, so date_start
                        // is non-null here.
                        if (start_time != "") {
                            // An end equal to the start is accepted; only an end earlier than
                            // date_start is refused.
                            if (date.before(date_start)) {
                                ToastUtils.showInfoToast(
                                        activity,
                                        "开工日期不能大于完工日期"
                                )
                                return
                            }
                            end_time = SimpleDateFormat(
                                    "yyyy-MM-dd HH"
                            )
                                    .format(date)
                            (activity as AddReleaseActivity).end_time = end_time + "时"
                            requireView().findViewById<MediumTextView>(R.id.text_end_time).text =
                                    end_time + "时"
                            dialog.dismiss()
                        } else {
                            // Same formatting and hand-off as the branch above, used when no start
                            // has been chosen yet.
                            end_time = SimpleDateFormat(
                                    "yyyy-MM-dd HH"
                            )
                                    .format(date)
                            (activity as AddReleaseActivity).end_time = end_time + "时"
                            requireView().findViewById<MediumTextView>(R.id.text_end_time).text =
                                    end_time + "时"
                            dialog.dismiss()
                        }


                    }

                })
            }
        })

        // After every edit, the full current text is copied to y_address; appending an empty
        // string leaves the value unchanged.
        requireView().findViewById<MediumEditView>(R.id.edit_y_address).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {

                (activity as AddReleaseActivity).y_address= requireView().findViewById<MediumEditView>(R.id.edit_y_address).text.toString()+""
            }

        })
        // y_money receives the raw text on every edit; no numeric check is made here.
        requireView().findViewById<MediumEditView>(R.id.edit_y_money).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                (activity as AddReleaseActivity).y_money= requireView().findViewById<MediumEditView>(R.id.edit_y_money).text.toString()+""
            }

        })
        requireView().findViewById<MediumTextView>(R.id.text_y_num).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Type 0 offers the options of the third next_list entry; the pick goes to
                // text_y_num and y_num.
                dialogList(0, info.next_list.get(2).checkArr)
            }

        })
        //选择活动类型

        requireView().findViewById<MediumTextView>(R.id.text_y_active).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Type 1 offers the options of the fifth next_list entry and writes y_active.
                dialogList(1, info.next_list.get(4).checkArr) }

        })
        requireView().findViewById<MediumTextView>(R.id.text_activity_type).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Type 4 uses info.checkArr instead of next_list, yet also writes y_active, so
                // whichever of type 1 or type 4 is picked last is the value the activity holds.
                dialogList(4, info.checkArr.get(4).checkArr) }

        })
        requireView().findViewById<MediumTextView>(R.id.text_sheng).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Wraps each province title in a CheckArrBean so the same adapter can list it.
                // Built in address order, so a picked position is also an address index.
                val next: ArrayList<PushInfo.InfoBean.CheckArrBean> = ArrayList()
                for (i in address.indices) {
                    val option = PushInfo.InfoBean.CheckArrBean()
                    option.name = (address.get(i).title)
                    next.add(option)
                }
                dialogList(2, next)
            }

        })
        requireView().findViewById<MediumTextView>(R.id.text_city).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Without a province there is no entry in address to read cities from.
                if (city1 == "") {
                    ToastUtils.showInfoToast(activity!!, "请先选择省份")
                    return
                }
                val next: ArrayList<PushInfo.InfoBean.CheckArrBean> = ArrayList()
                // Cities come from the next list of the province at city_position.
                for (i in address.get(city_position).next.indices) {
                    val option = PushInfo.InfoBean.CheckArrBean()
                    option.name = (address.get(city_position).next.get(i).title)
                    next.add(option)
                }
                dialogList(3, next)
            }

        })
        // Toggling the room box updates is_zhu, tells the activity through set_room, and either
        // copies the current edit_assist1 text or clears room_num.
        requireView().findViewById<CheckBox>(R.id.image_select1).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                is_zhu = isChecked
                (activity as AddReleaseActivity).set_room(is_zhu)
                if (isChecked) {
                    (activity as AddReleaseActivity).room_num = requireView().findViewById<MediumEditView>(
                            R.id.edit_assist1
                    )
                            .text.toString() + ""
                } else {
                    (activity as AddReleaseActivity).room_num = ""
                }
            }

        })
        (activity as AddReleaseActivity).set_room(is_zhu)
        (activity as AddReleaseActivity).set_meal(is_can)
        // Keeps room_num in step with typing only while the room box is checked. For example,
        // typing 3 while unchecked leaves room_num empty until the box is checked.
        requireView().findViewById<MediumEditView>(R.id.edit_assist1).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (is_zhu) {
                    (activity as AddReleaseActivity).room_num = requireView().findViewById<MediumEditView>(
                            R.id.edit_assist1
                    )
                            .text.toString() + ""
                } else {
                    (activity as AddReleaseActivity).room_num = ""
                }
            }

        })
        // Meal equivalent of the room box: it drives is_can and set_meal, and fills or clears
        // meal_num from edit_assist.
        requireView().findViewById<CheckBox>(R.id.image_select).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                is_can = isChecked
                (activity as AddReleaseActivity).set_meal(is_can)
                if (isChecked) {
                    (activity as AddReleaseActivity).meal_num = requireView().findViewById<MediumEditView>(
                            R.id.edit_assist
                    )
                            .text.toString() + ""
                } else {
                    (activity as AddReleaseActivity).meal_num = ""
                }
            }

        })
        // Keeps meal_num in step with edit_assist only while is_can is true.
        requireView().findViewById<MediumEditView>(R.id.edit_assist).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (is_can) {
                    (activity as AddReleaseActivity).meal_num = requireView().findViewById<MediumEditView>(
                            R.id.edit_assist
                    )
                            .text.toString() + ""
                } else {
                    (activity as AddReleaseActivity).meal_num = ""
                }
            }

        })
    }
    /**
     * Opens a list dialog for options. type selects the target: 0 is the count, 1 and 4 are the
     * activity type, 2 is the province and 3 is the city.
     */
    private fun dialogList(type: Int, options: ArrayList<PushInfo.InfoBean.CheckArrBean>) {

        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_list, null)
        dialog_tips = AlertDialog.Builder(activity).create() // 创建一个AlertDialog对话框
        // A transparent window background leaves only the inflated dialog_list layout visible.
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        // The content view is set after show(), so dialogView replaces the dialog's default
        // content.
        dialog_tips!!.setContentView(dialogView)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val m1 = activity?.getWindowManager()!!
        val d1 = m1.getDefaultDisplay()
        // The window attributes are read, changed and assigned back: full display width, a y
        // offset equal to the display height, and a fixed height from the qb_px_600 dimension.
        val p1 = dialog_tips!!.window!!.attributes
        p1.width = d1.width
        p1.y = d1.height
        p1.height = activity?.resources!!.getDimension(R.dimen.qb_px_600).toInt()
        dialog_tips!!.window!!.attributes = p1
        val recycler_type = dialogView.findViewById<RecyclerView>(R.id.recycler_type)
        recycler_type.layoutManager = LinearLayoutManager(activity!!)
        val adapter = ListDialogAdapter(
                activity!!,
                options
        )
        dialogView.findViewById<RecyclerView>(R.id.recycler_type).adapter =
                adapter
        adapter.setListener(object : ItemClickListener{
            // Every branch reads options[position].name, so positions must index the same list
            // that was passed to the adapter.
            override fun onItemClick(position: Int) {
                if (type == 0) {
                    requireView().findViewById<MediumTextView>(R.id.text_y_num).text =
                            options[position].name
                    (activity as AddReleaseActivity).y_num =options[position].name
                }else if (type == 4) {
                    requireView().findViewById<MediumTextView>(R.id.text_activity_type).text =
                            options[position].name
                    (activity as AddReleaseActivity).y_active= options[position].name
                } else if (type == 1) {
                    requireView().findViewById<MediumTextView>(R.id.text_y_active).text =
                            options[position].name
                    (activity as AddReleaseActivity).y_active= options[position].name
                } else if (type == 2) {
                    // Picking a province sends only the province name to y_city and stores its
                    // index for the city list.
                    city1 = options[position].name
                    requireView().findViewById<MediumTextView>(R.id.text_sheng).text =
                            options[position].name
                    (activity as AddReleaseActivity).y_city = city1
                    city_position = position
                } else if (type == 3) {
                    city2 = options[position].name
                    requireView().findViewById<MediumTextView>(R.id.text_city).text =
                            options[position].name
                    (activity as AddReleaseActivity).y_city = city1 + "," + city2
                }
                // Every item click closes the dialog, whatever the type code.
                dialog_tips!!.dismiss()
            }

            // Long presses are ignored.
            override fun onLongClick(position: Int) {

            }

        })
    }
}
