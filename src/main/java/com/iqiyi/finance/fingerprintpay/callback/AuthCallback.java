/*
 * Reports how authorization ends: success with a result, cancel, or any other failure.
 */
package com.iqiyi.finance.fingerprintpay.callback;

public interface AuthCallback {
    void onSuccess(String s);

    void onCancel();

    void onError();
}
