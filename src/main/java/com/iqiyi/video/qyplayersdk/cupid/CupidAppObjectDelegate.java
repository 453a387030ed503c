/*
 * Relays ad-object SDK callbacks to an AdEventListener. Ready ad ids go to onAdStatus, a possible
 * block is reported through onAdMayBeBlocked with code 4142, failures are only logged, and
 * slot-ready events are ignored.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.IAdObjectAppDelegate;

import org.teldetix.video.mode.PlayerSettings;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class CupidAppObjectDelegate implements IAdObjectAppDelegate {

    private final AdEventListener callback;

    public CupidAppObjectDelegate(AdEventListener callback) {
        this.callback = callback;
    }

    @Override
    public void OnSlotFailed(int slotFailureType, long startTimeStamp) {
        DebugLog.i("PLAY_SDK_AD_CORE", "{CupidAppJsonDelegate}", "; OnSlotFailed() SlotFailureType:" + slotFailureType);
    }

    @Override
    public void OnAdMayBeBlocked() {
        // The preference defaults to 0 when unset. The block is forwarded only when it equals 1,
        // the SDK reports the ad domain as mapped, and a callback exists.
        int adBlockedEnable = SharedPreferencesFactory.get(PlayerSettings.appContext, "app_ad_enable", 0);
        DebugLog.i("PLAY_SDK_AD_CORE", "{CupidAppJsonDelegate}", "; OnAdMayBeBlocked() adBlockedEnable:" + adBlockedEnable + " isAdDomainMapped:" + Cupid.isAdDomainMapped());
        if (callback != null && adBlockedEnable == 1 && Cupid.isAdDomainMapped()) {
            callback.onAdMayBeBlocked(4142);
        }
    }

    @Override
    public void OnSlotReady(long slotId) {
    }

    @Override
    public void OnAdReady(int adId) {
        DebugLog.i("PLAY_SDK_AD_CORE", "{CupidAppJsonDelegate}", "; OnAdReady() adId:" + adId);
        if (callback != null) {
            callback.onAdStatus(adId);
        }
    }
}
