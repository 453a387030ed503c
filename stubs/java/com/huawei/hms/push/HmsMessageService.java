package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the Huawei push kit (HMS, not served): the service the HMS core delivers to. An app
 * subclasses it; a delivery (onMessageReceived) or a new token (onNewToken) is handed to it the way
 * the vendor's core would call it. No HMS core exists on this machine, so only a test or the host
 * delivers anything.
 */
public class HmsMessageService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
