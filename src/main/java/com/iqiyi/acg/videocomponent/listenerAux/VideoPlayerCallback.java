/*
 * Player-facing extension of PlayerViewCallback. It exposes the QiyiVideoView, play and trial
 * data, the current episode, position and video size, and player, ad, buffering and pause state.
 * It takes commands to set speed, apply cloud config, reset and release.
 */
package com.iqiyi.acg.videocomponent.listenerAux;

import com.iqiyi.acg.runtime.basemodel.CloudConfigBean;
import com.iqiyi.acg.videoview.player.QiyiVideoView;
import com.iqiyi.dataloader.beans.video.EpisodeModel;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.TrialWatchingData;

public interface VideoPlayerCallback extends PlayerViewCallback {
    TrialWatchingData getTrialData();

    void setPlaybackSpeed(int i);

    QiyiVideoView getVideoView();

    void reportEvent(String pageRpage, String action, String rpage);

    /**
     * Same signature as in VideoDetailCallback, as is isLogin, so a class implementing both
     * interfaces satisfies each with one method.
     */
    void showOrHideControl(boolean b);

    String getTag();

    void applyPlayerCloudConfig(CloudConfigBean playerCloudConfig);

    boolean isLogin();

    void resetPlayer();

    boolean isPlayerReady();

    void release();

    long getCurrentPosition();

    long getVideoSize();

    int getPlayerState();

    EpisodeModel getCurrentEpisode();

    boolean isAdShowing();

    boolean isBuffering();

    boolean isPaused();

    PlayData getPlayData();

    boolean isPortrait();
}
