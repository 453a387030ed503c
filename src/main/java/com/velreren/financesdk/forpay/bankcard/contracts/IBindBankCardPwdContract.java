package com.velreren.financesdk.forpay.bankcard.contracts;

import com.velreren.financesdk.forpay.base.IBaseView;

/**
 * Contract of the bind-card set-password pages: the first entry is checked against the password
 * rule, the second sets it for the order.
 */
public interface IBindBankCardPwdContract {

    interface IView extends IBaseView<IBindBankCardPwdPresenter> {
        void clearInputContent();

        void dismissLoading();

        String getStringById(int id);

        void showDataError(String error);

        void showLoading();

        /** The password is set. */
        void setPwdSuc();

        /** The first entry passed the rule. */
        void validateSuccess();
    }
}
