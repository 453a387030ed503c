package org.velreren.android.corejar.debug;

import android.util.Log;

/**
 * The app's debug log: messages are written to android.util.Log only while debug is on
 * (setIsDebug), joined from their parts; a Throwable part is written with its stack trace.
 * Errors (e) are always written.
 */
public class DebugLog {
    private static volatile boolean sIsDebug = false;

    /** Player buffering notes collected while debugging, shown in the player's debug info. */
    public static final StringBuffer playerBuffer = new StringBuffer();

    /** Gives a log message built only when it is asked for. */
    public interface IGetLog {
        String getLog();
    }

    public static boolean isDebug() {
        return sIsDebug;
    }

    public static void setIsDebug(boolean isDebug) {
        sIsDebug = isDebug;
    }

    static String join(Object... msg) {
        if (msg == null || msg.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object o : msg) {
            if (o instanceof Throwable) {
                sb.append(Log.getStackTraceString((Throwable) o));
            } else {
                sb.append(o);
            }
        }
        return sb.toString();
    }

    public static void log(String tag, Object... msg) {
        if (sIsDebug) {
            Log.d(tag, join(msg));
        }
    }

    public static void d(String tag, Object... msg) {
        if (sIsDebug) {
            Log.d(tag, join(msg));
        }
    }

    public static void i(String tag, Object... msg) {
        if (sIsDebug) {
            Log.i(tag, join(msg));
        }
    }

    public static void v(String tag, Object... msg) {
        if (sIsDebug) {
            Log.v(tag, join(msg));
        }
    }

    public static void w(String tag, Object... msg) {
        if (sIsDebug) {
            Log.w(tag, join(msg));
        }
    }

    public static void e(String tag, Object... msg) {
        Log.e(tag, join(msg));
    }

    public static void logLifeCycle(String tag, Object... msg) {
        if (sIsDebug) {
            Log.d("LifeCycle", tag + " " + join(msg));
        }
    }
}
