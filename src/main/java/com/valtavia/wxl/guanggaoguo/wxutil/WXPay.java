package com.valtavia.wxl.guanggaoguo.wxutil;

import android.app.Activity;
import android.util.Log;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat Pay: turns the server's payment payload into a PayReq and sends it to WeChat. The outcome comes back
 * through wxapi.WXPayEntryActivity.
 */
public class WXPay {
    /** The app id that Apps registers with WeChat. */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private final IWXAPI api;

    public WXPay(Activity activity) {
        api = WXAPIFactory.createWXAPI(activity, APP_ID, false);
        api.registerApp(APP_ID);
    }

    /**
     * payInfo: the JSON object the server returns for a WeChat payment, with appid, partnerid, prepayid,
     * package, noncestr, timestamp and sign.
     */
    public void payByNet(String payInfo) {
        try {
            JSONObject json = new JSONObject(payInfo);
            PayReq req = new PayReq();
            req.appId = json.optString("appid");
            req.partnerId = json.optString("partnerid");
            req.prepayId = json.optString("prepayid");
            req.packageValue = json.optString("package");
            req.nonceStr = json.optString("noncestr");
            req.timeStamp = json.optString("timestamp");
            req.sign = json.optString("sign");
            boolean sent = api.sendReq(req);
            Log.i("WXPay", "sendReq: " + sent);
        } catch (JSONException e) {
            Log.w("WXPay", "bad payment payload: " + payInfo, e);
        }
    }
}
