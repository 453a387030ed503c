/*
 * Screen operations the login presenter drives: a loading indicator shown on submit and hidden
 * first on every outcome, then one method per outcome.
 */
package com.iqiyi.passportsdk.login;

import com.iqiyi.passportsdk.bean.CheckEnvResult;

/**
 * 登录过程中的视图方法
 */
public interface LoginView {
    void showLoading();

    void onLoginSuccess();

    void showAccountInfo(CheckEnvResult result);

    void showProtectDialog(String msg);

    void hideLoading();

    void showLoginFailed(String code, String msg);

    void showVerifyPhone();

    void showNetworkError();

    void showNewDevice();

    void showNewDeviceH5();

    void showMessage(String message);
}
