/*
 * Acts as the account module's single entry point, turning each module call into a call on the
 * passport singletons: PassportManager, LoginState, LoginRepository, UserVipHelper, UserInfoHelper
 * and the finger and youth helpers. Many methods pass straight through to a helper or to the
 * "passport_extra" module that getExtraApi looks up. The asynchronous methods wrap the module's
 * Callback in the SDK's SimpleCallback, DataCallback or ResponseCallback types and map each SDK
 * outcome onto onSuccess or onFail, often dropping network errors or progress along the way.
 * Login-flow methods store a task, listener or success callback on the shared LoginState before
 * they start a request or open a login page, so that the later result reaches the caller.
 */
package com.iqiyi.passportsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;
import android.webkit.CookieManager;

import app.login.lite.keyboard.AccountUiHelper;

import com.iqiyi.passportsdk.auth.AuthManager;
import com.iqiyi.passportsdk.auth.DataCallback;
import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.core.LoginChangeListener;
import com.iqiyi.passportsdk.external.TaskChain;
import com.iqiyi.passportsdk.request.HttpRequest2;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.interflow.api.InterflowLogin;
import com.iqiyi.passportsdk.interflowsdk.InterflowSdk;
import com.iqiyi.passportsdk.interflowsdk.sign.PackageSignUtils;
import com.iqiyi.passportsdk.login.LoginManager2;
import com.iqiyi.passportsdk.login.LoginRepository;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.login.ResultCallback;
import com.iqiyi.passportsdk.login.TimedTask;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserBindInfo;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.api.CommonParams;
import com.iqiyi.passportsdk.thirdparty.AccessTokenHelper;
import com.iqiyi.passportsdk.thirdparty.fingerlogin.FingerLoginHelper;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.PassportStatUtils;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.passportsdk.utils.AuthChecker;
import com.iqiyi.passportsdk.utils.VerifyUtils2;
import com.iqiyi.passportsdk.youth.YouthApi;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.login.LoginManager;
import com.iqiyi.psdk.base.login.UserSession;
import com.iqiyi.psdk.base.logging.LoginPrefs;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.PassportLog;
import com.iqiyi.psdk.base.logging.Pingback2;
import com.iqiyi.psdk.base.logging.StatisticsState;
import com.iqiyi.psdk.base.logging.UserPrefs;
import com.iqiyi.psdk.base.logging.YouthModeStore;
import com.iqiyi.pui.login.helper.MarchRouter;

import java.util.LinkedList;
import java.util.TreeMap;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.dialog.GuideReLoginActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.login.finger.PassportFingerLoginActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.module.api.passport.IPassportExtraApiV2;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

/**
 * Keeps no fields of its own: every piece of state it reads or writes lives in the passport
 * singletons, and every call to the extra module goes through getExtraApi.
 */
public class PassportModuleImpl extends BasePassportModule
{
    @Override
    public void abnormalPingback(String type, String api, String code, String msg, String extra)
    {
        // The module hands the request's uri, fc, sc, ec and emsg in this order; no operator fields.
        AltPingbackSender.sendAbnormalPingback(type, api, code, msg, extra, "", "", "");
    }

    @Override
    public void addLog(String log)
    {
        // Entries go into the shared PassportLogger instance; getLogQueue and getLogs read the
        // same instance back, one as the entry list and one as a single dump string.
        PassportLogger.getInstance().append(log);
    }

    @Override
    public void addLoginChangeListener(LoginChangeListener listener)
    {
        // Listeners are kept by LoginManager2, and removeLoginChangeListener and
        // clearLoginChangeListenerList change that same registry.
        LoginManager2.getInstance().addLoginChangeListener(listener);
    }

    @Override
    public String appendForH5(String url)
    {
        // Returns the url with the common parameters added for a GET request; the argument itself
        // is not reassigned here.
        return CommonParams.appendParamsForGet(url);
    }

    @Override
    public void appendForPost(TreeMap<String, String> params)
    {
        // This method returns nothing, so the caller sees the common parameters only through the
        // TreeMap it passed in.
        CommonParams.fillSortedParams(params);
    }

    /**
     * Starts no request itself: it only installs a listener on PassportManager, so the callback
     * runs when a later PassportManager operation reports its outcome.
     */
    @Override
    public void authAndUpdateUserInfo(final Callback callback)
    {
        PassportManager.setListener(new SimpleCallback()
        {
            // A failure forwards only the message; the code is dropped.
            @Override
            public void onFailed(String code, String msg)
            {
                if (callback != null)
                {
                    callback.onFail(msg);
                }
            }

            // Network errors are swallowed, so the caller gets no callback in that case.
            @Override
            public void onNetworkError()
            {
            }

            @Override
            public void onSuccess()
            {
                if (callback != null)
                {
                    // Success carries no data; callers read the refreshed user through
                    // getCurrentUser.
                    callback.onSuccess(null);
                }
            }
        });
    }

    @Override
    public void authFingerForPay(String token, final Callback<String> callback)
    {
        // When the FIDO pay switch is off, the caller gets onFail with an empty string and no
        // finger login is tried. The check only runs when a callback exists, so a null callback
        // skips it.
        if ((!UserPrefs.isFidoPaySwitchOn()) && (callback != null))
        {
            callback.onFail("");
            return;
        }
        // The listener is stored on LoginState before the finger login starts, so the result of
        // loginWithFingerToken reaches this callback. Failures pass the code, not the message.
        LoginState.getInstance().setLoginListener(new LoginState.LoginListener()
        {
            @Override
            public void onFailed(String code, String msg)
            {
                if (callback != null)
                {
                    callback.onFail(code);
                }
            }

            @Override
            public void onSuccess(String result)
            {
                if (callback != null)
                {
                    callback.onSuccess(result);
                }
            }
        });
        com.iqiyi.pui.login.finger.FingerLoginHelper.loginWithFingerToken(token);
    }

    @Override
    public void authentication(final Callback<PassportExBean> callback)
    {
        // Same flow as checkAuthCookieAvailable except for the true flag passed to
        // checkInsecureAccount. The callback is called without a null check, so it must not be
        // null.
        PassportManager.checkInsecureAccount(true, new SimpleCallback()
        {
            @Override
            public void onFailed(String code, String msg)
            {
                // The failure code is stored as the LoginState login entry before the caller hears
                // of the failure, so a login page opened from onFail can read it.
                LoginState.getInstance().setLoginEntry(code);
                callback.onFail(msg);
            }

            @Override
            public void onNetworkError()
            {
                // A network error is reported as onFail(null), which lets callers tell it apart
                // from a server failure that carries a message.
                callback.onFail(null);
            }

            @Override
            public void onSuccess()
            {
                callback.onSuccess(null);
            }
        });
    }

    /**
     * Sets a one-shot success callback: after it fires it clears itself from LoginState, so only
     * the next successful login triggers it.
     */
    protected void callbackOnNextLogin(final Callback callback)
    {
        LoginState.getInstance().setSuccessCallback(new ResultCallback()
        {
            @Override
            public void onSuccess(Object result)
            {
                if (callback != null)
                {
                    callback.onSuccess(null);
                }
                LoginState.getInstance().setSuccessCallback(null);
            }
        });
    }

