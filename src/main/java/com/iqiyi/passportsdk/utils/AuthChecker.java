/*
 * Checks whether the stored login is still valid, once at startup and again on returns to the
 * foreground. initFirstLogic runs a single time and posts a task 8 seconds later. If the user is
 * logged in, that task either refreshes the user info when the device model is unchanged, or
 * updates the login state and reports when the model changed; afterwards it always schedules the
 * switch-file download. init registers a foreground listener that repeats the refresh and the
 * download once the first check has ended and the configured interval has passed. The shared flag
 * firstInitEnd is set by each end path of the first check and holds foreground refreshes back
 * until then.
 */
package com.iqiyi.passportsdk.utils;

import android.app.Application;
import android.text.TextUtils;

import com.iqiyi.passportsdk.ActivityLifecycleMonitor;
import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.request.RequestInitializerHolder;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.login.LoginManager;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.PassportLog;
import com.iqiyi.psdk.base.logging.PassportPaths;
import com.iqiyi.psdk.base.logging.Pingback2;
import com.iqiyi.psdk.base.logging.StatisticsState;
import com.iqiyi.psdk.base.logging.UserPrefs;

public class AuthChecker {
    /**
     * Cleared by the first initFirstLogic call, so the delayed check is posted only once per
     * process.
     */
    private static volatile boolean firstInit = true;

    /**
     * Gates foreground refreshes in init. It is false from initFirstLogic until the first check
     * reaches one of its end states.
     */
    private static volatile boolean firstInitEnd = false;


    private static void reportAuthError(String code) {
        Pingback2.sendProviderVerifyFailed("", code);
    }

    /**
     * The file address is keyed by getSdkTag. For example, agent type "A" gives
     * android_QYLogin_A_11.2.5.json.
     */
    private static String buildAuthCheckUrl() {
        return "https://static.cdn.example/sdks/" + getSdkTag() + ".json";
    }

    /**
     * A missing stored model counts as unchanged. Otherwise the stored model must equal the
     * current one exactly.
     */
    private static boolean isDeviceTypeUnchanged() {
        String lastDeviceType = UserPrefs.getLastUserDeviceType();
        String currentDeviceType = PBUtils.getDeviceModel();
        if (PBUtils.isBlank(lastDeviceType)) {
            PassportLog.logDebug("AuthChecker-->", "last deviceType is null");
            return true;
        }

        PassportLog.logDebug("AuthChecker-->", "last deviceType is: " + lastDeviceType + " and now is: " + currentDeviceType);
        return lastDeviceType.equals(currentDeviceType);
    }

    /**
     * Does nothing while the switch preference is off. Otherwise it downloads the file named by
     * getSwitchInfoName into the passport directory.
     */
    private static void checkIosSwitch() {
        if (!UserPrefs.isIosSwitchOn(PassportManager.getAppContext())) {
            PassportLog.logDebug("AuthChecker-->", "switch from ios is off");
            return;
        }
        String fileName = PassportPaths.getSwitchInfoName(); //file name
        String filePath = PassportPaths.getPassportDir(PassportManager.getAppContext()); //file path
        String url = buildAuthCheckUrl();
        PassportManager.getAccount().downloadFile(filePath, fileName, url);
    }

    /** Fetches the passport's switch file again (the module's switch-info refresh). */
    public static void refreshSwitchInfo() {
        checkIosSwitch();
    }

    /**
     * Only the first call posts work; later calls log and return. firstInitEnd is reset to false
     * before the delay, so foreground checks wait for this run to end.
     */
    public static void initFirstLogic() {
        if (!firstInit) {
            firstInit = false;
            PassportLog.logDebug("AuthChecker-->", "initPassportFirstLogic is not first ,so return");
            return;
        }
        firstInit = false;

        PassportLog.logDebug("AuthChecker-->", "initPassportFirstLogic start");
        setFirstInitEnd(false);
        // update info
        Runnable mAsyncRunnable = new Runnable() {
            public void run() {
                refreshUserInfoForFirstEnter();
                scheduleIosSwitchCheck();
            }
        };
        // Runs 8000 ms later on the main handler. refreshUserInfoForFirstEnter does the device
        // check there and moves the network request to a worker thread.
        PBUtils.mainHandler.postDelayed(mAsyncRunnable, 8000);
    }

