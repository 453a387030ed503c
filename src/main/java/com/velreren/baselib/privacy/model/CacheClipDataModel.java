/*
 * Caches the ClipData returned by a call, as one unkeyed value plus values stored under string
 * keys. When valueStrategy equals 2, reads return the constructor's defaultValue. Otherwise the
 * unkeyed getter returns the stored value, which may be null because nothing replaces it. The
 * keyed getter returns the first entry in extrasValue that has the key, or defaultValue.
 * shouldRequestExtras reports whether a key still needs storing, and setValue(key, data) adds it.
 */
package com.velreren.baselib.privacy.model;

import android.content.ClipData;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.velreren.baselib.privacy.StrategyConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CacheClipDataModel extends CacheCommon implements ICacheCommon {
    private volatile ClipData value;
    /**
     * A list of single-key maps rather than one map, so the same key can appear more than once;
     * the keyed getter and shouldRequestExtras both act on the first match only.
     */
    private volatile List<Map<String, ClipData>> extrasValue = new ArrayList<>();
    private volatile ClipData defaultValue;

    public CacheClipDataModel(String methodName, String permission, boolean hasInputParams, int intervalLevel, ClipData defaultValue) {
        this.intervalLevel = intervalLevel;
        this.defaultValue = defaultValue;
        this.methodName = methodName;
        this.permission = permission;
        this.hasInputParams = hasInputParams;
    }

    public List<Map<String, ClipData>> getExtrasValue() {
        return extrasValue;
    }

    public ClipData getValue() {
        if (DebugLog.isDebug()) {
            DebugLog.i("PrivacyApi", this);
        }
        // Unlike the list models, a null value is returned as is here, so callers must handle null
        // ClipData.
        if (valueStrategy == 2) {
            return defaultValue;
        } else {
            return value;
        }
    }

    public void setValue(ClipData value) {
        this.value = value;
    }

    @Override
    public boolean shouldRequestExtras(String key) {
        // Returns false for models without input parameters or for a null or empty key, so no
        // keyed fetch is asked for in those cases.
        if (!hasInputParams || TextUtils.isEmpty(key))
            return false;

        for (Map<String, ClipData> m : extrasValue) {
            if (m != null) {
                if (m.containsKey(key))
                    return false;
            }
        }

        return true;
    }

    @Override
    public String toString() {
        return "[visit: " + methodName + "]" +
            ", valueStrategy=" + StrategyConstant.Names.nameOf(valueStrategy) +
            ", hasInputParams=" + hasInputParams +
            ", value=" + value +
            ", extrasValue=" + extrasValue +
            ", defaultValue=" + defaultValue +
            ", intervalLevel=" + intervalLevel +
            ", timeStamp=" + timeStamp +
            ", callNumber=" + callNumber +
            ", readWithPermission=" + readWithPermission +
            ", permission=" + permission;
    }

    /**
     * A null or empty key is ignored, so that data is lost rather than cached.
     */
    public void setValue(String key, ClipData data) {
        if (!TextUtils.isEmpty(key)) {
            Map<String, ClipData> map = new HashMap<>();
            map.put(key, data);
            extrasValue.add(map);
        }
    }

    public ClipData getValue(String key) {
        if (DebugLog.isDebug()) {
            DebugLog.i("PrivacyApi", this);
        }

        if (valueStrategy == 2) {
            return defaultValue;
        }

        for (Map<String, ClipData> m : extrasValue) {
            if (m != null) {
                // A key stored with null data returns null rather than defaultValue, since the
                // lookup checks containsKey and not the value.
                if (m.containsKey(key)) {
                    return m.get(key);
                }
            }
        }

        return defaultValue;
    }
}
