/*
 * Runs a form for publishing a request in one category. initData reads category_id from the Intent
 * and calls getInfo_2, and every server reply comes back through handler, keyed by its message
 * code. The SEND_INFO_CODE reply is parsed into info. first, second and third then draw up to
 * three tiers of category chips, and addView stacks one fragment per info entry into
 * linear_add_view. The fragments hand their input back through the public setters, while the is_*
 * flags and type_name* labels set during addView decide which checks the submit listener runs. A
 * passing submit goes through submitSecond; depending on is_top and pay_type, the reply finishes
 * the screen, opens PayActivity, or chains addOrder and addPay.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.activity

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import com.valtavia.wxl.guanggaoguo.Apps
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.info.PushInfo
import com.valtavia.wxl.guanggaoguo.ui.main.adapter.ListDialogAdapter
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.ActivityFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.ContactFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.DiaoFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.DownHoleFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.FigureFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.HopeFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.MeasureFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.MultilineFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.OfferTypeFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.OptionalFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.OtherDesignFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.OtherFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.OtherPushFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.PhotoFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.SubscribeFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.TitleFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.TotalFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.VideoFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.VoiceFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.WorkTypeFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.XieExplainFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.XiedgjFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.ZengFragment
import com.valtavia.wxl.guanggaoguo.utils.Utils
import com.valtavia.wxl.guanggaoguo.weight.BoldTextView
import com.valtavia.wxl.guanggaoguo.weight.MediumEditView
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONObject

/**
 * Fills ProActivity's hooks: setContentView supplies the layout id, initData loads, initListener
 * wires the buttons, and handler receives every network reply. Nearly all state is held in mutable
 * fields that are shared between the fragments, the chip rows and the submit path, so the order in
 * which they are written matters more than any single method.
 */
class AddReleaseActivity : ProActivity() {

    /**
     * Set from the "category_id" Intent extra in initData, with 0 when the extra is absent. It
     * picks the section heading, the fragment used for entry id 26, several validation branches,
     * and which URL submitSecond posts to. Each successful form load also copies it into pid.
     */
    var category_id = 0
    /**
     * Id of the selected first-tier category, or 0 before one is chosen. getInfo_2 sends it, so
     * changing it refetches the form. The first load sets it to the id of info.category[0].
     * ActivityFragment and OtherFragment receive it, and the activity checks in the submit
     * listener compare it with fixed ids.
     */
    private var cate_1 = 0
    private var pid = 0
    /**
     * Assigned only in handler when a SEND_INFO_CODE reply has code 200. first, second, third,
     * addView, the submit listener and the top_sel dialogs all read it. Any of them running before
     * that first successful reply throws UninitializedPropertyAccessException, as Kotlin does for
     * an unset lateinit property.
     */
    lateinit var info: PushInfo
    /**
     * Stays 0 until a first-tier chip is tapped. While it is 0, each load marks the first category
     * as selected, takes its id into cate_1 and redraws the first row. Once it is 1, handler
     * leaves the first-tier statuses as the server sent them and does not redraw that row.
     */
    private var is_first = 0
    /**
     * Each of these is 1 when second or third found a non-empty list for that tier. The submit
     * listener then requires a selection or free text for the tier. Both flags are also exposed
     * through the getter and setter pairs further down.
     */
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
    //是否允许电联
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
    /**
     * Reset to 0.0 on every submit and recomputed only when is_top is not 0. The value is top_num
     * times a price string from info.top_price: ad_price when pay_type is 1, money otherwise. For
     * example, top_num 3 with ad_price "2.5" gives 7.5. PayActivity receives it as a string and
     * addOrder receives it as a number.
     */
    private var money = 0.0
    /**
     * position_second is the index into info.category of the chosen first tier, and it selects
     * which cate_2 list second shows. position_third is the index into that cate_2 list whose
     * cate_3 children third shows. A first-tier tap resets position_third to 0.
     */
    private var position_second = 0
    private var position_third = 0
    /**
     * Ids picked in dialogList from info.top_sel.sel1 and sel2. They stay 0 until an item is
     * tapped, and both are always sent in the child object.
     */
    private var sel1 = 0
    private var sel2 = 0
    private var top_num = 0
    /**
     * arrayFirst is the same list object as info.category, so a status written in first is also
     * seen when second and third read info.category. arraySecond and arraythird are likewise the
     * live lists inside info, not copies.
     */
    private var arrayFirst = ArrayList<PushInfo.CategoryBean>()
    private var arraySecond = ArrayList<PushInfo.CategoryBean.Cate2Bean>()
    private var arraythird = ArrayList<PushInfo.CategoryBean.Cate2Bean>()

    /**
     * Labels gathered in addView and used in the submit toasts. type_name comes from entry 7,
     * type_name1 from 4, type_name2 from 5, type_name3 from 14, type_name4 from 36, and type_name5
     * to type_name7 from 28, 29 and 34. A non-empty type_name4 also makes y_content required.
     */
    private var type_name = ""
    private var type_name1 = ""
    private var type_name2 = ""
    private var type_name3 = ""
    private var type_name4 = ""
    private var type_name5 = ""
    private var type_name6 = ""
    private var type_name7 = ""
    /**
     * Comma-joined ids of the selected chips, rebuilt from the chip statuses each time second or
     * third runs. For example, selected ids 12 and 15 give "12,15". When cate_2 is exactly "67",
     * the form adds the figure fragment, runs the body-measurement checks and sends height and
     * figure.
     */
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
    @get:JvmName("getTitle_2")
    var title = ""
    var img = ""
    /**
     * Built in the submit listener as a list of single-key objects, such as {"cate_2": text}. Each
     * object comes from a non-empty free-text category field, or from other, whose cate_status
     * flag is 1. It is sent in the main object.
     */
    private var other_type = JSONArray()
    private var city = ""
    var room_num = ""
    var meal_num = ""
    private var work_time = ""
    private var work_address = ""
    private var meal = ""
    var start_time = ""         //开始时间
    var end_time = ""           //结束时间
    var tool = ""               //配备工具
    private var other_tool = ""
    private var assist = ""
    var result_img = ""
    var label = ""              //标签
    var other_label = ""        //其他标签
    var yy_time = ""                 //预约时间
    var yy_name = ""
    var yy_mobile = ""
    var workload=""
    private var work_type = ""
    private var offer_type = ""
    private var offer_num1 = ""
    private var offer_num2 = ""
    private var join_time = ""
    private var height = ""
    /**
     * Emptied at the start of every submit. When cate_2 is "67", it then receives three
     * "start,end" strings in a fixed order: the tun range, the yao range, then the xiong range.
     */
    private var figure = JSONArray()
    private var other = ""
    private var other_fengge = ""
    private var fengge = ""
    /**
     * Seven string slots that are sent whole in the child object. Only index 4 is checked here,
     * and only when both is_other_design and is_mark are 1.
     */
    var lables=arrayListOf("","","","","","","")  //标签
    private var question = ""
    private var other_question = ""
    private var question2 = ""
    private var other_question2 = ""
    private var question3 = ""
    private var other_question3 = ""
    private var shot1 = ""
    private var shot2 = ""
    private var optional = ""
    var y_city =""
    var y_address = ""
    var y_num = ""
    var y_money = ""
    var y_active = ""

    /**
     * 0 means no payment method has been chosen, and that blocks submitting while is_top is not 0.
     * A value of 1 shows dialogTips and, after the server accepts the request, runs addOrder and
     * then addPay. Any other value opens PayActivity instead.
     */
    private var pay_type = 0
    /**
     * order_id comes from the PUSH_NEED_CODE reply and feeds addOrder or PayActivity. order_number
     * comes from the SECOND_ADD_ORDER_CODE reply and feeds addPay.
     */
    private var order_id = 0
    var order_number = ""

    private var dialog_send: Dialog? = null
    /**
     * dialogTips, dialogKnow and dialogList all assign to this field. Opening one replaces the
     * reference held for any earlier dialog, and each dismiss call acts on whatever the field
     * holds at that moment.
     */
    private var dialog_tips: Dialog? = null

