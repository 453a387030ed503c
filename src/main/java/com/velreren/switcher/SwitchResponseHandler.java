package com.velreren.switcher;

import android.text.TextUtils;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The switches the switch center answered: a JSON object of switch name to value (inside "data"
 * when the answer wraps it under a code). Each answer that parses replaces the switches held; one
 * that does not leaves them as they were. A switch not answered reads as "" (0 as a number).
 */
public final class SwitchResponseHandler {
    private static final String TAG = "SwitchCenter";
    private static final SwitchResponseHandler INSTANCE = new SwitchResponseHandler();

    private volatile Map<String, String> switches = new ConcurrentHashMap<String, String>();

    private SwitchResponseHandler() {
    }

    public static SwitchResponseHandler getInstance() {
        return INSTANCE;
    }

    /** Takes the switch center's answer. */
    public static void handleResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            JSONObject data = json.optJSONObject("data");
            JSONObject values = data != null ? data : json;
            Map<String, String> parsed = new ConcurrentHashMap<String, String>();
            Iterator<String> keys = values.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (values.isNull(key)) {
                    continue;
                }
                parsed.put(key, String.valueOf(values.opt(key)));
            }
            INSTANCE.switches = parsed;
        } catch (Exception e) {
            DebugLog.log(TAG, "bad switch answer:" + e.getMessage());
        }
    }

    public String getValue(String key) {
        if (key == null) {
            return "";
        }
        String value = switches.get(key);
        return value == null ? "" : value;
    }

    public int getIntValue(String key) {
        try {
            return Integer.parseInt(getValue(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
