package com.iqiyi.pui.verification;

/**
 * Outcome of a phone or device verification step: the token (or number) it produced, or the
 * server's code and message; an empty code means the network failed.
 */
public interface VerifyResultCallback {

    void onSuccess(String result);

    void onFailed(String code, String msg);
}
