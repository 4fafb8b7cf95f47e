/*
 * Shows the signed-in user's submitted feedback as a paged list with pull-to-refresh and
 * load-more. initData sets up the title, status bar and adapter, then fetches page 1, and the
 * refresh listeners change page before fetching again. getInfo posts the token and page to the
 * feedback endpoint and shows the loading dialog. The reply arrives in handler under
 * FEEDBACK_MY_CODE, which closes the dialog, ends both refresh states and either replaces or
 * appends rows depending on page.
 */
package com.valtavia.wxl.guanggaoguo.ui.user.activity

import android.os.Message
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.info.FeedbackInfo
import com.valtavia.wxl.guanggaoguo.ui.user.adapter.FeedbackAdapter
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_feedback_list.*

import org.json.JSONObject

class FeedbackActivity: ProActivity() {

    var collectList: ArrayList<FeedbackInfo> = ArrayList()
    var adapter: FeedbackAdapter?=null
    /**
     * Page number sent with each request. When it is 1, handler replaces the list with the
     * response; any higher value appends the response instead.
     */
    var page = 1
    override fun initView() {

    }


    override fun setContentView(): Int {
        return R.layout.ui_feedback_list
    }

    override fun initData() {
        titleBar!!.setTitle("我的反馈")
        setStatusBar(R.color.white)
        initAdapter()
        getInfo()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initListener() {
        // Load-more bumps the page before fetching, so the first pull up requests page 2, and
        // handler appends it to the existing rows.
        refreshLayout.setOnLoadMoreListener { page++
            getInfo()
        }
        refreshLayout.setOnRefreshListener { page=1
        getInfo()}
    }

    private fun getInfo(){
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("page",page)
        HttpUtil.getInstance().postJson(
            Config.FEEDBACK_MY_URL,
            jsonObject.toString(), Config.FEEDBACK_MY_CODE, "", handler)
        // The dialog is shown once the request is queued and dismissed in handler when the
        // FEEDBACK_MY_CODE reply arrives.
        loadingDialog!!.show()
    }

    override fun handler(msg: Message) {
        val data = msg.obj as String
        when (msg.what) {
            Config.FEEDBACK_MY_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(data)
                val code = json.optInt("code")
                // Both finish calls run whichever gesture started the request, so neither
                // indicator is left spinning.
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                if (code==200){

                    val dataJson = json.optString("data")
                    val dataList = gson!!.fromJson<ArrayList<FeedbackInfo>>(
                        dataJson,
                        object :
                            TypeToken<ArrayList<FeedbackInfo>>() {}.type
                    )
                    if (page==1){
                        adapter!!.updateDataClear(dataList)
                        // Only the first page decides between the empty view and the list. An
                        // empty later page leaves the rows already on screen as they are.
                        if (dataList.size==0){
                            linear_no_data.visibility=View.VISIBLE
                            recycler_feedback.visibility=View.GONE
                        }else{
                            linear_no_data.visibility=View.GONE
                            recycler_feedback.visibility=View.VISIBLE
                        }
                    }else adapter!!.updateData(dataList)

                }else{
                    linear_no_data.visibility=View.VISIBLE
                    recycler_feedback.visibility=View.GONE
                }
            }
            else -> {

            }
        }
    }

    private fun initAdapter(){
        recycler_feedback.layoutManager = LinearLayoutManager(this)
        adapter= FeedbackAdapter(this,collectList)
        recycler_feedback.adapter = adapter
        adapter!!.setListener(object :ItemClickListener{
            override fun onItemClick(position: Int) {
            }

            override fun onLongClick(position: Int) {

            }

        })
    }

}
