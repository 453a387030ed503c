package org.velreren.basecore.imageloader;

import android.util.Log;

/**
 * The image loader's log: messages are written to android.util.Log while sDebug is on, at or
 * above the set level (android.util.Log's levels; Fresco's own log follows the same level).
 * A call with only one text writes it under the loader's tag.
 */
public class ILog {
    private static final String DEFAULT_TAG = "ImageLoader";

    public static volatile boolean sDebug = false;
    private static volatile int sLogLevel = Log.WARN;

    public static int getLogLevel() {
        return sLogLevel;
    }

    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    private static void print(int level, String tag, Object... msg) {
        if (!sDebug || level < sLogLevel) {
            return;
        }
        String realTag = tag;
        StringBuilder sb = new StringBuilder();
        if (msg == null || msg.length == 0) {
            realTag = DEFAULT_TAG;
            sb.append(tag);
        } else {
            for (Object o : msg) {
                sb.append(o instanceof Throwable ? Log.getStackTraceString((Throwable) o) : String.valueOf(o));
            }
        }
        Log.println(level, realTag, sb.toString());
    }

    public static void v(String tag, Object... msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, Object... msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, Object... msg) {
        print(Log.INFO, tag, msg);
    }

    public static void w(String tag, Object... msg) {
        print(Log.WARN, tag, msg);
    }

    public static void e(String tag, Object... msg) {
        print(Log.ERROR, tag, msg);
    }
}
