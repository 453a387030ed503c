/*
 * Manages the account login lifecycle through the shared instance from getInstance. It calls the
 * passport HTTP API for user info, SMS codes, phone verification, cookie renewal and logout, and
 * turns successful answers into a saved UserInfo. processLoginResponse is the hub: it saves the
 * user and then calls createH5Cookie, which either copies Set-Cookie headers into the WebView
 * cookie store or falls back to writing cookies from the login response. Listeners are told of a
 * login only after that cookie work posts back to the main thread. logout4 reverses the flow by
 * saving an empty logged-out UserInfo, clearing tokens and WebView cookies, and firing onLogout.
 */
package com.iqiyi.psdk.base.login;

import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.SecureCheckResult;
import com.iqiyi.passportsdk.auth.ActionCallback;
import com.iqiyi.passportsdk.auth.ResultCallback;
import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.auth.VerifyCallback;
import com.iqiyi.passportsdk.config.PassportConfig;
import com.iqiyi.passportsdk.external.PassportInitializer;
import com.iqiyi.passportsdk.request.HttpRequest2;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.request.TypedCallback;
import com.iqiyi.passportsdk.iface.parser.LoginResponseParser;
import com.iqiyi.passportsdk.iface.parser.VipResponseParser;
import com.iqiyi.passportsdk.login.LoginFlowCallback;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.AuthChecker;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.security.StringEncoder;
import com.iqiyi.psdk.base.iface.IPBAPI;
import com.iqiyi.psdk.base.logging.AccountSession;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.ErrorReporter;
import com.iqiyi.psdk.base.logging.FingerPrintHelper;
import com.iqiyi.psdk.base.logging.LoginPrefs;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.PassportLog;
import com.iqiyi.psdk.base.logging.Pingback2;
import com.iqiyi.psdk.base.logging.StatisticsState;
import com.iqiyi.psdk.base.logging.UserPrefs;
import com.iqiyi.psdk.base.logging.YouthModeStore;
import com.iqiyi.psdk.base.storage.SpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.module.event.passport.PassportEvent;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class LoginManager {
    /**
     * Read without a lock in getInstance, so it must stay volatile for the double-checked locking
     * to publish a fully built object.
     */
    private static volatile LoginManager instance;

    /**
     * Holds -1, 0 or 1 as written by setVerificationState; it is loaded from preferences in the
     * constructor and mirrored back on every change, so it survives restarts.
     */
    private int verificationState = -1;
    /**
     * Cached copy of the persisted SNS_LOGIN_TYPE value; -1 when nothing was ever stored.
     */
    private int snsLoginType = -1;
    /**
     * Only changed through setLoginInProgress; nothing else in this class reads or writes it.
     */
    private boolean loginInProgress;
    /**
     * Starts null, but after any setSessionCookie call it is never null, because blank input is
     * stored as "".
     */
    private String sessionCookie;
    /**
     * Filled from the token field of a successful loginOrRegisterBySms reply.
     */
    private String token;
    /**
     * Filled by verifySmsCode2 only for SMS types 4 and 5; this is separate from the stored login
     * cookie returned by UserInfoHelper.getCookie.
     */
    private String userToken;
    /**
     * Filled by verifySmsCode2 only for SMS type 2; it is not the cookie that is sent with
     * user-info requests.
     */
    private String authCookie;

    /**
     * A single directly registered listener that is notified before the UserSession listener list
     * in every login, logout and account-switch broadcast.
     */
    private PassportInitializer loginListener;
    /**
     * Built lazily by getUniqueId and then reused for the whole life of this instance.
     */
    private String uniqueId;

    /**
     * Reads both persisted values from SharedPreferences, so the first getInstance call does
     * preference I/O.
     */
    public LoginManager() {
        this.snsLoginType = loadSnsLoginType();
        this.verificationState = loadVerificationState();
    }

    /**
     * Set to false on logout and to the server's activated flag ("1" means true) on each processed
     * login response.
     */
    private void setMailActivated(boolean activated) {
        SpUtils.setBoolean("LOGIN_MAIL_ACTIVATED", activated, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * The pending login way is promoted to the last login way even when notifyListeners is false.
     * Listeners and the login processor run only when notifyListeners is true, and the processor
     * runs once and is then cleared.
     */
    private void sendLoginSuccessCallback(boolean notifyListeners) {
        PassportLog.logDebug("PBLoginMgr---> ", "sendLoginSuccessCallback");
        // The intent-to-login value is cleared right after it is promoted, so a second success
        // callback finds it blank and leaves the last login way unchanged.
        String intentToLogin = LoginPrefs.getIntentToLogin();
        if (!PBUtils.isBlank(intentToLogin)) {
            LoginPrefs.setLastLoginWay(intentToLogin);
            LoginPrefs.setIntentToLogin("");
        }
        if (!notifyListeners) {
            return;
        }
        // The event bus is notified before the direct listeners, and only when the module manager
        // has event-based delivery enabled.
        if (ModuleManager.getInstance().isUseEventMetroForBiz()) {
            ModuleManager.getInstance().sendEvent(new PassportEvent(1));
        }

        if (this.loginListener != null) {
            this.loginListener.onLoginSuccess();
        }

        UserSession session = UserSession.getInstance();
        if (session != null) {
            if (session.getListeners() != null) {
                for (PassportInitializer listener : session.getListeners()) {
                    if (listener != null) {
                        listener.onLoginSuccess();
                    }
                }
            }

            if (session.getLoginProcessor() != null) {
                PassportLog.logDebug("PBLoginMgr---> ", "sendLoginSuccessCallback call loginSuccess");
                // Clearing the processor after execute means a later success broadcast, such as
                // the next user-info refresh, cannot run the same pending action twice.
                session.getLoginProcessor().execute();
                session.setLoginProcessor(null);
            }
        }
    }

    /**
     * Used by checkInsecureAccount and renewAuthCookie to decide whether a reply code means the
     * stored login is no longer valid.
     */
    private boolean isErrorCode(String code) {
        return AuthChecker.isAuthErrorCode(code);
    }


    /**
     * Zeroes the expiry and save time and blanks both tokens in the passport preferences file; the
     * keys are overwritten, not removed.
     */
    private void clearTokenData() {
        PassportLog.logDebug("PBLoginMgr---> ", "logout so refresh all token data");
        SpUtils.setLong("passport_expires_in", 0, "com.iqiyi.passportsdk.SharedPreferences");
        SpUtils.setString("passport_refresh_token", "", "com.iqiyi.passportsdk.SharedPreferences");
        SpUtils.setString("passport_access_token", "", "com.iqiyi.passportsdk.SharedPreferences");
        SpUtils.setLong("passport_save_time", 0, "com.iqiyi.passportsdk.SharedPreferences");
    }


    /**
     * Only reached from logout4, after the logout counter is bumped.
     */
    private void resetTokenData() {
        clearTokenData();
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * The -101 default acts as a sentinel for "missing in the new file", so a stored -1 is not
     * mistaken for absence. When the key is missing, the old default preferences file is read. For
     * example, if the new file lacks the key and the old one holds 3, then 3 is copied across and
     * returned, and later calls read it directly. A ClassCastException from a differently typed
     * old entry yields -1 and nothing is copied.
     */
    private int loadSnsLoginType() {
        int loginType = SpUtils.getInt("SNS_LOGIN_TYPE", -101, "com.iqiyi.passportsdk.SharedPreferences");
        if (loginType == -101) {
            try {
                loginType = SpUtils.getInt("SNS_LOGIN_TYPE", -1, "default_sharePreference");
            } catch (ClassCastException e) {
                return -1;
            }

            if (loginType != -1) {
                // move the value from the old preferences file
                SpUtils.setInt("SNS_LOGIN_TYPE", loginType, "com.iqiyi.passportsdk.SharedPreferences");
            }

        }

        return loginType;
    }


    /**
     * All four VIP members are non-null, so later code, such as the failure branch in
     * fetchVipAndLogin, can set their codes without null checks.
     */
    private UserInfo.LoginResponse createEmptyLoginResponse() {
        UserInfo.LoginResponse loginResponse = new UserInfo.LoginResponse();
        loginResponse.vip = new UserInfo.Vip();
        loginResponse.tennisVip = new UserInfo.TennisVip();
        loginResponse.funVip = new UserInfo.FunVip();
        loginResponse.sportVip = new UserInfo.SportVip();
        return loginResponse;
    }

    /**
     * Unlike the other keys, this one lives in the preferences file named by UserInfoHelper, so
     * clearing the passport file does not reset it.
     */
    private int loadVerificationState() {
        return SpUtils.getInt("VERIFICATION_STATE", -1, UserInfoHelper.getSharedPreferencesName());
    }

    /**
     * Flushes pending WebView cookies, using CookieSyncManager before API 21 and
     * CookieManager.flush from API 21 on, then reads them back and sends a B0000 pingback if a
     * non-blank P00001 value is found, otherwise B0001.
     */
    private void syncH5Cookies() {
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }

        String cookie = CookieManager.getInstance().getCookie(".portal.example");
        if (!PBUtils.isBlank(cookie)) {
            // Example: "a=1; P00001=xyz" splits into "a=1" and " P00001=xyz". After trimming, the
            // second item matches, and splitting it on "=" gives two parts with "xyz" in the
            // second, so the found branch runs. Only the part at index 1 is checked, so a value
            // that itself contains "=" still counts as set.
            String[] cookies = cookie.split(";");
            for (String item : cookies) {
                if (item.trim().startsWith("P00001")) {
                    String[] v_str = item.split("=");
                    int length = v_str.length;
                    if (length >= 2 && !PBUtils.isBlank(v_str[1])) {
                        PassportLog.logDebug("PBLoginMgr---> ", "the h5 cookie success, p00001 value is set");
                        AltPingbackSender.sendAbnormalPingback("","B0000","","","","","","");
                        return;
                    }
                }
            }
        }
        PassportLog.logDebug("PBLoginMgr---> ", "h5 cookie is empty");
        AltPingbackSender.sendAbnormalPingback("","B0001","","","","","","");
    }

    /**
     * The null callback makes the failure notification in removeCookiesAndNotify a no-op; only the
     * WebView cookies and the sync flag are affected.
     */
    final void clearCookies() {
        removeCookiesAndNotify(null, "");
    }

    public String getAuthCookie() {
        return authCookie;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getUserToken() {
        return this.userToken;
    }

    /**
     * Retries a server logout that requestLogout could not complete. The cookie saved under
     * LOGIN_OUT_INFO is sent again and removed once the server accepts it.
     */
    public void restoreLogout() {
        String loginOutInfo = SpUtils.getString("LOGIN_OUT_INFO", null, "com.iqiyi.passportsdk.SharedPreferences");
        if (!PBUtils.isBlank(loginOutInfo)) {
            requestLogout(loginOutInfo);
        }
    }

    /**
     * Refreshes with the stored cookie and no callback, so the outcome is visible only through the
     * saved UserInfo and any listener broadcast.
     */
    public void refreshUserInfo() {
        fetchUserInfo(UserInfoHelper.getCookie(), null);
    }

    /**
     * Broadcasts an account switch in the same order as the other broadcasts: event type 3, then
     * the single listener, then every non-null listener in the UserSession list.
     */
    public void notifyAccountUpdated() {
        if (ModuleManager.getInstance().isUseEventMetroForBiz()) {
            ModuleManager.getInstance().sendEvent(new PassportEvent(3));
        }

        if (this.loginListener != null) {
            loginListener.onSwitchAccount();
        }

        if (UserSession.getInstance().getListeners() != null) {
            for (PassportInitializer listener : UserSession.getInstance().getListeners()) {
                if (listener != null) {
                    listener.onSwitchAccount();
                }
            }
        }
    }

    /**
     * Set true when a login response is processed and false at the start of logout4's local
     * cleanup.
     */
    private void setVerifyState(boolean loginSign) {
        UserPrefs.setPsdkLoginSign(loginSign);
    }

    public void setAuthCookie(String authCookie) {
        this.authCookie = authCookie;
    }


    /**
     * Example: an encoded id "abc" and the time 1000 give "abc1000". Because the result is cached,
     * every auth-cookie request from this instance sends the same id.
     */
    public String getUniqueId() {
        if (TextUtils.isEmpty(uniqueId))
            uniqueId = PBUtils.urlEncode(PBUtils.getQiyiIdV2()) + System.currentTimeMillis();
        return uniqueId;
    }

    /**
     * 升级长效cookie的登录态
     */
    public void upgradeAuthCookie(String token) {
        // Only a reply with code A00000 and a non-blank data field changes anything, by replacing
        // the stored cookie through updateCookieQencry. Network failures and other codes are
        // ignored.
        HttpRequest2<JSONObject> request = PassportManager.getPsdkApi().upgradeAuthcookie(UserInfoHelper.getCookie(), token);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                String code = result.optString("code");
                if ("A00000".equals(code)) {
                    String qenc = result.optString("data");
                    if (!PBUtils.isBlank(qenc)) {
                        //use new qenc
                        LoginManager.getInstance().updateCookieQencry(qenc);
                    }
                }
            }

            @Override
            public void onFailed(Object failedObj) {
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    public boolean isLoginInProgress() {
        return loginInProgress;
    }

    /**
     * Null-safe wrapper so checkLoginStatus can forward results without checking the caller's
     * callback.
     */
    private void notifyLoginSuccess(SimpleCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Blank input is normalised to "" so that getSessionCookie never returns whitespace, though it
     * can still return null before the first call.
     */
    public void setSessionCookie(String sessionCookie) {
        if (!PBUtils.isBlank(sessionCookie)) {
            this.sessionCookie = sessionCookie;
        } else {
            this.sessionCookie = "";
        }
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Cookie removal runs on the account executor; CookieClearTask then posts the success
     * broadcast back to the main thread with the given flag.
     */
    private void runClearCookieTask(boolean notifyListeners) {
        PassportManager.getAccount().execute(new CookieClearTask(this, notifyListeners));
    }

    /**
     * On success the pending-logout record is removed. On failure the cookie is saved so that
     * restoreLogout, which checkLoginStatus calls first, can send the logout again.
     */
    private void requestLogout(final String authCookie) {
        HttpRequest2<JSONObject> request = PassportManager.getPsdkApi().logout(authCookie);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                clearLogoutInfo();
            }

            @Override
            public void onFailed(Object failedObj) {
                saveLogoutInfo(authCookie);
            }

            // keep the cookie so that the logout can be retried later
            private void saveLogoutInfo(String cookie) {
                SpUtils.setString("LOGIN_OUT_INFO", cookie, "com.iqiyi.passportsdk.SharedPreferences");
            }

            private void clearLogoutInfo() {
                SpUtils.remove("LOGIN_OUT_INFO", "com.iqiyi.passportsdk.SharedPreferences");
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Records whether the last WebView cookie write finished; createH5Cookie reads it to skip a
     * repeat fetch when the cookie has not changed.
     */
    private void setCookieState(boolean syncResult) {
        UserPrefs.setRecordSyncCookieResult(syncResult);
    }

    public String getToken() {
        return token;
    }


    /**
     * All WebView cookies are cleared before the request, so on failure the WebView is left with
     * none. A null or empty Set-Cookie list is routed to onFailed with a fixed message, and a
     * non-empty list is written on the executor before the callback's onSuccess runs on the main
     * thread.
     */
    public void acquireAuthCookie2(String cookie, ResultCallback<String> callback) {
        clearCookies();
        requestAuthCookie2(cookie, new ResultCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> data) {
                if (data != null && data.size() != 0) {
                    saveCookiesAsync(data, callback);
                } else {
                    onFailed("response header without Set-cookie");
                }
            }

            @Override
            public void onFailed(String msg) {
                PassportLog.logDebug("PBLoginMgr---> ", "acquire authcookie2 failed, msg is : " + msg);
                notifyAuthFailed(callback, msg);
            }
        });
    }


    /**
     * The sync flag is set to false before removal, so even an exception leaves it false and
     * forces the next createH5Cookie to fetch again. After removal the portal-domain cookie is
     * read back to choose between pingbacks B0003 (gone) and B0004 (still present); an exception
     * sends B0005. The callback, when given, always receives onFailed with msg, whatever the
     * outcome.
     */
    private void removeCookiesAndNotify(ResultCallback<String> callback, String msg) {
        setCookieState(false);
        try {
            CookieSyncManager.createInstance(PassportManager.getAppContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
            PassportLog.logDebug("PBLoginMgr---> ", "removeCookie success");

            if (!PBUtils.isBlank(cookieManager.getCookie(".portal.example"))) {
                PassportLog.logDebug("PBLoginMgr---> ", "remove cookie failed");
                AltPingbackSender.sendAbnormalPingback("","B0004","","","","","","");
            } else {
                PassportLog.logDebug("PBLoginMgr---> ", "remove cookie success");
                AltPingbackSender.sendAbnormalPingback("","B0003","","","","","","");
            }

        } catch (Exception e) {
            PassportLog.logDebug("PBLoginMgr---> ", "removeCookie failed : " + e.getMessage());
            AltPingbackSender.sendAbnormalPingback("","B0005","","",e.getMessage(),"","","");
        }
        notifyAuthFailed(callback, msg);
    }

    public String getSessionCookie() {
        return sessionCookie;
    }

    /**
     * Holds exactly one direct listener, so a second call replaces the first; other listeners
     * belong in the UserSession list.
     */
    public void setLoginListener(PassportInitializer loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * writeCookies catches every Throwable internally, so onSuccess(null) is posted to the main
     * thread even when writing failed; only the sync flag shows the difference.
     */
    private void saveCookiesAsync(final List<String> list, final ResultCallback<String> callback) {
        PassportManager.getAccount().execute(new Runnable() {
            @Override
            public void run() {
                writeCookies(list);
                PassportLog.logDebug("PBLoginMgr---> ", "acquire authcookie2 successful");
                PBUtils.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }
                });
            }
        });
    }

    /**
     * A null response only resets the sync flag. Otherwise the user fields are packed into JSON,
     * URL-encoded, and written as P00001 (cookie), P00002 (user JSON) and P00003 (user id) to both
     * cookie domains. This path never sets the sync flag to true, unlike writeCookies, so the next
     * createH5Cookie will try the header-based fetch again.
     */
    public void writeLoginCookies(UserInfo.LoginResponse loginResponse) {
       if(loginResponse == null){
           setCookieState(false);
           return;
        }

        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("uid", loginResponse.getUserId());
            jSONObject.put("user_name", loginResponse.uname);
            jSONObject.put("email", loginResponse.email);
            jSONObject.put("nickname", loginResponse.uname);
            jSONObject.put("pru", loginResponse.getUserId());
            jSONObject.put("type", loginResponse.accountType);
            jSONObject.put("pnickname", loginResponse.uname);
        } catch (JSONException e) {
            PassportLog.logDebug("PBLoginMgr---> ", e.getMessage());
        }
        String encodedUserJson = null;

        try {
            encodedUserJson = URLEncoder.encode(jSONObject.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            PassportLog.logDebug("PBLoginMgr---> ", e.getMessage());
        }

        try {
            // Before API 21 CookieSyncManager must exist before CookieManager is used; from API 21
            // on it is not needed.
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.createInstance(PassportManager.getAppContext());
            }

            CookieManager cookie = CookieManager.getInstance();
            cookie.setCookie(".portal.example", "P00001=" + loginResponse.cookie_qencry);
            cookie.setCookie(".portal.example", "P00002=" + encodedUserJson);
            cookie.setCookie(".portal.example", "P00003=" + loginResponse.getUserId());
            cookie.setCookie(".stream.example", "P00001=" + loginResponse.cookie_qencry);
            cookie.setCookie(".stream.example", "P00002=" + encodedUserJson);
            cookie.setCookie(".stream.example", "P00003=" + loginResponse.getUserId());
            syncH5Cookies();

        } catch (Throwable e) {
            PassportLog.logDebug("PBLoginMgr---> ", e.getMessage());
            AltPingbackSender.sendAbnormalPingback("","B0002","","",e.getMessage(),"","","");
        }

    }

    /**
     * If the stored youth-mode info maps this user id to true, remember-login is switched off and
     * the youth-mode settings route is opened with type 5; a missing entry counts as false.
     */
    private void checkYouthMode(String userId) {
        JSONObject youthInfo = YouthModeStore.getYouthModeInfo();
        if (youthInfo != null && JsonUtils.getBoolean(youthInfo, userId, false)) {
            UserSession.getInstance().setRememberLogin(false);
            QYIntent qyIntent = new QYIntent("iqiyi://router/youth_model_set");
            qyIntent.withParams("type", 5);
            ActivityRouter.getInstance().start(PassportManager.getAppContext(), qyIntent);
        }
    }

    private void notifyNetworkError(SimpleCallback callback) {
        if (callback != null) {
            callback.onNetworkError();
        }
    }

    /**
     * Only ever raises the state to 1, and only when a logged-in user has an empty phone field. In
     * every other case the cached value is returned unchanged, so a 0 or -1 stays until something
     * sets it.
     */
    public int checkVerificationState() {
        if (verificationState != 1 && PassportManager.isLoggedIn() && UserInfoHelper.isPhoneEmpty()) {
            setVerificationState(1);
        }
        return verificationState;
    }

    /**
     * Silent logout: logout4 skips the server call and, in youth mode, reports status 2 and
     * continues instead of stopping.
     */
    private void logoutSilently(boolean silentLogout) {
        logout4(silentLogout, UserInfo.USER_STATUS.LOGOUT);
    }

    public int getSnsLoginType() {
        return snsLoginType;
    }

    /**
     * Leaves a state of 1 untouched. Otherwise a non-blank phone or a bind_type of "3" or "4" sets
     * it to 1, and anything else sets it to 0. Example: phone "" with bind_type "3" gives 1, and
     * phone "" with bind_type "1" gives 0.
     */
    private void updateBindState(UserInfo.LoginResponse loginResponse) {
        if (this.checkVerificationState() == 1) {
            return;
        }

        if (loginResponse == null) {
            return;
        }

        if (!PBUtils.isBlank(loginResponse.phone) || "3".equals(loginResponse.bind_type) || "4".equals(loginResponse.bind_type)) {
            LoginManager.getInstance().setVerificationState(1);
        } else {
            LoginManager.getInstance().setVerificationState(0);
        }

    }

    /**
     * Updates the field and the preference together so the constructor reloads the same value next
     * time.
     */
    public void setVerificationState(int state) {
        verificationState = state;
        SpUtils.setInt("VERIFICATION_STATE", state, UserInfoHelper.getSharedPreferencesName());
    }

    /**
     * A blank cookie falls back to the stored login cookie. Reply code P00807 sets the state to 0
     * and A00000 sets it to 1, both followed by onSuccess; any other code sets -1 and calls
     * onFailed with the code and msg. A transport failure leaves the state as it was and calls
     * onNetworkError.
     */
    public void queryVerificationState2(String cookie, final SimpleCallback callback) {
        String authcookie = PBUtils.isBlank(cookie) ? UserInfoHelper.getCookie() : cookie;
        HttpRequest2<JSONObject> request = PassportManager.getPsdkApi().queryVerificationState(authcookie);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                String code = result.optString("code");
                if ("P00807".equals(code)) {
                    setVerificationState(0);
                    if (callback != null) {
                        callback.onSuccess();
                    }

                } else if ("A00000".equals(code)) {
                    setVerificationState(1);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    setVerificationState(-1);
                    if (callback != null) {
                        callback.onFailed(code, result.optString("msg"));
                    }
                }

            }

            @Override
            public void onFailed(Object failedObj) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Keeps only the part of each Set-Cookie header before the first ";", dropping attributes.
     * Example: "P00001=abc; Path=/; HttpOnly" becomes "P00001=abc" on both domains. Only the
     * cookie name is logged, and the sync flag is set to true only if every write and the sync
     * finish without a Throwable.
     */
    private void writeCookies(List<String> list) {
        try {
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.createInstance(PassportManager.getAppContext());
            }

            CookieManager instance = CookieManager.getInstance();
            for (String item : list) {
                String[] split = item.split(";");
                instance.setCookie(".portal.example", split[0]);
                instance.setCookie(".stream.example", split[0]);

                PassportLog.logDebug("PBLoginMgr---> ", "the h5 cookie msg is : " + split[0].split("=")[0]);
            }
            syncH5Cookies();
            setCookieState(true);

        } catch (Throwable e) {
            PassportLog.logDebug("PBLoginMgr---> ", e.getMessage());
            AltPingbackSender.sendAbnormalPingback("","B0002","","",e.getMessage(),"","","");
        }

    }

    /**
     * The callback is used without a null check, so callers must pass one. A00000 hands over the
     * Set-Cookie header list, which may be null and is then rejected by acquireAuthCookie2. Any
     * other code passes the server msg, and a transport failure passes "".
     */
    public void requestAuthCookie2(String token, final ResultCallback<List<String>> callback) {
        PassportConfig account = PassportManager.getAccountManager();
        String fingerPrint = FingerPrintHelper.getEmptyValue();
        String deviceToken = account.getDeviceToken();
        String uniqueId = getUniqueId();
        HttpRequest2<JSONObject> request = PassportManager.getPsdkApi().requestAuthcookie2ForOther(
                token, fingerPrint, deviceToken, uniqueId, true);
        request.setCallback(new TypedCallback<JSONObject, Map<String, List<String>>>() {
            @Override
            public void onFailed(Object failedObj) {
                callback.onFailed("");
            }

            @Override
            public void onParsed(JSONObject jSONObject, Map<String, List<String>> headerMap) {
                String code = JsonUtils.getStringOrEmpty(jSONObject, "code");
                if ("A00000".equals(code)) {
                    List<String> cookies = headerMap.get("Set-Cookie");
                    callback.onSuccess(cookies);
                } else {
                    String msg = JsonUtils.getStringOrEmpty(jSONObject, "msg");
                    callback.onFailed(msg);
                }

            }
        });

        PassportManager.getSdkExtra().request(request);
    }


    /**
     * Null-safe bridge for ResultCallback, used by both the cookie-removal path and the
     * auth-cookie failure path.
     */
    private void notifyAuthFailed(ResultCallback<String> callback, String msg) {
        if (callback != null) {
            callback.onFailed(msg);
        }
    }

    /**
     * Null-safe bridge for SimpleCallback failures, so callers can pass an optional callback.
     */
    private void notifyFailed(SimpleCallback callback, String error, String msg) {
        if (callback != null) {
            callback.onFailed(error, msg);
        }
    }


    /**
     * The third parameter decides whether listeners are told of the login once the cookie work
     * finishes. A missing or logged-out user, or a blank newest cookie, leads to clearing the
     * cookies. A new cookie triggers a Set-Cookie fetch, and if that fetch fails the cookies are
     * written from the login response instead. Every branch ends in sendLoginSuccessCallback
     * except the early return below.
     */
    public void createH5Cookie(final String localQenc, final UserInfo userInfo, final boolean showLogin) {
       if(userInfo == null || userInfo.getUserStatus() != UserInfo.USER_STATUS.LOGIN){
           runClearCookieTask(showLogin);
           return;
        }

        String newestQenc = null;
        if (userInfo.getLoginResponse() != null) {
            newestQenc = userInfo.getLoginResponse().cookie_qencry;
        }
        if (!PBUtils.isBlank(newestQenc)) {
            // Example: a user-info refresh returns the same cookie that was stored before saving,
            // and the previous write succeeded. Nothing is done and no broadcast is sent, so a
            // pending intent-to-login is not promoted on this path.
            if (UserPrefs.isRecordSyncCookieResult() && newestQenc.equals(localQenc)){
                return;
            }
            acquireAuthCookie2(newestQenc, new ResultCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    PassportLog.logDebug("PBLoginMgr---> ", "create cookie for h5 successful");
                    sendLoginSuccessCallback(showLogin);
                }

                @Override
                public void onFailed(String msg) {
                    PassportLog.logDebug("PBLoginMgr---> ", "create cookie for h5 failed");
                    saveUserInfoAsync(userInfo, showLogin);
                }
            });

        }else{
            runClearCookieTask(showLogin);
        }
    }

    /**
     * Writes cookies built from the login response on the account executor, then posts the success
     * broadcast to the main thread with the given flag.
     */
    private void saveUserInfoAsync(final UserInfo userInfo, final boolean showLogin) {
        PassportManager.getAccount().execute(new CookieWriteTask(this, userInfo, showLogin));
    }


    /**
     * Plain refresh: the login-broadcast flag is false and there is no page tag, so failures send
     * no pingbacks or error reports.
     */
    public void fetchUserInfo(final String cookie, final SimpleCallback callback) {
        requestUserInfo(cookie, false, "", callback);
    }

    /**
     * The logged-in state is captured before the request and later passed to handleLoginResponse
     * as its flag. A user who was already logged in is treated as a refresh, with no success
     * pingbacks and no login broadcast. A user who was logged out is treated as a fresh login.
     * Here showLogin only controls statistics and failure reporting, and rpage is not used.
     */
    public void requestUserInfo(String authCookie, final boolean showLogin, final String rpage, final SimpleCallback callback) {
        final boolean hasLogin = PassportManager.isLoggedIn();
        final String cookie = PBUtils.isBlank(authCookie) ? UserInfoHelper.getCookie() : authCookie;

        String params = "userinfo,vip_list,update_items,reginfo,icon_pendant";
        String client_version = PBUtils.getAppVersionName(PassportManager.getAppContext());
        if (client_version == null) {
            client_version = "";
        }
        HttpRequest2<UserInfo.LoginResponse> request = PassportManager.getPsdkApi().info(cookie, 0, PassportManager.getAccountManager().getMacAddress(),
                PBUtils.urlEncode(PassportManager.getAccountManager().getIMEI()), 1, params, client_version, "1");
        request.setParser(new LoginResponseParser(0));
        final String finalAuthCookie1 = cookie;
        request.setCallback(new ResponseCallback<UserInfo.LoginResponse>() {
            @Override
            public void onSuccess(UserInfo.LoginResponse loginResponse) {
                String code = "";
                String msg = "";
                if (loginResponse != null) {
                    code = loginResponse.code;
                    msg = loginResponse.msg;
                }

                if (showLogin) {
                    StatisticsState.getInstance().recordResult(code, msg, "info.action");
                }

                // A null parse result or any code other than A00000 fails the request; code and
                // msg stay "" when the response is null.
                if (loginResponse == null || !"A00000".equals(code)) {
                    if (callback != null) {
                        callback.onFailed(code, msg);
                    }

                    if (showLogin) {
                        Pingback2.sendFailed("PBLoginMgrInfo");
                    }
                    return;
                }

                // The cookie that was just accepted is stored on the response, so the saved
                // UserInfo carries the cookie that was validated rather than any value parsed from
                // the reply.
                loginResponse.cookie_qencry = finalAuthCookie1;
                // This compares msg, not code, with A00301. On a match the VIP fetch runs first
                // and calls the callback itself, so the usual success path below is skipped.
                if ("A00301".equals(msg)) {
                    fetchVipAndLogin(loginResponse, hasLogin, null, callback);
                    return;
                }
                handleLoginResponse(loginResponse, hasLogin);
                if (callback != null) {
                    callback.onSuccess();
                }

            }

            @Override
            public void onFailed(Object failedObj) {
                if (callback != null) {
                    callback.onNetworkError();
                }

                if (showLogin) {
                    ErrorReporter.reportFailure("", failedObj, "info.action");
                }
            }
        });
        PassportManager.getSdkExtra().request(request);
    }


    /**
     * Does not log in by itself: on A00000 with a data object it stores the token and passes the
     * auth cookie and new-user flag (true when absent) to onCheckResult for the caller to finish
     * the login. An A00000 reply without data falls through to the failure path.
     */
    public void loginOrRegisterBySms(final int smsType, String phoneNum, String code,String smsToken,
                                     final VerifyCallback callback) {
        HttpRequest2<JSONObject> request = PassportManager.getService(IPBAPI.class)
                .smsLoginOrRegister(phoneNum, code, smsToken, smsType, 1, PassportManager.getAccountManager().getIMEI()
                        , PassportManager.getAccountManager().getMacAddress(), FingerPrintHelper.getEmptyValue());
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                String code = result.optString("code");
                String msg = result.optString("msg");
                StatisticsState.getInstance().recordResult(code, msg, "cellphone_authcode_login");
                if ("A00000".equals(code)) {
                    JSONObject jSONObject = result.optJSONObject("data");
                    if (jSONObject != null) {
                        String authCookie = jSONObject.optString("authcookie");
                        boolean isNewUser = jSONObject.optBoolean("isNewUser", true);
                        String token = jSONObject.optString("token");
                        setToken(token);
                        if (callback != null) {
                            callback.onCheckResult(authCookie, isNewUser);
                            return;
                        }
                        return;
                    }
                }


                if (callback != null) {
                    // For these two codes the callback gets "code#msg", for example "P00180#text",
                    // so the caller can tell them apart from plain messages. The failure pingback
                    // is sent even when no callback was given.
                    if ("P00182".equals(code) || "P00180".equals(code)) {
                        msg = code + "#" + msg;
                    }
                    callback.onFailed(msg);
                }
                Pingback2.sendFailed("PBLoginOrRegisterBySms");
            }

            @Override
            public void onFailed(Object failedObj) {
                if (callback != null) {
                    callback.onNetworkError();
                }

                ErrorReporter.reportFailure("", failedObj, "cellphone_authcode_login");
            }
        });
        PassportManager.getSdkExtra().request(request);
    }


    /**
     * In youth mode a non-silent logout only reports status 3 and returns with everything left in
     * place, while a silent one reports status 2 and goes on. The current user is read before the
     * empty record is saved, because saveUserIdAndPhone and the carried-over fields depend on it.
     * Listeners are told last, after every local store is cleared.
     */
    public void logout4(boolean bSilentLogout, UserInfo.USER_STATUS status) {
        boolean youthMode = UserPrefs.isYouthModeActive();
        if (youthMode) {
            if (bSilentLogout) {
                PassportManager.getConfig().getAuthState().notifyStatus(2, null);
            } else {
                PassportManager.getConfig().getAuthState().notifyStatus(3, null);
                return;
            }
        }
        // Saves the youth-mode flag under the outgoing user id; checkYouthMode reads this map on
        // that user's next login.
        YouthModeStore.saveYouthMode(UserInfoHelper.getUserId(), youthMode);

        // The server logout is asynchronous and runs only for a non-silent logout of a logged-in
        // user. A failure is stored and retried later by restoreLogout.
        if (!bSilentLogout && PassportManager.isLoggedIn()) {
            requestLogout(UserInfoHelper.getCookie());
        }

        setVerifyState(false);
        UserPrefs.setLastUserDeviceType("");

        // Example: a stored count of 2 becomes 3; a missing key starts from 0, so the first logout
        // writes 1.
        int logoutCount = SpUtils.getInt("ACTIVE_LOGOUT_COUNT", 0, "com.iqiyi.passportsdk.SharedPreferences");
        logoutCount = logoutCount + 1;
        SpUtils.setInt("ACTIVE_LOGOUT_COUNT", logoutCount, "com.iqiyi.passportsdk.SharedPreferences");
        //reset tokens data
        resetTokenData();

        // The logged-out record keeps account, area code, phone, email and icon, but holds an
        // empty login response instead of the old one.
        UserInfo userInfo = new UserInfo();
        UserInfo currentUserInfo = PassportManager.getCurrentUserInfo();
        userInfo.setUserAccount(currentUserInfo.getUserAccount());
        userInfo.setAreaCode(currentUserInfo.getAreaCode());
        userInfo.setUserPhoneNum(currentUserInfo.getUserPhoneNum());
        userInfo.setUserEmail(currentUserInfo.getUserEmail());
        String lastIcon = currentUserInfo.getLastIcon();
        // Example: with no saved last icon but a login response icon, the login response icon is
        // carried over.
        if (PBUtils.isBlank(lastIcon) && currentUserInfo.getLoginResponse() != null) {
            lastIcon = currentUserInfo.getLoginResponse().icon;
        }
        userInfo.setLastIcon(lastIcon);
        userInfo.setUserStatus(status);
        userInfo.setLoginResponse(createEmptyLoginResponse());

        // Must run before saveUserInfo replaces the current user, since it reads the outgoing
        // login response.
        saveUserIdAndPhone(currentUserInfo);
        PassportManager.saveUserInfo(userInfo);
        clearCookies();
        setMailActivated(false);
        UserInfoHelper.setDeviceState(-1);
        PassportManager.getConfig().getAuthState().clearLocalInfo();
        PassportManager.getConfig().getAuthState().clearLocalCache();
        PassportManager.getConfig().getAuthState().resetState();
        PassportManager.getConfig().getAuthState().clearPrefs();

        if (ModuleManager.getInstance().isUseEventMetroForBiz()) {
            ModuleManager.getInstance().sendEvent(new PassportEvent(2));
        }

        //通知所有登录监听器
        if (this.loginListener != null) {
            loginListener.onLogout();
        }
        if (UserSession.getInstance().getListeners() != null) {
            for (PassportInitializer listener : UserSession.getInstance().getListeners()) {
                if (listener != null) {
                    listener.onLogout();
                }
            }
        }
    }

    /**
     * Keeps the user id and phone for the fingerprint feature only when a fingerprint is already
     * registered; otherwise both are blanked. Nothing changes when the login response is null.
     */
    private void saveUserIdAndPhone(UserInfo userInfo) {
        if (userInfo.getLoginResponse() != null) {
            String userId = userInfo.getLoginResponse().getUserId();
            String phone = userInfo.getLoginResponse().phone;
            boolean register = UserPrefs.isFingerAlreadyRegistered();
            UserPrefs.setFingerUserId(!register ? "" : userId);
            UserPrefs.setFingerPhoneNum(!register ? "" : phone);
        }
    }

    /**
     * Updates the cache and the passport preferences file, which loadSnsLoginType reads first on
     * the next start.
     */
    public void setSnsLoginType(int loginType) {
        snsLoginType = loginType;
        SpUtils.setInt("SNS_LOGIN_TYPE", loginType, "com.iqiyi.passportsdk.SharedPreferences");
    }


    /**
     * Check whether the account is insecure or not
     *
     * @param bNeedUpdate true if needs to update the login state
     * @param callback    account check callback
     */
    public void checkInsecureAccount(boolean bNeedUpdate, @NonNull SimpleCallback callback) {
        // When logged out it returns without calling the callback at all. An error code optionally
        // updates the login state and then calls onFailed. Every other code, even a blank one,
        // counts as success.
        if (!PassportManager.isLoggedIn()){
            return;
        }
        String authCookie = UserInfoHelper.getCookie();
        HttpRequest2<JSONObject> request = PassportManager.getPsdkApi().authTask(authCookie, "insecure_account");
        request.setTimeout(2);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                String code = result.optString("code");
                if (isErrorCode(code)) {
                    if (bNeedUpdate) {
                        PassportManager.updateLoginState(true);
                    }
                    callback.onFailed(code, result.optString("msg"));
                } else {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailed(Object failedObj) {
                callback.onNetworkError();
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /***
     * 检查当前的登录状态，若本地已登录则更新用户信息数据，而后将结果回调；
     * @param callback：登录状态回调
     */
    public void checkLoginStatus(@NonNull final SimpleCallback callback) {
        // Any pending server logout is retried first. A logged-out state fails at once with empty
        // code and msg. A failed user-info refresh calls updateLoginState(true) before the
        // callback is told.
        restoreLogout();

        if (!PassportManager.isLoggedIn()) {
            notifyFailed(callback, "", "");
            return;
        }

        fetchUserInfo(UserInfoHelper.getCookie(), new SimpleCallback() {
            @Override
            public void onSuccess() {
                notifyLoginSuccess(callback);
            }

            @Override
            public void onFailed(String code, String msg) {
                PassportManager.updateLoginState(true);
                notifyFailed(callback, code, msg);
            }

            @Override
            public void onNetworkError() {
                notifyNetworkError(callback);
            }
        });
    }

    /**
     * Passes blank area code, phone and email, so processLoginResponse takes all three from the
     * response.
     */
    public void handleLoginResponse(final UserInfo.LoginResponse response, boolean showLogin) {
        processLoginResponse(response, "", "", "", showLogin);
    }

    /**
     * The given area code and phone override the response values only when they are non-blank.
     */
    public void handleLoginResponseWithPhone(final UserInfo.LoginResponse response, String areaCode, String phone, boolean showLogin) {
        processLoginResponse(response, areaCode, phone, "", showLogin);
    }

    /**
     * Changes nothing unless the user is logged in and the new cookie is non-blank and differs
     * from the stored one. It edits the current user's login response in place and saves the whole
     * UserInfo again.
     */
    public void updateCookieQencry(String qenc) {
        if (PassportManager.isLoggedIn() && !PBUtils.isBlank(qenc) && !qenc.equals(UserInfoHelper.getCookie())) {
            UserInfo userInfo = PassportManager.getUserInfo();
            userInfo.getLoginResponse().cookie_qencry = qenc;
            PassportManager.saveUserInfo(userInfo);
        }
    }

    /**
     * 重新获取最新的authcookie
     * 该接口只能每天调用一次；
     */
    public void renewAuthCookie(String cookie, final SimpleCallback callback, final boolean showRet) {
        // A logged-out state fails with P998 and an active 24-hour window fails with P999, each
        // only when showRet is true; otherwise the method returns without calling the callback.
        if (!PassportManager.isLoggedIn()) {
            if (showRet) {
                notifyFailed(callback, "P998", "current is logout");
            }
            return;
        }

        // The key includes the user id, so each account has its own 24-hour window.
        final String KEY = "Last_RenewAuthcookie_Time_" + UserInfoHelper.getUserId();
        // As in loadSnsLoginType, -101 marks the key as missing in the new file so the old default
        // file is checked; if it is missing there too, 0 makes the window count as expired.
        long lastRenewTime = SpUtils.getLong(KEY, -101, "com.iqiyi.passportsdk.SharedPreferences");
        if (lastRenewTime == -101) {
            lastRenewTime = SpUtils.getLong(KEY, 0, "default_sharePreference");
        }

        long now = System.currentTimeMillis();
        long elapsed = now - lastRenewTime;
        long oneDay = 86400000;
        // Example: a renewal 10 hours ago gives an elapsed time of 36,000,000 ms, which is less
        // than 86,400,000 ms, so the call stops with P999.
        if (elapsed < oneDay)//这里必须要每间隔24小时候才能调用更新接口
        {
            if (showRet) {
                notifyFailed(callback, "P999", "renew authcookie count > 1 in 24 hours, so return");
            }
            return;
        }

        HttpRequest2<JSONObject> request = PassportManager.getPsdkApi().renewAuthcookie(cookie,
                FingerPrintHelper.getEmptyValue(), PassportManager.getAccountManager().getDeviceTag(), PBUtils.getIqid());
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                String code = JsonUtils.getStringOrEmpty(result, "code");
                String msg = JsonUtils.getStringOrEmpty(result, "msg");
                // A reply without a code is treated as a network error, not as a server answer.
                if (PBUtils.isBlank(code)) {
                    if (callback != null) {
                        callback.onNetworkError();
                    }
                } else if (isErrorCode(code)) {
                    // An error code logs out silently, so no server logout is sent, and the caller
                    // then gets onFailed.
                    logoutSilently(true);
                    if (callback != null) {
                        SpUtils.setLong(KEY, System.currentTimeMillis(), "com.iqiyi.passportsdk.SharedPreferences");
                        callback.onFailed(code, result.optString("msg"));
                    }
                } else {
                    String qenc = result.optString("data");
                    if (!PBUtils.isBlank(qenc)) {
                        updateCookieQencry(qenc);
                    }
                    if (callback != null) {
                        SpUtils.setLong(KEY, System.currentTimeMillis(), "com.iqiyi.passportsdk.SharedPreferences");
                        callback.onSuccess();
                    }

                }
            }

            @Override
            public void onFailed(Object failedObj) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
        PassportManager.getSdkExtra().request(request);
    }


    /**
     * 处理UserInfo信息
     *
     * @param loginResponse : 个人信息接口返回的user
     */
    public void processLoginResponse(final UserInfo.LoginResponse loginResponse, final String areaCode, final String phoneNumber, final String email, boolean showLogin) {
        // When the flag is false (a fresh login), success pingbacks are sent, the device model is
        // stored, youth mode is checked, and createH5Cookie is asked to broadcast the login. When
        // it is true (a refresh), an existing stored cookie takes precedence over the one in the
        // response. Non-blank area code, phone and email arguments replace the response's values.
        if (loginResponse == null) {
            PassportLog.logDebug("PBLoginMgr---> ", "loginResponse is null, so return");
            return;
        }

        PassportLog.logDebug("PBLoginMgr---> ", "onGetUserInfo");
        setVerifyState(true);

        if (!showLogin) {
            Pingback2.sendSuccess("PmOnGetUserInfo");
            if (UserSession.getInstance().isVip()) {
                AltPingbackSender.sendActEmbed("pssdkhf-lgscs");
            }
            AltPingbackSender.sendAct("login_success");
            UserPrefs.setLastUserDeviceType(PBUtils.getDeviceModel());
        }

        UserInfo userInfo = new UserInfo();
        String authCookie = loginResponse.cookie_qencry;
        // Example: with a stored cookie "c1" and a response cookie "c2", the refresh keeps "c1" in
        // both the UserInfo and the response, so createH5Cookie sees no change and skips the
        // fetch.
        if (showLogin) {
            String currentCookie = UserInfoHelper.getCookie();
            if (!PBUtils.isBlank(currentCookie)) {
                authCookie = currentCookie;
                loginResponse.cookie_qencry = currentCookie;
            }
        }
        userInfo.setAuth(authCookie);
        userInfo.setUserAccount(PBUtils.isBlank(email) ? loginResponse.uname : email);
        userInfo.setAreaCode(PBUtils.isBlank(areaCode) ? loginResponse.area_code : areaCode);
        userInfo.setUserPhoneNum(PBUtils.isBlank(phoneNumber) ? loginResponse.phone : phoneNumber);
        // The email parameter only replaces the account name; the stored email always comes from
        // the response.
        userInfo.setUserEmail(loginResponse.email);
        userInfo.setLastIcon(loginResponse.icon);
        userInfo.setLoginResponse(loginResponse);
        userInfo.setUserStatus(UserInfo.USER_STATUS.LOGIN);

        if (!showLogin) {
            checkYouthMode(loginResponse.getUserId());
        }
        // Read before saveUserInfo overwrites the stored cookie, so createH5Cookie compares the
        // old value with the new one.
        String localQenc = UserInfoHelper.getCookie();
        PassportManager.saveUserInfo(userInfo, !showLogin);
        // Every user-info answer syncs the web cookies; a new sign-in then tells the listeners.
        createH5Cookie(localQenc, userInfo, !showLogin);
        // Runs after the save, so checkVerificationState's logged-in check sees the new user.
        updateBindState(loginResponse);

        setMailActivated("1".equals(loginResponse.activated));

        UserPrefs.setLatestLoginUserId(loginResponse.getUserId());
        UserPrefs.setLastLoginVip(UserInfoHelper.hasVipInList());
        // A device state of 0 is set only when the email activation status is -1.
        if (UserInfoHelper.getEmailActivateStatus() == -1) {
            UserInfoHelper.setDeviceState(0);
        }
    }

    /**
     * 调增值接口，并且登录
     */
    public void fetchVipAndLogin(final UserInfo.LoginResponse loginResponse, final boolean showLogin, final LoginFlowCallback flowCallback, final SimpleCallback callback) {
        // On success the VIP list and the four VIP objects are copied onto the original response
        // before it is processed. Any other success payload is passed to onFailed, which stamps
        // A00301 on all four VIP codes and still completes the login. In both branches a flow
        // callback, when present, replaces the simple callback.
        fetchVipInfo(loginResponse, new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof UserInfo.LoginResponse) {
                    UserInfo.LoginResponse loginResponse1 = (UserInfo.LoginResponse) o;
                    loginResponse.mVipList = loginResponse1.mVipList;
                    loginResponse.tennisVip = loginResponse1.tennisVip;
                    loginResponse.vip = loginResponse1.vip;
                    loginResponse.funVip = loginResponse1.funVip;
                    loginResponse.sportVip = loginResponse1.sportVip;

                    handleLoginResponse(loginResponse, showLogin);
                    if (flowCallback != null) {
                        flowCallback.onLoginSucceeded(loginResponse);
                    } else {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                    return;
                }

                onFailed(null);
            }

            @Override
            public void onFailed(Object o8) {
                loginResponse.tennisVip.code = "A00301";
                loginResponse.vip.code = "A00301";
                loginResponse.funVip.code = "A00301";
                loginResponse.sportVip.code = "A00301";

                handleLoginResponse(loginResponse, showLogin);
                if (flowCallback != null) {
                    flowCallback.onLoginSucceeded(loginResponse);
                } else {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            }
        });
    }


    /**
     * Static and independent of the instance: it posts to a regional VIP endpoint chosen by global
     * mode. On the host app package the platform id is replaced by a fixed tablet or phone value.
     * The message id is "GphoneBaseline_" followed by a dashless random UUID. The P00001 cookie
     * header comes from the response, and a null parse result is reported as a failure with a null
     * argument.
     */
    public static void fetchVipInfo(final UserInfo.LoginResponse loginResponse, final ResponseCallback callback) {
        String ptid = PassportManager.getAccountManager().getPtid();
        String url = PassportManager.getConfig().isGlobalMode() ? "https://intl-vinfo.vip.portal.example/external/vip_info" : "https://vinfo.vip.portal.example/external/vip_info";
        if (PBUtils.isQiyiAppPackage(PassportManager.getAppContext())) {
            ptid = PassportManager.getConfig().isTablet() ? "02022001010010000000" : "02022001010000000000";
        }
        String messageId = "GphoneBaseline_" + UUID.randomUUID().toString().replaceAll("-", "");
        Map<String, String> params = new HashMap<>();
        params.put("platform", ptid);
        params.put("appVersion", PBUtils.getAppVersionName(PassportManager.getAppContext()));
        params.put("deviceId", PBUtils.getQiyiId());
        params.put("bizSource", "GphoneBaseline");
        params.put("messageId", messageId);
        params.put("version", "3.0");

        Map<String, String> headers = new HashMap<>();
        headers.put("Cookie", "P00001=" + loginResponse.cookie_qencry);

        HttpRequest2<UserInfo.LoginResponse> request = HttpRequest2.create(UserInfo.LoginResponse.class);
        request.setMethod(1);
        request.setUrl(url);
        request.setParams(params);
        request.setRetryTimes(500);
        request.setParser(new VipResponseParser());
        request.setHeaders(headers);
        request.setCallback(new ResponseCallback<UserInfo.LoginResponse>() {
            @Override
            public void onSuccess(UserInfo.LoginResponse loginResponse1) {
                if (loginResponse1 != null) {
                    if (callback != null) {
                        callback.onSuccess(loginResponse1);
                    }
                } else {
                    onFailed(null);
                }
            }

            @Override
            public void onFailed(Object o8) {
                if (callback != null) {
                    callback.onFailed(null);
                }
            }
        });
        PassportManager.getSdkExtra().request(request);
    }


    /**
     * Sends with an empty token and a null captcha key.
     */
    public void sendSmsCode(int smsType, String phoneNum, String vcode,ActionCallback callback) {
        sendSecureSmsCode(smsType,phoneNum,vcode,"",null,callback);
    }

    /**
     * 发送短信
     */
    public void sendSmsCodeWithVcode(int smsType, String phoneNum, String vcode,String captchaKey, ActionCallback callback) {
        sendSecureSmsCode(smsType,phoneNum,vcode,"",captchaKey,callback);
    }

    /**
     * The login cookie is sent only when logged in, and the session auth cookie only when
     * UserSession has one. The phone number is encoded by StringEncoder before sending. The token
     * parameter is not passed to the request. Any parsed reply records statistics, updates the
     * verify session and sends the verify-success pingback before the code is examined.
     */
    public void sendSecureSmsCode(int smsType, String phoneNum, String vcode, String token, String captchaKey
            , ActionCallback callback) {
        String cookie = PassportManager.isLoggedIn()?UserInfoHelper.getCookie() : "";
        String authCookie = UserSession.getInstance().hasAuthCookie()?UserSession.getInstance().getAuthCookie():"";
        final AccountSession session = AccountSession.getInstance();
        session.startPVerify("psms", "secure_send_cellphone_authcode");
        Pingback2.sendVerifyBegin("");
        HttpRequest2<JSONObject> request = PassportManager.getPsdkApi().getSmsCodeWithVcode(
                smsType,
                StringEncoder.encode(phoneNum),
                vcode,
                "1",
                cookie,
                captchaKey,
                authCookie);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                String code = JsonUtils.getStringOrEmpty(result, "code");
                String msg = JsonUtils.getStringOrEmpty(result, "msg");
                StatisticsState.getInstance().recordResult(code, msg, "secure_send_cellphone_authcode");
                session.setTokenAndRegion(code, msg);

                Pingback2.sendVerifySuccess("");
                // The code is never null here, because getStringOrEmpty yields "" for a missing
                // field.
                switch (code) {
                    case "A00000":
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        break;

                    case "P00174":
                        if (callback != null) {
                            callback.onCancel3();
                        }
                        break;

                    // Stores the level, token and auth type from the nested data object, then,
                    // with no break, falls through to default, so the callback still receives
                    // onFailed with P00223.
                    case "P00223":
                        JSONObject dataObj = JsonUtils.getJsonObject(result, "data");
                        JSONObject level_info_obj = JsonUtils.getJsonObject(dataObj, "data");
                        if (level_info_obj != null) {
                            CheckEnvResult checkEnvResult = new CheckEnvResult();
                            checkEnvResult.setLevel(level_info_obj.optInt("level"));
                            checkEnvResult.setToken(level_info_obj.optString("token"));
                            checkEnvResult.setAuthType(level_info_obj.optInt("auth_type"));
                            UserSession.getInstance().setLoginInfo(checkEnvResult);

                        }
                    default:
                        if (callback != null) {
                            callback.onFailed(code, result.optString("msg"));
                        }
                }
            }

            // Both error reports are sent, and then the callback gets onProgress with the raw
            // failure object rather than a failure call.
            @Override
            public void onFailed(Object failedObj) {
                ErrorReporter.reportError("", failedObj);
                ErrorReporter.reportFailure("", failedObj, "secure_send_cellphone_authcode");
                if (callback != null) {
                    callback.onProgress(failedObj);
                }
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * A lighter form of sendSecureSmsCode: no session, pingbacks or statistics. It stores P00223
     * environment data and hands every parsed reply to the callback unchanged. The callback is
     * used without a null check.
     */
    public void sendSmsCodeRaw(int smsType, String phoneNum, String vcode, String captchaKey, ResponseCallback<JSONObject> callback) {
        String cookie = PassportManager.isLoggedIn()?UserInfoHelper.getCookie() : "";
        String authCookie = UserSession.getInstance().hasAuthCookie()?UserSession.getInstance().getAuthCookie():"";
        HttpRequest2<JSONObject> request = PassportManager.getPsdkApi().getSmsCodeWithVcode(
                smsType,
                StringEncoder.encode(phoneNum),
                vcode,
                "1",
                cookie,
                captchaKey,
                authCookie);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                String code = result.optString("code");
                if ("P00223".equals(code)){
                    JSONObject dataObj = JsonUtils.getJsonObject(result, "data");
                    JSONObject level_info_obj = JsonUtils.getJsonObject(dataObj, "data");
                    if (level_info_obj != null) {
                        CheckEnvResult checkEnvResult = new CheckEnvResult();
                        checkEnvResult.setLevel(level_info_obj.optInt("level"));
                        checkEnvResult.setToken(level_info_obj.optString("token"));
                        checkEnvResult.setAuthType(level_info_obj.optInt("auth_type"));
                        UserSession.getInstance().setLoginInfo(checkEnvResult);
                    }
                }
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(Object failedObj) {
                callback.onFailed(failedObj);
            }
        });
        PassportManager.getSdkExtra().request(request);

    }

    /**
     * Plain setter; this class never reads the flag itself.
     */
    public void setLoginInProgress(boolean inProgress) {
        loginInProgress = inProgress;
    }


    /**
     * The target cookie prefers the session token over the session auth cookie and is URL-encoded;
     * it is "" when neither exists. The login cookie is sent only for a logged-in user with SMS
     * type 26 or 5. On A00000 the returned token goes to userToken for types 4 and 5 and to
     * authCookie for type 2, and other types ignore it.
     */
    public void verifySmsCode2(String phoneNumber, String vcode, String smsCode, final int smsType, final SimpleCallback callback) {
        final boolean hasLogin = PassportManager.isLoggedIn();
        String targetCookie = "";
        if (!TextUtils.isEmpty(UserSession.getInstance().getSessionToken())) {
            targetCookie = PBUtils.urlEncode(UserSession.getInstance().getSessionToken());
        } else if (UserSession.getInstance().hasAuthCookie()) {
            targetCookie = PBUtils.urlEncode(UserSession.getInstance().getAuthCookie());
        }

        String currentCookie = hasLogin && (smsType == 26 || smsType == 5) ? UserInfoHelper.getCookie() : "";
        HttpRequest2<JSONObject> request = PassportManager.getService(IPBAPI.class)
                .verifySmsCode(phoneNumber, PBUtils.urlEncode(vcode), smsCode, String.valueOf(smsType),
                        currentCookie, "1", targetCookie);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                String code = result.optString("code");
                if ("A00000".equals(code)) {
                    JSONObject jSONObject = result.optJSONObject("data");
                    if (jSONObject != null) {
                        String token = jSONObject.optString("token");
                        if (smsType == 4 || smsType == 5) {
                            setUserToken(token);
                        } else if (smsType == 2) {
                            setAuthCookie(token);
                        }

                        if (jSONObject.has("verifyPhoneResult")) {
                            // The reply fields are copied as the code maps them: newUser to
                            // status, toBind to retryCount, notAllowBindOld to verifyType,
                            // accountType to message and name to redirectUrl. The result is stored
                            // on UserSession.
                            JSONObject VerifyResult = jSONObject.optJSONObject("verifyPhoneResult");
                            if (VerifyResult != null) {
                                SecureCheckResult secureCheckResult = new SecureCheckResult();
                                secureCheckResult.status = VerifyResult.optInt("newUser");
                                secureCheckResult.retryCount = VerifyResult.optInt("toBind");
                                secureCheckResult.verifyType = VerifyResult.optInt("notAllowBindOld");
                                VerifyResult.optInt("bind_type");
                                secureCheckResult.message = VerifyResult.optString("accountType");
                                secureCheckResult.redirectUrl = VerifyResult.optString("name");
                                UserSession.getInstance().setUserInfo(secureCheckResult);
                            }
                        }
                    }

                    // Success is reported for any A00000 reply, even one without a data object.
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    return;
                }
                if (callback != null) {
                    callback.onFailed(code, result.optString("msg"));
                }
            }

            @Override
            public void onFailed(Object failedObj) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
        PassportManager.getSdkExtra().request(request);
    }


    /**
     * Runs on the account executor. After clearing cookies it posts the same success broadcast
     * used by the cookie-write path, so the intent-to-login is promoted and listeners run only
     * when the flag is true.
     */
    private static class CookieClearTask implements Runnable {
        LoginManager loginManager;
        boolean notify;

        CookieClearTask(LoginManager loginManager, boolean notifyListeners) {
            this.loginManager = loginManager;
            this.notify = notifyListeners;
        }

        @Override
        public void run() {
            loginManager.clearCookies();
            PBUtils.mainHandler.post(new CookieClearPostTask(this));//把线程发回主线程处理
        }

        /**
         * Static nested class that keeps an explicit reference to its task, so the main-thread
         * post carries the manager and the flag.
         */
        static class CookieClearPostTask implements Runnable {
            CookieClearTask task;

            CookieClearPostTask(CookieClearTask cookieTaskClass) {
                this.task = cookieTaskClass;
            }

            @Override
            public void run() {
                task.loginManager.sendLoginSuccessCallback(task.notify);
            }
        }
    }

    /**
     * Executor task used when the Set-Cookie fetch fails: it writes cookies from the login
     * response and then posts the success broadcast with the stored flag.
     */
    private static class CookieWriteTask implements Runnable {
        LoginManager loginManager;
        boolean notify;
        UserInfo userinfo;

        CookieWriteTask(LoginManager loginManager, UserInfo userinfo, boolean notifyListeners) {
            this.loginManager = loginManager;
            this.userinfo = userinfo;
            this.notify = notifyListeners;
        }

        @Override
        public void run() {
            loginManager.writeLoginCookies(userinfo.getLoginResponse());
            PBUtils.mainHandler.post(new CookieWritePostTask(this));
        }

        /**
         * Runs on the main thread after the write, whether or not writeLoginCookies caught an
         * error.
         */
        static class CookieWritePostTask implements Runnable {
            CookieWriteTask task;

            CookieWritePostTask(CookieWriteTask cookieTaskClass) {
                this.task = cookieTaskClass;
            }

            @Override
            public void run() {
                task.loginManager.sendLoginSuccessCallback(task.notify);
            }
        }
    }
}