    @Override
    public void baiduBind(Bundle bundle, Callback callback)
    {
        getExtraApi().baiduBind(bundle, callback);
    }

    @Override
    public void cancelAuthFromScan(String token)
    {
        PassportApi.cancelAuthFromScan2(token);
        PassportLogger.log("passportModule", "cancel auth from QR scan");
    }

    @Override
    public void changeAccount()
    {
        // In youth mode the account is not touched. Event 3 is sent to the SDK login handler and
        // the method returns before any logout.
        if (UserPrefs.isYouthModeActive())
        {
            PassportManager.getConfig().getSdkLogin().sendEvent(3, null);
            return;
        }
        // The login state is cleared before the lite account page opens, so that page starts from
        // a logged-out session.
        PassportManager.updateLoginState(false);
        LiteAccountActivity.show(PassportManager.getAppContext(), 1);
    }

    @Override
    public void checkAuthCookieAvailable(final Callback<PassportExBean> callback)
    {
        // Same handling as authentication, with false passed to checkInsecureAccount. The callback
        // must not be null.
        PassportManager.checkInsecureAccount(false, new SimpleCallback()
        {
            @Override
            public void onFailed(String code, String msg)
            {
                LoginState.getInstance().setLoginEntry(code);
                callback.onFail(msg);
            }

            @Override
            public void onNetworkError()
            {
                callback.onFail(null);
            }

            @Override
            public void onSuccess()
            {
                callback.onSuccess(null);
            }
        });
    }

    @Override
    public void checkCanGuideRegisterFigner(Callback callback)
    {
        // Only when finger login is ready does the caller get a status string from
        // reportFingerStatus. Otherwise it gets onSuccess(null), so null means no check was made.
        if (FingerLoginHelper.isFingerLoginReady())
        {
            reportFingerStatus(callback);
            return;
        }
        if (callback != null)
        {
            callback.onSuccess(null);
        }
    }

    @Override
    public void checkFingerLogin()
    {
        PassportSdk.releaseThirdPartyLogin();
    }

    @Override
    public boolean checkFingerSupportPay()
    {
        return FingerLoginHelper.checkUserFidoSupport();
    }

    @Override
    public void checkIfNeedGuidForPaopaoAndCallback(PassportExBean bean, Callback callback)
    {
        getExtraApi().checkIfNeedGuidForPaopaoAndCallback(bean, callback);
    }

    @Override
    public void checkNeedModifySelfInfo(PassportExBean bean, Callback<String> callback)
    {
        getExtraApi().checkNeedModifySelfInfo(bean, callback);
    }

    @Override
    public void checkSetYouthPwd(final Callback<Boolean> callback)
    {
        // Reports whether a youth password is set. All three DataCallback paths check for a null
        // callback.
        YouthApi.queryIfSetYouthPassword(new DataCallback<Boolean>()
        {
            @Override
            public void onFailed(String code, String msg)
            {
                if (callback != null)
                {
                    callback.onFail(msg);
                }
            }

            // Progress data goes to onFail, so callers see any intermediate report as a failure
            // that carries that data.
            @Override
            public void onProgress(Object data)
            {
                if (callback != null)
                {
                    callback.onFail(data);
                }
            }

            @Override
            public void onSuccess(Boolean isSet)
            {
                if (callback != null)
                {
                    callback.onSuccess(isSet);
                }
            }
        });
    }

    @Override
    public void clearLoginChangeListenerList()
    {
        LoginManager2.getInstance().clearLoginChangeListeners();
    }

    @Override
    public UserInfo cloneUserInfo()
    {
        return PassportManager.getUserInfo();
    }

    @Override
    public void crossBridgeLogin(String token, final Callback<String> callback)
    {
        PassportLogger.log("PassportModuleV2-->", "crossBridgeLogin start");
        // A logged-in user is refused with the message "already login" and no interflow request is
        // sent.
        if (isLogin())
        {
            if (callback != null)
            {
                callback.onFail("already login");
            }
            return;
        }
        // The token is sent with the field value "login_last_by_sync_wechat". Each outcome calls
        // the callback first and then writes a PassportLogger line.
        InterflowLogin.loginWithField(token, "login_last_by_sync_wechat", new SimpleCallback()
        {
            @Override
            public void onFailed(String code, String msg)
            {
                if (callback != null)
                {
                    callback.onFail(msg);
                }
                PassportLogger.log("PassportModuleV2-->", "crossBridgeLogin failed : " + code + msg);
            }

            @Override
            public void onNetworkError()
            {
                if (callback != null)
                {
                    callback.onFail("");
                }
                PassportLogger.log("PassportModuleV2-->", "crossBridgeLogin failed : onNetworkError");
            }

            @Override
            public void onSuccess()
            {
                if (callback != null)
                {
                    // Success passes an empty string, not a result object.
                    callback.onSuccess("");
                }
                PassportLogger.log("PassportModuleV2-->", "crossBridgeLogin onSuccess");
            }
        });
    }

    @Override
    public void customLogin(Bundle bundle, Callback callback)
    {
        getExtraApi().customLogin(bundle, callback);
    }

    @Override
    public void doOPTLoginDirect(String token, Callback callback)
    {
        getExtraApi().doOPTLoginDirect(token, callback);
    }

    @Override
    public void doOptLogin(String token, Callback callback)
    {
        getExtraApi().doOptLogin(token, callback);
    }

    @Override
    public String getAllVipTypes()
    {
        // Outside the main app package a blank list from UserInfoHelper is replaced by
        // UserVipHelper.getVipCodes(). Inside it the UserInfoHelper value is returned as is, even
        // when blank.
        if (!PBUtils.isQiyiAppPackage(PassportManager.getAppContext()))
        {
            String vipTypes = UserInfoHelper.getAllVipTypes();
            return PBUtils.isBlank(vipTypes) ? UserVipHelper.getVipCodes() : vipTypes;
        }
        return UserInfoHelper.getAllVipTypes();
    }

    @Override
    public String getApi()
    {
        return LoginState.getInstance().getDeviceId();
    }

    @Override
    public void getAtokenAndPhone(final Callback callback)
    {
        // The callback is used without a null check on both paths, so it must not be null.
        AccessTokenHelper.getAtokenAndPhone(new ResponseCallback<JSONObject>()
        {
            @Override
            public void onFailed(Object error)
            {
                PassportLogger.log("getAtokenAndPhone onFailed:", String.valueOf(error));
                callback.onFail(error);
            }

            @Override
            public void onSuccess(JSONObject result)
            {
                PassportLog.logDebug("PassportModuleV2-->", "getAtokenAndPhone");
                String accessToken = result.optString("access_token");
                String phone = result.optString("phone");
                // A success counts only when both access_token and phone are non-blank. For
                // example {"access_token":"x"} with no phone is sent through onFailed with the
                // literal string "null", which is logged and passed to callback.onFail.
                if ((PBUtils.isBlank(accessToken)) || (PBUtils.isBlank(phone)))
                {
                    onFailed("null");
                    return;
                }
                callback.onSuccess(result);
            }
        });
    }

