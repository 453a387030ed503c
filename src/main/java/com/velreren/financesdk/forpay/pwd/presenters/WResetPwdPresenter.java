/*
 * Collects a six-digit payment password on a custom keyboard, sends it encrypted and signed for
 * validation, and routes the user onward. Showing the keyboard resets the shared passwordBuilder,
 * each key event updates it through PasswordKeyboard, and dismissing the keyboard submits only
 * when six characters are present. submitPassword turns the password into a signed map, then JSON,
 * then encrypted text; on a matching response code it opens phone verification with the password
 * and request code 2001. The forgot-password tap instead asks the server whether a bank card is
 * bound, and opens either the new forgot-password page or phone verification with request code
 * 2000.
 */
package com.velreren.financesdk.forpay.pwd.presenters;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iqiyi.security.crypto.CryptoToolbox;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.analytics.Analytics;
import com.velreren.financesdk.forpay.bindphone.api.SecureRequestApi;
import com.velreren.financesdk.forpay.log.Logger;
import com.velreren.financesdk.forpay.base.toast.ToastUtils2;
import com.velreren.financesdk.forpay.pwd.contracts.IResetPwdContract$IView;
import com.velreren.financesdk.forpay.pwd.contracts.IResetPwdPresenter;
import com.velreren.financesdk.forpay.pwd.models.WBaseModel;
import com.velreren.financesdk.forpay.pwd.models.WVerifyHasBindBankCardModel;
import com.velreren.financesdk.forpay.util.NetworkUtils2;
import com.velreren.financesdk.forpay.util.PaySignUtils;
import com.velreren.financesdk.forpay.util.DeviceInfoUtils;
import com.velreren.financesdk.forpay.util.PayConfigHolder;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardListener;
import com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard;
import com.velreren.financesdk.forpay.util.UserInfo2;
import com.velreren.financesdk.forpay.util.JsonUtil;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance is both the presenter and the click listener returned by getClickListener, so it
 * handles the back, forgot-password and cancel taps itself.
 */
public class WResetPwdPresenter implements IResetPwdPresenter, View.OnClickListener {
    private Activity activity;
    private IResetPwdContract$IView view;
    /**
     * Digits typed on the password keyboard. It stays null until the keyboard is first shown, is
     * replaced on every show, and is read by submitPassword.
     */
    private StringBuilder passwordBuilder;

    public WResetPwdPresenter(Activity activity, IResetPwdContract$IView view) {
        this.activity = activity;
        this.view = view;
        // Registers this presenter with the view so the view can call back into it.
        this.view.setPresenter(this);
    }

