/*
 * Text view set in the sans-serif-medium family; all three constructors call init only after super
 * has applied the attributes, so init can read their style.
 */
package com.valtavia.wxl.guanggaoguo.weight;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A TextView in the app's medium font weight. */
public class MediumTextView extends AppCompatTextView {

    public MediumTextView(Context context) {
        super(context);
        init();
    }

    public MediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MediumTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // keeps an italic/bold textStyle given in XML
        int style = getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL;
        // The style is passed through as read, with no BOLD added, so a plain XML view stays at
        // the medium weight.
        setTypeface(Typeface.create("sans-serif-medium", style));
    }
}
