/*
 * Reports fingerprint-pay support; PassportBridge always passes 1 as the platform.
 */
package com.iqiyi.finance.fingerprintpay.callback;

public interface SupportCallback {
    void onSupportResult(boolean support, int platform);
}
