/*
 * Broadcast receiver that dispatches push intents by action to overridable callbacks, which by
 * default only log. Each intent's "msg" and "type" extras are read first, with the type mapped
 * through PushTaskManager. Click broadcasts send a pingback when a message id parses; token
 * broadcasts upload the URL-encoded token instead of calling a callback; IM broadcasts may send a
 * pingback and throttle low-priority compensation messages before calling onIMPush. Subclasses
 * override the on* methods to act on messages.
 */
package com.iqiyi.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.pushsdk.log.Logger2;
import com.iqiyi.pushsdk.pingback.PingBackEntity;
import com.iqiyi.pushsdk.pingback.PingBackSender;
import com.iqiyi.pushsdk.token.TokenUploader;

public class UniPushMessageReceiver extends BroadcastReceiver {

    /**
     * Static, so the count is shared by every receiver instance in the process; this class only
     * increments it, so once it reaches 3 every later low-priority compensation message is
     * dropped.
     */
    public static int compensationCount;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without an action no branch could match, so the intent is dropped early.
        if (intent == null || intent.getAction() == null) {
            return;
        }

        String message = intent.getStringExtra("msg");
        String appType = intent.getStringExtra("type");
        String strSdkType = PushTaskManager.mapPushTypeToApp(appType);

        Logger2.logDebug("UniPushMessageReceiver", " onReceive msg = " + message);
        Logger2.logDebug("UniPushMessageReceiver", " onReceive sdkType = " + strSdkType);

        if ("com.iqiyi.pushsdk.PUSH_MSG".equals(intent.getAction())) {
            Log.d("UniPushMessageReceiver", "on message = " + message);
            onMessage(context, message, strSdkType);
        } else if ("com.iqiyi.pushsdk.PUSH_MSG.notification_arrived".equals(intent.getAction())) {
            Log.d("UniPushMessageReceiver", "onNotificationArrived msg = " + message);
            onNotificationArrived(context, message, strSdkType);
        } else if ("com.iqiyi.pushsdk.PUSH_MSG.notification_click".equals(intent.getAction())) {
            Log.d("UniPushMessageReceiver", "onNotificationClicked msg = " + message);
            String msgId;
            // The pingback needs a message id; the click callback runs whether or not one was
            // found.
            msgId = PingBackSender.parseMessageId(message);
            if (!TextUtils.isEmpty(msgId)) {
                PingBackEntity entity = new PingBackEntity(msgId, strSdkType, message);
                PingBackSender.getInstance().uploadVivoPingBack(context, entity);
            }
            onNotificationClicked(context, message, strSdkType);
        } else if ("com.iqiyi.pushsdk.TOKEN_MSG".equals(intent.getAction())) {
            Log.d("UniPushMessageReceiver", "get token success, sdkType is: " + strSdkType);
            String key = PushTaskManager.getUserIdKey(strSdkType);
            // The token arrives in "msg" and is URL-encoded before upload, under the user-id key
            // mapped from the SDK type.
            TokenUploader.uploadToken(context, key, Uri.encode(message), false, PushTaskManager.convertPushApp(strSdkType));
        } else if ("com.iqiyi.pushsdk.IM_PUSH_MSG".equals(intent.getAction())) {
            Log.d("UniPushMessageReceiver", "on IMPush, message is: " + message);
            // Missing extras default to 0, and to true for the two flags, so such a message is
            // treated as instant and high priority and skips the throttling below.
            int appId = intent.getIntExtra("im_push_appid", 0);
            long imMsgid = intent.getLongExtra("im_push_msgid", 0);
            long createTime = intent.getLongExtra("create_time", 0);
            boolean isInstance = intent.getBooleanExtra("is_instance", true);
            boolean highPriority = intent.getBooleanExtra("high_priority", true);
            String msgId;
            msgId = PingBackSender.parseMessageId(message);

            // if the message type is 2 or 3, shouldn't upload
            boolean needPingBack = true;
            if (!TextUtils.isEmpty(msgId)) {
                char[] charmsgId = msgId.toCharArray(); // use msgId to get message type
                // Needs at least 8 characters and reads the seventh; for an id like "abcdef2x" the
                // type is 2, so no pingback is sent. A non-digit there throws, is caught, and
                // leaves the pingback on.
                if (charmsgId.length > 7) {
                    try {
                        int messageType = Integer.parseInt(String.valueOf(charmsgId[6]));
                        if (messageType == 2 || messageType == 3) {
                            needPingBack = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            // Built with source "1" even when msgId is empty or null, and sent whenever
            // needPingBack stays true.
            PingBackEntity entity = new PingBackEntity(msgId, "1", message);
            if (needPingBack) {
                Log.d("UniPushMessageReceiver", "need push message pingback");
                PingBackSender.getInstance().uploadOwnChannelPingBack(context, entity);
            } else {
                Log.d("UniPushMessageReceiver", "no need push message pingback");
            }

            if (!isInstance) {
                // compensation message
                Logger2.logDebug("UniPushMessageReceiver",
                        "this message is compensation message, needs to determine if the message needs to be filtered");
                if (!highPriority) {
                    Logger2.logDebug("UniPushMessageReceiver",
                            "this compensation message is not high priority message, needs to determine if the message needs to be filtered");
                    // Counts 0, 1 and 2 pass and are incremented, so the first three low-priority
                    // compensation messages reach onIMPush and the fourth onwards return here.
                    if (compensationCount >= 3) {
                        Logger2.logDebug("UniPushMessageReceiver",
                                "compensation msg total count is more than 3, so filter this message, return");
                        return;
                    } else {
                        compensationCount++;
                        Logger2.logDebug("UniPushMessageReceiver",
                                "compensation msg total count is: " + compensationCount);
                    }
                }
            }
            onIMPush(context, appId, message, imMsgid);
        } else if ("com.iqiyi.pushsdk.PEC_MSG".equals(intent.getAction())) {
            // PEC messages carry their own "pec_custom_type" extra, passed along instead of the
            // mapped SDK type.
            String pecType = intent.getStringExtra("pec_custom_type");
            Log.d("UniPushMessageReceiver", "on PEC message: " + message + " ,pecType is: " + pecType);
            onPECMsgReceived(context, message, pecType);
        }
    }

    /**
     * 普通消息回调
     * @param context
     * @param message 消息内容
     * @param sdkType push type
     */
    public void onMessage(Context context, String message, String sdkType) {
        Logger2.logDebug("UniPushMessageReceiver", "onMessage = " + message);
    }

    /**
     * 通知消息到达回调
     * @param context
     * @param message 通知消息
     * @param sdkType push type
     */
    public void onNotificationArrived(Context context, String message, String sdkType) {
        Logger2.logDebug("UniPushMessageReceiver", "onNotificationArrived = " + message);
    }

    /**
     * 通知消息点击回调
     * @param context
     * @param message 通知消息
     * @param sdkType push type
     */
    public void onNotificationClicked(Context context, String message, String sdkType) {
        Logger2.logDebug("UniPushMessageReceiver", "onNotificationClicked = " + message);
    }

    /**
     * IM消息回调
     * @param context
     * @param appId IM appId
     * @param message IM推送消息
     * @param msgId IM消息id
     */
    public void onIMPush(Context context, int appId, String message, long msgId) {
        Logger2.logDebug("UniPushMessageReceiver", "onIMPush, message is: " + message);
    }

    /**
     * Receives the PEC message body and its custom type; the default only logs it.
     */
    public void onPECMsgReceived(Context context, String message, String pecType) {
        Logger2.logDebug("UniPushMessageReceiver", "onPECMsgReceived = " + message);
    }
}
