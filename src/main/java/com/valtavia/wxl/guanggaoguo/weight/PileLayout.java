/*
 * A horizontal pile of views, each pulled left over its predecessor. onMeasure and onLayout walk
 * the children in index order with the same rules, skipping GONE ones and applying overlap to
 * every child but the first, so the measured width matches where onLayout places them. Later
 * children are drawn over earlier ones by ViewGroup's default drawing order.
 */
package com.valtavia.wxl.guanggaoguo.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/** Lays its children (avatars) in a row, each one overlapping the previous by a third of its width. */
public class PileLayout extends ViewGroup {

    public PileLayout(Context context) {
        super(context);
    }

    public PileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PileLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        boolean first = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // Example: three 60px children give 60 + (60 - 20) + (60 - 20) = 140px of content
            // width.
            width += first ? w : w - overlap(child);
            height = Math.max(height, child.getMeasuredHeight());
            first = false;
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        // resolveSize honours an EXACTLY spec and caps the natural size at an AT_MOST limit.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        int contentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        boolean first = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (!first) x -= overlap(child);
            // Each child is centred vertically in the padded area; a child taller than that area
            // gets a negative offset and overflows both edges evenly.
            int y = getPaddingTop() + (contentHeight - h) / 2;
            child.layout(x, y, x + w, y + h);
            x += w;
            first = false;
        }
    }

    private int overlap(View child) {
        int w = child.getMeasuredWidth();
        // A third of the child's own width; a zero-width child falls back to 8dp, which still
        // moves that child left by 8dp.
        return w > 0 ? w / 3 : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
    }
}
