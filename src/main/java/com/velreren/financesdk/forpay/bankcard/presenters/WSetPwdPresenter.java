/*
 * Runs a two-entry setup of a six-digit payment password on a custom keyboard: the first complete
 * entry is stored, and the second must match it before the password is sent with the order code.
 * Keyboard callbacks fill the shared password buffer, and closing the keyboard with six digits
 * moves the flow forward through onPasswordEntered. hasFirstPassword and firstPassword record
 * which stage is active, and resetWithError and resetPassword clear them. On a success code,
 * handleSetPwdSuccess shows a bind-success dialog when the view reports a source page, or a
 * pay-success dialog otherwise; the pay path may query fingerprint-pay status before closing.
 * setupKeyboard must run before any entry, because it stores the container and the buffer is only
 * created when the keyboard shows.
 */
package com.velreren.financesdk.forpay.bankcard.presenters;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.iqiyi.finance.fingerprintpay.bridge.PassportBridge;
import com.iqiyi.finance.fingerprintpay.callback.SupportCallback;
import com.iqiyi.finance.fingerprintpay.model.BaseFingerprintPayResponse;
import com.iqiyi.finance.fingerprintpay.request.FingerprintRequests;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.constants.PayChannelCodes;
import com.velreren.financesdk.forpay.log.Logger;
import com.velreren.financesdk.forpay.callback.ResultCallback;
import com.velreren.financesdk.forpay.bankcard.BankCardConfig;
import com.velreren.financesdk.forpay.bankcard.contracts.ISetPwdContract$IView;
import com.velreren.financesdk.forpay.bankcard.contracts.ISetPwdPresenter;
import com.velreren.financesdk.forpay.bankcard.models.WSetPwdModel;
import com.velreren.financesdk.forpay.bankcard.requests.WBankCardRequestBuilder;
import com.velreren.financesdk.forpay.base.dialog.AlertDialogBuilder;
import com.velreren.financesdk.forpay.base.toast.ToastUtils2;
import com.velreren.financesdk.forpay.analytics.Analytics;
import com.velreren.financesdk.forpay.util.NetworkUtils2;
import com.velreren.financesdk.forpay.util.PaySignUtils;
import com.velreren.financesdk.forpay.util.UserInfo2;
import com.velreren.financesdk.forpay.util.ActivityUtil;
import com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardListener;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.util.HashMap;
import java.util.Map;

public class WSetPwdPresenter implements ISetPwdPresenter, View.OnClickListener {
    private Activity activity;
    private ISetPwdContract$IView view;

    private AlertDialogBuilder dialog;
    /**
     * Holds the first complete entry so submitPassword can compare the second entry against it;
     * resetPassword sets it to "".
     */
    private String firstPassword;
    /**
     * True once the first entry is saved. It decides whether the next six-digit entry is stored or
     * submitted, and whether back returns to the first step or leaves the flow.
     */
    private boolean hasFirstPassword;
    /**
     * Digit buffer that PasswordKeyboard.handleKey edits in place. A new builder is created on
     * every keyboard show, so it is null until the keyboard first appears.
     */
    private StringBuilder password;
    private LinearLayout pwdContainer;
    private EditText pwdInput;

    private static final String TAG = WSetPwdPresenter.class.getSimpleName();

    public WSetPwdPresenter(Activity activity, ISetPwdContract$IView view) {
        this.activity = activity;
        this.view = view;
        // Registers this presenter with the view before anything else, so the view can call back
        // into it.
        view.setPresenter(this);
        Logger.log(TAG, "WSetPwdPresenter");
    }

