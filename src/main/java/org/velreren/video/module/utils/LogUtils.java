/*
 * Static logging front end that sends each call to a replaceable ILog. The default implementation
 * writes to Android Log only while the static debug flag is on and joins its message arguments
 * into one string; a logger installed with setLogger receives the raw arguments and does its own
 * filtering.
 */
package org.velreren.video.module.utils;

import android.support.annotation.Keep;
import android.util.Log;

/**
 * LogUtils Log工具类
 */
@Keep
public final class LogUtils {

    @Keep
    public interface ILog {
        void v(String tag, Object... msg);
        void d(String tag, Object... msg);
        void i(String tag, Object... msg);
        void w(String tag, Object... msg);
        void e(String tag, Object... msg);
    }

    @Keep
    public static class DefaultLog implements ILog {

        /**
         * Each level checks isDebug on every call, so setDebug takes effect at once for later
         * messages.
         */
        @Override
        public void v(String tag, Object... msg) {
            if (isDebug()) {
                Log.v(tag, joinMsgList(msg));
            }
        }

        @Override
        public void d(String tag, Object... msg) {
            if (isDebug()) {
                Log.d(tag, joinMsgList(msg));
            }
        }

        @Override
        public void i(String tag, Object... msg) {
            if (isDebug()) {
                Log.i(tag, joinMsgList(msg));
            }
        }

        @Override
        public void w(String tag, Object... msg) {
            if (isDebug()) {
                Log.w(tag, joinMsgList(msg));
            }
        }

        @Override
        public void e(String tag, Object... msg) {
            if (isDebug()) {
                Log.e(tag, joinMsgList(msg));
            }
        }

    }

    /**
     * Debug is off by default, so the default logger prints nothing until setDebug(true).
     */
    private static boolean sDebug = false;
    private static ILog sLogger = new DefaultLog();

    private LogUtils() {}

    /**
     * Zero arguments give "", one gives String.valueOf, which turns null into "null"; two or more
     * are concatenated with no separator and nulls skipped, so ("a", null, 3) gives "a3".
     */
    private static String joinMsgList(Object... msg) {
        final int length = msg.length;
        if (length == 0) {
            return "";
        } else if (length == 1) {
            return String.valueOf(msg[0]);
        }
        StringBuilder sb = new StringBuilder();
        for (Object m : msg) {
            if (m != null) {
                try {
                    sb.append(String.valueOf(m));
                } catch (Exception ignore) {}
            }
        }
        return sb.toString();
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void setDebug(boolean open) {
        sDebug = open;
    }

    /**
     * Null is ignored, keeping the current logger.
     */
    public static void setLogger(ILog logger) {
        if (logger != null) {
            sLogger = logger;
        }
    }

    /**
     * The level methods forward unchanged; debug gating lives in the logger, not here.
     */
    public static void v(String tag, Object... msg) {
        sLogger.v(tag, msg);
    }

    public static void d(String tag, Object... msg) {
        sLogger.d(tag, msg);
    }

    public static void i(String tag, Object... msg) {
        sLogger.i(tag, msg);
    }

    public static void w(String tag, Object... msg) {
        sLogger.w(tag, msg);
    }

    public static void e(String tag, Object... msg) {
        sLogger.e(tag, msg);
    }
}
