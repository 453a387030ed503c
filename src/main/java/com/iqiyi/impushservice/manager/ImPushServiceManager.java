package com.iqiyi.impushservice.manager;

import android.content.Context;

import com.iqiyi.commom.log.ImLogger;
import com.iqiyi.hcim.connector.Spell;
import com.iqiyi.hcim.service.SocketBinder;

import im.push.service.PushManager;

/**
 * The push service on the IM connection: IMService starts it (SocketBinder.startPushWork, by its
 * name) once the connection is set up for push; from then on every body of business
 * {@link Spell#BUSINESS_PUSH} that arrives goes to {@link PushManager} as a push message.
 */
public class ImPushServiceManager {

    private static final SocketBinder.Callback CALLBACK = new SocketBinder.Callback() {
        @Override
        public void onDataReceived(byte[] data, long[] recvTime) {
            PushManager.onPushData(data);
        }

        @Override
        public void onSocketClosed() {
            ImLogger.debugTagged("ImPushServiceManager", "socket closed");
        }

        @Override
        public void onSocketClosedOnError(Throwable error) {
            ImLogger.debugTagged("ImPushServiceManager", "socket closed on error: " + error);
        }

        @Override
        public void onSocketConnected() {
            ImLogger.debugTagged("ImPushServiceManager", "socket connected");
        }

        @Override
        public int getBiz() {
            return Spell.BUSINESS_PUSH;
        }
    };

    public static void startWork(Context context, boolean fromSdk) {
        ImLogger.debugTagged("ImPushServiceManager", "startWork, from sdk: " + fromSdk);
        SocketBinder.INSTANCE.addCallback(CALLBACK);
    }

    public static void stopWork() {
        SocketBinder.INSTANCE.removeCallback(CALLBACK);
    }
}
