/*
 * Checked exception for pingback checks, built from either a message or a wrapped exception.
 */
package org.velreren.android.pingback.exception;

/**
 * Pingback 检查异常
 */
public class PingbackException extends Exception {
    public PingbackException(String message) {
        super(message);
    }

    public PingbackException(Exception e) {
        super(e);
    }
}
