/*
 * Drives the SMS risk check of a bank-card payment: the view hands in the typed code, and the
 * presenter sends it with the stored card, password, order, key and challenge values, then routes
 * the server's answer back to the view. The request data lives in a BankPayRiskSmsRequestMode,
 * which setRequestMode must set before verifyRiskSms or getSmsCode runs, since both read it
 * directly. Both a risk response and a resent code replace its smsKey, so the next verification
 * sends the newest key.
 */
package com.velreren.financesdk.forpay.bankcard.presenters;

import android.text.TextUtils;
import android.view.View;

import com.velreren.financesdk.forpay.log.ErrorLogger;
import com.velreren.financesdk.forpay.sms.request.SmsRequests;
import com.velreren.financesdk.forpay.bankcard.contracts.IBankPayRiskSmsContract;
import com.velreren.financesdk.forpay.bankcard.contracts.IBankPayRiskSmsPresenter;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardPayModel;
import com.velreren.financesdk.forpay.bankcard.models.request.BankPayRiskSmsRequestMode;
import com.velreren.financesdk.forpay.bankcard.requests.WBankCardRequestBuilder;
import com.velreren.financesdk.forpay.common.models.WGetSmsCodeModel;
import com.velreren.financesdk.forpay.util.NetworkUtils2;
import com.velreren.financesdk.forpay.util.PaySignUtils;
import com.velreren.financesdk.forpay.util.UserInfo2;
import com.velreren.net.adapter.INetworkCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付的短信验证Presenter
 */

public class BankPayRiskSmsPresenter implements IBankPayRiskSmsPresenter {


    private IBankPayRiskSmsContract.IView view;
    private BankPayRiskSmsRequestMode requestMode;

    /**
     * The presenter registers itself with the view here, so the view can call back into it without
     * any other wiring.
     */
    public BankPayRiskSmsPresenter(IBankPayRiskSmsContract.IView iView) {
        this.view = iView;
        this.view.setPresenter(this);
    }

    @Override
    public void verifyRiskSms(String smsCode) {
        view.showLoading();

        // Stored values pass through safeString while the typed smsCode is sent as given; authType
        // is turned into text, so an authType of 2 is sent as "2".
        WBankCardRequestBuilder.payByBankCard(NetworkUtils2.safeString(requestMode.cardId)
                , NetworkUtils2.safeString(requestMode.password)
                , NetworkUtils2.safeString(requestMode.orderCode)
                , NetworkUtils2.safeString(requestMode.smsKey)
                , smsCode
                , NetworkUtils2.safeString(requestMode.signChallenge)
                , String.valueOf(requestMode.authType)).enqueue(new INetworkCallback<WBankCardPayModel>() {
            @Override
            public void onResponse(WBankCardPayModel response) {
                if (response == null) {
                    view.dismissLoading();
                    view.showErrorDialog("网络错误，请重试");
                    return;
                }
                // Three outcomes: A00000 finishes the payment with the raw JSON, RISK00001 starts
                // another SMS round, and any other code ends loading and shows the server message.
                if (TextUtils.equals("A00000", response.code)) {
                    //支付成功
                    view.paySuccess(response.jsonData);
                } else if (TextUtils.equals("RISK00001", response.code)) {
                    //风控验证，获取新的属性，刷新界面
                    requestMode.smsKey = response.sms_key;
                    // The new sms_key is stored before the refresh, so the next verifyRiskSms call
                    // sends it.
                    view.refreshSmsInfo();
                } else {
                    view.dismissLoading();
                    // ERR00004 gets a short toast; every other failing code gets a dialog.
                    if (TextUtils.equals("ERR00004", response.code)) {
                        view.showErrorToast(NetworkUtils2.safeString(response.msg));
                    } else {
                        view.showErrorDialog(NetworkUtils2.safeString(response.msg));
                    }
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                ErrorLogger.log(e);
                view.dismissLoading();
                view.showErrorDialog("网络错误，请重试");
            }
        });
    }

    @Override
    public void getSmsCode() {
        // The signed map holds exactly the four values passed to getSmsCode below, so the
        // signature covers the same uid, template, mobile and code length that are sent.
        Map<String, String> signMap = new HashMap<>();
        String uid = UserInfo2.getUserId();
        signMap.put("uid", uid);
        String sms_template = requestMode.bankCardPayModel.sms_template;
        signMap.put("sms_template", sms_template);
        String mobile = requestMode.bankCardPayModel.mobile;
        signMap.put("mobile", mobile);
        String sms_code_length = requestMode.bankCardPayModel.sms_code_length;
        signMap.put("sms_code_length", sms_code_length);
        SmsRequests.getSmsCode(uid, sms_template, mobile, sms_code_length, PaySignUtils.buildSign(signMap, "SMS_SIGN_KEY_PLACEHOLDER")).enqueue(new INetworkCallback<WGetSmsCodeModel>() {
            @Override
            public void onResponse(WGetSmsCodeModel response) {
                if (response == null) {
                    view.showDataError("");
                    return;
                }
                // Any code other than "SUC00000" is reported as a data error, and the old smsKey
                // stays.
                if (TextUtils.equals(response.code, "SUC00000")) {
                    requestMode.smsKey = response.sms_key;
                    view.refreshSmsInfo();
                } else {
                    view.showDataError(response.msg);
                }

            }

            @Override
            public void onErrorResponse(Exception e) {
                ErrorLogger.log(e);
                view.showDataError("");
            }
        });
    }

    /**
     * Both answers are fixed: isSmsRequired always returns false and getClickListener always
     * returns null.
     */
    @Override
    public boolean isSmsRequired() {
        return false;
    }

    @Override
    public View.OnClickListener getClickListener() {
        return null;
    }

    /**
     * The object is kept by reference, so the smsKey updates made here are visible to any other
     * holder of the same object.
     */
    @Override
    public void setRequestMode(BankPayRiskSmsRequestMode requestMode) {
        this.requestMode = requestMode;
    }
}
