package com.iqiyi.finance.fingerprintpay.callback;

/**
 * Result of FingerprintPayPassportUtils.checkFingerprintSupport: whether the device can pay by
 * fingerprint, and the support type (sent as the authType of the status query).
 */
public interface FingerprintQueryCallback {
    void onQueryResult(boolean isOpen, int type);
}
