/*
 * Drives QR-code login by scan. scanLogin debounces scans with two static fields, qrLogin sends
 * the token and stores the scanned device's result in MdeviceManager, and scanAccGuard later
 * confirms the login with that stored device id. The authorization methods save an
 * AuthorizationCall in LoginState and open the authorization screen for a result;
 * onAuthorizationResult reads that call back. The static state is shared by all callers without
 * locking.
 */
package com.iqiyi.passportsdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.mdevice.MdeviceManager;
import com.iqiyi.passportsdk.register.RegisterCallback;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.video.module.icommunication.Callback;

/**
 * scan qrCode opt
 */
public class ScanOpt {

    /**
     * Set when a scan fails or needs protection; scanLogin requires more than 1200 ms to have
     * passed since then.
     */
    private static long lastScanTime;
    /**
     * Cleared when a scan starts and set again in every qrLogin outcome, so only one scan is in
     * flight at a time.
     */
    private static boolean canScan = true;

    public static void scanLogin(String token, final Callback callback) {
        long now = System.currentTimeMillis();
        // With lastScanTime at 5000, a scan at 6200 is dropped because a difference of 1200 is not
        // greater, and one at 6201 proceeds; a dropped scan calls no callback.
        if (canScan && now - lastScanTime > 1200) {
            canScan = false; // 防抖
            qrLogin(token, callback);
        }
    }

    public static void qrLogin(final String token, final Callback<String> callback) {
        PassportExtraApi.qrTokenLogin(token, new ResponseCallback<DeviceInfoParser.ParsedResult>() {
            @Override
            public void onFailed(Object e) {
                // callback must be non-null, because every branch calls it without a check.
                callback.onFail(e);
                lastScanTime = System.currentTimeMillis();
                canScan = true;
            }

            @Override
            public void onSuccess(DeviceInfoParser.ParsedResult response) {
                if (response != null && "A00000".equals(response.code)) {
                    MdeviceManager.getInstance().setLoginListener(response);
                    callback.onSuccess(null);
                    // A successful scan reopens scanning without updating lastScanTime, so the
                    // next scan is not held back by the 1200 ms gap.
                    canScan = true;
                } else if (response != null && "P00908".equals(response.code)) {
                    // P00908 reaches the caller as success, carrying the server message rather
                    // than null.
                    callback.onSuccess(response.msg);
                    lastScanTime = System.currentTimeMillis();
                    canScan = true;
                } else {
                    // Any other code, or a null response, goes through onFailed with the message,
                    // which also resets the debounce state.
                    onFailed(response != null ? response.msg : null);
                }
            }
        });
    }


    /**
     * 扫码完成后高速token的状态变化给服务器
     *
     * @param token
     */
    public static void bindOttToken(String token, final Callback callback) {
        bindOttTokenWithListener(token, new RegisterCallback() {
            @Override
            public void onFailed(String code, String message) {
                if (callback != null)
                    callback.onFail(message);
            }

            @Override
            public void onNetworkError() {
                // A network error reaches the caller as a failure with an empty message, through
                // the same hook as a server refusal.
                if (callback != null)
                    callback.onFail("");
            }

            @Override
            public void onSuccess() {
                if (callback != null)
                    callback.onSuccess(null);
            }
        });
    }

    /**
     * 扫码登录时，二次验证
     *
     * @param token    扫到的二维码内容
     * @param callback
     */
    public static void scanAccGuard(String token, final Callback callback) {
        // The device id comes from the result stored by a successful qrLogin; if none is stored,
        // an empty id is sent.
        PassportApi.confirmQrTokenLogin(token,
                MdeviceManager.getInstance().getLoginListener() != null ? MdeviceManager.getInstance().getLoginListener().deviceId : "",
                new ResponseCallback<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        AltPingbackSender.sendAct("accguard_scan_suc");
                        if (null != callback) callback.onSuccess(null);
                    }

                    @Override
                    public void onFailed(Object e) {
                        if (null != callback) callback.onFail(e);
                    }
                });
    }

    public static void bindOttTokenWithListener(String pingbackParam, final RegisterCallback registerCallback) {

        // the bind answers as a result without data: the server's refusal carries its message, any
        // other failure is the network's
        PassportExtraApi.ott_token_bind(pingbackParam, new ResponseCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                registerCallback.onSuccess();
            }

            @Override
            public void onFailed(Object e) {
                // registerCallback must be non-null. A String failure is the server's message and
                // is reported with an empty code.
                if (e instanceof String) {
                    registerCallback.onFailed("", (String) e);
                } else {
                    registerCallback.onNetworkError();
                }
            }
        });
    }

    /**
     * 扫登大流程，二维码授权流程检测
     *
     * @param agent_extends
     * @return
     */
    public static boolean isAuthorized(String agent_extends) {
        int action = getAuthorizationAction(agent_extends);
        // Actions 2 and 0 count as authorized, and empty input yields 0, so it counts as
        // authorized too.
        return action == 2 || action == 0;
    }

    /**
     * 启动授权页面
     *
     * @param context
     * @param agent_extends
     * @param code
     */
    public static void startAuthorization(Context context, String agent_extends, String token, int code, String deviceId) {

        // Only an Activity can start a screen for a result; any other context returns without
        // saving the call.
        if (!(context instanceof Activity)) return;
        Activity activity = (Activity) context;
        int action = getAuthorizationAction(agent_extends);
        AuthorizationCall call = new AuthorizationCall();
        call.type = action;
        call.token = token;
        call.deviceId = deviceId;
        // Saved in LoginState as well as in the intent, so onAuthorizationResult can read it back
        // after the screen closes.
        LoginState.getInstance().setAuthorizationCall(call);
        Intent intent = new Intent();
        intent.setClassName(activity.getPackageName(), "org.velreren.android.video.ui.account.interflow.AuthorizationActivity");
        intent.putExtra("INTENT_LOGINCALL", call);
        activity.startActivityForResult(intent, code);
    }

    public static void startAuthorizationCall(Context context, int action, String sourceId, String sourceName) {
        if (!(context instanceof Activity)) return;
        Activity activity = (Activity) context;
        AuthorizationCall call = new AuthorizationCall();
        call.type = action;
        call.value = sourceId;
        call.name = sourceName;
        LoginState.getInstance().setAuthorizationCall(call);
        Intent intent = new Intent();
        intent.setClassName(activity.getPackageName(), "org.velreren.android.video.ui.account.interflow.AuthorizationActivity");
        intent.putExtra("INTENT_LOGINCALL", call);
        // This variant uses a fixed request code rather than one from the caller, so results must
        // be matched on that constant.
        activity.startActivityForResult(intent, 20180816);
    }

    public static void onAuthorizationResult(int resultCode, Callback callback) {
        if (resultCode == Activity.RESULT_OK) {
            AuthorizationCall call = LoginState.getInstance().getAuthorizationCall();
            if (call != null) {
                // Only a confirmed call of type 2 or 0 returns its token. Every other path,
                // including a cancelled screen, reports success with null, so onFail is never
                // called.
                if (call.type == 2 || call.type == 0) {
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

    /**
     * 解析二维码授权动作类型
     *
     * @param agent_extends
     * @return
     */
    private static int getAuthorizationAction(String agent_extends) {
        int action = 0;
        if (!StringUtils2.isEmpty(agent_extends)) {
            // Non-empty input is parsed by PBUtils.parseIntValue, and the resulting action is
            // logged.
            action = PBUtils.parseIntValue(agent_extends);
            PassportLogger.log("ScanOpt", "getAuthorizationCallAction : " + action);
        }
        return action;
    }
}
