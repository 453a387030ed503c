package com.velreren.financesdk.forpay.bankcard.contracts;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Presenter of the bound card's pay page.
 */
public interface IBankCardPayPresenter {
    View.OnClickListener getClickListener();

    boolean isCancelable();

    /** The card's offers and gifts for the order. */
    void loadOfferAndGift();

    void onForgetPassword();

    void setupKeyboard(LinearLayout layout, EditText editText);

    /** A fresh password entry. */
    void attachKeyboard(LinearLayout layout);

    /** Sends an SMS code; the countdown shows in the given view. */
    void requestSmsCode(TextView getSmsCodeTv);

    /** Setting a password (and not paying) is what the page is for. */
    void setSetPwdMode(boolean setPwdMode);

    /** Pays with the SMS code. */
    void verifySmsCode();
}
