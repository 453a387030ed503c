package com.velreren.financesdk.forpay.bankcard.contracts;

import com.velreren.financesdk.forpay.bankcard.models.WVerifyUserInfoModel;
import com.velreren.financesdk.forpay.common.inter.IFinanceBaseView;

/**
 * Contract of the card holder's info page of a new card (name, ID number, phone, validity, CVV2):
 * the pay server checks the card's identity, then the SMS code page follows.
 */
public interface IVerifyUserInfoContract {

    interface IView extends IFinanceBaseView<IVerifyUserInfoPresenter> {
        String getOrderCode();

        String getUid();

        String getUserName();

        String getBankCardNum();

        String getCardType();

        String getTelNum();

        String getIdCard();

        String getValidity();

        String getSecurityCode();

        /** The pay server accepted the info: on to the SMS code page. */
        void toVerifyMsgCodePage(WVerifyUserInfoModel model);

        void onDoBack();

        String getProtocolName();

        String getProtocolUrl();

        String getAdditionProtocolName();

        String getAdditionProtocolUrl();

        /** The page's block for the pingbacks. */
        String getBlockStr();
    }
}
