/*
 * ButtonAction view that binds an input layout and EditText, shows a countdown on the given tip
 * TextView, and shows an error message.
 */
package com.velreren.financesdk.forpay.bankcard.contract2;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public interface SmsCodeView extends com.velreren.financesdk.forpay.base.ButtonAction {
    void bindInputLayout(LinearLayout inputLayout, EditText editText);
    void showCountdown(TextView smsCodeTip);
    void showSmsError(String msg);
}
