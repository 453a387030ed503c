/*
 * Drives the bank-card payment screen: it collects a six-digit PIN through a password keyboard,
 * requests and verifies SMS codes, and submits the payment, reporting results to the
 * IBankCardPayContract view. Shared fields tie these flows together. smsKey is written by a
 * successful SMS request, by a RISK00001 payment reply and by GetSmsCodeCallback, then read by
 * pay, verifySmsCode and buildRiskSmsRequest. smsCode remembers the last code given to pay, so
 * later password submissions resend it. A successful SMS request also stores the TextView that
 * timerHandler's messages relabel through updateCountdown, and requests built from a parameter map
 * are signed with PaySignUtils and the auth cookie.
 */
package com.velreren.financesdk.forpay.bankcard.presenters;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.log.ErrorLogger;
import com.velreren.financesdk.forpay.launcher.ActivityLauncher;
import com.velreren.financesdk.forpay.constants.PayChannelCodes;
import com.velreren.financesdk.forpay.paypwd.callback.VerifyResultCallback;
import com.velreren.financesdk.forpay.callback.ResultCallback;
import com.velreren.financesdk.forpay.analytics.Analytics;
import com.velreren.financesdk.forpay.bankcard.BankCardConfig;
import com.velreren.financesdk.forpay.bankcard.contracts.IBankCardPayContract;
import com.velreren.financesdk.forpay.bankcard.contracts.IBankCardPayPresenter;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardOfferAndGiftModel;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardPayModel;
import com.velreren.financesdk.forpay.bankcard.models.WGetSmsModel;
import com.velreren.financesdk.forpay.bankcard.models.WVerifySmsModel;
import com.velreren.financesdk.forpay.bankcard.models.request.BankPayRiskSmsRequestMode;
import com.velreren.financesdk.forpay.bankcard.requests.WBankCardRequestBuilder;
import com.velreren.financesdk.forpay.base.toast.ToastUtils2;
import com.velreren.financesdk.forpay.util.Countdown;
import com.velreren.financesdk.forpay.util.DeviceInfoUtils;
import com.velreren.financesdk.forpay.util.NetworkUtils2;
import com.velreren.financesdk.forpay.util.PaySignUtils;
import com.velreren.financesdk.forpay.util.UserInfo2;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardListener;
import com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard;
import com.velreren.net.adapter.INetworkCallback;

import java.util.HashMap;
import java.util.Map;

public class WBankCardPayPresenter implements IBankCardPayPresenter, View.OnClickListener {
    /**
     * Package-visible so GetSmsCodeCallback can report errors on the same view.
     */
    IBankCardPayContract.IView view;
    private Activity activity;

