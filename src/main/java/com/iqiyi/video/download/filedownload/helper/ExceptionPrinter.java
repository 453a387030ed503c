package com.iqiyi.video.download.filedownload.helper;

import org.velreren.basecore.utils.ExceptionUtils;

/**
 * Unified exception printing utility.
 * Forwards to ExceptionUtils.printStackTrace.
 */
public class ExceptionPrinter {

    public static void printStackTrace(Throwable throwable) {
        ExceptionUtils.printStackTrace(throwable);
    }
}
