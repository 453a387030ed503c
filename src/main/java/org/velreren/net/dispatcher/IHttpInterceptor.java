package org.velreren.net.dispatcher;

import org.velreren.net.Request;

/**
 * Runs on each request before it is sent (adds parameters, headers, rewrites the URL).
 */
public interface IHttpInterceptor {
    void intercept(Request<?> request);
}
