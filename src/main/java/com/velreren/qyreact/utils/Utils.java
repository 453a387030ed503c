/*
 * Builds the JSON fragments that describe the device and the signed-in user, plus a random id made
 * once per process. os, os_v, model and ce are always put. qyid, app_v and channel are added only
 * when a host bridge exists and the app context is set. The user fields are added only when a
 * bridge exists.
 */
package com.velreren.qyreact.utils;

import android.os.Build;

import com.velreren.qyreact.baseline.services.DeviceInfoService;
import com.velreren.qyreact.baseline.services.SimpleService;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;

import java.util.UUID;

/** Device and user facts that go with the framework's reports. */
public final class Utils {
    /** One id per run of the app: the reports of one run share it. */
    private static final String CE = UUID.randomUUID().toString().replace("-", "");

    private Utils() {
    }

    public static String getCe() {
        return CE;
    }

    /**
     * If a JSONException occurs, filling stops but the fields put so far are still returned.
     */
    public static JSONObject buildDeviceInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("os", "android");
            json.put("os_v", Build.VERSION.RELEASE);
            json.put("model", Build.MODEL);
            json.put("ce", CE);
            if (SimpleService.hasBridge() && QyContext.getAppContext() != null) {
                json.put("qyid", DeviceInfoService.getQiyiId(QyContext.getAppContext()));
                json.put("app_v", DeviceInfoService.getAppVersion(QyContext.getAppContext()));
                json.put("channel", DeviceInfoService.getChannel());
            }
        } catch (JSONException ignored) {
        }
        return json;
    }

    /**
     * Without a bridge this returns an empty object.
     */
    public static JSONObject buildUserInfo() {
        JSONObject json = new JSONObject();
        try {
            if (SimpleService.hasBridge()) {
                boolean login = SimpleService.getBridge().isLogin();
                json.put("login", login);
                // A signed-out user gets an empty uid and vip false; short-circuiting means isVip
                // is never asked of the bridge in that case.
                json.put("uid", login ? SimpleService.getBridge().getUserId() : "");
                json.put("vip", login && SimpleService.getBridge().isVip());
            }
        } catch (JSONException ignored) {
        }
        return json;
    }
}
