package com.iqiyi.finance.fingerprintpay.callback;

/**
 * Results of FingerprintPayPassportUtils.authFingerprintPay, on the main thread: the signed
 * challenge, a cancel by the user, or a failed check.
 */
public interface FingerprintChallengeCallback {
    void onSuccess(String signature);

    void fingerprintPayCancel();

    void fingerprintVerifyFiveError();
}
