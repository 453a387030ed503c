package com.iqiyi.passportsdk.login;

import android.app.Activity;
import android.text.TextUtils;

import com.iqiyi.passportsdk.core.LoginChangeListener;

import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.PhoneBindInfo;
import com.iqiyi.passportsdk.bean.VerifyPhoneResult;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.multiaccount.MultiAccountInfo;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The state of the sign-in in progress, shared by the sign-in pages, the parsers of the passport
 * answers and the module: where the sign-in started (rpage, block, rseat, plug), the tokens and
 * cookies a half-done sign-in carries into its next step (a new device, a verification, a
 * registration, an operator one-tap sign-in), what the pages should do afterwards, and the
 * listeners to tell. One instance per process. The login manager (PBLoginMgr) and the SMS and
 * verification pages reach the same state under the name LoginEventDispatcher: the page on top,
 * the sign-in change listeners, the SMS tokens, the up-SMS and edit-info guide flags.
 */
public final class LoginManager2 {

    /** Told how a sign-in started from outside the pages (fingerprint, module calls) ended. */
    public interface LoginResultCallback {
        void onSuccess(String info);

        void onFailed(String errcode, String errmsg);
    }

    private static final class Holder {
        private static final LoginManager2 INSTANCE = new LoginManager2();
    }

    public static LoginManager2 getInstance() {
        return Holder.INSTANCE;
    }

    private LoginManager2() {
    }

    // where the sign-in started
    private String rpage;
    private String block;
    private String rseat;
    private String plug;
    private String api;
    private int requestCode;
    private String logoutCode;
    private String lastAuthFailCode;
    private String loginType;
    private String loginAction;
    private String pageAction;

    // answers of the sign-in requests
    private UserInfo.LoginResponse loginResponse;
    private CheckEnvResult envCheckResult;
    private PhoneBindInfo bindInfo;
    private VerifyPhoneResult verifyPhoneResult;
    private MultiAccountInfo.AccountItem selectedAccount;
    private boolean insecureAccount;

    // tokens of a half-done sign-in
    private String accessToken;
    private String loginToken;
    private String registerToken;
    private String registerAuthcookie;
    private String checkToken;
    private String confirmToken;
    private String verifyTicket;
    private String verifyPhoneToken;
    private boolean thirdpartyLogin;
    private boolean thirdpartyRegister;

    // a new device or a verification asked for
    private String newDevicePhone;
    private String newDeviceAreaCode;
    private String newDeviceEmail;
    private String newDeviceMsg;
    private String verifyPhone;
    private String verifyPhoneNum;
    private String verifyEmail;
    private String areaCode;
    private String secondVerifyToken;
    private String secondVerifyPhone;
    private String secondVerifyAreaCode;
    private String secondVerifyPage;
    private String securityPhone;
    private boolean phoneVerified;
    private boolean mustVerifyPhone;
    private boolean verifyFlag;
    private boolean verifyPending;

    // operator one-tap sign-in
    private int simOperator = -1;
    private String mobileAccessCode;
    private String prefetchPhoneNum;
    private String displayPhone;
    private int ctccExpireTime;
    private int cuccExpireTime;

    // what the pages do afterwards
    private boolean skipLoginPage;
    private boolean returnToLite;
    private boolean liteDestroyed;
    private boolean finishAfterBind;
    private boolean toAccountAfterLogin;
    private boolean registerProtocolShown;
    private boolean needSelfInfoGuide;
    private boolean selfInfoGuideFlag;
    private boolean fingerLoginMode;
    private boolean modifyPwdCall;
    private boolean wxSubscriptionLaunched;
    private String toModifyName;

    private LoginResultCallback loginResultCallback;
    private OnLoginSuccessListener onLoginSuccessListener;
    private IOnSelfInfoGuideListener selfInfoGuideListener;

    // ---- where the sign-in started ----

    /** The pingback's s2: the page the sign-in started from. */
    public String getS2() {
        return rpage == null ? "" : rpage;
    }

    /** The pingback's s3: the block of that page. */
    public String getS3() {
        return block == null ? "" : block;
    }

    /** The pingback's s4: the seat of that block. */
    public String getS4() {
        return rseat == null ? "" : rseat;
    }

