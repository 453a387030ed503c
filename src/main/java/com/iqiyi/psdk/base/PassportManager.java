/*
 * Static entry point that wires the passport SDK together and forwards login, logout and user-info
 * calls. init, called directly or through initApLogic (which first sorts a config chain into an
 * ImageLoader2 bundle), records the app context and process flag. In the main process it also
 * stores the bundle's parts in ServiceRegistry, loads the saved user and applies theme and
 * credentials. The accessors then read back from ServiceRegistry and UserInfoHolder, while other
 * processes read the user through PsdkContentProvider. Logout and session calls go to
 * LoginManager, and a broadcast receiver can be registered to show pushed logout messages through
 * logoutListener.
 */
package com.iqiyi.psdk.base;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.passportsdk.UserTracker;
import com.iqiyi.passportsdk.PassportBootstrap;
import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.config.AccountInfo;
import com.iqiyi.passportsdk.config.AuthSession;
import com.iqiyi.passportsdk.config.DeviceInfoProvider;
import com.iqiyi.passportsdk.config.PassportConfig;
import com.iqiyi.passportsdk.api.FeedItemListener;
import com.iqiyi.passportsdk.external.PassportInitializer;
import com.iqiyi.passportsdk.external.TaskChain;
import com.iqiyi.passportsdk.config.ImageLoader2;
import com.iqiyi.passportsdk.config.AppCredentials;
import com.iqiyi.passportsdk.config.ColorTheme;
import com.iqiyi.passportsdk.config.ThemeHolder;
import com.iqiyi.passportsdk.request.RequestSender;
import com.iqiyi.passportsdk.api.PassportTask;
import com.iqiyi.passportsdk.helper.ServiceRegistry;
import com.iqiyi.passportsdk.helper.UserInfoHolder;
import com.iqiyi.passportsdk.interflow.api.IInterflowApi;
import com.iqiyi.passportsdk.internal.ipc.PsdkContentProvider;
import com.iqiyi.passportsdk.model.ContextHolder;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.AuthChecker;
import com.iqiyi.passportsdk.utils.UiCallback;
import com.iqiyi.psdk.base.iface.IPBAPI;
import com.iqiyi.psdk.base.login.LoginManager;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.ExceptionHelper;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.PassportLog;

import org.velreren.video.module.event.passport.UserTrackerFactory;

public class PassportManager {
    /**
     * Application context saved by init; it is null until then, and getAppContext falls back to
     * ContextHolder.appContext in that case.
     */
    private static Context appContext;
    /**
     * Cached main-process answer: null means it has not been computed yet, and init overwrites it
     * with the flag it is given instead of checking.
     */
    private static Boolean isMainProcess;
    /**
     * Receives the logout push body; LogoutReceiver reads this field on each broadcast, so it can
     * be set or replaced after registration.
     */
    public static UiCallback logoutListener;
    /**
     * Single receiver instance shared by the register and unregister calls; it is cleared only
     * after a successful unregister.
     */
    private static LogoutReceiver logoutReceiver;

    // Receives logout push messages and forwards the body to the logout listener
    private static class LogoutReceiver extends BroadcastReceiver {
        /**
         * The activity is not kept; registration always uses the application context.
         */
        public LogoutReceiver(Activity context) {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when this extra equals "passport"; any other or blank value is ignored
            // without logging.
            String stringExtra = PBUtils.getStringExtra(intent, "");
            if (!PBUtils.isBlank(stringExtra) && "passport".equals(stringExtra)) {
                String stringExtra2 = PBUtils.getStringExtra(intent, "");
                PassportLog.logDebug("", "receive logout push msg, intent to show dialog and logout, body is : " + stringExtra2);
                // The listener gets the message only when the body is non-empty and logoutListener
                // is set; in either other case control falls through to the debug log below.
                if (!TextUtils.isEmpty(stringExtra2)) {
                    UiCallback uiCallback = PassportManager.logoutListener;
                    if (uiCallback != null) {
                        uiCallback.showMessage(stringExtra2);
                        return;
                    }
                }
                PassportLog.logDebug("", "receive logout push msg, but body is null");
            }
        }
    }

    /**
     * This accessor and the four below read what init stored in ServiceRegistry; init sets them
     * only when isMainProcess is true, and for getSdkExtra it stores a new PassportTask rather
     * than anything from the bundle.
     */
    public static DeviceInfoProvider getSdkSettings() {
        return ServiceRegistry.getInstance().getDeviceInfo();
    }

    public static AuthSession getConfig() {
        return ServiceRegistry.getInstance().getUrlConfig();
    }

    public static AccountInfo getAccount() {
        return ServiceRegistry.getInstance().getNetworkConfig();
    }

    public static PassportConfig getAccountManager() {
        return ServiceRegistry.getInstance().getAuthStore();
    }

