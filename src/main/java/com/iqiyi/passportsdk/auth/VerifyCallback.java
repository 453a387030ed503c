package com.iqiyi.passportsdk.auth;

/**
 * Answer of an SMS login-or-register request: the check result (the token or number, and whether
 * the account is new or registered), a failure with the server's message, or a network error.
 */
public interface VerifyCallback {

    void onCheckResult(String result, boolean flag);

    void onFailed(String msg);

    void onNetworkError();
}
