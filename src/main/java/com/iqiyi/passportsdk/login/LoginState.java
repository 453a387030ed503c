/*
 * Holds the state of the sign-in in progress as one process-wide instance that the repository and
 * other sign-in code read and write between steps. Part of the state lives in plain fields here;
 * the rest is forwarded to the UserSession singleton, and a few values to LoginManager2, so those
 * getters and setters only pass through. No method synchronizes, so readers see whatever the last
 * writer stored. A packed stateBits word keeps an optional result code. The login origin is also
 * saved to shared preferences, so it can be read back when the field is empty.
 */
package com.iqiyi.passportsdk.login;

import android.text.TextUtils;

import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.SecureCheckResult;
import com.iqiyi.passportsdk.bean.ThirdPartyLoginConfig;
import com.iqiyi.passportsdk.control.AccountListResult;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.login.UserSession;
import com.iqiyi.psdk.base.storage.SpUtils;

/**
 * 登录状态存储，也是登录过程中的模型部分
 */
public class LoginState {

    private int loginType;
    private boolean smsVerified;
    private boolean smsLogin;
    private String loginTicket;
    private boolean phoneVerified;
    private boolean pwdLogin;
    private String verifyPhone;
    private String requestId;
    private String userId;
    private String loginFrom;
    private int loginSource;
    private String phone;
    private String nickname;
    private boolean keepLogin;
    private String securityEmail;
    private String avatarUrl;
    private int errorCount;
    private String loginAction;
    private boolean agreementChecked;
    /**
     * Set from each password-login response, true when insecure_account is 1; clearSession resets
     * it.
     */
    private boolean needRefresh;
    private String verifyCode;
    private String transactionId;
    /**
     * Set only through setLoginResponse, which also clears related fields.
     */
    private UserInfo.LoginResponse loginResponse;
    private AuthorizationCall authorizationCall;
    private ResultCallback successCallback;
    private LoginListener loginListener;
    private AccountListResult.AccountItem passportCallback;
    private String returnUrl;
    private String captcha;
    /**
     * Created once here and never replaced by any method of this class, so getLoginInfo never
     * returns null.
     */
    private ThirdPartyLoginConfig loginInfo = new ThirdPartyLoginConfig();
    // 最低位表示是否有效，其余位保存状态值
    private int stateBits = 0;
    private boolean verifying = false;
    /**
     * Defaults to an empty string, though setLoginEntry stores any value, including null.
     */
    private String loginEntry = "";
    private int tryCount = 0;
    private boolean qrScanning = false;
    private boolean guest = false;
    private boolean fingerprintEnabled = false;
    private boolean rememberPwd = false;
    private boolean autoLogin = false;
    private String typedNickname;
    private boolean offlineMode = false;
    private String loginPage;
    /**
     * Kept non-null: it starts as an empty string, and setLoginMode maps null to one.
     */
    private String loginMode = "";
    private String logoutFrom;

