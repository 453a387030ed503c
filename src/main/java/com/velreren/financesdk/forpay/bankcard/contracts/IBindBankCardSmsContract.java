package com.velreren.financesdk.forpay.bankcard.contracts;

import com.velreren.financesdk.forpay.bankcard.models.FBindBankCardBean;
import com.velreren.financesdk.forpay.bankcard.models.WSmsCodeModel;
import com.velreren.financesdk.forpay.bankcard.models.WVerifySmsCodeModel;
import com.velreren.financesdk.forpay.base.IBaseView;

/**
 * Contract of the bind-card SMS page: the code is sent to the card's phone, then the card is
 * signed and the order paid with it.
 */
public interface IBindBankCardSmsContract {

    interface IView extends IBaseView<BindBankCardSmsPresenter> {
        void dismissLoading();

        void showLoading();

        void showDataError(String msg);

        /** The code was sent. */
        void getSmsCodeSuc(WSmsCodeModel model);

        /** The card and order the page binds. */
        FBindBankCardBean getFBindBankCardBean();

        void dimissHalfScreenLoading();

        /** The card is bound and the order paid. */
        void verifySuccess(WVerifySmsCodeModel model);
    }
}
