// Stands in for the private library com.wt.weiutils: the countdown thread behind "resend code" buttons.
package com.wt.weiutils.utils;

import android.os.Handler;
import android.os.Message;

/**
 * Sends Message(what, arg1 = seconds left) to the handler: at once with arg1 = seconds, then about once a
 * second, down to and including arg1 = 0.
 */
public class Time extends Thread {
    private final int seconds;
    private final int what;
    private final Handler handler;

    public Time(int seconds, int what, Handler handler) {
        this.seconds = seconds;
        this.what = what;
        this.handler = handler;
        setDaemon(true);
    }

    @Override
    public void run() {
        for (int left = seconds; left >= 0; left--) {
            Message msg = handler.obtainMessage(what, String.valueOf(left));
            msg.arg1 = left;
            handler.sendMessage(msg);
            if (left == 0) break;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