    @Override
    public String getAuthcookie()
    {
        return UserInfoHelper.getCookie();
    }

    @Override
    public void getBindInfo(final Callback callback)
    {
        PassportApi.requestBindInfo(new ResponseCallback<UserBindInfo>()
        {
            @Override
            public void onFailed(Object error)
            {
                if (callback != null)
                {
                    callback.onFail(error);
                }
            }

            @Override
            public void onSuccess(UserBindInfo bindInfo)
            {
                if (callback != null)
                {
                    callback.onSuccess(bindInfo);
                }
            }
        });
    }

    @Override
    public String getCookieByDomain(String domain)
    {
        // A logged-out user always gets an empty string, without the system cookie store being
        // read.
        if (!PassportManager.isLoggedIn())
        {
            PassportLog.logDebug("PassportModuleV2-->", "logout, so return");
            return "";
        }
        CookieManager cookieManager = CookieManager.getInstance();
        String cookie = cookieManager.getCookie(domain);
        // When the domain has no cookie yet, the current user's login cookies are written and the
        // domain is read once more. The second read is returned unchecked, so it can still be
        // blank.
        if (PBUtils.isBlank(cookie))
        {
            // no cookie for this domain yet, write the login cookies and read again
            LoginManager.getInstance().writeLoginCookies(PassportManager.getCurrentUserInfo().getLoginResponse());
            PassportLog.logDebug("PassportModuleV2-->", "write default h5 cookie");
            return cookieManager.getCookie(domain);
        }
        return cookie;
    }

    @Override
    public void getCurrentLoginWayAsync(Context context, Callback callback)
    {
        // The route decision and its callback are left to MarchRouter.
        MarchRouter.getInstance().scheduleRouteLogin(context, callback);
    }

    @Override
    public UserInfo getCurrentUser()
    {
        return PassportManager.getCurrentUserInfo();
    }

    @Override
    public void getDeviceProtectStatus(Callback callback)
    {
        getExtraApi().getDeviceProtectStatus(callback);
    }

    @Override
    public String getFromPlug()
    {
        return LoginState.getInstance().getLoginFrom();
    }

    @Override
    public String getFunVipDeadline()
    {
        return UserVipHelper.getFunVipId();
    }

    @Override
    public String getGender()
    {
        return UserVipHelper.getGender();
    }

    @Override
    public void getInfoFromQQ(Callback<String> callback)
    {
        PassportExtraHelper.fetchInfoFromQq(callback);
    }

    @Override
    public void getInfoFromWx(Callback<String> callback)
    {
        PassportExtraHelper.fetchInfoFromWx(callback);
    }

    @Override
    public JSONObject getLastLoginInfoForMy()
    {
        return PassportHelper.getLastLoginInfo();
    }

    @Override
    public int getLastLoginTypeForWelcomePage()
    {
        return MarchRouter.getInstance().getLastLoginAction(PassportManager.getAppContext());
    }

    @Override
    public String getLastNonSensitiveUserPhoneNumWithAreaCode()
    {
        // Returns the empty string while a user is logged in; only a logged-out state reads the
        // stored user's phone and area code.
        if (PassportManager.isLoggedIn())
        {
            return "";
        }
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        String phoneNum = userInfo.getUserPhoneNum();
        String areaCode = userInfo.getAreaCode();
        // Both conditions must hold: for example a blank area code, or a phone that is not numeric
        // such as "138****0000", gives "". Only an area code with a numeric phone is formatted by
        // AccountUiHelper.
        if (!PBUtils.isBlank(areaCode) && PBUtils.isNumeric(phoneNum))
        {
            return AccountUiHelper.getFormatNumber(areaCode, phoneNum);
        }
        return "";
    }

    @Override
    public String getLastUserName()
    {
        return UserVipHelper.getUserAccount2();
    }

    @Override
    public LinkedList<String> getLogQueue()
    {
        return PassportLogger.getInstance().getEntries();
    }

    @Override
    public int getLoginType()
    {
        return UserInfoHelper.getEmailActivateStatus();
    }

    @Override
    public String getLoginVcodeUrl(boolean flag)
    {
        return UserVipHelper.getApiHost(flag);
    }

    @Override
    public String getLogoutCode()
    {
        return LoginState.getInstance().getLogoutCode();
    }

    @Override
    public String getLogs()
    {
        return PassportLogger.getInstance().dump();
    }

    @Override
    public void getMobileLoginInfoAsync(Context context, Callback callback)
    {
        // A logged-in user gets onFail(null) and MarchRouter is not asked to schedule the mobile
        // login.
        if (PassportManager.isLoggedIn())
        {
            if (callback != null)
            {
                callback.onFail(null);
            }
            PassportLog.logDebug("PassportModuleV2-->", "getMobileLoginInfoAsync return ,current login");
            return;
        }
        PassportLog.logDebug("PassportModuleV2-->", "getMobileLoginInfoAsync");
        MarchRouter.getInstance().scheduleMobileLogin(context, callback);
    }

    @Override
    public Bundle getMobileLoginKey()
    {
        // The pair is untyped, so both parts are cast to String. A blank app id or key gives null
        // rather than a half-filled bundle.
        Pair pair = UserVipHelper.getCmccAppIdAndKey();
        if ((PBUtils.isBlank((String)pair.first)) || (PBUtils.isBlank((String)pair.second))) {
            return null;
        }
        Bundle bundle = new Bundle();
        // The keys "cmcc_appId" and "cmcc_appKey" are what callers read out of the returned
        // bundle.
        bundle.putString("cmcc_appId", (String)pair.first);
        bundle.putString("cmcc_appKey", (String)pair.second);
        return bundle;
    }

    @Override
    public String getPtid()
    {
        return PassportManager.getAccountManager().getPtid();
    }

    @Override
    public String getPwdLoginVcodeUrl(boolean flag)
    {
        return UserVipHelper.getH5Host(flag);
    }

    @Override
    public String getQC005()
    {
        // Returns the token LoginRepository has cached; nothing is fetched here.
        return LoginRepository.getInstance().getCachedToken();
    }

    @Override
    public String getRegisterVcodeUrl(boolean flag)
    {
        return UserVipHelper.getWapHost(flag);
    }

    @Override
    public int getRequestCode()
    {
        return LoginState.getInstance().getLoginSource();
    }

    @Override
    public String getSendSmsVcodeUrl(boolean flag)
    {
        return UserVipHelper.getPassportHost(flag);
    }

    @Override
    public String getSportVipDeadline()
    {
        return UserVipHelper.getSportVipId();
    }

    @Override
    public String getSportVipSurplus()
    {
        return UserVipHelper.getSportVipExpire();
    }

    @Override
    public String getTennisVipDeadline()
    {
        return UserVipHelper.getTennisVipId();
    }

    @Override
    public String getUserAreaCode()
    {
        return UserInfoHelper.getAreaCode();
    }

    @Override
    public String getUserBirth()
    {
        return UserVipHelper.getBirthday();
    }

    @Override
    public String getUserIcon()
    {
        return UserInfoHelper.getIcon();
    }

    @Override
    public String getUserId()
    {
        return UserInfoHelper.getUserId();
    }

