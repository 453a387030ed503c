package com.velreren.financesdk.forpay.bankcard.contracts;

import android.view.View;

/**
 * Presenter of the card holder's info page.
 */
public interface IVerifyUserInfoPresenter {
    boolean isCardNumRequired();

    View.OnClickListener getClickListener();
}
