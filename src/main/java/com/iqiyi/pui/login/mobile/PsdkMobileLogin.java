/*
 * Runs the per-operator carrier requests for MobileLoginHelper on the task executor. There are two
 * entry points. dispatchFetchAsync feeds the prefetch JSON to a Callback<JSONObject>.
 * fetchPhoneWithTokenAsync returns the login token as a string. Operator 1 uses CopyAction or the
 * plugin, operator 2 uses BrowseAction, and operator 3 uses SkinProvider. Operators 2 and 3 get
 * their token back from what the prefetch stored in LoginManager2, running a new prefetch when
 * that has expired. Results are handed on through StringUtils2.runInBackground.
 */
package com.iqiyi.pui.login.mobile;

import android.content.Context;

import com.iqiyi.passportsdk.login.LoginManager2;
import com.iqiyi.passportsdk.utils.JsonUtils2;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.psdk.base.UserManager;
import com.iqiyi.psdk.base.task.executor.TaskExecutor;
import com.iqiyi.psdk.base.utils.ErrorReporter;
import com.iqiyi.psdk.base.utils.LogUtils2;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

class PsdkMobileLogin {

    /**
     * Reports operator 1 with request type 3. A null argument is reported as a failure.
     */
    private static void handleCmccResult(JSONObject result) {
        MobileLoginHelper.reportPrefetchResult(result, 1, 3);
    }

    /**
     * Turns the operator 1 response string into its "token" field. Failure is still delivered as
     * onSuccess(null), so the wrapped callback must test for null instead of relying on onFail.
     */
    static class CmccCallback extends Callback<String> {
        Callback<String> callback;

        CmccCallback(Callback<String> callback) {
            this.callback = callback;
        }

        @Override
        public void onFail(Object data) {
            handleCmccResult(null);
            if (callback != null) {
                callback.onSuccess(null);
            }
        }

