/*
 * Wraps Unicom's UniAuthHelper for two calls: getting an access code (the phone prefetch) and
 * trading that code for a token. The public methods make sure the SDK call runs on the main
 * thread, inline if already there and posted otherwise. Credentials come from the unicomAppId and
 * unicomAppKey fields of ActionHolder's action on each call. notifyResult parses the SDK's string
 * into a JSONObject and always reports through onSuccess, with null meaning the result was null or
 * not valid JSON.
 */
package com.iqiyi.pui.login.mobile;

import android.content.Context;
import android.os.Looper;

import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.psdk.base.ActionHolder;
import com.iqiyi.psdk.base.logging.ExceptionHelper;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.PassportLog;
import com.unicom.xiaowo.login.ResultListener;
import com.unicom.xiaowo.login.UniAuthHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

public class UnicomAuth {

    private static String getAppId() {
        return ActionHolder.getInstance().getAction().unicomAppId;
    }

    private static String getAppKey() {
        return ActionHolder.getInstance().getAction().unicomAppKey;
    }

    private static void requestAccessCode(final Context context, final Callback<JSONObject> callback) {
        try {
            // A fresh getInstance(context) lookup is done for each request.
            UniAuthHelper.getInstance(context).getAccesscode(getAppId(), getAppKey(), new ResultListener() {
                @Override
                public void onResult(String result) {
                    notifyResult(callback, result);
                }
            });
        } catch (Exception e) {
            PassportLog.logFormatted("", "getMobilePhone:%s", e.getMessage());
            // An empty string rather than null is passed, so it goes through the JSON parse, whose
            // failure is logged before null is delivered.
            notifyResult(callback, "");
        }
    }

    public static void fetchAccessCode(final Context context, final Callback<JSONObject> callback) {
        // Looper.myLooper() is null on threads without a looper, which is treated as off the main
        // thread.
        boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
        if (isMainThread) {
            requestAccessCode(context, callback);
        } else {
            PBUtils.postToMain(new Runnable() {
                @Override
                public void run() {
                    requestAccessCode(context, callback);
                }
            });
        }
    }

    private static void requestToken(final Context context, final String accessCode, final Callback<JSONObject> callback) {
        try {
            UniAuthHelper.getInstance(context).getToken(getAppId(), getAppKey(), accessCode, new ResultListener() {
                @Override
                public void onResult(String result) {
                    // The token result is logged here and again inside notifyResult.
                    PassportLogger.log("", result);
                    notifyResult(callback, result);
                }
            });
        } catch (Exception e) {
            // On failure, null is passed directly, which skips the parse and its logged exception.
            notifyResult(callback, null);
        }
    }


    private static void notifyResult(Callback<JSONObject> callback, String result) {
        PassportLog.logDebug("", result);
        if (callback != null) {
            JSONObject jsonObject = null;
            try {
                // a null result is delivered as a null object
                if (result != null) {
                    // A null result skips parsing and is delivered as a null object.
                    jsonObject = new JSONObject(result);
                }
            } catch (JSONException e) {
                // Unlike the Telecom helper, the parse failure is printed without a message.
                ExceptionHelper.printException(e);
            }
            callback.onSuccess(jsonObject);
        }
    }

    /**
     * Follows the same main-thread rule as fetchAccessCode.
     */
    public static void fetchToken(final Context context, final String accessCode, final Callback<JSONObject> callback) {
        boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
        if (isMainThread) {
            requestToken(context, accessCode, callback);
        } else {
            PBUtils.postToMain(new Runnable() {
                @Override
                public void run() {
                    requestToken(context, accessCode, callback);
                }
            });
        }
    }
}
