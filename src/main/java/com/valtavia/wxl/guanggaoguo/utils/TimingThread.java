package com.valtavia.wxl.guanggaoguo.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A ticker: after startThread() a background thread sleeps threadDelayMillis between ticks and delivers each
 * tick to loadListener.onLoading() on the main thread, until stopThread().
 */
public class TimingThread {

    /** Receives one call per tick, on the main thread. */
    public interface ITimingThreadListener {
        void onLoading();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ITimingThreadListener loadListener;
    private int threadDelayMillis = 1000;
    private volatile Thread thread;

    public TimingThread() {
    }

    public ITimingThreadListener getLoadListener() {
        return loadListener;
    }

    public void setLoadListener(ITimingThreadListener loadListener) {
        this.loadListener = loadListener;
    }

    public int getThreadDelayMillis() {
        return threadDelayMillis;
    }

    public void setThreadDelayMillis(int threadDelayMillis) {
        this.threadDelayMillis = threadDelayMillis;
    }

    /** Starts ticking; does nothing while already running. */
    public synchronized void startThread() {
        if (thread != null) return;
        Thread t = new Thread(() -> {
            Thread self = Thread.currentThread();
            while (thread == self) {
                try {
                    Thread.sleep(threadDelayMillis);
                } catch (InterruptedException e) {
                    break;
                }
                if (thread != self) break;
                mainHandler.post(() -> {
                    ITimingThreadListener listener = loadListener;
                    if (thread == self && listener != null) {
                        listener.onLoading();
                    }
                });
            }
        }, "TimingThread");
        t.setDaemon(true);
        thread = t;
        t.start();
    }

    /** Stops ticking; a tick already queued for the main thread is dropped. */
    public synchronized void stopThread() {
        Thread t = thread;
        thread = null;
        if (t != null) t.interrupt();
    }
}
