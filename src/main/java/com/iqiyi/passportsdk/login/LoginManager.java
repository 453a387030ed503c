/*
 * Singleton facade for account login. Most methods forward to PBLoginMgr; the rest build a request
 * from PassportApiFactory, attach a parser and callback, and submit it through UserManager's
 * request client. Password login is the longest path: it records the last login way, sends the
 * encrypted password, sends a pingback, and then handleLoginCode routes the server code to one
 * LoginCallback hook, storing tokens and device data in LoginFlow for the verification step that
 * follows. Only the code A00000 continues to handleCookieLogin, which logs in with the returned
 * cookie. The multi-account methods act on the current qiyi id and device id.
 */
package com.iqiyi.passportsdk.login;

import com.iqiyi.passportsdk.PassportApiFactory;
import com.iqiyi.passportsdk.crypto.PhoneFormatter;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.iface.parser.LoginResponseParser;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.multiaccount.MultiAccountCallback;
import com.iqiyi.passportsdk.multiaccount.MultiAccountInfo;
import com.iqiyi.passportsdk.multiaccount.MultiAccountParser;
import com.iqiyi.passportsdk.register.RegisterCallback;
import com.iqiyi.psdk.base.PsdkUtils;
import com.iqiyi.psdk.base.UserManager;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.utils.DeviceUtils;
import com.iqiyi.psdk.base.utils.ErrorReporter;
import com.iqiyi.psdk.base.utils.LastLoginWayUtils;
import com.iqiyi.psdk.base.utils.PingbackHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.json.JSONObject;

/**
 *  login management
 */
public final class LoginManager {

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile LoginManager instance;

    private LoginManager() {
    }

    private void logDebug(String msg) {
        PingbackHelper.debug(msg);
    }

    /**
     * Get LoginManager instance
     *
     * @return
     */
    public static LoginManager getInstance() {

        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from creating two instances.
        if (null == instance) {
            synchronized (LoginManager.class) {
                if (null == instance) {
                    instance = new LoginManager();
                }
            }
        }

        return instance;

    }

    /**
     * Check login status
     *
     * @return
     */
    public int getLoginStatus() {

        // Reads PBLoginMgr's verification state; setLoginMode writes that same state.
        return PBLoginMgr.getInstance().getVerificationState();

    }

    /**
     * get user session ID
     *
     * @return
     */
    public String getCookie() {

        return PBLoginMgr.getInstance().getSessionId();

    }

    /**
     * login with user password
     *
     * @param area     area code
     * @param phone    phone number or email
     * @param password password
     * @param loginTag unused
     * @param rpage
     * @param callback
     */
    public void loginByPassword(String area,
                                final String phone,
                                String password,
                                String loginTag,
                                final String rpage,
                                final LoginCallback callback) {


        String type;
        // Input that StringUtils2 accepts as a phone number is recorded as a password login;
        // anything else, such as an email address, is recorded as an email login. The way is
        // recorded before the request is sent.
        if(StringUtils2.isPhone(phone)){
            type = "login_last_by_pwd";
        }else{
            type = "login_last_by_email";
        }

        LastLoginWayUtils.recordLastLoginWay(type);
        // The password is encrypted with PhoneFormatter before it is sent; the numeric and
        // userinfo arguments are the same for every password login.
        HttpRequest<UserInfo.LoginResponse> request = PassportApiFactory.getApi()
                .pwdLogin(area,
                        phone,
                        PhoneFormatter.encryptPassword(password),
                        1,
                        "userinfo",
                        1,
                        rpage,
                        1);

        // The parser receives the phone and area code along with the response; the request times
        // out after 6000 ms.
        request.parser(new LoginResponseParser(0, phone, area)).timeout(6000)
                .callback(new ResponseCallback<UserInfo.LoginResponse>() {
                    @Override
                    public void onSuccess(UserInfo.LoginResponse loginResponse) {
                        if (loginResponse != null) {

                            // Every parsed response sends a login pingback with the server code
                            // before it is routed, so failures are counted as well as successes.
                            PingbackSender.getInstance().sendLoginPingback(loginResponse.code, loginResponse.msg, "mobile_login");
                            // The insecure-account flag is set only when the field equals 1; any
                            // other value clears it.
                            LoginFlow.get().setInsecureAccount(loginResponse.insecure_account == 1);
                            handleLoginCode(loginResponse, phone, "ppwd", callback);
                        } else {
                            // A null parse is counted with code -1 and reaches the caller as
                            // onLoginResult(null), the same result as a network error in the
                            // cookie step.
                            PingbackSender.getInstance().sendLoginPingback("-1", "otherError", "mobile_login");
                            if (callback != null) {
                                callback.onLoginResult(null);
                                logDebug("");
                            }
                        }
                    }

                    @Override
                    public void onFailed(Object e) {
                        if (callback != null) {
                            callback.onNetworkError();
                        }
                        // The error is reported after the callback, so the caller learns of the
                        // failure first.
                        ErrorReporter.reportError("", e, "mobile_login");
                    }
                });

        UserManager.getRequestClient().request(request);
    }

