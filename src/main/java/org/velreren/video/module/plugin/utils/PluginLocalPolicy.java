/*
 * Answers two policy questions about a plugin by package name: whether its version meets its
 * minimum versions, and whether it may be downloaded off Wi-Fi. Extra minimums live in a static
 * map filled by registerMinSupportVersion, and isSupportVersion checks them together with the
 * minimum configured in the host.
 */
package org.velreren.video.module.plugin.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.velreren.pluginlibrary.utils.PluginDebugLog;

/**
 * 对插件info方面的判断
 */
public class PluginLocalPolicy {
    private static final String TAG = "PluginLocalPolicy";

    /**
     * A plain HashMap shared by all callers, with no locking.
     */
    private static Map<String, String> sMinSupportVersionVersions = new HashMap<>();
    private static Set<String> sAllowedDownloadNotUnderWifi = new HashSet<>();

    static {
        // The only package in this set, so only it may be downloaded without Wi-Fi.
        sAllowedDownloadNotUnderWifi.add("android.app.fw");
    }

    private PluginLocalPolicy() {
        throw new IllegalAccessError("Utility class");
    }

    public static boolean allowedDownloadNotUnderWifi(String pkgName) {
        return sAllowedDownloadNotUnderWifi.contains(pkgName);
    }

    /**
     * 判断插件版本是否支持
     *
     * @param pkgName
     * @param pluginVersion
     * @param pkgNameMinSupportVersion 插件配置在宿主中的支持版本
     * @return
     */
    public static boolean isSupportVersion(String pkgName, String pluginVersion,
            String pkgNameMinSupportVersion) {
        // A missing package name or version always means unsupported.
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(pluginVersion)) {
            PluginDebugLog.log(TAG, "pkgName is null or version is null");
            return false;
        }

        boolean isSupport = true;
        if (!TextUtils.isEmpty(pkgNameMinSupportVersion)) {
            // Supported when compareVersion(pluginVersion, min) is not negative; an empty
            // configured minimum leaves isSupport true.
            isSupport = !(VersionUtils.compareVersion(pluginVersion, pkgNameMinSupportVersion) < 0);
        }

        if (sMinSupportVersionVersions.containsKey(pkgName)) {
            String minSupportVersion = sMinSupportVersionVersions.get(pkgName);
            // With a registered minimum both checks must pass, and this early return skips the log
            // line below.
            return isSupport
                    && !(VersionUtils.compareVersion(pluginVersion, minSupportVersion) < 0);
        }

        PluginDebugLog.formatLog(TAG, "Plugin : %s, version : %s, is supported or not : %b",
                pkgName, pluginVersion, isSupport);

        return isSupport;
    }

    /**
     * 额外注册插件的最低支持版本，判断时与插件配置的支持版本一并校验。
     *
     * @param pkgName
     * @param minSupportVersion
     */
    public static void registerMinSupportVersion(String pkgName, String minSupportVersion) {
        // Empty package names are not stored, and a later call for the same package replaces the
        // earlier minimum.
        if (!TextUtils.isEmpty(pkgName)) {
            sMinSupportVersionVersions.put(pkgName, minSupportVersion);
        }
    }
}
