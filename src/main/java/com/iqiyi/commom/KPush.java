/*
 * Singleton entry point that sets up the push SDK, starts and stops the configured channels and
 * routes incoming messages to the notification path. init must succeed first: it takes the device
 * id from HCSDK's config, stores the IM token and app settings, registers ChannelPushManager and
 * starts the IM service. startWork then starts the offline channel and the channel services on a
 * background thread. stopWork sets a flag under the same lock, which cancels a start that has not
 * yet begun. The type list lives both in memory and in PushPrefs.
 */
package com.iqiyi.commom;

import im.push.service.PushManager;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.commom.encode.PushUtils;
import com.iqiyi.commom.ipv6.Ipv6HttpUtils;
import com.iqiyi.commom.log.ImLogger;
import com.iqiyi.commom.log.LogRecorder;
import com.iqiyi.commom.prefs.PushPrefs;
import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hwpush.manager.HwPushServiceManager;
import com.iqiyi.impush.receiver.ImPushServiceReceiver;
import com.iqiyi.mipush.manager.MiPushServiceManager;
import com.iqiyi.mipush.receiver.MiPushMessageReceiver;
import com.iqiyi.mipush.receiver.PermissionRequestListener;
import com.iqiyi.offlinepush.OfflinePushManager;
import com.iqiyi.pushservice.BasicPushParam;
import com.iqiyi.pushservice.IPush;
import com.iqiyi.pushservice.IPushMessageHandler;
import com.iqiyi.pushservice.PushType;
import com.iqiyi.pushservice.PushTypeUtils;
import com.vivo.push.d;

