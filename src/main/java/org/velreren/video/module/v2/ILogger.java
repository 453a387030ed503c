package org.velreren.video.module.v2;

/**
 * Logger of the module bus (see DefaultLogger).
 */
public interface ILogger {
    void d(String tag, Object... msgs);

    void e(String tag, Object... msgs);

    void i(String tag, Object... msgs);

    boolean isDebug();

    void v(String tag, Object... msgs);

    void w(String tag, Object... msgs);
}
