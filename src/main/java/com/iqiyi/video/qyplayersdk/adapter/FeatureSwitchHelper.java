/*
 * Forwards feature queries to the registered FeatureSwitchAdapter; with none set, every feature
 * reports as disabled.
 */
package com.iqiyi.video.qyplayersdk.adapter;

public class FeatureSwitchHelper {
    private static FeatureSwitchAdapter featureSwitch;

    public static void setFeatureSwitch(FeatureSwitchAdapter adapter) {
        featureSwitch = adapter;
    }

    public static boolean isFeatureEnabled(int feature) {
        return featureSwitch != null ? featureSwitch.isFeatureEnabled(feature) : false;
    }
}
