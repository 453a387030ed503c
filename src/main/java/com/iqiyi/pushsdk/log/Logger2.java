/*
 * Writes error and debug messages to the Android log under the fixed tag "PushSDK", each prefixed
 * with "[tag] ". Both methods drop the call when the tag fails StringUtils2.isNullString or the
 * varargs array is null, and print only while enabled is true.
 */
package com.iqiyi.pushsdk.log;

import android.util.Log;

import com.iqiyi.pushsdk.StringUtils2;

public class Logger2 {
    // 日志开关，默认开
    private static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void logError(String tag, Object... messages) {
        if (StringUtils2.isNullString(tag) || messages == null)
            return;

        String message = joinMessages(messages);

        if (isEnabled()) {
            Log.e("PushSDK", "[" + tag + "] " + message);
        }
    }

    public static void logDebug(String tag, Object... messages) {
        if (StringUtils2.isNullString(tag) || messages == null)
            return;

        String message = joinMessages(messages);

        if (isEnabled()) {
            Log.d("PushSDK", "[" + tag + "] " + message);
        }
    }

    // 连接多个message为一个
    private static String joinMessages(Object... messages) {
        StringBuilder sb = new StringBuilder(100);
        // Parts are joined with no separator and null parts are skipped, so ("id=", null, 5) gives
        // "id=5".
        for (Object msg : messages) {
            if (msg != null)
                sb.append(String.valueOf(msg));
        }
        return sb.toString();
    }
}
