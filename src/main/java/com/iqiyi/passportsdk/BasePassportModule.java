/*
 * Declares the passport module as one unit for the app's module layer: it extends the generic
 * communication base typed on PassportExBean, takes the IPassportApiV2 contract, and fixes the
 * module's name, while every operation stays abstract for a subclass to supply. No fields are
 * held, so all state (the current user, listeners, logs, cookies) lives in the implementation.
 * Synchronous getters return values directly, and operations that need the server or the user
 * answer later through a Callback argument rather than a return value. The init method takes the
 * context, task chain and login-change listener that the implementation works with.
 */
package com.iqiyi.passportsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.iqiyi.passportsdk.core.LoginChangeListener;
import com.iqiyi.passportsdk.external.TaskChain;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.request.HttpRequest2;

import org.json.JSONObject;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;

import java.util.LinkedList;
import java.util.TreeMap;

/**
 * The passport module as the app's module manager sees it (the "passport" module, api
 * IPassportApiV2): the calls the rest of the app makes on the sign-in SDK. PassportModuleImpl
 * implements them.
 */
public abstract class BasePassportModule extends BaseCommunication<PassportExBean> implements IPassportApiV2 {

    /**
     * The one concrete member, returned as a constant, so every subclass answers the same name
     * unless it overrides this.
     */
    @Override
    public String getModuleName() {
        // Renaming this string changes the name the module reports, so anything that finds the
        // module under "passport" would no longer reach it.
        return "passport";
    }

    /**
     * Takes five plain strings with no callback, so the caller gets no result; what is sent is
     * left entirely to the subclass.
     */
    public abstract void abnormalPingback(String type, String api, String code, String msg, String extra);

    public abstract void addLog(String log);

    /**
     * Paired with removeLoginChangeListener and clearLoginChangeListenerList below; a listener
     * added here stays registered until one of those two removes it.
     */
    public abstract void addLoginChangeListener(LoginChangeListener listener);

    public abstract String appendForH5(String url);

    /**
     * Returns nothing, so whatever the subclass adds goes into the caller's own map; being a
     * TreeMap, the parameters stay ordered by key.
     */
    public abstract void appendForPost(TreeMap<String, String> params);

    /**
     * The result comes only through the raw Callback, so the payload type is not fixed by this
     * signature and callers must cast what they receive.
     */
    public abstract void authAndUpdateUserInfo(Callback callback);

    public abstract void authFingerForPay(String token, Callback<String> callback);

    public abstract void authentication(Callback<PassportExBean> callback);

    public abstract void baiduBind(Bundle bundle, Callback callback);

    public abstract void cancelAuthFromScan(String token);

    public abstract void changeAccount();

    public abstract void checkAuthCookieAvailable(Callback<PassportExBean> callback);

    public abstract void checkCanGuideRegisterFigner(Callback callback);

    public abstract void checkFingerLogin();

    public abstract boolean checkFingerSupportPay();

    public abstract void checkIfNeedGuidForPaopaoAndCallback(PassportExBean bean, Callback callback);

    public abstract void checkNeedModifySelfInfo(PassportExBean bean, Callback<String> callback);

    public abstract void checkSetYouthPwd(Callback<Boolean> callback);

    public abstract void clearLoginChangeListenerList();

    /**
     * Returns a UserInfo like getCurrentUser below; whether the object is shared or separate is
     * decided by the subclass, not here.
     */
    public abstract UserInfo cloneUserInfo();

    public abstract void crossBridgeLogin(String token, Callback<String> callback);

    public abstract void customLogin(Bundle bundle, Callback callback);

    public abstract void doOPTLoginDirect(String token, Callback callback);

    public abstract void doOptLogin(String token, Callback callback);

    public abstract String getAllVipTypes();

    public abstract String getApi();

    public abstract void getAtokenAndPhone(Callback callback);

    /** The signed-in user's memberships asked of the boss server (older entry; the module's action still routes to it). */
    @Deprecated
    public abstract void getVipInfoFromBoss(Callback callback);

    public abstract String getAuthcookie();

    public abstract void getBindInfo(Callback callback);

    public abstract String getCookieByDomain(String domain);

    public abstract void getCurrentLoginWayAsync(Context context, Callback callback);

    /**
     * Read side of setCurrentUser; the many per-field getters further down (name, icon, phone, VIP
     * dates) are the subclass's views of the same user.
     */
    public abstract UserInfo getCurrentUser();

    public abstract void getDeviceProtectStatus(Callback callback);

    public abstract String getFromPlug();

    public abstract String getFunVipDeadline();

    public abstract String getGender();

    public abstract void getInfoFromQQ(Callback<String> callback);

    public abstract void getInfoFromWx(Callback<String> callback);

    public abstract JSONObject getLastLoginInfoForMy();

    public abstract int getLastLoginTypeForWelcomePage();

    public abstract String getLastNonSensitiveUserPhoneNumWithAreaCode();

    public abstract String getLastUserName();

