/*
 * PayView over BankCardInputView that also exposes an Android Context, error reporting with a
 * message and an int code, next-button enabling, showing and dismissing loading, and string input
 * getters.
 */
package com.velreren.financesdk.forpay.bankcard.contract2;

import android.content.Context;

import com.velreren.financesdk.forpay.bankcard.contract.PayView;

public interface BankCardInputPresenter extends PayView<BankCardInputView> {

    Context getContext();
    void showInfoError(String msg, int code);
    void setNextEnabled(boolean enabled);
    String getCardNumber();
    String getBankName();
    void showLoading4();
    void dismissLoading();
}
