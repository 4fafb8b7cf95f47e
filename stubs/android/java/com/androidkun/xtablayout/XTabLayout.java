// Stand-in for XTabLayout (com.androidkun.xtablayout, not served by any registry): a HorizontalScrollView with a
// row of TextView tabs. In MODE_SCROLLABLE each tab is as wide as the view's width divided by the xTabDisplayNum
// (when set). The first tab added is selected (listeners registered at that time hear onTabSelected); tapping a
// tab selects it: onTabUnselected for the old one, onTabSelected for the new one, or onTabReselected when it was
// already selected. The selected tab's text is orange (#FF7D2A), the others grey (#666666).
package com.androidkun.xtablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class XTabLayout extends HorizontalScrollView {
    public static final int MODE_SCROLLABLE = 0;

    private static final int COLOR_SELECTED = Color.parseColor("#FF7D2A");
    private static final int COLOR_NORMAL = Color.parseColor("#666666");

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static final class Tab {
        private final TextView view;
        private int position = -1;

        private Tab(TextView view) {
            this.view = view;
        }

        public Tab setText(CharSequence text) {
            view.setText(text);
            return this;
        }

        public int getPosition() {
            return position;
        }
    }

    private final LinearLayout strip;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private Tab selectedTab;
    private int tabMode = MODE_SCROLLABLE;
    private int displayNum;

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The AttributeSet only reaches the HorizontalScrollView constructor, so no xTab attributes
     * from XML (mode, display count, text colours, indicator) are read here, and no selected-tab
     * indicator line is drawn; the text colours are fixed, unlike XTabLayout, which takes these
     * from styled attributes and draws the indicator.
     */
    public XTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The mode is only stored and read by onMeasure, where any value other than MODE_SCROLLABLE
     * just skips the displayNum sizing; XTabLayout's MODE_FIXED, which spreads the tabs evenly
     * over the width, has no effect in this stub.
     */
    public void setTabMode(int mode) {
        tabMode = mode;
        requestLayout();
    }

    public void setxTabDisplayNum(int num) {
        displayNum = num;
        requestLayout();
    }

    public Tab newTab() {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setTextColor(COLOR_NORMAL);
        view.setSingleLine(true);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, 0, pad, 0);
        final Tab tab = new Tab(view);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(tab);
            }
        });
        return tab;
    }

    public void addTab(Tab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        strip.addView(tab.view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        if (selectedTab == null) {
            selectTab(tab);
        }
    }

    public void removeAllTabs() {
        for (Tab tab : tabs) {
            tab.position = -1;
        }
        tabs.clear();
        strip.removeAllViews();
        selectedTab = null;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private void selectTab(Tab tab) {
        List<OnTabSelectedListener> current = new ArrayList<>(listeners);
        if (tab == selectedTab) {
            for (OnTabSelectedListener l : current) {
                l.onTabReselected(tab);
            }
            return;
        }
        Tab old = selectedTab;
        selectedTab = tab;
        if (old != null) {
            old.view.setTextColor(COLOR_NORMAL);
            old.view.setTypeface(Typeface.DEFAULT);
        }
        tab.view.setTextColor(COLOR_SELECTED);
        tab.view.setTypeface(Typeface.DEFAULT_BOLD);
        final View target = tab.view;
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(Math.max(0, target.getLeft() - (getWidth() - target.getWidth()) / 2), 0);
            }
        });
        if (old != null) {
            for (OnTabSelectedListener l : current) {
                l.onTabUnselected(old);
            }
        }
        for (OnTabSelectedListener l : current) {
            l.onTabSelected(tab);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (tabMode == MODE_SCROLLABLE && displayNum > 0 && width > 0) {
            int tabWidth = (width - getPaddingLeft() - getPaddingRight()) / displayNum;
            for (Tab tab : tabs) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab.view.getLayoutParams();
                lp.width = tabWidth;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
