package com.iqiyi.acg.runtime.baseutils;

import android.support.annotation.Nullable;

import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils2;

/**
 * The app's log entry under the name its callers use: the engines and levels of {@link Logger2},
 * plus the short forms the callers write.
 */
public class AcgLog extends Logger2 {

    public static void d(@Nullable String message) {
        debug(message);
    }

    public static void v(@Nullable String message) {
        verbose(message);
    }

    public static void e(@Nullable String tag, @Nullable String message) {
        error(tag, message);
    }

    /** Network lines: to the net engine only. */
    public static void logNetMessage(@Nullable String message) {
        logNet(message);
    }

    /** Player lines go to the video engine, as netLog does. */
    public static void logPlayer(@Nullable String tag, @Nullable String message) {
        netLog(tag, message);
    }

    public static void logObject(@Nullable String tag, @Nullable Object o) {
        log(tag, LogUtils2.objectToString(o));
    }
}
