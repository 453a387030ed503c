/*
 * Enumerates three outside-ad pingback events, each carrying a fixed int code from 1 to 3 that
 * value() returns.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

public enum CupidConstants$OutsideAdPingbackType {
    OUTSIDE_AD_SHOW(1),
    OUTSIDE_AD_CLICK(2),
    OUTSIDE_AD_CLOSE(3);

    private int value;

    CupidConstants$OutsideAdPingbackType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
