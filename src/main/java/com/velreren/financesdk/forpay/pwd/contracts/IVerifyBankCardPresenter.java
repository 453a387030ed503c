package com.velreren.financesdk.forpay.pwd.contracts;

import android.view.View;

/**
 * Presenter of the verify-bank-card step of the pay-password reset.
 */
public interface IVerifyBankCardPresenter {
    View.OnClickListener getClickListener();

    boolean isReady();

    void getData();
}
