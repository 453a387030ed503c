package com.velreren.financesdk.forpay.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.velreren.financesdk.forpay.paypwd.callback.VerifyResultCallback;

/**
 * Opens the pay-password screen from the bank card pages (action 1000: set a password, 1001:
 * reset it, 1002: forgotten password) and keeps the one callback that screen reports to.
 */
public class ActivityLauncher {

    private static final String PAY_PWD_ACTIVITY = "com.velreren.financesdk.forpay.pwd.activity.WPayPwdControllerActivity";

    private static VerifyResultCallback resultCallback;

    private ActivityLauncher() {
    }

    public static void launch(Activity activity, int actionId) {
        launch(activity, actionId, -1);
    }

    /**
     * @param fromForTitle which page asks, read by the password screen for its title; -1 for none
     */
    public static void launch(Activity activity, int actionId, int fromForTitle) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(activity.getPackageName(), PAY_PWD_ACTIVITY));
        intent.putExtra("actionId", actionId);
        intent.putExtra("from_for_title", fromForTitle);
        activity.startActivity(intent);
    }

    /** Replaces the callback set before; the password screen reads it with getCallback. */
    public static void setResultCallback(VerifyResultCallback callback) {
        resultCallback = callback;
    }

    public static VerifyResultCallback getCallback() {
        return resultCallback;
    }

    public static void clear() {
        resultCallback = null;
    }
}
