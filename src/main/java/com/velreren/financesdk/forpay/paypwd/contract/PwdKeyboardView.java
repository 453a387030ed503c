/*
 * Contract for binding a keyboard to an input control inside a placeholder layout.
 */
package com.velreren.financesdk.forpay.paypwd.contract;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.velreren.financesdk.forpay.base.ButtonAction;

public interface PwdKeyboardView extends ButtonAction {

    void setupKeyboard(LinearLayout placeholder, EditText inputControl);

}
