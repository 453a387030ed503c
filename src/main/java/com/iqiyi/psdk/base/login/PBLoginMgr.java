/*
 * Runs the passport login session as a lazily created singleton. It validates an authcookie
 * against the server, builds and saves the logged-in UserInfo, writes web cookies for H5 pages,
 * and tells listeners about login, refresh and logout. The login path runs fetchLoginUserInfo,
 * then resolveLoginResponse, an optional VIP refetch, onGetUserInfo, optional prepareUserData and
 * finally completeLogin. logoutAndClear resets flags and tokens and saves an emptied user that
 * keeps the old account's display fields. In-memory fields such as the SNS login type and the
 * verification state mirror SharedPreferences keys and are persisted by their setters.
 */
package com.iqiyi.psdk.base.login;

import com.iqiyi.passportsdk.login.LoginManager2;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.annotation.NonNull;

import com.iqiyi.passportsdk.core.LoginChangeListener;
import com.iqiyi.passportsdk.core.ConfigProvider;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.VerifyPhoneResult;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.external.http.IWithHeaderCallback;
import com.iqiyi.passportsdk.iface.parser.LoginResponseParser;
import com.iqiyi.passportsdk.iface.parser.VipResponseParser;
import com.iqiyi.passportsdk.login.LoginSuccessCallback;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.GetOtherAuthcookieCallback;
import com.iqiyi.passportsdk.register.INetReqCallback;
import com.iqiyi.passportsdk.register.RegisterCallback;
import com.iqiyi.passportsdk.register.SmsCodeCallback;
import com.iqiyi.passportsdk.register.SmsLoginCallback;
import com.iqiyi.passportsdk.utils.AuthChecker;
import com.iqiyi.passportsdk.utils.JsonUtils2;
import com.iqiyi.passportsdk.utils.LoginModeUtils;
import com.iqiyi.psdk.base.PsdkUtils;
import com.iqiyi.psdk.base.UserManager;
import com.iqiyi.psdk.base.sms.result.SmsResultHandler;
import com.iqiyi.psdk.base.vcode.SmsVcodeHelper;
import com.iqiyi.psdk.base.thread.pool.TaskExecutor;
import com.iqiyi.psdk.base.db.PbLogoutCacheInfo;
import com.iqiyi.psdk.base.db.SharedPrefsHelper;
import com.iqiyi.psdk.base.iface.IPBAPI;
import com.iqiyi.psdk.base.iface.PBAPI;
import com.iqiyi.psdk.base.login.interval.IntervalHelper;
import com.iqiyi.psdk.base.utils.DeviceInfoUtils;
import com.iqiyi.psdk.base.utils.ErrorReporter;
import com.iqiyi.psdk.base.utils.LastLoginWayUtils;
import com.iqiyi.psdk.base.utils.LogUtils2;
import com.iqiyi.psdk.base.utils.NetErrorReporter;
import com.iqiyi.psdk.base.utils.PBPingback;
import com.iqiyi.psdk.base.utils.PingbackHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.PreferenceUtils;
import com.iqiyi.psdk.base.utils.PsdkSwitchLoginHelper;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.base.utils.VerifyRecorder;
import com.iqiyi.psdk.base.utils.YouthModeUtils;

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

/**
 * 登录信息管理
 */
public class PBLoginMgr {
    static {
        "com|qiyi|video".replace('|', '.');
    }

    /**
     * Built lazily by getSessionId and then reused for the life of the singleton; it is sent with
     * the authcookie2 request.
     */
    private String sessionId;

    /**
     * Set through setPhoneNumber; the SMS login success path stores the server's returned token
     * value here.
     */
    private String phoneNumber;

    /**
     * Starts as null; after any setAuthCookie call it is never null, because empty input is stored
     * as "".
     */
    private String authCookie;
    /**
     * Primary listener, notified before every listener registered in LoginManager2 on login
     * success, refresh and logout.
     */
    private LoginChangeListener loginListener;

    /**
     * Filled by handleVerifyResult for verify scenes 4 and 5.
     */
    private String clientToken;
    /**
     * Filled by handleVerifyResult for verify scene 2.
     */
    private String deviceToken;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile PBLoginMgr sInstance;

    /**
     * Plain flag with no synchronization; it is only written through setLoginInProgress.
     */
    private boolean isLoginInProgress;

    // 用于缓存
    private int snsLoginType = -1;
    //缓存是否已经验证过手机 0未验证 1已验证
    private int verificationState = -1;
    /**
     * Created lazily on the first completed login that needs the periodic user-info fetch.
     */
    private UserInfoInterval userInfoInterval;

    /**
     * Reads both cached values from SharedPreferences once; every later change goes through a
     * setter that also persists the value.
     */
    public PBLoginMgr(){
        snsLoginType = initSnsLoginType();
        verificationState = loadVerificationState();
    }

    /**
     * The youth-mode JSON is keyed by user id. The router is opened with type 5 only when that
     * user's key is true; a missing JSON or a missing key does nothing.
     */
    private void startYouthModeIfNeeded(String userId) {
        JSONObject youthModeJson = YouthModeUtils.getYouthModeJson();
        if (youthModeJson != null && JsonUtils2.optBoolean(youthModeJson, userId, false)) {
            LoginManager2.getInstance().setYouthModeFlag(false);
            QYIntent qyIntent = new QYIntent("iqiyi://router/youth_model_set");
            qyIntent.withParams("type", 5);
            ActivityRouter.getInstance().start(UserManager.getAppContext(), qyIntent);
        }
    }

    /**
     * Fire-and-forget logout. On failure the authcookie is kept under LOGIN_OUT_INFO so
     * resendPendingLogout can send it again later; on success that pending entry is removed. An
     * empty authcookie sends nothing.
     */
    private void sendLogoutRequest(final String authcookie2) {
        if (StringUtils2.isEmpty(authcookie2)) {
            return;
        }

        final HttpRequest<JSONObject> request = UserManager.getHttpApi().logout(authcookie2, "");
        request.callback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                clearLogoutInfo();
            }

            @Override
            public void onFailed(Object object) {
                saveLogoutInfo(authcookie2);
            }

            private void clearLogoutInfo() {
                SharedPrefsHelper.removeValue("LOGIN_OUT_INFO",
                        "com.iqiyi.passportsdk.SharedPreferences");
            }

