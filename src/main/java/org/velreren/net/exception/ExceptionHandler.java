/*
 * Reports an exception from a request. In crash mode it logs the URL and response details and then
 * rethrows. Otherwise it prints the stack trace only when HttpLog.DEBUG is set, and swallows the
 * exception.
 */
package org.velreren.net.exception;

import org.velreren.net.HttpLog;
import org.velreren.net.Request;
import org.velreren.net.adapter.NetworkResponse;

public class ExceptionHandler {

    /**
     * Static and shared by every caller. While it is false, handleException never throws.
     */
    public static boolean crashMode;

    public static void handleException(Request request, NetworkResponse networkResponse, Exception e) {
        if (crashMode) {
            StringBuilder builder = new StringBuilder();
            builder.append("Meeting Exception, crash only under debug mode.");
            if (request != null) {
                builder.append("\nurl = ").append(request.getUrl());
            }
            if (networkResponse != null) {
                builder.append("\ncontent length = ").append(networkResponse.contentLength);
                if (networkResponse.stringContent != null) {
                    builder.append("\ncontent = ").append(networkResponse.stringContent);
                }
            }
            HttpLog.e(builder.toString());
            // Wraps e so that a checked exception can leave this void method unchecked, keeping e
            // as the cause.
            throw new RuntimeException(e);
        } else if (HttpLog.DEBUG) {
            e.printStackTrace();
        }
    }
}
