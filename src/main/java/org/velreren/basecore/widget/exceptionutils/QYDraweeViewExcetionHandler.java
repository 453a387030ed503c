package org.velreren.basecore.widget.exceptionutils;

import org.velreren.basecore.utils.ExceptionUtils;

/**
 * Where the image views send the exceptions they catch while drawing or decoding: to the
 * handler the app sets, else to the log.
 */
public class QYDraweeViewExcetionHandler {
    private static final QYDraweeViewExcetionHandler INSTANCE = new QYDraweeViewExcetionHandler();

    public interface IExceptionHandler {
        void onException(Throwable throwable);
    }

    private volatile IExceptionHandler mHandler;

    public static QYDraweeViewExcetionHandler getInstance() {
        return INSTANCE;
    }

    public void setExceptionHandler(IExceptionHandler handler) {
        mHandler = handler;
    }

    public void sendExcepiton(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        IExceptionHandler handler = mHandler;
        if (handler != null) {
            handler.onException(throwable);
        } else {
            ExceptionUtils.printStackTrace("QYDraweeView", throwable);
        }
    }
}
