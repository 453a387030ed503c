/*
 * Keeps a MiPush app id and key in one eagerly created singleton and uses them to register or
 * unregister with the MiPush client. setCredentials has to run before startWork; otherwise
 * startPush finds empty values and returns after logging. The public static methods only delegate
 * to private methods on the shared instance.
 */
package com.iqiyi.mipush.manager;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.commom.log.ImLogger;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * manage for MiPush registration.
 */
public class MiPushServiceManager {
    private static final String TAG = "MiPushServiceManager";

    private String appId;
    private String appKey;

    /**
     * Created when the class loads, so the static entry points never see a null instance.
     */
    private static MiPushServiceManager instance = new MiPushServiceManager();

    private MiPushServiceManager() {

    }


    /**
     * Overwrites any earlier pair without checking it; validation happens at start time.
     */
    public static void setCredentials(String appId, String appKey) {
        instance.storeCredentials(appId, appKey);
    }

    private void storeCredentials(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public static void startWork(Context context) {
        ImLogger.debugTagged(TAG, "startWork");
        instance.startPush(context);
    }

    private void startPush(Context context) {
        if (context == null) {
            ImLogger.debugTagged(TAG, "miStartWork context empty error");
            return;
        }
        // Copied to locals so the check and the register call use the same pair.
        String appId = this.appId;
        String appKey = this.appKey;

        // TextUtils.isEmpty treats null and "" alike, so registration needs both values non-empty.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            ImLogger.debugTagged(TAG, "miStartWork param error");
            return;
        }

        // The outcome comes back through the receiver's onReceiveRegisterResult, which handles the
        // "register" command.
        MiPushClient.registerPush(context, appId, appKey);
    }

    public static void stopWork(Context context) {
        ImLogger.debugTagged(TAG, "stopWork");
        instance.stopPush(context);
    }

    private void stopPush(Context context) {
        if (context == null) {
            ImLogger.debugTagged(TAG, "miStopWork context empty error");
            return;
        }

        // Unregistering needs no credentials, only a context.
        MiPushClient.unregisterPush(context);
    }
}
