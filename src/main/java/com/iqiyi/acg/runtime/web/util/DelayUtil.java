/*
 * Runs a non-null action after delayMillis on the calling thread's Looper; a null action is
 * ignored.
 */
package com.iqiyi.acg.runtime.web.util;

import android.os.Handler;
import android.os.Looper;

class DelayUtil {

    public static void postDelayed2(Runnable action, long delayMillis) {
        if (action != null) {
            Handler handler = new Handler(Looper.myLooper());
            handler.postDelayed(action, delayMillis);
        }
    }
}
