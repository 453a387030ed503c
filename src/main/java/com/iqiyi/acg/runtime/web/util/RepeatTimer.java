package com.iqiyi.acg.runtime.web.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Repeatly call with specified interval between calls
 */
class RepeatTimer {
    /**
     * Ticks run on the looper of the thread that built the timer; a thread without a looper fails
     * here.
     */
    private Handler handler = null;
    private TickListener callback = null;
    private int intervalMs = 100;
    private boolean running = false;

    /**
     * Construct timer with action
     */
    public RepeatTimer(TickListener _callback) {
        callback = _callback;
        handler = new Handler(Looper.myLooper());
    }

    /**
     * Start the timer with specific interval
     * @param _intervalMs interval in ms
     * @return true for success, false if the interval is non-positive or there is no callback
     */
    public boolean start(int _intervalMs) {
        if (_intervalMs <= 0 || callback == null) {
            return false;
        }

        intervalMs = _intervalMs;
        running = true;
        // The first tick fires right away; later ticks follow every intervalMs.
        tick();
        return true;
    }

    /**
     * Stop the timer
     */
    public void stop() {
        // A posted tick may still run once but returns at once when running is false.
        running = false;
    }

    private void tick() {
        if (!running) {
            return;
        }
        callback.onTick();
        // The delay counts from after the callback, so slow callbacks stretch the period.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick();
            }
        }, intervalMs);
    }

    public interface TickListener {
        void onTick();
    }
}
