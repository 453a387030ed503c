/*
 * Callback base that adds onSuccess, which also receives the response headers; its onResponse does
 * nothing unless a subclass overrides it.
 */
package com.velreren.net.adapter;

import java.util.List;
import java.util.Map;

public abstract class ResponseCallback<T> implements Callback2<T> {

    public abstract void onSuccess(T response, Map<String, List<String>> headers);

    @Override
    public void onResponse(T response) {

    }
}
