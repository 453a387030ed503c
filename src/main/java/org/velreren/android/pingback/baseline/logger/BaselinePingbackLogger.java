/*
 * Forwards each log level and throwable variant straight to DebugLog with the same tag and
 * arguments, so this logger prints exactly what DebugLog prints.
 */
package org.velreren.android.pingback.baseline.logger;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.pingback.logger.IPingbackLogger;

/**
 * 参考实现
 *
 */
public class BaselinePingbackLogger implements IPingbackLogger {

    @Override
    public void v(String tag, Object... strings) {
        DebugLog.v(tag, strings);
    }

    @Override
    public void i(String tag, Object... strings) {
        DebugLog.i(tag, strings);
    }

    @Override
    public void w(String tag, Object... strings) {
        DebugLog.w(tag, strings);
    }

    @Override
    public void d(String tag, Object... strings) {
        DebugLog.d(tag, strings);
    }

    @Override
    public void e(String tag, Object... strings) {
        DebugLog.e(tag, strings);
    }

    @Override
    public void e(String tag, Throwable error) {
        DebugLog.e(tag, error);
    }

    @Override
    public void w(String tag, Throwable error) {
        DebugLog.w(tag, error);
    }

    @Override
    public void setDebug(boolean debug) {

    }

    /**
     * The debug state always comes from DebugLog, so the flag passed to setDebug above has no
     * effect on this answer.
     */
    @Override
    public boolean isDebug() {
        return DebugLog.isDebug();
    }
}