    @Override
    public String getUserName()
    {
        return UserInfoHelper.getUname();
    }

    @Override
    public int getUserNeedPerfectItemNum()
    {
        // A logged-out user always gets 0, so PassportExtraHelper is asked only for a logged-in
        // user.
        if (!isLogin()) {
            return 0;
        }
        return PassportExtraHelper.getMissingFeatureCount();
    }

    @Override
    public JSONObject getUserPendantCoreInfo()
    {
        return PassportExtraHelper.getPendantJson();
    }

    @Override
    public String getUserPendantIconUrl()
    {
        return PassportExtraHelper.getPendantUrl();
    }

    @Override
    public String getUserPendantInfo()
    {
        return PassportExtraHelper.getPendantInfo();
    }

    @Override
    public String getUserPhone()
    {
        return UserInfoHelper.getPhone();
    }

    @Override
    public String getUserSelfIntro()
    {
        return UserInfoHelper.getSelfIntro();
    }

    @Override
    public int getVerificationState()
    {
        return UserVipHelper.getLoginType();
    }

    @Override
    public String getVipDeadline()
    {
        return UserVipHelper.getVipId();
    }

    @Override
    public String getVipDeadlineByType(String vipType)
    {
        return UserVipHelper.getVipListId(vipType);
    }

    @Override
    public UserInfo.VipListBean getVipInfoByType(String vipType)
    {
        return UserInfoHelper.getVipBeanByType(vipType);
    }

    @Override
    @Deprecated
    public void getVipInfoFromBoss(final Callback callback)
    {
        // The callback is used without null checks, so it must not be null. A logged-out user gets
        // onFail(null) with no request.
        if (!PassportManager.isLoggedIn())
        {
            callback.onFail(null);
            return;
        }
        // The login response is captured before the request starts, and its vip and tennisVip
        // codes are the ones tested in onSuccess.
        final UserInfo.LoginResponse loginResponse = PassportManager.getCurrentUserInfo().getLoginResponse();
        LoginRepository.getInstance().loginWithCallback(loginResponse, true, null, new SimpleCallback()
        {
            // Failures and network errors are ignored, so in those cases the caller gets no
            // callback at all.
            @Override
            public void onFailed(String code, String msg) {}

            @Override
            public void onNetworkError() {}

            @Override
            public void onSuccess()
            {
                // If either code is "A00301", the caller gets onFail("A00301") even though the
                // request itself succeeded; otherwise onSuccess(null).
                if (("A00301".equals(loginResponse.vip.code)) || ("A00301".equals(loginResponse.tennisVip.code)))
                {
                    callback.onFail("A00301");
                    return;
                }
                callback.onSuccess(null);
            }
        });
    }

    @Override
    public String getVipLevel()
    {
        return UserVipHelper.getVipDescription();
    }

    @Override
    public String getVipLevelByType(String vipType)
    {
        return UserVipHelper.getVipListName(vipType);
    }

    @Override
    public String getVipStatusByType(String vipType)
    {
        return UserVipHelper.getVipListType(vipType);
    }

    @Override
    public String getVipSurplusDayByType(String vipType)
    {
        return UserVipHelper.getVipListExpire(vipType);
    }

    @Override
    public void handleLogoutInfo()
    {
        // Clears LoginRepository's cache. The login state itself is changed through logout, not
        // here.
        LoginRepository.getInstance().clearCache();
    }

    @Override
    public boolean hasPartLastLoginWay()
    {
        // The checks run in order and the first match wins. A blank stored way gives false, and
        // each branch logs its reason.
        String lastLoginWay = LoginPrefs.getLastLoginWay();
        if (PBUtils.isBlank(lastLoginWay))
        {
            PassportLogger.log("PassportModuleV2-->", "lastLoginway is empty");
            return false;
        }
        // For example "LoginBySMSUI" returns true at once, and isLastLoginWaySupported is never
        // consulted.
        if (("login_last_by_finger".equals(lastLoginWay)) || ("LoginBySMSUI".equals(lastLoginWay)))
        {
            PassportLogger.log("PassportModuleV2-->", "lastLoginway is finger or sms");
            return true;
        }
        // Any other stored way counts only if LoginPrefs reports it as supported;
        // isReThirdLoginLast returns that same check on its own.
        if (LoginPrefs.isLastLoginWaySupported())
        {
            PassportLogger.log("PassportModuleV2-->", "lastLoginway is reThirdLogin way");
            return true;
        }
        PassportLogger.log("PassportModuleV2-->", "last login way is empty");
        return false;
    }

    @Override
    public boolean ifgoAuthrization(String data)
    {
        return getExtraApi().ifgoAuthrization(data);
    }

    @Override
    public void importContacts(String data, Callback callback)
    {
        getExtraApi().importContacts(data, callback);
    }

    @Override
    public void importInfoFromQQ(Callback<String> callback)
    {
        getExtraApi().importInfoFromQQ(callback);
    }

    @Override
    public void importInfoFromWx(Callback<String> callback)
    {
        getExtraApi().importInfoFromWx(callback);
    }

    @Override
    public void initBaiduSapi()
    {
        // Baidu SAPI setup and isBaiduSdkLogin both go through the SDK login object in the
        // PassportManager config.
        PassportManager.getConfig().getSdkLogin().initBaiduSapi();
    }

    @Override
    public void initNonSenseVerify()
    {
        VerifyUtils2.initVerify();
    }

    @Override
    public boolean isBaiduSdkLogin()
    {
        return PassportManager.getConfig().getSdkLogin().isBaiduSdkLogin();
    }

    @Override
    public boolean isBaijinVip()
    {
        return UserVipHelper.isSpecialVip();
    }

    @Override
    public boolean isBaiyinVip()
    {
        return UserVipHelper.isVipGradeThree();
    }

    @Override
    public boolean isEmailActivite()
    {
        return UserVipHelper.isEmailActivated();
    }

    @Override
    public boolean isFunVIPSuspendedTem()
    {
        return UserVipHelper.isFunVipNormal();
    }

    @Override
    public boolean isFunVip()
    {
        return UserVipHelper.isFunVipType13();
    }

    @Override
    public boolean isFunVipExpired()
    {
        return UserVipHelper.isFunVipExpired();
    }

    @Override
    public boolean isFunVipSuspended()
    {
        return UserVipHelper.isFunVipActive();
    }

    @Override
    public boolean isFunVipSuspendedForever()
    {
        return UserVipHelper.isFunVipSuspended();
    }

    @Override
    public boolean isGetVipFailed()
    {
        return UserVipHelper.isSpecialProductVip();
    }

    @Override
    public boolean isHuangjinVip()
    {
        return UserVipHelper.isVipCategoryTwo();
    }

    @Override
    public boolean isInsecure_account()
    {
        // Reads the flag that setInsecure_account stores on LoginState.
        return LoginState.getInstance().isNeedRefresh();
    }

    @Override
    public boolean isLogin()
    {
        return PassportManager.isLoggedIn();
    }

