package com.iqiyi.passportsdk.thirdparty;

import android.app.Activity;
import android.content.Context;

/**
 * Starts the third-party sign-ins of a sign-in page: QQ and Weibo through their SDKs, WeChat,
 * the operator's one-tap mobile authorization, and the passport sign-in with a third party's
 * token once it has one.
 */
public interface ThirdPartyPresenter {
    void doQQSdkLogin(Context context);

    void doSinaWeiboSdkLogin(Context context);

    void doWeixinLogin(Activity activity);

    void mobileAuthorize(Context context);

    /** Signs in with the token the operator's one-tap authorization gave. */
    void doMobileSdkLogin(String token);

    /** Signs in with a third party's answer (its access token, or its code and secret). */
    void thirdpartyLogin(int loginAction, String accessToken, String platform, String code, String secret);
}
