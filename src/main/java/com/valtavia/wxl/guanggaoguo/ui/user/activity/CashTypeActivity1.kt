/*
 * Shows the user's withdrawal accounts in a list that is fetched from the server each time the
 * screen resumes, and lets the user add, edit, delete or pick an account. The launching intent's
 * type extra sets the title: 0 gives the management title and any other value gives the
 * choose-account title. The list, the adapter and the delete flow all share collectList. A delete
 * stores the row's position and id in fields and posts the request; when the server answers 200,
 * the handler removes that same position. Each request shows the loading dialog and reports back
 * through handler under its own code, and the handler dismisses the dialog.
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

import kotlinx.android.synthetic.main.ui_cash_type1.*

import org.json.JSONObject

class CashTypeActivity1:ProActivity() {
    var adapter: CashTypeAdapter?=null
    /**
     * Account id of the row chosen for deletion; postDelete sends it.
     */
    var id=0
    /**
     * Row index of the last delete or edit tap. The delete response removes this index, so it must
     * still point at the same row when the answer arrives.
     */
    var position:Int=0
    /**
     * initData overwrites this with the intent's type extra, which defaults to 0 when the extra is
     * missing.
     */
    var type:Int=1
    var keywords: String = ""
    var page: Int = 1
    var collectList = arrayListOf<CashInfo>()
    private var click=object:View.OnClickListener{
        override fun onClick(v: View) {
            when(v.id){
                R.id.image_cash_delete->{
                    // The button's tag carries its row index as text, so "2" becomes row 2.
                    position=Integer.parseInt(v.tag.toString())
                    id=collectList[position].id
                    postDelete()
                }
                R.id.image_cash_edit->{
                    position=Integer.parseInt(v.tag.toString())
                    val intent = Intent(this@CashTypeActivity1, AddAccountActivity::class.java)
                    intent.putExtra("id", collectList[position].id)
                    startActivity(intent)
                }
            }
        }

    }

    override fun setContentView(): Int {
        return R.layout.ui_cash_type1
    }

    override fun initView() {

    }

    override fun initData() {
        type=intent.getIntExtra("type",0)
        if (type==0){
            getTitleBar()!!.setTitle("提现管理")
        }else{
            getTitleBar()!!.setTitle("选择提现账户")
        }

        setStatusBar(R.color.white)
        getTitleBar()!!.setBackgroundColor(Color.parseColor("#ffffff"))
    }

    override fun onResume() {
        super.onResume()
        // The adapter is rebuilt over collectList before every reload, so the list is rebuilt each
        // time the user returns from AddAccountActivity.
        initAdapter()
        getInfo()
    }

    override fun initListener() {
        text_add_account.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@CashTypeActivity1, AddAccountActivity::class.java)
                // Passing id 0 here, instead of a row's id as the edit button does, is the only
                // difference between the add launch and the edit launch.
                intent.putExtra("id", 0 )
                startActivity(intent)
            }

        })
    }

    private fun getInfo() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("uid", Share.getUid(this))

        HttpUtil.getInstance().postJson(Config.CASH_ACCOUNT_URL, json.toString(), Config.CASH_ACCOUNT_CODE, "", handler)
        loadingDialog!!.show()
    }

    override fun handler(msg: Message) {
        var data = msg.obj as String
        when(msg.what){
            Config.CASH_ACCOUNT_CODE ->{
                loadingDialog!!.dismiss()
                val jsonObject = JSONObject(data)
                if (jsonObject.optInt("code") == 200){
                    val result = jsonObject.optString("data")
                    val arr = gson!!.fromJson<ArrayList<CashInfo>>(result, object :
                        TypeToken<ArrayList<CashInfo>>() {}.type)
                    // An empty result swaps the recycler for the no-data view, and any rows swap
                    // them back.
                    if (arr.size == 0){
                        linear_no_data.visibility = View.VISIBLE
                        recycler_list.visibility = View.GONE
                    }else{
                        linear_no_data.visibility = View.GONE
                        recycler_list.visibility = View.VISIBLE
                    }
                    // Copies the screen mode into every item's create_time field before the list
                    // goes to the adapter.
                    for (i in 0 until arr.size){
                        arr[i].create_time = type
                    }
                    adapter!!.updateDataClear(arr)
                }
            }
            Config.CASH_DELETE_CODE ->{
                loadingDialog!!.dismiss()
                val json=JSONObject(data)
                if(json.optInt("code")==200){
                    // Only a 200 answer removes the row; any other code just closes the dialog.
                    collectList.removeAt(position)
                    adapter!!.notifyItemRemoved(position)
                    // Rebinds the rows after the removed one at their shifted indices. For
                    // example, after deleting row 1 of 4, the old rows 2 and 3 become rows 1 and
                    // 2.
                    adapter!!.notifyItemRangeChanged(position,collectList.size)
                    showToastShort(json.optString("msg"))
                }
            }

        }
    }

    private fun initAdapter() {
        recycler_list.layoutManager = LinearLayoutManager(this)
        adapter = CashTypeAdapter(this, collectList, click)
        recycler_list.adapter = adapter

        adapter!!.setListener(object : ItemClickListener{
            override fun onLongClick(position: Int) {
            }

            // Tapping a row returns its id and type title under result code 888 and then closes
            // the screen, whichever mode is active.
            override fun onItemClick(position: Int) {
                val intent = Intent()
                intent.putExtra("account_id",collectList[position].id)
                intent.putExtra("type_title", collectList[position].type)
                setResult(888,intent)
                finish()
            }
        })
    }

    private fun postDelete() {
        val json=JSONObject()
        json.put("token",Share.getToken(this))
        json.put("uid",Share.getUid(this))
        json.put("id",id)
        HttpUtil.getInstance().postJson(Config.CASH_DELETE_URL,json.toString(),Config.CASH_DELETE_CODE,"",handler)
        loadingDialog!!.show()
    }
}