    public static RequestSender getSdkExtra() {
        return ServiceRegistry.getInstance().getCacheManager();
    }

    public static Context getAppContext() {
        Context context = appContext;
        if (context == null) {
            return ContextHolder.appContext;
        }
        return context;
    }

    public static boolean isLoggedIn() {
        // Only LOGIN counts as logged in; every other status is treated as logged out.
        return getCurrentUserInfo().getUserStatus() == UserInfo.USER_STATUS.LOGIN;
    }

    public static boolean isMainProcess() {
        if (isMainProcess == null) {
            // Compares the package name with the current process name, because on Android the
            // default main process is named after the package; the first answer is cached for the
            // rest of the process.
            isMainProcess = Boolean.valueOf(getAppContext().getPackageName().equals(PBUtils.getProcessName(getAppContext())));
        }
        return isMainProcess.booleanValue();
    }

    public static void logout() {
        // Not silent: passes silentLogout false, so this takes the same path as logout(true,
        // null).
        updateLoginState(false);
    }

    /**
     * Signs the user out (setState: the user asked, so the server is told too; else silently) and
     * tells the callback once the local sign-out is done; the server's answer is not waited for
     * (a failed server sign-out is retried by the login manager). A sign-out the youth mode holds
     * back leaves the user signed in and fails.
     */
    public static void logout(boolean setState, SimpleCallback callback) {
        // setState is inverted into silentLogout; for example, logout(true, cb) calls
        // updateLoginState(false), the non-silent form.
        updateLoginState(!setState);
        if (callback == null) {
            return;
        }
        // The outcome is read back from the login status right after logout4 returns, so onFailed
        // (with empty code and message) means the status is still LOGIN.
        if (isLoggedIn()) {
            callback.onFailed("", "");
        } else {
            callback.onSuccess();
        }
    }

    public static void registerLogoutReceiver(Activity activity) {
        // Created once and reused, so later calls register the same instance again rather than a
        // new one.
        if (logoutReceiver == null) {
            logoutReceiver = new LogoutReceiver(activity);
        }
        try {
            // Registered on the application context, not the activity, so it stays registered
            // until unregisterLogoutReceiver runs; a failure here is only logged.
            getAppContext().registerReceiver(logoutReceiver, new IntentFilter(""));
        } catch (Exception e) {
            ExceptionHelper.printExceptionWithMessage("", e);
        }
    }

    public static void unregisterLogoutReceiver() {
        if (logoutReceiver != null) {
            try {
                // Throws IllegalArgumentException when the receiver is not currently registered;
                // the field is then kept, so a later register reuses it.
                getAppContext().unregisterReceiver(logoutReceiver);
                logoutReceiver = null;
            } catch (IllegalArgumentException e) {
                ExceptionHelper.printExceptionWithMessage("", e);
            }
        }
    }

    public static void saveUserInfo(UserInfo userInfo) {
        saveUserInfo(userInfo, false);
    }

    public static void saveUserInfo(UserInfo userInfo, boolean flushCache) {
        // flushCache is passed through to UserInfoHolder; the one-argument form uses false.
        UserInfoHolder.getInstance().saveUserInfo(userInfo, flushCache);
    }

    public static UserInfo getUserInfo() {
        // Returns the result of clone() on the current user, not the object getCurrentUserInfo
        // hands out.
        return getCurrentUserInfo().clone();
    }

    public static UserInfo getCurrentUserInfo() {
        // Only the main process reads the user from UserInfoHolder; other processes load it
        // through PsdkContentProvider on every call.
        if (isMainProcess()) {
            return UserInfoHolder.getInstance().getUserInfo();
        }
        return PsdkContentProvider.loadUserInfo();
    }

    /**
     * Init from the app's config chain (PassportInit's TaskChain): each config takes the parts of
     * the init bundle it implements (user storage, threads, the app's side, client parameters, UI
     * settings); a later config in the chain wins a part an earlier one also gives.
     */
    public static void initApLogic(Context context, TaskChain chain, PassportInitializer passportListener, boolean isMainProcess) {
        ImageLoader2 bundle = new ImageLoader2();
        // A task that implements several of these interfaces fills every matching slot; slots that
        // no task matches stay as the new bundle left them.
        for (Object task : chain.getTasks()) {
            if (task instanceof FeedItemListener) {
                bundle.userInfo = (FeedItemListener) task;
            }
            if (task instanceof AccountInfo) {
                bundle.networkConfig = (AccountInfo) task;
            }
            if (task instanceof AuthSession) {
                bundle.authSession = (AuthSession) task;
            }
            if (task instanceof PassportConfig) {
                bundle.passportConfig = (PassportConfig) task;
            }
            if (task instanceof DeviceInfoProvider) {
                bundle.passportTask = (DeviceInfoProvider) task;
            }
        }
        init(context, bundle, passportListener, isMainProcess);
    }

