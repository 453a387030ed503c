/* Stand-in for the native ad SDK (Cupid), which is not served: written from its callers in the app. */
package com.norvabex.cupid;

/** Receives a slot's ads as ad ids (their data is read with Cupid.getAdExtraInfo). */
public interface IAdObjectAppDelegate {
    void OnSlotFailed(int slotFailureType, long startTimeStamp);

    void OnAdMayBeBlocked();

    void OnSlotReady(long slotId);

    void OnAdReady(int adId);
}
