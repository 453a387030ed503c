/* Stand-in for the native ad SDK (Cupid), which is not served: written from its callers in the app. */
package com.norvabex.cupid;

/** Receives a slot's ads as JSON. */
public interface IAdJsonDelegate {
    void OnSlotFailed(int slotFailureType, long startTime);

    void OnSlotReady(String json);
}
