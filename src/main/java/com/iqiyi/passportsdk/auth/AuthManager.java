/*
 * Runs the passport account flows (account and device verification, phone binding, password
 * changes, registration and fingerprint/keystore login) through one shared instance. Each public
 * request method builds an HttpRequest2 from PassportSdk.getPassportApi(), attaches a
 * ResponseCallback that reads the JSON "code" and "msg", updates shared state, and hands the
 * request to PassportManager.getSdkExtra(). The shared state includes LoginState, the
 * LoginRepository cookie, PassportSpUtils preferences and this object's own fields. Results reach
 * the caller's SimpleCallback as onSuccess, onFailed(code, msg) or onNetworkError. Several flows
 * take two calls: a first request stores a challenge, uafRequest, finger token, session id or SMS
 * token here, and a later getter or request reads it back. The fields have no synchronization and
 * are written from inside response callbacks.
 */
package com.iqiyi.passportsdk.auth;

import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.bean.AuthData;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.SecureCheckResult;
import com.iqiyi.passportsdk.iface.parser.LoginResponseParser;
import com.iqiyi.passportsdk.login.LoginRepository;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.request.HttpRequest2;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.helper.PassportUrls;
import com.iqiyi.passportsdk.thirdparty.fingerlogin.FingerKeystoreHelper;
import com.iqiyi.passportsdk.thirdparty.fingerlogin.FingerLoginHelper;
import com.iqiyi.passportsdk.thirdparty.fingerlogin.PluginLoginRequests;
import com.iqiyi.passportsdk.thirdparty.login.MobileTokenLoginRequest;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.PassportSpUtils;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.logging.AccountSession;
import com.iqiyi.psdk.base.logging.ErrorReporter;
import com.iqiyi.psdk.base.logging.FingerPrintHelper;
import com.iqiyi.psdk.base.logging.NetworkHelper;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.Pingback2;
import com.iqiyi.psdk.base.logging.StatisticsState;
import com.iqiyi.psdk.base.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

/**
 * One shared instance, reached through getInstance, holds the values that link the steps of
 * multi-request flows, so callers read them through the getters once a callback has fired.
 */
public final class AuthManager {

    /**
     * Written by setToken and by onResponse from a PopupConfig hint; replacePhoneByCaptcha2 sends
     * it with the request.
     */
    private String token;
    /**
     * Normalized by setSessionId so that a blank value becomes ""; CookieCallback fills it from a
     * P00223 answer.
     */
    private String sessionId;
    private String password;
    /**
     * The uafRequest string extracted from a server "fido" JSON by preSetFinger2 and
     * requestFingerLogin2, read back through getFidoRequest.
     */
    private String fidoRequest;
    /**
     * Besides setSmsCode callers, savePassword stores the "token" of its second outcome here, and
     * modifyPasswordByCaptcha2 sends it as the SMS token.
     */
    private String smsCode;
    private String phone;
    /**
     * True only when the last requestFingerLogin2 or requestKeystoreLoginWithChallenge answer had
     * needVerify equal to 1.
     */
    private boolean fingerEnabled;
    private String keystoreId;
    /**
     * Set only through setFingerToken, which turns a blank value into ""; verifyPhone,
     * CookieCallback and refreshEnvToken write it.
     */
    private String fingerToken;
    /**
     * Set through setDeviceTokenValue; handleResultCode clears it and then refills it from a
     * registration failure answer.
     */
    private String deviceTokenValue;
    /**
     * Created lazily by getModifyPwdCall and replaceable through setModifyPwdCall.
     */
    private ModifyPwdCall modifyPwdCall;
    private int fingerType = 0;
    /**
     * Cleared to "" before each keystore request, so that a failed request leaves an empty
     * challenge rather than the previous one.
     */
    private String challenge;
    private String fingerLoginSwitch;
    /**
     * Last PopupConfig passed to onResponse; it can be null.
     */
    private com.iqiyi.passportsdk.bean.PopupConfig verifyCenterConfig;

    private AuthManager() {
    }

    /**
     * Double-checked locking: the outer check avoids taking the lock once the instance exists, the
     * inner check stops two threads that both saw null from building two instances, and volatile
     * on sInstance lets other threads see the finished object.
     */
    public static AuthManager getInstance() {
        if (sInstance == null) {
            synchronized(AuthManager.class) {
                if (sInstance == null) {
                    sInstance = new AuthManager();
                }
            }

        }
        return sInstance;
    }

    /**
     * Declared below getInstance, which Java allows for static fields read inside methods.
     */
    private static volatile AuthManager sInstance = null;

    /**
     * Maps LoginState's login type to an operator string for refreshEnvToken. Login type 2 gives
     * "CUCC". Types 1, 3 and every other type give "".
     */
    private String getOperatorCode() {
        String operator = "";
        switch(LoginState.getInstance().getLoginType()) {
            case 1:
                operator = "";
                break;
            case 2:
                operator = "CUCC";
                break;
            case 3:
                operator = "";
                break;
            default:
                break;
        }
        return operator;
    }

    public String getChallenge() {
        return challenge;
    }

    /**
     * Verifies an account by phone or mail plus password. It sends the current cookie only when
     * logged in, opens an AccountSession verify record under the user id, and leaves parsing and
     * reporting to sendLoginRequest.
     */
    public void verifyAccount(String areaCode, String phone, String mail, String password, SimpleCallback callback) {
        String cookie = "";
        if (PassportManager.isLoggedIn()) {
            cookie = UserInfoHelper.getCookie();
        }
        String userId = LoginState.getInstance().getUserId();
        AccountSession accountSession = AccountSession.getInstance();
        accountSession.startPVerify(userId, "verify_account.action");
        Pingback2.sendVerifyBegin("");
        HttpRequest2<UserInfo.LoginResponse> request = PassportSdk.getPassportApi().verifyAccountNew(
            LoginState.getInstance().getAuthCookie(), 1, areaCode,
            phone, mail, password,
            LoginRepository.getInstance().getCachedToken(), 26, cookie);
        sendLoginRequest(request, userId, "verify_account.action", callback);
    }

    public String getDeviceTokenValue() {
        return deviceTokenValue;
    }

    /**
     * Checks that a phone belongs to the user described by name and id. The phone passes through
     * PassportUrls.encodeValue before it goes into the request, and the device key, cached token
     * and cookie are read at call time.
     */
    public void verifyPhone(String areaCode, String name, String id, String phone, final SimpleCallback callback) {
        String deviceKey = LoginState.getInstance().getAuthCookie();
        String cachedToken = LoginRepository.getInstance().getCachedToken();
        String cookie = UserInfoHelper.getCookie();
        phone = PassportUrls.encodeValue(phone);
        HttpRequest2<JSONObject> request = PassportSdk.getPassportApi()
            .verifyUserPhone(deviceKey, areaCode, name, id, phone, 26, 1, cachedToken, cookie);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                String code = JsonUtils.getStringOrEmpty(object, "code");
                String msg = JsonUtils.getStringOrEmpty(object, "msg");
                // Recorded before branching, so statistics see both successful and failing answers
                // under "verify.action".
                StatisticsState.getInstance().recordResult(code, msg, "verify.action");
                if ("".equals(code)) {
                    // A missing "data" or "verifyPhoneResult" gives a null object, and the
                    // JsonUtils getters then fall back to 0 or "".
                    object = JsonUtils.getJsonObject(JsonUtils.getJsonObject(object, "data"), "verifyPhoneResult");
                    SecureCheckResult result = new SecureCheckResult();
                    // SecureCheckResult fields take keys with other names: status from newUser,
                    // retryCount from toBind, redirectUrl from name, verifyType from
                    // notAllowBindOld and message from accoutType. LoginState keeps the result as
                    // the user account.
                    result.status = JsonUtils.getIntOrZero(object, "newUser");
                    result.retryCount = JsonUtils.getIntOrZero(object, "toBind");
                    JsonUtils.getIntOrZero(object, "bind_type");
                    result.redirectUrl = JsonUtils.getStringOrEmpty(object, "name");
                    result.verifyType = JsonUtils.getIntOrZero(object, "notAllowBindOld");
                    result.message = JsonUtils.getStringOrEmpty(object, "accoutType");
                    LoginState.getInstance().setUserAccount(result);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if ("".equals(code)) {
                        JSONObject mDataObj = JsonUtils.getJsonObject(object, "data");
                        String dataCode = JsonUtils.getStringOrEmpty(mDataObj, "code");
                        if (mDataObj != null && "".equals(dataCode)) {
                            mDataObj = JsonUtils.getJsonObject(mDataObj, "data");
                            if (mDataObj != null) {
                                code = dataCode;
                                CheckEnvResult result = new CheckEnvResult();
                                result.setLevel(mDataObj.optInt("level"));
                                result.setAuthType(mDataObj.optInt("auth_type"));
                                result.setToken(mDataObj.optString("token"));
                                AuthManager.getInstance().setFingerToken(result.getToken());
                                LoginState.getInstance().setUserProfile(result);
                            }
                        }
                    }
                    if (callback != null) {
                        callback.onFailed(code, msg);
                    }
                }
            }

