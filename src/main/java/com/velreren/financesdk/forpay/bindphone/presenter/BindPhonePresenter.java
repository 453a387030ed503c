/*
 * Drives the bind-phone SMS verification screen, registering itself with the SmsVerifyView on
 * construction and acting as that screen's click listener. A tap on the code button logs a
 * pingback, checks the network, validates and encrypts the phone number, and asks SecureRequestApi
 * to send a code. A tap on next verifies the entered code, and the other two handled ids either
 * show loading and log a cancel or go back. Replies arrive through Callback2 and are written back
 * to the view, and a missing reply or a request failure is shown as an empty error.
 */
package com.velreren.financesdk.forpay.bindphone.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.base.toast.ToastUtils2;
import com.velreren.financesdk.forpay.bindphone.api.SecureRequestApi;
import com.velreren.financesdk.forpay.paypwd.contract.SmsHostView;
import com.velreren.financesdk.forpay.paypwd.contract.SmsVerifyView;
import com.velreren.financesdk.forpay.pingback.PingbackTracker;
import com.velreren.financesdk.forpay.pwd.models.WPassportGetMsgCodeModel;
import com.velreren.financesdk.forpay.pwd.models.WPassportVerifySmsCodeModel;
import com.velreren.financesdk.forpay.util.AuthCookieHelper;
import com.velreren.financesdk.forpay.util.PayBaseInfoUtils;
import com.velreren.financesdk.forpay.util.DeviceInfoUtils;
import com.velreren.financesdk.forpay.util.PayCommonUtils;
import com.velreren.financesdk.forpay.util.PayConfigHolder;
import com.velreren.financesdk.forpay.util.RequestSigner;
import com.velreren.net.adapter.Callback2;

import java.util.TreeMap;

public class BindPhonePresenter implements SmsHostView , View.OnClickListener {

    private SmsVerifyView view;
    private Activity activity;

    /**
     * Because the presenter is set on the view here, the view can reach this SmsHostView as soon
     * as the constructor returns.
     */
    public BindPhonePresenter(Activity activity, SmsVerifyView view) {
        this.activity = activity;
        this.view = view;
        this.view.setPresenter(this);
    }

    private void sendSmsCode() {

        // The pingback is sent before the network check, so a tap made with no connection is still
        // logged.
        PingbackTracker.sendPingback("20", "verify_bind_phone", null, "send_sms");
        if (!PayCommonUtils.isNetworkAvailable(activity)) {
            ToastUtils2.showToast(activity, activity.getString(R.string.p_network_error));
            return;
        }
        String phone = view.getPhone();
        // only 11-digit mainland numbers are accepted
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            // The length check counts characters, so an empty entry or a 10-character one shows
            // the correct-number toast instead. The encrypted value, not the typed one, goes into
            // the map.
            String e_phone = RequestSigner.encrypt(phone);
            // TreeMap keeps the keys sorted for RequestSigner.sign. vcode is put as an empty
            // string, so it is part of the signed map, but sendBindPhoneSmsCode leaves it out of
            // the request.
            TreeMap<String, String> params = new TreeMap<>();
            params.put("requestType", "19");
            params.put("cellphoneNumber", e_phone);
            params.put("authcookie", AuthCookieHelper.getAuthCookie());
            params.put("serviceId", "1");
            params.put("area_code", "86");
            params.put("agenttype", DeviceInfoUtils.getAgentType());
            params.put("QC005", PayBaseInfoUtils.getQiyiId());
            params.put("ptid", PayBaseInfoUtils.getPtid());
            params.put("vcode", "");

            SecureRequestApi.sendBindPhoneSmsCode(activity, params).enqueue(new Callback2<WPassportGetMsgCodeModel>() {
                @Override
                public void onResponse(WPassportGetMsgCodeModel response) {
                    if (response != null) {
                        if ("A00000".equals(response.code)) {
                            // Only the code A00000 disables the send button, and any other code
                            // shows the server's msg.
                            view.setSendEnabled(false);
                        } else {
                            view.showError(response.msg);
                        }
                    } else {
                        view.showError("");
                    }
                }

                @Override
                public void onErrorResponse(Exception exception) {
                    view.showError("");
                }
            });

        } else {
            ToastUtils2.showToast(activity, activity.getString(R.string.p_w_input_correct_tel));
        }
    }

    private void submitVerifyCode() {
        PingbackTracker.sendPingback("20", "verify_bind_phone", null, "next");
        if (!PayCommonUtils.isNetworkAvailable(activity)) {
            ToastUtils2.showToast(activity, activity.getString(R.string.p_network_error));
            return;
        }

        // The phone is read from the view again and sent unencrypted as typed, together with the
        // code from the SMS input. No length check is done on this path.
        SecureRequestApi.verifyBindPhoneSmsCode(activity, view.getPhone(), view.getSmsCodeInput()).enqueue(new Callback2<WPassportVerifySmsCodeModel>() {
            @Override
            public void onResponse(WPassportVerifySmsCodeModel response) {
                if(response != null){
                    if ("A00000".equals(response.code)) {
                        // A successful reply is routed by PayConfigHolder.getValue(): a value of
                        // 1001 hands it to showSmsError and anything else to showSmsResult.
                        // Non-success codes, null replies and request failures never reach either
                        // method.
                        if(PayConfigHolder.getValue() == 1001){
                            view.showSmsError(response);
                        }else{
                            view.showSmsResult(response);
                        }

                    } else {
                        view.showError(response.msg);
                    }
                }else{
                    view.showError("");
                }
            }

            @Override
            public void onErrorResponse(Exception exception) {
                view.showError("");
            }
        });
    }




    @Override
    public View.OnClickListener goBack() {
        return this;
    }

    @Override
    public boolean shouldDismiss() {
        return true;
    }

    @Override
    public void onClick(View v) {

        // Ids other than the four below are ignored, and the right text shows loading before its
        // cancel pingback is sent.
        int id = v.getId();
        if (id == R.id.p_w_get_msg_code_tv) {
            sendSmsCode();
        } else if (id == R.id.p_w_next_btn) {
            submitVerifyCode();
        } else if (id == R.id.phoneRightTxt) {
            view.showLoading3();
            PingbackTracker.sendPingback("20", "verify_bind_phone", null, "cancel");
        } else if (id == R.id.phoneTopBack) {
            view.goBack();
        }
    }
}
