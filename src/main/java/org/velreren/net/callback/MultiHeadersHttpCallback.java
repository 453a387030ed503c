/*
 * Adapts the callback so the subclass receives the result together with the response's multi-value
 * header map. The one-argument onResponse does nothing, and exceptions thrown by the subclass are
 * printed and swallowed.
 */
package org.velreren.net.callback;

import java.util.List;
import java.util.Map;

import org.velreren.net.Response;

/**
 * Deliver Header information together with result data to user.
 */
public abstract class MultiHeadersHttpCallback<T> implements IHttpCallback<T> {
    public void onResponse(Response<T> response) {
        try {
            Map<String, List<String>> multiHeaders = response.headers;
            onResponse(response.result, multiHeaders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(T t) {
        // Unused, do nothing.
    }

    public abstract void onResponse(T result, Map<String, List<String>> headers);
}
