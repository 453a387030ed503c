/*
 * Runs login steps that go either through the passport server or through an authorization activity
 * in the host app. qrTokenLogin stores a successful reply in MdeviceManager, and scanAccountGuard
 * later reads the device id from that stored reply, so a login has to come first or an empty id is
 * sent. The static lastCallTime is shared by every throttled login. startAuthorization and
 * startAuthorizationCall save an AuthorizationCall in LoginState before starting the activity, and
 * onAuthorizationResult reads that saved call back.
 */
package com.iqiyi.passportsdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.mdevice.MdeviceManager;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.PBUtils;

import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.video.module.icommunication.Callback;

public class LoginHelper {

    /**
     * Time in ms of the last failed or P00908 login reply; it is 0 until then, so the first
     * throttled call goes out at once, and an A00000 reply leaves it unchanged.
     */
    private static long lastCallTime;

    public static void loginWithThrottle(final String tmpToken, final Callback callback) {
        long currentTimeMillis = System.currentTimeMillis();
        // The elapsed time is also used as the retry delay: 500 ms after a reset it waits 500 ms,
        // rechecks at 1000, waits 1000, rechecks at 2000 (not over 2000), waits 2000 and sends at
        // 4000.
        long delay = currentTimeMillis - lastCallTime;
        if (delay > 2000) {// 满足2秒间隔后再开始请求
            qrTokenLogin(tmpToken, callback);
        } else {// 延迟发送
            // Each call made inside the window posts its own retry, so several quick calls each
            // send a request later.
            PBUtils.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loginWithThrottle(tmpToken, callback);
                }
            }, currentTimeMillis - lastCallTime);
        }
    }

    private static void qrTokenLogin(String tmpToken, final Callback callback) {
        PassportExtraApi.qrTokenLogin(tmpToken, new ResponseCallback<DeviceInfoParser.ParsedResult>() {

            @Override
            public void onSuccess(DeviceInfoParser.ParsedResult response) {
                // Keeps the parsed reply, including its device id, for scanAccountGuard, and
                // reports success with no value.
                if (response != null && "A00000".equals(response.code)) {
                    MdeviceManager.getInstance().setLoginListener(response);
                    callback.onSuccess(null);
                } else if (response != null && "P00908".equals(response.code)) {
                    // P00908 counts as success with the server message as the value, and it also
                    // restarts the 2 second window.
                    callback.onSuccess(response.msg);
                    lastCallTime = System.currentTimeMillis();
                } else {
                    // Any other code, or a null reply, goes through onFailed, so the caller gets
                    // the message or null and the window restarts.
                    onFailed(response != null ? response.msg : null);
                }
            }

            @Override
            public void onFailed(Object error) {
                callback.onFail(error);
                // 更新请求间隔计时
                lastCallTime = System.currentTimeMillis();
            }
        });
    }

    /**
     * The reply body is not inspected, and both results are dropped when callback is null.
     */
    public static void ottTokenBind(String mEntryPointId, final Callback callback) {
        PassportExtraApi.ott_token_bind(mEntryPointId, new ResponseCallback<Void>() {
            @Override
            public void onSuccess(Void response) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailed(Object error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        });
    }

    public static void scanAccountGuard(String tmpToken, final Callback callback) {
        // An empty string is used when no login reply is stored in MdeviceManager.
        String deviceId = MdeviceManager.getInstance().getLoginListener() != null ? MdeviceManager.getInstance().
                getLoginListener().deviceId : "";
        PassportApi.confirmQrTokenLogin(tmpToken, deviceId, new ResponseCallback<Void>() {

            @Override
            public void onSuccess(Void response) {
                AltPingbackSender.sendAct("accguard_scan_suc");
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailed(Object error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        });
    }

    public static void startAuthorization(Context context, String callAction, String token, int requestCode, String callFrom) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        // A blank callAction gives type 0; otherwise the text is parsed, so "2" gives 2.
        int type = getAuthorizationAction(callAction);
        AuthorizationCall call = new AuthorizationCall();
        call.type = type;
        call.token = token;
        call.from = callFrom;
        LoginState.getInstance().setAuthorizationCall(call);
        Intent intent = new Intent();
        // The activity is looked up by class name in the caller's own package, so it must exist in
        // the host app.
        intent.setClassName(activity.getPackageName(), "org.velreren.android.video.ui.account.interflow.AuthorizationActivity");
        intent.putExtra("INTENT_LOGINCALL", call);
        activity.startActivityForResult(intent, requestCode);
    }

    public static boolean isAuthorizationAction(String callAction) {
        int type = getAuthorizationAction(callAction);
        // Types 0 and 2 count, so a null or blank action, which maps to 0, also returns true.
        return type == 2 || type == 0;
    }

    /**
     * Like startAuthorization, but the type is passed in directly, entry and returnUrl are set
     * instead of token and from, and the request code is always 20180816, which the caller's
     * result handling must match.
     */
    public static void startAuthorizationCall(Context context, int type, String entry, String returnUrl) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        AuthorizationCall call = new AuthorizationCall();
        call.type = type;
        call.entry = entry;
        call.returnUrl = returnUrl;
        LoginState.getInstance().setAuthorizationCall(call);
        Intent intent = new Intent();
        intent.setClassName(activity.getPackageName(), "org.velreren.android.video.ui.account.interflow.AuthorizationActivity");
        intent.putExtra("INTENT_LOGINCALL", call);
        activity.startActivityForResult(intent, 20180816);
    }

    /**
     * Every path reports success: an OK result with a call of type 0, 1 or 2 gives its token; any
     * other result, type or a missing call gives null.
     */
    public static void onAuthorizationResult(int resultCode, Callback callback) {
        if (resultCode == Activity.RESULT_OK) {
            AuthorizationCall call = LoginState.getInstance().getAuthorizationCall();
            if (call != null) {
                if (call.type == 2 || call.type == 0 || call.type == 1) { //判断是否是授权登录回调
                    callback.onSuccess(call.token);
                } else {
                    callback.onSuccess(null);
                }
            } else {
                callback.onSuccess(null);
            }
        } else {
            callback.onSuccess(null);
        }
    }

    private static int getAuthorizationAction(String callAction) {
        int type = 0;
        if (!PBUtils.isBlank(callAction)) {
            type = PBUtils.parseIntValue(callAction);
            PassportLogger.log("ScanOpt", "getAuthorizationCallAction : " + type);
        }
        return type;
    }

}
