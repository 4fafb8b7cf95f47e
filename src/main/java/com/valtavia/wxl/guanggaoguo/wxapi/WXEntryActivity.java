/*
 * Receives WeChat OpenSDK callbacks and, after a successful authorization, runs a chained login.
 * The returned code is exchanged for an access token, the token and openid fetch the user profile,
 * and the openid is then posted to the app backend. The value from Share.getShareOrLogin picks the
 * backend call: 2 or 3 posts to the openid binding endpoint, 1 stops early, and anything else
 * posts to the third-party login endpoint. Both backend replies go to the shared handler field,
 * which closes, saves the session and opens MainActivity, or routes to BangMobileActivity.
 */
package com.valtavia.wxl.guanggaoguo.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.valtavia.wxl.guanggaoguo.MainActivity;
import com.valtavia.wxl.guanggaoguo.base.Config;
import com.valtavia.wxl.guanggaoguo.base.Share;
import com.valtavia.wxl.guanggaoguo.ui.login.BangMobileActivity;
import com.valtavia.wxl.guanggaoguo.ui.login.LoginActivity;
import com.valtavia.wxl.guanggaoguo.ui.login.LoginCodeActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wt.weiutils.utils.AppManager;
import com.wt.weiutils.utils.HttpUtil;
import com.wt.weiutils.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    private IWXAPI api;
    private static WXEntryActivity entryActivity;
    WXAccessTokenEntity accessTokenEntity;
    private String wx_openid;
    String openid = "";
    String nickname = "";
    /**
     * Runs on the main looper, so the toasts, finish calls and activity launches in it run on the
     * UI thread. Tag 88 carries the binding reply and tag 99 the third-party login reply, matching
     * the tags that onResp passes to postJson.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is taken as the raw response text, and both branches parse it as a JSON
            // object.
            String str = msg.obj.toString();
            switch (msg.what) {
                case 88:
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        int code = jsonObject.getInt("code");
                        String mesg = jsonObject.getString("msg");

                        // Any code other than 200 shows the server's msg text first, so both
                        // outcomes end the activity.
                        if (code == 200) {
                            finish();
                        } else {
                            ToastUtils.showInfoToast(WXEntryActivity.this,mesg);
                            finish();
                        }
                    } catch (JSONException e) {
                        // A reply that is not JSON, or that lacks code or msg, ends here, and
                        // finish is not reached.
                        e.printStackTrace();
                    }
                    break;
                case 99:
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        int code = jsonObject.getInt("code");
                        // 200 means the openid already maps to an account: data must hold id,
                        // mobile and token, and a missing key throws before anything is saved.
                        if (code == 200) {
                            JSONObject jsonData = jsonObject.getJSONObject("data");
                            int id = jsonData.getInt("id");
                            String account = jsonData.getString("mobile");
                            String token = jsonData.getString("token");

                            // The session values are stored before the login screens are closed
                            // and MainActivity is started, so they are in place when the main
                            // screen opens.
                            Share.Companion.saveWei(WXEntryActivity.this, "1");
                            Share.Companion.saveAccount(WXEntryActivity.this, account);
                            Share.Companion.saveUid(WXEntryActivity.this, id);
                            Share.Companion.saveToken(WXEntryActivity.this, token);

                            // Asks AppManager to finish both login screens before leaving this
                            // activity.
                            AppManager.getInstance().finishActivity(LoginActivity.class);
                            AppManager.getInstance().finishActivity(LoginCodeActivity.class);
                            //登录成功
                            Intent intent = new Intent(WXEntryActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else if (code == 202) {

                            AppManager.getInstance().finishActivity(LoginActivity.class);
                            AppManager.getInstance().finishActivity(LoginCodeActivity.class);

                            //此处绑定手机号
                            Intent intent = new Intent(WXEntryActivity.this, BangMobileActivity.class);
                            intent.putExtra("openid", openid);
                            intent.putExtra("sftype", "1");
                            startActivity(intent);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        entryActivity = this;
        // The third argument turns on the SDK's signature check, and the app is registered before
        // the incoming intent is handed to the SDK.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        try {
            Intent intent = getIntent();
            // handleIntent dispatches to onReq or onResp on this object. False means the intent
            // was not an SDK callback, so the activity closes.
            boolean result = api.handleIntent(intent, this);
            if (!result) {
                Log.d("toby", "onCreate: 参数不合法，未被SDK处理，退出");
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results delivered to this activity are also passed to the SDK, which reports them
        // through onResp.
        api.handleIntent(data, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns the new callback, then dispatches it and
        // closes.
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests from WeChat are only logged as JSON.
        Log.d("toby", "onReq: " + JSON.toJSONString(baseReq));
    }

    @Override
    public void onResp(BaseResp baseResp) {

        // A JSON round trip converts the SDK response into WXBaseRespEntity so that the
        // authorization code can be read with getCode. Only the ERR_OK branch uses the result.
        WXBaseRespEntity wxBaseRespEntity = JSON.parseObject(JSON.toJSONString(baseResp), WXBaseRespEntity.class);
        switch (baseResp.errCode) {
            // ERR_BAN is only logged. Unlike the other non-success cases, it does not call finish.
            case BaseResp.ErrCode.ERR_BAN:
                Log.d("toby", "baseResp:--A:签名错误");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //拒绝授权
                Log.d("toby", "baseResp:--A:发送被拒绝");
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //取消授权
                int shareOrLogin = Share.Companion.getShareOrLogin(WXEntryActivity.this);
                Log.d("toby", "baseResp:--A:发送取消");
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                // Mode 1 closes at once. Every other value, including 2 and 3, goes on to the
                // token exchange.
                switch (Share.Companion.getShareOrLogin(WXEntryActivity.this)) {
                    case 1:
                        finish();
                        break;
                    default:
                        // The one-time authorization code carried by the SDK response.
                        String code = wxBaseRespEntity.getCode();

                        //用code换取access_token
                        String tokenUrl = System.getProperty("app.host", "https://api.weixin.qq.com") + "/sns/oauth2/access_token?appid=" + "YOUR_WECHAT_APP_ID"
                                + "&secret=" + "YOUR_WECHAT_APP_SECRET"
                                + "&code=" + code
                                + "&grant_type=authorization_code";

                        // The requests are asynchronous. Each reply arrives on a new main-looper
                        // handler, and the next request is issued from inside that handler, so the
                        // three calls run strictly in order. The handler acts only when msg.what
                        // equals the tag passed with the request.
                        HttpUtil.getInstance().get(tokenUrl, null, 111, new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                String str = msg.obj.toString();
                                Log.i("result", "获取地址====" + msg.what);
                                if (msg.what == 111) {
                                    try {
                                        JSONObject jsonObject1 = new JSONObject(str);
                                        // If access_token or openid is missing, getString throws
                                        // and the chain stops at the catch below.
                                        String access = jsonObject1.getString("access_token");
                                        String openId = jsonObject1.getString("openid");

                                        String userInfoUrl = System.getProperty("app.host", "https://api.weixin.qq.com") + "/sns/userinfo?access_token=" + access + "&openid=" + openId;
                                        HttpUtil.getInstance().get(userInfoUrl, null, 222, new Handler(Looper.getMainLooper()) {
                                            @Override
                                            public void handleMessage(Message msg) {
                                                super.handleMessage(msg);
                                                String str = msg.obj.toString();
                                                Log.i("result", "获取地址====" + str);
                                                if (msg.what == 222) {
                                                    try {
                                                        JSONObject jsonObject2 = new JSONObject(str);
                                                        nickname = jsonObject2.getString("nickname");
                                                        // openid uses optString, so a missing key gives an
                                                        // empty string rather than an exception. nickname
                                                        // and headimgurl use getString and would throw
                                                        // instead.
                                                        openid = jsonObject2.optString("openid");

                                                        headimgurl = jsonObject2.getString("headimgurl");

                                                        // Values 2 and 3 post the openid, avatar, nickname
                                                        // and saved token with tag 88. Any other value posts
                                                        // only the openid with three_type 1 and tag 99. Both
                                                        // replies go to the handler field.
                                                        if (Share.Companion.getShareOrLogin(WXEntryActivity.this) == 2 || Share.Companion.getShareOrLogin(WXEntryActivity.this) == 3) {
                                                            JSONObject bindParams = new JSONObject();
                                                            bindParams.put("openid", openid);
                                                            bindParams.put("head_icon", headimgurl);
                                                            bindParams.put("nickname", nickname);
                                                            bindParams.put("token", Share.Companion.getToken(WXEntryActivity.this));
                                                            bindParams.put("type", 1);
                                                            HttpUtil.getInstance().postJson(Config.Companion.getIP() + "/login/token_bang_openid", bindParams.toString(), 88, "", handler);

                                                        } else {
                                                            JSONObject jsonParams = new JSONObject();
                                                            jsonParams.put("three_openid", openid);
                                                            jsonParams.put("three_type", 1);
                                                            HttpUtil.getInstance().postJson(Config.Companion.getIP() + "/login/three_login", jsonParams.toString(), 99, "", handler);

                                                        }


                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        });


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        });
                        // Breaks only the inner switch, so the outer ERR_OK case still logs before
                        // its own break.
                        break;
                }

                Log.d("toby", "baseResp:--A:发送成功");
                break;
            // Any other error code closes the activity.
            default:
                finish();
                break;
        }
    }

    /**
     * Avatar URL set by the profile callback and sent with the binding request.
     */
    private String headimgurl = "";
}
