package com.iqiyi.device.grading.log;

import android.util.Log;

/**
 * Log of the device grading: debug lines and errors under the caller's tag.
 */
public class GradingLogger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
