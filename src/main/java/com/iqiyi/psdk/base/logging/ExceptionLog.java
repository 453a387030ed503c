package com.iqiyi.psdk.base.logging;

import org.velreren.basecore.utils.ExceptionUtils;

/**
 * Prints a caught exception's stack trace, as the passport's other exception calls do.
 */
public class ExceptionLog {

    public static void printStackTrace(Throwable e) {
        ExceptionUtils.printStackTrace(e);
    }
}
