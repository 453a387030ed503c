package com.iqiyi.acg.videoview.panelservice.episode;

import com.iqiyi.acg.videoview.panelservice.PanelView;

/**
 * Panel view contract whose presenter is an EpisodePresenter.
 */
public interface EpisodePanelView extends PanelView<EpisodePresenter> {
}