import app.push.ext.PushExtManager;
import app.push.oppo.channel.OppoPushManager;
import app.push.vivo.VivoPushManager;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public enum KPush implements IPush, IPushMessageHandler {

    INSTANCE;

    /**
     * Held weakly, so callers of get() may receive null once the referent has been collected.
     */
    private WeakReference<Context> context = null;
    // 是否通知栏展示和提醒
    private boolean isEnableNotification = true;
    private String deviceId;
    public BasicPushParam basicPushParam;
    private CopyOnWriteArrayList<PushType> pushTypes;
    private String offlineHost;
    /**
     * Written under workLock by stopWork and read under the same lock by the start thread, so a
     * stop that arrives before that thread takes the lock cancels the start.
     */
    private volatile boolean isStopByUser = false;
    private final Object workLock = new Object();
    /**
     * Set only at the end of an init that gets past its checks. startWork does nothing until it is
     * true.
     */
    private boolean isInitialSuccess = false;

    @Override
    public synchronized void init(Context context, BasicPushParam basicPushParam) {
        ImLogger.debugTaggedAlways("KPush", "push init versionName: v3.2.0 buildDate: 191125-1703");
        this.basicPushParam = basicPushParam;
        this.context = new WeakReference<>(context);
        if (this.context.get() == null) {
            return;
        }
        HCConfig config = HCSDK.INSTANCE.getConfig();
        // Without a unique id, init returns early and isInitialSuccess stays false, so later
        // startWork calls do nothing.
        if (config == null || TextUtils.isEmpty(config.getUniqueId())) {
            ImLogger.debugTagged("KPush", "Please initialize HCConfig first, deviceId is null.");
            return;
        }
        if (config.getHostMap() != null && !TextUtils.isEmpty(config.getHostMap().get("offline_push_host"))) {
            offlineHost = config.getHostMap().get("offline_push_host");
        }
        deviceId = HCSDK.INSTANCE.getConfig().getUniqueId();
        String imToken = deviceId;
        if (basicPushParam != null) {
            // The token is the app id followed by the device id, cut to 64 characters. For
            // example, a 10-character app id and a 60-character device id give 70 characters, and
            // only the first 64 are kept. Without basicPushParam nothing is stored.
            imToken = basicPushParam.getAppId() + deviceId;

            if (imToken.length() > 64) {
                imToken = imToken.substring(0, 64);
            }
            PushPrefs.setImToken(this.context.get(), imToken);
            PushPrefs.setAppId(this.context.get(), basicPushParam.getAppId());
            PushPrefs.setAppVer(this.context.get(), basicPushParam.getAppVer());
            PushPrefs.setPlatform(this.context.get(), basicPushParam.getPlatform());
        }

        // Register the push type implementation
        PushTypeUtils.INSTANCE.setPtImplement(new ChannelPushManager());

        LogRecorder.getInstance(context);

        Ipv6HttpUtils.init(this.context.get().getApplicationContext());

        isInitialSuccess = true;

        PushManager.resetAppId(ImPushServiceReceiver.class.getCanonicalName());
        PushManager.initImService(context);
    }

    @Override
    @Deprecated
    public void db(boolean enable) {
        ImLogger.debugTagged("KPush", "enableDebugMode debugEnabled = " + enable);
        ImLogger.setEnabled(enable);
    }

    @Override
    public void startWork(Context context) {
        ImLogger.debugTagged("KPush", "enableDebugMode startWork");
        this.context = new WeakReference<>(context);
        if (this.context.get() == null) {
            return;
        }
        if (!isInitialSuccess) {
            ImLogger.debugTagged("KPush", "Please initialize KPush.init first.");
            return;
        }
        // Channels start only in the main process. In any other process this call returns without
        // starting anything.
        if (HCTools.isMainProcess(this.context.get())) {
            ImLogger.debugTagged("KPush", "gStartWork");
            // Cleared before the thread starts, so a new start can go ahead after an earlier stop.
            isStopByUser = false;
            new Thread("KPush-StartWork") {
                @Override
                public void run() {
                    List<PushType> type = getPushType();
                    if (type == null || type.size() == 0) {
                        ImLogger.debugTagged("KPush", "gStartWork error type empty");
                        return;
                    }
                    // A list loaded from preferences is copied into the field here and is then
                    // served from memory by later getPushType calls.
                    pushTypes = new CopyOnWriteArrayList<>(type);

                    // Holding workLock across both starts makes a concurrent stopWork wait, so its
                    // stop runs after them.
                    synchronized (workLock) {
                        if (isStopByUser) {
                            ImLogger.debugTagged("KPush", "isStopByUser return");
                            pushTypes = null;
                            return;
                        }

                        // the offline channel is negotiated before the vendors start, so their
                        // tokens find it
                        OfflinePushManager.getInstance().start(KPush.this.context.get(), basicPushParam, pushTypes);
                        PushTypeUtils.INSTANCE.startPushService(KPush.this.context.get(), pushTypes);
                    }
                }
            }.start();
        }
    }

    @Override
    public void stopWork() {
        ImLogger.debugTagged("KPush", "enableDebugMode stopWork");
        synchronized (workLock) {
            isStopByUser = true;
            // The flag is set before stopping, so a start thread that has not yet taken the lock
            // sees it and returns.
            PushTypeUtils.INSTANCE.stopPushService(this.context.get());
        }
    }

    @Override
    public void enableNotification(boolean isEnabled) {
        ImLogger.debugTagged("KPush", "enableNotification isEnabled = " + isEnabled);
        PushPrefs.setNotificationEnable(context.get(), isEnabled);
    }

    @Override
    public void dispatchMessage(long msgId, int msgCode, String msg, long timestamp, boolean isFront, boolean isGoal) {
        // update notification flag.
        isEnableNotification = PushPrefs.getNotificationEnable(context.get());

        if (context.get() == null) return;
        if (PushUtils.isTigaseMessageType(msgId)) {
            ImLogger.debugFormatted("KPush", "dispatchMsg, msgId(%s) is a global message", msgId);
            // Only a larger global id replaces the stored one, so the stored value is the highest
            // seen. For example, with 100 stored, an incoming 99 leaves 100.
            if (msgId > PushPrefs.getMsgId(context.get())) {
                ImLogger.debugTagged("KPush", "update the global msgID in SP");
                PushPrefs.setMsgId(context.get(), msgId);
            }
        }

        // True when the extension handled the message. That alone prevents the notification below.
        boolean messageHandlerFlag = PushExtManager.processMessage(context.get(), msg);

        List<PushType> pushType = getPushType();
        if (pushType == null) return;
        boolean isRegisterOthers = false;
        boolean isShowMessage = false;
        for (PushType pt : pushType) {
            if (pt.value() == PushType.PEC.value()) {
                isRegisterOthers = true;
            } else if (pt.value() == PushType.TIGASE_PUSH.value()) {
                isShowMessage = true;
            }
        }
        boolean isRegisterMessage = isRegisterOthers && messageHandlerFlag; // 使用PEC,如果有消息,则直接return
        // With PEC configured and the message handled by the extension, nothing more is done.
        if (isRegisterMessage) {
            return;
        }
        // A notification is shown only when notifications are on, TIGASE_PUSH is configured and no
        // extension handled the message.
        if (isEnableNotification && isShowMessage && !messageHandlerFlag) {
            PushUtils.sendMessage(context.get(), msg, msgCode, msgId, timestamp, isFront, isGoal);
        }
    }


    @Override
    public void initSpecifiedPush(PushType pushType) {
        // Each vendor channel takes its id, key or secret from the PushType. FLYME_PUSH needs no
        // setup, and VIVO_PUSH only calls release.
        if (pushType.value() == PushType.MI_PUSH.value()) {
            MiPushServiceManager.setCredentials(pushType.getId(), pushType.getKey());
        } else if (pushType.value() == PushType.FLYME_PUSH.value()) {
        } else if (pushType.value() == PushType.OP_PUSH.value()) {
            OppoPushManager.init(pushType.getKey(), pushType.getSecret());
        } else if (pushType.value() == PushType.HW_PUSH.value()) {
            HwPushServiceManager.setAppId(pushType.getId());
        } else if (pushType.value() == PushType.VIVO_PUSH.value()) {
            VivoPushManager.release();
        }
    }

    @Override
    public void setPushType(List<PushType> pushTypes) {
        this.pushTypes = new CopyOnWriteArrayList<>(pushTypes);
        // Saved to preferences as well, so getPushType can recover the list when the field is null
        // or empty.
        PushPrefs.setPushTypes(context.get(), pushTypes);
        String values = "";
        for (PushType toInit : pushTypes) {
            // Builds a space-separated list of names for the log line, such as " MI_PUSH HW_PUSH".
            values += ' ' + toInit.name();
            initSpecifiedPush(toInit);
        }
        ImLogger.debugTagged("KPush", "Push type list size is " + pushTypes.size() + ':' + values);
    }

    @Override
    public List<PushType> getPushType() {
        // An empty list in memory counts as unset and falls back to preferences. With no live
        // context the result is null.
        if (pushTypes != null && pushTypes.size() > 0) {
            return pushTypes;
        }
        return context != null && context.get() != null ? PushPrefs.getPushTypes(context.get()) : null;
    }


    @Override
    public void setPECListener(Object object) {
        // A listener of any other type is ignored without notice.
        if (object != null && object instanceof PushExtManager.PushExtListener) {
            PushExtManager.setListener((PushExtManager.PushExtListener) object);
        }
    }

    @Override
    public void setPermissionRequest(boolean isFrom, Object object) {
        // The flag is saved even when no usable listener is passed.
        PushPrefs.setCustomDefinePermission(context.get(), isFrom);
        if (object != null && object instanceof PermissionRequestListener) {
            MiPushMessageReceiver.setPermissionListener((PermissionRequestListener) object);
        }
    }


    public Context getContext() {
        return context.get();
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Reads the token that init stored, using the context passed in rather than the one held here.
     */
    @Override
    public String getIqiyiToken(Context context) {
        return PushPrefs.getImToken(context);
    }

    @Override
    public boolean isSupportVivo() {
        return d.a(context.get()).c();
    }

    public String getOfflineHost() {
        return offlineHost;
    }

}
