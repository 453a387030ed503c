/*
 * Implements the fingerprint payment path on top of BaseSmallChangePayPresenter, mapping each base
 * hook onto a method of the fingerprint view. prepareFingerprintPay fetches a challenge for the
 * given supportType, hands it to the fingerprint bridge, and on a non-empty result calls the base
 * pay with the returned value; most failures before that point send the user to password payment,
 * while a cancel or a bridge error each get their own view call. The returned challenge and
 * supportType are kept in fields so payByFingerprint can repeat the payment later with extra
 * values.
 */
package com.velreren.financesdk.forpay.smallchange.presenter;

import android.text.TextUtils;
import android.view.View;

import com.iqiyi.finance.fingerprintpay.bridge.PassportBridge;
import com.iqiyi.finance.fingerprintpay.callback.AuthCallback;
import com.iqiyi.finance.fingerprintpay.request.FingerprintRequests;
import com.iqiyi.finance.fingerprintpay.model.BaseFingerprintPayResponse;
import com.velreren.financesdk.forpay.log.ErrorLogger;
import com.velreren.financesdk.forpay.service.tracking.EventTracker;
import com.velreren.financesdk.forpay.bankcard.models.FingerprintForPayResponse;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardPayModel;
import com.velreren.financesdk.forpay.smallchange.contracts.FingerprintPayPresenter;
import com.velreren.financesdk.forpay.smallchange.contracts.ISmallChangeFingerprintPayContract$IView;
import com.velreren.financesdk.forpay.request.BankCardRequests;
import com.velreren.financesdk.forpay.smallchange.model.OrderInfoModel;
import com.velreren.net.adapter.INetworkCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SmallChangeFingerprintPayPresenter extends BaseSmallChangePayPresenter implements FingerprintPayPresenter {
    static final String TAG = SmallChangeFingerprintPayPresenter.class.getName();
    /**
     * Set only after the bridge returns a non-empty challenge; payByFingerprint sends it, so it is
     * null if that method runs before a successful prepareFingerprintPay.
     */
    String challenge;
    ISmallChangeFingerprintPayContract$IView view;
    /**
     * Saved by prepareFingerprintPay and sent as text as the fingerprintType of each pay call; 0
     * until then.
     */
    private int supportType;

    public SmallChangeFingerprintPayPresenter(ISmallChangeFingerprintPayContract$IView view) {
        this.view = view;
    }

    @Override
    public View.OnClickListener getClickListener() {
        return null;
    }

    @Override
    public boolean needsSmsVerify() {
        return false;
    }

    @Override
    public void sendSms(OrderInfoModel orderInfoModel) {

    }

    @Override
    void showLessBalanceError(String msg) {
        view.lessBalanceError(msg);
    }

    @Override
    void interceptRiskPay(String msg) {
        view.riskInterceptPay(msg);
    }

    @Override
    void onSmsSent(String smsKey) {
        view.sendSmsSuc(smsKey);
    }

    @Override
    void showToast(String msg) {
        view.showToast(msg);
    }

    @Override
    void dismissLoading() {
        view.dismissLoading();
    }

    /**
     * Base pay routes its four fallback codes here, the same view call used when the challenge
     * step fails.
     */
    @Override
    void switchToPwdPay() {
        view.toPayByPwd();
    }

    @Override
    void onPaySmsError() {
        view.paySmsError();
    }

    @Override
    void onPaySuccess() {
        view.paySuc();
    }

    @Override
    void resetPayState() {

    }

    @Override
    void onSmsError() {
        view.sendSmsError();
    }

    @Override
    void showLoading() {
        view.showLoading();
    }

    @Override
    public void prepareFingerprintPay(final OrderInfoModel orderInfoModel, final int supportType) {
        // Stored before the request so payByFingerprint can reuse it later, outside these
        // callbacks.
        this.supportType = supportType;
        view.showLoading();
        BankCardRequests.fingerprintChallenge(String.valueOf(supportType))
                .enqueue(new INetworkCallback<FingerprintForPayResponse>() {
                    @Override
                    public void onErrorResponse(Exception e) {
                        // A failed challenge request falls back to password payment.
                        view.dismissLoading();
                        view.toPayByPwd();
                    }

                    @Override
                    public void onResponse(FingerprintForPayResponse response) {
                        view.dismissLoading();
                        if (response != null) {
                            if ("SUC00000".equals(response.code)) {
                                // A success reply with empty data stops here, with no view call
                                // beyond dismissing loading.
                                if (TextUtils.isEmpty(response.data)) {
                                    return;
                                }
                                // If data is not JSON or lacks uafRequest, the exception is
                                // printed and challenge stays empty but is still passed to the
                                // bridge.
                                String challenge = "";
                                try {
                                    challenge = new JSONObject(response.data).getString("uafRequest");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                ErrorLogger.log(TAG, "getChallenge:" + challenge);

                                EventTracker.trackPage("input_fingerprint", "");
                                // The local challenge here is the one fetched from the server; the
                                // callback's parameter is the value returned by the bridge, and
                                // that is what goes to pay.
                                PassportBridge.authFingerprint(challenge, new AuthCallback() {
                                    @Override
                                    public void onSuccess(String challenge) {
                                        if (!TextUtils.isEmpty(challenge)) {
                                            // Kept on the presenter, where the callback parameter
                                            // shadows the field name, so payByFingerprint can send
                                            // the same value later.
                                            SmallChangeFingerprintPayPresenter.this.challenge = challenge;
                                            // Password, SMS key and verify_param are empty on this
                                            // first attempt; rpage input_fingerprint tags the
                                            // tracking events.
                                            pay("input_fingerprint", orderInfoModel,
                                                    "", "", "", challenge, String.valueOf(supportType));
                                        } else {
                                            view.toPayByPwd();
                                            ErrorLogger.log("BankCardActivityPresenter", "sign challenge is null from passport");
                                        }
                                    }


                                    @Override
                                    public void onCancel() {
                                        view.fingerprintPayCancel();
                                    }

                                    @Override
                                    public void onError() {
                                        // Bridge errors go to fingerprintVerifyFiveError rather
                                        // than to password payment.
                                        view.fingerprintVerifyFiveError();
                                    }
                                });
                            } else {
                                // ERR00023 also sends a status query for the same supportType;
                                // every non-success code then falls back to password payment.
                                if ("ERR00023".equals(response.code)) {
                                    FingerprintRequests.queryStatus(String.valueOf(supportType))
                                            .enqueue(new INetworkCallback<BaseFingerprintPayResponse>() {
                                                @Override
                                                public void onErrorResponse(Exception e) {

                                                }

                                                @Override
                                                public void onResponse(BaseFingerprintPayResponse response) {

                                                }
                                            });
                                }
                                view.toPayByPwd();
                            }
                        }
                    }
                });
    }

    /**
     * Reuses the challenge and supportType saved by prepareFingerprintPay, so it relies on that
     * flow having succeeded first; the password stays empty.
     */
    @Override
    public void payByFingerprint(OrderInfoModel orderInfoModel, String fingerprint_transcede, String smsKey) {
        pay("input_fingerprint", orderInfoModel, "", fingerprint_transcede, smsKey, challenge, String.valueOf(supportType));
    }

    @Override
    void showVerifyRisk(WBankCardPayModel response, String pwdStr) {
        // Only the reply's sms_key is passed to the view's risk check, together with the password.
        view.showVerifyRisk(response.sms_key, pwdStr);
    }

    @Override
    void showToastRes(int res_id) {
        view.showToast(res_id);
    }

    @Override
    void handleOtherError(WBankCardPayModel response) {
        view.handlerOtherError(response);
    }

    @Override
    void showErrorMessage(String msg) {
    }
}
