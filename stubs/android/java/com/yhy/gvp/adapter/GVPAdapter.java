// Stand-in for GridViewPager's adapter.GVPAdapter (com.yhy.gvp, not served by any registry): the items of a
// GridViewPager, each shown with the item layout given to the constructor and filled in by bind(); a tap on an
// item goes to the OnItemClickListener.
package com.yhy.gvp.adapter;

import android.view.View;

import java.util.List;

public abstract class GVPAdapter<T> {

    public interface OnItemClickListener<T> {
        void onItemClick(View view, int position, T data);
    }

    private final int layoutId;
    private final List<T> data;
    private OnItemClickListener<T> onItemClickListener;

    public GVPAdapter(int layoutId, List<T> data) {
        this.layoutId = layoutId;
        this.data = data;
    }

    /** Fills in one item's view (inflated from the item layout) for the item at position. */
    public abstract void bind(View item, int position, T data);

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        onItemClickListener = listener;
    }

    public OnItemClickListener<T> getOnItemClickListener() {
        return onItemClickListener;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public List<T> getData() {
        return data;
    }
}
