/*
 * Each time it is started, this service goes into the foreground with the notification from
 * NotificationFactory, or with an empty Notification when the factory returns null, and then stops
 * itself. Binding is not supported, because onBind returns null.
 */
package com.iqiyi.video.download.notification;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import org.velreren.basecore.utils.ExceptionUtils;

public class NotificationService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification = NotificationFactory.getInstance(this).buildNotification();
        if (notification == null) {
            notification = new Notification();
        }
        try {
            // A NullPointerException from startForeground is only logged, so stopSelf still runs
            // and the service does not stay alive.
            startForeground(1111, notification);
        } catch (NullPointerException e) {
            ExceptionUtils.printStackTrace(e);
        }
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }
}
