/*
 * PayView over BankCardInfoBaseView that exposes loading and refresh calls and a string key
 * getter.
 */
package com.velreren.financesdk.forpay.bankcard.contract2;

import com.velreren.financesdk.forpay.bankcard.contract.PayView;

public interface BankCardInfoPresenter extends PayView<BankCardInfoBaseView> {

    void showInfoLoading();
    void refreshInfo();
    String getCardInfoKey();
}
