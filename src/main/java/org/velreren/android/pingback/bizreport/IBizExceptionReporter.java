package org.velreren.android.pingback.bizreport;

/**
 * Reports the pingback library's own errors to the app's exception reporting (set at init).
 */
public interface IBizExceptionReporter {
    /**
     * @param errorCode   the error's tag
     * @param type        what went wrong, in words
     * @param throwable   the error
     * @param summaryOnly whether only a summary of the stack is wanted
     * @param level       the sampling share, out of 100
     */
    void report(String errorCode, String type, Throwable throwable, boolean summaryOnly, int level);
}
