/*
 * Declares the screen actions the reset-password presenter drives: showing the cancel dialog,
 * opening phone verification, and opening the new forgot-password page.
 */
package com.velreren.financesdk.forpay.pwd.contracts;

import com.velreren.financesdk.forpay.common.inter.IFinanceBaseView;

public interface IResetPwdContract$IView extends IFinanceBaseView<IResetPwdPresenter> {
    void showCancelDialog();//显示取消弹框

    void toVerifyPhonePage(String psw, int requestCode);

    void toNewForgetPwdPage();
}
