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

import com.iqiyi.finance.fingerprintpay.api.FingerprintPayPassportUtils;
import com.iqiyi.finance.fingerprintpay.callback.FingerprintSupportCallback;
import com.iqiyi.finance.fingerprintpay.model.BaseFingerprintPayResponse;
import com.iqiyi.finance.fingerprintpay.request.FingerprintPayRequestBuilder;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.platform.PlatformHelper;
import com.velreren.financesdk.forpay.log.Logger;
import com.velreren.financesdk.forpay.report.ErrorReporter;
import com.velreren.financesdk.forpay.bankcard.BankCardState;
import com.velreren.financesdk.forpay.bankcard.contracts.IVerifySmsCodeContract;
import com.velreren.financesdk.forpay.bankcard.contracts.VerifySmsCodePresenter;
import com.velreren.financesdk.forpay.bankcard.models.WSmsCodeModel;
import com.velreren.financesdk.forpay.bankcard.models.WVerifySmsCodeModel;
import com.velreren.financesdk.forpay.bankcard.requests.WBankCardRequestBuilder;
import com.velreren.financesdk.forpay.base.dialog.DialogBuilder;
import com.velreren.financesdk.forpay.pingback.PayPingbackHelper;
import com.velreren.financesdk.forpay.util.NetworkUtils;
import com.velreren.financesdk.forpay.util.SignUtils;
import com.velreren.financesdk.forpay.util.ClientUtils;
import com.velreren.financesdk.forpay.util.DeviceInfoUtils;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardListener;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardUtils;
import com.velreren.financesdk.forpay.util.TimerUtils;
import com.velreren.financesdk.forpay.util.UserUtils;
import com.velreren.financesdk.forpay.util.PayDialogUtils;
import com.velreren.financesdk.forpay.util.PageNavigator;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.util.HashMap;
import java.util.Map;

public class WVerifySmsCodePresenter implements VerifySmsCodePresenter, View.OnClickListener {
    private IVerifySmsCodeContract.IView view;
    private Activity activity;

    private StringBuilder inputCode;
    private TextView timerView;
    private String cacheKey = "";
    private DialogBuilder dialog;
    private boolean hasRetried;

