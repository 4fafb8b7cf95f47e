/*
 * Base dialog with two helpers that turn numeric strings into fixed-decimal text, giving a zero
 * string for null or empty input. A null context throws at the !! in the superclass call, even
 * though subclasses accept Context?.
 */
package com.valtavia.wxl.guanggaoguo.utils.dialog

import android.content.Context
import java.text.DecimalFormat

/**
 * 带数字格式化方法的弹窗基类
 */
abstract class ProDialog(context : Context?) : BaseDialog(context!!){
    open fun StringToFormatToOne(str : String?) : String{
        var defaultNull = "0.0"
        if(str == null || str.isEmpty()){
            defaultNull = "0.0"
        }else{
            val df = DecimalFormat("#0.0")
            defaultNull = df.format(str.toDouble())
        }

        return defaultNull
    }
    open fun StringToFormatToTwo(str : String?) : String{
        var defaultNull = "0.00"
        if(str == null || str.isEmpty()){
            defaultNull = "0.00"
        }else{
            val df = DecimalFormat("#0.00")
            defaultNull = df.format(str.toDouble())
        }

        return defaultNull
    }
}
