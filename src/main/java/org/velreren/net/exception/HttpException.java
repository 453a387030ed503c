/*
 * Describes a failed request: an optional message and cause, plus the network response when a
 * server answered, and the time spent on the network. Constructors that take no response leave
 * networkResponse null; networkTimeMs stays 0 until it is set.
 */
package org.velreren.net.exception;

import org.velreren.net.adapter.NetworkResponse;

/**
 * A failed request: the cause, and the network response where one came back.
 */
public class HttpException extends Exception {
    public final NetworkResponse networkResponse;
    private long networkTimeMs;

    public HttpException() {
        networkResponse = null;
    }

    public HttpException(String message) {
        super(message);
        networkResponse = null;
    }

    public HttpException(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
        networkResponse = null;
    }

    public HttpException(NetworkResponse response) {
        // The message comes from the status, so a 404 gives "http status 404"; a null response
        // gives a null message.
        super(response == null ? null : "http status " + response.statusCode);
        networkResponse = response;
    }

    public HttpException(NetworkResponse response, Throwable cause) {
        super(cause);
        networkResponse = response;
    }

    public HttpException(NetworkResponse response, String message) {
        super(message);
        networkResponse = response;
    }

    /**
     * The same as the (response, cause) constructor, with its arguments in the other order.
     */
    public HttpException(Throwable cause, NetworkResponse response) {
        this(response, cause);
    }

    public NetworkResponse getNetworkResponse() {
        return networkResponse;
    }

    public void setNetworkTimeMs(long networkTimeMs) {
        this.networkTimeMs = networkTimeMs;
    }

    public long getNetworkTimeMs() {
        return networkTimeMs;
    }
}
