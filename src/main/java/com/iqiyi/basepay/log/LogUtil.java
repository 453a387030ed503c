/*
 * Routes the library's logging through ImageLogger. Each log method passes its tag and arguments
 * to one ImageLogger call. applyLogLevel picks the level from the host's debug flag, which it
 * reads through BaseInfoUtils and PayManager.
 */
package com.iqiyi.basepay.log;

import com.iqiyi.basepay.imageloader.ImageLogger;
import com.iqiyi.basepay.pay.util.BaseInfoUtils;

public class LogUtil {

    /**
     * PayManager.init calls this after storing its providers; with no base info provider isDebug2
     * returns false and level 5 is set.
     */
    public static void applyLogLevel() {
        // debug builds log more than release builds
        if (BaseInfoUtils.isDebug2()) {
            ImageLogger.setLevel(2);
        } else {
            ImageLogger.setLevel(5);
        }
    }

    public static boolean isDebug() {
        return BaseInfoUtils.isDebug2();
    }

    public static void logDebug(String tag, Object... params) {
        ImageLogger.info(tag, params);
    }

    public static void logWarn(String tag, Object... params) {
        ImageLogger.error(tag, params);
    }

    public static void logInfo(String tag, Object... params) {
        ImageLogger.debug(tag, params);
    }

    public static void logError(String tag, Throwable throwable) {
        ImageLogger.error(tag, throwable);
    }

    public static void logError(Throwable throwable) {
        logError("", throwable);
    }
}
