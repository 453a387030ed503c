/*
 * Caches an int returned by a call, keeping one unkeyed value and per-key values in a private list
 * with no getter. Both getters return the constructor's defaultValue when valueStrategy equals 2.
 * Otherwise getValue() returns the stored int, which is 0 before any setValue. getValue(key)
 * returns the first stored entry for the key, or defaultValue when there is none.
 * shouldRequestExtras lets a caller check whether a key needs fetching before storing it with
 * setValue(key, value).
 */
package com.velreren.baselib.privacy.model;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.velreren.baselib.privacy.StrategyConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class CacheIntModel extends CacheCommon implements ICacheCommon {
    /**
     * A primitive, so the unkeyed getter never returns null; before any setValue it yields 0, not
     * defaultValue.
     */
    private volatile int value;
    /**
     * Values are autoboxed into single-key maps, one per setValue(key, value) call.
     */
    private volatile List<Map<String, Integer>> extrasValue = new ArrayList<>();
    private volatile int defaultValue;

    public CacheIntModel(String methodName, String permission, boolean hasInputParams, int intervalLevel, int defaultValue) {
        this.intervalLevel = intervalLevel;
        this.defaultValue = defaultValue;
        this.methodName = methodName;
        this.permission = permission;
        this.hasInputParams = hasInputParams;
    }

    public int getValue() {
        if (DebugLog.isDebug()) {
            DebugLog.i("PrivacyApi", this);
        }
        if (valueStrategy == 2) {
             return defaultValue;
        } else {
             return value;
        }
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public boolean shouldRequestExtras(String key) {
        // Returns false, meaning no fetch is needed, when the model takes no input parameters or
        // the key is null or empty.
        if (!hasInputParams || TextUtils.isEmpty(key))
            return false;

        for (Map<String, Integer> m : extrasValue) {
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
     * A null or empty key is ignored, so the value is not cached and later keyed reads return
     * defaultValue.
     */
    public void setValue(String key, int value) {
        if (!TextUtils.isEmpty(key)) {
            Map<String, Integer> map = new HashMap<>();
            map.put(key, value);
            extrasValue.add(map);
        }
    }

    public int getValue(String key) {
        if (DebugLog.isDebug()) {
            DebugLog.i("PrivacyApi", this);
        }
        if (valueStrategy == 2) {
             return defaultValue;
        }
        for (Map<String, Integer> m : extrasValue) {
            if (m != null) {
                if (m.containsKey(key)) {
                    Integer num = m.get(key);
                    // Unboxes the stored Integer; a null entry falls back to defaultValue instead
                    // of throwing on unboxing.
                    return null != num ? num.intValue() : defaultValue;
                }
            }
        }
        // Reached when no entry holds the key. For example, with defaultValue -1 and nothing
        // stored under "x", getValue("x") returns -1.
        return defaultValue;
    }
}
