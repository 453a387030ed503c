/*
 * Drives the SMS verification screen for binding a bank card or paying with one. requestSmsCode
 * asks the server to send a code and starts a countdown on the timer view. bindKeyboard collects
 * the digits, and submitVerifyCode sends them with the cacheKey from the last SMS send.
 * onVerifyResponse then routes the result. Success leads to a pay or bind dialog, or to the view's
 * set-password page, and a failed result gets one delayed order-status query. After a pay success,
 * checkFingerprintAndPay either opens fingerprint pay or finishes the pay flow through
 * finishPayAndExit.
 */
package com.velreren.financesdk.forpay.bankcard.presenters;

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
import com.velreren.financesdk.forpay.constants.PayChannelCodes;
import com.velreren.financesdk.forpay.log.Logger;
import com.velreren.financesdk.forpay.bankcard.BankCardConfig;
import com.velreren.financesdk.forpay.bankcard.contracts.IVerifySmsCodeContract;
import com.velreren.financesdk.forpay.bankcard.contracts.VerifySmsCodePresenter;
import com.velreren.financesdk.forpay.bankcard.models.WSmsCodeModel;
import com.velreren.financesdk.forpay.bankcard.models.WVerifySmsCodeModel;
import com.velreren.financesdk.forpay.bankcard.requests.WBankCardRequestBuilder;
import com.velreren.financesdk.forpay.base.dialog.AlertDialogBuilder;
import com.velreren.financesdk.forpay.pingback.PingbackTracker;
import com.velreren.financesdk.forpay.util.NetworkUtils2;
import com.velreren.financesdk.forpay.util.PaySignUtils;
import com.velreren.financesdk.forpay.util.DeviceInfoUtils;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardListener;
import com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard;
import com.velreren.financesdk.forpay.util.Countdown;
import com.velreren.financesdk.forpay.util.UserInfo2;
import com.velreren.financesdk.forpay.util.SecurityInfoUtil;
import com.velreren.financesdk.forpay.util.DialogUtil;
import com.velreren.financesdk.forpay.util.ActivityUtil;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener: getClickListener hands this instance to the view, and onClick
 * dispatches on the clicked view's id.
 */
public class WVerifySmsCodePresenter implements VerifySmsCodePresenter, View.OnClickListener {
    private IVerifySmsCodeContract.IView view;
    private Activity activity;

    /**
     * Digits typed on the custom keyboard. onShow replaces it with a new builder, so it stays null
     * until the keyboard first opens.
     */
    private StringBuilder inputCode;
    private TextView timerView;
    /**
     * Starts as an empty string, so the equals call in setCacheKey works on first use. Each
     * successful SMS send replaces it with the server's cache_key, and the next send and the code
     * submission both pass it back.
     */
    private String cacheKey = "";
    private AlertDialogBuilder dialog;
    /**
     * Set on the first failed verify response and not cleared anywhere in this class, so each
     * presenter retries at most once.
     */
    private boolean hasRetried;

