/*
 * Adapts the ILogger interface onto the static LogUtils calls, so every level and the debug check
 * use whatever logger and debug flag LogUtils holds at call time.
 */
package org.velreren.video.module.v2;

import org.velreren.video.module.utils.LogUtils;

/**
 * 默认使用LogUtils作为实现
 *
 * @deprecated use {@link LogUtils#setLogger(LogUtils.ILog)} instead
 */
@Deprecated
public class DefaultLogger implements ILogger {

    @Override
    public void d(String tag, Object... msgs) {
        LogUtils.d(tag, msgs);
    }

    @Override
    public void e(String tag, Object... msgs) {
        LogUtils.e(tag, msgs);
    }

    @Override
    public void i(String tag, Object... msgs) {
        LogUtils.i(tag, msgs);
    }

    @Override
    public boolean isDebug() {
        // Mirrors the LogUtils debug flag, which MMInitializer.init sets from the builder.
        return LogUtils.isDebug();
    }

    @Override
    public void v(String tag, Object... msgs) {
        LogUtils.v(tag, msgs);
    }

    @Override
    public void w(String tag, Object... msgs) {
        LogUtils.w(tag, msgs);
    }
}
