/*
 * Thin static wrappers that route exceptions and throwables to the shared
 * ExceptionUtils.printStackTrace helper; the Exception variant with a message passes that message
 * along as well.
 */
package com.iqiyi.psdk.base.logging;

import org.velreren.basecore.utils.ExceptionUtils;

public class ExceptionHelper {

    public static void printException(Exception e) {
        ExceptionUtils.printStackTrace(e);
    }

    public static void printExceptionWithMessage(String msg,  Exception e) {
        ExceptionUtils.printStackTrace(msg, e);
    }

    public static void printThrowable(Throwable e) {
        ExceptionUtils.printStackTrace(e);
    }

    public static void printThrowableWithMessage(String msg, Throwable e) {
        ExceptionUtils.printStackTrace(e);
    }
}
