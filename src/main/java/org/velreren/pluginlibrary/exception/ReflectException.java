package org.velreren.pluginlibrary.exception;

/**
 * A reflective look-up or call of the plugin library failed (class, constructor, method or field
 * not found, or the call threw).
 */
public class ReflectException extends RuntimeException {
    public ReflectException(String message) {
        super(message);
    }

    public ReflectException(String message, Throwable cause) {
        super(message, cause);
    }

    public ReflectException(Throwable cause) {
        super(cause);
    }
}
