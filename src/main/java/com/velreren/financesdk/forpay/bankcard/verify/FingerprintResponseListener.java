/*
 * Handles the fingerprint status reply that follows a finished password setup, using the presenter
 * and string held by the FingerprintVerifyListener it wraps. A success code with data true, any
 * unknown code, a null response and a network failure all end the flow through finishWithResult. A
 * success code whose data is not true, or code ERR00025, keeps the screen open through
 * showInfoError with mode 2.
 */
package com.velreren.financesdk.forpay.bankcard.verify;

import com.iqiyi.finance.fingerprintpay.model.BaseFingerprintPayResponse;
import com.velreren.net.adapter.Callback2;

class FingerprintResponseListener implements Callback2<BaseFingerprintPayResponse> {
    final FingerprintVerifyListener listener;

    FingerprintResponseListener(FingerprintVerifyListener fingerprintVerifyListener) {
        this.listener = fingerprintVerifyListener;
    }

    @Override // com.velreren.net.adapter.Callback2
    public void onResponse(BaseFingerprintPayResponse baseFingerprintPayResponse) {
        // A null response also finishes with the pay result.
        if (baseFingerprintPayResponse != null) {
            if ("SUC00000".equals(baseFingerprintPayResponse.code)) {
                // Boolean.parseBoolean accepts only "true" in any letter case, so null or any
                // other text takes the else branch.
                if (Boolean.parseBoolean(baseFingerprintPayResponse.data)) {
                    this.listener.presenter.finishWithResult(this.listener.password);
                } else {
                    this.listener.presenter.view.showInfoError(this.listener.password, 2);
                }
            } else if ("ERR00025".equals(baseFingerprintPayResponse.code)) {
                this.listener.presenter.view.showInfoError(this.listener.password, 2);
            } else {
                this.listener.presenter.finishWithResult(this.listener.password);
            }
        } else {
            this.listener.presenter.finishWithResult(this.listener.password);
        }
    }

    @Override // com.velreren.net.adapter.Callback2
    public void onErrorResponse(Exception exc) {
        this.listener.presenter.finishWithResult(this.listener.password);
    }
}