    @Override
    public boolean isLoginFromSp()
    {
        // The stored login sign is trusted first, and the live login state is consulted only when
        // it is false. The result is true if either says logged in.
        boolean loginSign = UserPrefs.isPsdkLoginSign();
        PassportLogger.log("PassportModuleV2-->", "isLoginFromSp result is : " + loginSign);
        boolean result = loginSign;
        if (!loginSign) {
            result = isLogin();
        }
        return result;
    }

    @Override
    public boolean isMainlandVip()
    {
        return UserVipHelper.isVipCategoryOne();
    }

    @Override
    public void isMdevice(Callback callback)
    {
        getExtraApi().isMdevice(callback);
    }

    @Override
    public boolean isNeedBindPhone()
    {
        // A signed-in user without a phone on the account needs to bind one.
        return PassportManager.isLoggedIn() && UserInfoHelper.isPhoneEmpty();
    }

    @Override
    public boolean isNeedModifyUserIcon()
    {
        // Read from UserPrefs, so the answer reflects stored flags rather than a fresh query.
        return UserPrefs.isIconMissing();
    }

    @Override
    public boolean isNeedModifyUserName()
    {
        return UserPrefs.isNickMissing();
    }

    @Override
    public boolean isReThirdLoginLast()
    {
        return LoginPrefs.isLastLoginWaySupported();
    }

    @Override
    public boolean isSportVIPSuspendedTem()
    {
        return UserVipHelper.isSportVipNormal();
    }

    @Override
    public boolean isSportVip()
    {
        return UserVipHelper.isSportVipType14();
    }

    @Override
    public boolean isSportVipAutoRenew()
    {
        return UserVipHelper.isSportVipAutoRenew();
    }

    @Override
    public boolean isSportVipExpired()
    {
        return UserVipHelper.isSportVipExpired();
    }

    @Override
    public boolean isSportVipSuspended()
    {
        return UserVipHelper.isSportVipActive();
    }

    @Override
    public boolean isSportVipSuspendedForever()
    {
        return UserVipHelper.isSportVipSuspended();
    }

    @Override
    public boolean isStudentVip()
    {
        return UserVipHelper.isVipType16();
    }

    @Override
    public boolean isSupportFingerLogin()
    {
        return FingerLoginHelper.canLoginByFinger();
    }

    @Override
    public boolean isSupportMobileOneKeyLogin()
    {
        return PassportHelper.isMobileSdkEnable(PassportManager.getAppContext());
    }

    @Override
    public boolean isTaiwanVip()
    {
        return UserVipHelper.isVipType6();
    }

    @Override
    public boolean isTennisVIPSuspendedTem()
    {
        return UserVipHelper.isTennisVipNormal();
    }

    @Override
    public boolean isTennisVip()
    {
        return UserVipHelper.isTennisVipType7();
    }

    @Override
    public boolean isTennisVipExpired()
    {
        return UserVipHelper.isTennisVipExpired();
    }

    @Override
    public boolean isTennisVipSuspended()
    {
        return UserVipHelper.isTennisVipActive();
    }

    @Override
    public boolean isTennisVipSuspendedForever()
    {
        return UserVipHelper.isTennisVipSuspended();
    }

    @Override
    public boolean isVipAuthRenewByType(String vipType)
    {
        return UserVipHelper.isVipListAutoRenew(vipType);
    }

    @Override
    public boolean isVipExpired()
    {
        return UserVipHelper.isVipExpired();
    }

    @Override
    public boolean isVipExpiredByType(String vipType)
    {
        return UserVipHelper.isVipListExpired(vipType);
    }

    @Override
    public boolean isVipSuspended()
    {
        return UserVipHelper.isVipActive();
    }

    @Override
    public boolean isVipSuspendedByType(String vipType)
    {
        return UserVipHelper.isVipListActiveFor(vipType);
    }

    @Override
    public boolean isVipSuspendedForever()
    {
        return UserVipHelper.isVipSuspended();
    }

    @Override
    public boolean isVipSuspendedNow()
    {
        return UserVipHelper.isVipDisabled();
    }

    @Override
    public boolean isVipVaildByType(String vipType)
    {
        // Unlike isVipVaildByType, most other per-type VIP checks here go through UserVipHelper.
        return UserInfoHelper.isVipActive(vipType);
    }

    @Override
    public boolean isVipValid()
    {
        return UserInfoHelper.isVipUserNow();
    }

    @Override
    public void judgeHotLoginResponCode(String code, String msg)
    {
        // The response code and message are passed to PassportExtraHelper.initLogin unchanged.
        PassportExtraHelper.initLogin(code, msg);
    }

    @Override
    public void judgeLastLoginTypeForWelcomePage(Callback<JSONObject> callback)
    {
        // MarchRouter always gets the application context here, whatever screen the caller is on.
        MarchRouter.getInstance().checkOtherLoginWay(PassportManager.getAppContext(), callback);
    }

    @Override
    public boolean launchWechatForSubScription(String data)
    {
        return PassportExtraHelper.launchWechatSubscription(data);
    }

    @Override
    public void loginAndBind(String token, Callback callback)
    {
        getExtraApi().loginAndBind(token, callback);
    }

    @Override
    public void loginAndSuccessCallback(Context context, final Callback<String> callback)
    {
        // 17 opens the login page with a result callback, 1 without
        int action = 1;
        // The timed task is stored on LoginState before the page opens: doRun reports success with
        // an empty string and onCancel reports onFail(null). With no callback no task is stored
        // and action stays 1.
        if (callback != null)
        {
            LoginState.getInstance().setCurrentTask(new TimedTask()
            {
                @Override
                public void doRun()
                {
                    callback.onSuccess("");
                }

                @Override
                public void onCancel()
                {
                    callback.onFail(null);
                }
            });
            action = 17;
        }
        // A null context falls back to the application context, so the page can be opened from
        // code that has no Activity.
        if (context == null) {
            context = PassportManager.getAppContext();
        }
        // This overload passes an empty rpage and true as the last flag; the four-argument
        // overload passes false.
        LiteAccountActivity.show(context, "", action, true);
    }

    @Override
    public void loginAndSuccessCallback(Context context, String rpage, int action, final Callback<String> callback)
    {
        // Unlike the two-argument overload, the caller's action is used as given, even when a
        // callback is registered.
        if (callback != null)
        {
            LoginState.getInstance().setCurrentTask(new TimedTask()
            {
                @Override
                public void doRun()
                {
                    callback.onSuccess("");
                }

                @Override
                public void onCancel()
                {
                    callback.onFail(null);
                }
            });
        }
        if (context == null) {
            context = PassportManager.getAppContext();
        }
        LiteAccountActivity.show(context, rpage, action, false);
    }

    @Override
    public void loginByAuth()
    {
        // Re-sends the stored auth cookie with no callback, so the outcome is only seen through
        // LoginChangeListeners or other shared state.
        PassportManager.request(UserInfoHelper.getCookie(), null);
    }

