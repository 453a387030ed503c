/*
 * Builds a signed form POST that registers a device's push token with the offline push host, and
 * reports success as a boolean. Fields are gathered in a map and signed with signKey through
 * SignUtils. The signature is then added as "sign", and every entry is posted as a form field to a
 * fixed HTTPS path on the given host. The method returns true only when the response is JSON whose
 * "code" equals "A00000". The call blocks, so both callers run it on a background thread.
 */
package com.iqiyi.offlinepush;

import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

import com.iqiyi.commom.encode.DataUtil;
import com.iqiyi.commom.ipv6.Ipv6HttpUtils;
import com.iqiyi.commom.encode.SignUtils;
import com.iqiyi.commom.log.ImLogger;

public class TokenUploader {
    public static boolean uploadToken(String host, String deviceId, int channelMask,
                                      String token, int platform, String appVersion,
                                      int appId, boolean notificationAllowed, String signKey) {
        Map<String, String> params = new HashMap<>();
        // A null device id is sent as an empty string; token and app version are put in as given.
        params.put("device_id", DataUtil.nullToEmpty(deviceId));
        params.put("push_type", String.valueOf(channelMask));
        params.put("push_token", token);
        params.put("platform", String.valueOf(platform));
        params.put("app_version", appVersion);
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("network", String.valueOf(1));
        params.put("local", String.valueOf(1));
        params.put("brand", Build.BRAND);
        params.put("mft", Build.MANUFACTURER);
        params.put("app_id", String.valueOf(appId));
        params.put("sdk_version", "v2.5.43");
        params.put("sys_switch", notificationAllowed ? "1" : "0");
        // Without a key no request is made and the upload counts as failed.
        if (TextUtils.isEmpty(signKey)) {
            ImLogger.error("无该appid对应的key，无法请求.");
            return false;
        }

        // The signature covers the map before "sign" is added; adding it earlier would fold it
        // into its own input.
        String sign = SignUtils.signParams(params, signKey);
        params.put("sign", DataUtil.nullToEmpty(sign));
        FormBody.Builder builder = new FormBody.Builder();
        // HashMap iteration order is unspecified, so form fields are not posted in insertion
        // order.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        // The host string is placed between the scheme and the fixed path as it stands.
        String result = Ipv6HttpUtils.doPostRequestForString(String.format("https://%s/kepler/apis/device/upload.action", host), builder.build());
        ImLogger.debugTagged("KOfflineRequest", "uploadToken result = " + result);
        // An empty or null response is treated as failure without parsing.
        if (TextUtils.isEmpty(result)) {
            ImLogger.debugTagged("KOfflineRequest", "uploadToken result null");
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optString yields an empty string when "code" is missing, so a reply without a code
            // also fails the check below.
            String code = jsonObject.optString("code");
            if (!TextUtils.equals(code, "A00000")) {
                ImLogger.debugTagged("KOfflineRequest", "uploadToken code error");
                String errorDetail = "code: " + code + " message: " + jsonObject.optString("msg");
                return false;
            }
            ImLogger.debugTagged("KOfflineRequest", "Upload token successfully.");
            return true;
        } catch (JSONException e) {
            ImLogger.debugTagged("KOfflineRequest", "uploadToken JSONException error");
            // A reply that is not valid JSON falls through to the final false.
            e.printStackTrace();
        } catch (Exception e) {
            ImLogger.debugTagged("KOfflineRequest", "uploadToken e = " + e);
            e.printStackTrace();
        }
        return false;
    }
}
