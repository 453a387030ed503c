/*
 * Drives a bank-card payment that is signed with a fingerprint and may need an SMS step.
 * selectPayWay reports whether fingerprint pay can be used. payByFingerprint stores the card,
 * order and pay way, fetches a challenge, has PassportBridge sign it, and then calls submitPay. A
 * RISK00001 reply stores an SMS key and opens the SMS dialog. Entered codes are resubmitted
 * through submitPay, and resends refresh the key through requestSmsCode. payByFingerprint must run
 * first, because submitPay reads the fields it fills, and setPayMode decides how failures reach
 * the view.
 */
package com.velreren.financesdk.forpay.bankcard.presenter;

import android.text.TextUtils;
import android.view.View;

import com.iqiyi.finance.fingerprintpay.bridge.PassportBridge;
import com.iqiyi.finance.fingerprintpay.callback.AuthCallback;
import com.iqiyi.finance.fingerprintpay.callback.SupportCallback;
import com.iqiyi.finance.fingerprintpay.model.BaseFingerprintPayResponse;
import com.iqiyi.finance.fingerprintpay.request.FingerprintRequests;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.activity.WBankCardPayActivity;
import com.velreren.financesdk.forpay.bankcard.models.FingerprintForPayResponse;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardPayModel;
import com.velreren.financesdk.forpay.cardpay.listener.ResultCallback;
import com.velreren.financesdk.forpay.cardpay.listener.ValueListener;
import com.velreren.financesdk.forpay.bankcard.contract2.BankCardBaseView;
import com.velreren.financesdk.forpay.bankcard.contract2.BankCardVerifyView;
import com.velreren.financesdk.forpay.request.BankCardRequests;
import com.velreren.financesdk.forpay.base.view.NewSmsDialog;
import com.velreren.financesdk.forpay.common.models.WGetSmsCodeModel;
import com.velreren.financesdk.forpay.log.Logger;
import com.velreren.financesdk.forpay.paypwd.callback.PayResultCallback;
import com.velreren.financesdk.forpay.sms.request.SmsRequests;
import com.velreren.financesdk.forpay.util.AuthCookieHelper;
import com.velreren.financesdk.forpay.util.PayCommonUtils;
import com.velreren.financesdk.forpay.util.PaySignUtils;
import com.velreren.net.adapter.Callback2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BankCardPayPresenter implements BankCardBaseView {

    /**
     * Set from a RISK00001 reply or a successful resend, cleared when the SMS dialog closes, and
     * read by submitSmsCode.
     */
    private String smsKey;
    /**
     * These fields are filled by payByFingerprint and the signing callback, and every later
     * submitPay reads them again, including SMS retries.
     */
    private int payWay;
    private String cardId;
    private String orderCode;
    private String signedData;
    /**
     * In mode 0, closing the dialog leaves the page and failure flags depend on the SMS key. Mode
     * 1 always reports failure. Any other value reports nothing for unhandled codes.
     */
    private int payMode;
    BankCardVerifyView view;

    public BankCardPayPresenter(BankCardVerifyView view) {
        this.view = view;
    }

    @Override
    public View.OnClickListener goBack() {
        return null;
    }

    @Override
    public boolean shouldDismiss() {
        return true;
    }

    /**
     * The subtitle is the reply's msg and mobile joined by a colon, for example msg "Code sent"
     * with mobile "1xx" gives "Code sent:1xx". Entered codes go to submitSmsCode, and resend asks
     * for a new code for the same model.
     */
    private void showSmsDialog(final WBankCardPayModel model) {
        if (model == null) {
            return;
        }
        StringBuilder builder = new StringBuilder(model.msg).append(":").append(model.mobile);
        ((WBankCardPayActivity)view.getActivity()).showSmsDialog(view.getActivity().getResources().getString(R.string.f_c_input_sms_code_title), builder.toString(), new NewSmsDialog.VerifySmsCallback() {
            @Override
            public void onCodeComplete(String code) {
                if (model == null) {
                    return ;
                }
                submitSmsCode(code);
            }

            @Override
            public void onResend() {
                if (model == null) {
                    return ;
                }
                requestSmsCode(model);
            }

            @Override
            public void onClose() {
                // Dropping the key means a later submitSmsCode sends no key.
                smsKey = "";
                if (payMode == 0) {
                    view.goBack();
                }
            }

            @Override
            public void onKeyboardShown() {

            }

            @Override
            public void onKeyboardDismissed() {

            }
        });
    }

    /**
     * 支付方式选择
     */
    public void selectPayWay(int payWay, final ValueListener listener) {
        // The listener gets (1, status) only when payWay is 1 and the device reports fingerprint
        // support. In every other case it gets (0, -1), either at once or from the support
        // callback.
        Logger.log("BankCardActivityPresenter", "handlePayWay:" + payWay);
        if (payWay == 1) {
            PassportBridge.checkFingerprintSupport(new SupportCallback() {
                @Override
                public void onSupportResult(boolean support, int status) {
                    Logger.log("BankCardActivityPresenter", "queryFingerprint:" + support );
                    if (support) {
                        listener.onProgress(1,status);
                    } else {
                        listener.onProgress(0,-1);
                    }
                }
            });

        } else {
            listener.onProgress(0,-1);
        }
    }

    /**
     * 指纹支付
     */
    public void payByFingerprint(int payWay, String cardId, String orderCode, final ResultCallback callback) {
        Logger.log("BankCardActivityPresenter", "payByFingerprint:" + payWay);
        // These are stored before the asynchronous calls because submitPay runs later, from the
        // signing callback, and reads them from the fields.
        this.payWay = payWay;
        this.cardId = cardId;
        this.orderCode = orderCode;

        view.showLoading();

        BankCardRequests.fingerprintChallenge(String.valueOf(payWay)).enqueue(new Callback2<FingerprintForPayResponse>() {

            @Override
            public void onResponse(FingerprintForPayResponse response) {
                // The spinner is dismissed before any checks. A null reply, or success with empty
                // data, then returns without calling the callback.
                view.dismissProgress();
                if (response == null) {
                    return;
                }

                if ("SUC00000".equals(response.code)) { //操作成功
                    if (TextUtils.isEmpty(response.data)) { //data为空
                        return;
                    }
                    // If the JSON cannot be parsed or has no uafRequest, challenge stays an empty
                    // string.
                    String challenge="";
                    try {
                        JSONObject jsonObject = new JSONObject(response.data);
                        challenge = jsonObject.getString("uafRequest");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Logger.log("BankCardActivityPresenter", "getChallenge:" + challenge);
                    //challenge加签
                    PassportBridge.authFingerprint(challenge, new AuthCallback() {
                        @Override
                        public void onSuccess(String s) {
                            if(!TextUtils.isEmpty(s)){
                                signedData = s;
                                // The first submission carries no SMS key or code, so only the
                                // fingerprint signature authorizes it.
                                submitPay(null, null);
                            } else {
                                // An empty signature is reported as fingerprint pay being
                                // unavailable, the same (0, -1) used by the other failure paths.
                                callback.onProgress(0,-1);
                                Logger.log("BankCardActivityPresenter", "sign challenge is null from passport");
                            }
                        }

                        @Override
                        public void onCancel() {
                            // A Passport cancel is passed on as onFinish, and a Passport error
                            // below as onCancel.
                            callback.onFinish();
                        }

                        @Override
                        public void onError() {
                            callback.onCancel();
                        }
                    });

                } else {
                    if ("ERR00023".equals(response.code)) {
                        // For ERR00023, closeFingerprint is also sent and its outcome is ignored.
                        // The code then falls through to the same unavailable result as any other
                        // non-success code.
                        FingerprintRequests.closeFingerprint().enqueue(new Callback2<BaseFingerprintPayResponse>() {

                            @Override
                            public void onResponse(BaseFingerprintPayResponse model) {

                            }

                            @Override
                            public void onErrorResponse(Exception exception) {

                            }
                        });
                    }
                    //指纹支付不可用
                    callback.onProgress(0,-1);
                }
            }


            @Override
            public void onErrorResponse(Exception exception) {
                view.dismissProgress();
                //指纹支付不可用
                callback.onProgress(0,-1);
            }
        });
    }

    private void submitPay(String smsKey, String smsCode) {
        view.showLoading();

        // The stored signedData goes with every submission, so SMS retries resend the signature
        // from the fingerprint step.
        BankCardRequests.bankCardPay(cardId, null, orderCode, smsKey, smsCode, signedData, String.valueOf(payWay)).enqueue(new Callback2<WBankCardPayModel>() {
            @Override
            public void onResponse(WBankCardPayModel model) {
                view.dismissProgress();
                if (model != null) {
                    if ("A00000".equals(model.code)) {
                        // On success, the launcher's static callback, if one is set, gets status 1
                        // and the reply JSON before the view goes back.
                        PayResultCallback payCallback = BankCardLauncher.callback;
                        if (payCallback != null) {
                            payCallback.onPayResult(1, model.jsonData);
                        }
                        view.goBack();

                    } else if("FP00001".equals(model.code) || "FP00002".equals(model.code) || "FP00003".equals(model.code) || "FP00004".equals(model.code)
                            || "FP00005".equals(model.code)) {
                        // Codes FP00001 to FP00005 show the progress view instead of reporting a
                        // result.
                        view.showProgress();

                    } else if ("RISK00001".equals(model.code)) {
                        // The field is qualified because the smsKey parameter of submitPay shadows
                        // it here.
                        BankCardPayPresenter.this.smsKey = model.sms_key;
                        showSmsDialog(model);

                    } else {
                        if (payMode == 1) {
                            view.onVerifyResult(false, model.msg);
                        } else if (payMode == 0) {
                            // This smsKey is the method parameter. On the fingerprint-only call it
                            // is null, so mode 0 reports true, and once an SMS key was sent it
                            // reports false.
                            if (PayCommonUtils.isEmptyOrNull(smsKey)) {
                                view.onVerifyResult(true, model.msg);
                            } else {
                                view.onVerifyResult(false, model.msg);
                            }
                        }
                    }
                } else {
                    // A null reply is handled like the FP codes and only shows progress.
                    view.showProgress();
                }

            }

            @Override
            public void onErrorResponse(Exception e) {
                // Transport errors hide the loading indicator and report a failed result.
                Logger.log(e);
                view.dismissProgress();
                view.onVerifyResult(false, "");
            }
        });
    }

    private void submitSmsCode(String smsCode) {
        // The stored key is the latest one, from the risk reply or from the last successful
        // resend.
        submitPay(smsKey, smsCode);
    }

    private void requestSmsCode(WBankCardPayModel model) {
        // The four request values are put in a map and signed with this key through PaySignUtils.
        // The same values and the resulting sign are then sent with sendSmsCode.
        String secret = "YOUR_SMS_SIGN_KEY";

        Map<String, String> map = new HashMap<>();
        String uid = AuthCookieHelper.getUid();
        map.put("uid", uid);
        String sms_template = model.sms_template;
        map.put("sms_template", sms_template);
        String mobile = model.mobile;
        map.put("mobile", mobile);
        String sms_code_length = model.sms_code_length;
        map.put("sms_code_length", sms_code_length);
        String sign = PaySignUtils.buildSign(map, secret);

        SmsRequests.sendSmsCode(uid, sms_template, mobile, sms_code_length, sign).enqueue(new Callback2<WGetSmsCodeModel>() {
            @Override
            public void onResponse(WGetSmsCodeModel model) {
                if (model != null) {
                    if ("SUC00000".equals(model.code)) {
                        // A new key replaces the old one, so the next code entered is submitted
                        // with it. Other codes report failure with the server message, and a null
                        // reply or transport error reports failure with an empty message.
                        smsKey = model.sms_key;
                    } else {
                        view.onVerifyResult(false, model.msg);
                    }
                } else {
                    view.onVerifyResult(false, "");
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                Logger.log(e);
                view.onVerifyResult(false, "");
            }
        });
    }

    /**
     * This should be set before a payment starts, because the dialog close and failure branches
     * read it when they run.
     */
    public void setPayMode(int mode) {
        payMode = mode;
    }
}
