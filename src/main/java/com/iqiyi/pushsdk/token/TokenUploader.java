/*
 * Registers a push token with the push service by requesting a signed query-string URL, and keeps
 * static state about that registration. uploadToken checks its inputs. Then, holding lock, it
 * records the clearing flag, caches the token and notification switch or resets the upload time,
 * and calls buildUploadUrl, which gathers PushParams and device values, signs them with
 * generateSign and sets registered. The request runs asynchronously through the shared
 * HttpRequester. A network failure, a non-success code or an unparsable body schedules one delayed
 * retry of the same URL through retryUpload.
 */
package com.iqiyi.pushsdk.token;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.pushsdk.HttpRequester;
import com.iqiyi.pushsdk.PushPreferences;
import com.iqiyi.pushsdk.PushSdkConfig;
import com.iqiyi.pushsdk.SignUtils;
import com.iqiyi.pushsdk.StringUtils2;
import com.iqiyi.pushsdk.log.Logger2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class TokenUploader {
    /**
     * True once a non-clearing upload has built its URL or a success has been seen; a clearing
     * call sets it to false, and buildUploadUrl then leaves it false.
     */
    private static boolean registered = false;
    /**
     * Holds the clearToken of the latest uploadToken call; buildUploadUrl reads it instead of
     * taking a parameter, so it must be written before the URL is built.
     */
    private static boolean clearingToken = false;
    /**
     * Picks which of the two base addresses buildUploadUrl writes; it has no effect on a retry,
     * which reuses a URL already built.
     */
    private static boolean useTestServer = false;

    /**
     * Serialises the preference writes, the clearingToken write and URL building across concurrent
     * uploadToken calls; the network callbacks run after it is released and write registered
     * without it.
     */
    private static final Object lock = new Object();

    private static HttpRequester httpClient = new HttpRequester();

    // 是否注册成功
    static boolean isRegistered() {
        return registered;
    }

    public static void setUseTestServer(boolean useTestServer) {
        TokenUploader.useTestServer = useTestServer;
    }

    /*
     * 上传TOKEN
     */
    public static void uploadToken(final Context context, String token_key, String token, boolean clearToken, String pushApp) {
        // An empty token or key returns before any preference or static state changes, so no
        // request and no retry happen.
        if (token == null || token.isEmpty()) {
            return;
        }
        if (token_key == null || token_key.isEmpty()) {
            return;
        }

        // Kept per call, so the callbacks of this request read its own clearing state.
        final boolean clearing = clearToken;

        final String url;

        synchronized (lock) {
            // Written inside the lock and before buildUploadUrl, so the URL built here sees this
            // call's flag and not another caller's.
            clearingToken = clearToken;
            if (!clearToken) {
                String lastToken = "";
                if(token_key.equals("key_iqiyi_push_uuid")){
                    lastToken = PushPreferences.getString(context, token_key, "");
                }else{
                    lastToken = PushPreferences.getString(context, token_key, "");
                }
                // 当前时间
                long currentTime = System.currentTimeMillis() / 1000;
                // 之前的时间戳
                long lastuploadDate = PushPreferences.getLong(context, "lastUploadTokenDate", 0L);
                // 之前的开关
                int lastSwitch = PushPreferences.getInt(context, "key_sys_switch", 0);
                // 1 when notifications are enabled for the app, else 0; stored under
                // key_sys_switch next to the token.
                int currentSwitch = NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1 : 0;

                // 缓存token
                PushPreferences.putString(context, token_key, token);
                PushPreferences.putInt(context, "key_sys_switch", currentSwitch);
            } else {
                // Clearing zeroes the stored upload time and marks the client unregistered, but
                // leaves the cached token in place.
                PushPreferences.putLong(context, "lastUploadTokenDate", 0L);
                registered = false;
            }

            if (token == null || token.isEmpty()) {
                Log.e("PushTaskManager", "token is null or empty! ");
                return;
            }

            // 构造请求url
            url = buildUploadUrl(context, token, pushApp);

            // buildUploadUrl returns an empty string when PushSdkConfig has no config, which ends
            // the call here with no request.
            if (url == null || TextUtils.isEmpty(url)) {
                Log.e("PushTaskManager", "build request url fail ");
                return;
            }
        }

        httpClient.request(context, url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("PushTaskManager", "onErrorResponse when register device token");
                retryUpload(context, url, clearing);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                // Reads the whole body before any check; the HTTP status is only logged, and the
                // outcome rests on the code field in the JSON body.
                String result = response.body().string();

                Log.i("PushTaskManager", "onResponse code = " + code);

                Log.i("PushTaskManager", "onResponse body = " + result);

                // A body that is not JSON is logged and retried once, with no state change.
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // optString gives an empty string when code is absent, so a JSON body without
                    // it counts as a failure and is retried.
                    String rCode = jsonObj.optString("code");

                    if (rCode.equals("A00000")) {
                        Log.i("PushTaskManager", "register device token success!");
                        // buildUploadUrl has already set registered to true unless clearing, so a
                        // success normally takes the else branch and stores the upload time in seconds.
                        if (!isRegistered()) {
                            if (clearing) {
                                // 解绑操作, 什么都不做
                                //NOOP
                            }else {
                                registered = true;
                            }
                        } else {
                               // 记录上次上传的信息
                               PushPreferences.putLong(context, "lastUploadTokenDate", System.currentTimeMillis() / 1000);
                        }
                    } else {
                        Log.e("PushTaskManager", "register device token return " + code);
                        retryUpload(context, url, clearing);
                    }
                } catch (Exception e) {
                    Log.e("PushTaskManager", "parse register device token response fail", e);
                    retryUpload(context, url, clearing);
                }
            }
        });
    }

    /**
     * Returns an empty string when no config exists; otherwise returns the base address followed
     * by the parameters and the sign. It also sets registered and may overwrite the config's
     * packageName, and its only caller runs it under lock from uploadToken.
     */
    private static String buildUploadUrl(Context context, String token, String push_app) {
        final PushParams config = PushSdkConfig.getConfig();
        if (config == null) {
            Log.e("PushTaskManager", "pushParams is null");
            return "";
        }
        StringBuffer sb = new StringBuffer();
        // 构造URL
        if (useTestServer)
            sb.append("http://10.49.23.50/mbdpushservice/api/v2/device/upload.action?");
        else
            sb.append("http://localhost:8080/push/mbdpushservice/api/v2/device/upload.action?");

        sb.append("");

        // Set before any request is sent. Any call that gets past the config check leaves the
        // client marked registered, unless it is clearing the token.
        registered = !clearingToken;

        // Read again here rather than reused from uploadToken, so a clearing call, which skips
        // that read, still sends the current switch.
        int sys_msg_sw = (NotificationManagerCompat.from(context).areNotificationsEnabled()) ? 1 : 0;
        String os_v = Build.VERSION.RELEASE;
        String ua = Build.MODEL;

        // <key,value>的Map
        Map<String, String> params = new HashMap<String, String>();//请求参数

        // 更具推送APP去取TOKEN
        String iqiyitoken = "1".equals(push_app) ? StringUtils2.decodeSafe(StringUtils2.defaultIfEmpty(token, "")) : "";
        // quid is the decoded token when push_app is "1" and that result is non-empty, and the
        // token is then saved as the config's packageName; otherwise the stored packageName is
        // used, or "" if empty. For example, push_app "2" with packageName unset gives quid "".
        String quid = "";
        if (!TextUtils.isEmpty(iqiyitoken)) {
            quid = iqiyitoken;
            PushSdkConfig.getConfig().setPackageName(quid);
        } else {
            quid = PushSdkConfig.getConfig().getPackageName();
            if (TextUtils.isEmpty(quid)) {
                quid = "";
            }
        }

        // This map is only the signing input, so its keys must match the query names below. Here
        // token, os_v and ua go through decodeSafe, while the query string carries them as given.
        params.put("key", StringUtils2.defaultIfEmpty(config.getKey(), ""));
        params.put("app_id", String.valueOf(config.getAppId()));
        params.put("deviceId", config.getDeviceId());
        params.put("platform", String.valueOf(config.getPlatform()));
        params.put("clientId", StringUtils2.intOrDefault(config.getChannel(), ""));
        params.put("token", StringUtils2.decodeSafe(StringUtils2.defaultIfEmpty(token, "")));
        params.put("uid", StringUtils2.defaultIfEmpty(config.getUid(), ""));
        params.put("version", config.getVersion());
        params.put("os_v", StringUtils2.decodeSafe(os_v));
        params.put("os_lan", StringUtils2.defaultIfEmpty(config.getOsLan(), ""));
        params.put("region_sw", String.valueOf(config.getRegionSwitch()));
        params.put("msg_sw", String.valueOf(config.getMsgSwitch()));
        params.put("pp_msg_sw", StringUtils2.intOrDefault(config.getPpMsgSwitch(), ""));
        params.put("sys_msg_sw", String.valueOf(sys_msg_sw));
        params.put("quid", quid);
        params.put("dual_channel_sw", String.valueOf(PushSdkConfig.getDualChannel()));
        params.put("push_app", StringUtils2.defaultIfEmpty(push_app, ""));
        params.put("ua", StringUtils2.decodeSafe(StringUtils2.defaultIfEmpty(ua, "")));
        //签名
        String sign = generateSign(params, config.getSecretKey());

        // Parameters are written in a fixed order with an & after each; sorted order matters only
        // inside generateSign.
        sb.append("key").append("=").append(StringUtils2.defaultIfEmpty(config.getKey(), "")).append("&");
        sb.append("app_id").append("=").append(config.getAppId()).append("&");
        sb.append("deviceId").append("=").append(config.getDeviceId()).append("&");
        sb.append("platform").append("=").append(config.getPlatform()).append("&");
        sb.append("clientId").append("=").append(StringUtils2.intOrDefault(config.getChannel(), "")).append("&");
        sb.append("token").append("=").append(StringUtils2.defaultIfEmpty(token, "")).append("&");
        sb.append("uid").append("=").append(StringUtils2.defaultIfEmpty(config.getUid(), "")).append("&");
        sb.append("version").append("=").append(config.getVersion()).append("&");
        sb.append("os_v").append("=").append(os_v).append("&");
        sb.append("os_lan").append("=").append(StringUtils2.defaultIfEmpty(config.getOsLan(), "")).append("&");
        sb.append("region_sw").append("=").append(config.getRegionSwitch()).append("&");
        sb.append("msg_sw").append("=").append(config.getMsgSwitch()).append("&");
        sb.append("pp_msg_sw").append("=").append(StringUtils2.intOrDefault(config.getPpMsgSwitch(), "")).append("&");
        sb.append("sys_msg_sw").append("=").append(sys_msg_sw).append("&");
        sb.append("quid").append("=").append(quid).append("&");
        sb.append("dual_channel_sw").append("=").append(PushSdkConfig.getDualChannel()).append("&");
        sb.append("push_app").append("=").append(StringUtils2.defaultIfEmpty(push_app, "")).append("&");
        sb.append("ua").append("=").append(StringUtils2.defaultIfEmpty(ua, "")).append("&");
        // sign goes last and is not itself part of the signed map.
        sb.append("sign").append("=").append(sign);

        String url = sb.toString();
        Logger2.logDebug("PushMsgRegisterDeviceToken", "https url: ", url);
        return url;
    }

    /**
     * Sends the already-built URL once more after a delay. This second attempt schedules nothing
     * further, so a failure or error code there is only logged.
     */
    private static void retryUpload(final Context context, final String url, final boolean clearing) {
        // 5分钟后重试一次
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                httpClient.request(context, url, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Logger2.logError("PushMsgRegisterDeviceToken", "onErrorResponse when register device token again");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Logger2.logDebug("PushMsgRegisterDeviceToken", "uploadDeviceToken onResponse");
                        int code = response.code();
                        String result = response.body().string();
                        Logger2.logDebug("PushMsgRegisterDeviceToken", "onResponse code = " + code);
                        Logger2.logDebug("PushMsgRegisterDeviceToken", "onResponse body = " + result);

                        try {
                            JSONObject jsonObj = new JSONObject(result);
                            // A JSON body with no code field is ignored here, unlike on the first
                            // attempt.
                            if (jsonObj.has("code")) {

                                String rCode = jsonObj.optString("code");
                                if (rCode.equals("A00000")) {
                                    Logger2.logDebug("PushMsgRegisterDeviceToken", "register device token again success!");

                                    // Same success rule as the first attempt: set registered if it
                                    // is still false and this is not a clearing call, otherwise
                                    // store the time in seconds.
                                    if (!isRegistered()) {
                                        if (clearing) {
                                            // 解绑操作, 什么都不做
                                            //NOOP
                                        }else {
                                            registered = true;
                                        }
                                    } else {
                                        // 记录上次上传的信息
                                        PushPreferences.putLong(context, "lastUploadTokenDate", System.currentTimeMillis() / 1000);
                                    }
                                } else {
                                    Logger2.logError("PushMsgRegisterDeviceToken", "register device token again return ", rCode);
                                }
                            }
                        } catch (Exception e) {
                            // An unparsable body only prints a stack trace; no further retry
                            // follows.
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, 300000);
    }

    // 根据参数名对参数表排序的签名算法
    public static String generateSign(Map<String, String> params, String secretKey) {
        // The TreeMap copy sorts keys in String order and leaves the caller's map untouched; for
        // params {key:"k", app_id:"7"} and secret "s", the input becomes "app_id=7|key=k|s".
        Map<String, String> sortedMap = new TreeMap<String, String>(params);
        // 签名不需要参与签名
        sortedMap.remove("sign");

        // 拼接为 name=xxx|secretKey的模式
        StringBuilder sb = new StringBuilder();
        Set<String> keys = sortedMap.keySet();
        for (Object key : keys) {
            Object value = sortedMap.get(key);

            sb.append(key);
            sb.append("=");
            // Each value passes through defaultIfEmpty with an empty-string fallback, and every
            // pair ends with |, including the last.
            sb.append(StringUtils2.defaultIfEmpty((String) value, ""));
            sb.append("|");
        }

        // 日志中不包含密钥
        Logger2.logDebug("PushMsgRegisterDeviceToken", "input " +  sb.toString());

        // A null secretKey is appended by StringBuilder as the four letters null.
        sb.append(secretKey);

        // 计算签名
        String sign = SignUtils.sign(sb.toString());
        Logger2.logDebug("PushMsgRegisterDeviceToken", "sign is " +  sign);

        return sign;
    }

}
