/*
 * Gathers the user and device values that pay requests carry from the host's UserInfoProvider,
 * held by PayContextManager. No getter returns null. getDeviceModel is the only one that reads the
 * platform instead of the provider. Several methods only delegate to another getter, and the
 * Context overloads ignore their argument.
 */
package com.velreren.financesdk.forpay.util;

import android.content.Context;
import android.os.Build;

import com.velreren.financesdk.forpay.base.config.PayContextManager;
import com.velreren.financesdk.forpay.base.config.provider.UserInfoProvider;

/**
 * Device and client values that pay requests carry, read from the host's UserInfoProvider; each
 * is "" while no provider is set.
 */
public class DeviceInfoUtils {

    /**
     * The provider is looked up again on each call rather than cached, so a provider set or
     * replaced later is seen by the next getter call.
     */
    private static UserInfoProvider provider() {
        return PayContextManager.getInstance().getUserInfoProvider();
    }

    /**
     * Turns null into "" so a result can go straight into a request parameter.
     */
    private static String safe(String value) {
        return value == null ? "" : value;
    }

    public static String getAgentType() {
        UserInfoProvider p = provider();
        // The pay channel is turned into text with String.valueOf instead of passing through safe.
        return p == null ? "" : String.valueOf(p.getPayChannel());
    }

    public static String getAuthCookie() {
        UserInfoProvider p = provider();
        return p == null ? "" : safe(p.getSessionId());
    }

    public static String getClientCode() {
        UserInfoProvider p = provider();
        return p == null ? "" : safe(p.getAppKey());
    }

    public static String getClientVersion() {
        UserInfoProvider p = provider();
        return p == null ? "" : safe(p.getClientVersion());
    }

    public static String getCversion() {
        return getClientVersion();
    }

    public static String getPlatformVersion() {
        UserInfoProvider p = provider();
        return p == null ? "" : safe(p.getOsVersion());
    }

    public static String getDfp() {
        UserInfoProvider p = provider();
        return p == null ? "" : safe(p.getDfp());
    }

    /**
     * The Context is unused, so this gives the same value as getDfp.
     */
    public static String getDeviceFingerprint(Context context) {
        return getDfp();
    }

    public static String getDeviceId() {
        UserInfoProvider p = provider();
        return p == null ? "" : safe(p.getDeviceId());
    }

    public static String getDeviceId(Context context) {
        return getDeviceId();
    }

    /**
     * Reads Build.MODEL directly, so it gives a model name even while no provider is set.
     */
    public static String getDeviceModel(Context context) {
        return safe(Build.MODEL);
    }

    public static String getPtid() {
        UserInfoProvider p = provider();
        return p == null ? "" : safe(p.getPtid());
    }

    public static String getQiyiId() {
        UserInfoProvider p = provider();
        return p == null ? "" : safe(p.getQiyiId());
    }

    public static String getUserId() {
        UserInfoProvider p = provider();
        return p == null ? "" : safe(p.getUserId());
    }

    public static String getUid() {
        return getUserId();
    }
}
