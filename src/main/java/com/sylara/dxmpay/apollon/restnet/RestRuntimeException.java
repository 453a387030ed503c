package com.sylara.dxmpay.apollon.restnet;

/**
 * ClassName: RestRuntimeException
 */
public class RestRuntimeException extends RuntimeException {

	private static final long serialVersionUID = -6136655840566008535L;
   
    /**
     * Constructor for RestRuntimeException.
     * @param msg the detail message
     */
    public RestRuntimeException(String msg) {
        super(msg);
    }

    /**
     * Constructor for RestRuntimeException.
     * @param msg the detail message
     * @param cause the root cause
     */
    public RestRuntimeException(String msg, Throwable cause) {
        super(msg, cause);
    }

    /**
     * Return the detail message, including the message from the nested exception
     * if there is one.
     */
    @Override
    public String getMessage() {
        // Appends the cause, so a message "timeout" with a cause yields "timeout; rest exception
        // is " followed by the cause's string form.
        return buildMessage(super.getMessage(), getCause());
    }

    /**
     * Build a message for the given base message and root cause.
     * @param message the base message
     * @param cause the root cause
     * @return the full exception message
     */
    private static String buildMessage(String message, Throwable cause) {
        // With no cause the plain message is returned, and it may be null.
        if (cause != null) {
            StringBuilder sb = new StringBuilder();
            if (message != null) {
                sb.append(message).append("; ");
            }
            sb.append("rest exception is ").append(cause);
            return sb.toString();
        } else {
            return message;
        }
    }

    /**
     * Checks this exception, then walks the cause chain; a cause that is its own cause ends the
     * walk, which avoids an endless loop.
     */
    public boolean contains(Class<?> exType) {
        if (exType == null) {
            return false;
        }
        if (exType.isInstance(this)) {
            return true;
        }
        Throwable cause = getCause();
        if (cause == this) {
            return false;
        }
        // A nested RestRuntimeException runs its own check recursively, so its chain is searched
        // the same way.
        if (cause instanceof RestRuntimeException) {
            return ((RestRuntimeException) cause).contains(exType);
        } else {
            while (cause != null) {
                if (exType.isInstance(cause)) {
                    return true;
                }
                if (cause.getCause() == cause) {
                    break;
                }
                cause = cause.getCause();
            }
            return false;
        }
    }

}