    //验证码key
    String smsKey = "";
    /**
     * Last SMS code passed to pay; submitPinCode and the set-password callback resend it, so it
     * stays null until pay has run once.
     */
    private String smsCode;
    //倒计时按钮
    private TextView smsButton;
    //验证码按钮点击倒计时器
    Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Acts only while the activity is alive and only on messages with what 4096; obj is
            // turned into a string and parsed as the remaining count, so it must hold a decimal
            // integer.
            if (activity != null && !activity.isFinishing() && msg != null && msg.what == 4096) {
                if (!TextUtils.isEmpty(String.valueOf(msg.obj))) {
                    // 更新时间
                    updateCountdown(Integer.parseInt(String.valueOf(msg.obj)));
                }
            }
        }
    };

    //setPwdMode为true支付密码开关，否则为确认支付开关
    private boolean setPwdMode = false;

    /**
     * Returns the presenter itself, so clicks wired through this listener land in onClick.
     */
    @Override
    public View.OnClickListener getClickListener() {
        return this;
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    /**
     * Both fields are assigned before view.setPresenter(this), so the view receives a presenter
     * whose view and activity are already set.
     */
    public WBankCardPayPresenter(Activity activity, IBankCardPayContract.IView view) {
        this.activity = activity;
        this.view = view;
        view.setPresenter(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back sends both analytics events before doback, using the view's rpage, with a "pay_"
        // prefix for the event name.
        if (id == R.id.phoneTopBack) {
            Analytics.track("20", view.getRpage(), null, "back");
            Analytics.sendEvent("pay_" + view.getRpage(), view.getRpage(), "back");
            view.doback();
        } else if (id == R.id.p_w_pay_by_bank_card_p2) {
            view.toBankCardListPage();
        } else if (id == R.id.p_w_pay_by_bank_card_forget) {
            onForgetPassword();
        } else if (id == R.id.set_pwd_btn) {
            // Opens the set-password screen and registers a result callback that acts only on
            // success with a non-empty password.
            ActivityLauncher.launch(activity, 1000, 3000);

            ActivityLauncher.setResultCallback(new VerifyResultCallback() {
                @Override
                public void onVerifyResult(boolean success, String pwd) {
                    if (success) {
                        if (!TextUtils.isEmpty(pwd)) {
                            // In set-password mode a new password ends the flow: the dialog
                            // closes, BankCardConfig.resultCallback (if set) gets 1 with an empty
                            // message, and the view goes back; otherwise the password pays at once
                            // with the stored smsCode and no SMS check.
                            if (setPwdMode) {
                                view.dismissDialog();
                                ResultCallback callback = BankCardConfig.resultCallback;
                                if (callback != null) {
                                    callback.onResult(1, "");
                                }
                                view.doback();
                            } else {
                                //确认支付模式
                                pay(pwd, smsCode, false);
                            }
                        }
                    }
                }
            });
            Analytics.track("20", "input_paycode_card2nd", null, "set_paycode");
            Analytics.sendEvent("pay_input_paycode_card2nd", "input_paycode_card2nd", "set_paycode");
        }
    }

    @Override
    public void loadOfferAndGift() {
        // buildSign gets this map and the auth cookie; the builder then receives the same five
        // values one by one, together with the signature.
        Map<String, String> params = new HashMap<>();
        String cardId = view.getCardId();
        params.put("card_id", cardId);

        String userId = UserInfo2.getUserId();
        params.put("user_id", userId);

        String orderCode = view.getOrderCode();
        params.put("order_code", orderCode);

        String platform = PayChannelCodes.getChannelCode(activity);
        params.put("platform", platform);

        String authCookie = UserInfo2.getAuthCookie();
        params.put("authcookie", authCookie);

        String sign = PaySignUtils.buildSign(params, authCookie);
        WBankCardRequestBuilder.queryBankCardOfferAndGift(cardId, userId, orderCode, platform, authCookie, sign)
                .enqueue(new INetworkCallback<WBankCardOfferAndGiftModel>() {
                    // Failures here are only logged; no error is shown.
                    @Override
                    public void onErrorResponse(Exception e) {
                        ErrorLogger.log(e);
                    }

                    @Override
                    public void onResponse(final WBankCardOfferAndGiftModel bankCardPayModel) {
                        // Any code other than A00000 is silently ignored.
                        if (bankCardPayModel != null && "A00000".equals(bankCardPayModel.code)) {
                            view.updateOfferAndGiftView(bankCardPayModel);
                        }
                    }
                });
    }

    @Override
    public void onForgetPassword() {
        ActivityLauncher.launch(activity, 1002);
        Analytics.track("20", "input_paycode_card2nd", null, "forget_paycode");
        Analytics.sendEvent("pay_input_paycode_card2nd", "input_paycode_card2nd", "forget_paycode");
    }

    @Override
    public void setupKeyboard(final LinearLayout layout, EditText editText) {
        // The 6 passed here matches the exact length submitPinCode requires before paying.
        PasswordKeyboard.bindKeyboard(activity, editText, false, 6, new KeyboardListener() {
            @Override
            public void onKeyboardEvent(int idx, Object viewTag) {
                // Each key press updates the shared pinBuilder and the dot row inside layout.
                PasswordKeyboard.handleKey(layout, pinBuilder, idx, viewTag);
            }

            @Override
            public void onDismiss() {
                // Closing the keyboard is what submits; a PIN shorter than six characters is then
                // not sent, and no message is shown.
                submitPinCode();
            }

            @Override
            public void onShow() {
                // Each time the keyboard opens, input restarts from empty and the dots are redrawn
                // to match.
                pinBuilder = new StringBuilder();
                PasswordKeyboard.refreshPasswordDots(layout, pinBuilder);
            }
        });
    }

    /**
     * The PIN being typed; null until attachKeyboard or the keyboard's onShow creates it, which
     * submitPinCode checks for.
     */
    private StringBuilder pinBuilder;

    @Override
    public void attachKeyboard(LinearLayout layout) {
        pinBuilder = new StringBuilder();
        PasswordKeyboard.refreshPasswordDots(layout, pinBuilder);
    }

    @Override
    public void requestSmsCode(TextView getSmsCodeTv) {
        // Connectivity is checked first, so no request is built while offline.
        if (!NetworkUtils2.isNetworkAvailable(activity)) {
            view.showDataError(activity.getString(R.string.p_network_error));
            return;
        }

        Map<String, String> params = new HashMap<>();
        // 信用卡卡id
        params.put("card_id", view.getCardId());
        params.put("user_id", UserInfo2.getUserId());
        params.put("order_code", view.getOrderCode());
        params.put("card_validity", view.getValidity());
        params.put("card_cvv2", view.getCvv2());
        params.put("platform", PayChannelCodes.getChannelCode(activity));
        params.put("client_version", DeviceInfoUtils.getClientVersion());
        String authcookie = UserInfo2.getAuthCookie();
        params.put("authcookie", authcookie);

        // The signature covers every entry put above, and is then added to the same map so it is
        // sent along with them.
        String sign = PaySignUtils.buildSign(params, UserInfo2.getAuthCookie());
        params.put("sign", sign);

        WBankCardRequestBuilder.checkIdentitySecond(params).enqueue(new INetworkCallback<WGetSmsModel>() {
            @Override
            public void onErrorResponse(Exception e) {
                ErrorLogger.log(e);
                view.showDataError("");
            }

            @Override
            public void onResponse(WGetSmsModel data) {
                if (data != null) {
                    if ("A00000".equals(data.code)) {
                        // Stores the key later sent by pay and verifySmsCode, and keeps the
                        // TextView that updateCountdown relabels on each tick.
                        smsKey = data.smsKey;

                        smsButton = getSmsCodeTv;
                        Countdown.start(1000, 1000, 60, timerHandler);
                    } else {
                        view.showDataError(data.msg);
                    }
                } else {
                    // 没数据显示错误
                    view.showDataError("");
                }
            }
        });
    }

    private void submitPinCode() {
        // Pays only with exactly six characters; for example "12345" does nothing. smsCode is
        // whatever pay last stored, and no SMS check is made.
        if (pinBuilder != null && pinBuilder.length() == 6) {
            Analytics.track("20", "input_paycode_card2nd", null, "success");
            Analytics.sendEvent("pay_input_paycode_card2nd", "input_paycode_card2nd", "success");
            pay(pinBuilder.toString(), smsCode, false);
        }
    }

    @Override
    public void setSetPwdMode(boolean setPwdMode) {
        this.setPwdMode = setPwdMode;
    }

    /**
     * With checkSmsCode true, an empty smsCode stops with a toast before any request is sent; with
     * false, the payment goes out even without a code. smsCode is stored first, even when the
     * network check then fails.
     */
    public void pay(String pwd, String smsCode, boolean checkSmsCode) {
        this.smsCode = smsCode;
        // 先判断网络是否可用
        if (!NetworkUtils2.isNetworkAvailable(activity)) {
            view.showDataError(activity.getString(R.string.p_network_error));
            return;
        }
        String card_id = view.getCardId();
        String order_code = view.getOrderCode();
        // smsKey is copied here, so a change to the field after this point does not affect this
        // request.
        String sms_key = smsKey;
        if (!checkSmsCode || !TextUtils.isEmpty(smsCode)) {
            view.showLoading();
        } else {
            ToastUtils2.showToast(activity, activity.getString(R.string.p_input_msg_code));
            return;
        }

        WBankCardRequestBuilder.payByBankCard(card_id,
                pwd, order_code, sms_key, smsCode, null, null)
                .enqueue(new INetworkCallback<WBankCardPayModel>() {
                    @Override
                    public void onErrorResponse(Exception e) {
                        ErrorLogger.log(e);
                        view.dismissDialog();
                        view.showDataError(activity.getResources().getString(R.string.p_network_error));
                    }

                    @Override
                    public void onResponse(WBankCardPayModel data) {
                        if (data != null) {
                            // A00000 hides the keyboard and reports success; RISK00001 opens the
                            // risk SMS page; ERR00004 shows a toast and calls onPwdError; ERR00011
                            // passes card_id as the card error; any other code shows the message
                            // with an empty card field.
                            if ("A00000".equals(data.code)) {
                                view.hindeKeyBoard();
                                view.paySuccess(data.jsonData);
                            } else {
                                // 失败处理
                                view.dismissLoad();
                                if ("RISK00001".equals(data.code)) {
                                    // 需要验证短信验证码
                                    smsKey = data.sms_key;
                                    // smsKey was just replaced from this reply, and
                                    // buildRiskSmsRequest reads that field, so the assignment must
                                    // stay before this call.
                                    view.toRiskSmsPage(buildRiskSmsRequest(data, pwd));
                                    view.dismissLoad();
                                } else {
                                    String cardError = "";
                                    if ("ERR00004".equals(data.code)) {
                                        view.showToast(data.msg);
                                        view.onPwdError();
                                    } else {
                                        if ("ERR00011".equals(data.code)) {
                                            cardError = card_id;
                                        }
                                        view.showDataError(data.msg, data.code, cardError);
                                    }
                                }
                            }
                        } else {
                            // A null body is handled like a network failure.
                            view.dismissLoad();
                            view.showDataError(activity.getResources().getString(R.string.p_network_error));
                        }
                    }
                });
    }

    @Override
    public void verifySmsCode() {
        if (!NetworkUtils2.isNetworkAvailable(activity)) {
            view.showDataError(activity.getString(R.string.p_network_error));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("card_validity", view.getValidity());
        params.put("card_cvv2", view.getCvv2());
        params.put("order_code", view.getOrderCode());
        params.put("user_id", UserInfo2.getUserId());
        params.put("authcookie", UserInfo2.getAuthCookie());
        params.put("card_id", view.getCardId());
        // Uses the key from the last SMS request or RISK00001 reply; if neither has arrived, the
        // field keeps its initial value.
        params.put("sms_key", smsKey);
        params.put("sms_code", view.getSmsCode());
        params.put("platform", PayChannelCodes.getChannelCode(activity));
        params.put("client_version", DeviceInfoUtils.getClientVersion());
        String sign = PaySignUtils.buildSign(params, UserInfo2.getAuthCookie());
        params.put("sign", sign);

        WBankCardRequestBuilder.payBySmsCard(params).enqueue(new INetworkCallback<WVerifySmsModel>() {
            @Override
            public void onErrorResponse(Exception exception) {
                ErrorLogger.log(exception);
                // Transport errors and null bodies here show net_is_bad, while pay uses
                // p_network_error for the same cases.
                view.showDataError(activity.getResources().getString(R.string.net_is_bad));
            }

            @Override
            public void onResponse(WVerifySmsModel verifySmsModel) {
                if (verifySmsModel != null) {
                    if ("A00000".equals(verifySmsModel.code)) {
                        view.paySuccess(verifySmsModel.jsonData);
                    } else {
                        // Failures pass the server code through with an empty card field.
                        view.showDataError(verifySmsModel.msg, verifySmsModel.code, "");
                    }
                } else {
                    view.showDataError(activity.getResources().getString(R.string.net_is_bad));
                }
            }
        });
    }

    /**
     * Bundles what the risk SMS page needs: the card and order from the view, the password just
     * used, the full reply and the current smsKey.
     */
    private BankPayRiskSmsRequestMode buildRiskSmsRequest(WBankCardPayModel bankCardPayModel, String pwd) {
        BankPayRiskSmsRequestMode requestMode = new BankPayRiskSmsRequestMode();
        requestMode.cardId = view.getCardId();
        requestMode.orderCode = view.getOrderCode();
        requestMode.password = pwd;
        requestMode.bankCardPayModel = bankCardPayModel;
        requestMode.smsKey = smsKey;
        return requestMode;
    }

    /**
     * 每秒更新界面上的显示
     *
     * @param time 剩余时间
     */
    private void updateCountdown(int time) {
        String timeMsg = "";
        // Example: a time of 45 shows "45" followed by the p_w_re_get text and disables the
        // button; a time of 0 stops the countdown, re-enables the button and shows p_w_re_try.
        if (time != 0) {
            timeMsg = time + activity.getString(R.string.p_w_re_get);
            smsButton.setText(timeMsg);
            // The enabled check avoids calling setEnabled again on every later tick.
            if (smsButton.isEnabled()) {
                smsButton.setEnabled(false);
            }
        } else {
            Countdown.stop();
            smsButton.setEnabled(true);
            timeMsg = activity.getString(R.string.p_w_re_try);
            smsButton.setText(timeMsg);
        }
    }
}
