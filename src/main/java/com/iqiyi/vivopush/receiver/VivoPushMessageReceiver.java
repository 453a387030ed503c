/*
 * Relays Vivo push events to the rest of the app as broadcasts inside its own package. a takes a
 * registration id and broadcasts it as an online token when KPush lists VIVO_PUSH, and as an
 * offline token when the offline push manager's type is VIVO_PUSH, so one id can go out both ways.
 * b pulls the "data" entry out of a message and, when it is non-empty, broadcasts it as a
 * notification click. Each broadcast carries the payload in "msg" and the string form of
 * VIVO_PUSH.value() in "type".
 */
package com.iqiyi.vivopush.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iqiyi.commom.KPush;
import com.iqiyi.commom.log.ImLogger;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.offlinepush.OfflinePushManager;
import com.iqiyi.pushservice.PushType;
import com.vivo.push.a21auX.c;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.List;
import java.util.Map;

public class VivoPushMessageReceiver extends OpenClientPushMessageReceiver {
    static {
        // touches PushType.VIVO_PUSH when the receiver class is loaded
        PushType type = PushType.VIVO_PUSH;
    }

    /**
     * Returns "" when h() gives no map and null when the map has no "data" key, so callers must
     * treat both as empty.
     */
    private String extractPushData(Context context, c uPSHMessage) {
        Map<String, String>  kvs = uPSHMessage.h();
        String content = "";
        if(kvs != null){
            content = kvs.get("data");
        }
        ImLogger.debugTagged("VivoPushMessageReceiver", "vivo content is:" + content);
        return content;
    }

    @Override
    @Deprecated
    public void a(Context context, String regId) {
        L.d("VivoPushMessageReceiver", "regId:" + regId);

        List<PushType> pushTypes = KPush.INSTANCE.getPushType();
        if (pushTypes != null) {
            for (PushType pushType : pushTypes) {
                // Sends once per matching entry, so a list holding VIVO_PUSH twice broadcasts the
                // same token twice; a null list skips only this step, not the offline check below.
                if (pushType.value() == PushType.VIVO_PUSH.value()) {
                    sendTokenToFeige(context, regId);
                }
            }
        }

        PushType offlineType = OfflinePushManager.getInstance().getPushType();
        if (offlineType != null) {
            if (offlineType.value() == PushType.VIVO_PUSH.value()) {
                sendOfflineToken(context, regId);
            }
        }
    }

    @Override
    public void b(Context context, c message) {
        ImLogger.debugTagged("VivoPushMessageReceiver",
                "onNotificationMessageClicked is called. " + message.toString());

        String content = extractPushData(context, message);
        // TextUtils.isEmpty covers both the null and the "" result of extractPushData, so a
        // message without a data payload produces no broadcast.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        sendNotificationClick(context, content);
    }

    public void sendTokenToFeige(Context context, String msg){
        ImLogger.debugTaggedKepler("VivoPushMessageReceiver", "vivo sendToken to feige = "+msg);
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.TOKEN_MSG");
        intent.putExtra("msg",msg);
        intent.putExtra("type", String.valueOf(PushType.VIVO_PUSH.value()));
        // setPackage limits delivery to receivers in this app's own package; the other two senders
        // do the same.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public void sendOfflineToken(Context context, String msg){
        ImLogger.debugTagged("VivoPushMessageReceiver", "vivo sendToken to kepler offline = "+msg);
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.OFFLINE_TOKEN_MSG");
        intent.putExtra("msg",msg);
        intent.putExtra("type", String.valueOf(PushType.VIVO_PUSH.value()));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public void sendNotificationClick(Context context, String msg){
        ImLogger.debugTaggedKepler("VivoPushMessageReceiver", "sendNotificationMsgClick = "+msg);
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.PUSH_MSG.notification_click");
        intent.putExtra("msg",msg);
        intent.putExtra("type", String.valueOf(PushType.VIVO_PUSH.value()));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
