/*
 * Drives a two-step payment-password entry: a six-digit custom keyboard fills passwordBuffer, the
 * first full entry is saved as confirmPassword, and the second is compared with it before it is
 * sent. isConfirming marks which step is active and is cleared by back, resetInput and showError.
 * PayConfigHolder.getValue() picks the request, part of the parameters and the success text. On
 * success a dialog reports the result, and its OK button or the Back key finishes the activity and
 * passes the password to the launcher callback.
 */
package com.velreren.financesdk.forpay.bindphone.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iqiyi.security.crypto.CryptoToolbox;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.log.Logger;
import com.velreren.financesdk.forpay.analytics.Analytics;
import com.velreren.financesdk.forpay.launcher.ActivityLauncher;
import com.velreren.financesdk.forpay.base.dialog.PayDialog;
import com.velreren.financesdk.forpay.base.toast.ToastUtils2;
import com.velreren.financesdk.forpay.bindphone.api.SecureRequestApi;
import com.velreren.financesdk.forpay.paypwd.contract.CardVerifyView;
import com.velreren.financesdk.forpay.paypwd.contract.PwdInputView;
import com.velreren.financesdk.forpay.pwd.models.WBaseModel;
import com.velreren.financesdk.forpay.util.ActivityUtil;
import com.velreren.financesdk.forpay.util.AuthCookieHelper;
import com.velreren.financesdk.forpay.util.JsonUtil;
import com.velreren.financesdk.forpay.util.PayBaseInfoUtils;
import com.velreren.financesdk.forpay.util.PayCommonUtils;
import com.velreren.financesdk.forpay.util.PayConfigHolder;
import com.velreren.financesdk.forpay.util.PaySignUtils;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardListener;
import com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard;
import com.velreren.net.adapter.Callback2;
import com.velreren.net.adapter.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class SetPasswordPresenter implements PwdInputView, View.OnClickListener {
    private CardVerifyView view;
    /**
     * Created anew each time the keyboard is shown, which discards digits from an earlier showing.
     */
    private StringBuilder passwordBuffer;
    /**
     * True while the second, confirming entry is expected.
     */
    private boolean isConfirming = false;
    /**
     * Holds the first entry until the second is compared with it; resetInput empties it.
     */
    private String confirmPassword = "";
    private Activity activity;
    private LinearLayout keyboardLayout;

    public SetPasswordPresenter(Activity activity, CardVerifyView view) {
        this.activity = activity;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public View.OnClickListener goBack() {
        return this;
    }

    /**
     * 设置用户输入的密码
     */
    private void onPasswordComplete() {
        // On the second entry the password is submitted; on the first, a full six digits moves to
        // the confirm step, disables Next and calls submitVerify on the view.
        if (this.isConfirming) {
            submitPassword();
        } else if (this.confirmFirstInput()) {
            this.view.setNextEnabled(false);
            this.view.submitVerify();
        }
    }

    private void onBackPressed() {
        // Back during the confirm step returns to the first entry instead of leaving the screen.
        if (this.isConfirming) {
            this.isConfirming = false;
            this.view.setNextEnabled(true);
        } else {
            this.view.goBack2();
        }
    }

    private void submitPassword() {
        if (!PayCommonUtils.isNetworkAvailable((Context) activity)) {
            ToastUtils2.showToast(activity, activity.getString(R.string.p_network_error));
            return;
        }
        final String password = passwordBuffer.toString();
        // Length is checked before equality, so a five-digit entry reports "not enough" even when
        // it also differs from the first.
        if (password.length() != 6) {
            showError(activity.getString(R.string.p_w_pwd_not_enough));
            return;
        }
        if (!password.equals(confirmPassword)) {
            showError(activity.getString(R.string.p_w_pwd_not_same));
            return;
        }
        // A config value outside the three handled cases gives no request, and nothing is shown or
        // sent.
        HttpRequest<WBaseModel> request = createPasswordRequest(password);
        if (request != null) {
            view.showLoading();
            request.enqueue(new Callback2<WBaseModel>() {
                @Override
                public void onResponse(WBaseModel responseEntity) {
                    if (responseEntity != null) {
                        if ("".equals(responseEntity.code)) {
                            showSetSuccess(password);
                        } else {
                            showError(responseEntity.msg);
                        }
                    } else {
                        showError("");
                    }
                }

                @Override
                public void onErrorResponse(Exception exception) {
                    Logger.log(exception);
                    showError("");
                }
            });
        }
    }

    private HttpRequest<WBaseModel> createPasswordRequest(String password) {
        HttpRequest<WBaseModel> request = null;
        // 1000, 1001 and 1002 select the set, modify and retrieve calls; all three share the same
        // parameter builder.
        switch (PayConfigHolder.getValue()) {
            case 1000:
                request = SecureRequestApi.setSecurityInfo(buildPasswordParams(password));
                break;
            case 1001:
                request = SecureRequestApi.modifySecurityInfo(buildPasswordParams(password));
                break;
            case 1002:
                request = SecureRequestApi.retrieveSecurityInfo(buildPasswordParams(password));
                break;
            default:
                break;
        }
        return request;
    }

    private String buildPasswordParams(String password) {
        Map<String, String> params = new HashMap<>();
        params.put("password", password);
        params.put("phone_token", view.getCardType());
        params.put("authcookie", AuthCookieHelper.getAuthCookie());
        params.put("device_id", PayBaseInfoUtils.getQiyiId());
        params.put("version", PayBaseInfoUtils.getClientVersion());
        params.put("agenttype", PayBaseInfoUtils.getAccountId());
        // For 1001 the old password comes from the view and the new one repeats the entered
        // password; other values send the two identity fields instead.
        if (PayConfigHolder.getValue() == 1001) {
            params.put("old_password", view.getIdNumber());
            params.put("new_password", password);
        } else {
            params.put("card_id", view.getName());
            params.put("real_name", view.getBankCardNo());
        }
        // The sign is computed once every other field is in the map, so it is built from all of
        // them.
        params.put("sign", PaySignUtils.buildSign(params, "1234567890"));
        return CryptoToolbox.encryptData(JsonUtil.toJson(params));
    }

    @Override
    public void onClick(View v) {
        // rpage stays empty during the confirm step; for a back click there, onBackPressed clears
        // isConfirming first, so the event is still tagged set_paycode_1st.
        String rpage = "";
        if (v.getId() == R.id.phoneRightTxt) {
            this.view.onSmsInputCancel();
            if (!isConfirming) {
                rpage = "set_paycode_1st";
            }
            Analytics.track("20", rpage, null, "cancel");
        } else if (v.getId() == R.id.phoneTopBack) {
            onBackPressed();
            if (!isConfirming) {
                rpage = "set_paycode_1st";
            }
            Analytics.track("20", rpage, null, "back");
        }
    }

    private boolean confirmFirstInput() {
        // Accepts only a six-character buffer: it copies the buffer to confirmPassword, switches
        // to confirm mode and empties the buffer in place so the dots redraw blank for the second
        // entry.
        if (!TextUtils.isEmpty(passwordBuffer.toString())) {
            if (passwordBuffer.length() == 6) {
                isConfirming = true;
                confirmPassword = passwordBuffer.toString();
                PasswordKeyboard.refreshPasswordDots(keyboardLayout, passwordBuffer.delete(0, passwordBuffer.length()));
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean shouldDismiss() {
        return true;
    }

    /**
     * Reset password input
     */
    @Override
    public void resetInput() {
        // Clearing in place keeps the same StringBuilder that the keyboard listener writes to.
        PasswordKeyboard.refreshPasswordDots(keyboardLayout, passwordBuffer.delete(0, passwordBuffer.length()));
        view.setNextEnabled(true);
        isConfirming = false;
        confirmPassword = "";
    }

    @Override
    public void setupKeyboard(final LinearLayout layout, EditText editText) {
        keyboardLayout = layout;
        PasswordKeyboard.bindKeyboard(activity, editText, false, 6, new KeyboardListener() {
            @Override
            public void onKeyboardEvent(int key, Object extra) {
                // Each key event changes passwordBuffer directly; the six-digit cap is the value
                // passed to bindKeyboard.
                PasswordKeyboard.handleKey(layout, passwordBuffer, key, extra);
            }

            @Override
            public void onDismiss() {
                // Completion runs only when the keyboard closes with exactly six digits; closing
                // earlier leaves the step unchanged.
                if (passwordBuffer != null && passwordBuffer.length() == 6) {
                    Analytics.track("20", isConfirming ? "set_paycode_2nd" : "set_paycode_1st", null, "finish");
                    onPasswordComplete();
                }
            }

            @Override
            public void onShow() {
                passwordBuffer = new StringBuilder();
                PasswordKeyboard.refreshPasswordDots(layout, passwordBuffer);
            }
        });
        editText.requestFocus();
    }

    private void showError(String msg) {
        // Each server or validation error drops back to the first entry, so both entries have to
        // be typed again.
        isConfirming = false;
        resetInput();
        view.showError(msg);
    }

    private void showSetSuccess(final String password) {
        String tip;
        view.showErrorDialog();
        // The success text depends on the config: 1000 uses the set notice, and any other value
        // uses the modify notice.
        if (PayConfigHolder.getValue() == 1000) {
            tip = activity.getString(R.string.p_w_pwd_set_success_notice);
        } else {
            tip = activity.getString(R.string.p_w_pwd_modify_success_notice);
        }
        PayDialog successDialog = PayDialog.createWithView(activity, null);
        successDialog.setSubMessage(tip);
        // The OK button and the Back key run the same finish-and-callback sequence, so the
        // launcher callback gets the password through either route.
        successDialog.setOrangeButton(activity.getString(R.string.p_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ActivityUtil.finishActivity(activity);
                if (ActivityLauncher.getCallback() != null) {
                    ActivityLauncher.getCallback().onVerifyResult(true, password);
                }
            }
        });
        successDialog.show();
        successDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Other keys return false, so the dialog handles them as usual.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    ActivityUtil.finishActivity(activity);
                    if (ActivityLauncher.getCallback() != null) {
                        ActivityLauncher.getCallback().onVerifyResult(true, password);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        // The success event is tracked after the dialog is shown.
        Analytics.track("21", null, "set_paycode_success", null);
    }
}
