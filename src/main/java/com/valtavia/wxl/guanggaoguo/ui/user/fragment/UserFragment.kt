/*
 * Shows the signed-in user's profile page and routes each of its entries to another screen. When
 * the fragment resumes, loadData checks that the view exists, that the base class reports it
 * visible and that a token is stored, then requestInfo posts that token. The response comes back
 * through handler, which fills the labels from the parsed UserInfo. The loading dialog is shown in
 * requestInfo and dismissed in handler, so the two must stay paired. The click listeners are wired
 * once in onActivityCreated, after createView has inflated the layout that the synthetic view
 * properties read from.
 */
package com.valtavia.wxl.guanggaoguo.ui.user.fragment

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProV4Fragment
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.info.UserInfo
import com.valtavia.wxl.guanggaoguo.ui.user.activity.AddFeedbackActivity
import com.valtavia.wxl.guanggaoguo.ui.user.activity.AddressActivity
import com.valtavia.wxl.guanggaoguo.ui.user.activity.CollectionActivity
import com.valtavia.wxl.guanggaoguo.ui.user.activity.EditInfoActivity
import com.valtavia.wxl.guanggaoguo.ui.user.activity.FlowerActivity
import com.valtavia.wxl.guanggaoguo.ui.user.activity.GoldActivity
import com.valtavia.wxl.guanggaoguo.ui.user.activity.HelpActivity
import com.valtavia.wxl.guanggaoguo.ui.user.activity.MySecondActivity
import com.valtavia.wxl.guanggaoguo.ui.user.activity.MyShebeiActivity
import com.valtavia.wxl.guanggaoguo.ui.user.activity.NoDevelopmentActivity
import com.valtavia.wxl.guanggaoguo.ui.user.activity.SettingActivity
import com.valtavia.wxl.guanggaoguo.ui.user.activity.TrusteeshipActivity
import com.valtavia.wxl.guanggaoguo.ui.user.activity.WalletActivity
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil
import kotlinx.android.synthetic.main.fragment_user.*

import org.json.JSONObject

/**
 * Keeps the last parsed profile in info and the readiness flag isPrepared, both shared between the
 * lifecycle callbacks and the response handler.
 */
class UserFragment : ProV4Fragment() {

    /**
     * Receives HTTP results by request code, with msg.obj cast to String, so a non-String payload
     * throws. Codes other than USER_INDEX_CODE are ignored.
     */
    override fun handler(msg: Message) {
        var jsonObject: JSONObject
        var code: Int
        val json = msg.obj as String
        when (msg.what) {
            Config.USER_INDEX_CODE -> {
                // Dismissed before parsing, so the dialog shown by requestInfo closes even when code
                // is not 200.
                loadingDialog!!.dismiss()
                jsonObject = JSONObject(json)
                code = jsonObject.optInt("code")
                if (code == 200) {
                    val data = jsonObject.optString("data")
                    // Replaces info on every successful response; the fields below read only this
                    // new object.
                    info = gson!!.fromJson(data, UserInfo::class.java)
                    ImageUtil.getInstance().loadCircleImage(activity!!, image_user_head, info.head_icon)
                    text_user_name.text = info.username
                    // Masks 11-character numbers so only the first three and last four characters
                    // show, e.g. "12345678901" becomes "123****8901"; any other length is shown
                    // unchanged.
                    if (info.mobile.length == 11) {
                        text_user_mobile.text = info.mobile.substring(0, 3) + "****" + info.mobile.substring(7, 11)
                    } else {
                        text_user_mobile.text = info.mobile
                    }
                    text_user_gold.text = info.money
                    text_user_tuo.text = info.deposit
                    text_user_collection.text = info.sc_num.toString()
                    text_user_balance.text = info.balance

                    // Only the values 0, 1 and 2 are handled; any other user_type leaves the
                    // label, background and text colour as they were.
                    if (info.user_type == 0) {
                        text_user_type.text = "未认证"
                        text_user_type.setBackgroundResource(R.drawable.btn_geren)
                        text_user_type.setTextColor(Color.parseColor("#469C9D"))
                    } else if (info.user_type == 1) {
                        text_user_type.text = "自营东家"
                        text_user_type.setBackgroundResource(R.drawable.btn_geren)
                        text_user_type.setTextColor(Color.parseColor("#469C9D"))
                    } else if (info.user_type == 2) {
                        text_user_type.text = "企业东家"
                        text_user_type.setBackgroundResource(R.drawable.btn_qiye)
                        text_user_type.setTextColor(Color.parseColor("#967744"))
                    }

                }
            }
        }
    }
    
    /**
     * lateinit, so reading it before the first successful response throws
     * UninitializedPropertyAccessException.
     */
    lateinit var info: UserInfo
    
