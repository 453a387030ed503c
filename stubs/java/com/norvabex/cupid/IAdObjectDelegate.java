/* Stand-in for the native ad SDK (Cupid), which is not served: written from its callers in the app. */
package com.norvabex.cupid;

/** Receives a slot's ads as ad ids. */
public interface IAdObjectDelegate {
    void OnSlotFailed(int slotFailureType, long startTimeStamp);

    void OnSlotReady(long slotId);

    void OnAdReady(int adId);
}
