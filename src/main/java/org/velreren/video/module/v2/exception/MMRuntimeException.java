package org.velreren.video.module.v2.exception;

/**
 * Misuse of the module bus that is reported rather than thrown.
 */
public class MMRuntimeException extends RuntimeException {
    public MMRuntimeException(String message) {
        super(message);
    }
}
