package org.velreren.android.pingback.logger;

/**
 * The pingback library's log sink: PingbackLog forwards to the one set through
 * PingbackInitializer.setLogger (the library's AndroidLogger until then).
 */
public interface IPingbackLogger {
    void d(String tag, Object... msg);

    void e(String tag, Object... msg);

    void e(String tag, Throwable t);

    void i(String tag, Object... msg);

    boolean isDebug();

    void setDebug(boolean isDebug);

    void v(String tag, Object... msg);

    void w(String tag, Throwable t);

    void w(String tag, Object... msg);
}
