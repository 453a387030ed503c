/*
 * Receives broadcasts carrying a push channel's registration token and forwards that token to the
 * offline push host. Every non-empty token is first kept in a static map under its type string, so
 * a token that arrives before channel negotiation is not lost; OfflinePushTask later reads it back
 * through keptToken. When negotiation is done, the token's type matches the negotiated channel,
 * and device id and offline host are set, the upload runs on a new thread. Other actions are
 * ignored.
 */
package com.iqiyi.offlinepush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iqiyi.commom.KPush;
import com.iqiyi.commom.log.ImLogger;
import com.iqiyi.pushservice.BasicPushParam;
import com.iqiyi.pushservice.PushType;

import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 负责接收来自各个推送渠道广播的消息.
 */
public class KOfflinePushReceiver extends BroadcastReceiver {
    /**
     * Keyed by the broadcast's "type" extra exactly as sent, while keptToken looks up
     * String.valueOf(pushType.value()). A lookup therefore only matches when the sender uses the
     * channel value's decimal form. A later token of the same type replaces the earlier one.
     */
    private static ConcurrentHashMap<String, String> tokens = new ConcurrentHashMap<>();

    /** The last token that came for a channel (kept under its type), or null. */
    static String keptToken(PushType pushType) {
        // Returns null until a token of that type has been received.
        return tokens.get(String.valueOf(pushType.value()));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }

        ImLogger.debugTagged("KOfflinePushReceiver", " onReceive action = " + intent.getAction());
        String regId = intent.getStringExtra("msg");
        String type = intent.getStringExtra("type");

        ImLogger.debugTaggedKepler("KOfflinePushReceiver", " onReceive msg = " + regId);
        ImLogger.debugTagged("KOfflinePushReceiver", " onReceive sdkType = " + type);

        // Evaluated once per broadcast on the receiving thread; the value is captured for the
        // upload thread below.
        final boolean notificationAllowed = OfflinePushManager.getInstance().isNotificationAllowed(context);
        switch (intent.getAction()) {
            case "com.iqiyi.pushsdk.OFFLINE_TOKEN_MSG":   // 接收token.
                ImLogger.debugTaggedKepler("KOfflinePushReceiver", " token regId received " + regId);
                if (!TextUtils.isEmpty(regId)) {
                    // Stored before the negotiation checks, so that if start() picks this channel
                    // later, OfflinePushTask can still upload the token.
                    tokens.put(type, regId);
                    final BasicPushParam pushParam = OfflinePushManager.getInstance().getPushParam();
                    final PushType pushType = OfflinePushManager.getInstance().getPushType();
                    if (pushParam == null || pushType == null) {
                        ImLogger.debugTaggedKepler("KOfflinePushReceiver", "Haven't negotiated channel yet.");
                        return;
                    }

                    // A token belonging to a channel other than the negotiated one stays kept in
                    // the map but is not uploaded.
                    if (Integer.valueOf(type) != pushType.value()) {
                        ImLogger.debugTaggedKepler("KOfflinePushReceiver", "Token is not negotiate channel's token.");
                        return;
                    }

                    // Built from a single channel, so the mask has at most one bit set.
                    final int channelMask = OfflinePushManager.getInstance().getChannelMask(Arrays.asList(pushType));
                    if (KPush.INSTANCE.getDeviceId() == null) {
                        ImLogger.error("It's an error for not setting deviceId");
                        return;
                    }

                    if (TextUtils.isEmpty(KPush.INSTANCE.getOfflineHost())) {
                        ImLogger.error("It's an error for not setting OFFLINE_PUSH_HOST in hostMap()");
                        return;
                    }

                    // Copied into final locals so the runnable below sees the values read at this
                    // moment.
                    final String deviceId = KPush.INSTANCE.getDeviceId();
                    final String offlineHost = KPush.INSTANCE.getOfflineHost();
                    // BroadcastReceiver callbacks run on the main thread, so the blocking HTTP
                    // post is moved to its own thread. Its boolean result is ignored, and failures
                    // only show in TokenUploader's logs.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            TokenUploader.uploadToken(offlineHost, deviceId, channelMask,
                                    regId, pushParam.getPlatform(), pushParam.getAppVer(),
                                    pushParam.getAppId(), notificationAllowed, pushParam.getSignKey());
                        }
                    }, "KOffline-Receiver-upload").start();
                }
                break;

            default:
                break;
        }
    }
}
