/*
 * Collects an account type, account number and real name and posts them to the cash-account
 * endpoint, either as a new record or as an edit of an existing one. A nonzero "id" extra puts the
 * screen in edit mode: initData calls getInfo, and handler fills the form from the reply. A bottom
 * list dialog built from arrayList switches type between 1 and 2. The save button checks both
 * fields before postAdd sends them. Both requests go through HttpUtil with this activity's
 * handler, and msg.what picks the branch that handles each reply.
 */
package com.valtavia.wxl.guanggaoguo.ui.user.activity

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.os.Message
import android.view.Display
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.base.Config
import com.valtavia.wxl.guanggaoguo.base.ProActivity
import com.valtavia.wxl.guanggaoguo.base.Share
import com.valtavia.wxl.guanggaoguo.info.CashInfo
import com.valtavia.wxl.guanggaoguo.info.PushInfo
import com.valtavia.wxl.guanggaoguo.ui.main.adapter.ListDialogAdapter
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil

import java.util.ArrayList

import kotlinx.android.synthetic.main.dialog_list.view.*
import kotlinx.android.synthetic.main.ui_add_account.*

import org.json.JSONObject

class AddAccountActivity : ProActivity(){
    /**
     * Rebuilt on every dialogType call and dismissed when an item is picked.
     */
    var dialog_tips: Dialog?=null
    var id:Int=0
    /**
     * Holds 1 or 2, matching the CheckArrBean ids; postAdd sends it unchanged, and a new account
     * starts as type 1.
     */
    var type:Int=1
    var account:String=""
    var real_name:String=""
    val arrayList = ArrayList<PushInfo.InfoBean.CheckArrBean>()

    /**
     * Each branch dismisses the loadingDialog shown by getInfo or postAdd; only a JSON code of 200
     * changes the form or closes the screen, so any other code leaves everything as it was.
     */
    override fun handler(msg: Message) {
        var data = msg.obj as String
        when(msg.what){
            Config.CASH_DETAIL_CODE -> {
                loadingDialog!!.dismiss()
                val jsonObject = JSONObject(data)
                if(jsonObject.optInt("code")==200){
                    val data = jsonObject.optString("data")
                    val cashInfo = gson!!.fromJson(data, CashInfo::class.java)
                    edit_account.setText(cashInfo.account)
                    edit_real_name.setText(cashInfo.real_name)
                    // Any type other than 1 shows the second label, but text_account and the hint
                    // are only updated by the dialog's item click.
                    type = cashInfo.type
                    if(type==1){
                        text_account_type.setText("支付宝")
                    }else{
                        text_account_type.setText("银行卡")
                    }
                }
            }

            Config.CASH_ACCOUNT_ADD_CODE -> {
                loadingDialog!!.dismiss()
                val jsonObject = JSONObject(data)
                if(jsonObject.optInt("code")==200){
                    // The id tells the two outcomes apart: 0 means a new account was added,
                    // anything else means an existing one was edited.
                    if(id==0){
                        showToastShort("添加成功")
                    }else{
                        showToastShort("修改成功")
                    }
                    finish()
                }
            }
        }
    }

    override fun initData() {
        setStatusBar(R.color.white)
        titleBar!!.setBackgroundColor(Color.parseColor("#ffffff"))
        // A missing extra yields 0, which selects add mode.
        id = intent.getIntExtra("id",0)
        // The two entries are added once per activity; their ids 1 and 2 are the type values that
        // onItemClick maps back.
        val check = PushInfo.InfoBean.CheckArrBean()
        check.id = 1
        check.name = "支付宝"
        arrayList.add(check)
        val check2 = PushInfo.InfoBean.CheckArrBean()
        check2.id = 2
        check2.name = "银行卡"
        arrayList.add(check2)
        if(id!=0){
            getInfo()
            titleBar!!.title = "编辑"
        }else{
            titleBar!!.title = "添加"
        }
    }

    private fun getInfo() {
        val json = JSONObject()
        json.put("token",Share.getToken(this))
        json.put("id",id)
        // The reply comes back to handler under CASH_DETAIL_CODE.
        HttpUtil.getInstance().postJson(Config.CASH_DETAIL_URL,json.toString(),Config.CASH_DETAIL_CODE,"",this.getHandler())
        loadingDialog!!.show()
    }

    override fun initView() {
    }

    override fun initListener() {
        relative_account_type.setOnClickListener{
            dialogType()
        }
        text_add_cash.setOnClickListener{
            account = edit_account.text.toString()
            real_name = edit_real_name.text.toString()
            // Only an exactly empty string is rejected, so whitespace passes; the account is
            // checked first, so at most one toast shows per tap.
            if(account==""){
                if(type==1){
                    showToastShort("请输入支付宝账号")
                }else{
                    showToastShort("请输入银行卡号")
                }
                return@setOnClickListener
            }else if(real_name==""){
                showToastShort("请输入真实姓名")
                return@setOnClickListener
            }
            postAdd()
        }
    }

    private fun postAdd() {
        val json = JSONObject()
        json.put("token",Share.getToken(this))
        json.put("uid",Share.getUid(this))
        json.put("type",type)
        json.put("account",account)
        json.put("real_name",real_name)
        // The id key is present only in edit mode and absent when adding.
        if(id!=0){
            json.put("id",id)
        }
        HttpUtil.getInstance().postJson(Config.CASH_ACCOUNT_ADD_URL,json.toString(),Config.CASH_ACCOUNT_ADD_CODE,"",this.getHandler())
        loadingDialog!!.show()
    }

    private fun dialogType() {
        //需要自定义布局的话就要用这个
        val view = layoutInflater.inflate(R.layout.dialog_list, null)

        dialog_tips = AlertDialog.Builder(this).create();
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)//透明背景
        // The dialog is shown before setContentView and before the window attributes are changed
        // below.
        dialog_tips!!.show();
        dialog_tips!!.setContentView(view);

        dialog_tips!!.setCanceledOnTouchOutside(true);

        val display: Display = windowManager.defaultDisplay
        val p : WindowManager.LayoutParams = dialog_tips!!.window!!.attributes

        p.width = display.width//宽度
        // The y offset equals the full display height; with the width also set to the display
        // width, the dialog spans the screen.
        p.y = display.height//底部出现

        dialog_tips!!.window!!.attributes = p//设置生效
        view.recycler_type.layoutManager = LinearLayoutManager(this)
        val adapter = ListDialogAdapter(this, arrayList)
        view.recycler_type.adapter = adapter
        adapter.setListener(object :ItemClickListener{
            override fun onLongClick(position: Int) {

            }

            override fun onItemClick(position: Int) {
                val check = arrayList[position]
                // Id 1 selects type 1; any other id falls through to type 2.
                if(check.id==1){
                    text_account.text = "支付宝账号"
                    edit_account.hint = "请输入支付宝账号"
                    text_account_type.text = "支付宝"
                    type = 1
                }else{
                    text_account.text = "银行卡号"
                    edit_account.hint = "请输入银行卡号"
                    text_account_type.text = "银行卡"
                    type = 2
                }
                dialog_tips!!.dismiss()
            }
        })

    }

    /**
     * Supplies the layout that the synthetic view references such as edit_account and
     * text_add_cash come from.
     */
    override fun setContentView(): Int {
        return R.layout.ui_add_account
    }

}
