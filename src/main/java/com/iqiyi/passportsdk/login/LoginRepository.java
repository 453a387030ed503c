/*
 * Wraps the passport network calls used during sign-in, and the LoginManager operations around
 * them, in a lazily created process-wide singleton. Password login builds a request and maps the
 * server's result code to one LoginFlowCallback method, storing new-device and session values in
 * LoginState along the way. For a successful code it confirms the returned cookie before reporting
 * success. The account-switch, multi-account and verify calls follow one pattern: build an
 * HttpRequest2 from the current cookie, attach a callback that translates the JSON result, then
 * hand the request to PassportManager.getSdkExtra().request. Many other methods forward straight
 * to LoginManager.
 */
package com.iqiyi.passportsdk.login;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.auth.VerifyCallback;
import com.iqiyi.passportsdk.control.AccountListResult;
import com.iqiyi.passportsdk.control.SwitchCallback;
import com.iqiyi.passportsdk.control.SwitchLoginParser;
import com.iqiyi.passportsdk.helper.PassportUrls;
import com.iqiyi.passportsdk.request.HttpRequest2;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.iface.parser.LoginResponseParser;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.logging.ErrorReporter;
import com.iqiyi.psdk.base.logging.FingerPrintHelper;
import com.iqiyi.psdk.base.logging.LoginPrefs;
import com.iqiyi.psdk.base.logging.Pingback2;
import com.iqiyi.psdk.base.logging.StatisticsState;
import com.iqiyi.psdk.base.login.LoginManager;

import org.json.JSONObject;

/**
 * 登录过程中的数据管理
 */
public final class LoginRepository {
    /**
     * volatile, so a thread that sees a non-null value in getInstance's unlocked check also sees
     * the fully constructed object.
     */
    private static volatile LoginRepository instance;

    private LoginRepository() {

    }

    /**
     * Sends a failure pingback with the given code; every caller in this class passes an empty
     * string.
     */
    private void logError(String code) {
        Pingback2.sendFailed(code);
    }

    /**
     * Double-checked locking: the first check skips the lock once the instance exists, and the
     * second, inside the lock, stops two threads that both saw null from creating two instances.
     */
    public static LoginRepository getInstance() {
        if (instance == null) {
            synchronized (LoginRepository.class) {
                if (instance == null) {
                    instance = new LoginRepository();
                }
            }
        }
        return instance;
    }

    public int getCachedCount() {
        return LoginManager.getInstance().checkVerificationState();
    }

    public void clearCache() {
        LoginManager.getInstance().restoreLogout();
    }

