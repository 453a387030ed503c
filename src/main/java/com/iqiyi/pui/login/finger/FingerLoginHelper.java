/*
 * Static helpers that run fingerprint login and fingerprint enrollment for passport activities.
 * They check whether a fingerprint flow may start, get challenges and results from
 * FingerLoginManager, AuthManager and PluginLoginRequests, and send each outcome to a toast, an
 * error dialog, an SMS verification page or the registered login listener. All state lives outside
 * this class, in singletons such as LoginState, AuthManager and FingerLoginManager's dialog-shown
 * flag, which the entry points set and read. A login usually runs requestFingerLoginReal, then
 * showFingerLoginDialog, then either the local dialog path or the plugin verify path. It ends in
 * loginByIqiyiFinger, loginWithFingerResponse or an SMS request handled by SmsRequestCallback.
 * Enrollment starts from enableFingerLogin, checkFingerBinding, verifyFingerLogin or
 * bindFingerSetup, and a P01100 server code turns each of these into an SMS request.
 */
package com.iqiyi.pui.login.finger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;

import com.iqiyi.passportsdk.UserVipHelper;
import com.iqiyi.passportsdk.auth.ActionCallback;
import com.iqiyi.passportsdk.auth.AuthManager;
import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.thirdparty.fingerlogin.FingerKeystoreHelper;
import com.iqiyi.passportsdk.thirdparty.fingerlogin.FingerLoginManager;
import com.iqiyi.passportsdk.thirdparty.fingerlogin.PluginLoginRequests;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.PassportSpUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.lite.CountDownHandler;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.PsdkUtils;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.login.UserSession;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.LoginPrefs;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.PassportLog;
import com.iqiyi.psdk.base.logging.Pingback2;
import com.iqiyi.psdk.base.logging.StatisticsState;
import com.iqiyi.psdk.base.logging.UserPrefs;
import com.iqiyi.pui.base.AccountBaseUIPage;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.pui.lite.LiteReSmsLoginUI;
import com.iqiyi.pui.verify.PhoneVerifySmsCodeUI;

import ui.dialog.DialogHelper;
import app.login.lite.keyboard.AccountUiHelper;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.login.finger.PassportFingerLoginActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.module.icommunication.Callback;

/**
 * The class has no fields of its own and every method is static. Calls from different activities
 * therefore share the same dialog-shown flag, LoginState values and login listener through the
 * singletons.
 */
public class FingerLoginHelper {
    /**
     * Returns false while a finger dialog is marked as shown, so a second flow cannot open over a
     * running one. Otherwise it defers to isFingerLoginAllowed, which checks the intent opt-out
     * and then device support.
     */
    public static boolean canShowFingerLogin(PBActivity activity) {
        if (FingerLoginManager.isDialogShown()) {
            PassportLogger.log("FingerLoginHelper ", "finger login dialog has show already ");
            return false;
        }

        return isFingerLoginAllowed(activity);
    }

    /**
     * Starts only when canShowFingerLogin passes. applyForPermission reaches
     * requestFingerLoginReal as fromDialog: true opens the finger dialog after the server request
     * succeeds, and false jumps to the SMS login page instead.
     */
    public static void tryStartFingerCheck(PBActivity activity, boolean applyForPermission) {
        if (canShowFingerLogin(activity)) {
            startFingerCheck(activity, applyForPermission);
        }
    }

    /**
     * Passes false, so a successful request leads to jumpToSmsLogin rather than the finger dialog.
     */
    public static void startDefaultFingerCheck(AccountBaseActivity activity) {
        tryStartFingerCheck(activity, false);
    }

    /**
     * Repeats only the dialog-shown check, not isFingerLoginAllowed. Callers that come here
     * directly instead of through tryStartFingerCheck skip the key_check_finger opt-out and the
     * device support check.
     */
    public static void startFingerCheck(PBActivity activity, boolean applyForPermission) {

        if (FingerLoginManager.isDialogShown()) {
            PassportLogger.log("FingerLoginHelper ", "finger login dialog has show already ");
            return;
        }

        startFingerVerify(activity, applyForPermission, false);
    }

    public static boolean isGuideExpired() {
        int fingerGuideDuration = UserPrefs.getFingerGuidDuration();
        long lastGuideTime = UserPrefs.getLastGuideFingerTime();
        // Compares the milliseconds since the last guide with the configured duration in days. The
        // 24L literal makes the product long, so large durations do not overflow int. Example: a
        // duration of 7 gives 7 × 86,400,000 = 604,800,000 ms, so a guide shown eight days ago
        // counts as expired. A duration of 0 makes any positive elapsed time count as expired.
        return System.currentTimeMillis() - lastGuideTime > fingerGuideDuration * 24L * 60 * 60 * 1000;
    }

    /**
     * Package-level entry used after a no_match plugin result; it clears stored finger data
     * through disableFingerLogin.
     */
    static void clearFingerState() {
        disableFingerLogin();
    }

    /**
     * Initialization is deferred to a task posted on the account object. The isInitialized check
     * runs when the task executes, so a task that runs after initialization does nothing.
     */
    public static void initFingerAuthAsync() {
        PassportManager.getAccount().post(new Runnable() {
            @Override
            public void run() {
                if (!FingerLoginManager.isInitialized()) {
                    FingerLoginManager.initialize();
                }
            }
        });
    }

    /**
     * Chooses between two verification paths. If the phone is already marked verified
     * (enableFingerLogin sets this), the local fingerprint dialog is used. Otherwise the plugin
     * verify request is sent, and phoneNumber is kept for a possible SMS step.
     */
    public static void showFingerLoginDialog(final PBActivity activity, final String phoneNumber) {
        if (LoginState.getInstance().isPhoneVerified()) {
            PassportLogger.log("FingerLoginHelper ", "showRequestFingerLoginDialog");
            showIqiyiFingerLoginDialog(activity);
        } else {
            PassportLogger.log("FingerLoginHelper ", "showDefaultFingerLoginDialog");
            startFingerAuth(activity, phoneNumber);
        }
    }

