/*
 * Unchecked exception for this module: the Throwable-only constructor uses the tag as its message,
 * (message, cause) gives e.g. "QYReactException:home", and the String-only one keeps its text.
 */
package com.velreren.qyreact.exception;

public class QYReactException extends RuntimeException {
    private static final String TAG = "QYReactException";

    public QYReactException(Throwable detailMessage) {
        super(TAG, detailMessage);
    }

    public QYReactException(String detailMessage, Throwable throwable) {
        super(TAG + ":" + detailMessage, throwable);
    }

    public QYReactException(String detailMessage) {
        super(detailMessage);
    }

}
