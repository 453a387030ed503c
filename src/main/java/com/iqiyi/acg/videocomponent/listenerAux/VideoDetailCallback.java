/*
 * Broad contract between video detail logic and its screen, built on BaseViewCallback and extended
 * by PlayerControlCallback. It covers queries on the album, episode list, current index, playback,
 * trial and login state. It also carries commands for episodes, tabs, controls, toasts, statistics
 * and back handling. Progress arrives through updateProgress, which has the same (long, Object)
 * signature as the ControlListener objects registered with addControlListener.
 */
package com.iqiyi.acg.videocomponent.listenerAux;

import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import java.util.HashMap;
import java.util.List;

public interface VideoDetailCallback extends BaseViewCallback {

    String getAlbumId2();

    int getVideoType();

    void playEpisode(EpisodeModel position);

    boolean isFunVip();

    int getPlaybackState();

    void showLoading();

    int getCurrentIndex();

    List<EpisodeModel> getEpisodeList();

    void sendStatistics(String page, String rPage, String s);

    void showToast(String msg);

    void showOrHideControl(boolean show);

    boolean isLogin();

    void showMessage(String msg);

    boolean hasNextEpisode();

    boolean isDownloaded();

    void selectEpisode(EpisodeModel position);

    void onPlayerReady();

    void showVideoDetail(VideoDetailBean detailBean);

    void setFullScreen(boolean b);

    void setLandscape(boolean b);

    String getVideoTitle();

    /**
     * Takes a boxed Integer, so a caller may pass null; what null means is up to the implementer.
     */
    void setTabIndex(Integer position);

    void setTabSelected(Integer position, boolean selected);

    boolean isRightPanelShow();

    void refreshEpisodes();

    void setCommentVisible(boolean state);

    boolean isPlaying2();

    void updateProgress(long l, Object extraData);

    /**
     * Listeners added here have the same signature as updateProgress.
     */
    void addControlListener(ControlListener listener);

    void removeControlListener(ControlListener listener);

    void hideControls();

    void onPlayFinished();


    void onBackPressed2();

    void applyParams(HashMap<String, String> paramsFromPage);

    void resumePlayback();

    boolean isTrialEnded();

    boolean isCommentEnabled();
}
