package com.velreren.financesdk.forpay.bankcard.callback;

/**
 * Answers of WBankCardRequestBuilder.startFingerprintVerify: whether fingerprint pay is switched
 * on, then (only when it is) the status check's result: 1 passed, 0 refused, -1 failed.
 */
public interface FingerprintVerifyCallback {
    void setEnabled(boolean enabled);

    void onResult(int result);
}
