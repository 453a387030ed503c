/*
 * Runs passport account requests through one shared singleton: password changes and resets, phone
 * binding and replacement, account verification and registration, and fingerprint (FIDO and
 * keystore) setup and login. Each request method builds an HttpRequest from
 * PassportApiProvider.getApi(), attaches a ResponseCallback and hands it to UserManager's HTTP
 * client, then turns the reply into onSuccess, onFailed(code, msg) or onNetworkError on a
 * RegisterCallback. Replies with code "A00000" take the success branch, and "P00223" replies carry
 * environment-check data that is stored in LoginManager2 and in the finger fields here. Fields
 * such as resetToken, deviceToken, uafRequest and fingerLoginToken are filled by one reply and
 * read by a later request, so multi-step flows must call the methods in order. The login-style
 * requests finish through handleLoginResponse or ConfirmLoginCallback, which log in with the
 * returned authcookie.
 */
package com.iqiyi.passportsdk.register;

import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportApiProvider;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.UpSmsInfo;
import com.iqiyi.passportsdk.bean.VerifyPhoneResult;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.format.PhoneFormatter;
import com.iqiyi.passportsdk.iface.parser.LoginResponseParser;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.login.LoginManager2;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.operator.OperatorInfo;
import com.iqiyi.passportsdk.thirdparty.finger.FidoSupportChecker;
import com.iqiyi.passportsdk.thirdparty.finger.FingerLocalChecker;
import com.iqiyi.passportsdk.thirdparty.finger.ThirdpartyFingerHelper;
import com.iqiyi.passportsdk.thirdparty.iface.IfaceThirdpartyNewDeviceTask;
import com.iqiyi.passportsdk.utils.JsonUtils2;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.PassportSpUtils;
import com.iqiyi.psdk.base.OperatorManager;
import com.iqiyi.psdk.base.PsdkUtils;
import com.iqiyi.psdk.base.UserManager;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.utils.DfpUtils;
import com.iqiyi.psdk.base.utils.LogUtils2;
import com.iqiyi.psdk.base.utils.NetErrorPingback;
import com.iqiyi.psdk.base.utils.PingbackHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.PreferenceUtils;
import com.iqiyi.psdk.base.utils.PsdkSwitchLoginHelper;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.base.utils.VerifyRecord;
import com.iqiyi.psdk.base.verify.result.VerifyResultHandler;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

/**
 * 帐号体系相关InterFace
 */
public final class RegisterManager {

    /**
     * Holds the single shared instance. It is volatile so that the double-checked locking in
     * getInstance never hands another thread a reference to an object that is not fully built.
     */
    private static volatile RegisterManager instance = null;

    /**
     * Read by replacePhoneByCaptcha2 as the token for the phone-replace request, so setDeviceToken
     * must run before that call. If it never ran, the field is still null when it is sent.
     */
    private String deviceToken;

    private String verifyToken;

    /**
     * Holds the challenge returned by preKeystoreFingerLogin or preRegisterKeystore. Both of those
     * methods clear it to "" before their request, so after a failed reply it never holds an older
     * challenge.
     */
    private String fingerLoginToken;

    /**
     * Written through setFingerChallenge, which stores "" in place of null or empty input.
     * handleResultCode clears it on every P00223 reply and refills it from the nested env-check
     * token when one is present.
     */
    private String fingerChallenge;

    /**
     * Written from the env-check token in verifyUserPhone2 and VerifyCallback, and from the
     * refreshToken in refreshEnvCheckToken. The setter stores "" for null or empty input.
     */
    private String fingerPrintKey;

    /**
     * Filled from the session_id of a P00223 reply in VerifyCallback. The setter stores "" in
     * place of an empty value.
     */
    private String uafChallenge;

    /**
     * Holds the uafRequest string taken from the "fido" JSON in the replies to requestFingerLogin2
     * and preSetFinger2.
     */
    private String uafRequest;

    /**
     * Set from the token of a P00915 reply in savePwd and read by modifyPasswordByCaptcha2. A
     * captcha password change therefore depends on that earlier savePwd reply.
     */
    private String resetToken;

    private String lastPhone;

    /**
     * Created on demand by getModifyPwdCall with ModifyPwdCall.create(0) unless a caller has
     * supplied one through setModifyPwdCall.
     */
    private ModifyPwdCall modifyPwdCall;

    private String pendingCookie;

    /**
     * True only when a finger-login reply had needVerify equal to 1. Any other value, or a missing
     * field, gives false.
     */
    private boolean needVerify;

    private String fidoAuthToken;

    /**
     * Starts at 0 until setFingerAuthType stores another value.
     */
    private int fingerAuthType = 0;


    /**
     * Private so that getInstance is the only place an instance is created.
     */
    private RegisterManager() {

    }

    /**
     * 修改密码
     *
     * @return 请求地址
     */
    public String changePassword(String token, String newPwd, String vcode, int type, RegisterCallback callback) {
        // The new password and the account both pass through PhoneFormatter.format. The account is
        // the stored user phone, first normalized by StringUtils2.formatAccount. The request also
        // carries the current authcookie, the user's area code, the login cookie and the device
        // fingerprint.
        HttpRequest<JSONObject> request = PassportApiProvider.getApi()
                .chpasswd(token, PsdkUtils.getAuthcookie(), "1.1", vcode, PhoneFormatter.format(newPwd),
                        PsdkUtils.getUserAreaCode(), PhoneFormatter.format(StringUtils2.formatAccount(PsdkUtils.getUserPhone())), type, 1,
                        LoginManager.getInstance().getCookie(), DfpUtils.getDfp());
        // VerifyCallback stores any new non-empty authcookie on success and records
        // environment-check data on a P00223 reply before reporting failure.
        request.callback(new VerifyCallback(callback));
        UserManager.getHttpClient().request(request);
        // The URL is returned as soon as the request has been handed to the client. The outcome
        // reaches the caller only through the callback.
        return request.getUrl();
    }

    /**
     * 找回密码
     *
     * @return 请求地址
     */
    public String findPassword(String rtoken, String vcode, String mb, String newPwd, int pwdType, RegisterCallback callback) {
        // Only vcode and newPwd pass through PhoneFormatter.format; rtoken and mb are sent as
        // given. The reply goes through the same VerifyCallback used by changePassword.
        HttpRequest<JSONObject> request = PassportApiProvider.getApi()
                .findPasswd(PhoneFormatter.format(vcode), rtoken, mb, PhoneFormatter.format(newPwd), pwdType, 1,
                        LoginManager.getInstance().getCookie(), "1.1");
        request.callback(new VerifyCallback(callback));
        UserManager.getHttpClient().request(request);
        return request.getUrl();
    }

