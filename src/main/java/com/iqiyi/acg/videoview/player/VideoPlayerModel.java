/*
 * Wraps one video view, created in the constructor, forwarding playback commands to it and
 * relaying its player callbacks outward. Commands such as doPlay, start, pause, seekTo and the
 * size, speed, aspect-ratio and audio-track changes go straight to videoView. The constructor
 * registers this object as both player listener and play-info callback, so events from the view
 * arrive in the overridden callbacks. Those callbacks pass them first to the presenter and then to
 * the VideoViewListener. Shared state covers the last play data, the completion flag, why playback
 * was paused when the activity paused, the size mode and speed kept in speedRateHolder, a pending
 * trial-watching tip and the aspect-ratio mode. Bottom tips are built as anonymous beans whose
 * getters return values captured when the event happened.
 */
package com.iqiyi.acg.videoview.player;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.acg.masklayer.MaskLayerManager;
import com.iqiyi.acg.videocomponent.listenerAux.VideoDetailCallback;
import com.iqiyi.acg.videoview.bottomtip.bean.CountTipsBean;
import com.iqiyi.acg.videoview.bottomtip.bean.CouponTipsBean;
import com.iqiyi.acg.videoview.bottomtip.bean.EmptyTipsBean;
import com.iqiyi.acg.videoview.bottomtip.bean.PlayerRateTipsBean;
import com.iqiyi.acg.videoview.bottomtip.bean.TimedPriceTipsBean;
import com.iqiyi.acg.videoview.bottomtip.bean.TrialWatchingTipsBean;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.velreren.baselib.utils.display.ScreenUtils2;

import java.util.List;

import org.teldetix.video.helper.PlayerContextHelper;
import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.context.QyContext;

/**
 * Callbacks not overridden here fall back to PlayerDefaultListener; several overrides call super
 * first so the base behavior still runs.
 */
public class VideoPlayerModel extends PlayerDefaultListener implements VideoPlayer {
    /**
     * Host activity, used for cached screen sizes, for the index check in changeVideoSize and to
     * build the mask layer manager.
     */
    private Activity activity;

    /**
     * Written by setSpeedHasChanged and read back by speedHasChanged; nothing else in this class
     * looks at it.
     */
    private boolean speedChanged = false;

    /**
     * Made in the constructor but replaceable through setQYVideoView; many methods call it without
     * a null check, so it has to be present whenever they can run.
     */
    private QYVideoView videoView;

    /**
     * Last data passed to doPlay; start replays it once the view reports the completed state.
     */
    private PlayData playData;
    /**
     * Holds two separate values: max keeps the playback speed from changeVideoSpeed, progress
     * keeps the size mode from changeVideoSizeMode.
     */
    private SizeHolder speedRateHolder;

    /**
     * Last size requested through changeVideoSize or changeVideoSizeMode; changeAspectRatio reuses
     * this pair when it switches the display mode.
     */
    private int videoWidth = -1;
    private int videoHeight = -2;

    /**
     * Set in onActivityPause to 1 when playback was already paused, or to 2 when this class paused
     * it; onActivityResume skips the restart only for 1 while not playing.
     */
    private int pauseState = 2;

    /**
     * UI side that receives tips, ad, mask, progress and error events; set through setPresenter.
     */
    private PlayerView presenter;

    /**
     * Second receiver of the forwarded player events; every forward to it is guarded by a null
     * check.
     */
    private VideoViewListener videoViewListener;

    //当前画面缩放类型
    private int speedState = 0;

    /**
     * Built in onTrialWatchingStart, cleared by doPlay and releasePlayback, and shown again on
     * movie start and activity resume while it is set.
     */
    private TrialWatchingTipsBean trialTip;

    private boolean transitionFlag = false;

    private IMaskLayerComponentListener maskLayerListener;

    /**
     * Created lazily on the first showMaskLayer call and reused afterwards.
     */
    private MaskLayerManager maskLayerManager;

    /**
     * Set by onCompletion and reset by doPlay; onActivityResume passes its negation to the view.
     */
    private boolean completed = false;

    private boolean rightPanelShowing = false;