    /**
     * The handler runs on the main looper because updateCountdown touches timerView. It ignores
     * messages once the activity is finishing, so it does not write to a dead view.
     */
    private Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activity != null && !activity.isFinishing() && msg != null) {
                if (msg.what == 4096
                        && !TextUtils.isEmpty(String.valueOf(msg.obj))) {
                    // msg.obj must hold a decimal integer; String.valueOf(null) gives "null",
                    // which passes the empty check but makes parseInt throw.
                    int counter = Integer.parseInt(String.valueOf(msg.obj));
                    updateCountdown(counter);
                }
            }
        }
    };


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
     * Only the first failure is retried: it re-sends the verify-result query after 3000 ms. Every
     * later failure shows errorMsg, because hasRetried is never reset.
     */
    private void retryOrShowError(String errorMsg) {
        if (!hasRetried) {
            hasRetried = true;
            // new Handler() binds to the calling thread's looper, so this must run on a thread
            // that has one; the network callbacks are assumed to arrive on the main thread.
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
        PayPingbackHelper.addParam("t", "20").add("rpage", "input_smscode").add("rseat", "get_sms").send();

        if (!NetworkUtils.isNetAvailable((Context) activity)) {
            view.showDataError(activity.getString(R.string.p_network_error));
            return;
        }
        WBankCardRequestBuilder.getSmsCodeRequest(view.getOrderCode(),
                cacheKey, PlatformHelper.getPlatform(activity))
                .sendRequest(new INetworkCallback<WSmsCodeModel>() {
                    @Override
                    public void onErrorResponse(Exception exception) {
                        Logger.printException(exception);
                        view.showDataError("");
                    }

                    @Override
                    public void onResponse(WSmsCodeModel response) {
                        if (response != null) {
                            if ("A00000".equals(response.code)) {
                                //启动倒计时
                                TimerUtils.startTimer(1000, 1000, 60, timerHandler);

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
     * Unlike submitVerifyCode, this carries no SMS code and no network check. It queries the
     * result of the order, and the authcookie goes both into the params and into the signing key.
     */
    private void sendVerifyRequest() {
        Map<String, String> params = new HashMap<>();
        //put参数
        params.put("user_id", view.getUid());
        params.put("client_version", ClientUtils.getClientVersion());
        params.put("order_code", view.getOrderCode());
        params.put("platform", PlatformHelper.getPlatform(activity));

        String authCookie = UserUtils.getAuthCookie();
        params.put("authcookie", authCookie);

        //sign 参数
        String sign = SignUtils.sign(params, authCookie);
        params.put("sign", sign);

        WBankCardRequestBuilder.getVerifyResultRequest(params).sendRequest(new INetworkCallback<WVerifySmsCodeModel>() {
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
        dismissDialog();

        dialog = DialogBuilder.create(activity, null);
        dialog.setMessageText(activity.getString(R.string.p_w_bind_success));
        dialog.setPositiveButton(activity.getString(R.string.p_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                PageNavigator.exit(activity);
            }
        });
        dialog.show();

        //绑卡成功
        PayPingbackHelper.sendPingback("21", null, "bind_success", null);
    }

    /**
     * 快捷支付支付成功
     */
    private void showPaySuccessDialog(final WVerifySmsCodeModel model) {
        dismissDialog();

        dialog = DialogBuilder.create(activity, null);
        dialog.setMessageText(activity.getString(R.string.p_pay_success));
        dialog.setPositiveButton(activity.getString(R.string.p_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // model.result is passed on as the pay result for the fingerprint check and the
                // final report.
                checkFingerprintAndPay(model.result);
            }
        });
        dialog.show();

        //支付成功
        PayPingbackHelper.sendPingback("21", null, "pay_success", null);
    }

    private void submitVerifyCode() {
        //提交验证码pingback
        PayPingbackHelper.addParam("t", "20").add("rpage", "input_smscode").add("rseat", "finish").send();

        if (!NetworkUtils.isNetAvailable((Context) activity)) {
            view.showDataError(activity.getString(R.string.p_network_error));
            return;
        }
        HttpRequest<WVerifySmsCodeModel> request = WBankCardRequestBuilder.getVerifySmsCodeRequest(view.getOrderCode(),
                cacheKey, PlatformHelper.getPlatform(activity),
                view.getTransSeq(),
                view.getSmsKey(),
                inputCode.toString(),
                DeviceInfoUtils.getDeviceFingerprint(activity),
                DeviceInfoUtils.getDeviceId(activity),
                DeviceInfoUtils.getDeviceModel(activity));

        view.showLoading();
        request.sendRequest(new INetworkCallback<WVerifySmsCodeModel>() {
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
     * has_pwd "1" means a payment password already exists, so the flow ends with a success dialog.
     * Otherwise the user is sent to set a password with this response.
     */
    private void handleVerifyResult(WVerifySmsCodeModel response) {
        TimerUtils.stopTimer();
        if ("1".equals(response.has_pwd)) {
            PayPingbackHelper.addParam("rpage", "input_smscode")
                    .add("block", "success").send();
            String fromPage = view.getFromPage();
            // An empty fromPage counts as the card-payment flow, so it shows pay success; any
            // other source shows bind success.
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
        FingerprintPayPassportUtils.checkFingerprintSupport(new FingerprintSupportCallback() {
            @Override
            public void onResult(boolean isSupport, int mBioType) {
                if (isSupport) { // 支持指纹才去查询状态，跳转到指纹支付，否则直接pop掉
                    FingerprintPayRequestBuilder.getFingerprintStatusRequest(mBioType + "").sendRequest(new INetworkCallback<BaseFingerprintPayResponse>() {
                        @Override
                        public void onErrorResponse(Exception exception) {
                            view.dismissLoad();
                            finishPayAndExit(result);
                        }

                        @Override
                        public void onResponse(BaseFingerprintPayResponse response) {
                            view.dismissLoad();
                            // A null response neither dismisses the flow nor navigates, so the
                            // page stays open after the loading indicator is gone.
                            if (response != null) {
                                if ("SUC00000".equals(response.code)) {
                                    // data "false" (or anything parseBoolean does not read as
                                    // true) leads to the fingerprint page; "true" finishes
                                    // directly. ERR00025 also leads to the fingerprint page.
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
        // The errorReporter is reported to with code 1 and the pay result before the pages close.
        if (BankCardState.errorReporter != null) {
            BankCardState.errorReporter.report(1, result);
        }
        //1. 发送广播，结束银行卡选择列表页面
        Intent cardListFinishIntent = new Intent("receiver_action_finish_list");
        activity.sendBroadcast(cardListFinishIntent);

        //2. 发送广播，结束所有支付页面
        Intent payFinishIntent = new Intent("receiver_action_finish_pay");
        activity.sendBroadcast(payFinishIntent);

        //3. 最后退出当前页面
        PageNavigator.exit(activity);
    }

    @Override
    public void setCacheKey(String cacheKey) {
        // this.cacheKey starts as "" and is never null here, so equals is safe even when the
        // argument is null; a null argument is then stored.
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
        return false;
    }

    @Override
    public void bindKeyboard(final LinearLayout layout, EditText editText) {
        KeyboardUtils.showKeyboard(activity, editText, false, 6, new KeyboardListener() {
            @Override
            public void onKeyInput(int count, Object tag) {
                KeyboardUtils.handleInput(layout, inputCode, count, tag);
            }

            @Override
            public void onInputFinished() {
                // 输满6位验证码后提交
                if (inputCode != null && inputCode.length() == 6) {
                    submitVerifyCode();
                }
            }

            @Override
            public void onInputReset() {
                // A fresh builder is passed to clearInput, so later handleInput calls append to
                // it.
                inputCode = new StringBuilder();
                KeyboardUtils.clearInput(layout, inputCode);
            }
        });
    }

    @Override
    public void startCountdown(TextView timerView) {
        // Keeps the view for later updates; it is disabled until the countdown reaches zero.
        this.timerView = timerView;
        TimerUtils.startTimer(1000, 1000, 60, timerHandler);
        timerView.setEnabled(false);
    }

    protected void onVerifyResponse(final WVerifySmsCodeModel response) {
        if (response != null) {
            // A null response.code throws NullPointerException from the string switch, so the
            // model must carry a code; "CAR00006" shows a tips dialog and does not retry, and any
            // other code goes through the single delayed retry.
            switch (response.code) {
                case "A00000":
                    view.dismissLoad();
                    handleVerifyResult(response);
                    break;
                case "CAR00006":
                    view.dismissLoad();
                    PayDialogUtils.showTipsDialog(activity, activity.getString(R.string.p_bind_card_success),
                            response.msg, "", "", R.color.p_color_e32024);
                    break;
                default:
                    retryOrShowError(response.msg);
                    break;
            }
        } else {
            view.showDataError("");
        }
    }

    /**
     * A counter of 0 ends the countdown: it stops the timer and re-enables the timer view so the
     * user can tap it to request a new code. Any other value only shows the remaining seconds.
     */
    private void updateCountdown(final int counter) {
        if (counter != 0) {
            String tips = counter + activity.getString(R.string.p_w_re_get);
            timerView.setText(tips);
        } else {
            TimerUtils.stopTimer();
            timerView.setSelected(true);
            timerView.setEnabled(true);

            String tips = activity.getString(R.string.p_w_re_try);
            timerView.setText(tips);
        }
    }
}
