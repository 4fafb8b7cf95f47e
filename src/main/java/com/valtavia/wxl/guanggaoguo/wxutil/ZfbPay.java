package com.valtavia.wxl.guanggaoguo.wxutil;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/** Alipay payment: hands the server's order string to the Alipay SDK. */
public class ZfbPay {

    /**
     * Runs PayTask.payV2(orderInfo) on a background thread (the SDK blocks until the user is done) and sends
     * the SDK's reply to handler as a Message with this what and obj = the Map&lt;String, String&gt;
     * (read it with PayResult).
     */
    public static void pay(final Activity activity, final String orderInfo, final Handler handler, final int what) {
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(activity);
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = result;
            handler.sendMessage(msg);
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
