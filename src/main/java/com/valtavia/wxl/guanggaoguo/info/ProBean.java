/*
 * Serializable base for the info beans, adding two helpers that format a numeric string with one
 * or two decimals.
 */
package com.valtavia.wxl.guanggaoguo.info;

import java.io.Serializable;
import java.text.DecimalFormat;

public class ProBean implements Serializable {

    public String StringToFormatToOne(String value){
        String s="0.0";
        DecimalFormat decimalFormat;
        if (value == null || value.isEmpty()) return s;
        decimalFormat=new DecimalFormat("#0.0");//构造方法的字符格式这里如果小数不足1位,会以0补足.
        // Empty or null input yields "0.0"; "3" gives "3.0" and ".5" gives "0.5". Non-numeric text
        // makes Double.valueOf throw NumberFormatException.
        s=decimalFormat.format(Double.valueOf(value));
        return s;
    }
    public String StringToFormatToTwo(String value){
        String s="0.00";
        DecimalFormat decimalFormat;
        if (value == null || value.isEmpty()) return s;
        decimalFormat=new DecimalFormat("#0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        s=decimalFormat.format(Double.valueOf(value));
        return s;
    }
}
