package com.iqiyi.passportsdk.auth;

/**
 * Result of a passport request that returns no data: success, a server-side failure with its
 * code and message, or a network error.
 */
public interface SimpleCallback {

    void onSuccess();

    void onFailed(String code, String msg);

    void onNetworkError();
}
