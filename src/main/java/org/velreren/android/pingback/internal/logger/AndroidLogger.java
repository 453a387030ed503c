/*
 * Sends pingback log messages to android.util.Log and joins the varargs message parts into one
 * string per call. The debug flag is static, so every instance shares it.
 */
package org.velreren.android.pingback.internal.logger;

import android.util.Log;

import org.velreren.android.pingback.logger.IPingbackLogger;

final class AndroidLogger implements IPingbackLogger {
    /**
     * Shared by all instances and written only through setDebug.
     */
    private static boolean sIsDebug = false;
    /**
     * Keeps one reusable builder per thread, so a log call does not allocate a builder each time
     * and threads never share one.
     */
    private static ThreadLocal<StringBuilder> mStringBuilderThreadLocal =
            new ThreadLocal<StringBuilder>() {
                @Override
                protected StringBuilder initialValue() {
                    return new StringBuilder();
                }
            };

    /**
     * With one part, String.valueOf prints a null as "null". With two or more parts, null parts
     * are skipped, so ("a", null, "b") gives "ab".
     */
    private static String concatString(Object... msg) {
        if (msg.length == 0) {
            return "";
        } else if (msg.length == 1) {
            return String.valueOf(msg[0]);
        }
        StringBuilder sb = mStringBuilderThreadLocal.get();
        if (sb == null) {
            sb = new StringBuilder();
        } else {
            // Clears text left from this thread's previous call.
            sb.setLength(0);
        }

        for (Object m : msg) {
            if (m != null) {
                sb.append(m);
            }
        }

        return sb.toString();
    }

    private static void setDebugStatic(boolean isDebug) {
        AndroidLogger.sIsDebug = isDebug;
    }

    @Override
    public void d(String tag, Object... msg) {
        Log.d(tag, concatString(msg));
    }

    @Override
    public void e(String tag, Object... msg) {
        Log.e(tag, concatString(msg));
    }

    @Override
    public void e(String tag, Throwable t) {
        Log.e(tag, "Error: ", t);
    }

    @Override
    public void i(String tag, Object... msg) {
        Log.i(tag, concatString(msg));
    }

    @Override
    public boolean isDebug() {
        return sIsDebug;
    }

    @Override
    public void setDebug(boolean isDebug) {
        setDebugStatic(isDebug);
    }

    @Override
    public void v(String tag, Object... msg) {
        Log.v(tag, concatString(msg));
    }

    @Override
    public void w(String tag, Throwable t) {
        Log.w(tag, t);
    }

    @Override
    public void w(String tag, Object... msg) {
        Log.w(tag, concatString(msg));
    }
}
