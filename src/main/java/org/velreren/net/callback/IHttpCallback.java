package org.velreren.net.callback;

import org.velreren.net.exception.HttpException;

/**
 * Receives a request's converted result, or the failure.
 */
public interface IHttpCallback<T> {
    void onResponse(T t);

    void onErrorResponse(HttpException e);
}
