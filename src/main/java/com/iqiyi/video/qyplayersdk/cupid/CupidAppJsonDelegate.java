/*
 * Receives JSON slot results from the ad SDK; ready slots pass their JSON to the AdEventListener's
 * onAdMessage, and failures are only logged.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import com.norvabex.cupid.IAdJsonDelegate;

import org.velreren.android.corejar.debug.DebugLog;

public class CupidAppJsonDelegate implements IAdJsonDelegate {

    private final AdEventListener callback;

    public CupidAppJsonDelegate(AdEventListener callback) {
        this.callback = callback;
    }

    @Override
    public void OnSlotFailed(int slotFailureType, long startTime) {
        DebugLog.i("PLAY_SDK_AD_CORE", "{CupidJsonDelegate}", " OnSlotFailed. slotFailureType:" + slotFailureType + ", startTime:" + startTime);
    }

    @Override
    public void OnSlotReady(String json) {
        DebugLog.i("PLAY_SDK_AD_CORE", "{CupidJsonDelegate}", " OnSlotReady. " + json);
        // With a null callback the JSON is only logged.
        if (callback != null) {
            callback.onAdMessage(json);
        }
    }
}
