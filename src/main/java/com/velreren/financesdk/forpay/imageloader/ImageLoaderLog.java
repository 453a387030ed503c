/*
 * Static logging helpers that forward to android.util.Log only when the level is at or above
 * logLevel, prefixing each message with the tag in brackets.
 */
package com.velreren.financesdk.forpay.imageloader;

import android.annotation.SuppressLint;
import android.util.Log;

public class ImageLoaderLog {

    /**
     * Compared against android.util.Log priorities: 5 equals Log.WARN, so warn and error print
     * while info and verbose are dropped.
     */
    private  static int logLevel = 5;

    private static boolean isEnabled(int level) {
        return level >= logLevel;
    }

    @SuppressLint("LogTagMismatch")
    public static void error(final String tag, final Object... objects) {
        if (isEnabled(Log.ERROR)) {
            Log.println(Log.ERROR, tag, buildMessage(tag, objects));
        }
    }

    @SuppressLint("LogTagMismatch")
    public static void info(final String tag, final Object... objects) {
        if (isEnabled(Log.INFO)) {
            Log.println(Log.INFO, tag, buildMessage(tag, objects));
        }
    }

    @SuppressLint("LogTagMismatch")
    public static void verbose(final String tag, final Object... objects) {
        if (isEnabled(Log.VERBOSE)) {
            Log.println(Log.VERBOSE, tag, buildMessage(tag, objects));
        }
    }

    @SuppressLint("LogTagMismatch")
    public static void warn(final String tag, final Object... objects) {
        if (isEnabled(Log.WARN)) {
            Log.println(Log.WARN, tag, buildMessage(tag, objects));
        }
    }

    /**
     * Joins the arguments with no separators. A Throwable becomes a newline plus its stack trace,
     * and null becomes the text null. Example: tag ImageLoader with arguments url= and a.png
     * yields [ImageLoader]:url=a.png, which is also printed under the tag ImageLoader.
     */
    private static String buildMessage(final String tag, final Object... objects) {
        StringBuilder sb = new StringBuilder(10);
        sb.append("[");
        sb.append(tag);
        sb.append("]:");

        if (objects != null && objects.length > 0) {
            for (Object object : objects) {
                if (object instanceof Throwable) {
                    sb.append("\n");
                    sb.append(Log.getStackTraceString((Throwable) object));
                } else if (object instanceof String) {
                    sb.append((String) object);
                } else if(object != null){
                    sb.append(object.toString());
                } else {
                    sb.append("null");
                }
            }
        }

        return sb.toString();
    }

}