    /**
     * Both registrations bind only this constructed view; a view later passed to setQYVideoView
     * gets neither.
     */
    public VideoPlayerModel(Activity activity) {
        this.activity = activity;
        videoView = new QYVideoView(activity);
        videoView.setPlayerListener(this);
        videoView.setFetchPlayInfoCallback(this);
        speedRateHolder = new SizeHolder();
    }

    /**
     * Returns 0 without a view, which onActivityPause treats like any mode other than 1.
     */
    private int getAudioMode() {
        if (videoView != null) {
            return videoView.getCurrentAudioMode();
        }
        return 0;
    }

    @Override
    public void addCustomViewOnMaskLayer(int id, View parent, RelativeLayout.LayoutParams layoutParams) {
        if (videoView != null) {
            videoView.addCustomViewOnMaskLayer(id, parent, layoutParams);
        }
    }

    @Override
    public void changeCodeRate(int rt) {
        videoView.doChangeCodeRate(rt);
    }

    @Override
    public void changeVideoSize(int vw, int vh, int orientation) {
        if (activity != null && activity instanceof VideoDetailCallback && ((VideoDetailCallback) activity).getCurrentIndex() == 3)
        {
            return;
        }
        videoWidth = vw;
        videoHeight = vh;
        videoView.doChangeVideoSize(vw, vh, orientation, 0);
    }

    /**
     * The mode is stored in speedRateHolder's progress, and getSpeedRateIndex reads it back from
     * there. Mode 100 halves the cached screen size: a 1080x1920 screen gives 540x960. Mode 101
     * takes three quarters: 810x1440. Any other mode uses the full screen.
     */
    @Override
    public void changeVideoSizeMode(int mode) {
        speedRateHolder.setProgress(mode);
        // Cached screen size is the base for every mode; integer division truncates, so a
        // 1081-pixel width in mode 101 gives 1081 * 3 / 4 = 810.
        int vw = ScreenUtils2.getCachedScreenWidth(activity);
        int vh = ScreenUtils2.getCachedScreenHeight(activity);
        switch (mode) {
            case 100:
                vw /= 2;
                vh /= 2;
                break;
            case 101:
                vw = vw * 3 / 4;
                vh = vh * 3 / 4;
                break;
            default:
                break;
        }
        videoWidth = vw;
        videoHeight = vh;
        // Orientation is passed as 2 and the chosen mode as the last argument, matching what
        // getSpeedRateIndex later reports.
        videoView.doChangeVideoSize(vw, vh, 2, mode);
    }

    @Override
    public void changeVideoSpeed(int rate) {
        if (videoView != null) {
            videoView.changeVideoSpeed(rate);

            speedRateHolder.setMax(rate);

            if (presenter != null) {
                // getCount reads the holder when called, not now, so the tip shows whatever speed
                // is stored at that moment; it asks for a 3000 ms display.
                CountTipsBean bean = new CountTipsBean() {
                    @Override
                    public int getCount() {
                        return speedRateHolder.getMax();
                    }

                    @Override
                    public long getDuration() {
                        return 3000;
                    }
                };
                presenter.hideBottomTip(bean);
            }
        }
    }

    private void clearTrialTip() {
        trialTip = null;
    }