    /**
     * msg.obj is cast to String, so a non-string payload throws ClassCastException, and JSONObject
     * throws JSONException on text that is not JSON. In every branch, a reply whose code is not
     * 200 dismisses the loader and changes nothing else. A msg.what that matches no branch is
     * ignored.
     */
    override fun handler(msg: Message) {
        val s = msg.obj as String
        if (msg.what == Config.SEND_INFO_CODE) {
            getLoadingDialog()!!.dismiss()
            val `object` = JSONObject(s)
            if (`object`.optInt("code") == 200) {
                val data = `object`.optString("data")
                info = getGson()!!.fromJson(data, PushInfo::class.java)
                // pid takes the Intent category on each load and is sent as "pid" in the main
                // object.
                pid = category_id
                // Clears every flag and label that addView sets, because the form is about to be
                // rebuilt from the new info. Flags set only by fragments, such as is_top, is_yy,
                // is_mark or is_assist, are not reset here and keep their last values.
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
                // On the first load (is_first 0), index 0 is marked selected and its id becomes
                // cate_1, while all other first-tier entries are unmarked. For ids 5, 8 and 9, for
                // example, cate_1 becomes 5. Second- and third-tier statuses are always cleared,
                // so a reload drops any earlier cate_2 and cate_3 choice.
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
                arrayFirst = info.category

                // first runs only before any first-tier tap. second and third always run, and they
                // must run before addView because addView reads the cate_2 value that second
                // rebuilds.
                if (is_first == 0) {
                    first()
                }
                second()
                third()

                // Each cate_status flag shows its free-text field when 1 and hides it when 0. The
                // same flags later decide whether that field's text is added to other_type on
                // submit.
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

                // Rebuilds the field fragments for the new info. It runs last so that the cate_2
                // check inside it sees the freshly reset selection.
                addView()
            }
        } else if (msg.what == Config.SECOND_ADD_ORDER_CODE) {
            getLoadingDialog()!!.dismiss()
            val `object` = JSONObject(s)
            if (`object`.optInt("code") == 200) {
                val data = `object`.optJSONObject("data")
                // A "data" object missing from the reply makes the !! throw. Otherwise the order
                // number is stored and payment is requested right away with the same pay_type.
                order_number = data!!.optString("order_number")
                addPay()
            }
        } else if (msg.what == Config.SECOND_PAY_CODE) {
            getLoadingDialog()!!.dismiss()
            val `object` = JSONObject(s)
            if (`object`.optInt("code") == 200) {
                // Only the pay_type 1 path sends SECOND_PAY_CODE, so this branch is where that
                // path ends: a toast, then the screen closes.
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
                // The id of the newly created request. The pay_type 1 path passes it to addOrder,
                // and the other paid path passes it to PayActivity.
                order_id = data!!.optInt("id")
                // A paid (is_top) request either pays in-app through addOrder when pay_type is 1,
                // or hands order_id, top_num and money to PayActivity and closes. An unpaid
                // request shows the server's msg and closes.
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
                    val msg = `object`.optString("msg")
                    showToastShort(msg)
                    finish()
                }
            }
        }
    }

    override fun initData() {
        // The screen title comes from the "title" extra. Category 3, 4, 5, 6 to 8, 405 and 14 each
        // set a fixed heading on text_title1. Category 16 instead reveals linear_xqdx, which holds
        // text_xqdx, the row that opens the sel1 list.
        getTitleBar()!!.title = intent.getStringExtra("title")
        setStatusBar(R.color.white)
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
            findViewById<LinearLayout>(R.id.linear_xqdx).visibility = View.VISIBLE
        }

        // The first request goes out with cate_1 still 0, and the reply fills in cate_1 from the
        // first category.
        getInfo_2()
    }

    /**
     * Builds the release form from the entries in info; the is_* flags and type_name* fields collected
     * while building record which entries were present and how each was labelled.
     */
    // Builds one form fragment per info entry, plus the trailing price fragment, into the container
    private fun addView() {

        // Empties the container's child views before the fragments for the current info are added.
        findViewById<LinearLayout>(R.id.linear_add_view).removeAllViews()

        // The figure fragment is added ahead of every per-entry fragment. This happens only when
        // the first selected second-tier id is exactly 67, since cate_2 must equal "67" in full.
        if (cate_2 == "67") {

            val figureFragment = FigureFragment()
            supportFragmentManager.beginTransaction().add(R.id.linear_add_view, figureFragment).commitAllowingStateLoss()

        }

        // Each entry id maps to one branch, and ids matching no branch add nothing. Transactions
        // are committed in loop order, so fragments stack in the order of info.info.
        // commitAllowingStateLoss lets the add go through even after state has been saved, with
        // the fragments not kept in that saved state.
        for (i in 0..info.info.size - 1) {

            if (info.info[i].id == 2) {

                is_contact = 1

                var contactFragment = ContactFragment()
                val bundle = Bundle()
                bundle.putInt("id", info.info[i].id)
                // This pattern repeats in most branches: the bundle title is type_name when it is
                // non-null and non-empty, and title otherwise.
                if (info.info[i].type_name != "" && info.info[i].type_name != null) {

                    bundle.putString("title", info.info[i].type_name)

                } else {

                    bundle.putString("title", info.info[i].title)

                }
                bundle.putInt("type", 3)
                bundle.putInt("category_id", category_id)
                contactFragment.arguments = bundle
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, contactFragment).commitAllowingStateLoss()

            } else if ((info.info[i].id == 4)) {

                var photoFragment = PhotoFragment()
                val bundle = Bundle()
                if (info.info[i].type_name != "" && info.info[i].type_name != null) {

                    bundle.putString("title", info.info[i].type_name)

                } else {
                    bundle.putString("title", info.info[i].title)

                }

                bundle.putString("placeholder", info.info[i].placeholder)
                bundle.putString("tips", info.info[i].tips)
                bundle.putInt("type", 3)
                bundle.putInt("is_must", info.info[i].is_must)
                photoFragment.arguments = bundle
                // is_must 1 makes the img upload required on submit. Independently of that,
                // type_name1 takes the raw type_name with no title fallback, and that text is what
                // the upload toast shows.
                if (info.info[i].is_must == 1) {
                    is_xian = 1
                }

                this.type_name1 = this.info.info[i].type_name

                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, photoFragment).commitAllowingStateLoss()

            } else if (info.info[i].id == 14) {

                var photoFragment = PhotoFragment()
                val bundle = Bundle()
                if (info.info[i].type_name != "" && info.info[i].type_name != null) {

                    bundle.putString("title", info.info[i].type_name)

                } else {
                    bundle.putString("title", info.info[i].title)

                }

                bundle.putString("placeholder", info.info[i].placeholder)
                bundle.putString("tips", info.info[i].tips)
                bundle.putInt("type", 4)
                bundle.putInt("is_must", info.info[i].is_must)
                photoFragment.arguments = bundle
                // Same photo fragment as entry 4 but with type 4. Here is_must makes result_img
                // required, and type_name3 labels the toast.
                if (info.info[i].is_must == 1) {
                    is_shigong = 1
                }

                type_name3 = this.info.info[i].type_name

                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, photoFragment).commitAllowingStateLoss()

            } else if (info.info[i].id == 5) {

                var videoFragment = VideoFragment()
                val bundle = Bundle()
                if (info.info[i].type_name != "" && info.info[i].type_name != null) {

                    bundle.putString("title", info.info[i].type_name)

                } else {
                    bundle.putString("title", info.info[i].title)

                }

                bundle.putString("tips", info.info[i].tips)
                bundle.putInt("type", 3)
                bundle.putInt("is_must", info.info[i].is_must)
                videoFragment.arguments = bundle
                // is_must 1 makes the video required, and type_name2, again with no title
                // fallback, labels its toast.
                if (info.info[i].is_must == 1) {
                    is_video = 1
                }

                type_name2 = this.info.info[i].type_name

                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, videoFragment).commitAllowingStateLoss()

            } else if (info.info[i].id == 7 || info.info[i].id == 36) {

                var multilineFragment = MultilineFragment()
                val bundle = Bundle()
                if (info.info[i].type_name != "" && info.info[i].type_name != null) {

                    bundle.putString("title", info.info[i].type_name)

                } else {
                    bundle.putString("title", info.info[i].title)

                }

                bundle.putString("placeholder", info.info[i].placeholder)
                bundle.putInt("id", info.info[i].id)
                bundle.putInt("type", 3)
                multilineFragment.arguments = bundle
                // Entry 36 sets type_name4 with the title fallback. Because the value is then
                // non-empty, y_content becomes required. Entry 7 only sets type_name, which labels
                // the content toast.
                if (info.info[i].id == 36) {

                    type_name4 = if (info.info[i].type_name != "" && info.info[i].type_name != null) {

                        info.info[i].type_name

                    } else {
                        info.info[i].title

                    }

                } else {
                    type_name = this.info.info[i].type_name
                }
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, multilineFragment).commitAllowingStateLoss()

            } else if (info.info[i].id == 26) {

                // Entry 26 uses the design variant only for category 7. That variant sets
                // is_other_design, which enables the lables[4] check. Every other category gets
                // OtherPushFragment with no flag set.
                if (category_id == 7) {

                    is_other_design = 1
                    var otherDesignFragment = OtherDesignFragment()
                    val bundle = Bundle()
                    bundle.putString("data", gson!!.toJson(info.info[i]))
                    otherDesignFragment.arguments = bundle
                    supportFragmentManager.beginTransaction().add(R.id.linear_add_view, otherDesignFragment).commitAllowingStateLoss()

                } else {

                    var otherPushFragment = OtherPushFragment()
                    val bundle = Bundle()
                    bundle.putString("data", gson!!.toJson(info.info[i]))
                    bundle.putInt("category_id", category_id)
                    otherPushFragment.arguments = bundle
                    supportFragmentManager.beginTransaction().add(R.id.linear_add_view, otherPushFragment).commitAllowingStateLoss()

                }

            } else if (info.info[i].id == 32) {

                var optionalFragment = OptionalFragment()
                val bundle = Bundle()
                if (info.info[i].type_name != "" && info.info[i].type_name != null) {

                    bundle.putString("title", info.info[i].type_name)

                } else {
                    bundle.putString("title", info.info[i].title)

                }
                bundle.putString("tips", info.info[i].tips)
                bundle.putInt("type", 1)
                bundle.putString("placeholder", info.info[i].placeholder)
                bundle.putInt("category_id", category_id)
                optionalFragment.arguments = bundle
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, optionalFragment).commitAllowingStateLoss()

            } else if (info.info[i].id == 8) {

                var voiceFragment = VoiceFragment()
                val bundle = Bundle()
                bundle.putInt("type", 3)
                if (info.info[i].type_name != "" && info.info[i].type_name != null) {

                    bundle.putString("title", info.info[i].type_name)

                } else {
                    bundle.putString("title", info.info[i].title)

                }
                bundle.putString("placeholder", info.info[i].placeholder)
                voiceFragment.arguments = bundle
                // Unlike photo and video, the voice entry is required whenever it is present;
                // is_must is not consulted here.
                is_voice = 1
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, voiceFragment).commitAllowingStateLoss()

            } else if (info.info[i].id == 11 || info.info[i].id == 22 || info.info[i].id == 23) {

                var downHoleFragment = DownHoleFragment()
                val bundle = Bundle()
                bundle.putString("data", gson!!.toJson(info.info[i]))
                bundle.putInt("type", 1)
                bundle.putInt("category_id", category_id)
                downHoleFragment.arguments = bundle
                // One fragment class serves three entries, and each id sets its own flag. 11
                // requires work_time and work_address, plus start and end times outside categories
                // 10 to 13. 22 requires work_time, work_address, start_time and end_time. 23
                // requires start_time and end_time.
                if (info.info[i].id == 11) {

                    is_down = 1
                }
                if (info.info[i].id == 22) {

                    is_work = 1
                }
                if (info.info[i].id == 23) {

                    is_dang = 1
                }
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, downHoleFragment).commitAllowingStateLoss()

            } else if (info.info[i].id == 27 || info.info[i].id == 30 || info.info[i].id == 31) {

                var measureFragment = MeasureFragment()
                val bundle = Bundle()
                bundle.putString("data", gson!!.toJson(info.info[i]))
                bundle.putInt("type", 1)
                measureFragment.arguments = bundle
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, measureFragment).commitAllowingStateLoss()

            } else if (info.info[i].id == 21) {

                var diaoFragment = DiaoFragment()

                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, diaoFragment).commitAllowingStateLoss()

            } else if (info.info[i].id == 12) {

                // Tools are required only when the entry carries a checkArr. A second fragment
                // with fixed text follows directly, so the two appear next to each other in the
                // container. Entry 13 below adds the same tool fragment without the flag or the
                // explanation fragment.
                if (info.info[i].checkArr != null) {
                    is_xiedai = 1
                }

                var xiedgjFragment = XiedgjFragment()
                val bundle = Bundle()
                bundle.putString("data", gson!!.toJson(info.info[i]))
                xiedgjFragment.arguments = bundle
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, xiedgjFragment).commitAllowingStateLoss()

                var xieExplainFragment = XieExplainFragment()
                val bundle2 = Bundle()
                bundle2.putString("title", "携带工具补充说明")
                bundle2.putString("tips", "")
                bundle2.putInt("type", 3)
                bundle2.putString("placeholder", "请输入")
                xieExplainFragment.arguments = bundle2
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, xieExplainFragment).commitAllowingStateLoss()

            } else if (info.info[i].id == 13) {

                var xiedgjFragment = XiedgjFragment()
                val bundle = Bundle()
                bundle.putString("data", gson!!.toJson(info.info[i]))
                xiedgjFragment.arguments = bundle
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, xiedgjFragment).commitAllowingStateLoss()

            } else if (info.info[i].id == 16) {

                // Marks that the entry is present. The yy_time, yy_name and yy_mobile checks run
                // only when the fragment has also set is_yy to 1 through set_yy.
                is_yy_xian = 1

                var publicFragment = SubscribeFragment()
                val bundle = Bundle()
                bundle.putString("type_name", info.info[i].type_name)
                if (info.info[i].type_name != "" && info.info[i].type_name != null) {

                    bundle.putString("title", info.info[i].type_name)

                } else {
                    bundle.putString("title", info.info[i].title)

                }
                bundle.putString("placeholder", info.info[i].placeholder)
                bundle.putString("tips", info.info[i].tips)
                bundle.putInt("type", 1)
                bundle.putInt("category_id", category_id)
                publicFragment.arguments = bundle
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, publicFragment).commitAllowingStateLoss()

            } else if (info.info[i].id == 15) {

                var totalFragment = TotalFragment()
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, totalFragment).commitAllowingStateLoss()

            } else if (info.info[i].id == 19) {

                is_work_type = 1
                var workTypeFragment = WorkTypeFragment()
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, workTypeFragment).commitAllowingStateLoss()

            } else if (info.info[i].id == 9) {

                is_title = 1
                var titleFragment = TitleFragment()
                val bundle = Bundle()
                if (info.info[i].type_name != "" && info.info[i].type_name != null) {

                    bundle.putString("title", info.info[i].type_name)

                } else {
                    bundle.putString("title", info.info[i].title)

                }
                bundle.putString("tips", info.info[i].tips)
                bundle.putInt("type", 3)
                bundle.putString("placeholder", info.info[i].placeholder)
                titleFragment.arguments = bundle
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, titleFragment).commitAllowingStateLoss()

            } else if (info.info[i].id == 20) {

                // The offer fragment receives info.worker as JSON, and is_offer turns on the
                // offer_type, offer_num and join_time checks.
                is_offer = 1

                var offerTypeFragment = OfferTypeFragment()
                val bundle = Bundle()
                bundle.putInt("category_id", category_id)
                bundle.putString("worker", gson!!.toJson(info.worker))
                offerTypeFragment.arguments = bundle
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, offerTypeFragment).commitAllowingStateLoss()

            } else if (info.info[i].id == 33 || info.info[i].id == 25 || info.info[i].id == 35) {

                // 25 adds the hope fragment and requires fengge or other_fengge. 33 and 35 add the
                // activity fragment with info.city and cate_1, and turn on the y_city, y_num,
                // y_active and time checks.
                if (info.info[i].id == 25) {
                    is_hope = 1

                    var hopeFragment = HopeFragment()
                    val bundle = Bundle()
                    bundle.putString("data", gson!!.toJson(info.info[i]))
                    hopeFragment.arguments = bundle
                    supportFragmentManager.beginTransaction().add(R.id.linear_add_view, hopeFragment).commitAllowingStateLoss()

                } else {

                    is_activity = 1

                    var activityFragment = ActivityFragment()
                    val bundle = Bundle()
                    bundle.putString("data", gson!!.toJson(info.info[i]))
                    bundle.putString("city", gson!!.toJson(info.city))
                    bundle.putInt("cate_1", cate_1)
                    activityFragment.arguments = bundle
                    supportFragmentManager.beginTransaction().add(R.id.linear_add_view, activityFragment).commitAllowingStateLoss()

                }
            } else if (info.info[i].id == 28 || info.info[i].id == 29 || info.info[i].id == 34) {

                // Entries 28, 29 and 34 each pair with a question field: question, question2 or
                // question3, each with its other_ twin. A pair is required only when the entry has
                // a checkArr, and type_name5, 6 or 7 names it in the toast.
                if (info.info[i].id == 28) {
                    if (info.info[i].checkArr != null) {
                        is_other1 = 1
                    }

                    type_name5 = if (info.info[i].type_name != "" && info.info[i].type_name != null) {

                        info.info[i].type_name

                    } else {
                        info.info[i].title

                    }
                }

                if (info.info[i].id == 29) {
                    if (info.info[i].checkArr != null) {
                        is_other2 = 1
                    }

                    type_name6 = if (info.info[i].type_name != "" && info.info[i].type_name != null) {

                        info.info[i].type_name

                    } else {
                        info.info[i].title

                    }
                }

                if (info.info[i].id == 34) {
                    if (info.info[i].checkArr != null) {
                        is_other3 = 1
                    }

                    type_name7 = if (info.info[i].type_name != "" && info.info[i].type_name != null) {

                        info.info[i].type_name

                    } else {
                        info.info[i].title

                    }
                }

                var otherFragment = OtherFragment()
                val bundle = Bundle()
                bundle.putString("data", gson!!.toJson(info.info[i]))
                bundle.putInt("type", 1)
                bundle.putInt("category_id", category_id)
                bundle.putInt("cate_1", cate_1)
                otherFragment.arguments = bundle
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, otherFragment).commitAllowingStateLoss()

            }

        }

        // The price fragment is added for every info, after all entry fragments. It receives the
        // two price strings that money is later computed from.
        var zengFragment = ZengFragment()
        val bundle = Bundle()
        bundle.putInt("type", 3)
        bundle.putString("ad_price", info.top_price.ad_price)
        bundle.putString("money", info.top_price.money)
        zengFragment.arguments = bundle

        supportFragmentManager.beginTransaction().add(R.id.linear_add_view, zengFragment).commitAllowingStateLoss()
    }

    //================第一个基础分类
    private fun first(){
        // Each chip's tag holds its list index. A selected chip gets the highlight color and the
        // btn_class_choose background.
        findViewById<FlexboxLayout>(R.id.flex_first).removeAllViews()
        for (i in arrayFirst.indices){
            val cateType: PushInfo.CategoryBean = arrayFirst[i]
            val view = LayoutInflater.from(this).inflate(R.layout.item_class, null)
            val textType = view.findViewById<TextView>(R.id.text_class_name)
            textType.text = cateType.name
            textType.tag = i
            if (arrayFirst[i].status == 1){
                textType.setTextColor(Color.parseColor("#FA761E"))
                textType.setBackgroundResource(R.drawable.btn_class_choose)
            }else{
                textType.setTextColor(Color.parseColor("#030303"))
                textType.setBackgroundResource(R.drawable.btn_class)
            }
            //未选择第一分类时才可自行填写
            findViewById<MediumEditView>(R.id.edit_other_type1).isEnabled = cate_1 == 0
            // A tap marks only that index, stores its id in cate_1, points second at it and resets
            // third to index 0. The form is refetched for the new cate_1, and second and first
            // redraw at once from the current info without waiting for the reply.
            textType.setOnClickListener {
                is_first = 1
                for (j in arrayFirst.indices){
                    if (j == textType.tag.toString().toInt()){
                        arrayFirst[j].status = 1
                        cate_1 = arrayFirst[j].id
                        position_second = j
                        position_third = 0
                    }else{
                        arrayFirst[j].status = 0
                    }
                }
                getInfo_2()
                second()
                first()
            }
            findViewById<FlexboxLayout>(R.id.flex_first).addView(view)
        }
    }

    //================第二个基础分类
    private fun second(){
        //添加二级以下分类布局
        arraySecond = info.category[position_second].cate_2//具体的二级以下分类集合
        //判断第二分类是否是多选
        if (info.category[position_second].next_is_checkbox == 1){
            // text_duo1 is shown when the chosen first tier allows several second-tier picks.
            findViewById<MediumTextView>(R.id.text_duo1).visibility=View.VISIBLE
        }else{
            findViewById<MediumTextView>(R.id.text_duo1).visibility=View.GONE
        }
        // is_second marks that the tier has options, which makes the submit listener demand a
        // choice. When cate_status.cate_2 is 0, though, that check does not run.
        if (arraySecond.size > 0){
            findViewById<LinearLayout>(R.id.linear_classification2).visibility = View.VISIBLE
            is_second = 1

        }else{
            findViewById<LinearLayout>(R.id.linear_classification2).visibility = View.GONE
            is_second = 0
        }
        findViewById<BoldTextView>(R.id.text_next_name1).text = info.category[position_second].next_name
        findViewById<FlexboxLayout>(R.id.flex_second).removeAllViews()

        // Rebuilt from scratch on each draw by walking the chips in list order. For selected ids
        // 12, 67 and 15, cate_2 is "12,67,15". If 67 comes first, cate_2 is "67" at that moment,
        // so addView runs mid-loop before the rest of the ids are appended.
        cate_2 = ""
        for (i in arraySecond.indices){
            val cateType: PushInfo.CategoryBean.Cate2Bean = arraySecond[i]
            val view = LayoutInflater.from(this).inflate(R.layout.item_class, null)
            val textType = view.findViewById<TextView>(R.id.text_class_name)
            textType.text = cateType.name
            textType.tag = i
            if (arraySecond[i].status == 1){
                textType.setTextColor(Color.parseColor("#FA761E"))
                textType.setBackgroundResource(R.drawable.btn_class_choose)
                if (cate_2 == ""){
                    cate_2 = arraySecond[i].id.toString()
                    if (cate_2 == "67"){
                        addView()
                    }
                }else{
                    cate_2 +=","+arraySecond[i].id
                }

            }else{
                textType.setTextColor(Color.parseColor("#030303"))
                textType.setBackgroundResource(R.drawable.btn_class)
            }
            //当第二分类不支持多选时  可以自己添加分类
            if (info.category[position_second].next_is_checkbox == 0){
                // In single-choice mode, free text is enabled only while nothing is selected. The
                // last chip's pass decides the final state, and by then cate_2 holds every
                // selected id.
                findViewById<MediumEditView>(R.id.edit_other_type).isEnabled = cate_2==""
            }
            textType.setOnClickListener {
                // In multi-choice mode, a tap toggles just that chip. In single-choice mode, it
                // clears the free-text field, toggles the tapped chip and unmarks all others.
                // Either way, when the tapped chip is turned on, third switches to its children;
                // the single-choice branch also does this when the chip is turned off.
                if (info.category[position_second].next_is_checkbox == 1){//多选
                    if (arraySecond[textType.tag.toString().toInt()].status == 0){
                        arraySecond[textType.tag.toString().toInt()].status = 1
                        position_third = textType.tag.toString().toInt()

                    }else{
                        arraySecond[textType.tag.toString().toInt()].status = 0

                    }
                }else{
                    findViewById<MediumEditView>(R.id.edit_other_type).setText("")
                    for(j in arraySecond.indices){
                        if (j == textType.tag.toString().toInt()){
                            if (arraySecond[j].status == 0){
                                arraySecond[j].status = 1
                                position_third = textType.tag.toString().toInt()
                            }else{
                                arraySecond[j].status = 0
                            }
                            position_third = j

                        }else{
                            arraySecond[j].status = 0
                        }
                    }
                }
                //重新布局第三分类
                second()
                third()
            }
            findViewById<FlexboxLayout>(R.id.flex_second).addView(view)
        }
    }

    // 根据当前二级分类刷新三级分类列表，并记录选中的三级分类id
    private fun third() {
        // An empty cate_2 list hides the third tier, since position_third has nothing to index.
        if (info.category[position_second].cate_2.size > 0) {
            arraythird = info.category[position_second].cate_2[position_third].cate_3
            is_third = if (arraythird.size > 0) {
                1
            } else {
                0
            }
            // Rebuilt like cate_2 from the selected third-tier chips, comma-joined in list order.
            // is_third is 1 only when the current second-tier entry has children.
            cate_3 = ""
            if (arraythird.size > 0) {
                if (info.category[position_second].cate_2[position_third].next_is_checkbox == 1) {
                    findViewById<MediumTextView>(R.id.text_duo2).visibility = View.VISIBLE
                } else {
                    findViewById<MediumTextView>(R.id.text_duo2).visibility = View.GONE
                }
                findViewById<BoldTextView>(R.id.text_next_name2).text =
                    info.category[position_second].cate_2[position_third].next_name
                findViewById<FlexboxLayout>(R.id.flex_third).removeAllViews()
                for (j in arraythird.indices) {
                    val item =
                        LayoutInflater.from(this).inflate(R.layout.item_class, null)
                    val textType = item.findViewById<TextView>(R.id.text_class_name)
                    textType.text = arraythird[j].name
                    textType.tag = j
                    if (arraythird[j].status == 1) {
                        textType.setTextColor(Color.parseColor("#FA761E"))
                        textType.setBackgroundResource(R.drawable.btn_class_choose)
                        if (cate_3 == "") {
                            cate_3 = arraythird[j].id.toString()
                        } else {
                            cate_3 += "," + arraythird[j].id.toString()
                        }
                    } else {
                        textType.setTextColor(Color.parseColor("#030303"))
                        textType.setBackgroundResource(R.drawable.btn_class)
                    }
                    if (info.category[position_second].cate_2[position_third].next_is_checkbox == 0) {
                        // In single-choice mode, free text for the third tier is enabled only
                        // while cate_3 is empty after the last chip is processed.
                        findViewById<MediumEditView>(R.id.edit_other_type2).isEnabled = cate_3 == ""
                    }
                    textType.setOnClickListener(object : View.OnClickListener{
                        override fun onClick(view: View?) {
                            // The mode is read from cate_2[position_third] when the tap happens.
                            // Multi-choice toggles the tapped chip. Single-choice clears the free
                            // text, toggles the tapped chip and unmarks the rest. Only third
                            // redraws, because the second tier does not change.
                            if (info.category[position_second].cate_2[position_third].next_is_checkbox == 1) {
                                arraythird[textType.tag.toString().toInt()].status = if (arraythird[textType.tag.toString().toInt()].status == 0) {
                                    1
                                } else {
                                    0
                                }
                            } else {
                                findViewById<MediumEditView>(R.id.edit_other_type2).setText("")
                                for (i in arraythird.indices) {
                                    if (i == textType.tag.toString().toInt()) {
                                        arraythird[i].status =
                                            if (arraythird[i].status == 0) {
                                                1
                                            } else {
                                                0
                                            }
                                    } else {
                                        arraythird[i].status = 0
                                    }
                                }
                            }

                            third()
                        }
                    })
                    findViewById<FlexboxLayout>(R.id.flex_third).addView(item)
                }
                findViewById<LinearLayout>(R.id.linear_classification3).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.linear_classification3).visibility = View.GONE
            }
        } else {
            findViewById<LinearLayout>(R.id.linear_classification3).visibility = View.GONE
        }

    }

    /**
     * The getter and setter pairs that start here are how fragments read and change the private
     * flags and labels. addView sets them, handler resets them on each load, and the submit
     * listener reads them.
     */
    public fun is_third(): Int {
        return is_third
    }

    fun set_third(is_third: Int) {
        this.is_third = is_third
    }

    public fun is_second(): Int {
        return is_second
    }

    fun set_second(is_second: Int) {
        this.is_second = is_second
    }

    public fun is_down(): Int {
        return is_down
    }

    fun set_down(is_down: Int) {
        this.is_down = is_down
    }

    public fun is_dang(): Int {
        return is_dang
    }

    fun set_dang(is_dang: Int) {
        this.is_dang = is_dang
    }

    public fun is_work(): Int {
        return is_work
    }

    fun set_work(is_work: Int) {
        this.is_work = is_work
    }

    public fun is_contact(): Int {
        return is_contact
    }

    fun set_contact(is_contact: Int) {
        this.is_contact = is_contact
    }

    public fun is_xiedai(): Int {
        return is_xiedai
    }

    fun set_xiedai(is_xiedai: Int) {
        this.is_xiedai = is_xiedai
    }

    public fun is_xian(): Int {
        return is_xian
    }

    fun set_xian(is_xian: Int) {
        this.is_xian = is_xian
    }

    public fun is_shigong(): Int {
        return is_shigong
    }

    fun set_shigong(is_shigong: Int) {
        this.is_shigong = is_shigong
    }

    public fun is_video(): Int {
        return is_video
    }

    fun set_video(is_video: Int) {
        this.is_video = is_video
    }

    public fun is_voice(): Int {
        return is_voice
    }

    fun set_voice(is_voice: Int) {
        this.is_voice = is_voice
    }

    public fun is_work_type(): Int {
        return is_work_type
    }

    fun set_work_type(is_work_type: Int) {
        this.is_work_type = is_work_type
    }

    public fun is_hope(): Int {
        return is_hope
    }

    fun set_hope(is_hope: Int) {
        this.is_hope = is_hope
    }

    public fun is_offer(): Int {
        return is_offer
    }

    fun set_offer(is_offer: Int) {
        this.is_offer = is_offer
    }

    public fun is_other_design(): Int {
        return is_other_design
    }

    fun set_other_design(is_other_design: Int) {
        this.is_other_design = is_other_design
    }

    public fun is_yy_xian(): Int {
        return is_yy_xian
    }

    fun set_yy_xian(is_yy_xian: Int) {
        this.is_yy_xian = is_yy_xian
    }

    public fun getType_name(): String {
        return type_name
    }

    fun setType_name(type_name: String) {
        this.type_name = type_name
    }

    public fun getType_name1(): String {
        return type_name1
    }

    fun setType_name1(type_name1: String) {
        this.type_name1 = type_name1
    }

    public fun getType_name2(): String {
        return type_name2
    }

    fun setType_name2(type_name2: String) {
        this.type_name2 = type_name2
    }

    public fun getType_name3(): String {
        return type_name3
    }

    fun setType_name3(type_name3: String) {
        this.type_name3 = type_name3
    }

    public fun getType_name4(): String {
        return type_name4
    }

    fun setType_name4(type_name4: String) {
        this.type_name4 = type_name4
    }

    public fun is_activity(): Int {
        return is_activity
    }

    fun set_activity(is_activity: Int) {
        this.is_activity = is_activity
    }

    public fun is_title(): Int {
        return is_title
    }

    fun set_title(is_title: Int) {
        this.is_title = is_title
    }

    public fun is_other1(): Int {
        return is_other1
    }

    fun set_other1(is_other1: Int) {
        this.is_other1 = is_other1
    }

    public fun is_other2(): Int {
        return is_other2
    }

    fun set_other2(is_other2: Int) {
        this.is_other2 = is_other2
    }

    public fun is_other3(): Int {
        return is_other3
    }

    fun set_other3(is_other3: Int) {
        this.is_other3 = is_other3
    }

    public fun getType_name5(): String {
        return type_name5
    }

    fun setType_name5(type_name5: String) {
        this.type_name5 = type_name5
    }

    public fun getType_name6(): String {
        return type_name6
    }

    fun setType_name6(type_name6: String) {
        this.type_name6 = type_name6
    }

    public fun getType_name7(): String {
        return type_name7
    }

    fun setType_name7(type_name7: String) {
        this.type_name7 = type_name7
    }

    /**
     * is_meal and is_room are written only through these setters, and each load resets them to
     * false. When true, the submit listener requires meal_num or room_num respectively.
     */
    public fun is_meal(): Boolean {
        return is_meal
    }

    fun set_meal(is_meal: Boolean) {
        this.is_meal = is_meal
    }

    public fun is_room(): Boolean {
        return is_room
    }

    fun set_room(is_room: Boolean) {
        this.is_room = is_room
    }

    public fun getMoney(): Double {
        return money
    }

    fun setMoney(money: Double) {
        this.money = money
    }

    // Setters the form fragments call in the Java form (setAddress(x), set_top(1), ...) on these private properties.
    fun setWork_type(work_type: String) { this.work_type = work_type }
    fun setOther_tool(other_tool: String) { this.other_tool = other_tool }
    fun setAssist(assist: String) { this.assist = assist }
    fun setOther_question(other_question: String) { this.other_question = other_question }
    fun setOther_question2(other_question2: String) { this.other_question2 = other_question2 }
    fun setOther_question3(other_question3: String) { this.other_question3 = other_question3 }
    fun setShot1(shot1: String) { this.shot1 = shot1 }
    fun setShot2(shot2: String) { this.shot2 = shot2 }
    fun setQuestion(question: String) { this.question = question }
    fun setQuestion2(question2: String) { this.question2 = question2 }
    fun setQuestion3(question3: String) { this.question3 = question3 }
    fun setWork_time(work_time: String) { this.work_time = work_time }
    fun setWork_address(work_address: String) { this.work_address = work_address }
    fun setMeal(meal: String) { this.meal = meal }
    fun setLon(lon: String) { this.lon = lon }
    fun setLat(lat: String) { this.lat = lat }
    fun setLocation(location: String) { this.location = location }
    fun setCity(city: String) { this.city = city }
    fun setAddress(address: String) { this.address = address }
    fun setUser_name(user_name: String) { this.user_name = user_name }
    fun setCompany(company: String) { this.company = company }
    fun setUser_mobile(user_mobile: String) { this.user_mobile = user_mobile }
    fun setOther_fengge(other_fengge: String) { this.other_fengge = other_fengge }
    fun setFengge(fengge: String) { this.fengge = fengge }
    fun setVideo(video: String) { this.video = video }
    fun setVoice(voice: String) { this.voice = voice }
    fun setContent(content: String) { this.content = content }
    fun setY_content(y_content: String) { this.y_content = y_content }
    fun setOptional(optional: String) { this.optional = optional }
    fun setOffer_type(offer_type: String) { this.offer_type = offer_type }
    fun setOffer_num1(offer_num1: String) { this.offer_num1 = offer_num1 }
    fun setOffer_num2(offer_num2: String) { this.offer_num2 = offer_num2 }
    fun setJoin_time(join_time: String) { this.join_time = join_time }
    /**
     * top_num is the unit count multiplied by a top_price string. pay_type picks ad_price (1) or
     * money (any other non-zero value). set_top turns on the paid path whenever its value is not
     * 0.
     */
    fun setTop_num(top_num: Int) { this.top_num = top_num }
    fun setPay_type(pay_type: Int) { this.pay_type = pay_type }
    fun set_mark(is_mark: Int) { this.is_mark = is_mark }
    fun set_assist(is_assist: Int) { this.is_assist = is_assist }
    fun set_high(is_high: Int) { this.is_high = is_high }
    fun set_routine(is_routine: Int) { this.is_routine = is_routine }
    fun set_stay(is_stay: Int) { this.is_stay = is_stay }
    fun set_meet(is_meet: Int) { this.is_meet = is_meet }
    fun set_plate(is_plate: Int) { this.is_plate = is_plate }
    fun set_machine(is_machine: Int) { this.is_machine = is_machine }
    fun set_yy(is_yy: Int) { this.is_yy = is_yy }
    fun set_top(is_top: Int) { this.is_top = is_top }

    override fun initListener() {

        // Checks run in a fixed order, and the first one that fails shows a toast and returns. The
        // user therefore sees one problem per tap, and nothing is sent until every enabled check
        // passes.
        findViewById<MediumTextView>(R.id.text_push_submit).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view:View?){
                money = 0.0

                // A missing second-tier pick fails only when free text is allowed and the
                // free-text field is also empty. When cate_status.cate_2 is 0, the check is
                // skipped. The third-tier check below follows the same rule.
                if (is_second==1 && cate_2==""){
                    if (info.cate_status.cate_2==1){
                        if (findViewById<MediumEditView>(R.id.edit_other_type).text.toString()==""){
                            showToastShort("请选择二级分类")
                            return
                        }
                    }
                }

                if (is_third == 1 && cate_3==""){
                    if (info.cate_status.cate_3==1){
                        if (findViewById<MediumEditView>(R.id.edit_other_type2).text.toString()==""){
                            showToastShort("请选择三级分类")
                            return
                        }
                    }
                }

                if (is_title==1 && title==""){
                    showToastShort("请输入需求标题")
                    return
                }

                figure = JSONArray()

                //身材要求
                if (cate_2=="67"){
                    // The measurement bounds come from static fields on Apps, written outside this
                    // class. All eight must be non-empty before any range is compared.
                    if (Apps.heightStart=="" || Apps.heightEnd=="" || Apps.tunEnd=="" || Apps.tunStart==""||
                            Apps.yaoStart=="" || Apps.yaoEnd==""|| Apps.xiongStart=="" || Apps.xiongEnd==""){
                        showToastShort("请将身材要求填写完整")
                        return
                    }

                    // toFloat throws NumberFormatException on text that is not numeric. A range
                    // whose start is larger than its end is rejected: heightStart "170" with
                    // heightEnd "160" fails, while "160" and "175" store height as "160,175".
                    if (Apps.heightStart.toFloat() >Apps.heightEnd.toFloat()){
                        showToastShort("身高范围填写不规范")
                        return
                    }

                    height = "${Apps.heightStart},${Apps.heightEnd}"

                    if (Apps.tunStart.toFloat() >Apps.tunEnd.toFloat()){
                        showToastShort("三围填写不规范")
                        return
                    }

                    if (Apps.yaoStart.toFloat() >Apps.yaoEnd.toFloat()){
                        showToastShort("三围填写不规范")
                        return
                    }
                    if (Apps.xiongStart.toFloat() >Apps.xiongEnd.toFloat()){
                        showToastShort("三围填写不规范")
                        return
                    }

                    figure.put("${Apps.tunStart},${Apps.tunEnd}")
                    figure.put("${Apps.yaoStart},${Apps.yaoEnd}")
                    figure.put("${Apps.xiongStart},${Apps.xiongEnd}")

                }

                if ( is_hope==1 && fengge=="" &&  other_fengge==""){
                    showToastShort("请选择希望设计风格")
                    return
                }

                if (is_other_design==1){
                    if (is_mark==1){
                        if (lables[4]==""){
                            showToastShort("请输入设计材质备注")
                            return
                        }
                    }
                }

                //服务活动
                if ( is_activity==1 ) {

                    if (y_city==""){
                        showToastShort("请选择活动城市")
                        return
                    }
                    if (!y_city.contains(",")){
                        showToastShort("请选择城市")
                        return
                    }
                    if (cate_1 ==886 &&y_num==""){
                        showToastShort("请选择活动人数")
                        return
                    }
                    if (cate_1!=889 && cate_1!=888 && y_active==""){
                        showToastShort("请选择活动类型")
                        return
                    }

                    if (cate_1==887){
                        if (start_time==""){
                            showToastShort("请选择开始时间")
                            return
                        }
                        if (end_time==""){
                            showToastShort("请选择结束时间")
                            return
                        }
                    }

                }

                // Each of these passes if either the chosen answer or its free-text twin is
                // filled. type_name5 to type_name7 name the missing field in the toast.
                if (is_other1==1){
                    if (question ==""  && other_question ==""){
                        showToastShort("请选择${type_name5}")
                        return
                    }
                }

                if (is_other2==1){
                    if (question2 ==""  && other_question2 ==""){
                        showToastShort("请选择${type_name6}")
                        return
                    }
                }
                if (is_other3==1){
                    if (question3 ==""  && other_question3 ==""){
                        showToastShort("请选择${type_name7}")
                        return
                    }
                }
                if (is_meal ){
                    if (meal_num ==""){
                        showToastShort("请输入用餐需求")
                        return
                    }
                }

                if (is_room ){
                    if (room_num ==""){
                        showToastShort("请输入住房要求")
                        return
                    }
                }

                if (is_down ==1) {
                    if (work_time == "") {
                        showToastShort("请选择施工时间")
                        return
                    }

                    if (work_address == "") {
                        showToastShort("请选择室内外施工")
                        return
                    }

                    // Under the down entry, categories 10 to 13 skip the start and end time
                    // checks.
                    if (category_id!=10 && category_id!=11 && category_id!=12 && category_id!=13){

                        if (start_time == "") {
                            showToastShort("请选择希望的开工时间")
                            return
                        }

                        if (end_time == "") {
                            showToastShort("请选择希望的完工时间")
                            return
                        }
                    }

                }

                if (is_work==1 ) {

                    if (work_time == "") {
                        showToastShort("请选择工作时间")
                        return
                    }

                    if (work_address == "") {
                        showToastShort("请选择室内外工作")
                        return
                    }

                    if (start_time == "") {
                        showToastShort("请选择开工时间")
                        return
                    }

                    if (end_time == "") {
                        showToastShort("请选择完工时间")
                        return
                    }
                }

                if (is_dang==1) {
                    if (start_time == "") {
                        showToastShort("请选择开始时间")
                        return
                    }

                    // The end time is required in every branch; only the toast text differs by
                    // category: 10, 12 and 13 share one, 11 has its own, and every other category
                    // uses a third.
                    if (category_id ==10 || category_id ==12 || category_id ==13) {
                        if (end_time == "") {
                            showToastShort("请选择竣工时间")
                            return
                        }
                    }else if (category_id ==11){
                        if (end_time == "") {
                            showToastShort("请选择交货时间")
                            return
                        }
                    }else{
                        if (end_time == "") {
                            showToastShort("请选择结束时间")
                            return
                        }
                    }

                }

                if (is_contact==1) {

                    if (location == "") {
                        showToastShort("请选择位置")
                        return
                    }

                    // Location is required whenever the contact entry exists. Contact name and
                    // mobile are required as well only in categories 8 and 14.
                    if (category_id ==8 || category_id ==14 ) {

                        if (user_name == "") {
                            showToastShort("请输入联系人")
                            return
                        }

                        if (user_mobile == "") {
                            showToastShort("请输入联系电话")
                            return
                        }

                    }
                }

                if (is_xiedai==1){

                    if (tool == "") {
                        showToastShort("请选择携带工具")
                        return
                    }

                }

                if (is_xian==1){

                    if (img == "") {
                        showToastShort("请上传${type_name1}")
                        return
                    }

                }

                if (is_video==1){

                    if (video == "") {
                        showToastShort("请上传${type_name2}")
                        return
                    }

                }

                if (is_shigong==1){

                    if (result_img == "") {
                        showToastShort("请上传${type_name3}")
                        return
                    }

                }

                // content is checked on every submit, whichever entries the form holds. type_name
                // fills its label, and that label is empty when no entry 7 was present.
                if (content == "") {
                    showToastShort("请输入${type_name}")
                    return
                }

                if (type_name4!="" && y_content == ""){
                    showToastShort("请输入${type_name4}")
                    return
                }

                if (is_voice==1){
                    if (voice == "") {
                        showToastShort("请上传语音留言")
                        return
                    }
                }

                // Booking details are required only when the entry exists (is_yy_xian) and its
                // fragment has also switched booking on (is_yy).
                if (is_yy_xian==1 && is_yy==1){
                    if (yy_time ==""){
                        showToastShort("请选择预约时间")
                        return
                    }
                    if (yy_name==""){
                        showToastShort("请输入预约联系人姓名")
                        return
                    }
                    if (yy_mobile==""){
                        showToastShort("请输入预约联系人电话")
                        return
                    }
                }

                if (is_work_type==1){
                    if (work_type==""){
                        showToastShort("请选择是包工、点工还是顺路活")
                        return
                    }
                }

                if (is_offer==1){
                    if (offer_type==""){
                        showToastShort("请选择报价方式")
                        return
                    }
                    // offer_type "1" requires offer_num2 and "3" requires offer_num1; any other
                    // non-empty type needs neither. join_time is required for every type.
                    if (offer_type=="1"){
                        if (offer_num2==""){
                            showToastShort("请选择报价师傅")
                            return
                        }
                    }
                    if (offer_type=="3"){
                        if (offer_num1==""){
                            showToastShort("请输入一口价金额")
                            return
                        }
                    }

                    if (join_time==""){
                        showToastShort("请选择报价截止时间")
                        return
                    }
                }

                // Free text is collected only from fields whose cate_status flag is 1. Each
                // non-empty one adds a single-key object to other_type, followed by other when
                // cate_status.other is 1.
                if (info.cate_status.cate_1==1){
                    if (findViewById<MediumEditView>(R.id.edit_other_type1).text.toString() !=""){
                        val jsonObject = JSONObject()
                        jsonObject.put("cate_1",findViewById<MediumEditView>(R.id.edit_other_type1).text.toString())
                        other_type.put(jsonObject)
                    }
                }

                if (info.cate_status.cate_2==1){
                    if (findViewById<MediumEditView>(R.id.edit_other_type).text.toString() !=""){
                        val jsonObject = JSONObject()
                        jsonObject.put("cate_2",findViewById<MediumEditView>(R.id.edit_other_type).text.toString())
                        other_type.put(jsonObject)
                    }
                }

                if (info.cate_status.cate_3==1){
                    if (findViewById<MediumEditView>(R.id.edit_other_type2).text.toString() !=""){
                        val jsonObject = JSONObject()
                        jsonObject.put("cate_3",findViewById<MediumEditView>(R.id.edit_other_type2).text.toString())
                        other_type.put(jsonObject)
                    }
                }

                if (info.cate_status.other==1){
                    if (other !=""){
                        val jsonObject = JSONObject()
                        jsonObject.put("other",other)
                        other_type.put(jsonObject)
                    }
                }

                // On the paid path, a payment method is required and money is computed from
                // top_num. pay_type 1 first asks for confirmation in dialogTips, while other types
                // go straight to dialogSend. An unpaid request goes straight to dialogSend.
                if (is_top!=0){

                    if (pay_type==0){
                        showToastShort("请选择支付方式")
                        return
                    }

                    if (pay_type==1){
                        money = top_num * info.top_price.ad_price.toDouble()
                    }else{
                        money = top_num * info.top_price.money.toDouble()
                    }

                    if (pay_type==1){
                        dialogTips()
                    }else{
                        dialogSend()
                    }
                }else{
                    dialogSend()
                }
            }
        })

        findViewById<MediumTextView>(R.id.text_xqdx).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view:View?){
                // The first argument tells dialogList which top_sel list it is given: 0 for sel1
                // and 1 for sel2.
                dialogList(0,info.top_sel.sel1.checkArr)
            }
        })

        findViewById<MediumTextView>(R.id.text_pro_name).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view:View?){
                // Same dialog as for text_xqdx, but fed the sel2 list, so the picked id lands in
                // sel2 and its name in text_pro_name.
                dialogList(1,info.top_sel.sel2.checkArr)
            }
        })

        findViewById<ImageView>(R.id.image_is_phone).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view:View?){
                // Turning is_phone on always goes through dialogKnow, and the flag changes only
                // when its confirm is tapped. Turning it off happens at once and swaps the icon
                // back.
                if (is_phone==0){
                    dialogKnow()
                }else{
                    is_phone = 0
                    findViewById<ImageView>(R.id.image_is_phone).setImageResource(R.drawable.xie_not)
                }
            }
        })

    }

    private fun getInfo_2() {

        // The request carries the token, category_id and the current cate_1. The reply arrives in
        // handler as SEND_INFO_CODE, which dismisses the loader shown below.
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("category_id", category_id)
        jsonObject.put("cate_1", cate_1)

        HttpUtil.getInstance().postJson(Config.SEND_INFO_URL, jsonObject.toString(), Config.SEND_INFO_CODE, "", handler)

        loadingDialog!!.show()

    }

    //是否购买广告提醒
    private fun dialogTips() {

        val createView = layoutInflater.inflate(R.layout.dialog_see_phone, null)
        dialog_tips = android.app.AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // setContentView follows show() because AlertDialog installs its own layout when first
        // shown, which would replace a view set before.
        dialog_tips!!.show()
        dialog_tips!!.setContentView(createView)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val display = this.windowManager.defaultDisplay
        val params = dialog_tips!!.window!!.attributes
        // Integer division happens before the multiply, so on a 1080-pixel-wide display the width
        // is 1080 / 5 = 216, times 4 = 864.
        params.width = display.width / 5 * 4
        dialog_tips!!.window!!.attributes = params
        //计算价格
        val money = if (pay_type == 1) {
            top_num.toDouble() * info.top_price.ad_price.toDouble()
        } else {
            top_num.toDouble() * info.top_price.money.toDouble()
        }
        val text_see_content = createView.findViewById<MediumTextView>(R.id.text_see_content)
        text_see_content.text = Html.fromHtml("发布信息需支付 <font color = '#FA761E'>$money</font> 国金豆，是否继续？")

        createView.findViewById<MediumTextView>(R.id.text_see_wait).setOnClickListener {
            dialog_tips!!.dismiss()
        }
        // Continuing opens the send dialog on top and then closes this one, so the actual send
        // still needs its own confirmation.
        createView.findViewById<MediumTextView>(R.id.text_see_pay).setOnClickListener {
            dialogSend()
            dialog_tips!!.dismiss()
        }
    }

    private fun dialogSend() {

        val createView = layoutInflater.inflate(R.layout.dialog_send_tips, null)
        dialog_send = android.app.AlertDialog.Builder(this).create()
        dialog_send!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_send!!.show()
        dialog_send!!.setContentView(createView)
        dialog_send!!.setCanceledOnTouchOutside(true)
        val display = this.windowManager.defaultDisplay
        val params = dialog_send!!.window!!.attributes
        // Same width rule as dialogTips but three quarters: 1080 / 4 = 270, times 3 = 810.
        params.width = display.width / 4 * 3
        dialog_send!!.window!!.attributes = params

        createView.findViewById<MediumTextView>(R.id.text_tips_sure).setOnClickListener {
            // submitSecond runs only when Utils.isFastClick() returns true, and the dialog is
            // dismissed either way.
            if (Utils.isFastClick())
                submitSecond()
            dialog_send!!.dismiss()
        }
    }

    //显示注意事项
    private fun dialogKnow() {
        val createView = layoutInflater.inflate(R.layout.dialog_tips, null)
        dialog_tips = android.app.AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(createView)
        // Touching outside does not close this dialog, so is_phone can be turned on only through
        // text_know.
        dialog_tips!!.setCanceledOnTouchOutside(false)
        val display = this.windowManager.defaultDisplay
        val params = dialog_tips!!.window!!.attributes
        params.width = display.width / 4 * 3
        dialog_tips!!.window!!.attributes = params

        createView.findViewById<MediumTextView>(R.id.text_know).setOnClickListener {
            is_phone = 1
            findViewById<ImageView>(R.id.image_is_phone).setImageResource(R.drawable.xie_yes)
            dialog_tips!!.dismiss()
        }
    }

    private fun submitSecond(){
        // json is the envelope holding the token. json2 becomes "main" with the category,
        // location, content and paid-listing fields, and json3 becomes "child" with every other
        // collected field. Empty strings are sent as they are.
        var json = JSONObject()
        var json2 = JSONObject()
        var json3 = JSONObject()

        json.put("token",Share.getToken(this))

        json2.put("pid",pid)
        json2.put("cate_1",cate_1)
        json2.put("cate_2",cate_2)
        json2.put("cate_3",cate_3)
        json2.put("question",question)
        json2.put("other_question",other_question)
        json2.put("question2",question2)
        json2.put("other_question2",other_question2)
        json2.put("question3",question3)
        json2.put("other_question3",other_question3)
        json2.put("location",location)
        json2.put("lon",lon)
        json2.put("lat",lat)
        json2.put("img",img)
        json2.put("city",city)
        json2.put("content",content)
        json2.put("is_top",is_top)
        json2.put("top_num",top_num)
        json2.put("title",title)
        json2.put("other_type",other_type)
        json2.put("is_phone",is_phone)
        // pay_type is left out of main when it is 0, which is always the case on the unpaid path
        // unless a fragment set it.
        if(pay_type != 0){
            json2.put("pay_type",pay_type)
        }

        json3.put("is_plate",is_plate)
        json3.put("is_machine",is_machine)
        json3.put("is_high",is_high)
        json3.put("sel1",sel1)
        json3.put("sel2",sel2)
        json3.put("is_routine",is_routine)
        json3.put("is_stay",is_stay)
        json3.put("work_time",work_time)
        json3.put("work_address",work_address)
        json3.put("meal",meal)
        json3.put("start_time",start_time)
        json3.put("end_time",end_time)
        json3.put("address",address)
        json3.put("user_name",user_name)
        json3.put("user_mobile",user_mobile)
        json3.put("tool",tool)
        json3.put("other_tool",other_tool)
        json3.put("video",video)
        json3.put("voice",voice)
        // The assist text is sent only when is_assist is 1, while is_assist itself is always sent.
        if (is_assist == 1) {  //1需要
            json3.put("assist",assist)
        }
        json3.put("company",company)

        json3.put("is_assist",is_assist)
        json3.put("result_img",result_img)
        json3.put("label",label)
        json3.put("other_label",other_label)
        json3.put("yy_time",yy_time)
        json3.put("yy_mobile",yy_mobile)
        json3.put("yy_name",yy_name)
        json3.put("y_content",y_content)
        json3.put("is_yy",is_yy)
        json3.put("workload",workload)
        json3.put("work_type",work_type)
        json3.put("offer_num1",offer_num1)
        json3.put("offer_num2",offer_num2)
        json3.put("offer_type",offer_type)
        json3.put("join_time",join_time)
        // height and figure are filled only by the cate_2 "67" checks, so they are sent only in
        // that case.
        if (cate_2 == "67"){
            json3.put("height",height)
            json3.put("figure",figure)
        }

        json3.put("fengge",fengge)  //风格
        json3.put("other_fengge",other_fengge)  //其他风格
        json3.put("lables",lables)
        json3.put("is_meet",is_meet)
        json3.put("y_city",y_city)
        json3.put("y_address",y_address)
        json3.put("y_num",y_num)
        json3.put("room_num",room_num)
        json3.put("meal_num",meal_num)
        json3.put("y_active",y_active)
        json3.put("y_money",y_money)

        json.put("main",json2)
        json.put("child",json3)
        // Category ids 10 through 16 go to PUSH_ORDER_URL and all others to PUSH_NEED_URL. Both
        // use PUSH_NEED_CODE, so the handler cannot tell which endpoint replied.
        if(category_id == 10 || category_id == 11 || category_id == 12 || category_id == 13 || category_id == 14 || category_id == 15 || category_id == 16){
            HttpUtil.getInstance().postJson(Config.PUSH_ORDER_URL, json.toString(), Config.PUSH_NEED_CODE, "", handler)
        }else{
            HttpUtil.getInstance().postJson(Config.PUSH_NEED_URL, json.toString(), Config.PUSH_NEED_CODE, "", handler)
        }
        loadingDialog!!.show()

    }

    private fun addOrder(){
        val json = JSONObject()

        json.put("token",Share.getToken(this))
        // Uses the order_id from the PUSH_NEED_CODE reply and the money computed on submit, with
        // type fixed at 1. The reply then drives addPay with the returned order_number.
        json.put("id",order_id)
        json.put("pay_type",pay_type)
        json.put("type",1)
        json.put("money",money)

        HttpUtil.getInstance().postJson(Config.SECOND_ADD_ORDER_URL, json.toString(), Config.SECOND_ADD_ORDER_CODE, "", handler)
        loadingDialog!!.show()
    }

    private fun addPay(){
        val json = JSONObject()

        // Pays the order that addOrder created, using the same pay_type. The SECOND_PAY_CODE reply
        // ends the flow.
        json.put("token",Share.getToken(this))
        json.put("order_number",order_number)
        json.put("pay_type",pay_type)
        HttpUtil.getInstance().postJson(Config.SECOND_PAY_URL, json.toString(), Config.SECOND_PAY_CODE, "", handler)
        loadingDialog!!.show()
    }

    private fun dialogList(type: Int, worker: ArrayList<PushInfo.InfoBean.CheckArrBean>) {
        val inflate = layoutInflater.inflate(R.layout.dialog_list, null)
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(inflate)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        //通过上面这几行代码，就可以把定义好的布局展示出来了
        //接下来是把dialog的大小指定为屏幕的宽度：
        val window = dialog_tips!!.window
        val display = this.windowManager.defaultDisplay
        //通过WindowManager获取
        val lp = window!!.attributes
        // The dialog takes the full display width.
        lp.width = display.width * 1   //设置宽度为屏幕的百分比
        lp.y = display.height * 1
        // 将属性设置给窗体
        window.attributes = lp
        val recycler = inflate.findViewById<RecyclerView>(R.id.recycler_type)
        recycler.layoutManager = LinearLayoutManager(this)
        val listDialogAdapter = ListDialogAdapter(this, worker)
        recycler.adapter = listDialogAdapter
        listDialogAdapter.setListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {

                // The tapped item's name is shown in the row that opened the list, and its id is
                // stored in sel1 or sel2, where submitSecond picks it up.
                if (type == 0){
                    findViewById<MediumTextView>(R.id.text_xqdx).text = worker[position].name
                    sel1 = worker[position].id
                }else{
                    findViewById<MediumTextView>(R.id.text_pro_name).text = worker[position].name
                    sel2 = worker[position].id

                }
                dialog_tips!!.dismiss()
            }

            override fun onLongClick(position: Int) {

            }
        })
    }

    override fun initView() {
    }

    /**
     * Layout id that ProActivity uses for this screen, and the one holding every view id looked up
     * above.
     */
    override fun setContentView(): Int {
        return R.layout.ui_add_release
    }

}
