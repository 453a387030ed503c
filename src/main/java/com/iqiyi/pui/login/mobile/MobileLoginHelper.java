/*
 * Decides whether carrier one-tap phone login can be offered, prefetches the masked phone number
 * for the current SIM operator, and picks the login screen to show. Operators are codes 1, 2 and
 * 3, logged as mobile, unicom and telecom. Shared state is the static prefetchEnabled flag, a
 * timestamp in shared preferences under IS_PREFETCH_MOBILE_PHONE_OVER, and the LoginManager2
 * singleton, which holds the operator, access token, expiry times and phone numbers.
 * isMobileSdkEnabled runs the gate checks and stores the operator. startQuickLogin either reuses a
 * fresh prefetch or calls prefetchPhoneNumber, which dispatches to PsdkMobileLogin or the plugin
 * and arms a timeout. CommonPrefetchMobileCallback then parses the carrier JSON, stores the
 * results and notifies the caller on the main thread.
 */
package com.iqiyi.pui.login.mobile;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Pair;

import com.iqiyi.passportsdk.PassportConfig;
import com.iqiyi.passportsdk.login.LoginManager2;
import com.iqiyi.passportsdk.utils.JsonUtils2;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.lite.LiteSmsLoginUI;
import com.iqiyi.pbui.lite.PBLiteBaseFragment;
import com.iqiyi.psdk.base.UserManager;
import com.iqiyi.psdk.base.db.SharedPrefsHelper;
import com.iqiyi.psdk.base.task.executor.TaskExecutor;
import com.iqiyi.psdk.base.utils.LogUtils2;
import com.iqiyi.psdk.base.utils.PBPingback;
import com.iqiyi.psdk.base.utils.PingbackHelper;
import com.iqiyi.psdk.base.utils.PreferenceUtils;
import com.iqiyi.psdk.base.utils.PsdkSwitchLoginHelper;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.lite.LiteMobileLoginUI;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.video.module.icommunication.Callback;

import psdk.ui.common.utils.KeyboardUtils;

public class MobileLoginHelper {
    /**
     * Set to true only when a non-empty phone number arrives, through setPrefetchEnabled, which
     * also stamps the time. hasValidPrefetch reads it, and clearPrefetchState resets it.
     */
    private static boolean prefetchEnabled = false;

    /**
     * Reads the three per-operator switches and records the SIM operator in LoginManager2.
     * prefetchPhoneNumber and hasValidPrefetch later read that stored value. Returns true only if
     * the detected operator's switch is on, and for operator 1 only if both app credentials are
     * also non-empty. Any other operator value returns false without sending a pingback.
     */
    private static boolean isAnyOperatorLoginOpen(Context context) {
        boolean isCMCCLoginOpen = PreferenceUtils.isCmccLoginOpen(context);
        boolean isCUCCLoginOpen = PreferenceUtils.isCuccLoginOpen(context);
        boolean isCTCCLoginOpen = PreferenceUtils.isCtccLoginOpen(context);
        PassportLogger.log("MobileLoginHelper-->", "isCMCCLoginOpen is " + isCMCCLoginOpen + " isCUCCLoginOpen is " + isCUCCLoginOpen + " isCTCCLoginOpen is " + isCTCCLoginOpen);
        boolean isMobileOperator = false;
        int simOperator = StringUtils2.getSimOperator(context);
        boolean isUnicomOperator = false;
        boolean isTelecomOperator = false;
        PassportLogger.log("MobileLoginHelper-->", "simOperator is : " + simOperator);
        // Stored before any early decision, so that the next prefetch targets this operator even
        // when this method returns false.
        LoginManager2.getInstance().setSimOperator(simOperator);
        if (simOperator == 1) {
            PassportLogger.log("MobileLoginHelper-->", "get operator from imsi.(mobile)");
            isMobileOperator = isCMCCLoginOpen;
            Pair<String, String> appCredentials = PassportConfig.getAppCredentials();
            // A missing key or id disables operator 1 silently. The fail pingback below depends
            // only on the switch, not on the credentials.
            if (StringUtils2.isEmpty(appCredentials.first) || StringUtils2.isEmpty(appCredentials.second)) {
                PassportLogger.log("MobileLoginHelper-->", "cmcc enable false, appkey or appId is empty");
                isMobileOperator = false;
            }
            if (!isCMCCLoginOpen) {
                PBPingback.sendMobileLoginFailPingback(1, 1, 5, "");
            }
        } else if (simOperator == 2) {
            PassportLogger.log("MobileLoginHelper-->", "get operator from imsi.(unicom)");
            isUnicomOperator = isCUCCLoginOpen;
            if (!isCUCCLoginOpen) {
                PBPingback.sendMobileLoginFailPingback(2, 1, 5, "");
            }
        } else if (simOperator == 3) {
            PassportLogger.log("MobileLoginHelper-->", "get operator from imsi.(telecom)");
            isTelecomOperator = isCTCCLoginOpen;
            if (!isCTCCLoginOpen) {
                PBPingback.sendMobileLoginFailPingback(3, 1, 5, "");
            }
        }
        PassportLogger.log("MobileLoginHelper-->", "isMobileOperator is " + isMobileOperator + " isUnicomOperator is " + isUnicomOperator + " isTelecomOperator is " + isTelecomOperator);
        if (isMobileOperator || isUnicomOperator || isTelecomOperator) {
            return true;
        }
        return false;
    }