            @Override
            public void onFailed(Object object) {
                if (callback != null) {
                    callback.onNetworkError();
                }
                StatisticsState.getInstance().recordException(object, "verify.action");
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPassword2(String password) {
        this.password = password;
    }

    public String getDeviceId() {
        return LoginManager.getInstance().getUniqueId();
    }

    public String getToken() {
        return token;
    }

    public String getDeviceToken() {
        return LoginManager.getInstance().getToken();
    }

    public String getPassword() {
        return password;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getPhone() {
        return phone;
    }

    public String getFidoRequest() {
        return fidoRequest;
    }

    public int getFingerType() {
        return fingerType;
    }

    /**
     * The answer comes from LoginManager.isLoginInProgress. checkFingerSet uses it to choose auth
     * type 1 (true) or 2 (false).
     */
    public boolean isFingerprintSupported() {
        return LoginManager.getInstance().isLoginInProgress();
    }

    public boolean isFingerEnabled() {
        return fingerEnabled;
    }

    /**
     * Asks the server which fingerprint scheme to use, sending the current time in milliseconds as
     * the argument. When the code check passes and data.fido is non-empty, the uafRequest inside
     * that JSON goes to the login plugin, and the plugin's string answer is applied by
     * applyFingerSupport. There is no caller callback, so malformed fido JSON and request failures
     * only reach the log.
     */
    public void checkFingerSupport() {
        HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().queryServerFingerVerifyType(String.valueOf(System.currentTimeMillis()));
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                if ("".equals(object.optString("code"))) {
                    JSONObject data = object.optJSONObject("data");
                    if (data != null) {
                        final String fidoContent = data.optString("fido");
                        if (!TextUtils.isEmpty(fidoContent)) {
                            try {
                                // new JSONObject throws JSONException on malformed fido text. The
                                // catch below keeps that from escaping the response callback.
                                PluginLoginRequests.requestPluginLogin(new JSONObject(fidoContent).optString("uafRequest"), new Callback<String>() {
                                    @Override
                                    public void onSuccess(String s) {
                                        applyFingerSupport(s);
                                    }
                                });
                            } catch (JSONException e) {
                                PassportLogger.log("FingerSDKLoginHelper-->", "check finger exception : " + e.getMessage());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailed(Object o) {
                PassportLogger.log("FingerSDKLoginHelper-->", "query server support fingerType failed");
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Turns the plugin's answer into the two mutually exclusive login-mode flags. "1" selects FIDO
     * and "2" selects keystore. Any other value, including non-numeric text (parsed to 0), turns
     * both off and reports a failure.
     */
    private void applyFingerSupport(String response) {
        int checkFingerSet = PBUtils.toIntOrDefault(response, 0);
        long checkFingerTime = 0L;
        switch (checkFingerSet) {
            case 1:
                checkFingerTime = System.currentTimeMillis();
                PassportSpUtils.setFidoLogin(true);
                PassportSpUtils.setKeystoreLogin(false);
                PassportLogger.log("FingerSDKLoginHelper-->", "support finger fido type finally");
                break;
            case 2:
                checkFingerTime = System.currentTimeMillis();
                PassportSpUtils.setKeystoreLogin(true);
                PassportSpUtils.setFidoLogin(false);
                PassportLogger.log("FingerSDKLoginHelper-->", "support finger keystore type finally");
                break;
            default:
                // values from 3 on carry a failure reason offset by 3
                int checkFingerSetCode = checkFingerSet - 3;
                if (checkFingerSetCode >= 0) {
                    FingerLoginHelper.reportFingerFailureWithReason("1", String.valueOf(checkFingerSetCode));
                } else {
                    FingerLoginHelper.reportFingerFailure("1");
                }
                PassportSpUtils.setFidoLogin(false);
                PassportSpUtils.setKeystoreLogin(false);
                PassportLogger.log("FingerSDKLoginHelper-->", "support none type finally");
                break;
        }
        // Written on every outcome, so a failed check stores 0 and replaces the time of an earlier
        // successful check.
        PassportSpUtils.setCheckFingerTime(checkFingerTime);
    }

    public String getKeystoreId() {
        return keystoreId;
    }

    /**
     * Verifies a new device by SMS code along one of two paths. When LoginState is in keep-login
     * mode, a MobileTokenLoginRequest both builds the POST URL and parses the reply, and the
     * parsed string goes to refreshLoginCookie. Otherwise a verifyNewDevice request runs and its
     * parsed login response feeds LoginRepository.verifyCookieLogin.
     */
    public void verifyNewDevice2(String areaCode, String phone, String authCode, final SimpleCallback callback) {
        if (LoginState.getInstance().isKeepLogin()) {
            MobileTokenLoginRequest request = new MobileTokenLoginRequest();
            HttpRequest2<String> request2 = HttpRequest2.create(String.class);
            request2.setUrl(request.buildLoginUrl(areaCode, phone, authCode));
            // The same MobileTokenLoginRequest object serves as the parser, so the String that
            // onSuccess receives is whatever that parser produced from the body.
            request2.setParser(request);
            request2.enablePost();
            request2.setCallback(new ResponseCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    refreshLoginCookie(s, callback);
                }

                @Override
                public void onFailed(Object object) {
                    if (callback != null) {
                        callback.onNetworkError();
                    }
                }
            });
            PassportManager.getSdkExtra().request(request2);
            // Without this return the method would go on and send the second, non-keep-login
            // request as well.
            return;
        }
        String authCookie = "";
        // The login ticket is sent, URL-encoded, only for a trusted device. Otherwise the auth
        // cookie argument stays "".
        if (LoginState.getInstance().isDeviceTrusted()) {
            authCookie = PBUtils.urlEncode(LoginState.getInstance().getLoginTicket());
        }
        String v = PBUtils.getAppVersionName(PassportManager.getAppContext());
        // getAppVersionName may give null, and "" is sent in its place.
        if (v == null) {
            v = "";
        }
        String clientVersion = v;
        HttpRequest2<JSONObject> newDeviceRequest = PassportSdk.getPassportApi().verifyNewDevice(
            "18", areaCode, phone, authCode,
            "1", "1", authCookie, "userinfo", clientVersion, "1"
        );

        newDeviceRequest.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                LoginResponseParser parser = new LoginResponseParser(1);
                UserInfo.LoginResponse verifyNewDeviceResponse = parser.parse(object);
                if (verifyNewDeviceResponse != null) {
                    // On a passing code, reporting moves to verifyCookieLogin, which gets the new
                    // cookie_qencry and the same callback.
                    if ("".equals(verifyNewDeviceResponse.code)) {
                        LoginRepository.getInstance().verifyCookieLogin(verifyNewDeviceResponse.cookie_qencry, true, "", callback);
                    } else if (callback != null) {
                        callback.onFailed(verifyNewDeviceResponse.code, verifyNewDeviceResponse.msg);
                    }
                } else if (callback != null) {
                    // A response the parser could not turn into a LoginResponse is reported as
                    // onFailed with null code and message.
                    callback.onFailed(null, null);
                }
            }

            @Override
            public void onFailed(Object object) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
        PassportManager.getSdkExtra().request(newDeviceRequest);
    }

    public void setFingerLoginSwitch(String fingerLoginSwitch) {
        this.fingerLoginSwitch = fingerLoginSwitch;
    }

    public String getFingerLoginSwitch() {
        return fingerLoginSwitch;
    }

    public String getSmsCode() {
        return smsCode;
    }

    /**
     * Lazily created with ModifyPwdCall.create(0) on first use. If setModifyPwdCall stores null,
     * the next call creates a fresh one.
     */
    public ModifyPwdCall getModifyPwdCall() {
        if (modifyPwdCall == null) {
            modifyPwdCall = ModifyPwdCall.create(0);
        }
        return modifyPwdCall;
    }

    /**
     * A blank or null id is stored as "", so after any call getSessionId returns a non-null value.
     */
    public void setSessionId(String sessionId) {
        if (!PBUtils.isBlank(sessionId)) {
            this.sessionId = sessionId;
        } else {
            this.sessionId = "";
        }
    }

    public void setFidoRequest(String fidoRequest) {
        this.fidoRequest = fidoRequest;
    }

    /**
     * Fire-and-forget: the server's "data" string replaces the saved cookie only when the code
     * check passes and the string is not blank. Failures are dropped, and no caller is told.
     */
    public void upgradeAuthCookie(String target) {
        HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().upgradeAuthcookie(UserInfoHelper.getCookie(), target);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                if ("".equals(object.optString("code"))) {
                    String upgradedAuthcookie = object.optString("data");
                    if (!PBUtils.isBlank(upgradedAuthcookie)) {
                        LoginRepository.getInstance().saveCookie(upgradedAuthcookie);
                    }
                }
            }

            @Override
            public void onFailed(Object object) {
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    public void setFingerType(int fingerType) {
        this.fingerType = fingerType;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    /**
     * Forwards to LoginManager.verifySmsCode2. Note that code comes before phone in that call's
     * argument order.
     */
    public void verifySmsCode(String areaCode, String phone, String code, int type, SimpleCallback callback) {
        LoginManager.getInstance().verifySmsCode2(areaCode, code, phone, type, callback);
    }

    public void setKeystoreId(String keystoreId) {
        this.keystoreId = keystoreId;
    }

    /**
     * Same flow as verifyAccount under the "switch_login.action" key: the cookie is sent only when
     * logged in, and sendLoginRequest parses and reports.
     */
    public void switchLogin(String areaCode, String username, String email, String password, final SimpleCallback callback) {
        String cookie = "";
        if (PassportManager.isLoggedIn()) {
            cookie = UserInfoHelper.getCookie();
        }
        String userId = LoginState.getInstance().getUserId();
        AccountSession.getInstance().startPVerify(userId, "switch_login.action");
        Pingback2.sendVerifyBegin("");
        HttpRequest2<UserInfo.LoginResponse> request = PassportSdk.getPassportApi().switchLoginNew(
            LoginState.getInstance().getAuthCookie(), 1, areaCode,
            username, email, password,
            LoginRepository.getInstance().getCachedToken(), 26, cookie);

        sendLoginRequest(request, userId, "switch_login.action", callback);
    }

    /**
     * Replaces the account phone. The token comes from getToken, so setToken or onResponse must
     * have run first for a non-null token to be sent.
     */
    public void replacePhoneByCaptcha2(String captcha, final String newPhone, String areaCode, final SimpleCallback callback) {
        String cookie = "";
        if (PassportManager.isLoggedIn()) {
            cookie = UserInfoHelper.getCookie();
        }
        String token = AuthManager.getInstance().getToken();
        HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().replacePhoneByCaptcha(cookie, captcha, newPhone, areaCode, token);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                // opt returns the raw value, so this matches only when "code" holds a String equal
                // to the expected one.
                if ("".equals(object.opt("code"))) {
                    UserInfo userInfo = PassportManager.getCurrentUserInfo();
                    // Updates the phone on the stored user and persists it through saveUserInfo
                    // before telling the caller.
                    userInfo.getLoginResponse().phone = newPhone;
                    PassportManager.saveUserInfo(userInfo);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(object.optString("code"), object.optString("msg"));
                    }
                }
            }

            @Override
            public void onFailed(Object object) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    public void setFingerUserType(int type) {
        PassportSpUtils.setUserFingerType(type);
    }

    /**
     * Same as setFingerprintWithDevice with "" as the device id.
     */
    public void setFingerprint(int type, String pid, String newFingerprint, ActionCallback callback) {
        setFingerprintWithDevice(type, pid, newFingerprint, "", callback);
    }

    public String getFingerToken() {
        return fingerToken;
    }

    /**
     * Forwards to LoginManager.sendSecureSmsCode with "" as its fourth argument.
     */
    public void setFingerprintWithDevice(int authType, String pid, String fingerToken, String deviceId, ActionCallback callback) {
        LoginManager.getInstance().sendSecureSmsCode(authType, pid, fingerToken, "", deviceId, callback);
    }

    /**
     * A blank or null value is stored as "". handleResultCode relies on this when it passes null
     * to clear the field.
     */
    public void setDeviceTokenValue(String deviceTokenValue) {
        if (!PBUtils.isBlank(deviceTokenValue)) {
            this.deviceTokenValue = deviceTokenValue;
        } else {
            this.deviceTokenValue = "";
        }
    }

    /**
     * Binds a phone using a captcha and optional password. When logged in it sends the cookie and
     * the stored accept_notice. Otherwise it sends the LoginState auth cookie as the device key.
     * The outcome either updates the logged-in user or starts a silent login with the returned
     * auth cookie.
     */
    public void bindPhoneNumber(boolean isAccountExists, String areaCode, final String phone, String code, String password, final SimpleCallback callback) {
        String deviceToken = "";
        String cookie = "";
        String notice = "";
        String deviceKey = "";
        if (PassportManager.isLoggedIn()) {
            cookie = UserInfoHelper.getCookie();
            notice = PassportManager.getCurrentUserInfo().getLoginResponse().accept_notice;
        } else {
            deviceKey = LoginState.getInstance().getAuthCookie();
        }
        // Example: isAccountExists true sends "26" as the auth type, false sends "3".
        int authType = isAccountExists ? 26 : 3;
        // The device token comes from the first available source: the URL-encoded device key, else
        // the URL-encoded login ticket on a trusted device, else "".
        if (!TextUtils.isEmpty(deviceKey)) {
            deviceToken = PBUtils.urlEncode(deviceKey);
        } else if (LoginState.getInstance().isDeviceTrusted()) {
            deviceToken = PBUtils.urlEncode(LoginState.getInstance().getLoginTicket());
        }
        HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().bindPhoneNumber(
            areaCode, phone, cookie, PBUtils.urlEncode(code), "1",
            PBUtils.urlEncode(PassportUrls.encodeValue(password)),
            PBUtils.urlEncode(FingerPrintHelper.getEmptyValue()), notice, String.valueOf(authType), deviceToken);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                if ("".equals(object.optString("code"))) {
                    JSONObject data = object.optJSONObject("data");
                    String authcookie = null;
                    if (data != null) {
                        authcookie = data.optString("authcookie");
                    }
                    if (PassportManager.isLoggedIn()) {
                        UserInfo userInfo = PassportManager.getCurrentUserInfo();
                        userInfo.getLoginResponse().phone = phone;
                        // The phone is stored, bind_type is reset to "", and cookie_qencry is
                        // replaced only by a non-blank returned auth cookie before the user info
                        // is saved.
                        userInfo.getLoginResponse().bind_type = "";
                        if (!PBUtils.isBlank(authcookie)) {
                            userInfo.getLoginResponse().cookie_qencry = authcookie;
                        }
                        PassportManager.saveUserInfo(userInfo);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        // Not logged in: requestSilently gets the returned auth cookie, which is
                        // null when "data" was missing, and the callback, so it does the
                        // reporting.
                        PassportManager.requestSilently(authcookie, callback);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(object.optString("code"), object.optString("msg"));
                    }
                }
            }

            @Override
            public void onFailed(Object object) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Null-safe onSuccess used by the keystore and fingerprint flows.
     */
    private void notifySuccess(SimpleCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Confirms a registration with the SMS code and secret. statKey falls back to "preg" when
     * there is no user id. A passing answer stores data.authcookie as the LoginState login
     * session.
     */
    public void registerUser(String smsCode, String secret, final SimpleCallback callback) {
        String userId = LoginState.getInstance().getUserId();
        final String statKey = PBUtils.isBlank(userId) ? "preg" : userId;
        HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().userRegisterConfirm(1, "1.0", smsCode, secret);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                String code = jsonObject.optString("code");
                String msg = jsonObject.optString("msg");
                StatisticsState.getInstance().recordResult(code, msg, "user_reg_confirm.action");
                if ("".equals(code)) {
                    // Assumes "data" is present on a passing answer; optJSONObject gives null when
                    // it is absent.
                    String authcookie = jsonObject.optJSONObject("data").optString("authcookie");
                    LoginState.getInstance().setLoginSession(authcookie);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    // handleResultCode stores any follow-up data from the failing answer before
                    // the caller hears of the failure, so the caller can read it at once.
                    handleResultCode(statKey, "user_reg_confirm.action", code, msg, jsonObject);
                    callback.onFailed(code, msg);
                }
            }

            @Override
            public void onFailed(Object object) {
                if (callback != null) {
                    callback.onNetworkError();
                }
                ErrorReporter.reportFailure("", object, "user_reg_confirm.action");
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Finishes the keep-login path of verifyNewDevice2. message is the MobileTokenLoginRequest
     * parser's result. When the check passes, a silent login runs with LoginState's cookie_qencry.
     * Any other message is reported as onFailed with the message as the code.
     */
    private void refreshLoginCookie(String message, final SimpleCallback callback) {
        if ("".equals(message)) {
            PassportManager.requestSilently(LoginState.getInstance().getLoginResponse().cookie_qencry, new SimpleCallback() {
                @Override
                public void onSuccess() {
                    // After the silent login, four display and consent fields are copied from
                    // LoginState's pending login response onto the current user's response object.
                    // This method does not call saveUserInfo.
                    UserInfo.LoginResponse loginResponse = PassportManager.getCurrentUserInfo().getLoginResponse();
                    loginResponse.choose_content = LoginState.getInstance().getLoginResponse().choose_content;
                    loginResponse.privilege_content = LoginState.getInstance().getLoginResponse().privilege_content;
                    loginResponse.accept_notice = LoginState.getInstance().getLoginResponse().accept_notice;
                    loginResponse.bind_type = LoginState.getInstance().getLoginResponse().bind_type;
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onNetworkError() {
                    if (callback != null) {
                        callback.onNetworkError();
                    }
                }

                @Override
                public void onFailed(String code, String msg) {
                    // A failed silent login is reported to the caller as a network error, not as
                    // onFailed.
                    if (callback != null) {
                        callback.onNetworkError();
                    }
                }
            });
        } else if (callback != null) {
            callback.onFailed(message, null);
        }
    }

    /**
     * Blank or null becomes "", so getFingerToken returns non-null after any set.
     */
    public void setFingerToken(String entity) {
        if (!PBUtils.isBlank(entity)) {
            fingerToken = entity;
        } else {
            fingerToken = "";
        }
    }

    /**
     * Third-party registration with a captcha. It follows the verifyAccount pattern under the
     * "thirdparty_reg.action" key and reports through sendLoginRequest.
     */
    public void thirdPartyRegister(String thirdparty, String thirdType, String captcha, String areaCode, final SimpleCallback callback) {
        String cookie = "";
        if (PassportManager.isLoggedIn()) {
            cookie = UserInfoHelper.getCookie();
        }
        String userId = LoginState.getInstance().getUserId();
        AccountSession.getInstance().startPVerify(userId, "thirdparty_reg.action");
        Pingback2.sendVerifyBegin("");
        HttpRequest2<UserInfo.LoginResponse> request = PassportSdk.getPassportApi().thirdpartyRegNew(
            LoginState.getInstance().getAuthCookie(), 1,
            thirdparty, thirdType, captcha, areaCode,
            LoginRepository.getInstance().getCachedToken(), 26, cookie);

        sendLoginRequest(request, userId, "thirdparty_reg.action", callback);
    }

    /**
     * Reads LoginManager's session cookie, the value setFingerSecret2 writes.
     */
    public String getFingerUserToken() {
        return LoginManager.getInstance().getSessionCookie();
    }

    /**
     * Clears the phone-verified flag, then runs preSetFinger2 with the scene as the step and 1 as
     * the timeout. The resulting uafRequest is read through getFidoRequest.
     */
    public void requestKeystoreLogin(String id, int scene, SimpleCallback callback) {
        LoginState.getInstance().setPhoneVerified(false);
        preSetFinger2(id, scene, 1, callback);
    }

    /**
     * Turns keystore fingerprint off for the cookie's user. A passing code gives onSuccess, any
     * other code gives onFailed(code, msg), and a transport failure gives onNetworkError.
     */
    public void turnOffFingerprint(final SimpleCallback callback) {
        String cookie = UserInfoHelper.getCookie();
        HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().turnOffSelfKeystoreFinger(cookie);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                String code = JsonUtils.getStringOrEmpty(object, "code");
                String msg = JsonUtils.getStringOrEmpty(object, "msg");
                if ("".equals(code)) {
                    notifySuccess(callback);
                    return;
                }
                bindLoginFallback(callback, code, msg);
            }

            @Override
            public void onFailed(Object object) {
                notifyFailure(callback);
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Variant of bindPhoneNumber that also sends a verification token. It does not URL-encode the
     * captcha, device token, fingerprint value or password beyond PassportUrls.encodeValue. A
     * not-logged-in success goes through requestWithArgs with the user id captured before sending.
     */
    public void directBindPhone(boolean isAccountExists, String areaCode, final String phone, String token, String code, String password, final SimpleCallback callback) {
        final String currentUserId = LoginState.getInstance().getUserId();
        String cookie = "";
        String notice = "";
        String deviceKey = "";
        if (PassportManager.isLoggedIn()) {
            cookie = UserInfoHelper.getCookie();
            notice = PassportManager.getCurrentUserInfo().getLoginResponse().accept_notice;
        } else {
            deviceKey = LoginState.getInstance().getAuthCookie();
        }

        int authType = 3;
        if (isAccountExists) {
            authType = 26;
        }
        // Same fallback order as bindPhoneNumber (device key, else the trusted device's login
        // ticket, else ""), but the values are sent raw.
        String deviceToken = deviceKey;
        if (TextUtils.isEmpty(deviceKey)) {
            deviceToken = "";
            if (LoginState.getInstance().isDeviceTrusted()) {
                deviceToken = LoginState.getInstance().getLoginTicket();
            }
        }
        HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().bindPhoneNumberNew(
            areaCode, phone, token, cookie,
            code, "1", PassportUrls.encodeValue(password),
            FingerPrintHelper.getEmptyValue(), notice,
            String.valueOf(authType), deviceToken);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                String code = JsonUtils.getStringOrEmpty(object, "code");
                String msg = JsonUtils.getStringOrEmpty(object, "msg");
                StatisticsState.getInstance().recordResult(code, msg, "direct_bind_phone.action");
                if ("".equals(code)) {
                    JSONObject data = object.optJSONObject("data");
                    String authcookie = null;
                    if (data != null) {
                        authcookie = data.optString("authcookie");
                    }
                    if (PassportManager.isLoggedIn()) {
                        UserInfo userInfo = PassportManager.getCurrentUserInfo();
                        userInfo.getLoginResponse().phone = phone;
                        userInfo.getLoginResponse().bind_type = "";
                        if (!PBUtils.isBlank(authcookie)) {
                            userInfo.getLoginResponse().cookie_qencry = authcookie;
                        }
                        PassportManager.saveUserInfo(userInfo);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        PassportManager.requestWithArgs(authcookie, true, currentUserId, callback);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(code, msg);
                    }
                    // The failure pingback is sent after the callback has heard of the failure.
                    Pingback2.sendFailed("RMbindPhoneNew");
                }
            }

            @Override
            public void onFailed(Object object) {
                if (callback != null) {
                    callback.onNetworkError();
                }
                ErrorReporter.reportFailure("RMbindPhoneNewE", object, "direct_bind_phone.action");
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * First step of keystore registration. It clears the challenge, opens an AccountSession verify
     * record, and on a passing answer stores data.challenge for getChallenge before notifying
     * success.
     */
    public void preRegisterKeystore(String encrptyId, final SimpleCallback callback) {
        setChallenge("");
        final String cookie = UserInfoHelper.getCookie();
        final AccountSession accountSession = AccountSession.getInstance();
        accountSession.startPVerify("", "ks_init.action");
        Pingback2.sendVerifyBegin("");
        final HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().preRegIqiyiKeystore(cookie, encrptyId);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject o) {
                String code = JsonUtils.getStringOrEmpty(o, "code");
                String msg = JsonUtils.getStringOrEmpty(o, "msg");
                // The session gets the code and message on every answer, passing or failing.
                accountSession.setTokenAndRegion(code, msg);
                if ("".equals(code)) {
                    Pingback2.sendVerifySuccess("");
                    String challenge = JsonUtils.getStringOrEmpty(JsonUtils.getJsonObject(o, "data"), "challenge");
                    setChallenge(challenge);
                    notifySuccess(callback);
                } else {
                    Pingback2.sendVerifyFailed("", code, msg);
                    bindLoginFallback(callback, code, msg);
                }
            }

            @Override
            public void onFailed(Object o) {
                notifyFailure(callback);
                ErrorReporter.reportError("", o);
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Enables fingerprint login with the fingerprint and the signed uafRequest. The result mapping
     * matches turnOffFingerprint.
     */
    public void turnOnLoginFinger(String fingerprint, String uafRequest, final SimpleCallback callback) {
        HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().turnOnLoginFinger(fingerprint, uafRequest);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                String code = JsonUtils.getStringOrEmpty(object, "code");
                String msg = JsonUtils.getStringOrEmpty(object, "msg");
                if ("".equals(code)) {
                    notifySuccess(callback);
                    return;
                }
                bindLoginFallback(callback, code, msg);
            }

            @Override
            public void onFailed(Object object) {
                notifyFailure(callback);
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Null-safe helper that maps transport failures to onNetworkError rather than onFailed.
     */
    private void notifyFailure(SimpleCallback callback) {
        if (callback != null) {
            callback.onNetworkError();
        }
    }

    /**
     * Stores the secret as LoginManager's session cookie, which getFingerUserToken returns.
     */
    public void setFingerSecret2(String secret) {
        LoginManager.getInstance().setSessionCookie(secret);
    }

    /**
     * Registers the keystore fingerprint for the cookie's user. The success test here is the
     * literal A00000 rather than the code check the other keystore calls use. On success the user
     * finger type becomes 3 and the registered flag is set true. Both failure paths set the flag
     * false.
     */
    public void registerKeystoreFinger(String encrptyId, String clientId, final SimpleCallback callback) {
        final AccountSession accountSession = AccountSession.getInstance();
        accountSession.startPVerify("", "ks_set.action");
        Pingback2.sendVerifyBegin("");
        String cookie = UserInfoHelper.getCookie();
        HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().regIqiyiKeystoreFinger(cookie, encrptyId, clientId);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                String code = JsonUtils.getStringOrEmpty(object, "code");
                String msg = JsonUtils.getStringOrEmpty(object, "msg");
                accountSession.setTokenAndRegion(code, msg);
                if ("A00000".equals(code)) {
                    Pingback2.sendVerifySuccess("");
                    PassportSpUtils.setUserFingerType(3);
                    notifySuccess(callback);
                    FingerLoginHelper.saveFingerRegistered(true);
                } else {
                    Pingback2.sendVerifyFailed("", code, msg);
                    FingerLoginHelper.saveFingerRegistered(false);
                    bindLoginFallback(callback, code, msg);
                }
            }

            @Override
            public void onFailed(Object object) {
                FingerLoginHelper.saveFingerRegistered(false);
                notifyFailure(callback);
                ErrorReporter.reportError("", object);
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Sets a password from an encoded token. The auth cookie sent is LoginState's auth cookie for
     * email or phone users and LoginManager's token otherwise. The IMEI is URL-encoded and the MAC
     * address is not.
     */
    public void setPasswordRemote(String token, boolean isEmailOrPhone, final SimpleCallback callback) {
        String authcookie = "";
        if (isEmailOrPhone) {
            authcookie = LoginState.getInstance().getAuthCookie();
        } else {
            authcookie = LoginManager.getInstance().getToken();
        }
        HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().setPassword(UserInfoHelper.getCookie(),
            PassportUrls.encodeValue(token),
            authcookie,
            PBUtils.urlEncode(PassportManager.getAccountManager().getIMEI()),
            PassportManager.getAccountManager().getMacAddress(),
            FingerPrintHelper.getEmptyValue());
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                // On A00000 the returned auth cookie is saved and success is reported only when
                // "data" exists. A00000 without data is reported to the caller as onFailed with
                // that code.
                if ("A00000".equals(object.optString("code"))) {
                    JSONObject data = object.optJSONObject("data");
                    if (data != null) {
                        String authcookie = data.optString("authcookie");
                        LoginRepository.getInstance().saveCookie(authcookie);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else if (callback != null) {
                        callback.onFailed(object.optString("code"), object.optString("msg"));
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(object.optString("code"), object.optString("msg"));
                    }
                }
            }

            @Override
            public void onFailed(Object object) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Changes the password with a captcha. The SMS token is getSmsCode, which savePassword's
     * second outcome fills, so that call normally comes first. The password goes through
     * PassportUrls.encodeValue.
     */
    public void modifyPasswordByCaptcha2(String pwd, String code, final SimpleCallback callback) {
        String cookie = "";
        if (PassportManager.isLoggedIn()) {
            cookie = UserInfoHelper.getCookie();
        }
        String smsToken = AuthManager.getInstance().getSmsCode();
        pwd = PassportUrls.encodeValue(pwd);
        HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().modifyPasswordByCaptcha(cookie, code, smsToken, pwd);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                // Unlike setPasswordRemote, A00000 counts as success even when "data" is missing;
                // the cookie is then left unchanged.
                if ("A00000".equals(object.optString("code"))) {
                    JSONObject data = object.optJSONObject("data");
                    if (data != null) {
                        String authcookie = data.optString("authcookie");
                        LoginRepository.getInstance().saveCookie(authcookie);
                    }
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(object.optString("code"), object.optString("msg"));
                    }
                }
            }

            @Override
            public void onFailed(Object object) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Saves a password and returns the request URL. There are three outcomes: A00000 saves the
     * returned cookie and reports success. The second code stores data.token as the SMS token and
     * calls onComplete, so the caller continues with modifyPasswordByCaptcha2. Any other code is
     * reported as onFailed.
     */
    public String savePassword(String password, final ExtendedCallback callback) {
        String cookie = "";
        if (PassportManager.isLoggedIn()) {
            cookie = UserInfoHelper.getCookie();
        }
        String deviceId = AuthManager.getInstance().getDeviceId();
        HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().savePwd(cookie, deviceId, PassportUrls.encodeValue(password), FingerPrintHelper.getEmptyValue());
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                if ("A00000".equals(object.optString("code"))) {
                    JSONObject data = object.optJSONObject("data");
                    if (data != null) {
                        String authcookie = data.optString("authcookie");
                        LoginRepository.getInstance().saveCookie(authcookie);
                    }
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else if ("".equals(object.opt("code"))) {
                    JSONObject data = object.optJSONObject("data");
                    if (data != null) {
                        String smsCode = data.optString("token");
                        setSmsCode(smsCode);
                    }
                    if (callback != null) {
                        // The return URL is set only when a callback exists, just before
                        // onComplete.
                        LoginState.getInstance().setReturnUrl("/pages/secure/password/new_save_pwd.action");
                        callback.onComplete();
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(object.optString("code"), object.optString("msg"));
                    }
                }
            }

            @Override
            public void onFailed(Object object) {
                callback.onNetworkError();
            }
        });
        PassportManager.getSdkExtra().request(request);
        return request.getUrl();
    }

    /**
     * Starts password recovery with the encoded id and phone, the forum-user flag and the cached
     * token. CookieCallback saves any returned cookie and records a secondary-verification answer.
     * The request URL is returned.
     */
    public String findPassword(String areaCode, String id, String nick, String phone, int isForumUser, SimpleCallback callback) {
        HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().findPasswd(
            PassportUrls.encodeValue(id),
            areaCode, nick,
            PassportUrls.encodeValue(phone),
            isForumUser,
            1, LoginRepository.getInstance().getCachedToken(),
            "1.1");
        request.setCallback(new CookieCallback(callback));
        PassportManager.getSdkExtra().request(request);
        return request.getUrl();
    }

    /**
     * Changes the password of the logged-in user. It sends the new area code and phone and,
     * separately, the current user's area code and phone from UserInfoHelper. The reply goes
     * through CookieCallback and the URL is returned.
     */
    public String changePassword(String areaCode, String phone, String captcha, int isPassport, SimpleCallback callback) {
        HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().chpasswd(
            areaCode,
            UserInfoHelper.getCookie(),
            "1.1",
            captcha,
            PassportUrls.encodeValue(phone),
            UserInfoHelper.getAreaCode(), PassportUrls.encodeValue(UserInfoHelper.getPhone()),
            isPassport,
            1, LoginRepository.getInstance().getCachedToken(),
            FingerPrintHelper.getEmptyValue());
        request.setCallback(new CookieCallback(callback));
        PassportManager.getSdkExtra().request(request);
        return request.getUrl();
    }

    /**
     * Logs in by binding with area details and a phone. It follows the verifyAccount pattern under
     * "bind_login.action".
     */
    public void bindLogin(String areaCode, String areaId, String areaName, String phone, final SimpleCallback callback) {
        String cookie = "";
        if (PassportManager.isLoggedIn()) {
            cookie = UserInfoHelper.getCookie();
        }
        String userId = LoginState.getInstance().getUserId();
        AccountSession.getInstance().startPVerify(userId, "bind_login.action");
        Pingback2.sendVerifyBegin("");
        HttpRequest2<UserInfo.LoginResponse> request = PassportSdk.getPassportApi().bindLoginNew(
            LoginState.getInstance().getAuthCookie(), 1, areaCode,
            areaId, areaName, phone, LoginRepository
                .getInstance().getCachedToken(), 26, cookie);
        sendLoginRequest(request, userId, "bind_login.action", callback);

    }

    /**
     * Shared sender for verifyAccount, switchLogin, thirdPartyRegister and bindLogin.
     * LoginResponseParser(2) turns the body into a LoginResponse, and behavior is the key
     * statistics and error reports file under. A passing code sets source type 1 and saves the
     * response through LoginRepository before onSuccess.
     */
    private void sendLoginRequest(final HttpRequest2<UserInfo.LoginResponse> request, final String statKey, final String behavior, final SimpleCallback callback) {
        request.setParser(new LoginResponseParser(2));
        request.setCallback(new ResponseCallback<UserInfo.LoginResponse>() {
            @Override
            public void onSuccess(UserInfo.LoginResponse response) {
                if (response != null) {
                    StatisticsState.getInstance().recordResult(response.code, response.msg, behavior);
                    if ("".equals(response.code)) {
                        LoginRepository.getInstance().setSourceType(1);
                        LoginRepository.getInstance().saveLoginResponse(response, false);
                        Pingback2.sendVerifySuccess("RMVerificationPhone");
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed(response.code, response.msg);
                        }
                        Pingback2.sendFailed("RMVerificationPhoneResponse");
                    }
                } else {
                    // A body the parser could not read gives onFailed(null, null) and is recorded
                    // as "-1"/"otherError".
                    if (callback != null) {
                        callback.onFailed(null, null);
                    }
                    StatisticsState.getInstance().recordResult("-1", "otherError", behavior);
                    Pingback2.sendFailed("RMVerificationPhone");
                }
            }

            @Override
            public void onFailed(Object o) {
                if (callback != null) {
                    callback.onNetworkError();
                }
                // Transport failures reach the caller as onNetworkError and are reported under the
                // same behavior key.
                ErrorReporter.reportFailure("RMVerificationPhoneE", o, behavior);
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Asks the server to prepare fingerprint setup. Success needs the code check to pass, data
     * present, a non-blank "fido" string that parses as JSON, and a non-blank uafRequest, which is
     * stored as the FIDO request. Every other case, including malformed fido JSON, falls through
     * to onFailed(code, msg).
     */
    public void preSetFinger2(String pid, int step, int timeout, final SimpleCallback callback) {
        String cookie = UserInfoHelper.getCookie();
        HttpRequest2<JSONObject> request = PassportSdk.getPassportApi()
            .preSetFinger(cookie, pid, step, timeout);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                String code = jsonObject.optString("code");
                String msg = jsonObject.optString("msg");
                if ("".equals(code)) {
                    JSONObject mDataObj = JsonUtils.getJsonObject(jsonObject, "data");
                    if (mDataObj != null) {
                        String fidoContent = JsonUtils.getStringOrEmpty(mDataObj, "fido");
                        if (!PBUtils.isBlank(fidoContent)) {
                            try {
                                JSONObject fidoJson = new JSONObject(fidoContent);
                                String fidoRequest = JsonUtils.getStringOrEmpty(fidoJson, "uafRequest");
                                if (!PBUtils.isBlank(fidoRequest)) {
                                    setFidoRequest(fidoRequest);
                                    // With a null callback the request is still stored, and the
                                    // code then falls through to the failure block, which does
                                    // nothing without a callback.
                                    if (callback != null) {
                                        callback.onSuccess();
                                        return;
                                    }
                                }
                            } catch (JSONException e) {
                                PassportLogger.log("RegisterManager--->", e.getMessage());
                            }
                        }
                    }
                }
                if (callback != null) {
                    callback.onFailed(code, msg);
                }
            }

            @Override
            public void onFailed(Object o) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Sends the switch flag, the signed FIDO response and the auth type with the cookie. The
     * outcome maps directly to onSuccess, onFailed(code, msg) or onNetworkError.
     */
    public void setLoginFinger2(int switchFlag, String fidoResponse, int authType, final SimpleCallback callback) {
        String cookie = UserInfoHelper.getCookie();
        HttpRequest2<JSONObject> request = PassportSdk.getPassportApi()
            .setLoginFinger(cookie, switchFlag, fidoResponse, authType);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                String code = jsonObject.optString("code");
                String msg = jsonObject.optString("msg");
                if ("".equals(code)) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(code, msg);
                    }
                }
            }

            @Override
            public void onFailed(Object o) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Starts a keystore login with the given challenge. It clears the stored challenge first and,
     * on a passing answer, stores the server's new challenge and sets fingerEnabled from
     * needVerify. For example needVerify 1 sets true, while 0 or a missing value sets false.
     */
    public void requestKeystoreLoginWithChallenge(String challenge, final SimpleCallback callback) {
        setChallenge("");
        final AccountSession accountSession = AccountSession.getInstance();
        accountSession.startPVerify("", "ks_request.action");
        Pingback2.sendVerifyBegin("");
        Pingback2.startLoginPingback("", "");
        HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().preIqiyiKeystoreFingerLogin(challenge);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                PassportLogger.log("RegisterManager--->", "preIqiyiFingerLogin result is : " + object);
                String code = JsonUtils.getStringOrEmpty(object, "code");
                String msg = JsonUtils.getStringOrEmpty(object, "msg");
                StatisticsState.getInstance().recordResult(code, msg, "ks_request.action");
                if ("".equals(code)) {
                    Pingback2.sendVerifySuccess("");
                    JSONObject mdata = JsonUtils.getJsonObject(object, "data");
                    String challenge = JsonUtils.getStringOrEmpty(mdata, "challenge");
                    int needVerify = JsonUtils.getIntOrZero(mdata, "needVerify");
                    setChallenge(challenge);
                    setFingerEnabled(needVerify == 1);
                    notifySuccess(callback);
                } else {
                    Pingback2.sendVerifyFailed("", code, msg);
                    bindLoginFallback(callback, code, msg);
                }
            }

            @Override
            public void onFailed(Object o) {
                PassportLogger.log("RegisterManager--->", "preIqiyiFingerLogin, onFailed" + o);
                notifyFailure(callback);
                ErrorReporter.reportError("", o);
                ErrorReporter.reportFailure("", o, "ks_request.action");
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Completes a keystore login with the signed data. FingerLoginCallback gets "" as its tag and
     * "ks_response.action" as its statistics key, and on success runs the silent login with the
     * returned cookie.
     */
    public void confirmKeystoreLogin(String fido, String authCookie, String deviceId, final SimpleCallback callback) {
        final String statKey = "";
        AccountSession accountSession = AccountSession.getInstance();
        accountSession.startPVerify(statKey, "ks_response.action");
        Pingback2.sendVerifyBegin("");
        HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().confirmIqiyiKeystoreingerLogin(fido, authCookie, deviceId);
        request.setCallback(new FingerLoginCallback(callback, statKey, "ks_response.action"));
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Does nothing without a cookie. Otherwise it sends delFinger and ignores both outcomes.
     */
    public void checkFingerSet2() {
        final String cookie = UserInfoHelper.getCookie();
        if (PBUtils.isBlank(cookie)) {
            return;
        }
        HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().delFinger(cookie);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject o) {
            }

            @Override
            public void onFailed(Object o) {
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Asks the server for a fingerprint login challenge. The login pingback is labelled
     * "pfg_keystore" for any auth type other than 1. A passing answer with data sets fingerEnabled
     * from needVerify and stores the fido JSON's uafRequest.
     */
    public void requestFingerLogin2(String deviceId, String verifyTokenType, int authType, final SimpleCallback callback) {
        Pingback2.startLoginPingback("", authType == 1 ? "" : "pfg_keystore");
        HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().requestFingerLogin(deviceId, verifyTokenType, authType);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                String code = object.optString("code");
                String msg = object.optString("msg");
                StatisticsState.getInstance().recordResult(code, msg, "request.action");
                if ("".equals(code)) {
                    Pingback2.sendVerifySuccess("");
                    JSONObject data = object.optJSONObject("data");
                    if (data != null) {
                        String fidoContent = data.optString("fido");
                        int needVerify = data.optInt("needVerify");
                        // fingerEnabled is set before the fido text is parsed, so a parse failure
                        // still leaves it updated. An empty uafRequest is stored as is, unlike in
                        // preSetFinger2.
                        setFingerEnabled(needVerify == 1);
                        try {
                            JSONObject fidoJson = new JSONObject(fidoContent);
                            String fidoRequest = fidoJson.optString("uafRequest");
                            setFidoRequest(fidoRequest);
                            if (callback != null) {
                                callback.onSuccess();
                                return;
                            }
                            // Returns even when there is no callback, so a passing answer never
                            // reaches the failure pingback below.
                            return;
                        } catch (JSONException e) {
                            PassportLogger.log("RegisterManager--->", e.getMessage());
                        }
                    }
                }
                // Reached on a failing code, on missing data or on malformed fido JSON. Each of
                // these sends the failure pingback.
                if (callback != null) {
                    callback.onFailed(code, msg);
                }
                Pingback2.sendFailed("RmRequestFingerLogin");
            }

            @Override
            public void onFailed(Object o) {
                if (callback != null) {
                    callback.onNetworkError();
                }
                ErrorReporter.reportFailure("RmRequestFingerLoginE", o, "request.action");
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Completes a fingerprint login. The local called statKey goes to FingerLoginCallback's tag
     * parameter ("pfg_keystore" when authType is not 1), and "response.action" becomes the
     * statistics key.
     */
    public void confirmFingerLogin2(String verifyTokenType, String fido, int authType, String sourceId, final SimpleCallback callback) {
        final String statKey = authType == 1 ? "" : "pfg_keystore";
        HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().confirmFingerLogin(verifyTokenType, fido, authType, sourceId);
        request.setCallback(new FingerLoginCallback(callback, statKey, "response.action"));
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Logs fingerprint out for the auth type. Success is judged by a non-blank data.fido rather
     * than by the response code, and the code and msg are used only for onFailed.
     */
    public void logoutFinger2(int authType, final SimpleCallback callback) {
        String cookie = UserInfoHelper.getCookie();
        HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().logoutFinger(cookie, authType);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                String code = object.optString("code");
                String msg = object.optString("msg");
                JSONObject data = object.optJSONObject("data");
                String f = data.optString("fido");
                if (!PBUtils.isBlank(f)) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else if (callback != null) {
                    callback.onFailed(code, msg);
                }
            }

            @Override
            public void onFailed(Object o) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Checks whether the server has a fingerprint registered for this user. Without a network it
     * clears the stored check code, user finger type and registered flag, and reports onFailed("",
     * "") without sending a request.
     */
    public void checkFingerSet(final SimpleCallback callback) {
        if (!NetworkHelper.hasNetwork2()) {
            PassportSpUtils.setUserFingerCheckCode("");
            setFingerUserType(0);
            FingerLoginHelper.saveFingerRegistered(false);
            bindLoginFallback(callback, "", "");
            return;
        }
        String cookie = UserInfoHelper.getCookie();
        int authType;
        if (getInstance().isFingerprintSupported()) {
            authType = 1;
        } else {
            authType = 2;
        }
        HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().checkIfSetFingerAlready(cookie, authType);
        // The retry and timeout settings are specific to this request; the other requests in this
        // class keep the HttpRequest2 defaults.
        request.setRetryTimes(3000);
        request.setTimeout(0);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject s) {
                String code = JsonUtils.getStringOrEmpty(s, "code");
                String msg = JsonUtils.getStringOrEmpty(s, "msg");
                JSONObject mDataObj = JsonUtils.getJsonObject(s, "data");
                int authType = JsonUtils.getIntOrZero(mDataObj, "auth_type");
                // The check code and data.auth_type (0 when missing) are stored on every answer,
                // before the outcome is decided.
                PassportSpUtils.setUserFingerCheckCode(code);
                setFingerUserType(authType);
                // Registration counts only when the code check passes and FingerKeystoreHelper
                // reports the local key ready. A server-side registration without a local key is
                // reported as onFailed.
                if ("".equals(code) && FingerKeystoreHelper.isFingerKeyReady()) {
                    FingerLoginHelper.saveFingerRegistered(true);
                    notifySuccess(callback);
                } else {
                    FingerLoginHelper.saveFingerRegistered(false);
                    bindLoginFallback(callback, code, msg);

                }
            }

            @Override
            public void onFailed(Object e) {
                FingerLoginHelper.saveFingerRegistered(false);
                notifyFailure(callback);
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Null-safe forward to onFailed with the server's code and message, used by the keystore and
     * fingerprint paths.
     */
    private void bindLoginFallback(SimpleCallback callback, String code, String msg) {
        if (callback != null) {
            callback.onFailed(code, msg);
        }
    }

    /**
     * Refreshes the environment-check token. It sends the cookie, cached token, device id and
     * model, the operator string from getOperatorCode, and a seconds timestamp. For example
     * 12345678 ms becomes "12345". A passing answer with data stores its refreshToken as the
     * finger token.
     */
    public void refreshEnvToken(String refreshToken, int envType, final SimpleCallback callback) {
        String cookie = UserInfoHelper.getCookie();
        String cachedToken = LoginRepository.getInstance().getCachedToken();
        String deviceId = PassportManager.getAccountManager().getDeviceId();
        String deviceName = PBUtils.getDeviceModel();
        String fingerprint = FingerPrintHelper.getEmptyValue();
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String keystoreFingerprint = getOperatorCode();
        HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().envCheckRefreshToken(
            refreshToken, cookie, keystoreFingerprint, cachedToken,
            envType, deviceId, deviceName, fingerprint, timestamp, "1.0");
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject s) {
                String code = JsonUtils.getStringOrEmpty(s, "code");
                String msg = JsonUtils.getStringOrEmpty(s, "msg");
                if ("".equals(code)) {
                    JSONObject data = JsonUtils.getJsonObject(s, "data");
                    if (data != null) {
                        String refreshToken = JsonUtils.getStringOrEmpty(data, "refreshToken");
                        AuthManager.getInstance().setFingerToken(refreshToken);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        // A passing code without "data" is still reported as onFailed with that
                        // code.
                        bindLoginFallback(callback, code, msg);
                    }
                } else {
                    bindLoginFallback(callback, code, msg);
                }
            }

            @Override
            public void onFailed(Object object) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Null-safe string read. Example: {"phone":""} with default "x" gives "x", as does a null
     * object. {"phone":"12"} gives "12".
     */
    private String optStringOr(JSONObject object, String name, String defaultValue) {
        if (object == null) {
            return defaultValue;
        }
        String value = object.optString(name);
        return !TextUtils.isEmpty(value) ? value : defaultValue;
    }

    // Keeps the follow-up data that a failed registration response carries for its result code.
    private void handleResultCode(String mFrom, String serviceCode, String code, String msg, JSONObject object) {
        // Starts at 65535 (Character.MAX_VALUE) so that any code not matched below reaches the
        // default branch. Each case compares the hash first and then confirms with equals, which
        // is how a switch on a String is laid out.
        char c = 65535;
        switch (code.hashCode()) {
            case -1958820887:
                if (code.equals("")) {
                    c = 1;
                    break;
                }
                break;
            case -1958820881:
                if (code.equals("")) {
                    c = 2;
                    break;
                }
                break;
            case -1958826589:
                if (code.equals("")) {
                    c = 0;
                    break;
                }
                break;
        }
        switch (c) {
            case 0:
                // The profile and device token are cleared first, and only a nested data.data
                // object refills them, so a reply without it leaves both cleared.
                JSONObject mDataObj = object.optJSONObject("data");
                LoginState.getInstance().setUserProfile(null);
                AuthManager.getInstance().setDeviceTokenValue(null);
                if (mDataObj != null) {
                    object = mDataObj.optJSONObject("data");
                    if (object != null) {
                        CheckEnvResult result = new CheckEnvResult();
                        result.token = object.optString("token");
                        result.setLevel(object.optInt("level"));
                        result.setAuthType(object.optInt("auth_type"));
                        LoginState.getInstance().setUserProfile(result);
                        AuthManager.getInstance().setDeviceTokenValue(result.token);
                        return;
                    }
                    return;
                }
                return;
            case 1:
                if (object != null) {
                    // The top-level token becomes the keep-login token with the flag true, and
                    // "phone" and "area_code" go to LoginState's phone and nickname setters.
                    // Missing keys become "".
                    LoginState.getInstance().setKeepLogin(optStringOr(object, "token", ""), true);
                    LoginState.getInstance().setPhone(optStringOr(object, "phone", ""));
                    LoginState.getInstance().setNickname(optStringOr(object, "area_code", ""));
                    return;
                }
                return;
            case 2:
                if (object != null) {
                    // The top-level "data" string becomes the LoginState return URL.
                    LoginState.getInstance().setReturnUrl(optStringOr(object, "data", ""));
                    return;
                }
                return;
            default:
                // Codes without follow-up data only send a failure pingback.
                Pingback2.sendFailed("RmHandleResultCode");
                return;
        }
    }

    public void setFingerEnabled(boolean fingerEnabled) {
        this.fingerEnabled = fingerEnabled;
    }

    public void setModifyPwdCall(ModifyPwdCall modifyPwdCall) {
        this.modifyPwdCall = modifyPwdCall;
    }

    /**
     * Sets or changes the account phone with an encoded captcha. A null or empty token is sent as
     * "". CookieCallback handles the reply: it saves a returned cookie on A00000 and records
     * secondary-verification data on P00223.
     */
    public void setOrChangePhone(String token, String areaCode, String captcha, String phone, String serviceId, int requestType, SimpleCallback callback) {
        String requestToken = TextUtils.isEmpty(token) ? "" : token;
        HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().setOrChangePhoneNum(
            requestToken, areaCode, UserInfoHelper.getCookie(), PassportUrls.encodeValue(captcha), phone, serviceId,
            LoginRepository.getInstance().getCachedToken(), requestType, 1, "1.1");
        request.setCallback(new CookieCallback(callback));
        PassportManager.getSdkExtra().request(request);
    }

    public void updateAuthData(AuthData data) {
    }

    /**
     * Shared reply handler for the two fingerprint login confirmations. On a passing code with
     * data, the returned auth cookie goes to PassportManager.requestWithArgs with the tag and the
     * callback, which then reports the result. Every other answer reaches the caller as onFailed.
     */
    private class FingerLoginCallback implements ResponseCallback<JSONObject> {

        private String tag;
        /**
         * Key under which StatisticsState and ErrorReporter file this request's result.
         */
        String statKey;
        SimpleCallback callback;

        FingerLoginCallback(SimpleCallback  callback, String tag, String statKey) {
            this.callback = callback;
            this.tag = tag;
            this.statKey = statKey;
        }

        @Override
        public void onSuccess(JSONObject object) {
            String code = object.optString("code");
            String msg = object.optString("msg");
            StatisticsState.getInstance().recordResult(code, msg, statKey);
            if ("".equals(code)) {
                Pingback2.sendVerifySuccess("");
                object = object.optJSONObject("data");
                // A passing code without "data" leaves this branch and is reported as onFailed
                // with the passing code.
                if (object != null) {
                    String cookie = object.optString("authcookie");
                    PassportManager.requestWithArgs(cookie, true, tag, callback);
                    return;
                }
            } else {
                Pingback2.sendVerifyFailed("", code, msg);
            }
            if (callback != null) {
                callback.onFailed(code, msg);
            }
        }

        @Override
        public void onFailed(Object o) {
            // Reported before the caller is told, then mapped to onNetworkError.
            ErrorReporter.reportFailure("", o, statKey);
            notifyFailure(callback);
        }
    }

    /**
     * Reply handler for password recovery, password change and phone set or change. On A00000 it
     * saves a non-empty returned cookie and reports success, even when there is no data. P00223
     * stores the session id, finger token and profile, and every code except A00000 ends in
     * onFailed.
     */
    public static class CookieCallback implements ResponseCallback<JSONObject> {

        private SimpleCallback callback;

        public CookieCallback(SimpleCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(JSONObject object) {
            String code = object.optString("code");
            if ("A00000".equals(code)) {
                JSONObject data = object.optJSONObject("data");
                if (data != null) {
                    String cookie = data.optString("authcookie");
                    if (!TextUtils.isEmpty(cookie)) {
                        LoginRepository.getInstance().saveCookie(cookie);
                    }
                }
                if (callback != null) {
                    callback.onSuccess();
                }
                return;
            }
            // P00223 still ends in onFailed below, so the caller gets the code and can then read
            // getSessionId and getFingerToken. A blank session id is stored as "".
            if ("P00223".equals(code)) {
                JSONObject data = object.optJSONObject("data");
                if (data != null) {
                    String sessionId = data.optString("session_id");
                    AuthManager.getInstance().setSessionId(sessionId);
                    JSONObject inner = data.optJSONObject("data");
                    if (inner != null) {
                        CheckEnvResult result = new CheckEnvResult();
                        result.setLevel(inner.optInt("level"));
                        result.setToken(inner.optString("token"));
                        result.setAuthType(inner.optInt("auth_type"));
                        AuthManager.getInstance().setFingerToken(result.getToken());
                        LoginState.getInstance().setUserProfile(result);
                    }
                }
            }
            if (callback != null) {
                callback.onFailed(code, object.optString("msg"));
            }
        }

        @Override
        public void onFailed(Object object) {
            if (callback != null) {
                callback.onNetworkError();
            }
        }
    }

    /**
     * Hands a passport answer with no data to a SimpleCallback: A00000 is a success, another code
     * a failure with the server's code and message, no answer a network error.
     */
    public static class SimpleCallbackAdapter implements ResponseCallback<JSONObject> {

        private final SimpleCallback callback;

        public SimpleCallbackAdapter(SimpleCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(JSONObject object) {
            // Returns before reading the body, so a null callback makes this a no-op.
            if (callback == null) {
                return;
            }
            String code = object.optString("code");
            if ("A00000".equals(code)) {
                callback.onSuccess();
            } else {
                callback.onFailed(code, object.optString("msg"));
            }
        }

        @Override
        public void onFailed(Object object) {
            if (callback != null) {
                callback.onNetworkError();
            }
        }
    }

    /**
     * The verification center's answer for the verification under way (its captcha types, the
     * token and second token, the content and service number); its token is the one the
     * verification goes on with.
     */
    public void onResponse(com.iqiyi.passportsdk.bean.PopupConfig config) {
        this.verifyCenterConfig = config;
        // The config is stored even when null, which clears any earlier one. The token is replaced
        // only when a hint is present, and otherwise keeps its previous value.
        if (config != null && config.getHint() != null) {
            this.token = config.getHint();
        }
    }

    public com.iqiyi.passportsdk.bean.PopupConfig getVerifyCenterConfig() {
        return verifyCenterConfig;
    }
}
