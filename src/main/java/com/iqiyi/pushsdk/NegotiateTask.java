/*
 * Builds and sends the signed HTTP GET that asks the negotiation server which push channel this
 * device should use. PushSdkUtils.startNegotiation runs the task on its own thread. run() gathers
 * brand, model and the push mask, signs them with the app values through
 * TokenUploader.generateSign, and enqueues the request so that NegotiateCallback receives the
 * answer and passes it to the LogConfig held here.
 */
package com.iqiyi.pushsdk;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.iqiyi.pushsdk.log2.LogConfig;
import com.iqiyi.pushsdk.token.TokenUploader;

final class NegotiateTask implements Runnable {

    final Context context;

    final String appId;

    final String deviceId;

    final String appVersion;

    final String secret;

    /**
     * Channel code NegotiateCallback uses when the request fails or the reply cannot be parsed; it
     * must be numeric for parsePushApp's fallback.
     */
    final String defaultPushApp;

    final LogConfig callback;

    NegotiateTask(Context context,String appId,String deviceId,String appVersion,String secret,String defaultPushApp,LogConfig callback) {
        this.context = context;
        this.appId = appId;
        this.deviceId = deviceId;
        this.appVersion = appVersion;
        this.secret = secret;
        this.defaultPushApp = defaultPushApp;
        this.callback = callback;
    }

    @Override
    public void run() {
        String brand = Build.BRAND;
        String pushType = PushSdkUtils.getPushAppMask(context);
        String ua = Build.MODEL;

        // The signature is computed over this map only, so any parameter added to the query string
        // below needs the same key and value here.
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("pushType", pushType);
        params.put("brand", brand);
        params.put("deviceId", deviceId);
        params.put("extraPushApp", "1");
        // The model string is signed raw and URL-encoded in the query string.
        params.put("ua", ua);
        params.put("appVersion", appVersion);
        params.put("platform", String.valueOf(PushSdkConfig.getConfig().getPlatform()));

        String sign = TokenUploader.generateSign(params, secret);
        // Debug mode, set in PushSdkConfig.init, picks the test host over the production one. Only
        // ua goes through Uri.encode; the other values are appended as given.
        StringBuilder builder = new StringBuilder(PushSdkConfig.isDebugMode() ? PushTaskManager.NEGOTIATE_TEST_HOST : PushTaskManager.NEGOTIATE_HOST);
        builder.append("?").append(PushTaskManager.appId).append("=").append(appId)
                .append("&").append(PushTaskManager.pushType).append("=").append(pushType)
                .append("&").append(PushTaskManager.brand).append("=").append(brand)
                .append("&").append(PushTaskManager.deviceId).append("=").append(deviceId)
                .append("&").append(PushTaskManager.extraPushApp).append("=").append("1")
                .append("&").append(PushTaskManager.UA).append("=").append(Uri.encode(ua))
                .append("&").append(PushTaskManager.appVersion).append("=").append(appVersion)
                .append("&").append(PushTaskManager.platform).append("=").append(PushSdkConfig.getConfig().getPlatform())
                .append("&").append(PushTaskManager.sign).append("=").append(sign);

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(builder.toString()).build();

        // enqueue returns at once, and OkHttp invokes NegotiateCallback on its own thread, so the
        // LogConfig runs on neither the caller's thread nor this one.
        client.newCall(request).enqueue(new NegotiateCallback(this));
    }

}
