/*
 * Checked exception that carries a business message alongside an optional wrapped system
 * throwable. report() queues it through QYExceptionReporterProxy, which later reads getThrowable
 * and getBizMessage.
 */
package org.velreren.android.bizexception;

@BizExceptionKeep
public class QYException extends Exception implements IQYThrowable {
    protected String mBizMessage;
    protected Throwable mSysThrowable;

    public QYException() {
        super(QYExceptionConstants.DEFAULT_BIZ_ERROR);
    }

    public QYException(String s) {
        super(s);
    }

    public QYException(Throwable throwable) {
        super(throwable);
        mSysThrowable = throwable;
    }

    public QYException(String s, Throwable throwable) {
        super(s, throwable);
        mSysThrowable = throwable;
    }

    /**
     * Always returns this exception itself, so the reporter receives the wrapper with its cause
     * chain attached.
     */
    public final Throwable getThrowable() {
        return this;
    }

    public void report() {
        //默认异步上报
        QYExceptionReporterProxy.reportAsync(this);
    }

    public IQYThrowable setBizMessage(String message) {
        mBizMessage = message;
        return this;
    }

    public String getBizMessage() {
        return mBizMessage;
    }
}