    private Map buildParamsMap(String paramsStr) {
        Map map = new HashMap();
        map.put("password", paramsStr);
        map.put("authcookie", UserInfo2.getAuthCookie());
        map.put("device_id", DeviceInfoUtils.getDeviceId());
        map.put("version", DeviceInfoUtils.getClientVersion());
        // The sign is computed last, over a map that already holds password, authcookie, device_id
        // and version. A key added after this line would not be covered by the signature.
        map.put("sign", PaySignUtils.buildSign(map, "1234567890"));//签名
        return map;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.phoneTopBack) {//返回按钮
            view.doback();
        } else if (id == R.id.p_w_forget_pwd) {//忘记密码
            // Forgot-password starts a server query rather than navigating, because the target
            // page depends on whether a bank card is bound.
            queryHasBindBankCard();

        } else if (id == R.id.phoneRightTxt) {//取消按钮
            view.showCancelDialog();
        }
    }

    //忘记密码
    private void queryHasBindBankCard() {
        // Without a network no request is built, and the error is shown instead of the loading
        // state.
        if (!NetworkUtils2.isNetworkAvailable(activity)) {
            view.showDataError(activity.getString(R.string.p_network_error));
            return;
        }
        HttpRequest<WVerifyHasBindBankCardModel> request = SecureRequestApi.verifyHasBindBankCard(UserInfo2.getAuthCookie(), UserInfo2.getUserId(), DeviceInfoUtils.getDeviceId(), "");
        view.showLoading();
        request.enqueue(new INetworkCallback<WVerifyHasBindBankCardModel>() {
            @Override
            public void onErrorResponse(Exception e) {
                Logger.logException(e);
                view.showDataError(activity.getString(R.string.p_getdata_error));
            }

            @Override
            public void onResponse(WVerifyHasBindBankCardModel response) {
                if (response != null) {
                    // Only a code matching the expected value moves on to navigation. Any other
                    // code shows the server's msg, and a null response shows the generic fetch
                    // error.
                    if ("".equals(response.code)) {
                        handleHasBindResult(response);
                    } else {
                        view.showDataError(response.msg);
                    }
                } else {
                    view.showDataError(activity.getString(R.string.p_getdata_error));
                }
            }
        });
    }

    private void handleHasBindResult(WVerifyHasBindBankCardModel response) {
        // Stores step value 1002 in the shared config before either branch navigates.
        PayConfigHolder.setValue(1002);//完成步骤
        if (response.hasCards) {
            //进入忘记密码新页面
            view.toNewForgetPwdPage();
            Analytics.track("20", "verify_old_paycode", null, "forget_paycode");
        } else {//没有绑卡
            // Without a bound card the phone page opens with no password and request code 2000,
            // which sets it apart from the 2001 used after a password is submitted. Both branches
            // send the same analytics event.
            view.toVerifyPhonePage("", 2000);
            Analytics.track("20", "verify_old_paycode", null, "forget_paycode");
        }
    }

    //提交密码,进入手机验证步骤
    private void submitPassword() {
        if (!NetworkUtils2.isNetworkAvailable(activity)) {
            // Here a missing network is reported with a toast, not through the view's
            // showDataError as in queryHasBindBankCard.
            ToastUtils2.showToast(activity, activity.getString(R.string.p_network_error));
            return;
        }
        // psw is final so the async callback can pass it on. This method is reached only from
        // onDismiss, which has already checked that the builder is non-null and six long. A
        // five-character entry would stop at the length check with the not-enough message.
        final String psw = passwordBuilder.toString();
        if (psw.length() != 6) {
            view.showDataError(activity.getString(R.string.p_w_pwd_not_enough));
            return;
        }
        // The password leaves the device only inside the encrypted, signed JSON built by
        // buildEncryptedParams.
        HttpRequest<WBaseModel> request = SecureRequestApi.validateSecurityInfo(buildEncryptedParams(psw));
        view.showLoading();
        request.enqueue(new INetworkCallback<WBaseModel>() {
            @Override
            public void onErrorResponse(Exception e) {
                Logger.logException(e);
                view.showDataError("");
            }

            @Override
            public void onResponse(WBaseModel response) {
                if (response != null) {
                    if ("".equals(response.code)) {
                        // The validated password goes on to the phone verification page with
                        // request code 2001.
                        view.toVerifyPhonePage(psw, 2001);
                    } else {
                        view.showDataError(response.msg);
                    }
                } else {
                    view.showDataError("");
                }
            }
        });
    }

    /**
     * Turns the map into JSON, then into CryptoToolbox.encryptData output; that single string is
     * the whole request payload.
     */
    private String buildEncryptedParams(String psw) {
        Map paramsMap = buildParamsMap(psw);
        String paramsStr = JsonUtil.toJson(paramsMap);
        String encryptData = CryptoToolbox.encryptData(paramsStr);
        return encryptData;
    }

    @Override
    public View.OnClickListener getClickListener() {
        return this;
    }

    @Override
    public boolean isKeyboardEnabled() {
        // Always true, so the host view always uses the custom password keyboard.
        return true;
    }

    @Override
    public void showPasswordKeyboard(final LinearLayout layout, EditText editText) {
        // Binds a keyboard limited to 6 characters to editText. The three callbacks below share
        // passwordBuilder with submitPassword.
        PasswordKeyboard.bindKeyboard(activity, editText, false, 6, new KeyboardListener() {
            @Override
            public void onKeyboardEvent(int index, Object password) {
                // Each key event updates the shared builder and the dot row in layout.
                PasswordKeyboard.handleKey(layout, passwordBuilder, index, password);
            }

            @Override
            public void onDismiss() {
                // Dismissing before any show, or with fewer than six digits, submits nothing.
                if (passwordBuilder != null && passwordBuilder.length() == 6) {
                    submitPassword();
                }
            }

            @Override
            public void onShow() {
                // A new builder on every show means reopening the keyboard discards the digits
                // from the last attempt.
                passwordBuilder = new StringBuilder();
                PasswordKeyboard.refreshPasswordDots(layout, passwordBuilder);
            }
        });
    }
}
