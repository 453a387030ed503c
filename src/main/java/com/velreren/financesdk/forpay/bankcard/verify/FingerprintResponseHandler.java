/*
 * Handles the fingerprint status reply that FingerprintVerifyCallback requests, and decides
 * whether the payment flow finishes or the card info is shown. It reaches the presenter, its view
 * and the payload through the callback object it was built with. Both the response path and the
 * error path first call showOfferLoading on the view.
 */
package com.velreren.financesdk.forpay.bankcard.verify;

import com.iqiyi.finance.fingerprintpay.model.BaseFingerprintPayResponse;
import com.velreren.net.adapter.Callback2;

/**
 * 验证指纹支付
 */
class FingerprintResponseHandler implements Callback2<BaseFingerprintPayResponse> {
    final FingerprintVerifyCallback verifyCallback;

    FingerprintResponseHandler(FingerprintVerifyCallback verifyCallback) {
        this.verifyCallback = verifyCallback;
    }

    @Override
    public void onResponse(BaseFingerprintPayResponse response) {
        verifyCallback.presenter.view.showOfferLoading();
        if (response != null) {
            if ("SUC00000".equals(response.code)) {
                // parseBoolean returns true only for the text "true", ignoring case. Null or any
                // other data counts as not enabled, so the card info is shown.
                boolean isOpen = Boolean.parseBoolean(response.data);
                if (!isOpen) {
                    // 没有开通指纹支付
                    verifyCallback.presenter.view.showCardInfo(verifyCallback.payload);
                } else {
                    verifyCallback.presenter.finishWithResult(verifyCallback.payload);
                }
            } else if ("ERR00025".equals(response.code)) {
                verifyCallback.presenter.view.showCardInfo(verifyCallback.payload);
            } else {
                verifyCallback.presenter.finishWithResult(verifyCallback.payload);
            }
        } else {
            verifyCallback.presenter.finishWithResult(verifyCallback.payload);
        }
    }

    @Override
    public void onErrorResponse(Exception e) {
        verifyCallback.presenter.view.showOfferLoading();
        verifyCallback.presenter.finishWithResult(verifyCallback.payload);
    }
}
