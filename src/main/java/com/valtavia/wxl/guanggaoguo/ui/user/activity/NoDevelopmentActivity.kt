/*
 * Shows one fixed layout and picks the title-bar text from the Int extra "type", using values 1 to
 * 5. Any other value leaves the title unset, including a missing extra, which reads as 0.
 */
package com.valtavia.wxl.guanggaoguo.ui.user.activity

import android.os.Message
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.ProActivity

class NoDevelopmentActivity : ProActivity() {

    /**
     * Holds the "type" extra once initData has read it.
     */
    public var type = 0

    override fun initView() {

    }

    override fun initData() {
        type = intent.getIntExtra("type", 0)

        setStatusBar(R.color.white)
        when (type) {
            1 -> {
                getTitleBar()!!.setTitle("我的白条")

            }
            2 -> {
                getTitleBar()!!.setTitle("邀请赚金")

            }
            3 -> {
                getTitleBar()!!.setTitle("在线客服")

            }
            4 -> {
                getTitleBar()!!.setTitle("我的卡券")

            }
            5 -> {
                getTitleBar()!!.setTitle("系统消息")

            }
        }


    }

    override fun setContentView(): Int {
        return R.layout.ui_no_development
    }

    override fun handler(msg: Message) {
        // Expects msg.obj to be a String, since the cast throws otherwise; every msg.what then
        // falls into the empty else branch.
        val json = msg.obj as String
        when (msg.what) {

            else -> {

            }
        }
    }

    override fun initListener() {

    }

}
