/* Stand-in for the native ad SDK (Cupid), which is not served: written from its callers in the app. */
package com.norvabex.cupid;

/** Receives the SDK's data notifications for the events of the mask it was registered with. */
public interface ICupidDataDelegate {
    void OnCupidData(int eventType, String data);
}
