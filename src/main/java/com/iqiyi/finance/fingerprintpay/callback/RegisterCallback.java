/*
 * Reports how registration ends: PassportBridge passes 1 for success and 0 for failure.
 */
package com.iqiyi.finance.fingerprintpay.callback;

public interface RegisterCallback {
    void onResult(int ret);
}
