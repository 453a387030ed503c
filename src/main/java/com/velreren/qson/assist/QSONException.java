package com.velreren.qson.assist;

/**
 * Thrown by QSONObject when a value can't be stored (a null key, or a number that is NaN or
 * infinite).
 */
public class QSONException extends Exception {
    public QSONException(String message) {
        super(message);
    }

    public QSONException(Throwable cause) {
        super(cause);
    }
}
