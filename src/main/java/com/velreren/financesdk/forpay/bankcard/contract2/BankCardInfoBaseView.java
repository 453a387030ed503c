/*
 * ButtonAction view that BankCardInfoPresenter's PayView is typed to, adding an onAddCard
 * callback.
 */
package com.velreren.financesdk.forpay.bankcard.contract2;

public interface BankCardInfoBaseView extends com.velreren.financesdk.forpay.base.ButtonAction {

    void onAddCard();
}
