package com.iqiyi.acg.videoview.panelservice.episode;

import com.iqiyi.acg.videoview.panelservice.PanelPresenter;
import com.iqiyi.dataloader.beans.video.EpisodeModel;

/**
 * Presenter contract through which episode panels report the episode the user picked.
 */
public interface EpisodePresenter extends PanelPresenter {
    void onEpisodeSelected(EpisodeModel episodeModel);
}
