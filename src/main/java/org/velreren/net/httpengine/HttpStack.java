package org.velreren.net.httpengine;

import java.io.IOException;
import java.util.Map;

import org.velreren.net.Request;
import org.velreren.net.adapter.ResponseEntity;

/**
 * Sends one try of a request over HTTP: the request's URL, method, headers and body plus the
 * additional headers (cache validators and the like); answers whatever status came back, the body
 * unread. Failures to reach the server are IOExceptions.
 */
public interface HttpStack {
    ResponseEntity performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException;
}
