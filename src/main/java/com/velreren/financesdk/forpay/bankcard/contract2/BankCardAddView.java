/*
 * ButtonAction view that shows a card number, reports when an add starts, succeeds or fails, and
 * returns its paired BankCardAddPresenter.
 */
package com.velreren.financesdk.forpay.bankcard.contract2;

public interface BankCardAddView extends com.velreren.financesdk.forpay.base.ButtonAction {

    void showCardNo(String cardNo);
    void onAddStart();
    void onAddSuccess();
    void onAddFail();
    BankCardAddPresenter getAddPresenter();
}
