package com.valtavia.wxl.guanggaoguo.ui.main.activity

import android.app.Dialog
import android.content.Intent
import android.os.Message
import android.view.View
import android.widget.LinearLayout
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.info.PushInfo
import com.valtavia.wxl.guanggaoguo.weight.BoldTextView
import com.valtavia.wxl.guanggaoguo.weight.MediumEditView
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import org.json.JSONArray
import org.json.JSONObject

class AddReleaseActivity : ProActivity() {

    var category_id = 0
    private var cate_1 = 0
    private var pid = 0
    /**
     * lateinit: reading it before the first successful SEND_INFO_CODE reply throws
     * UninitializedPropertyAccessException.
     */
    lateinit var info: PushInfo
    private var is_first = 0
    private var is_second = 0
    private var is_third = 0
    private var is_activity = 0
    private var is_assist = 0
    private var is_contact = 0
    private var is_dang = 0
    private var is_down = 0
    private var is_high = 0
    private var is_hope = 0
    private var is_machine = 0
    private var is_mark = 0
    private var is_meal = false
    private var is_meet = 0
    private var is_offer = 0
    private var is_other1 = 0
    private var is_other2 = 0
    private var is_other3 = 0
    private var is_other_design = 0
    private var is_phone = 0
    private var is_plate = 0
    private var is_room = false
    private var is_routine = 0
    private var is_shigong = 0
    private var is_stay = 0
    private var is_title = 0
    private var is_top = 0
    private var is_video = 0
    private var is_voice = 0
    private var is_work = 0
    private var is_work_type = 0
    private var is_xian = 0
    private var is_xiedai = 0
    private var is_yy = 0
    private var is_yy_xian = 0
    private var money = 0.0
    private var position_second = 0
    private var position_third = 0
    private var sel1 = 0
    private var sel2 = 0
    private var top_num = 0
    private var arrayFirst = ArrayList<PushInfo.CategoryBean>()
    private var arraySecond = ArrayList<PushInfo.CategoryBean.Cate2Bean>()
    private var arraythird = ArrayList<PushInfo.CategoryBean.Cate2Bean>()

    private var type_name = ""
    private var type_name1 = ""
    private var type_name2 = ""
    private var type_name3 = ""
    private var type_name4 = ""
    private var type_name5 = ""
    private var type_name6 = ""
    private var type_name7 = ""
    private var cate_2 = ""
    private var cate_3 = ""
    private var location = ""
    private var lon = ""
    private var lat = ""
    private var address = ""
    private var user_name = ""
    private var company = ""
    private var user_mobile = ""
    private var content = ""
    private var y_content = ""
    private var video = ""
    private var voice = ""
    private var title = ""
    private var img = ""
    private var other_type = JSONArray()
    private var city = ""
    private var room_num = ""
    private var meal_num = ""
    private var work_time = ""
    private var work_address = ""
    private var meal = ""
    private var start_time = ""
    private var end_time = ""
    private var tool = ""
    private var other_tool = ""
    private var assist = ""
    private var result_img = ""
    private var label = ""
    private var other_label = ""
    private var yy_time = ""
    private var yy_name = ""
    private var yy_mobile = ""
    private var workload = ""
    private var work_type = ""
    private var offer_type = ""
    private var offer_num1 = ""
    private var offer_num2 = ""
    private var join_time = ""
    private var height = ""
    private var figure = JSONArray()
    private var other = ""
    private var other_fengge = ""
    private var fengge = ""
    private var lables = arrayListOf("", "", "", "", "", "", "")
    private var question = ""
    private var other_question = ""
    private var question2 = ""
    private var other_question2 = ""
    private var question3 = ""
    private var other_question3 = ""
    private var shot1 = ""
    private var shot2 = ""
    private var optional = ""
    private var y_city = ""
    private var y_address = ""
    private var y_num = ""
    private var y_money = ""
    private var y_active = ""

    private var pay_type = 0
    private var order_id = 0
    var order_number = ""

    private var dialog_send: Dialog? = null
    private var dialog_tips: Dialog? = null