    private static void showIqiyiFingerLoginDialog(final PBActivity activity) {
        PassportLogger.log("FingerLoginHelper ", "showIqiyiFingerLoginDialog");
        AltPingbackSender.sendAct("pssdkhf-f");
        // Sets the flag before the dialog appears. While it stays set, canShowFingerLogin and
        // startFingerCheck refuse to start new flows.
        FingerLoginManager.setDialogShown(true);
        final StatisticsState statisticsState = StatisticsState.getInstance();
        // The code passes 1 here for login verification, while startFingerRegistration passes 0
        // for enrollment.
        FingerDialogController.create(1, new FingerDialogController.ResultCallback() {
            @Override
            public void onSuccessWithCert(String deviceId, String fingerPrint) {
                // The device id and fingerprint from the dialog are not passed on. If AuthManager
                // reports finger login as enabled, the device goes through SMS verification with
                // an empty token. Otherwise login proceeds with an empty token and no SMS page, so
                // any failure appears as a sign-in-failed dialog.
                if (AuthManager.getInstance().isFingerEnabled()) {
                    PassportLogger.log("FingerLoginHelper ",
                            "showIqiyiFingerLoginDialog success and need sms verify");
                    verifyFingerDevice(activity, "");
                } else {
                    PassportLogger.log("FingerLoginHelper ", "login by iqiyi finger");
                    loginByIqiyiFinger(activity, "", null, null);
                }
            }

            @Override
            public void onCancel() {
                activity.dismissLoadingBar();
                finishIfFingerFlow(activity);
                ToastHelper.showToast(activity, R.string.psdk_finger_auth_cancel);
                PassportLogger.log("FingerLoginHelper ", "showIqiyiFingerLoginDialog finger auth cancel");
                statisticsState.recordResult("auth_cancel", "auth_cancel", "iqiyi_dialog");
                Pingback2.sendCancel("iqiyiFingerOnCancel");
            }

            @Override
            public void onFailed() {
                activity.dismissLoadingBar();
                finishIfFingerFlow(activity);
                ToastHelper.showToast(activity, R.string.psdk_finger_auth_failed);
                PassportLogger.log("FingerLoginHelper ", "showIqiyiFingerLoginDialog finger auth failed");
                statisticsState.recordResult("auth_failed", "auth_failed", "iqiyi_dialog");
                Pingback2.sendFailed("iqiyiFingerOnFailed");
            }

            @Override
            public void onFingerInvalid() {
                // Clears finger data through FingerLoginManager before closing the flow; onCancel
                // and onFailed leave the stored data in place.
                FingerLoginManager.clearFingerData();
                activity.dismissLoadingBar();
                finishIfFingerFlow(activity);
                ToastHelper.showToast(activity, R.string.psdk_finger_invalid);
                PassportLogger.log("FingerLoginHelper ", "showIqiyiFingerLoginDialog, onFingerInValid");
                AltPingbackSender.sendQosPingback(2, "");
                statisticsState.recordResult("finger_invalid", "finger_invalid", "iqiyi_dialog");
                Pingback2.sendFailed("iqiyiFingerValid");
            }
        }).show(activity);
    }

    /**
     * The plugin verify result is a string with special values. Blank means failure, and "cancel"
     * and "no_match" are handled as user outcomes. Any other value is stored as the challenge and
     * carried forward.
     */
    private static void startFingerAuth(final PBActivity activity, final String phoneNumber) {
        if (activity instanceof LiteAccountActivity) {
            // Only the lite activity sends this act pingback, but the dialog-shown flag below is
            // set for every caller.
            AltPingbackSender.sendAct("pssdkhf-f");
        }

        FingerLoginManager.setDialogShown(true);
        final AuthManager authManager = AuthManager.getInstance();
        PluginLoginRequests.requestPluginVerify(authManager.getSessionId(), authManager.isFingerprintSupported(), new Callback<String>() {
            @Override
            public void onSuccess(String content) {
                // Each terminal branch dismisses the loading bar, records the result in
                // StatisticsState and then calls finishIfFingerFlow, which closes the page only
                // when protection is on.
                if (PBUtils.isBlank(content)) {
                    activity.dismissLoadingBar();
                    ToastHelper.showToast(activity, R.string.psdk_finger_auth_failed);
                    AltPingbackSender.sendPassportAct("psprt_cncl", "finger_login");
                    StatisticsState.getInstance().recordResult("auth_failed", "auth_failed", "finger_auth");
                    Pingback2.sendFailed("fingerLoginVerify");

                    finishIfFingerFlow(activity);
                } else if ("cancel".equals(content)) {
                    activity.dismissLoadingBar();
                    AltPingbackSender.sendPassportAct("psprt_cncl", "check_finger");
                    AltPingbackSender.sendPassportAct("psprt_cncl", "finger_login");
                    StatisticsState.getInstance().recordResult("auth_cancel", "auth_cancel", "finger_auth");
                    Pingback2.sendCancel("fingerLoginCancel");

                    finishIfFingerFlow(activity);
                } else if ("no_match".equals(content)) {
                    activity.dismissLoadingBar();
                    // Unlike the blank and cancel branches, no_match clears the stored finger data
                    // before reporting.
                    FingerLoginHelper.clearFingerState();
                    AltPingbackSender.sendQosPingback(2, "");
                    ToastHelper.showToast(activity, R.string.psdk_finger_invalid);
                    StatisticsState.getInstance().recordResult("auth_no_match", "auth_no_match", "finger_auth");
                    Pingback2.sendFailed("fingerLoginNoMatch");

                    finishIfFingerFlow(activity);
                } else {
                    // The content is kept as AuthManager's challenge. When finger login is
                    // enabled, an SMS request with action 33 goes to phoneNumber. Otherwise the
                    // same content is submitted as the finger response with an empty challenge.
                    AuthManager.getInstance().setChallenge(content);

                    if (authManager.isFingerEnabled()) {
                        AltPingbackSender.sendPassportAct("get_sms", "sms_fingerchack");
                        sendFingerRequest(activity, phoneNumber, 33, "");
                    } else {
                        startFingerLogin(activity, content, "");
                    }
                }
            }
        });
    }

    /**
     * Entry point with no SMS page and no handler, so any failure other than P00908 shows a
     * sign-in-failed dialog.
     */
    public static void startFingerLogin(final PBActivity activity, final String fingerData, final String challenge) {
        loginWithFingerResponse(activity, fingerData, challenge, null, null);
    }

    private static void disableFingerLogin() {
        FingerLoginManager.clearFingerData();
    }

    private static boolean isLoginCallbackPending(Activity activity) {
        boolean pending = false;
        // Returns true when LoginState's error count is exactly 7, 17 or 30. A lite activity also
        // counts when its intent carries an actionid extra of 17; a missing extra defaults to 1
        // and gives false. guideFingerAfterLogin skips the guide when this returns true.
        if (LoginState.getInstance().getErrorCount() == 7
                || LoginState.getInstance().getErrorCount() == 17
                || LoginState.getInstance().getErrorCount() == 30) {
            pending = true;
        } else if (activity instanceof LiteAccountActivity) {
            if (activity.getIntent() != null) {
                pending = PBUtils.getIntExtra(activity.getIntent(), "actionid", 1) == 17;
            }
        }
        return pending;
    }

    public static void guideFingerAndFinish(Activity activity) {
        guideFingerAfterLogin(activity, true);
    }

