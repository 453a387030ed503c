/*
 * Declares the view of the phone check in the pay-password reset: it supplies the SMS code, ID
 * number, name and old password, toggles the get-code button, and continues with a
 * WVerifyMsgCodeModel to the ID check or to password setting.
 */
package com.velreren.financesdk.forpay.pwd.contracts;

import com.velreren.financesdk.forpay.common.inter.IFinanceBaseView;
import com.velreren.financesdk.forpay.pwd.models.WVerifyMsgCodeModel;

/**
 * Contract of the page: its view.
 */
public interface IVerifyPhoneContract {
    public interface IView extends IFinanceBaseView<IVerifyPhonePresenter> {
        void updateGetMsgCodeBtn(boolean isEnable);

        void toSetPwdPage(WVerifyMsgCodeModel wVerifyMsgCodeModel);

        String getSmsCode();

        String getIdNum();

        String getUserName();

        void toVerifyIdPage(WVerifyMsgCodeModel wVerifyMsgCodeModel);

        void showCancelDialog();

        String getOldPassword();
    }
}
