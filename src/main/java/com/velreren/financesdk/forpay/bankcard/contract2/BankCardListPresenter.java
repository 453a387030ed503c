/*
 * PayView over BankCardListBaseView that takes a WBankCardListModel to display and supplies a
 * string key.
 */
package com.velreren.financesdk.forpay.bankcard.contract2;

import com.velreren.financesdk.forpay.bankcard.models.WBankCardListModel;
import com.velreren.financesdk.forpay.bankcard.contract.PayView;

public interface BankCardListPresenter extends PayView<com.velreren.financesdk.forpay.bankcard.contract2.BankCardListBaseView> {
    void showBankList(WBankCardListModel data);
    String getBankListKey();
}
