/*
 * Gates Android log output behind a static flag that starts false, and nothing in this class
 * resets it, so nothing is logged until enable() is called. Each public method checks the flag, a
 * non-null params array and a non-empty tag. It then joins the params into one message and writes
 * it at error, info or debug level. print and info both log at info level.
 */
package com.qualafen.crashreporter.logAux;

import android.text.TextUtils;
import android.util.Log;

public class Logger2 {
    private static boolean enabled;

    public static void enable() {
        enabled = true;
    }

    //error
    public static void error(String logTag, Object... params) {
        if (enabled && params != null && !TextUtils.isEmpty(logTag)) {
            Log.e(logTag, Logger2.buildMessage(params));
        }
    }

    //info
    public static void info(String logTag, Object... params) {
        if (enabled && params != null && !TextUtils.isEmpty(logTag)) {
            Log.i(logTag, Logger2.buildMessage(params));
        }
    }

    //print
    public static void print(String logTag, Object... params) {
        if (enabled && params != null && !TextUtils.isEmpty(logTag)) {

            Log.i(logTag, Logger2.buildMessage(params));
        }
    }

    //debug
    public static void debug(String logTag, Object... params) {
        if (enabled && params != null && !TextUtils.isEmpty(logTag)) {
            Log.d(logTag, Logger2.buildMessage(params));
        }
    }

    private static String buildMessage(Object... params) {
        StringBuilder stringBuilder = new StringBuilder(100);
        for (Object param : params) {
            // Null entries are skipped rather than written as "null", so params ("a", null, 5)
            // give "a5".
            if (null != param) {
                stringBuilder.append(String.valueOf(param));
            }
        }
        return stringBuilder.toString();
    }


}