    /**
     * Runs only for A00000 responses and passes useToken true with the login type. On failure it
     * overwrites the response's code and message before returning it, so the caller sees the
     * cookie step's error on the original response object. A network error is reported as
     * onLoginResult(null).
     */
    private void handleCookieLogin(final UserInfo.LoginResponse response, String loginType, final LoginCallback callback) {

        // fetch user info with cookie
        loginWithCookieFlag(response.cookie_qencry, true, loginType,
                new RegisterCallback() {
                    @Override
                    public void onFailed(String code, String msg) {
                        if (callback != null) {
                            response.code = code;
                            response.msg = msg;
                            callback.onLoginResult(response);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            callback.onLoginResult(null);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (callback != null) {
                            callback.onLoginSuccess(response);
                        }
                    }
                }
        );
    }

    private void handleLoginCode(final UserInfo.LoginResponse response, final String phone, String loginType, final LoginCallback callback) {
        // response.code must be non-null, because switching on a null String throws
        // NullPointerException. Each case that returns ends the flow with its own hook; A00000,
        // P00108 and unlisted codes fall through to the check below.
        switch (response.code) {
            // second verification
            case "P00951":
            case "P00950":
                if (callback != null) {
                    callback.onLoginSecondVerify(response.code, response.msg);
                }
                return;

            // new device h5 verify
            case "P00803":
                // The token is kept without the verify flag, and the phone is stored as the login
                // type for the H5 verification that follows.
                LoginFlow.get().setToken(response.token, false);
                LoginFlow.get().setLoginType(phone);
                if (callback != null) {
                    callback.onNewDeviceH5();
                }
                return;
            // new device app verify
            case "P00801":
                // All device-verification data from the response is stored in LoginFlow before
                // onNewDevice, so the screen it opens can read it.
                LoginFlow.get().setToken(response.token, false);
                LoginFlow.get().setNewDevicePhone(response.newdevice_phone);
                LoginFlow.get().setNewDeviceAreaCode(response.newdevice_area_code);
                LoginFlow.get().setNeedUpMsg(response.need_up_msg, response.msg);
                LoginFlow.get().setRecommendQrcode(response.recommend_qrcode);
                LoginFlow.get().setNewDeviceMsg(response.msg);
                LoginFlow.get().setMasterDevice(response.master_device);

                if (callback != null) {
                    callback.onNewDevice();
                }
                return;

            case "P00807":
                // Stored as a pending token rather than through setToken, for the
                // phone-verification step.
                LoginFlow.get().setPendingToken(response.token);
                if (callback != null) {
                    callback.onMustVerifyPhone();
                }

                return;

            // need protect
            case "P00908":
                if (callback != null) {
                    callback.onProtect(response.msg);
                }
                return;

            case "P00182":
                if (callback != null) {
                    callback.onErrorCode(response.code);
                }
                logDebug("");

                return;
            // needToken
            case "P00223":
                if (callback != null) {
                    // The token passed on is the one LoginFlow already holds, not a field of this
                    // response.
                    callback.onTokenReady(LoginFlow.get().getTokenForVerify());
                }

                return;
            // handled below
            case "A00000":
            case "P00108":
                break;

            // error
            default:
                logDebug("");
                break;
        }

        // Only A00000 gets here and continues. P00108 and unlisted codes are returned to the
        // caller with the server's code and message through onLoginResult.
        if (!"A00000".equals(response.code)) {
            if (callback != null) {
                callback.onLoginResult(response);
            }
            return;
        }

        handleCookieLogin(response, loginType, callback);
    }

    /**
     * login with cookie
     *
     * @param cookie   user cookie
     * @param callback
     */
    public void loginWithCookie(String cookie, RegisterCallback callback) {

        // External cookie logins pass useToken false and an empty login type, unlike the password
        // flow.
        loginWithCookieFlag(cookie, false, "", callback);
    }

    private void loginWithCookieFlag(String cookie, boolean useToken, final String loginType, RegisterCallback callback) {
        PBLoginMgr.getInstance().loginWithParams(cookie, useToken, loginType, false, callback);
    }

    /**
     * handle login response
     *
     * @param response
     */
    public void onLoginResponse(UserInfo.LoginResponse response, String loginType, String areaCode, boolean useToken) {
        PBLoginMgr.getInstance().loginWithResponse(response, loginType, areaCode, useToken);
    }

    /**
     * fetch user info with current cookie
     * User method {@link LoginManager#getCookie()} first if you need cookie
     *
     * @param callback
     */
    public void fetchUserInfo(final RegisterCallback callback) {

        // The first argument is empty. The callback receives the outcome of PBLoginMgr's check of
        // the current session.
        PBLoginMgr.getInstance().queryVerificationState2("", callback);
    }

    /**
     * set auth cookie
     *
     * @param authcookie  auth cookie
     */
    public void setAuthCookie(String authcookie) {
        PBLoginMgr.getInstance().updateQencryCookie(authcookie);

    }

    /**
     * Set login mode
     *
     * @param mode
     */
    public void setLoginMode(int mode) {
        PBLoginMgr.getInstance().setVerificationState(mode);
    }

    /**
     * handle login response from other api callback
     *
     * @param response
     * @param isLoginByPwd
     * @param callback
     * @param registerCallback
     */
    public void handleLoginResponse(UserInfo.LoginResponse response, boolean isLoginByPwd, LoginCallback callback, RegisterCallback registerCallback) {
        PBLoginMgr.getInstance().loginWithVip(response, isLoginByPwd, callback, registerCallback);
    }

    /**
     * check if user device support multi-account function
     * @param multiAccountCallback
     */
    public void checkMultiAccount(final MultiAccountCallback multiAccountCallback) {

        // A request failure is reported as a null result, so callers can't tell a failed request
        // from a null parse.
        final String qiyiId = PsdkUtils.getQiyiId();
        HttpRequest<MultiAccountInfo> request = PassportApiFactory.getApi().isSatisfyMultiAccount(qiyiId);
        request.parser(new MultiAccountParser())
                .callback(new ResponseCallback<MultiAccountInfo>() {
                    @Override
                    public void onFailed(Object e) {
                        if (multiAccountCallback != null) {
                            multiAccountCallback.onMultiAccountResult(null);
                        }
                    }

                    @Override
                    public void onSuccess(MultiAccountInfo multiAccountInfo) {
                        if (multiAccountCallback != null) {
                            multiAccountCallback.onMultiAccountResult(multiAccountInfo);
                        }
                    }
                });
        UserManager.getRequestClient().request(request);
    }

    /**
     * Disable multi account tip dialog
     */
    public void disableTip2() {

        final String qiyiId = PsdkUtils.getQiyiId();
        final String deviceId = DeviceUtils.getDeviceId();
        HttpRequest<JSONObject> request = PassportApiFactory.getApi().disableTip(qiyiId, deviceId);
        // Fire-and-forget: neither outcome is passed back to the caller.
        request.callback(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailed(Object e) {

            }

            @Override
            public void onSuccess(JSONObject jsonObject) {

            }
        });
        UserManager.getRequestClient().request(request);
    }

