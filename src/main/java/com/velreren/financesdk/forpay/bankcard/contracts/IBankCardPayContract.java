package com.velreren.financesdk.forpay.bankcard.contracts;

import com.velreren.financesdk.forpay.bankcard.models.WBankCardOfferAndGiftModel;
import com.velreren.financesdk.forpay.bankcard.models.request.BankPayRiskSmsRequestMode;
import com.velreren.financesdk.forpay.common.inter.IFinanceBaseView;

/**
 * Contract of the page that pays an order with a bound card: the pay password (or an SMS code),
 * the card's offers, and the risk check the pay server may ask for.
 */
public interface IBankCardPayContract {

    interface IView extends IFinanceBaseView<IBankCardPayPresenter> {
        String getCardId();

        String getOrderCode();

        /** The page's name in the pingbacks. */
        String getRpage();

        String getSmsCode();

        String getValidity();

        String getCvv2();

        /** A refusal: the server's message and code, and the card id when the card is at fault (ERR00011), else "". */
        void showDataError(String msg, String code, String cardError);

        void dismissDialog();

        void dismissLoad();

        void hindeKeyBoard();

        void showToast(String msg);

        /** The pay password was wrong. */
        void onPwdError();

        /** The order is paid; the pay server's answer as JSON. */
        void paySuccess(String payResultJson);

        /** The pay server asks for an SMS code check of this payment. */
        void toRiskSmsPage(BankPayRiskSmsRequestMode requestMode);

        void toBankCardListPage();

        void updateOfferAndGiftView(WBankCardOfferAndGiftModel model);
    }
}
