/*
 * Singleton that turns the negotiated channel into running push channels. startPushIfEnabled
 * checks the stored switch and starts negotiation in PushSdkUtils. The reply reaches
 * startPushChannels, which records the channel, appends PushType entries to the list shared
 * through PushSdkConfig, and hands that list to KPush before starting it. stopPush acts only after
 * a channel was recorded. The static helpers translate between the PUSH_APP_* codes, a 1 to 5
 * numbering and PushType values.
 */
package com.iqiyi.pushsdk;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.iqiyi.commom.KPush;
import com.iqiyi.pushservice.PushType;
import com.iqiyi.pushsdk.log.Logger2;
import com.iqiyi.pushsdk.token.TokenUploader;

public class PushTaskManager {

    /**
     * Codes returned by getPushAppCode and compared with the negotiated push_app, which arrives as
     * an int and is turned into a string first.
     */
    public static final String PUSH_APP_IQIYI = "1";
    public static final String PUSH_APP_HW = "5";
    public static final String PUSH_APP_XM = "4";
    public static final String PUSH_APP_OPPO = "6";
    public static final String PUSH_APP_VIVO = "8";

    public static final String HMS_SERVICE = "com.huawei.hwid";

    public static final String PUSH_SDK_UTILS_TAG = "PushTaskManager";

    public static final String UA = "ua";

    public static final String emui_version_property = "ro.build.version.emui";

    /**
     * Method name looked up on android.os.SystemProperties by getEmuiVersion.
     */
    public static final String M_GET = "get";
    public static final String DUAL_CHANNEL = "dual_channel";
    // the push service on this machine (the app's local server set, ApiConfig's localhost:8080)
    public static final String NEGOTIATE_HOST = "http://localhost:8080/push/channel-neg-mobile/api/v1/channel/pushApp";
    public static final String NEGOTIATE_TEST_HOST = "http://203.0.113.50/channel-neg-mobile/api/v1/channel/pushApp";

    /**
     * Query parameter names NegotiateTask uses in the URL; they equal the keys of its signed map.
     */
    public static final String appId = "appId";
    public static final String pushType = "pushType";
    public static final String brand = "brand";
    public static final String deviceId = "deviceId";
    public static final String extraPushApp = "extraPushApp";
    public static final String appVersion = "appVersion";
    public static final String platform = "platform";
    public static final String sign = "sign";

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile PushTaskManager instance;

    /**
     * The channel the negotiation chose (startPushChannels); stopPush returns early until one was
     * started.
     */
    private static String pushApp = null;

    private PushTaskManager() {
    }

    public static Context getContext() {
        return PushSdkConfig.getContext();
    }

    public static PushTaskManager getInstance() {
        if (instance == null) {
            synchronized (PushTaskManager.class) {
                if (instance == null) {
                    instance = new PushTaskManager();
                }
            }
        }
        return instance;
    }

    public void startPushIfEnabled() {
        if (PushSdkConfig.getContext() == null) {
            return;
        }
        // An absent key reads as "-1" and lets negotiation start; any other stored value keeps
        // push off.
        String msg_off = PushPreferences.getString(PushSdkConfig.getContext(),
                "KEY_SETTING_PUSH_MSG_OFF", "-1");
        Log.i(PUSH_SDK_UTILS_TAG, "msg_off " + msg_off);
        if (!"-1".equals(msg_off)) {
            return;
        }

        Log.i(PUSH_SDK_UTILS_TAG, "go to negotiatePushChannel");
        PushSdkUtils.negotiatePushApp(getContext());
    }

    public void stopPush() {
        // pushApp is set only in startPushChannels, so this returns without stopping KPush until a
        // negotiation has answered. isNullString also treats the text "null" as unset.
        if (StringUtils2.isNullString(pushApp)) {
            return;
        }
        Logger2.logDebug("PushTaskManager", "stopPush: push_app = ", pushApp);
        KPush.INSTANCE.stopWork();
    }

    //1：iqiyi, 2:xiaomi, 3:huawei, 4:oppo, 5:vivo
    public static String convertPushApp(String pushApp) {
        // Maps the 1 to 5 numbering to PUSH_APP_* codes, e.g. "3" gives "5"; null or any other
        // value gives "1".
        String types;
        if ("3".equals(pushApp)) {
            types = "5";
        } else if ("2".equals(pushApp)) {
            types = "4";
        } else if ("4".equals(pushApp)) {
            types = "6";
        } else if ("5".equals(pushApp)) {
            types = "8";
        } else {
            types = "1";
        }
        return types;
    }

    public static String getUserIdKey(String pushApp) {
        // Preference key for that channel's user id in the same 1 to 5 numbering. Unknown values
        // give the key the iqiyi token upload uses.
        if ("3".equals(pushApp)) {
            return "huaweiPushUserID";
        } else if ("2".equals(pushApp)) {
            return "xiaoMiPushUserID";
        } else if ("4".equals(pushApp)) {
            return "oppoPushUserID";
        } else if ("5".equals(pushApp)) {
            return "vivoPushUserID";
        } else {
            return "key_iqiyi_push_uuid";
        }
    }

