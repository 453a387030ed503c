package com.iqiyi.acg.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.activity.TriggerActivity;
import com.iqiyi.acg.push.bean.ACGPushData;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.pushsdk.UniPushMessageReceiver;

import app.push.oppo.channel.OppoPushManager;

/**
 * The app's push receiver: every push channel's message reaches it through the push SDK's
 * broadcasts. A message that arrives is shown as a notification with its title and text; a tap on
 * one (a vendor's own or the app's) opens the page its loc names, through the app's link screen
 * TriggerActivity.
 */
public class ACGPushMessageReceiver extends UniPushMessageReceiver {

    /** The push SDK's channel for ordinary push messages (OppoPushManager's). */
    private static final String CHANNEL_ID = "pushChannelNormalId";

    @Override
    public void onMessage(Context context, String message, String sdkType) {
        showNotification(context, message);
    }

    @Override
    public void onIMPush(Context context, int appId, String message, long msgId) {
        showNotification(context, message);
    }

    @Override
    public void onNotificationClicked(Context context, String message, String sdkType) {
        ACGPushData data = JsonUtils.fromJson(message, ACGPushData.class);
        if (data != null && !TextUtils.isEmpty(data.loc)) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.loc), context, TriggerActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** A tap on the notification comes back as the push SDK's click broadcast with the message. */
    private static void showNotification(Context context, String message) {
        ACGPushData data = JsonUtils.fromJson(message, ACGPushData.class);
        if (data == null || data.message == null) {
            return;
        }
        OppoPushManager.NotificationChannelHelper.createChannels(context);
        Intent click = new Intent("com.iqiyi.pushsdk.PUSH_MSG.notification_click")
                .putExtra("msg", message)
                .setPackage(context.getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(data.message.title)
                .setContentText(data.message.content)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, (int) data.message.id, click,
                        PendingIntent.FLAG_UPDATE_CURRENT));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify((int) data.message.id, builder.build());
    }
}
