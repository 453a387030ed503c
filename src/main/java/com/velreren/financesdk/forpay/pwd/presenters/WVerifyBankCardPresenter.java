/*
 * Drives a bank-card verification screen. It loads the current user's card-verification data,
 * requests an SMS code using the card details typed into the view, and starts a countdown on the
 * get-code button. It then submits the typed code and passes a successful result to the view,
 * which opens the password-setting page. Clicks arrive through onClick, which routes each view id
 * to one of these steps. The sms_key from a successful code request is kept in smsKey and sent
 * with the code on submit. Countdown ticks return through handler on the main thread.
 */
package com.velreren.financesdk.forpay.pwd.presenters;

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
import com.velreren.financesdk.forpay.log.ErrorLogger;
import com.velreren.financesdk.forpay.request.api.ApiRequests;
import com.velreren.financesdk.forpay.analytics.Analytics;
import com.velreren.financesdk.forpay.base.toast.ToastUtils2;
import com.velreren.financesdk.forpay.pwd.contracts.IVerifyBankCardContract;
import com.velreren.financesdk.forpay.pwd.contracts.IVerifyBankCardPresenter;
import com.velreren.financesdk.forpay.pwd.models.WGetMsgCodeModel;
import com.velreren.financesdk.forpay.pwd.models.WVerifyBankCardModel;
import com.velreren.financesdk.forpay.pwd.models.WVerifyMsgCodeModel;
import com.velreren.financesdk.forpay.util.Countdown;
import com.velreren.financesdk.forpay.util.DeviceInfoUtils;
import com.velreren.financesdk.forpay.util.JsonUtil;
import com.velreren.financesdk.forpay.util.NetworkUtils2;
import com.velreren.financesdk.forpay.util.UserInfo2;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as both the presenter and the click listener that getClickListener hands to the view.
 */
public class WVerifyBankCardPresenter implements IVerifyBankCardPresenter, View.OnClickListener {

    private Activity activity;
    private IVerifyBankCardContract.IView view;

    /**
     * Holds the key from the last successful SMS-code response and is null until one arrives;
     * submitVerifyCode sends it alongside the typed code.
     */
    private String smsKey;

    /**
     * Fetched from the view on the first successful code request and cached; showCountdown writes
     * to it on every tick, so it must be set before ticks arrive.
     */
    private TextView timerTextView;

    public WVerifyBankCardPresenter(Activity activity, IVerifyBankCardContract.IView view) {
        this.activity = activity;
        this.view = view;
        // Registers this presenter with the view at construction, so the view can reach it from
        // then on.
        view.setPresenter(this);
    }

    private void requestSmsCode() {
        // With no network, only a toast is shown and nothing is sent.
        if (!NetworkUtils2.isNetworkAvailable((Context) activity)) {
            ToastUtils2.showToast(activity, activity.getString(R.string.p_network_error));
            return;
        }
        // Every card field is taken from the view as typed; verifyType is fixed to "0" on this
        // screen.
        Map<String, String> params = new HashMap<>();
        params.put("verifyType", "0");
        params.put("user_card_id", view.getUserCardId());
        params.put("card_num", view.getCardNum());
        params.put("card_id", view.getCardId());
        params.put("real_name", view.getRealName());
        params.put("user_mobile", view.getUserMobile());
        params.put("card_validity", view.getCardValidity());
        params.put("card_cvv2", view.getCardCvv2());
        params.put("version", "1.0.0");
        ApiRequests.getBankCardMsgCode(params)
                .enqueue(new INetworkCallback<WGetMsgCodeModel>() {
                    @Override
                    public void onResponse(WGetMsgCodeModel response) {
                        if (response != null) {
                            // Only the code "SUC00000" counts as success; any other code shows the
                            // server's own msg as a toast.
                            if ("SUC00000".equals(response.code)) {
                                smsKey = response.sms_key;
                                if (timerTextView == null) {
                                    timerTextView = view.getTimerTv();
                                }
                                // Each tick reaches handler, which passes the remaining count to
                                // showCountdown; the button stays disabled until that count
                                // reaches zero.
                                Countdown.start(1000, 1000, 60, handler);
                                timerTextView.setEnabled(false);
                            } else {
                                ToastUtils2.showToast(activity, response.msg);
                            }
                        } else {
                            ToastUtils2.showToast(activity, activity.getString(R.string.p_getdata_error));
                        }
                    }

                    @Override
                    public void onErrorResponse(Exception e) {
                        ErrorLogger.logError(e);
                        ToastUtils2.showToast(activity, activity.getString(R.string.p_getdata_error));
                    }
                });
    }

