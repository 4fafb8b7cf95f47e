// Stand-in for GridViewPager's widget.GridViewPager (com.yhy.gvp, not served by any registry): an androidx
// ViewPager whose pages are grids of the GVPAdapter's items, 2 rows of 5 columns (10 items a page) filled row by
// row; the last page may be partly empty. Each item is inflated from the adapter's item layout and bound with
// GVPAdapter.bind; a tap calls the adapter's OnItemClickListener with the item's overall position. When its height
// is not fixed, the pager is as tall as its tallest page.
package com.yhy.gvp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yhy.gvp.adapter.GVPAdapter;

import java.util.List;

public class GridViewPager extends ViewPager {
    private static final int ROWS = 2;
    private static final int COLUMNS = 5;

    public GridViewPager(Context context) {
        super(context);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGVPAdapter(GVPAdapter<?> adapter) {
        setAdapter(adapter == null ? null : new GridPagerAdapter<>(adapter));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // the first pass adds the pages (ViewPager populates while measuring), then they are measured
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY);
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            height += getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private static final class GridPagerAdapter<T> extends PagerAdapter {
        private final GVPAdapter<T> adapter;

        GridPagerAdapter(GVPAdapter<T> adapter) {
            this.adapter = adapter;
        }

        private int itemCount() {
            List<T> data = adapter.getData();
            return data == null ? 0 : data.size();
        }

        @Override
        public int getCount() {
            int perPage = ROWS * COLUMNS;
            return (itemCount() + perPage - 1) / perPage;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int page) {
            Context context = container.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            LinearLayout grid = new LinearLayout(context);
            grid.setOrientation(LinearLayout.VERTICAL);
            int count = itemCount();
            for (int r = 0; r < ROWS; r++) {
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                for (int c = 0; c < COLUMNS; c++) {
                    final int position = page * ROWS * COLUMNS + r * COLUMNS + c;
                    FrameLayout cell = new FrameLayout(context);
                    row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                    if (position >= count) {
                        continue;
                    }
                    final T item = adapter.getData().get(position);
                    final View itemView = inflater.inflate(adapter.getLayoutId(), cell, false);
                    cell.addView(itemView);
                    adapter.bind(itemView, position, item);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GVPAdapter.OnItemClickListener<T> listener = adapter.getOnItemClickListener();
                            if (listener != null) {
                                listener.onItemClick(v, position, item);
                            }
                        }
                    });
                }
                grid.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            container.addView(grid);
            return grid;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int page, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
