/*
 * Static logging helpers that write to android.util.Log with a "[Danmaku]" tag prefix and a
 * message prefixed by the caller's location. Info and debug output is dropped unless debugEnabled
 * is true, while errors are always logged. Each method treats msg as a String.format pattern
 * filled from args.
 */
package com.velreren.danmaku.util;

import android.util.Log;

/**
 * log信息输出接口
 * 其中debug信息的输出通过debugEnabled控制
 */
public class DanmakuLog {
    public static boolean debugEnabled = false;

    /*
     * 调用位置格式：类名.方法名(文件名:行号) : 
     * */
    private static String formatCaller(StackTraceElement elem) {
        String className = elem.getClassName();
        // The package part is stripped, so "a.b.Foo" becomes "Foo", giving a prefix such as
        // "Foo.bar(Foo.java:42) : ".
        if (className.lastIndexOf(".") != -1) {
            className = elem.getClassName().substring(elem.getClassName().lastIndexOf(".") + 1);
        }
        StringBuilder sbuf = new StringBuilder();
        sbuf.append(className).append(".").append(elem.getMethodName()).append("(").append(elem.getFileName())
                .append(":").append(elem.getLineNumber()).append(")").append(" : ");
        return sbuf.toString();
    }

    public static void logError(String tag, String msg, Object... args) {
        // Takes the frame three deep in the current thread's trace as the caller location, so this
        // only points at the right frame when called directly.
        StackTraceElement elem = Thread.currentThread().getStackTrace()[3];

        String format = formatCaller(elem) + msg;
        // The caller prefix and msg together form the format string, so a literal '%' in msg with
        // no matching args throws during formatting.
        String message = String.format(format, args);
        Log.e(String.format("%s%s", "[Danmaku]", tag), message);
    }

    /**
     * 正常信息等级的日志输出，通过debugEnabled控制
     *
     * @param msg 输出字符串
     * @param args 替换参数
     */
    public static void logInfo(String tag, String msg, Object... args) {
        if (!debugEnabled) {
            return;
        }

        StackTraceElement elem = Thread.currentThread().getStackTrace()[3];

        String format = formatCaller(elem) + msg;
        String message = String.format(format, args);
        Log.i(String.format("%s%s", "[Danmaku]", tag), message);
    }

    /**
     * debug 信息等级的日志输出，通过debugEnabled控制
     *
     * @param msg 输出字符串
     * @param args 替换参数
     */
    public static void logDebug(String tag, String msg, Object... args) {
        if (!debugEnabled) {
            return;
        }

        StackTraceElement elem = Thread.currentThread().getStackTrace()[3];

        String format = formatCaller(elem) + msg;
        String message = String.format(format, args);
        Log.d(String.format("%s%s", "[Danmaku]", tag), message);
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }
}