    /**
     * Shows the guide only when remember-login is on, the guide interval has passed, no login
     * callback is pending and the login matched a finger; every other branch only finishes the
     * activity when asked. The remember-login-off branch is different: it switches remember-login
     * on and does not finish the activity at all.
     */
    public static void guideFingerAfterLogin(Activity activity, boolean usePendingActivityTransition) {
        if (UserSession.getInstance().isRememberLogin()) {
            if (isGuideExpired()) {
                if (!isLoginCallbackPending(activity)) {
                    if (FingerLoginManager.isFingerMatched()) {
                        // Starts the finger login activity with request code 1000 before the
                        // current activity is finished.
                        PassportFingerLoginActivity.start(activity, 1000);
                        finishIfRequested(activity, usePendingActivityTransition);
                    } else {
                        finishIfRequested(activity, usePendingActivityTransition);
                        PassportLogger.log("FingerLoginHelper ", "login not macth finger, so not guide");
                    }
                } else {
                    finishIfRequested(activity, usePendingActivityTransition);
                    PassportLogger.log("FingerLoginHelper ", "login has callback so not register finger");
                }
            } else {
                finishIfRequested(activity, usePendingActivityTransition);
                PassportLogger.log("FingerLoginHelper ", "guide register finger less than duration ,so return");
            }
        } else {
            UserSession.getInstance().setRememberLogin(true);
            PassportLog.logDebug("FingerLoginHelper ", "isGuideFingerAfterLogin return false");
        }
    }

