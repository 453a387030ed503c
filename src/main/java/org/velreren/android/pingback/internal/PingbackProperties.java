/*
 * Holds the base URLs pingbacks are sent to and the SDK version read from the app manifest's
 * meta-data. init loads the version once per process, using double-checked locking on sLoaded.
 * setPingbackHost rewrites both base URLs from a bare host or a full URL. If init is never called,
 * or the app has no meta-data, the version getters return the placeholders "-1" and ".unknown".
 */
package org.velreren.android.pingback.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;
import android.util.AndroidException;

import org.velreren.android.pingback.internal.logger.PingbackLog;

/**
 * Pingback SDK 配置
 * <br/>
 * 网络链接配置
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class PingbackProperties {
    private static final String TAG = PingbackInternalConstants.TAG_PREFIX + "PingbackProperties";

    private static final String DEFAULT_BASE_URL = "http://log.pingback.example";
    private static final String DEFAULT_HOST = "log.pingback.example";
    private static final String DEFAULT_HTTPS_BASE_URL = "https://" + DEFAULT_HOST;

    private static String sBaseUrl = DEFAULT_BASE_URL;
    private static String sHttpsBaseUrl = DEFAULT_HTTPS_BASE_URL;

    private static volatile boolean sLoaded = false;
    private static volatile String sSdkVersionCode = "-1";
    private static volatile String sSdkVersionName = ".unknown";

    private PingbackProperties() {
    }

    @NonNull
    public static String getBaseUrl() {
        return sBaseUrl;
    }

    public static String getHttpsBaseUrl() {
        return sHttpsBaseUrl;
    }

    /**
     * Returns null when there is no package manager, when the lookup throws (the error is logged),
     * or when the app has no meta-data bundle.
     */
    private static Bundle getMetaData(@NonNull Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = packageManager.getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (AndroidException | RuntimeException e) {
                PingbackLog.e(TAG, e);
            }
            if (applicationInfo != null) {
                return applicationInfo.metaData;
            }
        }
        return null;
    }

    public static String getSdkVersionCode() {
        return sSdkVersionCode;
    }

    public static String getSdkVersionName() {
        return sSdkVersionName;
    }

    public static void init(@NonNull Context context) {
        loadProperties(context);
    }

    private static void loadProperties(@NonNull Context context) {
        if (!sLoaded) {
            synchronized (PingbackProperties.class) {
                // sLoaded is set after the lookup even when no meta-data was found, so a failed
                // load is not retried on later init calls.
                if (!sLoaded) {
                    Bundle metaData = getMetaData(context);
                    if (metaData != null) {
                        // String.valueOf turns a missing key into the text "null", not the
                        // placeholder.
                        sSdkVersionCode = String.valueOf(metaData.get("pb_sdk_v"));
                        sSdkVersionName = String.valueOf(metaData.get("pb_version_name"));
                    }
                }
                sLoaded = true;
            }
        }
    }

    public static void setPingbackHost(@NonNull String host) {
        if (TextUtils.isEmpty(host)) {
            return;
        }

        if (!host.contains("://")) {
            sBaseUrl = "http://" + host;
            sHttpsBaseUrl = "https://" + host;
        } else {
            if (host.startsWith("http")) {
                sBaseUrl = host;
                sHttpsBaseUrl = host.replace("http://", "https://");
            } else {
                sBaseUrl = host;
                sHttpsBaseUrl = host;
            }
        }
    }
}
