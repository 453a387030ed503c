/*
 * Logs in with an interflow token by posting it to the opt_login endpoint and turning the reply
 * into calls on a SimpleCallback. A successful login code does not finish the flow here: the
 * returned cookie is handed to LoginManager, which fetches the user info and reports to the same
 * callback. Every other outcome is reported directly as a failure or a network error.
 */
package com.iqiyi.passportsdk.interflow.api;

import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.iface.parser.LoginResponseParser;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.request.HttpRequest2;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.login.LoginManager;
import com.iqiyi.psdk.base.logging.LoginPrefs;
import com.iqiyi.psdk.base.logging.PBUtils;

public class InterflowLogin {

    public static void loginByAuth(String type,  SimpleCallback cb) {
        // The fixed field name is what LoginPrefs records as the reason for this login attempt.
        loginWithField(type, "login_last_by_auth", cb);
    }

    public static void loginWithField(String type, String field, SimpleCallback cb) {
        LoginPrefs.setIntentToLogin(field);
        String versionName = PBUtils.getAppVersionName(PassportManager.getAppContext());
        // The type argument is sent as the opt_key parameter, with "userinfo" as fields and "1" as
        // v. A null version name is sent as an empty string.
        HttpRequest2<UserInfo.LoginResponse> request = PassportManager.getService(IInterflowApi.class)
                .opt_login(type, "userinfo", (versionName == null) ? "" : versionName, "1");
        request.setParser(new LoginResponseParser(3));
        request.setCallback(new ResponseCallback<UserInfo.LoginResponse>() {
            @Override
            public void onSuccess(UserInfo.LoginResponse loginResponse) {
                if (loginResponse != null) {
                    // Only "A00000" counts as success; any other code is passed on with its
                    // message.
                    if ("A00000".equals(loginResponse.code)) {
                        // 调用fetch接口， 把登陆成功后的cookie传入
                        LoginManager.getInstance().fetchUserInfo(loginResponse.cookie_qencry, cb);
                    } else {
                        if (cb != null) {
                            cb.onFailed(loginResponse.code, loginResponse.msg);
                        }
                    }
                } else {
                    if (cb != null) {
                        // A null parsed response gives onFailed with both code and message null.
                        cb.onFailed(null, null);
                    }
                }
            }

            @Override
            public void onFailed(Object o) {
                if (cb != null) {
                    // A transport-level failure becomes onNetworkError, not onFailed.
                    cb.onNetworkError();
                }
            }
        });
        PassportManager.getSdkExtra().request(request);
    }
}
