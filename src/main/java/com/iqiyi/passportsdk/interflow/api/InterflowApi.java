/*
 * Logs a user in through another app's authorization page. The public entry points narrow to the
 * four-argument overload, which first records the pingback type as the intent to log in. It then
 * builds an opt-login request for the app id and the app version, parses the reply with a
 * LoginResponseParser and submits it through the SDK's request client. A success code starts a
 * user-info fetch with the returned cookie, which reports to the same RegisterCallback; any other
 * outcome goes straight to that callback, which may be null.
 */
package com.iqiyi.passportsdk.interflow.api;

import com.iqiyi.passportsdk.request.HttpRequest2;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.iface.parser.LoginResponseParser;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.RegisterCallback;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.login.LoginManager;
import com.iqiyi.psdk.base.logging.LoginPrefs;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.utils.LogUtils2;

/**
 * 接口互通相关API
 */
public class InterflowApi {
    /**
     * 通过授权页登录
     *
     * @param appId 授权APPID
     * @param callback
     */
    public static void loginByAuth(String appId, RegisterCallback callback) {
        // Uses the fixed type login_last_by_auth, so callers that name no source are recorded as
        // auth-page logins.
        loginByAuthType(appId, "login_last_by_auth", callback);
    }

    public static void loginByAuthType(String appId, String pbType, RegisterCallback callback) {
        loginByAuthType(false, appId, pbType, callback);
    }

    public static void loginByAuthType(final boolean forceChangeAuth, String appId, String pbType, final RegisterCallback callback) {
        // The intent is recorded before the request is sent, so it is kept even when the request
        // later fails.
        LoginPrefs.setIntentToLogin(pbType);
        // the opt-login request as it stands (IInterflowApi) takes the app's version, as
        // InterflowLogin sends it
        String versionName = PBUtils.getAppVersionName(PassportManager.getAppContext());
        // A null version name becomes an empty string, so the request never carries null for it.
        if (versionName == null) versionName = "";
        HttpRequest2<UserInfo.LoginResponse> loginRequest = PassportManager.getService(IInterflowApi.class).opt_login(appId, "userinfo", versionName, "1");
        loginRequest.setParser(new LoginResponseParser(3));
        loginRequest.setCallback(new ResponseCallback<UserInfo.LoginResponse>() {
            @Override
            public void onSuccess(UserInfo.LoginResponse response) {
                if (response != null) {
                    //登录成功
                    if ("A00000".equals(response.code)) {
                        // the user's info fetched with the new cookie (not shown, no rpage), as
                        // InterflowLogin does; the login manager has no forced-change flag
                        LoginManager.getInstance().requestUserInfo(response.cookie_qencry, false, "", callback);
                    } else {
                        //登录失败
                        if (callback != null) {
                            callback.onFailed(response.code, response.msg);
                        }
                    }
                } else {
                    // A missing parsed response is reported as onFailed(null, null), not as a
                    // network error, so callers can tell an unreadable body from a failed
                    // connection.
                    if (callback != null) {
                        callback.onFailed(null, null);
                    }
                }

            }

            @Override
            public void onFailed(Object e) {
                LogUtils2.log("InterflowApi: ", "optLogin onFailed");
                if (callback != null) {
                    // Every transport failure maps to onNetworkError; the failure object itself is
                    // not passed on.
                    callback.onNetworkError();
                }
            }
        });
        PassportManager.getSdkExtra().request(loginRequest);
    }
}
