/*
 * View contract for the two-step payment-password setup screens, through which the presenter
 * reports success, valid entries and invalid entries.
 */
package com.velreren.financesdk.forpay.smallchange.contracts;

import com.velreren.financesdk.forpay.common.inter.IFinanceBaseView;

public interface IPlusPaySetPwdContract$IView extends IFinanceBaseView<SetPwdPresenter> {

    //修改密码成功
    void setPwdSuc();
    //验证密码成功
    void validateSuccess(String pwd);
    void showToast(int resourceID);
    void pwdInvalide();
    void clearInputContent();

    void dismissLoading();
}
