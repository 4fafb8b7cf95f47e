/*
 * Gives a text view a bold sans-serif face: each constructor calls init after super, so init reads
 * the typeface the attributes already applied before replacing it.
 */
package com.valtavia.wxl.guanggaoguo.weight;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A TextView in the app's bold font weight. */
public class BoldTextView extends AppCompatTextView {

    public BoldTextView(Context context) {
        super(context);
        init();
    }

    public BoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // keeps an italic/bold textStyle given in XML
        int style = getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL;
        // OR-ing BOLD into the read style turns italic into bold italic; a null typeface counts as
        // NORMAL, giving plain bold.
        setTypeface(Typeface.create(Typeface.SANS_SERIF, style | Typeface.BOLD));
    }
}
