/*
 * Runs a two-step, six-digit pay-password entry on a custom keyboard. The keyboard fills
 * passwordInput; when it closes holding six digits, the first step sends the digits to a server
 * rule check and, on success, keeps them as firstPassword and switches to confirmation. In the
 * confirmation step the digits must match firstPassword, then an encrypted request chosen by
 * PayConfigHolder's mode is sent and success ends in a dialog that finishes the activity and
 * reports the password to the launcher callback. Any error returns to the first step;
 * setupKeyboard must run, and the keyboard must have been shown, before the buffer is cleared.
 */
package com.velreren.financesdk.forpay.pwd.presenters;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.StringRes;

import com.iqiyi.security.crypto.CryptoToolbox;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.analytics.Analytics;
import com.velreren.financesdk.forpay.launcher.ActivityLauncher;
import com.velreren.financesdk.forpay.bindphone.api.SecureRequestApi;
import com.velreren.financesdk.forpay.bankcard.models.FValidatePwdResponseModel;
import com.velreren.financesdk.forpay.bankcard.requests.WBankCardRequestBuilder;
import com.velreren.financesdk.forpay.base.dialog.AlertDialogBuilder;
import com.velreren.financesdk.forpay.base.toast.ToastUtils2;
import com.velreren.financesdk.forpay.log.ErrorLogger;
import com.velreren.financesdk.forpay.pwd.contracts.ISetPayPwdContract$IView;
import com.velreren.financesdk.forpay.pwd.contracts.SetPwdPresenterContract;
import com.velreren.financesdk.forpay.pwd.models.WBaseModel;
import com.velreren.financesdk.forpay.util.ActivityUtil;
import com.velreren.financesdk.forpay.util.PayConfigHolder;
import com.velreren.financesdk.forpay.util.DeviceInfoUtils;
import com.velreren.financesdk.forpay.util.JsonUtil;
import com.velreren.financesdk.forpay.util.NetworkUtils2;
import com.velreren.financesdk.forpay.util.ResourceUtils;
import com.velreren.financesdk.forpay.util.PaySignUtils;
import com.velreren.financesdk.forpay.util.UserInfo2;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardListener;
import com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.util.HashMap;
import java.util.Map;

public class WSetPwdPresenter implements SetPwdPresenterContract, View.OnClickListener {
    private LinearLayout keyboardContainer;
    private EditText passwordEdit;
    /**
     * Digits typed so far; recreated empty each time the keyboard shows and emptied in place by
     * clearPasswordInput.
     */
    private StringBuilder passwordInput;
    /**
     * False during first entry, true during confirmation; it picks which handler a full entry goes
     * to and which analytics labels are sent.
     */
    private boolean confirmStep;
    /**
     * First entry, kept for comparison in the confirmation step; resetState sets it back to empty.
     */
    private String firstPassword;
    private ISetPayPwdContract$IView view;
    private Activity activity;

    public WSetPwdPresenter(Activity act, ISetPayPwdContract$IView setPwdView) {
        this.activity = act;
        this.view = setPwdView;
        // Registers itself with the view so the view can forward keyboard setup and reset calls.
        setPwdView.setPresenter(this);
    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }

    @Override
    public View.OnClickListener getClickListener() {
        return this;
    }

    /**
     * Advances only when exactly six digits are held: it switches to confirmation, copies the
     * digits and empties the buffer. With fewer digits nothing changes and false is returned.
     */
    private boolean completeFirstInput() {
        if (!TextUtils.isEmpty(passwordInput.toString()) && passwordInput.length() == 6) {
            confirmStep = true;
            firstPassword = passwordInput.toString();
            clearPasswordInput();
            return true;
        }
        return false;
    }

    private void clearPasswordInput() {
        // Deletes in place rather than replacing the builder, because the keyboard handler writes
        // into this same object; the dots are then redrawn empty.
        PasswordKeyboard.refreshPasswordDots(keyboardContainer, passwordInput.delete(0, passwordInput.length()));
    }

    private void onPasswordFilled() {
        if (confirmStep) {
            submitPassword();
        } else {
            verifyOldPassword(passwordInput.toString());
        }
    }

    /**
     * Back from confirmation returns to the first-entry screen; back from the first step leaves
     * the flow.
     */
    private void onBackPressed() {
        if (confirmStep) {
            confirmStep = false;
            view.updateView(true);
        } else {
            view.finishCurrentFlow();
        }
    }

