/*
 * Application subclass that sets up process-wide services before any screen runs.
 * attachBaseContext installs MultiDex first. onCreate then publishes the instance and application
 * context through static fields, reserves a Glide view-tag id, creates and registers the WeChat
 * API object, and starts loading the audio converter. The screen-size helpers and the
 * body-measurement range strings are static, so any class can read or overwrite them.
 */
package com.valtavia.wxl.guanggaoguo;

import android.app.Application;
import android.content.Context;
import android.view.WindowManager;

import androidx.multidex.MultiDex;

import cafe.adriel.androidaudioconverter.AndroidAudioConverter;
import cafe.adriel.androidaudioconverter.callback.ILoadCallback;

import com.bumptech.glide.request.target.ViewTarget;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class Apps extends Application {

    /**
     * Both statics stay null until onCreate runs, so getApps, getAppContext and the screen helpers
     * need the application to be created first.
     */
    private static Apps apps;
    private static Context appContext;//上下文

    IWXAPI wxApi;

    /**
     * 胸
     */
    public static String xiongStart="";
    public static String xiongEnd="";

    /**
     * 腰
     */
    public static String yaoStart="";
    public static String yaoEnd="";

    /**
     * 臀
     */
    public static String tunStart="";
    public static String tunEnd="";

    /**
     * 身高
     */
    public static String heightStart="";
    public static  String heightEnd="";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Before onCreate, so classes in secondary dex files load for all of startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        apps = this;
        //在你的application的onCreate中将定义的id设置一下
        ViewTarget.setTagId(R.id.glide_tag); // 参数为R中的一个id即可

        //初始化第三方登录
        wxApi = WXAPIFactory.createWXAPI(Apps.this,"YOUR_WECHAT_APP_ID",false);
        // Registration uses the same app id that was passed to createWXAPI just above.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");


    //音频转换组件加载
        AndroidAudioConverter.load(this, new ILoadCallback() {
            @Override public void onSuccess() {
            }
            @Override public void onFailure(Exception error) {
                // FFmpeg is not supported by device
            }
        });


    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Apps getApps() {
        return apps;
    }

    //获取屏幕分辨率宽
    public static int getPhoneWidth() {
        // Returns the default display width in pixels; if appContext is still null because
        // onCreate has not run, this line throws NullPointerException.
        WindowManager wm = (WindowManager) Apps.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    //获取屏幕分辨率高
    public static int getPhoneHeight() {
        WindowManager wm = (WindowManager) Apps.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }
}
