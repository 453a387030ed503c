package com.iqiyi.finance.fingerprintpay.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands fingerprint results back to the main thread, where the pay screens take them.
 */
public class ThreadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadUtils() {
    }

    /** Runs at once when already on the main thread, else posts it there. */
    public static void post(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
