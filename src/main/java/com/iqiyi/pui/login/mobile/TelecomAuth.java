/*
 * Calls the China Telecom CtAuth SDK for a pre-code (the phone prefetch) and for network
 * authorization with an access code. Both public entry points make sure the SDK call runs on the
 * main thread, running inline if already there and posting otherwise. Each request initialises
 * CtAuth with the app id and key from ActionHolder's action just before calling it. The raw string
 * result is parsed by notifyResult and always delivered through onSuccess, with null standing for
 * a missing or unparsable result.
 */
package com.iqiyi.pui.login.mobile;

import android.content.Context;
import android.os.Looper;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.ResultListener;

import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.psdk.base.ActionHolder;
import com.iqiyi.psdk.base.logging.ExceptionHelper;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.PassportLog;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

public class TelecomAuth {

    private static String getAppId() {
        return ActionHolder.getInstance().getAction().telecomAppId;
    }

    private static String getAppKey() {
        return ActionHolder.getInstance().getAction().telecomAppKey;
    }

    private static void requestPreCode2(final Context context, final Callback<JSONObject> callback) {
        try {
            // init is called before every request rather than once, so the SDK always gets the
            // current action's id and key.
            CtAuth.getInstance().init(context, getAppId(), getAppKey(), null);
            CtAuth.getInstance().requestPreCode(null, new ResultListener() {
                @Override
                public void onResult(final String result) {
                    notifyResult(callback, result);
                }
            });
        } catch (IllegalArgumentException e) {
            ExceptionHelper.printExceptionWithMessage("", e);
            PassportLogger.log("", "getPhoneMainThead failed : " + e);
            notifyResult(callback, null);
        }
    }

    public static void fetchPreCode(final Context context, final Callback<JSONObject> callback) {
        // Looper.myLooper() returns null on a thread without a looper, which counts as not the
        // main thread and leads to posting.
        boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
        if (isMainThread) {
            requestPreCode2(context, callback);
        } else {
            PBUtils.postToMain(new Runnable() {
                @Override
                public void run() {
                    requestPreCode2(context, callback);
                }
            });
        }
    }

    private static void notifyResult(Callback<JSONObject> callback, String result) {
        // Every raw result, including null, is logged before parsing.
        PassportLog.logDebug("", result);
        if (callback != null) {
            JSONObject jsonObject = null;
            try {
                // a null result is delivered as a null object
                if (result != null) {
                    // A malformed string is logged and delivered as null too, so callers cannot
                    // tell a parse failure from a missing result.
                    jsonObject = new JSONObject(result);
                }
            } catch (JSONException e) {
                ExceptionHelper.printExceptionWithMessage("", e);
            }
            callback.onSuccess(jsonObject);
        }
    }

    private static void requestNetworkAuth2(final Context context, final String accessCode, final Callback<JSONObject> callback) {
        try {
            // The same re-initialisation as for the pre-code request is repeated before
            // authorizing.
            CtAuth.getInstance().init(context, getAppId(), getAppKey(), null);
            PassportLog.logFormatted("", "accessCode:%s", accessCode);
            CtAuth.getInstance().requestNetworkAuth(accessCode, null, new ResultListener() {
                @Override
                public void onResult(final String result) {
                    notifyResult(callback, result);
                }
            });
        } catch (IllegalArgumentException e) {
            // Only the exception message is logged here, with no stack trace, and the callback
            // again gets null.
            PassportLog.logFormatted("", "login:%s", e.getMessage());
            notifyResult(callback, null);
        }
    }

    /**
     * Follows the same main-thread rule as fetchPreCode; the result comes back through
     * requestNetworkAuth2's listener.
     */
    public static void authorize(final Context context, final String accessCode, final Callback callback) {
        boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
        if (isMainThread) {
            requestNetworkAuth2(context, accessCode, callback);
        } else {
            PBUtils.postToMain(new Runnable() {
                @Override
                public void run() {
                    requestNetworkAuth2(context, accessCode, callback);
                }
            });
        }
    }
}
