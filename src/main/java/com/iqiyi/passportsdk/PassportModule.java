/*
 * Acts as the single entry point for the "passport" module, turning numbered action codes carried
 * in a PassportExBean into calls on the login, user and VIP methods inherited from
 * PassportModuleImpl. Reads go from getDataFromModule to getData, which returns a value at once;
 * commands go from sendDataToModule to dispatchAction, which first offers a few codes to the
 * "passport_extra" module and otherwise runs doAction, answering through the callback. Both paths
 * accept a bean only when its module code is 8388608, and both call PassportExBean.release on it
 * in a finally block once it has been handled here.
 */
package com.iqiyi.passportsdk;

import android.app.Activity;
import android.os.Bundle;

import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.login.ResultCallback;
import com.iqiyi.passportsdk.login.PassportScanManager;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.params.ApiParams;
import com.iqiyi.passportsdk.security.sign.PackageSignUtils;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.init.ContextInitializer;

import java.util.TreeMap;

import org.velreren.android.video.ui.account.dialog.GuideReLoginActivity;
import org.velreren.android.video.ui.account.interflow.InterflowActivity;
import org.velreren.annotation.module.Module;
import org.velreren.annotation.module.SingletonMethod;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.icommunication.ModuleManager;

import app.login.lite.impl.DialogInstaller;

/**
 * The module name given here matches the one returned by getModuleName.
 */
@Module(api = IPassportApiV2.class, v2 = true, value = "passport")
public class PassportModule extends PassportModuleImpl {

    /**
     * The instance is created when get first touches InstanceHolder, and the JVM's class
     * initialization makes that creation happen once even under concurrent calls.
     */
    @SuppressWarnings("unused")
    private static class InstanceHolder {
        private static PassportModule instance = new PassportModule();
    }

    @SingletonMethod(false)
    public static PassportModule get() {
        return InstanceHolder.instance;
    }

    /**
     * Private, so get is the only way to obtain an instance.
     */
    private PassportModule() {
    }

    @Override
    public String getModuleName() {
        return "passport";
    }

    /**
     * Maps each read code to one inherited getter and returns its value as an Object; codes not
     * listed give null. Codes 120, 121, 1200 and 1211 pass the bean's isStatic flag on, and 125
     * and 128 take a string from the bean's bundle under "action" and "url". For example, a bean
     * with action 103 returns the value of getUserId.
     */
    private Object getData(PassportExBean baseModuleBean) {
        int action = baseModuleBean.getAction();
        switch (action) {
            case 100:
                return isLogin();
            case 101:
                return getCurrentUser();
            case 102:
                return getAuthcookie();
            case 103:
                return getUserId();
            case 104:
                return getUserName();
            case 105:
                return getUserIcon();
            case 106:
                return getUserPhone();
            case 107:
                return isVipValid();
            case 108:
                return isHuangjinVip();
            case 109:
                return isTaiwanVip();
            case 110:
                return isMainlandVip();
            case 111:
                return isBaiyinVip();
            case 112:
                return isBaijinVip();
            case 113:
                return isVipSuspended();
            case 114:
                return isVipSuspendedNow();
            case 115:
                return isVipSuspendedForever();
            case 116:
                return isVipExpired();
            case 117:
                return isNeedBindPhone();
            case 118:
                return isEmailActivite();
            case 119:
                return getVipDeadline();
            case 120:
                return getPwdLoginVcodeUrl(baseModuleBean.isStatic);
            case 121:
                return getSendSmsVcodeUrl(baseModuleBean.isStatic);
            case 122:
                return getLoginType();
            case 123:
                return getRequestCode();
            case 124:
                return getVerificationState();
            case 125:
                return ifgoAuthrization(baseModuleBean.bundle.getString("action"));
            case 126:
                return isInsecure_account();
            case 127:
                return getLogoutCode();
            case 128:
                return appendForH5(baseModuleBean.bundle.getString("url"));
            case 258:
                return getAllVipTypes();
            case 129:
                return getLogs();
            case 130:
                return getLogQueue();
            case 131:
                return getPtid();
            case 308:
                return getQC005();
            case 314:
                return getFromPlug();
            case 309:
                return getApi();
            case 302:
                return cloneUserInfo();
            case 1211:
                return getRegisterVcodeUrl(baseModuleBean.isStatic);
            case 1200:
                return getLoginVcodeUrl(baseModuleBean.isStatic);
            case 132:
                return isBaiduSdkLogin();
            case 239:
                return getGender();
            case 241:
                return isFunVip();
            case 242:
                return isFunVipExpired();
            case 243:
                return getFunVipDeadline();
            case 244:
                return isFunVipSuspended();
            case 245:
                return isFunVIPSuspendedTem();
            case 246:
                return isFunVipSuspendedForever();
            case 227:
                return isTennisVip();
            case 228:
                return isTennisVipExpired();
            case 229:
                return getTennisVipDeadline();
            case 230:
                return isTennisVipSuspended();
            case 231:
                return isTennisVIPSuspendedTem();
            case 232:
                return isTennisVipSuspendedForever();
            case 233:
                return isGetVipFailed();
            case 250:
                return isSportVip();
            case 251:
                return isSportVipExpired();
            case 252:
                return getSportVipDeadline();
            case 253:
                return isSportVipSuspended();
            case 254:
                return isSportVIPSuspendedTem();
            case 255:
                return isSportVipSuspendedForever();
            case 256:
                return getSportVipSurplus();
            case 257:
                return isSportVipAutoRenew();
            case 247:
                return isReThirdLoginLast();
            case 133:
                return isStudentVip();
            default:
                return null;

        }
    }

