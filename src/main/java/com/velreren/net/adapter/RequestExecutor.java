/*
 * Back end that HttpRequest reaches through RequestManager for asynchronous sending, blocking
 * execution and cancellation.
 */
package com.velreren.net.adapter;

public interface RequestExecutor {
    <T> void sendRequest(HttpRequest<T> request);
    <T> Response2<T> execute(HttpRequest<T> request);
    <T> void cancel(HttpRequest<T> request);
}
