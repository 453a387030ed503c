/*
 * Exposes the passport features to the rest of the app through one module object, mostly by
 * handing each call to static helpers and singletons such as UserManager, LoginManager2,
 * PassportConfig and PsdkUtils, or to the module found under "passport_extra". Asynchronous SDK
 * calls report through RegisterCallback, ResponseCallback or RequestCallbackNew, and the wrappers
 * turn success, failure and network error into onSuccess or onFail on the caller's Callback, often
 * with a string code or a JSON string as payload. Login flows first install a success listener on
 * LoginManager2 and only then open an account page, so the listener is set before the page is
 * shown. The only state kept in the object is two receiver and callback pairs, one for a Wx
 * subscription result and one for a mini program login result, each registered on
 * LocalBroadcastManager and unregistered by the receiver after its first broadcast.
 */
package com.iqiyi.passportsdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.webkit.CookieManager;

import androidx.core.util.Pair;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iqiyi.passportsdk.core.LoginChangeListener;
import com.iqiyi.passportsdk.callback.LoginInitListener;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.http.HttpSignHelper;
import com.iqiyi.passportsdk.interflow.InterflowSdk;
import com.iqiyi.passportsdk.interflow.api.InterflowApi;
import com.iqiyi.passportsdk.interflow.core.InterflowCallers;
import com.iqiyi.passportsdk.login.IOnSelfInfoGuideListener;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.login.LoginManager2;
import com.iqiyi.passportsdk.login.OnLoginSuccessListener;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserBindInfo;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.RegisterCallback;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.RequestCallbackNew;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyApi;
import com.iqiyi.passportsdk.thirdparty.finger.ThirdpartyFingerHelper;
import com.iqiyi.passportsdk.utils.AuthChecker;
import com.iqiyi.passportsdk.utils.JsonUtils2;
import com.iqiyi.passportsdk.utils.NonSenseVerifier;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.PassportUserInfoUpdater;
import com.iqiyi.passportsdk.utils.ReThirdLoginHelper;
import com.iqiyi.passportsdk.youth.PsdkYouthApi;
import com.iqiyi.psdk.base.PsdkUtils;
import com.iqiyi.psdk.base.UserManager;
import com.iqiyi.psdk.base.login.LoginCallback;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.utils.ErrorReporter;
import com.iqiyi.psdk.base.utils.LastLoginWayUtils;
import com.iqiyi.psdk.base.utils.LogUtils2;
import com.iqiyi.psdk.base.utils.PBPingback;
import com.iqiyi.psdk.base.utils.PingbackHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.PreferenceUtils;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.base.utils.YouthModeUtils;
import com.iqiyi.pui.login.finger.FingerLoginHelper;
import com.iqiyi.pui.login.helper.PassportLoginTypeOuterHelper;
import com.iqiyi.pui.login.mobile.MobileLoginHelper;

import java.util.LinkedList;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.dialog.GuideReLoginActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.login.finger.PassportFingerLoginActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.module.api.passport.IPassportExtraApiV2;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

import psdk.ui.account.util.CopyAction;

/**
 * Holds no user data of its own; apart from the four broadcast fields below, every override reads
 * or writes state kept by the SDK singletons.
 */
public class PassportModuleV2 extends BasepassportModule {

    /**
     * Prefix for PassportLogger and LogUtils2 entries from this class; getAtokenAndPhone writes
     * the same text as a literal instead of using the constant.
     */
    public static final String TAG = "PassportModuleV2-->";

    /**
     * Key of the JSON reply built by checkWebviewCookie: "1" while logged in, "2" when logged out
     * or no local authcookie exists, "3" after a logout for invalid auth.
     */
    public static final String KEY_LOGIN_STATUS = "login_status";
    /**
     * Key that carries the local authcookie in the checkWebviewCookie reply; it is set to "" in
     * every case where the user is not treated as logged in.
     */
    public static final String KEY_AUTHCOOKIE = "authCookie";
    /**
     * Key of the authcookie status in the checkWebviewCookie reply: "1" checked, "2" none, "3"
     * server not reached, "4" after the local cookie was written again for the web view.
     */
    public static final String KEY_AUTHCOOKIE_STATUS = "authCookie_status";

    /**
     * The body is empty, so calling init sets up nothing in this class and the listeners passed in
     * are not stored.
     */
    @Override
    public void init(Context context, LoginInitListener initListener, LoginChangeListener loginChangeListener) {
    }

    /**
     * The API value is read from the LoginManager2 singleton on each call, not cached here.
     */
    @Override
    public String getApi() {
        return LoginManager2.getInstance().getApi();
    }

    /**
     * Empty body: calling it has no effect in this class.
     */
    @Override
    public void handleLogoutInfo() {

    }

    /**
     * Receiver registered by launchWXSubscription; kept so that the next call can unregister it
     * before registering a new one, so at most one such receiver registered by this class is
     * active at a time.
     */
    private WxSubscriptionReceiver wxSubscriptionBroadcastReceiver;
    /**
     * Callback that WxSubscriptionReceiver hands the JSON built from the broadcast extras to;
     * overwritten by each launchWXSubscription call that registers a receiver.
     */
    private Callback<String> wxSubscriptionCallback;
    /**
     * Receiver registered by openLoginForMiniProgram for the mini program login broadcast;
     * replaced, after unregistering the old one, on each call.
     */
    private WxSuccessReceiver wxSuccessBroadcastReceiver;
    /**
     * Raw-typed callback that WxSuccessReceiver passes the KEY_LOGIN_TYPE extra to; set after the
     * receiver is registered.
     */
    private Callback wxSuccessCallback;

    /**
     * The failure code, block and rseat are stored on the PingbackSender singleton first, and only
     * after that the failure pingback for the page is sent.
     */
    @Override
    public void sendLoginFailedPingback(String page, String rseat, String code, String block) {
        PingbackSender.getInstance().setLoginFailInfo(code, block, rseat);
        PingbackHelper.sendLoginFailed(page);
    }

    /**
     * Looked up by the name "passport_extra" through ModuleManager on every call, with no caching;
     * each method below that starts with getExtraModuleV2() forwards its arguments unchanged to
     * that module.
     */
    private IPassportExtraApiV2 getExtraModuleV2() {
        return ModuleManager.getModule("passport_extra", IPassportExtraApiV2.class);
    }

    /**
     * Forwards all five strings unchanged to PassportUserInfoUpdater.
     */
    @Override
    public void abnormalPingback(String errorType, String code, String msg, String api, String extra) {
        PassportUserInfoUpdater.abnormalPingback(errorType, code, msg, api, extra);
    }

    /**
     * The request is handed to the shared HTTP client held by UserManager; this method returns
     * before any response arrives.
     */
    @Override
    public void request(HttpRequest httpRequest) {
        UserManager.getHttpClient().request(httpRequest);
    }

    /**
     * Replaces the current user held by UserManager; getCurrentUser and most getters below read
     * that same object.
     */
    @Override
    public void setCurrentUser(UserInfo userInfo) {
        UserManager.setCurrentUser(userInfo);

    }

    @Override
    public UserInfo getCurrentUser() {
        return UserManager.getCurrentUser();
    }

    /**
     * The copy is made by UserManager.cloneUserInfo, not here.
     */
    @Override
    public UserInfo cloneUserInfo() {
        return UserManager.cloneUserInfo();
    }

    /**
     * Stores the number on LoginManager2, where prefetchMobilePhone later reads it through
     * getPrefetchPhoneNum.
     */
    @Override
    @Deprecated
    public void setPrefetchPhoneNum(String phoneNum) {
        LoginManager2.getInstance().setPrefetchPhoneNum(phoneNum);
    }

    /**
     * Stores the access code on the LoginManager2 singleton.
     */
    @Override
    public void setMobileAccessCode(String accessCode) {
        LoginManager2.getInstance().setMobileAccessCode(accessCode);
    }

    /**
     * The flag goes to MobileLoginHelper.setPrefetchEnabled, not to LoginManager2 where the number
     * itself is stored.
     */
    @Override
    @Deprecated
    public void setPrefetchPhoneNumSuccess(boolean success) {
        MobileLoginHelper.setPrefetchEnabled(success);
    }

    /**
     * The argument order differs from PBPingback.sendMobilePingback: the phone number moves from
     * second to last position.
     */
    @Override
    @Deprecated
    public void sendMobilePingback(int cgstType, String mobilePhone, int cgstResult, int cgstSubresult) {
        PBPingback.sendMobilePingback(cgstType, cgstResult, cgstSubresult, mobilePhone);
    }

    /**
     * Answered by PsdkUtils from the SDK's current user state.
     */
    @Override
    public boolean isNeedBindPhone() {
        return PsdkUtils.isNeedBindPhone();
    }

    /**
     * Both agent type and ptid come from the SDK config held by UserManager.
     */
    @Override
    public String getAgentType() {
        return UserManager.getSdkConfig().getAgentType();
    }

    @Override
    public String getPtid() {
        return UserManager.getSdkConfig().getPtid();
    }

    /**
     * Always passes true; nothing in this class sets the flag back to false.
     */
    @Override
    public void setSkipCheckSign() {
        InterflowCallers.setSkipCheckSign(true);
    }

