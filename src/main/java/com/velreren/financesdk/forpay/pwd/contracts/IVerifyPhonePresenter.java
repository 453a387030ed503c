package com.velreren.financesdk.forpay.pwd.contracts;

import android.view.View;

/**
 * Presenter of the verify-phone step of the pay-password reset.
 */
public interface IVerifyPhonePresenter {
    View.OnClickListener getClickListener();

    boolean isReady();
}
