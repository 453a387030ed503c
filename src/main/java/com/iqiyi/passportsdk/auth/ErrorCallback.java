package com.iqiyi.passportsdk.auth;

/**
 * A request's answer with its error kinds apart: the data; the service's refusal (its code and
 * message); a transport error.
 */
public interface ErrorCallback<T> {
    void onSuccess(T result);

    void onFailed(String code, String msg);

    void onError(Throwable e);
}
