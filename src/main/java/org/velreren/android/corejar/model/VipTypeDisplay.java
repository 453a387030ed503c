package org.velreren.android.corejar.model;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * How one VIP type is to be displayed, as the content-buy answer's vipTypeDisplay entries give it:
 * the entry's values by key, kept as text.
 */
public class VipTypeDisplay implements Serializable {
    private final HashMap<String, String> values = new HashMap<>();

    public static VipTypeDisplay parse(JSONObject json) {
        VipTypeDisplay display = new VipTypeDisplay();
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                display.values.put(key, json.optString(key));
            }
        }
        return display;
    }

    public String get(String key) {
        return values.get(key);
    }

    public Map<String, String> getValues() {
        return values;
    }
}
