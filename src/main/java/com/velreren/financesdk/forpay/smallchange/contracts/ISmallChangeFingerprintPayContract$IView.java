/*
 * Callbacks a fingerprint payment screen gives its presenter: SMS sending and verification
 * results, risk checks, success, low-balance and other failures, cancellation, and the switch to
 * password payment.
 */
package com.velreren.financesdk.forpay.smallchange.contracts;

import android.app.Activity;

import com.velreren.financesdk.forpay.bankcard.models.WBankCardPayModel;
import com.velreren.financesdk.forpay.common.inter.IFinanceBaseView;

public interface ISmallChangeFingerprintPayContract$IView extends IFinanceBaseView<FingerprintPayPresenter> {

    Activity getActivity();

    void showToast(int resource);

    void showToast(String msg);

    void sendSmsSuc(String token);

    void sendSmsError();

    void paySmsError();

    void showVerifyRisk(String token, String phone);

    void paySuc();

    void handlerOtherError(WBankCardPayModel model);

    void lessBalanceError(String msg);

    void dismissLoading();

    void riskInterceptPay(String msg);

    /**
     * Asks the view to leave fingerprint payment for the password-based payment screen.
     */
    void toPayByPwd();

    void fingerprintPayCancel();

    void fingerprintVerifyFiveError();
}