    /**
     * A null bean or a wrong module code returns null without calling getData, and the bean is
     * released in the finally block on every path, after getData has produced its value. The cast
     * to V is unchecked, so a caller expecting the wrong type fails with ClassCastException where
     * it uses the result, not here.
     */
    public <V> V getModuleData(PassportExBean baseModuleBean) {
        try {
            if (!checkActionModule(baseModuleBean)) {
                return null;
            }
            return (V) getData(baseModuleBean);
        } finally {
            PassportExBean.release(baseModuleBean);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> V getDataFromModule(PassportExBean moduleBean) {
        // The parameter is already typed PassportExBean, so this test only rules out null; a null
        // bean goes to the base class.
        if (moduleBean instanceof PassportExBean) {
            return (V) getModuleData(moduleBean);
        } else {
            return super.getDataFromModule(moduleBean);
        }
    }

    /**
     * A send without a callback (HttpRequest2.send, the SDK's log and pingback tasks) is the same
     * dispatch with no one to answer; the base's one-argument send does nothing.
     */
    @Override
    public void sendDataToModule(PassportExBean moduleBean) {
        sendDataToModule(moduleBean, null);
    }

    @Override
    public <V> void sendDataToModule(PassportExBean moduleBean, Callback<V> callback) {
        // As in getDataFromModule, only a null bean falls through to the base class.
        if (moduleBean instanceof PassportExBean){
            dispatchAction(moduleBean, callback);
        } else {
            super.sendDataToModule(moduleBean, callback);
        }
    }

    /**
     * Actions 313, 218 and 2180 are handed off first and return before the try block, so this
     * method does not release those beans; every other bean is released once doAction returns.
     */
    public <V> void dispatchAction(PassportExBean cardModuleBean, Callback<V> callback) {
        if (dispatchToExtraModule(cardModuleBean, callback)) {
            return;
        }
        try {
            if (checkActionModule(cardModuleBean)) {
                doAction(cardModuleBean, callback);
            } else {
                // A bean failing the module check is answered with onFail(null) and still released
                // by the finally block.
                callback.onFail(null);
            }
        } finally {
            PassportExBean.release(cardModuleBean);
        }
    }

    /**
     * False for a null bean as well as for any module code other than 8388608.
     */
    private boolean checkActionModule(PassportExBean baseModuleBean) {
        return baseModuleBean != null && baseModuleBean.getModule() == 8388608;
    }

    /**
     * Returning true tells dispatchAction to stop. For 313, when the lookup with true finds no
     * module, the SDK is initialized from the bean's context, config, passportCallback and plug
     * and the dialogs are installed, and the callback is not called on that path; otherwise bean
     * and callback are forwarded. 218 and 2180 are forwarded using the lookup with false.
     */
    private <V> boolean dispatchToExtraModule(PassportExBean cardModuleBean, final Callback<V>
            callback) {
        switch (cardModuleBean.getAction()) {
            case 313:
                ICommunication cardModule = ModuleManager.getInstance()
                        .getModule("passport_extra", true);
                if (cardModule == null) {
                    PassportSdk.initSdk(cardModuleBean.context, cardModuleBean.passportConfig,
                            cardModuleBean.passportCallback, cardModuleBean.plug);
                    DialogInstaller.install();
                } else {
                    //noinspection unchecked
                    cardModule.sendDataToModule(cardModuleBean, callback);
                }
                return true;
            case 218:
            case 2180:
                ICommunication cardModuleCommunication = ModuleManager.getInstance()
                        .getModule("passport_extra", false);
                //noinspection unchecked
                cardModuleCommunication.sendDataToModule(cardModuleBean, callback);
                return true;
            default:
                return false;
        }
    }

    /**
     * Runs one command per action code. Only some cases pass the callback on, and cases such as
     * 240, 301 or 2620 never answer it.
     */
    private <V> void doAction(PassportExBean baseModuleBean, final Callback<V> callback) {
        int action = baseModuleBean.getAction();
        switch (action) {
            case 240:
                // The value under "treemap" is cast to TreeMap without a check, so any other type
                // stored there throws ClassCastException.
                ApiParams.setParams((TreeMap) baseModuleBean.bundle.getSerializable("treemap"));
                break;
            case 259:
                callbackOnNextLogin(callback);
                break;
            case 1318:
                checkFingerLogin();
                break;
            case 2620:
                com.iqiyi.psdk.base.PassportManager.unregisterLogoutReceiver();
                break;
            case 300:
                setCurrentUser(baseModuleBean.userInfo);
                break;
            case 301:
                setVipSuspendNormal();
                break;
            // 200 and 204 run the same login with the bean's authcookie.
            case 200:
            case 204:
                loginByAuth(baseModuleBean.authcookie, callback);
                break;
            case 201:
                // The state is updated with the inverse of isStatic, so isStatic true passes
                // false.
                PassportManager.updateLoginState(!baseModuleBean.isStatic);
                break;
            case 202:
                logout3(true, callback);
                break;
            case 203:
                authAndUpdateUserInfo(callback);
                break;
            case 205:
                verifyStrangeLogin(callback);
                break;
            case 206:
                importContacts(baseModuleBean.contacts, callback);
                break;
            case 207:
                // Logs in again with the cookie stored in UserInfoHelper and no callback, so the
                // caller's callback is never answered for 207.
                loginByAuth(UserInfoHelper.getCookie(), null);
                break;
            case 208:
                getBindInfo(callback);
                break;
            case 209:
                renewAuthcookie(baseModuleBean.authcookie, callback);
                break;
            case 210:
                updateUserInfoAfterPay();
                break;
            case 211:
                baiduBind(baseModuleBean.bundle, callback);
                break;
            case 212:
                loginAndBind(baseModuleBean.authcookie, callback);
                break;
            case 213:
                initBaiduSapi();
                break;
            case 214:
                showLogoutDialog(baseModuleBean.context, callback);
                break;
            case 215:
                queryVerificationState(callback);
                break;
            //支持OTT TOKEN直登
            case 216:
                // 216, 217 and 237 each read "token" from the bundle; without a bundle nothing
                // runs and the callback is never called.
                final Bundle bundleForOptTokenLogin = baseModuleBean.bundle;
                if (bundleForOptTokenLogin != null) {
                    String optToken = bundleForOptTokenLogin.getString("token");
                    doOPTLoginDirect(optToken, callback);
                }
                break;
            case 217:
                final Bundle bundleForOTTTokenBind = baseModuleBean.bundle;
                if (bundleForOTTTokenBind != null) {
                    String token = bundleForOTTTokenBind.getString("token");
                    ott_token_bind(token, callback);
                }
                break;
            case 219:
                if (baseModuleBean.bundle != null) {
                    onAuthorizationResult(baseModuleBean.bundle.getInt("resultCode"), callback);
                }
                break;
            case 220:
                setOnLoginSuccessListener(callback);
                break;
            case 221:
                sendBaiduAtoken();
                break;
            case 222:
                queryVerificationStateLogic(baseModuleBean.isStatic, callback);
                break;
            case 223:
                requestKeyValue();
                break;
            case 224:
                PassportScanManager.getInstance().resetKeepLoginPlug();
                break;
            case 225:
                getDeviceProtectStatus(callback);
                break;
            case 226:
                // Reads "msg" and "code" from the bundle to show the re-login guide with the
                // bean's context.
                GuideReLoginActivity.show(baseModuleBean.context,  baseModuleBean.bundle.getString("msg"), baseModuleBean.bundle.getString("code"));
                break;
            case 234:
                getVipInfoFromBoss(callback);
                break;
            case 235:
                getAtokenAndPhone(callback);
                break;
            case 236:
                customLogin(baseModuleBean.bundle, callback);
                break;
            case 237:
                final Bundle bundleForOptLogin = baseModuleBean.bundle;
                if (bundleForOptLogin != null) {
                    String otpToken = bundleForOptLogin.getString("token");
                    doOptLogin(otpToken, callback);
                }
                break;
            case 238:
                isMdevice(callback);
                break;
            case 261:
                logoutFinger();
                break;
            case 262:
                // A null context casts without error, so the check after it returns early without
                // registering; a non-Activity context throws ClassCastException at the cast
                // itself.
                Activity activity = (Activity) baseModuleBean.context;
                if (activity == null) {
                    return;
                }
                com.iqiyi.psdk.base.PassportManager.registerLogoutReceiver(activity);
                break;
            case 263:
                logout3(false, callback);
                break;
            case 264:
                checkCanGuideRegisterFigner(callback);
                break;
            case 265:
                // Unlike 262, a context that is not an Activity, including null, is skipped.
                if (baseModuleBean.context instanceof Activity) {
                    regFingerAndLogout((Activity) baseModuleBean.context);
                }
                break;
            case 266:
                checkIfNeedGuidForPaopaoAndCallback(baseModuleBean, callback);
                break;
            case 267:
                getCurrentLoginWayAsync(baseModuleBean.context, callback);
                break;
            case 268:
                showMobileLoginDialogAsync(baseModuleBean.context);
                break;
            case 269:
                getMobileLoginInfoAsync(baseModuleBean.context, callback);
                break;
            case 270:
                syncInfoForBaiduSdk(baseModuleBean);
                break;
            case 271:
                getLoginInfoFromBaiduSdk(baseModuleBean, callback);
                break;
            case 303:
                setInsecure_account();
                break;
            case 304:
                upgradeAuthcookie(baseModuleBean.authcookie);
                break;
            case 305:
                final Bundle bundle = baseModuleBean.bundle;
                if(bundle != null){
                    // A missing "verify_status" key reads as 0 from Bundle.getInt.
                    setVerificationState(bundle.getInt("verify_status"));
                }
                break;
            case 306:
                PackageSignUtils.setEnabled(true);
                break;
            case 307:
                setModifyPwdCall();
                break;
            case 310:
                // The context is cast to Activity without a check before the silent login starts.
                InterflowActivity.silentLogin((Activity) baseModuleBean.context);
                break;
            case 311:
                prefetchMobilePhone(baseModuleBean.context, callback);
                break;
            case 312:
                // The bean's httpRequest goes to the SDK extra's request method; the callback is
                // not used.
                PassportManager.getSdkExtra().request(baseModuleBean.httpRequest);
                break;
            case 315:
                addLog(baseModuleBean.bundle.getString("log"));
                break;
            case 316:
                abnormalPingback(baseModuleBean.bundle.getString("uri"), baseModuleBean.bundle.getString("fc"), baseModuleBean.bundle.getString("sc"), baseModuleBean.bundle.getString("ec"), baseModuleBean.bundle.getString("emsg"));
                break;
            case 317:
                cancelAuthFromScan(baseModuleBean.authcookie);
                break;
            case 318:
                new ContextInitializer(baseModuleBean.context);
                break;
            case 2201:
                setOnLoginSuccessListenerForScan(callback);
                break;
            case 2202:
                // Registers a wrapper whose onSuccess drops the login data and reports success
                // with null; only onSuccess is overridden here.
                LoginState.getInstance().setSuccessCallback(new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        if(callback != null){
                            callback.onSuccess(null);
                        }
                    }
                });
                break;
            case 2203:
                // 2203 to 2205 add, remove or clear login change listeners using the bean's
                // passportCallback.
                addLoginChangeListener(baseModuleBean.passportCallback);
                break;
            case 2204:
                removeLoginChangeListener(baseModuleBean.passportCallback);
                break;
            case 2205:
                clearLoginChangeListenerList();
                break;
            default:
                // Unknown codes fail the callback with null when one is given.
                if (callback != null) {
                    callback.onFail(null);
                }
                break;
        }

    }

