package com.velreren.financesdk.forpay.bankcard.callback;

/**
 * A fingerprint card payment's outcome besides its success: fall back to another pay way, the
 * user's cancel, or too many failed fingerprint checks.
 */
public interface BankCardPaymentCallback extends PayWayCallback {
    void onPayCancel();

    void fingerprintVerifyFiveError();
}
