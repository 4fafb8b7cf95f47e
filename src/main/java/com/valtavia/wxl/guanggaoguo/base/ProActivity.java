package com.valtavia.wxl.guanggaoguo.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.google.gson.Gson;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.valtavia.wxl.guanggaoguo.R;
import com.wt.weiutils.utils.AppManager;
import com.wt.weiutils.weight.LoadingDialog;

import java.text.DecimalFormat;

/**
 * Base of the app's screens. onCreate builds the shared helpers (handler, gson, loadingDialog, df), shows the
 * layout returned by setContentView(), wires the title bar (id title_bar, optional: back arrow finishes, the
 * right item calls onRightClick) and then calls initView(), initData() and initListener() in that order.
 * Every network reply reaches handler(Message) on the main thread through {@link #handler}.
 */
public abstract class ProActivity extends AppCompatActivity {

    /** Main-thread handler; every message it gets is passed to {@link #handler(Message)}. */
    protected Handler handler;
    protected Gson gson;
    protected LoadingDialog loadingDialog;
    protected DecimalFormat df;
    /** The layout's title bar (R.id.title_bar), or null when the layout has none. */
    protected TitleBar titleBar;

    /** The layout id of this screen. */
    protected abstract int setContentView();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    /** Receives the messages sent to {@link #handler} (network replies: msg.what = request code, msg.obj = body). */
    protected abstract void handler(Message msg);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                handler(msg);
            }
        };
        gson = new Gson();
        loadingDialog = new LoadingDialog(this, "加载中...");
        df = new DecimalFormat("0.00");
        super.setContentView(setContentView());
        titleBar = findViewById(R.id.title_bar);
        if (titleBar != null) {
            titleBar.setOnTitleBarListener(new OnTitleBarListener() {
                @Override
                public void onLeftClick(View v) {
                    finish();
                }

                @Override
                public void onTitleClick(View v) {
                }

                @Override
                public void onRightClick(View v) {
                    ProActivity.this.onRightClick(v);
                }
            });
        }
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /** Tap on the title bar's right text / icon. Does nothing unless a screen overrides it. */
    public void onRightClick(View v) {
    }

    public Handler getHandler() {
        return handler;
    }

    public Gson getGson() {
        return gson;
    }

    public LoadingDialog getLoadingDialog() {
        return loadingDialog;
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public Context getContext() {
        return this;
    }

    public void showToastShort(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void log(String msg) {
        Log.i(getClass().getSimpleName(), String.valueOf(msg));
    }

    /** Colours the status bar; dark status-bar icons on a light colour. */
    protected void setStatusBar(@ColorRes int colorRes) {
        int color = ContextCompat.getColor(this, colorRes);
        getWindow().setStatusBarColor(color);
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (ColorUtils.calculateLuminance(color) > 0.5) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** Whether the camera permission is granted (the caller requests it with CustomPop.CAMERA_PERMISSION_CODE otherwise). */
    protected boolean checkCameraPremission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether reading storage is granted (the caller requests it with CustomPop.PHOTO_PERMISSION_CODE otherwise). */
    protected boolean checkPhotoPremission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Two decimals: "12" gives "12.00"; null or empty gives "0.00". Non-numeric text throws
     * NumberFormatException.
     */
    public String StringToFormatToTwo(String value) {
        String s = "0.00";
        if (value == null || value.isEmpty()) return s;
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        s = decimalFormat.format(Double.valueOf(value));
        return s;
    }
}
