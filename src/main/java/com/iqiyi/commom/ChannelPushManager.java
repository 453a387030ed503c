/*
 * Links each push channel to its message handling and starts or stops that channel's service. A
 * static table keyed by PushType value pairs each channel with a PushMessageBundle.
 * isSupportedPushType accepts a fixed set of channels, and startWork launches one of them.
 * stopWork goes through the channel list that KPush holds and stops each entry. KPush registers an
 * instance of this class with PushTypeUtils during init.
 */
package com.iqiyi.commom;

import im.push.service.PushManager;

import android.content.Context;

import com.iqiyi.commom.factory.PushMessageFactory;
import com.iqiyi.commom.entity.PushMessageBundle;
import com.iqiyi.commom.log.ImLogger;
import com.iqiyi.commom.prefs.PushPrefs;
import com.iqiyi.hwpush.manager.HwPushServiceManager;
import com.iqiyi.mipush.manager.MiPushServiceManager;
import com.iqiyi.pushservice.PushType;
import com.iqiyi.pushservice.PushTypeUtils;

import app.push.oppo.channel.OppoPushManager;
import app.push.vivo.VivoPushManager;
import app.push.json.PushMessageParser;
import app.push.im.entity.ImPushEntity;

import java.util.HashMap;
import java.util.List;

public class ChannelPushManager implements PushTypeUtils.PushTypeImplement {
    /**
     * Filled once by the static block and returned by reference from getSupportEntities, so every
     * caller shares this one map. PEC is accepted elsewhere but has no entry here, so looking up
     * its value returns null.
     */
    private static HashMap<Integer, PushMessageBundle> entities = new HashMap<>();
    static {
        // A single ImPushEntity fills both handler slots of the TIGASE_PUSH bundle.
        final ImPushEntity entity = new ImPushEntity();
        entities.put(PushType.TIGASE_PUSH.value(), new PushMessageBundle(PushType.TIGASE_PUSH, 2, 5, entity, entity));

        final PushMessageFactory entityPm = new PushMessageFactory();
        final PushMessageParser entityParcel = new PushMessageParser();

        entities.put(PushType.MI_PUSH.value(), new PushMessageBundle(PushType.MI_PUSH, 4, 1, entityPm, entityPm));
        // The numeric arguments are passed unchanged. HW_PUSH is the only vendor entry whose
        // second handler is the PushMessageParser instead of the factory.
        entities.put(PushType.HW_PUSH.value(), new PushMessageBundle(PushType.HW_PUSH, 5, 2, entityPm, entityParcel));
        entities.put(PushType.FLYME_PUSH.value(), new PushMessageBundle(PushType.FLYME_PUSH, 7, 7, entityPm, entityPm));
        entities.put(PushType.OP_PUSH.value(), new PushMessageBundle(PushType.OP_PUSH, 8, 9, entityPm, entityPm));
        entities.put(PushType.VIVO_PUSH.value(), new PushMessageBundle(PushType.VIVO_PUSH, 9, 11, entityPm, entityPm));
    }

    @Override
    public HashMap<Integer, PushMessageBundle> getSupportEntities() {
        return entities;
    }

    @Override
    public boolean isSupportedPushType(PushType pushType) {
        // Any type not named below, including constants added to the enum later, falls to default
        // and is reported as unsupported.
        boolean toImplement = false;
        switch (pushType) {
            case TIGASE_PUSH:
                toImplement = true;
                break;
            case PEC:
                toImplement = true;
                break;
            case MI_PUSH:
                toImplement = true;
                break;
            case HW_PUSH:
                toImplement = true;
                break;
            case FLYME_PUSH:
                toImplement = true;
                break;
            case OP_PUSH:
                toImplement = true;
                break;
            case VIVO_PUSH:
                toImplement = true;
                break;
            default:
        }
        return toImplement;
    }

    @Override
    public void startWork(final Context context, PushType type) {
        switch (type) {
            case TIGASE_PUSH:
            case PEC:
                // The stored flag is set before the thread starts, so repeat calls do nothing
                // while it stays true. TIGASE_PUSH and PEC share this path, so at most one start
                // happens for the two.
                if (PushPrefs.getAllowQiyiPushService(context) == false) {
                    PushPrefs.setAllowQiyiPushService(context, true);
                    // The start runs on its own named thread, off the calling thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            PushManager.startWork(false);
                        }
                    }, "push-start-im").start();
                }
                break;
            case MI_PUSH:
                MiPushServiceManager.startWork(context);
                break;
            case HW_PUSH:
                HwPushServiceManager.startWork(context);
                break;
            // FLYME_PUSH is accepted but has nothing to start or stop.
            case FLYME_PUSH:
                break;
            case OP_PUSH:
                OppoPushManager.startWork(context);
                break;
            case VIVO_PUSH:
                VivoPushManager.startWork(context);
                break;
            default:
                ImLogger.debugTagged("ChannelPushManager", "gStartWork error type = "  + type);
        }
    }

    @Override
    public void stopWork(Context context) {
        // The list comes from memory or from preferences, as getPushType chooses. TIGASE_PUSH and
        // PEC both lead to PushManager.stopWork, so a list holding both calls it twice.
        List<PushType> pushType = KPush.INSTANCE.getPushType();
        if (pushType == null) return;
        for (PushType type : pushType){
            switch (type) {
                case TIGASE_PUSH:
                case PEC:
                    PushManager.stopWork();
                    break;
                case MI_PUSH:
                    MiPushServiceManager.stopWork(context);
                    break;
                case HW_PUSH:
                    HwPushServiceManager.stopWork(context);
                    break;
                case FLYME_PUSH:
                    break;
                case OP_PUSH:
                    OppoPushManager.stopWork();
                    break;
                case VIVO_PUSH:
                    VivoPushManager.stopWork(context);
                    break;
                default:
                    ImLogger.debugTagged("ChannelPushManager", "gStop error type = "  + type);
            }
        }

    }
}
