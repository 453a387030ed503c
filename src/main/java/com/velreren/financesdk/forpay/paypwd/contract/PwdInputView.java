/*
 * Contract for binding a keyboard to an input field inside a placeholder layout, and resetting it.
 */
package com.velreren.financesdk.forpay.paypwd.contract;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.velreren.financesdk.forpay.base.ButtonAction;

public interface PwdInputView extends ButtonAction {

    void setupKeyboard(LinearLayout placeholder, EditText bindInput);

    void resetInput();
}
