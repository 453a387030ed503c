/*
 * Callbacks the login presenter uses to report whether login state changed.
 */
package com.iqiyi.acg.userinfo.passport;

import com.iqiyi.acg.runtime.base.PresenterHost;

public interface PassportLoginView extends PresenterHost<PassportLoginPresenter> {
    void onLoginResult(Boolean isSuccess);
    void onLoginFailed();
}
