/*
 * Builds a form for listing equipment for lease. It loads the category tree and field list for the
 * category_id passed in the intent, then draws three rows of category chips and a set of field
 * fragments. On submit it validates the entries and posts them. Every network reply comes back
 * through handler, keyed by request code, so the steps form a chain: getInfo fills info,
 * submitSecond posts the listing, addOrder uses the returned id, and addPay uses the returned
 * order_number. The chip, flag and form fields are shared state: the drawing methods write them
 * and the submit checks read them.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.activity

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Html
import android.text.TextUtils
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.info.PushInfo
import com.valtavia.wxl.guanggaoguo.ui.login.WebViewActivity
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.ContactFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.MultilineFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.PhotoFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.StockFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.TitleFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.VideoFragment
import com.valtavia.wxl.guanggaoguo.ui.main.fragment.ZengFragment
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.valtavia.wxl.guanggaoguo.wxutil.PayResult
import com.valtavia.wxl.guanggaoguo.wxutil.WXPay
import com.valtavia.wxl.guanggaoguo.wxutil.ZfbPay
import com.wt.weiutils.utils.HttpUtil

import java.util.ArrayList

import kotlinx.android.synthetic.main.ui_add_second.*

import org.json.JSONArray
import org.json.JSONObject

class AddLeasedActivity : ProActivity() {

    /**
     * lateinit, so any chip, dialog or submit code that reads it before the first successful
     * SEND_INFO reply throws UninitializedPropertyAccessException.
     */
    lateinit var info: PushInfo

    /**
     * After a load this is the same list as info.category, so status flags set here are what
     * second() and third() see through info.category.
     */
    var arrayFirst = ArrayList<PushInfo.CategoryBean>()

    /**
     * Points at the cate_2 list of the level-one entry at position_second, so toggling a status
     * here changes the info tree itself.
     */
    var arraySecond = ArrayList<PushInfo.CategoryBean.Cate2Bean>()

    /**
     * Points at the cate_3 list of the level-two entry at position_third inside the level-one
     * entry at position_second.
     */
    var arraythird = ArrayList<PushInfo.CategoryBean.Cate2Bean>()

    /**
     * Read from the intent extra, 0 when absent. It is sent with every info request and copied
     * into pid on each reply.
     */
    var category_id = 0

    /**
     * Set from category_id on every info reply and sent as main.pid.
     */
    var pid = 0

    /**
     * Stays 0 until the first reply selects the first level-one entry or the user taps a chip;
     * each getInfo sends the current value.
     */
    var cate_1 = 0   //一级ID

    var title = ""      //标题
    /**
     * Comma-joined ids of the selected level-two chips, rebuilt from their statuses by every
     * second() call; with ids 6 and 9 selected it reads "6,9".
     */
    var cate_2 = ""       //二级ID
    /**
     * Rebuilt the same way by third() from the level-three statuses, in list order.
     */
    var cate_3 = ""       //三级ID
    var location = ""       //位置
    var lon = ""
    var lat = ""
    var address = ""
    var user_name = ""
    var user_mobile = ""
    var content = ""       //详情描述
    var video = ""
    var voice = ""
    var img = ""
    var weight = ""
    var money = ""
    /**
     * Holds the one-key objects built from the free-text boxes; it is sent as a nested array under
     * main.other_type.
     */
    var other_type = JSONArray()

    /**
     * Stays 0 until a level-one chip is tapped. While it is 0, every info reply reselects the
     * first entry and redraws the level-one row. After a tap, replies keep the user's choice.
     */
    var is_first = 0

    /**
     * Set by second() to 1 when the current level-one entry has level-two choices; only then does
     * submit require a level-two pick.
     */
    var is_second = 0

    /**
     * Set by third() to 1 when the shown level-two entry has level-three choices.
     */
    var is_third = 0

    /**
     * Set to 1 by addView when the field list contains id 9; submit then rejects an empty title.
     */
    var is_title = 0

    /**
     * Set to 1 by addView when the field list contains id 10; submit then rejects an empty
     * location.
     */
    var is_contact = 0

    /**
     * When 1, submit rejects an empty matching; every info reply resets it to 0.
     */
    var is_pei = 0

    /**
     * rent, stock and price are each required by submit (an empty string counts as missing) and
     * are sent inside the child object.
     */
    var rent = ""

    var stock = ""

    var price = ""

    var matching = ""
    var city = ""

    /**
     * Nonzero routes submit through payment, and adds pay_type and top_num to the listing request.
     */
    var is_top = 0
    /**
     * Multiplied by a unit price from info.top_price; for example, 3 with ad_price "2.5" gives
     * 7.5.
     */
    var top_num = 0
    /**
     * Total charge worked out on submit. It is sent as money by addOrder and passed to PayActivity
     * as a string.
     */
    var money1 = 0.0
    /**
     * Taken from data.id in the submit reply; addOrder sends it as id.
     */
    var order_id = 0
    /**
     * 0 means nothing chosen. 1 prices with ad_price, asks for confirmation, and is completed by
     * the pay reply itself. 2 hands the pay reply to wxPay and 3 hands it to ZfbPay. Every value
     * other than 1 prices with money.
     */
    var pay_type = 0
    /**
     * Taken from the add-order reply; addPay needs it.
     */
    var order_number = ""

    override fun setContentView(): Int {
        return R.layout.ui_add_second
    }

    override fun initView() {
    }

    /**
     * category_id has to be read before getInfo, because the request sends it. The agreement row
     * is shown and the phone row hidden.
     */
    override fun initData() {
        titleBar!!.setTitle("设备出租")
        setStatusBar(R.color.white)
        category_id = intent.getIntExtra("category_id", 0)
        getInfo()
        linear_xieyi.visibility = View.VISIBLE
        linear_phone.visibility = View.GONE
        wxPay = WXPay(this)
    }

    /**
     * Created in initData and used only when a pay reply arrives with pay_type 2.
     */
    var wxPay: WXPay? = null

    override fun initListener() {
        // The checks run in order, and the first failure shows a toast and stops. A missing
        // level-two or level-three chip is tolerated when cate_status allows free text for that
        // level and the box is filled in. For example, with no level-two chip chosen, typing in
        // edit_other_type lets the submit pass.
        text_push_submit.setOnClickListener {
            if (is_second == 1 && cate_2 == "") {
                if (info.cate_status.cate_2 == 1) {
                    if (edit_other_type.text.toString() == "") {
                        showToastShort("请选择二级分类")
                        return@setOnClickListener
                    }
                }
            }
            if (is_third == 1 && cate_3 == "") {
                if (info.cate_status.cate_3 == 1) {
                    if (edit_other_type2.text.toString() == "") {
                        showToastShort("请选择三级分类")
                        return@setOnClickListener
                    }
                }
            }
            if (is_title == 1 && title == "") {
                showToastShort("请输入标题")
                return@setOnClickListener
            }
            if (content == "") {
                showToastShort("请输入详情描述")
                return@setOnClickListener
            }
            if (rent == "") {
                showToastShort("请输入首日租金")
                return@setOnClickListener
            }
            if (price == "") {
                showToastShort("请输入市场价")
                return@setOnClickListener
            }
            if (stock == "") {
                showToastShort("请填写库存")
                return@setOnClickListener
            }
            if (is_contact == 1 && location == "") {
                showToastShort("请选择位置")
                return@setOnClickListener
            }
            if (is_pei == 1 && matching == "") {
                showToastShort("请选择配套服务")
                return@setOnClickListener
            }
            // Text typed for a level goes into other_type, built anew on each submit, as a one-key
            // object. For example, "crane" in edit_other_type1 adds {"cate_1":"crane"}.
            other_type = JSONArray()
            if (info.cate_status.cate_1 == 1) {
                if (edit_other_type1.text.toString() != "") {
                    var json = JSONObject()
                    json.put("cate_1", edit_other_type1.text.toString())
                    other_type!!.put(json)
                }
            }
            if (info.cate_status.cate_2 == 1) {
                if (edit_other_type.text.toString() != "") {
                    var json = JSONObject()
                    json.put("cate_2", edit_other_type.text.toString())
                    other_type!!.put(json)
                }
            }
            if (info.cate_status.cate_3 == 1) {
                if (edit_other_type2.text.toString() != "") {
                    var json = JSONObject()
                    json.put("cate_3", edit_other_type2.text.toString())
                    other_type!!.put(json)
                }
            }
            // With is_top set, pay_type 0 only shows a toast and nothing is sent. Pay_type 1 first
            // shows the confirmation dialog, whose continue button calls submitSecond. Any other
            // value submits straight away.
            if (is_top != 0) {
                if (pay_type == 0) {
                    showToastShort("请选择支付方式")
                } else {
                    if (pay_type == 1) {
                        money1 = top_num * info.top_price.ad_price.toDouble()
                    } else {
                        money1 = top_num * info.top_price.money.toDouble()
                    }
                    if (pay_type == 1) {
                        dialogTips()
                    } else {
                        submitSecond()
                    }

                }

            } else {
                submitSecond()
            }

        }

        // Opens WebViewActivity with the extra type "3".
        text_tuoguan.setOnClickListener {
            val intent = Intent(this@AddLeasedActivity, WebViewActivity::class.java)
            intent.putExtra("type", "3")
            startActivity(intent)
        }

        // When is_phone is 0, a tap only opens dialogKnow, and that dialog's button sets it to 1.
        // When it is 1, one tap clears it and resets the icon.
        image_is_phone.setOnClickListener {
            if (is_phone == 0) {
                dialogKnow()
            } else {
                is_phone = 0
                image_is_phone.setImageResource(R.drawable.xie_not)
            }
        }
    }

    /**
     * Sends token, category_id and cate_1, and shows the loading dialog, which the SEND_INFO_CODE
     * branch dismisses. It runs again on every level-one tap, so the field list and sub-tree match
     * the chosen category.
     */
    private fun getInfo() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("category_id", category_id)
        json.put("cate_1", cate_1)
        HttpUtil.getInstance().postJson(Config.SEND_INFO_URL, json.toString(), Config.SEND_INFO_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * Dispatches on msg.what and casts msg.obj to String. Each branch dismisses the loading dialog
     * and then runs its apply block. A reply whose code is not 200 returns from handler and leaves
     * all state unchanged.
     */
    override fun handler(msg: Message) {
        val json = msg.obj as String
        when (msg.what) {
            Config.SEND_INFO_CODE -> loadingDialog!!.dismiss()
                .apply {
                    val json = JSONObject(json)
                    val code = json.optInt("code")
                    if (code != 200) {
                        return
                    }
                    val string = json.optString("data")
                    info = gson!!.fromJson(string, PushInfo::class.java)
                    pid = category_id
                    // On the first load the first level-one entry is marked selected and its id
                    // becomes cate_1; for ids [5, 8, 9] cate_1 becomes 5. Every level-two and
                    // level-three status is cleared, so each reply starts with no sub-selection.
                    for (i in 0..info.category.size - 1) {
                        if (is_first == 0) {
                            if (i == 0) {
                                info.category[i].status = 1
                                cate_1 = info.category[i].id
                            } else {
                                info.category[i].status = 0
                            }
                        }
                        for (j in 0..info.category[i].cate_2.size - 1) {
                            info.category[i].cate_2[j].status = 0
                            for (k in 0..info.category[i].cate_2[j].cate_3.size - 1) {
                                info.category[i].cate_2[j].cate_3[k].status = 0
                            }
                        }
                    }
                    // The flags are cleared before second(), third() and addView set them again
                    // from the new data, so requirements from the previous category do not carry
                    // over.
                    is_title = 0
                    is_contact = 0
                    is_pei = 0
                    is_third = 0
                    is_second = 0
                    arrayFirst = info.category
                    // second() and third() index info.category at position_second, which is 0 on
                    // the first load and so matches the entry selected above.
                    if (is_first == 0) {
                        first()
                    }
                    second()
                    third()
                    // A cate_status level of 0 hides that level's free-text box; any other value
                    // shows it.
                    if (info.cate_status.cate_1 == 0)
                        edit_other_type1.visibility = View.GONE
                    else
                        edit_other_type1.visibility = View.VISIBLE

                    if (info.cate_status.cate_2 == 0)
                        edit_other_type.visibility = View.GONE
                    else
                        edit_other_type.visibility = View.VISIBLE

                    if (info.cate_status.cate_3 == 0)
                        edit_other_type2.visibility = View.GONE
                    else
                        edit_other_type2.visibility = View.VISIBLE

                    text_tips.text = info.taps
                    addView()
                }
            // Stores data.id as order_id. Without is_top, it shows the server's msg and closes.
            // With is_top and pay_type 1, it creates the order. Otherwise it opens PayActivity
            // with the id, count and amount, and closes.
            Config.SUBMIT_SECOND_CODE -> loadingDialog!!.dismiss()
                .apply {
                    var json = JSONObject(json)
                    var code = json.optInt("code")
                    if (code != 200) {
                        return
                    }
                    var object1 = json.optJSONObject("data")
                    order_id = object1!!.optInt("id")
                    if (is_top != 0) {
                        if (pay_type == 1) {
                            pay_type = 1
                            addOrder()
                        } else {
                            var intent = Intent(this@AddLeasedActivity, PayActivity::class.java)
                            intent.putExtra("order_id", order_id)
                            intent.putExtra("top_num", top_num)
                            intent.putExtra("money", money1.toString())
                            startActivity(intent)
                            finish()
                        }

                    } else {
                        var msg1 = json.optString("msg")
                        showToastShort(msg1)
                        finish()
                    }

                }
            // Saves order_number and then asks for payment, so addPay always runs after an order
            // exists.
            Config.SECOND_ADD_ORDER_CODE -> loadingDialog!!.dismiss()
                .apply {
                    var json = JSONObject(json)
                    var code = json.optInt("code")
                    if (code != 200) {
                        return
                    }
                    var object1 = json.optJSONObject("data")
                    order_number = object1!!.optString("order_number")
                    addPay()
                }

            // Pay_type 3 passes the data string to ZfbPay.pay with a main-looper Handler. The
            // result comes back as a message whose what equals the 5678 passed as the last
            // argument, and obj carries a map. Any other result status leaves the page open.
            // Pay_type 2 uses getString, which throws JSONException when data is absent. Pay_type
            // 1 needs no outside payment and closes at once.
            Config.SECOND_PAY_CODE -> loadingDialog!!.dismiss()
                .apply {
                    var json = JSONObject(json)
                    var code = json.optInt("code")
                    if (code != 200) {
                        return
                    }
                    if (pay_type == 3) {
                        var str = json.optString("data")
                        ZfbPay.pay(this@AddLeasedActivity, str, object : Handler(Looper.getMainLooper()) {
                            override fun handleMessage(msg: Message) {
                                super.handleMessage(msg)
                                when (msg.what) {
                                    5678 -> {
                                        val resultInfo = msg.obj as Map<String, String>
                                        val payResult = PayResult(resultInfo)
                                        // 判断resultStatus 为9000则代表支付成功
                                        if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                                            showToastShort("发布成功")
                                            finish()
                                        }
                                    }
                                }
                            }

                        }, 5678)
                    } else if (pay_type == 2) {
                        var str = json.getString("data")
                        wxPay!!.payByNet(str)
                    } else if (pay_type == 1) {
                        showToastShort("发布成功")
                        finish()
                    }

                }


        }
    }

    /**
     * Sent as is_phone; only the dialogKnow button sets it to 1.
     */
    var is_phone = 0

    /**
     * Holds whichever dialog was built last, because all three dialog methods assign it; every
     * button listener dismisses through it.
     */
    private var dialog_tips: Dialog? = null

    /**
     * Confirmation dialog that is closed by an outside touch, sized to four fifths of the display
     * width. The width is divided first, so 1080 gives 1080 / 5 * 4 = 864. Continue submits and
     * then dismisses; the other button only dismisses.
     */
    private fun dialogTips() {
        var layoutType: View = layoutInflater.inflate(R.layout.dialog_see_phone, null)
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent) //使背景透明
        dialog_tips!!.show()
        dialog_tips!!.setContentView(layoutType)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        var baseDisplay: Display = windowManager.defaultDisplay
        var params = dialog_tips!!.window!!.attributes
        params.width = baseDisplay.getWidth() / 5 * 4
        dialog_tips!!.window!!.attributes = params

        // This local shadows the field but uses the same formula, so the amount shown matches what
        // submit worked out.
        var money1 = 0.0
        if (pay_type == 1) {
            money1 = top_num * info.top_price.ad_price.toDouble()
        } else {
            money1 = top_num * info.top_price.money.toDouble()
        }


        // Html.fromHtml turns the font tag into a coloured span around the amount.
        layoutType.findViewById<MediumTextView>(R.id.text_see_content).text =
            Html.fromHtml("发布信息需支付 <font color = '#FA761E'>" + money1 + "</font> 国金豆，是否继续？")

        layoutType.findViewById<MediumTextView>(R.id.text_see_wait).setOnClickListener {
            dialog_tips!!.dismiss()
        }

        layoutType.findViewById<MediumTextView>(R.id.text_see_pay).setOnClickListener {
            submitSecond()
            dialog_tips!!.dismiss()
        }
    }

    /**
     * Outside touches do not close this dialog, so text_know is the only way out, and it also sets
     * is_phone to 1 and swaps the icon. The width is three quarters of the display; for 1080 that
     * is 1080 / 4 * 3 = 810.
     */
    private fun dialogKnow() {
        var layoutType: View = layoutInflater.inflate(R.layout.dialog_tips, null)
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent) //使背景透明
        dialog_tips!!.show()
        dialog_tips!!.setContentView(layoutType)
        dialog_tips!!.setCanceledOnTouchOutside(false)
        var baseDisplay: Display = windowManager.defaultDisplay
        var params = dialog_tips!!.window!!.attributes
        params.width = baseDisplay.getWidth() / 4 * 3
        dialog_tips!!.window!!.attributes = params
        layoutType.findViewById<MediumTextView>(R.id.text_know).setOnClickListener {
            is_phone = 1
            image_is_phone.setImageResource(R.drawable.xie_yes)
            dialog_tips!!.dismiss()
        }
    }

    /**
     * Payment chooser spanning the full width, with y set to the display height so it sits at the
     * bottom edge. Each option sets pay_type to 2 or 3 and swaps the two check icons. Confirm
     * calls addOrder unless pay_type is 1.
     */
    private fun dialogPay() {
        var layoutType: View = layoutInflater.inflate(R.layout.dialog_pay_type, null)
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent) //使背景透明
        dialog_tips!!.show()
        dialog_tips!!.setContentView(layoutType)
        dialog_tips!!.setCanceledOnTouchOutside(true)

        var baseDisplay: Display = windowManager.defaultDisplay
        var params = dialog_tips!!.window!!.attributes
        params.width = baseDisplay.getWidth()
        params.y = baseDisplay.getHeight()
        dialog_tips!!.window!!.attributes = params
        layoutType.findViewById<RelativeLayout>(R.id.relative_weixin).setOnClickListener {
            layoutType.findViewById<ImageView>(R.id.image_ali).setImageResource(R.drawable.zeng_note)
            layoutType.findViewById<ImageView>(R.id.image_wei).setImageResource(R.drawable.zeng_yes)
            pay_type = 2
        }

        layoutType.findViewById<RelativeLayout>(R.id.relative_ali).setOnClickListener {
            layoutType.findViewById<ImageView>(R.id.image_ali).setImageResource(R.drawable.zeng_yes)
            layoutType.findViewById<ImageView>(R.id.image_wei).setImageResource(R.drawable.zeng_note)
            pay_type = 3
        }

        layoutType.findViewById<MediumTextView>(R.id.text_pay_sure).setOnClickListener {
            if (pay_type == 1) {
                showToastShort("请选择支付方式")
            } else {
                addOrder()
                dialog_tips!!.dismiss()
            }
        }
    }

    /**
     * Builds {token, main, child}. main carries the category ids, title, location, images,
     * content, is_top, other_type and is_phone; child carries address, video and the leasing
     * fields. The reply arrives under SUBMIT_SECOND_CODE.
     */
    private fun submitSecond() {
        var json = JSONObject()
        var object1 = JSONObject()
        var object2 = JSONObject()
        json.put("token", Share.getToken(this))

        object1.put("pid", pid)
        object1.put("cate_1", cate_1)
        object1.put("cate_2", cate_2)
        object1.put("cate_3", cate_3)
        object1.put("title", title)
        object1.put("location", location)
        object1.put("lon", lon)
        object1.put("lat", lat)
        object1.put("img", img)
        object1.put("city", city)
        object1.put("content", content)
        object1.put("is_top", is_top)
        object1.put("other_type", other_type)
        object1.put(
            "is_phone",
            is_phone
        )
        // pay_type is added only when it is nonzero, and top_num only when is_top is set.
        if (is_top != 0) {
            if (pay_type != 0) {
                object1.put("pay_type", pay_type)
            }
            object1.put("top_num", top_num)
        }
        object2.put("address", address)
        object2.put("video", video)

        object2.put("rent", rent)
        object2.put("stock", stock)
        object2.put("price", price)
        object2.put("matching", matching)
        json.put("main", object1)
        json.put("child", object2)
        HttpUtil.getInstance().postJson(Config.SUBMIT_SECOND_URL, json.toString(), Config.SUBMIT_SECOND_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * Has to follow a successful submit reply, because it sends that reply's order_id with money1
     * and a fixed type of 1.
     */
    private fun addOrder() {
        var json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("id", order_id)
        json.put("pay_type", pay_type)
        json.put("type", 1)
        json.put("money", money1)

        HttpUtil.getInstance().postJson(Config.SECOND_ADD_ORDER_URL, json.toString(), Config.SECOND_ADD_ORDER_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * Has to follow the add-order reply, because it sends the order_number that reply stored.
     */
    private fun addPay() {
        var json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("order_number", order_number)
        json.put("pay_type", pay_type)

        HttpUtil.getInstance().postJson(Config.SECOND_PAY_URL, json.toString(), Config.SECOND_PAY_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * Clears the container and adds one fragment for each field id it knows, in the server's
     * order; other ids are skipped. Each fragment gets type 2 and, where given, a title that is
     * type_name when non-empty and title otherwise. ZengFragment always goes last, with both
     * prices. Commits use commitAllowingStateLoss, so they do not throw after the state has been
     * saved.
     */
    private fun addView() {
        linear_add_view.removeAllViews()
        for (i in 0..info.info.size - 1) {
            if (info.info[i].id == 18) {
                // This fragment receives the whole field entry as JSON rather than separate
                // extras.
                val fg = StockFragment()
                val bundle = Bundle()
                bundle.putString("data", gson!!.toJson(info.info[i]))
                bundle.putInt("type", 2)
                fg.arguments = bundle
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, fg).commitAllowingStateLoss()
            } else if (info.info[i].id == 10) {
                val fg = ContactFragment()
                val bundle = Bundle()
                is_contact = 1
                bundle.putInt("id", info.info[i].id)
                if (info.info[i].type_name == "" || info.info[i].type_name == null)
                    bundle.putString("title", info.info[i].title)
                else
                    bundle.putString("title", info.info[i].type_name)
                bundle.putInt("type", 2)
                fg.arguments = bundle
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, fg).commitAllowingStateLoss()
            } else if (info.info[i].id == 4) {
                val fg = PhotoFragment()
                val bundle = Bundle()
                if (info.info[i].type_name == "" || info.info[i].type_name == null)
                    bundle.putString("title", info.info[i].title)
                else
                    bundle.putString("title", info.info[i].type_name)
                bundle.putString("placeholder", info.info[i].placeholder)
                bundle.putString("tips", info.info[i].tips)
                bundle.putInt("type", 2)
                bundle.putInt("is_must", info.info[i].is_must)
                fg.arguments = bundle
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, fg).commitAllowingStateLoss()
            } else if (info.info[i].id == 5) {  //视频
                val fg = VideoFragment()
                val bundle = Bundle()
                if (info.info[i].type_name == "" || info.info[i].type_name == null)
                    bundle.putString("title", info.info[i].title)
                else
                    bundle.putString("title", info.info[i].type_name)
                bundle.putString("tips", info.info[i].tips)
                bundle.putInt("type", 2)
                bundle.putInt("is_must", info.info[i].is_must)
                fg.arguments = bundle
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, fg).commitAllowingStateLoss()
            }  else if (info.info[i].id == 7) {  //多行文本
                val fg = MultilineFragment()
                val bundle = Bundle()
                if (info.info[i].type_name == "" || info.info[i].type_name == null)
                    bundle.putString("title", info.info[i].title)
                else
                    bundle.putString("title", info.info[i].type_name)
                bundle.putString("placeholder", info.info[i].placeholder)
                bundle.putInt("type", 2)
                fg.arguments = bundle
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, fg).commitAllowingStateLoss()
            } else if (info.info[i].id == 9) {  //标题
                is_title = 1
                val fg = TitleFragment()
                val bundle = Bundle()
                if (info.info[i].type_name == "" || info.info[i].type_name == null)
                    bundle.putString("title", info.info[i].title)
                else
                    bundle.putString("title", info.info[i].type_name)
                bundle.putString("tips", info.info[i].tips)
                bundle.putInt("type", 2)
                bundle.putString("placeholder", info.info[i].placeholder)
                fg.arguments = bundle
                supportFragmentManager.beginTransaction().add(R.id.linear_add_view, fg).commitAllowingStateLoss()
            }
        }
        var fg = ZengFragment()
        var bundle = Bundle()
        bundle.putInt("type", 2)
        bundle.putString("ad_price", info.top_price.ad_price)
        bundle.putString("money", info.top_price.money)
        fg.arguments = bundle
        supportFragmentManager.beginTransaction().add(R.id.linear_add_view, fg).commitAllowingStateLoss()
    }

    /**
     * Index into info.category of the chosen level-one entry, set by a chip tap and read by
     * second() and third().
     */
    var position_second = 0

    /**
     * Index of the level-two entry whose cate_3 list third() shows; a level-one tap resets it to
     * 0.
     */
    var position_third = 0

    /**
     * Draws one chip per level-one entry and highlights the one whose status is 1; the tag stores
     * the index. A tap marks only that entry, records cate_1 and position_second, resets
     * position_third and sets is_first. It then requests fresh info and redraws the rows from the
     * current tree. The reply later clears the sub-statuses and redraws again.
     */
    private fun first() {
        flex_first.removeAllViews()
        for (i in 0..arrayFirst.size - 1) {
            val arr = arrayFirst[i]
            val viewType: View = LayoutInflater.from(this).inflate(R.layout.item_class, null)
            var textType = viewType.findViewById<TextView>(R.id.text_class_name)
            textType.text = arr.name
            textType.tag = i
            if (arrayFirst[i].status == 1) {
                textType.setTextColor(Color.parseColor("#FA761E"))
                textType.setBackgroundResource(R.drawable.btn_class_choose)
            } else {
                textType.setTextColor(Color.parseColor("#030303"))
                textType.setBackgroundResource(R.drawable.btn_class)
            }
            textType.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    is_first = 1
                    for (j in 0..arrayFirst.size - 1) {
                        if (j == textType.tag.toString().toInt()) {
                            arrayFirst[j].status = 1
                            cate_1 = arrayFirst[j].id
                            position_second = j
                            position_third = 0
                        } else {
                            arrayFirst[j].status = 0
                        }
                    }
                    getInfo()
                    second()
                    first()
                }
            })
            flex_first.addView(viewType)
        }
    }

    /**
     * Points arraySecond at the current level-one entry's cate_2 and shows or hides its row. It
     * rebuilds the chips and recomputes cate_2 from the statuses; with entries 4, 6 and 9 and the
     * last two selected, cate_2 becomes "6,9".
     */
    private fun second() {
        arraySecond = info.category[position_second].cate_2
        text_next_name1.text = info.category[position_second].next_name
        if (arraySecond.size > 0) {
            is_second = 1
            linear_classification2.visibility = View.VISIBLE
        } else {
            is_second = 0
            linear_classification2.visibility = View.GONE
        }
        flex_second.removeAllViews()
        cate_2 = ""
        for (i in 0..arraySecond.size - 1) {
            val arr = arraySecond[i]
            val viewType: View = LayoutInflater.from(this).inflate(R.layout.item_class, null)
            var textType = viewType.findViewById<TextView>(R.id.text_class_name)
            textType.text = arr.name
            textType.tag = i
            if (arraySecond[i].status == 1) {
                textType.setTextColor(Color.parseColor("#FA761E"))
                textType.setBackgroundResource(R.drawable.btn_class_choose)
                if (cate_2 == "") {
                    cate_2 = arraySecond[i].id.toString()
                } else {
                    cate_2 = cate_2 + "," + arraySecond[i].id.toString()
                }
            } else {
                textType.setTextColor(Color.parseColor("#030303"))
                textType.setBackgroundResource(R.drawable.btn_class)
            }
            // In single-choice mode the free-text box is enabled only while no chip is selected.
            // The value is reassigned for every chip, so the one set for the last chip, which sees
            // the complete cate_2, is the one that stays.
            if (info.category[position_second].next_is_checkbox == 0)
                edit_other_type.isEnabled = cate_2 == ""
            textType.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Checkbox mode toggles only the tapped entry and redraws this row.
                    // Single-choice mode clears the text box, toggles the tapped entry, clears all
                    // others, points position_third at the tapped index, and redraws the level-two
                    // and level-three rows.
                    if (info.category[position_second].next_is_checkbox == 1) {
                        if (arraySecond[textType.tag.toString().toInt()].status == 0) {
                            arraySecond[textType.tag.toString().toInt()].status = 1
                            position_third = textType.tag.toString().toInt()
                        } else {
                            arraySecond[textType.tag.toString().toInt()].status = 0
                        }
                        second()
                    } else {
                        edit_other_type.setText("")
                        for (j in 0..arraySecond.size - 1) {
                            if (j == textType.tag.toString().toInt()) {
                                if (arraySecond[j].status == 0) {
                                    arraySecond[j].status = 1
                                    position_third = textType.tag.toString().toInt()
                                } else {
                                    arraySecond[j].status = 0
                                }
                                position_third = j
                            } else {
                                arraySecond[j].status = 0
                            }
                        }
                        second()
                        third()
                    }
                }
            })
            flex_second.addView(viewType)
        }
    }

    /**
     * Works only when the current level-one entry has level-two entries. It shows the cate_3 list
     * of the entry at position_third whether or not that entry is selected, and rebuilds cate_3
     * from the statuses the same way second() does.
     */
    private fun third() {
        if (info.category[position_second].cate_2.size > 0) {
            arraythird = info.category[position_second].cate_2[position_third].cate_3
            cate_3 = ""
            if (arraythird.size > 0) {
                is_third = 1
            } else {
                is_third = 0
            }
            if (arraythird.size > 0) {
                text_next_name2.text = info.category[position_second].cate_2[position_third].next_name
                flex_third.removeAllViews()
                for (i in 0..arraythird.size - 1) {
                    val arr = arraythird[i]
                    val viewType: View = LayoutInflater.from(this).inflate(R.layout.item_class, null)
                    var textType = viewType.findViewById<TextView>(R.id.text_class_name)
                    textType.text = arr.name
                    textType.tag = i
                    if (arraythird[i].status == 1) {
                        textType.setTextColor(Color.parseColor("#FA761E"))
                        textType.setBackgroundResource(R.drawable.btn_class_choose)
                        if (cate_3 == "") {
                            cate_3 = arraythird[i].id.toString()
                        } else {
                            cate_3 = cate_3 + "," + arraythird[i].id.toString()
                        }
                    } else {
                        textType.setTextColor(Color.parseColor("#030303"))
                        textType.setBackgroundResource(R.drawable.btn_class)
                    }
                    // The same rule as level two: in single-choice mode, typing is allowed only
                    // while no level-three chip is selected.
                    if (info.category[position_second].cate_2[position_third].next_is_checkbox == 0)
                        edit_other_type2.isEnabled = cate_3 == ""
                    textType.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            // Both modes redraw only this row. Single-choice mode also clears the
                            // text box, so a chip and typed text are never both kept for this
                            // level.
                            if (info.category[position_second].cate_2[position_third].next_is_checkbox == 1) {
                                if (arraythird[textType.tag.toString().toInt()].status == 0) {
                                    arraythird[textType.tag.toString().toInt()].status = 1
                                } else {
                                    arraythird[textType.tag.toString().toInt()].status = 0
                                }
                            } else {
                                edit_other_type2.setText("")
                                for (j in 0..arraythird.size - 1) {
                                    if (j == textType.tag.toString().toInt()) {
                                        if (arraythird[j].status == 0) {
                                            arraythird[j].status = 1
                                        } else {
                                            arraythird[j].status = 0
                                        }
                                    } else {
                                        arraythird[j].status = 0
                                    }
                                }
                            }
                            third()
                        }
                    })
                    flex_third.addView(viewType)
                }


                linear_classification3.visibility = View.VISIBLE
            } else {
                linear_classification3.visibility = View.GONE
            }

        } else {
            linear_classification3.visibility = View.GONE
        }


    }
}
