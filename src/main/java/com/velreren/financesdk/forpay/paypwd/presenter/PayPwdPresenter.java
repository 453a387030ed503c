/*
 * Presenter for paying by password. attachSmsInput binds a password keyboard whose key events fill
 * the shared inputBuffer; when the keyboard is dismissed holding six characters, submitPayment
 * runs. buildRequestBody merges that code with the view's hint JSON and session fields, encrypts
 * the result and sends it as a balance pay request. The response code selects an outcome: report
 * success and finish, show the frozen or wrong-password dialog, or show an error. One PayDialog is
 * tracked at a time in the dialog field, and each dialog method dismisses the previous one before
 * replacing it.
 */
package com.velreren.financesdk.forpay.paypwd.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iqiyi.security.crypto.CryptoToolbox;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.log.Logger;
import com.velreren.financesdk.forpay.pingback.PingbackTracker;
import com.velreren.financesdk.forpay.launcher.ActivityLauncher;
import com.velreren.financesdk.forpay.balancepay.request.BalancePayRequest;
import com.velreren.financesdk.forpay.bankcard.contract.CardInputView;
import com.velreren.financesdk.forpay.bankcard.contract.CardPayView;
import com.velreren.financesdk.forpay.bankcard.presenter.BankCardLauncher;
import com.velreren.financesdk.forpay.base.dialog.PayDialog;
import com.velreren.financesdk.forpay.base.toast.ToastUtils2;
import com.velreren.financesdk.forpay.oldsmallchange.model.WBalancePayModel;
import com.velreren.financesdk.forpay.util.ActivityUtil;
import com.velreren.financesdk.forpay.util.AuthCookieHelper;
import com.velreren.financesdk.forpay.util.PayBaseInfoUtils;
import com.velreren.financesdk.forpay.util.PayCommonUtils;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardListener;
import com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard;
import com.velreren.net.adapter.Callback2;

import org.json.JSONObject;

public class PayPwdPresenter implements CardInputView, View.OnClickListener{

    /**
     * Typed code; stays null until the keyboard's onShow creates it, which is why onDismiss checks
     * for null.
     */
    private StringBuilder inputBuffer;
    private CardPayView view;
    /**
     * The dialog currently shown, so the next one can dismiss it first.
     */
    private PayDialog dialog;
    private Activity activity;
    /**
     * Counts title taps for showVersionInfo and goes back to 0 on the tenth.
     */
    private int errorTapCount = 0;

    /**
     * Registers this presenter with the view so the view can route clicks and keyboard setup back
     * here.
     */
    public PayPwdPresenter(Activity activity, CardPayView view) {
        this.activity = activity;
        this.view = view;
        view.setPresenter(this);
    }

    private void submitPayment() {
        // When offline, only a toast appears: no loading state and no request.
        boolean isNetworkOK = PayCommonUtils.isNetworkAvailable(activity);
        if (!isNetworkOK) {
            Activity activity = this.activity;
            ToastUtils2.showToast(activity, activity.getString(R.string.p_network_error));
            return;
        }
        String data = buildRequestBody();

        // An empty body means the hint could not be parsed as JSON, so a parameter error is shown
        // instead of sending.
        if (!TextUtils.isEmpty(data)) {
            view.showLoading();
            BalancePayRequest.createPayRequest(data).enqueue(new Callback2<WBalancePayModel>() {
                @Override
                public void onErrorResponse(Exception e) {
                    Logger.logError(e);
                    view.showError("");
                }

                @Override
                public void onResponse(WBalancePayModel wBalancePayModel) {
                    // Clears the loading state before any branch, so every response outcome starts
                    // from the reset view.
                    view.reset();
                    if(wBalancePayModel != null) {
                        // Success needs both the code and a status of "1"; a SUC00000 with any
                        // other status reaches the final else and shows the server message.
                        if("SUC00000".equals(wBalancePayModel.code) && "1".equals(wBalancePayModel.status)) {
                            if(BankCardLauncher.callback != null) {
                                BankCardLauncher.callback.onPayResult(1, wBalancePayModel.resultData);
                            }
                            // The callback runs before the activity finishes, so the caller gets
                            // the result first.
                            ActivityUtil.finishActivity(activity);
                        }else if("ACC00001".equals(wBalancePayModel.code)){
                            showFrozenDialog(wBalancePayModel.msg);
                        } else if("ERR00004".equals(wBalancePayModel.code)){
                            showWrongPwdDialog(wBalancePayModel.msg);
                        } else {
                            view.showError(wBalancePayModel.msg);
                        }

                    } else {
                        // A null model shows an error with an empty message.
                        view.showError("");
                    }
                }
            });
        } else {
            view.showError(activity.getString(R.string.p_w_req_param_error));
        }
    }

