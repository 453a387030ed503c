package org.velreren.android.bizexception;

/**
 * An exception of the library: the throwable to report (itself or the system one it wraps) with
 * its business message.
 */
@BizExceptionKeep
public interface IQYThrowable {
    Throwable getThrowable();

    void report();

    IQYThrowable setBizMessage(String message);

    String getBizMessage();
}
