/*
 * Drives one-tap mobile login for three carriers, chosen by simType (1 CMCC, 2 Unicom, 3 Telecom).
 * Both prefetch and authorize move onto the account executor from PassportManager, then dispatch
 * to a per-carrier method that calls the matching Auth helper. For prefetch, finishPrefetch
 * reduces each carrier's response to a phone number, stores it in LoginState as the auth key,
 * updates the prefetch flag and posts onSuccess(number) or onFail(null) to the main thread. For
 * authorize, a token is pulled from the carrier response and either given to the callback (mode 1)
 * or passed to the presenter's doMobileSdkLogin.
 */
package com.iqiyi.pui.login.mobile;

import android.content.Context;

import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyPresenter;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.PassportStatUtils;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.PassportLog;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.module.icommunication.Callback;

public class MobileLogin {

    public void prefetch(final Context context, final int simType, final Callback<JSONObject> callback) {
        // The work runs on the executor from getAccount(), so the helpers are always entered off
        // the caller's own call stack.
        PassportManager.getAccount().execute(new Runnable() {
            @Override
            public void run() {
                dispatchPrefetch(context, simType, callback);
            }
        });
    }

    // simType: 1 CMCC, 2 Unicom, 3 Telecom
    private void dispatchPrefetch(Context context, int simType, Callback<JSONObject> callback) {
        switch (simType) {
            case 1:
                prefetchCmcc(context, callback);
                break;
            case 2:
                prefetchUnicom(context, callback);
                break;
            case 3:
                prefetchCtcc(context, callback);
                break;
            default:
                // An unknown simType fails at once on the executor thread, not posted to the main
                // thread as finishPrefetch does.
                if (callback != null) callback.onFail(null);
                break;
        }
    }

