package com.iqiyi.video.download.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.iqiyi.acg.R;

import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * Builds and posts the download center's notifications (one channel, one notification id for the
 * running downloads).
 */
public class NotificationFactory {

    static final String CHANNEL_ID = "video_download";
    static final int NOTIFICATION_ID = 1111;

    private static volatile NotificationFactory sInstance;

    private final Context mContext;

    private NotificationFactory(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static NotificationFactory getInstance(Context context) {
        if (sInstance == null) {
            synchronized (NotificationFactory.class) {
                if (sInstance == null) {
                    sInstance = new NotificationFactory(context);
                }
            }
        }
        return sInstance;
    }

    private NotificationManager manager() {
        return (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The notification that the download service shows while it runs in the foreground. */
    public Notification buildNotification() {
        Notification.Builder builder = builder();
        if (builder == null) {
            return null;
        }
        return builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(mContext.getString(R.string.player_sdk_download_running))
                .setOngoing(true)
                .build();
    }

    /** The download service's foreground notification before Android N (one for all tasks). */
    public Notification getForegroundNotification() {
        return buildNotification();
    }

    /** The foreground notification for one running task: its name and percent done. */
    public Notification getDownloadingNotification(DownloadObject task) {
        Notification.Builder builder = builder();
        if (builder == null || task == null) {
            return null;
        }
        int percent = (int) task.progress;
        return builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(task.getName())
                .setContentText(mContext.getString(R.string.player_sdk_download_progress, percent))
                .setProgress(100, percent, false)
                .setOngoing(true)
                .build();
    }

    private Notification.Builder builder() {
        NotificationManager nm = manager();
        if (nm == null) {
            return null;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            if (nm.getNotificationChannel(CHANNEL_ID) == null) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        mContext.getString(R.string.player_sdk_download_channel), NotificationManager.IMPORTANCE_LOW));
            }
            builder = new Notification.Builder(mContext, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(mContext);
        }
        return builder;
    }

    public void hideNotification() {
        NotificationManager nm = manager();
        if (nm != null) {
            nm.cancel(NOTIFICATION_ID);
        }
    }
}
