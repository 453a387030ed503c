/*
 * ButtonAction view whose single added method binds a LinearLayout with an EditText.
 */
package com.velreren.financesdk.forpay.bankcard.contract2;

import android.widget.EditText;
import android.widget.LinearLayout;

public interface BankCardNumInputView extends com.velreren.financesdk.forpay.base.ButtonAction {
    void bindInputLayout(LinearLayout inputLayout, EditText editText);
}
