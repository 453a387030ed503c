package com.velreren.financesdk.forpay.bankcard.contracts;

import com.velreren.financesdk.forpay.bankcard.models.WBankCardInfoModel;
import com.velreren.financesdk.forpay.bankcard.models.WPromotionalInfoModel;
import com.velreren.financesdk.forpay.bankcard.models.WVerifyBankCardNumModel;
import com.velreren.financesdk.forpay.common.inter.IFinanceBaseView;

/**
 * Contract of the card number page of a new card: the bank is looked up from the first digits,
 * the pay server checks the number, then the holder's info page follows.
 */
public interface IVerifyBankCardNumContract {

    interface IView extends IFinanceBaseView<BankCardPresenter> {
        String getOrderCode();

        String getBankCardNum();

        /** "1" when the card is bound for contract (automatic) payments. */
        String getContract();

        void clearNum();

        void onDoBack();

        /** The pay server accepted the number. */
        void toNextPage(WVerifyBankCardNumModel model);

        void toVerifyUserInfoPage(WVerifyBankCardNumModel model);

        /** The bank of the number typed so far. */
        void updateBankCardInfo(WBankCardInfoModel model);

        /** The number's bank is not supported (CARD00001). */
        void updateCardErrorInfo(WBankCardInfoModel model);

        void updatePromotionalInfo(WPromotionalInfoModel model);
    }
}
