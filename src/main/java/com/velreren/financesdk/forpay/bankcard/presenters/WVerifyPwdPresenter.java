/*
 * Verifies the wallet payment password. A six-digit keyboard entry is combined with the user id,
 * encrypted into one parameter and sent to the server. On the success code, the flow returns to an
 * unbind caller when the view reports that source page; otherwise it moves on to bank-card number
 * verification. An optional result listener, set through setResultListener, is told true only on
 * the unbind path; if none is set, the activity just closes.
 */
package com.velreren.financesdk.forpay.bankcard.presenters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iqiyi.security.crypto.CryptoToolbox;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.log.Logger;
import com.velreren.financesdk.forpay.launcher.ActivityLauncher;
import com.velreren.financesdk.forpay.bankcard.contracts.IVerifyPayPwdContract$IView;
import com.velreren.financesdk.forpay.bankcard.contracts.IVerifyPayPwdPresenter;
import com.velreren.financesdk.forpay.bankcard.models.WVerifyPwdModel;
import com.velreren.financesdk.forpay.request.BankCardRequests;
import com.velreren.financesdk.forpay.util.ActivityUtil;
import com.velreren.financesdk.forpay.util.JsonUtil;
import com.velreren.financesdk.forpay.util.NetworkUtils2;
import com.velreren.financesdk.forpay.util.UserInfo2;
import com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardListener;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.util.HashMap;
import java.util.Map;

public class WVerifyPwdPresenter implements IVerifyPayPwdPresenter, View.OnClickListener {
    private Activity activity;
    private IVerifyPayPwdContract$IView view;
    /**
     * Recreated empty on each keyboard show and read by buildEncryptedParams when the entry is
     * submitted.
     */
    private StringBuilder password;
    private OnResultListener resultListener;

    /**
     * Callback through which the unbind flow learns the password was verified; only true is ever
     * passed here.
     */
    public interface OnResultListener {
        public void onResult(boolean res);
    }

    public WVerifyPwdPresenter(Activity activity, IVerifyPayPwdContract$IView view) {
        this.activity = activity;
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * Puts uid and the raw password into one map, serialises it to JSON and encrypts the whole
     * string. The caller treats an empty result as a parameter error.
     */
    private String buildEncryptedParams() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserInfo2.getUserId());
        params.put("wallet_pwd", password.toString());
        return CryptoToolbox.encryptData(JsonUtil.toJson(params));
    }
    /**
     * On the unbind path, a listener gets true and the view steps back; with no listener the
     * activity closes. Any other source page goes to the bank-card number page. Loading is
     * dismissed first in every case.
     */
    private void onVerifySuccess() {
        view.dismissLoad();
        String fromPage = view.getFromPage();
        if ("from_unbind_bank_card".equals(fromPage)) {
            if (resultListener != null) {
                resultListener.onResult(true);
                view.onDoBack();
            } else {
                ActivityUtil.finishActivity(activity);
            }
        } else {
            view.toVerifyBankCardNumPage();
        }
    }
    /**
     * Without a network an error is shown and nothing is sent. An empty encrypted parameter shows
     * the request-parameter error without a call. "A00000" leads to onVerifySuccess, and other
     * codes show the model's message field.
     */
    private void submitVerify() {
        if (!NetworkUtils2.isNetworkAvailable(activity)) {
            view.showDataError(activity.getString(R.string.p_network_error));
            return;
        }
        String param = buildEncryptedParams();
        if (!TextUtils.isEmpty(param)) {
            HttpRequest<WVerifyPwdModel> httpRequest = BankCardRequests.verifyPwd(param);
            view.showLoading();
            httpRequest.enqueue(new INetworkCallback<WVerifyPwdModel>() {
                @Override
                public void onErrorResponse(Exception e) {
                    Logger.logError(e);
                    view.showDataError("");
                }
                @Override
                public void onResponse(WVerifyPwdModel data) {
                    if (data != null) {
                        if ("A00000".equals(data.code)) {
                            onVerifySuccess();
                        } else {
                            view.showDataError(data.message);
                        }
                    } else {
                        view.showDataError("");
                    }
                }
            });
        } else {
            view.showDataError(activity.getString(R.string.p_w_req_param_error));
        }
    }

    /**
     * Back defers to the view's onDoBack; the forgot-password link launches another activity with
     * the codes 1002 and 3000.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.phoneTopBack) {
            this.view.onDoBack();
        } else if (id == R.id.p_w_pwd_forget_p3) {
            ActivityLauncher.launch(activity, 1002, 3000);
        }
    }

    /**
     * onShow starts a new empty buffer each time. onDismiss submits only at exactly six digits, so
     * closing the keyboard after four digits sends nothing.
     */
    @Override
    public void setupKeyboard(final LinearLayout container, EditText editText) {
        PasswordKeyboard.bindKeyboard(activity, editText, false, 6, new KeyboardListener() {
            @Override
            public void onKeyboardEvent(int keyCode, Object keyValue) {
                PasswordKeyboard.handleKey(container, password, keyCode, keyValue);
            }
            @Override
            public void onDismiss() {
                if (password != null && password.length() == 6) {
                    submitVerify();
                }
            }
            @Override
            public void onShow() {
                password = new StringBuilder();
                PasswordKeyboard.refreshPasswordDots(container, password);
            }
        });
    }

    /**
     * Only affects verifications that finish after it is set, and is used only on the unbind path.
     */
    public void setResultListener(OnResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public View.OnClickListener getClickListener() {
        return this;
    }
    @Override
    public boolean isSupportKeyboard() {
        return true;
    }
}
