/*
 * Two episode events, play and select, each receiving the whole EpisodeModel.
 */
package com.iqiyi.acg.videocomponent.listenerAux;

import com.iqiyi.dataloader.beans.video.EpisodeModel;

public interface EpisodeSelectListener {
    void onEpisodePlay(EpisodeModel position);

    void onEpisodeSelected(EpisodeModel position);
}
