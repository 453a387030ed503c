package com.velreren.financesdk.forpay.pwd.presenters;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iqiyi.security.crypto.CryptoToolbox;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.net.api.PwdApi;
import com.velreren.financesdk.forpay.log.Logger;
import com.velreren.financesdk.forpay.base.utils.ToastUtil;
import com.velreren.financesdk.forpay.pingback.PingbackSender;
import com.velreren.financesdk.forpay.pwd.contracts.IResetPwdContract$IView;
import com.velreren.financesdk.forpay.pwd.contracts.IResetPwdPresenter;
import com.velreren.financesdk.forpay.pwd.models.WBaseModel;
import com.velreren.financesdk.forpay.pwd.models.WVerifyHasBindBankCardModel;
import com.velreren.financesdk.forpay.util.NetworkUtils;
import com.velreren.financesdk.forpay.util.SignUtils;
import com.velreren.financesdk.forpay.util.DeviceInfo;
import com.velreren.financesdk.forpay.util.ActionLogger;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardListener;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardUtils;
import com.velreren.financesdk.forpay.util.UserUtils;
import com.velreren.financesdk.forpay.util.ParamUtils;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.util.HashMap;
import java.util.Map;

public class WResetPwdPresenter implements IResetPwdPresenter, View.OnClickListener {
    private Activity activity;
    private IResetPwdContract$IView view;
    private StringBuilder passwordBuilder;

    public WResetPwdPresenter(Activity activity, IResetPwdContract$IView view) {
        this.activity = activity;
        this.view = view;
        this.view.setPresenter(this);
    }

    private Map buildParamsMap(String paramsStr) {
        Map map = new HashMap();
        map.put("password", paramsStr);
        map.put("authcookie", UserUtils.getAuthCookie());
        map.put("device_id", DeviceInfo.getDeviceId());
        map.put("version", DeviceInfo.getVersion());
        map.put("sign", SignUtils.sign(map, "1234567890"));//签名
        return map;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.phoneTopBack) {//返回按钮
            view.doback();
        } else if (id == R.id.p_w_forget_pwd) {//忘记密码
            queryHasBindBankCard();

        } else if (id == R.id.phoneRightTxt) {//取消按钮
            view.showCancelDialog();
        }
    }

    //忘记密码
    private void queryHasBindBankCard() {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            view.showDataError(activity.getString(R.string.p_network_error));
            return;
        }
        HttpRequest<WVerifyHasBindBankCardModel> request = PwdApi.verifyHasBindBankCard(UserUtils.getAuthCookie(), UserUtils.getUserId(), DeviceInfo.getDeviceId(), "");
        view.showLoading();
        request.sendRequest(new INetworkCallback<WVerifyHasBindBankCardModel>() {
            @Override
            public void onErrorResponse(Exception e) {
                Logger.logException(e);
                view.showDataError(activity.getString(R.string.p_getdata_error));
            }

            @Override
            public void onResponse(WVerifyHasBindBankCardModel response) {
                if (response != null) {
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
        ActionLogger.logStep(1002);//完成步骤
        if (response.hasCards) {
            //进入忘记密码新页面
            view.toNewForgetPwdPage();
            PingbackSender.send("20", "verify_old_paycode", null, "forget_paycode");
        } else {//没有绑卡
            view.toVerifyPhonePage("", 2000);
            PingbackSender.send("20", "verify_old_paycode", null, "forget_paycode");
        }
    }

    //提交密码,进入手机验证步骤
    private void submitPassword() {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtil.showToast(activity, activity.getString(R.string.p_network_error));
            return;
        }
        final String psw = passwordBuilder.toString();
        if (psw.length() != 6) {
            view.showDataError(activity.getString(R.string.p_w_pwd_not_enough));
            return;
        }
        HttpRequest<WBaseModel> request = PwdApi.checkPassword(buildEncryptedParams(psw));
        view.showLoading();
        request.sendRequest(new INetworkCallback<WBaseModel>() {
            @Override
            public void onErrorResponse(Exception e) {
                Logger.logException(e);
                view.showDataError("");
            }

            @Override
            public void onResponse(WBaseModel response) {
                if (response != null) {
                    if ("".equals(response.code)) {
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

    private String buildEncryptedParams(String psw) {
        Map paramsMap = buildParamsMap(psw);
        String paramsStr = ParamUtils.toParamString(paramsMap);
        String encryptData = CryptoToolbox.encryptData(paramsStr);
        return encryptData;
    }

    @Override
    public View.OnClickListener getClickListener() {
        return this;
    }

    @Override
    public boolean isKeyboardEnabled() {
        return true;
    }

    @Override
    public void showPasswordKeyboard(final LinearLayout layout, EditText editText) {
        KeyboardUtils.showKeyboard(activity, editText, false, 6, new KeyboardListener() {
            @Override
            public void onKeyInput(int index, Object password) {
                KeyboardUtils.handleKeyInput(layout, passwordBuilder, index, password);
            }

            @Override
            public void onInputFinished() {
                if (passwordBuilder != null && passwordBuilder.length() == 6) {
                    submitPassword();
                }
            }

            @Override
            public void onReset() {
                passwordBuilder = new StringBuilder();
                KeyboardUtils.resetInput(layout, passwordBuilder);
            }
        });
    }
}
