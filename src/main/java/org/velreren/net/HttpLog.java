/*
 * Builds one log line from a format string and its arguments and passes it to android.util.Log
 * under the shared tag; DEBUG, set by setDebug from the HTTP environment or written directly, is
 * read at each v and d call.
 */
package org.velreren.net;

import android.util.Log;

import java.util.Locale;

/**
 * Log of the network library: format-string messages under one tag; verbose and debug lines only
 * while DEBUG is on, errors always.
 */
public class HttpLog {
    public static final String TAG = "QYNetwork";
    /**
     * Public and mutable: each v and d call reads it, so a change applies from the next line
     * logged.
     */
    public static boolean DEBUG = false;

    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }

    public static void v(String format, Object... args) {
        if (DEBUG) {
            Log.v(TAG, buildMessage(format, args));
        }
    }

    public static void d(String format, Object... args) {
        if (DEBUG) {
            Log.d(TAG, buildMessage(format, args));
        }
    }

    public static void e(String format, Object... args) {
        Log.e(TAG, buildMessage(format, args));
    }

    public static void e(Throwable tr, String format, Object... args) {
        Log.e(TAG, buildMessage(format, args), tr);
    }

    /**
     * Never throws: a null format gives "null", no arguments skip formatting so a literal % stays
     * as written, and a format its arguments don't fit falls back to the raw format. Locale.US
     * keeps numbers the same whatever the device locale.
     */
    private static String buildMessage(String format, Object... args) {
        if (format == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(Locale.US, format, args);
        } catch (Exception e) {
            return format;
        }
    }
}
