package com.velreren.financesdk.forpay.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The pay screens' one shared SMS resend countdown. After the first delay and then every period it
 * sends the seconds left (what 4096, obj an Integer) to the screen's handler; from zero on it keeps
 * sending 0 until stop() is called.
 */
public class Countdown {

    public static final int ACTION_UPDATE_TIMER = 4096;

    private static final Handler ticker = new Handler(Looper.getMainLooper());
    private static Runnable tick;
    private static boolean scheduled;

    private Countdown() {
    }

    public static synchronized boolean isSchedule() {
        return scheduled;
    }

    /** Starting again replaces a running countdown. */
    public static synchronized void start(long delayMillis, final long periodMillis, final int seconds, final Handler target) {
        stop();
        scheduled = true;
        tick = new Runnable() {
            private int left = seconds;

            @Override
            public void run() {
                synchronized (Countdown.class) {
                    if (tick != this) {
                        return;
                    }
                    left = Math.max(left - 1, 0);
                    if (target != null) {
                        Message message = Message.obtain(target, ACTION_UPDATE_TIMER, Integer.valueOf(left));
                        target.sendMessage(message);
                    }
                    ticker.postDelayed(this, periodMillis);
                }
            }
        };
        ticker.postDelayed(tick, delayMillis);
    }

    public static synchronized void stop() {
        if (tick != null) {
            ticker.removeCallbacks(tick);
            tick = null;
        }
        scheduled = false;
    }
}
