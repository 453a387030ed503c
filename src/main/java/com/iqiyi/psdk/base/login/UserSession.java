/*
 * Process-wide singleton that holds the in-memory sign-in state: SMS token, uid, auth cookie,
 * profile strings, login and device flags, check results, a timed login task and a list of
 * PassportInitializer listeners. The holder class creates the one instance on the first
 * getInstance call. Fields are plain and unsynchronized, and most setters just assign. setNewUser
 * is the exception, because it also writes the flag to shared preferences. clearSession drops only
 * the user info, the session token and the auth cookie, so uid, flags, ticket and listeners keep
 * their values.
 */
package com.iqiyi.psdk.base.login;

import android.text.TextUtils;

import com.iqiyi.passportsdk.external.PassportInitializer;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.SecureCheckResult;
import com.iqiyi.passportsdk.login.TimedTask;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.storage.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 1、保存sms使用的短token
 * 2、保存authcookie、uid
 * 3、保存一些全局的监听器 增加 删除
 */
public class UserSession {
    private String smsToken;
    private String uid;
    private String authCookie;
    private String nickname;
    private String avatarUrl;
    private String sessionToken;
    private String mobile;
    private boolean newUser;
    /**
     * Starts as "" rather than null, so getLoginSource returns a non-null value until a caller
     * sets null.
     */
    private String loginSource = "";

    /**
     * 用户是否已登录
     */
    private boolean loggedIn;
    private boolean autoLogin = false;
    private boolean verified = false;
    private boolean phoneBound = false;
    private boolean vip = false;
    /**
     * rememberLogin starts true; every other flag starts false.
     */
    private boolean rememberLogin = true;

    private SecureCheckResult userInfo;
    private CheckEnvResult loginInfo;
    private List<PassportInitializer> listeners;
    private TimedTask loginProcessor;
    /** The session's sign-in ticket, and the account protection and device flags of this sign-in. */
    private String ticket;
    private boolean protectEnabled;
    private boolean deviceTrusted;
    private boolean secureDevice;
    private boolean biometricLogin;


    /**
     * The JVM initializes SingletonHolder once, on first access, which gives lazy creation with no
     * explicit locking.
     */
    public static UserSession getInstance() {
        return SingletonHolder.instance;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }


    public String getSessionToken() {
        return sessionToken;
    }


    public void setPhoneBound(boolean phoneBound) {
        this.phoneBound = phoneBound;
    }

    public TimedTask getLoginProcessor() {
        return loginProcessor;
    }

    public String getLoginSource() {
        return loginSource;
    }

    public void setSmsToken(String token) {
        this.smsToken = token;
    }

    public String getNickname() {
        // Null and empty both come back as "", so callers can use the result without a null check;
        // getAvatarUrl and getMobile do the same.
        return TextUtils.isEmpty(nickname) ? "" : nickname;
    }

    public String getAvatarUrl() {
        return TextUtils.isEmpty(avatarUrl) ? "" : avatarUrl;
    }

    public CheckEnvResult getLoginInfo() {
        return loginInfo;
    }


    public String getSmsToken() {
        return smsToken;
    }

    public SecureCheckResult getUserInfo() {
        return userInfo;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isRememberLogin() {
        return rememberLogin;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean hasAuthCookie() {
        // True only when PBUtils.isBlank rejects the stored cookie, so this can differ from a
        // plain null check on getAuthCookie.
        return !PBUtils.isBlank(authCookie);
    }

    public boolean isPhoneBound() {
        return phoneBound;
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    /**
     * A partial reset: after it, hasAuthCookie is false, but isLoggedIn, uid, ticket and listeners
     * are untouched, so callers must reset those separately.
     */
    public void clearSession() {
        userInfo = null;
        sessionToken = null;
        authCookie = null;
    }

    public void setUserInfo(SecureCheckResult userInfo) {
        this.userInfo = userInfo;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }


    /**
     * Returns the live list, not a copy. It is null before the first addListener and again after
     * clearListeners, so callers must null-check.
     */
    public List<PassportInitializer> getListeners() {
        return listeners;
    }

    private UserSession() {
    }

    public void setLoginSource(String loginSource) {
        this.loginSource = loginSource;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getMobile() {
        return TextUtils.isEmpty(mobile) ? "" : mobile;
    }

    public void setLoginProcessor(TimedTask loginProcessor) {
        this.loginProcessor = loginProcessor;
    }

    /**
     * Removes only the first equal entry; a listener added twice stays registered once.
     */
    public void removeListener(PassportInitializer listener) {
        if (listener != null && listeners != null) {
            listeners.remove(listener);
        }
    }

    public void setAuthCookie(String authCookie) {
        this.authCookie = authCookie;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
        // Also persisted as psdk_is_new_user in default_sharePreference, so the value outlives
        // this process.
        SpUtils.setBoolean("psdk_is_new_user", this.newUser, "default_sharePreference");

    }

    public String getAuthCookie() {
        return authCookie;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setAutoLogin(boolean isAutoLogin) {
        autoLogin = isAutoLogin;
    }

    /**
     * A null listener is ignored. The list is created on first add, and duplicates are not
     * checked.
     */
    public void addListener(PassportInitializer listener) {
        if (listener == null) {
            return;
        }
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public void setRememberLogin(boolean rememberLogin) {
        this.rememberLogin = rememberLogin;
    }

    public void clearListeners() {
        if (listeners == null) {
            return;
        }
        listeners.clear();
        // The list is nulled after clearing, which brings getListeners back to its null state from
        // before any add.
        listeners = null;
    }

    public void setLoginInfo(CheckEnvResult loginInfo) {
        this.loginInfo = loginInfo;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public boolean isProtectEnabled() {
        return protectEnabled;
    }

    public void setProtectEnabled(boolean protectEnabled) {
        this.protectEnabled = protectEnabled;
    }

    public boolean isDeviceTrusted() {
        return deviceTrusted;
    }

    public void setDeviceTrusted(boolean deviceTrusted) {
        this.deviceTrusted = deviceTrusted;
    }

    public boolean isSecureDevice() {
        return secureDevice;
    }

    public void setSecureDevice(boolean secureDevice) {
        this.secureDevice = secureDevice;
    }

    public boolean isBiometricLogin() {
        return biometricLogin;
    }

    public void setBiometricLogin(boolean biometricLogin) {
        this.biometricLogin = biometricLogin;
    }

    private static class SingletonHolder {
        private static UserSession instance = new UserSession();
    }

}
