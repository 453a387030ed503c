/*
 * Drives bank card payment verification by SMS code and by a six-digit payment password, followed
 * by a fingerprint check after a successful payment. Request callbacks update the shared fields
 * smsKey, smsCode, resendView and pwdBuffer, and call back into the view. showTipView or
 * showPayModel fetches an SMS key and starts a countdown, and the main-thread handler renders that
 * countdown on resendView. showPayResult or showAgreement then submits the payment, and success
 * leads through verifyFingerprint, FingerprintVerifyCallback and FingerprintResponseHandler to
 * finishWithResult or the card info. The password keyboard fills pwdBuffer and submits once
 * exactly six characters are present.
 */
package com.velreren.financesdk.forpay.bankcard.verify;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.finance.fingerprintpay.bridge.PassportBridge;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.base.toast.ToastUtils2;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardOfferAndGiftModel;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardPayModel;
import com.velreren.financesdk.forpay.bankcard.models.WGetSmsModel;
import com.velreren.financesdk.forpay.bankcard.presenter.BankCardLauncher;
import com.velreren.financesdk.forpay.bankcard.models.WVerifySmsModel;
import com.velreren.financesdk.forpay.paypwd.callback.PayResultCallback;
import com.velreren.financesdk.forpay.paypwd.callback.VerifyResultCallback;
import com.velreren.financesdk.forpay.bankcard.contract2.BankCardPayPresenter;
import com.velreren.financesdk.forpay.bankcard.contract2.BankCardPayView;
import com.velreren.financesdk.forpay.request.BankCardRequests;
import com.velreren.financesdk.forpay.common.models.WGetSmsCodeModel;
import com.velreren.financesdk.forpay.constants.PayChannelCodes;
import com.velreren.financesdk.forpay.launcher.ActivityLauncher;
import com.velreren.financesdk.forpay.log.ErrorLogger;
import com.velreren.financesdk.forpay.pingback.PingbackEvent;
import com.velreren.financesdk.forpay.pingback.PingbackSender;
import com.velreren.financesdk.forpay.pingback.PingbackTracker;
import com.velreren.financesdk.forpay.sms.request.SmsRequests;
import com.velreren.financesdk.forpay.util.AuthCookieHelper;
import com.velreren.financesdk.forpay.util.Countdown;
import com.velreren.financesdk.forpay.util.PayBaseInfoUtils;
import com.velreren.financesdk.forpay.util.PayCommonUtils;
import com.velreren.financesdk.forpay.util.PaySignUtils;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardListener;
import com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard;
import com.velreren.net.adapter.Callback2;

import java.util.HashMap;
import java.util.Map;

/**
 * 银行卡支付：短信验证码与支付密码
 */
