/*
 * Shows a booking panel whose labels and settings come from the fragment arguments. It wires an
 * hour-precision time picker, name and phone inputs, and a toggle. When type is 1, every change is
 * pushed straight into the host AddReleaseActivity (yy_time, yy_name, yy_mobile, set_yy). For
 * other types, only end_time keeps the picked time. All setup runs in onActivityCreated, after
 * onCreateView has inflated the layout, so requireView succeeds there.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddReleaseActivity
import com.wt.weiutils.time.DatePickDialog
import com.wt.weiutils.time.OnSureLisener
import com.wt.weiutils.time.bean.DateType
import com.wt.weiutils.utils.ToastUtils
import kotlinx.android.synthetic.main.include_subscribe.view.*
import java.text.SimpleDateFormat
import java.util.Date

/**
 * [AddReleaseActivity]中的预约信息Fragment
 */
class SubscribeFragment : Fragment() {
    /**
     * Inflates without a parent, so the root's layout_ attributes are not applied from a
     * container; the views are reached later through requireView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.include_subscribe, null)
    }

    /**
     * Only value 1 makes the listeners forward input to the host, which must then be an
     * AddReleaseActivity.
     */
    var type = 0
    var placeholder = ""
    var title = ""
    var tips = ""
    var type_name = ""
    var category_id = 0
    /**
     * Last accepted pick as "yyyy-MM-dd HH", without the "时" suffix; it stays empty until a valid
     * time is confirmed.
     */
    var end_time = ""
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        //初始化数据
        val bundle = arguments!!
        title = bundle.getString("title").toString()
        placeholder = bundle.getString("placeholder").toString()
        tips = bundle.getString("tips").toString()
        type_name = bundle.getString("type_name").toString()
        type = bundle.getInt("type")
        category_id = bundle.getInt("category_id")
        if (type_name == "") {
            requireView().text_title.setText(title)
        } else {
            requireView().text_title.setText(type_name)
        }
        // These four category ids get contact-style hints; every other id keeps the layout's own
        // hints.
        if (category_id == 7 || category_id == 10 ||category_id == 14||category_id == 13) {
            requireView().text_time.hint = "请选择预约时间"
            requireView().edit_yy_name.hint = "请输入联系人姓名"
            requireView().edit_yy_mobile.hint = "请输入联系人电话"
        }
        //选择时间
        requireView().relative_time.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // One hour ahead (60*60*1000 = 3,600,000 ms), captured per click; it serves as
                // both the picker's start and the lower bound checked in onSure.
                val startDate = Date(System.currentTimeMillis() + 60 * 60 * 1000)
                val dialog = DatePickDialog(activity)
                //设置上下年分限制
                dialog.setYearLimt(5)
                //设置标题
                dialog.setTitle("选择日期")
                //设置类型
                dialog.setType(DateType.TYPE_YMDH)
                //设置消息体的显示格式，日期格式
                dialog.setMessageFormat("yyyy-MM-dd HH")
                //设置选择回调
                dialog.setOnChangeLisener(null)
                //设置起始日期
                dialog.setStartDate(startDate)
                dialog.show()
                //设置点击确定按钮回调
                dialog.setOnSureLisener(object : OnSureLisener {
                    override fun onSure(date: Date) {
                        // An earlier pick shows a toast and returns without dismissing here and
                        // without touching end_time or the host.
                        if (date.before(startDate)) {
                            ToastUtils.showInfoToast(activity, "不能选择当前日期之前")
                            return
                        }
                        // The hour is zero-padded, e.g. 9 o'clock gives "09"; "时" is appended only
                        // for the label and the forwarded value.
                        end_time = SimpleDateFormat("yyyy-MM-dd HH").format(date)
                        requireView().text_time.text = "$end_time" + "时"
                        if (type == 1) {
                            (activity as AddReleaseActivity).yy_time = end_time + "时"

                        }
                        dialog.dismiss()
                    }

                })
            }
        })
        // After every edit, including clearing the field, the full current text replaces yy_name
        // when type is 1.
        requireView().edit_yy_name.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(pS: Editable?) {

                if (type == 1) {
                    (activity as AddReleaseActivity).yy_name =
                        requireView().edit_yy_name.text.toString()
                }
            }

            override fun beforeTextChanged(pS: CharSequence?, pStart: Int,
                                           pCount: Int, pAfter: Int) {
            }

            override fun onTextChanged(pS: CharSequence?, pStart: Int, pBefore: Int,
                                       pCount: Int) {
            }

        })
        // Same pattern for the phone field, copied into yy_mobile.
        requireView().edit_yy_mobile.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(pS: Editable?) {

                if (type == 1) {
                    (activity as AddReleaseActivity).yy_mobile =
                        requireView().edit_yy_mobile.text.toString()
                }
            }

            override fun beforeTextChanged(pS: CharSequence?, pStart: Int,
                                           pCount: Int, pAfter: Int) {
            }

            override fun onTextChanged(pS: CharSequence?, pStart: Int, pBefore: Int,
                                       pCount: Int) {
            }

        })
        // Checked maps to set_yy(1) and unchecked to set_yy(0); the cast throws ClassCastException
        // if type is 1 but the host is not AddReleaseActivity.
        requireView().image_select_subscribe.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(pButtonView: CompoundButton?, pIsChecked: Boolean) {
                if (pIsChecked){
                    if (type == 1) {
                        (activity as AddReleaseActivity).set_yy(1)
                    }
                }else{
                    if (type == 1) {
                        (activity as AddReleaseActivity).set_yy(0)
                    }
                }
            }

        })
    }

}