    /**
     * 设置密码
     *
     * @return 请求地址
     */
    public String savePwd(String pwd, SavePwdCallback callback) {
        // The authcookie is sent only when a user is logged in and the call is not part of the
        // switch-account flow. For example, a logged-in user in the switch flow sends "".
        String authcookie = UserManager.isLogin() ? PsdkUtils.getAuthcookie() : "";
        String authcookieParam = !PsdkSwitchLoginHelper.companion.isFromSwitchStuff() ? authcookie : "";
        // The account comes from getLoginAccount, which returns PBLoginMgr's device token rather
        // than a value held in this class.
        String account = RegisterManager.getInstance().getLoginAccount();
        HttpRequest<JSONObject> request = PassportApiProvider.getApi()
                .savePwd(authcookieParam, account, PhoneFormatter.format(pwd), DfpUtils.getDfp());
        request.callback(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailed(Object error) {
                callback.onNetworkError();
            }

            @Override
            public void onSuccess(JSONObject obj) {
                // On success, data.authcookie replaces the stored auth cookie. optString gives ""
                // when the key is missing, and that "" is stored as well.
                if ("A00000".equals(obj.optString("code"))) {
                    JSONObject data = obj.optJSONObject("data");
                    if (data != null) {
                        String authCookie = data.optString("authcookie");
                        LoginManager.getInstance().setAuthCookie(authCookie);
                    }
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    return;
                }
                // A P00915 reply keeps data.token as the reset token and points LoginManager2 at
                // the new-password second-verify page before onNeedSecondVerify.
                // modifyPasswordByCaptcha2 later sends that reset token.
                if ("P00915".equals(obj.opt("code"))) {
                    JSONObject data = obj.optJSONObject("data");
                    if (data != null) {
                        String token = data.optString("token");
                        setResetToken(token);
                    }
                    if (callback != null) {
                        LoginManager2.getInstance().setSecondVerifyPage("/pages/secure/password/new_save_pwd.action");
                        callback.onNeedSecondVerify();
                    }
                    return;
                }
                // Any code that is neither success nor P00915 is passed to the caller with its
                // message.
                if (callback != null) {
                    callback.onFailed(obj.optString("code"), obj.optString("msg"));
                }
            }
        });
        UserManager.getHttpClient().request(request);
        return request.getUrl();
    }

    /**
     * 设置手机号
     */
    public void setOrChangePhoneNum(String rtoken, String phone_num, String pwd, String vcode_mail, String vcode,
                                    int type, RegisterCallback callback) {
        // A null or empty rtoken is sent as "" so the request never carries null for the token.
        String token = TextUtils.isEmpty(rtoken) ? "" : rtoken;
        // Only the password passes through PhoneFormatter.format; the phone number and both
        // verification codes are sent unchanged.
        HttpRequest<JSONObject> request = PassportApiProvider.getApi()
                .setOrChangePhoneNum(token, phone_num, PsdkUtils.getAuthcookie(), PhoneFormatter.format(pwd), vcode_mail, vcode,
                        LoginManager.getInstance().getCookie(), type, 1, "1.1");
        request.callback(new VerifyCallback(callback));
        UserManager.getHttpClient().request(request);
    }

    public void setUpSmsInfo(UpSmsInfo info) {

    }

    /**
     * 已登录状态 通过手机号变更手机号验证验证码
     */
    public void replacePhoneByCaptcha2(String uid, String phone, String verifyCode, RegisterCallback callback) {
        // The authcookie is sent only while logged in, and the token is the deviceToken stored
        // earlier by setDeviceToken.
        String authcookie = UserManager.isLogin() ? PsdkUtils.getAuthcookie() : "";
        String token = RegisterManager.getInstance().getDeviceToken();

        HttpRequest<JSONObject> userinfoReq = PassportApiProvider.getApi()
            .replacePhoneByCaptcha(authcookie, uid, phone, verifyCode, token);
        userinfoReq.callback(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailed(Object object) {
                if(callback != null){
                    callback.onNetworkError();
                }
            }
            @Override
            public void onSuccess(JSONObject obj) {
                if ("A00000".equals(obj.opt("code"))) {
                    // On success, the user info from copyUserInfo gets the new phone written into
                    // its login response and is stored back through setUserInfo. The phone
                    // therefore changes locally only after the server has accepted it.
                    UserInfo userInfo = UserManager.copyUserInfo();
                    userInfo.getLoginResponse().phone = phone;
                    UserManager.setUserInfo(userInfo);
                    if(callback != null){
                        callback.onSuccess();
                    }
                }else{
                    if(callback != null){
                        callback.onFailed(obj.optString("code"), obj.optString("msg"));
                    }
                }
            }
        });
        UserManager.getHttpClient().request(userinfoReq);
    }


    /**
     * 验证新设备
     */
    public void verifyNewDevice2(String uid, String def, String verificationCode, RegisterCallback requestCallback) {
        // Third-party logins take a separate path: IfaceThirdpartyNewDeviceTask builds the full
        // URL and also parses the reply into a String. disableAddOtherParams keeps the client from
        // appending its usual parameters.
        if (LoginManager2.getInstance().isThirdpartyLogin()) {
            IfaceThirdpartyNewDeviceTask task = new IfaceThirdpartyNewDeviceTask();
            String url = task.getUrl(uid, def, verificationCode);
            HttpRequest<String> request = HttpRequest.create(String.class).url(url).parser(task).disableAddOtherParams();
            request.callback(new ResponseCallback<String>() {
                @Override
                public void onFailed(Object error) {
                    // 网络错误
                    if (requestCallback != null) {
                        requestCallback.onNetworkError();
                    }
                }

                @Override
                public void onSuccess(String cookie) {
                    // The parsed String is a result code, and bindThirdpartyCookie decides whether
                    // to log in with it.
                    bindThirdpartyCookie(cookie, requestCallback);
                }
            });
            UserManager.getHttpClient().request(request);
        } else {
            String authCookie = "";
            // The pending authcookie is sent, encoded, only if LoginManager2 holds one; otherwise
            // the field is "".
            if (LoginManager2.getInstance().hasPendingAuthcookie()) {
                authCookie = StringUtils2.encode(LoginManager2.getInstance().getPendingAuthcookie());
            }
            // A null device id is sent as "" rather than null.
            String deviceId = StringUtils2.getDeviceId(UserManager.getAppContext());
            HttpRequest<JSONObject> request = PassportApiProvider.getApi()
                    .verifyNewDevice("18", uid, def, verificationCode,
                            "1", "1", authCookie, "userinfo", deviceId == null ? "" : deviceId,
                            "1");
            request.callback(new ResponseCallback<JSONObject>() {
                @Override
                public void onFailed(Object object) {
                    // 网络错误
                    if (requestCallback != null) {
                        requestCallback.onNetworkError();
                    }
                }

                @Override
                public void onSuccess(JSONObject obj) {
                    // 解析
                    UserInfo.LoginResponse resp = new LoginResponseParser(1).parse(obj);
                    if (resp != null) {
                        if ("A00000".equals(resp.code)) {
                            // On success the returned cookie_qencry is used to log in, and the
                            // caller's callback receives the outcome of that login.
                            LoginManager.getInstance().loginWithCookie(resp.cookie_qencry, requestCallback);
                        } else {
                            if (requestCallback != null) {
                                requestCallback.onFailed(resp.code, resp.msg);
                            }
                        }
                    } else {
                        // 解析失败
                        if (requestCallback != null) {
                            requestCallback.onFailed(null, null);
                        }
                    }
                }
            });
            UserManager.getHttpClient().request(request);
        }
    }

    private void bindThirdpartyCookie(String cookie, RegisterCallback callback) {
        // The string here is the code parsed by the third-party task. "A00000" leads to a login
        // with the cookie_qencry already held in LoginManager2's third-party login response. Any
        // other value is passed on as the failure code, with a null message.
        if ("A00000".equals(cookie)) {
            UserManager.loginByAuthcookie(LoginManager2.getInstance().getThirdpartyLoginResponse().cookie_qencry, new RegisterCallback() {
                @Override
                public void onFailed(String code, String msg) {
                    if (callback != null) {
                        callback.onNetworkError();
                    }
                }

                @Override
                public void onNetworkError() {
                    if (callback != null) {
                        callback.onNetworkError();
                    }
                }

                @Override
                public void onSuccess() {
                    // After the login, four fields (choose_content, privilege_content,
                    // accept_notice, bind_type) are copied from the third-party response onto the
                    // logged-in user's response, so values from the third-party reply are kept.
                    UserInfo.LoginResponse response = UserManager.getUserInfo().getLoginResponse();
                    response.choose_content = LoginManager2.getInstance().getThirdpartyLoginResponse().choose_content;
                    response.privilege_content = LoginManager2.getInstance().getThirdpartyLoginResponse().privilege_content;
                    response.accept_notice = LoginManager2.getInstance().getThirdpartyLoginResponse().accept_notice;
                    response.bind_type = LoginManager2.getInstance().getThirdpartyLoginResponse().bind_type;
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onFailed(cookie, null);
            }
        }
    }

    /**
     * 校验账号可用
     */
    public void verifyAccount2(String mobileId, String account, String secret, String sign, boolean isVipRegister, RegisterCallback callback) {
        // Only one of the two cookies is sent. Logged in within the switch flow with a non-empty
        // mobile cookie, only the mobile cookie goes. Logged in otherwise, only the authcookie
        // goes. Not logged in, only the mobile cookie goes, which may be empty.
        String authcookie = "";
        String mobileCookie = "";
        if (UserManager.isLogin()) {
            if (PsdkSwitchLoginHelper.companion.isFromSwitchStuff() && !StringUtils2.isEmpty(LoginManager2.getInstance().getMobileCookie())) {
                mobileCookie = LoginManager2.getInstance().getMobileCookie();
            } else {
                authcookie = PsdkUtils.getAuthcookie();
            }
        }else {
            mobileCookie = LoginManager2.getInstance().getMobileCookie();
        }
        String rpage = LoginManager2.getInstance().getRpage();
        // The verify record and the pingback timer start before the request, so the recorded
        // interval covers the network call and the login that follows.
        VerifyRecord.getInstance().begin(rpage, "verify_account.action");
        PingbackHelper.recordStart("");
        account = StringUtils2.formatAccount(account);
        // isVipRegister picks the verifyAccount variant, which has no secret. Otherwise
        // verifyAccountNew is used and sends the secret as well. The account is normalized by
        // formatAccount in both cases.
        HttpRequest<UserInfo.LoginResponse> accountReq = (isVipRegister ? PassportApiProvider.getApi()
                .verifyAccount(mobileCookie, 1, mobileId, account, sign, LoginManager.getInstance().getCookie(), 26, authcookie)
                : PassportApiProvider.getApi()
                .verifyAccountNew(mobileCookie, 1, mobileId, account, secret, sign, LoginManager.getInstance().getCookie(), 26, authcookie));
        // The reply is parsed and turned into a login by handleLoginResponse, with its
        // fast-register flag set to false.
        handleLoginResponse(accountReq, rpage, "verify_account.action", false, callback);
    }

    /**
     * 绑定登录信息
     */
    public void bindLogin2(String mobileId, String account, String secret, String sign, boolean isVipRegister, boolean fastRegister, RegisterCallback callback) {
        // The authcookie is sent only while logged in. The mobile cookie is always sent as
        // LoginManager2 holds it.
        String authcookie = "";
        if (UserManager.isLogin()) {
            authcookie = PsdkUtils.getAuthcookie();
        }
        String rpage = LoginManager2.getInstance().getRpage();
        VerifyRecord.getInstance().begin(rpage, "bind_login.action");
        PingbackHelper.recordStart("");
        String mobileCookie = LoginManager2.getInstance().getMobileCookie();
        HttpRequest<UserInfo.LoginResponse> accountReq;
        // fastRegister picks bindLogin, which has no secret; otherwise bindLoginNew is used and
        // sends the secret. Unlike verifyAccount2 and switchLogin2, the account is not passed
        // through formatAccount here.
        if (fastRegister) {
            accountReq = (PassportApiProvider.getApi()
                    .bindLogin(mobileCookie, 1, mobileId, account, sign, LoginManager.getInstance().getCookie(), 26, authcookie));
        } else {
            accountReq = (PassportApiProvider.getApi()
                    .bindLoginNew(mobileCookie, 1, mobileId, account, secret, sign, LoginManager.getInstance().getCookie(), 26, authcookie));
        }
        // isVipRegister, not fastRegister, is handed on as handleLoginResponse's fast-register
        // flag.
        handleLoginResponse(accountReq, rpage, "bind_login.action", isVipRegister, callback);
    }

    /**
     * 换绑
     */
    public void switchLogin2(String mobileId, String account, String secret, String sign, boolean isVipRegister, RegisterCallback callback) {
        String authcookie = "";
        if (UserManager.isLogin()) {
            authcookie = PsdkUtils.getAuthcookie();
        }
        String rpage = LoginManager2.getInstance().getRpage();
        VerifyRecord.getInstance().begin(rpage, "switch_login.action");
        PingbackHelper.recordStart("");
        String mobileCookie = LoginManager2.getInstance().getMobileCookie();
        account = StringUtils2.formatAccount(account);
        // isVipRegister picks switchLogin, which has no secret; otherwise switchLoginNew is used
        // with the secret. The login step always gets false as its fast-register flag.
        HttpRequest<UserInfo.LoginResponse> accountReq = (isVipRegister ? PassportApiProvider.getApi()
                .switchLogin(mobileCookie, 1, mobileId, account, sign, LoginManager.getInstance().getCookie(), 26, authcookie)
                : PassportApiProvider.getApi()
                .switchLoginNew(mobileCookie, 1, mobileId, account, secret, sign, LoginManager.getInstance().getCookie(), 26, authcookie));
        handleLoginResponse(accountReq, rpage, "switch_login.action", false, callback);
    }

    /**
     * 手机号 绑定 校验用户信息是否可用
     */
    public void verifyUserPhone2(String rtoken, String md5userId, String vcode_mail, String verifyType, final RegisterCallback callback) {
        String mobile_cookie = LoginManager2.getInstance().getMobileCookie();
        String loginCookie = LoginManager.getInstance().getCookie();

        // The authcookie is blanked when the call is in the switch flow and a mobile cookie
        // exists, so the request then identifies the user only by the mobile cookie.
        String authcookie = PsdkUtils.getAuthcookie();
        if (PsdkSwitchLoginHelper.companion.isFromSwitchStuff() && !StringUtils2.isEmpty(LoginManager2.getInstance().getMobileCookie())) {
            authcookie = "";
        }


        // Only verifyType passes through PhoneFormatter.format; the other values are sent
        // unchanged.
        HttpRequest<JSONObject> request = PassportApiProvider.getApi().verifyUserPhone(mobile_cookie, rtoken, md5userId,
                vcode_mail, PhoneFormatter.format(verifyType),
                26, 1, loginCookie, authcookie);
        request.callback(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailed(Object error) {
                if (callback != null) {
                    callback.onNetworkError();
                }
                PingbackSender.getInstance().sendError(error, "verify.action");
            }

            @Override
            public void onSuccess(JSONObject obj) {
                // JsonUtils2 reads each field through a helper that is given the JSON object
                // explicitly.
                String code = JsonUtils2.optString(obj, "code");
                String msg = JsonUtils2.optString(obj, "msg");
                PingbackSender.getInstance().sendResult(code, msg, "verify.action");
                // On success, the nested data.verifyPhoneResult object becomes a VerifyPhoneResult
                // stored in LoginManager2 for the next screen. The account type is read from the
                // key "accoutType" exactly as written there.
                if ("A00000".equals(code)) {
                    JSONObject verifyJson = JsonUtils2.optJSONObject(obj, "data");
                    JSONObject json = JsonUtils2.optJSONObject(verifyJson, "verifyPhoneResult");
                    VerifyPhoneResult result = new VerifyPhoneResult();
                    result.newUser = JsonUtils2.optInt(json, "newUser");
                    result.toBind = JsonUtils2.optInt(json, "toBind");
                    JsonUtils2.optInt(json, "bind_type");
                    result.name = JsonUtils2.optString(json, "name");
                    result.notAllowBindOld = JsonUtils2.optInt(json, "notAllowBindOld");
                    result.accountType = JsonUtils2.optString(json, "accoutType");
                    LoginManager2.getInstance().setVerifyPhoneResult(result);

                    if (callback != null) {
                        callback.onSuccess();
                    }
                    return;
                }
                // For P00223, the nested data.code is checked. Only when it is "G00000" and a
                // further data object exists are level, auth_type and token stored, and the code
                // given to the caller is replaced. For example, {code:P00223, data:{code:G00000,
                // data:{...}}} ends as onFailed("G00000", msg); any other nested code ends as
                // onFailed("P00223", msg).
                if ("P00223".equals(code)) {
                    JSONObject data = JsonUtils2.optJSONObject(obj, "data");
                    String envCode = JsonUtils2.optString(data, "code");
                    if (data != null && "G00000".equals(envCode)) {
                        data = JsonUtils2.optJSONObject(data, "data");
                        if (data != null) {
                            CheckEnvResult result = new CheckEnvResult();
                            result.setLevel(data.optInt("level"));
                            result.setAuthType(data.optInt("auth_type"));
                            result.setToken(data.optString("token"));
                            // The env-check token is also kept as fingerPrintKey, so later finger
                            // steps can read it from this singleton.
                            RegisterManager.getInstance().setFingerPrintKey(result.getToken());
                            LoginManager2.getInstance().setEnvCheckResult(result);
                            code = envCode;
                        }
                    }
                }
                if (callback != null) {
                    callback.onFailed(code, msg);
                }
            }
        });
        UserManager.getHttpClient().request(request);
    }

    public void loginPhoneWithMode(String token, int keepSign, RegisterCallback callback) {
        // Finger-login mode is switched off first, then preSetFinger2 runs with the token as def,
        // keepSign as engineType, and authType fixed at 1.
        LoginManager2.getInstance().setFingerLoginMode(false);
        this.preSetFinger2(token, keepSign, 1, callback);
    }

    /**
     * 绑定手机号
     */
    public void bindPhone(boolean isVipRegister, String mobileId, String mobile, String verifycode, String areaCode, RegisterCallback requestCallback) {
        String token = "";
        String accountCookie;
        String acceptNotice;
        String mobileCookie;
        // When logged in, the authcookie and the user's accept_notice are sent and the mobile
        // cookie is left empty. When logged out, only the mobile cookie is used.
        if (UserManager.isLogin()) {
            accountCookie = PsdkUtils.getAuthcookie();
            acceptNotice = UserManager.getUserInfo().getLoginResponse().accept_notice;
            mobileCookie = "";
        } else {
            mobileCookie = LoginManager2.getInstance().getMobileCookie();
            accountCookie = "";
            acceptNotice = "";
        }

        // The bind type is 26 for a VIP register and 3 otherwise, and it is sent as a string.
        int bindType = isVipRegister ? 26 : 3;
        // The token is the encoded mobile cookie if there is one, otherwise the encoded pending
        // authcookie, otherwise "". A logged-in user has an empty mobile cookie, so the pending
        // authcookie is the only source for the token then.
        if (!TextUtils.isEmpty(mobileCookie)) {
            token = StringUtils2.encode(mobileCookie);
        } else if (LoginManager2.getInstance().hasPendingAuthcookie()) {
            token = StringUtils2.encode(LoginManager2.getInstance().getPendingAuthcookie());
        }
        // Unlike bindPhoneDirect, the verify code, area code and device fingerprint are encoded
        // with StringUtils2.encode before sending.
        HttpRequest<JSONObject> request = PassportApiProvider.getApi()
                .bindPhoneNumber(mobileId, mobile, accountCookie, StringUtils2.encode(verifycode), "1",
                        StringUtils2.encode(PhoneFormatter.format(areaCode)), StringUtils2.encode(DfpUtils.getDfp()),
                        acceptNotice, String.valueOf(bindType), token);
        request.callback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                if ("A00000".equals(obj.optString("code"))) {
                    String cookie = null;
                    JSONObject data = obj.optJSONObject("data");
                    if (data != null) {
                        cookie = data.optString("authcookie");
                    }
                    // While logged in, the stored user gets the new phone and bind_type "3", and a
                    // non-empty returned cookie replaces cookie_qencry. When logged out, the
                    // returned cookie is used to log in, and that cookie is null if the reply had
                    // no data object.
                    if (UserManager.isLogin()) {
                        UserInfo userInfo = UserManager.copyUserInfo();
                        userInfo.getLoginResponse().phone = mobile;
                        userInfo.getLoginResponse().bind_type = "3";
                        if (!StringUtils2.isEmpty(cookie)) {
                            userInfo.getLoginResponse().cookie_qencry = cookie;
                        }
                        UserManager.setUserInfo(userInfo);
                        if (requestCallback != null) {
                            requestCallback.onSuccess();
                        }
                    } else {
                        UserManager.loginByAuthcookie(cookie, requestCallback);
                    }
                } else {
                    if (requestCallback != null) {
                        requestCallback.onFailed(obj.optString("code"), obj.optString("msg"));
                    }
                }
            }

            @Override
            public void onFailed(Object error) {
                if (requestCallback != null) {
                    requestCallback.onNetworkError();
                }
            }
        });
        UserManager.getHttpClient().request(request);
    }

    /**
     * 直接绑定手机号
     */
    public void bindPhoneDirect(boolean isVipRegister, String mobileId, String mobile, String secret, String verifycode, String areaCode, boolean fastRegister, RegisterCallback requestCallback) {
        // Unlike bindPhone, the values sent here are not passed through StringUtils2.encode, and
        // the token starts as the raw mobile cookie when logged out.
        String token = "";
        String accountCookie = "";
        String acceptNotice = "";
        if (UserManager.isLogin()) {
            accountCookie = PsdkUtils.getAuthcookie();
            acceptNotice = UserManager.getUserInfo().getLoginResponse().accept_notice;
        } else {
            token = LoginManager2.getInstance().getMobileCookie();
        }

        int bindType = isVipRegister ? 26 : 3;
        // The pending authcookie fills the token whenever it is still empty. This includes the
        // logged-in case, where the token starts as "".
        if (TextUtils.isEmpty(token)) {
            if (LoginManager2.getInstance().hasPendingAuthcookie()) {
                token = LoginManager2.getInstance().getPendingAuthcookie();
            }
        }
        // The current rpage is read before the request is sent, so the later login uses the page
        // that was active when the call was made.
        String accountPage = LoginManager2.getInstance().getRpage();
        // fastRegister picks bindPhoneNumber; otherwise bindPhoneNumberNew is used and also sends
        // the secret.
        HttpRequest<JSONObject> request = fastRegister ?
                PassportApiProvider.getApi()
                        .bindPhoneNumber(mobileId, mobile, accountCookie, verifycode, "1", PhoneFormatter.format(areaCode),
                                DfpUtils.getDfp(), acceptNotice, String.valueOf(bindType), token) :
                PassportApiProvider.getApi()
                        .bindPhoneNumberNew(mobileId, mobile, secret, accountCookie, verifycode, "1", PhoneFormatter.format(areaCode),
                                DfpUtils.getDfp(), acceptNotice, String.valueOf(bindType), token);
        request.callback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                String code = JsonUtils2.optString(obj, "code");
                String msg = JsonUtils2.optString(obj, "msg");
                PingbackSender.getInstance().sendResult(code, msg, "direct_bind_phone.action");
                if ("A00000".equals(code)) {
                    String cookie = null;
                    JSONObject data = obj.optJSONObject("data");
                    if (data != null) {
                        cookie = data.optString("authcookie");
                    }
                    if (UserManager.isLogin()) {
                        UserInfo userInfo = UserManager.copyUserInfo();
                        userInfo.getLoginResponse().phone = mobile;
                        userInfo.getLoginResponse().bind_type = "3";

                        if (!StringUtils2.isEmpty(cookie)) {
                            userInfo.getLoginResponse().cookie_qencry = cookie;
                        }
                        UserManager.setUserInfo(userInfo);
                        if (requestCallback != null) {
                            requestCallback.onSuccess();
                        }
                    } else {
                        // When logged out, the login runs through loginByAuthcookieWithRpage with
                        // the rpage saved before the request.
                        UserManager.loginByAuthcookieWithRpage(cookie, true, accountPage, requestCallback);
                    }
                } else {
                    if (requestCallback != null) {
                        requestCallback.onFailed(code, msg);
                    }
                    PingbackHelper.recordError("RMbindPhoneNew");
                }
            }

            @Override
            public void onFailed(Object error) {
                if (requestCallback != null) {
                    requestCallback.onNetworkError();
                }
                NetErrorPingback.reportWithUrl("RMbindPhoneNewE", error, "direct_bind_phone.action");
            }
        });
        UserManager.getHttpClient().request(request);
    }

    /**
     * 第三方注册
     */
    public void registerThirdparty(String rpage, String strategy, String mobile, String token, boolean isVipRegister, RegisterCallback callback) {
        // The authcookie is sent only while logged in. The verify record and pingback timer start
        // under the thirdparty_reg.action name before the request.
        String authcookie = "";
        if (UserManager.isLogin()) {
            authcookie = PsdkUtils.getAuthcookie();
        }
        String loginPage = LoginManager2.getInstance().getRpage();
        VerifyRecord.getInstance().begin(loginPage, "thirdparty_reg.action");
        PingbackHelper.recordStart("");
        String mobileCookie = LoginManager2.getInstance().getMobileCookie();
        // isVipRegister picks thirdpartyReg; otherwise thirdpartyRegNew is used, which also sends
        // the mobile number. Either reply goes through handleLoginResponse with its fast-register
        // flag set to true.
        HttpRequest<UserInfo.LoginResponse> thirdpartyReq = (isVipRegister ? PassportApiProvider.getApi()
                .thirdpartyReg(mobileCookie, 1, rpage, strategy, token, LoginManager.getInstance().getCookie(), 26, authcookie)
                : PassportApiProvider.getApi()
                .thirdpartyRegNew(LoginManager2.getInstance().getMobileCookie(), 1, rpage, strategy, mobile, token, LoginManager.getInstance().getCookie(), 26, authcookie));
        handleLoginResponse(thirdpartyReq, loginPage, "thirdparty_reg.action", true, callback);
    }

    /**
     * 设置密码
     */
    public void setPassword2(String account, boolean fastRegister, RegisterCallback callback) {
        // The third request value is the mobile cookie for a fast register and PBLoginMgr's phone
        // number otherwise. The account passes through PhoneFormatter.format.
        String authCookie = fastRegister ?
                LoginManager2.getInstance().getMobileCookie()
                : PBLoginMgr.getInstance().getPhoneNumber();

        HttpRequest<JSONObject> userinfoReq = PassportApiProvider.getApi()
                .setPassword(PsdkUtils.getAuthcookie(), PhoneFormatter.format(account), authCookie,
                        DfpUtils.getDfp());
        userinfoReq.callback(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailed(Object object) {
                if(callback != null){
                    callback.onNetworkError();
                }
            }
            @Override
            public void onSuccess(JSONObject obj) {
                String code = obj.optString("code");
                // Success needs both "A00000" and a data object. An "A00000" reply without data
                // falls through to onFailed with code "A00000".
                if ("A00000".equals(code)) {
                    JSONObject loginResponseJson = obj.optJSONObject("data");
                    if(loginResponseJson != null){
                        String authCookie = loginResponseJson.optString("authcookie");
                        LoginManager.getInstance().setAuthCookie(authCookie);
                        if(callback != null){
                            callback.onSuccess();
                        }
                        return;
                    }
                }
                if(callback != null){
                    callback.onFailed(obj.optString("code"), obj.optString("msg"));
                }
            }
        });
        UserManager.getHttpClient().request(userinfoReq);
    }

    /**
     * 通过验证码修改密码
     */
    public void modifyPasswordByCaptcha2(String npwd, String vcode, RegisterCallback callback) {
        String authcookie = UserManager.isLogin() ? PsdkUtils.getAuthcookie() : "";
        // The token is the reset token that savePwd stored from a P00915 reply, so this call only
        // makes sense after that reply. If it never came, the token is null.
        String token = RegisterManager.getInstance().getResetToken();
        String npwdEncoded = PhoneFormatter.format(npwd);
        HttpRequest<JSONObject> userinfoReq = PassportApiProvider.getApi()
                .modifyPasswordByCaptcha(authcookie, vcode, token, npwdEncoded);
        userinfoReq.callback(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailed(Object object) {
                if(callback != null){
                    callback.onNetworkError();
                }
            }
            @Override
            public void onSuccess(JSONObject obj) {
                // On success, any authcookie in data is stored, and onSuccess follows even when
                // data is missing.
                if ("A00000".equals(obj.optString("code"))) {
                    JSONObject loginResponseJson = obj.optJSONObject("data");
                    if(loginResponseJson != null){
                        String authCookie = loginResponseJson.optString("authcookie");
                        LoginManager.getInstance().setAuthCookie(authCookie);
                    }
                    if(callback != null){
                        callback.onSuccess();
                    }
                }else{
                    if(callback != null){
                        callback.onFailed(obj.optString("code"), obj.optString("msg"));
                    }
                }
            }
        });
        UserManager.getHttpClient().request(userinfoReq);
    }

    /**
     * 注册确认
     */
    public void confirmRegister(String token, String vcode, RegisterCallback callback) {
        String rpage = LoginManager2.getInstance().getRpage();
        // When no rpage is set, "preg" is used as the business type given to handleResultCode.
        String bizType = StringUtils2.isEmpty(rpage) ? "preg" : rpage;
        HttpRequest<JSONObject> request = PassportApiProvider.getApi().userRegisterConfirm(1, "1.0", token, vcode);
        request.callback(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailed(Object error) {
                if (callback != null) {
                    callback.onNetworkError();
                }
                NetErrorPingback.reportWithUrl("", error, "user_reg_confirm.action");
            }

            @Override
            public void onSuccess(JSONObject obj) {
                String code = obj.optString("code");
                String msg = obj.optString("msg");
                PingbackSender.getInstance().sendResult(code, msg, "user_reg_confirm.action");
                if ("A00000".equals(code)) {
                    // The authcookie from data is kept as the register authcookie in LoginManager2
                    // instead of being used to log in.
                    String authcookie = obj.optJSONObject("data").optString("authcookie");
                    LoginManager2.getInstance().setRegisterAuthcookie(authcookie);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    // handleResultCode stores second-step data such as the env-check result, the
                    // second-verify token or the ticket before the caller hears of the failure.
                    handleResultCode(bizType, "user_reg_confirm.action", code, msg, obj);
                    callback.onFailed(code, msg);
                }
            }
        });
        UserManager.getHttpClient().request(request);
    }

    public void loginWithToken(int sign, String pd, String cd, SmsCodeCallback callbackB) {
        // Same as loginWithTokenAndSign with an empty type.
        loginWithTokenAndSign(sign, pd, cd, "", callbackB);
    }

    public void loginWithTokenAndSign(int sign, String pd, String cd, String type, SmsCodeCallback callbackB) {

        // Delegates to PBLoginMgr.requestSmsCodeFull, passing "" in its fourth slot.
        PBLoginMgr.getInstance().requestSmsCodeFull(sign, pd, cd, "", type, callbackB);
    }

    public void loginWithPhone(String pd, String ki, String ph, int loginSign, RegisterCallback callback) {
        // Delegates to PBLoginMgr.verifySmsCodeLogin, which reports through the given callback.
        PBLoginMgr.getInstance().verifySmsCodeLogin(pd, ki, ph, loginSign, callback);
    }

    /**
     * 获取RegisterManager实例
     *
     * @return RegisterManager
     */
    public static RegisterManager getInstance() {
        // Double-checked locking: the unsynchronized first check skips the lock once the instance
        // exists. The second check inside the lock stops two threads from each creating one.
        if (instance == null) {
            synchronized (RegisterManager.class) {
                if (instance == null) {
                    instance = new RegisterManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取FingerLoginToken
     *
     * @return String
     */
    public String getFingerLoginToken() {
        return fingerLoginToken;
    }

    /**
     * 获取指纹Key
     *
     * @return String
     */
    public String getFingerPrintKey() {
        return fingerPrintKey;
    }

    /**
     * 获取指纹challenge
     *
     * @return String
     */
    public String getFingerChallenge() {
        return fingerChallenge;
    }

    /**
     * 保存resetToken
     */
    public void setResetToken(String resetToken) {
        this.resetToken = resetToken;
    }

    /**
     * 获取resetToken
     *
     * @return String
     */
    public String getResetToken() {
        return resetToken;
    }

    /**
     * 保存DeviceToken
     */
    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    /**
     * 保存LastPhone
     */
    public void setLastPhone(String lastPhone) {
        this.lastPhone = lastPhone;
    }


    /**
     * 获取账号
     *
     * @return String
     */
    public String getLoginAccount() {
        // The account is not stored here; it is whatever PBLoginMgr.getDeviceToken returns.
        return PBLoginMgr.getInstance().getDeviceToken();
    }

    /**
     * 保存token
     */
    public void setVerifyToken(String verifyToken) {
        this.verifyToken = verifyToken;
    }

    /**
     * 保存账号
     */
    public void setLoginAccount(String loginAccount) {
        // Writes through PBLoginMgr.setAuthCookie rather than to a field here.
        PBLoginMgr.getInstance().setAuthCookie(loginAccount);
    }

    /**
     * 获取登录用户Id
     *
     * @return String
     */
    public String getLoginUserId() {
        // Reads PBLoginMgr.getClientToken.
        return PBLoginMgr.getInstance().getClientToken();
    }

    /**
     * 获取 LastPhone
     *
     * @return String
     */
    public String getLastPhone() {
        return lastPhone;
    }

    /**
     * 获取验证token
     *
     * @return String
     */
    public String getVerifyToken() {
        return verifyToken;
    }

    /**
     * 获取uafRequest
     *
     * @return String
     */
    public String getUafRequest() {
        return uafRequest;
    }

    /**
     * 保存 uafRequest
     */
    public void setUafRequest(String uafRequest) {
        this.uafRequest = uafRequest;
    }

    /**
     * 获取AuthType
     *
     * @return int 设置指纹的类型
     */
    public int getFingerAuthType() {
        return fingerAuthType;
    }


    /**
     * 判断指纹快登是否可进行
     *
     * @return boolean
     */
    public boolean isLoginFingerEnabled() {
        // Reads PBLoginMgr.isLoginInProgress. checkFingerSet uses this result to choose status
        // type 1 (true) or 2 (false).
        return PBLoginMgr.getInstance().isLoginInProgress();
    }

    /**
     * 获取NeedVerify
     *
     * @return boolean
     */
    public boolean isNeedVerify() {
        return needVerify;
    }


    /**
     * 设置NeedVerify
     *
     */
    public void setNeedVerify(boolean needVerify) {
        this.needVerify = needVerify;
    }

    public void queryFingerVerifyType() {
        // A millisecond timestamp is sent. In contrast, refreshEnvCheckToken sends seconds.
        String timeStamp = String.valueOf(System.currentTimeMillis());

        HttpRequest<JSONObject> fidoReq = PassportApiProvider.getApi().queryServerFingerVerifyType(timeStamp);
        fidoReq.callback(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailed(Object object) {
                // A network failure is only logged; no stored finger-support flag is changed.
                PassportLogger.log("FingerSDKLoginHelper-->", "query server support fingerType failed");
            }

            @Override
            public void onSuccess(JSONObject obj) {
                // Each early return leaves the stored support flags as they were. This covers a
                // reply that is not "A00000", a reply without data, and a data object whose "fido"
                // field is empty.
                if ("A00000".equals(obj.optString("code"))) {
                    JSONObject dataJson = obj.optJSONObject("data");
                    if (dataJson == null) {
                        return;
                    }
                    String fidoFingerInfo = dataJson.optString("fido");
                    if (TextUtils.isEmpty(fidoFingerInfo)) {
                        return;
                    }
                    try {
                        // data.fido is itself a JSON string, so it is parsed again to reach
                        // uafRequest. A malformed string only logs the JSONException.
                        JSONObject uafRequestJson = new JSONObject(fidoFingerInfo);
                        String uafRegister = uafRequestJson.optString("uafRequest");
                        // FidoSupportChecker receives the uafRequest and hands back its verdict as
                        // a string, which handleFingerSupportResult turns into stored flags.
                        FidoSupportChecker.checkSupport(uafRegister, new Callback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                handleFingerSupportResult(result);
                            }
                        });
                    } catch (JSONException e) {
                        PassportLogger.log("FingerSDKLoginHelper-->", "check finger exception : " + e.getMessage());
                    }
                }
            }
        });
        UserManager.getHttpClient().request(fidoReq);
    }

    private void handleFingerSupportResult(String result) {
        LogUtils2.log("FingerSDKLoginHelper-->", "GuoMinRenZheng return result is : " + result);
        // The verdict is parsed as an int, with 0 as the default when it is not a number. 1 marks
        // FIDO supported and keystore not supported; 2 does the reverse. Both of those record the
        // current time.
        int canGuoMinSupportFidoInt = StringUtils2.toInt(result, 0);
        long lastUpdateTime = 0;
        if (canGuoMinSupportFidoInt == 1) {
            lastUpdateTime = System.currentTimeMillis();
            PreferenceUtils.setFidoSupported(true);
            PreferenceUtils.setKeystoreSupported(false);
            // 支持fido
            PassportLogger.log("FingerSDKLoginHelper-->", "support finger fido type finally");
        } else if (canGuoMinSupportFidoInt == 2) {
            lastUpdateTime = System.currentTimeMillis();
            PreferenceUtils.setKeystoreSupported(true);
            PreferenceUtils.setFidoSupported(false);
            //支持KeyStore
            PassportLogger.log("FingerSDKLoginHelper-->", "support finger keystore type finally");
        }
        else {
            // Any other value falls back to a local keystore check. A value of 3 or more is
            // reported with 3 subtracted (for example 5 is reported as "2"), and a value below 3
            // is reported as a failed check.
            if ((canGuoMinSupportFidoInt - 3) >= 0) {
                ThirdpartyFingerHelper.reportCheckResult("1", String.valueOf(canGuoMinSupportFidoInt - 3));
            } else {
                ThirdpartyFingerHelper.reportCheckFailed("1");
            }
            //国民认证不能判断是否支持指纹，利用本地方法进行兜底
            PassportLogger.log("RegisterManager--->", "guominrenzheng can judge support none\uFF0Cso judge by local method");

            // When local keystore support is found, the local keystore flag is set and FIDO is
            // marked unsupported. Otherwise no support flag changes.
            if (ThirdpartyFingerHelper.isLocalKeystoreSupported()) {
                // 支持keystore
                PreferenceUtils.setLocalKeystoreSupported(true);
                PreferenceUtils.setFidoSupported(false);
                PassportLogger.log("FingerSDKLoginHelper-->", "support keystore for local test");
            } else  {
                PassportLogger.log("FingerSDKLoginHelper-->", "support none type finally");
            }
        }
        // lastUpdateTime stays 0 on the fallback path, so the stored check time is reset to 0
        // unless the verdict was 1 or 2.
        PreferenceUtils.setFingerCheckTime(lastUpdateTime);
    }

    public String getPendingCookie() {
        return pendingCookie;
    }

    /**
     * 保存指纹challenge
     */
    public void setFingerChallenge(String fingerChallenge) {
        // Null or empty input is stored as "", so after any call to this setter the getter returns
        // a non-null string.
        if(!StringUtils2.isEmpty(fingerChallenge)){
            this.fingerChallenge = fingerChallenge;
        } else{
            this.fingerChallenge = "";
        }
    }

    /**
     * 保存指纹Key
     */
    public void setFingerPrintKey(String fingerPrintKey) {
        // Same normalization as setFingerChallenge: null or empty becomes "".
        if(!StringUtils2.isEmpty(fingerPrintKey)){
            this.fingerPrintKey = fingerPrintKey;
        } else{
            this.fingerPrintKey = "";
        }
    }


    /**
     * 获取 Uaf Challenge
     *
     * @return String
     */
    public String getUafChallenge() {
        return uafChallenge;
    }


    /**
     * 保存 Uaf Challenge
     */
    public void setUafChallenge(String uafChallenge) {
        // Same normalization: null or empty is stored as "".
        if(!StringUtils2.isEmpty(uafChallenge)){
            this.uafChallenge = uafChallenge;
        } else{
            this.uafChallenge = "";
        }
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getLoginSession() {
        // Reads PBLoginMgr.getAuthCookie rather than a field here.
        return PBLoginMgr.getInstance().getAuthCookie();
    }

    public void setFingerLoginToken(String fingerLoginToken) {
        this.fingerLoginToken = fingerLoginToken;
    }

    public void setFingerAuthType(int authType) {
        this.fingerAuthType = authType;
    }

    public ModifyPwdCall getModifyPwdCall() {
        // Created on first access, so the getter returns a non-null value even when no call has
        // been supplied.
        if (modifyPwdCall == null) {
            modifyPwdCall = ModifyPwdCall.create(0);
        }
        return modifyPwdCall;
    }

    public void setModifyPwdCall(ModifyPwdCall modifyPwdCall) {
        this.modifyPwdCall = modifyPwdCall;
    }

    public void setPendingCookie(String pendingCookie) {
        this.pendingCookie = pendingCookie;
    }

    public String getFidoAuthToken() {
        return fidoAuthToken;
    }

    public void setFidoAuthToken(String fidoAuthToken) {
        this.fidoAuthToken = fidoAuthToken;
    }

    public void preKeystoreFingerLogin(String withClientInfo, RegisterCallback callback) {
        // The previous challenge is cleared first, so a failed or dropped reply leaves "" rather
        // than a stale challenge.
        setFingerLoginToken("");
        VerifyRecord verifyRecord = VerifyRecord.getInstance();
        String rpage = "pfg_iqiyi_keystore";
        verifyRecord.begin(rpage, "ks_request.action");
        PingbackHelper.recordStart("");
        PingbackHelper.recordRequest("RmPreIqiyiFp", rpage);

        HttpRequest<JSONObject> preFingerReq = PassportApiProvider.getApi().preIqiyiKeystoreFingerLogin(withClientInfo);
        preFingerReq.callback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                PassportLogger.log("RegisterManager--->", "preIqiyiFingerLogin result is : " + obj);
                String code = JsonUtils2.optString(obj, "code");
                String msg = JsonUtils2.optString(obj, "msg");
                PingbackSender.getInstance().sendResult(code, msg, "ks_request.action");
                // On success, data.challenge becomes the finger login token and needVerify is set
                // only when the reply's value is 1. confirmKeystoreLogin is the next step.
                if ("A00000".equals(code)) {
                    PingbackHelper.recordSuccess("");
                    JSONObject dataJson = JsonUtils2.optJSONObject(obj, "data");

                    String challenge = JsonUtils2.optString(dataJson, "challenge");
                    Integer needSms = JsonUtils2.optInt(dataJson, "needVerify");
                    setFingerLoginToken(challenge);
                    setNeedVerify(needSms == 1 ? true : false);
                    notifySuccess(callback);
                } else {
                    PingbackHelper.recordFailure("", code, msg);
                    notifyFailed(callback, code, msg);
                }
            }

            @Override
            public void onFailed(Object error) {
                PassportLogger.log("RegisterManager--->", "preIqiyiFingerLogin, onFailed" + error);
                notifyNetworkError(callback);
                // Two separate error reports go out: one general, and one tied to
                // ks_request.action.
                NetErrorPingback.report("", error);
                NetErrorPingback.reportWithUrl("", error, "ks_request.action");
            }
        });
        UserManager.getHttpClient().request(preFingerReq);
    }

    public void confirmKeystoreLogin(String keystoreId, String algNameID, String signData, RegisterCallback callback) {
        VerifyRecord.getInstance().begin("pfg_iqiyi_keystore", "ks_response.action");
        PingbackHelper.recordStart("");

        // ConfirmLoginCallback logs in with the returned authcookie, using the keystore rpage, and
        // reports other codes as failures.
        HttpRequest<JSONObject> lFingerReq = PassportApiProvider.getApi().confirmIqiyiKeystoreingerLogin(keystoreId, algNameID, signData);
        lFingerReq.callback(new ConfirmLoginCallback(callback, "pfg_iqiyi_keystore", "ks_response.action"));
        UserManager.getHttpClient().request(lFingerReq);
    }

    /**
     * 删除指纹
     */
    public void deleteFinger() {
        String authcookie = PsdkUtils.getAuthcookie();
        // Without an authcookie there is no user to act on, so the method returns without sending
        // anything.
        if (StringUtils2.isEmpty(authcookie)) {
            return;
        }

        HttpRequest<JSONObject> fidoReq = PassportApiProvider.getApi().delFinger(authcookie);
        // Both outcomes are ignored, so the caller is never told whether the delete succeeded.
        fidoReq.callback(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailed(Object object) {
                // do nothing
            }

            @Override
            public void onSuccess(JSONObject obj) {
                // do nothing
            }
        });
        UserManager.getHttpClient().request(fidoReq);
    }

    /**
     * 请求指纹登录
     */
    public void requestFingerLogin2(String uid, String token, int type, RegisterCallback callback) {
        // Type 1 is labelled "pfg_fido" and any other type "pfg_keystore". confirmFingerLogin2
        // uses the same mapping.
        PingbackHelper.recordRequest("RmReqFp", type == 1 ? "pfg_fido" : "pfg_keystore");
        HttpRequest<JSONObject> lFingerReq = PassportApiProvider.getApi().requestFingerLogin(uid, token, type);
        lFingerReq.callback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                String code = obj.optString("code");
                String msg = obj.optString("msg");
                PingbackSender.getInstance().sendResult(code, msg, "request.action");
                // Success needs "A00000", a data object, and a "fido" value that parses as JSON.
                // needVerify is stored before parsing. If data is missing or the fido JSON is
                // malformed, the callback gets onFailed with code "A00000".
                if ("A00000".equals(code)) {
                    PingbackHelper.recordSuccess("");
                    JSONObject data = obj.optJSONObject("data");
                    if (data != null) {
                        String fidoData = data.optString("fido");
                        int needVerify = data.optInt("needVerify");
                        setNeedVerify(needVerify == 1 ? true : false);
                        try {
                            JSONObject dataJosn = new JSONObject(fidoData);
                            String uafRegister = dataJosn.optString("uafRequest");
                            // The uafRequest is stored even when it is empty. preSetFinger2, by
                            // contrast, requires it to be non-empty.
                            setUafRequest(uafRegister);
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            return;
                        } catch (JSONException e) {
                            PassportLogger.log("RegisterManager--->", e.getMessage());
                        }
                    }
                }
                if (callback != null) {
                    callback.onFailed(code, msg);
                }
                PingbackHelper.recordError("RmRequestFingerLogin");
            }

            @Override
            public void onFailed(Object error) {
                if (callback != null) {
                    callback.onNetworkError();
                }
                NetErrorPingback.reportWithUrl("RmRequestFingerLoginE", error, "request.action");
            }
        });
        UserManager.getHttpClient().request(lFingerReq);
    }

    /**
     * 确认指纹登录
     */
    public void confirmFingerLogin2(String uid, String token, int type, String algNameID, RegisterCallback callback) {
        // The rpage follows the same type mapping as requestFingerLogin2 and becomes the rpage of
        // the login after a confirmed reply.
        String rpage = type == 1 ? "pfg_fido" : "pfg_keystore";
        HttpRequest<JSONObject> confirmFingerReq = PassportApiProvider.getApi().confirmFingerLogin(uid, token, type, algNameID);
        confirmFingerReq.callback(new ConfirmLoginCallback(callback, rpage, "response.action"));
        UserManager.getHttpClient().request(confirmFingerReq);
    }

    /**
     * 注销指纹
     */
    public void logoutFinger2(int logoutType, RegisterCallback callback) {
        String authcookie = PsdkUtils.getAuthcookie();

        HttpRequest<JSONObject> fidoReq = PassportApiProvider.getApi().logoutFinger(authcookie, logoutType);
        fidoReq.callback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                String code = obj.optString("code");
                String msg = obj.optString("msg");
                JSONObject dataJson = obj.optJSONObject("data");
                String fidoData = JsonUtils2.optString(dataJson, "fido");
                // Success is judged only by a non-empty data.fido; the reply code is not checked.
                // When there is no fido value, the caller gets the reply's code and message.
                boolean success = !StringUtils2.isEmpty(fidoData);
                if (success && callback != null) {
                    callback.onSuccess();

                } else {
                    if (callback != null) {
                        callback.onFailed(code, msg);
                    }
                }
            }

            @Override
            public void onFailed(Object error) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
        UserManager.getHttpClient().request(fidoReq);
    }

    /**
     * The request sends the current authcookie together with def, engineType and authType.
     * loginPhoneWithMode reaches here with authType 1.
     */
    public void preSetFinger2(String def, int engineType, int authType, RegisterCallback callback) {
        String authcookie = PsdkUtils.getAuthcookie();

        HttpRequest<JSONObject> fidoReq = PassportApiProvider.getApi().preSetFinger(authcookie, def, engineType, authType);
        fidoReq.callback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                String code = obj.optString("code");
                String msg = obj.optString("msg");
                // Success needs "A00000", a data object, a fido string that parses as JSON, and a
                // non-empty uafRequest inside it. If any of these is missing, the caller gets
                // onFailed with the reply code, which may be "A00000".
                if ("A00000".equals(code)) {
                    JSONObject data = JsonUtils2.optJSONObject(obj, "data");
                    if (data != null) {
                        String fidoStr = JsonUtils2.optString(data, "fido");
                        if (!StringUtils2.isEmpty(fidoStr)) {
                            try {
                                JSONObject fidoJson = new JSONObject(fidoStr);
                                String uafRequest = JsonUtils2.optString(fidoJson, "uafRequest");
                                if (!StringUtils2.isEmpty(uafRequest)) {
                                    setUafRequest(uafRequest);
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                    return;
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
            public void onFailed(Object error) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
        UserManager.getHttpClient().request(fidoReq);
    }

    public void setLoginFinger2(int engineType, String fidoResp, int authType, RegisterCallback callback) {
        String authcookie = PsdkUtils.getAuthcookie();
        HttpRequest<JSONObject> fidoReq = PassportApiProvider.getApi().setLoginFinger(authcookie, engineType, fidoResp, authType);
        fidoReq.callback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                String code = obj.optString("code");
                String msg = obj.optString("msg");
                // "A00000" reaches onSuccess; any other code goes to onFailed. When the callback
                // is null, neither is called.
                if ("A00000".equals(code)) {
                    if (callback != null) {
                        callback.onSuccess();
                        return;
                    }
                }
                if (callback != null) {
                    callback.onFailed(code, msg);
                }
            }

            @Override
            public void onFailed(Object error) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
        UserManager.getHttpClient().request(fidoReq);
    }

    public void preRegisterKeystore(String withClientInfo, RegisterCallback callback) {
        // Clears the old challenge and starts the ks_init.action record before asking for a new
        // registration challenge.
        setFingerLoginToken("");
        String cookie = PsdkUtils.getAuthcookie();
        VerifyRecord verifyRecord = VerifyRecord.getInstance();
        verifyRecord.begin("pfg_iqiyi_keystore", "ks_init.action");
        PingbackHelper.recordStart("");

        HttpRequest<JSONObject> preRegFingerReq = PassportApiProvider.getApi().preRegIqiyiKeystore(cookie, withClientInfo);
        preRegFingerReq.callback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                String code = JsonUtils2.optString(obj, "code");
                String msg = JsonUtils2.optString(obj, "msg");
                // The verify record is closed with the reply code before success or failure is
                // decided.
                verifyRecord.end(code, msg);
                if ("A00000".equals(code)) {
                    PingbackHelper.recordSuccess("");
                    JSONObject data = JsonUtils2.optJSONObject(obj, "data");

                    String challenge = JsonUtils2.optString(data, "challenge");
                    // The registration challenge is kept as fingerLoginToken for the later
                    // registerKeystoreFinger step.
                    setFingerLoginToken(challenge);
                    notifySuccess(callback);
                } else {
                    PingbackHelper.recordFailure("", code, msg);
                    notifyFailed(callback, code, msg);
                }
            }

            @Override
            public void onFailed(Object error) {
                notifyNetworkError(callback);
                NetErrorPingback.report("", error);
            }
        });
        UserManager.getHttpClient().request(preRegFingerReq);
    }

    public void registerKeystoreFinger(String keyStoreId, String keyStoreFingerPrint, RegisterCallback callback) {
        VerifyRecord verifyRecord = VerifyRecord.getInstance();
        verifyRecord.begin("pfg_iqiyi_keystore", "ks_set.action");
        PingbackHelper.recordStart("");
        String cookie = PsdkUtils.getAuthcookie();

        HttpRequest<JSONObject> regFingerReq = PassportApiProvider.getApi().regIqiyiKeystoreFinger(cookie, keyStoreId, keyStoreFingerPrint);
        regFingerReq.callback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                String code = JsonUtils2.optString(obj, "code");
                String msg = JsonUtils2.optString(obj, "msg");
                verifyRecord.end(code, msg);
                if ("A00000".equals(code)) {
                    PingbackHelper.recordSuccess("");
                    // On success the last finger type is saved as 3. The caller is notified before
                    // the finger-available flag is set to true, so the callback runs while that
                    // flag still holds its old value.
                    PassportSpUtils.setLastFingerType(3);
                    notifySuccess(callback);
                    ThirdpartyFingerHelper.setFingerAvailable(true);
                } else {
                    PingbackHelper.recordFailure("", code, msg);
                    // Both a failing code and a network failure mark the finger as unavailable.
                    ThirdpartyFingerHelper.setFingerAvailable(false);
                    notifyFailed(callback, code, msg);
                }
            }

            @Override
            public void onFailed(Object error) {
                ThirdpartyFingerHelper.setFingerAvailable(false);
                notifyNetworkError(callback);
                NetErrorPingback.report("", error);
            }
        });

        UserManager.getHttpClient().request(regFingerReq);
    }

    public void enableLoginFinger(String irisecureChallenge, String loginFingerON, RegisterCallback callback) {
        // Sends the two given values unchanged and maps the reply code to success or failure.
        HttpRequest<JSONObject> turnOnFingerReq = PassportApiProvider.getApi().turnOnLoginFinger(irisecureChallenge, loginFingerON);
        turnOnFingerReq.callback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                String code = JsonUtils2.optString(obj, "code");
                String msg = JsonUtils2.optString(obj, "msg");
                if ("A00000".equals(code)) {
                    notifySuccess(callback);
                } else {
                    notifyFailed(callback, code, msg);
                }
            }

            @Override
            public void onFailed(Object error) {
                notifyNetworkError(callback);
            }
        });
        UserManager.getHttpClient().request(turnOnFingerReq);
    }

    public void turnOffKeystoreFinger(RegisterCallback callback) {
        String authcookie = PsdkUtils.getAuthcookie();
        // Sends the current authcookie; any code other than "A00000" goes to onFailed.
        HttpRequest<JSONObject> turnOffFingerReq = PassportApiProvider.getApi().turnOffSelfKeystoreFinger(authcookie);
        turnOffFingerReq.callback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                String code = JsonUtils2.optString(obj, "code");
                String msg = JsonUtils2.optString(obj, "msg");
                if ("A00000".equals(code)) {
                    notifySuccess(callback);
                } else {
                    notifyFailed(callback, code, msg);
                }
            }

            @Override
            public void onFailed(Object error) {
                notifyNetworkError(callback);
            }
        });
        UserManager.getHttpClient().request(turnOffFingerReq);
    }

    public void checkFingerSet(RegisterCallback callback) {
        // When the device lacks finger support, the check code is cleared, the type is reset to 0,
        // the finger is marked unavailable and the caller gets onFailed("", ""). No request is
        // sent in that case.
        if (!PreferenceUtils.isFingerSupported()) {
            PassportSpUtils.setFingerCheckCode("");
            // 重置指纹类型
            saveFingerType(0);
            ThirdpartyFingerHelper.setFingerAvailable(false);
            notifyFailed(callback, "", "");
            return;
        }
        String authCookie = PsdkUtils.getAuthcookie();
        int fpStatusType = RegisterManager.getInstance().isLoginFingerEnabled() ? 1 : 2;
        // A 3000 timeout with maxRetry(0) makes this status check fail quickly instead of
        // retrying.
        HttpRequest<JSONObject> fpStatusReq = PassportApiProvider.getApi().checkIfSetFingerAlready(authCookie, fpStatusType).timeout(3000).maxRetry(0);
        fpStatusReq.callback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                String code = JsonUtils2.optString(obj, "code");
                String msg = JsonUtils2.optString(obj, "msg");
                JSONObject data = JsonUtils2.optJSONObject(obj, "data");
                int authType = JsonUtils2.optInt(data, "auth_type");
                // The check code and auth_type are saved before any decision, so they reflect the
                // latest reply even when it failed. A missing auth_type is saved as whatever
                // JsonUtils2.optInt returns.
                PassportSpUtils.setFingerCheckCode(code);
                // 保存上次判断指纹的指纹类型
                saveFingerType(authType);
                // Availability needs both the server's "A00000" and a finger enrolled on the
                // device. Either one alone leads to onFailed.
                if ("A00000".equals(code) && FingerLocalChecker.isFingerSet()) {
                    ThirdpartyFingerHelper.setFingerAvailable(true);
                    notifySuccess(callback);
                } else {
                    ThirdpartyFingerHelper.setFingerAvailable(false);
                    notifyFailed(callback, code, msg);
                }
            }

            @Override
            public void onFailed(Object error) {
                ThirdpartyFingerHelper.setFingerAvailable(false);
                notifyNetworkError(callback);
            }
        });
        UserManager.getHttpClient().request(fpStatusReq);
    }

    public void saveFingerType(int authType) {
        // Stores the type in PassportSpUtils. checkFingerSet calls this with 0 to reset it.
        PassportSpUtils.setLastFingerType(authType);
    }


    /**
     * Each notify helper does nothing when the callback is null, so a request may run without a
     * listener.
     */
    private void notifyFailed(RegisterCallback callback, String code, String msg) {
        if (callback != null) {
            callback.onFailed(code, msg);
        }
    }

    private void notifyNetworkError(RegisterCallback callback) {
        if (callback != null) {
            callback.onNetworkError();
        }
    }

    private void notifySuccess(RegisterCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void upgradeAuthCookie(String platform) {
        HttpRequest<JSONObject> request = PassportApiProvider.getApi().upgradeAuthcookie(PsdkUtils.getAuthcookie(), platform);
        request.callback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                String code = obj.optString("code");
                if ("A00000".equals(code)) {
                    // Here data is read as a plain string holding the new authcookie, not as an
                    // object. Only a non-empty value replaces the stored cookie, and failures are
                    // ignored.
                    String authCookie = obj.optString("data");
                    if (!StringUtils2.isEmpty(authCookie)) {
                        LoginManager.getInstance().setAuthCookie(authCookie);
                    }
                }
            }

            @Override
            public void onFailed(Object error) {
                // do nothing
            }
        });
        UserManager.getHttpClient().request(request);
    }

    private void handleLoginResponse(HttpRequest<UserInfo.LoginResponse> accountReq, String rpage, final String liteUrl, final boolean isFastRegister, final RegisterCallback requestCallback) {
        // LoginResponseParser(2) turns the reply into a LoginResponse. A null result is reported
        // as onFailed(null, null) with a "-1"/"otherError" pingback.
        accountReq.parser(new LoginResponseParser(2)).callback(new ResponseCallback<UserInfo.LoginResponse>() {
            @Override
            public void onSuccess(UserInfo.LoginResponse resp) {
                if (resp != null) {
                    PingbackSender.getInstance().sendResult(resp.code, resp.msg, liteUrl);
                    if ("A00000".equals(resp.code)) {
                        // The login type is set to 1 before loginByAuthcookieForRegister starts.
                        // That call gets the returned cookie_qencry, an empty rpage, the
                        // fast-register flag and the caller's callback.
                        LoginManager.getInstance().setLoginType(1);
                        UserManager.loginByAuthcookieForRegister(resp.cookie_qencry, true, "", isFastRegister, requestCallback);
                        // The success pingback is recorded right after the login starts, not when
                        // it completes.
                        PingbackHelper.recordSuccess("RMVerificationPhone");
                    } else {
                        if (requestCallback != null) {
                            requestCallback.onFailed(resp.code, resp.msg);
                        }
                        PingbackHelper.recordError("RMVerificationPhoneResponse");
                    }
                } else {
                    if (requestCallback != null) {
                        requestCallback.onFailed(null, null);
                    }
                    PingbackSender.getInstance().sendResult("-1", "otherError", liteUrl);
                    PingbackHelper.recordError("RMVerificationPhone");
                }
            }

            @Override
            public void onFailed(Object error) {
                if (requestCallback != null) {
                    requestCallback.onNetworkError();
                }
                NetErrorPingback.reportWithUrl("RMVerificationPhoneE", error, liteUrl);
            }
        });
        UserManager.getHttpClient().request(accountReq);
    }

    /**
     * 环境检测后刷新token
     */
    public void refreshEnvCheckToken(String token, int type, RegisterCallback callback) {
        String authcookie = PsdkUtils.getAuthcookie();
        String loginCookie = LoginManager.getInstance().getCookie();
        String agentType = UserManager.getClientInfo().getAgentType();
        String ptid = StringUtils2.getPtid();
        String dfp = DfpUtils.getDfp();
        // The timestamp is in seconds, unlike the millisecond timestamp sent by
        // queryFingerVerifyType.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
        OperatorInfo operatorInfo = OperatorManager.getInstance().getOperatorInfo();
        int operatorType = LoginManager2.getInstance().getOperatorType();
        String operatorToken;
        String operator;
        // operatorType 2 sends the cucc token labelled "CUCC" and 3 sends the ctcc token labelled
        // "CTCC". Any other value, including 0, falls to the first element of
        // PassportUtil.getCmccTokenPair() labelled "CMCC".
        if (operatorType == 2) {
            operatorToken = operatorInfo.cuccToken;
            operator = "CUCC";
        } else if (operatorType == 3) {
            operatorToken = operatorInfo.ctccToken;
            operator = "CTCC";
        } else {
            operatorToken = (String) PassportUtil.getCmccTokenPair().first;
            operator = "CMCC";
        }
        HttpRequest<JSONObject> request = PassportApiProvider.getApi()
                .envCheckRefreshToken(token, authcookie, operator, loginCookie, type, agentType, ptid, dfp, timestamp, "1.0", operatorToken);
        request.callback(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailed(Object error) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }

            @Override
            public void onSuccess(JSONObject obj) {
                String code = JsonUtils2.optString(obj, "code");
                String msg = JsonUtils2.optString(obj, "msg");
                // On success, data.refreshToken replaces fingerPrintKey. An "A00000" reply without
                // data reaches notifyFailed with code "A00000".
                if ("A00000".equals(code)) {
                    JSONObject data = JsonUtils2.optJSONObject(obj, "data");
                    if (data != null) {
                        String refreshToken = JsonUtils2.optString(data, "refreshToken");
                        RegisterManager.getInstance().setFingerPrintKey(refreshToken);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        return;
                    }
                }
                notifyFailed(callback, code, msg);
            }
        });
        UserManager.getHttpClient().request(request);
    }

    /**
     * A non-static inner class, so it can call this object's notifyNetworkError. It is shared by
     * confirmKeystoreLogin and confirmFingerLogin2.
     */
    private class ConfirmLoginCallback implements ResponseCallback<JSONObject> {

        RegisterCallback callback;
        /**
         * bType is used as the rpage of the login that follows a confirmed reply; liteUrl names
         * the endpoint in pingbacks.
         */
        String bType;
        String liteUrl;

        ConfirmLoginCallback(RegisterCallback requestCallback, String bizType, String url) {
            this.callback = requestCallback;
            this.bType = bizType;
            this.liteUrl = url;
        }

        @Override
        public void onFailed(Object error) {
            NetErrorPingback.reportWithUrl("", error, liteUrl);
            notifyNetworkError(callback);
        }

        @Override
        public void onSuccess(JSONObject obj) {
            String code = obj.optString("code");
            String msg = obj.optString("msg");
            JSONObject data = obj.optJSONObject("data");
            // VerifyResultHandler sees every reply's code and data before the pingback and before
            // success is decided.
            VerifyResultHandler.handle(code, data);
            PingbackSender.getInstance().sendResult(code, msg, liteUrl);
            // Only "A00000" with a data object leads to a login with data.authcookie, and that
            // login then reports to the callback. "A00000" without data falls through to onFailed
            // with code "A00000".
            if ("A00000".equals(code)) {
                PingbackHelper.recordSuccess("");
                if (data != null) {
                    String authcookie = data.optString("authcookie");
                    UserManager.loginByAuthcookieWithRpage(authcookie, true, bType, callback);
                    return;
                }
            } else {
                PingbackHelper.recordFailure("", code, msg);
            }
            if (callback != null) {
                callback.onFailed(code, msg);
            }
        }
    }
    private void handleResultCode(String rpage, String url, String code, String msg, JSONObject json){
        // code comes from optString, which gives "" rather than null for a missing key, so the
        // switch on a String does not receive null here.
        switch(code){
            case "P00223": {
                JSONObject data = json.optJSONObject("data");
                // Both the env-check result and the finger challenge are cleared first. A P00223
                // reply without a nested data.data object therefore leaves both empty instead of
                // stale.
                LoginManager2.getInstance().setEnvCheckResult(null);
                RegisterManager.getInstance().setFingerChallenge(null);
                if(data != null && data.optJSONObject("data") != null) {
                    JSONObject envData = data.optJSONObject("data");
                    CheckEnvResult result = new CheckEnvResult();
                    result.token = envData.optString("token");
                    result.setLevel(envData.optInt("level"));
                    result.setAuthType(envData.optInt("auth_type"));
                    LoginManager2.getInstance().setEnvCheckResult(result);

                    RegisterManager.getInstance().setFingerChallenge(result.token);
                }
                break;
            }
            case "P00801":{
                if(json != null) {
                    // For P00801 the token, phone and area_code are read from the top level of the
                    // reply, not from data. A missing key gives "".
                    String liteAccountId = optStringOrDefault(json, "token", "");
                    LoginManager2.getInstance().setSecondVerifyToken(liteAccountId, true);
                    LoginManager2.getInstance().setSecondVerifyPhone(optStringOrDefault(json, "phone", ""));
                    LoginManager2.getInstance().setSecondVerifyAreaCode(optStringOrDefault(json, "area_code", ""));
                }
                break;
            }
            case "P00807": {
                if(json != null) {
                    // For P00807 the "data" value is read as a string ticket.
                    String ticket = optStringOrDefault(json, "data", "");
                    LoginManager2.getInstance().setVerifyTicket(ticket);
                }
                break;
            }
            default:
                // Any other code only records an error pingback; nothing is stored.
                PingbackHelper.recordError("RmHandleResultCode");
                break;
        }
    }
    private String optStringOrDefault(JSONObject json, String key, String def){
        // Returns def when json is null or the key is missing or empty. For example, {"phone":""}
        // with key "phone" and def "x" gives "x".
        if(json == null)
            return def;
        String value = json.optString(key);
        if(!TextUtils.isEmpty(value)){
            return value;
        }else{
            return  def;
        }
    }

    /**
     * Public and static, so it can be created without an outer instance. Inside this class it
     * serves changePassword, findPassword and setOrChangePhoneNum.
     */
    public static class VerifyCallback implements ResponseCallback<JSONObject>{
        private RegisterCallback callback;
        public VerifyCallback(RegisterCallback callback){
            this.callback = callback;
        }

        @Override
        public void onFailed(Object error) {
            if(callback != null){
                callback.onNetworkError();
            }
        }

        @Override
        public void onSuccess(JSONObject obj) {
            String code = obj.optString("code");
            // On success an authcookie is stored only if it is non-empty, unlike savePwd, which
            // stores whatever optString returns.
            if ("A00000".equals(code)) {
                JSONObject data = obj.optJSONObject("data");
                if(data != null){
                    String authcookie = data.optString("authcookie");
                    if(!TextUtils.isEmpty(authcookie)){
                        LoginManager.getInstance().setAuthCookie(authcookie);
                    }
                }
                if(callback != null){
                    callback.onSuccess();
                }
            }else if ("P00223".equals(code)) {
                // A P00223 reply keeps data.session_id as the uaf challenge. If data.data is
                // present, its level, token and auth_type become the env-check result, and the
                // token is also kept as fingerPrintKey. The caller still gets onFailed with
                // P00223.
                JSONObject data = obj.optJSONObject("data");
                if(data != null){
                    String sessionId = data.optString("session_id");
                    RegisterManager.getInstance().setUafChallenge(sessionId);

                    JSONObject envData = data.optJSONObject("data");
                    if(envData != null) {
                        CheckEnvResult result = new CheckEnvResult();
                        result.setLevel(envData.optInt("level"));
                        result.setToken(envData.optString("token"));
                        result.setAuthType(envData.optInt("auth_type"));
                        RegisterManager.getInstance().setFingerPrintKey(result.getToken());
                        LoginManager2.getInstance().setEnvCheckResult(result);
                    }
                }
                if(callback != null) {
                    callback.onFailed(code, obj.optString("msg"));
                }
            }else{
                // Any other code goes to the caller with the reply's message.
                if(callback != null) {
                    callback.onFailed(code, obj.optString("msg"));
                }
            }
        }
    }
}
