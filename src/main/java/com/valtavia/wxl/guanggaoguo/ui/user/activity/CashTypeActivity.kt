/*
 * Lists the user's saved withdrawal accounts, lets them be edited or deleted, and returns the
 * tapped account to the calling screen. onResume rebuilds the adapter and posts the account
 * request. HttpUtil answers through handler, keyed by request code: one reply fills the list, the
 * other removes a deleted row. The click listener and handler share the position and id fields, so
 * a delete relies on position staying unchanged until its reply arrives.
 */
package com.valtavia.wxl.guanggaoguo.ui.user.activity

import android.content.Intent
import android.graphics.Color
import android.os.Message
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.info.CashInfo
import com.valtavia.wxl.guanggaoguo.ui.user.adapter.CashTypeAdapter
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_cash_type.*

import org.json.JSONObject

class CashTypeActivity : ProActivity() {

    var adapter: CashTypeAdapter?=null
    var id = 0
    /**
     * Index of the row whose edit or delete icon was last tapped, read from the view's tag; the
     * delete reply removes this index from collectList.
     */
    var position = 0
    /**
     * Replaced in initData by the "type" extra, which defaults to 0 there: 0 gives the management
     * title, any other value the account-selection title.
     */
    var type= 1
    var keywords=""
    var page=1
    var collectList= ArrayList<CashInfo>()

    private val click= View.OnClickListener { v ->
        when(v.id){
            R.id.image_cash_edit->{
                position=v.tag.toString().toInt()
                val intent= Intent(this@CashTypeActivity,AddAccountActivity::class.java)
                intent.putExtra("id",collectList[position].id)
                startActivity(intent)
            }
            R.id.image_cash_delete->{
                position=v.tag.toString().toInt()
                id=collectList[position].id
                postDelete()
            }
            else->{}
        }

    }

    override fun handler(msg: Message) {
        // The cast runs before msg.what is checked, so every message delivered here must carry a
        // String.
        val info=msg.obj as String
        when(msg.what){
            Config.CASH_ACCOUNT_CODE->{
                // The dialog is dismissed before the code check, so a reply whose code is not 200
                // only closes it and leaves the list as it was.
                loadingDialog!!.dismiss()
                val json=JSONObject(info)
                if(json.optInt("code")==200){
                    val result=json.optString("data")
                    // The TypeToken keeps the generic element type, so Gson builds CashInfo
                    // objects rather than plain maps.
                    val data=gson!!.fromJson<ArrayList<CashInfo>>(result,object : TypeToken<ArrayList<CashInfo>>(){}.type)
                    if(data.size==0) {
                        linear_no_data.visibility= View.VISIBLE
                        recycler_list.visibility= View.GONE
                    }else{
                        linear_no_data.visibility= View.GONE
                        recycler_list.visibility= View.VISIBLE
                    }
                    // Each entry's create_time is overwritten with type before the list reaches
                    // the adapter.
                    for(i in 0 until data.size){
                        data[i].create_time=type
                    }
                    adapter!!.updateDataClear(data)
                }
            }
            Config.CASH_DELETE_CODE->{
                loadingDialog!!.dismiss()
                val json=JSONObject(info)
                if(json.optInt("code")==200){
                    // Deleting index 2 of 5 removes that row, then notifyItemRangeChanged(2, 4)
                    // rebinds rows from index 2 onward with their new positions.
                    collectList.removeAt(position)
                    adapter!!.notifyItemRemoved(position)
                    adapter!!.notifyItemRangeChanged(position,collectList.size)
                    val result=json.optString("msg")
                    showToastShort(result)
                }
            }

        }
    }

    override fun initData() {
        type=intent.getIntExtra("type",0)
        if(type==0){
            titleBar!!.setTitle("提现管理")
        }else{
            titleBar!!.setTitle("选择提现账户")
        }
        setStatusBar(R.color.white)
        titleBar!!.setBackgroundColor(Color.parseColor("#ffffff"))
    }

    /**
     * A new adapter is built and the list refetched every time the screen resumes, so changes made
     * in AddAccountActivity show on return.
     */
    override fun onResume() {
        super.onResume()
        initAdapter()
        getInfo()
    }

    override fun initListener() {
        text_add_account.setOnClickListener {
            val intent= Intent(this@CashTypeActivity,AddAccountActivity::class.java)
            // Passes 0 where the edit path passes an existing account's id.
            intent.putExtra("id",0)
            startActivity(intent)
        }
    }

    private fun getInfo(){
        val obj= JSONObject()
        obj.put("token",Share.getToken(this))
        obj.put("uid",Share.getUid(this))
        HttpUtil.getInstance().postJson(Config.CASH_ACCOUNT_URL,obj.toString(),Config.CASH_ACCOUNT_CODE,"",handler)
        // The handler closes this dialog when a reply with the matching code arrives.
        loadingDialog!!.show()
    }

    private fun initAdapter(){
        recycler_list.layoutManager=LinearLayoutManager(this)
        adapter= CashTypeAdapter(this,collectList,click)
        recycler_list.adapter=adapter
        adapter!!.setListener(object :ItemClickListener{
            override fun onItemClick(position: Int) {
                // hand the chosen account back to the caller
                val intent= Intent()
                intent.putExtra("account_id",collectList[position].id)
                intent.putExtra("type_title",collectList[position].type)
                // Returns result code 888 with the account's id and type, whatever type was given,
                // then closes the screen.
                setResult(888,intent)
                finish()
            }

            override fun onLongClick(position: Int) {

            }
        })
    }

    private fun postDelete(){
        val obj= JSONObject()
        obj.put("token",Share.getToken(this))
        obj.put("uid",Share.getUid(this))
        obj.put("id",id)
        HttpUtil.getInstance().postJson(Config.CASH_DELETE_URL,obj.toString(),Config.CASH_DELETE_CODE,"",handler)
        loadingDialog!!.show()
    }

    override fun initView() {


    }

    override fun setContentView()=R.layout.ui_cash_type
}
