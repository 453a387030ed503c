/*
 * Pooled message bean that carries an action id, an IAIVoiceAction callback, a Bundle and an
 * instance id. obtain reuses a pooled instance, or builds a new one when the pool is empty, and
 * ORs 0x6400000 into the action when none of the mask bits are set. release clears the payload and
 * hands the instance back to a pool that holds at most ten.
 */
package com.velreren.aivoice.module.exbean;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.util.Pools;

import org.velreren.video.module.action.aivoice.IAIVoiceAction;
import org.velreren.video.module.icommunication.ModuleBean;

public class AIVoiceExBean extends ModuleBean implements Parcelable {

    static private final Pools.SynchronizedPool<AIVoiceExBean> pool =
            new Pools.SynchronizedPool<>(10);

    static private boolean checkHasModule(int action) {
        // An action already carries module bits when any bit of the 0xf9c00000 mask is set; action
        // 5 fails this test and is stored as 0x6400005.
        return (action & 0xf9c00000) != 0;
    }

    private AIVoiceExBean(int action) {
        if (checkHasModule(action)) {
            mAction = action;
        } else {
            mAction = 0x6400000 | action ;
        }
    }

    /**
     * Use static factory entry to create an AIVoiceExBean.
     *
     * @param action action id, tagged with the module bits when it has none
     * @return AIVoiceExBean
     */
    static public AIVoiceExBean obtain(int action) {
        AIVoiceExBean data = pool.acquire();
        if (data != null) {
            if (checkHasModule(action)) {
                data.mAction = action;
            } else {
                data.mAction = 0x6400000 | action;
            }
        } else {
            data = new AIVoiceExBean(action);
        }
        return data;
    }

    /**
     * mAction is left as is because obtain always overwrites it. The caller must not touch data
     * after this call.
     */
    static public void release(AIVoiceExBean data) {
        data.functionExecute = null;
        data.bundle = null;
        data.instanceID = 0;
        pool.release(data);
    }

    public IAIVoiceAction functionExecute;
    public Bundle bundle;
    public long instanceID;
}
