/*
 * Declares what a small change fingerprint pay page asks of its presenter: a click listener,
 * whether an SMS check applies, sending the order's SMS code, preparing and paying by fingerprint.
 */
package com.velreren.financesdk.forpay.smallchange.contracts;

import android.view.View;

import com.velreren.financesdk.forpay.smallchange.model.OrderInfoModel;

/**
 * Presenter of small change pay by fingerprint.
 */
public interface FingerprintPayPresenter {
    View.OnClickListener getClickListener();

    boolean needsSmsVerify();

    void sendSms(OrderInfoModel orderInfoModel);

    void prepareFingerprintPay(OrderInfoModel orderInfoModel, int supportType);

    void payByFingerprint(OrderInfoModel orderInfoModel, String fingerprintTranscede, String smsKey);
}
