package com.velreren.financesdk.forpay.pwd.contracts;

import android.view.View;

/**
 * Presenter of the verify-ID-number step of the pay-password reset.
 */
public interface IVerifyIdNumberPresenter {
    View.OnClickListener getClickListener();

    boolean isReady();
}