    public static void init(Context context, ImageLoader2 imageLoader, final PassportInitializer passportListener, boolean isMainProcess) {
        // The flag and context are stored first in every process, because getAppContext,
        // isMainProcess and AuthChecker.init below depend on them.
        PassportManager.isMainProcess = Boolean.valueOf(isMainProcess);
        appContext = context.getApplicationContext();
        if (isMainProcess) {
            // Main-process setup: the saved user is loaded with the bundle's storage, then each
            // config part goes into ServiceRegistry; the cache manager is always a new
            // PassportTask, whatever the bundle holds.
            UserInfoHolder.getInstance().loadUserInfo(imageLoader.userInfo);
            ServiceRegistry.getInstance().setNetworkConfig(imageLoader.networkConfig);
            ServiceRegistry.getInstance().setCacheManager(new PassportTask());
            ServiceRegistry.getInstance().setUrlConfig(imageLoader.authSession);
            ServiceRegistry.getInstance().setAuthStore(imageLoader.passportConfig);
            ServiceRegistry.getInstance().setDeviceInfo(imageLoader.passportTask);
            if (passportListener != null) {
                setEventListener(passportListener);
            }
            // getPsdkApi later looks up IPBAPI through this same registry.
            registerService(IPBAPI.class);
            registerService(IInterflowApi.class);
            // The cast requires getApplicationContext to return an Application instance.
            AuthChecker.init((Application) appContext.getApplicationContext());
            PassportBootstrap.initialized = true;
            AltPingbackSender.sendSignInState();
            // getConfig reads the AuthSession stored by setUrlConfig above, so that call must come
            // first; a null theme or null credentials leaves ThemeHolder or ActionHolder as it
            // was.
            ColorTheme theme = getConfig().getAppConfig().getColorTheme();
            if (theme != null) {
                ThemeHolder.getInstance().setTheme(theme);
            }
            AppCredentials action = getConfig().getAppConfig().getAppCredentials();
            if (action != null) {
                ActionHolder.getInstance().setAction(action);
            }
            // Runs last in the main-process branch, after the registry, listener, services and
            // holders are set.
            AuthChecker.initFirstLogic();
        }
        // The user-tracker factory is installed outside the main-process check, so every process
        // that calls init gets it.
        UserTrackerFactory.get().setSdkUserTrackerFactory(new UserTrackerFactory.ISdkUserTrackerFactory() {
            @Override
            public UserTrackerFactory.ISdkUserTracker create() {
                return new UserTracker();
            }
        });
    }

    public static void updateLoginState(boolean silentLogout) {
        // Defaults the target status to LOGOUT; callers that need another USER_STATUS use the
        // two-argument form.
        updateLoginState(silentLogout, UserInfo.USER_STATUS.LOGOUT);
    }

    public static void updateLoginState(boolean silentLogout, UserInfo.USER_STATUS user_status) {
        // Every logout path in this class ends here, in LoginManager.logout4.
        LoginManager.getInstance().logout4(silentLogout, user_status);
    }

    public static <T> T getService(Class<T> cls) {
        return ServiceRegistry.getInstance().getService(cls);
    }

    public static void registerService(Class cls) {
        ServiceRegistry.getInstance().registerService(cls);
    }

    public static void setEventListener(PassportInitializer passportListener) {
        LoginManager.getInstance().setLoginListener(passportListener);
    }

    public static void setListener(@NonNull SimpleCallback returnListener) {
        // Hands the callback to LoginManager.checkLoginStatus; the parameter is marked @NonNull.
        LoginManager.getInstance().checkLoginStatus(returnListener);
    }

    public static void checkInsecureAccount(boolean needUpdate, @NonNull SimpleCallback returnListener) {
        LoginManager.getInstance().checkInsecureAccount(needUpdate, returnListener);
    }

    public static void requestSilently(String authCookie, SimpleCallback simpleCallback) {
        // Calls renewAuthCookie with false as its third argument, which callers of this method
        // cannot change.
        LoginManager.getInstance().renewAuthCookie(authCookie, simpleCallback, false);
    }

    public static void requestWithArgs(String authCookie, boolean showLogin, String rpage, SimpleCallback simpleCallback) {
        LoginManager.getInstance().requestUserInfo(authCookie, showLogin, rpage, simpleCallback);
    }

    public static IPBAPI getPsdkApi() {
        return getService(IPBAPI.class);
    }

    public static void request(String authCookie, SimpleCallback simpleCallback) {
        // Shorthand for requestWithArgs with showLogin false and an empty rpage.
        requestWithArgs(authCookie, false, "", simpleCallback);
    }
}
