package com.velreren.financesdk.forpay.bankcard.contracts;

import com.velreren.financesdk.forpay.base.IBaseView;

/**
 * Contract of the SMS check that the pay server asks for when a card payment looks risky: the
 * code is entered and the payment sent again with it.
 */
public interface IBankPayRiskSmsContract {

    interface IView extends IBaseView<IBankPayRiskSmsPresenter> {
        void showLoading();

        void dismissLoading();

        void showDataError(String msg);

        void showErrorDialog(String msg);

        void showErrorToast(String msg);

        /** The payment went through; its answer as JSON. */
        void paySuccess(String payResultJson);

        /** A new code was sent (or asked for): the page shows the SMS info again. */
        void refreshSmsInfo();
    }
}
