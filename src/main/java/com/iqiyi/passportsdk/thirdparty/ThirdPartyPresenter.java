package com.iqiyi.passportsdk.thirdparty;

import android.app.Activity;

/**
 * Starts the third-party sign-ins of a sign-in page: QQ through its SDK, WeChat, and the
 * operator's one-tap mobile authorization.
 */
public interface ThirdPartyPresenter {
    void doQQSdkLogin(Activity activity);

    void doWeixinLogin(Activity activity);

    void mobileAuthorize(Activity activity);
}
