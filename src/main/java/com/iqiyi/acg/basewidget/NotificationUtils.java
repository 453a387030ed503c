package com.iqiyi.acg.basewidget;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/**
 * Whether the user lets the app post notifications (the main screen asks before it offers the
 * notification settings).
 */
public class NotificationUtils {

    public static boolean isNotificationEnabled(Context context) {
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
