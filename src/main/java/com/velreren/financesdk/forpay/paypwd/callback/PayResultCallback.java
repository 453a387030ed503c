/*
 * Reports a payment outcome to the caller as an int code with result text.
 */
package com.velreren.financesdk.forpay.paypwd.callback;

public interface PayResultCallback {

    void onPayResult(int preCode, String resultData);
}