    /**
     * Setting isPrepared here lets loadData send a request only once the layout exists. The layout
     * is inflated with a null parent, so the root's layout params are not applied against a
     * container.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        isPrepared = true
        return inflater.inflate(R.layout.fragment_user, null)
    }

    /**
     * The listeners are attached here because the synthetic view lookups need the view that
     * createView returned.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        image_user_setting.setOnClickListener { 
            startActivity(Intent(activity!!, SettingActivity::class.java))
        }

        linear_user_edit.setOnClickListener { 
            startActivity(Intent(activity!!, EditInfoActivity::class.java))
        }

        linear_user_gold.setOnClickListener { 
            startActivity(Intent(activity!!, GoldActivity::class.java))
        }

        linear_trusteeship.setOnClickListener { 
            startActivity(Intent(activity!!, TrusteeshipActivity::class.java))
        }

        linear_collection.setOnClickListener { 
            startActivity(Intent(activity!!, CollectionActivity::class.java))
        }

        linear_feedback.setOnClickListener { 
            startActivity(Intent(activity!!, AddFeedbackActivity::class.java))
        }

        relative_wallet.setOnClickListener {
            startActivity(Intent(activity!!, WalletActivity::class.java))
        }

        linear_user_second.setOnClickListener {
            startActivity(Intent(activity!!, MySecondActivity::class.java))
        }

        linear_user_shebei.setOnClickListener {
            startActivity(Intent(activity!!, MyShebeiActivity::class.java))
        }

        linear_my_flower.setOnClickListener {
            startActivity(Intent(activity!!, FlowerActivity::class.java))
        }

        linear_my_help.setOnClickListener {
            startActivity(Intent(activity!!, HelpActivity::class.java))
        }

        linear_user_address.setOnClickListener {
            startActivity(Intent(activity!!, AddressActivity::class.java))
        }

        // Open the business app if installed, otherwise its download page
        linear_open_business.setOnClickListener { 
            // Checks for the other package first; launching a component in a package that is not
            // installed would throw ActivityNotFoundException.
            if (checkAppInstalled(activity!!, "com.valtavia.wxl.ggbusiness")) {
                val intent = Intent()
                // Sets the explicit package and class, so the intent opens that login screen
                // directly instead of going through intent resolution.
                intent.component = ComponentName("com.valtavia.wxl.ggbusiness",
                    "com.valtavia.wxl.ggbusiness.ui.login.LoginActivity")
                startActivity(intent)
            } else {
                startActivity(Intent().apply {
                    action = Intent.ACTION_VIEW
                    data = Uri.parse("http://app.example/app/login/download")
                })
            }
        }
        
        // The next five entries all open NoDevelopmentActivity, told apart only by the "type"
        // extra, here 3 and below 2, 1, 4 and 5.
        linear_user_kefu.setOnClickListener { 
            startActivity(Intent(activity!!, NoDevelopmentActivity::class.java)
                .apply { putExtra("type", 3) })
        }
        linear_user_share.setOnClickListener { 
            startActivity(Intent(activity!!, NoDevelopmentActivity::class.java)
                .apply { putExtra("type", 2) })
        }
        text_user_baitiao.setOnClickListener { 
            startActivity(Intent(activity!!, NoDevelopmentActivity::class.java)
                .apply { putExtra("type", 1) })
        }
        
        linear_user_coupon.setOnClickListener { 
            startActivity(Intent(activity!!, NoDevelopmentActivity::class.java)
                .apply { putExtra("type", 4) })
        }
        image_message.setOnClickListener { 
            startActivity(Intent(activity!!, NoDevelopmentActivity::class.java)
                .apply { putExtra("type", 5) })
        }
    }
    
    /**
     * Scans the installed package list for an exact name match. An empty name, or an empty list,
     * returns false without scanning.
     */
    private fun checkAppInstalled(context: Context, pkgName: String): Boolean {
        if (pkgName.isEmpty())
            return false
        // Flags 0 asks only for basic package info, which is enough to compare packageName.
        val packageInfoList = context.packageManager.getInstalledPackages(0)
        if (packageInfoList.isEmpty())
            return false
        for (i in 0 until packageInfoList.size) {
            if (pkgName == packageInfoList[i].packageName)
                return true
        }
        return false
    }

    /**
     * Reloads on every resume, so the page is refreshed when the user comes back from any screen
     * it opened.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }

    /**
     * Both isPrepared and isVisable must be true, and a stored token must not equal the empty
     * string; if any check fails, nothing is requested and no dialog is shown.
     */
    override fun loadData() {
        if (isPrepared && isVisable)
            if (Share.getToken(activity!!) != "")
                requestInfo()
    }

    /**
     * Posts a body of the form {"token": …} with USER_INDEX_CODE, so the reply reaches handler
     * under that code.
     */
    private fun requestInfo() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(activity!!))
        HttpUtil.getInstance().postJson(Config.USER_INDEX_URL, jsonObject.toString(),
            Config.USER_INDEX_CODE, "", handler)
        // The dialog is shown after the post is queued; only handler's USER_INDEX_CODE branch
        // dismisses it.
        loadingDialog!!.show()
    }
}