    /**
     * Changes the given track in place: its extend info becomes a JSON object with only_play_audio
     * set to 0, written as {"only_play_audio":0}, and the same instance is returned. Null input
     * returns null.
     */
    private AudioTrack prepareDolbyTrack(AudioTrack track) {
        AudioTrack targetTrack = track;
        if (targetTrack == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("only_play_audio",0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        targetTrack.setExtendInfo(jsonObject.toString());
        DebugLog.d("VideoPlayerModel", "AudioMode: ", "change language and dolby ,track = ", targetTrack );
        return targetTrack;
    }

    /**
     * The bean carries the trial end time read now, shows for 6000 ms, and fixes price, original
     * price and VIP flag at 0, 0 and false. presenter is used without a check, so callers must
     * have set it.
     */
    private void showDolbyTrialTip() {
        long trialEnd = videoView.getDolbyTrialWatchingEndTime();
        TimedPriceTipsBean timedPriceTipsBean = new TimedPriceTipsBean() {
            @Override
            public long getRemainingTime() {
                return trialEnd;
            }

            @Override
            public long getDuration() {
                return 6000;
            }

            @Override
            public int getPrice() {
                return 0;
            }

            @Override
            public int getOriginalPrice() {
                return 0;
            }

            @Override
            public boolean isVip() {
                return false;
            }
        };
        presenter.hideBottomTip(timedPriceTipsBean);
    }

    @Override
    public void doPlay(final PlayData playData, QYPlayerConfig playerConfig) {
        clearTrialTip();
        completed = false;
        this.playData = playData;
        videoView.doPlay(playData, playerConfig);

    }

    /**
     * Same as doPlay with a null config; start uses it to replay a finished video.
     */
    public void doPlayDefault(PlayData playData) {
        doPlay(playData, null);
    }


    @Override
    public void fetchCurrentPlayDetailSuccess(PlayerInfo playerInfo) {
        getPlayerInfo();
        if (presenter != null) {
            presenter.dismissAdPanel();
        }
        if (videoViewListener != null) {
            videoViewListener.fetchCurrentPlayDetailSuccess(playerInfo);
        }

        DLController.getInstance().tryToDownloadDLUpdate(PlayerContextHelper.getUpdateParam(QyContext.sAppContext));
    }

    @Override
    public BitRateInfo getCurrentBitRateInfo() {
        return videoView != null ? videoView.getCurrentCodeRates() : null;
    }

    @Override
    public AudioTrackInfo getAudioTrackInfo() {
        return videoView != null ? videoView.getAudioTruckInfo() : null;
    }

    @Override
    public long getBufferLength() {
        return videoView.getBufferLength();
    }

    @Override
    public long getCurrentBitStreamVideoSize() {
        if (getPlayerInfo() != null && getPlayerInfo().getBitRateInfo() != null
                && getPlayerInfo().getBitRateInfo().getCurrentBitRate() != null
                && getPlayerInfo().getBitRateInfo().getAllBitRates() != null) {
            List<PlayerRate> allBitRates = getPlayerInfo().getBitRateInfo().getAllBitRates();
            int currentCoderate = getPlayerInfo().getBitRateInfo().getCurrentBitRate().rt;
            for (PlayerRate playerRate : allBitRates) {
                if (playerRate.rt == currentCoderate) {
                    return playerRate.getLength();
                }
            }
        }
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    @Override
    public IState getCurrentState() {
        return videoView != null ? videoView.getCurrentState() : null;
    }

    @Override
    public long getDolbyTrialWatchingEndTime() {
        return videoView != null ? videoView.getDolbyTrialWatchingEndTime() : 0;
    }

    @Override
    public long getDuration() {
        return videoView.getDuration();
    }

    @Override
    public AudioTrack getOneAudioTrack(boolean typeMode) {
        AudioTrackInfo audioTrackInfo = getAudioTrackInfo();
        AudioTrack audioTrackLanguage = null;
        if (audioTrackInfo != null) {
            AudioTrack currentAudioTrack = audioTrackInfo.getCurrentAudioTrack();
            List<AudioTrack> allAudioTracks = audioTrackInfo
                    .getAllAudioTracks();
            if (currentAudioTrack != null && allAudioTracks != null && !allAudioTracks.isEmpty()) {
                if (typeMode) {
                    audioTrackLanguage = AudioTrackUtils
                            .findTrackByType(allAudioTracks, currentAudioTrack, 1);
                } else {
                    audioTrackLanguage = AudioTrackUtils
                            .findPreferredTrack(allAudioTracks, currentAudioTrack, true, true);
                }
            }
        }
        DebugLog.d("audioTrack", "get one audio track! audioTrackLanguage :", audioTrackLanguage == null);
        return audioTrackLanguage;
    }

    @Override
    public QYVideoView getQYVideoView() {
        return videoView != null ? videoView : null;
    }

    @Override
    public SubtitleInfo getSubtitleInfo() {
        SubtitleInfo subtitleInfo = null;
        try {
            if (videoView != null) {
                subtitleInfo = videoView.getNullableSubtitleInfo();
            }
        } catch (Exception e) {

        }
        return subtitleInfo;
    }

    @Override
    public boolean isAutoSkipTitle() {
        return videoView.getPlayerConfig().getControlConfig().isAutoSkipTitleAndTrailer();
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        return videoView.getNullablePlayerInfo();
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public boolean isBottomPanelShown() {
        return videoViewListener != null && videoViewListener.isEpisodePanelShowing();
    }

    @Override
    public boolean isRightPanelVisible() {
        return rightPanelShowing;
    }

    @Override
    public void setRightPanelShowing(boolean showing) {
        rightPanelShowing = showing;
    }

    @Override
    public boolean isDolbyTrialEnded() {
        if (videoView != null) {
            long dolbyEndTime = videoView.getDolbyTrialWatchingEndTime();
            if (dolbyEndTime != 0 && !PlayerPassportUtils.isVip() && videoView.getCurrentPosition() >= dolbyEndTime)
                return true;
        }
        return false;
    }

    @Override
    public boolean isDolbyTrialNearEnd() {
        if (videoView != null) {
            long dolbyEndTime = videoView.getDolbyTrialWatchingEndTime();
            if (dolbyEndTime != 0 && !PlayerPassportUtils.isVip() && videoView.getCurrentPosition() < dolbyEndTime && videoView.getCurrentPosition() >= dolbyEndTime - 12000)
                return true;
        }
        return false;
    }

    @Override
    public boolean isInTrialWatching() {
        if (videoView != null) {
            videoView.isInTrialWatchingState();
        }
        return false;
    }

    @Override
    public void onActivityDestroy() {
        videoView.onActivityDestroyed();
    }

    @Override
    public void onActivityPause() {
        if (((BaseState) getCurrentState()).isOnPaused()) {
            pauseState = 1;
        } else {
            if (getAudioMode() != 1) {
                pauseState = 2;
                videoView.pause();
            }
        }
        // The view hears about the pause on every path, after any pause call above.
        videoView.onActivityPaused();
    }

    @Override
    public void onActivityResume() {
        if(pauseState != 1 || isPlaying()) {
            videoView.start();
        }
        videoView.onActivityResumed(!completed);
        if (trialTip != null && presenter != null) {
            presenter.showBottomTip(trialTip);
        }
    }

    @Override
    public void onActivityStop() {
        videoView.onActivityStop();
    }

    @Override
    public void onAdStateChange(int stage) {
        super.onAdStateChange(stage);
        if (presenter != null) {
            if (stage == 1) {
                presenter.onRequestShowOrHideLoadingBeforePlay(false);
                //广告状态
                presenter.onAdStart();
            } else if (stage == 0) {
                presenter.onAdFinish();
            }
        }
        if (videoViewListener != null) {
            videoViewListener.onAdStateChange(stage);
        }
    }

    @Override
    public boolean onAdUIEvent(int updateType, PlayerCupidAdParams playerAdParams) {
        //通知 UI 变化
        return presenter != null && presenter.onAdUIEvent(updateType, playerAdParams);
    }

    @Override
    public void onAudioTrackChange(final boolean add, AudioTrack oldTrack, AudioTrack newTrack) {
        int oldOnlyPlayAudio = parseOnlyPlayAudio(oldTrack.getExtendInfo());
        int newOnlyPlayAudio = parseOnlyPlayAudio(newTrack.getExtendInfo());
        if (oldTrack.getLanguage() != newTrack.getLanguage()) {
            final int language = newTrack.getLanguage();
            // add decides the bean: true means 2000 ms and showBottomTip; false means duration -1,
            // usable flag set and hideBottomTip.
            CouponTipsBean bean = new CouponTipsBean() {
                @Override
                public long getDuration() {
                    return add ? 2000 : -1;
                }

                @Override
                public int getCouponCount() {
                    return language;
                }

                @Override
                public boolean isCouponUsable() {
                    return !add;
                }
            };
            if (add) {
                presenter.showBottomTip(bean);
            } else {
                presenter.hideBottomTip(bean);
            }
        } else if (oldOnlyPlayAudio == newOnlyPlayAudio && oldTrack.getType() != newTrack.getType()) {
            //切声道/音质
            final int currentType = oldTrack.getType();
            final int targetType = newTrack.getType();
            // Read once here so the bean keeps the end time from the moment of the switch.
            final long dolbyEndTime = videoView.getDolbyTrialWatchingEndTime();
            TimedPriceTipsBean bean = new TimedPriceTipsBean() {
                @Override
                public long getDuration() {
                    return add ? 2000 : -1;
                }

                @Override
                public int getPrice() {
                    return currentType;
                }

                @Override
                public int getOriginalPrice() {
                    return targetType;
                }

                @Override
                public long getRemainingTime() {
                    return dolbyEndTime;
                }

                @Override
                public boolean isVip() {
                    return !add;
                }
            };
            if (add) {
                presenter.showBottomTip(bean);
            } else {
                presenter.hideBottomTip(bean);
            }
        }
    }

    @Override
    public void onBufferingUpdate(boolean buffering) {
        if (presenter != null) {
            presenter.onBufferingUpdate(buffering);
        }
        if (videoViewListener != null) {
            videoViewListener.onBufferingUpdate(buffering);
        }
    }

    @Override
    public void onCompletion() {
        completed = true;
        if (presenter != null) {
            presenter.onCompletion();
        }
        if (videoViewListener != null) {
            videoViewListener.onCompletion();
        }
    }

    @Override
    public void onError(PlayerError error) {
        if (presenter != null) {
            presenter.onError(error);
        }
        if (videoViewListener != null) {
            videoViewListener.onError(error);
        }
    }

    @Override
    public void onMovieStart() {
        super.onMovieStart();
        if (videoView != null) {
            videoView.hidePlayerMaskLayer();
        }

        if (presenter != null) {
            presenter.getControlPanel();
            showTrialTip();
        }

        if (videoViewListener != null) {
            videoViewListener.onMovieStart();
        }
    }

    @Override
    public void onPaused() {
        if (presenter != null) {
            presenter.setMaskVisible(false);
        }
        if (videoViewListener != null) {
            videoViewListener.onPaused();
        }
    }

    @Override
    public void onPlaying() {
        if (presenter != null) {
            presenter.setMaskVisible(true);
        }
        if (videoViewListener != null) {
            videoViewListener.onPlaying();
        }
    }

    @Override
    public void onPrepared() {
        if (presenter != null) {
            presenter.onPrepared();
        }
        if (videoViewListener != null) {
            videoViewListener.onPrepared();
        }
    }

    @Override
    public void onProgressChanged(long current) {
        if (presenter != null) {
            presenter.onProgressChanged(current);
        }
        if (videoViewListener != null) {
            videoViewListener.onProgressChanged(current);
        }
    }

    @Override
    public void onRateChange(final boolean add, PlayerRate currentRate, final PlayerRate targetRate) {
        super.onRateChange(add, currentRate, targetRate);
        String targetShowDesText = targetRate.getDescription();
        PlayerRateTipsBean bean = new PlayerRateTipsBean() {
            @Override
            public long getDuration() {
                return add ? 2000 : -1;
            }

            @Override
            public PlayerRate getPlayerRate() {
                return targetRate;
            }

            @Override
            public boolean isRateLocked() {
                return !add;
            }
        };
        if (add) {
            presenter.showBottomTip(bean);
        } else {
            presenter.hideBottomTip(bean);
        }

        if (videoViewListener != null) {
            videoViewListener.onRateChange(add, currentRate, targetRate);
        }
    }

    @Override
    public void onSeekBegin() {
        if (videoViewListener != null) {
            videoViewListener.onSeekBegin();
        }
    }

    @Override
    public void onSeekComplete() {
        if (presenter != null) {
            presenter.onSeekComplete();
        }
        if (videoViewListener != null) {
            videoViewListener.onSeekComplete();
        }
    }

    @Override
    public void onShowSubtitle(String subTitile) {
        if (null != presenter) {
            presenter.onShowSubtitle(subTitile);
        }
    }

    @Override
    public void onSubtitleChanged(Subtitle subtitle) {
        super.onSubtitleChanged(subtitle);
        EmptyTipsBean bean = new EmptyTipsBean() {
            @Override
            public long getDuration() {
                return 2000L;
            }
        };
        if (null != presenter) {
            presenter.hideBottomTip(bean);
        }
    }

    @Override
    public void onTrialWatchingEnd() {
        super.onTrialWatchingEnd();

        videoView.doRequestContentBuy(new IPlayerRequestCallBack<BuyInfo>() {

            @Override
            public void onSuccess(int code, BuyInfo data) {
                if (presenter != null) {
                }
            }

            @Override
            public void onFail(int code, Object response) {

            }
        });

        if (videoViewListener != null)
            videoViewListener.onTrialWatchingEnd();
    }

    @Override
    public void onTrialWatchingStart(final TrialWatchingData trialWatchingData) {
        super.onTrialWatchingStart(trialWatchingData);
        final String videoTitle = getVideoTitle();
        final String videoId = getVideoId();
        final String albumId = getAlbumId();

        trialTip = new TrialWatchingTipsBean() {
            @Override
            public String getSubtitle() {
                return videoTitle;
            }

            @Override
            public String getTitle() {
                return albumId;
            }

            @Override
            public TrialWatchingData getTrialWatchingData() {
                return trialWatchingData;
            }

            @Override
            public long getDuration() {
                return -1;
            }

            @Override
            public boolean isTrialEnded() {
                return true;
            }
        };

        if (videoViewListener != null)
            videoViewListener.onTrialWatchingStart(trialWatchingData);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (presenter != null) {
            presenter.onVideoSizeChanged(width, height);
        }
        if (videoViewListener != null) {
            videoViewListener.onVideoSizeChanged(width, height);
        }
    }

    @Override
    public void pause() {
        videoView.pause();
    }

    @Override
    public TrialWatchingTipsBean getTrialTip() {
        return trialTip;
    }

    @Override
    public String getVideoTitle() {
        if (getPlayerInfo() != null && getPlayerInfo().getVideoInfo() != null)
            return getPlayerInfo().getVideoInfo().getTitle();
        return null;
    }

    public String getVideoId() {
        if (getPlayerInfo() != null && getPlayerInfo().getVideoInfo() != null)
            return getPlayerInfo().getVideoInfo().getId();
        return null;
    }

    @Override
    public void releasePlayback() {
        stopPlayback();
        clearTrialTip();
    }

    @Override
    public void setMaskLayerComponentListener(IMaskLayerComponentListener l) {
        maskLayerListener = l;
    }

    @Override
    public void setPresenter(PlayerView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setQYVideoView(QYVideoView view) {
        videoView = view;
    }

    @Override
    public void setSpeedHasChanged(boolean hasChanged) {
        this.speedChanged = hasChanged;
        if (videoViewListener != null) {
            videoViewListener.onEpisodeProgress(getSpeedValue());
        }
    }

    @Override
    public void setVideoViewListener(VideoViewListener l) {
        videoViewListener = l;
    }

    @Override
    public void showOrHideLoading(boolean showOrHide) {
        super.showOrHideLoading(showOrHide);
        if (videoViewListener != null) {
            videoViewListener.showOrHideLoading(showOrHide);
        }
    }

    @Override
    public void showVipTip(BuyInfo buyInfo) {
        if (videoViewListener != null) {
            videoViewListener.showVipTip(buyInfo);
        }
    }

    @Override
    public boolean speedHasChanged() {
        return speedChanged;
    }

    @Override
    public void start() {
        // 14: 播放已完成，需要重新播放
        if (videoView.getCurrentState().getStateType() == 14) {
            doPlayDefault(playData);
        } else {
            videoView.start();
        }
    }

    @Override
    public void switchAudioStream(AudioTrack targetTrack) {
        if (videoView != null) {
            long dolbyEndTime = videoView.getDolbyTrialWatchingEndTime();
            if (dolbyEndTime != 0 && !PlayerPassportUtils.isVip() && videoView.getCurrentPosition() >= dolbyEndTime) {
                showDolbyTrialTip();
                return;
            }
            targetTrack = prepareDolbyTrack(targetTrack);
            DebugLog.d("VideoPlayerModel", "AudioMode: ", "change dolby target track = ", targetTrack );
            if (targetTrack != null)
                videoView.changeAudioTrack(targetTrack);
        }
    }

    @Override
    public boolean getTransitionFlag() {
        return transitionFlag;
    }

    @Override
    public void attachToLayout(RelativeLayout relativeLayout) {
        videoView.setParentAnchor(relativeLayout);
    }

    @Override
    public void requestContentBuy(@Nullable IPlayerRequestCallBack<BuyInfo> callBack) {
        if (videoView != null) {
            videoView.doRequestContentBuy(callBack);
        }
    }

    public void showTrialTip() {
        // Needs both a presenter and a stored tip; the control panel is hidden before the tip is
        // passed on.
        if (presenter != null && trialTip != null) {
            presenter.showOrHideControl(false);
            presenter.hideBottomTip(trialTip);
        }
    }

    @Override
    public int getSpeedValue() {
        return speedRateHolder.getMax();
    }

    @Override
    public int getSpeedRateIndex() {
        return speedRateHolder.getProgress();
    }

    @Override
    public void selectEpisode(EpisodeModel episodeModel) {
        if (videoViewListener != null) {
            videoViewListener.onEpisodeSelected(episodeModel);
        }
    }

    public String getAlbumId() {
        // null when the info or its album info is missing.
        if (getPlayerInfo() != null && getPlayerInfo().getAlbumInfo() != null)
            return getPlayerInfo().getAlbumInfo().getId();
        return null;
    }

    @Override
    public void switchAudioTrack(AudioTrack audioTrack) {
        if (videoView != null) {
            videoView.changeAudioTrack(audioTrack);
        }
    }

    @Override
    public void switchSubtitle(Subtitle subtitle) {
        if (videoView != null) {
            videoView.changeSubtitle(subtitle);
        }
    }

    @Override
    public boolean isSeekDisabled() {
        return videoView == null || videoView.getNullablePlayerInfo() == null;
    }

    @Override
    public void seekTo(int progress) {
        if (videoView != null) {
            videoView.seekTo(progress);
        }
    }

    /**
     * Shows or hides the layer the video is drawn in.
     */
    @Override
    public void setRenderEnabled(boolean isEnable) {
        if (videoView != null && videoView.getParentView() != null) {
            videoView.getParentView().setVisibility(isEnable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The video view is made in the constructor, so there is nothing more to set up here.
     */
    @Override
    public void onActivityCreate() {
    }

    @Override
    public void skipSlide(boolean skip) {
        videoView.skipSlide(skip);
    }

    @Override
    public void stopPlayback() {
        if (videoView != null) {
            videoView.stopPlayback(true);
        }
    }

    /**
     * 解析 extendInfo 中的 only_play_audio 字段，解析失败时返回 0
     */
    private int parseOnlyPlayAudio(String json) {
        int onlyPlayAudio = 0;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing key also yields 0 through optInt: "{}" gives 0, while
            // {"only_play_audio":1} gives 1.
            onlyPlayAudio = jsonObject.optInt("only_play_audio", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return onlyPlayAudio;
    }

    @Override
    public void showMaskLayer(int mode, ViewGroup container, boolean restart) {
        if (videoView == null) {
            return;
        }
        if (maskLayerManager == null) {
            maskLayerManager = new MaskLayerManager(activity, this);
        }
        maskLayerManager.getLayer(mode);
        if (maskLayerListener != null) {
            maskLayerManager.setListener(maskLayerListener);
        }
        if (restart && maskLayerListener != null) {
            maskLayerListener.onMaskLayerShowing(mode);
        }
    }

    @Override
    public void setTransitionFlag(boolean isTransingFlag) {
        this.transitionFlag = isTransingFlag;
    }

    @Override
    public void changeAspectRatio(int viewRatio, float videoRatio) {
        if (videoView != null) {
            if (videoRatio >= 1.05 && speedState != 3) {
                //显示黑边
                QYVideoInfo videoInfo = videoView.getVideoInfo();
                if (videoInfo != null) {
                    float realRatio = (float) org.teldetix.video.common.ScreenUtils2.getScreenHeight() / org.teldetix.video.common.ScreenUtils2.getScreenWidth();
                    float videoRatio2 = (float) videoInfo.getHeight() / videoInfo.getWidth();
                    // Compared as exact floats: a 2340x1080 screen against a 1920x1080 video gives
                    // about 2.17 against 1.78, so mode 3 is applied; only an exact match skips it.
                    if (realRatio != videoRatio2) {
                        speedState = 3;
                        videoView.doChangeVideoSize(videoWidth, videoHeight, 2,
                                3, true);
                    }
                }
            } else if (videoRatio <= 0.95 && speedState == 3) {
                //恢复变焦
                speedState = 0;
                videoView.doChangeVideoSize(videoWidth, videoHeight, 2,
                        0, true);
            }
        }
    }

    @Override
    public void onModeChanged(int mode) {
        presenter.setPlayerState(mode);
    }
}
