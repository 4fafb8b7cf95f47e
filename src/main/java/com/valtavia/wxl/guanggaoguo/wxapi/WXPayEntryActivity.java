/*
 * Receives WeChat payment results from the OpenSDK, logs them, and closes without an exit
 * animation. A cancelled (-2) or failed (-1) payment shows a toast and notifies the static
 * OnPayBack callback if one is set. Success (0) instead asks AppManager to finish the listed
 * payment and order screens, and the callback is not called.
 */
package com.valtavia.wxl.guanggaoguo.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddLeasedActivity;
import com.valtavia.wxl.guanggaoguo.ui.main.activity.AddSecondActivity;
import com.valtavia.wxl.guanggaoguo.ui.main.activity.PayActivity;
import com.valtavia.wxl.guanggaoguo.ui.order.act.OrderAssignAct;
import com.valtavia.wxl.guanggaoguo.ui.order.act.OrderOfferListAct;
import com.valtavia.wxl.guanggaoguo.ui.order.act.OrderPayAct;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wt.weiutils.utils.AppManager;
import com.wt.weiutils.utils.CustomToast;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    IWXAPI api;
    private static final String WEIXIN_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Static so that a caller can register it through setBack before the SDK launches this
     * activity. It stays set across instances until it is replaced.
     */
    private static OnPayBack back;

    public interface OnPayBack {
        void onPayBack(int code);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // handleIntent hands the launching intent to the SDK, which calls onResp on this object.
        api = WXAPIFactory.createWXAPI(this, WEIXIN_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        int code = baseResp.errCode;
        String errStr = baseResp.errStr;
        String transaction = baseResp.transaction;
        String openId = baseResp.openId;

        Log.i("result", "==code===" + code);
        Log.i("result", "==errStr===" + errStr);
        Log.i("result", "==transaction===" + transaction);
        Log.i("result", "==openId===" + openId);

        // Codes other than -2, -1 and 0 match no case and only reach the finish below.
        switch (code) {
            case -2:
                // finish only schedules the close, so this activity is still usable as the toast's
                // context.
                finish();
                CustomToast.showToast(this, Gravity.CENTER, 0,"支付失败");

                if (back != null) {
                    back.onPayBack(-2);
                }
                break;//用户取消
            case -1:
                finish();
                CustomToast.showToast(this, Gravity.CENTER, 0,"支付失败");
                if (back != null) {
                    back.onPayBack(-1);
                }
                break;//错误
            case 0://成功
                AppManager.getInstance().finishActivity(AddLeasedActivity.class);
                AppManager.getInstance().finishActivity(AddSecondActivity.class);
                AppManager.getInstance().finishActivity(PayActivity.class);
                AppManager.getInstance().finishActivity(OrderPayAct.class);
                AppManager.getInstance().finishActivity(OrderAssignAct.class);
                AppManager.getInstance().finishActivity(OrderOfferListAct.class);
                finish();
                break;
        }

        // Runs for every code, so the matched cases call finish twice.
        // overridePendingTransition(0,0) removes the closing animation.
        finish();
        this.overridePendingTransition(0,0);
    }

    /**
     * Instance getter over the static field, so it returns whatever setBack last stored.
     */
    public OnPayBack getBack() {
        return back;
    }

    public static void setBack(OnPayBack back) {
        WXPayEntryActivity.back = back;
    }
}
