package com.iqiyi.passportsdk.auth;

/**
 * The answer of a request that yields a value (the auth cookies of a renewal), or why not.
 */
public interface ResultCallback<T> {

    void onSuccess(T data);

    void onFailed(String msg);
}
