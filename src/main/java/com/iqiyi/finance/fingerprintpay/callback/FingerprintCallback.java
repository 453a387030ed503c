package com.iqiyi.finance.fingerprintpay.callback;

/**
 * Result of FingerprintPayPassportUtils.registerFingerprintPay, on the main thread: 1 when the
 * passport registered the fingerprint for pay, 0 when it failed.
 */
public interface FingerprintCallback {
    void onResult(int result);
}