    /**
     * switch device account to others
     * @param authCookie Other account authcooke
     * @param callback
     */
    public void switchAccount2(String authCookie, final MultiAccountCallback callback) {
        final String qiyiId = PsdkUtils.getQiyiId();
        final String deviceId = DeviceUtils.getDeviceId();

        HttpRequest<JSONObject> request = PassportApiFactory.getApi().switchAccount(qiyiId, authCookie, deviceId);
        request.callback(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailed(Object e) {
                if (callback != null) {
                    // onSwitchResult takes the code, the message and the new auth cookie; a
                    // transport failure leaves all three null.
                    callback.onSwitchResult(null, null, null);
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                String code = jsonObject.optString("code");
                // On A00000 only the data's authcookie is passed on, and a missing data object
                // means no callback at all. P00606 is reported with its code and no message; every
                // other code comes with the server's msg.
                if ("A00000".equals(code)) {
                    JSONObject jsonData = jsonObject.optJSONObject("data");
                    if (jsonData != null) {
                        String authcookie = jsonData.optString("authcookie");
                        if (callback != null) {
                            callback.onSwitchResult(null, null, authcookie);
                        }
                    }
                } else if ("P00606".equals(code)) {
                    if (callback != null) {
                        callback.onSwitchResult(code, null, null);
                    }
                } else {
                    if (callback != null) {
                        String mesage = jsonObject.optString("msg");
                        callback.onSwitchResult(code, mesage, null);
                    }
                }
            }
        });
        UserManager.getRequestClient().request(request);
    }

    /**
     * Verify other account with password
     * @param name    user mobile phone number/email
     * @param phoneId user id
     * @param type    account type
     * @param password user password
     * @param callback
     */
    public void verifyLogin2(String name, String phoneId, String type, String password, final ResponseCallback<String> callback) {
        final String qiyiId = PsdkUtils.getQiyiId();
        HttpRequest<JSONObject> request = PassportApiFactory.getApi()
                .verifyLogin(qiyiId, name, phoneId, type, PhoneFormatter.encryptPassword(password), "1", String.valueOf(30), DeviceUtils.getDeviceId());
        request.callback(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailed(Object e) {
                if (callback != null) {
                    callback.onFailed(null);
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                String code = jsonObject.optString("code");
                // Success hands over the new authcookie, and a missing data object means no
                // callback. A server error passes only the msg text to onFailed, and a transport
                // failure passes null, so the caller never sees the server code.
                if ("A00000".equals(code)) {
                    JSONObject jsonData = jsonObject.optJSONObject("data");
                    if (jsonData != null) {
                        String authcookie = jsonData.optString("authcookie");
                        if (callback != null) {
                            callback.onSuccess(authcookie);
                        }
                    }
                } else {
                    if (callback != null) {
                        String mesage = jsonObject.optString("msg");
                        callback.onFailed(mesage);
                    }
                }
            }
        });
        UserManager.getRequestClient().request(request);
    }
}
