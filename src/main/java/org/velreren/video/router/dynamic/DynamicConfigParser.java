/*
 * Turns the dynamic scheme rules from JSON into DynamicConfig objects. The public parse walks the
 * array and the private parse fills one config from one object. Missing keys leave fields null
 * rather than empty, and entries of the wrong type are skipped instead of failing the whole parse.
 */
package org.velreren.video.router.dynamic;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the dynamic route rules of the scheme file ("schemes" array) into DynamicConfig objects,
 * by the field names DynamicConfig keeps: registry (biz_id, biz_sub_id), activity, scheme and
 * mapping (url parameter name to registry_param, intent_param, type).
 */
public class DynamicConfigParser {

    private DynamicConfigParser() {
    }

    /** A null array gives an empty list; entries that are not objects are skipped. */
    public static List<DynamicConfig> parse(@Nullable JSONArray schemes) {
        // The returned list is never null, even for a null array.
        List<DynamicConfig> configs = new ArrayList<>();
        if (schemes == null) {
            return configs;
        }
        for (int i = 0; i < schemes.length(); i++) {
            JSONObject object = schemes.optJSONObject(i);
            if (object != null) {
                configs.add(parse(object));
            }
        }
        return configs;
    }

    private static DynamicConfig parse(JSONObject object) {
        DynamicConfig config = new DynamicConfig();
        // optString with a null fallback leaves the field null when the key is absent.
        config.activity = object.optString("activity", null);
        config.scheme = object.optString("scheme", null);

        // registry stays null when the key is missing or not an array, but becomes an empty list
        // for an empty array.
        JSONArray registries = object.optJSONArray("registry");
        if (registries != null) {
            config.registry = new ArrayList<>();
            for (int i = 0; i < registries.length(); i++) {
                JSONObject item = registries.optJSONObject(i);
                if (item == null) {
                    // Items that are not objects are skipped, so the list can be shorter than the
                    // array.
                    continue;
                }
                DynamicConfig.Registry registry = new DynamicConfig.Registry();
                registry.biz_id = item.optString("biz_id", null);
                registry.biz_sub_id = item.optString("biz_sub_id", null);
                config.registry.add(registry);
            }
        }

        JSONObject mappings = object.optJSONObject("mapping");
        if (mappings != null) {
            Map<String, DynamicConfig.ParamMapping> mapping = new HashMap<>();
            Iterator<String> keys = mappings.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each key is a url parameter name; a key whose value is not an object gets no
                // entry.
                JSONObject item = mappings.optJSONObject(key);
                if (item == null) {
                    continue;
                }
                DynamicConfig.ParamMapping paramMapping = new DynamicConfig.ParamMapping();
                paramMapping.registry_param = item.optString("registry_param", null);
                paramMapping.intent_param = item.optString("intent_param", null);
                paramMapping.type = item.optString("type", null);
                mapping.put(key, paramMapping);
            }
            // mapping stays null when the key is missing or not an object; as a HashMap it does
            // not keep the JSON key order.
            config.mapping = mapping;
        }
        return config;
    }
}
