// Stand-in for the title-bar library com.hjq.bar (not served by any registry): a bar with a back arrow on the
// left, a centred title and an optional right text/icon, over a thin bottom line. In XML it reads
// android:title (the title), android:summary (the right text) and android:icon (the right icon).
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TitleBar extends FrameLayout {
    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;
    private final View lineView;
    private OnTitleBarListener listener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.WHITE);
        setMinimumHeight(dp(48));

        leftView = new TextView(context);
        // The back arrow is a fixed text glyph with no setter, while the hjq TitleBar shows a
        // drawable back icon that can be replaced or given a left title.
        leftView.setText("\u2039");
        leftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        leftView.setTextColor(Color.parseColor("#333333"));
        leftView.setGravity(Gravity.CENTER);
        leftView.setPadding(dp(15), 0, dp(15), 0);
        addView(leftView, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48), Gravity.START | Gravity.CENTER_VERTICAL));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.parseColor("#222222"));
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48), Gravity.CENTER);
        titleParams.leftMargin = dp(70);
        titleParams.rightMargin = dp(70);
        addView(titleView, titleParams);

        rightView = new TextView(context);
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightView.setTextColor(Color.parseColor("#666666"));
        rightView.setGravity(Gravity.CENTER);
        rightView.setPadding(dp(15), 0, dp(15), 0);
        addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48), Gravity.END | Gravity.CENTER_VERTICAL));

        lineView = new View(context);
        lineView.setBackgroundColor(Color.parseColor("#EEEEEE"));
        addView(lineView, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, dp(0.5f)), Gravity.BOTTOM));

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    new int[]{android.R.attr.icon, android.R.attr.title, android.R.attr.summary});
            Drawable icon = a.getDrawable(0);
            CharSequence title = a.getText(1);
            CharSequence summary = a.getText(2);
            a.recycle();
            if (title != null) setTitle(title);
            if (summary != null) setRightTitle(summary);
            if (icon != null) setRightIcon(icon);
        }
        updateRightVisibility();

        leftView.setOnClickListener(v -> {
            if (listener != null) listener.onLeftClick(v);
        });
        titleView.setOnClickListener(v -> {
            if (listener != null) listener.onTitleClick(v);
        });
        rightView.setOnClickListener(v -> {
            if (listener != null) listener.onRightClick(v);
        });
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        this.listener = listener;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void setRightTitle(CharSequence text) {
        rightView.setText(text);
        updateRightVisibility();
    }

    public void setRightColor(int color) {
        rightView.setTextColor(color);
    }

    public void setRightIcon(int drawableId) {
        setRightIcon(drawableId == 0 ? null : getContext().getResources().getDrawable(drawableId, getContext().getTheme()));
    }

    private void setRightIcon(Drawable drawable) {
        if (drawable != null) {
            int size = dp(22);
            drawable.setBounds(0, 0, size, size);
        }
        rightView.setCompoundDrawables(null, null, drawable, null);
        rightView.setCompoundDrawablePadding(dp(4));
        updateRightVisibility();
    }

    public void setLineVisible(boolean visible) {
        lineView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The right text / icon view (a test can click it). */
    public TextView getRightView() {
        return rightView;
    }

    private void updateRightVisibility() {
        boolean hasText = rightView.getText() != null && rightView.getText().length() > 0;
        boolean hasIcon = rightView.getCompoundDrawables()[2] != null;
        rightView.setVisibility(hasText || hasIcon ? VISIBLE : INVISIBLE);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
