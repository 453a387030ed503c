/*
 * Adds no members to ButtonAction; BankCardVerifyView's PayView is typed to it.
 */
package com.velreren.financesdk.forpay.bankcard.contract2;

public interface BankCardBaseView extends com.velreren.financesdk.forpay.base.ButtonAction {

}
