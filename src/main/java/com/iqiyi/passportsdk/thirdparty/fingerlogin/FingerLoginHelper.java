/*
 * Decides whether fingerprint login and fingerprint payment may be offered, and sends login,
 * binding, verify and payment requests to AuthManager. Support is decided by checks that run in
 * order: server config, plugin install, the stored switches, OS version, permission, sensor,
 * enrolled fingers and a secure lock screen. A failed environment check calls resetFingerState,
 * which clears the stored FIDO and keystore login flags and the last check time, and reports a
 * failure code once per code. checkFingerLoginState asks the server about support at most once per
 * seven days, and checkUserFidoSupport starts that check at most once per minute within a process.
 * Requests send type 1 when AuthManager reports fingerprint support and type 2 otherwise.
 */
package com.iqiyi.passportsdk.thirdparty.fingerlogin;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.iqiyi.passportsdk.UserVipHelper;
import com.iqiyi.passportsdk.auth.AuthManager;
import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.utils.CallerUtils;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.PassportSpUtils;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.ExceptionHelper;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.PassportLog;
import com.iqiyi.psdk.base.logging.UserPrefs;
import com.iqiyi.psdk.base.login.LoginManager;
import com.iqiyi.psdk.base.storage.SpUtils;

public class FingerLoginHelper {

    /**
     * Held only in memory, so the one-minute limit in checkUserFidoSupport starts over with each
     * process.
     */
    private static long lastFingerCheckTime=0;

    /**
     * Turning the flag on also turns the FIDO switch on. Turning it off leaves that switch
     * unchanged, so clearFingerLoginState clears both.
     */
    public static void saveFingerRegistered(boolean switchOn) {
        SpUtils.setBoolean("KEY_FINGER_ALREADY_REGISTER", switchOn, "com.iqiyi.passportsdk.SharedPreferences");
        if (switchOn) {
            setFidoSwitch(true);
        }
    }

    /**
     * Requires a logged-in user with a non-blank user id and phone, then runs the payment-mode
     * support check. When that check fails, a background state check is posted at most once per
     * 60000 ms. For example, failures at 0 s, 30 s and 61 s post at 0 s and 61 s only.
     */
    public static boolean checkUserFidoSupport() {
        if (!PassportManager.isLoggedIn()) {
            PassportLogger.log("FingerSDKLoginHelper-->", " user is logout, so return");
            return false;
        }
        String userId = UserInfoHelper.getUserId();
        if (PBUtils.isBlank(userId)) {
            PassportLogger.log("FingerSDKLoginHelper-->", "user uerId is empty, so return");
            return false;
        }
        String phone = UserInfoHelper.getPhone();
        if (PBUtils.isBlank(phone)) {
            PassportLogger.log("FingerSDKLoginHelper-->", "user phone is empty , so return");
            return false;
        }
        boolean result = checkFingerLoginSupport(false);
        if (!result){
            long current = System.currentTimeMillis();
            if (current - lastFingerCheckTime > 60 * 1000){
                lastFingerCheckTime = current;
                PassportManager.getAccount().post(new Runnable() {
                    @Override
                    public void run() {
                        // The posted task runs the full state check only if login mode is also
                        // unsupported, so a device that supports finger login skips it.
                        if (!FingerLoginHelper.isFingerLoginEnabled()){
                            checkFingerLoginState();
                        }
                    }
                });
            }
        }
        PassportLogger.log("FingerSDKLoginHelper-->","user support fido result : " + result);
        return result;
    }

    public static void setFidoSwitch(boolean switchOn) {
        UserPrefs.setFingerAvailedWithUid(switchOn);
    }

    public static void setFingerLoginFlag(boolean flag) {
        PassportSpUtils.setFingerLoginEnabled(PassportManager.getAppContext(), flag);
    }

    /**
     * API 24 matches the minimum that generateFingerKey needs for its attestation challenge.
     */
    public static boolean isFingerPayAllowed() {
        if (Build.VERSION.SDK_INT < 24){
            return false;
        }
        return PassportSpUtils.isUseIqiyiFingerKeystore();
    }

