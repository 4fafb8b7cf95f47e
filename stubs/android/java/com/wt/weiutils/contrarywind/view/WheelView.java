// Stands in for the private library com.wt.weiutils: a vertical wheel that shows an adapter's items with the
// selected one in the centre. Drag or fling to scroll (it snaps to an item), or tap an item to select it.
package com.wt.weiutils.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.wt.weiutils.contrarywind.adapter.WheelAdapter;
import com.wt.weiutils.contrarywind.interfaces.IPickerViewData;
import com.wt.weiutils.contrarywind.listener.OnItemSelectedListener;

/**
 * The OnItemSelectedListener hears the index each time the wheel settles on an item (after a drag or fling,
 * on a tap, and on setCurrentItem).
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter<?> adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean cyclic;
    private float lineSpacingMultiplier = 1.6f;

    private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintDivider = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Scroll position in items: item i is centred when position == i. */
    private float position;
    private int currentItem;

    private final Scroller scroller;
    private boolean settling;
    private VelocityTracker velocityTracker;
    private float downY;
    private float lastY;
    private boolean dragging;
    private final int touchSlop;
    private final int minFling;
    private final int maxFling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity();
        maxFling = vc.getScaledMaximumFlingVelocity();
        paintOuter.setTextAlign(Paint.Align.CENTER);
        paintCenter.setTextAlign(Paint.Align.CENTER);
        paintOuter.setColor(0xFFA8A8A8);
        paintCenter.setColor(0xFF2A2A2A);
        paintDivider.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        paintDivider.setColor(0xFFD5D5D5);
        setTextSize(16);
    }

    // ---- setters used by the app ----

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        if (lineSpacingMultiplier > 0) this.lineSpacingMultiplier = lineSpacingMultiplier;
        requestLayout();
        invalidate();
    }

    public void setTextColorOut(int color) {
        paintOuter.setColor(color);
        invalidate();
    }

    public void setTextColorCenter(int color) {
        paintCenter.setColor(color);
        invalidate();
    }

    public void setOuterTypeface(Typeface typeface) {
        paintOuter.setTypeface(typeface);
        invalidate();
    }

    public void setCenterTypeface(Typeface typeface) {
        paintCenter.setTypeface(typeface);
        invalidate();
    }

    public void setDividerColor(int color) {
        paintDivider.setColor(color);
        invalidate();
    }

    /** Text size in sp. */
    public void setTextSize(float sp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
        paintOuter.setTextSize(px);
        paintCenter.setTextSize(px);
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public WheelAdapter<?> getAdapter() {
        return adapter;
    }

    /** Keeps the current index when it is still inside the new items (the listener is not called). */
    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        scroller.forceFinished(true);
        settling = false;
        int count = getItemsCount();
        currentItem = count == 0 ? 0 : Math.max(0, Math.min(currentItem, count - 1));
        position = currentItem;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Selects this index (clamped to the items), centres it and tells the OnItemSelectedListener. */
    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        settling = false;
        position = index;
        select();
    }

    public int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** The text shown for the item at index. */
    public String getItemText(int index) {
        Object item = adapter == null ? null : adapter.getItem(index);
        if (item == null) return "";
        if (item instanceof IPickerViewData) {
            String text = ((IPickerViewData) item).getPickerViewText();
            return text == null ? "" : text;
        }
        return item.toString();
    }

    // ---- measuring and drawing ----

    private float itemHeight() {
        Paint.FontMetrics fm = paintCenter.getFontMetrics();
        // Some paints (e.g. without real fonts) report no metrics: then the text size stands in.
        float textHeight = Math.max(fm.descent - fm.ascent, paintCenter.getTextSize());
        return textHeight * lineSpacingMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (int i = 0; i < getItemsCount(); i++) {
            textWidth = Math.max(textWidth, paintCenter.measureText(getItemText(i)));
        }
        int minWidth = Math.round(100 * getResources().getDisplayMetrics().density);
        int wantWidth = Math.max(minWidth, (int) textWidth + getPaddingLeft() + getPaddingRight());
        int wantHeight = (int) Math.ceil(itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantWidth, widthMeasureSpec), resolveSize(wantHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, paintDivider);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, paintDivider);
        int count = getItemsCount();
        if (count == 0) return;
        int centre = Math.round(position);
        int first = (int) Math.floor(position - centerY / h) - 1;
        int last = (int) Math.ceil(position + centerY / h) + 1;
        for (int k = first; k <= last; k++) {
            int index = k;
            if (cyclic) {
                index = Math.floorMod(k, count);
            } else if (k < 0 || k >= count) {
                continue;
            }
            Paint paint = k == centre ? paintCenter : paintOuter;
            float y = centerY + (k - position) * h;
            float baseline = y - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(getItemText(index), centerX, baseline, paint);
        }
    }

    // ---- touch and scrolling ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getItemsCount() == 0) return super.onTouchEvent(event);
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        float y = event.getY();
        float h = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                settling = false;
                downY = lastY = y;
                dragging = false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(y - downY) > touchSlop) dragging = true;
                if (dragging) {
                    position = clamp(position - (y - lastY) / h);
                    invalidate();
                }
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // A tap selects the item under the finger.
                    position = clamp(Math.round(position + (y - getHeight() / 2f) / h));
                    select();
                    performClick();
                } else {
                    velocityTracker.computeCurrentVelocity(1000, maxFling);
                    float vy = velocityTracker.getYVelocity();
                    if (Math.abs(vy) > minFling) fling(vy);
                    else scrollToItem(Math.round(position));
                }
                recycleTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                scrollToItem(Math.round(position));
                recycleTracker();
                return true;
            default:
                return true;
        }
    }

    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private float clamp(float pos) {
        if (cyclic) return pos;
        return Math.max(0, Math.min(pos, getItemsCount() - 1));
    }

    private void fling(float velocityY) {
        float h = itemHeight();
        int startY = Math.round(position * h);
        int minY = cyclic ? Integer.MIN_VALUE / 2 : 0;
        int maxY = cyclic ? Integer.MAX_VALUE / 2 : Math.round((getItemsCount() - 1) * h);
        scroller.fling(0, startY, 0, Math.round(-velocityY), 0, 0, minY, maxY);
        int target = Math.round(Math.round(scroller.getFinalY() / h) * h);
        scroller.setFinalY(target);
        settling = true;
        invalidate();
    }

    private void scrollToItem(int item) {
        float h = itemHeight();
        int startY = Math.round(position * h);
        int dy = Math.round(clamp(item) * h) - startY;
        scroller.startScroll(0, startY, 0, dy, 250);
        settling = true;
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (!settling) return;
        if (scroller.computeScrollOffset()) {
            position = scroller.getCurrY() / itemHeight();
            invalidate();
            if (!scroller.isFinished()) return;
        }
        settling = false;
        select();
    }

    /** Snaps position to the nearest item, makes it the current item and tells the listener. */
    private void select() {
        int count = getItemsCount();
        int index = Math.round(position);
        if (count == 0) {
            index = 0;
        } else if (cyclic) {
            index = Math.floorMod(index, count);
        } else {
            index = Math.max(0, Math.min(index, count - 1));
        }
        currentItem = index;
        position = index;
        invalidate();
        if (onItemSelectedListener != null) onItemSelectedListener.onItemSelected(index);
    }
}
