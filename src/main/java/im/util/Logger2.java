/*
 * Tag-prefixed wrapper over android.util.Log that writes only when resolveDebug reports debug
 * mode. The two-argument and varargs forms build "[tag] message" and delegate to the one-argument
 * forms, which call Log and return its result. Every form returns -1 when logging is off or the
 * message is null. The debug flag is resolved lazily once and then cached.
 */
package im.util;

import android.util.Log;

import java.lang.reflect.Field;

/**
 * 日志记录，在非debug模式下不输出
 */

public final class Logger2 {
    /**
     * Fixed Log tag for every entry; the caller's tag only appears inside the message text.
     */
    private static String TAG = "PaoPao";
    /**
     * Null until the first resolveDebug call; afterwards it holds the cached answer, including one
     * set by a failure, so the lookup is never retried.
     */
    private static Boolean debugEnabled;

    static public boolean isDebug() {
        return resolveDebug();
    }

    /**
     * error
     *
     * @param logInfo String
     */
    static public int error(String logInfo) {
        if (isDebug() && logInfo != null) {
            return Log.e(TAG, logInfo);
        }
        return -1;
    }

    /**
     * info
     *
     * @param logInfo String
     */
    static public int info(String logInfo) {
        if (isDebug() && logInfo != null) {
            return Log.i(TAG, logInfo);
        }
        return -1;
    }

    /**
     * warn
     *
     * @param logInfo String
     */
    static public int warn(String logInfo) {
        if (isDebug() && logInfo != null) {
            return Log.w(TAG, logInfo);
        }
        return -1;
    }

    /**
     * debug
     *
     * @param logInfo String
     */
    static public int debug(String logInfo) {
        if (isDebug() && logInfo != null) {
            return Log.d(TAG, logInfo);
        }
        return -1;
    }

    /**
     * @param tag     String
     * @param logInfo String
     * @return int
     */
    static public int error(String tag, String logInfo) {
        if (isDebug() && logInfo != null) {
            // The inner call repeats the same check with the cached flag, so it logs; e.g.
            // error("Net", "timeout") writes "[Net] timeout" under TAG.
            return error("[" + tag + "] " + logInfo);
        }
        return -1;
    }

    /**
     * info
     *
     * @param tag     String
     * @param logInfo String
     */
    static public int info(String tag, String logInfo) {

        if (isDebug() && logInfo != null) {
            return info("[" + tag + "] " + logInfo);
        }
        return -1;
    }

    /**
     * warn
     *
     * @param tag     String
     * @param logInfo String
     */
    static public int warn(String tag, String logInfo) {

        if (isDebug() && logInfo != null) {
            return warn("[" + tag + "] " + logInfo);
        }
        return -1;
    }

    /**
     * debug
     *
     * @param tag     String
     * @param logInfo String
     */
    static public int debug(String tag, String logInfo) {
        if (isDebug() && logInfo != null) {
            return debug("[" + tag + "] " + logInfo);
        }
        return -1;
    }

    /**
     * @param tag     String
     * @param logInfo Object...
     * @return int
     */
    static public int error(String tag, Object... logInfo) {

        if (isDebug() && logInfo != null) {
            // join skips null elements and concatenates the rest with no separator, so
            // error("Net", "code=", 5, null) logs "[Net] code=5".
            return error("[" + tag + "] " + join(logInfo));
        }
        return -1;
    }

    /**
     * info
     *
     * @param tag     String
     * @param logInfo Object...
     */
    static public int info(String tag, Object... logInfo) {

        if (isDebug() && logInfo != null) {
            return info("[" + tag + "] " + join(logInfo));
        }
        return -1;
    }

    /**
     * debug
     *
     * @param tag     String
     * @param logInfo Object...
     */
    static public int debug(String tag, Object... logInfo) {

        if (isDebug() && logInfo != null) {
            return debug("[" + tag + "] " + join(logInfo));
        }
        return -1;
    }

    /**
     * Reads DEBUG from the running app's BuildConfig class by reflection, taking the package name
     * from Android's hidden ActivityThread.currentPackageName.
     */
    static public boolean resolveDebug() {
        if (debugEnabled != null) {
            return debugEnabled;
        }

        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            // invoke(null, null) calls the static method with no arguments.
            String currPkgName = (String) activityThreadClass.getMethod("currentPackageName").invoke(null, null);

            //先确定项目中有没有BuildConfig
            Field f = Class.forName(currPkgName + ".BuildConfig").getField("DEBUG");
            f.setAccessible(true);

            //获取DEBUG状态
            debugEnabled = f.getBoolean(null);
        } catch (Throwable t) {
            // A failure whose message mentions BuildConfig, such as the class name in a
            // class-not-found error, turns debug off; any other failure, including one with a null
            // message, turns it on.
            final String message = t.getMessage();
            if (message != null && message.contains("BuildConfig")) {
                //说明项目中没有BuildConfig，debug默认关闭
                debugEnabled = false;
            } else {
                //其他错误，debug默认开启
                debugEnabled = true;
            }
        }
        return debugEnabled;
    }

    private static String join(Object... objArray) {
        // Null or empty input gives an empty string.
        if (objArray == null || objArray.length <= 0) {
            return "";
        }

        StringBuilder log = new StringBuilder();
        for (Object field : objArray) {
            if (objArray == null || field == null) {
                continue;
            }
            log.append(field.toString());
        }
        return log.toString();
    }
}
