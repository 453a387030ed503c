package com.iqiyi.video.qyplayersdk.cupid.view.mraid.view;

import android.os.Build;

/** Android API levels as the MRAID web view compares them: the device's, and whether it is at least a given one. */
public enum VersionCode {
    JELLY_BEAN(16),
    JELLY_BEAN_MR1(17),
    JELLY_BEAN_MR2(18),
    KITKAT(19),
    LOLLIPOP(21);

    private final int apiLevel;

    VersionCode(int apiLevel) {
        this.apiLevel = apiLevel;
    }

    public int getApiLevel() {
        return apiLevel;
    }

    /** The device's level, as the highest one named here that it reaches (the lowest when below all). */
    public static VersionCode currentApiLevel() {
        VersionCode current = JELLY_BEAN;
        for (VersionCode code : values()) {
            if (Build.VERSION.SDK_INT >= code.apiLevel) {
                current = code;
            }
        }
        return current;
    }

    public boolean isAtLeast(VersionCode other) {
        return apiLevel >= other.apiLevel;
    }
}
