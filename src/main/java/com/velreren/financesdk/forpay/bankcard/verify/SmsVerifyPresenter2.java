/*
 * Drives the SMS-code step of a bank-card pay or bind flow as the presenter for an
 * SmsCodePresenter view, which it registers itself with on construction. The view hands it a
 * countdown TextView and the code input. Typing six digits on the password keyboard triggers
 * submitVerify, and a fresh code can be requested once the countdown reaches zero. Server results
 * go through handleVerifyResult, which may poll once more and then show pay or bind success; after
 * a pay success it checks fingerprint status before finishing. The cache key returned by each
 * successful send-SMS call is kept and sent with later send and verify requests.
 */
package com.velreren.financesdk.forpay.bankcard.verify;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.finance.fingerprintpay.bridge.PassportBridge;
import com.iqiyi.finance.fingerprintpay.callback.SupportCallback;
import com.iqiyi.finance.fingerprintpay.model.BaseFingerprintPayResponse;
import com.iqiyi.finance.fingerprintpay.request.FingerprintRequests;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.presenter.BankCardLauncher;
import com.velreren.financesdk.forpay.bankcard.contract2.SmsCodePresenter;
import com.velreren.financesdk.forpay.bankcard.contract2.SmsCodeView;
import com.velreren.financesdk.forpay.bankcard.models.WSmsCodeModel;
import com.velreren.financesdk.forpay.bankcard.models.WVerifySmsCodeModel;
import com.velreren.financesdk.forpay.request.BankCardRequests;
import com.velreren.financesdk.forpay.base.dialog.PayDialog;
import com.velreren.financesdk.forpay.paypwd.callback.PayResultCallback;
import com.velreren.financesdk.forpay.constants.PayChannelCodes;
import com.velreren.financesdk.forpay.log.Logger;
import com.velreren.financesdk.forpay.pingback.PingbackTracker;
import com.velreren.financesdk.forpay.util.ActivityUtil;
import com.velreren.financesdk.forpay.util.AuthCookieHelper;
import com.velreren.financesdk.forpay.util.Countdown;
import com.velreren.financesdk.forpay.util.DialogUtil;
import com.velreren.financesdk.forpay.util.PayBaseInfoUtils;
import com.velreren.financesdk.forpay.util.PayCommonUtils;
import com.velreren.financesdk.forpay.util.PayDeviceInfoUtil;
import com.velreren.financesdk.forpay.util.PaySignUtils;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardListener;
import com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard;
import com.velreren.net.adapter.Callback2;
import com.velreren.net.adapter.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class SmsVerifyPresenter2 implements SmsCodeView, View.OnClickListener {
    private Activity activity;
    /**
     * Starts as an empty string rather than null so showSmsError can call equals on it before any
     * code has been sent.
     */
    private String cacheKey = "";
    /**
     * Stays null until the keyboard is first shown and is recreated on every show; submitVerify
     * reads it, so it may only run after onShow.
     */
    private StringBuilder smsCodeBuilder;
    /**
     * Set on the first non-success result and never cleared here, so one presenter polls the
     * result at most once.
     */
    private boolean retried;
    private TextView countdownView;
    /**
     * Holds the success dialog currently shown so that the next one can dismiss it before the
     * reference is overwritten.
     */
    private PayDialog dialog;
    /**
     * Bound to the main looper so countdown updates can touch views. Only messages with what 4096
     * are handled, with obj holding the seconds left; messages that arrive after the activity is
     * finishing are dropped.
     */
    private Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activity != null && !activity.isFinishing() && msg != null) {
                if (msg.what == 4096 && !TextUtils.isEmpty(String.valueOf(msg.obj))) {
                    updateCountdown(Integer.parseInt(String.valueOf(msg.obj)));
                }

            }
        }
    };


    /**
     * The view this presenter drives: its getters supply the order, uid and SMS fields, and its
     * callbacks show loading, errors and results.
     */
    SmsCodePresenter verifyView;

    public SmsVerifyPresenter2(Activity activity, SmsCodePresenter verifyView) {
        this.activity = activity;
        this.verifyView = verifyView;
        this.verifyView.setPresenter(this);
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
    public void onClick(View v) {
        final int id = v.getId();
        // The back button returns the view to its SMS start state; the timer text asks for a new
        // code, and it is only clickable once updateCountdown has re-enabled it at zero.
        if (id == R.id.phoneTopBack) {
            verifyView.onSmsStart();
        } else if (id == R.id.p_w_verify_msg_timer_tv) {
            requestSmsCode();
        }
    }

    private void showPaySuccess(final WVerifySmsCodeModel model) {
        dismissDialog();
        // The OK button starts the fingerprint status check with model.result as the token that
        // finishWithResult later reports.
        dialog = PayDialog.createWithView(activity, null);
        dialog.setSubMessage(activity.getString(R.string.p_pay_success));
        dialog.setOrangeButton(activity.getString(R.string.p_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                verifyFingerprint(model.result);
            }
        });
        dialog.show();
        PingbackTracker.track("21", null, "pay_success", null);
    }

    private void requestSmsCode() {
        PingbackTracker.createEvent("t", "20").addParam("rpage", "input_smscode")
                .addParam("rseat", "get_sms").send();
        // Without a network no request is sent, so the countdown is not restarted.
        if (!PayCommonUtils.isNetworkAvailable((Context) activity)) {
            verifyView.showError(activity.getString(R.string.p_network_error));
            return;
        }
        Map<String, String> params = new HashMap<>();
        String authCookie = AuthCookieHelper.getAuthCookie();
        params.put("authcookie", authCookie);
        String orderCode = verifyView.getPhoneNumber();
        params.put("order_code", orderCode);
        String cacheKey = this.cacheKey;
        params.put("cache_key", cacheKey);
        String platform = PayChannelCodes.getChannelCode(activity);
        params.put("platform", platform);
        // The sign is computed over the same four values that are then passed one by one to
        // sendSms.
        String sign = PaySignUtils.buildSign(params, authCookie);

        HttpRequest<WSmsCodeModel> request = BankCardRequests.sendSms(authCookie, orderCode, cacheKey, platform, sign);
        request.enqueue(new Callback2<WSmsCodeModel>() {
            @Override
            public void onResponse(WSmsCodeModel model) {
                if (model != null) {
                    if ("A00000".equals(model.code)) {
                        // On success the timer restarts with the same arguments as in
                        // showCountdown and the button stays disabled until updateCountdown sees
                        // 0; showSmsError here only stores the new cache key for the verify call.
                        Countdown.start(1000, 1000, 60, timerHandler);
                        countdownView.setSelected(false);
                        countdownView.setEnabled(false);
                        showSmsError(model.cache_key);
                    } else {
                        verifyView.showError(model.msg);
                    }
                } else {
                    // A null model and a transport error both show an empty message, leaving the
                    // wording to the view.
                    verifyView.showError("");
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                Logger.logError(e);
                verifyView.showError("");
            }
        });
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void retryOrShowError(final String errorMsg) {
        // The first failure waits 3000 ms and then queries the result through pollBindResult,
        // whose answer comes back into handleVerifyResult; a later failure shows errorMsg.
        if (!retried) {
            retried = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pollBindResult();
                }
            }, 3000);
        } else {
            verifyView.showError(errorMsg);
        }
    }

    private void submitVerify() {
        PingbackTracker.createEvent("t", "20").addParam("rpage", "input_smscode")
                .addParam("rseat", "finish").send();
        if (!PayCommonUtils.isNetworkAvailable((Context) activity)) {
            verifyView.showError(activity.getString(R.string.p_network_error));
            return;
        }
        Map<String, String> params = new HashMap<>();
        String authCookie = AuthCookieHelper.getAuthCookie();
        params.put("authcookie", authCookie);
        String orderCode = verifyView.getPhoneNumber();
        params.put("order_code", orderCode);
        String cacheKey = this.cacheKey;
        params.put("cache_key", cacheKey);
        String platform = PayChannelCodes.getChannelCode(activity);
        params.put("platform", platform);
        String transSeq = verifyView.getSmsToken();
        params.put("trans_seq", transSeq);
        String uid = verifyView.getUid();
        params.put("uid", uid);
        String smsKey = verifyView.getSmsCode();
        params.put("sms_key", smsKey);
        // Holds the digits typed on the keyboard; bindInputLayout only calls this method when
        // exactly six are present.
        String smsCode = smsCodeBuilder.toString();
        params.put("sms_code", smsCode);
        String dfp = PayBaseInfoUtils.getDfp();
        params.put("dfp", dfp);
        String appId = PayBaseInfoUtils.getAppKey();
        params.put("appid", appId);
        String qiyiId = PayBaseInfoUtils.getQiyiId();
        params.put("qiyi_id", qiyiId);
        String deviceId = PayBaseInfoUtils.getQiyiId();
        params.put("device_id", deviceId);
        String clientVersion = PayBaseInfoUtils.getClientVersion();
        params.put("client_version", clientVersion);
        String clientCode = PayBaseInfoUtils.getPlatform();
        params.put("client_code", clientCode);
        String pluginVersion = "unknown";
        params.put("plugin_version", pluginVersion);
        // The value sent as client_os_version is the platform release version.
        String clientOsVersion = android.os.Build.VERSION.RELEASE;
        params.put("client_os_version", clientOsVersion);
        String androidId = PayDeviceInfoUtil.getAndroidId(activity);
        params.put("android_id", androidId);
        String androidImei = PayDeviceInfoUtil.getImei(activity);
        params.put("android_imei", androidImei);
        // The sign covers every field in params, and each of those values is then passed
        // individually to signAndPay along with the sign.
        String sign = PaySignUtils.buildSign(params, authCookie);

        HttpRequest<WVerifySmsCodeModel> request = BankCardRequests.signAndPay(
                authCookie, orderCode, cacheKey, platform, transSeq, uid, smsKey, smsCode,
                dfp, appId, qiyiId, deviceId, clientVersion, clientCode, pluginVersion, clientOsVersion,
                androidId, androidImei, sign);
        // Loading is shown only after the request is built. Any parsed response, whether success
        // or not, goes to handleVerifyResult, while a transport error just shows an empty error.
        verifyView.showLoading();
        request.enqueue(new Callback2<WVerifySmsCodeModel>() {
            @Override
            public void onResponse(WVerifySmsCodeModel model) {
                handleVerifyResult(model);
            }

            @Override
            public void onErrorResponse(Exception e) {
                Logger.logError(e);
                verifyView.showError("");
            }
        });
    }

    @Override
    public void showSmsError(String cacheKey) {
        // This only records the cache key from the latest send-SMS response; later sends and
        // verifies read it from the field.
        if (!this.cacheKey.equals(cacheKey)) {
            this.cacheKey = cacheKey;
        }
    }

    private void pollBindResult() {
        // Unlike submitVerify, the sign is added to params here and the whole map is handed to
        // verifySmsCodeQuery.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", verifyView.getUid());
        params.put("client_version", PayBaseInfoUtils.getClientVersion());
        params.put("order_code", verifyView.getPhoneNumber());
        params.put("platform", PayChannelCodes.getChannelCode(activity));
        String authCookie = AuthCookieHelper.getAuthCookie();
        params.put("authcookie", authCookie);
        String sign = PaySignUtils.buildSign(params, authCookie);
        params.put("sign", sign);
        HttpRequest<WVerifySmsCodeModel> request = BankCardRequests.verifySmsCodeQuery(params);
        request.enqueue(new Callback2<WVerifySmsCodeModel>() {
            @Override
            public void onResponse(WVerifySmsCodeModel wSmsCode1Model) {
                handleVerifyResult(wSmsCode1Model);
            }

            @Override
            public void onErrorResponse(Exception e) {
                Logger.logError(e);
                verifyView.showError("");
            }
        });
    }

    final void finishWithResult(final String token) {
        // Reports result code 1 and the token to the launcher's static callback if one is set,
        // then broadcasts two finish actions before closing the activities through
        // ActivityUtil.finishAll.
        final PayResultCallback callback = BankCardLauncher.callback;
        if (callback != null) {
            callback.onPayResult(1, token);
        }
        Intent intent = new Intent("receiver_action_finish_list");
        activity.sendBroadcast(intent);
        Intent broadcast = new Intent("receiver_action_finish_pay");
        activity.sendBroadcast(broadcast);
        ActivityUtil.finishAll(activity);
    }

    @Override
    public void bindInputLayout(final LinearLayout layout, EditText editText) {
        // Binds a six-digit keyboard to editText; each key edits smsCodeBuilder and redraws the
        // dots in layout.
        PasswordKeyboard.bindKeyboard(activity, editText, false, 6, new KeyboardListener() {
            @Override
            public void onKeyboardEvent(int count, Object o) {
                PasswordKeyboard.handleKey(layout, smsCodeBuilder, count, o);
            }

            @Override
            public void onDismiss() {
                // Dismissing the keyboard with fewer than six digits submits nothing.
                if (smsCodeBuilder != null && smsCodeBuilder.length() == 6) {
                    submitVerify();
                }
            }

            @Override
            public void onShow() {
                // Each show starts a new empty code, so a half-typed code is dropped when the
                // keyboard reopens.
                smsCodeBuilder = new StringBuilder();
                PasswordKeyboard.refreshPasswordDots(layout, smsCodeBuilder);
            }
        });
    }

    private void showBindSuccess() {
        dismissDialog();
        dialog = PayDialog.createWithView(activity, null);
        dialog.setSubMessage(activity.getString(R.string.p_w_bind_success));
        dialog.setOrangeButton(activity.getString(R.string.p_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Bind success has no fingerprint step and does not call the pay callback; OK only
                // closes the activities.
                ActivityUtil.finishAll(activity);
            }
        });
        dialog.show();
        PingbackTracker.track("21", null, "bind_success", null);
    }

    @Override
    public void showCountdown(TextView view) {
        countdownView = view;
        // Starts the first countdown as soon as the view is handed over, and keeps the view so
        // that updateCountdown and requestSmsCode can change it later.
        Countdown.start(1000, 1000, 60, timerHandler);
        view.setEnabled(false);
    }

    protected void handleVerifyResult(WVerifySmsCodeModel resultModel) {
        if (resultModel != null) {
            final String code = resultModel.code;
            // A00000 ends the SMS step and goes to onVerifySuccess. CAR00006 ends it and shows a
            // dialog titled with the bind-card success text and the server message. Any other code
            // goes to retryOrShowError: for example, a first unknown code waits 3 s and polls, and
            // if the poll again returns another code, that poll's msg is shown.
            switch (code) {
                case "A00000":
                    verifyView.onSmsEnd();
                    onVerifySuccess(resultModel);
                    break;
                default:
                    if ("CAR00006".equals(code)) {
                        verifyView.onSmsEnd();
                        DialogUtil.showDialog(activity,
                                activity.getString(R.string.p_bind_card_success),
                                resultModel.msg,
                                "", "", R.color.p_color_e32024);
                    } else {
                        retryOrShowError(resultModel.msg);
                    }
            }
        } else {
            verifyView.showError("");
        }
    }

    private void updateCountdown(int value) {
        // 60秒后再点击重试
        if (value == 0) {
            Countdown.stop();
            countdownView.setSelected(true);
            countdownView.setEnabled(true);
            String text = activity.getString(R.string.p_w_re_try);
            countdownView.setText(text);
        } else {// 秒数计时
            String text = value + activity.getString(R.string.p_w_re_get);
            countdownView.setText(text);
        }

    }

    private void onVerifySuccess(final WVerifySmsCodeModel model) {
        Countdown.stop();
        // Any has_pwd other than "1", including null, hands the model to the view's showSmsResult
        // instead of showing a dialog here.
        if ("1".equals(model.has_pwd)) {// 已经设置支付密码
            PingbackTracker.createEvent("rpage", "input_smscode").addParam("block", "success").send();
            final String payInfo = verifyView.getSmsKey();
            // An empty SMS key or "from_bank_card_pay" leads to the pay-success dialog and its
            // fingerprint check; any other value shows the bind-success dialog.
            if (TextUtils.isEmpty(payInfo) || "from_bank_card_pay".equals(payInfo)) {
                showPaySuccess(model);
            } else {
                showBindSuccess();
            }
        } else {
            verifyView.showSmsResult(model);
        }
    }


    // 查询指纹支付状态后结束支付流程
    public void verifyFingerprint(final String token) {
        // Every path ends the SMS step and then either finishes with the token or calls
        // showSmsFail(token, 3).
        SupportCallback callback = new SupportCallback() {

            @Override
            public void onSupportResult(boolean support, int levelInfo) {
                if (support) {
                    // The levelInfo from the support check is sent as a string to the status
                    // query.
                    HttpRequest<BaseFingerprintPayResponse> request = FingerprintRequests.queryStatus(String.valueOf(levelInfo));
                    request.enqueue(new Callback2<BaseFingerprintPayResponse>() {
                        @Override
                        public void onResponse(BaseFingerprintPayResponse response) {
                            verifyView.onSmsEnd();
                            // A null response also finishes with the token.
                            if (response != null) {
                                // SUC00000 with data "true" (parseBoolean ignores case and is
                                // false for anything else, including null) finishes with the
                                // token. SUC00000 with any other data, and ERR00025, call
                                // showSmsFail. Every other code finishes.
                                if ("SUC00000".equals(response.code)) {
                                    boolean syncStatus = Boolean.parseBoolean(response.data);
                                    if (syncStatus) {
                                        finishWithResult(token);
                                    } else {
                                        verifyView.showSmsFail(token, 3);
                                    }
                                } else if ("ERR00025".equals(response.code)) {
                                    verifyView.showSmsFail(token, 3);
                                } else {
                                    finishWithResult(token);
                                }
                            } else {
                                finishWithResult(token);
                            }
                        }

                        @Override
                        public void onErrorResponse(Exception e) {
                            verifyView.onSmsEnd();
                            finishWithResult(token);
                        }
                    });

                } else {
                    // Without fingerprint support the query is skipped and the flow finishes at
                    // once.
                    verifyView.onSmsEnd();
                    finishWithResult(token);
                }
            }
        };

        PassportBridge.checkFingerprintSupport(callback);
    }

}
