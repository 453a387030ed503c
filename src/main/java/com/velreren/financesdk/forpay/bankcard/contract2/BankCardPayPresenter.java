/*
 * PayView over BankCardPayView that supplies payment inputs through string getters, such as card
 * number, bank code, order number, amount and phone. It renders offer and pay models and starts
 * payByCard with a bank code, an order code and an SMS key. saveCardNo, clearInput and
 * showCardInfo act on the entered card number.
 */
package com.velreren.financesdk.forpay.bankcard.contract2;

import com.velreren.financesdk.forpay.bankcard.models.WBankCardOfferAndGiftModel;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardPayModel;
import com.velreren.financesdk.forpay.bankcard.contract.PayView;

public interface BankCardPayPresenter extends PayView<BankCardPayView> {
    void requestOffer();
    String getCardNo();
    void submitPay();
    void showOfferAndGift(WBankCardOfferAndGiftModel data);
    void showPayInfo(WBankCardPayModel data, String phone);
    void payByCard(String bankCode, String orderCode, String smsKey);
    void dismissDialog();
    String getBankCode();
    String getRpage();
    void showOfferLoading();
    String getOrderNo();

    String getAmount();
    String getPhone();
    void saveCardNo(String cardNo);
    void clearInput();
    void showCardInfo(String cardNo);
}
