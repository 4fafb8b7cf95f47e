/*
 * Edit field reset to the platform sans-serif family: each constructor runs init after super so
 * init reads the style the attributes produced.
 */
package com.valtavia.wxl.guanggaoguo.weight;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** An EditText in the app's regular font weight. */
public class RegularEditView extends AppCompatEditText {

    public RegularEditView(Context context) {
        super(context);
        init();
    }

    public RegularEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RegularEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // keeps an italic/bold textStyle given in XML
        int style = getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL;
        // The read style goes into Typeface.create unchanged, so a bold or italic textStyle from
        // XML survives; only the family is replaced.
        setTypeface(Typeface.create(Typeface.SANS_SERIF, style));
    }
}
