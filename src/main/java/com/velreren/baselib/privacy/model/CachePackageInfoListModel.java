/*
 * Caches the results of a call that returns a list of PackageInfo, as one unkeyed list plus lists
 * stored under package names. When valueStrategy equals 2, both getters return the constructor's
 * defaultValue. Otherwise getValue() returns the stored list, creating and keeping an empty list
 * when none was set. getValue(packageName) searches extrasValue in insertion order and falls back
 * to defaultValue. A caller can check shouldRequestExtras for a package name, then store the
 * fetched list with setValue(packageName, list) so later keyed reads find it.
 */
package com.velreren.baselib.privacy.model;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.velreren.baselib.privacy.StrategyConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CachePackageInfoListModel extends CacheCommon implements ICacheCommon {
    private volatile List<PackageInfo> value;
    /**
     * Returned directly by getExtrasValue, so additions made through that reference are seen by
     * the keyed lookups.
     */
    private volatile List<Map<String, List<PackageInfo>>> extrasValue = new ArrayList<>();
    private volatile List<PackageInfo> defaultValue;

    public CachePackageInfoListModel(String methodName, String permission, boolean hasInputParams, int intervalLevel, List<PackageInfo> defaultValue) {
        this.intervalLevel = intervalLevel;
        this.defaultValue = defaultValue;
        this.methodName = methodName;
        this.permission = permission;
        this.hasInputParams = hasInputParams;
    }

    public List<Map<String, List<PackageInfo>>> getExtrasValue() {
        return extrasValue;
    }

    public List<PackageInfo> getValue() {
        if (DebugLog.isDebug()) {
            DebugLog.i("PrivacyApi", this);
        }
        if (valueStrategy == 2) {
            return defaultValue;
        } else {
            // The empty list is stored back into the field, so callers appending to it change the
            // cached value itself.
            if (value==null) {
                value = new ArrayList<>();
            }

            return value;
        }
    }

    public void setValue(List<PackageInfo> value) {
        this.value = value;
    }

    @Override
    public boolean shouldRequestExtras(String packageName) {
        // A true result needs all three: input parameters apply, the name is non-empty, and no
        // entry in extrasValue has it yet.
        if (!hasInputParams || TextUtils.isEmpty(packageName))
            return false;

        for (Map<String, List<PackageInfo>> m : extrasValue) {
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
     * Every call with a non-empty name appends a new map, even when the name is already present.
     * Reads only see the earliest one.
     */
    public void setValue(String packageName, List<PackageInfo> list) {
        if (!TextUtils.isEmpty(packageName)) {
            Map<String, List<PackageInfo>> map = new HashMap<>();
            map.put(packageName, list);
            extrasValue.add(map);
        }
    }

    public List<PackageInfo> getValue(String packageName) {
        if (DebugLog.isDebug()) {
            DebugLog.i("PrivacyApi", this);
        }

        // Returns defaultValue even when a list for this package has been stored.
        if (valueStrategy == 2) {
            return defaultValue;
        }

        for (Map<String, List<PackageInfo>> m : extrasValue) {
            if (m != null) {
                // Tests containsKey, so a name stored with a null list returns null instead of
                // defaultValue.
                if (m.containsKey(packageName)) {
                    return m.get(packageName);
                }
            }
        }

        // Also reached for a null or empty name, since setValue never stores one.
        return defaultValue;
    }
}
