/*
 * Sends React Native error and metric reports. The two report overloads pass a tag, detail and
 * throwable to SimpleExceptionReporter under module "react". The other two build a JSON object,
 * add device and user info from Utils, and send it with a GET through NetWorkHelper.
 */
package com.velreren.qyreact.exception;

import android.text.TextUtils;

import com.velreren.qyreact.modules.NetWorkHelper;
import com.velreren.qyreact.utils.Utils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.bizexception.SimpleExceptionReporter;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.net.Request;

public class ReactExceptionUtil {

    public static final String TAG_REACT_EXCEPTION = "rn";

    public static final String TAG_BUNDLE_DOWNLOAD_FAIL = "react_bundle_download_fail";

    public static final String TAG_BASE_BUNDLE_NO_EXIST = "react_base_bundle_no_exist";

    public static final String TAG_SO_LOAD_FAIL = "react_so_load_fail";

    public static final String TAG_LOTTIE_LOAD_FAIL = "react_lottie_load_fail";

    public static final String TAG_ON_PAUSE_FAIL = "react_on_pause_fail";

    /**
     * Skips a null throwable and always uses level 4 with proportion 100 of 100; the overload
     * below lets the caller choose the level and numerator and does not check for null.
     */
    public static void report(String tag, String detail, Throwable throwable, boolean allowPrint) {
        if (throwable == null) {
            return;
        }
        SimpleExceptionReporter.prepare()
                .setModule("react")
                .setTag(tag)
                .setLevel(4)
                .setProportion(100, 100)
                .setDetail(detail)
                .setThrowable(throwable, allowPrint)
                .report();
    }

    public static void report(String tag, String detail, int level, int down, Throwable throwable, boolean allowPrint) {
        SimpleExceptionReporter.prepare()
                .setModule("react")
                .setTag(tag)
                .setLevel(level)
                .setProportion(down, 100)
                .setDetail(detail)
                .setThrowable(throwable, allowPrint)
                .report();
    }

    /**
     * The message must contain "stack:" for the split fields. For "TypeError: x stack: at f",
     * infomsg gets the encoded "TypeError: x " and stack the encoded " at f". Text after a second
     * marker is dropped, and with no marker neither field is set but the report is still sent.
     */
    static void reportJSException(String bizId, String bundleVersion, Exception e) {
        JSONObject json = new JSONObject();
        JSONObject deviceInfo = Utils.buildDeviceInfo();
        JSONObject userInfo = Utils.buildUserInfo();
        Iterator otherKey = deviceInfo.keys();
        Iterator userkey = userInfo.keys();
        try {
            json.put("groupname", "rn_error");
            json.put("bizId", bizId);
            json.put("test", DebugLog.isDebug());
            json.put("bundleVersion", bundleVersion);
            json.put("fromNative", "1");
            String message = e.getMessage();
            // An empty or null message ends the method before any request is made.
            if (TextUtils.isEmpty(message)) {
                return;
            }
            String[] split = message.split("stack:");
            if (split.length >= 2) {
                json.put("infomsg", URLEncoder.encode(split[0]));
                json.put("stack", URLEncoder.encode(split[1]));
            }
            // User info keys are put after device keys, so a key present in both ends up with the
            // user value.
            while (otherKey.hasNext()) {
                String next = (String) otherKey.next();
                json.put(next, deviceInfo.get(next));
            }
            while (userkey.hasNext()) {
                String next = (String) userkey.next();
                json.put(next, userInfo.get(next));
            }
        } catch (JSONException jsonException) {
            // On a JSON error the fields put so far are still sent by the request below.
            jsonException.printStackTrace();
        }
        NetWorkHelper.request("https://telemetry.example/report", json, null, null, Request.Method.GET);
    }

    /**
     * Puts the caller's map entries first, then device and user info, so those later values
     * overwrite caller keys of the same name; the map must be non-null.
     */
    public static void reportRNPerformanceOrException(String url, HashMap<String, String> map) {
        JSONObject params = new JSONObject();
        JSONObject deviceInfo = Utils.buildDeviceInfo();
        JSONObject userInfo = Utils.buildUserInfo();
        Set<Map.Entry<String, String>> entries = map.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entries.iterator();
        Iterator sinfo = deviceInfo.keys();
        Iterator key2 = userInfo.keys();
        try {
            while (iterator.hasNext()) {
                Map.Entry<String , String> next = iterator.next();
                params.put(next.getKey(), next.getValue());
            }
            while (sinfo.hasNext()) {
                String next = (String) sinfo.next();
                params.put(next, deviceInfo.get(next));
            }
            while (key2.hasNext()) {
                String next = (String) key2.next();
                params.put(next, userInfo.get(next));
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        NetWorkHelper.request(url, params, null, null, Request.Method.GET);
    }
}