public class SmsVerifyPresenter implements BankCardPayView, View.OnClickListener {
    /**
     * Key of the last SMS challenge, sent with payment requests. It starts empty, is cleared by
     * showLoading, and is replaced by successful SMS replies or by a risk reply.
     */
    private String smsKey = "";
    /**
     * Set only through setSubmitEnabled. It decides whether a successful password setup ends the
     * flow directly or pays with the returned info.
     */
    private boolean isPwdMode;
    private Activity activity;
    /**
     * Package-private so that FingerprintVerifyCallback and FingerprintResponseHandler, in the
     * same package, can call the view.
     */
    BankCardPayPresenter view;
    /**
     * Set only by a successful showTipView reply, and read on each countdown tick by
     * updateCountdown.
     */
    private TextView resendView;
    /**
     * Stays null until the keyboard first shows, and is replaced with an empty builder on every
     * show; submitIfComplete checks it for null.
     */
    private StringBuilder pwdBuffer;
    /**
     * Remembered from the last showPayResult call, so later password submissions send the same SMS
     * code.
     */
    private String smsCode;
    /**
     * Bound to the main looper, so countdown ticks update views on the UI thread whichever thread
     * posts them.
     */
    private Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ticks that arrive after the activity is gone or finishing are dropped, so views are
            // not touched after teardown.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Only messages with what 4096 carry a count. obj is turned into text and parsed as an
            // int; for example, obj 42 calls updateCountdown(42).
            if (msg != null && msg.what == 4096 && !TextUtils.isEmpty(String.valueOf(msg.obj))) {
                updateCountdown(Integer.parseInt(String.valueOf(msg.obj)));
            }
        }
    };

    public SmsVerifyPresenter(Activity activity, BankCardPayPresenter view) {
        this.activity = activity;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void showLoading() {
        // Here showLoading only clears the SMS key, so the next payment is sent with an empty key
        // rather than an old one.
        smsKey = "";
    }

    @Override
    public void showOfferDialog() {
        ActivityLauncher.launch(activity, 1002);
        PingbackTracker.sendPingback("22", "input_paycode_card2nd", null, "forget_paycode");
    }

    @Override
    public void showAgreement() {
        if (!PayCommonUtils.isNetworkAvailable((Context) activity)) {
            view.showError(activity.getString(R.string.p_network_error));
            return;
        }
        //网络请求
        Map<String, String> map = new HashMap<>();
        // Each value is read from the view at call time, and sms_key comes from the last SMS
        // reply. The sign is built from all the other entries and is put last.
        map.put("card_validity", view.getCardNo());
        map.put("card_cvv2", view.getOrderNo());
        map.put("order_code", view.getBankCode());
        map.put("user_id", AuthCookieHelper.getUserId());
        map.put("authcookie", AuthCookieHelper.getAuthCookie());
        map.put("card_id", view.getAmount());
        map.put("sms_key", smsKey);
        map.put("sms_code", view.getPhone());
        map.put("platform", PayChannelCodes.getChannelCode(activity));
        map.put("client_version", PayBaseInfoUtils.getClientVersion());
        map.put("sign", PaySignUtils.buildSign(map, AuthCookieHelper.getAuthCookie()));
        BankCardRequests.smsCardPay(map).enqueue(new Callback2<WVerifySmsModel>() {
            @Override
            public void onResponse(WVerifySmsModel model) {
                if (model != null) {
                    if ("A00000".equals(model.code)) {
                        // On success the dialog closes and jsonData goes to the fingerprint check.
                        // Other codes go to payByCard with an empty third argument.
                        view.dismissDialog();
                        String cardId = model.jsonData;
                        verifyFingerprint(cardId);
                    } else {
                        view.payByCard(model.msg, model.code, "");
                    }
                } else {
                    // A null model is reported as a bad network, the same as a transport error.
                    view.showError(activity.getResources().getString(R.string.net_is_bad));
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                ErrorLogger.log(e);
                view.showError(activity.getResources().getString(R.string.net_is_bad));
            }
        });
    }

    @Override
    public View.OnClickListener goBack() {
        return this;
    }

    @Override
    public boolean shouldDismiss() {
        return true;
    }

    @Override
    public void onClick(View view1) {
        int viewId = view1.getId();
        if (viewId == R.id.phoneTopBack) {
            // The back button sends a pingback with the view's rpage before leaving.
            PingbackTracker.sendPingback("20", view.getRpage(), null, "back");
            view.goBack();
        } else if (viewId == R.id.p_w_pay_by_bank_card_p2) {
            view.requestOffer();
        } else if (viewId == R.id.p_w_pay_by_bank_card_forget) {
            showOfferDialog();
        } else if (viewId == R.id.set_pwd_btn) {
            // The result callback is registered right after the launch. It acts only when the
            // setup succeeds with non-empty info.
            ActivityLauncher.launch(activity, 1000, 3000);
            // 设置密码的回调
            ActivityLauncher.setResultCallback(new VerifyResultCallback() {
                @Override
                public void onVerifyResult(boolean isSuccess, String info) {
                    if (isSuccess && !TextUtils.isEmpty(info)) {
                        // In password mode a successful setup reports result 1 with empty info to
                        // the launcher callback and leaves. Otherwise the returned info is used as
                        // the password, together with the stored smsCode, without requiring an SMS
                        // code.
                        if (isPwdMode) {
                            view.dismissDialog();
                            PayResultCallback callback = BankCardLauncher.callback;
                            if (callback != null) {
                                callback.onPayResult(1, "");
                            }
                            view.goBack();
                        } else {
                            showPayResult(info, smsCode, false);
                        }
                    }
                }
            });
            PingbackTracker.sendPingback("22", "input_paycode_card2nd", null, "set_paycode");
        }
    }

    @Override
    public void showTipView(TextView resendView) {
        if (!PayCommonUtils.isNetworkAvailable((Context) activity)) {
            view.showError(activity.getString(R.string.p_network_error));
            return;
        }
        //网络请求
        Map<String, String> map = new HashMap<>();
        // Same card, user and order values as the payment request but without an SMS key. The sign
        // covers every entry put before it.
        map.put("card_id", view.getAmount());
        map.put("user_id", AuthCookieHelper.getUserId());
        map.put("order_code", view.getBankCode());
        map.put("card_validity", view.getCardNo());
        map.put("card_cvv2", view.getOrderNo());
        map.put("platform", PayChannelCodes.getChannelCode(activity));
        map.put("client_version", PayBaseInfoUtils.getClientVersion());
        map.put("authcookie", AuthCookieHelper.getAuthCookie());
        map.put("sign", PaySignUtils.buildSign(map, AuthCookieHelper.getAuthCookie()));
        BankCardRequests.secondCheckIdentity(map).enqueue(new Callback2<WGetSmsModel>() {
            @Override
            public void onResponse(WGetSmsModel model) {
                if (model != null) {
                    if ("A00000".equals(model.code)) {
                        smsKey = model.smsKey;
                        // resendView is stored before the countdown starts, because every tick
                        // calls updateCountdown and that method uses it. Other codes show the
                        // server message; a null model or an error shows an empty string.
                        SmsVerifyPresenter.this.resendView = resendView;
                        Countdown.start(1000, 1000, 60, countdownHandler);                  } else {
                        view.showError(model.msg);
                    }
                } else {
                    view.showError("");
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                ErrorLogger.log(e);
                view.showError("");
            }
        });
    }

    /**
     * 指纹支付校验
     */
    public void verifyFingerprint(String payload) {
        // The payload travels inside the callback and reaches finishWithResult or showCardInfo
        // after the support check and the status query.
        PassportBridge.checkFingerprintSupport(new FingerprintVerifyCallback(this, payload));
    }

    //绑定密码键盘
    @Override
    public void bindInputLayout(final LinearLayout container, EditText editText) {
        // Every key event edits pwdBuffer and the dots in container. Closing the keyboard triggers
        // a submit attempt.
        PasswordKeyboard.bindKeyboard(activity, editText, false, 6, new KeyboardListener() {
            @Override
            public void onKeyboardEvent(int code, Object ref) {
                // pwdBuffer here is the builder created by the latest onShow.
                PasswordKeyboard.handleKey(container, pwdBuffer, code, ref);
            }

            @Override
            public void onDismiss() {
                // 点击完成
                submitIfComplete();
            }

            @Override
            public void onShow() {
                // 清空
                pwdBuffer = new StringBuilder();
                PasswordKeyboard.refreshPasswordDots(container, pwdBuffer);
            }
        });
    }

    /**
     * 输入完成六位密码
     */
    private void submitIfComplete() {
        // Only exactly six characters submit. If, for example, five are typed and the keyboard is
        // closed, nothing happens and no message is shown. The payment is sent with isNeedSmsCode
        // false, so the stored smsCode may be null or empty.
        if (pwdBuffer != null && pwdBuffer.length() == 6) {
            PingbackTracker.sendPingback("20", "input_paycode_card2nd", null, "success");
            showPayResult(pwdBuffer.toString(), smsCode, false);
        }
    }

    /**
     * 回调支付结果
     */
    final void finishWithResult(String info) {
        // Result 1 with the payload goes to the static launcher callback if one is set, then the
        // view's submitPay runs. A null callback or a null view is simply skipped.
        PayResultCallback callback = BankCardLauncher.callback;
        if (callback != null) {
            callback.onPayResult(1, info);
        }
        if (view != null) {
            view.submitPay();
        }
    }

    @Override
    public void setSubmitEnabled(boolean enable) {
        // The submit-enabled flag is stored as password mode, which the set-password callback
        // reads.
        isPwdMode = enable;
    }

    @Override
    public void hideKeyboard() {
        // Fetches offers and gifts for the card. The sign covers card_id, user_id, order_code,
        // platform and authcookie, which are then also passed one by one. Only a reply with code
        // A00000 updates the view; other replies are ignored and errors are only logged.
        Map<String, String> map = new HashMap<>();
        String cardId = view.getAmount();
        map.put("card_id", cardId);
        String authUid = AuthCookieHelper.getUserId();
        map.put("user_id", authUid);
        String bankCode = view.getBankCode();
        map.put("order_code", bankCode);
        String platform = PayChannelCodes.getChannelCode(activity);
        map.put("platform", platform);
        String authcookie = AuthCookieHelper.getAuthCookie();
        map.put("authcookie", authcookie);
        String sign = PaySignUtils.buildSign(map, authcookie);
        BankCardRequests.bankCardOfferAndGift(cardId, authUid, bankCode, platform, authcookie, sign).enqueue(new Callback2<WBankCardOfferAndGiftModel>() {
            @Override
            public void onResponse(WBankCardOfferAndGiftModel model) {
                if (model != null && "A00000".equals(model.code)) {
                    view.showOfferAndGift(model);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                ErrorLogger.log(e);
            }
        });
    }

    @Override
    public void showPayResult(final String password, String smsCode, boolean isNeedSmsCode) {
        // smsCode is stored before the network check, so a later password submission reuses it
        // even if this call returns early.
        this.smsCode = smsCode;
        if (!PayCommonUtils.isNetworkAvailable((Context) activity)) {
            view.showError(activity.getString(R.string.p_network_error));
            return;
        }
        String cardId = view.getAmount();
        String bankCode = view.getBankCode();
        // The local copy fixes the key sent with this request; the risk branch may overwrite the
        // field afterwards.
        String smsKey = this.smsKey;
        // The request goes out when no SMS code is needed or when one is given. For example,
        // isNeedSmsCode true with smsCode "" shows the input-code toast instead.
        if (!isNeedSmsCode || !TextUtils.isEmpty(smsCode)) {
            view.showLoading();
            BankCardRequests.bankCardPay(cardId, password, bankCode, smsKey, smsCode, null, null).enqueue(new Callback2<WBankCardPayModel>() {
                @Override
                public void onResponse(final WBankCardPayModel model) {
                    // The dialog is dismissed before any branch runs, so every outcome starts with
                    // it closed.
                    view.dismissDialog();
                    if (model != null) {
                        if ("A00000".equals(model.code)) {
                            // Input is cleared before jsonData is handed to the fingerprint check.
                            view.clearInput();
                            String info = model.jsonData;
                            verifyFingerprint(info);
                        } else {
                            if ("RISK00001".equals(model.code)) {
                                // For RISK00001 the pay info is shown together with the password,
                                // the new sms_key replaces the stored key for the retry, and a
                                // pay_risk pingback is sent.
                                view.showPayInfo(model, password);
                                SmsVerifyPresenter.this.smsKey = model.sms_key;
                                reportRisk(model);
                                view.showOfferLoading();
                            } else if ("ERR00004".equals(model.code) || "A00000".equals(model.code)) {
                                String package_id = model.msg;
                                // For ERR00004 the message text is passed to saveCardNo.
                                view.saveCardNo(package_id);
                            } else {
                                String smsKey = "";
                                // For ERR00011 the card id goes to payByCard as the third
                                // argument; every other code sends an empty string.
                                if ("ERR00011".equals(model.code)) {
                                    smsKey = cardId;
                                }
                                view.payByCard(model.msg, model.code, smsKey);
                            }
                        }
                    } else {
                        view.showError(activity.getResources().getString(R.string.p_network_error));
                    }
                }

                @Override
                public void onErrorResponse(Exception e) {
                    ErrorLogger.log(e);
                    view.dismissDialog();
                    view.showError(activity.getResources().getString(R.string.p_network_error));
                }
            });
        } else {
            ToastUtils2.showToast(activity, activity.getString(R.string.p_input_msg_code));
        }
    }

    private void reportRisk(WBankCardPayModel p_model) {
        // The event is cast to PingbackSender in order to send it, so newEvent must return that
        // type or a ClassCastException follows.
        PingbackEvent builder = PingbackTracker.newEvent("t", "21");
        builder.put("rpage", "pay_risk");
        ((PingbackSender) builder).send();
    }

    @Override
    public void showPayModel(WBankCardPayModel model) {
        // Requests an SMS code for the mobile number and template taken from the pay model. The
        // sign covers the four query values.
        String authUid = AuthCookieHelper.getUserId();
        String smsTemplate = model.sms_template;
        String mobile = model.mobile;
        String smsCodeLength = model.sms_code_length;
        Map<String, String> querys = new HashMap<>();
        querys.put("uid", authUid);
        querys.put("sms_template", smsTemplate);
        querys.put("mobile", mobile);
        querys.put("sms_code_length", smsCodeLength);
        String querysign = PaySignUtils.buildSign(querys, "YOUR_SMS_SIGN_KEY");
        SmsRequests.getSmsCode(authUid, smsTemplate, mobile, smsCodeLength, querysign).enqueue(new Callback2<WGetSmsCodeModel>() {
            @Override
            public void onResponse(WGetSmsCodeModel model) {
                if (model != null) {
                    if ("SUC00000".equals(model.code)) {
                        // The returned key replaces smsKey, so the next payment uses this
                        // challenge.
                        smsKey = model.sms_key;
                        // The countdown starts only once showTipView has set resendView, since
                        // updateCountdown uses it without a null check.
                        if (resendView != null) {
                            Countdown.start(1000, 1000, 60, countdownHandler);
                        }
                    } else {
                        // Other codes show the server message; a null model or an error shows an
                        // empty string.
                        view.showError(model.msg);
                    }
                } else {
                    view.showError("");
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                ErrorLogger.log(e);
                view.showError("");
            }
        });
    }

    /**
     * 更新倒计时
     * @param countdown 时间
     */
    private void updateCountdown(int countdown) {
        String text;
        // A nonzero count shows the count followed by the re-get text and disables resendView.
        // Zero stops the countdown, re-enables the view and shows the retry text. For example, 42
        // shows "42" followed by p_w_re_get.
        if (countdown != 0) {
            text = countdown + this.activity.getString(R.string.p_w_re_get);
            resendView.setText(text);
            // The enabled check avoids calling setEnabled again on every tick.
            if (resendView.isEnabled()) {
                resendView.setEnabled(false);
            }
        } else {
            Countdown.stop();
            resendView.setEnabled(true);
            text = this.activity.getString(R.string.p_w_re_try);
            resendView.setText(text);
        }
    }
}
