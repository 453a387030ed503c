/*
 * Declares what the reset-password page asks of its presenter: a click listener, a keypad-enabled
 * check and keypad setup.
 */
package com.velreren.financesdk.forpay.pwd.contracts;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Presenter of the reset-pay-password page.
 */
public interface IResetPwdPresenter {
    View.OnClickListener getClickListener();

    boolean isKeyboardEnabled();

    void showPasswordKeyboard(LinearLayout layout, EditText editText);
}
