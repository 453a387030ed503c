package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * The creative of a cupid video ad; its pingback reads the package of the app that it promotes.
 */
public class CupidVideoAdInfo {
    private String packageName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return "CupidVideoAdInfo{packageName=" + packageName + "}";
    }
}
