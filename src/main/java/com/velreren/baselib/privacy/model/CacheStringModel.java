/*
 * Caches a String returned by a call, keeping one unkeyed value and values stored under string
 * keys. When valueStrategy equals 2, both getters return the constructor's defaultValue. Otherwise
 * getValue() returns the stored string, replacing null with an empty string that it keeps.
 * getValue(key) returns the first entry in extrasValue for the key, or defaultValue.
 * shouldRequestExtras reports whether a key is still missing so the caller can store it with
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
public final class CacheStringModel extends CacheCommon implements ICacheCommon {
    private volatile String value;
    /**
     * Each element is a single-key map added by setValue(key, value), and getExtrasValue hands out
     * this same list.
     */
    private volatile List<Map<String, String>> extrasValue = new ArrayList<>();
    private volatile String defaultValue;

    public CacheStringModel(String methodName, String permission, boolean hasInputParams, int intervalLevel, String defaultValue) {
        this.intervalLevel = intervalLevel;
        this.defaultValue = defaultValue;
        this.methodName = methodName;
        this.permission = permission;
        this.hasInputParams = hasInputParams;
    }

    public List<Map<String, String>> getExtrasValue() {
        return extrasValue;
    }

    public String getValue() {
        if (DebugLog.isDebug()) {
            DebugLog.i("PrivacyApi", this);
        }
        if (valueStrategy == 2) {
            return defaultValue;
        } else {
            // Null becomes an empty string and is kept, so a later unkeyed read returns "" unless
            // setValue stores null again.
            if (value==null) {
                value = "";
            }

            return value;
        }
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean shouldRequestExtras(String packageName) {
        // Returns false when the model has no input parameters or the name is null or empty;
        // otherwise it returns true until some entry holds the name.
        if (!hasInputParams || TextUtils.isEmpty(packageName))
            return false;

        for (Map<String, String> m : extrasValue) {
            if (m != null) {
                if (m.containsKey(packageName))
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
     * Skips a null or empty key. A repeated key is appended again, but lookups return the first
     * entry stored.
     */
    public void setValue(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            Map<String, String> map = new HashMap<>();
            map.put(key, value);
            extrasValue.add(map);
        }
    }

    public String getValue(String key) {
        if (DebugLog.isDebug()) {
            DebugLog.i("PrivacyApi", this);
        }

        if (valueStrategy == 2) {
             return defaultValue;
        }

        for (Map<String, String> m : extrasValue) {
            if (m != null) {
                // A key stored with a null value returns null, not defaultValue, because the
                // lookup tests containsKey.
                if (m.containsKey(key)) {
                    return m.get(key);
                }
            }
        }

        // Unlike the unkeyed getter, this fallback is not replaced by "", so a null defaultValue
        // comes back as null.
        return defaultValue;
    }
}
