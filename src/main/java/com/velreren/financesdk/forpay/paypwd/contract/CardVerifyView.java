/*
 * View contract for card verification, paired with a PwdInputView. It supplies card number, name,
 * id number and card type, and controls the next button, submission and error display.
 */
package com.velreren.financesdk.forpay.paypwd.contract;

import com.velreren.financesdk.forpay.bankcard.contract.PayView;

public interface CardVerifyView extends PayView<PwdInputView> {

    String getBankCardNo();

    String getName();

    String getIdNumber();

    String getCardType();

    void showErrorDialog();

    void goBack2();

    void setNextEnabled(boolean enable);

    void submitVerify();

    void onSmsInputCancel();
}
