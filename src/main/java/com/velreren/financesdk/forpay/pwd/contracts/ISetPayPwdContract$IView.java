/*
 * View side of the pay-password setup flow: the presenter drives its loading, error, step
 * switching, cancel and exit, and reads entry data such as the phone token and a context from it.
 */
package com.velreren.financesdk.forpay.pwd.contracts;

import android.content.Context;

import com.velreren.financesdk.forpay.common.inter.IFinanceBaseView;

public interface ISetPayPwdContract$IView extends IFinanceBaseView<SetPwdPresenterContract> {
    void updateView(boolean isFirstNeed);

    void finishCurrentFlow();

    String getOldPwd();

    void showTimePingback();

    String getPhonetoken();

    String getCardId();

    String getRealName();

    void dissmissLoading();

    void showCancelDialog();

    Context getViewContext();
}
