package org.teldetix.video.adapter.bridge;

import com.iqiyi.video.qyplayersdk.adapter.FeatureSwitchAdapter;

/**
 * PLAYER 和 数据开关 的对接类: the player asks whether a feature (by its number) is switched on
 * for this app. The app switches none of the player's optional features on.
 */
public class PlayerDataAdapter implements FeatureSwitchAdapter {

    @Override
    public boolean isFeatureEnabled(int i) {
        return false;
    }
}
