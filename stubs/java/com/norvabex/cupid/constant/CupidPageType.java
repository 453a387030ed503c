/* Stand-in for the native ad SDK (Cupid), which is not served: written from its callers in the app. */
package com.norvabex.cupid.constant;

public enum CupidPageType {
    PAGE_TYPE_PLAY(0);

    private final int value;

    CupidPageType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
