/*
 * Shows the about page. initData sets the title bar and status bar colours, starts a request for
 * the about info and fills the version label from the installed package. The request posts the
 * login token as JSON and shows the loading dialog. The reply comes back through handler, matched
 * by Config.ABOUT_US_CODE; handler dismisses the dialog and, when the reply code is 200, loads the
 * logo and about text from the data object.
 */
package com.valtavia.wxl.guanggaoguo.ui.user.activity

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Message
import android.widget.ImageView

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil

import org.json.JSONObject

class AboutUsActivity : ProActivity() {

    var page = 1

    override fun setContentView(): Int {
        return R.layout.ui_about_us
    }

    override fun initView() {


    }

    override fun initData() {
        titleBar!!.setTitle("关于我们")
        titleBar!!.setBackgroundColor(Color.parseColor("#ffffff"))
        setStatusBar(R.color.white)


        getInfo()


        val textVisition = findViewById<MediumTextView>(R.id.text_visition)
        textVisition.setText("v"+getAppVersionName(this))

    }

    /**
     * 获取版本号
     */
    fun getAppVersionName(context: Context): String? {
        // Stays null if the package lookup throws, because the catch block swallows the exception.
        var versionName: String? = null
        try {
            // ---get the package info---
            val pm: PackageManager = context.getPackageManager()
            val pi: PackageInfo = pm.getPackageInfo(context.getPackageName(), 0)
            versionName = pi.versionName
        } catch (e: java.lang.Exception) {
        }
        return versionName
    }

    override fun initListener() {



    }

    /**
     * 获取关于我们信息
     */
    private fun getInfo() {

        var jsonObj = JSONObject()

        jsonObj.put("token", Share.getToken(this))


        HttpUtil.getInstance().postJson(
            Config.ABOUT_US_URL,
            jsonObj.toString(),
            Config.ABOUT_US_CODE,
            "",
            handler
        )
        // The dialog is shown after the request is queued and is dismissed only in handler, when a
        // reply carrying ABOUT_US_CODE arrives.
        loadingDialog!!.show()

    }


    override fun handler(msg: Message) {

        var json = msg.obj as String

        when (msg.what) {

            Config.ABOUT_US_CODE -> {

                loadingDialog!!.dismiss()
                var jsonObj = JSONObject(json)

                // Any other code leaves the logo and text unchanged and shows nothing to the user.
                if (jsonObj.optInt("code") == 200) {

                    var data = jsonObj.optJSONObject("data")

                    ImageUtil.getInstance().loadCustRoundCircleImage(this, findViewById<ImageView>(R.id.image_icon),
                        data!!.optString("logo"))

                    val textAboutContent = findViewById<MediumTextView>(R.id.text_about_content)

                    // Unlike optString used for the logo, getString throws JSONException if
                    // content is missing.
                    textAboutContent.setText(data.getString("content"))




                }

            }

        }

    }

}
