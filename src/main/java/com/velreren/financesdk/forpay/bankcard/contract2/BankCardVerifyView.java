/*
 * Despite its name, this extends PayView over BankCardBaseView. It shows and dismisses progress,
 * shows errors with an int code and a message, reports a verify result with a next flag, and
 * exposes its Activity.
 */
package com.velreren.financesdk.forpay.bankcard.contract2;

import android.app.Activity;

import com.velreren.financesdk.forpay.bankcard.contract.PayView;

public interface BankCardVerifyView extends PayView<com.velreren.financesdk.forpay.bankcard.contract2.BankCardBaseView> {
    void showProgress();
    void showError(int code, String msg);
    void onVerifyResult(boolean isNext, String msg);
    Activity getActivity();
    void dismissProgress();
}
