/*
 * Caches the ClipDescription returned by a call, keeping one unkeyed value and a list of values
 * stored under string keys. Each read logs the model's state when debug logging is on. When
 * valueStrategy equals 2, both getters return the constructor's defaultValue. Otherwise the
 * unkeyed getter returns the stored value, which may be null. The keyed getter returns the first
 * entry in extrasValue for the key, falling back to defaultValue. shouldRequestExtras returns true
 * only when input parameters apply, the key is non-empty and no entry holds it yet.
 */
package com.velreren.baselib.privacy.model;

import android.content.ClipDescription;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.velreren.baselib.privacy.StrategyConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CacheClipDescriptionModel extends CacheCommon implements ICacheCommon {
    private volatile ClipDescription value;
    /**
     * Filled only by setValue(key, description), one single-key map per call, and handed out
     * directly by getExtrasValue.
     */
    private volatile List<Map<String, ClipDescription>> extrasValue = new ArrayList<>();
    private volatile ClipDescription defaultValue;

    public CacheClipDescriptionModel(String methodName, String permission, boolean hasInputParams, int intervalLevel, ClipDescription defaultValue) {
        this.intervalLevel = intervalLevel;
        this.defaultValue = defaultValue;
        this.methodName = methodName;
        this.permission = permission;
        this.hasInputParams = hasInputParams;
    }

    public List<Map<String, ClipDescription>> getExtrasValue() {
        return extrasValue;
    }

    public ClipDescription getValue() {
        if (DebugLog.isDebug()) {
            DebugLog.i("PrivacyApi", this);
        }
        // This strategy check runs before the stored value is read, so a value set earlier is
        // hidden until the strategy changes.
        if (valueStrategy == 2) {
            return defaultValue;
        } else {
            return value;
        }
    }

    public void setValue(ClipDescription value) {
        this.value = value;
    }

    @Override
    public boolean shouldRequestExtras(String key) {
        if (!hasInputParams || TextUtils.isEmpty(key))
            return false;

        // Null entries are skipped, so a null added through getExtrasValue does not stop the scan.
        for (Map<String, ClipDescription> m : extrasValue) {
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
     * Nothing checks for an existing key here; callers rely on shouldRequestExtras to avoid adding
     * duplicates that reads would never reach.
     */
    public void setValue(String key, ClipDescription description) {
        if (!TextUtils.isEmpty(key)) {
            Map<String, ClipDescription> map = new HashMap<>();
            map.put(key, description);
            extrasValue.add(map);
        }
    }

    public ClipDescription getValue(String key) {
        if (DebugLog.isDebug()) {
            DebugLog.i("PrivacyApi", this);
        }

        if (valueStrategy == 2) {
            return defaultValue;
        }

        // Scans in insertion order and returns the first match. For example, after storing under
        // "a" twice, the first description wins.
        for (Map<String, ClipDescription> m : extrasValue) {
            if (m != null) {
                if (m.containsKey(key)) {
                    return m.get(key);
                }
            }
        }

        return defaultValue;
    }
}
