package com.iqiyi.psdk.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iqiyi.passportsdk.model.ContextHolder;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.List;

/**
 * The passport SDK's holder of the current user: who is signed in (a user whose status is LOGIN),
 * the application context, and the change broadcast that the SDK's UserTracker listens to
 * (ACTION_CURRENT_USER_CHANGED with the new and the last user). Before any user is set the
 * current user is an empty, signed-out UserInfo.
 */
public class UserManager {

    public static final String ACTION_CURRENT_USER_CHANGED = "com.iqiyi.passportsdk.ACTION_CURRENT_USER_CHANGED";
    public static final String EXTRA_NEW_USER = "com.iqiyi.passportsdk.EXTRA_NEW_USER";
    public static final String EXTRA_LAST_USER = "com.iqiyi.passportsdk.EXTRA_LAST_USER";

    private static final Object LOCK = new Object();
    private static UserInfo currentUser;
    private static Boolean mainProcess;

    public static Context getContext() {
        return ContextHolder.appContext;
    }

    public static Context getAppContext() {
        return getContext();
    }

    public static Context getApplicationContext() {
        return getContext();
    }

    /**
     * The main process is the one named as the package; the others (the passport's own processes)
     * reach the user through the tracker service.
     */
    public static boolean isMainProcess() {
        if (mainProcess == null) {
            Context context = getContext();
            if (context == null) {
                return true;
            }
            String processName = null;
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        processName = info.processName;
                        break;
                    }
                }
            }
            mainProcess = TextUtils.isEmpty(processName) || context.getPackageName().equals(processName);
        }
        return mainProcess;
    }

    public static UserInfo getCurrentUser() {
        synchronized (LOCK) {
            if (currentUser == null) {
                currentUser = new UserInfo();
            }
            return currentUser;
        }
    }

    public static UserInfo getCurrentUserInfo() {
        return getCurrentUser();
    }

    /** A copy of the current user, which the caller may change and hand back through setUserInfo. */
    public static UserInfo getUserInfo() {
        return getCurrentUser().clone();
    }

    public static UserInfo copyUserInfo() {
        return getUserInfo();
    }

    public static UserInfo cloneUserInfo() {
        return getUserInfo();
    }

    /** The current user while one is signed in, else null. */
    public static UserInfo getLoggedInUser() {
        return isLogin() ? getCurrentUser() : null;
    }

    public static boolean isLogin() {
        return getCurrentUser().getUserStatus() == UserInfo.USER_STATUS.LOGIN;
    }

    public static boolean isLoggedIn() {
        return isLogin();
    }

    /**
     * Makes userInfo the current user and tells the trackers, with the new and the last user.
     */
    public static void setCurrentUser(UserInfo userInfo) {
        UserInfo lastUser;
        synchronized (LOCK) {
            lastUser = currentUser;
            currentUser = userInfo;
        }
        Context context = getContext();
        if (context != null) {
            Intent intent = new Intent(ACTION_CURRENT_USER_CHANGED);
            intent.putExtra(EXTRA_NEW_USER, userInfo);
            intent.putExtra(EXTRA_LAST_USER, lastUser);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public static void setUserInfo(UserInfo userInfo) {
        setCurrentUser(userInfo);
    }

    public static void saveUserInfo(UserInfo userInfo) {
        setCurrentUser(userInfo);
    }

    /**
     * Signs the current user out on this device: the signed-out user keeps the account, area code,
     * phone, email and last icon (for the next sign-in page) and gets an empty login response.
     * The silent flag tells the sign-in service's logout request, sent by the login manager, not here.
     */
    public static void logout(boolean silently) {
        UserInfo current = getCurrentUser();
        UserInfo userInfo = new UserInfo();
        userInfo.setUserAccount(current.getUserAccount());
        userInfo.setAreaCode(current.getAreaCode());
        userInfo.setUserPhoneNum(current.getUserPhoneNum());
        userInfo.setUserEmail(current.getUserEmail());
        String lastIcon = current.getLastIcon();
        if (TextUtils.isEmpty(lastIcon) && current.getLoginResponse() != null) {
            lastIcon = current.getLoginResponse().icon;
        }
        userInfo.setLastIcon(lastIcon);
        userInfo.setUserStatus(UserInfo.USER_STATUS.LOGOUT);
        userInfo.setLoginResponse(new UserInfo.LoginResponse());
        setCurrentUser(userInfo);
    }
}
