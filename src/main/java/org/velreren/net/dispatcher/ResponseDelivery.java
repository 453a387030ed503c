package org.velreren.net.dispatcher;

import org.velreren.net.Request;
import org.velreren.net.Response;
import org.velreren.net.exception.HttpException;

/** Hands a request's parsed response or its error to whoever waits for it. */
public interface ResponseDelivery {
    void postResponse(Request<?> request, Response<?> response);

    void postError(Request<?> request, HttpException error);
}