    /**
     * Bound to the main looper, so updateCountdown changes timerView on the UI thread whatever
     * thread posts the countdown ticks.
     */
    private Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops ticks that arrive after the activity has started finishing, which keeps
            // updateCountdown from touching views that are being torn down.
            if (activity != null && !activity.isFinishing() && msg != null) {
                // Only messages with what 4096 are treated as countdown ticks, and their obj is
                // parsed as the remaining count.
                if (msg.what == 4096
                        && !TextUtils.isEmpty(String.valueOf(msg.obj))) {
                    int counter = Integer.parseInt(String.valueOf(msg.obj));
                    updateCountdown(counter);
                }
            }
        }
    };


    /**
     * Registers itself with the view straight away so the view can call the presenter back. The
     * activity is kept for strings, network checks, dialogs, broadcasts and finishing.
     */
    public WVerifySmsCodePresenter(Activity activity, IVerifySmsCodeContract.IView view) {
        this.activity = activity;
        this.view = view;
        this.view.setPresenter(this);
    }


    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.phoneTopBack) {
            this.view.onDoBack();
        } else if (id == R.id.p_w_verify_msg_timer_tv) {
            requestSmsCode();
        }
    }


    /**
     * On the first failure it waits 3000 ms and calls sendVerifyRequest, which queries order
     * status instead of resubmitting the code. Its response comes back through onVerifyResponse,
     * and since hasRetried is now true, a second failure shows the message. For example, a failed
     * submit is followed 3 s later by a status query, and if that also fails, showDataError gets
     * the query's msg.
     */
    private void retryOrShowError(String errorMsg) {
        if (!hasRetried) {
            hasRetried = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendVerifyRequest();
                }
            }, 3000L);
        } else {
            view.showDataError(errorMsg);
        }
    }

    /**
     * 获取银行卡短信验证码请求
     */
    private void requestSmsCode() {
        //获取验证码pingback
        PingbackTracker.create("t", "20").add("rpage", "input_smscode").add("rseat", "get_sms").send();

        // Checks the network before the request, so an offline user sees the network-error string
        // at once.
        if (!NetworkUtils2.isNetworkAvailable((Context) activity)) {
            view.showDataError(activity.getString(R.string.p_network_error));
            return;
        }
        // On the first send cacheKey is still empty; later sends pass the key from the previous
        // successful send.
        WBankCardRequestBuilder.sendSmsCode(view.getOrderCode(),
                cacheKey, PayChannelCodes.getChannelCode(activity))
                .enqueue(new INetworkCallback<WSmsCodeModel>() {
                    @Override
                    public void onErrorResponse(Exception exception) {
                        Logger.printException(exception);
                        view.showDataError("");
                    }

                    @Override
                    public void onResponse(WSmsCodeModel response) {
                        if (response != null) {
                            // "A00000" is the success code here and in onVerifyResponse.
                            if ("A00000".equals(response.code)) {
                                //启动倒计时
                                Countdown.start(1000, 1000, 60, timerHandler);

                                // Keeps the timer view unclickable until updateCountdown reaches
                                // zero and turns it back on.
                                timerView.setSelected(false);
                                timerView.setEnabled(false);

                                //校验码身份标识，用于后续校验
                                setCacheKey(response.cache_key);
                            } else {
                                view.showDataError(response.msg);
                            }
                        } else {
                            view.showDataError("");
                        }
                    }
                });
    }

    /**
     * Builds a signed order-status query from the user id, client version, order code, platform
     * channel and auth cookie. It sends the response through the same onVerifyResponse as a normal
     * submission.
     */
    private void sendVerifyRequest() {
        Map<String, String> params = new HashMap<>();
        //put参数
        params.put("user_id", view.getUid());
        params.put("client_version", DeviceInfoUtils.getClientVersion());
        params.put("order_code", view.getOrderCode());
        params.put("platform", PayChannelCodes.getChannelCode(activity));

        String authCookie = UserInfo2.getAuthCookie();
        params.put("authcookie", authCookie);

        //sign 参数
        String sign = PaySignUtils.buildSign(params, authCookie);
        params.put("sign", sign);

        WBankCardRequestBuilder.queryOrderStatus(params).enqueue(new INetworkCallback<WVerifySmsCodeModel>() {
                    @Override
                    public void onErrorResponse(Exception exception) {
                        Logger.printException(exception);
                        view.showDataError("");
                    }

                    @Override
                    public void onResponse(WVerifySmsCodeModel response) {
                        onVerifyResponse(response);
                    }
                });
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    /**
     * 显示绑卡成功对话框
     */
    private void showBindSuccessDialog() {
        // Closes any dialog this presenter already shows, so only one result dialog is open at a
        // time.
        dismissDialog();

        dialog = AlertDialogBuilder.create(activity, null);
        dialog.setMessageText(activity.getString(R.string.p_w_bind_success));
        dialog.setPositiveButton(activity.getString(R.string.p_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Binding success closes just this activity. Pay success instead goes through the
                // fingerprint check and finishPayAndExit, which also closes the other pay pages.
                ActivityUtil.finishActivity(activity);
            }
        });
        dialog.show();

        //绑卡成功
        PingbackTracker.sendPingback("21", null, "bind_success", null);
    }

    /**
     * 快捷支付支付成功
     */
    private void showPaySuccessDialog(final WVerifySmsCodeModel model) {
        dismissDialog();

        dialog = AlertDialogBuilder.create(activity, null);
        dialog.setMessageText(activity.getString(R.string.p_pay_success));
        dialog.setPositiveButton(activity.getString(R.string.p_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Passes the server's result string on, and it ends up in resultCallback or the
                // fingerprint-pay jump.
                checkFingerprintAndPay(model.result);
            }
        });
        dialog.show();

        //支付成功
        PingbackTracker.sendPingback("21", null, "pay_success", null);
    }

    /**
     * Runs only from the keyboard's onDismiss once exactly six digits have been typed.
     */
    private void submitVerifyCode() {
        //提交验证码pingback
        PingbackTracker.create("t", "20").add("rpage", "input_smscode").add("rseat", "finish").send();

        if (!NetworkUtils2.isNetworkAvailable((Context) activity)) {
            view.showDataError(activity.getString(R.string.p_network_error));
            return;
        }
        HttpRequest<WVerifySmsCodeModel> request = WBankCardRequestBuilder.signAndPayBankCard(view.getOrderCode(),
                cacheKey, PayChannelCodes.getChannelCode(activity),
                view.getTransSeq(),
                view.getSmsKey(),
                inputCode.toString(),
                // the device's fingerprint and id go in from the builder's own device info
                SecurityInfoUtil.getOsVersion(activity));

        // Loading is shown only after the request is built. The success and CAR00006 paths dismiss
        // it, and the error paths call showDataError instead.
        view.showLoading();
        request.enqueue(new INetworkCallback<WVerifySmsCodeModel>() {
            @Override
            public void onErrorResponse(Exception exception) {
                Logger.printException(exception);
                view.showDataError("");
            }

            @Override
            public void onResponse(final WVerifySmsCodeModel response) {
                onVerifyResponse(response);
            }
        });
    }


    /**
     * Stops the countdown whatever happens next. A has_pwd of "1" leads to a success dialog, and
     * any other value sends the response to the view's set-password page. An empty fromPage or
     * "from_bank_card_pay" picks the pay dialog, and any other page picks the bind dialog.
     */
    private void handleVerifyResult(WVerifySmsCodeModel response) {
        Countdown.stop();
        if ("1".equals(response.has_pwd)) {
            PingbackTracker.create("rpage", "input_smscode")
                    .add("block", "success").send();
            String fromPage = view.getFromPage();
            if (TextUtils.isEmpty(fromPage) || "from_bank_card_pay".equals(fromPage)) {
                showPaySuccessDialog(response);
            } else {
                showBindSuccessDialog();
            }
        } else {
            view.toSetPayPwdPage(response);
        }
    }

    /**
     * 检查指纹支付状态
     */
    public void checkFingerprintAndPay(final String result) {
        // Each branch dismisses loading and then either opens fingerprint pay with mode 3 or ends
        // the pay flow with result.
        PassportBridge.checkFingerprintSupport(new SupportCallback() {
            @Override
            public void onSupportResult(boolean isSupport, int mBioType) {
                if (isSupport) { // 支持指纹才去查询状态，跳转到指纹支付，否则直接pop掉
                    FingerprintRequests.queryStatus(mBioType + "").enqueue(new INetworkCallback<BaseFingerprintPayResponse>() {
                        @Override
                        public void onErrorResponse(Exception exception) {
                            view.dismissLoad();
                            finishPayAndExit(result);
                        }

                        @Override
                        public void onResponse(BaseFingerprintPayResponse response) {
                            view.dismissLoad();
                            // A null response also finishes with the pay result.
                            if (response != null) {
                                if ("SUC00000".equals(response.code)) {
                                    // Boolean.parseBoolean is true only for "true", ignoring case.
                                    // So data "true" finishes the flow, while "false", null or any
                                    // other value opens fingerprint pay.
                                    if (!Boolean.parseBoolean(response.data)) {//需要跳转，否则，无需跳转
                                        view.jumpToFingerprintPay(result, 3);
                                    } else {
                                        finishPayAndExit(result);
                                    }
                                } else if ("ERR00025".equals(response.code)) {
                                    view.jumpToFingerprintPay(result, 3);
                                } else {
                                    finishPayAndExit(result);
                                }
                            } else {
                                finishPayAndExit(result);
                            }
                        }
                    });
                } else {
                    view.dismissLoad();
                    finishPayAndExit(result);
                }
            }
        });
    }

    /**
     * 结束当前支付流程的所有页面
     */
    private void finishPayAndExit(String result) {
        // Reports status 1 with the result string to any registered callback before the pages
        // close.
        if (BankCardConfig.resultCallback != null) {
            BankCardConfig.resultCallback.onResult(1, result);
        }
        //1. 发送广播，结束银行卡选择列表页面
        Intent cardListFinishIntent = new Intent("receiver_action_finish_list");
        // The broadcasts go out in a fixed order: first the card list, then all pay pages, and
        // only then does this activity finish itself.
        activity.sendBroadcast(cardListFinishIntent);

        //2. 发送广播，结束所有支付页面
        Intent payFinishIntent = new Intent("receiver_action_finish_pay");
        activity.sendBroadcast(payFinishIntent);

        //3. 最后退出当前页面
        ActivityUtil.finishActivity(activity);
    }

    @Override
    public void setCacheKey(String cacheKey) {
        // Assigns only when the new key differs from the current one.
        if (!this.cacheKey.equals(cacheKey)) {
            this.cacheKey = cacheKey;
        }
    }

    @Override
    public View.OnClickListener getClickListener() {
        return this;
    }

    @Override
    public boolean isAllowSwipeBack() {
        // Swipe-back is turned off for this screen.
        return false;
    }

    @Override
    public void bindKeyboard(final LinearLayout layout, EditText editText) {
        // The keyboard is bound for six digits. handleKey updates inputCode and the dot display in
        // layout on each key event.
        PasswordKeyboard.bindKeyboard(activity, editText, false, 6, new KeyboardListener() {
            @Override
            public void onKeyboardEvent(int count, Object tag) {
                PasswordKeyboard.handleKey(layout, inputCode, count, tag);
            }

            @Override
            public void onDismiss() {
                // 输满6位验证码后提交
                if (inputCode != null && inputCode.length() == 6) {
                    submitVerifyCode();
                }
            }

            @Override
            public void onShow() {
                // A new builder on each show throws away any partial code from an earlier opening.
                inputCode = new StringBuilder();
                PasswordKeyboard.refreshPasswordDots(layout, inputCode);
            }
        });
    }

    @Override
    public void startCountdown(TextView timerView) {
        // requestSmsCode and updateCountdown both use timerView, so this must run before either of
        // them.
        this.timerView = timerView;
        Countdown.start(1000, 1000, 60, timerHandler);
        timerView.setEnabled(false);
    }

    protected void onVerifyResponse(final WVerifySmsCodeModel response) {
        if (response != null) {
            switch (response.code) {
                case "A00000":
                    view.dismissLoad();
                    handleVerifyResult(response);
                    break;
                // "CAR00006" dismisses loading and shows a dialog with the bind-success title and
                // the server's msg. It does not finish any page.
                case "CAR00006":
                    view.dismissLoad();
                    DialogUtil.showDialog(activity, activity.getString(R.string.p_bind_card_success),
                            response.msg, "", "", R.color.p_color_e32024);
                    break;
                default:
                    // Any other code, including a failure from the order-status query, goes
                    // through the single-retry logic.
                    retryOrShowError(response.msg);
                    break;
            }
        } else {
            view.showDataError("");
        }
    }

    /**
     * While counter is non-zero the label shows the count followed by the re-get text, for example
     * 45 plus p_w_re_get. At zero the countdown stops, the view is selected and enabled again, and
     * the label switches to the retry text, so a click calls requestSmsCode.
     */
    private void updateCountdown(final int counter) {
        if (counter != 0) {
            String tips = counter + activity.getString(R.string.p_w_re_get);
            timerView.setText(tips);
        } else {
            Countdown.stop();
            timerView.setSelected(true);
            timerView.setEnabled(true);

            String tips = activity.getString(R.string.p_w_re_try);
            timerView.setText(tips);
        }
    }
}
