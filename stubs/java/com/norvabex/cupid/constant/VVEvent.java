/* Stand-in for the native ad SDK (Cupid), which is not served: written from its callers in the app. */
package com.norvabex.cupid.constant;

public enum VVEvent {
    VV_EVENT_START(0), VV_EVENT_PAUSE(1), VV_EVENT_RESUME(2);

    private final int value;

    VVEvent(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
