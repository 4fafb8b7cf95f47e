/*
 * Shows a score as five small circles in a horizontal row. The constructor adds five 10dp
 * ImageViews with 3dp gaps and starts at zero; setSelectedNumber then recolours all five by index,
 * so the children must stay the constructor's ImageViews in their original order.
 */
package com.valtavia.wxl.guanggaoguo.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** A shop's rating: a row of 5 dots, the first setSelectedNumber(n) of them lit. */
public class RatingBar extends LinearLayout {
    private static final int COUNT = 5;
    private static final int SELECTED_COLOR = Color.parseColor("#FA761E");
    private static final int NORMAL_COLOR = Color.parseColor("#DDDDDD");

    public RatingBar(Context context) {
        // The shorter constructors chain through this(...) so every path builds the dots exactly
        // once.
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = dp(10);
        for (int i = 0; i < COUNT; i++) {
            ImageView star = new ImageView(context);
            LayoutParams lp = new LayoutParams(size, size);
            if (i > 0) lp.leftMargin = dp(3);
            addView(star, lp);
        }
        // Sets all five to NORMAL_COLOR so the dots are visible before any score arrives.
        setSelectedNumber(0);
    }

    /** Lights the first n of the 5 dots (n is clamped to 0..5). */
    public void setSelectedNumber(int number) {
        // Clamping example: 7 lights all five, -2 lights none, 3 lights indices 0 to 2.
        int selectedNumber = Math.max(0, Math.min(COUNT, number));
        for (int i = 0; i < COUNT; i++) {
            // A fresh drawable per dot on every call, so no two dots share one mutable drawable.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i < selectedNumber ? SELECTED_COLOR : NORMAL_COLOR);
            ((ImageView) getChildAt(i)).setImageDrawable(dot);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