    private static boolean isFirstInitEnd() {
        PassportLog.logDebug("AuthChecker-->", "isFirstInitEnd : " + firstInitEnd);
        return firstInitEnd;
    }

    private static void scheduleIosSwitchCheck() {
        PassportManager.getAccount().runOnWorkThread(
                new Runnable() {
                    @Override
                    public void run() {
                        checkIosSwitch();
                    }
                });
    }

    /**
     * Used on returns to the foreground. It refreshes with reportResult false, so firstInitEnd is
     * left alone, then runs the switch download in the same worker task.
     */
    private static void refreshSelfInfoInBackground() {
        Runnable runnable = new Runnable() {
            public void run() {
                refreshSelfInfo(false);
                checkIosSwitch();
            }
        };
        PassportManager.getAccount().runOnWorkThread(runnable);
    }

    private static void refreshUserInfoForFirstEnter() {
        PassportLog.logDebug("AuthChecker-->", "refreshUserInfoAsyncForFirstEnter enter");
        if (!PassportManager.isLoggedIn()) {
            setFirstInitEnd(true);
            PassportLog.logDebug("AuthChecker-->", "current user is logout, so not update info");
            return;
        }
        // With the same model, the request setup is initialised and the reporting refresh later
        // sets firstInitEnd. With a changed model, the check ends at once after updating the login
        // state, showing an empty message, sending stats and reporting error BBB001.
        if (isDeviceTypeUnchanged()) {
            Runnable runnable = new Runnable() {
                public void run() {
                    RequestInitializerHolder.initialize();
                    refreshSelfInfo(true);
                }
            };
            PassportManager.getAccount().runOnWorkThread(runnable);
        } else {
            PassportManager.updateLoginState(true);
            PassportManager.logoutListener.showMessage("");
            StatisticsState.getInstance().recordResult(
                    "deviceTypeChange",
                    "deviceTypeChange",
                    ""
            );
            Pingback2.sendPhotFailed("AuthCheckerRfInfo");
            setFirstInitEnd(true);
            reportAuthError("BBB001");
        }
    }

    /**
     * reportResult marks the first-launch check: only then are results pinged and firstInitEnd
     * set. Without a cookie, no request is made.
     */
    static void refreshSelfInfo(boolean reportResult) {
        String verifyCookie = UserInfoHelper.getCookie();
        if (TextUtils.isEmpty(verifyCookie)) {
            PassportLog.logDebug("AuthChecker-->", "authcookie is null , so return");
            if (reportResult) {
                setFirstInitEnd(true);
            }
            return;
        }
        requestSelfInfo(verifyCookie, reportResult);
    }

