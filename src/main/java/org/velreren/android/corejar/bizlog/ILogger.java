/*
 * Declares the sink that BLog forwards to. Each of six levels (v, d, i, w, e, f) comes in four
 * shapes: tag and desc, the same plus an NDFLAG string, tag with varargs, and tag, desc and
 * varargs. Only e adds a Throwable form, 25 methods in all. Formatting and output are left to the
 * implementation.
 */
package org.velreren.android.corejar.bizlog;

/**
 * 业务日志记录接口
 */
public interface ILogger
{
    void d(String tag, String desc);

    void e(String tag, String desc);

    void f(String tag, String desc);

    void i(String tag, String desc);

    void v(String tag, String desc);

    void w(String tag, String desc);

    void d(String tag, String desc, String NDFLAG);

    void e(String tag, String desc, String NDFLAG);

    void f(String tag, String desc, String NDFLAG);

    void i(String tag, String desc, String NDFLAG);

    void v(String tag, String desc, String NDFLAG);

    void w(String tag, String desc, String NDFLAG);


    /**
     * Through BLog, a tag with one or two String arguments reaches the plain or NDFLAG methods
     * above, never these varargs ones.
     */
    void d(String tag, Object... formatArgs);

    void e(String tag, Object... formatArgs);

    void f(String tag, Object... formatArgs);

    void i(String tag, Object... formatArgs);

    void v(String tag, Object... formatArgs);

    void w(String tag, Object... formatArgs);

    void d(String tag, String desc, Object... formatArgs);

    void e(String tag, String desc, Object... formatArgs);

    void f(String tag, String desc, Object... formatArgs);

    void i(String tag, String desc, Object... formatArgs);

    void v(String tag, String desc, Object... formatArgs);

    void w(String tag, String desc, Object... formatArgs);

    /**
     * The only Throwable parameter; for the other levels an exception arrives inside formatArgs
     * instead.
     */
    void e(String tag, String desc, Throwable error);

}
