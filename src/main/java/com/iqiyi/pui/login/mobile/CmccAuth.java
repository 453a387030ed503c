/*
 * Wraps the CMCC SDK's AuthnHelper for two one-shot requests: prefetching the device's phone info
 * and asking for a login token. Both first read the app id and key pair from UserVipHelper. If
 * either part is blank, the listener is called directly with null and no SDK call is made. Every
 * outcome reaches the caller through notifyResult as onSuccess with the JSON or null, so a failure
 * shows up as a null payload rather than onFail.
 */
package com.iqiyi.pui.login.mobile;

import android.content.Context;
import android.support.v4.util.Pair;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.iqiyi.passportsdk.UserVipHelper;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.PassportLog;

import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

public class CmccAuth {

    public static void prefetchMobile(final Context context, final Callback<JSONObject> callback) {
        // The start time is captured before the SDK call so the listener can log elapsed
        // milliseconds; a call started at 1000 and completed at 1350 logs "350@prefetch CMCC
        // Mobile".
        final long start = System.currentTimeMillis();
        AuthnHelper authnHelper = AuthnHelper.getInstance(context);
        TokenListener tokenListener = new TokenListener() {
            @Override
            public void onGetTokenComplete(final JSONObject result) {
                PassportLog.logDebug("CmccHelper---> ", "prefetchMobile result: " + result);
                PassportLog.logDebug("CmccHelper---> ", (System.currentTimeMillis() - start) + "@prefetch CMCC Mobile");
                notifyResult(callback, result);
            }
        };
        Pair<String, String> pair = getCredentials();
        if (PBUtils.isBlank(pair.first) || PBUtils.isBlank(pair.second)) {
            PassportLogger.log("CmccHelper---> ", "final cmcc appId or appKey is empty ,so return failed");
            // Calling the listener inline keeps a single exit path, so the caller still receives
            // onSuccess(null) on the current thread.
            tokenListener.onGetTokenComplete(null);
            return;
        }

        authnHelper.getPhoneInfo(pair.first, pair.second, tokenListener);
    }

    public static void requestMobileAuth(final Context context, final Callback<JSONObject> callback) {
        final long start = System.currentTimeMillis();
        TokenListener tokenListener = new TokenListener() {
            @Override
            public void onGetTokenComplete(final JSONObject result) {
                PassportLog.logDebug("CmccHelper---> ", "mobileAuthority result: " + result);
                PassportLog.logDebug("CmccHelper---> ", (System.currentTimeMillis() - start) + "@mobileAuthority");
                notifyResult(callback, result);
            }
        };

        Pair<String, String> pair = getCredentials();
        if (PBUtils.isBlank(pair.first) || PBUtils.isBlank(pair.second)) {
            tokenListener.onGetTokenComplete(null);
            return;
        }

        // Unlike prefetchMobile, the helper instance is obtained only after the credential check
        // passes.
        AuthnHelper.getInstance(context).loginAuth(pair.first, pair.second, tokenListener);
    }

    /**
     * Returns the CMCC app id and app key.
     */
    private static Pair<String, String> getCredentials() {
        return UserVipHelper.getCmccAppIdAndKey();
    }

    /**
     * A null callback is simply skipped; nothing here calls onFail, so consumers must treat a null
     * result as failure.
     */
    private static void notifyResult(Callback<JSONObject> callback, JSONObject result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }
}
