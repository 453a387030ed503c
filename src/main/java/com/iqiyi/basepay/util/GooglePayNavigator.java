/*
 * Opens GooglePayActivity with the same order URI that CashierNavigator builds for its order
 * screen. The two private helpers repeat CashierNavigator's logic: an app-context fallback, a
 * silent return when there is no context, a component in the caller's own package, and request
 * code -1, which makes startActivityForResult act as a plain start.
 */
package com.iqiyi.basepay.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.iqiyi.basepay.pay.PayManager;

import org.velreren.android.video.pay.configuration.PayConfiguration;

public class GooglePayNavigator {
    public static void startGooglePay(Context context,PayConfiguration configuration){
        launchActivity("com.iqiyi.payment.google.GooglePayActivity",
                context,
                null,
                CashierNavigator.buildOrderUri(configuration),
                -1);
    }
    private static void launchActivity(String activityName, Context context, Fragment fragment, String uri, int fromType) {
        context = context == null ? PayManager.getInstance().appContext : context;

        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), activityName));
        intent.setData(Uri.parse(uri));
        activityLaunch(context, fragment, fromType, intent);
    }

    private static void activityLaunch(Context context, Fragment fragment, int fromType, Intent intent) {
        if (context instanceof Activity) {
            // fragment is always null when called from startGooglePay, so the Activity branch
            // runs.
            if (fragment != null) {
                fragment.startActivityForResult(intent, fromType);
            } else {
                ((Activity) context).startActivityForResult(intent, fromType);
            }
        } else {
            // Non-Activity contexts need FLAG_ACTIVITY_NEW_TASK to start an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
