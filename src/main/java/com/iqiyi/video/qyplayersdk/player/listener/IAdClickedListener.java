package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * The host's listener for ad clicks, set on the player (QYMediaPlayer.setAdClickedListener). No
 * caller of this version calls a member of it.
 */
public interface IAdClickedListener {
}
