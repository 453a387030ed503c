/*
 * Enumerates outside-ad types with fixed int codes, 0 for UN_KNOW and 1 for the directed variant,
 * read through value().
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

public enum CupidConstants$OutsideAdType {
    UN_KNOW(0),
    OUTSIDE_VIDEO_DIRECTED_AD(1);

    private int value;
    CupidConstants$OutsideAdType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
