package com.iqiyi.psdk.base.utils;

import com.iqiyi.psdk.base.logging.ExceptionHelper;

/**
 * The base module's error calls: caught exceptions are printed through ExceptionHelper, failed
 * passport requests are reported through the logging ErrorReporter (rpage, the error, and the
 * request's path).
 */
public class ErrorReporter {

    public static void report(Throwable e) {
        ExceptionHelper.printThrowable(e);
    }

    public static void report(String tag, Throwable e) {
        ExceptionHelper.printThrowableWithMessage(tag, e);
    }

    public static void report(String rpage, Object error, String purl) {
        com.iqiyi.psdk.base.logging.ErrorReporter.reportFailure(rpage, error, purl);
    }

    public static void reportApiError(String rpage, Object error, String purl) {
        com.iqiyi.psdk.base.logging.ErrorReporter.reportFailure(rpage, error, purl);
    }

    public static void reportError(String rpage, Object error) {
        com.iqiyi.psdk.base.logging.ErrorReporter.reportError(rpage, error);
    }

    public static void reportError(String rpage, Object error, String purl) {
        com.iqiyi.psdk.base.logging.ErrorReporter.reportFailure(rpage, error, purl);
    }

    public static void printStackTrace(Throwable e) {
        ExceptionHelper.printThrowable(e);
    }

    public static void logException(String tag, Throwable e) {
        ExceptionHelper.printThrowableWithMessage(tag, e);
    }
}
