/*
 * Receives the device's fingerprint support result after a payment password is set. When
 * fingerprints are supported, it queries fingerprint status for that type and passes the reply to
 * FingerprintResponseListener; otherwise it finishes at once with the stored string.
 */
package com.velreren.financesdk.forpay.bankcard.verify;

import com.iqiyi.finance.fingerprintpay.callback.SupportCallback;
import com.iqiyi.finance.fingerprintpay.request.FingerprintRequests;

class FingerprintVerifyListener implements SupportCallback {
    /**
     * Holds the string verifyFingerprint was given, which showPaySuccess takes from the
     * set-password reply's result rather than from the typed digits.
     */
    final String password;
    final SetPwdPresenter presenter;

    FingerprintVerifyListener(SetPwdPresenter setPwdPresenter, String password) {
        this.presenter = setPwdPresenter;
        this.password = password;
    }

    @Override // com.iqiyi.finance.fingerprintpay.callback.SupportCallback
    public void onSupportResult(boolean supported, int type) {
        if (supported) {
            FingerprintRequests.queryStatus(String.valueOf(type)).enqueue(new FingerprintResponseListener(this));
        } else {
            this.presenter.finishWithResult(this.password);
        }
    }
}
