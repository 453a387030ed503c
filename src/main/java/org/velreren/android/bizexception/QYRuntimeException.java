/*
 * Unchecked counterpart of QYException that carries a biz message and queues itself through
 * QYExceptionReporterProxy. getThrowable decides what the reporter sees: the wrapped throwable or
 * this instance.
 */
package org.velreren.android.bizexception;

import android.text.TextUtils;

@BizExceptionKeep
public class QYRuntimeException extends RuntimeException implements IQYThrowable {
    private static final String BASENAME = QYRuntimeException.class.getSimpleName();
    private static final String DEFAULTNAME = Exception.class.getSimpleName();

    protected String mBizMessage;
    protected Throwable mSysThrowable;

    public QYRuntimeException() {
        super(QYExceptionConstants.DEFAULT_BIZ_ERROR);
    }

    public QYRuntimeException(String s) {
        super(s);
    }

    public QYRuntimeException(Throwable throwable) {
        super(throwable);
        mSysThrowable = throwable;
    }

    public QYRuntimeException(String s, Throwable throwable) {
        super(s, throwable);
        mSysThrowable = throwable;
    }

    /**
     *  has anormal throwable
     * @return
     */
    private boolean returnOriginalThrowable() {
        // True only for an exact QYRuntimeException, not a subclass, whose wrapped throwable's
        // simple name isn't Exception. Wrapping a NullPointerException reports the
        // NullPointerException itself, while wrapping a plain Exception, or being a subclass,
        // reports this wrapper.
        if (TextUtils.equals(this.getClass().getSimpleName(), BASENAME)
                && mSysThrowable != null
                && !TextUtils.equals(mSysThrowable.getClass().getSimpleName(), DEFAULTNAME)) {
            return true;
        }
        return false;
    }

    @Override
    public final Throwable getThrowable() {
        return returnOriginalThrowable() ? mSysThrowable : this;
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
