package com.iqiyi.offlinepush;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.iqiyi.commom.log.ImLogger;
import com.iqiyi.pushservice.BasicPushParam;
import com.iqiyi.pushservice.PushType;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * 实现离线消息推送的管理类.
 */
public class OfflinePushManager {
    private BasicPushParam pushParam;
    private PushType pushType;

    private static class SingletonHolder {
        private static final OfflinePushManager INSTANCE = new OfflinePushManager();
    }

    public static OfflinePushManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public BasicPushParam getPushParam() {
        return pushParam;
    }

    public PushType getPushType() {
        return pushType;
    }

    private OfflinePushManager() {

    }

    /**
     * Negotiates the offline channel when the app's push starts: of the channels the app runs, the
     * first vendor channel that has an offline channel bit (Xiaomi, Huawei, OPPO, vivo); the app's
     * own channels (IM push, PEC) carry no vendor token. Keeps the push parameters the token
     * upload is made with; the vendor token that arrives afterwards (or was kept before) is then
     * uploaded to the offline push host.
     *
     * @return the negotiated type, or null when none of the channels can carry offline pushes
     */
    public synchronized PushType start(Context context, BasicPushParam param, List<PushType> pushTypes) {
        PushType chosen = null;
        if (pushTypes != null) {
            for (PushType type : pushTypes) {
                if (type != null && !type.isQiyiChannel() && getChannelMask(Arrays.asList(type)) != 0) {
                    chosen = type;
                    break;
                }
            }
        }
        pushParam = param;
        pushType = chosen;
        ImLogger.debugTaggedKepler("OfflinePushManager", "negotiated channel: " + chosen);
        if (chosen != null && param != null && context != null) {
            new Thread(new OfflinePushTask(context, chosen), "KOffline-start").start();
        }
        return chosen;
    }

    public int getChannelMask(List<PushType> pushTypeList) {
        int mask = 0;
        for (PushType type: pushTypeList) {
            if (type.value() == PushType.TIGASE_PUSH.value()) {
                mask |= 1;
            } else if (type.value() == PushType.MI_PUSH.value()) {
                mask |= 1 << 1;   // 小米.
            } else if (type.value() == PushType.HW_PUSH.value()){
                mask |= 1 << 2;     // 华为.
            } else if (type.value() == PushType.OP_PUSH.value()) {
                mask |= 1 << 9;     //oppo.
            } else if (type.value() == PushType.VIVO_PUSH.value()) {
                mask |= 1 << 11;    //vivo.
            }
        }
        return mask;
    }

    public boolean isNotificationAllowed(Context context) {
        if (Build.VERSION.SDK_INT >= 19) {
            if (context == null) {
                return false;
            }
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            try {
                Class appOpsClazz = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClazz.getMethod("checkOpNoThrow", new Class[] { Integer.TYPE, Integer.TYPE, String.class });
                Field opPostNotificationFiled = appOpsClazz.getDeclaredField("OP_POST_NOTIFICATION");

                int value = (Integer)opPostNotificationFiled.get(Integer.class);
                return ((Integer)checkOpNoThrowMethod.invoke(mAppOps, new Object[] { Integer.valueOf(value), Integer.valueOf(uid), pkg }) == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
