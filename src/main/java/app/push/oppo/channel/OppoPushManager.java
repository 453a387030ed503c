/*
 * Holds the OPPO push app key and secret in one eagerly created singleton and starts or stops the
 * channel through static entry points. init must run before startWork. startWork first creates the
 * notification channel, then startOPush checks the stored credentials and passes them, with the
 * context and a new OppoPushCallback, to the SDK. Without init the check fails, a param error is
 * logged and no SDK call happens.
 */
package app.push.oppo.channel;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.commom.log.ImLogger;

import app.push.oppo.OppoPushCallback;

public class OppoPushManager {
    private static final OppoPushManager instance;

    private String appKey;
    private String appSecret;

    static {
        instance = new OppoPushManager();
    }

    private OppoPushManager() {

    }

    private void saveCredentials(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    private void startOPush(Context context) {
        if (context == null) {
            ImLogger.debugClass(OppoPushManager.class, "startOPush, context empty error");
            return;
        }
        String channelAppKey = appKey;
        String channelAppSecret = appSecret;

        // Both key and secret must be non-empty; either being null or empty aborts with only a log
        // line.
        if (TextUtils.isEmpty(channelAppSecret) || TextUtils.isEmpty(channelAppKey)) {
            ImLogger.debugClass(OppoPushManager.class, "startOPush, param error");
            return;
        }
        com.heytap.mcssdk.a.f().a(context, channelAppKey, channelAppSecret, new OppoPushCallback(context));
    }

    public static void startWork(Context context) {
        ImLogger.debugClass(OppoPushManager.class, "startWork");
        NotificationChannelHelper.createChannels(context);
        instance.startOPush(context);
    }

    /**
     * Calls into the SDK directly, without checking whether init or startWork ran.
     */
    public static void stopWork() {
        ImLogger.debugClass(OppoPushManager.class, "stopWork");
        instance.stopOPush();
    }

    private void stopOPush() {
        com.heytap.mcssdk.a.f().d();
    }

    public static void init(String appKey, String appSecret) {
        instance.saveCredentials(appKey, appSecret);
    }

    /**
     * Creates the app's push notification channel and its group on Android 8.0 (API 26) and later;
     * on older versions channel creation does nothing.
     */
    public static class NotificationChannelHelper {
        /**
         * Cached from the first context passed in and reused for all later calls.
         */
        private static NotificationManager notificationManager;
        private static void createChannel(Context context, String id, String channelName, String groupId, String groupName) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannelGroup group = new NotificationChannelGroup(groupId, groupName);
                getNotificationManager(context).createNotificationChannelGroup(group);
                // Fixed ids mean repeated startWork calls target the same group and channel rather
                // than adding new ones.
                NotificationChannel channel = new NotificationChannel(id, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setGroup(groupId);
                getNotificationManager(context).createNotificationChannel(channel);
            }
        }

        public static void createChannels(Context context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createChannel(context, "pushChannelNormalId", "常规推送",
                        "pushChannelGroupId", "推送消息");
            }
        }

        /**
         * Double-checked lookup so the system service is fetched once and shared across threads.
         */
        private static NotificationManager getNotificationManager(Context context) {
            if (notificationManager == null) {
                synchronized (NotificationChannelHelper.class) {
                    if (notificationManager == null) {
                        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    }
                }
            }
            return notificationManager;
        }
    }
}
