/*
 * Presenter of the verify-pay-password page: the page's click listener, whether a keyboard is
 * supported, and setting it up in a layout.
 */
package com.velreren.financesdk.forpay.bankcard.contracts;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Presenter of the verify-pay-password page.
 */
public interface IVerifyPayPwdPresenter {
    View.OnClickListener getClickListener();

    boolean isSupportKeyboard();

    void setupKeyboard(LinearLayout container, EditText editText);
}
