package com.valtavia.wxl.guanggaoguo.utils;

import android.os.SystemClock;

public class Utils {
    private static final long MIN_CLICK_DELAY_TIME = 500;
    private static long lastClickTime;

    /**
     * Debounce for buttons: true when the last accepted click was more than 500 ms ago (the caller then runs
     * its action), false for a repeated tap within that time.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime == 0 || now - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