        @Override
        public void onSuccess(String result) {
            PassportLogger.log("PsdkMobileLogin--->", "result is empty : " + StringUtils2.isEmpty(result));
            // An empty string or invalid JSON falls through to onFail, which sends the failure
            // pingback and then onSuccess(null).
            if (!StringUtils2.isEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    handleCmccResult(jsonObject);
                    String token = JsonUtils2.getString(jsonObject, "token");
                    if (callback != null) {
                        callback.onSuccess(token);
                    }
                    // Returning here keeps a parsed response from also reaching the onFail call
                    // below.
                    return;
                } catch (JSONException e) {
                    ErrorReporter.report(e);
                }
            }
            onFail(null);
        }
    }

    /**
     * Operators other than 1 to 3 fail at once, and that failure lands in
     * CommonPrefetchMobileCallback.onFail.
     */
    private void dispatchFetchByType(final Context context, int simType, final Callback<JSONObject> callback) {
        switch (simType) {
            case 1:
                fetchCmccPhone(context, callback);
                break;
            case 2:
                fetchUnicomPhone(context, callback);
                break;
            case 3:
                fetchTelecomPhone(context, callback);
                break;
            default:
                if (callback != null) {
                    callback.onFail(null);
                }
                break;
        }
    }

    private void fetchUnicomPhone(final Context context, final Callback<JSONObject> callback) {
        long startTime = System.currentTimeMillis();
        BrowseAction.fetchPhone(context, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                LogUtils2.log("PsdkMobileLogin--->", "result is null : " + (result == null));
                // A null result is passed through. CommonPrefetchMobileCallback treats null JSON
                // as a failed prefetch.
                deliverResponse(45062, result, 2, callback, startTime);
            }
        });
    }

    private void fetchTelecomPhone(final Context context, final Callback<JSONObject> callback) {
        long startTime = System.currentTimeMillis();
        SkinProvider.fetchPhone(context, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                LogUtils2.log("PsdkMobileLogin--->", "result is null : " + (result == null));
                deliverResponse(45073, result, 3, callback, startTime);
            }
        });
    }

    /**
     * If the stored prefetch has expired, it sends a failure pingback, prefetches again, and then
     * delivers whatever token LoginManager2 holds once that finishes. If the prefetch is still
     * fresh, it sends a success pingback and delivers the passed token.
     */
    private void fetchPhoneNumberByType(final Context context, int simType,
                                       final String token, final Callback<String> callback) {
        if (MobileLoginHelper.clearExpiredPrefetch()) {
            MobileLoginHelper.reportPingback(simType, 3, 1, "");
            MobileLoginHelper.prefetchPhone(context, new Callback<String>() {
                @Override
                public void onFail(Object data) {
                    // Success and failure both deliver the stored token, so the caller decides
                    // whether a missing token is usable.
                    deliverCachedToken(callback);
                }

                @Override
                public void onSuccess(String result) {
                    deliverCachedToken(callback);
                }
            });
        } else {
            MobileLoginHelper.reportPingback(simType, 3, 0, "0");
            deliverResult(token, callback);
        }
    }

    private void deliverCachedToken(Callback<String> callback) {
        deliverResult(LoginManager2.getInstance().getAccessToken(), callback);
    }

    /**
     * Always reports through onSuccess. A null callback is ignored.
     */
    private void deliverResult(final String result, final Callback<String> callback) {
        if (null == callback) {
            return;
        }
        StringUtils2.runInBackground(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Only the callback and result are used. Even a null result goes to onSuccess.
     */
    private void deliverResponse(int cmdCode, final JSONObject result, int type,
                                 final Callback<JSONObject> callback, long startTime) {
        if (callback == null) {
            return;
        }
        StringUtils2.runInBackground(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    private void fetchCmccPhone(final Context context, final Callback<JSONObject> callback) {
        long startTime = System.currentTimeMillis();
        CopyAction.fetchPhone(context, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                LogUtils2.log("PsdkMobileLogin--->", "result is null : " + (result == null));
                deliverResponse(45064, result, 1, callback, startTime);
            }
        });
    }

    private void fetchCtccPhone(final Context context, String token, final Callback<String> callback) {
        fetchPhoneNumberByType(context, 3, token, callback);
    }

    private void fetchUnicomPhoneWithToken(final Context context, String token, final Callback<String> callback) {
        fetchPhoneNumberByType(context, 2, token, callback);
    }

    void dispatchFetchAsync(final Context context, final int simType,
                            final Callback<JSONObject> callback) {
        // Runs off the caller's thread, since the carrier fetchers are started from here.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                dispatchFetchByType(context, simType, callback);
            }
        });
    }

    void fetchPhoneWithTokenAsync(final Context context, final int simType, final String token,
                                  final Callback<String> callback) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                fetchPhoneWithTokenByType(context, simType, token, callback);
            }
        });
    }

    private void fetchPhoneWithTokenByType(final Context context, int simType, final String token,
                                          final Callback<String> callback) {
        switch (simType) {
            case 1:
                // Operator 1 fetches a new response each time, wrapped so only its "token" reaches
                // the caller. Operators 2 and 3 reuse the prefetched token.
                fetchPluginPhone(context, new CmccCallback(callback));
                break;
            case 2:
                fetchUnicomPhoneWithToken(context, token, callback);
                break;
            case 3:
                fetchCtccPhone(context, token, callback);
                break;
            default:
                LogUtils2.log("PsdkMobileLogin--->", "none of useful simType");
                if (callback != null) {
                    callback.onFail(null);
                }
        }
    }

    /**
     * Uses the plugin when it is loaded, and CopyAction directly otherwise. The direct path
     * serializes the JSON with String.valueOf, so a null result becomes the text "null".
     * JSONObject rejects that text, and CmccCallback then takes its failure path. A direct failure
     * is turned into onSuccess(null) to match CmccCallback.
     */
    private void fetchPluginPhone(final Context context, final Callback<String> callback) {
        if (UserManager.getInstance().getPluginHelper().isPluginLoaded()) {
            UserManager.getInstance().getPluginHelper().requestPhoneFromPlugin(context, 1, "", 1, null, callback);
        } else {
            CopyAction.fetchPhoneDirect(context, new Callback<JSONObject>() {
                @Override
                public void onFail(Object data) {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                }

                @Override
                public void onSuccess(final JSONObject result) {
                    if (callback != null) {
                        callback.onSuccess(String.valueOf(result));
                    }
                }
            });
        }
    }
}
