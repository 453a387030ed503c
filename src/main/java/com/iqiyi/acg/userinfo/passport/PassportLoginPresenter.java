/*
 * Tracks whether login state changed across a pause and resume and tells the view which result to
 * report.
 */
package com.iqiyi.acg.userinfo.passport;

import android.content.Context;

import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;

class PassportLoginPresenter extends AcgBaseMvpModulePresenter<PassportLoginView> {

    private boolean wasLoggedIn;

    public PassportLoginPresenter(Context context, long callerId) {
        super(context);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * XORs the saved and current login state. A change, such as false then true, calls
     * onLoginResult with the current state; no change calls onLoginFailed.
     */
    public void checkLoginState() {
        if(wasLoggedIn ^ UserInfoHelper.isLogin()) {
            view.onLoginResult(UserInfoHelper.isLogin());
        } else {
            view.onLoginFailed();
        }
    }

    public void saveLoginState() {
        this.wasLoggedIn = UserInfoHelper.isLogin();
    }

    @Override
    public void attachView(PassportLoginView view) {
        super.attachView(view);
    }

}
