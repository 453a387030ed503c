package org.velreren.android.corejar.debug;

/**
 * A log printer: formatted messages at each level, the settings it logs under, and the printer to
 * use for a tag.
 */
public interface ILogPrinter {
    void v(String tag, String message, Object... args);

    void d(String tag, String message, Object... args);

    void i(String tag, String message, Object... args);

    void w(String tag, String message, Object... args);

    void e(String tag, String message, Object... args);

    void wtf(String tag, String message, Object... args);

    void e(Throwable throwable, String tag, String message, Object... args);

    DebugSettings getSettings();

    ILogPrinter t(int tag);
}
