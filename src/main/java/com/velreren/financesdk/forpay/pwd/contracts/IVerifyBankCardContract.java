/*
 * Declares the view of the bank card check in the pay-password reset: it hands over the entered
 * name, ID number, card number, validity, CVV2, phone and SMS code, shows a WVerifyBankCardModel,
 * and moves on to the card list or to password setting with a WVerifyMsgCodeModel.
 */
package com.velreren.financesdk.forpay.pwd.contracts;

import android.widget.TextView;

import com.velreren.financesdk.forpay.common.inter.IFinanceBaseView;
import com.velreren.financesdk.forpay.pwd.models.WVerifyBankCardModel;
import com.velreren.financesdk.forpay.pwd.models.WVerifyMsgCodeModel;

/**
 * Contract of the page: its view.
 */
public interface IVerifyBankCardContract {
    public interface IView extends IFinanceBaseView<IVerifyBankCardPresenter> {
        void showCancelDialog();

        void toBankCardListPage();

        String getCardId();

        void updateView(WVerifyBankCardModel wVerifyBankCardModel);

        void dismissLoad();

        String getRealName();

        String getUserCardId();

        String getCardNum();

        String getCardValidity();

        void toSetPwdPage(WVerifyMsgCodeModel wVerifyMsgCodeModel);

        String getCardCvv2();

        String getSmsCode();

        String getUserMobile();

        /**
         * Gives the caller the timer TextView itself to write into.
         */
        TextView getTimerTv();
    }
}
