package com.iqiyi.acg.videoview.util;

import com.iqiyi.video.qyplayersdk.adapter.FeatureSwitchHelper;

/**
 * Whether the player's Dolby sound modes (panorama and surround) are switched on for this app, as
 * the player's feature switch answers.
 */
public class DolbyFeatureUtils {

    /** The feature switch's id of the Dolby sound modes. */
    public static final int FEATURE_DOLBY_MODES = 1;

    private DolbyFeatureUtils() {
    }

    public static boolean isEnabled() {
        return FeatureSwitchHelper.isFeatureEnabled(FEATURE_DOLBY_MODES);
    }
}
