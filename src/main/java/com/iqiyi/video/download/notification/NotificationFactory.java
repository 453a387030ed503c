/*
 * Builds and posts the download notifications through the system NotificationManager, using one
 * shared instance per process. The running downloads, a task's progress, and the no-network,
 * mobile-network and removed-storage notices all use NOTIFICATION_ID, so each replaces whatever
 * was shown there. Completions and errors go under a per-task id, so they stay after the running
 * one is cancelled. Every notification is built through builder(), which creates the
 * low-importance channel once on Android 8 and up, and every post goes through notify, which drops
 * null notifications.
 */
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

    /**
     * Volatile so the double-checked test in getInstance sees a fully built instance.
     */
    private static volatile NotificationFactory sInstance;

    private final Context mContext;

    private NotificationFactory(Context context) {
        // Keeps the application context when there is one, since the instance lives as long as the
        // process. The first getInstance caller's context is the one every later caller gets.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static NotificationFactory getInstance(Context context) {
        if (sInstance == null) {
            synchronized (NotificationFactory.class) {
                // Checked again under the lock so two threads racing here build only one instance.
                // Later calls ignore their context argument.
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
        // builder() gives null when the system has no notification manager, so the builders here
        // may return null, which notify then skips.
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
        // The cast truncates: progress 42.9 shows as 42 percent, both in the text and in the bar
        // out of 100.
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
            // The channel is created only when missing, so its name and low importance come from
            // the first creation and later builds reuse it.
            if (nm.getNotificationChannel(CHANNEL_ID) == null) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        mContext.getString(R.string.player_sdk_download_channel), NotificationManager.IMPORTANCE_LOW));
            }
            builder = new Notification.Builder(mContext, CHANNEL_ID);
        } else {
            // Before Android 8 there are no channels, so the plain builder is used.
            builder = new Notification.Builder(mContext);
        }
        return builder;
    }

    /** A task's own notification id (its completion or error stays under it). */
    private static int taskNotificationId(DownloadObject task) {
        // The & 0xffff keeps the hash in 0..65535, so ids run from 1112 to 66647 and never meet
        // the shared 1111. A hash of -1 gives 1111 + 1 + 65535 = 66647; a null id gives 1112.
        return NOTIFICATION_ID + 1 + (task.getId() == null ? 0 : (task.getId().hashCode() & 0xffff));
    }

    private void notify(int id, Notification notification) {
        NotificationManager nm = manager();
        if (nm != null && notification != null) {
            nm.notify(id, notification);
        }
    }

    /** The running downloads' notification (shown again after the network or storage came back). */
    public void showNotification() {
        notify(NOTIFICATION_ID, buildNotification());
    }

    public void showStartNotification(DownloadObject task) {
        notify(NOTIFICATION_ID, getDownloadingNotification(task));
    }

    public void showDownloadingNotification(DownloadObject task) {
        notify(NOTIFICATION_ID, getDownloadingNotification(task));
    }

    /** A task's status changed (paused, waiting, failed): the running notification shows it while it runs. */
    public void updateTaskNotification(DownloadObject task) {
        if (task == null) {
            return;
        }
        // Only a downloading task keeps the shared notification. Any other status cancels it,
        // including a no-network or storage notice that happens to occupy the same id.
        if (task.status == org.velreren.video.module.download.exbean.DownloadStatus.DOWNLOADING) {
            showDownloadingNotification(task);
        } else {
            hideNotification();
        }
    }

    public void showCompleteNotification(DownloadObject task) {
        if (task == null) {
            return;
        }
        // The running notification is cancelled first. The completion then goes under the task's
        // own id, where it stays until tapped, since message sets auto-cancel.
        hideNotification();
        notify(taskNotificationId(task), message(task.getName(), mContext.getString(R.string.player_sdk_download_complete),
                android.R.drawable.stat_sys_download_done));
    }

    public void showErrorNotification(DownloadObject task, String message) {
        if (task == null) {
            return;
        }
        notify(taskNotificationId(task), message(task.getName(), message, android.R.drawable.stat_notify_error));
    }

    public void showNoNetworkNotification() {
        notify(NOTIFICATION_ID, message(mContext.getString(R.string.player_sdk_download_running),
                mContext.getString(R.string.player_sdk_download_no_network), android.R.drawable.stat_notify_error));
    }

    public void showMobileNetworkNotification() {
        notify(NOTIFICATION_ID, message(mContext.getString(R.string.player_sdk_download_running),
                mContext.getString(R.string.player_sdk_download_mobile_network), android.R.drawable.stat_notify_error));
    }

    public void showSdCardRemovedNotification() {
        notify(NOTIFICATION_ID, message(mContext.getString(R.string.player_sdk_download_running),
                mContext.getString(R.string.player_sdk_download_sdcard_removed), android.R.drawable.stat_notify_error));
    }

    /** The deleted tasks' notifications go. */
    public void removeNotifications(java.util.List<DownloadObject> tasks) {
        NotificationManager nm = manager();
        if (nm == null || tasks == null) {
            return;
        }
        for (DownloadObject task : tasks) {
            if (task != null) {
                // Only the per-task completion or error ids are cancelled; the shared running
                // notification is left as it is.
                nm.cancel(taskNotificationId(task));
            }
        }
    }

    private Notification message(String title, String text, int icon) {
        Notification.Builder builder = builder();
        if (builder == null) {
            return null;
        }
        // Auto-cancel makes a tap dismiss these messages, unlike the ongoing running
        // notifications, which only hideNotification removes.
        return builder.setSmallIcon(icon).setContentTitle(title).setContentText(text).setAutoCancel(true).build();
    }

    public void hideNotification() {
        NotificationManager nm = manager();
        if (nm != null) {
            nm.cancel(NOTIFICATION_ID);
        }
    }
}
