package com.iqiyi.passportsdk.interflowsdk;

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
}
