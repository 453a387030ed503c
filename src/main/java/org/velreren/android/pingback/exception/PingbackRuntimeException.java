/*
 * Unchecked counterpart of PingbackException for pingback checks, carrying a message, a wrapped
 * cause, or both, so callers need not declare it.
 */
package org.velreren.android.pingback.exception;

/**
 * Pingback 检查中抛出的运行时异常
 */
public class PingbackRuntimeException extends RuntimeException {

    public PingbackRuntimeException(String message) {
        super(message);
    }

    public PingbackRuntimeException(Exception e) {
        super(e);
    }

    public PingbackRuntimeException(String message, Exception e) {
        super(message, e);
    }
}
