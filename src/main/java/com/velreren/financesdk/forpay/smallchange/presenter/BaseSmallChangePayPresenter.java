/*
 * Shared payment flow for the small-change presenters: sendSms and pay send requests through
 * SmallChangeRequester and route each outcome to abstract hooks that a subclass maps onto its
 * view. Every pay reply first dismisses loading, records a success or fail event for rpage in most
 * branches, then calls the hooks chosen by the reply code. Only pay calls showLoading, while both
 * sendSms callbacks still call dismissLoading.
 */
package com.velreren.financesdk.forpay.smallchange.presenter;

import android.text.TextUtils;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.log.ErrorLogger;
import com.velreren.financesdk.forpay.service.request.SmallChangeRequester;
import com.velreren.financesdk.forpay.service.tracking.EventTracker;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardPayModel;
import com.velreren.financesdk.forpay.smallchange.model.OrderInfoModel;
import com.velreren.financesdk.forpay.smallchange.model.SmallChangeSendSmsRespModel;
import com.velreren.net.adapter.INetworkCallback;

public abstract class BaseSmallChangePayPresenter {

    public void sendSms(OrderInfoModel orderInfoModel) {
        SmallChangeRequester.requestSendSms(orderInfoModel.getOrder_code(), orderInfoModel.getMobile())
                .enqueue(new INetworkCallback<SmallChangeSendSmsRespModel>() {
                    @Override
                    public void onErrorResponse(Exception e) {
                        dismissLoading();
                        onSmsError();
                        showToastRes(R.string.f_foray_server_error);
                    }

                    @Override
                    public void onResponse(SmallChangeSendSmsRespModel response) {
                        dismissLoading();
                        // A null reply only dismisses loading; neither onSmsSent nor onSmsError is
                        // called.
                        if (response != null) {
                            // Only an exact "A00000" code counts as sent.
                            if ("A00000".equals(response.code)) {
                                // The sms_key goes to onSmsSent, where a subclass can keep it for
                                // the smsKey argument of a later pay call.
                                onSmsSent(response.sms_key);
                            } else {
                                onSmsError();
                                showToast(response.msg);
                            }
                        }
                    }
                });
    }

    /**
     * Submits a payment for the order's code with the given password, SMS key, verify_param and
     * fingerprint values; the first argument to requestPay is always an empty string. rpage names
     * the page under which EventTracker records success or fail.
     */
    public void pay(final String rpage, final OrderInfoModel orderInfoModel, final String pwdStr, String smsKey,
                    String verify_param, String fingerprintChallenge, String fingerprintType) {
        showLoading();
        SmallChangeRequester.requestPay("", pwdStr, orderInfoModel.getOrder_code(), smsKey, verify_param,
                fingerprintChallenge, fingerprintType)
                .enqueue(new INetworkCallback<WBankCardPayModel>() {
                    @Override
                    public void onErrorResponse(Exception e) {
                        // Network failures are logged before the UI is updated and a fail event is
                        // tracked.
                        ErrorLogger.logError(e);
                        dismissLoading();
                        showToastRes(R.string.p_network_error);
                        EventTracker.track(rpage, "fail", "");

                    }

                    @Override
                    public void onResponse(WBankCardPayModel response) {
                        dismissLoading();
                        if (response != null) {
                            // Each code is checked by calling equals on the literal, so a null
                            // code matches no branch and ends in handleOtherError.
                            if ("A00000".equals(response.code)) {
                                EventTracker.track(rpage, "success", "");
                                onPaySuccess();
                            } else if ("FP00001".equals(response.code) || "FP00002".equals(response.code) ||
                                    "FP00003".equals(response.code) || "FP00004".equals(response.code)) {
                                EventTracker.track(rpage, "fail", "");
                                switchToPwdPay();
                            } else if ("RISK00001".equals(response.code)) {
                                showVerifyRisk(response, pwdStr);
                            } else if ("ERR00004".equals(response.code)) {
                                EventTracker.track(rpage, "fail", "");
                                resetPayState();
                                showToast(response.msg);
                            } else if ("SMS00002".equals(response.code) || "FP00005".equals(response.code)) {
                                EventTracker.track(rpage, "fail", "");
                                onPaySmsError();
                                showToast(response.msg);
                            } else if ("CAR00006".equals(response.code)) {
                                EventTracker.track(rpage, "fail", "");
                                showLessBalanceError(response.msg);
                            } else if ("RISK00002".equals(response.code)) {
                                EventTracker.track(rpage, "fail", "");
                                // An empty message falls back to the generic handler rather than
                                // showing an empty interception text.
                                if (TextUtils.isEmpty(response.msg)) {
                                    handleOtherError(response);
                                } else {
                                    interceptRiskPay(response.msg);
                                }
                            } else if ("ERR00011".equals(response.code)) {
                                EventTracker.track(rpage, "fail", "");
                                showErrorMessage(response.msg);
                            } else {
                                EventTracker.track(rpage, "fail", "");
                                handleOtherError(response);
                            }
                        } else {
                            // A null reply gets the same toast and fail event as a network
                            // failure, but nothing is logged.
                            EventTracker.track(rpage, "fail", "");
                            showToastRes(R.string.p_network_error);
                        }
                    }
                });
    }

    /**
     * Package-private hooks, so implementations must live in this package; in every callback above
     * dismissLoading runs before any other hook.
     */
    abstract void showLoading();

    abstract void dismissLoading();

    abstract void switchToPwdPay();

    abstract void interceptRiskPay(String msg);

    /**
     * Receives the full reply so the implementation can read fields such as sms_key.
     */
    abstract void showVerifyRisk(WBankCardPayModel response, String pwdStr);

    abstract void showToastRes(int res_id);

    abstract void showToast(String msg);

    abstract void handleOtherError(WBankCardPayModel response);

    abstract void showErrorMessage(String msg);

    abstract void showLessBalanceError(String msg);

    abstract void onPaySuccess();

    abstract void resetPayState();

    abstract void onPaySmsError();

    abstract void onSmsError();

    abstract void onSmsSent(String smsKey);
}
