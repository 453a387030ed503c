package com.iqiyi.video.qyplayersdk.player.listener;

import com.iqiyi.video.qyplayersdk.cupid.data.model.AdModel;

/**
 * Told the whole ad state (type, state, deliver type, extras) whenever the player's ad state
 * changes.
 */
public interface ICupidAdStateListener {
    void onPlayerCupidAdStateChange(AdModel cupidAdState);
}
