/*
 * Adds no members to ButtonAction; BankCardOfferPresenter's PayView is typed to it.
 */
package com.velreren.financesdk.forpay.bankcard.contract2;

public interface BankCardOfferBaseView extends com.velreren.financesdk.forpay.base.ButtonAction {

}
