package org.velreren.android.corejar.common.model;

/**
 * Ad callbacks of the player core (OnAdCallback's command), identified by a fixed int as ADCommand's
 * commands are. Only getValue() carries the number.
 */
public enum ADCallback {
    AdCallbackShow(0),
    AdCallbackNext(1),
    ADCallbackMraidAdItem(2),
    AdCallbackAD_MidAd(3),
    AdCallbackShowPreAdGuide(4),
    AdCallbackBranchAd(5);

    private final int value;

    ADCallback(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
