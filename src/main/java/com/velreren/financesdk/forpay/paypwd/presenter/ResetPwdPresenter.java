/*
 * Drives the old-password step of the reset page. The constructor hands this presenter to the
 * view, which uses it as the click listener and to bind the secure keypad. The keypad fills a
 * six-character buffer, and closing the keypad with a full buffer sends the password, signed and
 * encrypted, to the pay server. The forgotten-password link instead asks whether cards are bound.
 * Both requests report back only through the view's loading, error and result calls.
 */
package com.velreren.financesdk.forpay.paypwd.presenter;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iqiyi.security.crypto.CryptoToolbox;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.analytics.Analytics;
import com.velreren.financesdk.forpay.bindphone.api.SecureRequestApi;
import com.velreren.financesdk.forpay.log.Logger;
import com.velreren.financesdk.forpay.paypwd.contract.PayPwdView;
import com.velreren.financesdk.forpay.paypwd.contract.PwdKeyboardView;
import com.velreren.financesdk.forpay.pwd.models.WBaseModel;
import com.velreren.financesdk.forpay.pwd.models.WVerifyHasBindBankCardModel;
import com.velreren.financesdk.forpay.util.AuthCookieHelper;
import com.velreren.financesdk.forpay.util.JsonUtil;
import com.velreren.financesdk.forpay.util.PayBaseInfoUtils;
import com.velreren.financesdk.forpay.util.PayCommonUtils;
import com.velreren.financesdk.forpay.util.PaySignUtils;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardListener;
import com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard;
import com.velreren.net.adapter.Callback2;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenter of the reset-pay-password page (WResetPwdState): the user enters the old pay password
 * on the secure keypad; a correct one leads to the phone check (status 2001, with the old
 * password), the forgotten-password link leads to the bank card check when the user has cards,
 * else to the phone check (status 2000).
 */
public class ResetPwdPresenter implements PwdKeyboardView, View.OnClickListener {
    private Activity activity;
    private PayPwdView view;
    /**
     * Holds the characters typed so far. It stays null until the keypad first shows, and each show
     * replaces it with an empty buffer.
     */
    private StringBuilder inputBuffer;

    /**
     * The presenter registers itself with the view at once, so the view can call back for keypad
     * setup and the click listener from then on.
     */
    public ResetPwdPresenter(Activity activity, PayPwdView view) {
        this.activity = activity;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.phoneTopBack) {
            view.goBack();
        } else if (id == R.id.p_w_forget_pwd) {
            queryHasBindBankCard();
        } else if (id == R.id.phoneRightTxt) {
            view.onSmsInputCancel();
        }
    }

    // Forgotten password: users with bound cards verify a card, the others their phone
    private void queryHasBindBankCard() {
        // The network is checked before showLoading, so an offline user sees only the error and no
        // loading state is left up.
        if (!PayCommonUtils.isNetworkAvailable(activity)) {
            view.showError(activity.getString(R.string.p_network_error));
            return;
        }
        view.showLoading();
        SecureRequestApi.verifyHasBindBankCard(AuthCookieHelper.getAuthCookie(), AuthCookieHelper.getUserId(),
                PayBaseInfoUtils.getQiyiId(), "").enqueue(new Callback2<WVerifyHasBindBankCardModel>() {
            @Override
            public void onResponse(WVerifyHasBindBankCardModel model) {
                // A null answer and a transport failure both show the generic get-data error. A
                // code that does not match shows the server's own message.
                if (model == null) {
                    view.showError(activity.getString(R.string.p_getdata_error));
                } else if (!"".equals(model.code)) {
                    view.showError(model.msg);
                } else {
                    Analytics.trackEvent("20", "verify_old_paycode", null, "forget_paycode");
                    if (model.hasCards) {
                        view.clearInput();
                    } else {
                        // Users without bound cards get status 2000 with an empty password.
                        view.showResult("", 2000);
                    }
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                Logger.logError(e);
                view.showError(activity.getString(R.string.p_getdata_error));
            }
        });
    }

    // The old password is checked by the pay server; a correct one goes on to the phone check
    private void submitPassword() {
        if (!PayCommonUtils.isNetworkAvailable(activity)) {
            view.showError(activity.getString(R.string.p_network_error));
            return;
        }
        final String password = inputBuffer.toString();
        // This guards direct calls. onDismiss only calls this method with a six-character buffer.
        if (password.length() != 6) {
            view.showError(activity.getString(R.string.p_w_pwd_not_enough));
            return;
        }
        view.showLoading();
        // The request body is the whole parameter map, signed and then encrypted by
        // buildPasswordParams.
        SecureRequestApi.validateSecurityInfo(buildPasswordParams(password)).enqueue(new Callback2<WBaseModel>() {
            @Override
            public void onResponse(WBaseModel model) {
                if (model == null) {
                    // A null answer and a network failure both show an empty message.
                    view.showError("");
                } else if ("".equals(model.code)) {
                    // The checked password is handed to the view with status 2001 for the next
                    // step.
                    view.showResult(password, 2001);
                } else {
                    view.showError(model.msg);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                Logger.logError(e);
                view.showError("");
            }
        });
    }

    private String buildPasswordParams(String password) {
        Map<String, String> params = new HashMap<>();
        params.put("password", password);
        params.put("authcookie", AuthCookieHelper.getAuthCookie());
        params.put("device_id", PayBaseInfoUtils.getQiyiId());
        params.put("version", PayBaseInfoUtils.getClientVersion());
        // The sign is built over the four fields before it is added, so it does not cover itself.
        // The signed map is then turned into JSON and encrypted as one string.
        params.put("sign", PaySignUtils.buildSign(params, "1234567890"));
        return CryptoToolbox.encryptData(JsonUtil.toJson(params));
    }

    @Override
    public void setupKeyboard(final LinearLayout placeholder, EditText inputControl) {
        // This binds the secure keypad to the edit field with a limit of six characters.
        PasswordKeyboard.bindKeyboard(activity, inputControl, false, 6, new KeyboardListener() {
            @Override
            public void onKeyboardEvent(int keyCode, Object data) {
                // Each key edits inputBuffer and redraws the dots in placeholder. onShow must have
                // run first so that the buffer exists.
                PasswordKeyboard.handleKey(placeholder, inputBuffer, keyCode, data);
            }

            @Override
            public void onShow() {
                // A fresh buffer on every show means a reopened keypad starts empty and its dots
                // are cleared.
                inputBuffer = new StringBuilder();
                PasswordKeyboard.refreshPasswordDots(placeholder, inputBuffer);
            }

            @Override
            public void onDismiss() {
                // The password is submitted only on dismiss and only with exactly six characters,
                // so a keypad closed early sends nothing.
                if (inputBuffer != null && inputBuffer.length() == 6) {
                    submitPassword();
                }
            }
        });
    }

    @Override
    public View.OnClickListener goBack() {
        // The view wires its clicks to this presenter, which dispatches them by view id in
        // onClick.
        return this;
    }

    @Override
    public boolean shouldDismiss() {
        return true;
    }
}
