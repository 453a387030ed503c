package com.iqiyi.passportsdk.auth;

/**
 * The answer of a passport request: its data on success, the passport's code and message when
 * it refused, onNetworkError when no answer came.
 */
public interface NetworkCallback<T> {
    void onSuccess(T data);

    void onFailed(String code, String msg);

    void onNetworkError();
}