    /**
     * Returns the single instance created by InstanceHolder; the private constructor keeps other
     * code from making another.
     */
    public static LoginState getInstance() {
        return InstanceHolder.instance;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getUserId() {
        return userId;
    }

    public UserInfo.LoginResponse getLoginResponse() {
        return loginResponse;
    }

    public ThirdPartyLoginConfig getLoginInfo() {
        return loginInfo;
    }

    public String getVerifyPhone() {
        return verifyPhone;
    }

    public boolean isVerifying() {
        return verifying;
    }

    /**
     * Reads through to UserSession; setUserAccount writes the same value there.
     */
    public SecureCheckResult getUserAccount() {
        return UserSession.getInstance().getUserInfo();
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public boolean isPwdLogin() {
        return pwdLogin;
    }

    /**
     * This check and the device, trust and verification checks nearby are answered by UserSession;
     * this class keeps no copy of them.
     */
    public boolean isProtectEnabled() {
        return UserSession.getInstance().isProtectEnabled();
    }

    /**
     * Returns -1 when no valid code is held, otherwise the code in the upper bits. After
     * setState(true, 5) the word is 11, the low bit is 1, and 11 >> 1 gives 5. The shift is
     * arithmetic, so negative codes come back as stored.
     */
    public int getStateValue() {
        int stateBits = this.stateBits;
        if ((stateBits & 1) == 0) {
            return -1;
        }
        return stateBits >> 1;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public boolean isPhoneVerified() {
        return phoneVerified;
    }

    public boolean isRememberPwd() {
        return rememberPwd;
    }

    public boolean isSmsLogin() {
        return smsLogin;
    }

    public boolean isDeviceTrusted() {
        return UserSession.getInstance().isDeviceTrusted();
    }

    public boolean isAgreementChecked() {
        return agreementChecked;
    }

    public boolean isVerified() {
        return UserSession.getInstance().isVerified();
    }

    public boolean isGuest() {
        return guest;
    }

    public boolean isQrScanning() {
        return qrScanning;
    }

    public boolean isFingerprintEnabled() {
        return fingerprintEnabled;
    }

    public boolean isSmsVerified() {
        return smsVerified;
    }

    public boolean isSecureDevice() {
        return UserSession.getInstance().isSecureDevice();
    }

    public boolean isKeepLogin() {
        return keepLogin;
    }

    /**
     * Clears the UserSession data and resets only the fields listed here; others such as
     * loginResponse, requestId, verifyCode and loginFrom keep their values.
     */
    public void clearSession() {
        UserSession.getInstance().clearSession();
        needRefresh = false;
        phone = null;
        nickname = null;
        keepLogin = false;
        avatarUrl = null;
        agreementChecked = false;
    }

    public void setUserAccount(SecureCheckResult result) {
        UserSession.getInstance().setUserInfo(result);
    }

    /**
     * Read from PassportManager's account manager on each call rather than stored here.
     */
    public String getDeviceId() {
        return PassportManager.getAccountManager().getDeviceId();
    }

    public void setLoginSource(int source) {
        loginSource = source;
    }

    /**
     * An empty or null value becomes 200, and preferences are written only when the value differs
     * from the one held, so repeated calls with the same origin cost no disk write.
     */
    public void setLoginFrom(String from) {
        if (TextUtils.isEmpty(from)) {
            from = "200";
        }
        if (!from.equals(this.loginFrom)) {
            this.loginFrom = from;
            SpUtils.setString("LOGIN_FROM_PLUG", from, "com.iqiyi.passportsdk.SharedPreferences");
        }
    }

    public void setLoginEntry(String entry) {
        this.loginEntry = entry;
    }

    /**
     * If no origin is held yet, for example after a restart, it is read from the same preferences
     * key, falling back to 200 if none was saved; the result is cached in the field.
     */
    public String getLoginFrom() {
        if (TextUtils.isEmpty(loginFrom)) {
            loginFrom = SpUtils.getString("LOGIN_FROM_PLUG", "200", "com.iqiyi.passportsdk.SharedPreferences");
        }
        return loginFrom;
    }

    /**
     * Sets only the UserSession token; unlike setKeepLogin, it leaves keepLogin unchanged.
     */
    public void setLoginSession(String token) {
        UserSession.getInstance().setSessionToken(token);
    }

    public void setAgreementChecked(boolean agreementChecked) {
        this.agreementChecked = agreementChecked;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getTryCount() {
        return tryCount;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getAuthCookie() {
        return UserSession.getInstance().getAuthCookie();
    }

    public void setSmsVerified(boolean smsVerified) {
        this.smsVerified = smsVerified;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Account and mobile share one UserSession value: setAccount writes it and getAccount reads
     * it.
     */
    public String getAccount() {
        return UserSession.getInstance().getMobile();
    }

    public void setAccount(String account) {
        UserSession.getInstance().setMobile(account);
    }

    public void setPhoneNumber(String phoneNumber) {
        UserSession.getInstance().setSmsToken(phoneNumber);
    }

    public void setTicket(String ticket) {
        UserSession.getInstance().setTicket(ticket);
    }

    /**
     * An empty or unset action reads as qr_login, so callers never get null or empty here.
     */
    public String getLoginAction() {
        return TextUtils.isEmpty(loginAction) ? "qr_login" : loginAction;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getSecurityEmail() {
        return securityEmail;
    }

    public int getLoginSource() {
        return loginSource;
    }

    /**
     * LoginRepository passes this to onAccountInfo for result P00223; setUserProfile and
     * setAccountInfo store it.
     */
    public CheckEnvResult getUserProfile() {
        return UserSession.getInstance().getLoginInfo();
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    private LoginState() {

    }

    /**
     * The token goes to UserSession while the flag stays in this object, which clearSession resets
     * to false.
     */
    public void setKeepLogin(String token, boolean keepLogin) {
        UserSession.getInstance().setSessionToken(token);
        this.keepLogin = keepLogin;
    }

    public void setUid(String uid) {
        UserSession.getInstance().setUid(uid);
    }

    public AuthorizationCall getAuthorizationCall() {
        return authorizationCall;
    }

    public void setPhoneVerified(boolean phoneVerified) {
        this.phoneVerified = phoneVerified;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public String getLoginEntry() {
        return loginEntry;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setQrScanning(boolean qrScanning) {
        this.qrScanning = qrScanning;
    }

    public AccountListResult.AccountItem getPassportCallback() {
        return passportCallback;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAuthCookie(String authCookie) {
        UserSession.getInstance().setAuthCookie(authCookie);
    }

    /** The nickname typed on a nickname page, put back when the page is built again. */
    public String getTypedNickname() {
        return typedNickname;
    }

    public void setTypedNickname(String typedNickname) {
        this.typedNickname = typedNickname;
    }

    public void setLoginAction(String loginAction) {
        this.loginAction = loginAction;
    }

    public void setVerifying(boolean verifying) {
        this.verifying = verifying;
    }

    public void setSecurityEmail(String securityEmail) {
        this.securityEmail = securityEmail;
    }

    /**
     * The current task is held in UserSession, not here; setCurrentTask replaces it.
     */
    public TimedTask getCurrentTask() {
        return UserSession.getInstance().getLoginProcessor();
    }

    public ResultCallback getSuccessCallback() {
        return successCallback;
    }

    public String getTicket() {
        return UserSession.getInstance().getTicket();
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVerifyPhone(String verifyPhone) {
        this.verifyPhone = verifyPhone;
    }

    public void setTryCount(int tryCount) {
        this.tryCount = tryCount;
    }

    /**
     * Unlike setKeepLogin, this writes UserSession's remember-login setting and leaves the
     * keepLogin field alone.
     */
    public void setKeepLoginEnabled(boolean enabled) {
        UserSession.getInstance().setRememberLogin(enabled);
    }

    public LoginListener getLoginListener() {
        return loginListener;
    }

    public void setSmsLogin(boolean smsLogin) {
        this.smsLogin = smsLogin;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setBiometricLogin(boolean biometricLogin) {
        UserSession.getInstance().setBiometricLogin(biometricLogin);
    }

    public void setFingerprintEnabled(boolean fingerprintEnabled) {
        this.fingerprintEnabled = fingerprintEnabled;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * Writes UserSession's auto-login setting; the autoLogin field here is separate and changed
     * only by setAutoLogin.
     */
    public void setQuickLogin(boolean quickLogin) {
        UserSession.getInstance().setAutoLogin(quickLogin);
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public void setPwdLogin(boolean pwdLogin) {
        this.pwdLogin = pwdLogin;
    }

    public void setLoginTicket(String loginTicket) {
        this.loginTicket = loginTicket;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    /**
     * Before storing the response, passes a null session token with keepLogin true and clears
     * phone and nickname, so values left by a new-device answer are not mixed with this response.
     */
    public void setLoginResponse(UserInfo.LoginResponse loginResponse) {
        setKeepLogin(null, true);
        setPhone(null);
        setNickname(null);
        this.loginResponse = loginResponse;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public void setRememberPwd(boolean rememberPwd) {
        this.rememberPwd = rememberPwd;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getLoginTicket() {
        return loginTicket;
    }

    public void setAuthorizationCall(AuthorizationCall call) {
        this.authorizationCall = call;
    }

    public void setCurrentTask(TimedTask task) {
        UserSession.getInstance().setLoginProcessor(task);
    }

    public void setSuccessCallback(ResultCallback callback) {
        this.successCallback = callback;
    }

    /**
     * Packs the code into the bits above bit 0 and sets bit 0 as the valid flag; a failure stores
     * 0 and drops the code. Codes must fit in 31 bits: for instance, 1 << 30 comes back from
     * getStateValue as its negative.
     */
    public void setState(boolean success, int code) {
        if (success) {
            stateBits = ((code << 1) | 1);
        } else {
            stateBits = 0;
        }
    }

    public void setPassportCallback(AccountListResult.AccountItem passportCallback) {
        this.passportCallback = passportCallback;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setUserProfile(CheckEnvResult profile) {
        UserSession.getInstance().setLoginInfo(profile);
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void onAccountChanged(String account) {
    }

    public void setFirstLogin(boolean firstLogin) {
    }

    public void setSessionKey(String sessionKey) {
    }

    /**
     * Whether the sign-in in progress was started without the account pages' own flow (a
     * third-party or one-tap entry, the lite panel) rather than by a page of PhoneAccountActivity.
     */
    public void setOfflineMode(boolean offlineMode) {
        this.offlineMode = offlineMode;
    }

    public boolean isOfflineMode() {
        return offlineMode;
    }

    /** The sign-in page now shown, by its tag; each login page records itself when it opens. */
    public void setDeviceKey(String loginPage) {
        this.loginPage = loginPage;
    }

    /**
     * Returns the same field as getSessionKey; both read what setDeviceKey stored.
     */
    public String getDeviceKey() {
        return loginPage;
    }

    /** How the QR sign-in page was reached ("qr_login", the account guard's modes); "" if plainly. */
    public String getLoginMode() {
        return loginMode;
    }

    public void setLoginMode(String loginMode) {
        // null is stored as an empty string, so getLoginMode never returns null.
        this.loginMode = loginMode == null ? "" : loginMode;
    }

    /** The number the operator prefetch found, as shown (masked, with its country code). */
    public String getAuthKey() {
        return LoginManager2.getInstance().getHiddenPhone();
    }

    /** The environment check's answer for the account in sign-in; null clears it. */
    public void setAccountInfo(CheckEnvResult accountInfo) {
        // Uses the same store as setUserProfile, so getUserProfile reads back what is passed here.
        setUserProfile(accountInfo);
    }

    /** The code the passport gave with the last sign-out. */
    public String getLogoutCode() {
        return LoginManager2.getInstance().getLogoutCode();
    }

    /** The block the sign-in was started from (pingback field). */
    public void setPassportToken(String block) {
        LoginManager2.getInstance().setBlock(block);
    }

    /** The seat the sign-in was started from (pingback field). */
    public void setRseat(String rseat) {
        LoginManager2.getInstance().setRseat(rseat);
    }

    /** The number the operator prefetch found, as shown; getAuthKey reads it. */
    public void setAuthKey(String displayPhone) {
        LoginManager2.getInstance().setDisplayPhone(displayPhone);
    }

    /** The kind of sign-in under way ("one_key_auth": the operator's one-tap sign-in). */
    public void setAuthType(String type) {
        LoginManager2.getInstance().setLoginType(type);
    }

    /** Where the user asked to sign out from ("settings_logout"). */
    public void setLogoutFrom(String from) {
        this.logoutFrom = from;
    }

    public String getLogoutFrom() {
        return logoutFrom;
    }

    /** The sign-in page now shown (setDeviceKey). */
    public String getSessionKey() {
        return loginPage;
    }

    /**
     * 登录状态监听
     */
    public interface LoginListener {
        void onFailed(String code, String msg);

        void onSuccess(String token);
    }

    /**
     * Holder idiom: the JVM initializes this class, and so creates the instance, only on the first
     * getInstance call. Class initialization is thread-safe, so no locking is needed.
     */
    private static class InstanceHolder {
        private static LoginState instance = new LoginState();
    }
}
