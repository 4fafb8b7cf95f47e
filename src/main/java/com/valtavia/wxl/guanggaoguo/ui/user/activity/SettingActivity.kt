/*
 * Settings screen in which initListener gives each row its action. Logout clears the stored uid
 * and token, finishes the activities AppManager tracks, and then opens LoginActivity. Two rows
 * open WebViewActivity with a String "type" of "1" or "2". Two rows open AccountYanActivity with
 * an Int "type" of 1 or 2, so each receiver must read the extra with the matching getter. The
 * remaining rows clear the cache or open AboutUsActivity.
 */
package com.valtavia.wxl.guanggaoguo.ui.user.activity

import android.content.Intent
import android.os.Message
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.ui.login.AccountYanActivity
import com.valtavia.wxl.guanggaoguo.ui.login.LoginActivity
import com.valtavia.wxl.guanggaoguo.ui.login.WebViewActivity
import com.valtavia.wxl.guanggaoguo.weight.CleanDataUtils
import com.wt.weiutils.utils.AppManager
import kotlinx.android.synthetic.main.ui_setting.*

class SettingActivity : ProActivity() {


    override fun initView() {

    }


    override fun initData() {
        getTitleBar()!!.setTitle("设置")
        setStatusBar(R.color.white)


    }

    override fun setContentView(): Int {
        return R.layout.ui_setting
    }

    override fun handler(msg: Message) {
        // The cast throws unless msg.obj is a String; no msg.what value has its own branch.
        val json = msg.obj as String
        when (msg.what) {

            else -> {

            }
        }
    }

    override fun initListener() {
        text_login_out.setOnClickListener {
            // The stored credentials are cleared first, and LoginActivity is started only after
            // finishAllActivity returns; finish() then ends this screen as well.
            Share.clearUidOrToken(this)
            AppManager.getInstance().finishAllActivity()
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
            finish()
        }

        relative_clear.setOnClickListener {
            CleanDataUtils.clearAllCache(this)
            try {
                // The returned size is discarded, but the call sits inside the try. If it throws,
                // the success toast is skipped and only the stack trace is printed.
                CleanDataUtils.getTotalCacheSize(this)
                showToastShort("清除成功！")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        relative_fuwu.setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            // Here "type" is sent as a String, unlike the Int values the account rows below send.
            intent.putExtra("type", "1")
            startActivity(intent)
        }
        relative_yinshi.setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("type", "2")
            startActivity(intent)
        }
        relative_change_pwd.setOnClickListener {
            val intent = Intent(this, AccountYanActivity::class.java)
            // The Int 1 here and 2 for the mobile row choose which change flow AccountYanActivity
            // runs.
            intent.putExtra("type", 1)
            startActivity(intent)
        }
        relative_change_mobile.setOnClickListener {
            val intent = Intent(this, AccountYanActivity::class.java)
            intent.putExtra("type", 2)
            startActivity(intent)
        }
        relative_about.setOnClickListener {
            val intent = Intent(this, AboutUsActivity::class.java)
            startActivity(intent)
        }

    }

    override fun onPause() {
        super.onPause()

    }


}
