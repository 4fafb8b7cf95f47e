/*
 * Shows a bottom-anchored wheel picker under a title, lets the user scroll to one string, and
 * returns that string through OnClick.click on confirm. initView creates the list and styles the
 * wheel, and its selection listener keeps mSelectPosition in step with the scrolled index.
 * setDataList refills the list and installs a fresh ArrayWheelAdapter. setTipsTitle and
 * setDataList both rely on the views and the list already existing, so they have to be called
 * after initView.
 */
package com.valtavia.wxl.guanggaoguo.utils.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View

import com.valtavia.wxl.guanggaoguo.R
import com.valtavia.wxl.guanggaoguo.weight.MediumTextView
import com.wt.weiutils.contrarywind.listener.OnItemSelectedListener
import com.wt.weiutils.contrarywind.view.WheelView
import com.wt.weiutils.pickerview.adapter.ArrayWheelAdapter

class OrderCancelDialog(context: Context?, click: OnClick):ProDialog(context){

    private val onClick: OnClick = click

    private var mList:ArrayList<String>? = null
    /**
     * Starts at 0, so confirming without scrolling returns the first entry; setDataList does not
     * reset it.
     */
    private var mSelectPosition = 0

    override fun initWindow() {
        // -1 and -2 are the values of ViewGroup.LayoutParams.MATCH_PARENT and WRAP_CONTENT.
        windowDeploy(-1,-2,Gravity.BOTTOM)
    }

    override fun initView() {
        mList = ArrayList()
        findViewById<WheelView>(R.id.wheelView)!!.setCyclic(false)
        findViewById<WheelView>(R.id.wheelView)!!.setLineSpacingMultiplier(2.0f)
        findViewById<WheelView>(R.id.wheelView)!!.setTextColorOut(Color.parseColor("#666666"))
        findViewById<WheelView>(R.id.wheelView)!!.setOuterTypeface(Typeface.DEFAULT)
        findViewById<WheelView>(R.id.wheelView)!!.setTextColorCenter(Color.parseColor("#FA761E"))
        findViewById<WheelView>(R.id.wheelView)!!.setCenterTypeface(Typeface.SANS_SERIF)
        findViewById<WheelView>(R.id.wheelView)!!.setDividerColor(Color.parseColor("#00000000"))

        findViewById<WheelView>(R.id.wheelView)!!.setOnItemSelectedListener(object :OnItemSelectedListener{
            override fun onItemSelected(index: Int) {
                mSelectPosition = index
            }
        })
    }

    fun setTipsTitle(tipsTitle:String){
        findViewById<MediumTextView>(R.id.text_tips_title).text = tipsTitle
    }

    fun setDataList(list:List<String>){
        mList!!.clear()
        mList!!.addAll(list)
        // Each call creates a new adapter over mList instead of notifying the old one.
        findViewById<WheelView>(R.id.wheelView)!!.adapter = ArrayWheelAdapter<String>(mList!!)
    }


    override fun initData() {
        setOnClickListener(R.id.img_close)
        setOnClickListener(R.id.text_confirm)
    }

    override fun onViewClick(v: View) {
        when(v.id){
            R.id.img_close ->{
                dismiss()
            }
            R.id.text_confirm ->{
                // Reads the string at the last selected index; with an empty list this lookup
                // throws, and click is never called.
                onClick.click(mList!![mSelectPosition])
                dismiss()
            }
        }
    }


    override fun initLayoutId(): Int {
        return R.layout.dialog_order_cancel
    }

    interface OnClick{
        fun click(title:String)
    }
}
