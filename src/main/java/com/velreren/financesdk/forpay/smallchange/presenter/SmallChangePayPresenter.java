package com.velreren.financesdk.forpay.smallchange.presenter;

import android.app.Activity;
import android.content.Context;

import com.velreren.financesdk.forpay.bankcard.models.WBankCardPayModel;
import com.velreren.financesdk.forpay.launcher.ActivityLauncher;
import com.velreren.financesdk.forpay.smallchange.contracts.ISmallChangePayContract$IView;
import com.velreren.financesdk.forpay.smallchange.model.OrderInfoModel;

/**
 * Password and SMS variant of the small change pay flow: maps every outcome of the shared pay
 * request onto the password pay page (ISmallChangePayContract$IView).
 */
public class SmallChangePayPresenter extends BaseSmallChangePayPresenter
        implements com.velreren.financesdk.forpay.smallchange.contracts.SmallChangePayPresenter {

    private final ISmallChangePayContract$IView view;

    public SmallChangePayPresenter(ISmallChangePayContract$IView view) {
        this.view = view;
    }

    /**
     * The pay password, with the risk check's SMS key and code when the server asked for them
     * (both empty otherwise).
     */
    @Override
    public void payWithPwd(String rpage, OrderInfoModel orderInfoModel, String pwd, String smsToken, String smsCode) {
        pay(rpage, orderInfoModel, pwd, smsToken, smsCode, "", "");
    }

    /** Without a pay password the order is paid with the SMS key and the code the user typed. */
    @Override
    public void payWithSms(String rpage, OrderInfoModel orderInfoModel, String smsToken, String smsCode) {
        pay(rpage, orderInfoModel, "", smsToken, smsCode, "", "");
    }

    /** A locked password: the pay password screen's forgotten-password flow (action 1002). */
    @Override
    public void resetPwd(Context context) {
        if (context instanceof Activity) {
            ActivityLauncher.launch((Activity) context, 1002);
        }
    }

    @Override
    void showLoading() {
        view.showLoading();
    }

    @Override
    void dismissLoading() {
        view.dismissLoading();
    }

    /** A fingerprint refusal on this page: the password is asked for again. */
    @Override
    void switchToPwdPay() {
        view.pwdError();
    }

    @Override
    void interceptRiskPay(String msg) {
        view.riskInterceptPay(msg);
    }

    /** The risk check's SMS key, and the password to pay with once the code is typed. */
    @Override
    void showVerifyRisk(WBankCardPayModel response, String pwdStr) {
        view.showVerifyRisk(response.sms_key, pwdStr);
    }

    @Override
    void showToastRes(int res_id) {
        view.showToast(res_id);
    }

    @Override
    void showToast(String msg) {
        view.showToast(msg);
    }

    @Override
    void handleOtherError(WBankCardPayModel response) {
        view.handlerOtherError(response);
    }

    /** ERR00011: the password is locked after too many wrong entries. */
    @Override
    void showErrorMessage(String msg) {
        view.pwdLockError(msg);
    }

    @Override
    void showLessBalanceError(String msg) {
        view.lessBalanceError(msg);
    }

    @Override
    void onPaySuccess() {
        view.paySuc();
    }

    /** ERR00004: a wrong password; the entry is cleared for another try. */
    @Override
    void resetPayState() {
        view.pwdError();
    }

    @Override
    void onPaySmsError() {
        view.paySmsError();
    }

    @Override
    void onSmsError() {
        view.sendSmsError();
    }

    @Override
    void onSmsSent(String smsKey) {
        view.sendSmsSuc(smsKey);
    }
}
