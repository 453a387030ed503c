/*
 * Handles an identity-verification screen whose view is a BalanceView: clicks are dispatched by
 * id, Next sends the entered name and ID number for validation, and getUserInfo fetches a balance.
 * Each request body is a parameter map serialised to JSON and encrypted with
 * CryptoToolbox.encryptData, and the identity map also gets a sign value from PaySignUtils.
 * buildAuthParams returns an empty string when any of its fields is empty, and getUserInfo then
 * sends nothing. Failures of the identity call reach the view, while balance failures are only
 * logged.
 */
package com.velreren.financesdk.forpay.bindphone.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.security.crypto.CryptoToolbox;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.log.Logger;
import com.velreren.financesdk.forpay.analytics.Analytics;
import com.velreren.financesdk.forpay.base.toast.ToastUtils2;
import com.velreren.financesdk.forpay.bindphone.api.SecureRequestApi;
import com.velreren.financesdk.forpay.constants.PayChannelCodes;
import com.velreren.financesdk.forpay.paypwd.contract.BalanceView;
import com.velreren.financesdk.forpay.paypwd.contract.UserInfoView;
import com.velreren.financesdk.forpay.pwd.models.WBaseModel;
import com.velreren.financesdk.forpay.pwd.models.WGetBalanceModel;
import com.velreren.financesdk.forpay.util.AuthCookieHelper;
import com.velreren.financesdk.forpay.util.JsonUtil;
import com.velreren.financesdk.forpay.util.PayBaseInfoUtils;
import com.velreren.financesdk.forpay.util.PayCommonUtils;
import com.velreren.financesdk.forpay.util.PayConfigHolder;
import com.velreren.financesdk.forpay.util.PaySignUtils;
import com.velreren.net.adapter.Callback2;

import java.util.HashMap;
import java.util.Map;

public class IdentityVerifyPresenter implements UserInfoView, View.OnClickListener {
    private BalanceView view;
    private Activity activity;

    public IdentityVerifyPresenter(Activity activity, BalanceView view) {
        this.view = view;
        this.activity = activity;
        view.setPresenter(this);
    }

    @Override
    public View.OnClickListener goBack() {
        return this;
    }

    @Override
    public boolean shouldDismiss() {
        return true;
    }

    /**
     * Collects the auth cookie, device id and client version, with enc_response fixed to "false";
     * returns encrypted JSON, or an empty string when any value is empty, which the caller takes
     * as a signal not to send.
     */
    private String buildAuthParams() {
        String authCookie = AuthCookieHelper.getAuthCookie();
        String deviceId = PayBaseInfoUtils.getQiyiId();
        String clientVersion = PayBaseInfoUtils.getClientVersion();
        String para = "false";
        // the auth cookie itself is masked in the log
        Logger.logDebug("WVerifyIdPresenter", "authcookie: ", TextUtils.isEmpty(authCookie) ? "" : "***", "  device_id: ", deviceId, "  version: ", clientVersion, "  enc_response: ", para);
        // para is a constant, so validity depends in practice on the other three values.
        boolean isValid = !TextUtils.isEmpty(authCookie) &&
                !TextUtils.isEmpty(deviceId) &&
                !TextUtils.isEmpty(clientVersion) &&
                !TextUtils.isEmpty(para);
        Map<String, String> params = new HashMap<>();
        params.put("authcookie", authCookie);
        params.put("device_id", deviceId);
        params.put("version", clientVersion);
        params.put("enc_response", para);
        if (isValid) {
            return CryptoToolbox.encryptData(JsonUtil.toJson(params));
        }
        return "";
    }

    /**
     * The sign is computed after the other six fields are in the map and before it is added, so it
     * is built from exactly those fields.
     */
    private String buildIdentityParams() {
        Map<String, String> params = new HashMap<>();
        params.put("real_name", view.getUserName());
        params.put("card_id", view.getUserId());
        params.put("authcookie", AuthCookieHelper.getAuthCookie());
        params.put("version", PayBaseInfoUtils.getClientVersion());
        // operation_type is "0" when PayConfigHolder reports 1000 and "1" for any other value.
        params.put("operation_type", PayConfigHolder.getValue() == 1000 ? "0" : "1");
        params.put("platform", PayChannelCodes.getChannelCode(activity));
        params.put("sign", PaySignUtils.buildSign(params, "1234567890"));

        return CryptoToolbox.encryptData(JsonUtil.toJson(params));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.phoneTopBack) {
            view.goBack();
        } else if (v.getId() == R.id.phoneRightTxt) {
            Analytics.track("20", "verify_identity", null, "cancel");
            view.onSmsInputCancel();
        } else if (v.getId() == R.id.p_w_name_close_img) {
            view.refreshBalance();
        } else if (v.getId() == R.id.p_w_id_close_img) {
            view.hideBalance();
        } else if (v.getId() == R.id.p_w_next_btn) {
            submitIdentity();
        }
    }

    private void submitIdentity() {
        // The next click is tracked even when the network check then stops the submit.
        Analytics.track("20", "verify_identity", null, "next");
        if (!PayCommonUtils.isNetworkAvailable((Context) activity)) {
            ToastUtils2.showToast(activity, activity.getString(R.string.p_network_error));
            return;
        }
        String params = buildIdentityParams();
        // An empty body is reported as a parameter error and no request is made.
        if (!TextUtils.isEmpty(params)) {
            view.showLoading();
            SecureRequestApi.validateIdentity(params).enqueue(new Callback2<WBaseModel>() {
                @Override
                public void onResponse(WBaseModel responseEntity) {
                    // A matching code calls showBalanceError on the view; any other code passes
                    // the server message to showError.
                    if ("".equals(responseEntity.code)) {
                        view.showBalanceError();
                    } else {
                        view.showError(responseEntity.msg);
                    }

                }

                @Override
                public void onErrorResponse(Exception exception) {
                    Logger.log(exception);
                    view.showError("");
                }
            });
        } else {
            ToastUtils2.showToast(activity, activity.getString(R.string.p_w_req_param_error));
        }
    }

    @Override
    public void getUserInfo() {
        // Offline, the balance fetch is skipped without any message.
        if (!PayCommonUtils.isNetworkAvailable((Context) activity)) {
            return;
        }
        String params = buildAuthParams();
        if (!TextUtils.isEmpty(params)) {
            SecureRequestApi.getBalance(params).enqueue(new Callback2<WGetBalanceModel>() {
                @Override
                public void onResponse(WGetBalanceModel responseEntity) {
                    // Only a non-null response with a matching code updates the view; other
                    // outcomes only log a transport error.
                    if (responseEntity != null && "".equals(responseEntity.code)) {
                        view.showBalance(responseEntity);
                    }
                }

                @Override
                public void onErrorResponse(Exception exception) {
                    Logger.log(exception);
                }
            });
        }
    }
}