    /**
     * Request type 1 asks the Baidu SDK for login info. Success and failure both reach the
     * callback when one is given; a failure is also logged.
     */
    private void getLoginInfoFromBaiduSdk(final PassportExBean moduleBean, final Callback callback) {
        // The start time logged here and the times logged in onSuccess and onFailed bracket the
        // Baidu SDK request.
        PassportLogger.logFormatted("PassportModuleV2-->", "getLoginInfoFromBaiduSDK, start time is : ", System.currentTimeMillis());
        PassportManager.getConfig().getSdkLogin().requestBaiduSdk(1, moduleBean, new ResponseCallback<PassportExBean>() {
            @Override
            public void onSuccess(PassportExBean exBean) {
                PassportLogger.logFormatted("PassportModuleV2-->", "getLoginInfoFromBaiduSDK  onSuccess, time is : ", System.currentTimeMillis());

                if (callback != null) {
                    // The bean returned by the Baidu SDK is handed on as it is.
                    callback.onSuccess(exBean);
                }
            }

            @Override
            public void onFailed(Object o) {
                PassportLogger.logFormatted("PassportModuleV2-->", "getLoginInfoFromBaiduSDK  onFailed : ", System.currentTimeMillis());
                if (callback != null) {
                    callback.onFail(o);
                }
            }
        });
    }

    private void syncInfoForBaiduSdk(final PassportExBean moduleBean) {
        PassportLogger.logFormatted("PassportModuleV2-->", "syncInfoForBaiduSDK, time is : ", System.currentTimeMillis());

        // Request type 2 is sent with no response callback, so nothing reports back whether the
        // sync worked.
        PassportManager.getConfig().getSdkLogin().requestBaiduSdk(2, moduleBean, null);
    }

    /**
     * setState is passed through to PassportManager.logout: action 202 uses true, 263 uses false.
     * On failure the login entry is set to the reported type before onFail. Network errors are
     * reported as onFail(null). The callback may be null.
     */
    private void logout3(boolean setState, final Callback callback) {
        PassportManager.logout(setState, new SimpleCallback() {
            @Override
            public void onFailed(String LoginType, String error) {
                // The entry is set before onFail so code reacting to the failure already sees the
                // reported login type.
                LoginState.getInstance().setLoginEntry(LoginType);
                if (callback != null) {
                    callback.onFail(error);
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
                if (callback != null) {
                    callback.onFail(null);
                }
            }
        });
    }

}
