/*
 * Routes the library's log output through one logger that the initializer supplies and that is
 * created on first use. Each call formats its message with String.format, adds a "Cable_" prefix
 * to the tag and passes both to the logger. Debug output is dropped unless Cable.isDebug3() is
 * true. AndroidLogger writes straight to android.util.Log.
 */
package com.iqiyi.cable.util;

import android.util.Log;

import com.iqiyi.cable.Cable;
import com.iqiyi.cable.CableInitializer;

/**
 * @hide
 */
public class CableLog {

    /**
     * volatile so that the double-checked locking in getLogger gives other threads a fully built
     * logger.
     */
    private static volatile CableInitializer.Log2 logger;

    private CableLog() {

    }

    private static CableInitializer.Log2 getLogger() {
        if (logger == null) {
            synchronized (CableLog.class) {
                if (logger == null) {
                    // The logger is built on first use, so CableInitializer must be able to answer
                    // initLog() before the first log call.
                    logger = CableInitializer.getInitializer().initLog();
                }
            }
        }
        return logger;
    }

    public static void error(String tag, String msg, Object... args) {
        tag = prefixTag(tag);
        String message = String.format(msg, args);
        getLogger().e(tag, message);
    }

    public static void warn(String tag, String msg, Object... args) {
        tag = prefixTag(tag);
        String message = String.format(msg, args);
        getLogger().w(tag, message);
    }

    public static void debug(String tag, String msg, Object... args) {
        // This is checked before formatting, so a disabled debug call skips the String.format
        // work.
        if (Cable.isDebug3()) {
            tag = prefixTag(tag);
            String message = String.format(msg, args);
            getLogger().d(tag, message);
        }
    }

    private static String prefixTag(String tag) {
        tag = "Cable_" + tag;
        return tag;
    }


    public static class AndroidLogger implements CableInitializer.Log2 {

        @Override
        public void d(String tag, String msg) {
            Log.d(tag, msg);
        }

        @Override
        public void e(String tag, String msg) {
            Log.e(tag, msg);
        }

        @Override
        public void w(String tag, String msg) {
            Log.w(tag, msg);
        }
    }

}
