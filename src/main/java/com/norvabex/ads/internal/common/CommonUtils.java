package com.norvabex.ads.internal.common;

import org.json.JSONObject;

import java.util.Map;

/**
 * The helpers that the slot parser and the HTTP requests call under this name; most stand in
 * AdsSdkUtils.
 */
public final class CommonUtils {
    private CommonUtils() {
    }

    public static boolean isNotEmpty(String s) {
        return AdsSdkUtils.isNotEmpty(s);
    }

    public static long currentTimeMillis() {
        return AdsSdkUtils.currentTimeMillis();
    }

    public static Map<String, Object> jsonToMap(JSONObject obj) {
        return AdsSdkUtils.jsonToMap(obj);
    }

    /** An ad's id: its slot's id in the high half, its number within the slot in the low half. */
    public static int generateAdId(int slotId, int index) {
        return (slotId << 16) | (index & 0xFFFF);
    }

    /** The system's HTTP user agent, or empty. */
    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        return agent == null ? "" : agent;
    }
}
