/*
 * Presents the bank-card payment flow that uses fingerprint authorisation. handlePayWay checks
 * whether the device supports fingerprint pay and reports pay way 1 with a retry count, or 0 and
 * -1. payByFingerprint stores the card, order and auth type, fetches a server challenge, has it
 * signed by the fingerprint library and then calls sendBankCardPay, whose result code decides what
 * the view shows. The fields are written in payByFingerprint and the callbacks and read later by
 * sendBankCardPay and buildRiskSmsRequest, so payByFingerprint has to start the flow.
 */
package com.velreren.financesdk.forpay.bankcard;

import android.text.TextUtils;
import android.view.View;

import com.iqiyi.finance.fingerprintpay.api.FingerprintPayPassportUtils;
import com.iqiyi.finance.fingerprintpay.callback.FingerprintChallengeCallback;
import com.iqiyi.finance.fingerprintpay.callback.FingerprintQueryCallback;
import com.iqiyi.finance.fingerprintpay.model.BaseFingerprintPayResponse;
import com.iqiyi.finance.fingerprintpay.request.FingerprintRequests;
import com.velreren.financesdk.forpay.bankcard.callback.BankCardPaymentCallback;
import com.velreren.financesdk.forpay.bankcard.callback.PayWayCallback;
import com.velreren.financesdk.forpay.bankcard.contracts.BankCardPresenterContract;
import com.velreren.financesdk.forpay.bankcard.contracts.IBankCardFingerprintPayContract;
import com.velreren.financesdk.forpay.bankcard.models.FingerprintForPayResponse;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardPayModel;
import com.velreren.financesdk.forpay.bankcard.models.request.BankPayRiskSmsRequestMode;
import com.velreren.financesdk.forpay.bankcard.requests.WBankCardRequestBuilder;
import com.velreren.financesdk.forpay.callback.ResultCallback;
import com.velreren.financesdk.forpay.log.ErrorLogger;
import com.velreren.financesdk.forpay.util.NetworkUtils2;
import com.velreren.net.adapter.INetworkCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑卡支付presenter
 */

public class BankCardActivityPresenter implements BankCardPresenterContract {

    /**
     * Receives every loading, error, risk-SMS and exit call made by the network callbacks.
     */
    IBankCardFingerprintPayContract.IView view;

    public BankCardActivityPresenter(IBankCardFingerprintPayContract.IView v) {
        this.view = v;
    }

    /**
     * Set from a RISK00001 response and copied into the risk SMS request.
     */
    private String smsKey;
    private String cardId;
    private String orderCode;
    private String signChallenge;
    private int authType;
    /**
     * Selects how unmatched payment codes are shown: 1 and 0 each have a branch, and with any
     * other value such a code leads to no view call.
     */
    private int errorHandlerMode;

    public void handlePayWay(final int type, final PayWayCallback payWayCallback) {
        ErrorLogger.log("BankCardActivityPresenter", "handlePayWay:" + type);
        // Only type 1 triggers the device query; every other type reports pay way 0 with -1 at
        // once.
        if (type == 1) {
            FingerprintPayPassportUtils.checkFingerprintSupport(new FingerprintQueryCallback() {
                //指纹支付支持的机型
                @Override
                public void onQueryResult(boolean queryResult, int retryTime) {
                    ErrorLogger.log("BankCardActivityPresenter", "queryFingerprint:" + queryResult);
                    if (queryResult) {
                        // The retry count reported by the fingerprint library is passed through
                        // unchanged.
                        payWayCallback.onPayWay(1, retryTime);
                    } else {
                        payWayCallback.onPayWay(0, -1);
                    }
                }
            });
        } else {
            payWayCallback.onPayWay(0, -1);
        }
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        return null;
    }

