/*
 * Drives a bank-card verification screen: it routes view clicks to local actions, fetches card
 * info on retry, and requests and then verifies an SMS code. All of this goes through
 * SecureRequestApi, with parameter maps turned into JSON and passed through
 * CryptoToolbox.encryptData. The sms_key returned by the code request is kept in a field and sent
 * with the later verify call, so a code must be requested before Next can send a key. A
 * main-looper Handler receives countdown ticks from Countdown and rewrites the countdown TextView,
 * which is fetched from the view after the first successful code request. Results go back to the
 * view or to toasts.
 */
package com.velreren.financesdk.forpay.bindphone.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.security.crypto.CryptoToolbox;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.log.Logger;
import com.velreren.financesdk.forpay.base.toast.ToastUtils2;
import com.velreren.financesdk.forpay.bindphone.api.SecureRequestApi;
import com.velreren.financesdk.forpay.paypwd.contract.BankCardVerifyView;
import com.velreren.financesdk.forpay.paypwd.contract.RetryView;
import com.velreren.financesdk.forpay.pwd.models.WGetMsgCodeModel;
import com.velreren.financesdk.forpay.pwd.models.WVerifyBankCardModel;
import com.velreren.financesdk.forpay.pwd.models.WVerifyMsgCodeModel;
import com.velreren.financesdk.forpay.util.AuthCookieHelper;
import com.velreren.financesdk.forpay.util.Countdown;
import com.velreren.financesdk.forpay.util.JsonUtil;
import com.velreren.financesdk.forpay.util.PayBaseInfoUtils;
import com.velreren.financesdk.forpay.util.PayCommonUtils;
import com.velreren.net.adapter.Callback2;
import com.velreren.net.adapter.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class BankCardVerifyPresenter implements RetryView, View.OnClickListener {

    private BankCardVerifyView view;
    /**
     * Key returned by a successful SMS code request; it stays null until then and is passed
     * unchanged to the verify call.
     */
    private String smsKey;
    private Activity activity;
    /**
     * Fetched from the view the first time a code request succeeds and reused afterwards; the
     * timer that feeds updateCountdown starts only after it is set.
     */
    private TextView countdownView;
    /**
     * Bound to the main looper so ticks can update the TextView directly; a tick that arrives
     * after the activity is gone or finishing is dropped.
     */
    private Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activity != null && !activity.isFinishing()) {
                // Only messages with what 4096 count as ticks; obj is read through String.valueOf
                // and parsed as the remaining count.
                if (msg != null && msg.what == 4096) {
                    if (!TextUtils.isEmpty(String.valueOf(msg.obj))) {
                        updateCountdown(Integer.parseInt(String.valueOf(msg.obj)));
                    }
                }
            }
        }
    };

    /**
     * Hands itself to the view through setPresenter while constructing, after activity and view
     * are already stored.
     */
    public BankCardVerifyPresenter(Activity activity, BankCardVerifyView view) {
        this.activity = activity;
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * The returned listener is this presenter, so a back click goes through onClick and does
     * nothing unless its id matches one checked there.
     */
    @Override
    public View.OnClickListener goBack() {
        return this;
    }

    @Override
    public boolean shouldDismiss() {
        return true;
    }

    @Override
    public void retry() {
        // With no network the error goes to the view and no request is sent.
        if (!PayCommonUtils.isNetworkAvailable((Context) activity)) {
            view.showError(activity.getString(R.string.p_network_error));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("authcookie", AuthCookieHelper.getAuthCookie());
        params.put("user_id", AuthCookieHelper.getUserId());
        params.put("device_id", PayBaseInfoUtils.getQiyiId());
        params.put("version", "1.0.0");
        // The card-info request carries only session and device fields, encrypted as one JSON
        // string.
        SecureRequestApi.getBankCard(CryptoToolbox.encryptData(JsonUtil.toJson(params))).enqueue(new Callback2<WVerifyBankCardModel>() {
            @Override
            public void onResponse(WVerifyBankCardModel responseEntity) {
                if (responseEntity != null) {
                    // A matching code shows the card data and any other code shows the server
                    // message; a null body or a transport error shows the generic load error.
                    if ("".equals(responseEntity.code)) {
                        view.showBankCardInfo(responseEntity);
                    } else {
                        view.showError(responseEntity.msg);
                    }
                } else {
                    view.showError(activity.getString(R.string.p_getdata_error));
                }
            }

            @Override
            public void onErrorResponse(Exception exception) {
                Logger.log(exception);
                view.showError(activity.getString(R.string.p_getdata_error));
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.phoneRightTxt) {
            view.onSmsInputCancel();
        } else if (v.getId() == R.id.p_w_bank_card_layout) {
            view.startCountdown();
        } else if (v.getId() == R.id.p_w_get_msg_code_tv) {
            requestMsgCode();
        } else if (v.getId() == R.id.p_w_next_btn) {
            verifyMsgCode();
        }
    }

    private void requestMsgCode() {
        if (!PayCommonUtils.isNetworkAvailable((Context) activity)) {
            ToastUtils2.showToast(activity, activity.getString(R.string.p_network_error));
            return;
        }
        // Fields are read from the view at click time, so they hold whatever the user has typed at
        // that moment.
        Map<String, String> params = new HashMap<>();
        params.put("authcookie", AuthCookieHelper.getAuthCookie());
        params.put("user_id", AuthCookieHelper.getUserId());
        params.put("user_card_id", view.getCardHolder());
        params.put("card_num", view.getIdCard());
        params.put("card_id", view.getVerifyCode());
        params.put("real_name", view.getCardNumber());
        params.put("user_mobile", view.getPhoneNumber());
        params.put("card_validity", view.getSmsCode());
        params.put("", view.getExpiry());
        params.put("device_id", PayBaseInfoUtils.getQiyiId());
        params.put("version", "1.0.0");
        SecureRequestApi.sendCardSmsCode(CryptoToolbox.encryptData(JsonUtil.toJson(params))).enqueue(new Callback2<WGetMsgCodeModel>() {
            @Override
            public void onResponse(WGetMsgCodeModel responseEntity) {
                if (responseEntity != null) {
                    if ("".equals(responseEntity.code)) {
                        // The key is stored before the timer starts, so a Next click during the
                        // countdown can already send it.
                        smsKey = responseEntity.sms_key;
                        if (countdownView == null) {
                            countdownView = view.getCountdownView();
                        }
                        // Ticks are delivered to timerHandler; the view stays disabled until
                        // updateCountdown sees zero.
                        Countdown.start(1000, 1000, 60, timerHandler);
                        countdownView.setEnabled(false);
                    } else {
                        ToastUtils2.showToast(activity, responseEntity.msg);
                    }
                } else {
                    ToastUtils2.showToast(activity, activity.getString(R.string.p_getdata_error));
                }
            }

            @Override
            public void onErrorResponse(Exception exception) {
                Logger.log(exception);
                ToastUtils2.showToast(activity, activity.getString(R.string.p_getdata_error));
            }
        });
    }

    private void verifyMsgCode() {
        if (!PayCommonUtils.isNetworkAvailable((Context) activity)) {
            ToastUtils2.showToast(activity, activity.getString(R.string.p_network_error));
            return;
        }
        // Sends the stored smsKey with view fields; if no code request has succeeded yet, smsKey
        // is still null.
        HttpRequest<WVerifyMsgCodeModel> request = SecureRequestApi.verifyBankCardSmsCode(AuthCookieHelper.getUserId()
                , view.getCardHolder(), smsKey,
                view.getPhone(), view.getPhoneNumber(), PayBaseInfoUtils.getQiyiId(), "");
        // Loading shows only after the request is built; both callbacks end by resetting the
        // view's countdown, whatever the outcome.
        view.showLoading();
        request.enqueue(new Callback2<WVerifyMsgCodeModel>() {
            @Override
            public void onResponse(WVerifyMsgCodeModel responseEntity) {
                if (responseEntity != null) {
                    if ("".equals(responseEntity.code)) {
                        view.showMsgCodeResult(responseEntity);
                    } else {
                        ToastUtils2.showToast(activity, responseEntity.msg);
                    }
                } else {
                    ToastUtils2.showToast(activity, activity.getString(R.string.p_getdata_error));
                }
                view.resetCountdown();
            }

            @Override
            public void onErrorResponse(Exception exception) {
                Logger.log(exception);
                ToastUtils2.showToast(activity, activity.getString(R.string.p_getdata_error));
                view.resetCountdown();
            }
        });
    }

    private void updateCountdown(int countdown) {
        // A nonzero count is shown as the number followed by the re-get text, e.g. 42 becomes "42"
        // plus that string; zero stops the timer, re-enables the view and shows the retry text.
        if(countdown != 0){
            String countdownStr = countdown + activity.getString(R.string.p_w_re_get);
            countdownView.setText(countdownStr);
        }else{
            Countdown.stop();
            countdownView.setEnabled(true);
            String countdownStr = activity.getString(R.string.p_w_re_try);
            countdownView.setText(countdownStr);
        }
    }
}
