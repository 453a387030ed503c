/*
 * Uploads the negotiated channel's token in the case where it reached KOfflinePushReceiver before
 * start() chose the channel. It reads the kept token, confirms the manager still holds parameters
 * and the same channel, and checks device id and offline host. It then posts synchronously on the
 * thread start() created. If no token has come yet, it stops; the receiver uploads the token
 * itself when it arrives.
 */
package com.iqiyi.offlinepush;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.commom.KPush;
import com.iqiyi.commom.log.ImLogger;
import com.iqiyi.pushservice.BasicPushParam;
import com.iqiyi.pushservice.PushType;

import java.util.Arrays;

/**
 * Run once the offline channel is negotiated: the negotiated channel's token that came to
 * KOfflinePushReceiver before the negotiation (kept there under its type) is uploaded now.
 */
class OfflinePushTask implements Runnable {
    private final Context context;
    private final PushType pushType;

    OfflinePushTask(Context context, PushType pushType) {
        this.context = context;
        this.pushType = pushType;
    }

    @Override
    public void run() {
        String token = KOfflinePushReceiver.keptToken(pushType);
        if (TextUtils.isEmpty(token)) {
            ImLogger.debugTaggedKepler("OfflinePushTask", "no token of " + pushType + " yet.");
            return;
        }
        OfflinePushManager manager = OfflinePushManager.getInstance();
        BasicPushParam pushParam = manager.getPushParam();
        // start() overwrites the manager's parameters and channel on each call. If a later call
        // picked another channel or none, this now-stale task does nothing.
        if (pushParam == null || manager.getPushType() != pushType) {
            return;
        }
        String deviceId = KPush.INSTANCE.getDeviceId();
        String offlineHost = KPush.INSTANCE.getOfflineHost();
        if (deviceId == null || TextUtils.isEmpty(offlineHost)) {
            ImLogger.error("It's an error for not setting deviceId or OFFLINE_PUSH_HOST in hostMap()");
            return;
        }
        // Notification permission is checked at upload time, not when the task was created.
        TokenUploader.uploadToken(offlineHost, deviceId, manager.getChannelMask(Arrays.asList(pushType)),
                token, pushParam.getPlatform(), pushParam.getAppVer(), pushParam.getAppId(),
                manager.isNotificationAllowed(context), pushParam.getSignKey());
    }
}
