/*
 * Declares the calls the set-password page makes on its presenter: its click listener, a back
 * check, keypad binding and a state reset.
 */
package com.velreren.financesdk.forpay.pwd.contracts;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Presenter of the set-pay-password page.
 */
public interface SetPwdPresenterContract {
    View.OnClickListener getClickListener();

    boolean isBackEnabled();

    void setupKeyboard(LinearLayout keyboard, EditText passwordEdit);

    void resetState();
}
