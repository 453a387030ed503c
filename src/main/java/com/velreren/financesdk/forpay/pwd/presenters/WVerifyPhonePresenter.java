/*
 * Drives a phone verification step. It asks the server for an SMS code and keeps the returned
 * sms_key, then submits that key with the typed code. A successful result goes to the view, which
 * opens the password-setting page. What identifies the user in the code request depends on
 * PayConfigHolder: value 1001 sends the old password, and any other value sends name and ID
 * number. Server and transport errors go to the view's showDataError; only a missing network uses
 * a toast.
 */
package com.velreren.financesdk.forpay.pwd.presenters;

import android.app.Activity;
import android.view.View;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.request.api.ApiRequests;
import com.velreren.financesdk.forpay.analytics.Analytics;
import com.velreren.financesdk.forpay.base.toast.ToastUtils2;
import com.velreren.financesdk.forpay.pwd.contracts.IVerifyPhoneContract;
import com.velreren.financesdk.forpay.pwd.contracts.IVerifyPhonePresenter;
import com.velreren.financesdk.forpay.pwd.models.WGetMsgCodeModel;
import com.velreren.financesdk.forpay.pwd.models.WVerifyMsgCodeModel;
import com.velreren.financesdk.forpay.util.PayConfigHolder;
import com.velreren.financesdk.forpay.util.NetworkUtils2;
import com.velreren.net.adapter.INetworkCallback;

/*
 * 验证手机号Presenter
 */
public class WVerifyPhonePresenter implements IVerifyPhonePresenter, View.OnClickListener {

    private Activity activity;

    /**
     * Starts as an empty string rather than null, and is replaced by each successful code request;
     * a submit made before any such request sends the empty key.
     */
    private String smsKey = "";

    private IVerifyPhoneContract.IView view;

    public WVerifyPhonePresenter(Activity activity, IVerifyPhoneContract.IView view) {
        this.activity = activity;
        this.view = view;
        view.setPresenter(this);
    }

    private void getSmsCode() {
        // Analytics fire before the network check, so taps made offline are still recorded.
        Analytics.track("20", "verify_bind_phone", null, "send_sms");
        Analytics.sendEvent("pay_verify_bind_phone", "verify_bind_phone", "send_sms");
        if (!NetworkUtils2.isNetworkAvailable(activity)) {
            ToastUtils2.showToast(activity, activity.getString(R.string.p_network_error));
            return;
        }
        // Fields not used by the chosen branch stay empty strings, so the request always receives
        // four non-null values.
        String verify_type;
        String userName = "";
        String idNum = "";
        String oldPwd = "";

        // Example: with value 1001, verify_type is "2" and only oldPwd is filled; with any other
        // value, such as 1000, verify_type is "1" and the name and ID number are filled.
        if (PayConfigHolder.getValue() == 1001) {
            verify_type = "2";
            oldPwd = view.getOldPassword();
        } else {
            verify_type = "1";
            userName = view.getUserName();
            idNum = view.getIdNum();
        }

        ApiRequests.getPhoneMsgCode(verify_type, userName, idNum, oldPwd)
                .enqueue(new INetworkCallback<WGetMsgCodeModel>() {
                    @Override
                    public void onResponse(WGetMsgCodeModel response) {
                        if (response != null) {
                            if ("SUC00000".equals(response.code)) {
                                smsKey = response.sms_key;
                                // No countdown runs here; after a successful send, the change to
                                // the get-code button is left entirely to the view.
                                view.updateGetMsgCodeBtn(false);
                            } else {
                                view.showDataError(response.msg);
                            }
                        } else {
                            // A null response and a transport error both report an empty message,
                            // leaving the wording to the view.
                            view.showDataError("");
                        }
                    }

                    @Override
                    public void onErrorResponse(Exception e) {
                        // The exception itself is neither logged nor passed on; only the empty
                        // message reaches the view.
                        view.showDataError("");
                    }
                });
    }

    private void submitSmsCode() {
        Analytics.track("20", "verify_bind_phone", null, "next");
        Analytics.sendEvent("pay_verify_bind_phone", "verify_bind_phone", "next");
        if (!NetworkUtils2.isNetworkAvailable(activity)) {
            ToastUtils2.showToast(activity, activity.getString(R.string.p_network_error));
            return;
        }

        // Sends the key stored by the last successful getSmsCode together with the code typed in
        // the view.
        ApiRequests.verifyMsgCode(smsKey, view.getSmsCode())
                .enqueue(new INetworkCallback<WVerifyMsgCodeModel>() {
                    @Override
                    public void onResponse(WVerifyMsgCodeModel response) {
                        if (response != null) {
                            // Only "SUC00000" counts as success; the whole response is passed on
                            // so the password page can use it.
                            if ("SUC00000".equals(response.code)) {
                                view.toSetPwdPage(response);
                            } else {
                                view.showDataError(response.msg);
                            }
                        } else {
                            view.showDataError("");
                        }
                    }

                    @Override
                    public void onErrorResponse(Exception e) {
                        view.showDataError("");
                    }
                });
    }

    @Override
    public View.OnClickListener getClickListener() {
        return this;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * Routes each view id to one action; ids that match no branch are ignored.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.p_w_get_msg_code_tv) {
            getSmsCode();
        } else if (id == R.id.p_w_next_btn) {
            submitSmsCode();
        } else if (id == R.id.phoneRightTxt) {
            view.showCancelDialog();
        } else if (id == R.id.phoneTopBack) {
            view.doback();
        }
    }
}
