/*
 * Shows a shop's description and main-service text and a vertical list of the shop's images, all
 * taken from the launching Intent. initData reads the "main_service" string and the "about"
 * Parcelable, fills the two text views, then builds the image list. getInfo_2 posts the user token
 * as JSON and shows the loading dialog. The reply comes back through handler under SEND_INFO_CODE,
 * which closes that dialog.
 */
package com.valtavia.wxl.guanggaoguo.ui.main.materials

import android.os.Message
import android.os.Parcelable

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.info.PushInfo
import com.valtavia.wxl.guanggaoguo.info.ShopDetailInfo
import com.valtavia.wxl.guanggaoguo.ui.main.adapter.DetailImageAdapter
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONObject

class MainBusinessActivity : ProActivity() {

    lateinit var about: ShopDetailInfo.AboutBean
    var adapter: DetailImageAdapter? = null
    var main_service: String = ""
    var collectList = ArrayList<String>()
    lateinit var info: PushInfo


    override fun setContentView(): Int {
        return R.layout.ui_main_business
    }

    override fun initData() {
        titleBar!!.setTitle("主营业务")
        setStatusBar(R.color.white)
        // getStringExtra returns null when the key is absent, and toString turns that null into
        // the text "null" instead of throwing.
        main_service = intent.getStringExtra("main_service").toString()
        // Throws if the "about" extra is missing or is not a ShopDetailInfo.AboutBean, so the
        // caller must always put one.
        about = intent.getParcelableExtra<Parcelable>("about")!! as ShopDetailInfo.AboutBean
        findViewById<MediumTextView>(R.id.text_about_content).text = about.content
        findViewById<MediumTextView>(R.id.text_main_service).text = main_service
        // Must come after about is assigned, because initAdapter reads about.about_img.
        initAdapter()

    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.recycler_image).layoutManager = LinearLayoutManager(this)
        // The adapter starts over the empty collectList and is then given about.about_img on the
        // next lines.
        adapter = DetailImageAdapter(this, collectList)
        findViewById<RecyclerView>(R.id.recycler_image).adapter = adapter
        adapter!!.updateDataClear(about.about_img)
    }

    private fun getInfo_2() {
        //请求
        val `object` = JSONObject()
        `object`.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(
            Config.SEND_INFO_URL,
            `object`.toString(),
            Config.SEND_INFO_CODE,
            "",
            handler
        )
        // Shown after the request is queued and dismissed in handler when the SEND_INFO_CODE reply
        // arrives.
        loadingDialog!!.show()
    }

    override fun initView() {

    }

    override fun initListener() {

    }


    override fun handler(msg: Message) {
        // Every message is assumed to carry a String body; any other object makes this cast throw.
        val ret = msg.obj as String
        when (msg.what) {
            Config.SEND_INFO_CODE -> {
                loadingDialog!!.dismiss()
                val jsonObject = JSONObject(ret)

                val code = jsonObject.optInt("code")
                // Only a code of 200 reads the data field; any other code just closes the dialog.
                if (code == 200) {
                    val data = jsonObject.optString("data")
                }
            }
        }
    }
}
