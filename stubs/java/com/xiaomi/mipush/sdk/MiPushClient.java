package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Stand-in for the Xiaomi push SDK (not served): no vendor service exists here, so registering
 * only records the app's credentials and yields no token; unregistering forgets them.
 */
public class MiPushClient {

    private static String registeredAppId;

    public static void registerPush(Context context, String appId, String appKey) {
        registeredAppId = appId;
    }

    public static void unregisterPush(Context context) {
        registeredAppId = null;
    }

    public static String getRegisteredAppId() {
        return registeredAppId;
    }
}