    /**
     * Forces a server check (true) of the authcookie. On failure the code is stored in
     * LoginManager2 before the callback runs. A network error is reported as onFail(null).
     */
    @Override
    public void authentication(final Callback<PassportExBean> callback) {
        UserManager.verifyAuthcookie(true, new RegisterCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }

            @Override
            public void onFailed(String code, String failReason) {
                LoginManager2.getInstance().setLastAuthFailCode(code);
                callback.onFail(failReason);
            }

            @Override
            public void onNetworkError() {
                callback.onFail(null);
            }
        });
    }

    /**
     * Same as authentication but passes false to verifyAuthcookie. Network errors are likewise
     * reported as onFail(null), and callback must not be null.
     */
    @Override
    public void checkAuthCookieAvailable(final Callback<PassportExBean> callback) {
        UserManager.verifyAuthcookie(false, new RegisterCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }

            @Override
            public void onFailed(String code, String failReason) {
                LoginManager2.getInstance().setLastAuthFailCode(code);
                callback.onFail(failReason);
            }

            @Override
            public void onNetworkError() {
                callback.onFail(null);
            }
        });
    }

    /**
     * Fetches and updates the user info through UserManager; the callback may be null, and
     * onNetworkError has an empty body, so neither callback method runs in that case.
     */
    @Override
    public void authAndUpdateUserInfo(final Callback callback) {
        UserManager.authAndUpdateUserInfo(new RegisterCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailed(String code, String failReason) {
                // Only the failure reason reaches the caller; the code is dropped.
                if (callback != null) {
                    callback.onFail(failReason);
                }
            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    /**
     * Only for a logged-in user: the stored login response is run through
     * LoginManager.handleLoginResponse again, and after it succeeds the code A00301 on either the
     * vip or the tennisVip entry is reported as onFail("A00301"), anything else as
     * onSuccess(null).
     */
    @Override
    @Deprecated
    public void getVipInfoFromBoss(final Callback callback) {
        if (UserManager.isLogin()) {
            final UserInfo.LoginResponse loginResponse = UserManager.getCurrentUser().getLoginResponse();
            LoginManager.getInstance().handleLoginResponse(loginResponse, true, null, new RegisterCallback() {
                @Override
                public void onSuccess() {
                    if ("A00301".equals(loginResponse.vip.code) || "A00301".equals(loginResponse.tennisVip.code)) {
                        callback.onFail("A00301");
                    } else {
                        callback.onSuccess(null);
                    }
                }

                // Failure and network error of handleLoginResponse have empty bodies, so the
                // callback is not called in those cases.
                @Override
                public void onFailed(String s, String s1) {

                }

                @Override
                public void onNetworkError() {

                }
            });
        } else {
            // Logged out: the callback fails with null and no request is made.
            callback.onFail(null);
        }
    }

    /**
     * 获取用户生日信息
     */
    @Override
    public String getUserBirth() {
        return PassportConfig.getUserBirth();
    }

    @Override
    public String getLastUserName() {
        return PassportConfig.getLastUserName();
    }

    /**
     * Outside isTaiwanMode an empty value from PsdkUtils is replaced by
     * PassportConfig.getDefaultAllVipTypes(); in that mode the PsdkUtils value is returned as it
     * is, even when empty.
     */
    @Override
    public String getAllVipTypes() {
        if (!StringUtils2.isTaiwanMode(UserManager.getContext())) {
            String allVipTypes = PsdkUtils.getAllVipTypes();
            return StringUtils2.isEmpty(allVipTypes) ? PassportConfig.getDefaultAllVipTypes() : allVipTypes;
        }
        return PsdkUtils.getAllVipTypes();
    }

    /**
     * Logs only whether the token is empty, never the token itself.
     */
    @Override
    public void crossBridgeLogin(String token, final Callback<String> callback) {
        PassportLogger.log(TAG, "crossBridgeLogin token is empty : " + StringUtils2.isEmpty(token));
        // An already logged-in user gets onFail("already login") and no login request is sent.
        if (isLogin()) {
            if (callback != null) {
                callback.onFail("already login");
            }
            return;
        }

        // Logs in with the token under a fixed auth type; success reports "", a server failure
        // reports its message s1, and a network error reports "", so callers cannot tell the two
        // failure kinds apart by the payload alone.
        InterflowApi.loginByAuthType(token, "login_last_by_sync_wechat", new RegisterCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess("");
                }
                PassportLogger.log(TAG, "crossBridgeLogin onSuccess");
            }

            @Override
            public void onFailed(String s, String s1) {
                if (callback != null) {
                    callback.onFail(s1);
                }
                PassportLogger.log(TAG, "crossBridgeLogin failed : " + s + s1);
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onFail("");
                }
                PassportLogger.log(TAG, "crossBridgeLogin failed : onNetworkError");
            }
        });
    }

    /**
     * On devices without finger pay the callback is failed and the method returns without
     * installing the result callback or starting authorization.
     */
    @Override
    public void authFingerForPay(String callbackResult, final Callback<String> callback) {
        if (!PreferenceUtils.isFingerPaySupported()) {
            if (callback != null) {
                callback.onFail("");
            }
            return;
        }

        // The result callback is set on LoginManager2 before startAuthForPay is called; only
        // errcode is passed to onFail and errmsg is dropped.
        LoginManager2.getInstance().setLoginResultCallback(new LoginManager2.LoginResultCallback() {
            @Override
            public void onSuccess(String info) {
                if (callback != null) {
                    callback.onSuccess(info);
                }
            }

            @Override
            public void onFailed(String errcode, String errmsg) {
                if (callback != null) {
                    callback.onFail(errcode);
                }

            }
        });
        FingerLoginHelper.startAuthForPay(callbackResult);
    }

    /**
     * Starts finger registration with request code 1001 when possible; otherwise a logout dialog
     * is shown and only its onSuccess path sends the cancel broadcast and logs out.
     */
    @Override
    public void regFingerAndLogout(Activity activity) {

        if (PassportHelper.checkYouthModel()) {
            //青少年模式前端不响应点击事件
            return;
        }

        // The activity is started with the application context from UserManager, not with the
        // activity passed in.
        if (FingerLoginHelper.canRegisterFinger()) {
            PassportFingerLoginActivity.start(UserManager.getContext(), 1001);
        } else {
            showLogoutDialog(activity, new Callback<Void>() {
                @Override
                public void onSuccess(Void data) {
                    // The cancel broadcast is sent before logout(true), which in turn calls
                    // UserManager.logout(false).
                    LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(new Intent("PASSPORT_FINGER_REGISTER_GUIDE_CANCEL"));
                    logout(true);
                }
            });
        }
    }

    /**
     * Same flow as authFingerForPay: an unsupported device gets onFail and nothing else; otherwise
     * the register activity is started with request code 1002.
     */
    @Override
    public void regFingerForPay(final Callback<String> callback) {
        if (!PreferenceUtils.isFingerPaySupported()) {
            if (callback != null) {
                callback.onFail("");
            }
            return;
        }

        // Same wrapper as in authFingerForPay: the errcode alone reaches onFail.
        LoginManager2.getInstance().setLoginResultCallback(new LoginManager2.LoginResultCallback() {
            @Override
            public void onSuccess(String info) {
                if (callback != null) {
                    callback.onSuccess(info);
                }
            }

            @Override
            public void onFailed(String errcode, String errmsg) {
                if (callback != null) {
                    callback.onFail(errcode);
                }

            }
        });
        // Request code 1002 marks the pay registration, against 1001 in regFingerAndLogout.
        PassportFingerLoginActivity.start(UserManager.getContext(), 1002);
    }

    @Override
    public void checkFingerLogin() {
        BrowseAction.checkFingerLogin();
    }

    /**
     * When finger registration cannot be guided the callback gets onSuccess(null); otherwise
     * checkHasLoginFinger answers with "1", "2" or "3".
     */
    @Override
    public void checkCanGuideRegisterFigner(Callback callback) {
        if (ThirdpartyFingerHelper.canGuideRegisterFinger()) {
            checkHasLoginFinger(callback);
        } else {
            if (callback != null) {
                callback.onSuccess(null);
            }
        }
    }

    /**
     * Every outcome is reported through onSuccess with a string code, never through onFail: "1" on
     * success, "2" on a server failure, "3" on a network error. The raw Callback cast lets a
     * String be passed whatever V is.
     */
    protected <V> void checkHasLoginFinger(final Callback<V> callback) {
        RegisterManager.getInstance().checkHasLoginFinger(new RegisterCallback() {
            @Override
            public void onFailed(String code, String reason) {
                if (callback != null) {
                    ((Callback) callback).onSuccess("2");
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    ((Callback) callback).onSuccess("1");
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    ((Callback) callback).onSuccess("3");
                }
            }
        });
    }

    @Override
    public String getGender() {
        return PassportConfig.getGender();
    }

    @Override
    public boolean isInsecure_account() {
        return LoginManager2.getInstance().isInsecureAccount();
    }

    /**
     * Reads insecure_account from the current login response; the flag becomes true only when the
     * value is exactly 1. When logged out nothing is set and the earlier value stays.
     */
    @Override
    public void setInsecure_account() {
        if (UserManager.isLogin()) {
            LoginManager2.getInstance().setInsecureAccount(UserManager.getCurrentUser().getLoginResponse().insecure_account == 1);
        }
    }

    @Override
    public boolean isSupportFingerLogin() {
        return ThirdpartyFingerHelper.isSupportFingerLogin();
    }

    /**
     * Wx and QQ auth info are fetched by ThirdPartyInfoHelper, which owns the callback from here
     * on.
     */
    @Override
    public void obtainWxAuthInfo(Callback<String> callback) {
        ThirdPartyInfoHelper.obtainWxAuthInfo(callback);
    }

    @Override
    public void obtainQqAuthInfo(Callback<String> callback) {
        ThirdPartyInfoHelper.obtainQqAuthInfo(callback);
    }

    /**
     * Forwards to fetchLoginToken on the PassportLoginTypeOuterHelper singleton.
     */
    @Override
    public void obtainSimRealPhonePreMsg(Callback<String> callback) {
        PassportLoginTypeOuterHelper.getInstance().fetchLoginToken(callback);
    }

    @Override
    public boolean checkFingerSupportPay() {
        return ThirdpartyFingerHelper.isSupportFingerPay();
    }

    /**
     * The four verification code URL getters below all come from PassportConfig; refresh is passed
     * through unchanged.
     */
    @Override
    public String getLoginVcodeUrl(boolean refresh) {
        return PassportConfig.getLoginVcodeUrl(refresh);
    }

    @Override
    public String getPwdLoginVcodeUrl(boolean refresh) {
        return PassportConfig.getPwdLoginVcodeUrl(refresh);
    }

    @Override
    public String getRegisterVcodeUrl(boolean refresh) {
        return PassportConfig.getRegisterVcodeUrl(refresh);
    }

    @Override
    public String getSendSmsVcodeUrl(boolean refresh) {
        return PassportConfig.getSendSmsVcodeUrl(refresh);
    }

    @Override
    public int getLoginType() {
        return PsdkUtils.getLoginType();
    }

    @Override
    public int getRequestCode() {
        return LoginManager2.getInstance().getRequestCode();
    }

    /**
     * Both this method and hasPartLastLoginWay consult ReThirdLoginHelper.isReThirdLoginLast.
     */
    @Override
    public boolean isReThirdLoginLast() {
        return ReThirdLoginHelper.isReThirdLoginLast();
    }

    /**
     * These four flags are read from PreferenceUtils storage, not from the current user object.
     */
    @Override
    public boolean isNeedModifyUserIcon() {
        return PreferenceUtils.isNeedModifyUserIcon();
    }

    @Override
    public boolean isNeedModifyUserName() {
        return PreferenceUtils.isNeedModifyUserName();
    }

    @Override
    public boolean isNicknameAuditing() {
        return PreferenceUtils.isNicknameAuditing();
    }

    @Override
    public boolean isIconAuditing() {
        return PreferenceUtils.isIconAuditing();
    }

    @Override
    public void isMdevice(Callback call) {
        getExtraModuleV2().isMdevice(call);
    }

    /**
     * Returns the cookie value held by LoginManager, not a WebView cookie.
     */
    @Override
    public String getQC005() {
        return LoginManager.getInstance().getCookie();
    }

    /**
     * Returns "" when logged out. Otherwise the WebView CookieManager is read for the domain; if
     * that is empty, the login cookies are written from the current login response and the domain
     * is read once more, which can still give null or empty if nothing was written for that
     * domain.
     */
    @Override
    public String getCookieByDomain(String domain) {
        if (!UserManager.isLogin()) {
            LogUtils2.debug(TAG, "logout, so return");
            return "";
        }

        CookieManager cookieManager = CookieManager.getInstance();
        String cookie = cookieManager.getCookie(domain);

        if (StringUtils2.isEmpty(cookie)) {
            PBLoginMgr.getInstance().writeLoginCookies(UserManager.getCurrentUser().getLoginResponse());
            LogUtils2.debug(TAG, "write default h5 cookie");
            cookie = cookieManager.getCookie(domain);
        }
        return cookie;
    }

    /**
     * A logged-in user gets onFail(null) and no mobile login attempt is made.
     */
    @Override
    public void getMobileLoginInfoAsync(Context context, org.velreren.video.module.icommunication.Callback callback) {
        if (UserManager.isLogin()) {
            if (callback != null) {
                callback.onFail(null);
            }
            LogUtils2.debug(TAG, "getMobileLoginInfoAsync return ,current login");
            return;
        }
        LogUtils2.debug(TAG, "getMobileLoginInfoAsync");
        PassportLoginTypeOuterHelper.getInstance().tryMobileLoginAsync(context, callback);
    }

    /**
     * No login check here; the helper decides what to report.
     */
    @Override
    public void getCurrentLoginWayAsync(Context context, org.velreren.video.module.icommunication.Callback callback) {
        PassportLoginTypeOuterHelper.getInstance().loginOtherWayAsync(context, callback);
    }

    /**
     * Logged-in users get the login page through launchLoginPage; logged-out users get the guide
     * dialog.
     */
    @Override
    public void showMobileLoginDialogAsync(Context context) {
        if (UserManager.isLogin()) {
            PassportLoginTypeOuterHelper.getInstance().launchLoginPage(context);
        } else {
            PassportLoginTypeOuterHelper.getInstance().showGuideDialogAsync(context);
        }
    }

    /**
     * True only when the last login way is "login_last_by_finger" or "LoginBySMSUI", or when
     * ReThirdLoginHelper says a third party login was last; an empty value or any other way gives
     * false. For example "LoginBySMSUI" returns true at the second check.
     */
    @Override
    public boolean hasPartLastLoginWay() {
        String lastLoginWay = LastLoginWayUtils.getLastLoginWay();

        if (StringUtils2.isEmpty(lastLoginWay)) {
            PassportLogger.log(TAG, "lastLoginway is empty");
            return false;
        }

        if ("login_last_by_finger".equals(lastLoginWay) || "LoginBySMSUI".equals(lastLoginWay)) {
            PassportLogger.log(TAG, "lastLoginway is finger or sms");
            return true;
        }

        if (ReThirdLoginHelper.isReThirdLoginLast()) {
            PassportLogger.log(TAG, "lastLoginway is reThirdLogin way");
            return true;
        }

        PassportLogger.log(TAG, "last login way is empty");
        return false;
    }

    /**
     * User fields come from PsdkUtils while the deadline getters come from PassportConfig.
     */
    @Override
    public String getUserAreaCode() {
        return PsdkUtils.getUserAreaCode();
    }

    @Override
    public boolean isVipValid() {
        return PsdkUtils.isVipValid();
    }

    @Override
    public String getVipDeadline() {
        return PassportConfig.getVipDeadline();
    }


    @Override
    public long getLongestDefaultVipDeadline() {
        return PsdkUtils.getLongestDefaultVipDeadline();
    }


    /**
     * Only the value 1 selects login mode 1; every other value, such as 0, 2 or -1, selects mode
     * 0.
     */
    @Override
    public void setVerificationState(int compilationState) {
        if (compilationState == 1) {
            LoginManager.getInstance().setLoginMode(1);
        } else {
            LoginManager.getInstance().setLoginMode(0);
        }
    }

    /**
     * Only refreshes the user info; the verification state itself is not passed to the callback,
     * and getVerificationState returns whatever PassportConfig then holds.
     */
    @Override
    public void queryVerificationState(final Callback callback) {
        LoginManager.getInstance().fetchUserInfo(new RegisterCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailed(String code, String reason) {
                if (callback != null) {
                    callback.onFail(reason);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onFail(null);
                }
            }
        });
    }

    /**
     * Reports progress to showdialogOrToastWhenVerifyPhone with integer stages: 0 before the
     * fetch, 1 once any result arrives, then 5 when verified, 2 or 6 when still not verified, 3
     * for failure code A00101, and 4 for any other failure or a network error. Example: state 0,
     * fetch succeeds and state becomes 1, so the stages are 0, 1, 5 and the callback gets
     * onSuccess(null).
     */
    @Override
    public void queryVerificationStateLogic(final boolean needReturnSuccess, final Callback callback) {
        // Already verified: the callback succeeds at once, no dialog is shown and no request is
        // sent.
        if (PassportConfig.getVerificationState() == 1) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        } else {
            PassportHelper.showdialogOrToastWhenVerifyPhone(0, null);
        }

        LoginManager.getInstance().fetchUserInfo(new RegisterCallback() {
            @Override
            public void onSuccess() {
                PassportHelper.showdialogOrToastWhenVerifyPhone(1, null);

                if (PassportConfig.getVerificationState() == 1) {
                    PassportHelper.showdialogOrToastWhenVerifyPhone(5, null);
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                } else {
                    // Both branches fail the callback with null; needReturnSuccess only selects
                    // stage 2 or stage 6.
                    if (needReturnSuccess) {
                        if (callback != null) {
                            callback.onFail(null);
                        }
                        PassportHelper.showdialogOrToastWhenVerifyPhone(2, null);
                    } else {
                        if (callback != null) {
                            callback.onFail(null);
                        }
                        PassportHelper.showdialogOrToastWhenVerifyPhone(6, null);
                    }
                }
            }

            // On a fetch failure or a network error the callback is not called at all; only the
            // dialog stages are shown, with the server reason passed along for stage 4.
            @Override
            public void onFailed(String code, String reason) {
                PassportHelper.showdialogOrToastWhenVerifyPhone(1, null);
                if ("A00101".equals(code)) {
                    PassportHelper.showdialogOrToastWhenVerifyPhone(3, null);
                } else {
                    PassportHelper.showdialogOrToastWhenVerifyPhone(4, reason);
                }
            }

            @Override
            public void onNetworkError() {
                PassportHelper.showdialogOrToastWhenVerifyPhone(1, null);
                PassportHelper.showdialogOrToastWhenVerifyPhone(4, null);
            }
        });
    }

    @Override
    public int getVerificationState() {
        return PassportConfig.getVerificationState();
    }


    /**
     * Uses the stored authcookie and passes no callback, so the outcome is not reported here.
     */
    @Override
    public void loginByAuth() {
        UserManager.loginByAuth(PsdkUtils.getAuthcookie(), null);
    }

    /**
     * With a callback, failure sends a PassportExBean whose errResponse carries the code and
     * message, a network error sends a PassportExBean with no errResponse set here, and success
     * sends the current user's login response object instead of a bean.
     */
    @Override
    public void loginByAuth(String authcookie, final Callback callback) {
        if (callback == null) {
            UserManager.loginByAuth(authcookie, null);
        } else {
            UserManager.loginByAuth(authcookie, new RegisterCallback() {
                @Override
                public void onFailed(String code, String msg) {
                    PassportExBean bean = PassportExBean.obtain();
                    UserInfo.LoginResponse response = new UserInfo.LoginResponse();
                    response.code = code;
                    response.msg = msg;
                    bean.errResponse = response;
                    callback.onFail(bean);
                }

                @Override
                public void onNetworkError() {
                    PassportExBean bean = PassportExBean.obtain();
                    callback.onFail(bean);
                }

                @Override
                public void onSuccess() {
                    callback.onSuccess(UserManager.getCurrentUser().getLoginResponse());
                }
            });
        }
    }

    /**
     * Failure reports a Pair of code and message; onNetworkError has an empty body, so the
     * callback is not called in that case.
     */
    @Override
    public void renewAuthcookie(String authcookie, final Callback callback) {
        UserManager.renewAuthcookie(authcookie, new RegisterCallback() {
            @Override
            public void onFailed(String code, String msg) {
                if (callback != null) {
                    callback.onFail(Pair.create(code, msg));
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    @Override
    public void upgradeAuthcookie(String authcookie) {
        RegisterManager.getInstance().upgradeAuthcookie(authcookie);
    }

    /**
     * Only success reaches the callback; failure and network error have empty bodies.
     */
    @Override
    public void verifyStrangeLogin(final Callback callback) {
        PassportApi.verifyStrangeLogin(new RegisterCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailed(String code, String msg) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    /**
     * The failure object from PassportApi is passed on as it is, without conversion.
     */
    @Override
    public void getBindInfo(final Callback callback) {
        PassportApi.getBindInfo(new ResponseCallback<UserBindInfo>() {
            @Override
            public void onFailed(Object data) {
                if (callback != null) {
                    callback.onFail(data);
                }
            }

            @Override
            public void onSuccess(UserBindInfo info) {
                if (callback != null) {
                    callback.onSuccess(info);
                }
            }
        });
    }

    @Override
    public void modifyUserIcon(String icon, Callback<String> callback) {
        getExtraModuleV2().modifyUserIcon(icon, callback);
    }

    @Override
    public void importInfoFromWx(Callback<String> callback) {
        getExtraModuleV2().importInfoFromWx(callback);
    }

    @Override
    public void importInfoFromQQ(Callback<String> callback) {
        getExtraModuleV2().importInfoFromQQ(callback);
    }

    @Override
    public void modifyUsername(String userName, Callback<String> callback) {
        getExtraModuleV2().modifyUsername(userName, callback);
    }

    @Override
    public void getInfoFromWx(Callback<String> callback) {
        ThirdPartyInfoHelper.getInfoFromWx(callback);
    }

    @Override
    public void getInfoFromQQ(Callback<String> callback) {
        ThirdPartyInfoHelper.getInfoFromQQ(callback);
    }

    @Override
    public void openMainDevice(Callback<String> callback) {
        getExtraModuleV2().openMainDevice(callback);
    }

    /**
     * The flag is inverted before the call: logout(true) calls UserManager.logout(false), and
     * logout(false) calls UserManager.logout(true).
     */
    @Override
    public void logout(boolean logoutLicense) {
        UserManager.logout(!logoutLicense);
    }

    /**
     * Does nothing unless a finger login is registered; then the id is 1 when the current user is
     * the finger user and 2 otherwise, and the null callback means the result is not observed.
     */
    @Override
    public void logoutFinger() {
        if (ThirdpartyFingerHelper.isFingerLoginRegistered()) {
            int useId = RegisterManager.getInstance().isCurrentFingerUser() ? 1 : 2;
            RegisterManager.getInstance().logoutFinger(useId, null);
        }
    }

    /**
     * Shows the re-login guide with the given icon and name; the context is passed on unchanged.
     */
    @Override
    public void show(Context context, String icon, String name) {
        GuideReLoginActivity.show(context, icon, name);
    }

    @Override
    public void showLogoutDialog(Context context, final Callback callback) {
        PassportHelper.showLogoutDialog(context, callback);
    }

    @Override
    public void getDeviceProtectStatus(Callback callback) {
        getExtraModuleV2().getDeviceProtectStatus(callback);
    }

    @Override
    public void doOptLogin(String mbTicket, Callback cb) {
        getExtraModuleV2().doOptLogin(mbTicket, cb);
    }

    @Override
    public void doOPTLoginDirect(String mbTicket, Callback cb) {
        getExtraModuleV2().doOPTLoginDirect(mbTicket, cb);
    }

    @Override
    public void loginAndBind(String switchResult, Callback callback) {
        getExtraModuleV2().loginAndBind(switchResult, callback);
    }

    @Override
    public void ott_token_bind(String token, Callback callback) {
        getExtraModuleV2().ott_token_bind(token, callback);
    }

    @Override
    public void baiduBind(Bundle bundle, Callback callback) {
        getExtraModuleV2().baiduBind(bundle, callback);
    }

    @Override
    public void customLogin(Bundle bundle, final Callback callback) {
        getExtraModuleV2().customLogin(bundle, callback);
    }

    @Override
    public void onAuthorizationResult(int result, Callback resultCallback) {
        getExtraModuleV2().onAuthorizationResult(result, resultCallback);
    }

    @Override
    public void checkIfNeedGuidForPaopaoAndCallback(PassportExBean passportExBean, Callback callback) {
        getExtraModuleV2().checkIfNeedGuidForPaopaoAndCallback(passportExBean, callback);
    }

    @Override
    public void checkNeedModifySelfInfo(PassportExBean passportExBean, Callback<String> callback) {
        getExtraModuleV2().checkNeedModifySelfInfo(passportExBean, callback);
    }

    /**
     * The listener removes itself from LoginManager2 after its first onSuccess, so the callback
     * runs at most once per registration.
     */
    protected void registerCallbackForPaopao(final Callback callback) {
        LoginManager2.getInstance().setSelfInfoGuideListener(new IOnSelfInfoGuideListener() {
            @Override
            public void onSuccess(Object o) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
                LoginManager2.getInstance().setSelfInfoGuideListener(null);
            }
        });
    }

    /**
     * Same one-shot listener as registerCallbackForPaopao, except that the LoginManager2 instance
     * is captured once and the same instance is cleared later.
     */
    @Override
    public void registerCallbackForPaopaoPublic(final Callback<Void> callback) {
        final LoginManager2 loginManager = LoginManager2.getInstance();
        loginManager.setSelfInfoGuideListener(new IOnSelfInfoGuideListener() {
            @Override
            public void onSuccess(Object o) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
                loginManager.setSelfInfoGuideListener(null);
            }
        });
    }

    /**
     * The listener is built with null and 50000L and is not cleared after success; it has no
     * onLoginFailed override here.
     */
    @Override
    public void setOnLoginSuccessListenerForScan(final Callback callback) {
        LoginManager2.getInstance().setOnLoginSuccessListener(new OnLoginSuccessListener<Object>(null, 50000L) {
            @Override
            public void onLoginSuccess() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    /**
     * Sets a ModifyPwdCall created with the value 5 on RegisterManager.
     */
    @Override
    public void setModifyPwdCall() {
        RegisterManager.getInstance().setModifyPwdCall(ModifyPwdCall.create(5));
    }

    /**
     * Login change listeners are kept by LoginManager2; clearLoginChangeListenerList removes all
     * of them at once.
     */
    @Override
    public void addLoginChangeListener(LoginChangeListener listener) {
        LoginManager2.getInstance().addLoginChangeListener(listener);
    }

    @Override
    public void removeLoginChangeListener(LoginChangeListener listener) {
        LoginManager2.getInstance().removeLoginChangeListener(listener);
    }

    /**
     * A null callback gives login type 1 and presetting true on the no-bundle path below.
     */
    @Override
    public void openLiteLoginPage(Context context, Bundle intentFlowBundle) {
        openLiteLoginPageWithSuccessCallback(context, intentFlowBundle, null);
    }

    /**
     * With a callback, type 17 is used and a success listener is installed that clears itself
     * after success but not after failure; presetting is true only when the callback is null.
     * Example: callback set and bundle null leads to LiteAccountActivity.show(context, "", 17,
     * false).
     */
    @Override
    public void openLiteLoginPageWithSuccessCallback(Context context, Bundle intentFlowBundle, final Callback callback) {
        int mLoginType = 1;
        if (callback != null) {
            mLoginType = 17;
            LoginManager2.getInstance().setOnLoginSuccessListener(new OnLoginSuccessListener() {
                @Override
                public void onLoginSuccess() {
                    callback.onSuccess("");
                    LoginManager2.getInstance().setOnLoginSuccessListener(null);
                }

                @Override
                public void onLoginFailed() {
                    callback.onFail(null);
                }
            });
        }

        // A null context is replaced by the application context held by UserManager, so the page
        // can still be opened.
        if (context == null) {
            context = UserManager.getContext();
        }

        boolean presetting = false;
        if (callback == null) {
            presetting = true;
        }
        // With a bundle, the action id is read from "actionid" with default 1 and passed in place
        // of mLoginType; title, rpage, block and rseat may be null when the keys are absent.
        if (intentFlowBundle != null) {
            int mActionId = intentFlowBundle.getInt("actionid", 1);
            String title = intentFlowBundle.getString("title");
            String rpage = intentFlowBundle.getString("rpage");
            String block = intentFlowBundle.getString("block");
            String rseat = intentFlowBundle.getString("rseat");
            boolean isSkipIQIYIAuth = StringUtils2.getBoolean(intentFlowBundle, "key_skip_iqiyi_auth", false);
            boolean useLandscape = intentFlowBundle.getBoolean("key_landscape", false);
            boolean jumpEditPage = intentFlowBundle.getBoolean("KEY_PAGE_JUMP_EDIT_INFO", false);
            // The edit-page flag is stored on LoginManager2 before the activity is shown, so it is
            // set when the page starts.
            LoginManager2.getInstance().setJumpEditInfo(jumpEditPage);
            LiteAccountActivity.show(context, useLandscape, title, mActionId, rpage, block, rseat, presetting, isSkipIQIYIAuth);
        } else {
            LiteAccountActivity.show(context, "", mLoginType, presetting);
        }
    }

    /**
     * The requestCode is passed where the other overload passes a login type, and presetting is
     * always false; the success listener stays installed after it fires.
     */
    @Override
    public void loginAndSuccessCallback(Context context, String from, final int requestCode, final Callback<String> callback) {
        if (callback != null) {
            LoginManager2.getInstance().setOnLoginSuccessListener(new OnLoginSuccessListener() {
                @Override
                public void onLoginSuccess() {
                    callback.onSuccess("");
                }

                @Override
                public void onLoginFailed() {
                    callback.onFail(null);
                }
            });
        }

        if (context == null) {
            context = UserManager.getContext();
        }
        LiteAccountActivity.show(context, from, requestCode, false);
    }

    /**
     * Same listener and type choice (1 or 17) as openLiteLoginPageWithSuccessCallback without a
     * bundle, but presetting is always true and the listener does not clear itself.
     */
    @Override
    public void loginAndSuccessCallback(Context context, final Callback<String> callback) {
        int loginType = 1;
        if (callback != null) {
            loginType = 17;
            LoginManager2.getInstance().setOnLoginSuccessListener(new OnLoginSuccessListener() {
                @Override
                public void onLoginSuccess() {
                    callback.onSuccess("");
                }

                @Override
                public void onLoginFailed() {
                    callback.onFail(null);
                }
            });
        }

        if (context == null) {
            context = UserManager.getContext();
        }
        LiteAccountActivity.show(context, "", loginType, true);
    }

    /**
     * Same type choice as loginAndSuccessCallback, but the page is opened through
     * CopyAction.toAccountActivity.
     */
    @Override
    public void loginWithSuccessCallbackByFullScreen(Context context, final Callback<String> callback) {
        int loginType = 1;
        if (callback != null) {
            loginType = 17;
            LoginManager2.getInstance().setOnLoginSuccessListener(new OnLoginSuccessListener() {
                @Override
                public void onLoginSuccess() {
                    callback.onSuccess("");
                }

                @Override
                public void onLoginFailed() {
                    callback.onFail(null);
                }
            });
        }

        if (context == null) {
            context = UserManager.getContext();
        }
        CopyAction.toAccountActivity(context, loginType);
    }

    /**
     * The listener is installed before the broadcast receiver is registered and before the page
     * opens, so both paths are ready when login finishes.
     */
    @Override
    public void openLoginForMiniProgram(Context context, final Callback callback, String from) {
        if (context == null) {
            context = UserManager.getContext();
        }
        LoginManager2.getInstance().setOnLoginSuccessListener(new OnLoginSuccessListener() {
            @Override
            public void onLoginSuccess() {
                String loginWay = LastLoginWayUtils.getLastLoginWay();
                // these login ways are reported through the mini program broadcast instead
                if (String.valueOf(29).equals(loginWay) ||
                        String.valueOf(4).equals(loginWay) ||
                        String.valueOf(2).equals(loginWay)) {
                    return;
                }
                // Here the callback is not null-checked, unlike in most other wrappers in this
                // class.
                callback.onSuccess(loginWay);
                PassportLogger.log(TAG, "openLoginForMiniProgram callback , LoginWay is " + loginWay);
            }
        });

        // An earlier receiver is unregistered first, so two receivers registered by this class
        // never wait for the same broadcast.
        if (wxSuccessBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(wxSuccessBroadcastReceiver);
        }
        wxSuccessBroadcastReceiver = new WxSuccessReceiver();
        LocalBroadcastManager.getInstance(context).registerReceiver(wxSuccessBroadcastReceiver, new
                IntentFilter("BROAD_CAST_LOGIN_CALLBACK_FOR_MINI_PROGRAM"));
        wxSuccessCallback = callback;

        CopyAction.toAccountActivityForMiniProgram(context, from);
    }

    /**
     * The listener is replaced on each call and the null check happens when login succeeds, so a
     * null callback only produces a debug line.
     */
    @Override
    public void setOnLoginSuccessListener(final Callback callback) {
        LogUtils2.debug(TAG, "setOnLoginSuccessListener: set callback");
        LoginManager2.getInstance().setOnLoginSuccessListener(new OnLoginSuccessListener<Object>(null) {
            @Override
            public void onLoginSuccess() {
                if (callback != null) {
                    LogUtils2.debug(TAG, "setOnLoginSuccessListener: callback success");
                    callback.onSuccess(null);
                } else {
                    LogUtils2.debug(TAG, "setOnLoginSuccessListener: callback is null");
                }
            }
        });
    }

    /**
     * Removes every login change listener held by LoginManager2, including those added by other
     * callers.
     */
    @Override
    public void clearLoginChangeListenerList() {
        LoginManager2.getInstance().clearLoginChangeListeners();
    }

    @Override
    @Deprecated
    public void showLoginRewardDialog(Activity activity) {

    }

    /**
     * True when the stored preference says so; otherwise falls back to the live login state, so it
     * is true if either source reports a login.
     */
    @Override
    public boolean isLoginFromSp() {
        boolean result = PreferenceUtils.isLoginFromSp();
        PassportLogger.log(TAG, "isLoginFromSp result is : " + result);
        if (!result) {
            return isLogin();
        }
        return true;
    }

    /**
     * Logs the result on each call, so callers polling it add a log entry each time.
     */
    @Override
    public boolean isLogin() {
        boolean isLogin = UserManager.isLogin();
        PassportLogger.log(TAG, "user login status is : " + isLogin);
        return isLogin;
    }

    /**
     * Builds a page request with action "webview", the title and the url, and hands it to the
     * client's openPage.
     */
    @Override
    public void openH5Url(String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "webview");
        bundle.putString("title", title);
        bundle.putString("url", url);
        UserManager.client().openPage(bundle);
    }

    /**
     * Signing of H5 URLs and POST parameters is done by HttpSignHelper; appendForPost changes the
     * given map in place rather than returning a new one.
     */
    @Override
    public String appendForH5(String url) {
        return HttpSignHelper.appendForH5(url);
    }

    @Override
    public void appendForPost(TreeMap<String, String> paramsMap) {
        HttpSignHelper.appendForPost(paramsMap);
    }

    /**
     * When the client handles account changes it gets changeAccount(3, null); otherwise the user
     * is logged out with UserManager.logout(false), the same call logout(true) makes, and the lite
     * login page opens with type 1.
     */
    @Override
    public void changeAccount() {
        if (PreferenceUtils.isChangeAccountByClient()) {
            UserManager.client().sdkLogin().changeAccount(3, null);
        } else {
            UserManager.logout(false);
            LiteAccountActivity.show(UserManager.getContext(), 1);
        }
    }

    /**
     * Returns 0 when logged out without asking ThirdPartyInfoHelper.
     */
    @Override
    public int getUserNeedPerfectItemNum() {
        if (!isLogin()) {
            return 0;
        }
        return ThirdPartyInfoHelper.getUserNeedPerfectItemNum();
    }

    /**
     * The three pendant getters read from ThirdPartyInfoHelper and do not check the login state.
     */
    @Override
    public String getUserPendantInfo() {
        return ThirdPartyInfoHelper.getUserPendantInfo();
    }

    @Override
    public JSONObject getUserPendantCoreInfo() {
        return ThirdPartyInfoHelper.getUserPendantCoreInfo();
    }

    @Override
    public String getUserPendantIconUrl() {
        return ThirdPartyInfoHelper.getUserPendantIconUrl();
    }

    /**
     * Delegates to updateUserInfoAfterPay, which skips the update when nobody is logged in.
     */
    @Override
    public void updatePassportUserInfo() {
        updateUserInfoAfterPay();
    }

    @Override
    public void silentLogin() {
        InterflowSdk.silentLogin();
    }

    /**
     * Both calls go through the client's sdkLogin object from UserManager.
     */
    @Override
    public void initBaiduSapi() {
        UserManager.client().sdkLogin().initBaiduSapi();
    }

    @Override
    public boolean isBaiduSdkLogin() {
        return UserManager.client().sdkLogin().isBaiduSdkLogin();
    }

    /**
     * Returns "" when logged out; otherwise a JSON string with is_new_user and reg_time, where
     * reg_time stays 0 unless the user is new and a login response exists. Example: an old user
     * gives {"is_new_user":false,"reg_time":0}.
     */
    @Override
    public String getIsNewUserInfo() {
        if (!isLogin()) {
            return "";
        }
        boolean isNewUser = PreferenceUtils.isNewUser();

        long regDate = 0;

        if (isNewUser) {
            UserInfo useInfo = UserManager.getCurrentUser();
            if (useInfo != null && useInfo.getLoginResponse() != null) {
                regDate = useInfo.getLoginResponse().jointime;
            }
        }

        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("is_new_user", isNewUser);
            jSONObject.put("reg_time", regDate);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }

        return String.valueOf(jSONObject);
    }

    @Override
    public JSONObject getLastLoginInfoForMy() {
        return PassportHelper.getLastLoginInfo();
    }

    @Override
    public void updateUserInfoAfterPay() {
        if (UserManager.isLogin()) {
            PassportUserInfoUpdater.updateUserInfo();
        }
    }

    /**
     * The VIP getters from here on read PassportConfig and take no login check of their own.
     */
    @Override
    public String getVipLevel() {
        return PassportConfig.getVipLevel();
    }

    @Override
    public boolean isDowngradeUserInfo() {
        return PassportConfig.isDowngradeUserInfo();
    }

    @Override
    public boolean isVipSuspended() {
        return PassportConfig.isVipSuspended();
    }

    @Override
    public boolean isVipSuspendedForever() {
        return PassportConfig.isVipSuspendedForever();
    }

    @Override
    public void setVipSuspendNormal() {
        PassportConfig.setVipSuspendNormal();
    }

    @Override
    public boolean isFunVipSuspendedForever() {
        return PassportConfig.isFunVipSuspendedForever();
    }

    @Override
    public boolean isVipExpired() {
        return PassportConfig.isVipExpired();
    }

    @Override
    public long getDefaultVipLongDeadline() {
        return PassportConfig.getDefaultVipLongDeadline();
    }

    @Override
    public boolean isTaiwanVip() {
        return PassportConfig.isTaiwanVip();
    }

    @Override
    public String getVipStatusByType(String vipType) {
        return PassportConfig.getVipStatusByType(vipType);
    }

    @Override
    public String getVipSurplusDayByType(String vipType) {
        return PassportConfig.getVipSurplusDayByType(vipType);
    }

    @Override
    public String getVipLevelByType(String vipType) {
        return PassportConfig.getVipLevelByType(vipType);
    }

    @Override
    public String getVipDeadlineByType(String vipType) {
        return PassportConfig.getVipDeadlineByType(vipType);
    }

    /**
     * Empty body: calling it has no effect in this class.
     */
    @Override
    public void refreshPassportSwitchInfo() {
    }

    /**
     * The user field getters below read PsdkUtils, which works on the SDK's current user.
     */
    @Override
    public String getUserId() {
        return PsdkUtils.getUserId();
    }

    @Override
    public String getUserName() {
        return PsdkUtils.getUserName();
    }

    @Override
    public String getUserPhone() {
        return PsdkUtils.getUserPhone();
    }

    @Override
    public String getUserSelfIntro() {
        return PsdkUtils.getUserSelfIntro();
    }

    @Override
    public long getUserRegTime() {
        return PsdkUtils.getUserRegTime();
    }

    @Override
    public String getUserIcon() {
        return PsdkUtils.getUserIcon();
    }

    @Override
    public String getFunVipDeadline() {
        return PassportConfig.getFunVipDeadline();
    }

    @Override
    public String getTennisVipDeadline() {
        return PassportConfig.getTennisVipDeadline();
    }

    @Override
    public String getSportVipDeadline() {
        return PassportConfig.getSportVipDeadline();
    }

    @Override
    public String getSportVipSurplus() {
        return PassportConfig.getSportVipSurplus();
    }

    @Override
    public String getAuthcookie() {
        return PsdkUtils.getAuthcookie();
    }

    @Override
    public boolean isGetVipFailed() {
        return PassportConfig.isGetVipFailed();
    }

    @Override
    public String getFromPlug() {
        return LoginManager2.getInstance().getFromPlug();
    }

    /**
     * Both authorization starters have empty bodies and start nothing.
     */
    @Override
    public void startAuthorizaActivityForResult(Context context, int requestCode, String from, String block) {
    }

    @Override
    public void gotoAuthorization(Context context, String packageName, String from, int requestCode, String block) {
    }

    /**
     * The decision is made by the "passport_extra" module.
     */
    @Override
    public boolean ifgoAuthrization(String from) {
        return getExtraModuleV2().ifgoAuthrization(from);
    }

    /**
     * Empty body: calling it has no effect in this class.
     */
    @Override
    public void requestKeyValue() {

    }

    /**
     * Returns null when either part of the stored pair is empty; otherwise both parts are put in a
     * new Bundle under two fixed keys.
     */
    @Override
    public Bundle getMobileLoginKey() {
        Pair<String, String> key = PassportConfig.getMobileLoginKey();
        if (StringUtils2.isEmpty(key.first) || StringUtils2.isEmpty(key.second)) {
            return null;
        }
        Bundle alicomAuthKeyBundle = new Bundle();
        alicomAuthKeyBundle.putString("cmcc_appId", key.first);
        alicomAuthKeyBundle.putString("cmcc_appKey", key.second);
        return alicomAuthKeyBundle;
    }

    @Override
    public String getLogoutCode() {
        return LoginManager2.getInstance().getLogoutCode();
    }

    /**
     * The youth password wrappers below share one mapping: a failure passes errMsg and drops
     * errCode, a network error passes the raw object, and each call is null-checked. Here success
     * reports "" and drops the server result.
     */
    @Override
    public void modifyYouthPwd(String oldPwd, String newPwd, final Callback<String> callback) {
        PsdkYouthApi.modifyYouthPwd(oldPwd, newPwd, new RequestCallbackNew<String>() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onSuccess("");
                }
            }

            @Override
            public void onFailed(String errCode, String errMsg) {
                if (callback != null) {
                    callback.onFail(errMsg);
                }
            }

            @Override
            public void onNetworkError(Object o) {
                if (callback != null) {
                    callback.onFail(o);
                }
            }
        });
    }

    /**
     * The Boolean from the server is passed through unchanged.
     */
    @Override
    public void checkSetYouthPwd(final Callback<Boolean> callback) {
        PsdkYouthApi.checkSetYouthPwd(new RequestCallbackNew<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed(String errCode, String errMsg) {
                if (callback != null) {
                    callback.onFail(errMsg);
                }
            }

            @Override
            public void onNetworkError(Object o) {
                if (callback != null) {
                    callback.onFail(o);
                }
            }
        });
    }

    /**
     * As with modifyYouthPwd, success reports "" rather than the server result.
     */
    @Override
    public void setYouthPwd(String newPwd, final Callback<String> callback) {
        PsdkYouthApi.setYouthPwd(newPwd, new RequestCallbackNew<String>() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onSuccess("");
                }
            }

            @Override
            public void onFailed(String errCode, String errMsg) {
                if (callback != null) {
                    callback.onFail(errMsg);
                }
            }

            @Override
            public void onNetworkError(Object o) {
                if (callback != null) {
                    callback.onFail(o);
                }
            }
        });
    }

    /**
     * The JSONObject result is passed through unchanged; the parameter is named newPwd although it
     * is the password being verified.
     */
    @Override
    public void verifyYouthPwd(String newPwd, final Callback<JSONObject> callback) {
        PsdkYouthApi.verifyYouthPwd(newPwd, new RequestCallbackNew<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed(String errCode, String errMsg) {
                if (callback != null) {
                    callback.onFail(errMsg);
                }
            }

            @Override
            public void onNetworkError(Object o) {
                if (callback != null) {
                    callback.onFail(o);
                }
            }
        });
    }

    /**
     * Same mapping, with the JSONObject result passed on as it is.
     */
    @Override
    public void queryAppealStatus(final Callback<JSONObject> callback) {
        PsdkYouthApi.queryAppealStatus(new RequestCallbackNew<JSONObject>() {

            @Override
            public void onSuccess(JSONObject result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed(String errCode, String errMsg) {
                if (callback != null) {
                    callback.onFail(errMsg);
                }
            }

            @Override
            public void onNetworkError(Object o) {
                if (callback != null) {
                    callback.onFail(o);
                }
            }
        });
    }

    /**
     * The stored number is returned only when the prefetch is still valid, the number is non-empty
     * and a callback exists; in every other case a new prefetch is started, even with a null
     * callback.
     */
    @Override
    public void prefetchMobilePhone(Context context, Callback callback) {
        if (MobileLoginHelper.hasValidPrefetch()) {
            String phoneNum = LoginManager2.getInstance().getPrefetchPhoneNum();
            if (!StringUtils2.isEmpty(phoneNum) && callback != null) {
                callback.onSuccess(phoneNum);
                return;
            }
        }
        MobileLoginHelper.prefetchPhone(context, callback);
    }

    /**
     * Uses the current user id from PsdkUtils together with the flag.
     */
    @Override
    public void notifyYouthModel(boolean enable) {
        YouthModeUtils.notifyYouthModel(PsdkUtils.getUserId(), enable);
    }

    @Override
    public void importContacts(String rseat, Callback callback) {
        getExtraModuleV2().importContacts(rseat, callback);
    }

    @Override
    public void sendBaiduAtoken() {
        getExtraModuleV2().sendBaiduAtoken();
    }

    /**
     * The launched flag is set on LoginManager2 whether or not the launch succeeded; with a null
     * callback no receiver is registered, and a failed launch gives onFail("") without a receiver.
     */
    @Override
    public void launchWXSubscription(final String templateId, final Callback<String> callback) {
        boolean isSuccess = ThirdPartyInfoHelper.launchWechatForSubscription(templateId);
        LoginManager2.getInstance().setWxSubscriptionLaunched(true);
        if (callback != null) {
            if (!isSuccess) {
                callback.onFail("");
            } else {
                // The receiver and callback fields are overwritten on each call; an earlier
                // receiver that has not yet fired is unregistered first.
                if (wxSubscriptionBroadcastReceiver != null) {
                    LocalBroadcastManager.getInstance(UserManager.getContext()).unregisterReceiver(wxSubscriptionBroadcastReceiver);
                }
                wxSubscriptionBroadcastReceiver = new WxSubscriptionReceiver();
                LocalBroadcastManager.getInstance(UserManager.getContext()).registerReceiver(wxSubscriptionBroadcastReceiver, new
                        IntentFilter("BROADCAST_FOR_WX_SUBSCRIBE_CALLBACK"));
                wxSubscriptionCallback = callback;
            }
        }
    }

    /**
     * Logs under the tag "passportModule", not TAG.
     */
    @Override
    public void cancelAuthFromScan(String qrPayCode) {
        PassportApi.cancelAuthFromScan2(qrPayCode);
        PassportLogger.log("passportModule", "cancel auth from QR scan");
    }

    @Override
    public boolean isVipAuthRenewByType(String vipType) {
        return PassportConfig.isVipAuthRenewByType(vipType);
    }

    @Override
    public boolean isVipExpiredByType(String vipType) {
        return PassportConfig.isVipExpiredByType(vipType);
    }

    /**
     * Inner, non-static class, so onReceive reads and uses the outer wxSuccessBroadcastReceiver
     * and wxSuccessCallback fields.
     */
    private class WxSuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is cleared only through unregister here, and the fields are not reset.
            // A second openLoginForMiniProgram call unregisters the earlier receiver before it
            // replaces both fields.
            if (wxSuccessBroadcastReceiver != null) {
                if (wxSuccessCallback != null) {
                    // getStringExtra gives null when the broadcast carries no KEY_LOGIN_TYPE, and
                    // that null is passed to the callback.
                    String loginType = intent.getStringExtra("KEY_LOGIN_TYPE");
                    wxSuccessCallback.onSuccess(loginType);
                    PassportLogger.log(TAG, "openLoginForMiniProgram callback , loginType is " + loginType);
                }
                // Unregisters itself, so each registration delivers at most one result.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        }
    }

    /**
     * Turns the subscription broadcast into a JSON string for wxSubscriptionCallback and then
     * unregisters itself, so it fires once per registration.
     */
    private class WxSubscriptionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (wxSubscriptionBroadcastReceiver != null) {
                if (wxSubscriptionCallback != null) {
                    String openId = intent.getStringExtra("openId");
                    String templateId = intent.getStringExtra("templateID");
                    String action = intent.getStringExtra("action");
                    String reserved = intent.getStringExtra("reserved");
                    // Scene defaults to -1 and is left out of the JSON when it has that value;
                    // string extras that are absent are null, and JSONObject.put with a null value
                    // stores no key.
                    int scene = intent.getIntExtra("scene", -1);

                    JSONObject resultJson = new JSONObject();
                    try {
                        resultJson.put("openId", openId);
                        resultJson.put("templateID", templateId);
                        resultJson.put("action", action);
                        resultJson.put("reserved", reserved);
                        if (scene != -1) {
                            resultJson.put("scene", scene);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (wxSubscriptionCallback != null) {
                        wxSubscriptionCallback.onSuccess(resultJson.toString());
                    }
                }
                // Unregistered whether or not a callback was set, as long as the field is
                // non-null.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        }
    }


    /**
     * Success needs both access_token and phone to be non-empty; optString returns "" for a
     * missing key. Otherwise onFailed is called with the string "null", which logs and passes that
     * string to onFail.
     */
    @Override
    public void getAtokenAndPhone(final org.velreren.video.module.icommunication.Callback callback) {
        ThirdpartyApi.getAtokenAndPhone(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                LogUtils2.debug("PassportModuleV2-->", "getAtokenAndPhone : response received");
                String token = data.optString("access_token");
                String phoneNum = data.optString("phone");
                if (StringUtils2.isEmpty(token) || StringUtils2.isEmpty(phoneNum)) {
                    onFailed("null");
                    return;
                }
                callback.onSuccess(data);
            }

            @Override
            public void onFailed(Object data) {
                PassportLogger.log("getAtokenAndPhone onFailed:", data + "");
                callback.onFail(data);
            }
        });
    }

    /**
     * Both welcome-page helpers use the application context from UserManager, not a caller
     * context.
     */
    @Override
    public void judgeLastLoginTypeForWelcomePage(Callback<JSONObject> callback) {
        PassportLoginTypeOuterHelper.getInstance().loginWithOtherWay(UserManager.getContext(), callback);
    }

    @Override
    public int getLastLoginTypeForWelcomePage() {
        return PassportLoginTypeOuterHelper.getInstance().getLastLoginAction(UserManager.getContext());
    }

    /**
     * The login mode and response code are passed to ThirdPartyInfoHelper unchanged.
     */
    @Override
    public void judgeHotLoginResponCode(String loginMode, String responseCode) {
        ThirdPartyInfoHelper.judgeHotLoginResponCode(loginMode, responseCode);
    }

    @Override
    public boolean isFunVIPSuspendedTem() {
        return PassportConfig.isFunVIPSuspendedTem();
    }

    @Override
    public String getLastNonSensitiveUserPhoneNumWithAreaCode() {
        if (UserManager.isLogin()) {
            return "";
        }

        UserInfo userInfo = UserManager.getCurrentUser();
        String phoneStar = userInfo.getUserPhoneNum();
        String areaCode = userInfo.getAreaCode();

        // An empty area code or a phone that fails StringUtils2.isValidPhone gives ""; otherwise
        // both are formatted by CopyAction.getFormatNumber.
        if (StringUtils2.isEmpty(areaCode)) {
            return "";
        }

        if (!StringUtils2.isValidPhone(phoneStar)) {
            return "";
        }

        return CopyAction.getFormatNumber(areaCode, phoneStar);
    }

    /**
     * Initializes NonSenseVerifier; no arguments and no result.
     */
    @Override
    public void initNonSenseVerify() {
        NonSenseVerifier.init();
    }

    /**
     * Answers through onSuccess in every path with a JSON string built from the three KEY_
     * constants; onFail is never called here.
     */
    @Override
    public void checkWebviewCookie(final String webviewCookie, final org.velreren.video.module.icommunication.Callback<String> callback) {
        // Logs only whether the web view cookie is empty, not its value.
        LogUtils2.debug(TAG, "checkWebviewCookie webviewCookie is empty : " + StringUtils2.isEmpty(webviewCookie));
        final JSONObject result = new JSONObject();
        // Logged out: login_status "2", authCookie_status "2" and an empty authCookie, with no
        // request.
        if (!UserManager.isLogin()) {
            LogUtils2.debug(TAG, "checkWebviewCookie is logout ,so return");
            if (callback != null) {
                JsonUtils2.put(result, KEY_LOGIN_STATUS, "2");
                JsonUtils2.put(result, KEY_AUTHCOOKIE_STATUS, "2");
                JsonUtils2.put(result, KEY_AUTHCOOKIE, "");
                callback.onSuccess(result.toString());
            }
            return;
        }

        final String localAuthCookie = PsdkUtils.getAuthcookie();
        // Logged in but without a local authcookie gives the same reply as logged out.
        if (StringUtils2.isEmpty(localAuthCookie)) {
            LogUtils2.debug(TAG, "checkWebviewCookie local authcookie is empty ,so return");
            if (callback != null) {
                JsonUtils2.put(result, KEY_LOGIN_STATUS, "2");
                JsonUtils2.put(result, KEY_AUTHCOOKIE_STATUS, "2");
                JsonUtils2.put(result, KEY_AUTHCOOKIE, "");
                callback.onSuccess(result.toString());
            }

            return;
        }
        // The local authcookie is checked with the server through loginByAuth before it is
        // compared with the web view cookie.
        UserManager.loginByAuth(localAuthCookie, new RegisterCallback() {
            @Override
            public void onSuccess() {
                LogUtils2.debug(TAG, "checkWebviewCookie result is success");
                checkWebviewCookieAndCallback(webviewCookie, localAuthCookie, true, callback);
            }

            @Override
            public void onFailed(String s, String s1) {
                LogUtils2.debug(TAG, "checkWebviewCookie result is : " + s1);
                // When AuthChecker reports the code as invalid auth and a callback is present, the
                // user is logged out and the reply carries login_status "3" and authCookie_status
                // "2".
                if (AuthChecker.isAuthInvalid(s)) {
                    if (callback != null) {
                        UserManager.logoutForInvalidAuth();
                        JsonUtils2.put(result, KEY_LOGIN_STATUS, "3");
                        JsonUtils2.put(result, KEY_AUTHCOOKIE_STATUS, "2");
                        JsonUtils2.put(result, KEY_AUTHCOOKIE, "");
                        callback.onSuccess(result.toString());
                    }
                } else {
                    // Any other server failure is handled like a success and goes on to the cookie
                    // comparison.
                    checkWebviewCookieAndCallback(webviewCookie, localAuthCookie, true, callback);
                }
            }

            @Override
            public void onNetworkError() {
                LogUtils2.debug(TAG, "checkWebviewCookie result onNetworkError");
                // A network error passes false, so the reply says authCookie_status "3" and no
                // comparison is made.
                checkWebviewCookieAndCallback(webviewCookie, localAuthCookie, false, callback);
            }
        });

    }

    /**
     * Starts from login_status "1" with the local cookie, and status "1" or "3"; when checked and
     * both cookies are equal it replies at once. Otherwise the web cookie sync flag is reset and
     * the local cookie is written again, and the reply, sent on completion, has status "4".
     * Example: local "a", web view "b", check passed gives authCookie "a" and authCookie_status
     * "4".
     */
    private void checkWebviewCookieAndCallback(String webviewAuthCookie, String localAuthCookie, boolean isSuccess, org.velreren.video.module.icommunication.Callback<String> callback) {
        final JSONObject result = new JSONObject();
        JsonUtils2.put(result, KEY_LOGIN_STATUS, "1");
        JsonUtils2.put(result, KEY_AUTHCOOKIE, localAuthCookie);
        JsonUtils2.put(result, KEY_AUTHCOOKIE_STATUS, !isSuccess ? "3" : "1");
        if (!isSuccess) {
            LogUtils2.debug(TAG, "check failed ,so return");
            if (callback != null) {
                callback.onSuccess(result.toString());
            }
            return;
        }
        // localAuthCookie is non-empty here because the caller returned earlier when it was empty,
        // so equals is called on a real string.
        if (localAuthCookie.equals(webviewAuthCookie)) {
            LogUtils2.debug(TAG, "localAuthcookie equals webviewCookie");
            if (callback != null) {
                callback.onSuccess(result.toString());
            }
            return;
        }

        // The stored web authcookie and the passed one are logged only when LogUtils2.isDebug() is
        // true.
        if (LogUtils2.isDebug()) {
            LogUtils2.debug(TAG, "local webview cookie is : " + PBLoginMgr.getInstance().readWebAuthCookie() + " webviewCookie is : " + webviewAuthCookie);
        }

        // The sync flag is cleared before loginWithNewUser runs, so it is false when that call
        // starts.
        PreferenceUtils.setHasSyncedWebCookie(false);
        PBLoginMgr.getInstance().loginWithNewUser(localAuthCookie, UserManager.getCurrentUser(), false, new LoginCallback() {
            @Override
            public void onComplete() {
                if (callback != null) {
                    // The literal is the same key as KEY_AUTHCOOKIE_STATUS, so "4" replaces the
                    // earlier "1".
                    JsonUtils2.put(result, "authCookie_status", "4");
                    callback.onSuccess(result.toString());
                }
            }
        });
    }

    @Override
    public boolean isTennisVipSuspendedForever() {
        return PassportConfig.isTennisVipSuspendedForever();
    }

    @Override
    public boolean isTennisVip() {
        return PassportConfig.isTennisVip();
    }

    @Override
    public boolean isMainlandVip() {
        return PassportConfig.isMainlandVip();
    }

    /**
     * The three log methods use the single PassportLogger instance: append adds an entry, dump
     * returns all of them as one string, getEntries returns the queue.
     */
    @Override
    public void addLog(String msg) {
        PassportLogger.getInstance().append(msg);
    }

    @Override
    public String getLogs() {
        return PassportLogger.getInstance().dump();
    }

    @Override
    public LinkedList<String> getLogQueue() {
        return PassportLogger.getInstance().getEntries();
    }

    @Override
    public boolean isEmailActivite() {
        return PassportConfig.isEmailActivite();
    }

    @Override
    public boolean isTennisVIPSuspendedTem() {
        return PassportConfig.isTennisVIPSuspendedTem();
    }

    @Override
    public boolean isFunVip() {
        return PassportConfig.isFunVip();
    }

    @Override
    public boolean isFunVipSuspended() {
        return PassportConfig.isFunVipSuspended();
    }

    @Override
    public boolean isFunVipExpired() {
        return PassportConfig.isFunVipExpired();
    }

    @Override
    public boolean isSportVip() {
        return PassportConfig.isSportVip();
    }

    @Override
    public boolean isSportVipSuspended() {
        return PassportConfig.isSportVipSuspended();
    }

    @Override
    public boolean isSportVipSuspendedForever() {
        return PassportConfig.isSportVipSuspendedForever();
    }

    @Override
    public boolean isSportVipExpired() {
        return PassportConfig.isSportVipExpired();
    }

    @Override
    public boolean isSportVipAutoRenew() {
        return PassportConfig.isSportVipAutoRenew();
    }

    @Override
    public boolean isTennisVipSuspended() {
        return PassportConfig.isTennisVipSuspended();
    }

    @Override
    public boolean isTennisVipExpired() {
        return PassportConfig.isTennisVipExpired();
    }

    /**
     * Compares the login response msg, not a VIP code, with "A00301"; false when there is no user
     * or no login response.
     */
    @Override
    public boolean isVipInfoGetFailed() {
        UserInfo userInfo = UserManager.getCurrentUser();
        if (userInfo != null && userInfo.getLoginResponse() != null) {
            return "A00301".equals(userInfo.getLoginResponse().msg);
        }
        return false;
    }

    @Override
    public boolean isSportVIPSuspendedTem() {
        return PassportConfig.isSportVIPSuspendedTem();
    }

    @Override
    public boolean isVipSuspendedNow() {
        return PassportConfig.isVipSuspendedNow();
    }

    @Override
    public boolean isBaijinVip() {
        return PassportConfig.isBaijinVip();
    }

    @Override
    public boolean isBaiyinVip() {
        return PassportConfig.isBaiyinVip();
    }

    @Override
    public boolean isStudentVip() {
        return PassportConfig.isStudentVip();
    }

    @Override
    public UserInfo.VipListBean getDefaultVipInfo() {
        return PassportConfig.getDefaultVipInfo();
    }

    /**
     * Checks with the application context whether the one-key mobile SDK is enabled.
     */
    @Override
    public boolean isSupportMobileOneKeyLogin() {
        return MobileLoginHelper.isMobileSdkEnabled(UserManager.getContext());
    }

    /**
     * Validity by type comes from PsdkUtils while suspension by type comes from PassportConfig.
     */
    @Override
    public boolean isVipVaildByType(String vipType) {
        return PsdkUtils.isVipValidByType(vipType);
    }

    @Override
    public boolean isVipSuspendedByType(String vipType) {
        return PassportConfig.isVipSuspendedByType(vipType);
    }

    @Override
    public boolean isHuangjinVip() {
        return PassportConfig.isHuangjinVip();
    }

    @Override
    public UserInfo.VipListBean getVipInfoByType(String vipType) {
        return PsdkUtils.getVipInfoByType(vipType);
    }

    /**
     * Unlike launchWXSubscription, this only returns the launch result: no flag is set on
     * LoginManager2 and no receiver is registered.
     */
    @Override
    public boolean launchWechatForSubScription(String params) {
        return ThirdPartyInfoHelper.launchWechatForSubscription(params);
    }

    /**
     * Only whether the old and new authcookies are empty, and whether the current one equals the
     * new one, are sent in the pingback message.
     */
    @Override
    public void pingbackAuthcookie(String oldAuthcookie, String newAuthcookie) {
        PingbackHelper.sendBizPingback("authcookie", "old empty : " + StringUtils2.isEmpty(oldAuthcookie) + " , new empty : " + StringUtils2.isEmpty(newAuthcookie) + " , current equals new: " + (newAuthcookie != null && newAuthcookie.equals(PsdkUtils.getAuthcookie())), "passauth");
    }
}
