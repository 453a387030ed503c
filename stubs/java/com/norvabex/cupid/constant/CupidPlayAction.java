/* Stand-in for the native ad SDK (Cupid), which is not served: written from its callers in the app. */
package com.norvabex.cupid.constant;

public enum CupidPlayAction {
    PLAY_ACTION_DEFAULT(0), PLAY_ACTION_REBOOT_PLAYER(1);

    private final int value;

    CupidPlayAction(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
