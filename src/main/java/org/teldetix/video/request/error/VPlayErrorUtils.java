package org.teldetix.video.request.error;

/**
 * Text of what a failed play-info request handed back, for the error report: the exception's type
 * and message, or the body the server answered with.
 */
public class VPlayErrorUtils {

    public static String getErrorDetail(Object errorInfo) {
        if (errorInfo == null) {
            return "";
        }
        if (errorInfo instanceof Throwable) {
            Throwable error = (Throwable) errorInfo;
            String message = error.getMessage();
            return error.getClass().getSimpleName() + (message != null ? ": " + message : "");
        }
        return String.valueOf(errorInfo);
    }
}
