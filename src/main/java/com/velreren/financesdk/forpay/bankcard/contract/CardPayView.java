/*
 * Card payment view that adds a hint text and a reset.
 */
package com.velreren.financesdk.forpay.bankcard.contract;

public interface CardPayView extends PayView<CardInputView> {

    String getHint();

    void reset();
}
