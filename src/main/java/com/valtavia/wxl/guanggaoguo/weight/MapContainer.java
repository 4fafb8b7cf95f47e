/*
 * Keeps a parent ScrollView from taking over gestures aimed at the content inside this container.
 * setScrollView must be called first; until then the override just defers to FrameLayout.
 */
package com.valtavia.wxl.guanggaoguo.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * Holds the home map; while a finger is on it the parent ScrollView may not intercept the touches.
 */
public class MapContainer extends FrameLayout {
    private ScrollView scrollView;

    public MapContainer(Context context) {
        super(context);
    }

    public MapContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollView != null) {
            int action = ev.getAction();
            // DOWN and MOVE pass true, blocking interception for the rest of the gesture; UP or
            // CANCEL pass false, so the ScrollView may scroll again on the next gesture.
            scrollView.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        // The container claims nothing beyond what FrameLayout would, so touches still reach its
        // child.
        return super.onInterceptTouchEvent(ev);
    }
}