    /**
     * Exposes the log store as a LinkedList alongside addLog, which appends, and getLogs, which
     * returns it as one String.
     */
    public abstract LinkedList<String> getLogQueue();

    public abstract int getLoginType();

    /**
     * The vcode URL getters each take one boolean whose effect is not fixed here; each returns the
     * URL as a String.
     */
    public abstract String getLoginVcodeUrl(boolean flag);

    public abstract String getLogoutCode();

    public abstract String getLogs();

    public abstract void getMobileLoginInfoAsync(Context context, Callback callback);

    public abstract Bundle getMobileLoginKey();

    public abstract String getPtid();

    public abstract String getPwdLoginVcodeUrl(boolean flag);

    public abstract String getQC005();

    public abstract String getRegisterVcodeUrl(boolean flag);

    public abstract int getRequestCode();

    public abstract String getSendSmsVcodeUrl(boolean flag);

    public abstract String getSportVipDeadline();

    public abstract String getSportVipSurplus();

    public abstract String getTennisVipDeadline();

    public abstract String getUserAreaCode();

    public abstract String getUserBirth();

    public abstract String getUserIcon();

    public abstract String getUserId();

    public abstract String getUserName();

    public abstract int getUserNeedPerfectItemNum();

    public abstract JSONObject getUserPendantCoreInfo();

    public abstract String getUserPendantIconUrl();

    public abstract String getUserPendantInfo();

    public abstract String getUserPhone();

    public abstract String getUserSelfIntro();

    public abstract int getVerificationState();

    public abstract String getVipDeadline();

    /**
     * The ByType methods take the VIP type as a String key, next to fixed-type variants such as
     * isSportVip or isTennisVip; the implementation maps a type to its entry.
     */
    public abstract String getVipDeadlineByType(String vipType);

    /**
     * Returns the whole VipListBean entry for the type, where the neighbouring methods return
     * single fields of it as strings or booleans.
     */
    public abstract UserInfo.VipListBean getVipInfoByType(String vipType);

    public abstract String getVipLevel();

    public abstract String getVipLevelByType(String vipType);

    public abstract String getVipStatusByType(String vipType);

    public abstract String getVipSurplusDayByType(String vipType);

    public abstract void handleLogoutInfo();

    public abstract boolean hasPartLastLoginWay();

    public abstract boolean ifgoAuthrization(String data);

    public abstract void importContacts(String data, Callback callback);

    public abstract void importInfoFromQQ(Callback<String> callback);

    public abstract void importInfoFromWx(Callback<String> callback);

    public abstract void initBaiduSapi();

    public abstract void initNonSenseVerify();

    public abstract boolean isBaiduSdkLogin();

    public abstract boolean isBaijinVip();

    public abstract boolean isBaiyinVip();

    public abstract boolean isEmailActivite();

    public abstract boolean isFunVIPSuspendedTem();

    public abstract boolean isFunVip();

    public abstract boolean isFunVipExpired();

    public abstract boolean isFunVipSuspended();

    public abstract boolean isFunVipSuspendedForever();

    public abstract boolean isGetVipFailed();

    public abstract boolean isHuangjinVip();

    public abstract boolean isInsecure_account();

    /**
     * A synchronous check with no callback; methods such as authentication or
     * checkAuthCookieAvailable report through a Callback instead.
     */
    public abstract boolean isLogin();

    public abstract boolean isLoginFromSp();

    public abstract boolean isMainlandVip();

    public abstract void isMdevice(Callback callback);

    public abstract boolean isNeedBindPhone();

    public abstract boolean isNeedModifyUserIcon();

    public abstract boolean isNeedModifyUserName();

    public abstract boolean isReThirdLoginLast();

    public abstract boolean isSportVIPSuspendedTem();

    public abstract boolean isSportVip();

    public abstract boolean isSportVipAutoRenew();

    public abstract boolean isSportVipExpired();

    public abstract boolean isSportVipSuspended();

    public abstract boolean isSportVipSuspendedForever();

    public abstract boolean isStudentVip();

    public abstract boolean isSupportFingerLogin();

    public abstract boolean isSupportMobileOneKeyLogin();

    public abstract boolean isTaiwanVip();

    public abstract boolean isTennisVIPSuspendedTem();

    public abstract boolean isTennisVip();

    public abstract boolean isTennisVipExpired();

    public abstract boolean isTennisVipSuspended();

    public abstract boolean isTennisVipSuspendedForever();

    public abstract boolean isVipAuthRenewByType(String vipType);

    public abstract boolean isVipExpired();

    public abstract boolean isVipExpiredByType(String vipType);

    public abstract boolean isVipSuspended();

    public abstract boolean isVipSuspendedByType(String vipType);

    public abstract boolean isVipSuspendedForever();

    public abstract boolean isVipSuspendedNow();

    public abstract boolean isVipVaildByType(String vipType);

    public abstract boolean isVipValid();

    public abstract void judgeHotLoginResponCode(String code, String msg);

