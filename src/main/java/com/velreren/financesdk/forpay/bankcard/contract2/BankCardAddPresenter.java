/*
 * Presenter contract bound through PayView to BankCardAddView, which returns it from
 * getAddPresenter. It supplies the card name, card number and bank code as strings, and it
 * receives the info, promotion and verify models through its show methods.
 */
package com.velreren.financesdk.forpay.bankcard.contract2;

import com.velreren.financesdk.forpay.bankcard.models.WBankCardInfoModel;
import com.velreren.financesdk.forpay.bankcard.models.WPromotionalInfoModel;
import com.velreren.financesdk.forpay.bankcard.models.WVerifyBankCardNumModel;
import com.velreren.financesdk.forpay.bankcard.contract.PayView;

public interface BankCardAddPresenter extends PayView<BankCardAddView> {

    String getCardName();
    void submitAdd();
    void showCardInfoModel(WBankCardInfoModel model);
    void showPromotion(WPromotionalInfoModel model);
    void showVerifyResult(WVerifyBankCardNumModel model);
    void showCardDetail(WVerifyBankCardNumModel detailInfo);
    void showVerifyError(WBankCardInfoModel model);
    String getCardNumber();
    void onVerifyStart();
    String getBankCode();
}