    /**
     * Passing false does not touch the stored timestamp. The old time stays in preferences, but it
     * only matters once the flag is set again, and that rewrites it.
     */
    public static void clearPrefetchState() {
        setPrefetchEnabled(false);
        LoginManager2.getInstance().clearLoginState();
    }

    /**
     * Runs three checks in order. First, an expired prefetch is cleared. Second, a changed SIM
     * operator is stored and the prefetch is cleared. Third, the stored operator must not be -1.
     * For example, if a prefetch ran on operator 2 and the SIM now reports 3, the method stores 3,
     * clears the state and returns false, so the next prefetch targets operator 3.
     */
    public static boolean hasValidPrefetch() {
        if (prefetchEnabled) {
            // Uses the operator stored from the last prefetch, so the expiry rule of the previous
            // SIM applies before the SIM comparison.
            if (clearExpiredPrefetch()) {
                PassportLogger.log("LoginFlow", "prefech time over");
                return false;
            }
            int lastSimOperator = LoginManager2.getInstance().getLastSimOperator();
            int simOperator = StringUtils2.getSimOperator(UserManager.getAppContext());
            PassportLogger.log("MobileLoginHelper-->", "lastSimOperator is: " + lastSimOperator + "simOperator is : " + simOperator);
            if (simOperator != lastSimOperator) {
                PassportLogger.log("LoginFlow", "prefech sim change");
                LoginManager2.getInstance().setSimOperator(simOperator);
                clearPrefetchState();
                return false;
            }
            if (lastSimOperator == -1) {
                PassportLogger.log("MobileLoginHelper-->", "lastSimOperator is OPERATOR_DEFAULT_OTHER, so return false ");
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Reports request type 3 with reason 6, tagged with the last stored operator.
     */
    public static void reportQuickLoginSuccessPingback() {
        PBPingback.sendMobileLoginFailPingback(
                LoginManager2.getInstance().getLastSimOperator(),
                3, 6, ""
        );
    }

    /**
     * Reports request type 2 with reason 0 when the quick login starts.
     */
    public static void reportQuickLoginStartPingback() {
        PBPingback.sendMobileLoginFailPingback(
                LoginManager2.getInstance().getLastSimOperator(),
                2, 0, ""
        );
    }

    /**
     * Gate chain run before quick login is offered. Each failing check sends one pingback, with
     * operator 0, request type 1 and a reason code, then returns false. The order decides which
     * reason is reported: 2 for no plugin, 5 for the switch off, 4 for no network or mobile data,
     * 9 for the API level, and 10 for OPPO. The switch-account case exits first with no pingback.
     * If every check passes, the per-operator check makes the final decision.
     */
    public static boolean isMobileSdkEnabled(Context context) {
        boolean isNeedJudgeDataOn = true;
        if (PsdkSwitchLoginHelper.Companion.isFromSwitchStuff()) {
            PassportLogger.log("MobileLoginHelper-->", "isMobileSdkEnable return false ,because of switch account ");
            return false;
        }
        boolean isPassportPluginInstalled = UserManager.getInstance().getPluginHelper().isPluginLoaded() || UserManager.getInstance().getPluginHelper().isPluginInstalled();
        PassportLogger.log("MobileLoginHelper-->", "isPassportPluginInstalled " + isPassportPluginInstalled);
        if (!isPassportPluginInstalled) {
            PBPingback.sendMobileLoginFailPingback(0, 1, 2, "");
            return false;
        }
        boolean isMobileLoginOpen = PreferenceUtils.isMobileLoginOpen(context);
        boolean isOppoSix = true;
        PassportLogger.log("MobileLoginHelper-->", "isMobileLoginOpen is " + isMobileLoginOpen);
        if (!isMobileLoginOpen) {
            PBPingback.sendMobileLoginFailPingback(0, 1, 5, "");
            return false;
        }
        boolean isNetworkAvaliable = StringUtils2.isNetworkAvailable(context);
        if (!isNetworkAvaliable) {
            LogUtils2.log("MobileLoginHelper-->", "network is useless");
            PBPingback.sendMobileLoginFailPingback(0, 1, 4, "");
            return false;
        }

        // Mobile data is checked only when the remote setting demands it. Otherwise
        // isNeedJudgeDataOn stays true and Wi-Fi alone passes.
        if (PreferenceUtils.isMobileDataRequired(context)) {
            isNeedJudgeDataOn = StringUtils2.isMobileDataOn(context);
        }
        PassportLogger.log("MobileLoginHelper-->", "isNeedJudgeDataOn is " + isNeedJudgeDataOn);
        if (!isNeedJudgeDataOn) {
            PBPingback.sendMobileLoginFailPingback(0, 1, 4, "");
            return false;
        }

        boolean apiLevel = true;
        int networkType = PreferenceUtils.getMobileNetworkType(context);
        // Network type 1 is rejected below API 21.
        if (networkType == 1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //android 5.0
            apiLevel = false;
            PBPingback.sendMobileLoginFailPingback(0, 1, 9, "");
        }
        PassportLogger.log("MobileLoginHelper-->", "apiLevel is " + apiLevel);
        if (!apiLevel) {
            return false;
        }

        // All three conditions must hold to block: the restriction preference is set, the brand is
        // exactly "OPPO", and the API level is 23 or higher.
        if (PreferenceUtils.isOppoRestricted(context) && "OPPO".equals(Build.BRAND) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isOppoSix = false;
        }
        PassportLogger.log("MobileLoginHelper-->", "isOPPOSix is " + isOppoSix);
        if (!isOppoSix) {
            PBPingback.sendMobileLoginFailPingback(0, 1, 10, "");
            return false;
        }

        return isAnyOperatorLoginOpen(context);
    }

    /**
     * On true, hides the keyboard, opens the one-tap screen and dismisses the current fragment. On
     * false, opens SMS login unless the current fragment already is the SMS screen, in which case
     * nothing is replaced. The loading bar is dismissed on every path.
     */
    private static void showLoginUi(boolean result, final LiteAccountActivity activity,
                                    final PBLiteBaseFragment baseFragment) {
        // 光速登录成功
        if (result) {
            KeyboardUtils.hideSoftkeyboard(activity);
            LiteMobileLoginUI.show(activity);
            baseFragment.dismiss();
        }
        // 光速登录失败，显示手机号登录界面
        else {
            if (!(baseFragment instanceof LiteSmsLoginUI)) {
                // 若当前已显示手机号登录，不显示
                activity.dismissLoadingBar();
                LiteSmsLoginUI.show(activity);
                baseFragment.dismiss();
            }
        }
        activity.dismissLoadingBar();
    }

    private static boolean isPrefetchExpired() {
        // The default of 0 means a timestamp that was never written gives a huge duration, so the
        // prefetch counts as expired.
        long preFetchMobilePhoneOverTime = SharedPrefsHelper.getLong("IS_PREFETCH_MOBILE_PHONE_OVER",
                0, "com.iqiyi.passportsdk.SharedPreferences");//预取号时间
        long duration = System.currentTimeMillis() - preFetchMobilePhoneOverTime;
        boolean isPrefetchExpired = false;
        // Operator 1 has a fixed one-day window. Operators 2 and 3 use three quarters of the
        // expiry in seconds that the carrier returned. For example, expires 3600 gives 3600 * 1000
        // * 0.75 = 2,700,000 ms, so the prefetch counts as stale after 45 minutes. Any other
        // operator is always expired.
        int lastSimOperator = LoginManager2.getInstance().getLastSimOperator();
        if (lastSimOperator == 1) {
            if (duration > 86400000) { // 一天
                isPrefetchExpired = true;
            }
        } else if (lastSimOperator == 2) {
            if (duration > LoginManager2.getInstance().getCuccExpireTime() * 1000 * 0.75F) { //换算成毫秒 比有效期少1/4的时间
                isPrefetchExpired = true;
            }
        } else if (lastSimOperator == 3) {
            if (duration > LoginManager2.getInstance().getCtccExpireTime() * 1000 * 0.75F) {//换算成毫秒 比有效期少1/4的时间
                isPrefetchExpired = true;
            }
        } else { //其他运营商视为过期
            isPrefetchExpired = true;
        }
        return isPrefetchExpired;
    }

    /**
     * A fresh prefetch skips the network. Otherwise a loading bar is shown and a 3-second prefetch
     * runs. Its callbacks arrive on the main thread, so the UI calls in them are made on that
     * thread.
     */
    public static void startQuickLogin(final LiteAccountActivity activity, final PBLiteBaseFragment baseFragment) {
        // 若当前预取号有效，直接展示光速登录页面
        if (MobileLoginHelper.hasValidPrefetch()) {
            showLoginUi(true, activity, baseFragment);
            return;
        }
        // 否则，预取手机号，根据结果选择进入光速或者手机号登录
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_on_loading));
        MobileLoginHelper.prefetchPhone(activity, new Callback<String>() {
            @Override
            public void onFail(Object data) {
                PassportLogger.log("MobileLoginHelper-->", "lite prefetch phone fail");
                // On failure the user sees a toast and falls back to SMS login.
                ToastHelper.showToast(activity, R.string.psdk_mobile_login_failed);
                showLoginUi(false, activity, baseFragment);
            }

            @Override
            public void onSuccess(String result) {
                showLoginUi(true, activity, baseFragment);
            }
        });
    }

    public static void prefetchPhone(Context context, Callback<String> callback) {
        // The timeout is in milliseconds and is shared by the dispatch and the timeout runnable.
        prefetchPhoneNumber(context, 3 * 1000, callback);
    }

    /**
     * Posts onFail(null) to the main looper, so every failure reaches the caller on the UI thread,
     * whichever thread detected it. A null callback is ignored.
     */
    private static void notifyPrefetchFailed(final Callback<String> callback) {
        if (null == callback) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(null);
            }
        });
    }

    /**
     * 清除过期的预取记录
     *
     * @return 是否过期
     */
    static boolean clearExpiredPrefetch() {
        // Clearing happens here, so callers get the state reset together with the answer.
        boolean prefetchExpired = isPrefetchExpired();
        if (prefetchExpired) {
            clearPrefetchState();
        }
        return prefetchExpired;
    }

    /**
     * The success twin of notifyPrefetchFailed. It posts to the main looper and ignores a null
     * callback.
     */
    private static <T> void notifyPrefetchSuccess(final Callback<T> callback, final T result) {
        if (null == callback) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * The comparison is strict. With a start of 1000 and a timeout of 3000, a result at 4000 costs
     * exactly 3000 and still counts as in time.
     */
    private static boolean isTimedOut(long startTime, long timeout) {
        long cost = System.currentTimeMillis() - startTime;
        return cost > timeout;
    }

    /**
     * The timestamp is written only when enabling. It marks the start of the expiry window that
     * isPrefetchExpired measures.
     */
    public static void setPrefetchEnabled(boolean enabled) {
        prefetchEnabled = enabled;
        if (enabled) {
            SharedPrefsHelper.putLong("IS_PREFETCH_MOBILE_PHONE_OVER", System.currentTimeMillis(), "com.iqiyi.passportsdk.SharedPreferences");
        }
    }

    public static void prefetchPhoneNumber(final Context context, long timeOut, final Callback<String> callback) {

        PBPingback.sendActPingback("quick_getphone");
        // Drops any earlier prefetch first, so a failed attempt cannot leave an older flag or
        // token looking valid.
        MobileLoginHelper.clearPrefetchState();

        // The operator is the one stored by isAnyOperatorLoginOpen or hasValidPrefetch. It is read
        // once and fixed for this attempt.
        final int simType = LoginManager2.getInstance().getLastSimOperator();
        long startTime = System.currentTimeMillis();
        PrefetchFailRunnable runnable = new PrefetchFailRunnable(simType, callback);
        final CommonPrefetchMobileCallback prefetchMobileCallback = new CommonPrefetchMobileCallback(simType, startTime, timeOut, runnable, callback);

        // If the plugin is loaded, every operator goes through PsdkMobileLogin. If not, operator 1
        // still uses PsdkMobileLogin, and operators 2 and 3 ask the plugin on the task executor.
        // setFromSdk only changes the label in the cost pingback.
        if (UserManager.getInstance().getPluginHelper().isPluginLoaded()) {
            PsdkMobileLogin mobileLogin = new PsdkMobileLogin();
            prefetchMobileCallback.setFromSdk(true);
            mobileLogin.dispatchFetchAsync(context, simType, prefetchMobileCallback);

        } else {
            if (simType == 1) {
                PsdkMobileLogin mobileLogin = new PsdkMobileLogin();
                prefetchMobileCallback.setFromSdk(true);
                mobileLogin.dispatchFetchAsync(context, simType, prefetchMobileCallback);
            } else {
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        prefetchMobileCallback.setFromSdk(false);
                        UserManager.getInstance().getPluginHelper().fetchPhoneFromPlugin(context, simType, prefetchMobileCallback);
                    }
                });
            }
        }
        // Arms the timeout after dispatch. The callback cancels it when a result comes in time.
        // Otherwise the runnable reports a failure with reason 8 to the caller.
        StringUtils2.handler.postDelayed(runnable, timeOut);
    }

    /**
     * Operators 1 and 2 read the code from "resultCode", operator 3 from "result". "103000" or "0"
     * counts as success (result 0), and anything else counts as failure (1). Any other operator
     * leaves the code empty, so it is reported as a failure.
     */
    static void reportPrefetchResult(JSONObject resultJson, int simType, int requestType) {
        String resultCode = "";
        if (simType == 1) {
            resultCode = JsonUtils2.getString(resultJson, "resultCode");
        } else if (simType == 2) {
            resultCode = JsonUtils2.getString(resultJson, "resultCode");
        } else if (simType == 3) {
            resultCode = JsonUtils2.getString(resultJson, "result");
        }

        boolean success = "103000".equals(resultCode)
                || "0".equals(resultCode);

        reportPingback(simType,
                requestType,
                success ? 0 : 1,
                resultCode);
    }

    /**
     * The timeout action. It notifies the caller's onFail on the main thread and sends reason 8
     * for the operator.
     */
    static class PrefetchFailRunnable implements Runnable {
        int simType;
        Callback callback;

        PrefetchFailRunnable(int simType, Callback callback) {
            this.simType = simType;
            this.callback = callback;
        }

        @Override
        public void run() {
            notifyPrefetchFailed(callback);
            PBPingback.sendMobileLoginFailPingback(simType, 1, 8, "");
            PassportLogger.log("MobileLoginHelper-->", "PrefetchFailRunnable callback");
        }
    }

    /**
     * Receives the carrier JSON for one attempt. It decides whether the caller is still waiting,
     * by comparing elapsed time with timeOut, and hands the data to handlePhonePrePhoneMsg.
     */
    static class CommonPrefetchMobileCallback extends Callback<JSONObject> {
        int type;
        long startTime;
        long timeOut;
        Callback<String> callback;
        PrefetchFailRunnable runnable;
        boolean isFromSdk = true;

        CommonPrefetchMobileCallback(int type, long startTime, long timeOut, PrefetchFailRunnable runnable, Callback<String> callback) {
            this.type = type;
            this.runnable = runnable;
            this.startTime = startTime;
            this.callback = callback;
            this.timeOut = timeOut;
        }

        @Override
        public void onFail(Object data) {
            sendPrefetchPingback(false);
            // Once the timeout has passed, the runnable has already failed the caller, so nothing
            // more is sent.
            if (isTimedOut(startTime, timeOut)) {
                // timeout
            } else if (null != callback) {
                StringUtils2.handler.removeCallbacks(runnable);
                handlePhonePrePhoneMsg(type, null, callback);
                PassportLogger.log("MobileLoginHelper-->", "CommonPrefetchMobileCallback onFail");
            }
            PassportLogger.log("MobileLoginHelper-->", "CommonPrefetchMobileCallback onFail end");
        }

        @Override
        public void onSuccess(JSONObject data) {
            PBPingback.sendActPingback("psprt_plugnew");
            PassportLogger.log("MobileLoginHelper-->", "CommonPrefetchMobileCallback data is null : " + (data == null));
            sendPrefetchPingback(true);
            // A late result is still parsed with no callback. This stores the token and phone, so
            // the next hasValidPrefetch can use them without notifying the caller a second time.
            if (isTimedOut(startTime, timeOut)) {
                handlePhonePrePhoneMsg(type, data, null);
                // timeout
                PassportLogger.log("MobileLoginHelper-->", "CommonPrefetchMobileCallback onSuccess end");
            } else if (null != callback) {
                // Removing the runnable stops a later timeout from reporting failure after this
                // success.
                StringUtils2.handler.removeCallbacks(runnable);
                PassportLogger.log("MobileLoginHelper-->", "CommonPrefetchMobileCallback onSuccess");
                handlePhonePrePhoneMsg(type, data, callback);
            } else {
                handlePhonePrePhoneMsg(type, data, null);
                PassportLogger.log("MobileLoginHelper-->", "CommonPrefetchMobileCallback onSuccess end");
            }
        }

        public void setFromSdk(boolean sdkRequest) {
            isFromSdk = sdkRequest;
        }

        private void initCuccAccessCodeAndExpireTime(String accessCode, int cuccExpireTime) {
            LoginManager2.getInstance().setAccessToken(accessCode);
            LoginManager2.getInstance().setCuccExpireTime(cuccExpireTime);
        }

        private void initCtccAccessCodeAndExpireTime(String accessCode, int ctccExpireTime) {
            LoginManager2.getInstance().setAccessToken(accessCode);
            LoginManager2.getInstance().setCtccExpireTime(ctccExpireTime);
        }

        /**
         * Empty input clears the flag and both phone fields, then fails. Otherwise it enables the
         * prefetch, which also stamps the time, and stores the raw number. It stores the display
         * form with a "+86 " prefix, so "X" becomes "+86 X".
         */
        private void onGetHiddenPhoneNum(String phoneNum, Callback<String> callback) {
            if (StringUtils2.isEmpty(phoneNum)) {
                PBPingback.sendActPingback("quick_getphonefail");
                MobileLoginHelper.setPrefetchEnabled(false);
                LoginManager2.getInstance().setDisplayPhone(null);
                LoginManager2.getInstance().setSecurityPhone(null);
                notifyPrefetchFailed(callback);
            } else {
                PBPingback.sendActPingback("quick_getphoneok");
                MobileLoginHelper.setPrefetchEnabled(true);
                LoginManager2.getInstance().setSecurityPhone(phoneNum);
                LoginManager2.getInstance().setDisplayPhone("+86 " + phoneNum);
                notifyPrefetchSuccess(callback, phoneNum);
            }
        }

        /**
         * A cost pingback is sent only on success. Any type other than 1 or 2 is labelled "ctcc".
         */
        private void sendPrefetchPingback(boolean isSuccess) {
            long cost = System.currentTimeMillis() - startTime;
            PassportLogger.log("MobileLoginHelper-->", "is from sdk : " + isFromSdk + " cost time : " + cost + " get phone success : " + isSuccess);
            if (isSuccess) {
                String simType = type == 1 ? "cmcc" :
                        (type == 2 ? "cucc" : "ctcc");
                PingbackHelper.sendCostPingback(simType, "" + cost, isFromSdk ? "sdk" : "plugin");
            }
        }

        /**
         * Always reports the result with request type 1 first. Null JSON fails the caller straight
         * away. Operator 1 reads "securityphone" at the top level. Operators 2 and 3 read nested
         * objects and also store the access token and expiry that isPrefetchExpired and the token
         * fetch rely on. Operator 1 stores no token here.
         */
        private void handlePhonePrePhoneMsg(int simType, JSONObject jsonObject, Callback<String> callback) {
            MobileLoginHelper.reportPrefetchResult(jsonObject, simType, 1);

            String resultCode;
            if (null == jsonObject) {
                //直接调用 handlePhonePrePhoneMsg(simType, null, callback);
                notifyPrefetchFailed(callback);
                return;
            }
            if (simType == 1) {
                resultCode = JsonUtils2.getString(jsonObject, "resultCode");
                String mobile = JsonUtils2.getString(jsonObject, "securityphone");
                onGetHiddenPhoneNum(mobile, callback);
            } else if (simType == 2) {
                JSONObject resultData = JsonUtils2.getJSONObject(jsonObject, "resultData");
                String mobile = JsonUtils2.getString(resultData, "mobile");
                initCuccAccessCodeAndExpireTime(JsonUtils2.getString(resultData, "accessCode"), JsonUtils2.getInt(resultData, "expires"));
                onGetHiddenPhoneNum(mobile, callback);
            } else if (simType == 3) {
                JSONObject data = JsonUtils2.getJSONObject(jsonObject, "data");
                String result = JsonUtils2.getString(data, "result");
                String number = JsonUtils2.getString(data, "number");
                initCtccAccessCodeAndExpireTime(JsonUtils2.getString(data, "accessCode"), JsonUtils2.getInt(data, "expiredTime"));
                onGetHiddenPhoneNum(number, callback);
            }
        }
    }

    static void reportPingback(int phoneType, int requestType, int result, String extinfo) {
        PBPingback.sendMobileLoginFailPingback(phoneType, requestType, result, extinfo);
    }

    /**
     * Requests the login token for the last stored operator. The stored access token is passed
     * along, and operators 2 and 3 reuse it while the prefetch is fresh.
     */
    public static void fetchPhoneNumber(Context context, Callback<String> callback) {
        int simType = LoginManager2.getInstance().getLastSimOperator();
        String token = LoginManager2.getInstance().getAccessToken();
        PsdkMobileLogin mobileLogin = new PsdkMobileLogin();
        mobileLogin.fetchPhoneWithTokenAsync(context, simType, token, callback);
    }
}
