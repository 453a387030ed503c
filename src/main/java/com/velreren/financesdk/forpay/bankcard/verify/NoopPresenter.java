/*
 * Minimal presenter for the offer screen. The constructor only registers itself with the view,
 * goBack returns no listener and shouldDismiss returns true. It keeps no reference to the activity
 * or the view.
 */
package com.velreren.financesdk.forpay.bankcard.verify;

import android.app.Activity;
import android.view.View;

import com.velreren.financesdk.forpay.bankcard.contract2.BankCardOfferBaseView;
import com.velreren.financesdk.forpay.bankcard.contract2.BankCardOfferPresenter;

/**
 * 啥也不干
 */
public class NoopPresenter implements BankCardOfferBaseView {

    public NoopPresenter(Activity activity, BankCardOfferPresenter view) {
        view.setPresenter(this);
    }

    @Override
    public View.OnClickListener goBack() {
        // A null listener here means this presenter supplies no back handler.
        return null;
    }

    @Override
    public boolean shouldDismiss() {
        return true;
    }

}