    @Override
    public void loginByAuth(String authcookie, final Callback callback)
    {
        // Without a callback the request is sent without a result listener.
        if (callback == null)
        {
            PassportManager.request(authcookie, null);
            return;
        }
        PassportManager.request(authcookie, new SimpleCallback()
        {
            @Override
            public void onFailed(String code, String msg)
            {
                // The message is wrapped in a new LoginResponse set as the bean's errResponse, so
                // callers read it from there. A network error sends a bean without errResponse set
                // here.
                PassportExBean bean = PassportExBean.obtain();
                UserInfo.LoginResponse loginResponse = new UserInfo.LoginResponse();
                loginResponse.msg = msg;
                bean.errResponse = loginResponse;
                callback.onFail(bean);
            }

            @Override
            public void onNetworkError()
            {
                PassportExBean bean = PassportExBean.obtain();
                callback.onFail(bean);
            }

            @Override
            public void onSuccess()
            {
                // Success hands over the current user's login response, read after the request
                // completes.
                callback.onSuccess(PassportManager.getCurrentUserInfo().getLoginResponse());
            }
        });
    }

    @Override
    public void loginWithSuccessCallbackByFullScreen(Context context, final Callback<String> callback)
    {
        // Same 1-or-17 action choice as loginAndSuccessCallback, but the page is opened through
        // AccountUiHelper.toAccountActivity with no rpage.
        int action = 1;
        if (callback != null)
        {
            LoginState.getInstance().setCurrentTask(new TimedTask()
            {
                @Override
                public void doRun()
                {
                    callback.onSuccess("");
                }

                @Override
                public void onCancel()
                {
                    callback.onFail(null);
                }
            });
            action = 17;
        }
        Context targetContext = context;
        if (context == null) {
            targetContext = PassportManager.getAppContext();
        }
        AccountUiHelper.toAccountActivity(targetContext, action);
    }

    @Override
    public void logout(boolean flag)
    {
        // flag ^ true is the negation of flag: logout(true) calls updateLoginState(false), and
        // logout(false) calls updateLoginState(true).
        PassportManager.updateLoginState(flag ^ true);
    }

    @Override
    public void logoutFinger()
    {
        // Nothing happens unless finger login is enabled.
        if (FingerLoginHelper.isFingerLoginEnabled())
        {
            // The type is 1 when AuthManager reports fingerprint support and 2 otherwise; no
            // callback is passed to logoutFinger2.
            int type = 2;
            if (AuthManager.getInstance().isFingerprintSupported()) {
                type = 1;
            }
            AuthManager.getInstance().logoutFinger2(type, null);
        }
    }

    @Override
    public void modifyUserIcon(String iconUrl, Callback<String> callback)
    {
        getExtraApi().modifyUserIcon(iconUrl, callback);
    }

    @Override
    public void modifyUsername(String userName, Callback<String> callback)
    {
        getExtraApi().modifyUsername(userName, callback);
    }

    @Override
    public void modifyYouthPwd(String oldPwd, String newPwd, final Callback<String> callback)
    {
        // Failure and progress both go to onFail; success discards the server result and passes an
        // empty string.
        YouthApi.modifyYouthPassword(oldPwd, newPwd, new DataCallback<String>()
        {
            @Override
            public void onFailed(String code, String msg)
            {
                if (callback != null)
                {
                    callback.onFail(msg);
                }
            }

            @Override
            public void onProgress(Object data)
            {
                if (callback != null)
                {
                    callback.onFail(data);
                }
            }

            @Override
            public void onSuccess(String result)
            {
                if (callback != null)
                {
                    callback.onSuccess("");
                }
            }
        });
    }

    @Override
    public void notifyYouthModel(boolean enabled)
    {
        // The flag is stored under the current user id, so each account keeps its own youth-mode
        // value.
        YouthModeStore.saveYouthMode(UserInfoHelper.getUserId(), enabled);
    }

    @Override
    public void obtainQqAuthInfo(Callback<String> callback)
    {
        PassportExtraHelper.fetchQqAuthInfo(callback);
    }

    @Override
    public void obtainWxAuthInfo(Callback<String> callback)
    {
        PassportExtraHelper.fetchWxAuthInfo(callback);
    }

    @Override
    public void onAuthorizationResult(int resultCode, Callback callback)
    {
        getExtraApi().onAuthorizationResult(resultCode, callback);
    }

    @Override
    public void openH5Url(String title, String url)
    {
        // The page is not opened here: the bundle with action "webview", title and url goes to the
        // config's handleAction, which decides what to show.
        Bundle bundle = new Bundle();
        bundle.putString("action", "webview");
        bundle.putString("title", title);
        bundle.putString("url", url);
        PassportManager.getConfig().handleAction(bundle);
    }

    @Override
    public void openMainDevice(Callback<String> callback)
    {
        getExtraApi().openMainDevice(callback);
    }

    /**
     * Every outcome goes through onSuccess with a status string, so callers never get onFail from
     * this check. The raw Callback copy lets a String be passed to a Callback<V>.
     */
    protected <V> void reportFingerStatus(final Callback<V> callback)
    {
        // the status is reported as a string: "1" success, "2" failure, "3" network error
        final Callback statusCallback = callback;
        AuthManager.getInstance().checkFingerSet(new SimpleCallback()
        {
            @Override
            public void onFailed(String code, String msg)
            {
                if (statusCallback != null)
                {
                    statusCallback.onSuccess("2");
                }
            }

            @Override
            public void onNetworkError()
            {
                if (statusCallback != null)
                {
                    statusCallback.onSuccess("3");
                }
            }

            @Override
            public void onSuccess()
            {
                if (statusCallback != null)
                {
                    statusCallback.onSuccess("1");
                }
            }
        });
    }

    @Override
    public void ott_token_bind(String token, Callback callback)
    {
        getExtraApi().ott_token_bind(token, callback);
    }

    @Override
    public void prefetchMobilePhone(Context context, Callback callback)
    {
        PassportHelper.prefetchMobilePhone(context, callback);
    }

    @Override
    public void queryAppealStatus(final Callback<JSONObject> callback)
    {
        // Same callback mapping as the other YouthApi wrappers: failure and progress go to onFail,
        // and success passes the JSON through.
        YouthApi.queryAppealStatus2(new DataCallback<JSONObject>()
        {
            @Override
            public void onFailed(String code, String msg)
            {
                if (callback != null)
                {
                    callback.onFail(msg);
                }
            }

            @Override
            public void onProgress(Object data)
            {
                if (callback != null)
                {
                    callback.onFail(data);
                }
            }

            @Override
            public void onSuccess(JSONObject result)
            {
                if (callback != null)
                {
                    callback.onSuccess(result);
                }
            }
        });
    }

    @Override
    public void queryVerificationState(final Callback callback)
    {
        // The clearAuth outcome is forwarded as it is. A network error becomes onFail(null), and a
        // server failure becomes onFail with the message.
        LoginRepository.getInstance().clearAuth(new SimpleCallback()
        {
            @Override
            public void onFailed(String code, String msg)
            {
                if (callback != null)
                {
                    callback.onFail(msg);
                }
            }

            @Override
            public void onNetworkError()
            {
                if (callback != null)
                {
                    callback.onFail(null);
                }
            }

            @Override
            public void onSuccess()
            {
                if (callback != null)
                {
                    callback.onSuccess(null);
                }
            }
        });
    }

