package com.velreren.financesdk.forpay.bankcard.contracts;

import android.view.View;

import com.velreren.financesdk.forpay.bankcard.models.request.BankPayRiskSmsRequestMode;

/**
 * Presenter of the risk SMS check of a card payment.
 */
public interface IBankPayRiskSmsPresenter {
    /** Sends the payment again with the code. */
    void verifyRiskSms(String smsCode);

    /** Asks for a new code. */
    void getSmsCode();

    boolean isSmsRequired();

    View.OnClickListener getClickListener();

    /** The payment the check is for. */
    void setRequestMode(BankPayRiskSmsRequestMode requestMode);
}
