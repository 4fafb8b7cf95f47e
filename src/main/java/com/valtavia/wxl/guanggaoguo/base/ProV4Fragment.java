package com.valtavia.wxl.guanggaoguo.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.wt.weiutils.weight.LoadingDialog;

/**
 * Base of the app's tab/page fragments, with lazy loading: a subclass sets the prepared flag in createView and
 * gates loadData() on {@code isPrepared() && isVisable()}. The visibility flag follows setUserVisibleHint (pages
 * of a ViewPager), onHiddenChanged (show/hide) and onResume; when the fragment becomes visible after it is
 * prepared (a page switch, a show), the base calls loadData() itself. Subclasses call loadData() from their
 * own onResume for the first load.
 */
public abstract class ProV4Fragment extends Fragment {

    /** Main-thread handler; every message it gets is passed to {@link #handler(Message)}. */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            handler(msg);
        }
    };
    protected Gson gson = new Gson();
    protected LoadingDialog loadingDialog;
    /** The host activity (set in onAttach). */
    protected Activity hostActivity;

    private boolean prepared;
    private boolean visable;

    /** Builds the fragment's view (called from onCreateView). */
    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /** Loads the page's data; subclasses return early unless isPrepared() and isVisable(). */
    protected abstract void loadData();

    /** Receives the messages sent to {@link #handler} (network replies: msg.what = request code, msg.obj = body). */
    protected abstract void handler(Message msg);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            hostActivity = (Activity) context;
        }
        loadingDialog = new LoadingDialog(context, "加载中...");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        prepared = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visable = isVisibleToUser && !isHidden();
        if (visable) {
            lazyLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        visable = !hidden && getUserVisibleHint();
        if (visable) {
            lazyLoad();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        visable = getUserVisibleHint() && !isHidden();
    }

    private void lazyLoad() {
        if (prepared && visable && isAdded()) {
            loadData();
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    /** Whether the fragment is currently shown to the user (spelling as the callers write it). */
    public boolean isVisable() {
        return visable;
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

    public void showToastShort(Context context, String msg) {
        if (context == null) return;
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