    /**
     * Every message's obj is cast to String, so a message carrying anything else throws
     * ClassCastException. A reply whose "code" is not 200 only closes the loading dialog and
     * leaves the screen as it is.
     */
    override fun handler(msg: Message) {
        val s = msg.obj as String
        if (msg.what == Config.SEND_INFO_CODE) {
            getLoadingDialog()!!.dismiss()
            val `object` = JSONObject(s)
            if (`object`.optInt("code") == 200) {
                val data = `object`.optString("data")
                info = getGson()!!.fromJson(data, PushInfo::class.java)
                // Each category reply clears the earlier second- and third-level picks, option
                // flags and type names before the lists are rebuilt, so nothing chosen under the
                // old data survives a reload.
                pid = category_id
                is_third = 0
                is_second = 0
                is_down = 0
                is_dang = 0
                is_work = 0
                is_contact = 0
                is_xiedai = 0
                is_xian = 0
                is_shigong = 0
                is_video = 0
                is_voice = 0
                is_work_type = 0
                is_hope = 0
                is_offer = 0
                is_other_design = 0
                is_yy_xian = 0
                type_name = ""
                type_name1 = ""
                type_name2 = ""
                type_name3 = ""
                type_name4 = ""
                is_activity = 0
                is_title = 0
                is_other1 = 0
                is_other2 = 0
                is_other3 = 0
                type_name5 = ""
                type_name6 = ""
                type_name7 = ""
                is_meal = false
                is_room = false
                // When is_first is 0, the first top-level category is marked selected (status 1)
                // and its id goes into cate_1. Otherwise the top-level statuses from the reply are
                // kept. Second- and third-level statuses are always set to 0.
                for (i in info.category.indices) {
                    if (is_first == 0) {
                        if (i == 0) {
                            info.category[i].status = 1
                            cate_1 = info.category[i].id
                        } else {
                            info.category[i].status = 0
                        }
                    }
                    for (j in info.category[i].cate_2.indices) {
                        info.category[i].cate_2[j].status = 0
                        for (k in info.category[i].cate_2[j].cate_3.indices) {
                            info.category[i].cate_2[j].cate_3[k].status = 0
                        }
                    }
                }
                // arrayFirst becomes the same list object as info.category, so a status change
                // made through either is seen by both.
                arrayFirst = info.category

                if (is_first == 0) {
                    first()
                }
                second()
                third()

                // A cate_status value of 0 hides the free-text field for that level, and any other
                // value shows it. cate_1 drives edit_other_type1, cate_2 drives edit_other_type,
                // and cate_3 drives edit_other_type2.
                if (info.cate_status.cate_1 == 0) {
                    findViewById<MediumEditView>(R.id.edit_other_type1).visibility = View.GONE
                } else {
                    findViewById<MediumEditView>(R.id.edit_other_type1).visibility = View.VISIBLE
                }

                if (info.cate_status.cate_2 == 0) {
                    findViewById<MediumEditView>(R.id.edit_other_type).visibility = View.GONE
                } else {
                    findViewById<MediumEditView>(R.id.edit_other_type).visibility = View.VISIBLE
                }

                if (info.cate_status.cate_3 == 0) {
                    findViewById<MediumEditView>(R.id.edit_other_type2).visibility = View.GONE
                } else {
                    findViewById<MediumEditView>(R.id.edit_other_type2).visibility = View.VISIBLE
                }

                findViewById<MediumTextView>(R.id.text_tips).text = info.taps

                addView()
            }
        } else if (msg.what == Config.SECOND_ADD_ORDER_CODE) {
            getLoadingDialog()!!.dismiss()
            val `object` = JSONObject(s)
            if (`object`.optInt("code") == 200) {
                val data = `object`.optJSONObject("data")
                // data!! throws NullPointerException when the reply has no "data" object.
                order_number = data!!.optString("order_number")
                // The order number must be stored before addPay runs, since it is set only here.
                addPay()
            }
        } else if (msg.what == Config.SECOND_PAY_CODE) {
            getLoadingDialog()!!.dismiss()
            val `object` = JSONObject(s)
            if (`object`.optInt("code") == 200) {
                // Only pay_type 1 shows the toast and closes the screen. Any other pay_type leaves
                // the screen open after a successful reply.
                if (pay_type == 1) {
                    showToastShort("\u53d1\u5e03\u6210\u529f")
                    finish()
                }
            }
        } else if (msg.what == Config.PUSH_NEED_CODE) {
            getLoadingDialog()!!.dismiss()
            val `object` = JSONObject(s)
            if (`object`.optInt("code") == 200) {
                val data = `object`.optJSONObject("data")
                order_id = data!!.optInt("id")
                // A nonzero is_top starts a payment. With pay_type 1 an order is created here, and
                // its reply then leads to addPay. Otherwise PayActivity receives order_id, top_num
                // and money as text (12.5 becomes "12.5"), and this screen closes.
                if (is_top != 0) {
                    if (pay_type == 1) {
                        pay_type = 1
                        addOrder()
                    } else {
                        val intent = Intent(this@AddReleaseActivity, PayActivity::class.java)
                        intent.putExtra("order_id", order_id)
                        intent.putExtra("top_num", top_num)
                        intent.putExtra("money", money.toString())
                        startActivity(intent)
                        finish()
                    }
                } else {
                    // With is_top at 0 no payment follows, so the server's msg is shown and the
                    // screen closes. This local msg shadows the handler parameter.
                    val msg = `object`.optString("msg")
                    showToastShort(msg)
                    finish()
                }
            }
        }
    }

    override fun initData() {
        getTitleBar()!!.title = intent.getStringExtra("title")
        setStatusBar(R.color.white)
        // A missing extra gives 0, which matches no branch below, so the heading from the layout
        // stays.
        category_id = intent.getIntExtra("category_id", 0)
        if (category_id == 3) {
            findViewById<BoldTextView>(R.id.text_title1).text = "\u52a0\u5de5\u5b89\u88c5\u5206\u7c7b"
        } else if (category_id == 4) {
            findViewById<BoldTextView>(R.id.text_title1).text = "\u65bd\u5de5\u5206\u7c7b"
        } else if (category_id == 5) {
            findViewById<BoldTextView>(R.id.text_title1).text = "\u5de5\u79cd\u5206\u7c7b"
        } else if (category_id == 6 || category_id == 7 || category_id == 8) {
            findViewById<BoldTextView>(R.id.text_title1).text = "\u9009\u62e9\u5206\u7c7b"
        } else if (category_id == 405) {
            findViewById<BoldTextView>(R.id.text_title1).text = "\u4e0b\u5355\u7c7b\u522b"
        } else if (category_id == 14) {
            findViewById<BoldTextView>(R.id.text_title1).text = "\u9700\u6c42\u7c7b\u522b"
        } else if (category_id == 16) {
            // Category 16 shows linear_xqdx and leaves the heading unchanged.
            findViewById<LinearLayout>(R.id.linear_xqdx).visibility = View.VISIBLE
        }

        getInfo_2()
    }

}
