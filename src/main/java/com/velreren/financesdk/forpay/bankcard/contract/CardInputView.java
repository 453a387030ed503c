/*
 * View for entering card details that can attach an SMS input row and react when SMS entry is
 * cancelled.
 */
package com.velreren.financesdk.forpay.bankcard.contract;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.velreren.financesdk.forpay.base.ButtonAction;

public interface CardInputView extends ButtonAction {

    void attachSmsInput(LinearLayout mLlCvv2SmsInputContainer, EditText mEtSmsInput);

    void onSmsInputCancel();
}
