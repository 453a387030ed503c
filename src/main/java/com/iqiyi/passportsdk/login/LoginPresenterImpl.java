/*
 * Connects a LoginView to PassportSdk's login calls. Each submit method shows the loading state
 * and starts a login, and one shared LoginFlowCallback turns every outcome from the SDK back into
 * a single view call. Every callback hides loading before it shows its own result, so each
 * delivered outcome ends the loading state first.
 */
package com.iqiyi.passportsdk.login;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.model.UserInfo;

public class LoginPresenterImpl implements LoginPresenter {
    /**
     * Held strongly for the presenter's lifetime; the callbacks read it when the SDK answers, not
     * when the login starts.
     */
    private LoginView view;

    public LoginPresenterImpl(LoginView view) {
        this.view = view;
    }

    @Override
    public void submitLogin(String account, String password, String captcha) {
        view.showLoading();
        PassportSdk.loginWithCredentials(account, password, captcha, flowCallback);
    }

    @Override
    public void submitLoginWithCode(String verifyCode, String requestId, String account, String smsCode) {
        view.showLoading();
        // The SDK receives an empty string in the fourth position; the other four values are
        // forwarded as the caller gave them.
        PassportSdk.loginWithTokens(verifyCode, requestId, account, "", smsCode, flowCallback);
    }

    private LoginFlowCallback flowCallback = new LoginFlowCallback() {
        @Override
        public void onLoginSucceeded(UserInfo.LoginResponse data) {
            view.hideLoading();
            view.onLoginSuccess();

        }

        @Override
        public void onLoginFailed(UserInfo.LoginResponse response) {
            view.hideLoading();
            // A null response is still reported as a failure, with an empty code and message
            // rather than nulls.
            String msg = "";
            String code = "";
            if(response != null){
                msg = response.msg;
                code = response.code;
            }
            view.showLoginFailed(code, msg);

        }

        @Override
        public void onMustVerifyPhone() {
            view.hideLoading();
            view.showVerifyPhone();

        }

        @Override
        public void onAccountInfo(CheckEnvResult infoResult) {
            view.hideLoading();
            view.showAccountInfo(infoResult);

        }

        @Override
        public void onNetworkError() {
            view.hideLoading();
            view.showNetworkError();

        }

        @Override
        public void onNewDevice() {
            view.hideLoading();
            view.showNewDevice();

        }

        @Override
        public void onProtect(String msg) {
            view.hideLoading();
            view.showProtectDialog(msg);
        }

        @Override
        public void onNewDeviceH5() {
            view.hideLoading();
            view.showNewDeviceH5();

        }

        @Override
        public void onErrorMessage(String message) {
            view.hideLoading();
            view.showMessage(message);

        }
    };



}