    @Override
    public void queryVerificationStateLogic(final boolean needGuide, final Callback callback)
    {
        // When UserVipHelper.getLoginType() returns 1, a non-null callback gets onSuccess(null) at
        // once, with no dialog and no request. A null callback makes this branch do nothing.
        if (UserVipHelper.getLoginType() == 1)
        {
            if (callback != null)
            {
                callback.onSuccess(null);
                return;
            }
        }
        else
        {
            // Prompt 0 is shown before the request, and every outcome below shows prompt 1 before
            // its own result prompt.
            PassportHelper.showdialogOrToastWhenVerifyPhone(0, null);
            LoginRepository.getInstance().clearAuth(new SimpleCallback()
            {
                @Override
                public void onFailed(String code, String msg)
                {
                    PassportHelper.showdialogOrToastWhenVerifyPhone(1, null);
                    // For example code "A00101" shows prompt 3, while any other code shows prompt
                    // 4 with the server message. Neither failure path calls the callback.
                    if ("A00101".equals(code)) {
                        PassportHelper.showdialogOrToastWhenVerifyPhone(3, null);
                    } else {
                        PassportHelper.showdialogOrToastWhenVerifyPhone(4, msg);
                    }
                }

                @Override
                public void onNetworkError()
                {
                    // A network error shows prompt 4 with no message and also leaves the callback
                    // uncalled.
                    PassportHelper.showdialogOrToastWhenVerifyPhone(1, null);
                    PassportHelper.showdialogOrToastWhenVerifyPhone(4, null);
                }

                @Override
                public void onSuccess()
                {
                    PassportHelper.showdialogOrToastWhenVerifyPhone(1, null);
                    // After a successful request the type is read again. Only when it is now 1
                    // does the caller get success, together with prompt 5.
                    if (UserVipHelper.getLoginType() == 1)
                    {
                        PassportHelper.showdialogOrToastWhenVerifyPhone(5, null);
                        if (callback != null)
                        {
                            callback.onSuccess(null);
                        }
                    }
                    else if (needGuide)
                    {
                        // When the type is still not 1, the caller gets onFail(null) either way;
                        // needGuide only picks prompt 2 over prompt 6.
                        if (callback != null) {
                            callback.onFail(null);
                        }
                        PassportHelper.showdialogOrToastWhenVerifyPhone(2, null);
                    }
                    else
                    {
                        if (callback != null) {
                            callback.onFail(null);
                        }
                        PassportHelper.showdialogOrToastWhenVerifyPhone(6, null);
                    }
                }
            });
        }
    }

    @Override
    public void refreshPassportSwitchInfo()
    {
        // The refresh is posted as a Runnable rather than run on the caller's stack, so it has not
        // finished when this method returns.
        PassportManager.getAccount().post(new Runnable()
        {
            @Override
            public void run()
            {
                AuthChecker.refreshSwitchInfo();
            }
        });
    }

    @Override
    public void regFingerAndLogout(final Activity activity)
    {
        // In youth mode nothing happens: no finger page and no logout dialog.
        if (PassportHelper.checkYouthModel()) {
            return;
        }
        // When the finger guide has expired, the finger page opens with request code 1001 and the
        // user is not logged out.
        if (com.iqiyi.pui.login.finger.FingerLoginHelper.isGuideExpired())
        {
            PassportFingerLoginActivity.start(PassportManager.getAppContext(), 1001);
            return;
        }
        showLogoutDialog(activity, new Callback<Void>()
        {
            @Override
            public void onSuccess(Void result)
            {
                // The guide-cancel broadcast goes out before the logout, so receivers hear of it
                // while the session still exists.
                LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(new Intent("PASSPORT_FINGER_REGISTER_GUIDE_CANCEL"));
                PassportModuleImpl.this.logout(true);
            }
        });
    }

    @Override
    public void regFingerForPay(final Callback<String> callback)
    {
        // Same switch check as authFingerForPay. With the switch off and a callback present, the
        // caller gets onFail("") and the page is not opened.
        if ((!UserPrefs.isFidoPaySwitchOn()) && (callback != null)) {
            callback.onFail("");
            return;
        }
        // The listener is stored before the finger page starts with request code 1002, so the
        // page's result reaches this callback; failures pass the code.
        LoginState.getInstance().setLoginListener(new LoginState.LoginListener()
        {
            @Override
            public void onFailed(String code, String msg)
            {
                if (callback != null)
                {
                    callback.onFail(code);
                }
            }

            @Override
            public void onSuccess(String result)
            {
                if (callback != null)
                {
                    callback.onSuccess(result);
                }
            }
        });
        PassportFingerLoginActivity.start(PassportManager.getAppContext(), 1002);
    }

    @Override
    public void registerCallbackForPaopaoPublic(final Callback<Void> callback)
    {
        // The LoginState instance is captured once, so the callback clears itself on the same
        // object it was stored on and fires only for the next successful login.
        final LoginState loginState = LoginState.getInstance();
        loginState.setSuccessCallback(new ResultCallback()
        {
            @Override
            public void onSuccess(Object result)
            {
                if (callback != null)
                {
                    callback.onSuccess(null);
                }
                loginState.setSuccessCallback(null);
            }
        });
    }

    @Override
    public void removeLoginChangeListener(LoginChangeListener listener)
    {
        LoginManager2.getInstance().removeLoginChangeListener(listener);
    }

    @Override
    public void renewAuthcookie(String authcookie, final Callback callback)
    {
        // Uses the silent request path. Failures give the caller a Pair of code and message, and
        // network errors are dropped.
        PassportManager.requestSilently(authcookie, new SimpleCallback()
        {
            @Override
            public void onFailed(String code, String msg)
            {
                if (callback != null)
                {
                    callback.onFail(Pair.create(code, msg));
                }
            }

            @Override
            public void onNetworkError() {}

            @Override
            public void onSuccess()
            {
                if (callback != null)
                {
                    callback.onSuccess(null);
                }
            }
        });
    }

    @Override
    public void request(HttpRequest2 httpRequest)
    {
        // The request is handed to the SDK extra component; this class attaches no callback or
        // parameters.
        PassportManager.getSdkExtra().request(httpRequest);
    }

    @Override
    public void requestKeyValue()
    {
        // Five independent requests are started one after another, and none of their results is
        // awaited or checked here.
        PassportApi.requestDnsResolve();
        PassportApi.requestStrategy();
        PassportApi.requestDefaultMsgConfig();
        PassportApi.requestAuthList();
        PassportApi.requestMobileAppKey();
    }

    @Override
    public void sendBaiduAtoken()
    {
        getExtraApi().sendBaiduAtoken();
    }

    @Override
    public void sendLoginFailedPingback(String rpage, String source, String code, String msg)
    {
        // The code, message and source are recorded on StatisticsState first, because
        // Pingback2.sendFailed is given only the rpage.
        StatisticsState.getInstance().recordResult(code, msg, source);
        Pingback2.sendFailed(rpage);
    }

    @Override
    public void sendMobilePingback(String type, String value)
    {
        PassportStatUtils.sendAccountStat(type, value);
    }

