/*
 * Receives the outcome of an enqueued request: the parsed response, or an exception such as the
 * one enqueue sends when the manager is not initialized.
 */
package com.velreren.net.adapter;

public interface Callback2<T> {
    void onResponse(T response);
    void onErrorResponse(Exception error);
}