    /**
     * 账号密码登录
     */
    public void loginByPassword(String account, String password, String cookie, String postcard, String folderId, LoginFlowCallback flowCallback) {
        // Records in preferences that the latest attempt was by password, before any network call
        // is made.
        LoginPrefs.setIntentToLogin("login_last_by_pwd");
        // The cookie is URL-encoded before it is placed in the request; the remaining arguments
        // are passed as given.
        HttpRequest2<UserInfo.LoginResponse> request = PassportSdk.getPassportApi().pwdLogin(
                account, password, PassportUrls.encodeValue(cookie), 1, "userinfo", 1, folderId);
        request.setParser(new LoginResponseParser(0));
        request.setRetryTimes(6000);
        // The callback must be attached before the request is handed over at the end of this
        // method, since that call is what sends it.
        request.setCallback(new ResponseCallback<UserInfo.LoginResponse>() {

            @Override
            public void onSuccess(UserInfo.LoginResponse userInfo) {
                // A null parsed response skips the code switch entirely: it is recorded as result
                // -1 with otherError and reported as a failure with null.
                if (userInfo != null) {
                    StatisticsState.getInstance().recordResult(userInfo.code,
                            userInfo.msg, "mobile_login");
                    LoginState.getInstance().setNeedRefresh(userInfo.insecure_account == 1);
                    // Each special code below stores what later pages need in LoginState, calls
                    // its own callback and returns, so those codes never reach onLoginFailed.
                    // A00000 and P00108 fall through without a failure pingback, while any other
                    // code is logged first and then falls through.
                    switch (userInfo.code) {
                        case "P00803": {
                            // Both new-device codes keep the returned token as the session token,
                            // with keepLogin cleared, before their callback fires.
                            LoginState.getInstance().setKeepLogin(userInfo.token, false);
                            LoginState.getInstance().setAvatarUrl(password);
                            LoginFlowCallback flowCallback3 = flowCallback;
                            if (flowCallback3 != null) {
                                flowCallback3.onNewDeviceH5();
                            }
                            return;
                        }
                        case "P00801": {
                            LoginState.getInstance().setKeepLogin(userInfo.token, false);
                            LoginState.getInstance().setPhone(userInfo.newdevice_phone);
                            LoginState.getInstance().setNickname(userInfo.newdevice_area_code);
                            LoginState.getInstance().setRequestId(String.valueOf(userInfo.need_up_msg));
                            LoginState.getInstance().setPhone(String.valueOf(userInfo.recommend_qrcode));
                            LoginState.getInstance().setRequestId(userInfo.msg);
                            LoginState.getInstance().setVerifyCode(userInfo.master_device);
                            LoginFlowCallback flowCallback2 = flowCallback;
                            if (flowCallback2 != null) {
                                flowCallback2.onNewDevice();
                            }
                            return;
                        }
                        case "P00807": {
                            LoginState.getInstance().setLoginSession(userInfo.token);
                            LoginFlowCallback flowCallback1 = flowCallback;
                            if (flowCallback1 != null) {
                                flowCallback1.onMustVerifyPhone();
                            }
                            return;
                        }
                        case "P00908": {
                            LoginFlowCallback flowCallback6 = flowCallback;
                            if (flowCallback6 != null) {
                                flowCallback6.onProtect(userInfo.msg);
                            }
                            return;
                        }
                        case "P00182": {
                            LoginFlowCallback flowCallback8 = flowCallback;
                            if (flowCallback8 != null) {
                                flowCallback8.onErrorMessage(userInfo.msg);
                            }
                            logError("");
                            return;
                        }
                        // The profile passed here is whatever was last stored through LoginState's
                        // profile setters, not data from this response.
                        case "P00223": {
                            LoginFlowCallback flowCallback5 = flowCallback;
                            if (flowCallback5 != null) {
                                flowCallback5.onAccountInfo(LoginState.getInstance().getUserProfile());
                            }
                            return;
                        }
                        case "A00000":
                        case "P00108":
                            break;
                        default:
                            logError("");
                            break;
                    }
                    // Here flowCallback is null-checked, like the branches above.
                    if (!"A00000".equals(userInfo.code)) {
                        // Reached for P00108 and for every code without its own case; for example,
                        // an unknown code sends the default branch's pingback and then ends here.
                        if (flowCallback != null) {
                            flowCallback.onLoginFailed(userInfo);
                        }
                        return;
                    }
                    // Only A00000 gets here. The cookie_qencry value is checked through
                    // LoginManager with isCookie true and login id ppwd, and the user is reported
                    // signed in only after that check succeeds.
                    verifyCookieLogin(userInfo.cookie_qencry, true, "ppwd", new SimpleCallback() {
                        @Override
                        public void onSuccess() {
                            if (flowCallback != null) {
                                // Success passes the original login response, not anything from
                                // the cookie check.
                                flowCallback.onLoginSucceeded(userInfo);
                            }
                        }

                        @Override
                        public void onFailed(String code, String msg) {
                            if (flowCallback != null) {
                                // The cookie check's code and message replace the response's own
                                // before it is reported, so the view shows why the check failed.
                                userInfo.code = code;
                                userInfo.msg = msg;
                                flowCallback.onLoginFailed(userInfo);
                            }
                        }

                        @Override
                        public void onNetworkError() {
                            if (flowCallback != null) {
                                // A network error during the cookie check is reported as a login
                                // failure with null, not through onNetworkError.
                                flowCallback.onLoginFailed(null);
                            }
                        }
                    });
                } else {
                    StatisticsState.getInstance().recordResult("-1",
                            "otherError", "mobile_login");
                    LoginFlowCallback flowCallback2 = flowCallback;
                    if (flowCallback2 != null) {
                        flowCallback2.onLoginFailed(null);
                        // The pingback is sent only when a callback was supplied.
                        logError("");
                    }
                }
            }

            @Override
            public void onFailed(Object e) {
                // A transport-level failure of the login request itself is the only path to
                // onNetworkError in this method; the error is also reported under mobile_login.
                LoginFlowCallback flowCallback3 = flowCallback;
                if (flowCallback3 != null) {
                    flowCallback3.onNetworkError();
                }
                ErrorReporter.reportFailure("", e, "mobile_login");
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    public String getCachedToken() {
        return LoginManager.getInstance().getUniqueId();
    }

    /**
     * Runs the same check as the password path, but with isCookie false and an empty login id.
     */
    public void loginWithCookie(String cookie, SimpleCallback callback) {
        verifyCookieLogin(cookie, false, "", callback);
    }

    public void verifyCookieLogin(String cookie, boolean isCookie,
                                  String loginId, SimpleCallback callback) {
        LoginManager.getInstance().requestUserInfo(cookie, isCookie, loginId, callback);
    }

    public void sendRequest(int message, String phoneNumber, String phonePrefix,
                            String signedRandomData, VerifyCallback callback) {
        LoginManager.getInstance().loginOrRegisterBySms(message, phoneNumber, phonePrefix,
                signedRandomData, callback);
    }

    /**
     * 记住登录结果
     */
    public void saveLoginResponse(UserInfo.LoginResponse userInfo,
                                  boolean saveLogin) {
        LoginManager.getInstance().handleLoginResponse(userInfo, saveLogin);
    }

    /**
     * 记住含账号信息的登录结果
     */
    public void saveLoginWithAccount(UserInfo.LoginResponse response,
                                     String account, String phone, boolean saveLogin) {
        LoginManager.getInstance().handleLoginResponseWithPhone(response,
                account, phone, saveLogin);
    }

    public void clearAuth(SimpleCallback callback) {
        LoginManager.getInstance().queryVerificationState2("", callback);
    }

    public void saveCookie(String value) {
        LoginManager.getInstance().updateCookieQencry(value);
    }

    public void setSourceType(int sourceType) {
        LoginManager.getInstance().setVerificationState(sourceType);
    }

    public void loginWithCallback(UserInfo.LoginResponse userInfo,
                                  boolean saveLogin,
                                  LoginFlowCallback flowCallback,
                                  SimpleCallback callback) {
        LoginManager.getInstance().fetchVipAndLogin(userInfo,
                saveLogin, flowCallback, callback);
    }

    /**
     * Asks whether the current cookie's account may use multiple accounts; a failed request is
     * reported as onSelectBox(null), so callers must handle null.
     */
    public void checkMultiAccount(SwitchCallback callback) {
        HttpRequest2<AccountListResult> request = PassportSdk.getPassportApi().isSatisfyMultiAccount(
                UserInfoHelper.getCookie());
        request.setParser(new SwitchLoginParser());
        request.setCallback(new ResponseCallback<AccountListResult>() {

            @Override
            public void onSuccess(AccountListResult data) {
                if(callback!=null){
                    callback.onSelectBox(data);
                }
            }

            @Override
            public void onFailed(Object e) {
                if(callback!=null){
                    callback.onSelectBox(null);
                }
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Fire-and-forget: both callbacks are empty, so the result and any failure are ignored.
     */
    public void disableTip2() {

        HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().disableTip(
                UserInfoHelper.getCookie(), FingerPrintHelper.getEmptyValue());
        request.setCallback(new ResponseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject data) {
            }

            @Override
            public void onFailed(Object e) {
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Results reach onSwitchLogin as (code, msg, authcookie). Success gives only the authcookie,
     * P00606 only the code, other codes the code and msg, and a failed request all three null. An
     * A00000 answer without a data object calls nothing.
     */
    public void switchAccount2(String uid, SwitchCallback callback) {

        HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().switchAccount(
                UserInfoHelper.getCookie(), uid, FingerPrintHelper.getEmptyValue());
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // The code is read with optString, so a missing code yields an empty string and
                // falls to the last branch.
                String code = data.optString("code");
                if ("A00000".equals(code)) {
                    JSONObject object = data.optJSONObject("data");
                    if (object != null) {
                        String authcookie = object.optString("authcookie");
                        if(callback!=null){
                            callback.onSwitchLogin(null,null,authcookie);
                        }
                    }
                } else if ("P00606".equals(code)) {
                    if(callback!=null){
                        callback.onSwitchLogin(code,null,null);
                    }
                } else {
                    if(callback!=null){
                        callback.onSwitchLogin(code, data.optString("msg"),
                                null);
                    }
                }
            }

            @Override
            public void onFailed(Object e) {
                if(callback!=null){
                    callback.onSwitchLogin(null,null,null);
                }
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * The password is URL-encoded before sending. On A00000 the authcookie from data goes to
     * onSuccess; other codes pass the server message to onFailed, and a failed request passes
     * null, so null means no answer arrived.
     */
    public void verifyLogin2(String areaCode, String phone,
                             String verifyCode, String password,
                             ResponseCallback callback) {
        HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().verifyLogin(
                UserInfoHelper.getCookie(), areaCode, phone, verifyCode,
                PassportUrls.encodeValue(password), "1", String.valueOf(30),
                FingerPrintHelper.getEmptyValue());
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                String code = data.optString("code");
                if ("A00000".equals(code)) {
                    JSONObject object = data.optJSONObject("data");
                    if (object != null) {
                        String token = object.optString("authcookie");
                        if(callback!=null){
                            callback.onSuccess(token);
                        }
                    }
                } else {
                    if(callback!=null){
                        callback.onFailed(data.optString("msg"));
                    }
                }
            }

            @Override
            public void onFailed(Object e) {
                if(callback!=null){
                    callback.onFailed(null);
                }
            }
        });
        PassportManager.getSdkExtra().request(request);
    }
}
