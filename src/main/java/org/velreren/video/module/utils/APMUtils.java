/*
 * Static relay that forwards business exceptions to a monitor installed at runtime; until
 * setMonitor is called, reports are dropped with no output.
 */
package org.velreren.video.module.utils;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

/**
 * APMUtils ReportBizException
 */
@Keep
public final class APMUtils {

    private static IMonitor sMonitor;

    private APMUtils() {}

    /**
     * 上报bizException
     */
    public static void reportBizException(Throwable throwable, String ext) {
        // Reading the field once means the null check and the call use the same monitor even if
        // setMonitor runs meanwhile.
        IMonitor monitor = sMonitor;
        if (monitor != null) {
            monitor.reportBizException(throwable, ext);
        }
    }

    public static void setMonitor(@NonNull IMonitor monitor) {
        sMonitor = monitor;
    }

    @Keep
    public interface IMonitor {

        /**
         * 上报 BizException
         *
         * @param throwable 异常
         * @param ext 参数
         */
        void reportBizException(Throwable throwable, String ext);

    }
}
