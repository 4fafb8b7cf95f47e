/*
 * Adds no behaviour of its own: the three constructors pass straight to RecyclerView's, so a
 * layout naming this class behaves exactly as one naming RecyclerView.
 */
package com.valtavia.wxl.guanggaoguo.weight;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/** The address list's RecyclerView (its rows show their edit/delete buttons themselves). */
public class SlideRecyclerView extends RecyclerView {

    public SlideRecyclerView(Context context) {
        super(context);
    }

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