    /**
     * The flag decides only whether the activity is finished; a null activity is ignored.
     */
    private static void finishIfRequested(Activity activity, boolean usePendingActivityTransition) {
        if (usePendingActivityTransition) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    private static boolean isFingerCheckAllowed(Activity activity) {
        // A null activity, a null intent or a missing extra all default to true, so only an
        // explicit key_check_finger=false opts out.
        if (activity != null && activity.getIntent() != null) {
            return activity.getIntent().getBooleanExtra("key_check_finger", true);
        }
        return true;
    }

    public static boolean isFingerLoginAllowed(Context context) {
        // Contexts that are not activities skip the intent check and depend only on device
        // support.
        if ((context instanceof Activity) && !isFingerCheckAllowed((Activity) context)) {
            PassportLog.logDebug("FingerLoginHelper ", "finger login check denied by user");
            return false;
        }

        return FingerLoginManager.isFingerLoginSupported();
    }

    public static boolean isFingerKeyReady() {
        return FingerKeystoreHelper.hasKeyEntry();
    }

    /**
     * Requests an SMS for action 33 with the given finger token. The callback receives the device
     * token in its phone-number argument and is flagged secondary. Success therefore opens the SMS
     * page with page_action_vcode 141, and a P00223 slide check uses action id 30005.
     */
    public static void verifyFingerDevice(PBActivity loginActivity, String fingerToken) {
        String areaCode = UserInfoHelper.getAreaCode();
        String deviceToken = UserVipHelper.getDeviceToken();
        AuthManager.getInstance().setFingerprintWithDevice(
                33, deviceToken, areaCode, fingerToken,
                new SmsRequestCallback(loginActivity, deviceToken, areaCode,
                        33, false, true, ""));
    }

    /**
     * Does nothing when the device token is blank. Only PhoneAccountActivity and
     * LiteAccountActivity are routed to the re-SMS login page, with KEY_FINGER_FROM set to 30002;
     * other activities stay on their current page.
     */
    private static void jumpToSmsLogin(PBActivity activity) {
        String deviceToken = UserVipHelper.getDeviceToken();
        if (PBUtils.isBlank(deviceToken)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("KEY_FINGER_FROM", 30002);

        if (activity instanceof PhoneAccountActivity) {
            ((PhoneAccountActivity) activity).replaceUIPage(UiId.LOGIN_RESMS.ordinal(), true, bundle);
        } else if (activity instanceof LiteAccountActivity) {
            LiteReSmsLoginUI.launch((LiteAccountActivity) activity, bundle);
        }
    }

    /**
     * Opens page 6100 with the phone number, the area code, an empty area name and the security
     * flag. SmsRequestCallback uses this page for P00159, and for P00223 when the profile level is
     * 3.
     */
    private static void jumpToPhoneSecurityPage(PBActivity activity, String phoneNumber, String areaCode) {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        bundle.putString("areaName", "");
        bundle.putBoolean("security", true);
        activity.jumpToPageId(6100, false, false, bundle);
    }

    /**
     * Wraps the plugin response as a JSON object with one uafResponse key and registers it in mode
     * 1. ActivityResultCallback handles the outcome, and it finishes the activity on success,
     * after the failure dialog and on a network error.
     */
    private static void submitFingerResponse(PBActivity activity, String fingerData) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        Map<String, Object> params = new HashMap<>();
        params.put("uafResponse", fingerData);
        FingerLoginManager.registerFinger(new JSONObject(params).toString(), 1, new ActivityResultCallback(activity));
    }

    /**
     * Uses the same JSON wrapping as submitFingerResponse but mode 2, and reports results to the
     * login listener. Success reports the literal token "success". A failure reports the server
     * code and message once the dialog closes, and a network error reports empty strings.
     */
    private static void registerFingerResponse(final AccountBaseActivity activity, String fingerData) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        Map<String, Object> params = new HashMap<>();
        params.put("uafResponse", fingerData);

        FingerLoginManager.registerFinger(new JSONObject(params).toString(), 2, new SimpleCallback() {
            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                AltPingbackSender.sendPassportAct("", "open_fingerok");
                String success = activity.getString(R.string.psdk_finger_set_success);
                ToastHelper.showToast(activity, success);
                notifyLoginSuccess("success");
                activity.finish();
            }

            @Override
            public void onFailed(final String code, final String msg) {
                activity.dismissLoadingBar();
                DialogHelper.showSignInFailedDialogAndTrack(activity, msg, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        notifyLoginFailed(code, msg);
                        activity.finish();
                    }
                });
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                notifyLoginFailed("", "");
                ToastHelper.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                activity.finish();
            }
        });
    }

    /**
     * Uses setFingerprint, which takes no finger token, with a callback whose two flags are false.
     * With action 33 from startFingerAuth, success gives page_action_vcode 14 and a P00223 slide
     * check gives action id 30001.
     */
    private static void sendFingerRequest(PBActivity activity, String phoneNumber, int action, String eventName) {
        String areaCode = UserInfoHelper.getAreaCode();
        AuthManager.getInstance().setFingerprint(action, phoneNumber, areaCode,
                new SmsRequestCallback(activity, phoneNumber, areaCode, action, eventName));
    }

    /**
     * Binds with action 32 for the current user's phone. The five-argument callback leaves both
     * flags false, giving vcode 13 on success and action id 30000 on a P00223 slide check.
     */
    public static void bindFingerDeviceQuiet(final PBActivity loginActivity, String fingerToken) {
        String phoneNumber = UserInfoHelper.getPhone();
        String areaCode = UserInfoHelper.getAreaCode();

        AuthManager.getInstance().setFingerprintWithDevice(32, phoneNumber, areaCode, fingerToken,
                new SmsRequestCallback(loginActivity, phoneNumber, areaCode,
                        32, ""));
    }

    /**
     * Sends the same request as bindFingerDeviceQuiet; handleFingerFailure picks one or the other
     * by its quiet argument.
     */
    public static void bindFingerDevice(final PBActivity loginActivity, String fingerToken) {
        String phoneNumber = UserInfoHelper.getPhone();
        String areaCode = UserInfoHelper.getAreaCode();

        AuthManager.getInstance().setFingerprintWithDevice(32, phoneNumber, areaCode, fingerToken,
                new SmsRequestCallback(loginActivity, phoneNumber, areaCode,
                        32, ""));
    }

    /**
     * Uses action 32 with isSecondary true, so success leads to vcode 131 and a P00223 slide check
     * to action id 29999. With finishOnFailure false, failures never notify the login listener.
     */
    public static void bindFingerDeviceSecondary(PBActivity loginActivity, String phoneNumber, String fingerToken, String eventName) {
        String areaCode = UserInfoHelper.getAreaCode();
        AuthManager.getInstance().setFingerprintWithDevice(32, phoneNumber, areaCode, fingerToken,
                new SmsRequestCallback(loginActivity, phoneNumber, areaCode,
                        32, false, true, eventName));
    }

    /**
     * Starts binding with no SMS page and no handler, so a P00405 failure falls through to the
     * sign-in-failed dialog.
     */
    public static void startFingerBinding(AccountBaseActivity activity, String token) {
        checkFingerBinding(activity, token, null, null);
    }

    /**
     * Two-step enrollment: requestRegister with the token, then the plugin payment request for a
     * finger response, which submitFingerResponse registers. A blank plugin result shows a
     * set-failed toast, and "cancel" sends a cancel pingback; both finish the activity.
     */
    public static void checkFingerBinding(final PBActivity loginActivity, String token, final AccountBaseUIPage smsVerifyUI, final CountDownHandler handler) {
        FingerLoginManager.requestRegister(token, new SimpleCallback() {
            @Override
            public void onSuccess() {
                loginActivity.dismissLoadingBar();
                PluginLoginRequests.requestPluginPayment(AuthManager.getInstance().getSessionId(), AuthManager.getInstance().isFingerprintSupported(), new Callback<String>() {
                    @Override
                    public void onSuccess(String content) {
                        if (!PBUtils.isBlank(content)) {
                            if ("cancel".equals(content)) {
                                AltPingbackSender.sendPassportAct("psprt_cncl", "check_finger");
                                loginActivity.dismissLoadingBar();
                                loginActivity.finish();
                            } else {
                                submitFingerResponse(loginActivity, content);
                            }
                        } else {
                            loginActivity.dismissLoadingBar();
                            ToastHelper.showToast(loginActivity, R.string.psdk_finger_set_failed);
                            loginActivity.finish();
                        }
                    }
                });
            }

            @Override
            public void onFailed(final String code, final String msg) {
                // Goes through handleFingerFailure with quiet false, so a P01100 code leads to
                // bindFingerDevice and an SMS page.
                handleFingerFailureNoSms(loginActivity, code, msg, smsVerifyUI, handler);
            }

            @Override
            public void onNetworkError() {
                loginActivity.dismissLoadingBar();
                ToastHelper.showToast(loginActivity, R.string.psdk_tips_network_fail_and_try);
                loginActivity.finish();
            }

        });
    }

    public static void enableFingerLogin(final PBActivity loginActivity, String token, final AccountBaseUIPage smsVerifyUI, final CountDownHandler handler) {
        // Requires Android N or later; on older devices a failure toast is shown and the finger
        // activity closes. The phone is marked verified before the request, so later calls to
        // showFingerLoginDialog take the local dialog path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LoginState.getInstance().setPhoneVerified(true);
            loginActivity.showLoginLoadingBar(null);
            FingerLoginManager.preRegisterIqiyiFinger(token, new SimpleCallback() {
                @Override
                @SuppressLint("NewApi")
                public void onSuccess() {
                    loginActivity.dismissLoadingBar();
                    startFingerRegistration(loginActivity);
                }

                @Override
                public void onFailed(String code, String msg) {
                    // Passes quiet true, so a P01100 code leads to bindFingerDeviceQuiet.
                    handleFingerFailureWithSms(loginActivity, code, msg, smsVerifyUI, handler);
                }

                @Override
                public void onNetworkError() {
                    loginActivity.dismissLoadingBar();
                    ToastHelper.showToast(loginActivity, R.string.psdk_tips_network_fail_and_try);
                    finishFingerLoginActivity(loginActivity);
                }

            });
        } else {
            finishFingerLoginActivity(loginActivity);
            ToastHelper.showToast(loginActivity, R.string.psdk_finger_set_failed);
            PassportLogger.log("FingerLoginHelper ", "sdk version is lower than android N");
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private static void startFingerRegistration(final PBActivity loginActivity) {
        String ownerId = PsdkUtils.getUserId();
        // The keystore key alias is the Base64 of the user id. String.valueOf turns a null id into
        // the text "null", and NO_WRAP keeps line breaks out of the alias. The key is generated
        // before the enrollment dialog is shown.
        FingerKeystoreHelper.generateFingerKey(android.util.Base64.encodeToString(String.valueOf(ownerId).getBytes(), android.util.Base64.NO_WRAP));
        //去录入指纹
        FingerDialogController.create(0, new FingerDialogController.ResultCallback() {
            @Override
            public void onSuccessWithCert(String deviceId, String fingerPrint) {
                // The dialog's device id and fingerprint go straight to submitIqiyiFinger, which
                // shows its own loading bar.
                loginActivity.dismissLoadingBar();
                PassportLogger.log("FingerLoginHelper ", "finger auth success");
                submitIqiyiFinger(loginActivity, deviceId, fingerPrint);
            }

            @Override
            public void onCancel() {
                loginActivity.dismissLoadingBar();
                finishFingerLoginActivity(loginActivity);
                ToastHelper.showToast(loginActivity, R.string.psdk_finger_set_cancel);
                PassportLogger.log("FingerLoginHelper ", "onPreRegIqiyiFingerSuccess finger auth cancel");
            }

            @Override
            public void onFailed() {
                loginActivity.dismissLoadingBar();
                finishFingerLoginActivity(loginActivity);
                ToastHelper.showToast(loginActivity, R.string.psdk_finger_set_failed);
                PassportLogger.log("FingerLoginHelper ", "onPreRegIqiyiFingerSuccess finger auth failed");
            }

            @Override
            public void onFingerInvalid() {
                // Handled as an ordinary failure. Unlike the mode 1 login dialog, no finger data
                // is cleared here.
                onFailed();
                PassportLogger.log("FingerLoginHelper ", "onPreRegIqiyiFingerSuccess onFingerInvalid");
            }

        }).show(loginActivity);
    }

    /**
     * ActivityResultCallback shows the success toast with the user name, marks finger login as
     * opened, broadcasts the result and finishes the activity.
     */
    private static void submitIqiyiFinger(final PBActivity loginActivity, String deviceId, String fingerPrint) {
        loginActivity.showLoginLoadingBar(null);
        FingerLoginManager.registerIqiyiFinger(deviceId, fingerPrint, new ActivityResultCallback(loginActivity));
    }

    /**
     * Closes only PassportFingerLoginActivity; other host activities stay open, so the same
     * failure handlers also work when called from regular login pages.
     */
    private static void finishFingerLoginActivity(Activity activity) {
        if (activity instanceof PassportFingerLoginActivity) {
            activity.finish();
        }
    }

    /**
     * LocalBroadcastManager delivers the intent only inside this app's process; receivers match
     * the action string and read the result from KEY_FINGER_RESULT.
     */
    public static void sendFingerResultBroadcast(Context context, String result) {
        Intent intent = new Intent();
        intent.setAction("IPassport.BroadCast.Finger.Register");
        intent.putExtra("KEY_FINGER_RESULT", result);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Authorizes with scope, gets a finger response from the plugin, then registers it through
     * registerFingerResponse. The outcomes that end the flow here report to the login listener.
     * The P00405 branch keeps the SMS page open, and the P01100 branch hands off to an SMS
     * request.
     */
    public static void verifyFingerLogin(final AccountBaseActivity loginActivity, String scope, final AccountBaseUIPage smsVerifyUI, final CountDownHandler handler) {
        FingerLoginManager.requestAuthRegister(scope, new SimpleCallback() {
            @Override
            public void onSuccess() {
                PluginLoginRequests.requestPluginPayment(AuthManager.getInstance().getSessionId(), AuthManager.getInstance().isFingerprintSupported(), new Callback<String>() {
                    @Override
                    public void onSuccess(String content) {
                        if (!PBUtils.isBlank(content)) {
                            if ("cancel".equals(content)) {
                                AltPingbackSender.sendPassportAct("psprt_cncl", "check_finger");
                                loginActivity.finish();
                                notifyLoginFailed("cancel", "cancel");
                            } else {
                                registerFingerResponse(loginActivity, content);
                            }
                        } else {
                            loginActivity.finish();
                            notifyLoginFailed("", "");
                        }
                    }
                });
            }

            @Override
            public void onFailed(String code, String msg) {
                // The SMS request uses finishOnFailure true, so its failures reach the login
                // listener and its success opens the SMS page with vcode 130.
                if ("P01100".equals(code)) {
                    String phoneNumber = UserInfoHelper.getPhone();
                    AltPingbackSender.sendPassportAct("get_sms", "sms_fingerchack");
                    sendFingerRequestWithType(loginActivity, phoneNumber, 32);
                } else if ("P00405".equals(code) && ((smsVerifyUI instanceof PhoneVerifySmsCodeUI)) && handler != null) {
                    loginActivity.dismissLoadingBar();
                    PhoneVerifySmsCodeUI smsVerifyPage = ((PhoneVerifySmsCodeUI) smsVerifyUI);
                    handler.sendEmptyMessage(2);
                    smsVerifyPage.showErrorToast(msg, code);
                } else {
                    loginActivity.dismissLoadingBar();
                    loginActivity.finish();
                    notifyLoginFailed(code, msg);
                }
            }

            @Override
            public void onNetworkError() {
                loginActivity.finish();
                notifyLoginFailed("", "");
            }

        });
    }

    /**
     * fingerData is passed as verifyFingerLogin's scope argument, with no SMS page and no handler.
     */
    public static void verifyFingerResponse(AccountBaseActivity activity, String fingerData) {
        verifyFingerLogin(activity, fingerData, null, null);
    }

    /**
     * Wraps the response as uafResponse JSON and logs in with the challenge. Success records
     * finger as the last login way and hands off to doLogicAfterLoginSuccess. P00908 opens the
     * login protection page, and other failures go to showFingerErrorDialog, which shows the error
     * inline when an SMS page is given.
     */
    public static void loginWithFingerResponse(final PBActivity activity, String fingerData, String challenge, final AccountBaseUIPage smsVerifyUI, final CountDownHandler handler) {
        Map<String, Object> params = new HashMap<>();
        params.put("uafResponse", fingerData);
        FingerLoginManager.loginByFinger(challenge, new JSONObject(params).toString(), new SimpleCallback() {
            @Override
            public void onSuccess() {
                AltPingbackSender.sendPassportAct("", "finger_login0k");
                LoginPrefs.setLastLoginWay("login_last_by_finger");
                FingerLoginManager.setFingerOpened(true);
                activity.dismissLoadingBar();
                activity.doLogicAfterLoginSuccess();
                PassportLogger.log("FingerLoginHelper ", "login by finger success");
            }

            @Override
            public void onFailed(String code, String msg) {
                activity.dismissLoadingBar();
                AltPingbackSender.sendQosPingback(4, code);
                if ("P00908".equals(code)) {
                    PassportHelper.showLoginProtectPage(activity, msg, "accguard_unprodevlogin");
                } else {
                    showFingerErrorDialog(activity, smsVerifyUI, handler, code, msg);
                }
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                String string = activity.getString(R.string.psdk_tips_network_fail_and_try);
                // The network message goes through the same error path as a server failure, with
                // an empty code.
                showFingerErrorDialog(activity, smsVerifyUI, handler, "", string);
                finishIfFingerFlow(activity);
            }

        });

    }

    /**
     * Sends the token together with AuthManager's current token. Success marks finger login as
     * opened, sets the user finger type to 3 and shows a success message with the user name before
     * the post-login logic runs. Failures are passed to handleIqiyiFingerLoginFailed.
     */
    public static void loginByIqiyiFinger(final PBActivity activity, String token, final AccountBaseUIPage smsVerifyUI, final CountDownHandler handler) {
        FingerLoginManager.loginByIqiyiFinger(token, AuthManager.getInstance().getToken(), new SimpleCallback() {
            @Override
            public void onFailed(String code, String msg) {
                PassportLogger.log("FingerLoginHelper ",
                        "loginByIqiyiFinger-onFailed\uff0cCode is : " + code);
                activity.dismissLoadingBar();
                handleIqiyiFingerLoginFailed(activity, code, msg, smsVerifyUI, handler);
            }

            @Override
            public void onNetworkError() {
                PassportLogger.log("FingerLoginHelper ", "loginByIqiyiFinger-onNetworkError");
                activity.dismissLoadingBar();
                ToastHelper.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                finishIfFingerFlow(activity);
            }

            @Override
            public void onSuccess() {
                if (activity instanceof LiteAccountActivity) {
                    AltPingbackSender.sendAct("pssdkhf-fscs");
                }
                LoginPrefs.setLastLoginWay("login_last_by_finger");
                FingerLoginManager.setFingerOpened(true);
                PassportSpUtils.setUserFingerType(3);
                activity.dismissLoadingBar();
                String userName = UserInfoHelper.getUname();
                String success = activity.getString(R.string.psdk_set_finger_success, userName);
                ToastHelper.showToast(activity, success);
                FingerLoginManager.setFingerOpened(true);
                activity.doLogicAfterLoginSuccess();
                PassportLogger.log("FingerLoginHelper ", "loginByIqiyiFinger success");
            }
        });
    }

    private static void handleIqiyiFingerLoginFailed(final PBActivity activity, String code, String msg, AccountBaseUIPage smsVerifyUI, CountDownHandler handler) {
        AltPingbackSender.sendQosPingback(4, code);
        // The P00405 branch shows the error inline only when a PhoneVerifySmsCodeUI page is
        // passed in with the handler.
        if ("P00405".equals(code)
                && (smsVerifyUI instanceof PhoneVerifySmsCodeUI) && handler != null) {
            activity.dismissLoadingBar();
            PhoneVerifySmsCodeUI smsVerifyPage = ((PhoneVerifySmsCodeUI) smsVerifyUI);
            handler.sendEmptyMessage(2);
            smsVerifyPage.showErrorToast(msg, code);
        } else {
            activity.dismissLoadingBar();
            // When the dialog closes, finishIfFingerFlow and finishFingerLoginActivity each apply
            // their own condition for closing the activity.
            DialogHelper.showSignInFailedDialogAndTrack(activity, msg, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finishIfFingerFlow(activity);
                    finishFingerLoginActivity(activity);
                }
            });
            Pingback2.sendFailed("onIqiyiFingerLoginFailed");
        }
    }

    /**
     * Variant with no activity: every result goes only to the login listener. Blank and no_match
     * report an empty code and message, and cancel reports "cancel" for both. Any other content is
     * reported as a success, with a JSON object holding it under uafResponse as the token.
     */
    public static void loginWithFingerToken(String mToken) {
        PluginLoginRequests.requestPluginVerify(mToken, true, new Callback<String>() {
            @Override
            public void onSuccess(String content) {
                if (PBUtils.isBlank(content)) {
                    notifyLoginFailed("", "");
                    return;
                }

                if ("cancel".equals(content)) {
                    AltPingbackSender.sendPassportAct("psprt_cncl", "check_finger");
                    AltPingbackSender.sendPassportAct("psprt_cncl", "finger_login");

                    notifyLoginFailed("cancel", "cancel");
                } else if ("no_match".equals(content)) {
                    FingerLoginHelper.clearFingerState();

                    notifyLoginFailed("", "");
                } else {
                    Map<String, Object> params = new HashMap<>();
                    params.put("uafResponse", content);

                    notifyLoginSuccess(new JSONObject(params).toString());
                }
            }
        });
    }

    /**
     * Passes the device id as the challenge and the device token as phoneNumber. needToSms becomes
     * fromDialog, and aliveCheckOnly becomes fingerPermission, which only decides whether a
     * failure message is shown as a toast.
     */
    public static void startFingerVerify(final PBActivity activity, final boolean needToSms, boolean aliveCheckOnly) {
        String deviceId = UserVipHelper.getDeviceId();
        String deviceToken = UserVipHelper.getDeviceToken();

        requestFingerLoginReal(activity, needToSms, deviceId, deviceToken, false, aliveCheckOnly);
    }

    /**
     * finishLoginActivity becomes fingerLogin, which selects the failure dialog and the
     * network-error toast instead of the silent path; fingerPermission is always false here.
     */
    public static void startFingerRequest(PBActivity activity, boolean fromDialog, String challenge, String phoneNumber, boolean finishLoginActivity) {
        requestFingerLoginReal(activity, fromDialog, challenge, phoneNumber, finishLoginActivity, false);
    }

    /**
     * Shows a loading bar, then asks for a finger login challenge. On success, fromDialog chooses
     * the finger dialog or the SMS login page. On failure, fingerLogin chooses a sign-in-failed
     * dialog; otherwise the message is shown as a toast only when fingerPermission is set.
     * Example: startDefaultFingerCheck sets all three to false, so success jumps to SMS login and
     * a failure only runs finishIfFingerFlow.
     */
    public static void requestFingerLoginReal(final PBActivity activity, final boolean fromDialog, String challenge, final String phoneNumber, final boolean fingerLogin, final boolean fingerPermission) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        FingerLoginManager.requestFingerLogin(challenge, "", new SimpleCallback() {
            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                if (fromDialog) {
                    showFingerLoginDialog(activity, phoneNumber);
                } else {
                    PassportLogger.log("FingerLoginHelper ", "jumpToPhoneSmsPage to verify finger");
                    jumpToSmsLogin(activity);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                PassportLogger.log("FingerLoginHelper ", "requestFingerLoginReal failed , Code is : " + code);
                activity.dismissLoadingBar();
                // The failure pingback leaves the server code out, unlike loginWithFingerResponse
                // and handleIqiyiFingerLoginFailed, which send it.
                AltPingbackSender.sendQosPingback(4, "");
                if (fingerLogin) {
                    DialogHelper.showSignInFailedDialogAndTrack(activity, msg, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finishIfFingerFlow(activity);
                        }
                    });
                } else {
                    if (fingerPermission) {
                        ToastHelper.showToast(activity, msg);
                    }
                    finishIfFingerFlow(activity);
                }
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                if (fingerLogin) {
                    ToastHelper.showToast(activity, R.string.psdk_net_err);
                }

                finishIfFingerFlow(activity);
            }

        });
    }

    /**
     * Finishes the activity only when LoginState's protect flag is on; with the flag off, the
     * cancel and failure paths that call this leave the activity open.
     */
    private static void finishIfFingerFlow(Activity activity) {
        if (LoginState.getInstance().isProtectEnabled()) {
            finishIfRequested(activity, true);
        }
    }

    /**
     * Drops the result when no listener is registered; the same holds for notifyLoginFailed.
     */
    private static void notifyLoginSuccess(String token) {
        final LoginState.LoginListener loginListener = LoginState.getInstance().getLoginListener();
        if (loginListener != null) {
            loginListener.onSuccess(token);
        }
    }

    public static void notifyLoginFailed(String code, String msg) {
        final LoginState.LoginListener loginListener = LoginState.getInstance().getLoginListener();
        if (loginListener != null) {
            loginListener.onFailed(code, msg);
        }
    }

    /**
     * Confirms enrollment with the challenge. Success shows the named success toast, marks finger
     * login as opened and broadcasts FINGER_SET_RESULT_SUCCESS. When the SMS page sits in a
     * PUIPageActivity, back is disabled on that page and a back key is sent before the finger
     * activity closes.
     */
    public static void bindFingerSetup(final AccountBaseActivity loginActivity, String challenge, final AccountBaseUIPage smsVerifyUI, final CountDownHandler handler) {
        loginActivity.showLoginLoadingBar(null);
        FingerLoginManager.confirmIqiyiFinger(challenge, new SimpleCallback() {
            @Override
            public void onSuccess() {
                loginActivity.dismissLoadingBar();
                String userName = UserInfoHelper.getUname();
                String success = loginActivity.getString(R.string.psdk_set_finger_success, userName);
                ToastHelper.showToast(loginActivity, success);

                FingerLoginManager.setFingerOpened(true);

                sendFingerResultBroadcast(loginActivity, "FINGER_SET_RESULT_SUCCESS");

                if ((smsVerifyUI instanceof PhoneVerifySmsCodeUI) && (loginActivity instanceof PUIPageActivity)) {
                    ((PhoneVerifySmsCodeUI) smsVerifyUI).setBackEnabled(false);
                    ((PUIPageActivity) loginActivity).sendBackKey();
                }

                finishFingerLoginActivity(loginActivity);
            }

            @Override
            public void onFailed(String code, String msg) {
                if ("P01100".equals(code)) {
                    // Requests SMS verification through bindFingerDeviceSecondary with an empty
                    // token and an empty event name.
                    String phoneNumber = UserInfoHelper.getPhone();
                    bindFingerDeviceSecondary(loginActivity, phoneNumber, "", "");
                } else if ("P00405".equals(code) && ((smsVerifyUI instanceof PhoneVerifySmsCodeUI)) && handler != null) {
                    loginActivity.dismissLoadingBar();
                    PhoneVerifySmsCodeUI smsVerifyPage = ((PhoneVerifySmsCodeUI) smsVerifyUI);
                    handler.sendEmptyMessage(2);
                    smsVerifyPage.showErrorToast(msg, code);
                } else {
                    loginActivity.dismissLoadingBar();
                    DialogHelper.showSignInFailedDialogAndTrack(loginActivity, msg, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finishFingerLoginActivity(loginActivity);
                        }
                    });
                }
            }

            @Override
            public void onNetworkError() {
                loginActivity.dismissLoadingBar();
                ToastHelper.showToast(loginActivity, R.string.psdk_tips_network_fail_and_try);
                finishFingerLoginActivity(loginActivity);
            }

        });
    }

    private static void handleFingerFailureWithSms(PBActivity loginActivity, String code, String msg, AccountBaseUIPage smsVerifyUI, CountDownHandler handler) {
        handleFingerFailure(loginActivity, code, msg, true, smsVerifyUI, handler);
    }

    private static void handleFingerFailureNoSms(PBActivity loginActivity, String code, String msg, AccountBaseUIPage smsVerifyUI, CountDownHandler handler) {
        handleFingerFailure(loginActivity, code, msg, false, smsVerifyUI, handler);
    }

    /**
     * Shared handler for enrollment failures. P01100 sends the SMS-check pingback and requests an
     * SMS for action 32. P00405, with an SMS page and a handler, shows the error inline and keeps
     * the page. Any other code shows a dialog that closes the finger activity when dismissed.
     */
    private static void handleFingerFailure(final PBActivity loginActivity, String code, String msg, boolean quiet,
                                            AccountBaseUIPage smsVerifyUI, CountDownHandler handler) {
        if ("P01100".equals(code)) {
            AltPingbackSender.sendPassportAct("get_sms", "sms_fingerchack");
            if (quiet) {
                bindFingerDeviceQuiet(loginActivity, "");
            } else {
                bindFingerDevice(loginActivity, "");
            }
        } else if ("P00405".equals(code)
                && (smsVerifyUI instanceof PhoneVerifySmsCodeUI) && handler != null) {
            loginActivity.dismissLoadingBar();
            PhoneVerifySmsCodeUI smsVerifyPage = ((PhoneVerifySmsCodeUI) smsVerifyUI);
            handler.sendEmptyMessage(2);
            smsVerifyPage.showErrorToast(msg, code);
        } else {
            loginActivity.dismissLoadingBar();
            DialogHelper.showSignInFailedDialogAndTrack(loginActivity, msg, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finishFingerLoginActivity(loginActivity);
                }
            });
        }
    }

    /**
     * finishOnFailure is false here, so failures close only the finger activity and never notify
     * the login listener.
     */
    public static void sendFingerRequestTyped(final PBActivity loginActivity, final String phoneNumber, String challenge, final int action, final String eventName) {
        String areaCode = UserInfoHelper.getAreaCode();
        AuthManager.getInstance().setFingerprintWithDevice(action, phoneNumber, areaCode, challenge,
                new SmsRequestCallback(loginActivity, phoneNumber, areaCode, action,
                        eventName));
    }

    /**
     * Uses setFingerprint with finishOnFailure true. With action 32, success gives vcode 130 and a
     * P00223 slide check gives action id 30006.
     */
    private static void sendFingerRequestWithType(AccountBaseActivity loginActivity, String phoneNumber, int actionType) {
        String areaCode = UserInfoHelper.getAreaCode();
        AuthManager.getInstance().setFingerprint(actionType, phoneNumber, areaCode,
                new SmsRequestCallback(loginActivity, phoneNumber, areaCode, actionType, true,
                        ""));
    }

    /**
     * Sends the same request as sendFingerRequestTyped but with finishOnFailure true, so failures
     * and the SMS over-limit case also reach the login listener.
     */
    public static void sendFingerRequestWithCode(final PBActivity loginActivity, String phoneNumber, String challenge, final int action, String eventName) {
        String areaCode = UserInfoHelper.getAreaCode();
        AuthManager.getInstance().setFingerprintWithDevice(action, phoneNumber, areaCode, challenge,
                new SmsRequestCallback(loginActivity, phoneNumber, areaCode, action,
                        true, eventName));
    }

    private static void showFingerErrorDialog(final PBActivity loginActivity, AccountBaseUIPage smsVerifyUI, CountDownHandler handler,
                                              String code, String msg) {
        // Unlike the other failure handlers, this one does not look at the code: any error is
        // shown inline when an SMS page and a handler are given, after message 2 is sent to the
        // countdown handler.
        if ((smsVerifyUI instanceof PhoneVerifySmsCodeUI) && handler != null) {
            PhoneVerifySmsCodeUI smsVerifyPage = ((PhoneVerifySmsCodeUI) smsVerifyUI);
            handler.sendEmptyMessage(2);
            smsVerifyPage.showErrorToast(msg, code);
        } else {
            DialogHelper.showSignInFailedDialogAndTrack(loginActivity, msg, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finishIfFingerFlow(loginActivity);
                }
            });
            Pingback2.sendFailed("FPclearVerifyCode");
        }
    }

    /**
     * Holds the activity through a SoftReference, so the pending request does not keep it strongly
     * reachable; every method reads it back with get() when it runs.
     */
    private static class ActivityResultCallback implements SimpleCallback {
        SoftReference<PBActivity> activityRef;

        public ActivityResultCallback(PBActivity activity) {
            this.activityRef = new SoftReference<>(activity);
        }

        @Override
        public void onFailed(String code, String msg) {
            activityRef.get().dismissLoadingBar();
            DialogHelper.showSignInFailedDialogAndTrack(activityRef.get(), msg, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    activityRef.get().finish();
                }
            });
        }

        @Override
        public void onNetworkError() {
            activityRef.get().dismissLoadingBar();
            ToastHelper.showToast(activityRef.get(), R.string.psdk_tips_network_fail_and_try);
            activityRef.get().finish();
        }

        @Override
        public void onSuccess() {
            // Performs the same success steps as bindFingerSetup, but finishes whatever activity
            // it holds rather than only PassportFingerLoginActivity.
            activityRef.get().dismissLoadingBar();
            AltPingbackSender.sendPassportAct("", "open_fingerok");
            String userName = UserInfoHelper.getUname();
            String success = activityRef.get().getString(R.string.psdk_set_finger_success, userName);
            ToastHelper.showToast(activityRef.get(), success);

            FingerLoginManager.setFingerOpened(true);
            FingerLoginHelper.sendFingerResultBroadcast((Context) activityRef.get(), "FINGER_SET_RESULT_SUCCESS");
            activityRef.get().finish();
        }

    }

    /**
     * Handles the result of an SMS verification request. Success opens the SMS verify page with a
     * page_action_vcode derived from actionType and the two flags. P00159 and P00223 route to the
     * security page or to slide inspection, and other failures show an error dialog.
     * finishOnFailure decides whether failures also reach the login listener, and isSecondary
     * selects the alternate codes.
     */
    private static class SmsRequestCallback implements ActionCallback {

        String phoneNumber;
        String areaCode;
        int actionType;
        String eventName;
        PBActivity activity;
        private boolean finishOnFailure;
        private boolean isSecondary;

        /**
         * Both flags default to false.
         */
        private SmsRequestCallback(PBActivity activity, String phoneNumber, String areaCode, int actionType, String eventName) {
            this(activity, phoneNumber, areaCode, actionType, false, eventName);
        }

        /**
         * isSecondary defaults to false.
         */
        private SmsRequestCallback(PBActivity activity, String phoneNumber, String areaCode, int actionType, boolean finishOnFailure, String eventName) {
            this(activity, phoneNumber, areaCode, actionType, finishOnFailure, false, eventName);
        }

        private SmsRequestCallback(PBActivity activity, String phoneNumber, String areaCode, int actionType, boolean finishOnFailure, boolean isSecondary, String eventName) {
            this.activity = activity;
            this.phoneNumber = phoneNumber;
            this.areaCode = areaCode;
            this.actionType = actionType;
            this.eventName = eventName;
            this.finishOnFailure = finishOnFailure;
            this.isSecondary = isSecondary;
        }

        @Override
        public void onProgress(Object error) {
            activity.dismissLoadingBar();
            ToastHelper.showToast(activity, R.string.psdk_tips_network_fail_and_try);
            if (finishOnFailure) {
                notifyLoginFailed("", "");
            }
            finishFingerLoginActivity(activity);
        }

        @Override
        public void onSuccess() {
            activity.dismissLoadingBar();
            ToastHelper.showToast(activity, R.string.psdk_phone_email_register_vcodesuccess);
            AccountUiHelper.hideSoftkeyboard(activity);

            Bundle bundle = new Bundle();
            bundle.putString("phoneNumber", phoneNumber);
            bundle.putString("areaCode", areaCode);

            // Mapping: action 32 gives 131 when secondary, otherwise 130 with finishOnFailure,
            // otherwise 13. Action 33 gives 141 when secondary, otherwise 14. Any other action
            // puts no code in the bundle, and isSecondary takes priority over finishOnFailure.
            if (actionType == 32) {
                if (isSecondary) {
                    bundle.putInt("page_action_vcode", 131);
                } else if (finishOnFailure) {
                    bundle.putInt("page_action_vcode", 130);
                } else {
                    bundle.putInt("page_action_vcode", 13);
                }
            } else if (actionType == 33) {
                if (isSecondary) {
                    bundle.putInt("page_action_vcode", 141);
                } else {
                    bundle.putInt("page_action_vcode", 14);
                }
            }

            // Offline mode is cleared before the jump to SMS verify page 36, and the finger
            // activity is closed afterwards.
            LoginState.getInstance().setOfflineMode(false);
            activity.jumpToSmsVerifyPage(activity, 36, true, bundle);
            finishFingerLoginActivity(activity);
        }

        @Override
        public void onFailed(final String code, final String msg) {
            activity.dismissLoadingBar();
            if ("P00159".equals(code)) {
                jumpToPhoneSecurityPage(activity, phoneNumber, areaCode);
            } else if ("P00223".equals(code)) {
                CheckEnvResult checkEnvResult = LoginState.getInstance().getUserProfile();
                // A profile level of 3 goes to the security page; any other level starts slide
                // inspection with the profile token.
                if (checkEnvResult.getLevel() == 3) {
                    jumpToPhoneSecurityPage(activity, phoneNumber, areaCode);
                } else {
                    // The action id follows the vcode mapping. Action 33 gives 30005 when
                    // secondary, otherwise 30001. Action 32 gives 29999 when secondary, 30006 with
                    // finishOnFailure, otherwise 30000. Any other action passes 0.
                    int actionId = 0;
                    if (actionType == 33) {
                        actionId = isSecondary ? 30005 : 30001;
                    } else if (actionType == 32) {
                        actionId = isSecondary ? 29999
                                : (finishOnFailure ? 30006 : 30000);
                    }
                    AccountUiHelper.toSlideInspection(activity, null, actionId, checkEnvResult.getToken(), actionType);
                }
            } else {
                Pingback2.sendFailed(eventName);
                // The listener learns of the failure only after the dialog closes, and only when
                // finishOnFailure is set.
                ConfirmDialog.showErrorWithCode(activity, msg, code, eventName, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (finishOnFailure) {
                            notifyLoginFailed(code, msg);
                        }

                        finishFingerLoginActivity(activity);
                    }
                });
            }
        }

        @Override
        public void onCancel3() {
            activity.dismissLoadingBar();
            AltPingbackSender.sendPassportAct("psprt_P00174", eventName);
            Pingback2.sendFailed(eventName);
            ToastHelper.showToast(activity, R.string.psdk_sms_over_limit_tips);
            if (finishOnFailure) {
                notifyLoginFailed("", "");
            }
            finishFingerLoginActivity(activity);
        }

    }

}
