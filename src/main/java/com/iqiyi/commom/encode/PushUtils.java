/*
 * Delivers a push payload inside the app as a broadcast and builds the keys used to recognise
 * messages. sendMessage rejects a null context or a negative appId, then sendBroadcastIntent packs
 * the payload and its metadata into intent extras.
 */
package com.iqiyi.commom.encode;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iqiyi.commom.log.ImLogger;
import com.iqiyi.pushservice.PushType;

public class PushUtils {

    public static void sendMessage(Context context, String message, int appId, long msgId, long createTime, boolean isInstance, boolean isHighPriority) {
        if (context == null || appId < 0) {
            ImLogger.debugTagged("PushUtils", "sendMessage error appId = " + appId);
            return;
        }
        sendBroadcastIntent(context, appId, message, msgId, createTime, isInstance, isHighPriority);
    }

    private static void sendBroadcastIntent(Context context, int appId, String message, long msgId, long createTime, boolean isInstance, boolean isHighPriority) {
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.IM_PUSH_MSG");
        intent.putExtra("msg", message);
        intent.putExtra("type", String.valueOf(PushType.TIGASE_PUSH.value()));
        intent.putExtra("im_push_appid", appId);
        intent.putExtra("im_push_msgid", msgId);
        intent.putExtra("create_time", createTime);
        intent.putExtra("is_instance", isInstance);
        intent.putExtra("high_priority", isHighPriority);
        // setPackage limits delivery to receivers in this app's own package.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static String buildMessageKey(long msgId, String messageId) {
        // msgId 12 with messageId "abc" gives "12$$$abc", and an empty messageId gives "12";
        // MessageFilterManager splits stored keys on the same "$$$".
        return msgId + (TextUtils.isEmpty(messageId) ? "" : ("$$$" + messageId));
    }

    public static boolean isTigaseMessageType(long type) {
        // Tests bits 4 to 7 of type: 0x65 (101) masks to 96 and shifts to 6, so true; 0x75 gives
        // 7, so false.
        return (int) (((type & 240) >> 4) & 15) == 6;
    }

}
