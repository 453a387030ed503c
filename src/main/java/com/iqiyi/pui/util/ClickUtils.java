package com.iqiyi.pui.util;

import android.os.SystemClock;

/** Guards the sign-in buttons against a double tap. */
public class ClickUtils {
    /** Taps closer together than this count as one. */
    private static final long MIN_INTERVAL_MS = 500;

    private static long lastClickTime;

    /** Whether this tap follows the last counted one too closely (it is then not counted). */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    private ClickUtils() {
    }
}
