/*
 * Host hook that answers whether a numbered feature is enabled.
 */
package com.iqiyi.video.qyplayersdk.adapter;

public interface FeatureSwitchAdapter {
    boolean isFeatureEnabled(int i);
}
