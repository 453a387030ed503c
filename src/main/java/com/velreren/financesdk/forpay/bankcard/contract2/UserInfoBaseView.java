/*
 * Adds no members to ButtonAction; UserInfoPresenter's PayView is typed to it.
 */
package com.velreren.financesdk.forpay.bankcard.contract2;

public interface UserInfoBaseView extends com.velreren.financesdk.forpay.base.ButtonAction {

}
