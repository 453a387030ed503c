/*
 * Static holder for the SDK's setup. init stores the application context and PushParams, records
 * the debug flag, persists the device and app ids, and starts KPush; startPush and stopPush then
 * go through the PushTaskManager singleton. The pushTypes list and dualChannel are shared state
 * filled in by the negotiation callback. init must run before startPush, whose path returns early
 * while the context is null.
 */
package com.iqiyi.pushsdk;

import android.content.Context;

import com.iqiyi.commom.KPush;
import com.iqiyi.pushservice.BasicPushParam;
import com.iqiyi.pushservice.PushType;
import com.iqiyi.pushsdk.token.PushParams;
import com.iqiyi.pushsdk.token.TokenUploader;

import java.util.ArrayList;
import java.util.List;

public class PushSdkConfig {

    private static PushParams config;

    private static Context context;

    private static List<PushType> pushTypes = new ArrayList<>();

    private static boolean debugMode = false;

    private static int dualChannel;

    public static void init(Context mContext, PushParams pushConfig, boolean debugMode) {
        context = mContext.getApplicationContext();
        config = pushConfig;
        TokenUploader.setUseTestServer(debugMode);
        setDebugMode(debugMode);
        // Emptying the shared list drops the entries an earlier startPushChannels appended, before
        // the next negotiation adds its own.
        pushTypes.clear();

        PushPreferences.putString(mContext, "key_device_id", config.getDeviceId());
        PushPreferences.putInt(mContext, "key_app_id", config.getAppId());

        // The builder reads getConfig and getContext, so config and context must already be
        // assigned above. The app id goes through mapPushTypeCode, e.g. 1 becomes 1017.
        BasicPushParam param = new BasicPushParam.Builder(mContext)
                .setAppId(PushTaskManager.mapPushTypeCode(PushSdkConfig.getConfig().getAppId()))
                .setAppVer(PushSdkConfig.getConfig().getVersion())
                .setPackageName(PushSdkConfig.getContext().getPackageName())
                .setPlatform(PushSdkConfig.getConfig().getPlatform())
                .setSignKey("")
                .build();
        KPush.INSTANCE.init(mContext, param);
        // The permission request takes the debug flag from PushParams, not from the debugMode
        // argument.
        KPush.INSTANCE.setPermissionRequest(config.isDebugMode(), config.getReceiverConfig());
    }

    public static PushParams getConfig() {
        return config;
    }

    public static List<PushType> getPushTypes() {
        return pushTypes;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static int getDualChannel() {
        return dualChannel;
    }
    public static void startPush() {
        /**
         * 消息服务的入口
         */
        PushTaskManager.getInstance().startPushIfEnabled();
    }

    public static void stopPush() {
        PushTaskManager.getInstance().stopPush();
    }

    public static Context getContext() {
        return context;
    }

    public static void setDebugMode(boolean debugMode) {
        PushSdkConfig.debugMode = debugMode;
    }

    public static void setDualChannel(int dualChannel) {
        PushSdkConfig.dualChannel = dualChannel;
    }
}