    // Builds the payment parameters with the entered code and returns them encrypted
    private String buildRequestBody() {
        // The hint must be JSON object text; its fields become the base of the request.
        String params = view.getHint();
        String securityCode = inputBuffer.toString();
        String authCookie = AuthCookieHelper.getAuthCookie();
        String qyId = PayBaseInfoUtils.getQiyiId();
        JSONObject json = null;
        // If the JSONObject constructor throws, json stays null and "" is returned. A failure in a
        // later put leaves json set, so the fields added so far are still encrypted and sent.
        try {
            json = new JSONObject(params);
            json.put("pay_security_code", securityCode);
            json.put("authcookie", authCookie);
            json.put("device_id", qyId);
            // nounce and timestamp come from two separate clock reads, so they can differ by a
            // millisecond; nounce is sent as a string and timestamp as a number.
            json.put("nounce", String.valueOf(System.currentTimeMillis()));
            json.put("timestamp", System.currentTimeMillis());
            json.put("version", "1.0.0");
            // cversion is added only when an activity is present.
            if (activity != null) {
                json.put("cversion", PayBaseInfoUtils.getClientVersion());
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
        if (json != null) {
            String jsonString = json.toString();
            return CryptoToolbox.encryptData(jsonString);
        }
        return "";
    }


    @Override
    public void onSmsInputCancel() {
        dismissDialog();
        dialog = PayDialog.createWithView(activity, null);
        PayDialog dialog = this.dialog;

        dialog.setSubMessage(activity.getString(R.string.p_w_dialog_pay_cancel_msg));
        dialog.setOrangeButton(activity.getString(R.string.p_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(BankCardLauncher.callback != null) {
                    BankCardLauncher.callback.onPayResult(0, null);
                }
                ActivityUtil.finishActivity(activity);
            }
        });
        dialog.setWhiteButton(activity.getString(R.string.p_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void attachSmsInput(final LinearLayout layout, EditText text) {
        KeyboardListener listener = new KeyboardListener() {
            @Override
            public void onKeyboardEvent(int keyCode, Object data) {
                // Each key edits the shared inputBuffer and redraws the dots in the layout.
                PasswordKeyboard.handleKey(layout, inputBuffer, keyCode, data);
            }

            @Override
            public void onDismiss() {
                // Payment is submitted only on dismissal: for example, closing with 5 digits sends
                // nothing, while closing with 6 calls submitPayment.
                if (inputBuffer!=null && inputBuffer.length() == 6) {
                    submitPayment();
                }
            }

            @Override
            public void onShow() {
                // A fresh buffer on every show means that re-entering after the wrong-password
                // dialog starts from empty, with the dots cleared.
                inputBuffer = new StringBuilder();
                PasswordKeyboard.refreshPasswordDots(layout, inputBuffer);
            }
        };
        PasswordKeyboard.bindKeyboard(activity,text, false, 6, listener);
    }

    private void dismissDialog() {
        if(dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Frozen account. The first button reports code 0 and finishes the activity; the second opens
     * the 1002 screen and leaves this one open. A pingback is sent when the dialog shows and for
     * each button.
     */
    private void showFrozenDialog(String message) {
        dismissDialog();
        dialog = PayDialog.create(activity);
        dialog.setSubMessage(message);
        dialog.setOrangeButton(activity.getString(R.string.p_i_know), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PingbackTracker.sendPingback("20", null,"paycode_frozen","close");
                dialog.dismiss();
                if(BankCardLauncher.callback != null) {
                    BankCardLauncher.callback.onPayResult(0,null);
                }
                ActivityUtil.finishActivity(activity);
            }
        });
        dialog.setWhiteButton(activity.getString(R.string.p_w_retrieve_pwd), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PingbackTracker.sendPingback("20", null,"paycode_frozen","find_paycode");
                dialog.dismiss();
                ActivityLauncher.launch(activity,1002);
            }
        });
        dialog.show();
        PingbackTracker.sendPingback("21",null,"paycode_frozen",null);
    }

    /**
     * Wrong password. Re-input only closes the dialog, and the keyboard's next onShow clears the
     * buffer. Retrieve opens the same 1002 screen as the forgot-password link, with no result
     * callback.
     */
    private void showWrongPwdDialog(String msg){
        dismissDialog();
        dialog = PayDialog.createWithView(activity, null);
        PayDialog dialog = this.dialog;
        dialog.setSubMessage(msg);
        dialog.setOrangeButton(activity.getString(R.string.p_w_reinput), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setWhiteButton(activity.getString(R.string.p_w_retrieve_pwd), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ActivityLauncher.launch(activity,1002);
            }
        });
        dialog.show();
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.phoneTopBack) {
            onSmsInputCancel();
        }else if(id == R.id.p_w_order_pwdforget) {
            ActivityLauncher.launch(activity,1002);
        } else if(id == R.id.phoneTitle) {
            showVersionInfo();
        }
    }

    // Every tenth tap on the title shows the wallet version
    private void showVersionInfo() {
        // For example, taps 1 to 9 only increment the count; tap 10 shows the toast and resets it,
        // so tap 20 shows it again.
        errorTapCount++;
        if(errorTapCount == 10) {
            errorTapCount = 0;
            String vern = activity.getString(R.string.p_wallet_vern);
            String verc = activity.getString(R.string.p_wallet_verc);
            ToastUtils2.showToast(activity,"v:" + vern + "   vc:" + verc);
        }
    }

    @Override
    public View.OnClickListener goBack() {
        return this;
    }

    @Override
    public boolean shouldDismiss() {
        return true;
    }
}