    /**
     * isLogin chooses which stored switch must be on: the login switch or the payment switch. Each
     * call also sets LoginManager's login-in-progress flag to whether FIDO login is enabled. In
     * login mode, a device without FIDO can still pass through the keystore login flag, but
     * payment mode depends only on the FIDO flag.
     */
    public static boolean checkFingerLoginSupport(boolean isLogin) {
        boolean isSupport;
        if (!PassportManager.getConfig().getPluginApi().isFingerEnableConfig()){
            PassportLog.logDebug("FingerSDKLoginHelper-->", "figner login enable is false");
            return false;
        }
        if (!PassportManager.getConfig().getPluginApi().isPluginInstalled()){
            // A QoS pingback of type 0 marks a missing plugin, the same type that
            // checkFingerLoginState sends.
            AltPingbackSender.sendQosPingback(0, "");
            PassportLog.logDebug("FingerSDKLoginHelper-->", "share plugin is not installed");
            return false;
        }
        //登录
        if (isLogin) {
            if (!UserPrefs.isFingerLoginEnabled()) {
                PassportLog.logDebug("FingerSDKLoginHelper-->", "finger login switch is off");
                return false;
            }
        } else {
            // payment
            if (!UserPrefs.isFidoPaySwitchOn()) {
                PassportLog.logDebug("FingerSDKLoginHelper-->", " finger pay switch is off");
                return false;
            }
        }
        if (!checkFingerHardware()) {
            PassportLog.logDebug("FingerSDKLoginHelper-->", "phone not support finger");
            return false;
        }
        if (isLogin) {
            isSupport = UserPrefs.isFidoLoginEnabled();
            boolean isKeystoreSupport = UserPrefs.isKeystoreLoginEnabled();
            if (isSupport) {
                PassportLogger.log("FingerSDKLoginHelper-->", "support fido");
                LoginManager.getInstance().setLoginInProgress(true);
                return true;
            } else {
                LoginManager.getInstance().setLoginInProgress(false);
                PassportLogger.log("FingerSDKLoginHelper-->", "is support keystore : " + isKeystoreSupport);
                return isKeystoreSupport;
            }
        } else {
            isSupport = UserPrefs.isFidoLoginEnabled();
            LoginManager.getInstance().setLoginInProgress(isSupport);
            PassportLogger.log("FingerSDKLoginHelper-->", "support fido result : " + isSupport);
        }
        return isSupport;
    }

    /**
     * Checks run in this order and report the first failing code: API below 23 gives "0", no
     * USE_FINGERPRINT permission gives "5", no sensor detected gives "3", no enrolled finger gives
     * "7", and no secure lock screen gives "111". Every false result also clears the stored finger
     * state.
     */
    public static boolean checkFingerHardware() {
        if (Build.VERSION.SDK_INT < 23){
            resetFingerState();
            reportFingerFailure("0");
            PassportLog.logDebug("FingerSDKLoginHelper-->", "finger_login_disable because of version < 6.0");
            return false;
        }
        Context context = PassportManager.getAppContext();
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT);
        if (result != PackageManager.PERMISSION_GRANTED){
            resetFingerState();
            reportFingerFailure("5");
            PassportLog.logDebug("FingerSDKLoginHelper-->", "finger_login_disable because of no permission");
            return false;
        }
        FingerprintManager mFingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        boolean isDetected = false;
        boolean isEnrolled = false;
        try {
            // A RuntimeException from FingerprintManager is logged and counts as "not detected" or
            // "not enrolled" instead of escaping to the caller.
            isDetected = mFingerprintManager != null && mFingerprintManager.isHardwareDetected();
        } catch (RuntimeException e) {
            ExceptionHelper.printException(e);
        }
        try {
            isEnrolled = mFingerprintManager != null && mFingerprintManager.hasEnrolledFingerprints();
        } catch (RuntimeException e) {
            ExceptionHelper.printException(e);
        }

        if (!isDetected){
            reportFingerFailure("3");
        }else if (!isEnrolled){
            reportFingerFailure("7");
        }

        if (isDetected && isEnrolled){
            // isDeviceSecure needs API 23, which the version check at the top already ensures.
            if (!FingerKeystoreHelper.isDeviceSecure()){
                reportFingerFailure("111");
                PassportLog.logDebug("FingerSDKLoginHelper-->", "device is not secure because of don't has lock screen secret code");
                resetFingerState();
                return false;
            }
            return true;
        }

