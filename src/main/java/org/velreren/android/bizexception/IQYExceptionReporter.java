package org.velreren.android.bizexception;

/**
 * The app's side of exception reporting, set through QYBizExceptionInitializer: gets each reported
 * throwable with its business message (JSON).
 */
@BizExceptionKeep
public interface IQYExceptionReporter {
    void report(Throwable throwable, String bizMessage);
}