    private void submitVerifyCode() {
        if (!NetworkUtils2.isNetworkAvailable(activity)) {
            ToastUtils2.showToast(activity, activity.getString(R.string.p_network_error));
            return;
        }
        // Both callback paths below call dismissLoad, so the spinner shown next is closed whether
        // the reply succeeds or fails.
        HttpRequest<WVerifyMsgCodeModel> httpRequest = ApiRequests.verifyMsgCode(smsKey, view.getSmsCode());
        view.showLoading();
        httpRequest.enqueue(new INetworkCallback<WVerifyMsgCodeModel>() {

                    @Override
                    public void onResponse(WVerifyMsgCodeModel response) {
                        if (response != null) {
                            if ("SUC00000".equals(response.code)) {
                                // The whole response is handed to the view, which carries it on to
                                // the password page.
                                view.toSetPwdPage(response);
                            } else {
                                ToastUtils2.showToast(activity, response.msg);
                            }
                        } else {
                            ToastUtils2.showToast(activity, activity.getString(R.string.p_getdata_error));
                        }
                        view.dismissLoad();
                    }

                    @Override
                    public void onErrorResponse(Exception e) {
                        ErrorLogger.logError(e);
                        ToastUtils2.showToast(activity, activity.getString(R.string.p_getdata_error));
                        view.dismissLoad();
                    }
                });
    }

    /**
     * Loads the screen's first data; unlike the click actions, failures here go to showDataError
     * rather than a toast.
     */
    @Override
    public void getData() {
        if (!NetworkUtils2.isNetworkAvailable(activity)) {
            view.showDataError(activity.getString(R.string.p_network_error));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("authcookie", UserInfo2.getAuthCookie());
        params.put("user_id", UserInfo2.getUserId());
        params.put("device_id", DeviceInfoUtils.getDeviceId());
        params.put("version", "1.0.0");
        // The parameters are serialised to JSON and encrypted with CryptoToolbox, so the request
        // carries one encrypted string rather than a plain map.
        ApiRequests.getVerifyBankCardInfo(CryptoToolbox.encryptData(JsonUtil.toJson(params)))
                .enqueue(new INetworkCallback<WVerifyBankCardModel>() {
                    @Override
                    public void onResponse(WVerifyBankCardModel response) {
                        if (response != null) {
                            if ("SUC00000".equals(response.code)) {
                                view.updateView(response);
                            } else {
                                view.showDataError(response.msg);
                            }
                        } else {
                            view.showDataError(activity.getString(R.string.p_getdata_error));
                        }
                    }

                    @Override
                    public void onErrorResponse(Exception e) {
                        ErrorLogger.logError(e);
                        view.showDataError(activity.getString(R.string.p_getdata_error));
                    }
                });
    }

    @Override
    public View.OnClickListener getClickListener() {
        return this;
    }

    /**
     * Always reports ready; there is no state that would hold the presenter back.
     */
    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * Ids that match none of the four branches are ignored; both analytics events are sent before
     * their request runs.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.phoneRightTxt) {
            view.showCancelDialog();
        } else if (id == R.id.p_w_bank_card_layout) {
            view.toBankCardListPage();
        } else if (id == R.id.p_w_get_msg_code_tv) {
            Analytics.sendEvent("pay_verify_bindcard", "verify_bindcard", "send_sms");
            requestSmsCode();
        } else if (id == R.id.p_w_next_btn) {
            Analytics.sendEvent("pay_verify_bindcard", "verify_bindcard", "next");
            submitVerifyCode();
        }
    }

    /**
     * Example: with timeRemain 42 the text becomes "42" followed by the p_w_re_get string. At 0
     * the countdown is stopped, the button is re-enabled and its text becomes p_w_re_try.
     */
    private void showCountdown(int timeRemain) {
        if (timeRemain != 0) {
            String retryStr = timeRemain + activity.getString(R.string.p_w_re_get);
            timerTextView.setText(retryStr);
        } else {
            Countdown.stop();
            timerTextView.setEnabled(true);
            String retryStr = activity.getString(R.string.p_w_re_try);
            timerTextView.setText(retryStr);
        }
    }

    // Receives countdown ticks and updates the timer text
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ticks that arrive once the activity is gone or finishing are dropped, so no view of
            // a closing screen is touched.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Only messages with what equal to 0x1000 and a non-empty obj are handled; obj is read
            // as text and parsed as the remaining count.
            if (msg != null && msg.what == 0x1000 && !TextUtils.isEmpty(String.valueOf(msg.obj))) {
                int countDown = Integer.parseInt(String.valueOf(msg.obj));
                showCountdown(countDown);
            }
        }
    };

}
