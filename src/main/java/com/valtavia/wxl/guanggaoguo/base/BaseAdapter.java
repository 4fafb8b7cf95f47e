package com.valtavia.wxl.guanggaoguo.base;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * A ProBaseAdapter that also holds one click listener shared by the rows' buttons (subclasses tag each button
 * with its row position and set {@link #click} on it).
 */
public abstract class BaseAdapter<T> extends ProBaseAdapter<T> {

    protected View.OnClickListener click;

    public BaseAdapter(Context context, List<T> list, View.OnClickListener click) {
        super(context, list);
        this.click = click;
    }

    public View.OnClickListener getClick() {
        return click;
    }
}
