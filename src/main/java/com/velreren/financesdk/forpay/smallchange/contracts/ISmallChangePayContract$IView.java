/*
 * View contract for the balance payment screen, through which its presenter reports SMS sending,
 * payment success, password errors and locks, risk interception, low balance and other failures,
 * and closes loading indicators.
 */
package com.velreren.financesdk.forpay.smallchange.contracts;

import android.app.Activity;

import com.velreren.financesdk.forpay.bankcard.models.WBankCardPayModel;
import com.velreren.financesdk.forpay.common.inter.IFinanceBaseView;

public interface ISmallChangePayContract$IView extends IFinanceBaseView<SmallChangePayPresenter> {
    void showToast(int resourceID);

    void showToast(String msg);

    void sendSmsSuc(String smsToken);

    void sendSmsError();

    void paySuc();

    void paySmsError();

    void pwdError();

    void pwdLockError(String msg);

    void handlerOtherError(WBankCardPayModel model);

    void lessBalanceError(String msg);

    void dismissLoading();

    void dismissDefaultLoading();

    void riskInterceptPay(String msg);

    Activity getActivity();

    /**
     * Receives the SMS token together with the mobile number for the risk verification step.
     */
    void showVerifyRisk(String smsToken, String mobile);
}
