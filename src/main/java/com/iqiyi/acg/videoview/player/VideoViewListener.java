/*
 * One abstract type combining the player SDK's default callbacks with episode-selection callbacks.
 */
package com.iqiyi.acg.videoview.player;

import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;

public abstract class VideoViewListener extends PlayerDefaultListener implements EpisodeSelectionListener {


}
