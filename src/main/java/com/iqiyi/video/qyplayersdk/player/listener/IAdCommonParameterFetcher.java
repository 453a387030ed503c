package com.iqiyi.video.qyplayersdk.player.listener;

import android.app.Activity;

import org.teldetix.video.constants.PlayerStyle;

/**
 * Gives the ad views what they need from the host: its activity, the player's style and the ad
 * show policy.
 */
public interface IAdCommonParameterFetcher {
    Activity getActivity();

    PlayerStyle getPlayerStyle();

    int getAdShowPolicy();
}
