/*
 * Formats tagged messages and writes them to logcat at DEBUG priority, but only when a static
 * threshold allows DEBUG output.
 */
package com.iqiyi.finance.fingerprintpay.log;

import android.annotation.SuppressLint;
import android.util.Log;

public class LogPrinter {
    /**
     * The default WARN threshold suppresses all output, since println only ever logs at DEBUG.
     * Lowering the threshold, as Logger2.enableDebug does with VERBOSE, turns output on.
     */
    private static int level = Log.WARN;

    /**
     * The parameter shadows the field, which is why the field is named through the class.
     */
    private static boolean isLoggable(int level) {
        return level >= LogPrinter.level;
    }

    public static void setLevel(int level) {
        LogPrinter.level = level;
    }

    /**
     * Builds "[tag]:" followed by each item joined with no separator. A Throwable adds a newline
     * and its stack trace, and a null item adds "null". For example, tag "T" with items "a" and
     * null gives "[T]:anull".
     */
    private static String buildMessage(String tag, Object... contents) {
        StringBuilder sb = new StringBuilder(10);
        sb.append("[");
        sb.append(tag);
        sb.append("]");
        sb.append(":");
        // A null or empty contents array yields just "[tag]:".
        if (contents != null && contents.length > 0) {
            for (Object object : contents) {
                if (object instanceof Throwable) {
                    Throwable throwable = (Throwable) object;
                    sb.append("\n").append(Log.getStackTraceString(throwable));
                } else if (object instanceof String) {
                    String message = (String) object;
                    sb.append(message);
                } else if (null != object) {
                    sb.append(object.toString());
                } else {
                    sb.append("null");
                }
            }
        }

        return sb.toString();
    }

    @SuppressLint("LogTagMismatch")
    public static void println(String tag, Object... contents) {
        // Every message uses DEBUG priority, so output depends on whether the threshold is at or
        // below DEBUG.
        if (isLoggable(Log.DEBUG)) {
            Log.println(Log.DEBUG, tag, buildMessage(tag, contents));
        }
    }
}
