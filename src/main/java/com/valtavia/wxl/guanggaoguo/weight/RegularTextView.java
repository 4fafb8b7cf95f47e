/*
 * Text view reset to the platform sans-serif family; its constructors call init after super, so
 * the attribute-applied typeface is there to read.
 */
package com.valtavia.wxl.guanggaoguo.weight;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A TextView in the app's regular font weight. */
public class RegularTextView extends AppCompatTextView {

    public RegularTextView(Context context) {
        super(context);
        init();
    }

    public RegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RegularTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // keeps an italic/bold textStyle given in XML
        int style = getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL;
        // Only the family changes here; a null typeface is treated as NORMAL, and any bold or
        // italic bits pass through as read.
        setTypeface(Typeface.create(Typeface.SANS_SERIF, style));
    }
}