            private void saveLogoutInfo(String authcookie) {
                SharedPrefsHelper.putValue("LOGIN_OUT_INFO", authcookie,
                        "com.iqiyi.passportsdk.SharedPreferences");
            }
        });

        UserManager.getRequestSender().request(request);
    }

    private void resetLoginCache() {
        LoginManager2.getInstance().reset();
    }

    private void clearTokens() {
        clearTokenData();
    }

    /**
     * 清除token数据
     */
    private void clearTokenData() {
        LogUtils2.log("PBLoginMgr---> ", "logout so refresh all token data");
        // Expiry and save time are reset to 0 together with the empty tokens, so stored token data
        // cannot look valid after logout.
        SharedPrefsHelper.putValue("passport_expires_in", 0L, "com.iqiyi.passportsdk.SharedPreferences");
        SharedPrefsHelper.putValue("passport_refresh_token", "", "com.iqiyi.passportsdk.SharedPreferences");
        SharedPrefsHelper.putValue("passport_access_token", "", "com.iqiyi.passportsdk.SharedPreferences");
        SharedPrefsHelper.putValue("passport_save_time", 0L, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static PBLoginMgr getInstance(){
        if(sInstance == null){
            synchronized (PBLoginMgr.class){
                if(sInstance == null){
                    sInstance = new PBLoginMgr();
                }
            }
        }
        return sInstance;
    }

    /**
     * -101 is a sentinel for a key missing from the new file. In that case the value is migrated
     * from the old default file, and a value stored there under another type gives -1. Only a
     * value other than -1 is copied, so an absent old value leaves the new file unset and
     * migration runs again next time. Example: new file missing, old file holds 3, so 3 is written
     * and returned.
     */
    private int initSnsLoginType(){
        int snsLoginTypeNew = SharedPrefsHelper.getValue("SNS_LOGIN_TYPE", -101, "com.iqiyi.passportsdk.SharedPreferences");
        if(snsLoginTypeNew == -101){
            // 从旧的默认文件迁移
            try{
                snsLoginTypeNew = SharedPrefsHelper.getValue("SNS_LOGIN_TYPE", -1, "default_sharePreference");
            }catch (ClassCastException e){
                snsLoginTypeNew = -1;
            }
            if(snsLoginTypeNew != -1){
                SharedPrefsHelper.putValue("SNS_LOGIN_TYPE", snsLoginTypeNew, "com.iqiyi.passportsdk.SharedPreferences");
            }
        }

        return snsLoginTypeNew;
    }

    /**
     * 准备一个空的登录接口返回信息
     */
    private UserInfo.LoginResponse createEmptyLoginResponse(){
        // Gives the logged-out user a response whose VIP members are empty objects rather than
        // null.
        UserInfo.LoginResponse fakeResponse = new UserInfo.LoginResponse();
        fakeResponse.vip = new UserInfo.Vip();
        fakeResponse.tennisVip = new UserInfo.TennisVip();
        fakeResponse.funVip = new UserInfo.FunVip();
        fakeResponse.sportVip = new UserInfo.SportVip();
        return fakeResponse;
    }

    /**
     * Lazy and unsynchronized; it is reached from the login-finished callback.
     */
    private UserInfoInterval getUserInfoInterval() {
        if(userInfoInterval == null){
            userInfoInterval = new UserInfoInterval();
        }
        return userInfoInterval;
    }

    /**
     * Reads from the file named by PsdkUtils.getSpFileName, not from the passport
     * SharedPreferences file that most other keys here use.
     */
    private int loadVerificationState() {
        int state = SharedPrefsHelper.getValue("VERIFICATION_STATE", -1,
                PsdkUtils.getSpFileName());
        return state;
    }

    /**
     * Below API 21 the cookie is not read and the result is true; otherwise the result is true
     * only if readWebAuthCookie finds a non-empty P00001 value.
     */
    private boolean hasValidCookie(){
        if(Build.VERSION.SDK_INT < 21){
            LogUtils2.log("PBLoginMgr---> ", "sdk version is low than 5.0, so return true");
            return true;
        }
        else{
            String cookie = readWebAuthCookie();
            return !StringUtils2.isEmpty(cookie);
        }
    }

    /**
     * Persists pending cookie writes before checking for them. On pre-21 devices
     * CookieSyncManager.getInstance needs an earlier createInstance, which setH5Cookies and
     * writeLoginCookies perform first.
     */
    private boolean flushCookiesAndCheck(){
        if (Build.VERSION.SDK_INT < 21) {
            // 老版本需要手动刷新cookie
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
        boolean isSetToCookie = hasValidCookie();
        if(isSetToCookie){
            // A stderr pingback is sent for each outcome, and the boolean is returned to the
            // caller.
            PBPingback.sendStderrPingback("", "B0000", "", "", "", "", "", "");
            return true;
        }
        else{
            LogUtils2.log("PBLoginMgr---> ", "h5 cookie is empty");
            PBPingback.sendStderrPingback("", "B0001", "", "", "", "" ,"", "");
            return false;
        }
    }

    /**
     * Passes a null callback, so this only clears every WebView cookie and resets the switch flag,
     * with nobody to notify.
     */
    private void retryCookieSync() {
        removeCookiesThenCallback(null, "");
    }

    /**
     * Moves cookie removal off the calling thread; it is used after the logged-out user has been
     * saved.
     */
    private void scheduleCookieSync() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                retryCookieSync();
            }
        });
    }

    public void setClientToken(String token) {
        clientToken = token;
    }

    public String getSessionId() {
        // Computed once as the device-info hash followed by the current millis, e.g. hash "ab" at
        // 12345 gives "ab12345".
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = StringUtils2.hashString(StringUtils2.getDeviceInfo()) + System.currentTimeMillis();
        }
        return sessionId;
    }

    public String getClientToken() {
        return clientToken;
    }

    public void resendPendingLogout() {
        // Set by sendLogoutRequest when an earlier logout call failed; a successful resend removes
        // it.
        String tmpAuth = SharedPrefsHelper.getValue("LOGIN_OUT_INFO", null, "com.iqiyi.passportsdk.SharedPreferences");
        if (!StringUtils2.isEmpty(tmpAuth)) {
            sendLogoutRequest(tmpAuth);
        }
    }

    public boolean isLoginInProgress(){
        return isLoginInProgress;
    }

    public void loginWithCurrentAuth(){
        // Revalidates the stored authcookie with isNewUser false and no callback, so the result is
        // seen only through listeners and saved state.
        String auth = PsdkUtils.getCurrentAuthcookie();
        checkAuthcookieWithFlag(auth, false, null);
    }


    /**
     * Order is the event bus (event 3, only when enabled), then the primary listener, then every
     * non-null listener registered in LoginManager2.
     */
    public void notifyRefreshListeners(){
        if(ModuleManager.getInstance().isUseEventMetroForBiz()){
            ModuleManager.getInstance().sendEvent(new PassportEvent(3));
        }

        if(loginListener != null){
            loginListener.onRefresh();
        }

        if(LoginManager2.getInstance().getListeners() != null){
            for(LoginChangeListener listener : LoginManager2.getInstance().getListeners()){
                if(listener != null){
                    listener.onRefresh();
                }
            }
        }
    }

    /**
     * A pending type of 1 maps to mode 0 and a type of 2 maps to mode 1; any other type sends
     * nothing. Once the login and authcookie checks pass, the type is reset to 0 either way, so it
     * is used at most once. The server result is ignored.
     */
    public void handlePendingSwitch(){
        if(!UserManager.isLoggedIn()){
            return;
        }

        String authcookie = PsdkUtils.getCurrentAuthcookie();
        if(StringUtils2.isEmpty(authcookie)){
            return;
        }

        int pendingSwitchType = LoginManager2.getInstance().getPendingSwitchType();
        if(pendingSwitchType == 1){
            updateUserReach(authcookie, 0, null);
        }
        else if(pendingSwitchType == 2){
            updateUserReach(authcookie, 1, null);
        }
        LoginManager2.getInstance().setPendingSwitchType(0);
    }

    public String getDeviceToken(){
        return deviceToken;
    }

    /**
     * Parses the portal cookie string into name/value pairs and returns the P00001 value. For
     * example "a=1; P00001=xyz" splits into " P00001=xyz", whose trimmed name is P00001 and whose
     * value is "xyz". The result is "" when there is no cookie or on pre-21 devices, and null when
     * the key is absent.
     */
    public String readWebAuthCookie(){
        if(Build.VERSION.SDK_INT < 21){
            LogUtils2.log("PBLoginMgr---> ", "sdk version is low than 5.0, so return null");
            return "";
        }

        CookieManager cookieManager = CookieManager.getInstance();
        String cookieStr = null;

        // Any throwable from reading cookies is reported and treated as having no cookie.
        try{
            cookieStr = cookieManager.getCookie(".videoportal.example");
        }
        catch (Throwable t){
            ErrorReporter.report(t);
        }
        LogUtils2.log("PBLoginMgr---> ", "current webview cookie is empty : " + StringUtils2.isEmpty(cookieStr));
        if(StringUtils2.isEmpty(cookieStr)){
            return "";
        }

        String[] cookieArr = cookieStr.split(";");
        if(cookieArr == null || cookieArr.length == 0){
            LogUtils2.log("PBLoginMgr---> ", "cookie is null or length is zero ,so return false");
            return "";
        }

        Map<String, String> msg = new HashMap<>();
        for(String cookie : cookieArr){
            if(StringUtils2.isEmpty(cookie)){
                continue;
            }

            String[] item = cookie.split("=");
            // Fragments without an "=" and a value are skipped rather than stored with an empty
            // value.
            if(item == null || item.length < 2 || item[0] == null){
                continue;
            }

            msg.put(item[0].trim(), item[1]);
        }

        return msg.get("P00001");
    }

    /**
     * Sends the current authcookie with the token. A success code with non-empty data goes to
     * updateQencryCookie, which saves it only while logged in and only if it differs from the
     * current cookie. Failures are ignored.
     */
    public void upgradeAuthcookie(String token) {
        HttpRequest<JSONObject> request = UserManager.getHttpApi().upgradeAuthcookie(PsdkUtils.getCurrentAuthcookie(), token);
        request.callback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if ("A00000".equals(response.optString("code"))) {
                    String authcookie = response.optString("data");
                    if (!StringUtils2.isEmpty(authcookie)) {
                        PBLoginMgr.getInstance().updateQencryCookie(authcookie);
                    }
                }
            }

            @Override
            public void onFailed(Object error) {
            }
        });
        UserManager.getRequestSender().request(request);
    }

    public void setAuthCookie(String authCookie) {
        if (!StringUtils2.isEmpty(authCookie)) {
            this.authCookie = authCookie;
        } else {
            this.authCookie = "";
        }
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    /**
     * 单独存authcookie切换标识
     */
    private void saveSwitchFlag(boolean ok) {
        PreferenceUtils.setSwitchFlag(ok);
    }

    private void saveMailActivated(boolean activated) {
        SharedPrefsHelper.putValue("LOGIN_MAIL_ACTIVATED", activated,
                "com.iqiyi.passportsdk.SharedPreferences");
    }

    private boolean isAuthError(String errorCode) {
        return AuthChecker.isAuthErrorCode(errorCode);
    }

    private void notifySuccess(RegisterCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Reading has a side effect: a logged-in non-guest user is promoted to 1 and persisted. -1
     * means unknown, 0 unverified and 1 verified.
     */
    public int getVerificationState(){
        // 已登录的正式用户视为已验证
        if(verificationState != 1
                && UserManager.isLoggedIn()
                && !PsdkUtils.isGuestFlag()){
            setVerificationState(1);
        }
        return verificationState;
    }

    /**
     * Asks the server for Set-Cookie headers. A non-empty list is written on a worker thread and
     * onSuccess(null) is then posted to the main thread. A null or empty list is routed through
     * this.onFailed, which reports failure to authcookieCallback.
     */
    private void acquireH5Cookies(final String authcookie, final GetOtherAuthcookieCallback<String> authcookieCallback) {
        requestOtherAuthcookie(authcookie, new GetOtherAuthcookieCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> cookies) {
                if (cookies != null && cookies.size() != 0){
                    syncH5CookiesAsync(cookies, authcookieCallback);
                }
                else{
                    String msg = "response header without Set-cookie";
                    this.onFailed(msg);
                }
            }

            @Override
            public void onFailed(String msg) {
                LogUtils2.log("PBLoginMgr---> ", "acquire authcookie2 failed, msg is : " + msg);
                notifyAuthcookieCallback(authcookieCallback, msg);
            }

        });
    }

    /**
     * The login flag is set first. Pingbacks, the last user id, the LoginManager2 cache reset and
     * promotion of a pending login way run only for a full login or the switch flow. Explicit
     * phone, area code and user name arguments win over the response when non-empty; an empty
     * phoneNumber falls back to response.phone.
     */
    private void completeLogin(boolean changeAuth, final UserInfo.LoginResponse response, final String phoneAreaCode, final String phoneNumber,
                                     final String userName, final boolean justSaveToLocal, final RegisterCallback callback) {
        setLoginFlagState(true);
        if (!justSaveToLocal || PsdkSwitchLoginHelper.Companion.isFromSwitchStuff()) {
            PingbackHelper.markStart("PmOnGetUserInfo");
            if(LoginManager2.getInstance().isFirstLoginFlag()){
                PBPingback.sendActPingbackEmbed("pssdkhf-lgscs");
            }
            PBPingback.sendActPingback("login_success");
            PreferenceUtils.setLastUserId(StringUtils2.getSavedUserId());
            resetLoginCache();

            String pendingSwitchWay = LastLoginWayUtils.getPendingLoginWay();
            if(!StringUtils2.isEmpty(pendingSwitchWay)){
                LastLoginWayUtils.setLoginWayRecord(pendingSwitchWay);
                LastLoginWayUtils.setLastLoginWay("");
            }
        }

        UserInfo userInfo = new UserInfo();
        String cookieQencry = response.cookie_qencry;
        // The switch flow is treated as an account change, which affects the cookie choice and the
        // user-record step below.
        if(PsdkSwitchLoginHelper.Companion.isFromSwitchStuff()){
            //"切换用户" -> "添加新用户"
            changeAuth = true;
        }
        // On a local-only save that is not an account change, the already stored authcookie is
        // kept in both the response and userInfo, so a recheck cannot replace the session cookie.
        if(!changeAuth && justSaveToLocal){
            String currentAuthcookie = PsdkUtils.getCurrentAuthcookie();
            if(!StringUtils2.isEmpty(currentAuthcookie)){
                response.cookie_qencry = currentAuthcookie;
                cookieQencry = currentAuthcookie;
            }
        }

        userInfo.setAuth(cookieQencry);
        userInfo.setUserAccount(StringUtils2.isEmpty(userName) ? response.uname : userName);
        userInfo.setAreaCode(StringUtils2.isEmpty(phoneAreaCode) ? response.area_code : phoneAreaCode);
        userInfo.setUserPhoneNum(StringUtils2.isEmpty(phoneNumber) ? response.phone : phoneNumber);
        userInfo.setUserEmail(response.email);
        userInfo.setLastIcon(response.icon);
        userInfo.setLoginResponse(response);
        userInfo.setUserStatus(UserInfo.USER_STATUS.LOGIN);


        // The youth-mode check runs only on a full login, not on a local refresh.
        if (!justSaveToLocal) {
            startYouthModeIfNeeded(response.getUserId());
        }

        // A user record is added for a full login or an account change, with an empty alias and
        // edit time 0.
        if(!justSaveToLocal || changeAuth){
            String accountAlias = "";
            long accountEditTime = 0;
            PsdkSwitchLoginHelper.Companion.addNewUserRecord(userInfo, accountAlias, accountEditTime, true);
        }
        // Runs after the save. The caller's onSuccess comes first. The interval then starts for a
        // full login, which also resets the interval flag to 0, or for a local save whose interval
        // has passed.
        LoginCallback loginCallback = new LoginCallback() {
            @Override
            public void onLoginFinished() {
                if (callback != null) {
                    callback.onSuccess();
                }
                if(!justSaveToLocal || IntervalHelper.isIntervalPassed()){
                    if(!justSaveToLocal){
                        IntervalHelper.setIntervalFlag(0);
                    }
                    LogUtils2.log("PBLoginMgr---> ", "tryToObtainUserInfoInterval start");
                    getUserInfoInterval().start();
                }
            }
        };
        UserManager.saveUserInfoWithCallback(userInfo, !justSaveToLocal, loginCallback);
        updateBindRecord(response);

        // The mail-activated flag is true only when the response's activated field is exactly "1".
        saveMailActivated("1".equals(response.activated));

        PreferenceUtils.setUserId(response.getUserId());
        PreferenceUtils.setUserId(PsdkUtils.getUid());
        // Moves an unknown verify state (-1) to 0; a known state is left alone.
        if(PsdkUtils.getVerifyState() == -1){
            PsdkUtils.setVerifyState(0);
        }
    }

    /**
     * The switch flag is reset before the try block, so it ends up false even if cookie removal
     * throws. removeAllCookie clears every domain, not just the portal. The callback is then
     * notified through notifyAuthcookieCallback, which reports failure.
     */
    private void removeCookiesThenCallback(final GetOtherAuthcookieCallback<String> authcookieCallback, final String msg) {
        saveSwitchFlag(false);
        try {
            CookieSyncManager.createInstance(UserManager.getAppContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
            LogUtils2.log("PBLoginMgr---> ", "removeCookie success");
            String cookie = cookieManager.getCookie(".videoportal.example");
            if (StringUtils2.isEmpty(cookie)) {
                LogUtils2.log("PBLoginMgr---> ", "remove cookie success");
                PBPingback.sendStderrPingback("", "B0003", "", "", "", "", "", "");
            } else {
                LogUtils2.log("PBLoginMgr---> ", "remove cookie failed");
                PBPingback.sendStderrPingback("", "B0004", "", "", "", "", "", "");
            }
        }
        catch (Exception e){
            LogUtils2.log("PBLoginMgr---> ", "removeCookie failed : " + e.getMessage());
            PBPingback.sendStderrPingback("", "B0005", "", "", e.getMessage(), "", "", "");
        }
        notifyAuthcookieCallback(authcookieCallback, msg);
    }


    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getAuthCookie(){
        return authCookie;
    }

    public void setLoginListener(LoginChangeListener loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * Each Set-Cookie header such as "k=v; Path=/; HttpOnly" is cut at the first ';', and only
     * "k=v" is written, to both portal domains. The switch flag becomes true only if the flush
     * check then finds P00001. Any throwable is swallowed with a B0002 pingback.
     */
    private void setH5Cookies(List<String> cookies){
        try {
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.createInstance(UserManager.getAppContext());
            }

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            for (String all : cookies) {
                String[] cookie = all.split(";");
                cookieManager.setCookie(".videoportal.example", cookie[0]);
                cookieManager.setCookie(".partnerportal.example", cookie[0]);
                LogUtils2.log("PBLoginMgr---> ", "the h5 cookie is set");
            }

            boolean refreshToCookie = flushCookiesAndCheck();
            LogUtils2.log("PBLoginMgr---> ", "synCookies2Real-->refreshToCookie is : " + refreshToCookie);
            if (refreshToCookie) {
                //设置cookie成功
                saveSwitchFlag(true);
            }
        }
        catch (Throwable t){
            LogUtils2.log("PBLoginMgr---> ", t.getMessage());
            PBPingback.sendStderrPingback("", "B0002", "", "", t.getMessage(), "", "", "");
        }
    }

    /**
     * setH5Cookies catches every throwable, so onSuccess is posted to the main thread whether or
     * not the cookies were stored.
     */
    private void syncH5CookiesAsync(final List<String> cookies, final GetOtherAuthcookieCallback<String> authcookieCallback) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                setH5Cookies(cookies);
                LogUtils2.log("PBLoginMgr---> ", "acquire authcookie2 successful");
                StringUtils2.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (authcookieCallback != null) {
                            authcookieCallback.onSuccess(null);
                        }
                    }
                });
            }
        });
    }

    private void setLoginFlagState(boolean isLoggedState) {
        PreferenceUtils.setLoginFlag(isLoggedState);
    }

    /**
     * A null response resets the switch flag and writes nothing. Otherwise three cookies go to
     * both domains: P00001 holds the authcookie, P00002 the URL-encoded user JSON and P00003 the
     * uid. The result of the flush check is only pinged back here; unlike setH5Cookies, it never
     * sets the switch flag.
     */
    public void writeLoginCookies(UserInfo.LoginResponse response) {
        if (response == null) {
            saveSwitchFlag(false);
            return;
        }
        JSONObject jb = new JSONObject();
        try {
            jb.put("uid", response.getUserId());
            jb.put("user_name", response.uname);
            jb.put("email", response.email);
            jb.put("nickname", response.uname);
            jb.put("pru", response.getUserId());
            jb.put("type", response.accountType);
            jb.put("pnickname", response.uname);
        }
        catch (JSONException e) {
            LogUtils2.log("PBLoginMgr---> ", e.getMessage());
        }
        final String auth2String = jb.toString();
        String privateStr = null;
        try {
            // If encoding failed, privateStr would stay null and be written as the text "null".
            privateStr = URLEncoder.encode(auth2String, "utf-8");
        }
        catch (UnsupportedEncodingException e) {
            LogUtils2.log("PBLoginMgr---> ", e.getMessage());
        }

        try {
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.createInstance(UserManager.getAppContext());
            }
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setCookie(".videoportal.example", "P00001=" + response.cookie_qencry);
            cookieManager.setCookie(".videoportal.example", "P00002=" + privateStr);
            cookieManager.setCookie(".videoportal.example", "P00003=" + response.getUserId());

            cookieManager.setCookie(".partnerportal.example", "P00001=" + response.cookie_qencry);
            cookieManager.setCookie(".partnerportal.example", "P00002=" + privateStr);
            cookieManager.setCookie(".partnerportal.example", "P00003=" + response.getUserId());

            flushCookiesAndCheck();
        }
        catch (Throwable t){
            LogUtils2.log("PBLoginMgr---> ", t.getMessage());
            PBPingback.sendStderrPingback("", "B0002", "", "", t.getMessage(), "", "", "");
        }
    }


    private void notifyNetworkError(RegisterCallback callback){
        if(callback != null){
            callback.onNetworkError();
        }
    }

    /**
     * When loginSuccessful is false, only the end callback runs. Otherwise the order is event 1,
     * the primary listener, every registered listener, and then the one-shot login-success
     * listener, cleared after use so it fires once. The end callback runs last.
     */
    private void sendLoginSuccessCallback(boolean loginSuccessful, LoginCallback endCallback) {
        LogUtils2.log("PBLoginMgr---> ", "sendLoginSuccessCallback, send is : " + loginSuccessful);
        if (!loginSuccessful) {
            LogUtils2.log("PBLoginMgr---> ", "sendLoginSuccessCallback has send, so return");
            notifyLoginCallback(endCallback);
            return;
        }
        if(ModuleManager.getInstance().isUseEventMetroForBiz()){
            ModuleManager.getInstance().sendEvent(new PassportEvent(1));
        }

        if (loginListener != null) {
            LogUtils2.log("PBLoginMgr---> ", "sendLoginSuccessCallback on All");
            loginListener.onLoginSuccess();
        }

        LoginManager2 dispatcher = LoginManager2.getInstance();
        if(dispatcher != null && dispatcher.getListeners() != null){
            for(LoginChangeListener listener : dispatcher.getListeners()){
                if(listener != null){
                    listener.onLoginSuccess();
                }
            }
        }

        if(dispatcher != null && dispatcher.getLoginSuccessListener() != null){
            LogUtils2.log("PBLoginMgr---> ", "sendLoginSuccessCallback call loginSuccess");
            dispatcher.getLoginSuccessListener().loginSuccess();
            dispatcher.setLoginSuccessListener(null);
        }
        notifyLoginCallback(endCallback);
    }

    /**
     * needRemoveCookie true means logoutAndClear sends no server logout request.
     */
    private void logoutUser(boolean needRemoveCookie){
        logoutAndClear(needRemoveCookie, UserInfo.USER_STATUS.LOGOUT);
    }


    /**
     * Saves the previous uid, then reads that user's last phone from a per-user file. The
     * last-login uid and phone are stored only when a phone is recorded as saved; otherwise both
     * are cleared to "".
     */
    private void saveUserPhoneRecord(UserInfo userInfo){
        if(userInfo.getLoginResponse() != null){
            String previousUid = userInfo.getLoginResponse().getUserId();
            PreferenceUtils.setPreviousUserId(previousUid);
            String lastBindPhone = SharedPrefsHelper.getValue("SUCCESS_LOGIN_USER_PHONE", "", PreferenceUtils.getSpKey(previousUid));
            boolean bindPhoneFlag = PreferenceUtils.isPhoneSaved();
            PreferenceUtils.setLastLoginUid(bindPhoneFlag ? previousUid : "");
            PreferenceUtils.setLastLoginPhone(bindPhoneFlag ? lastBindPhone : "");

        }
    }

    public int getSnsLoginType() {
        return snsLoginType;
    }

    /**
     * A null response returns without calling the callback. Prepared user data is fetched first
     * only on a full login when LoginModeUtils asks for it; all other cases go straight to
     * completeLogin.
     */
    private void onGetUserInfo(boolean changeAuth, UserInfo.LoginResponse response, String phoneAreaCode, String phoneNumber,
                               String userName, boolean justSaveToLocal, RegisterCallback callback) {
        if (response == null) {
            LogUtils2.log("PBLoginMgr---> ", "loginResponse is null, so return");
            return;
        }
        LogUtils2.log("PBLoginMgr---> ", "onGetUserInfo");
        if (!justSaveToLocal && LoginModeUtils.needPrepareUserData()) {
            prepareAndComplete(changeAuth, response, phoneAreaCode, phoneNumber, userName, justSaveToLocal, callback);
            return;
        }
        completeLogin(changeAuth, response, phoneAreaCode, phoneNumber, userName, justSaveToLocal, callback);
    }


    /**
     * Sets state 1 when the response carries a phone, or when bind_type is "3" or "4". Example:
     * empty phone with bind_type "3" sets 1. getVerificationState may already have promoted a
     * logged-in non-guest user, which skips the rest.
     */
    private void updateBindRecord(UserInfo.LoginResponse response) {
        if(getVerificationState() == 1){
            return;
        }

        if(response == null){
            return;
        }

        if(StringUtils2.isEmpty(response.phone)
                && !"3".equals(response.bind_type)
                && !"4".equals(response.bind_type)){
            return;
        }
        PBLoginMgr.getInstance().setVerificationState(1);
    }

    /**
     * The callback must be non-null because it is called without a check. On the success code, the
     * list under the exact header key "Set-Cookie" is passed on and may be null when the header is
     * absent. Any other code passes the server msg, and a network failure passes "".
     */
    public void requestOtherAuthcookie(final String authcookie, final GetOtherAuthcookieCallback<List<String>> getOtherAuthcookieCallback){
        ConfigProvider configProvider = UserManager.getConfig();
        String deviceId  = DeviceInfoUtils.getDeviceId();
        String deviceKey = configProvider.getDeviceKey();
        String sessionId = getSessionId();
        HttpRequest<JSONObject> request = UserManager.getHttpApi().requestAuthcookie2ForOther(authcookie, deviceId, deviceKey, sessionId, true);
        request.callback(new IWithHeaderCallback<JSONObject, Map<String, List<String>>>() {
            @Override
            public void onSuccess(JSONObject responseJSON, Map<String, List<String>> headerMap) {
                //该请求返回Set-cookie头
                String code = JsonUtils2.optString(responseJSON, "code");
                if ("A00000".equals(code)) {
                    List<String> list = headerMap.get("Set-Cookie");
                    getOtherAuthcookieCallback.onSuccess(list);
                } else {
                    String msg = JsonUtils2.optString(responseJSON, "msg");
                    getOtherAuthcookieCallback.onFailed(msg);
                }
            }
            @Override
            public void onFailed(Object obj) {
                getOtherAuthcookieCallback.onFailed("");
            }
        });
        UserManager.getRequestSender().request(request);
    }

    public void setVerificationState(int state) {
        verificationState = state;
        SharedPrefsHelper.putValue("VERIFICATION_STATE", state,
                PsdkUtils.getSpFileName());
    }

    /**
     * An empty authcookie falls back to the current one. P00807 stores 0 and A00000 stores 1, each
     * followed by onSuccess; any other code stores -1 and calls onFailed. A network failure leaves
     * the cached state unchanged.
     */
    public void queryVerificationState2(String authcookie, final RegisterCallback callback) {
        if(StringUtils2.isEmpty(authcookie)){
            authcookie = PsdkUtils.getCurrentAuthcookie();
        }
        HttpRequest<JSONObject> request = UserManager.getHttpApi().queryVerificationState(authcookie);
        request.callback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject responseJSON) {
                String code = responseJSON.optString("code");
                if ("P00807".equals(code)) {//手机未验证
                    setVerificationState(0);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else if ("A00000".equals(code)) {//手机已验证
                    setVerificationState(1);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    setVerificationState(-1);
                    if (callback != null) {
                        String msg = responseJSON.optString("msg");
                        callback.onFailed(code, msg);
                    }
                }
            }

            @Override
            public void onFailed(Object obj) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });

        UserManager.getRequestSender().request(request);
    }

    /**
     * Only ever reports failure; acquireH5Cookies and removeCookiesThenCallback both end here.
     */
    private void notifyAuthcookieCallback(GetOtherAuthcookieCallback<String> authcookieCallback, String msg) {
        if (authcookieCallback != null) {
            authcookieCallback.onFailed(msg);
        }
    }

    private void notifyFailed(RegisterCallback callback, String code, String msg) {
        if (callback != null) {
            callback.onFailed(code, msg);
        }
    }

    /**
     * A user who is not logged in, or who has no authcookie in the response, goes to finishLogin,
     * which clears cookies and then dispatches. If the login flag is set, the cookie is unchanged
     * and a web cookie exists, only the end callback runs and listeners are not notified again.
     * Otherwise H5 cookies are fetched, falling back to writing them locally.
     */
    public void loginWithNewUser(final String oldAuth, final UserInfo newUser, final boolean sendSuccessCallback, final LoginCallback endCallback) {
        if (newUser == null || newUser.getUserStatus() != UserInfo.USER_STATUS.LOGIN) {
            finishLogin(sendSuccessCallback, endCallback);
            return;
        }
        // 注意这里不要去更新userinfo，有可能response里是空
        String newAuth = null;
        if(newUser.getLoginResponse() != null){
            newAuth = newUser.getLoginResponse().cookie_qencry;
        }
        if (StringUtils2.isEmpty(newAuth)) {
            finishLogin(sendSuccessCallback, endCallback);
            return;
        }
        boolean isLogged = PreferenceUtils.getLoginFlag();
        boolean isValid = hasValidCookie();
        if (isLogged && newAuth.equals(oldAuth) && isValid) {
            notifyLoginCallback(endCallback);
            return;
        }
        acquireH5Cookies(newAuth, new GetOtherAuthcookieCallback<String>() {
            @Override
            public void onSuccess(String token) {
                LogUtils2.log("PBLoginMgr---> ", "create cookie for h5 successful");
                sendLoginSuccessCallback(sendSuccessCallback, endCallback);
            }

            @Override
            public void onFailed(String errorMsg) {
                LogUtils2.log("PBLoginMgr---> ", "create cookie for h5 failed");
                writeCookiesAndNotifyAsync(newUser, sendSuccessCallback, endCallback);
            }
        });
    }

    /**
     * Cookies are written on a worker thread, and dispatch is posted to the main thread so
     * listeners run there.
     */
    private void writeCookiesAndNotifyAsync(final UserInfo userInfo, final boolean first, final LoginCallback endCallback) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                writeLoginCookies(userInfo.getLoginResponse());
                StringUtils2.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendLoginSuccessCallback(first, endCallback);
                    }
                });
            }
        });
    }

    /**
     * Cookies are cleared before dispatch, so listeners see no stale web session.
     */
    private void finishLogin(boolean loginSuccessful, LoginCallback endCallback) {
        retryCookieSync();
        sendLoginSuccessCallback(loginSuccessful, endCallback);
    }

    private void notifyLoginCallback(LoginCallback loginCallback) {
        if (loginCallback != null) {
            loginCallback.onLoginFinished();
        }
    }

    /**
     * Same as checkAuthcookieWithFlag with isNewUser false.
     */
    public void checkAuthcookie(final String authcookie, final RegisterCallback callback) {
        checkAuthcookieWithFlag(authcookie, false, callback);
    }

    public void checkAuthcookieWithFlag(final String authcookie, final boolean isNewUser, final RegisterCallback callback) {
        loginWithParams(authcookie, false, "", isNewUser, callback);
    }

    /**
     * Fixes changeAuth to false.
     */
    public void loginWithParams(String authcookie, boolean justSaveToLocal, String suggestedSwitchUserName, boolean isNewUser, final RegisterCallback callback) {
        loginWithUserParamsAndNew(false, authcookie, justSaveToLocal, suggestedSwitchUserName, isNewUser, callback);
    }

    /**
     * Fixes isNew to false.
     */
    public void loginWithUserParams(boolean changeAuth, String authcookie, boolean justSaveToLocal, String suggestedSwitchUserName, final RegisterCallback callback) {
        loginWithUserParamsAndNew(changeAuth, authcookie, justSaveToLocal, suggestedSwitchUserName, false, callback);
    }

    /**
     * Fixes isWorkThread to false, so these overloads take callbacks on the request sender's
     * default thread.
     */
    public void loginWithUserParamsAndNew(boolean changeAuth, String authcookie, boolean justSaveToLocal, String suggestedSwitchUserName, boolean isNew, final RegisterCallback callback) {
        fetchLoginUserInfo(changeAuth, authcookie, justSaveToLocal, suggestedSwitchUserName, isNew, false, callback);
    }

    /**
     * isLogin is captured before the request and is true when nobody is logged in at call time;
     * isUpdate is its inverse. When logged out, pingbacks are sent, resolveLoginResponse gets
     * recheck false and isUpdate false is passed on as justSaveToLocal, so a full login happens.
     * When already logged in, the same call only refreshes local data.
     */
    public void fetchLoginUserInfo(final boolean changeAuth, String authcookie, final boolean justSaveToLocal, final String suggestedSwitchUserName, final boolean isNewUser, boolean isWorkThread, final RegisterCallback callback){
        final boolean isLogin = !UserManager.isLoggedIn();
        final boolean isUpdate = UserManager.isLoggedIn();
        String currentAuthcookie;
        if(StringUtils2.isEmpty(authcookie)){
            currentAuthcookie = PsdkUtils.getCurrentAuthcookie();
        }
        else{
            currentAuthcookie = authcookie;
        }
        String appVersion = StringUtils2.getAppVersion(UserManager.getAppContext());
        // Requests the user-info, VIP and related sections in one call; a null app version is sent
        // as "".
        HttpRequest<UserInfo.LoginResponse> request = UserManager.getHttpApi().info(currentAuthcookie, 0, 1, "userinfo,vip_list,update_items,reginfo,icon_pendant,sports,auditing,private", appVersion == null ? "" : appVersion, "1");
        if (isWorkThread) {
            request.callBackOnWorkThread();
        }
        final String finalAuthcookie = currentAuthcookie;
        request.parser(new LoginResponseParser(0))
                .callback(new ResponseCallback<UserInfo.LoginResponse>() {
                    @Override
                    public void onSuccess(UserInfo.LoginResponse response) {
                        String code = "";
                        String msg = "";
                        if (response != null) {
                            code = response.code;
                            msg = response.msg;
                        }
                        if (isLogin) {
                            PingbackSender.getInstance().sendResult(code, msg, "info.action");
                        }

                        if (response != null && "A00000".equals(code)) {
                            PreferenceUtils.setNewUserFlag(isNewUser);
                            UserInfo.LoginResponse responseFake = resolveLoginResponse(!isLogin, response);
                            // The cookie used for this request replaces the response's cookie, so
                            // the saved user keeps the cookie that was validated.
                            responseFake.cookie_qencry = finalAuthcookie;
                            // loginWithVipCallback's failure path writes this same marker but
                            // calls loginAndNotify directly, so a second VIP failure does not loop
                            // back here.
                            if (!"A00301".equals(msg)) {
                                loginAndNotify(changeAuth, responseFake, isUpdate, callback);
                            }
                            else {
                                // VIP信息缺失时重新拉取VIP信息
                                loginWithVipCallback(changeAuth, responseFake, isUpdate, null, callback);
                            }
                        }
                        else {
                            if (callback != null) {
                                callback.onFailed(code, msg);
                            }
                            if(isLogin){
                                PingbackHelper.markFailed("PBLoginMgrInfo");
                            }
                        }
                    }

                    @Override
                    public void onFailed(Object obj) {
                        if (callback != null) {
                            callback.onNetworkError();
                        }
                        if (isLogin) {
                            NetErrorReporter.report("", obj, "info.action");
                        }
                    }
                });
        UserManager.getRequestSender().request(request);
    }

    public void smsLoginOrRegister2(int scene, final String phoneNumberCopy, final String smsCode, final String token, final SmsLoginCallback callback) {
        // Same as the suffix variant with empty params.
        smsLoginOrRegisterWithSuffix(scene, phoneNumberCopy, smsCode, token, "", callback);
    }

    /**
     * Every code and data object goes to SmsResultHandler first. On success with data, the
     * authcookie and isNewUser, which defaults to true when missing, go to the callback and the
     * returned token is stored through setPhoneNumber. No user info is fetched here.
     */
    public void smsLoginOrRegisterWithSuffix(int scene, final String phoneNumberCopy, final String smsCode, final String token, final String params, final SmsLoginCallback callback) {
        String deviceId = DeviceInfoUtils.getDeviceId();
        final HttpRequest<JSONObject> request = UserManager.getApi(IPBAPI.class).smsLoginOrRegister(phoneNumberCopy, smsCode, token, scene, 1, deviceId, params);
        request.callback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                String code = JsonUtils2.optString(response, "code");
                String msg = JsonUtils2.optString(response, "msg");
                PingbackSender.getInstance().sendResult(code, msg, "cellphone_authcode_login");
                JSONObject data = JsonUtils2.optJSONObject(response, "data");
                SmsResultHandler.handleSmsResult(code, data);
                if ("A00000".equals(code) && data != null) {
                    String authcookie = data.optString("authcookie");
                    boolean isNewUser = data.optBoolean("isNewUser", true);
                    String returnToken = data.optString("token");
                    PBLoginMgr.this.setPhoneNumber(returnToken);
                    if (callback != null) {
                        callback.onSuccess(authcookie, isNewUser);
                    }
                    return;
                }

                if (callback != null) {
                    callback.onFailed(code, msg);
                }
                PingbackHelper.markFailed("PBLoginOrRegisterBySms");
            }

            @Override
            public void onFailed(Object error) {
                if (callback != null) {
                    callback.onNetworkError();
                }
                NetErrorReporter.report("", error, "cellphone_authcode_login");
            }
        });

        UserManager.getRequestSender().request(request);
    }

    /**
     * An empty authcookie returns without calling the callback. The call sends logout type "4" and
     * only reports the server result; no local state is cleared.
     */
    public void logoutWithCallback(final String auth2, final INetReqCallback<JSONObject> logoutCallback){
        if (StringUtils2.isEmpty(auth2)) {
            return;
        }

        final HttpRequest<JSONObject> request = UserManager.getHttpApi().logout(auth2, "4");
        request.callback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                String code = JsonUtils2.optString(response, "code");
                String msg = JsonUtils2.optString(response, "msg");
                if ("A00000".equals(code)) {
                    JSONObject json = JsonUtils2.optJSONObject(response, "data");
                    if(logoutCallback != null){
                        logoutCallback.onSuccess(json);
                    }
                    return;
                }

                if(logoutCallback != null){
                    logoutCallback.onFailed(code, msg);
                }
            }


            @Override
            public void onFailed(Object error) {
                if(logoutCallback != null){
                    logoutCallback.onNetworkError(null);
                }
            }
        });
        UserManager.getRequestSender().request(request);
    }

    /**
     * With the switch flag set, needRemoveCookie false only notifies switch type 3 and returns
     * with nothing cleared, while true notifies type 2 and continues. A server logout is sent only
     * when needRemoveCookie is false. The current UserInfo must be non-null because its fields are
     * read directly.
     */
    public void logoutAndClear(final boolean needRemoveCookie, UserInfo.USER_STATUS userStatus) {
        boolean isMultiScene = PreferenceUtils.getSwitchFlag();

        if(isMultiScene){
            if(!needRemoveCookie){
                UserManager.getClient().getAccountHolder().notifySwitch(3, null);
                return;
            }
            UserManager.getClient().getAccountHolder().notifySwitch(2, null);
        }

        YouthModeUtils.setYouthModeState(PsdkUtils.getUserId(), isMultiScene);

        final UserInfo tmpU = UserManager.getCurrentUserInfo();
        if (!needRemoveCookie) {
            sendLogoutRequest(PsdkUtils.getCurrentAuthcookie());
            PsdkSwitchLoginHelper.Companion.clearCurrentUserInfo(tmpU);
        }
        setLoginFlagState(false);
        PreferenceUtils.setLastUserId("");
        // Counts every logout that reaches this point, e.g. a stored 4 becomes 5; the default is
        // 0.
        int logoutCount = SharedPrefsHelper.getValue("ACTIVE_LOGOUT_COUNT", 0, "com.iqiyi.passportsdk.SharedPreferences");
        SharedPrefsHelper.putValue("ACTIVE_LOGOUT_COUNT", logoutCount + 1, "com.iqiyi.passportsdk.SharedPreferences");
        clearTokens();

        final UserInfo userInfo = new UserInfo();
        // Caches the outgoing user by uid on a worker thread; resolveLoginResponse reads this
        // cache when a later login response is degraded.
        recordLogoutCache(tmpU);

        // 保留账号展示信息
        userInfo.setUserAccount(tmpU.getUserAccount());
        userInfo.setAreaCode(tmpU.getAreaCode());
        userInfo.setUserPhoneNum(tmpU.getUserPhoneNum());
        userInfo.setUserEmail(tmpU.getUserEmail());
        // The icon falls back to the login response's icon when no last icon was saved.
        String lastIcon = tmpU.getLastIcon();
        if(StringUtils2.isEmpty(lastIcon) && tmpU.getLoginResponse() != null){
            lastIcon = tmpU.getLoginResponse().icon;
        }
        userInfo.setLastIcon(lastIcon);

        userInfo.setUserStatus(userStatus);
        userInfo.setLoginResponse(createEmptyLoginResponse());

        saveUserPhoneRecord(tmpU);
        // Saved with false, and cookie clearing is queued only after the save finishes.
        UserManager.saveUserInfoWithCallback(userInfo, false, new LoginCallback() {
            @Override
            public void onLoginFinished() {
                scheduleCookieSync();
            }
        });

        saveMailActivated(false);
        PsdkUtils.setVerifyState(-1);

        UserManager.getClient().getAccountHolder().clearAccountRecord();
        UserManager.getClient().getAccountHolder().clearWebCookie();
        UserManager.getClient().getAccountHolder().clearUserData();
        UserManager.getClient().getAccountHolder().refreshView();

        if(ModuleManager.getInstance().isUseEventMetroForBiz()){
            ModuleManager.getInstance().sendEvent(new PassportEvent(2));
        }

        if(loginListener != null){
            loginListener.onLogout();
        }

        if(LoginManager2.getInstance().getListeners() != null){
            for(LoginChangeListener listener : LoginManager2.getInstance().getListeners()){
                if(listener != null){
                    listener.onLogout();
                }
            }
        }
    }

    /**
     * PbLogoutCacheInfo is written off the calling thread.
     */
    private void recordLogoutCache(final UserInfo tmpU){
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                PbLogoutCacheInfo pbLogoutCacheInfo = new PbLogoutCacheInfo();
                pbLogoutCacheInfo.recordLogoutUserInfo(tmpU);
            }
        });
    }

    /**
     * Updates the cached value and the passport SharedPreferences key together, so the constructor
     * reads the same value next time.
     */
    public void setSnsLoginType(int loginType){
       snsLoginType = loginType;
       SharedPrefsHelper.putValue("SNS_LOGIN_TYPE", loginType, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * 账号安全任务检查
     *
     * @param needLogout 校验失败时是否退出登录
     * @param authCallback 结果回调
     */
    public void authTaskCheck(final boolean needLogout, @NonNull final RegisterCallback authCallback) {
        // Returns without calling authCallback when logged out. The request is retried up to 2
        // times. Only codes that AuthChecker counts as auth errors fail, with an optional forced
        // logout first; every other code, including non-success ones, calls onSuccess.
        if (!UserManager.isLoggedIn()) {
            return;
        }
        HttpRequest<JSONObject> request = UserManager.getHttpApi().authTask(PsdkUtils.getCurrentAuthcookie(), "insecure_account");
        request.maxRetry(2).callback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                String code = response.optString("code");
                if (isAuthError(code)) {
                    if (needLogout) {
                        UserManager.forceLogout(true);
                    }
                    authCallback.onFailed(code, response.optString("msg"));
                } else {
                    authCallback.onSuccess();
                }
            }

            @Override
            public void onFailed(Object e) {
                authCallback.onNetworkError();
            }
        });

        UserManager.getRequestSender().request(request);
    }

    public void checkLoginState(@NonNull final RegisterCallback callback) {
        // Sends any pending logout first. Logged out gives onFailed("", ""). Any server failure
        // code forces a logout, while a network error leaves the session in place.
        resendPendingLogout();
        if (!UserManager.isLoggedIn()) {
            notifyFailed(callback, "", "");
            return;
        }
        checkAuthcookie(PsdkUtils.getCurrentAuthcookie(), new RegisterCallback() {
            @Override
            public void onSuccess() {
                notifySuccess(callback);
            }

            @Override
            public void onFailed(String code, String msg) {
                UserManager.forceLogout(true);
                notifyFailed(callback, code, msg);
            }

            @Override
            public void onNetworkError() {
                notifyNetworkError(callback);
            }
        });
    }


    /**
     * The third argument becomes onGetUserInfo's justSaveToLocal, so a recheck means a local-only
     * save.
     */
    private void loginAndNotify(boolean changeUser, UserInfo.LoginResponse response, boolean recheck, final RegisterCallback callback) {
        onGetUserInfo(changeUser, response, "", "", "", recheck, callback);
    }

    public void loginWithResponse(UserInfo.LoginResponse response, String phoneAreaCode, String phoneNumber, boolean justSaveToLocal){
        loginWithResponseFull(response, phoneAreaCode, phoneNumber, "", justSaveToLocal);
    }

    /**
     * Nothing happens when logged out, when the cookie is empty, when it equals the current one,
     * or during the switch flow. Otherwise the current user's response is changed in place and
     * saved.
     */
    public void updateQencryCookie(String cookie_qencry){
        if(!UserManager.isLoggedIn()){
            return;
        }
        if(StringUtils2.isEmpty(cookie_qencry)){
            return;
        }
        String currentCookie = PsdkUtils.getCurrentAuthcookie();
        if(cookie_qencry.equals(currentCookie)){
            return;
        }

        if(!PsdkSwitchLoginHelper.Companion.isFromSwitchStuff()){
            UserInfo userInfo = UserManager.getLoggedInUser();
            userInfo.getLoginResponse().cookie_qencry = cookie_qencry;
            UserManager.saveUserInfo(userInfo);
        }
    }


    /**
     * count decides whether early exits report a failure. The last renew time is stored per user
     * id, with the same -101 migration from the old file; a key absent in both files reads 0, so
     * renewal goes ahead. Example: a renew one hour ago gives dt 3,600,000, which is below
     * 86,400,000, so P999 is reported.
     */
    public void renewAuthcookie2(String authcookie2, final RegisterCallback callback, final boolean count) {
        if(!UserManager.isLoggedIn()){
            if(count){
                notifyFailed(callback, "P998", "current is logout");
            }
            return;
        }

        final String authcookeITime = "Last_RenewAuthcookie_Time_" + PsdkUtils.getUserId();
        long authcookiesavetime = SharedPrefsHelper.getValue(authcookeITime, -101L, "com.iqiyi.passportsdk.SharedPreferences");
        if(authcookiesavetime == -101L){
            long oldSaveTime = SharedPrefsHelper.getValue(authcookeITime, 0L, "default_sharePreference");
            authcookiesavetime = oldSaveTime;
        }
        long currTime = System.currentTimeMillis();
        long dt = currTime - authcookiesavetime;
        // 24小时内只续期一次
        if(dt < 86400000L){
            if(count){
                notifyFailed(callback, "P999", "renew authcookie count > 1 in 24 hours, so return");
            }
            return;
        }

        HttpRequest<JSONObject> httpRequest = UserManager.getHttpApi().renewAuthcookie(authcookie2, DeviceInfoUtils.getDeviceId(), StringUtils2.getPlatform(), StringUtils2.getUdid());
        httpRequest.callback(new ResponseCallback<JSONObject>(){
            @Override
            public void onSuccess(JSONObject response) {
                String errorCode = JsonUtils2.optString(response, "code");
                JsonUtils2.optString(response, "msg");
                // An empty code is treated as a network error and records no renew time.
                if (StringUtils2.isEmpty(errorCode)) {
                    if(callback != null){
                        callback.onNetworkError();
                    }
                }
                else if (isAuthError(errorCode)) {
                    // Auth errors log out with cookie removal, which skips the server logout call.
                    // The renew time is written only when a callback is present, so calls without
                    // a callback do not start the 24-hour window.
                    logoutUser(true);
                    if (callback != null) {
                        SharedPrefsHelper.putValue(authcookeITime, System.currentTimeMillis(), "com.iqiyi.passportsdk.SharedPreferences");
                        callback.onFailed(errorCode, response.optString("msg"));
                    }
                } else {
                    String authcookie = response.optString("data");
                    if(!StringUtils2.isEmpty(authcookie)){
                        updateQencryCookie(authcookie);
                    }
                    if (callback != null) {
                        SharedPrefsHelper.putValue(authcookeITime, System.currentTimeMillis(), "com.iqiyi.passportsdk.SharedPreferences");
                        callback.onSuccess();
                    }
                }
            }
            @Override
            public void onFailed(Object e) {
                if(callback != null){
                    callback.onNetworkError();
                }
            }
        });
        UserManager.getRequestSender().request(httpRequest);
    }


    private void loginWithResponseFull(UserInfo.LoginResponse response, String phoneAreaCode, String phoneNumber, String userName, boolean justSaveToLocal){
        onGetUserInfo(false, response, phoneAreaCode, phoneNumber, userName, justSaveToLocal, null);
    }

    /**
     * completeLogin runs whether prepareUserData succeeds, fails or hits a network error, so
     * preparing data never blocks login.
     */
    private void prepareAndComplete(boolean changeUser, UserInfo.LoginResponse response, String phoneAreaCode, String phoneNumber, String userName,final boolean justSaveToLocal, final RegisterCallback callback){
        PBAPI.prepareUserData(response, new RegisterCallback() {
            @Override
            public void onSuccess() {
                completeLogin(changeUser, response, phoneAreaCode, phoneNumber, userName, justSaveToLocal, callback);
            }

            @Override
            public void onFailed(String code, String msg) {
                completeLogin(changeUser, response, phoneAreaCode, phoneNumber, userName, justSaveToLocal, callback);
            }

            @Override
            public void onNetworkError() {
                completeLogin(changeUser, response, phoneAreaCode, phoneNumber, userName, justSaveToLocal, callback);
            }
        });
    }


    /**
     * A null response gives a new empty one with null VIP members. A response that is not degraded
     * is returned unchanged. When degraded and rechecking, the currently stored response is
     * returned and the new one is dropped. Otherwise the logout-cached response for the same uid
     * is used, falling back to the new one, with its VIP fields overwritten from the new response.
     */
    private UserInfo.LoginResponse resolveLoginResponse(boolean recheck, UserInfo.LoginResponse response){
        if(response == null){
            response = new UserInfo.LoginResponse();
            return response;
        }

        if(!response.isDegrade){
            //未降级不特殊处理
            return response;
        }

        if(recheck){
            return UserManager.getCurrentUserInfo().getLoginResponse();
        }

        // 降级时使用退登缓存的用户信息，VIP信息取本次返回
        PbLogoutCacheInfo pbLogoutCacheInfo = new PbLogoutCacheInfo();
        UserInfo detailUserInfo = pbLogoutCacheInfo.getCacheUserInfoByUid(response.getUserId());

        // When a cached entry exists, that object itself is changed and returned, not a copy.
        UserInfo.LoginResponse l = (detailUserInfo == null || detailUserInfo.getLoginResponse() == null) ? response : detailUserInfo.getLoginResponse();
        l.isDegrade = true;
        l.mVipList = response.mVipList;
        l.vip = response.vip;
        l.tennisVip = response.tennisVip;
        l.funVip = response.funVip;
        l.sportVip = response.sportVip;
        return l;
    }

    /**
     * Public entry with changeUser false.
     */
    public void loginWithVip(UserInfo.LoginResponse response, boolean recheck, LoginSuccessCallback l, RegisterCallback callback) {
        loginWithVipCallback(false, response, recheck, l, callback);
    }

    /**
     * On success the fetched VIP fields are copied into the original response and msg is cleared.
     * A result that is not a LoginResponse takes the failure path, which marks msg and every VIP
     * code with A00301. Login proceeds either way, and only then does the optional
     * LoginSuccessCallback receive the response.
     */
    private void loginWithVipCallback(final boolean changeUser, final UserInfo.LoginResponse response, final boolean justSaveToLocal, final LoginSuccessCallback loginCallback, final RegisterCallback callback) {
        fetchVipInfo(response, new ResponseCallback(){
            @Override
            public void onSuccess(Object o) {
                if(o instanceof UserInfo.LoginResponse){
                    UserInfo.LoginResponse r = (UserInfo.LoginResponse)o;
                    response.mVipList = r.mVipList;
                    response.tennisVip = r.tennisVip;
                    response.vip = r.vip;
                    response.funVip = r.funVip;
                    response.sportVip = r.sportVip;
                    response.msg = "";
                    notifyVipDone();
                }
                else{
                    onFailed(null);
                }
            }

            @Override
            public void onFailed(Object o) {
                response.msg = "A00301";
                response.tennisVip.code = "A00301";
                response.vip.code = "A00301";
                response.funVip.code = "A00301";
                response.sportVip.code = "A00301";
                notifyVipDone();
            }

            private void notifyVipDone(){
                loginAndNotify(changeUser, response, justSaveToLocal, callback);
                if(loginCallback != null){
                    loginCallback.onLoginResponse(response);
                }
            }
        });
    }
    
    /**
     * Global mode selects the international endpoint. On pads the ptid is replaced by one of two
     * fixed values chosen by isAlternatePlatform. The messageId is the prefix plus a UUID without
     * dashes, 32 hex characters. The user is identified by the P00001 Cookie header. A null parse
     * result is treated as failure.
     */
    private void fetchVipInfo(final UserInfo.LoginResponse response, final ResponseCallback callback) {
        String ptid = UserManager.getConfig().getPtid();
        String url = UserManager.getClient().isGlobalMode() ?
                "https://intl-vipinfo.videoportal.example/external/vip_info" :
                "https://vipinfo.videoportal.example/external/vip_info";
        if (StringUtils2.isPad(UserManager.getAppContext())) {
            // 平板应用场景使用
            ptid = UserManager.getClient().isAlternatePlatform() ? "02022001010010000000" : "02022001010000000000";
        }
        String messageId = "GphoneBaseline_" + UUID.randomUUID().toString().replaceAll("-","");
        Map<String,String> params = new HashMap<>();
        params.put("platform", ptid);
        params.put("appVersion", StringUtils2.getAppVersion(UserManager.getAppContext()));
        params.put("bizSource","GphoneBaseline");
        params.put("messageId", messageId);
        params.put("version", "3.0");

        Map<String,String> headers = new HashMap<>();
        headers.put("Cookie", "P00001=" + response.cookie_qencry);
        HttpRequest request = HttpRequest.create(UserInfo.LoginResponse.class)
                .method(1).url(url).maxRetry(2)
                .params(params).timeout(500)
                .parser(new VipResponseParser())
                .headers(headers)
                .callback(new ResponseCallback<UserInfo.LoginResponse>() {
                    @Override
                    public void onSuccess(UserInfo.LoginResponse l) {
                        if(l != null){
                            if(callback != null){
                                callback.onSuccess(l);
                            }
                        }
                        else{
                            onFailed(null);
                        }
                    }

                    @Override
                    public void onFailed(Object o) {
                        if(callback != null){
                            callback.onFailed(null);
                        }
                    }
                });

        UserManager.getRequestSender().request(request);
    }

    /**
     * The params argument is passed on in the phone-number position, with biztype null.
     */
    public void requestSmsCode(int scene, String params, String mCountryCode, final SmsCodeCallback callback) {
        requestSmsCodeFull(scene, params, mCountryCode, "", null, callback);
    }

    public void requestSmsCodeWithPhone(int scene, String phoneNumberCopy, String mCountryCode,
                                        String biztype, final SmsCodeCallback callback) {
        requestSmsCodeFull(scene, phoneNumberCopy, mCountryCode, "", biztype, callback);
    }

    /**
     * A stored SMS token is sent when present. A logged-in user outside the switch flow gets the
     * no-phone variant carrying the current authcookie; the switch flow and logged-out users get
     * the variant with the processed encoded phone. A network error is reported twice, once
     * generically and once under the action name.
     */
    public void requestSmsCodeFull(int scene, final String phoneNumberCopy, String mCountryCode,
                                          String code, String biztype,
                                          final SmsCodeCallback requestCallback) {
        String tokenST = "";
        if (LoginManager2.getInstance().hasSmsToken()) {
            tokenST = LoginManager2.getInstance().getSmsToken();
        }

        final VerifyRecorder verifyRecord = VerifyRecorder.getInstance();
        verifyRecord.start("psms", "secure_send_cellphone_authcode");
        PingbackHelper.markBegin("");

        String encodedPhoneNumber = StringUtils2.encodePhone(phoneNumberCopy);
        HttpRequest<JSONObject> request;
        if(UserManager.isLoggedIn()){
            if(PsdkSwitchLoginHelper.Companion.isFromSwitchStuff()){
                request = UserManager.getHttpApi().getSmsCodeWithVcode(scene,
                        SmsVcodeHelper.processVcode(encodedPhoneNumber), mCountryCode, "1", "", biztype, tokenST);
            }else{
                String pendingAuth = PsdkUtils.getCurrentAuthcookie();
                request = UserManager.getHttpApi().getSmsCodeNoPhone(scene, mCountryCode, "1", pendingAuth, biztype, tokenST, "0");
            }
        }
        else{
            request = UserManager.getHttpApi().getSmsCodeWithVcode(scene,
                    SmsVcodeHelper.processVcode(encodedPhoneNumber), mCountryCode, "1", "", biztype, tokenST);
        }

        request.callback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                String code = JsonUtils2.optString(response, "code");
                String msg = JsonUtils2.optString(response, "msg");
                PingbackSender.getInstance().sendResult(code, msg, "secure_send_cellphone_authcode");
                verifyRecord.finish(code, msg);
                PingbackHelper.markEnd("");

                switch (code) {
                    case "A00000":
                        if(requestCallback != null){
                            requestCallback.onSuccess();
                        }
                        break;
                    case "P00174":
                        if (requestCallback != null) {
                            requestCallback.onCodeWarning(code, msg);
                        }
                        break;
                    // The environment-check result (level, token, auth_type) is stored in
                    // LoginManager2 before onFailed, so the failure handler can already read it.
                    case "P00223":
                        JSONObject data = JsonUtils2.optJSONObject(response, "data");
                        JSONObject smsData = JsonUtils2.optJSONObject(data, "data");
                        if (smsData != null) {
                            int level = smsData.optInt("level");
                            String checkToken = smsData.optString("token");
                            int authType = smsData.optInt("auth_type");

                            CheckEnvResult envResult = new CheckEnvResult();
                            envResult.setLevel(level);
                            envResult.setToken(checkToken);
                            envResult.setAuthType(authType);

                            LoginManager2.getInstance().setEnvCheckResult(envResult);
                        }

                        if (requestCallback != null) {
                            requestCallback.onFailed(code, msg);
                        }
                        break;
                    default:
                        if (requestCallback != null) {
                            requestCallback.onFailed(code, msg);
                        }
                        break;
                }
            }

            @Override
            public void onFailed(Object error) {
                NetErrorReporter.report("", error);
                NetErrorReporter.report("", error, "secure_send_cellphone_authcode");
                if (requestCallback != null) {
                    requestCallback.onNetworkError(error);
                }
            }
        });
        UserManager.getRequestSender().request(request);
    }

    /**
     * Chooses the request exactly as requestSmsCodeFull does, but only P00223 has a side effect
     * here. The raw response goes to the callback for every code, so the callback must be
     * non-null.
     */
    public void requestSmsCodeCallback(int scene, final String phoneNumberCopy, String mCountryCode,
                                                      String biztype, final ResponseCallback<JSONObject> callback) {
        String tokenST = "";
        if (LoginManager2.getInstance().hasSmsToken()) {
            tokenST = LoginManager2.getInstance().getSmsToken();
        }

        String encodedPhoneNumber = StringUtils2.encodePhone(phoneNumberCopy);
        HttpRequest<JSONObject> request;
        if(UserManager.isLoggedIn()){
            if(PsdkSwitchLoginHelper.Companion.isFromSwitchStuff()){
                request = UserManager.getHttpApi().getSmsCodeWithVcode(scene,
                        SmsVcodeHelper.processVcode(encodedPhoneNumber), mCountryCode, "1", "", biztype, tokenST);
            }else{
                String pendingAuth = PsdkUtils.getCurrentAuthcookie();
                request = UserManager.getHttpApi().getSmsCodeNoPhone(scene, mCountryCode, "1", pendingAuth, biztype, tokenST, "0");
            }
        }
        else{
            request = UserManager.getHttpApi().getSmsCodeWithVcode(scene,
                    SmsVcodeHelper.processVcode(encodedPhoneNumber), mCountryCode, "1", "", biztype, tokenST);
        }

        request.callback(new ResponseCallback<JSONObject>(){
            @Override
            public void onSuccess(JSONObject response) {
                String code = response.optString("code");
                if ("P00223".equals(code)) {
                    JSONObject data = JsonUtils2.optJSONObject(response, "data");
                    JSONObject smsData = JsonUtils2.optJSONObject(data, "data");
                    if (smsData != null) {
                        int level = smsData.optInt("level");
                        String checkToken = smsData.optString("token");
                        int authType = smsData.optInt("auth_type");

                        CheckEnvResult envResult = new CheckEnvResult();
                        envResult.setLevel(level);
                        envResult.setToken(checkToken);
                        envResult.setAuthType(authType);

                        LoginManager2.getInstance().setEnvCheckResult(envResult);
                    }
                }

                callback.onSuccess(response);
            }

            @Override
            public void onFailed(Object error) {
                callback.onFailed(error);
            }
        });
        UserManager.getRequestSender().request(request);
    }

    public void setLoginInProgress(boolean isInProgress){
        isLoginInProgress = isInProgress;
    }

    /**
     * The uuid is the hash of the secondary token if one exists, else of the SMS token, else "".
     * The code is hashed and the captcha token is encoded with the phone encoder. On success
     * handleVerifyResult runs before onSuccess, so new tokens are already stored when the caller
     * reacts.
     */
    public void verifySmsCodeLogin(String phoneNumber, String code, String token, int requestType, RegisterCallback requestCallback) {
        String authcookie = PsdkUtils.getCurrentAuthcookie();
        String uuid = "";
        if(!TextUtils.isEmpty(LoginManager2.getInstance().getSecondaryToken())){
            uuid = StringUtils2.hashString(LoginManager2.getInstance().getSecondaryToken());
        }
        else if(LoginManager2.getInstance().hasSmsToken()){
            uuid = StringUtils2.hashString(LoginManager2.getInstance().getSmsToken());
        }
        String captchaToken = StringUtils2.encodePhone(token);
        HttpRequest<JSONObject> request = UserManager.getApi(IPBAPI.class).verifySmsCode(phoneNumber, StringUtils2.hashString(code), captchaToken, String.valueOf(requestType), authcookie, "1", uuid);
        request.callback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                String code = JsonUtils2.optString(response, "code");
                if ("A00000".equals(code)) {
                    handleVerifyResult(response, requestType);
                    if(requestCallback != null){
                        requestCallback.onSuccess();
                    }
                }
                else{
                    if(requestCallback != null){
                        requestCallback.onFailed(code, JsonUtils2.optString(response, "msg"));
                    }
                }
            }

            @Override
            public void onFailed(Object error) {
                if(requestCallback != null){
                    requestCallback.onNetworkError();
                }
            }
        });

        UserManager.getRequestSender().request(request);
    }

    /**
     * Scenes 4 and 5 store the token as the client token and scene 2 as the device token; other
     * scenes leave the token unused. Missing integer fields in verifyPhoneResult read as 0 through
     * optInt.
     */
    private void handleVerifyResult(JSONObject response, int scene) {
        JSONObject dataObj = JsonUtils2.optJSONObject(response, "data");
        if (dataObj != null) {
            String token = JsonUtils2.optString(dataObj, "token");
            if(scene == 4 || scene == 5){
                setClientToken(token);
            }
            else if(scene == 2){
                setDeviceToken(token);
            }

            JSONObject tmpObj = JsonUtils2.optJSONObject(dataObj, "verifyPhoneResult");
            if (tmpObj != null) {
                VerifyPhoneResult phoneResult = new VerifyPhoneResult();
                phoneResult.newUser = tmpObj.optInt("newUser");
                phoneResult.toBind = tmpObj.optInt("toBind");
                phoneResult.notAllowBindOld = tmpObj.optInt("notAllowBindOld");
                tmpObj.optInt("bind_type");
                phoneResult.accountType = tmpObj.optString("accountType");
                phoneResult.name = tmpObj.optString("name");

                LoginManager2.getInstance().setVerifyPhoneResult(phoneResult);
            }
        }
    }


    /**
     * The callback is passed straight to the request and may be null, as handlePendingSwitch does.
     */
    private void updateUserReach(final String pendingSwitch, int newMode, ResponseCallback<String> callback){
        HttpRequest<String> request = UserManager.getHttpApi().updateInfoUserReach(pendingSwitch, newMode);
        request.callback(callback);
        UserManager.getRequestSender().request(request);
    }
}
