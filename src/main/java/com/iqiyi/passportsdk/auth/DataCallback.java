package com.iqiyi.passportsdk.auth;

/**
 * The answer of a passport request that hands back data: the data on success, the passport's
 * code and message on a refusal, and onProgress with the error (or null) when no answer came.
 */
public interface DataCallback<T> {
    void onSuccess(T data);

    void onFailed(String code, String msg);

    void onProgress(Object error);
}
