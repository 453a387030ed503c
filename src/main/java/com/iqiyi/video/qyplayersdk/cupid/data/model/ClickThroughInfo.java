package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * Where a click on an ad leads: its click-through type (CupidClickThroughType value) and the
 * package of the app that a deeplink or direct-download ad opens.
 */
public class ClickThroughInfo {
    public int clickThroughType;
    public String packageName;

    @Override
    public String toString() {
        return "ClickThroughInfo{clickThroughType=" + clickThroughType + ", packageName=" + packageName + "}";
    }
}
