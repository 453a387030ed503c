/*
 * ButtonAction view for BankCardListPresenter's PayView, adding one onInputEnd callback.
 */
package com.velreren.financesdk.forpay.bankcard.contract2;

public interface BankCardListBaseView extends com.velreren.financesdk.forpay.base.ButtonAction {
    void onInputEnd();
}