    private static void requestSelfInfo(final String authCookie, final boolean reportResult) {
        PassportManager.request(authCookie, new SimpleCallback() {

            @Override
            public void onSuccess() {
                // A reporting success renews the cookie twice over: the callback version ends the
                // first check, and renewAuthCookie may also call acquireAuthCookie2. A
                // non-reporting success does nothing further.
                if (reportResult) {
                    Pingback2.recordHotLogin("A00000", "success", "info.action");
                    renewAuthCookieWithCallback(authCookie);
                    renewAuthCookie(authCookie);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                PassportLog.logDebug("AuthChecker-->", "refresh selfInfo error, code :" + code + "msg: " + msg);
                // The auth error codes A00001 and A00005 update the login state and show the
                // server message, whether or not reportResult is set.
                if (isAuthErrorCode(code)) {
                    PassportManager.updateLoginState(true);
                    PassportManager.logoutListener.showMessage(msg);
                }
                if (reportResult) {
                    Pingback2.recordHotLogin(code, msg, "info.action");
                    setFirstInitEnd(true);
                }
            }

            @Override
            public void onNetworkError() {
                PassportLog.logDebug("AuthChecker-->", "refresh selfInfo error, onNetworkError");
                if (reportResult) {
                    StatisticsState.getInstance().recordResult(
                            "onNetworkError",
                            "onNetworkError",
                            "info.action"
                    );
                    Pingback2.sendPhotSuccess("AcOnNetworkError");
                    setFirstInitEnd(true);
                }
            }
        });
    }

    /**
     * Calls acquireAuthCookie2 with a null callback unless checkVerificationState returns 1.
     */
    private static void renewAuthCookie(String authCookie) {
        if (LoginManager.getInstance().checkVerificationState() != 1) {
            LoginManager.getInstance().acquireAuthCookie2(authCookie, null);
        }
    }

    /**
     * Every outcome sets firstInitEnd. Auth error codes also show the message but, unlike
     * requestSelfInfo, do not update the login state.
     */
    private static void renewAuthCookieWithCallback(String authCookie) {
        LoginManager.getInstance().renewAuthCookie(authCookie, new SimpleCallback() {

            @Override
            public void onSuccess() {
                PassportLog.logDebug("AuthChecker-->", "renewAuthCookie success");
                setFirstInitEnd(true);
            }

            @Override
            public void onFailed(String code, String msg) {
                if (isAuthErrorCode(code)) {
                    PassportManager.logoutListener.showMessage(msg);
                }
                PassportLog.logDebug("AuthChecker-->", "renewAuthCookie failed: " + code);
                setFirstInitEnd(true);
            }

            @Override
            public void onNetworkError() {
                setFirstInitEnd(true);
            }
        }, true);
    }

    /**
     * Agent type "A" yields "A_11.2.5", which is then prefixed to give "android_QYLogin_A_11.2.5".
     */
    public static String getSdkTag() {
        String appVersion = PassportManager.getAccountManager().getAgentType();
        String sdkTag = String.format("%s_%s", appVersion, "11.2.5");
        return String.format("%s_%s", "android_QYLogin", sdkTag);
    }

    /**
     * Until firstInitEnd is true, returns to the foreground only log.
     */
    public static void init(Application application) {
        ActivityLifecycleMonitor.getInstance().register(application, new ActivityLifecycleMonitor.ForegroundListener() {

            @Override
            public void onBackground() {
                PassportLog.logDebug("AuthChecker-->", "onFontToBack");
            }

            @Override
            public void onForeground() {
                PassportLog.logDebug("AuthChecker-->", "onBackToFont");
                if (!isFirstInitEnd()) {
                    PassportLog.logDebug("AuthChecker-->", "isFirstInitEnd not end ,so return");
                    return;
                }

                long lastCheckAuthCookieTime = UserPrefs.getLastCheckAuthCookieTime();
                long currentCheckAuthCookieTime = System.currentTimeMillis();
                long diffTime = currentCheckAuthCookieTime - lastCheckAuthCookieTime;
                // The interval is getIosSwitchDuration minutes. With 5, a return 4 minutes after
                // the last check is skipped, and one after 6 minutes stores the new time and
                // refreshes. The time is saved before the refresh, so a failed refresh still waits
                // a full interval.
                if (diffTime > UserPrefs.getIosSwitchDuration() * 60 * 1000L) {
                    UserPrefs.setLastCheckAuthCookieTime(currentCheckAuthCookieTime);
                    refreshSelfInfoInBackground();
                } else {
                    PassportLog.logDebug("AuthChecker-->", "onBackToFont within 5 minute");
                }
            }
        });
    }

    private static void setFirstInitEnd(boolean firstInitEnd) {
        PassportLog.logDebug("AuthChecker-->", "setFirstInitEnd : " + firstInitEnd);
        AuthChecker.firstInitEnd = firstInitEnd;
    }

    /**
     * Shared by the self-info and cookie-renewal failure handlers to decide whether to show the
     * server message.
     */
    public static boolean isAuthErrorCode(String code) {
        return "A00001".equals(code) || "A00005".equals(code);
    }
}
