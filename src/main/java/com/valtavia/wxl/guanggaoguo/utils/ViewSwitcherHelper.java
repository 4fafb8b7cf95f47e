/*
 * Draws a row of equal-size dots and paints one of them as selected. setViewSwitcherTip replaces
 * all dots and then calls setCurrent. setCurrent indexes the container's children by position, so
 * it marks nothing until the dots exist.
 */
package com.valtavia.wxl.guanggaoguo.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Page-indicator dots for a ViewPager: setViewSwitcherTip(count, current) fills the container with one dot per
 * page, setCurrent(index) marks the selected one.
 */
public class ViewSwitcherHelper {
    private final Context context;
    private final LinearLayout container;
    private final Drawable selected;
    private final Drawable normal;

    public ViewSwitcherHelper(Context context, LinearLayout container, Drawable selected, Drawable normal) {
        this.context = context;
        this.container = container;
        this.selected = selected;
        this.normal = normal;
    }

    public void setViewSwitcherTip(int count, int current) {
        container.removeAllViews();
        // Each dot is 6 dp square with 3 dp on both sides, so neighbouring dots sit 6 dp apart.
        int size = dp(6);
        int margin = dp(3);
        // A count of 0 leaves the container empty.
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            dot.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(dot, lp);
        }
        setCurrent(current);
    }

    public void setCurrent(int index) {
        for (int i = 0; i < container.getChildCount(); i++) {
            // An index outside the dots, such as -1, paints every dot normal.
            Drawable d = i == index ? selected : normal;
            // the same Drawable is shared by several dots; each gets its own copy
            Drawable.ConstantState state = d == null ? null : d.getConstantState();
            ((ImageView) container.getChildAt(i)).setImageDrawable(state != null ? state.newDrawable().mutate() : d);
        }
    }

    private int dp(float value) {
        // Converts with the screen density and truncates: at density 2.75, 6 dp is 16.5 px and
        // becomes 16.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
