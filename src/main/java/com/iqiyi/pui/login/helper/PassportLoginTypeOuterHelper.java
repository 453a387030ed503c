/*
 * Picks which login method to offer the current user and reports it as a JSON object, and also
 * paces a login guide dialog and fetches a carrier token for one-tap mobile login. The async entry
 * points run on PassportThreadPool. chooseLoginWay tries fingerprint first, then a prefetched or
 * freshly prefetched carrier phone number through tryPhoneNumLogin, then the last third-party
 * login. Every path ends in buildLoginResult, which posts the JSON to the callback through
 * StringUtils2.mainHandler. Guide pacing is kept in PreferenceUtils (show count, last show time,
 * last user id, close flags). The token path reports every outcome, failures included, as a string
 * passed to onSuccess.
 */
package com.iqiyi.pui.login.helper;

import psdk.phone.number.util.PhoneNumberFormatter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.passportsdk.external.config.SdkLoginConfig;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.operator.OperatorConfig;
import com.iqiyi.passportsdk.utils.JsonUtils2;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.ReThirdLoginHelper;
import com.iqiyi.passportsdk.utils.UserAgentUtils;
import com.iqiyi.passportsdk.login.LoginManager2;
import com.iqiyi.psdk.base.PassportConfigManager;
import com.iqiyi.psdk.base.UserManager;
import com.iqiyi.psdk.base.thread.pool.PassportThreadPool;
import com.iqiyi.psdk.base.utils.ErrorReporter;
import com.iqiyi.psdk.base.utils.PBPingback;
import com.iqiyi.psdk.base.utils.PreferenceUtils;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.login.finger.FingerLoginHelper;
import com.iqiyi.pui.login.mobile.MobileLoginHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.video.module.icommunication.Callback;

/**
 * Holds no per-instance state; all pacing state lives in PreferenceUtils and the login state in
 * UserManager and LoginManager2.
 */
public class PassportLoginTypeOuterHelper {
    private static final String TAG = "PassportLoginTypeOuterHelper:";

    /**
     * Created eagerly when the class loads; the private constructor makes this the only instance,
     * reached through getInstance().
     */
    private static final PassportLoginTypeOuterHelper INSTANCE = new PassportLoginTypeOuterHelper();

    private PassportLoginTypeOuterHelper() {
    }

    /**
     * context must be an Activity, because the cast throws ClassCastException for any other
     * Context.
     */
    public void launchLoginPage(final Context context) {
        UserManager.getPassportClient().openLoginPage((Activity) context, "", 20001);
    }

