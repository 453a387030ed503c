/*
 * Debug-only logging over android.util.Log. The static methods check AppConfig.isDebug4 and then
 * hand off to a LogPrinter. The default LogPrinter prefixes each message with the caller's file
 * and line, taken from the current thread's stack trace, then joins the arguments.
 */
package com.velreren.qyui.util;

import android.util.Log;

import com.velreren.qyui.config.AppConfig;

public class Logger2 {

    /**
     * 用于处理多种情况下日志的输出
     */
    public interface LogPrinter {
        void error(String tag, Object... args);

        void debug(String tag, Object... args);

        void errorWithThrowable(String tag, Throwable throwable);
    }

    // 实际实现
    static LogPrinter printer = new LogPrinter() {

        public String format(Object... args) {
            StringBuilder builder = new StringBuilder();
            builder.append(callerLocation());
            for (int i = 0; i < args.length; i++) {
                // Null arguments are skipped rather than printed as "null", and arguments are
                // joined with no separator.
                if (args[i] != null) {
                    builder.append(args[i]);
                }
            }
            return builder.toString();
        }

        @Override
        public void error(String tag, Object... args) {
            Log.e(tag, format(args));
        }

        @Override
        public void debug(String tag, Object... args) {
            Log.d(tag, format(args));
        }

        @Override
        public void errorWithThrowable(String tag, Throwable throwable) {
            // The message is empty; the logged stack trace carries the detail.
            Log.e(tag, "", throwable);
        }

    };


    public static void error(String tag, Object... args) {
        if (isDebugEnabled()) {
            printer.error(tag, args);
        }
    }

    public static boolean isDebugEnabled() {
        return AppConfig.isDebug4();
    }

    public static void debug(String tag, Object... args) {
        if (isDebugEnabled()) {
            printer.debug(tag, args);
        }
    }

    private static String callerLocation() {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();

        int index = findCallerIndex(stackTraceElements);
        if (index == -1) {
            // If every frame is skipped, the last (outermost) frame is used.
            index = stackTraceElements.length - 1;
        }

        return "(" + stackTraceElements[index].getFileName() + ":"
                + stackTraceElements[index].getLineNumber() + ") ";
    }

    public static void errorWithThrowable(String tag, Throwable throwable) {
        if (isDebugEnabled()) {
            printer.errorWithThrowable(tag, throwable);
        }
    }

    private static int findCallerIndex(StackTraceElement[] stackTraceElements) {
        // Starts at index 3 to pass the top helper frames, then takes the first frame whose class
        // name lacks "Log", which skips this class's own frames. A caller whose class name
        // contains "Log", such as LoginActivity, is skipped as well.
        for (int i = 3; i < stackTraceElements.length; i++) {
            if (!stackTraceElements[i].getClassName().contains("Log")) {
                return i;
            }
        }
        return -1;
    }
}
