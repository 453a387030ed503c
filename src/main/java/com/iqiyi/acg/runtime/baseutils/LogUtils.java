package com.iqiyi.acg.runtime.baseutils;

import android.util.Log;

/**
 * Tagged debug lines of the app's own code, written to Android's log.
 */
public class LogUtils {

    public static void log(String tag, String message) {
        Log.d(tag == null ? "AcgLog" : tag, message == null ? "null" : message);
    }
}