    /**
     * Runs on the pool because showGuideDialogIfDue reads several preferences and may start a
     * login-way check; any UI work is later moved off the pool.
     */
    public void showGuideDialogAsync(final Context context) {
        PassportThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                showGuideDialogIfDue(context);
            }
        });
    }

    /**
     * The callback gets one JSON result, with keys userName, loginAction, operator, protocol and
     * otherLoginAction, delivered through StringUtils2.mainHandler.
     */
    public void loginOtherWayAsync(final Context context, final Callback callback) {
        PassportThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                chooseLoginWay(context, callback);
            }
        });
    }

    /**
     * Same as loginOtherWayAsync, except it does not check fingerprint or last third-party login;
     * when mobile login is not possible it reports loginAction -1.
     */
    public void tryMobileLoginAsync(final Context context, final Callback callback) {
        PassportThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                tryMobileLogin(context, callback);
            }
        });
    }

    public static PassportLoginTypeOuterHelper getInstance() {
        return INSTANCE;
    }


    /**
     * Decides whether the guide may be shown: it must be the first time, or at least seven days
     * since the last show with fewer than 3 shows, or else the close-click rules in
     * handleDialogTiming apply. Nothing here writes the show count or show time for a normal show.
     */
    private void showGuideDialogIfDue(Context context) {
        if (!(context instanceof Activity)) {
            PassportLogger.debug(TAG, "context not a activity so return");
            return;
        }

        if (!PreferenceUtils.isGuideSwitchOn()) {
            PassportLogger.debug(TAG, "guide switch 1 is off, so return");
            return;
        }



        // Despite the names, lastUserId is the current user's id and userId is the id stored at
        // the last guide check.
        long lastUserId = UserAgentUtils.getCurrentUserId(context);
        long userId = PreferenceUtils.getLastGuideUserId();
        int showNum = PreferenceUtils.getGuideShowCount();
        long lastshowTime = PreferenceUtils.getLastGuideShowTime();

        // On a switch to a different, non-zero user, the state is reset so the new user qualifies
        // soon. For example, count 5 and shown yesterday become count 1 and a time exactly seven
        // days ago, which passes both checks below.
        if (lastUserId != 0 && lastUserId != userId) {
            if (showNum > 1) {
                PreferenceUtils.setGuideShowCount(1);
                showNum = 1;
            }
            // seven days in milliseconds
            long checkTime = System.currentTimeMillis() - 604800000L;
            // Only pulls the time back, never forward; a stored 0 stays 0 and takes the
            // first-enter branch.
            if (lastshowTime > checkTime) {
                PreferenceUtils.setLastGuideShowTime(checkTime);
                lastshowTime = checkTime;
            }
            // Recording the user here keeps the reset from running again on the next call for the
            // same user.
            PreferenceUtils.setLastGuideUserId(lastUserId);
        }

        // 0 means no show time has been stored, so the guide is shown without the seven-day wait.
        if (lastshowTime == 0) {
            checkLoginActionAndShow((Activity) context);
            PassportLogger.debug(TAG, "first enter，so showDialog");
        } else {
            // Negative or shorter durations, such as a clock set back, simply skip showing.
            long duration = System.currentTimeMillis() - lastshowTime;
            boolean moreThan7Days = duration >= 604800000L;
            if (moreThan7Days) {
                // For example, 8 days since the last show with count 2 shows the guide; with count
                // 3 the close-click rules decide.
                if (showNum < 3) {
                    checkLoginActionAndShow((Activity) context);
                    PassportLogger.debug(TAG, "first enter or now - lastshowTime  duration >= 7天 & show num < 3次，so showDialog");
                } else {
                    handleDialogTiming(context);
                }
            }
        }
    }

    /**
     * The dialog is not shown directly: the best login way is computed first, and the result
     * decides in showDialogForAction whether to open it. Only onSuccess is overridden because
     * buildLoginResult only calls onSuccess.
     */
    private void checkLoginActionAndShow(final Activity activity) {
        loginOtherWayAsync(activity, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                showDialogForAction(activity, data);
            }
        });

    }
    /**
     * Only the listed loginAction values open the dialog; 10 (default) and -1 never do.
     */
    private void showDialogForAction(Activity activity, JSONObject data) {
        int loginAction = JsonUtils2.readInt(data, "loginAction");
        PassportLogger.debug(TAG, "checkCanShowDialog is : " + loginAction);

        boolean shouldShowDialog = false;
        switch (loginAction) {
            case 27:
            case 28:
            case 33:
            case 35:
            case 40:
                shouldShowDialog = true;
                break;
        }
        if (shouldShowDialog) {
            // The whole result JSON is passed as text in the userInfo argument.
            showMobileLoginDialog(activity, String.valueOf(data), loginAction);
        }
    }

    /**
     * The activity is checked first because the result arrives later, after the activity may have
     * finished; openLoginPage is wrapped in runOnUiThread.
     */
    private void showMobileLoginDialog(final Activity activity, final String userInfo, int loginAction) {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UserManager.getPassportClient().openLoginPage(activity, userInfo, 2);
                }
            });
        } else {
            PassportLogger.debug(TAG, "showMobileLoginDialog finish as activity is not available");
        }
    }

    /**
     * Reached only when seven days have passed and the show count is at least 3. The first time,
     * it sets the close flag and shows the guide. After that, a close-today state resets the count
     * and time and shows it, otherwise it shows only while the close count is under 3.
     */
    private void handleDialogTiming(Context context) {
        boolean hasClicedClosed = PreferenceUtils.hasClickedClose();
        boolean todayHasClickedClose = PreferenceUtils.hasClickedCloseToday();
        if (hasClicedClosed) {
            // Clearing the flag and zeroing the count and time restart the cycle, so the next call
            // after this one takes the first-enter path.
            if (todayHasClickedClose) {
                PreferenceUtils.setHasClickedClose(false);
                PreferenceUtils.setLastGuideShowTime(0);
                PreferenceUtils.setGuideShowCount(0);
                checkLoginActionAndShow((Activity) context);
            } else {
                int closeTimes = PreferenceUtils.getCloseCount();
                if (closeTimes < 3) {
                    PassportLogger.debug(TAG, "close time < 3, show dialog");
                    checkLoginActionAndShow((Activity) context);
                }
            }
        } else {
            // Setting the flag here means the next over-limit call uses the close-count rules
            // instead of showing again unconditionally.
            PreferenceUtils.setHasClickedClose(true);
            checkLoginActionAndShow((Activity) context);
        }
    }


    /**
     * Falls back to the application context when none is given, so a null context is accepted.
     */
    private void tryMobileLogin(Context context, final Callback callback) {

        final Context resolved = context == null ? UserManager.getAppContext() : context;

        final boolean canGetUserInfoByPhoneNum = MobileLoginHelper.hasPrefetchedPhoneNum();
        // If a number is already prefetched but does not match the account, this falls through and
        // may prefetch and try again before reporting -1.
        if (canGetUserInfoByPhoneNum) {
            if (tryPhoneNumLogin(resolved, callback)) {
                return;
            }
        }

        // Prefetching is asynchronous; the result arrives later in one of the two overrides below.
        boolean validPhoneNum = MobileLoginHelper.isMobileLoginSupported(resolved);
        if (validPhoneNum) {
            preFetchMobilePhoneNum(resolved, new Callback() {
                @Override
                public void onFail(Object data) {
                    returnLoginAction(resolved, "", -1, "", callback);
                }

                @Override
                public void onSuccess(Object data) {
                    boolean success = tryPhoneNumLogin(resolved, callback);
                    if (!success) {
                        returnLoginAction(resolved, "", -1, "", callback);
                    }
                }
            });
        } else {
            returnLoginAction(resolved, "", -1, "", callback);
        }
    }

    /**
     * Returns true only after sendMobileCallbackResult has queued a result; on false nothing has
     * been sent to the callback, so the caller must send its own fallback.
     */
    private boolean tryPhoneNumLogin(Context context, Callback<JSONObject> callback) {
        UserInfo userInfo = UserManager.getCurrentUser();
        String phoneNum = userInfo.getUserPhoneNum();
        String securityPhoneNum = LoginManager2.getInstance().getSecurityPhone();
        // A user with no bound phone may use the carrier number from getSecurityPhone directly.
        if (UserAgentUtils.isEmpty(phoneNum)) {
            sendMobileCallbackResult(context, securityPhoneNum, callback);
        } else if (PhoneNumberFormatter.getFormatNumber(userInfo.getAreaCode(), phoneNum).equals(securityPhoneNum) || (!TextUtils.isEmpty(phoneNum) && phoneNum.contains("@"))) {
            sendMobileCallbackResult(context, securityPhoneNum, callback);
        } else {
            // A mismatch only sends a failure pingback, with the operator type and the fixed codes
            // 2 and 7.
            PBPingback.sendMobileLoginFailPingback(LoginManager2.getInstance().getOperatorType(), 2, 7, "");
            return false;
        }
        return true;
    }

    /**
     * Maps the last third-party login type to an action only when that method is usable now. For
     * example, type 4 gives 28 only if QQ login is enabled and installed, type 29 gives 27 only if
     * com.tencent.mm is installed and WeChat login is enabled, and anything else gives 10.
     */
    public int getLastLoginAction(Context context) {
        PassportLogger.debug(TAG, "getLastLoginAction");
        int loginType = ReThirdLoginHelper.getLastLoginType();
        int loginAction = 10;
        SdkLoginConfig loginAccount = UserManager.getPassportClient().getSdkLoginConfig();
        switch (loginType) {
            case 4:
                if (loginAccount.isQqLoginEnabled() && loginAccount.isQqInstalled(context)) {
                    PassportLogger.debug(TAG, "checkOtherLoginWay, return QQ");
                    loginAction = 28;
                }
                break;
            case 29:
                if (UserAgentUtils.isAppInstalled(context, "com.tencent.mm") && loginAccount.isWechatLoginEnabled()) {
                    PassportLogger.debug(TAG, "checkOtherLoginWay, return wechat");
                    loginAction = 27;
                }
                break;
            default:
                loginAction = 10;
                break;
        }
        PassportLogger.debug(TAG, "getLastLoginAction is : " + loginType);
        return loginAction;
    }

    /**
     * Priority: fingerprint (35), then carrier one-tap (40), then the last third-party login or
     * the default (27, 28 or 10). Each step returns once a result is queued, so the callback fires
     * once per call.
     */
    private void chooseLoginWay(Context context, final Callback<JSONObject> callback) {
        final Context resolved = context == null ? UserManager.getAppContext() : context;
        UserInfo userInfo = UserManager.getCurrentUser();
        String phoneNum = userInfo.getUserPhoneNum();
        String areaCode = userInfo.getAreaCode();
        boolean isSupportFinger = FingerLoginHelper.matchFingerLogin(resolved);
        // The user name shows the phone formatted with its area code when both exist, else the raw
        // phone, which may be null.
        if (isSupportFinger) {
            String userName = "";
            if (!TextUtils.isEmpty(areaCode) && !UserAgentUtils.isEmpty(phoneNum)) {
                userName = PhoneNumberFormatter.getFormatNumber(areaCode, phoneNum);
            } else {
                userName = phoneNum;
            }
            // A null protocol is replaced with the default protocol string in buildLoginResult.
            returnLoginAction(resolved, userName, 35, null, callback);
            PassportLogger.debug(TAG, "return finger login");
            return;
        }

        // This reuses a number prefetched earlier and avoids another carrier request.
        final boolean canGetUserInfoByPhoneNum = MobileLoginHelper.hasPrefetchedPhoneNum();
        if (canGetUserInfoByPhoneNum) {
            boolean checkPhoneNum = tryPhoneNumLogin(resolved, callback);
            if (checkPhoneNum) {
                PassportLogger.debug(TAG, "return mobile login");
                return;
            }
        }

        // Both failure of the prefetch and a number that does not match fall back to
        // loginWithOtherWay.
        boolean validPhoneNum = MobileLoginHelper.isMobileLoginSupported(resolved);
        if (validPhoneNum) {
            preFetchMobilePhoneNum(resolved, new Callback() {
                @Override
                public void onFail(Object data) {
                    loginWithOtherWay(resolved, callback);
                }

                @Override
                public void onSuccess(Object data) {
                    boolean tryLoginSuccess = tryPhoneNumLogin(resolved, callback);
                    if (!tryLoginSuccess) {
                        loginWithOtherWay(resolved, callback);
                    } else {
                        PassportLogger.debug(TAG, "pre phoneNum success, return mobile login");
                    }
                }
            });
        } else {
            loginWithOtherWay(resolved, callback);
        }
    }


    /**
     * Uses the account name as userName, so a result is always produced, with a loginAction of 27,
     * 28 or 10.
     */
    public void loginWithOtherWay(final Context context, final Callback callback) {
        PassportLogger.debug(TAG, "checkOtherLoginWay");
        String account = UserManager.getCurrentUser().getUserAccount();
        int loginAction = getLastLoginAction(context);

        returnLoginAction(context, account, loginAction, null, callback);
    }


    /**
     * Adapts the String callback from MobileLoginHelper to the caller's callback. Failure is
     * forwarded as onFail(null) and success as onSuccess with the number. A null callback drops
     * the result.
     */
    private void preFetchMobilePhoneNum(Context context, final Callback callback) {
        Callback<String> mobileCallback = new Callback<String>() {
            @Override
            public void onFail(Object response) {
                if (callback != null) {
                    callback.onFail(null);
                    PassportLogger.debug(TAG, "preMobilePhoneNum failed");
                }
            }

            @Override
            public void onSuccess(String phoneNumber) {
                if (callback != null) {
                    callback.onSuccess(phoneNumber);
                    PassportLogger.debug(TAG, "preMobilePhoneNum success");
                }
            }
        };

        MobileLoginHelper.prefetchPhoneNum(context, mobileCallback);
    }

    /**
     * Failure is reported as onSuccess with an empty string, not onFail, so callers of
     * fetchLoginToken tell failure apart only by an empty result.
     */
    private void fetchMobileToken(final Context context, final Callback<String> callback) {
        MobileLoginHelper.fetchMobileToken(context, new Callback<String>() {
            @Override
            public void onFail(Object response) {
                String ret = "";
                notifyCallback(callback, ret);
            }

            @Override
            public void onSuccess(String token) {
                PassportLogger.debug(TAG, "mobile token received");
                sendAccessToken(token, callback);
            }
        });

    }

    /**
     * Always uses the application context. Every outcome goes through notifyCallback: "" when
     * mobile login is unsupported, when prefetching fails or when the token is missing, otherwise
     * a JSON string built by sendAccessToken.
     */
    public void fetchLoginToken(final Callback<String> callback) {
        final Context context = UserManager.getAppContext();
        if (!MobileLoginHelper.isMobileLoginSupported(context)) {
            String errorResult = "";
            notifyCallback(callback, errorResult);
            return;
        }

        // Without a prefetched number, the number is fetched first and the token only after that
        // succeeds.
        boolean hasPhoneNum = MobileLoginHelper.hasPrefetchedPhoneNum();
        if (hasPhoneNum) {
            fetchMobileToken(context, callback);
        } else {
            Callback<String> preCallback = new Callback<String>() {
                @Override
                public void onFail(Object response) {
                    String ret = "";
                    notifyCallback(callback, ret);
                }

                @Override
                public void onSuccess(String phoneNum) {
                    fetchMobileToken(context, callback);
                }
            };
            MobileLoginHelper.prefetchPhoneNum(context, preCallback);
        }
    }

    /**
     * Builds the token JSON with the agent type, the operator's app id, the token, the operator
     * type and the hidden phone. For example, operator 2 takes its appId from config.cuccAppId.
     */
    private void sendAccessToken(final String accessToken, final Callback<String> callback) {
        if (StringUtils2.isEmpty(accessToken)) {
            notifyCallback(callback, "");
            return;
        }
        int type = LoginManager2.getInstance().getOperatorType();
        String hiddenPhone = LoginManager2.getInstance().getHiddenPhone();
        String deviceId = UserManager.getDeviceInfo().getAgentType();
        JSONObject result = new JSONObject();
        try {
            result.put("agenttype", deviceId);
            result.put("appId", getAppIdByOperator(type));
            result.put("accessToken", accessToken);
            result.put("operator", type);
            result.put("hiddenPhone", hiddenPhone);
        } catch (JSONException e) {
            ErrorReporter.report(e);
            notifyCallback(callback, "");
            return;
        }

        notifyCallback(callback, String.valueOf(result));
    }

    // operator type: 1 China Mobile, 2 China Unicom, 3 China Telecom
    private String getAppIdByOperator(int type) {
        // Any type other than 1, 2 or 3 leaves the app id as an empty string.
        String ret = "";
        OperatorConfig config = PassportConfigManager.getInstance().getOperatorConfig();
        switch (type) {
            case 1:
                ret = config.cmccAppId;
                break;

            case 3:
                ret = config.ctccAppId;
                break;

            case 2:
                ret = config.cuccAppId;
                break;

            default:
                break;
        }
        return ret;
    }

    /**
     * The result is always delivered through onSuccess, and directly on the current thread, not
     * posted like buildLoginResult.
     */
    private void notifyCallback(Callback<String> callback, String result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }


    /**
     * Always reports loginAction 40 with userName set to the carrier number. The protocol text
     * follows the operator type, and the operator field is the type as text, for example 3 gives
     * "3".
     */
    private void sendMobileCallbackResult(Context context, String userName, Callback callback) {
        String protocol = "";
        boolean needPreLogin = true;
        int type = LoginManager2.getInstance().getOperatorType();
        switch (type) {
            case 1:
                protocol = UserManager.getAppContext().getString(R.string.psdk_default_protocol_witi_cmcc_single);
                PassportLogger.debug(TAG, "mobile callback return 中国移动");
                break;

            case 3:
                protocol = UserManager.getAppContext().getString(R.string.psdk_default_protocol_witi_ctcc_single);
                PassportLogger.debug(TAG, "mobile callback return 中国电信");
                break;

            case 2:
                protocol = UserManager.getAppContext().getString(R.string.psdk_default_protocol_witi_cucc_single);
                PassportLogger.debug(TAG, "mobile callback return 中国联通");
                break;

            // An unknown operator leaves the protocol empty, so buildLoginResult uses the default
            // protocol; preLogin is skipped.
            default:
                PassportLogger.debug(TAG, "mobile callback return nono");
                needPreLogin = false;
                break;
        }

        if (needPreLogin) {
            MobileLoginHelper.preLogin();
        }
        buildLoginResult(context, userName, 40, protocol, String.valueOf(type), callback);
        PassportLogger.debug(TAG, "mobile login type : " + type);
    }

    /**
     * Operator is always "" for non-carrier results.
     */
    private void returnLoginAction(Context context, String userName, int loginAction, String protocol, Callback callback) {
        buildLoginResult(context, userName, loginAction, protocol, "", callback);
    }

    /**
     * Each login-way result is built here. A null or empty protocol becomes the default string,
     * and a null userName leaves that key out of the JSON.
     */
    private void buildLoginResult(Context context, String userName, int loginAction, String protocol, String operator, Callback callback) {
        if (TextUtils.isEmpty(protocol)) {
            protocol = UserManager.getAppContext().getString(R.string.psdk_default_protocol);
        }
        PassportLogger.debug(TAG, "return loginaction is " + loginAction);
        JSONObject result = new JSONObject();
        try {
            result.put("userName", userName);
            result.put("loginAction", loginAction);
            result.put("operator", operator);
            result.put("protocol", protocol);
            // otherLoginAction is fixed at 10 in every result.
            result.put("otherLoginAction", 10);
        } catch (JSONException e1) {
            PassportLogger.debug(TAG, e1.getMessage());
        }
        // Posting queues the call even when already on the handler's thread, so the result always
        // arrives after this method returns.
        if (callback != null) {
            StringUtils2.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }
    }
}