    /**
     * Checks run in order: network, length, then equality with the first entry. For example, first
     * "123456" and second "123465" fails the equality check and showError drops back to the first
     * step.
     */
    private void submitPassword() {
        if (!NetworkUtils2.isNetworkAvailable(activity)) {
            ToastUtils2.showToast(activity, activity.getString(R.string.p_network_error));
            return;
        }

        final String passwordStr = passwordInput.toString();
        if (passwordStr.length() != 6) {
            showError(activity.getString(R.string.p_w_pwd_not_enough));
            return;
        }

        if (!passwordStr.equals(firstPassword)) {
            showError(activity.getString(R.string.p_w_pwd_not_same));
            return;
        }

        // A mode outside 1000 to 1002 yields no request, so nothing is sent and no loading is
        // shown.
        HttpRequest<WBaseModel> request = createRequest(passwordStr);
        if (request != null) {
            view.showLoading();
            request.enqueue(new INetworkCallback<WBaseModel>() {
                @Override
                public void onErrorResponse(Exception e) {
                    ErrorLogger.logError(e);
                    showError("");
                }

                @Override
                public void onResponse(WBaseModel wBaseModel) {
                    if (wBaseModel != null) {
                        // "SUC00000" is the only code treated as success; any other code shows the
                        // server's msg.
                        if ("SUC00000".equals(wBaseModel.code)) {
                            showSuccessAndExit(passwordStr);
                        } else {
                            showError(wBaseModel.msg);
                        }
                    } else {
                        showError("");
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.phoneRightTxt) {
            view.showCancelDialog();
        } else if (id == R.id.phoneTopBack) {
            onBackPressed();
            // onBackPressed runs first, so the labels reflect the step after going back: back from
            // confirmation is logged as set_paycode_1st.
            Analytics.track("20",
                    confirmStep ? "set_paycode_2nd" : "set_paycode_1st", null, "back");
            Analytics.trackEvent(confirmStep ? "pay_set_paycode_2nd" : "pay_set_paycode_1st",
                    confirmStep ? "set_paycode_2nd" : "set_paycode_1st", "back");
        }
    }

    /**
     * Builds the request body: the fields go into a map, a sign is computed over that map, and the
     * map plus sign is turned into JSON and encrypted by CryptoToolbox.
     */
    private String buildEncryptedParams(String password) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("password", password);
        params.put("phone_token", view.getPhonetoken());
        params.put("authcookie", UserInfo2.getAuthCookie());
        params.put("device_id", DeviceInfoUtils.getDeviceId());
        params.put("version", "2.0.0");
        params.put("agenttype", DeviceInfoUtils.getAgentType());

        // Added before signing, so in mode 1001 the sign also covers new_password.
        if (PayConfigHolder.getValue() == 1001) {
            params.put("new_password", password);
        }
        // The sign is computed before it is put in the map, so it never covers itself; it is built
        // with a fixed string as the second argument.
        params.put("sign", PaySignUtils.buildSign(params, "1234567890"));
        String paramsJson = JsonUtil.toJson(params);
        String encoded = CryptoToolbox.encryptData(paramsJson);
        return encoded;
    }

    /**
     * The account mode picks the endpoint: 1000 calls setSecurityInfo, 1001 modifySecurityInfo and
     * 1002 retrieveSecurityInfo, all with the same encrypted body.
     */
    private HttpRequest<WBaseModel> createRequest(String password) {
        HttpRequest<WBaseModel> request = null;
        // the request depends on the current account mode
        switch (PayConfigHolder.getValue()) {
            case 1000:
                request = SecureRequestApi.setSecurityInfo(buildEncryptedParams(password));
                break;
            case 1001:
                request = SecureRequestApi.modifySecurityInfo(buildEncryptedParams(password));
                break;
            case 1002:
                request = SecureRequestApi.retrieveSecurityInfo(buildEncryptedParams(password));
                break;
        }
        return request;
    }

    /**
     * Any error sends the flow back to a fresh first entry before the message is shown.
     */
    private void showError(String message) {
        confirmStep = false;
        resetState();
        view.showDataError(message);
    }

    /**
     * Closes the keyboard and loading, then shows a dialog whose text depends on mode: 1000 gets
     * the set notice, every other mode the modify notice. The OK button and the back key both
     * dismiss it, finish the activity and report success with the password to the launcher
     * callback if one is set.
     */
    private void showSuccessAndExit(final String password) {
        PasswordKeyboard.dismiss();
        view.dissmissLoading();
        final String message;
        if (PayConfigHolder.getValue() == 1000) {
            message = activity.getString(R.string.p_w_pwd_set_success_notice);
        } else {
            message = activity.getString(R.string.p_w_pwd_modify_success_notice);
        }
        AlertDialogBuilder builder = AlertDialogBuilder.create(activity, null);
        builder.setMessageText(message);
        builder.setPositiveButton(activity.getString(R.string.p_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                ActivityUtil.finishActivity(activity);
                if (ActivityLauncher.getCallback() != null)
                    ActivityLauncher.getCallback().onVerifyResult(true, password);
            }
        });
        builder.setPositiveButtonTextColor(ResourceUtils.getColor(activity, R.color.f_p_dialog_right_color));
        builder.show();

        // The key listener is attached after show; only the back key is consumed, other keys
        // return false and keep their default handling.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK) {
                    dialogInterface.dismiss();
                    ActivityUtil.finishActivity(activity);
                    if (ActivityLauncher.getCallback() != null) {
                        ActivityLauncher.getCallback().onVerifyResult(true, password);
                    }
                    return true;
                }
                return false;
            }
        });
        Analytics.track("21", null, "set_paycode_success", null);
        Analytics.trackEvent("pay_set_paycode_2nd", "set_paycode_success");
    }


    /**
     * Sends the typed digits to validatePwdRule. On "SUC00000" the first entry is completed and
     * the view moves to the confirmation step; on another code the buffer is cleared, the keyboard
     * rebound and the server message shown.
     */
    public void verifyOldPassword(final String oldPassword) {
        view.showLoading();
        WBankCardRequestBuilder.validatePwdRule(oldPassword).enqueue(new INetworkCallback<FValidatePwdResponseModel>() {
            @Override
            public void onErrorResponse(Exception error) {
                view.dissmissLoading();
                showErrorRes(R.string.p_network_error);
            }


            @Override
            public void onResponse(FValidatePwdResponseModel data) {
                view.dissmissLoading();
                if (data != null) {
                    if ("SUC00000".equals(data.code)) {
                        // Advances only if the buffer still holds six digits when the response
                        // arrives.
                        if (completeFirstInput()) {
                            view.showTimePingback();
                            view.updateView(false);
                        }
                    } else {
                        clearPasswordInput();
                        // Rebinds the keyboard to the stored container and edit field so the user
                        // can type again.
                        setupKeyboard(keyboardContainer, passwordEdit);
                        view.showDataError(data.msg);
                    }
                } else {
                    // A null context means the view is gone, so no error is shown.
                    if (view.getViewContext() == null) {
                        return;
                    }
                    showErrorRes(R.string.p_getdata_error);
                }
            }
        });
    }

    @Override
    public void setupKeyboard(final LinearLayout keyboard, final EditText passwordEdit) {
        keyboardContainer = keyboard;
        this.passwordEdit = passwordEdit;
        PasswordKeyboard.bindKeyboard(activity, passwordEdit, false, 6, new KeyboardListener() {
            @Override
            public void onKeyboardEvent(int i, Object value) {
                PasswordKeyboard.handleKey(keyboard, passwordInput, i, value);
            }

            @Override
            public void onDismiss() {
                // Acts only on exactly six digits; closing with fewer just hides the keyboard and
                // leaves the step unchanged.
                if (passwordInput != null && passwordInput.length() == 6) {
                    Analytics.track("20",
                            confirmStep ? "set_paycode_2nd" : "set_paycode_1st",
                            null, "finish");

                    Analytics.trackEvent(confirmStep ? "pay_set_paycode_2nd" : "pay_set_paycode_1st",
                            confirmStep ? "set_paycode_2nd" : "set_paycode_1st", "finish");
                    onPasswordFilled();

                }
            }

            @Override
            public void onShow() {
                // Each show starts a new empty buffer, so digits typed before the keyboard was
                // last hidden are dropped.
                passwordInput = new StringBuilder();
                PasswordKeyboard.refreshPasswordDots(keyboard, passwordInput);
            }
        });
        passwordEdit.requestFocus();
    }

    @Override
    public void resetState() {
        clearPasswordInput();
        view.updateView(true);
        confirmStep = false;
        firstPassword = "";

    }

    /**
     * Resolves the message through the view's context, and skips it when that context is null.
     */
    private void showErrorRes(@StringRes int message) {
        if (view.getViewContext() == null) {
            return;
        }
        String error = view.getViewContext().getString(message);
        view.showDataError(error);
    }

}
