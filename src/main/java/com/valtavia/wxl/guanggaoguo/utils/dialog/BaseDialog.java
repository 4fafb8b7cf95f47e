package com.valtavia.wxl.guanggaoguo.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * Base of the app's dialogs. onCreate (the first show()) sets the layout initLayoutId(), then calls
 * initWindow(), initView() and initData() in that order; views registered with setOnClickListener(id) report
 * their clicks to onViewClick.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    /** The dialog's layout id. */
    public abstract int initLayoutId();

    /** Sizes / places the window (e.g. with windowDeploy). */
    public abstract void initWindow();

    public abstract void initView();

    public abstract void initData();

    /** Click on a view registered with setOnClickListener(id). */
    public abstract void onViewClick(View v);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(initLayoutId());
        initWindow();
        initView();
        initData();
    }

    /** Sends clicks on the child view with this id to onViewClick. */
    public void setOnClickListener(int id) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(this::onViewClick);
        }
    }

    /** Window size in px (or -1 match_parent / -2 wrap_content) and gravity. */
    public void windowDeploy(int width, int height, int gravity) {
        Window window = getWindow();
        if (window == null) return;
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        lp.height = height;
        window.setAttributes(lp);
        window.setGravity(gravity);
    }

    public void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