    public void startPushChannels(Context context, String pushApp, boolean dualChannel) {
        // Stored first, and from the negotiation callback's thread, so stopPush sees the channel
        // even if a later step throws.
        PushTaskManager.pushApp = pushApp;
        // dualChannel 为true 表示双通道，为false则表示单通道
        if(dualChannel || PUSH_APP_IQIYI.equals(pushApp)) {
            Log.i(PUSH_SDK_UTILS_TAG, "dualChannel start iqiyi push");
            PushSdkConfig.getPushTypes().add(PushType.TIGASE_PUSH);
            String token = KPush.INSTANCE.getIqiyiToken(PushSdkConfig.getContext());
            KPush.INSTANCE.enableNotification(true);
            Log.i(PUSH_SDK_UTILS_TAG, "qiyi push token: " + token);
            // 上传
            TokenUploader.uploadToken(PushSdkConfig.getContext(), "key_iqiyi_push_uuid", Uri.encode(token), false, PUSH_APP_IQIYI);
        }

        Log.i(PUSH_SDK_UTILS_TAG, "push type = " + pushApp + " deviceid = " + PushSdkConfig.getConfig().getDeviceId());

        // At most one vendor channel is added; a code matching none of these, such as "1", adds
        // nothing here.
        if (PUSH_APP_HW.equals(pushApp)) {
            Log.i(PUSH_SDK_UTILS_TAG, "start huwei push");
            PushType.HW_PUSH.setId(PushSdkConfig.getConfig().getExtra());
            PushSdkConfig.getPushTypes().add(PushType.HW_PUSH);


        } else if (PUSH_APP_OPPO.equals(pushApp)) {
            Log.i(PUSH_SDK_UTILS_TAG, "start oppo push");
            PushType.OP_PUSH.setKey(PushSdkConfig.getConfig().getCallbackUrl());
            PushType.OP_PUSH.setSecret(PushSdkConfig.getConfig().getPushSecret());
            PushSdkConfig.getPushTypes().add(PushType.OP_PUSH);
        } else if (PUSH_APP_VIVO.equals(pushApp)) {
            Log.i(PUSH_SDK_UTILS_TAG, "start vivo push");
            PushSdkConfig.getPushTypes().add(PushType.VIVO_PUSH);
        } else if (PUSH_APP_XM.equals(pushApp)) {
            Log.i(PUSH_SDK_UTILS_TAG, "start xiaomi push");
            PushType.MI_PUSH.setId(PushSdkConfig.getConfig().getPackageName());
            PushType.MI_PUSH.setKey(PushSdkConfig.getConfig().getAppSecret());
            PushPreferences.putString(getContext(), "PHONE_PUSH_SWITCH", PUSH_APP_XM);
            PushSdkConfig.getPushTypes().add(PushType.MI_PUSH);
        }


        // When PushParams reports running, PEC is added too. Notifications are then switched off
        // unless the chosen code is PUSH_APP_IQIYI, overriding the enable call above in the
        // dual-channel case.
        if (PushSdkConfig.getConfig().isRunning()) {
            Log.i(PUSH_SDK_UTILS_TAG, "start pec channel");
            PushSdkConfig.getPushTypes().add(PushType.PEC);
            if(!PUSH_APP_IQIYI.equals(pushApp)) {
                KPush.INSTANCE.enableNotification(false);
            }
        }

        // The type list must be set before startWork; it holds every entry appended since
        // PushSdkConfig.init last cleared it.
        KPush.INSTANCE.setPushType(PushSdkConfig.getPushTypes());
        KPush.INSTANCE.startWork(getContext());
    }

    public static String mapPushTypeToApp(String pushType) {
        // Maps a PushType value string back to the 1 to 5 numbering that convertPushApp and
        // getUserIdKey take; unmatched input gives "1".
        String app = "1";
        if (String.valueOf(PushType.HW_PUSH.value()).equals(pushType)) { // 华为通道
            app = "3";
        } else if (String.valueOf(PushType.MI_PUSH.value()).equals(pushType)) {//小米通道
            app = "2";
        } else if (String.valueOf(PushType.OP_PUSH.value()).equals(pushType)) {//oppo通道
            app = "4";
        } else if (String.valueOf(PushType.VIVO_PUSH.value()).equals(pushType)) {
            app = "5";
        }

        return app;
    }

    public static int mapPushTypeCode(int code) {
        // Only 1 and 13 are remapped, to 1017 and 1023; any other id passes through unchanged,
        // e.g. 7 stays 7.
        switch (code) {
            case 1:
                return 1017;
            case 13:
                return 1023;
            default:
                return code;
        }
    }

}