    @Override
    public void setCurrentUser(UserInfo userInfo)
    {
        // Stores the given user through PassportManager; getCurrentUser and cloneUserInfo read
        // user data from there.
        PassportManager.saveUserInfo(userInfo);
    }

    @Override
    public void setInsecure_account()
    {
        if (PassportManager.isLoggedIn())
        {
            // Logged-out calls leave the flag unchanged. When logged in, the flag is true exactly
            // when insecure_account is 1; for example 0 or 2 stores false.
            LoginState.getInstance().setNeedRefresh(PassportManager.getCurrentUserInfo().getLoginResponse().insecure_account == 1);
        }
    }

    @Override
    public void setMobileAccessCode(String accessCode)
    {
        LoginState.getInstance().setTransactionId(accessCode);
    }

    @Override
    public void setModifyPwdCall()
    {
        // Installs a ModifyPwdCall built with 5 on AuthManager; this class does not read it back.
        AuthManager.getInstance().setModifyPwdCall(ModifyPwdCall.create(5));
    }

    @Override
    public void setOnLoginSuccessListener(final Callback callback)
    {
        com.iqiyi.psdk.base.logging.PassportLog.logDebug("PassportModuleV2-->", "setOnLoginSuccessListener: set callback");
        // The stored TimedTask only reports success: doRun calls onSuccess(null), or logs that the
        // callback is null. It defines no onCancel override of its own.
        LoginState.getInstance().setCurrentTask(new TimedTask<Object>(null)
        {
            @Override
            public void doRun()
            {
                if (callback != null)
                {
                    com.iqiyi.psdk.base.logging.PassportLog.logDebug("PassportModuleV2-->", "setOnLoginSuccessListener: callback success");
                    callback.onSuccess(null);
                    return;
                }
                com.iqiyi.psdk.base.logging.PassportLog.logDebug("PassportModuleV2-->", "setOnLoginSuccessListener: callback is null");
            }
        });
    }

    @Override
    public void setOnLoginSuccessListenerForScan(final Callback callback)
    {
        // Differs from setOnLoginSuccessListener by the extra 50000L argument given to TimedTask,
        // and it logs nothing.
        LoginState.getInstance().setCurrentTask(new TimedTask<Object>(null, 50000L)
        {
            @Override
            public void doRun()
            {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    @Override
    public void setPrefetchPhoneNum(String phoneNum)
    {
        LoginState.getInstance().setAuthKey(phoneNum);
    }

    @Override
    public void setPrefetchPhoneNumSuccess(boolean success)
    {
        PassportHelper.setMobilePrefechSuccess(success);
    }

    @Override
    public void setSkipCheckSign()
    {
        // Sets the skip flag to true; no method here sets it back to false.
        PackageSignUtils.setSkipCheckSign(true);
    }

    @Override
    public void setVerificationState(int state)
    {
        // Only 1 maps to source type 1; any other value, for example 0 or 2, stores 0.
        if (state == 1)
        {
            LoginRepository.getInstance().setSourceType(1);
            return;
        }
        LoginRepository.getInstance().setSourceType(0);
    }

    @Override
    public void setVipSuspendNormal()
    {
        UserVipHelper.markVipRenewed();
    }

    @Override
    public void setYouthPwd(String pwd, final Callback<String> callback)
    {
        // Success discards the server result and passes an empty string; failures and progress go
        // to onFail.
        YouthApi.setYouthPassword(pwd, new DataCallback<String>()
        {
            @Override
            public void onFailed(String code, String msg)
            {
                if (callback != null)
                {
                    callback.onFail(msg);
                }
            }

            @Override
            public void onProgress(Object data)
            {
                if (callback != null)
                {
                    callback.onFail(data);
                }
            }

            @Override
            public void onSuccess(String result)
            {
                if (callback != null)
                {
                    callback.onSuccess("");
                }
            }
        });
    }

    @Override
    public void show(Context context, String title, String msg)
    {
        GuideReLoginActivity.show(context, title, msg);
    }

    @Override
    public void showLogoutDialog(Context context, Callback callback)
    {
        // Used by regFingerAndLogout, whose callback does the logout once the dialog reports
        // success.
        PassportHelper.showLogoutDialog(context, callback);
    }

    @Override
    @Deprecated
    public void showLoginRewardDialog(Activity activity) {}

    @Override
    public void showMobileLoginDialogAsync(Context context)
    {
        // A logged-in user is sent straight to the login page, while a logged-out user goes
        // through MarchRouter's guide check first.
        if (PassportManager.isLoggedIn())
        {
            MarchRouter.getInstance().openLoginPage(context);
            return;
        }
        MarchRouter.getInstance().scheduleGuideCheck(context);
    }

    @Override
    public void silentLogin()
    {
        // Starts the interflow silent login with no result delivered back to the caller.
        InterflowSdk.silentLoginWithoutCallback();
    }

    @Override
    public void startAuthorizaActivityForResult(Context context, int requestCode, String appId, String packageName) {}

    @Override
    public void updatePassportUserInfo()
    {
        // Does nothing beyond updateUserInfoAfterPay.
        updateUserInfoAfterPay();
    }

    @Override
    public void updateUserInfoAfterPay()
    {
        // Statistics are flushed only for a logged-in user; logged-out calls do nothing.
        if (PassportManager.isLoggedIn()) {
            PingbackUtils.flushStatistics();
        }
    }

    @Override
    public void upgradeAuthcookie(String authcookie)
    {
        // The cookie is passed to AuthManager unchanged.
        AuthManager.getInstance().upgradeAuthCookie(authcookie);
    }

    @Override
    public void verifyStrangeLogin(final Callback callback)
    {
        // Only a successful check reaches the caller. Failures and network errors are ignored, so
        // a caller waiting for an answer may never get one.
        PassportApi.checkAbLogin(new SimpleCallback()
        {
            @Override
            public void onFailed(String code, String msg) {}

            @Override
            public void onNetworkError() {}

            @Override
            public void onSuccess()
            {
                if (callback != null)
                {
                    callback.onSuccess(null);
                }
            }
        });
    }

    @Override
    public void verifyYouthPwd(String pwd, final Callback<JSONObject> callback)
    {
        // Failure and progress go to onFail, and success passes the server JSON through unchanged.
        YouthApi.verifyYouthPassword(pwd, new DataCallback<JSONObject>()
        {
            @Override
            public void onFailed(String code, String msg)
            {
                if (callback != null)
                {
                    callback.onFail(msg);
                }
            }

            @Override
            public void onProgress(Object data)
            {
                if (callback != null)
                {
                    callback.onFail(data);
                }
            }

            @Override
            public void onSuccess(JSONObject result)
            {
                if (callback != null)
                {
                    callback.onSuccess(result);
                }
            }
        });
    }

    private IPassportExtraApiV2 getExtraApi()
    {
        // The extra module is looked up under "passport_extra" on every call rather than cached,
        // and every getExtraApi() delegation in this class goes through this lookup.
        return ModuleManager.getModule("passport_extra", IPassportExtraApiV2.class);
    }

    @Override
    public void gotoAuthorization(Context context, String appId, String packageName, int requestCode, String extra) {}

    @Override
    public void init(Context context, TaskChain taskChain, LoginChangeListener listener) {}
}
