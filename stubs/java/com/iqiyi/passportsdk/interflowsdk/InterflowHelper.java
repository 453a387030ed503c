package com.iqiyi.passportsdk.interflowsdk;

import android.app.Activity;
import android.content.Intent;

import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.interflowsdk.callback.InterflowTokenCallback;

/**
 * Stand-in for the interflow SDK's passport requests (not served): no partner app's signature
 * can be verified here, so a verification is refused (code 401), and there is no hand-over token
 * service, so a token request fails.
 */
public class InterflowHelper {

    public static void verifyGameSign(String packageName, String sign, SimpleCallback callback) {
        if (callback != null) {
            callback.onFailed("401", "the app's signature can't be verified");
        }
    }

    public static void requestOptToken(InterflowTokenCallback callback) {
        if (callback != null) {
            callback.onFail();
        }
    }

    /**
     * Hands the hand-over token back to the app that asked (the authorization screen's result):
     * RESULT_OK with the token, or RESULT_CANCELED when there is none (the user declined).
     */
    public static void sendInterflowToken(Activity activity, String token) {
        if (activity == null) {
            return;
        }
        if (token == null) {
            activity.setResult(Activity.RESULT_CANCELED);
        } else {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("token", token));
        }
    }
}
