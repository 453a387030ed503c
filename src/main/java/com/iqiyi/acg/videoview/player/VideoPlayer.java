/*
 * Playback model contract. VideoPlayerPresenter constructs a VideoPlayerModel, passes itself in
 * through setPresenter, and then routes play, layout, listener, mask and purchase calls here. It
 * also reads back state such as playing, position, trial watching and track info. The interface
 * extends the activity lifecycle listener, so the presenter can forward pause, resume, stop and
 * destroy to it.
 */
package com.iqiyi.acg.videoview.player;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.acg.videoview.bottomtip.bean.TrialWatchingTipsBean;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.corejar.model.BuyInfo;

public interface VideoPlayer extends ActivityLifecycleListener {

    /**
     * The presenter calls this with itself right after constructing the model, before any other
     * call.
     */
    void setPresenter(PlayerView playerView);

    void switchAudioTrack(AudioTrack audioTrack);
    void switchAudioStream(AudioTrack audioTrack);

    AudioTrack getOneAudioTrack(boolean isDolbyOrAtmos);
    void switchSubtitle(Subtitle subtitle);

    void setTransitionFlag(boolean isNeedTransition);

    int getSpeedValue();

    void setSpeedHasChanged(boolean speedHasChanged);

    boolean speedHasChanged();

    void seekTo(int progress);

    int getSpeedRateIndex();

    void changeVideoSpeed(int speed);

    void changeCodeRate(int codeRate);

    /**
     * In the shown code the presenter's getWebUrl is the caller.
     */
    void releasePlayback();

    void changeAspectRatio(int aspectRatio, float percent);

    void changeVideoSize(int videoWidth, int videoHeight, int screenMode);

    void changeVideoSizeMode(int mode);

    boolean isAutoSkipTitle();

    void setRenderEnabled(boolean isEnable);

    /**
     * The int selects a mask layer; the presenter passes the overlying anchor from its view
     * contract and whether to show the mask.
     */
    void showMaskLayer(int dolbyWarning, ViewGroup anchor, boolean show);

    void setQYVideoView(QYVideoView qyVideoView);

    /**
     * The presenter calls this only with non-null data once its view is set, and only after
     * showing the pre-play mask.
     */
    void doPlay(PlayData playData, QYPlayerConfig qyPlayerConfig);

    void attachToLayout(RelativeLayout relativeLayout);

    void setVideoViewListener(VideoViewListener videoViewListener);

    void setMaskLayerComponentListener(IMaskLayerComponentListener maskLayerComponentListener);

    void onModeChanged(int screenMode);

    void addCustomViewOnMaskLayer(int pieceByPiecePolicy, View view, RelativeLayout.LayoutParams params);

    /**
     * The callback may be null, as the annotation allows; the presenter forwards it unchanged.
     */
    void requestContentBuy(@Nullable IPlayerRequestCallBack<BuyInfo> responseCallBack);

    void selectEpisode(EpisodeModel episodeModel);

    boolean isPlaying();

    boolean isBottomPanelShown();

    PlayerInfo getPlayerInfo();

    void start();

    long getCurrentBitStreamVideoSize();

    IState getCurrentState();

    /**
     * The presenter stops playback here when it is told playback has completed.
     */
    void stopPlayback();

    long getDuration();

    /**
     * The presenter's tips status reads this as the current position, falling back to 0 when the
     * model is missing.
     */
    long getCurrentPosition();

    long getBufferLength();

    boolean isDolbyTrialNearEnd();

    boolean isDolbyTrialEnded();

    boolean isInTrialWatching();

    /**
     * A non-null value lets the presenter re-show this tip after a panel closes.
     */
    TrialWatchingTipsBean getTrialTip();

    long getDolbyTrialWatchingEndTime();

    QYVideoView getQYVideoView();

    void pause();

    /**
     * 右侧Panel是否已显示
     */
    boolean isRightPanelVisible();

    /**
     * The panel manager tells the player when its right panel opens and closes.
     */
    void setRightPanelShowing(boolean showing);

    BitRateInfo getCurrentBitRateInfo();

    /**
     * The presenter treats a null result as no track that AudioTrackUtils.hasDolbyAudioTrack would
     * accept.
     */
    AudioTrackInfo getAudioTrackInfo();

    SubtitleInfo getSubtitleInfo();

    String getVideoTitle();

    boolean getTransitionFlag();

    /**
     * Seeking needs an episode: before the player has its play info there is nothing to seek in.
     */
    boolean isSeekDisabled();

    void skipSlide(boolean skip);
}
