package com.iqiyi.passportsdk.login;

import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.model.UserInfo;

/**
 * 登录过程中的事件回调
 */
public interface LoginFlowCallback {

    /**
     * 登录成功回调
     */
    void onLoginSucceeded(UserInfo.LoginResponse data);

    /**
     * 登录失败
     */
    void onLoginFailed(UserInfo.LoginResponse response);

    /**
     * 需要验证手机回调
     */
    void onMustVerifyPhone();

    /**
     * 返回账号环境检查结果
     */
    void onAccountInfo(CheckEnvResult infoResult);

    /**
     * 网络异常回调
     */
    void onNetworkError();

    /**
     * 新设备回调
     */
    void onNewDevice();

    /**
     * 账号保护
     */
    void onProtect(String msg);

    /**
     * New-device case to be handled through a web page, as opposed to onNewDevice.
     */
    void onNewDeviceH5();

    /**
     * Receives the server's message text for a result code such as "P00182".
     */
    void onErrorMessage(String message);
}
