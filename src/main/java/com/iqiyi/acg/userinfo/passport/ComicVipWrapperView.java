/*
 * Callbacks the VIP wrapper presenter uses to report the re-check outcome.
 */
package com.iqiyi.acg.userinfo.passport;

import com.iqiyi.acg.runtime.base.PresenterHost;

public interface ComicVipWrapperView extends PresenterHost<ComicVipWrapperPresenter> {
    void onLoginResult(Boolean isSuccess);
    void onLoginFailed();
}
