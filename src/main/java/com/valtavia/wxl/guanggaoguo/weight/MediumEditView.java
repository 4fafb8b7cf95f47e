/*
 * Edit field set in the sans-serif-medium family: each constructor calls init after super, so the
 * style from the XML attributes is already on the view when init reads it.
 */
package com.valtavia.wxl.guanggaoguo.weight;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** An EditText in the app's medium font weight. */
public class MediumEditView extends AppCompatEditText {

    public MediumEditView(Context context) {
        super(context);
        init();
    }

    public MediumEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MediumEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // keeps an italic/bold textStyle given in XML
        int style = getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL;
        // Unlike the bold views, the style passes through unchanged; the weight comes from the
        // family name alone.
        setTypeface(Typeface.create("sans-serif-medium", style));
    }
}