    /**
     * Passes code 1 and the given text to the shared ResultCallback, then closes the activity.
     */
    private void reportErrorAndExit(String error) {
        ResultCallback reporter = BankCardConfig.resultCallback;
        reporter.onResult(1, error);
        ActivityUtil.finishActivity(activity);
    }
    /**
     * Returns to the first-entry stage: resetPassword clears the buffer and shows the first step,
     * then msg is shown. Network failures pass an empty string here.
     */
    private void resetWithError(String msg) {
        hasFirstPassword = false;
        resetPassword();
        view.showDataError(msg);
    }
    /**
     * Accepts only exactly six characters; five digits, for example, return false and change
     * nothing. On success it copies the entry, then empties the buffer in place and redraws the
     * dots, so the confirmation entry starts blank.
     */
    private boolean saveFirstPassword() {
        if (TextUtils.isEmpty(password.toString()) || password.length() != 6)
            return false;
        hasFirstPassword = true;
        firstPassword = password.toString();
        PasswordKeyboard.refreshPasswordDots(pwdContainer, password.delete(0, password.length()));
        return true;
    }
    /**
     * Reached when the keyboard closes with six digits. In the confirmation stage the entry is
     * submitted; otherwise it is stored and the view switches to the confirmation step with
     * updateView(false).
     */
    private void onPasswordEntered() {
        if (hasFirstPassword) {
            submitPassword();
        } else if (saveFirstPassword()) {
            view.updateView(false);
        }
    }
    /**
     * Back during confirmation only clears the flag and shows the first step. firstPassword is
     * left as is and is overwritten by the next six-digit entry, because that entry is then stored
     * rather than submitted.
     */
    private void handleBack() {
        if (hasFirstPassword) {
            hasFirstPassword = false;
            view.updateView(true);
        } else {
            view.finishCurrentFlow();
        }
    }
    private void dismissDialog() {
        AlertDialogBuilder dialogBuilder = dialog;
        if (dialogBuilder != null)
            dialogBuilder.dismiss();
    }
    /**
     * Checks run in order: network, length, then match with the first entry, and any failure stops
     * before the request. For example, 123456 followed by 123465 resets to the first step with the
     * not-same message. A missing network only shows a toast and keeps the current stage.
     */
    private void submitPassword() {
        if (!NetworkUtils2.isNetworkAvailable(activity)) {
            ToastUtils2.showToast(activity, activity.getString(R.string.p_network_error));
            return;
        }
        String wPwd = password.toString();
        if (wPwd.length() != 6) {
            resetWithError(activity.getString(R.string.p_w_pwd_not_enough));
            return;
        }
        if (!wPwd.equals(firstPassword)) {
            resetWithError(activity.getString(R.string.p_w_pwd_not_same));
            return;
        }
        Map<String, String> params = new HashMap<>();
        String authCookie = UserInfo2.getAuthCookie();
        params.put("authcookie", authCookie);
        String orderCode = view.getOrderCode();
        params.put("order_code", orderCode);
        String password = this.password.toString();
        params.put("password", password);
        String platform = PayChannelCodes.getChannelCode(activity);
        params.put("platform", platform);
        PaySignUtils.buildSign(params, authCookie);
        HttpRequest<WSetPwdModel> httpRequest = WBankCardRequestBuilder.setPasswordByOrder(orderCode, password, platform);
        // Loading is shown before the call; only a non-null response dismisses it.
        view.showLoading();
        httpRequest.enqueue(new INetworkCallback<WSetPwdModel>() {
            @Override
            public void onErrorResponse(Exception e) {
                Logger.logError(e);
                resetWithError("");
            }
            @Override
            public void onResponse(WSetPwdModel wSetPwdModel) {
                if (wSetPwdModel != null) {
                    view.dissmissLoading();
                    // Only "SUC00000" counts as success; any other code restarts the flow and
                    // shows the server's msg.
                    if ("SUC00000".equals(wSetPwdModel.code)) {
                        handleSetPwdSuccess(wSetPwdModel);
                    } else {
                        resetWithError(wSetPwdModel.msg);
                    }
                } else {
                    resetWithError("");
                }
            }
        });
    }
    /**
     * Replaces any open dialog. Its OK button closes the dialog and the activity without calling
     * the result callback.
     */
    private void showBindSuccessDialog() {
        dismissDialog();
        dialog = AlertDialogBuilder.create(activity, null);
        dialog.setMessageText(activity.getString(R.string.p_w_bind_success));
        dialog.setPositiveButton(activity.getString(R.string.p_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ActivityUtil.finishActivity(activity);
            }
        });
        dialog.show();
        Analytics.track("21", null, "bind_success", null);
    }

    /**
     * After a payment, decides whether to offer fingerprint payment. If the support check fails,
     * the result is reported with code 1 and the page closes. Otherwise the status is queried with
     * res. Success with data not reading as true, or code "ERR00025", opens the fingerprint page
     * with result and 2. Data reading true, any other code, or a transport error exits through
     * reportErrorAndExit.
     */
    public void checkFingerprint(final String result) {
        PassportBridge.checkFingerprintSupport(new SupportCallback() {
            @Override
            public void onSupportResult(boolean success, int res) {
                if (!success) {
                    reportErrorAndExit(result);
                    return;
                }
                FingerprintRequests.queryStatus(String.valueOf(res)).enqueue(new INetworkCallback<BaseFingerprintPayResponse>() {
                    @Override
                    public void onErrorResponse(Exception e) {
                        reportErrorAndExit(result);
                    }
                    @Override
                    public void onResponse(BaseFingerprintPayResponse baseFingerprintPayResponse) {
                        // A null response is reported and closes the page like any other
                        // failure.
                        if (baseFingerprintPayResponse != null) {
                            if ("SUC00000".equals(baseFingerprintPayResponse.code)) {
                                // Boolean.parseBoolean is false for null and for any text other
                                // than "true" (case ignored), so missing data also leads to the
                                // fingerprint page.
                                if (!Boolean.parseBoolean(baseFingerprintPayResponse.data)) {
                                    view.jumpToFingerprintPay(result, 2);
                                } else {
                                    reportErrorAndExit(result);
                                }
                            } else if ("ERR00025".equals(baseFingerprintPayResponse.code)) {
                                view.jumpToFingerprintPay(result, 2);
                            } else {
                                reportErrorAndExit(result);
                            }
                        } else {
                            reportErrorAndExit(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * The right header text opens the cancel dialog, and the top back button steps back through
     * handleBack; other ids are ignored.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.phoneRightTxt) {
            showCancelDialog();
        } else if (id == R.id.phoneTopBack) {
            handleBack();
        }
    }
    /**
     * The negative button abandons setup but goes through handleSetPwdSuccess with no model. On
     * the pay path, OK then reports code 1 with null instead of checking fingerprint. The positive
     * button only closes the dialog, so the entry stage and buffer are unchanged.
     */
    @Override
    public void showCancelDialog() {
        dismissDialog();
        String message = activity.getString(R.string.p_w_cancel_pay_pwd);
        dialog = AlertDialogBuilder.create(activity, null);
        dialog.setMessageText(message);
        dialog.setMessageTextSize(16f);
        dialog.setNegativeButton(activity.getString(R.string.p_w_cancel_set_pay_pwd), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                handleSetPwdSuccess(null);
            }
        });
        dialog.setButtonTextSize(18f);
        dialog.setPositiveButton(activity.getString(R.string.p_w_continue_set), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setButtonTextSize(18.0f);
        dialog.setPositiveButtonTextColor(ContextCompat.getColor(view.getViewContext(), R.color.p_color_FF7E00));
        dialog.setPositiveButtonBackground(ContextCompat.getDrawable(view.getViewContext(), R.drawable.p_draw_10dp_rb_white));
        dialog.show();
    }
    /**
     * With a result callback set, OK either starts the fingerprint check with data.result or, when
     * data is null (the cancel path), reports code 1 with null and closes. Without a callback it
     * only closes the activity.
     */
    private void showPaySuccessDialog(final WSetPwdModel data) {
        dismissDialog();
        dialog = AlertDialogBuilder.create(activity, null);
        dialog.setMessageText(activity.getString(R.string.p_pay_success));
        dialog.setPositiveButton(activity.getString(R.string.p_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ResultCallback errorReporter = BankCardConfig.resultCallback;
                if (errorReporter != null) {
                    if (data != null) {
                        checkFingerprint(data.result);
                    } else {
                        errorReporter.onResult(1, null);
                        ActivityUtil.finishActivity(activity);
                    }
                } else {
                    ActivityUtil.finishActivity(activity);
                }
            }
        });
        dialog.show();
        Analytics.track("21", null, "pay_success", null);
    }

    @Override
    public View.OnClickListener getClickListener() {
        return this;
    }
    @Override
    public boolean isSupportKeyboard() {
        return true;
    }
    /**
     * Stores the container and input for later resets, and binds a keyboard limited to 6 digits.
     * onShow starts a new empty buffer each time the keyboard appears, so a partial entry is
     * dropped when it reopens. onDismiss moves the flow on only at exactly six digits.
     */
    @Override
    public void setupKeyboard(final LinearLayout container, EditText mInput) {
        pwdContainer = container;
        pwdInput = mInput;
        PasswordKeyboard.bindKeyboard(activity, mInput, false, 6, new KeyboardListener() {
            @Override
            public void onKeyboardEvent(int keyCode, Object keyValue) {
                PasswordKeyboard.handleKey(container, password, keyCode, keyValue);
            }
            @Override
            public void onDismiss() {
                if (password != null && password.length() == 6) {
                    onPasswordEntered();
                }
            }
            @Override
            public void onShow() {
                password = new StringBuilder();
                PasswordKeyboard.refreshPasswordDots(container, password);
            }
        });
        mInput.requestFocus();
    }
    /**
     * Clears the buffer in place and redraws the dots, so the buffer must already exist from a
     * keyboard show. Then it shows the first step and clears both stage fields.
     */
    @Override
    public void resetPassword() {
        PasswordKeyboard.refreshPasswordDots(pwdContainer, password.delete(0, password.length()));
        view.updateView(true);
        hasFirstPassword = false;
        firstPassword = "";
    }
    /**
     * TextUtils.isEmpty treats null as empty, so a missing source page selects the pay-success
     * dialog; any non-empty value selects the bind-success dialog.
     */
    private void handleSetPwdSuccess(WSetPwdModel data) {
        if (TextUtils.isEmpty(view.getFromPage()))
            showPaySuccessDialog(data);
        else
            showBindSuccessDialog();
    }
}
