/*
 * Episode panel callbacks: visibility query, close, chosen episode, and playback progress
 * position.
 */
package com.iqiyi.acg.videoview.player;

import com.iqiyi.dataloader.beans.video.EpisodeModel;

public interface EpisodeSelectionListener {
    boolean isEpisodePanelShowing();

    void onPanelClosed();

    void onEpisodeSelected(EpisodeModel episode);

    void onEpisodeProgress(int position);
}
