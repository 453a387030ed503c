/*
 * Caches the results of a call that returns a list of ApplicationInfo, holding one unkeyed list
 * plus separate lists stored under package names. The CacheCommon settings decide what callers
 * read. When valueStrategy equals 2, both getValue forms return the constructor's defaultValue.
 * Otherwise the unkeyed form returns the stored list and the keyed form searches extrasValue. A
 * caller can ask shouldRequestExtras whether a package name still lacks an entry, store the
 * fetched list with setValue(packageName, list), then read it with getValue(packageName).
 */
package com.velreren.baselib.privacy.model;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.velreren.baselib.privacy.StrategyConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CacheApplicationInfoListModel extends CacheCommon implements ICacheCommon {
    private volatile List<ApplicationInfo> value;
    /**
     * Each entry is a single-key map appended by setValue(packageName, list), and lookups scan the
     * entries in insertion order.
     */
    private volatile List<Map<String, List<ApplicationInfo>>> extrasValue = new ArrayList<>();
    private volatile List<ApplicationInfo> defaultValue;

    public CacheApplicationInfoListModel(String methodName,String permission, boolean hasInputParams, int intervalLevel, List<ApplicationInfo> defaultValue) {
        this.intervalLevel = intervalLevel;
        this.defaultValue = defaultValue;
        this.methodName = methodName;
        this.permission = permission;
        this.hasInputParams = hasInputParams;
    }

    public List<Map<String, List<ApplicationInfo>>> getExtrasValue() {
        return extrasValue;
    }

    public List<ApplicationInfo> getValue() {
        if (DebugLog.isDebug()) {
            DebugLog.i("PrivacyApi", this);
        }
        if (valueStrategy == 2) {
            return defaultValue;
        } else {
            // A null list is replaced by an empty ArrayList that is kept in the field, so later
            // calls return that same instance instead of null.
            if (value==null) {
                value = new ArrayList<>();
            }

            return value;
        }
    }

    public void setValue(List<ApplicationInfo> value) {
        this.value = value;
    }

    @Override
    public boolean shouldRequestExtras(String packageName) {
        // Models without input parameters, and null or empty names, never ask for a keyed fetch.
        if (!hasInputParams || TextUtils.isEmpty(packageName))
            return false;

        for (Map<String, List<ApplicationInfo>> m : extrasValue) {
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
     * Null or empty names are dropped. A name that is already present gets a second map, but the
     * keyed getValue returns the earlier one because it stops at the first match.
     */
    public void setValue(String packageName, List<ApplicationInfo> list) {
        if (!TextUtils.isEmpty(packageName)) {
            Map<String, List<ApplicationInfo>> map = new HashMap<>();
            map.put(packageName, list);
            extrasValue.add(map);
        }
    }

    public List<ApplicationInfo> getValue(String packageName) {
        if (DebugLog.isDebug()) {
            DebugLog.i("PrivacyApi", this);
        }

        // Checked before the search, so cached per-package lists are ignored while this strategy
        // is set.
        if (valueStrategy == 2) {
            return defaultValue;
        }

        for (Map<String, List<ApplicationInfo>> m : extrasValue) {
            if (m != null) {
                // containsKey is used instead of a null check on get, so a list stored as null
                // comes back as null rather than falling back to defaultValue.
                if (m.containsKey(packageName)) {
                    return m.get(packageName);
                }
            }
        }

        // Reached when no entry has the name, for example a package that was never stored or a
        // null name.
        return defaultValue;
    }
}