    public abstract void judgeLastLoginTypeForWelcomePage(Callback<JSONObject> callback);

    public abstract boolean launchWechatForSubScription(String data);

    public abstract void loginAndBind(String token, Callback callback);

    /**
     * The shorter overload takes only context and callback; the longer one adds an rpage string
     * and an int action, which the subclass interprets.
     */
    public abstract void loginAndSuccessCallback(Context context, Callback<String> callback);

    public abstract void loginAndSuccessCallback(Context context, String rpage, int action, Callback<String> callback);

    /**
     * Two overloads: this one takes nothing and returns nothing, and the next takes an explicit
     * authcookie and reports through its callback.
     */
    public abstract void loginByAuth();

    public abstract void loginByAuth(String authcookie, Callback callback);

    public abstract void loginWithSuccessCallbackByFullScreen(Context context, Callback<String> callback);

    /**
     * The boolean's meaning is left to the implementation; handleLogoutInfo and getLogoutCode are
     * the separate calls around the logout result.
     */
    public abstract void logout(boolean flag);

    public abstract void logoutFinger();

    public abstract void modifyUserIcon(String iconUrl, Callback<String> callback);

    public abstract void modifyUsername(String userName, Callback<String> callback);

    public abstract void modifyYouthPwd(String oldPwd, String newPwd, Callback<String> callback);

    public abstract void notifyYouthModel(boolean enabled);

    public abstract void obtainQqAuthInfo(Callback<String> callback);

    public abstract void obtainWxAuthInfo(Callback<String> callback);

    public abstract void onAuthorizationResult(int resultCode, Callback callback);

    public abstract void openH5Url(String title, String url);

    public abstract void openMainDevice(Callback<String> callback);

    public abstract void ott_token_bind(String token, Callback callback);

    public abstract void prefetchMobilePhone(Context context, Callback callback);

    public abstract void queryAppealStatus(Callback<JSONObject> callback);

    public abstract void queryVerificationState(Callback callback);

    public abstract void queryVerificationStateLogic(boolean needGuide, Callback callback);

    public abstract void refreshPassportSwitchInfo();

    public abstract void regFingerAndLogout(Activity activity);

    public abstract void regFingerForPay(Callback<String> callback);

    public abstract void registerCallbackForPaopaoPublic(Callback<Void> callback);

    public abstract void removeLoginChangeListener(LoginChangeListener listener);

    public abstract void renewAuthcookie(String authcookie, Callback callback);

    /**
     * Hands a prepared HttpRequest2 to the module to send; the request object itself carries the
     * parameters and any response handling.
     */
    public abstract void request(HttpRequest2 httpRequest);

    public abstract void requestKeyValue();

    public abstract void sendBaiduAtoken();

    public abstract void sendLoginFailedPingback(String rpage, String source, String code, String msg);

    public abstract void sendMobilePingback(String type, String value);

    /**
     * Replaces the current user with the given object; getCurrentUser and the field getters then
     * read from whatever the subclass stores here.
     */
    public abstract void setCurrentUser(UserInfo userInfo);

    public abstract void setInsecure_account();

    public abstract void setMobileAccessCode(String accessCode);

    public abstract void setModifyPwdCall();

    public abstract void setOnLoginSuccessListener(Callback callback);

    public abstract void setOnLoginSuccessListenerForScan(Callback callback);

    public abstract void setPrefetchPhoneNum(String phoneNum);

    public abstract void setPrefetchPhoneNumSuccess(boolean success);

    public abstract void setSkipCheckSign();

    public abstract void setVerificationState(int state);

    public abstract void setVipSuspendNormal();

    public abstract void setYouthPwd(String pwd, Callback<String> callback);

    public abstract void show(Context context, String title, String msg);

    public abstract void showLogoutDialog(Context context, Callback callback);

    /**
     * Marked deprecated yet still abstract, so every concrete subclass must still implement it.
     */
    @Deprecated
    public abstract void showLoginRewardDialog(Activity activity);

    public abstract void showMobileLoginDialogAsync(Context context);

    public abstract void silentLogin();

    /**
     * Argument order differs from gotoAuthorization at the end, which takes appId and packageName
     * before requestCode and adds an extra string.
     */
    public abstract void startAuthorizaActivityForResult(Context context, int requestCode, String appId, String packageName);

    public abstract void updatePassportUserInfo();

    public abstract void updateUserInfoAfterPay();

    public abstract void upgradeAuthcookie(String authcookie);

    public abstract void verifyStrangeLogin(Callback callback);

    public abstract void verifyYouthPwd(String pwd, Callback<JSONObject> callback);

    public abstract void gotoAuthorization(Context context, String appId, String packageName, int requestCode, String extra);

    /**
     * Declared last but gives the implementation its context, task chain and login-change
     * listener; nothing in this class records whether it has been called.
     */
    public abstract void init(Context context, TaskChain taskChain, LoginChangeListener listener);
}