        resetFingerState();
        PassportLog.logDebug("FingerSDKLoginHelper-->", "finger_login_disable because of " +
        "phone not has finger hardware or not has a finger");
        return false;
    }

    /**
     * Runs the environment checks and, if all pass, asks AuthManager to check support with the
     * server. A missing plugin stamps the first time it is seen and reports "2" only once more
     * than seven days (604800000 ms, which fits in an int) have passed since then. A root device
     * reports "4" and a disabled switch reports "6".
     */
    public static void checkFingerLoginState() {
        if (!checkFingerHardware()){
            PassportLogger.log("FingerSDKLoginHelper-->", "phone not support finger");
            return;
        }
        if (!PassportManager.getConfig().getPluginApi().isPluginInstalled()) {
            long installedPluginTime = PassportSpUtils.getFingerLastInstalledTime();
            if (installedPluginTime == 0){
                PassportSpUtils.setFingerLastInstalledTime(System.currentTimeMillis());
            }else {
                if (System.currentTimeMillis() - installedPluginTime > 7 * 24 * 60 * 60 *1000){
                    reportFingerFailure("2");
                }
            }
            AltPingbackSender.sendQosPingback(0, "");
            resetFingerState();
            PassportLogger.log("FingerSDKLoginHelper-->", "finger_login_disable bacause of passport plugin not installed");
            return;
        }
        if (CallerUtils.isRootDevice()) {
            resetFingerState();
            reportFingerFailure("4");
            PassportLogger.log("FingerSDKLoginHelper-->", "root device cant open finger login");
            return;
        }
        if (!PassportSpUtils.isFingerLoginEnabled()) {
            resetFingerState();
            reportFingerFailure("6");
            PassportLogger.log("FingerSDKLoginHelper-->", "finger_login_enable switch off");
            return;
        }
        // resetFingerState sets the stored check time to 0, so the elapsed time becomes the whole
        // current epoch time and the next call always checks again. Otherwise the server check
        // repeats at most once per seven days.
        long checkFingerTime = PassportSpUtils.getCheckFingerTime();
        long periodTime = System.currentTimeMillis() - checkFingerTime;
        if (periodTime < 7 * 24 * 60 * 60 * 1000) {
            PassportLogger.log("FingerSDKLoginHelper-->", "check time is in 7 * 24 hours, so not check again");
            return;
        }
        AuthManager.getInstance().checkFingerSupport();
    }

    public static void reportFingerFailure(String code){
        reportFingerFailureWithReason(code, "0");
    }

    /**
     * An empty code sends nothing. A QoS pingback of type 3 goes out for every code except "2",
     * even for repeats. The detailed report is sent at most once per code, because a per-code flag
     * in shared preferences is set before sending and is never cleared here, so a failed send is
     * not retried.
     */
    public static void reportFingerFailureWithReason(String code, String freason){
        if (TextUtils.isEmpty(code)){
            return;
        }
        if (!"2".equals(code)) {
            AltPingbackSender.sendQosPingback(3, "");
        }
        String tag = "psdk_finger_has_send_" + code;
        boolean hasSend = SpUtils.getBoolean(tag, false, "com.iqiyi.passportsdk.SharedPreferences");
        if (hasSend) {
            return;
        }
        SpUtils.setBoolean(tag, true, "com.iqiyi.passportsdk.SharedPreferences");

        String url = "http://msg.pingback.example/v5/yhy/ffail";
        // Each value is appended to the query string exactly as returned by its helper.
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        //请求
        sb.append("?");
        //用户 id
        sb.append("pu=");
        sb.append(UserInfoHelper.getUserId());
        //操作系统
        sb.append("&os=");
        sb.append(PBUtils.getAndroidVersion());
        //客户端 ID
        sb.append("&agenttype=");
        sb.append(PassportManager.getAccountManager().getAgentType());
        //app 版本号
        sb.append("&appver=");
        sb.append(PBUtils.getAppVersionName(PassportManager.getAppContext()));
        //设备 ID
        sb.append("&device_id=");
        sb.append(PBUtils.getQiyiId());
        //品牌 型号
        sb.append("&device_type=");
        sb.append(PBUtils.getDeviceModel());

        //失败原因
        //异常码   0 sdk<6.0   2 指纹插件超过7天未安装   3 没有硬件
        // 4 rootdevice   5 无权限   6 finger Switch off   7 没有录入指纹   111 没有锁屏密码
        sb.append("&freason=");
        sb.append(code);

        sb.append("&usc=");
        sb.append(freason);
        PassportManager.getConfig().sendPingback(sb.toString());
    }

    /**
     * The server-side turn-off is requested with a null callback, so its result is not observed
     * before the local registered flag and FIDO switch are cleared.
     */
    public static void clearFingerLoginState() {
        AuthManager.getInstance().turnOffFingerprint(null);
        saveFingerRegistered(false);
        setFidoSwitch(false);
    }

    public static boolean isFingerPayEnabled() {
        boolean isRegistered = UserPrefs.isFingerAlreadyRegistered();
        return isRegistered;
    }

    /**
     * Finger type 3 marks the keystore path, which can be used only after the keystore key has
     * been created.
     */
    private static boolean isPreFingerLoginReady(){
        int fingerType = PassportSpUtils.getUserFingerType();
        boolean isKeyReady = FingerKeystoreHelper.hasKeyEntry();
        return fingerType == 3 && isKeyReady;
    }

    public static boolean isFingerLoginFailed() {
        return UserPrefs.isFingerAvailedWithUid();
    }

    public static boolean isFingerSwitchOn() {
        return UserPrefs.isFingerAutoShowDialog();
    }

    /**
     * The conditions must all hold, in this order: the stored UID flag, the registered flag, login
     * support, a device id and a device token. isFingerLoginEnabled also sets the
     * login-in-progress flag read a few lines below, which is true only when FIDO login is
     * enabled, so FIDO devices return true there. Type 3 users then also need API 24 or higher,
     * the keystore flag and a key entry, and any other type returns true.
     */
    public static boolean canLoginByFinger() {
        if (!isFingerLoginFailed()) {
            PassportLogger.log("FingerSDKLoginHelper-->", "user already checked finger failed, so cant login by finger");
            return false;
        }
        if (!isFingerPayEnabled()) {
            PassportLogger.log("FingerSDKLoginHelper-->", "current finger is not useful, cant login by finger");
            return false;
        }
        if (!isFingerLoginEnabled()) {
            PassportLogger.log("FingerSDKLoginHelper-->", "requestFingerLogin not enable ");
            return false;
        }
        String deviceId = UserVipHelper.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            PassportLogger.log("FingerSDKLoginHelper-->", "uid is null , so return");
            return false;
        }
        String dToken = UserVipHelper.getDeviceToken();
        if (TextUtils.isEmpty(dToken)) {
            PassportLogger.log("FingerSDKLoginHelper-->", "lastUserPhoneNum is null , so return");
            return false;
        }
        if (LoginManager.getInstance().isLoginInProgress()) {
            return true;
        }
        if (PassportSpUtils.getUserFingerType()== 3) {
            boolean isFOUSupport = isFingerPayAllowed();
            boolean isKeyReady = FingerKeystoreHelper.hasKeyEntry();
            return isFOUSupport && isKeyReady;
        }
        return true;
    }

    public static boolean isFingerLoginEnabled() {
        boolean isSupport = checkFingerLoginSupport(true);
        return isSupport;
    }

    public static boolean isFingerLoginPossible() {
        return isFingerLoginReady();
    }

    public static void resetFingerState() {
        UserPrefs.setFidoLogin(false);
        UserPrefs.setKeystoreLogin(false);
        UserPrefs.setCheckFingerTime(0L);
    }

    /**
     * Also requires a non-blank phone on the current user, besides passing the login-mode support
     * checks.
     */
    public static boolean isFingerLoginReady() {
        boolean isFingerEnable = isFingerLoginEnabled();
        boolean isPhoneEmpty = PBUtils.isBlank(UserInfoHelper.getPhone());
        return isFingerEnable && !isPhoneEmpty;
    }

    /**
     * Marks the phone as verified before the keystore challenge login starts, while
     * requestFingerLoginWithCheck first resets it to false.
     */
    private static void startFingerLoginFlow(String platform, SimpleCallback callback) {
        LoginState.getInstance().setPhoneVerified(true);
        AuthManager.getInstance().requestKeystoreLoginWithChallenge(platform, callback);
    }

    /**
     * The keystore challenge login is used only when AuthManager reports no fingerprint support
     * and the user is type 3 with a key entry. Every other case goes through requestFingerLogin2
     * with type 1 when fingerprint support is reported and type 2 otherwise.
     */
    public static void requestFingerLoginWithCheck(String func, String platform, SimpleCallback callback) {
        LoginState.getInstance().setPhoneVerified(false);
        boolean validFIDOExit = AuthManager.getInstance().isFingerprintSupported();
        if (!validFIDOExit && isPreFingerLoginReady()) {
            PassportLogger.log("FingerSDKLoginHelper-->", "preIqiyiFingerLogin");
            startFingerLoginFlow(platform, callback);
        } else {
            PassportLogger.log("FingerSDKLoginHelper-->", "requestFingerLogin by guoMinRenZheng");
            int loginType = validFIDOExit ? 1 : 2;
            AuthManager.getInstance().requestFingerLogin2(func, platform, loginType, callback);
        }
    }

    public static void requestFingerLoginCallback(String platform, SimpleCallback callback){
        boolean validFIDOExist = AuthManager.getInstance().isFingerprintSupported();
        // Without fingerprint support, the callback fails at once with an empty code and message.
        // Otherwise the preset request is sent with type 1 and key type 2.
        if (!validFIDOExist) {
            notifyFingerFailed(callback, "", "");
        } else {
            int type = 1;
            int keyType = 2;
            AuthManager.getInstance().preSetFinger2(platform, type, keyType, callback);
        }
    }

    public static void requestFingerBind(String phone, String platform, SimpleCallback callback) {
        AuthManager.getInstance().registerKeystoreFinger(phone, platform, callback);
    }

    public static void requestFingerPayVerify(String phone, String platform, SimpleCallback callback) {
        String deviceId = UserVipHelper.getDeviceId();
        AuthManager.getInstance().confirmKeystoreLogin(deviceId, platform, phone, callback);
    }

    public static void requestFingerVerify(String platform, SimpleCallback callback) {
        boolean validFIDOExist = AuthManager.getInstance().isFingerprintSupported();
        int loginType = validFIDOExist ? 1 : 2;
        AuthManager.getInstance().requestKeystoreLogin(platform, loginType, callback);
    }

    public static void requestFingerLoginWithUid(String func, String platform, SimpleCallback callback) {
        boolean validFIDOExist = AuthManager.getInstance().isFingerprintSupported();
        int loginType = validFIDOExist ? 1 : 2;
        String validUid = UserVipHelper.getDeviceId();
        AuthManager.getInstance().confirmFingerLogin2(func, validUid, loginType, platform, callback);
    }

    public static void requestFingerOperation(String btype, int type, SimpleCallback callback) {
        int loginType = AuthManager.getInstance().isFingerprintSupported() ? 1 : 2;
        // Operation type 2 always uses key type 1. Other types use 1 when fingerprint support is
        // reported and 2 otherwise; for example, type 3 on a device without support sends key type
        // 2.
        int keyType = type == 2 ? 1 : loginType;
        AuthManager.getInstance().setLoginFinger2(keyType, btype, type, callback);
    }

    public static void checkFingerAvailable(SimpleCallback callback) {
        // keystore users are checked through the keystore, others by login type
        if (PassportSpUtils.isUseIqiyiFingerKeystore()) {
            AuthManager.getInstance().checkFingerSet(callback);
        } else {
            int loginType = AuthManager.getInstance().isFingerprintSupported() ? 1 : 2;
            AuthManager.getInstance().checkFingerSet(callback);
        }
    }

    /**
     * A null callback is ignored, so callers may pass null when they do not need the result.
     */
    private static void notifyFingerFailed(SimpleCallback callback, String code, String message) {
        if (callback != null) {
            callback.onFailed(code, message);
        }
    }

    public static void requestFingerSubmit(String platform, SimpleCallback callback) {
        AuthManager.getInstance().preRegisterKeystore(platform, callback);
    }

    public static void requestFingerLoginByPhone(String phone, SimpleCallback callback) {
        // The current user's cookie is sent as the request token together with the phone.
        String tRequest = UserInfoHelper.getCookie();
        AuthManager.getInstance().turnOnLoginFinger(tRequest, phone, callback);
    }
}