    public void payByFingerprint(final int authType,
                                 final String cardId,
                                 final String orderCode,
                                 final BankCardPaymentCallback bankCardPayment) {
        ErrorLogger.log("BankCardActivityPresenter", "payByFingerprint:" + authType);
        // Kept in fields because sendBankCardPay and buildRiskSmsRequest read them after the
        // asynchronous callbacks return.
        this.authType = authType;
        this.cardId = cardId;
        this.orderCode = orderCode;
        view.showLoading();
        WBankCardRequestBuilder
                .fetchFingerprintChallenge(String.valueOf(authType))
                .enqueue(new INetworkCallback<FingerprintForPayResponse>() {
                    @Override
                    public void onResponse(FingerprintForPayResponse fingerprintForPayResponse) {
                        // The loading indicator is hidden first in both callbacks. A null response
                        // does nothing else.
                        view.dismissDefaultLoading();
                        if (fingerprintForPayResponse != null) {
                            if ("SUC00000".equals(fingerprintForPayResponse.code)) {
                                // Success with empty data returns without calling bankCardPayment.
                                if (TextUtils.isEmpty(fingerprintForPayResponse.data)) {
                                    return;
                                }
                                // If the data is not valid JSON or has no uafRequest, getString or
                                // the constructor throws, and the empty challenge is still passed
                                // to authFingerprintPay.
                                String challenge = "";
                                try {
                                    JSONObject dataJson = new JSONObject(fingerprintForPayResponse.data);
                                    String uafRequest = dataJson.getString("uafRequest");
                                    challenge = uafRequest;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                ErrorLogger.log("BankCardActivityPresenter", "getChallenge:" + challenge);
                                FingerprintPayPassportUtils.authFingerprintPay(challenge, new FingerprintChallengeCallback() {
                                    @Override
                                    public void onSuccess(String signChallenge1) {
                                        if (!TextUtils.isEmpty(signChallenge1)) {
                                            // The signature is stored in a field because
                                            // sendBankCardPay reads signChallenge instead of
                                            // taking it as a parameter. The first pay attempt
                                            // carries no SMS key or code.
                                            signChallenge = signChallenge1;
                                            sendBankCardPay(null, null);
                                        } else {
                                            // An empty signature is treated like an unavailable
                                            // fingerprint and falls back to pay way 0.
                                            bankCardPayment.onPayWay(0, -1);
                                            ErrorLogger.log("BankCardActivityPresenter", "sign challenge is null from passport");
                                        }
                                    }

                                    @Override
                                    public void fingerprintPayCancel() {
                                        bankCardPayment.onPayCancel();
                                    }

                                    @Override
                                    public void fingerprintVerifyFiveError() {
                                        bankCardPayment.fingerprintVerifyFiveError();
                                    }
                                });
                            } else {
                                // ERR00023 also sends a closeFingerprint request whose result is
                                // ignored. Every code other than SUC00000 then reports pay way 0
                                // with -1.
                                if ("ERR00023".equals(fingerprintForPayResponse.code)) {
                                    FingerprintRequests.closeFingerprint().enqueue(new INetworkCallback<BaseFingerprintPayResponse>() {
                                        @Override
                                        public void onResponse(BaseFingerprintPayResponse response) {

                                        }

                                        @Override
                                        public void onErrorResponse(Exception error) {

                                        }
                                    });
                                }
                                bankCardPayment.onPayWay(0, -1);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(Exception exception) {
                        view.dismissDefaultLoading();
                        // A failed challenge request falls back the same way as a non-success
                        // code.
                        bankCardPayment.onPayWay(0, -1);
                    }

                });
    }

    private void sendBankCardPay(final String sms_key, final String sms) {
        view.showLoading();
        // The second argument is always null here, and authType is sent as its decimal string, for
        // example 2 becomes "2".
        WBankCardRequestBuilder.payByBankCard(cardId, null, orderCode, sms_key, sms, signChallenge, String.valueOf(authType))
                .enqueue(new INetworkCallback<WBankCardPayModel>() {
                    @Override
                    public void onResponse(WBankCardPayModel fingerprintForPayResponse) {
                        view.dismissDefaultLoading();
                        if (fingerprintForPayResponse != null) {
                            // On A00000 the global result callback, if one is set, gets 1 and the
                            // raw JSON, and the view then closes whether or not a callback is set.
                            if ("A00000".equals(fingerprintForPayResponse.code)) {
                                ResultCallback resultCallback = BankCardConfig.resultCallback;
                                if (resultCallback != null) {
                                    resultCallback.onResult(1, fingerprintForPayResponse.jsonData);
                                }
                                view.doback();
                            } else if ("FP00001".equals(fingerprintForPayResponse.code)
                                    || "FP00002".equals(fingerprintForPayResponse.code)
                                    || "FP00003".equals(fingerprintForPayResponse.code)
                                    || "FP00004".equals(fingerprintForPayResponse.code)
                                    || "FP00005".equals(fingerprintForPayResponse.code)) {
                                view.fingerprintPayError();
                            } else if ("RISK00001".equals(fingerprintForPayResponse.code)) {
                                // smsKey is stored before the request is built because
                                // buildRiskSmsRequest reads it from the field.
                                smsKey = fingerprintForPayResponse.sms_key;
                                view.toRiskSmsPage(buildRiskSmsRequest(fingerprintForPayResponse));
                            } else if (errorHandlerMode == 1) {
                                view.showErrorDataAfterHandler(false, fingerprintForPayResponse.msg);
                            } else if (errorHandlerMode == 0) {
                                // The true flag is chosen when sms_key is empty, the case for the
                                // call from the fingerprint success path, which passes null.
                                if (NetworkUtils2.isEmpty(sms_key)) {
                                    view.showErrorDataAfterHandler(true, fingerprintForPayResponse.msg);
                                } else {
                                    view.showErrorDataAfterHandler(false, fingerprintForPayResponse.msg);
                                }
                            }
                        } else {
                            // A null pay response counts as a fingerprint pay error, unlike a null
                            // challenge response, which reports nothing.
                            view.fingerprintPayError();
                        }
                    }

                    @Override
                    public void onErrorResponse(Exception exception) {
                        // A transport error logs, hides the loading indicator and reports a
                        // fingerprint pay error to the view.
                        ErrorLogger.logException(exception);
                        view.dismissDefaultLoading();
                        view.fingerprintPayError();
                    }

                });
    }

    private BankPayRiskSmsRequestMode buildRiskSmsRequest(WBankCardPayModel fingerprintForPayResponse) {
        // Bundles the stored card, order, SMS key, signature and auth type with the pay response
        // so the SMS page can resume the same payment. The password is set to an empty string.
        BankPayRiskSmsRequestMode riskSmsRequestMode = new BankPayRiskSmsRequestMode();
        riskSmsRequestMode.cardId = cardId;
        riskSmsRequestMode.orderCode = orderCode;
        riskSmsRequestMode.password = "";
        riskSmsRequestMode.bankCardPayModel = fingerprintForPayResponse;
        riskSmsRequestMode.smsKey = smsKey;
        riskSmsRequestMode.signChallenge = signChallenge;
        riskSmsRequestMode.authType = authType;
        return riskSmsRequestMode;
    }

    public void setErrorHandlerMode(int mode) {
        // Read when a pay response arrives, so it must be set before the response to take effect.
        this.errorHandlerMode = mode;
    }

    @Override
    public boolean isFingerprintAvailable() {
        return false;
    }

}