    private void prefetchCtcc(Context context, final Callback<JSONObject> callback) {
        final long start = System.currentTimeMillis();
        TelecomAuth.fetchPreCode(context, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {

                if (json != null) {
                    PassportLog.logDebug(TAG, String.valueOf(json));

                    // The telecom response nests result, number and accessCode under "data".
                    json = JsonUtils.getJsonObject(json, "data");

                    final String resultCode = JsonUtils.getStringOrEmpty(json, "result");
                    final String number = JsonUtils.getStringOrEmpty(json, "number");
                    String transactionId = JsonUtils.getStringOrEmpty(json, "accessCode");

                    // The accessCode is stored as the transaction id before the number is checked,
                    // so this also happens on a failed prefetch.
                    LoginState.getInstance().setTransactionId(transactionId);
                    finishPrefetch(45073, number, 3, callback, start);
                } else {
                    // A null response goes through finishPrefetch with an empty number, so it is
                    // counted as a failure and reported with onFail.
                    finishPrefetch(45073, "", 3, callback, start);
                }
            }
        });
    }

    private static final String TAG = "PsdkMobileLogin--->";

    private void prefetchUnicom(Context context, final Callback<JSONObject> callback) {
        final long start = System.currentTimeMillis();
        UnicomAuth.fetchAccessCode(context, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if (json != null) {
                    PassportLog.logDebug(TAG, String.valueOf(json));
                    // Unicom wraps its payload in "resultData" and names the number "mobile".
                    json = JsonUtils.getJsonObject(json, "resultData");
                    final String mobile = JsonUtils.getStringOrEmpty(json, "mobile");
                    final String transactionId = JsonUtils.getStringOrEmpty(json, "accessCode"); //transactionId
                    final String resultCode = JsonUtils.getStringOrEmpty(json, "resultCode");
                    // As with Telecom, the accessCode is kept in LoginState as the transaction id.
                    LoginState.getInstance().setTransactionId(transactionId);
                    finishPrefetch(45062, mobile, 2, callback, start);
                } else {
                    finishPrefetch(45062, "", 2, callback, start);
                }
            }
        });
    }

    private void prefetchCmcc(Context context, final Callback<JSONObject> callback) {
        final long start = System.currentTimeMillis();
        CmccAuth.prefetchMobile(context, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if (json != null) {
                    PassportLog.logDebug(TAG, String.valueOf(json));
                    // The CMCC response is read flat, with no wrapper object, from the
                    // "securityphone" field.
                    String mobile = JsonUtils.getStringOrEmpty(json, "securityphone");
                    finishPrefetch(45064, mobile, 1, callback, start);
                } else {
                    finishPrefetch(45064, "", 1, callback, start);
                }
            }
        });
    }

    /**
     * Success depends only on number being non-blank; for a number N the auth key becomes "+86 N".
     * The raw Callback type means onSuccess receives a String here, not a JSONObject.
     */
    private void finishPrefetch(int prefetch, String number, int simType, Callback callback, long start) {
        String costTime = (System.currentTimeMillis() - start) + "";
        PassportLog.logDebug(TAG, "cost time is : " + costTime);
        boolean isPrefetchSuccess = !PBUtils.isBlank(number);
        // A failed prefetch sends an account stat keyed by simType as text, for example "2" for
        // Unicom.
        if (!isPrefetchSuccess) {
            PassportStatUtils.sendAccountStat(String.valueOf(simType), "");
        }

        PassportLog.logFormatted(TAG, "isPrefetchSuccess is ", isPrefetchSuccess);
        // the telecom prefetch (45073) does not update the prefetch flag
        if (prefetch != 45073) {
            // For the other two codes the flag is written on both success and failure, so a later
            // failed prefetch clears an earlier success.
            PassportHelper.setMobilePrefechSuccess(isPrefetchSuccess);
        }
        if (isPrefetchSuccess) {
            LoginState.getInstance().setAuthKey("+86 " + number);
            if (callback != null) {
                // Results are posted to the main thread because the executor thread or an SDK
                // listener may be the current thread.
                PBUtils.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(number);
                    }
                });
            }
        } else {
            if (callback != null) {
                PBUtils.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFail(null);
                    }
                });
            }
        }
    }

    /**
     * Mode 1 returns the token to the callback; any other mode sends it to the presenter. The
     * accessCode is used only by the Unicom and Telecom paths.
     */
    public void authorize(final Context context, final int simType, final String accessCode, final int mode, final ThirdPartyPresenter presenter, final Callback callback) {
        PassportManager.getAccount().execute(new Runnable() {
            @Override
            public void run() {
                dispatchAuthorize(context, simType, accessCode, mode, presenter, callback);
            }
        });
    }

    // simType: 1 CMCC, 2 Unicom, 3 Telecom
    private void dispatchAuthorize(final Context context, int simType, String accessCode, int mode, ThirdPartyPresenter presenter, Callback callback) {
        switch (simType) {
            case 1:
                authorizeCmcc(context, mode, presenter, callback);
                break;
            case 2:
                authorizeUnicom(context, mode, presenter, accessCode, callback);
                break;
            case 3:
                authorizeCtcc(context, mode, presenter, accessCode, callback);
                break;
            default:
                // For any other simType neither the callback nor the presenter is told anything.
                PassportLog.logDebug(TAG, "none of useful simType");
                break;
        }
    }

    private void authorizeCmcc(final Context context, final int mode, final ThirdPartyPresenter presenter, final Callback callback) {
        // In presenter mode with no presenter there is nobody to deliver to, so the SDK call is
        // skipped and the callback is not invoked.
        if (mode == 0 && presenter == null) return;
        // CMCC
        final long start = System.currentTimeMillis();
        CmccAuth.requestMobileAuth(context, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                PassportLogger.log(TAG, String.valueOf(json));
                // The token is forwarded without checking it; deciding whether it is usable is
                // left to the receiver.
                final String token = JsonUtils.getStringOrEmpty(json, "token");

                if (mode == 1) {
                    PBUtils.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) callback.onSuccess(token);
                        }
                    });
                } else {
                    notifyLogin(token, presenter, start);
                }
            }
        });
    }

    private void authorizeCtcc(final Context context, final int mode, final ThirdPartyPresenter presenter, final String accessCode, final Callback callback) {
        if (mode == 0 && presenter == null) return;
        // CTCC
        final long start = System.currentTimeMillis();
        TelecomAuth.authorize(context, accessCode, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                PassportLogger.log(TAG, String.valueOf(json));
                // Telecom returns the token as responseData.accessToken.
                json = JsonUtils.getJsonObject(json, "responseData");
                final String token = JsonUtils.getStringOrEmpty(json, "accessToken");
                if (mode == 1) {
                    PBUtils.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) callback.onSuccess(token);
                        }
                    });
                } else {
                    notifyLogin(token, presenter, start);
                }
            }
        });
    }

    private void authorizeUnicom(final Context context, final int mode, final ThirdPartyPresenter presenter, final String accessCode, final Callback callback) {
        if (mode == 0 && presenter == null) return;
        // Unicom
        final long start = System.currentTimeMillis();
        UnicomAuth.fetchToken(context, accessCode, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                PassportLogger.log(TAG, String.valueOf(json));
                json = JsonUtils.getJsonObject(json, "resultData");
                // Unicom returns the token as resultData.access_token.
                final String token = JsonUtils.getStringOrEmpty(json, "access_token");
                if (mode == 1) {
                    PBUtils.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) callback.onSuccess(token);
                        }
                    });
                } else {
                    notifyLogin(token, presenter, start);
                }
            }
        });
    }

    /**
     * Logs the time since the authorize request started. A null presenter can reach this point
     * only when mode is neither 0 nor 1, because mode 0 without a presenter returns early.
     */
    private void notifyLogin(final String token, final ThirdPartyPresenter presenter, long start) {
        PassportLog.logDebug(TAG, (System.currentTimeMillis() - start) + "@mobileAuthorize2");
        PassportLog.logFormatted(TAG, "mobileLoginCallback:", token);
        if (presenter != null) {
            presenter.doMobileSdkLogin(token);
        } else {
            PassportLog.logDebug(TAG, "presenter1 = null");
        }
    }
}
