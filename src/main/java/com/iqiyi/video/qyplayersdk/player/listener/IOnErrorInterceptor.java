package com.iqiyi.video.qyplayersdk.player.listener;

import org.teldetix.video.data.PlayerErrorV2;

/**
 * Asked first about a playback error; returning true means it handled the error, so the player
 * does not pass it on.
 */
public interface IOnErrorInterceptor {
    boolean intecept(PlayerErrorV2 error);
}
