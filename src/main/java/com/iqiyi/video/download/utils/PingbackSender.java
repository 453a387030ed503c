package com.iqiyi.video.download.utils;

import android.content.Context;

import org.velreren.android.corejar.deliver.MessageDelivery;

/** Sends the download center's click pingbacks through the app's message delivery. */
public class PingbackSender {

    public static void sendClickPingback(Context context, Object statistics) {
        send(context, statistics);
    }

    public static void send(Context context, Object statistics) {
        if (statistics == null) {
            return;
        }
        MessageDelivery.getInstance().deliver(context, statistics);
    }
}
