/*
 * Receives the device's fingerprint support result after a payment step succeeds. It either
 * queries the fingerprint status for the reported app id or finishes the payment straight away. It
 * keeps the presenter and the payload so FingerprintResponseHandler can reach them.
 */
package com.velreren.financesdk.forpay.bankcard.verify;

import com.iqiyi.finance.fingerprintpay.callback.SupportCallback;
import com.iqiyi.finance.fingerprintpay.request.FingerprintRequests;

/**
 * 验证指纹支付
 */
class FingerprintVerifyCallback implements SupportCallback {
    final SmsVerifyPresenter presenter;

    final String payload;

    FingerprintVerifyCallback(SmsVerifyPresenter presenter, String payload) {
        this.presenter = presenter;
        this.payload = payload;
    }

    @Override
    public void onSupportResult(boolean isSupport, int appId) {
        if (isSupport) {
            String appIdStr = String.valueOf(appId);
            // The int app id is sent as its decimal string. The handler gets this object so it can
            // use the presenter and the payload.
            FingerprintRequests.queryStatus(appIdStr).enqueue(new FingerprintResponseHandler(this));
        } else {
            presenter.view.showOfferLoading();
            presenter.finishWithResult(payload);
        }
    }
}
