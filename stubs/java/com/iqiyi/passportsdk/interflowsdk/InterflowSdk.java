package com.iqiyi.passportsdk.interflowsdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;

import com.iqiyi.passportsdk.interflowsdk.callback.InterflowTokenCallback;
import com.iqiyi.passportsdk.interflowsdk.callback.IqiyiUserInfoCallback;
import com.iqiyi.passportsdk.request.ResponseCallback;

/**
 * Stand-in for the outside interflow SDK (sign-in through the partner video app's account; not
 * served). The partner app is never installed on this host: this app is not it, its user-info
 * and token services can't be bound (the callbacks hear onFail), and its sign-in screen can't be
 * started.
 */
public class InterflowSdk {

    /** Whether this app is the partner app itself. */
    public static boolean isQiyiApp(Context context) {
        return context != null && InterflowConstants.qiyiPackage.equals(context.getPackageName());
    }

    /** Whether the installed partner app can hand over its account: no partner app here. */
    public static boolean isInterflowSupported(Context context) {
        return false;
    }

    public static void bindUserInfoService(IqiyiUserInfoCallback callback) {
        if (callback != null) {
            callback.onFail();
        }
    }

    public static void bindAndRegisterCallback(InterflowTokenCallback callback) {
        if (callback != null) {
            callback.onFail();
        }
    }

    public static void startLoginActivity(Activity activity, long key) {
        throw new ActivityNotFoundException("partner app not installed: " + InterflowConstants.qiyiPackage);
    }

    public static void startGameLogin(Activity activity, long key, String extra) {
        throw new ActivityNotFoundException("partner app not installed: " + InterflowConstants.qiyiPackage);
    }

    public static void silentLoginInternal(Activity activity, boolean login, ResponseCallback<String> callback) {
        if (callback != null) {
            callback.onFailed("partner app not installed");
        }
    }

    /** Silent sign-in with the partner app's account, nobody told of the outcome: no partner app here, so nobody is signed in. */
    public static void silentLoginWithoutCallback() {
        silentLoginInternal(null, true, null);
    }
}
