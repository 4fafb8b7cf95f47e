// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout, not served by any
// registry). A FrameLayout for layouts that wraps ONE content child: the child is moved into an inner androidx
// SwipeRefreshLayout, whose pull-down gesture starts a refresh (OnRefreshListener fires as soon as the gesture ends
// in the refreshing state); an upward drag that ends while the content can no longer scroll down starts a load-more
// (OnLoadMoreListener), unless load more is disabled, already running or finished with no more data. A refresh
// clears the no-more-data state. While loading, a small "正在加载..." footer shows at the bottom.
// Not extended from SwipeRefreshLayout on purpose: its own setOnRefreshListener overload would make the callers'
// Kotlin lambdas ambiguous.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final PullLayout pull;
    private final TextView footer;
    private View content;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;

    private final int touchSlop;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        pull = new PullLayout(context);
        pull.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                return content != null && canScroll(content, -1);
            }
        });

        footer = new TextView(context);
        footer.setText("正在加载...");
        footer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        footer.setTextColor(Color.parseColor("#666666"));
        footer.setBackgroundColor(Color.parseColor("#EEFFFFFF"));
        footer.setGravity(Gravity.CENTER);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(pad, pad, pad, pad);
        footer.setVisibility(View.GONE);

        addView(pull, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
    }

    /** The first child added (from XML or code) becomes the content inside the pull layout. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child == pull || child == footer || content != null) {
            super.addView(child, index, params);
            return;
        }
        content = child;
        pull.addView(child, params);
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        pull.setRefreshing(false);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        footer.setVisibility(View.GONE);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        noMoreData = true;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        pull.setEnabled(enabled);
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if (action == MotionEvent.ACTION_UP && downY - ev.getY() > touchSlop) {
            startLoadMoreIfAtBottom();
        }
        return handled;
    }

    private void startLoadMoreIfAtBottom() {
        if (!enableLoadMore || loadMoreListener == null || loading || refreshing || noMoreData
                || content == null || canScroll(content, 1)) {
            return;
        }
        loading = true;
        footer.setVisibility(View.VISIBLE);
        footer.bringToFront();
        loadMoreListener.onLoadMore(this);
    }

    /** Called when the pull-down gesture has put the inner layout into its refreshing state. */
    private void onPulledToRefresh() {
        if (refreshListener == null) {
            pull.setRefreshing(false);
            return;
        }
        refreshing = true;
        noMoreData = false;
        refreshListener.onRefresh(this);
    }

    /** Whether the view, or a visible view inside it, can still scroll in the direction (-1 up, 1 down). */
    private static boolean canScroll(View view, int direction) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        // a list or scroll view answers for its own rows: its children never scroll the content
        if (view instanceof ViewGroup && !(view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The inner SwipeRefreshLayout; a refresh starts when a touch sequence leaves it refreshing. */
    private final class PullLayout extends SwipeRefreshLayout {
        PullLayout(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            boolean before = isRefreshing();
            boolean handled = super.dispatchTouchEvent(ev);
            if (!before && isRefreshing() && !refreshing) {
                onPulledToRefresh();
            }
            return handled;
        }
    }
}
