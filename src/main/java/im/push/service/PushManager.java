package im.push.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iqiyi.commom.KPush;
import com.iqiyi.commom.log.ImLogger;
import com.iqiyi.commom.prefs.PushPrefs;
import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.service.IMService;
import com.iqiyi.impushservice.manager.ImPushServiceManager;

import org.json.JSONObject;

/**
 * The app's own push channel over the IM connection. initImService brings the IM service up for
 * push (HCSDK's push setup); startWork takes push bodies off the connection, stopWork stops taking
 * them. Each push body is a UTF-8 JSON object: "msgId" (long), "appId" (int, the message code),
 * "msg" (the message itself), "createTime" (long), "instance" and "highPriority" (booleans, true
 * when absent); it is handed to KPush to be dispatched. resetAppId names the receiver that the
 * service wakes (with {@link #ACTION_WAKE}) when it needs the app's push set up again.
 */
public class PushManager {

    public static final String ACTION_WAKE = "com.iqiyi.impush.action.WAKE";

    private static volatile String appReceiver;
    private static volatile Context context;
    private static volatile boolean working;

    public static void resetAppId(String receiverClassName) {
        appReceiver = receiverClassName;
    }

    public static String getAppReceiver() {
        return appReceiver;
    }

    /**
     * Sets the IM connection up for push with the SDK's config (KPush checked it has a unique
     * id); the IM service starts and, with keep-alive on, starts the push service.
     */
    public static void initImService(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        HCConfig config = HCSDK.INSTANCE.getConfig();
        if (config == null || TextUtils.isEmpty(config.getUniqueId())) {
            ImLogger.debugTagged("PushManager", "initImService, HCConfig not set.");
            return;
        }
        if (!HCSDK.INSTANCE.hasInit()) {
            HCSDK.INSTANCE.initPush(context, config);
        }
    }

    public static void startWork(boolean fromUser) {
        ImLogger.debugTagged("PushManager", "startWork, from user: " + fromUser);
        working = true;
        ImPushServiceManager.startWork(context, !fromUser);
    }

    public static void stopWork() {
        ImLogger.debugTagged("PushManager", "stopWork");
        working = false;
        ImPushServiceManager.stopWork();
        if (context != null) {
            PushPrefs.setAllowQiyiPushService(context, false);
        }
    }

    public static boolean isWorking() {
        return working;
    }

    /**
     * Restarts the channel after the process came back (the wake broadcast): the IM service is
     * started again, and push taken again if the app had allowed its own push service.
     */
    public static void selfStartWork(Context ctx, boolean fromUser, boolean restartService) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (restartService) {
            try {
                context.startService(new Intent().setComponent(new ComponentName(context, IMService.class)));
            } catch (Exception e) {
                ImLogger.debugTagged("PushManager", "selfStartWork, start service: " + e);
            }
        }
        if (PushPrefs.getAllowQiyiPushService(context)) {
            startWork(fromUser);
        }
    }

    /** A push body from the IM connection: parsed and handed to KPush; a malformed one is dropped. */
    public static void onPushData(byte[] data) {
        if (!working || data == null || data.length == 0) {
            return;
        }
        try {
            JSONObject object = new JSONObject(new String(data, "UTF-8"));
            long msgId = object.optLong("msgId");
            int appId = object.optInt("appId");
            String msg = object.optString("msg");
            long createTime = object.optLong("createTime", System.currentTimeMillis());
            boolean instance = object.optBoolean("instance", true);
            boolean highPriority = object.optBoolean("highPriority", true);
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            KPush.INSTANCE.dispatchMessage(msgId, appId, msg, createTime, instance, highPriority);
        } catch (Exception e) {
            ImLogger.debugTagged("PushManager", "onPushData, bad body: " + e);
        }
    }
}
