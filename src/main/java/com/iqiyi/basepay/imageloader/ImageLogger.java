/*
 * Writes tagged messages to the Android log, dropping any whose priority is below a single static
 * threshold. setLevel changes that threshold for the whole process.
 */
package com.iqiyi.basepay.imageloader;

import android.annotation.SuppressLint;
import android.util.Log;

/**
 * the logger
 */
public class ImageLogger {
    /**
     * Defaults to WARN, so only warn and error output appears until setLevel lowers it, for
     * example to Log.VERBOSE.
     */
    private static int level = Log.WARN;

    private static boolean isLoggable(int vlevel) {
        return vlevel >= level;
    }

    public static void setLevel(int vlevel) {
        level = vlevel;
    }

    @SuppressLint("LogTagMismatch")
    public static void error(String tag, Object... values) {
        if (isLoggable(Log.ERROR)) {
            Log.println(Log.ERROR, tag, buildMessage(tag, values));
        }
    }

    @SuppressLint("LogTagMismatch")
    public static void info(String tag, Object... values) {
        if (isLoggable(Log.INFO)) {
            Log.println(Log.INFO, tag, buildMessage(tag, values));
        }
    }

    @SuppressLint("LogTagMismatch")
    public static void verbose(String tag, Object... values) {
        if (isLoggable(Log.VERBOSE)) {
            Log.println(Log.VERBOSE, tag, buildMessage(tag, values));
        }
    }

    @SuppressLint("LogTagMismatch")
    public static void warn(String tag, Object... values) {
        if (isLoggable(Log.WARN)) {
            Log.println(Log.WARN, tag, buildMessage(tag, values));
        }
    }

    /**
     * Prefixes "[tag]:" and appends the values with no separator, so error("X", "a=", 5) prints
     * "[X]:a=5". A Throwable adds a newline and its stack trace, and a null value prints "null".
     */
    private static String buildMessage(String tag, Object... values) {
        StringBuilder sb = new StringBuilder(10);
        sb.append("[").append(tag).append("]:");
        if (null != values && values.length > 0) {
            for (Object value : values) {
                if (value instanceof Throwable) {
                    sb.append("\n").append(Log.getStackTraceString((Throwable) value));
                } else if (value instanceof String) {
                    sb.append((String) value);
                } else if (value != null) {
                    sb.append(value.toString());
                } else {
                    sb.append("null");
                }
            }
        }
        return sb.toString();
    }

    @SuppressLint("LogTagMismatch")
    public static void debug(String tag, Object... values) {
        if (isLoggable(Log.DEBUG)) {
            Log.println(Log.DEBUG, tag, buildMessage(tag, values));
        }
    }
}
