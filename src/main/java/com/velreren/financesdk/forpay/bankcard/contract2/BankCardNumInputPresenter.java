/*
 * PayView over BankCardNumInputView with start, done and clear callbacks for number input and a
 * string getter for that input.
 */
package com.velreren.financesdk.forpay.bankcard.contract2;

import com.velreren.financesdk.forpay.bankcard.contract.PayView;

public interface BankCardNumInputPresenter extends PayView<com.velreren.financesdk.forpay.bankcard.contract2.BankCardNumInputView> {
    void onNumInputDone();
    void onNumInputClear();
    void onNumInputStart();
    String getNumInput();
}
