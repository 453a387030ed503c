/*
 * Marker contract: a PayView over BankCardOfferBaseView that declares no methods of its own.
 */
package com.velreren.financesdk.forpay.bankcard.contract2;

import com.velreren.financesdk.forpay.bankcard.contract.PayView;

public interface BankCardOfferPresenter extends PayView<com.velreren.financesdk.forpay.bankcard.contract2.BankCardOfferBaseView> {

}
