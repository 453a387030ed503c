/*
 * Result callback giving a typed success value, or an error with its status and message.
 */
package com.velreren.qytraffic.net.callback;

public interface Callback2<T> {
    void onSuccess(T data);
    void onFailure(Throwable error, int statusCode, String errorString);
}