    public String getRpage() {
        return rpage;
    }

    public void setRpage(String rpage) {
        this.rpage = rpage;
    }

    /** The page the sign-in pingbacks name: the starting page. */
    public String getPingbackRpage() {
        return rpage;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public void setRseat(String rseat) {
        this.rseat = rseat;
    }

    public String getFromPlug() {
        return plug;
    }

    public void setPlug(String plug) {
        this.plug = plug;
    }

    public String getApi() {
        return api;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String getLogoutCode() {
        return logoutCode;
    }

    public void setLastAuthFailCode(String code) {
        this.lastAuthFailCode = code;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    /** The passport request the third-party sign-in went through (save_auth_token.action, ...). */
    public void setLoginAction(String loginAction) {
        this.loginAction = loginAction;
    }

    /** The sign-in way the lite page dispatches (10 SMS, 16 the full account page, ...). */
    public void setLoginAction(int way) {
        this.accountAction = way;
    }

    public String getPageAction() {
        return pageAction;
    }

    /** Pingbacks are sent for sign-ins started from a page that named itself. */
    public boolean shouldSendPingback() {
        return !TextUtils.isEmpty(rpage);
    }

    // ---- answers ----

    public UserInfo.LoginResponse getLoginResponse() {
        return loginResponse;
    }

    public void setLoginResponse(UserInfo.LoginResponse loginResponse) {
        this.loginResponse = loginResponse;
    }

    /** The third-party sign-in's answer, kept in the same place as the others. */
    public UserInfo.LoginResponse getThirdpartyLoginResponse() {
        return loginResponse;
    }

    public CheckEnvResult getEnvCheckResult() {
        return envCheckResult;
    }

    public void setEnvCheckResult(CheckEnvResult envCheckResult) {
        this.envCheckResult = envCheckResult;
    }

    public PhoneBindInfo getBindInfo() {
        return bindInfo;
    }

    public void setVerifyPhoneResult(VerifyPhoneResult verifyPhoneResult) {
        this.verifyPhoneResult = verifyPhoneResult;
    }

    /** Whether the verified phone belongs to a new user (the verification's newUser is 1). */
    public boolean isNewUser() {
        return verifyPhoneResult != null && verifyPhoneResult.newUser == 1;
    }

    /** The account picked among those bound to one phone. */
    public MultiAccountInfo.AccountItem getSelectedAccount() {
        return selectedAccount;
    }

    public MultiAccountInfo.AccountItem getMultiAccountItem() {
        return selectedAccount;
    }

    public boolean isInsecureAccount() {
        return insecureAccount;
    }

    public void setInsecureAccount(boolean insecureAccount) {
        this.insecureAccount = insecureAccount;
    }

    // ---- tokens ----

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /** The token a new-device or verification step sends back with its next request. */
    public String getLoginToken() {
        return loginToken;
    }

    public boolean hasLoginToken() {
        return !TextUtils.isEmpty(loginToken);
    }

    /**
     * The token of a sign-in that needs the new device confirmed; thirdparty is whether the
     * sign-in came through a third party.
     */
    public void setNewDeviceToken(String token, boolean thirdparty) {
        this.loginToken = token;
        this.thirdpartyLogin = thirdparty;
    }

    /** The token of a sign-in that needs a phone or email verification. */
    public void setVerifyToken(String token, boolean thirdparty) {
        this.loginToken = token;
        this.thirdpartyLogin = thirdparty;
    }

    public boolean isThirdpartyLogin() {
        return thirdpartyLogin;
    }

    public void setThirdpartyRegister(boolean thirdpartyRegister) {
        this.thirdpartyRegister = thirdpartyRegister;
    }

    public void setRegisterToken(String registerToken) {
        this.registerToken = registerToken;
    }

    /** The cookie of an account registered but not yet done (its phone still to bind). */
    public void setRegisterAuthcookie(String authcookie) {
        this.registerAuthcookie = authcookie;
    }

    public String getPendingAuthcookie() {
        return registerAuthcookie;
    }

    public boolean hasPendingAuthcookie() {
        return !TextUtils.isEmpty(registerAuthcookie);
    }

    public void setCheckToken(String checkToken) {
        this.checkToken = checkToken;
    }

    public void setConfirmToken(String confirmToken) {
        this.confirmToken = confirmToken;
    }

    public void setVerifyTicket(String verifyTicket) {
        this.verifyTicket = verifyTicket;
    }

    public void setVerifyPhoneToken(String verifyPhoneToken) {
        this.verifyPhoneToken = verifyPhoneToken;
    }

    // ---- new device and verification ----

    public void setNewDevicePhone(String phone) {
        this.newDevicePhone = phone;
    }

    public void setNewDeviceAreaCode(String areaCode) {
        this.newDeviceAreaCode = areaCode;
    }

    public void setNewDeviceEmail(String email) {
        this.newDeviceEmail = email;
    }

    public void setNewDeviceMsg(String msg) {
        this.newDeviceMsg = msg;
    }

    /** The phone of the device check in progress. */
    public String getPhoneNumber() {
        return newDevicePhone;
    }

    public void setVerifyPhone(String verifyPhone) {
        this.verifyPhone = verifyPhone;
    }

    public void setVerifyPhoneNum(String verifyPhoneNum) {
        this.verifyPhoneNum = verifyPhoneNum;
    }

    public void setVerifyEmail(String verifyEmail) {
        this.verifyEmail = verifyEmail;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setSecondVerifyToken(String token, boolean thirdparty) {
        this.secondVerifyToken = token;
        this.thirdpartyLogin = thirdparty;
    }

    public void setSecondVerifyPhone(String phone) {
        this.secondVerifyPhone = phone;
    }

    public void setSecondVerifyAreaCode(String areaCode) {
        this.secondVerifyAreaCode = areaCode;
    }

    public void setSecondVerifyPage(String page) {
        this.secondVerifyPage = page;
    }

    public String getSecurityPhone() {
        return securityPhone;
    }

    public void setSecurityPhone(String securityPhone) {
        this.securityPhone = securityPhone;
    }

    public void setPhoneVerified(boolean phoneVerified) {
        this.phoneVerified = phoneVerified;
    }

    public void setMustVerifyPhone(boolean mustVerifyPhone) {
        this.mustVerifyPhone = mustVerifyPhone;
    }

    public void setVerifyFlag(boolean verifyFlag) {
        this.verifyFlag = verifyFlag;
    }

    public void setVerifyPending(boolean verifyPending) {
        this.verifyPending = verifyPending;
    }

    // ---- operator one-tap sign-in ----

    /** Records the SIM operator the prefetched number belongs to (-1: none recognised). */
    public void setSimOperator(int simOperator) {
        this.simOperator = simOperator;
    }

    public int getSimOperator() {
        return simOperator;
    }

    public int getLastSimOperator() {
        return simOperator;
    }

    public int getOperatorType() {
        return simOperator;
    }

    /** The operator's access code of the prefetched number, which the operator sign-in sends. */
    public void setMobileAccessCode(String accessCode) {
        this.mobileAccessCode = accessCode;
    }

    public String getMobileCookie() {
        return mobileAccessCode;
    }

    public void setPrefetchPhoneNum(String phoneNum) {
        this.prefetchPhoneNum = phoneNum;
    }

    public String getPrefetchPhoneNum() {
        return prefetchPhoneNum;
    }

    public String getPrefetchPhone() {
        return prefetchPhoneNum;
    }

    /** The prefetched number as shown (masked, with its country code). */
    public void setDisplayPhone(String displayPhone) {
        this.displayPhone = displayPhone;
    }

    public String getHiddenPhone() {
        return displayPhone;
    }

    /** Seconds the China Telecom access code stays valid. */
    public void setCtccExpireTime(int seconds) {
        this.ctccExpireTime = seconds;
    }

    public int getCtccExpireTime() {
        return ctccExpireTime;
    }

    /** Seconds the China Unicom access code stays valid. */
    public void setCuccExpireTime(int seconds) {
        this.cuccExpireTime = seconds;
    }

    public int getCuccExpireTime() {
        return cuccExpireTime;
    }

    // ---- afterwards ----

    public void setSkipLoginPage(boolean skipLoginPage) {
        this.skipLoginPage = skipLoginPage;
    }

    public void setReturnToLite(boolean returnToLite) {
        this.returnToLite = returnToLite;
    }

    public void setLiteDestroyed(boolean liteDestroyed) {
        this.liteDestroyed = liteDestroyed;
    }

    /** The full sign-in page closes the lite one it was opened from once that one is gone. */
    public boolean needFinishLitePage() {
        return returnToLite && !liteDestroyed;
    }

    public boolean isFinishAfterBind() {
        return finishAfterBind;
    }

    public void setFinishAfterBind(boolean finishAfterBind) {
        this.finishAfterBind = finishAfterBind;
    }

    public void setToAccountAfterLogin(boolean toAccountAfterLogin) {
        this.toAccountAfterLogin = toAccountAfterLogin;
    }

    public void setRegisterProtocolShown(boolean shown) {
        this.registerProtocolShown = shown;
    }

    public void setNeedSelfInfoGuide(boolean needSelfInfoGuide) {
        this.needSelfInfoGuide = needSelfInfoGuide;
    }

    public void setSelfInfoGuideFlag(boolean selfInfoGuideFlag) {
        this.selfInfoGuideFlag = selfInfoGuideFlag;
    }

    public void setFingerLoginMode(boolean fingerLoginMode) {
        this.fingerLoginMode = fingerLoginMode;
    }

    public boolean isFingerLoginFlow() {
        return fingerLoginMode;
    }

    public void setModifyPwdCall(boolean modifyPwdCall) {
        this.modifyPwdCall = modifyPwdCall;
    }

    public void setWxSubscriptionLaunched(boolean launched) {
        this.wxSubscriptionLaunched = launched;
    }

    /** The nickname typed locally, kept until the server takes it. */
    public void setToModifyName(String name) {
        this.toModifyName = name;
    }

    // ---- the page flow the server's answers set (the pages read them) ----

    private int accountAction;
    private int accountBindState;
    private int bindPhoneFrom;
    private int phoneBindState;
    private int postLoginPage;
    private boolean alVerify;
    private boolean olVerify;
    private boolean fromAlScene;
    private boolean fromOlScene;
    private boolean finishOnCancel;

    /** The sign-in way recorded before the lite page opened the next page. */
    public int getAccountAction() {
        return accountAction;
    }

    public int getAccountBindState() {
        return accountBindState;
    }

    public int getBindPhoneFrom() {
        return bindPhoneFrom;
    }

    public int getPhoneBindState() {
        return phoneBindState;
    }

    public int getPostLoginPage() {
        return postLoginPage;
    }

    public boolean isAlVerify() {
        return alVerify;
    }

    public boolean isOlVerify() {
        return olVerify;
    }

    public boolean isFromAlScene() {
        return fromAlScene;
    }

    public boolean isFromOlScene() {
        return fromOlScene;
    }

    public boolean isFinishOnCancel() {
        return finishOnCancel;
    }

    // ---- listeners ----

    public LoginResultCallback getLoginResultCallback() {
        return loginResultCallback;
    }

    public void setLoginResultCallback(LoginResultCallback callback) {
        this.loginResultCallback = callback;
    }

    public void setOnLoginSuccessListener(OnLoginSuccessListener listener) {
        this.onLoginSuccessListener = listener;
    }

    public void setSelfInfoGuideListener(IOnSelfInfoGuideListener listener) {
        this.selfInfoGuideListener = listener;
    }

    // ---- what the login manager and the SMS and verification pages share ----

    private final List<LoginChangeListener> listeners = new CopyOnWriteArrayList<>();
    private WeakReference<Activity> currentActivity;
    private WeakReference<Activity> upSmsActivity;
    private String smsToken;
    private String secondaryToken;
    private Object pendingLogin;
    private int pendingSwitchType;
    private boolean firstLoginFlag;
    private boolean relogin;
    private boolean protocolSelected;
    private boolean changePhoneMode;
    private boolean halfScreenLogin;
    private boolean smsLoginFlag;
    private boolean youthModeFlag;
    private boolean upSmsState;
    private boolean upSmsRealMode;
    private boolean upSmsRealPage;
    private boolean liteJumpFromPaopao;
    private boolean jumpEditInfo;
    private boolean jumpNick;
    private boolean jumpDefaultNick;
    private boolean jumpIcon;
    private boolean jumpGender;
    private boolean jumpBirth;

    public void addLoginChangeListener(LoginChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeLoginChangeListener(LoginChangeListener listener) {
        listeners.remove(listener);
    }

    public void clearLoginChangeListeners() {
        listeners.clear();
    }

    public List<LoginChangeListener> getListeners() {
        return listeners;
    }

    /** The sign-in page on top (held weakly: a closed page is not kept). */
    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity == null ? null : new WeakReference<>(activity);
    }

    public void setUpSmsActivity(Activity activity) {
        this.upSmsActivity = activity == null ? null : new WeakReference<>(activity);
    }

    public OnLoginSuccessListener getLoginSuccessListener() {
        return onLoginSuccessListener;
    }

    public void setLoginSuccessListener(OnLoginSuccessListener listener) {
        this.onLoginSuccessListener = listener;
    }

    public String getSmsToken() {
        return smsToken;
    }

    public boolean hasSmsToken() {
        return !TextUtils.isEmpty(smsToken);
    }

    public String getSecondaryToken() {
        return secondaryToken;
    }

    /** A sign-in waiting to go on after a verification; null when none waits. */
    public Object getPendingLogin() {
        return pendingLogin;
    }

    public int getPendingSwitchType() {
        return pendingSwitchType;
    }

    public void setPendingSwitchType(int type) {
        this.pendingSwitchType = type;
    }

    public boolean isFirstLoginFlag() {
        return firstLoginFlag;
    }

    public boolean isRelogin() {
        return relogin;
    }

    public boolean isProtocolSelected() {
        return protocolSelected;
    }

    public boolean isChangePhoneMode() {
        return changePhoneMode;
    }

    public void setChangePhoneMode(boolean changePhoneMode) {
        this.changePhoneMode = changePhoneMode;
    }

    public void setHalfScreenLogin(boolean halfScreenLogin) {
        this.halfScreenLogin = halfScreenLogin;
    }

    public void setSmsLoginFlag(boolean smsLoginFlag) {
        this.smsLoginFlag = smsLoginFlag;
    }

    public void setYouthModeFlag(boolean youthModeFlag) {
        this.youthModeFlag = youthModeFlag;
    }

    public void setUpSmsState(boolean upSmsState) {
        this.upSmsState = upSmsState;
    }

    public void setUpSmsRealMode(boolean upSmsRealMode) {
        this.upSmsRealMode = upSmsRealMode;
    }

    public void setUpSmsRealPage(boolean upSmsRealPage) {
        this.upSmsRealPage = upSmsRealPage;
    }

    public void setLiteJumpFromPaopao(boolean jump) {
        this.liteJumpFromPaopao = jump;
    }

    public void setJumpEditInfo(boolean jump) {
        this.jumpEditInfo = jump;
    }

    public void setJumpNick(boolean jump) {
        this.jumpNick = jump;
    }

    public void setJumpDefaultNick(boolean jump) {
        this.jumpDefaultNick = jump;
    }

    public void setJumpIcon(boolean jump) {
        this.jumpIcon = jump;
    }

    public void setJumpGender(boolean jump) {
        this.jumpGender = jump;
    }

    public void setJumpBirth(boolean jump) {
        this.jumpBirth = jump;
    }

    /** Ends the operator sign-in attempt: its prefetched number and access code are dropped. */
    public void clearLoginState() {
        mobileAccessCode = null;
        prefetchPhoneNum = null;
        displayPhone = null;
        ctccExpireTime = 0;
        cuccExpireTime = 0;
    }

    /** Forgets the sign-in in progress (after sign-out): its tokens, answers and waiting steps. */
    public void reset() {
        loginResponse = null;
        envCheckResult = null;
        verifyPhoneResult = null;
        selectedAccount = null;
        loginToken = null;
        registerAuthcookie = null;
        smsToken = null;
        secondaryToken = null;
        pendingLogin = null;
        pendingSwitchType = 0;
        relogin = false;
        changePhoneMode = false;
    }
}
