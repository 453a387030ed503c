/*
 * Drives one video player screen: it builds play requests from intent extras, history records and
 * episode choices, starts and restarts playback, and turns player, network, sensor and activity
 * lifecycle events into mask, toast, rotation and pingback actions. The helper components (page
 * data, masks, panels, barrage, cloud config) are created lazily by their getters and each joins
 * activityListeners once, so later lifecycle, configuration and result events reach them in
 * creation order. Most methods share currentEpisode, playData, movieStarted and vipRequired.
 * buildPlayData must run before each doPlay, and the context must be both an Activity and a
 * VideoDetailCallback.
 */
package com.iqiyi.acg.videocomponent.feedplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.common.activitylistener.ActivityListener;
import com.iqiyi.acg.biz.cartoon.database.bean.CartoonHistoryRecord;
import com.iqiyi.acg.runtime.basemodel.CloudConfigBean;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.FileSizeUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.dataflow.FreeFlowManager;
import com.iqiyi.acg.runtime.util.IdGenerator;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.acg.runtime.router2.AcgRouterUtils;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.util.ScreenHelper;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.VideoComponentModule;
import com.iqiyi.acg.videocomponent.barrage.BarrageConfigManager;
import com.iqiyi.acg.videocomponent.barrage.BarrageRequestManager;
import com.iqiyi.acg.videocomponent.barrage.BarrageStyleManager;
import com.iqiyi.acg.videocomponent.listenerAux.BaseViewCallback;
import com.iqiyi.acg.videocomponent.listenerAux.FullScreenCallback;
import com.iqiyi.acg.videocomponent.listenerAux.PlaybackCallback;
import com.iqiyi.acg.videocomponent.listenerAux.PlayerControlCallback;
import com.iqiyi.acg.videocomponent.listenerAux.RefreshCallback;
import com.iqiyi.acg.videocomponent.listenerAux.StatusMarker;
import com.iqiyi.acg.videocomponent.listenerAux.VideoDetailCallback;
import com.iqiyi.acg.videocomponent.listenerAux.VideoPlayerCallback;
import com.iqiyi.acg.videocomponent.model.UserVideoLocalConfigModel;
import com.iqiyi.acg.videocomponent.presenter.BaseVideoPresenter;
import com.iqiyi.acg.videocomponent.utils.PlaybackTracker;
import com.iqiyi.acg.videocomponent.utils.UserVideoConfigManager;
import com.iqiyi.acg.videoview.network.NetworkStatusReceiver;
import com.velreren.baselib.utils.app.IntentUtils2;
import org.teldetix.video.network.FlowDataChecker;
import com.iqiyi.acg.videoview.panelservice.barrage.RightPanelBarrageView;
import com.iqiyi.acg.videoview.player.QiyiVideoView;
import com.iqiyi.acg.videoview.player.VideoPlayerPresenter;
import com.iqiyi.acg.videoview.player.VideoViewListener;
import com.iqiyi.acg.videoview.playerpresenter.PanelCallback;
import com.iqiyi.acg.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.viewcomponent.clickevent.GestureEvent;
import com.iqiyi.acg.videoview.viewconfig.ComponentSpec;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerDataSizeInfo;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.basecore.widget.ToastUtils;

/**
 * Abstract base for the player screens: it is the view for the page's data presenter and the
 * listener for network, panel and component clicks. Hooks such as onPlayerError, getOverlayView,
 * onComponentEvent, setTabSelected and share are empty here and only do something when a subclass
 * overrides them.
 */
public abstract class BasePlayerController extends AbstractVideoComponent
        implements
        NetworkStatusReceiver.StatusListener,
        VideoPlayerCallback,
        BaseViewCallback,
        PanelCallback,
        RefreshCallback,
        PlaybackCallback,
        PlaybackTracker.ProgressListener,
        StatusMarker,
        IPlayerComponentClickListener {

    /**
     * Created on the first getVideoView call, which also wires the listeners; changeEpisode and
     * the orientation listener read this field directly, so they need that call to have happened
     * first.
     */
    QiyiVideoView videoView;
    /**
     * Created first of all components, inside the constructor's VIP check, so it is the first
     * entry in activityListeners.
     */
    VideoPageController dataPresenter;
    /**
     * 当前屏幕方向
     */
    int playerState = 1;
    /**
     * Filled by getDanmakuPresenter; the only shown use is taking a screen capture from the
     * landscape click handler.
     */
    CapturePictureComponent danmakuPresenter;
    /**
     * Filled by getLoginPresenter, which onActivityResult calls when it sees result code 10002.
     */
    PlayMaskComponent historyPresenter;
    /**
     * Filled by getRightPanelPresenter with a ToggleButtonComponent that lives in containerView
     * and receives panel open, close, init and ready events.
     */
    ToggleButtonComponent panelPresenter;
    /**
     * Filled by getAudioFocusController with an AudioFocusController, created in the constructor.
     */
    ToggleButtonComponent rightPanelPresenter;
    /**
     * Last sensor direction (0 to 3) that the orientation listener acted on; a reading equal to it
     * is ignored, and the portrait click branch sets it to 3.
     */
    int lastOrientation = 0;
    /**
     * 标记onResume是否被跳过
     */
    boolean skipNextResume;
    boolean commentVisible = true;
    /**
     * Lifecycle fan-out list; each lazy getter adds its component only when its field was null, so
     * no component appears twice, and forwarding follows creation order.
     */
    List<AbstractVideoComponent> activityListeners = new ArrayList<>();
    /**
     * Start offset in milliseconds given to PlayData.playTime; showLastWatchTip turns it into
     * whole minutes for a toast and then sets it to 0, so a later rebuild starts from the
     * beginning.
     */
    int seekPosition;
    /**
     * Follow state as last reported through setPlayerVisible; the collect click passes it to
     * toggleCollect.
     */
    boolean collected;
    /**
     * Set when the player reports a start without a pay requirement, and cleared by changeVideo,
     * startPlayback and changeEpisode; it gates play records, buffering tips, rotation on resume
     * and how network changes restart playback.
     */
    boolean movieStarted;
    /**
     * Set by showVipTip when the user is not a fun VIP and by changeEpisode; resetPlayer,
     * startPlayback and onVipStateChanged clear it. While true, onMovieStart pauses at once and
     * getCurrentPosition reports 0 after the end.
     */
    boolean vipRequired;
    /**
     * Album id and episode id used to build PlayData; both start from the intent extras read in
     * the constructor.
     */
    String qipuId, entityId;
    /**
     * audioOnly selects audio type 1 in PlayData; seeking covers the stall that follows a seek;
     * activityResumed lets onStatusChanged act only between resume and pause.
     */
    boolean audioOnly, seeking, activityResumed;
    /**
     * lastBufferingTime holds the clock time of the last counted stall (0 when none);
     * lastPlayPosition is set to the duration at start and reported once playback has ended.
     */
    long lastBufferingTime, lastPlayPosition;
    /**
     * Replaced by the detail's episodes only when that list is non-empty; setBuyInfo also appends
     * a placeholder episode to it.
     */
    List<EpisodeModel> episodeList = new ArrayList<>();
    /**
     * CloudConfigComponent, created in the constructor and asked to load cloud config there and
     * again in setBuyInfo.
     */
    private CloudConfigComponent playerStatusPresenter;
    int pendingIndex = -1;
    /**
     * Copied into each new PlayData as its current speed; it starts at 100 and the listener's
     * onEpisodeProgress overwrites it.
     */
    int playbackSpeed = 100;
    VideoDetailBean videoDetail;
    /**
     * Created once by enableOrientationListener; pause, resume, destroy and the lock click enable
     * or disable it.
     */
    OrientationEventListener orientationListener;
    /**
     * PlayMaskComponent behind getNetworkPresenter; its mask status is read before resuming or
     * rotating, and callers only continue when it is -1.
     */
    private PlayMaskComponent playerListener;
    private BarrageController barragePresenter;
    /**
     * Regenerated at every movie start from the episode id and sent as the "ve" value of every
     * play pingback.
     */
    private String playId = "";
    /**
     * Episode being played, or null before one is chosen; getCurrentEpisode falls back to a
     * placeholder built from qipuId.
     */
    EpisodeModel currentEpisode;
    /**
     * Rebuilt by buildPlayData before each play request; onProgressChanged and onSeekComplete read
     * its ids without a null check, so they rely on a play having been built.
     */
    PlayData playData;
    /**
     * Installed on the view by getVideoView, and also called directly by playNextEpisode and
     * selectEpisode so that list taps and auto-advance take the same path as player events.
     */
    VideoViewListener playerEventListener = new VideoViewListener() {

        // Used only on mobile networks: with free flow active it shows the provider's flow text,
        // otherwise an estimate from getVideoSize, which is 0 when no size entry matches the
        // current rate.
        private void showFlowToast() {
            if (FreeFlowManager.getInstance().isFreeFlowActive()) {
                String msg = FreeFlowManager.getInstance().getFlowInfo();
                ToastUtils.defaultToast(context, msg);
            } else {
                ToastUtils.defaultToast(context,
                        "非WiFi网络，本视频约" + FileSizeUtils.formatFileSize(getVideoSize(), "#") + "流量");
            }
        }

        @Override
        public void onEpisodeProgress(int progress) {
            playbackSpeed = progress;
        }

        @Override
        public void fetchCurrentPlayDetailSuccess(PlayerInfo playerInfo) {
            AcgLog.debug(activityName, "fetchCurrentPlayDetailSuccess\n");
            if (null == playerInfo) {
                return;
            }
            // On mobile data the mask component learns the byte length for the current rate, so it
            // can show the traffic cost before play.
            if (FlowDataChecker.isMobileNetwork(context)) {
                getNetworkPresenter().setEpisodeVideoLength(getFileSize(playerInfo));
            }

            if (playerInfo.getAlbumInfo() != null) {
                playerInfo.getAlbumInfo().getPc();
            }
        }

        @Override
        public void onPanelClosed() {
            // playNextEpisode calls this when there is no next episode, so the end of the last
            // episode asks the activity to show its loading view.
            if (null != context && context instanceof VideoDetailCallback) {
                ((VideoDetailCallback) context).showLoading();
            }
        }

        @Override
        public void onCompletion() {
            // Play event titled "13", the same title onPaused sends; playback then advances to the
            // next episode or ends.
            reportPlayEvent(playData, currentEpisode, "13");
            AcgLog.debug(activityName, "play finish,auto play next episode");

            AcgLog.verboseObject("video play: onCompletion BasePlayerController");
            playNextEpisode();
        }

        @Override
        public void onError(PlayerError error) {
            super.onError(error);
            // Offline errors only set mask status 2, the same state showErrorText uses with no
            // network; other errors show the error mask with both codes. The subclass hook runs in
            // both cases.
            if (FlowDataChecker.isOffNetwork(context)) {
                getNetworkPresenter().setMaskStatus(2);
                AcgLog.debug(activityName, "net off line!");
            } else {

                getNetworkPresenter().showErrorMask(error.getErrorCode(), error.getServerCode());
                if (error != null) {
                    AcgLog.debug(activityName, "errorCode:" + error.getErrorCode() + "\terrorMsg:" + error.getDesc());
                }
                AcgLog.netLog(activityName, QYVideoView.getPlayerLog());
            }
            onPlayerError(error);
        }

        @Override
        public void onMovieStart() {
            super.onMovieStart();
            AcgLog.debug(activityName, "onMovieStart\n");

            // With no current episode the id comes from an empty string, so every start gets a new
            // playId even for the same video.
            String entityId = currentEpisode != null ? currentEpisode.entity_id : "";
            playId = IdGenerator.generateIdForQipu(entityId);
            reportPlayEvent(playData, currentEpisode, "15");
            // Stored so that once the player reaches the ended state (14) getCurrentPosition
            // reports the full length rather than the player's position.
            lastPlayPosition = getVideoDuration();
            userPaused = false;
            // A start that needs payment is paused at once and returns with movieStarted still
            // false, so the tracker, the ready callbacks and the orientation listener are not
            // started.
            if (vipRequired) { // 需要开通会员
                videoView.getQYVideoView().pause();
                return;
            }
            movieStarted = true;
            setLoadingState(movieStarted);
            // On mobile data the size is handed to the mask component; when
            // VideoComponentModule.sUnusedFlag is false the method stops here, before onViewReady,
            // tracking and rotation.
            if (FlowDataChecker.isMobileNetwork(context)) {
                getNetworkPresenter().setEpisodeVideoLength(getVideoSize());
                if (!VideoComponentModule.sUnusedFlag) {
                    return;
                }
                showFlowToast();
            }
            onViewReady();

            if (playData != null) {
                // The tracker key is qipuId, or the tvId when qipuId is empty; the second argument
                // is always the tvId.
                PlaybackTracker.getInstance().track(TextUtils.isEmpty(qipuId) ? playData.getTvId() : qipuId,
                        playData.getTvId());
            }
            PlaybackTracker.getInstance().start();

            // The 100 ms delay lets the start settle before rotation is enabled, and only for
            // video types 0 or 2 on an activity that is not finishing; the context is cast to
            // Activity here.
            videoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != context && (isFullScreenPlaying() || isFullScreen()) && !((Activity) context).isFinishing()) {
                        enableOrientationListener();
                    }
                }
            }, 100L);
        }

        @Override
        public void onPaused() {
            super.onPaused();
            setLoadingState(movieStarted);
            reportPlayEvent(playData, currentEpisode, "13");
            // A pause not marked by the user sets autoPaused, so the next buffering report is not
            // counted as a stall; onBufferingUpdate clears the flag again.
            if (userPaused) { // 主动暂停
                AcgLog.debug(activityName, "onPaused by user click\n");
            } else {
                AcgLog.debug(activityName, "onPaused\n");
                autoPaused = true;
            }
            // onInit is forwarded to the activity and the panel and barrage components, so each
            // pause resets their state.
            onInit();
            PlaybackTracker.getInstance().pause();
        }

        @Override
        public void onPlaying() {
            super.onPlaying();
            AcgLog.debug(activityName, "onPlaying\n");
            reportPlayEvent(playData, currentEpisode, "15");

            userPaused = false;
            setLoadingState(movieStarted);
            // A visible mask means playback must not run under it, so the player is paused again
            // and the ready callbacks and tracker stay off.
            if (getNetworkPresenter().getMaskStatus() != -1) {
                videoView.getQYVideoView().pause();
                return;
            }
            if (FlowDataChecker.isMobileNetwork(context)) {
                showFlowToast();
            }
            onViewReady();
            PlaybackTracker.getInstance().start();
        }

        @Override
        public void onPrepared() {
            super.onPrepared();
            // On mobile data with VideoComponentModule.sUnusedFlag false the player is held paused
            // once prepared, matching the early return in onMovieStart.
            if (FlowDataChecker.isMobileNetwork(context) && !VideoComponentModule.sUnusedFlag) {
                getVideoView().getQYVideoView().pause();
            }
        }

        @Override
        public void onProgressChanged(long currentDuration) {
            super.onProgressChanged(currentDuration);
            // Barrage segments are requested only in video type 0, with the barrage system switch
            // on and playerState 2 (landscape), for the window around the current position.
            if (isFullScreen() && BarrageConfigManager.getInstance().getConfig(context).isSystemSwitch()
                    && getPlayerState() == 2) {
                BarrageRequestManager.getInstance(context).updateSegments(playData.getAlbumId(),
                        playData.getTvId(), currentDuration, getVideoDuration(),
                        false);
            }
        }

        @Override
        public void onRateChange(boolean isChangedFinish, PlayerRate fromRate, PlayerRate toRate) {
            super.onRateChange(isChangedFinish, fromRate, toRate);
            AcgLog.debug(activityName, "onRateChange:  isChangedFinish:" + isChangedFinish + "   " + fromRate.getDescription() + "->" + toRate.getDescription());

            // At the start of a rate change the target code picks a pingback tag, for example 16
            // gives "tpdef_720" and 4 gives "tpdef_360"; a code not in the list leaves the tag
            // empty and nothing is sent.
            if (!isChangedFinish && toRate != null) { // start rate change
                String tag = "";
                if (toRate.getRate() == 128) {
                    tag = "tpdef_128";
                } else if (toRate.getRate() == 4) {
                    tag = "tpdef_360";
                } else if (toRate.getRate() == 8) {
                    tag = "tpdef_480";
                } else if (toRate.getRate() == 16) {
                    tag = "tpdef_720";
                } else if (toRate.getRate() == 512) {
                    tag = "tpdef_1080";
                } else if (toRate.getRate() == 522) {
                    tag = "tpdef_108050";
                } else if (toRate.getRate() == 1024) {
                    tag = "tpdef_2k";
                } else if (toRate.getRate() == 2048) {
                    tag = "tpdef_4k";
                }

                if (!TextUtils.isEmpty(tag)) {
                    reportEvent(statTag, "3400203", tag);
                }
            }

            // 切换完成后记录清晰度
            if (isChangedFinish) {
                // After the change finishes the target code is saved as the default rate, which
                // getBitRate uses for later plays in video type 0; a missing config is created
                // first.
                UserVideoLocalConfigModel model = UserVideoConfigManager.getInstance().getConfig();
                if (model == null) {
                    model = new UserVideoLocalConfigModel();
                }
                model.setDefaultRate(toRate.getRate());
                UserVideoConfigManager.getInstance().saveConfig(model);
            }
        }

        @Override
        public void onSeekBegin() {
            super.onSeekBegin();
            // Marks the stall that a seek causes, so onBufferingUpdate does not count it toward
            // the quality tip.
            seeking = true;

        }

        @Override
        public void onSeekComplete() {
            super.onSeekComplete();
            // After a seek the barrage clock is moved to the new position and, in landscape with
            // the system switch on, segments are requested there, so comments match the new time.
            if (isSmallScreen()) {
                reportEvent(statTag, "hdvv0102", "v_bar");
            }

            if (getBarragePresenter() != null) {
                getBarragePresenter().setDanmakuTime(getCurrentPosition());
            }
            if (BarrageConfigManager.getInstance().getConfig(context).isSystemSwitch()) {
                if (playerState == 2) {
                    BarrageRequestManager.getInstance(context).updateSegments(playData.getAlbumId(),
                            playData.getTvId(), getCurrentPosition(), getVideoDuration(),
                            false);
                }
            }

        }

        @Override
        public void onTrialWatchingEnd() {
            super.onTrialWatchingEnd();
            AcgLog.verboseObject("video play: onTrialWatchingEnd BasePlayerController");
            AcgLog.debug(activityName, "onTrialWatchingEnd");
            // When the free trial ends the mask is shown through setLoadingState(true).
            setLoadingState(true);
        }

        @Override
        public void onTrialWatchingStart(TrialWatchingData trialWatchingData) {
            super.onTrialWatchingStart(trialWatchingData);
            AcgLog.verboseObject("video play: onTrialWatchingStart BasePlayerController");
            AcgLog.debug(activityName, "onTrialWatchingStart");
            trialStarted = true;  // 标记非VIP观看过视频
        }

        @Override
        public void showVipTip(BuyInfo buyInfo) {
            super.showVipTip(buyInfo);
            // The tip leaves vipRequired true only for users who are not fun VIPs; they get mask
            // status 4, while VIPs have the mask hidden.
            vipRequired = !isFunVip();
            if (vipRequired) {
                setPlayerState(4);
            } else {
                setLoadingState(false);
            }
        }

        @Override
        public void onEpisodeSelected(EpisodeModel model) {

            AcgLog.verboseObject("video play: onChangeEpisode BasePlayerController");
            // Outside video type 0 each selection is reported; a null model does nothing and
            // choosing the episode already playing only shows a toast.
            if (getVideoType() != 0) {
                reportEvent(statTag, "3400401", "set_ani");
            }

            if (model != null) {
                if (currentEpisode != null && TextUtils.equals(currentEpisode.getEntity_id(), model.getEntity_id())) {
                    ToastUtils.defaultToast(context, R.string.current_episode_is_playing);
                    return;
                }
                changeEpisode(model);
            }
        }

        @Override
        public boolean isEpisodePanelShowing() {
            return false;
        }
    };
    /**
     * VIP-or-collected state last seen; onVipStateChanged acts only on a change from false to true
     * against this value.
     */
    boolean lastVipState;
    /**
     * skipOrientation makes the next landscape-0 sensor reading be ignored once; lockOrientation
     * is the user's rotation lock, which also makes back presses do nothing.
     */
    private boolean autoPaused, skipOrientation, lockOrientation;
    private boolean userPaused;
    private boolean trialStarted;
    /**
     * True at start and after every changeEpisode, so the next onPanelOpened is swallowed once and
     * only later openings reach the right panel.
     */
    private boolean skipNextPanelOpen = true;
    /**
     * Handed to the BarrageController when getBarragePresenter first creates it.
     */
    ViewGroup playerContainer;
    /**
     * 播放器容器
     */
    ViewGroup containerView;

    /**
     * The constructor rejects a context that is not a VideoDetailCallback and casts it to Activity
     * to read the intent. Creating the page data, audio and cloud config components here fixes
     * their place at the head of activityListeners, and the tracker reports progress back to
     * onProgress.
     */
    public BasePlayerController(Context context, ViewGroup container) {
        super(context, null);
        if (!(context instanceof VideoDetailCallback)) {
            throw new RuntimeException("Activity Must implements IBaseVideoActivity");
        }
        lastVipState = getDataPresenter().isFunVip() || getDataPresenter().isCollected();
        readIntentParams();
        containerView = container;

        getAudioFocusController();
        getPlayerStatusPresenter().loadCloudConfig();
        PlaybackTracker.getInstance().setListener(this);
    }

    private void showFreeFlowToast() {
        if (FlowDataChecker.isMobileNetwork(context) && FreeFlowManager.getInstance().isFreeFlowActive()) {
            String msg = FreeFlowManager.getInstance().getFlowInfo();
            ToastUtils.defaultToast(context, msg);
        }
    }

    /**
     * Shows the resume toast only for at least one full minute and only when online, then clears
     * seekPosition; 150000 ms shows "2", while 45000 ms shows nothing and is still cleared.
     */
    void showLastWatchTip() {
        if (seekPosition > 0) {
            int minutes = seekPosition / 60000;
            if (minutes > 0) {
                if (!FlowDataChecker.isOffNetwork(context)) { // online play
                    ToastUtils.defaultToast(context, "上次观看至" + minutes + "分钟，正在续播");
                }
            }
            seekPosition = 0;
        }
    }

    @Override
    public EpisodeModel getCurrentEpisode() {
        // With no episode or an empty episode id, a new placeholder whose entity id is qipuId is
        // returned, so callers such as loadBarrageSegment always get a non-null model.
        if (currentEpisode != null && !TextUtils.isEmpty(currentEpisode.getEntity_id())) {
            return currentEpisode;
        } else {
            EpisodeModel dummy = new EpisodeModel();
            dummy.setEntity_id(qipuId);
            return dummy;
        }
    }

    @Override
    public void onPanelClosed() {
        // The getter creates the panel component when absent, so the null check never stops this
        // call.
        if (getRightPanelPresenter() != null) {
            getRightPanelPresenter().onPanelClosed();
        }
    }

    @Override
    public boolean isPortrait() {
        return movieStarted;
    }

    public boolean isContentDisplayEnabled() {
        return getPlayerStatusPresenter().isContentDisplayEnabled();
    }

    ToggleButtonComponent getAudioFocusController() {
        if (rightPanelPresenter == null) {
            rightPanelPresenter = new AudioFocusController(context, this);
            activityListeners.add(rightPanelPresenter);
        }
        return rightPanelPresenter;
    }

    /**
     * The barrage component is created only while video type is 0; before that the getter returns
     * null, and once created it is kept for any type, so every caller checks for null.
     */
    BarrageController getBarragePresenter() {
        if (isFullScreen() && barragePresenter == null) {
            barragePresenter = new BarrageController(context, this, playerContainer);
            activityListeners.add(barragePresenter);
        }
        return barragePresenter;
    }

    public boolean isCollected() {
        return getDataPresenter().isCollected();
    }

    CapturePictureComponent getDanmakuPresenter() {
        if (danmakuPresenter == null) {
            danmakuPresenter = new CapturePictureComponent(context, this, getOverlayView());
            activityListeners.add(danmakuPresenter);
        }
        return danmakuPresenter;
    }

    @Override
    public boolean isBuffering() {
        return userPaused;
    }

    public void requestRefresh() {
        getVideoView().hideRightPanel(false);
        getDataPresenter().requestRefresh();
    }

    @Override
    public boolean isAdShowing() {
        return vipRequired;
    }

    /**
     * The screen's ask (PlayerControlCallback.loadBarrageSegment) for a danmaku segment of the
     * episode playing: fetched for the danmaku layer.
     */
    public void loadBarrageSegment(int segment) {
        // No barrage component means no request; the segment is fetched for the episode id from
        // getCurrentEpisode, which may be the qipuId placeholder.
        if (getBarragePresenter() != null) {
            BarrageRequestManager.getInstance(context).loadSegment(getCurrentEpisode().getEntity_id(), segment,
                    getBarragePresenter());
        }
    }

    public int getBarrageState() {
        if (getBarragePresenter() != null) {
            return getBarragePresenter().getBarrageState();
        }
        // -1 stands for no barrage component, which happens before any video type 0 display.
        return -1;
    }

    @Override
    public boolean isPaused() {
        // Returns true when the playing tvId matches an episode that has another after it; in a
        // list of 3, a match at index 1 gives true and a match at index 2 gives false. A non-empty
        // list needs playData to be built.
        if (episodeList == null) {
            return false;
        }
        for (int i = 0; i < episodeList.size(); i++) {
            EpisodeModel model = episodeList.get(i);
            if (playData.getTvId().equals("" + model.getEntity_id())) {
                if (i + 1 < episodeList.size()) {
                    return true;
                }
            }
        }
        return false;
    }

    ToggleButtonComponent getRightPanelPresenter() {
        if (panelPresenter == null) {
            panelPresenter = new ToggleButtonComponent(context, this, this, containerView);
            activityListeners.add(panelPresenter);
        }
        return panelPresenter;
    }

    @Override
    public void setPlaybackSpeed(int speed) {
        lastOrientation = speed;
    }

    CloudConfigComponent getPlayerStatusPresenter() {
        if (playerStatusPresenter == null) {
            playerStatusPresenter = new CloudConfigComponent(context, this);
            activityListeners.add(playerStatusPresenter);
        }
        return playerStatusPresenter;
    }

    public void setFullScreen(boolean isFullScreen) {
        if (context instanceof VideoDetailCallback) {
            ((VideoDetailCallback) context).setFullScreen(isFullScreen);
        }
    }

    VideoPageController getDataPresenter() {
        if (dataPresenter == null) {
            dataPresenter = new VideoPageController(context, this);
            activityListeners.add(dataPresenter);
        }
        return dataPresenter;
    }

    @Override
    public int getPlayerState() {
        return playerState;
    }

    public long getVideoDuration() {
        return getVideoView().getQYVideoView().getDuration();
    }

    /**
     * Resets the episode state and asks for the new video's detail; unlike startPlayback it does
     * not start a play here.
     */
    public void changeVideo(String qipuId) {
        this.qipuId = qipuId;
        entityId = "";
        seekPosition = 0;
        currentEpisode = null;
        movieStarted = false;
        getNetworkPresenter().updateMask(false);
        getDataPresenter().loadVideoDetail(qipuId);
    }

    @Override
    public void showErrorText(String msg) {
        // Before the movie starts, no network gives mask status 2 and any other case status 0;
        // after start it is always 0. The message then goes to the activity as a toast.
        if (!movieStarted) {
            if (!NetUtils.isNetworkAvailable(context)) {
                setPlayerState(2);
            } else {
                setPlayerState(0);
            }
        } else {
            setPlayerState(0);
        }
        if (context instanceof VideoDetailCallback) {
            ((VideoDetailCallback) context).showToast(msg);
        }
    }

    void setPlayerState(int state) {
        getNetworkPresenter().setMaskStatus(state);
    }

    /**
     * 获取onCreate需要的参数
     */
    void readIntentParams() {
        // SEEK defaults to 0 when absent; the ids are read as given and may be null.
        Intent intent = ((Activity) context).getIntent();
        qipuId = IntentUtils2.getStringExtra(intent, "QIPU_ID");
        entityId = IntentUtils2.getStringExtra(intent, "ENTITY_ID");
        seekPosition = IntentUtils2.getIntExtra(intent, "SEEK", 0);
    }

    /**
     * 获取当前播放位置
     */
    @Override
    public long getCurrentPosition() {
        // 播放结束时，需要开通会员返回0，否则返回总时长
        if (getVideoView().getQYVideoView().getCurrentState().getStateType() == 14) {
            // For example, a finished 1440000 ms video reports 1440000, or 0 if payment was
            // required.
            return vipRequired ? 0L : lastPlayPosition;
        } else {
            return getVideoView().getQYVideoView().getCurrentPosition();
        }
    }

    @Override
    public String getTag() {
        return activityName;
    }

    @Override
    public long getVideoSize() {
        // The size comes from the player info's entry for the current rate, through getFileSize.
        if (getVideoView() != null && getVideoView().getQYVideoView() != null) {
            return getFileSize(videoView.getQYVideoView().getNullablePlayerInfo());
        }
        return 0L;
    }

    public void refreshVideoData() {
        getVideoView().hideRightPanel(false);
        getDataPresenter().refreshVideoData();
    }

    @Override
    public void release() {
        // Release is left to the video view's top back event.
        getVideoView().topBackEvent();
    }

    PlayMaskComponent getNetworkPresenter() {
        // The mask component is shared by all network, VIP and error states, so all mask status
        // reads and writes go through this one instance.
        if (playerListener == null) {
            playerListener = new PlayMaskComponent(context, this);
            activityListeners.add(playerListener);
        }
        return playerListener;
    }

    @Override
    public boolean isFunVip() {
        return getDataPresenter().isFunVip();
    }

    @Override
    public boolean isLogin() {
        return getDataPresenter().isLogin();
    }

    public boolean isRightPanelShow() {
        return getVideoView().isRightPanelShow();
    }

    PlayMaskComponent getLoginPresenter() {
        // A second, separate PlayMaskComponent that also joins activityListeners.
        if (historyPresenter == null) {
            historyPresenter = new PlayMaskComponent(context, this);
            activityListeners.add(historyPresenter);
        }
        return historyPresenter;
    }

    @Override
    public void onInit() {
        if (context instanceof VideoDetailCallback) {
            ((VideoDetailCallback) context).onInit();
        }
        if (getRightPanelPresenter() != null) {
            getRightPanelPresenter().onInit();
        }
        if (getBarragePresenter() != null) {
            getBarragePresenter().onInit();
        }
    }

    int getBitRate() {
        // In video type 0 with a saved config the saved default rate is used; otherwise WiFi picks
        // code 16 and other networks code 4, the codes the rate pingback tags as "tpdef_720" and
        // "tpdef_360".
        if (isFullScreen() && UserVideoConfigManager.getInstance().getConfig() != null) {
            return UserVideoConfigManager.getInstance().getDefaultRate();
        } else {
            return NetUtils.isWiFi(context) ? 16 : 4;
        }

    }

    @Override
    public void refresh() {
        // Acts as a play/pause toggle: a playing video is paused; in the ended state (14) the play
        // data is rebuilt and played again, otherwise the player resumes, and the controls are
        // hidden.
        if (isPlayerReady()) {
            if (getVideoType() != 0) {
                reportEvent(statTag, "3400401", "tplayp_02");
            }
            getVideoView().getQYVideoView().pause();
        } else {
            if (getVideoType() != 0) {
                reportEvent(statTag, "3400401", "tplayp_01");
            }
            if (getVideoView().getQYVideoView().getCurrentState().getStateType() == 14) {
                resetPlayer();
            } else {
                getVideoView().getQYVideoView().start();
            }
            getVideoView().showOrHideControl(false);
        }
    }

    boolean hasHigherBitRate() {
        if (getVideoView() != null && getVideoView().getQYVideoView() != null) {
            PlayerInfo playerInfo = getVideoView().getQYVideoView().getNullablePlayerInfo();
            if (playerInfo != null
                    && playerInfo.getBitRateInfo() != null
                    && playerInfo.getBitRateInfo().getCurrentBitRate() != null
                    && playerInfo.getBitRateInfo().getAllBitRates() != null) {
                PlayerRate playerRate = playerInfo.getBitRateInfo().getCurrentBitRate();
                // True as soon as any offered rate compares above the current one; missing player
                // or rate info gives false.
                for (PlayerRate rate : playerInfo.getBitRateInfo().getAllBitRates()) {
                    if (rate.compareTo(playerRate) > 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void submitComment(String content) {
        // The comment is sent against qipuId with empty extra fields.
        getDataPresenter().submitComment(content, "", "", qipuId);
    }

    @Override
    public void onPanelOpened() {
        // Swallows only one opening after each flag set, then clears the flag.
        if (skipNextPanelOpen) {
            skipNextPanelOpen = false;
            return;
        }
        if (getRightPanelPresenter() != null) {
            getRightPanelPresenter().onPanelOpened();
        }
    }

    public boolean isCollectedFlag() {
        return collected;
    }

    @Override
    public QiyiVideoView getVideoView() {
        // First use creates the view and connects this controller as its event, network, VIP info
        // and click listener; the presenter is cast to VideoPlayerPresenter.
        if (videoView == null) {
            videoView = new QiyiVideoView(context, null);
            videoView.setVideoViewListener(playerEventListener);
            ((VideoPlayerPresenter) videoView.getPresenter()).setNetworkListener(this);
            ((VideoPlayerPresenter) videoView.getPresenter()).setVipInfo(this);
            videoView.setPlayerComponentClickListener(this);
        }
        return videoView;
    }

    public boolean isFakeWriteEnabled() {
        return getPlayerStatusPresenter().isFakeWriteEnabled();
    }

    @Override
    public void onActivityCreate(Activity activity) {
        // The view handles create before the components, the same order onStart and onStop use.
        getVideoView().onActivityCreate();
        for (ActivityListener listener : activityListeners) {
            listener.onActivityCreate(activity);
        }
    }

    /**
     * Subclasses return the view that CapturePictureComponent receives when getDanmakuPresenter
     * creates it; the base gives null.
     */
    public View getOverlayView() {
        return null;
    }

    public void setTabSelected(Integer position, boolean selected) {

    }

    @Override
    public void onBufferingUpdate(boolean isBuffering) {

        // Stall tracking applies only in video type 0 and only to stalls after the movie started,
        // not right after a seek or an automatic pause, and not once the tip state is 2.
        if (getVideoType() != 0) {
            return;
        }
        if (isBuffering && movieStarted && !seeking && !autoPaused
                && UserVideoConfigManager.getInstance().getChangeRateTipState() != 2) {
            seeking = false;
            autoPaused = false;
            if (lastBufferingTime > 0L) {
                // 一分钟内再次卡顿且有更高码率时，提示切换清晰度
                if (System.currentTimeMillis() - lastBufferingTime <= 60000L && playerState == 2 && hasHigherBitRate()) {
                    lastBufferingTime = 0L;
                    if (getVideoView() != null && getVideoView().getPresenter() != null) {
                        UserVideoLocalConfigModel model = UserVideoConfigManager.getInstance().getConfig();
                        if (model == null) {
                            model = new UserVideoLocalConfigModel();
                        }
                        model.setChangeRateTipShowedState(1);
                        UserVideoConfigManager.getInstance().saveConfig(model);
                        getVideoView().getPresenter().showOrHideControl(true);
                    }
                } else {
                    lastBufferingTime = System.currentTimeMillis();
                }
            } else {
                lastBufferingTime = System.currentTimeMillis();
            }
        }
        // Cleared on every report, buffering or not, so each seek or automatic pause excuses only
        // the next buffering report.
        seeking = false;
        autoPaused = false;
    }

    @Override
    public void onDestroy(Activity activity) {
        // The play record is sent first, while the episode and position are still available, and
        // before the shared managers and the view are released.
        reportPlayRecord();

        AcgRouterUtils.INSTANCE.releaseTriggerTaskDisposable(activity.getClass().getSimpleName());

        BarrageConfigManager.getInstance().saveConfig(context);
        getVideoView().onActivityDestroy();
        BarrageStyleManager.getInstance().reset();
        PlaybackTracker.getInstance().release();
        BarrageRequestManager.getInstance(context).release();
        if (orientationListener != null) {
            orientationListener.disable();
        }
        for (ActivityListener listener : activityListeners) {
            listener.onDestroy(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        // Rotation is turned off on pause only if it could have been turned on, that is after a
        // movie start.
        if (movieStarted && orientationListener != null) {
            orientationListener.disable();
        }

        // With skipNextResume set, the view pause, the listener fan-out and the change to
        // activityResumed are skipped; onResume clears the flag.
        if (skipNextResume) {
            return;
        }

        // The pause behavior is sent to the router only when video type is neither 2 nor 3.
        if (!isPlayingOrPaused()) {
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(activity.getClass().getSimpleName(),
                    "BEHAVIOR_PAUSE_READER_OR_PLAYER", null);

        }
        activityResumed = false;
        getVideoView().onActivityPause();
        for (ActivityListener listener : activityListeners) {
            listener.onPause(activity);
        }

    }

    @Override
    public void onPlayerComponentClicked(long componentId, Object data) {
        // The subclass hook sees every click first; branches with empty bodies leave the click to
        // the view and that hook.
        onComponentEvent(componentId, data);

        if (componentId == ComponentSpec.makeLandscapeComponentSpec(16777216L)) {

        } else if (componentId == ComponentSpec.makePortraitComponentSpec(32768L)) {
            ((VideoDetailCallback) context).showMessage(null);
        } else if (componentId == ComponentSpec.makeLandscapeComponentSpec(8388608L)) {
            // The capture component is created on first use with the subclass overlay view, and
            // the screenshot is reported.
            getDanmakuPresenter().takeCapture();
            reportEvent("player", "", "scrshot");
        } else if (componentId == ComponentSpec.makePortraitComponentSpec(8192L)) {
            ((VideoDetailCallback) context).showMessage(null); // share with no platform picked: the share panel
        } else if (componentId == ComponentSpec.makeLandscapeComponentSpec(65536L)
                || componentId == ComponentSpec.makePortraitComponentSpec(512L)) {
            // Passes the current follow state; the answer comes back through setLoading or
            // setCommentEnabled and then setPlayerVisible.
            getDataPresenter().toggleCollect(qipuId, collected);
        } else if (componentId == ComponentSpec.makePortraitComponentSpec(2048L)) {
            // Sets lastOrientation to 3 so a sensor reading of 3 is treated as unchanged, and
            // makes the next landscape-0 reading be ignored once.
            skipOrientation = true;
            lastOrientation = 3;
        } else if (componentId == ComponentSpec.makeLandscapeComponentSpec(16384L)) {
            playNextEpisode();
        } else if (componentId == ComponentSpec.makeLandscapeComponentSpec(32L)
                || componentId == ComponentSpec.makePortraitComponentSpec(32L)) {
            if (data != null && data instanceof GestureEvent) {
                // A gesture while playing is recorded as a user pause, so onPaused will not mark
                // it as automatic.
                userPaused = isPlayerReady();
            }
        } else if (componentId == ComponentSpec.makeLandscapeComponentSpec(16L)) {

        } else if (componentId == ComponentSpec.makePortraitComponentSpec(2L)
                || componentId == ComponentSpec.makeLandscapeComponentSpec(2L)) {
            if (data != null && data instanceof Boolean) {
                // The Boolean is the new playing state, so false (paused) marks a user pause.
                userPaused = !(Boolean) data;
            }
        } else if (componentId == ComponentSpec.makeLandscapeComponentSpec(1L)
                || componentId == ComponentSpec.makePortraitComponentSpec(1L)) {

        } else if (componentId == ComponentSpec.makeLandscapeComponentSpec(131072L)) {
            reportEvent(statTag, "3400201", "tpselect");
        } else if (componentId == ComponentSpec.makePortraitComponentSpec(4096L)) {
            reportEvent(statTag, "3400401", "moreset_ani");
        } else if (componentId == ComponentSpec.makeLandscapeComponentSpec(262144L)
                || componentId == ComponentSpec.makeLandscapeComponentSpec(1048576L)
                || componentId == ComponentSpec.makeLandscapeComponentSpec(524288L)) {

        } else if (componentId == ComponentSpec.makeLandscapeComponentSpec(1024L)) {
            reportEvent(statTag, "3400201", "tpdefinition");
        } else if (componentId == ComponentSpec.makeLandscapeComponentSpec(4194304L)
                || componentId == ComponentSpec.makePortraitComponentSpec(16384L)) {
            if (data != null) {
                // The data is cast to Boolean; locking turns the sensor listener off and unlocking
                // turns it back on when one exists.
                lockOrientation = (Boolean) data;
                if (orientationListener != null) {
                    if (lockOrientation) {
                        orientationListener.disable();
                    } else {
                        orientationListener.enable();
                    }
                }
            }
        } else if (componentId == ComponentSpec.makeLandscapeComponentSpec(2097152L)) {
            reportEvent(statTag, "3400201", "shftspd");
        }

    }

    @Override
    public void onResume(Activity activity) {
        // Rotation comes back on resume only after a movie start, matching the check in onPause.
        if (movieStarted && orientationListener != null) {
            orientationListener.enable();
        }

        if (!isPlayingOrPaused()) {
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(activity.getClass().getSimpleName(),
                    "BEHAVIOR_START_READER_OR_PLAYER", null);
        }

        // Both the pause and the resume after setSkipNextResume(true) are skipped; the flag is
        // consumed here.
        if (skipNextResume) {
            skipNextResume = false;
            return;
        }
        activityResumed = true;
        getVideoView().onActivityResume();
        // Coming back from another screen re-checks the VIP-or-collected state, so a purchase made
        // elsewhere restarts playback.
        onVipStateChanged(isFunVip() || isCollected());

        if (isFullScreen() || isFullScreenPlaying()) {
            // In video types 0 or 2 the activity is asked to show its error panel when its isMuted
            // returns true.
            if (context instanceof PlayerControlCallback && ((PlayerControlCallback) context).isMuted()) {
                ((PlayerControlCallback) context).showErrorPanel();
            }
        }
        for (ActivityListener listener : activityListeners) {
            listener.onResume(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        getVideoView().onActivityStart();
        for (ActivityListener listener : activityListeners) {
            listener.onStart(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        getVideoView().onActivityStop();
        for (ActivityListener listener : activityListeners) {
            listener.onStop(activity);
        }
    }

    @Override
    public TrialWatchingData getTrialData() {
        return getVideoView().getQYVideoView().getTrialWatchingData();
    }

    public void onPlayerError(PlayerError error) {

    }

    boolean isAutoRotateOff() {
        int i = 0;
        try {
            // A missing setting leaves 0 and counts as auto-rotate off; only the value 1 counts as
            // on.
            i = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return i != 1;
    }

    boolean isFullScreen() {
        // Video type 0 counts as full screen here: barrage creation, saved bit rate and stall
        // tracking depend on it.
        return getVideoType() == 0;
    }

    public void resetPlayerUi() {
        getVideoView().hideRightPanel(false);
        getDataPresenter().onRetry();
    }

    boolean isPlayingOrPaused() {
        // Types 2 and 3 skip the play record and the router pause and start behaviors.
        return getVideoType() == 3
                || getVideoType() == 2;
    }

    boolean isFullScreenPlaying() {
        return getVideoType() == 2;
    }

    @Override
    public void showOrHideControl(boolean show) {
        getVideoView().showOrHideControl(show);
    }

    @Override
    public PlayData getPlayData() {
        return playData;
    }

    boolean isSmallScreen() {
        return getVideoType() == 3;
    }

    @Override
    public void onViewReady() {
        // Order matters: the flow toast and the resume tip come first, and the tip clears
        // seekPosition before the activity and components are told the view is ready.
        showFreeFlowToast();
        showLastWatchTip();
        if (context instanceof VideoDetailCallback) {
            ((VideoDetailCallback) context).onViewReady();
        }
        if (getBarragePresenter() != null) {
            getBarragePresenter().onViewReady();
        }
        if (getRightPanelPresenter() != null) {
            getRightPanelPresenter().onViewReady();
        }
    }

    /**
     * 返回键事件
     */
    public boolean onBackPressed() {
        // Outside video type 0 each back press is reported. An open right panel is closed; a
        // locked orientation consumes the press with no action; landscape switches to screen mode
        // 0; only portrait returns false so the activity handles it.
        if (getVideoType() != 0) {
            reportEvent(statTag, "3400401", "tplayquit");
        }

        boolean isHandled = true;
        if (getVideoView().isRightPanelShow()) {
            getVideoView().hideRightPanel(true);
        } else if (lockOrientation) {
            isHandled = true;
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isHandled = true;
            ScreenHelper.setScreenMode(context, 0);
        } else {
            isHandled = false;
        }
        return isHandled;
    }

    void playNextEpisode() {
        // With no detail or no episodes, playback ends with the onPanelClosed callback; otherwise
        // the current id comes from the episode, then the tvId, then the first episode.
        boolean done = videoDetail == null || videoDetail.getEpisodes() == null || videoDetail.getEpisodes().size() == 0;
        if (!done) {
            String entityId = null;
            if (currentEpisode != null) {
                entityId = currentEpisode.getEntity_id();
            } else {
                if (!TextUtils.isEmpty(playData.getTvId())) {
                    entityId = playData.getTvId();
                } else if (videoDetail.getEpisodes().get(0) != null) {
                    entityId = videoDetail.getEpisodes().get(0).getEntity_id();
                }
            }
            for (int i = 0; i < videoDetail.getEpisodes().size(); i++) {
                // The next episode goes through onEpisodeSelected, as a list tap would; with 5
                // episodes and a match at index 4 the list is done. An id not in the list leaves
                // done false and nothing happens.
                if (TextUtils.equals(entityId, videoDetail.getEpisodes().get(i).getEntity_id() + "")) {
                    done = (i + 1) >= videoDetail.getEpisodes().size();
                    if (!done && playerEventListener != null) {
                        playerEventListener.onEpisodeSelected(videoDetail.getEpisodes().get(i + 1));
                    } else if (done && playerEventListener != null) {
                        playerEventListener.onPanelClosed();
                    }
                    break;
                }
            }
        } else if (playerEventListener != null) {
            playerEventListener.onPanelClosed();
        }
        // Danmaku are released only when playback does not move on to another episode.
        if (done && getBarragePresenter() != null) {
            getBarragePresenter().releaseDanmaku();
        }
    }

    @Override
    public void resetPlayer() {
        // Rebuilds the request from the current episode, seek position and rate, clears the pay
        // flag, and plays only when a network is available; onStatusChanged restarts it later
        // otherwise.
        buildPlayData();
        if (playData == null) {
            return;
        }
        vipRequired = false;
        AcgLog.debug(activityName, "isLogin:" + UserInfoHelper.isLogin() + "   isFun:" + isFunVip() + "   isVip:" + UserInfoHelper.isVipValid());
        AcgLog.debug(activityName, "   title:" + playData.getTitle() + "    alubmId:" + playData.getAlbumId() + "   tvId:" + playData.getTvId());
        if (NetUtils.isNetworkAvailable(context)) {
            getVideoView().doPlay(playData);
        }
    }

    public void startVideo() {
        if (videoView != null) {
            videoView.start();
        }
    }

    /**
     * 上报播放进度
     */
    void reportPlayRecord() {
        // No record is sent in video types 2 or 3, with neither play data nor episode, before a
        // movie start, or under 1000 ms of position.
        if (isPlayingOrPaused()) {
            return;
        }
        if (playData == null && currentEpisode == null) {
            return;
        }
        if (!movieStarted || getCurrentPosition() < 1000L) {
            return; // 影片未开始播放或播放时长小于1s
        }
        EpisodeModel historyData = currentEpisode;
        if (historyData == null) {
            // Without an episode, a placeholder with the tvId and order 1 stands in for the
            // history entry.
            historyData = new EpisodeModel();
            if (!TextUtils.isEmpty(playData.getTvId())) {
                historyData.setEntity_id(playData.getTvId());
            }
            historyData.setOrder(1);
        }
        // 播放时长
        int currentPosition = 0;
        try {
            // The long position is parsed as an int through its text; a value outside the int
            // range fails the parse and 0 is sent.
            currentPosition = Integer.parseInt(getCurrentPosition() + "");
        } catch (Exception e) {
        }
        // Preview episodes are never written to history.
        if (historyData.isPreview()) { // 预告
            return;
        }
        boolean isZongyi = videoDetail != null && 1 == videoDetail.getTv_programe();
        String episode = "";
        if (isZongyi && historyData != null && historyData.getGlobal_publish_date() != null) {
            EpisodeModel.GlobalPublishDate publishDate = historyData.getGlobal_publish_date();
            if (publishDate.year != 0 && publishDate.month != 0 && publishDate.day != 0) {
                episode += publishDate.year;
                // Month and day get a leading zero below 10, so month 5 becomes "05" and month 11
                // stays "11".
                if (publishDate.month < 10) {
                    episode += "0";
                }
                episode += publishDate.month;
                if (publishDate.day < 10) {
                    episode += "0";
                }
                episode += publishDate.day;
            }
        }

        if (videoDetail != null) {
            // The last episode in the detail list is sent as the latest; with no episodes no
            // record is sent.
            EpisodeModel latestEpisode = videoDetail.getEpisodes() == null || videoDetail.getEpisodes().size() == 0 ? null : videoDetail.getEpisodes().get(videoDetail.getEpisodes().size() - 1);
            if (latestEpisode != null) {
                getDataPresenter().loadVideo(qipuId,
                        videoDetail.getTitle(),
                        videoDetail.getImage(),
                        historyData.getOrder() + "",
                        historyData.getEntity_id(),
                        latestEpisode.getEntity_id(),
                        videoDetail.getLast_order() + "",
                        videoDetail.getTotal(),
                        videoDetail.getIs_finished(),
                        currentPosition,
                        videoDetail.getTv_programe(),
                        latestEpisode.getSub_title(),
                        videoDetail.isVideo_vertical());
            }
        }
    }

    void buildPlayData() {
        // The tvId comes from the current episode, else from entityId; bit rate, speed and audio
        // type are read at build time, so later changes need another build.
        String tvId = currentEpisode != null ? currentEpisode.getEntity_id() : entityId;
        playData = new PlayData.Builder().albumId(qipuId)
                .tvId(tvId)
                .playTime(seekPosition)
                .ctype(0)
                .bitRate(getBitRate())
                .playSource(359)
                .audioType(audioOnly ? 1 : 0)
                .playerStatistics(new PlayerStatistics.Builder().fromType(71).build())
                .build();
        playData.setCurrentSpeed(playbackSpeed);
    }

    /**
     * 更新选中的剧集
     */
    void refreshEpisodeList() {
        if (episodeList == null || episodeList.size() == 0) {
            return;
        }
        // Without a tvId the first episode whose status is "ONLINE" is chosen, falling back to
        // index 0; with statuses OFFLINE, OFFLINE, ONLINE index 2 is picked. Null entries are
        // skipped.
        if (playData == null || TextUtils.isEmpty(playData.getTvId())) {

            int unavaIndex = 0;
            for (int i = 0; i < episodeList.size(); i++) {
                EpisodeModel model = episodeList.get(i);
                if (model != null) {
                    if (TextUtils.equals(model.getAvailable_status(), "ONLINE")) {
                        break;
                    }
                    unavaIndex++;
                }
            }
            if (unavaIndex >= episodeList.size()) {
                unavaIndex = 0;
            }
            episodeList.get(unavaIndex).setPlay(true);
            currentEpisode = episodeList.get(unavaIndex);
        } else {
            // With a tvId every episode's play flag is updated and a match becomes current; if
            // none matches, currentEpisode stays as it was.
            for (EpisodeModel model : episodeList) {
                if (model != null) {
                    if (TextUtils.equals(model.getEntity_id(), playData.getTvId())) {
                        currentEpisode = model;
                        model.setPlay(true);
                    } else {
                        model.setPlay(false);
                    }
                }
            }
        }
        // The activity gets the selection and the whole list under code 131072 so it can mark the
        // playing episode.
        if (context instanceof VideoDetailCallback) {
            ((VideoDetailCallback) context).selectEpisode(currentEpisode);
            ((VideoDetailCallback) context).updateProgress(131072L, episodeList);
        }
    }

    void enableOrientationListener() {
        // The listener is built once and enabled on every call.
        if (orientationListener == null) {
            orientationListener = new OrientationEventListener(context) {
                @Override
                public void onOrientationChanged(int orientation) {
                    // -1 is the platform's unknown orientation value, reported when the device
                    // lies flat.
                    if (orientation == -1) {
                        return;
                    }
                    orientation = adjustOrientation(orientation);
                    // Readings outside the four buckets stay as degrees, for example 45, and are
                    // dropped here.
                    if (orientation == 0 || orientation == 1
                            || orientation == 2 || orientation == 3) {
                    } else {
                        return;
                    }
                    // Repeats are ignored; early returns below leave lastOrientation unchanged, so
                    // a blocked direction is tried again at each reading.
                    if (lastOrientation == orientation) {
                        return;
                    }
                    if (orientation == 0) {
                        // Direction 0 is ignored with auto-rotate off or an open right panel; when
                        // unlocked, a pending skipOrientation is consumed instead of rotating.
                        if (isAutoRotateOff() || videoView.getPresenter().isRightPanelShow()) {
                            return;
                        }
                        if (!lockOrientation) {
                            if (skipOrientation) {
                                skipOrientation = !skipOrientation;
                            } else {
                                ScreenHelper.setScreenMode(context, orientation);
                            }
                        }
                    } else if (orientation == 1) {
                        // Direction 1 needs mask status -1 and a PlayerControlCallback context
                        // whose isMuted is true; with auto-rotate off it is refused when coming
                        // from 0 or 2, and during an ad in video type 2.
                        if (getNetworkPresenter().getMaskStatus() != -1) {
                            return;
                        }
                        if (!(context instanceof PlayerControlCallback)
                                || !((PlayerControlCallback) context).isMuted()) {
                            return;
                        }
                        if (isAutoRotateOff()) {
                            if (lastOrientation == 0 || lastOrientation == 2) {
                                return;
                            }
                        }
                        if (isFullScreenPlaying() && context instanceof FullScreenCallback && ((FullScreenCallback) context).isPlayingAd()) {
                            return;
                        }
                        ScreenHelper.setScreenMode(context, orientation);
                        adjustOrientation(25);
                        skipOrientation = false;
                    } else if (orientation == 2) {

                    } else if (orientation == 3) {
                        // As in direction 1, a context that is not a PlayerControlCallback never
                        // rotates into 3.
                        if (getNetworkPresenter().getMaskStatus() != -1 || !(context instanceof PlayerControlCallback)
                                || !((PlayerControlCallback) context).isMuted()) {
                            return;
                        }
                        if (isAutoRotateOff()) {
                            if (lastOrientation == 0 || lastOrientation == 2) {
                                return;
                            }
                        }
                        if (isFullScreenPlaying() && context instanceof FullScreenCallback && ((FullScreenCallback) context).isPlayingAd()) {
                            return;
                        }
                        ScreenHelper.setScreenMode(context, orientation);
                        skipOrientation = false;
                    }
                    // Only readings that get this far, including direction 2 which does nothing,
                    // become the new reference.
                    lastOrientation = orientation;
                }
            };
        }
        orientationListener.enable();
    }

    public void setBarrageVisible(boolean visible) {
        // The flag is passed on to the activity's setLandscape.
        if (context instanceof VideoDetailCallback) {
            ((VideoDetailCallback) context).setLandscape(visible);
        }
    }

    public void refreshVideoInfo(String qipuId) {
        // Fetches the video info and checks its follow state.
        getDataPresenter().fetchVideoInfo(qipuId);
        getDataPresenter().checkCollected(qipuId);
    }

    public void setAudioOnly(boolean audioOnly) {
        this.audioOnly = audioOnly;
    }

    public void setCollectState(String qipuId, boolean collect) {
        getDataPresenter().setCollectState(qipuId, collect);
    }

    @Override
    public void onProgress(String key, long progress) {
        // Called by PlaybackTracker as this controller's progress listener; sends a show pingback
        // titled "2" with the progress value.
        reportPlayProgress(playData, currentEpisode, progress);
    }

    /**
     * 调整布局，竖屏按16:9显示，其余铺满
     *
     * @param screenMode
     */
    void adjustVideoLayout(int screenMode) {
        // In mode 1 the height is 9/16 of the value returned by
        // ScreenSizeUtils.getScreenSize(context)[0]. For example, 1080 gives Math.round(607.5) = 608,
        // and the container takes the same height.
        if (screenMode == 1) { // 竖屏
            ViewGroup.LayoutParams videoLayoutParams = getVideoView().getLayoutParams();
            videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            videoLayoutParams.height = Math.round(com.velreren.baselib.utils.bribeVex.ScreenSizeUtils.getScreenSize(context)[0] * 9.0F / 16.0F);

            ViewGroup.LayoutParams playerContainerParams = containerView.getLayoutParams();
            playerContainerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            playerContainerParams.height = videoLayoutParams.height;
        } else {
            // Every mode other than 1 makes the video fill its parent while the container wraps
            // its content.
            ViewGroup.LayoutParams videoLayoutParams = getVideoView().getLayoutParams();
            videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            videoLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

            ViewGroup.LayoutParams playerContainerParams = containerView.getLayoutParams();
            playerContainerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            playerContainerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    @Override
    public void showVideoInfo(VideoDetailBean detailBean) {
        videoDetail = detailBean;
        // An empty or missing episode list keeps the previous one, so the selection below still
        // works on the old list.
        if (detailBean != null && detailBean.getEpisodes() != null && detailBean.getEpisodes().size() > 0) {
            episodeList = detailBean.getEpisodes();
        }
        refreshEpisodeList();

        if (context instanceof VideoDetailCallback) {
            ((VideoDetailCallback) context).showVideoDetail(detailBean);
        }
    }

    public void toggleCollect(String qipuId, boolean collect) {
        getDataPresenter().toggleCollect(qipuId, collect);
    }

    @Override
    public void reportEvent(String statTag, String ve, String block) {
        // Every click pingback is tagged with qipuId.
        getDataPresenter().sendClickPingback(statTag, ve, block, qipuId);
    }

    boolean isPayRequired(EpisodeModel episodeModel) {
        // Only non-free episodes for users who are not fun VIPs need payment; a null episode does
        // not.
        return episodeModel != null && !episodeModel.isIs_free() && !isFunVip();
    }

    /**
     * 开始播放
     */
    public void startPlayback(String qipuId) {
        // Like changeVideo it clears episode state, but it builds the request and plays at once
        // without loading details, and hides the mask first.
        this.qipuId = qipuId;

        entityId = "";
        seekPosition = 0;
        currentEpisode = null;
        movieStarted = false;
        buildPlayData();
        if (playData == null) {
            return;
        }
        vipRequired = false;
        setLoadingState(false);
        if (NetUtils.isNetworkAvailable(context)) {
            getVideoView().doPlay(playData);
        }
    }

    /** The user paused the video himself (the screen's pause button or leaving it paused). */
    public void setUserPaused(boolean userPaused) {
        this.userPaused = userPaused;
    }

    public void setSkipNextResume(boolean skipNextResume) {
        // While true, the next onPause and the next onResume are both skipped.
        this.skipNextResume = skipNextResume;
    }

    /** Reports the screen's page view under its page name, with the video it shows. */
    public void reportPagePv(String rpage) {
        // The page view is tagged with qipuId.
        getDataPresenter().sendPagePingback(rpage, qipuId);
    }

    /**
     * The screen is back from a purchase or sign-in: the VIP-or-collected state is read again, and
     * a change to true clears the pay mask and plays again, as a resume does.
     */
    public void onPlayerReady() {
        onVipStateChanged(isFunVip() || isCollected());
    }

    /**
     * Whether the screen shows its comment entry; the landscape bar hides it while a Dolby track
     * plays. Comments are only offered while it is true.
     */
    public void setCommentVisible(boolean commentVisible) {
        this.commentVisible = commentVisible;
    }

    void setLoadingState(boolean isShow) {
        // Passes the flag to the mask component's updateMask; most callers pass movieStarted.
        getNetworkPresenter().updateMask(isShow);
    }

    /** The answer to following the video (the presenter's follow request): followed once it succeeded. */
    @Override
    public void setLoading(boolean followSucceeded) {
        if (followSucceeded) {
            // A successful follow is recorded and shown through setPlayerVisible(true).
            setPlayerVisible(true);
        }
    }

    /** The answer to unfollowing the video: no longer followed once it succeeded. */
    @Override
    public void setCommentEnabled(boolean unfollowSucceeded) {
        if (unfollowSucceeded) {
            setPlayerVisible(false);
        }
    }

    /** The page's data presenter, whose view this controller is. */
    @Override
    public BaseVideoPresenter getPresenter() {
        // Returns the presenter held by the page data component.
        return getDataPresenter().getPresenter();
    }

    @Override
    public void setPlayerVisible(boolean targetVisible) {
        // Stores the follow state and sends it to the activity under code 65536.
        collected = targetVisible;
        if (context != null && context instanceof VideoDetailCallback) {
            ((VideoDetailCallback) context).updateProgress(65536L, Boolean.valueOf(collected));
        }
    }


    /**
     * 视频播放切换
     */
    public void changeEpisode(EpisodeModel curModel) {
        AcgLog.verboseObject("video play: videoChangeEpisode BasePlayerController");
        // The record is sent before currentEpisode changes, so the progress is saved for the
        // episode being left.
        reportPlayRecord();
        currentEpisode = curModel;
        skipNextPanelOpen = true;
        AcgLog.debug(activityName, "change episode");
        movieStarted = false;
        if (currentEpisode != null) {
            entityId = currentEpisode.getEntity_id();
        }
        setLoadingState(movieStarted);
        // Followed videos and fun VIPs never need payment; otherwise the flag follows
        // isPayRequired for the new episode.
        vipRequired = !isCollected() && !isFunVip() ? isPayRequired(currentEpisode) : false;
        // videoView is used directly, so the view must already exist.
        videoView.getPresenter().hideRightPanel(false);
        videoView.getPresenter().hideSubPanels();
        // The list refresh reads the new request's tvId to mark the new episode; resetPlayer then
        // rebuilds the request and starts it.
        buildPlayData();
        refreshEpisodeList();
        resetPlayer();
    }

    @Override
    public void setBuyInfo(String result, CartoonHistoryRecord record) {
        if (record != null) {
            // A history record supplies the episode id and start position only when no episode
            // came from the intent; a parse failure keeps the id already set. With an intent
            // episode the start is reset to 0.
            if (TextUtils.isEmpty(entityId)) {
                try {
                    entityId = record.currentChapterId;
                    seekPosition = Integer.parseInt("" + record.readImageIndex);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                seekPosition = 0;
            }
        }
        // A placeholder holding entityId is added to the episode list before the info is fetched.
        EpisodeModel model = new EpisodeModel();
        model.setEntity_id(entityId);
        episodeList.add(model);
        refreshVideoInfo(result);
        getPlayerStatusPresenter().loadCloudConfig();
    }

    void onPlayerAction(int type) {
        String key = statTag;
        // Reports barrage setting changes by type code: 1023 reset, 2 font size, 1 transparency, 4
        // speed, 8 density, 32 color text, 16 subtitle block; other codes send nothing.
        if (type == 1023) {
            reportEvent(key, "3400301", "br_reset");
        } else if (type == 2) { // 字号
            String value = "br_size0";
            int size = BarrageConfigManager.getInstance().getConfig(context).getFontSize();
            // The font size maps to an index 1 to 5, so SIZE_BIG gives "br_size03"; a size not in
            // the list sends "br_size0".
            if (size == RightPanelBarrageView.FontSizeType.SIZE_MIN.size) {
                value += 1;
            } else if (size == RightPanelBarrageView.FontSizeType.SIZE_NORMAL.size) {
                value += 2;
            } else if (size == RightPanelBarrageView.FontSizeType.SIZE_BIG.size) {
                value += 3;
            } else if (size == RightPanelBarrageView.FontSizeType.SIZE_BIGGER.size) {
                value += 4;
            } else if (size == RightPanelBarrageView.FontSizeType.SIZE_BIGGEST.size) {
                value += 5;
            }
            reportEvent(key, "3400301", value);
        } else if (type == 1) { // 透明度
            String value = "opa_" + BarrageConfigManager.getInstance().getConfig(context).getTransparency();
            reportEvent(key, "3400301", value);
        } else if (type == 4) {
            String value = "speed" + BarrageConfigManager.getInstance().getConfig(context).getSpeed();
            reportEvent(key, "3400301", value);
        } else if (type == 8) {
            String value = "density_" + BarrageConfigManager.getInstance().getConfig(context).getQuantity();
            reportEvent(key, "3400301", value);
        } else if (type == 32) { // value: br_colortext01, br_colortext02
            String value = "br_colortext0" + (BarrageConfigManager.getInstance().getConfig(context).isColorized() ? 1
                    : 2);
            reportEvent(key, "3400301", value);
        } else if (type == 16) { // value: br_hide01, br_hide02
            String value = "br_hide0" + (BarrageConfigManager.getInstance().getConfig(context).isSubtitleBlock() ? 1 : 2);
            reportEvent(key, "3400301", value);
        }
    }

    public void selectEpisode(EpisodeModel curModel) {
        // Goes through the same listener path as player-driven episode changes, including the
        // same-episode toast.
        if (playerEventListener != null) {
            playerEventListener.onEpisodeSelected(curModel);
        }
    }

    /**
     * 当前网络监听
     *
     * @param oldStatus
     * @param newStatus
     */
    @Override
    public void onStatusChanged(int oldStatus, int newStatus) {
        // Changes are ignored while the activity is not resumed or when the status is the same.
        if (!activityResumed || oldStatus == newStatus) {
            return;
        }
        AcgLog.debug(activityName, "onNetworkChanged:" + oldStatus + "->" + newStatus);
        switch (newStatus) {
            case 0:
                // Status 0 pauses playback and hides the mask unless on mobile data.
                if (!FlowDataChecker.isMobileNetwork(context)) {
                    setLoadingState(false);
                }
                getVideoView().getQYVideoView().pause();
                break;
            case 1:
                // Status 1 resumes or replays only when VideoComponentModule.sUnusedFlag is true,
                // otherwise it pauses.
                setLoadingState(movieStarted);
                if (VideoComponentModule.sUnusedFlag) {
                    if (movieStarted) {
                        getVideoView().getQYVideoView().start();
                    } else {
                        resetPlayer();
                    }
                } else {
                    getVideoView().getQYVideoView().pause();
                }
                break;
            case 2:
                // Status 2 resumes a started movie, or replays when a request was already built;
                // other status values do nothing.
                setLoadingState(movieStarted);
                if (movieStarted) {
                    getVideoView().getQYVideoView().start();
                } else if (oldStatus == 0) {
                    if (playData != null) {
                        resetPlayer();
                    }
                } else if (playData != null) {
                    resetPlayer();
                }
                break;
        }
    }

    @Override
    public boolean isPlayerReady() {
        // Reads the presenter's playing state; refresh, the gesture click and the VIP pause logic
        // rely on it.
        return getVideoView().getPresenter().isPlaying();
    }

    long getFileSize(PlayerInfo playerInfo) {
        long size = 0L;
        if (playerInfo != null) {
            try {
                if (playerInfo.getVideoInfo() != null && playerInfo.getVideoInfo().getPlayerDataSizeInfos() != null &&
                        playerInfo.getVideoInfo().getPlayerDataSizeInfos().size() != 0 &&
                        getVideoView().getQYVideoView().getCurrentCodeRates() != null &&
                        getVideoView().getQYVideoView().getCurrentCodeRates().getCurrentBitRate() != null) {
                    PlayerRate current = getVideoView().getQYVideoView().getCurrentCodeRates().getCurrentBitRate();
                    for (PlayerDataSizeInfo record : playerInfo.getVideoInfo().getPlayerDataSizeInfos()) {
                        // The size entry whose rate type text equals the current rate code is
                        // used, for example "16"; with no match, missing info or any exception the
                        // size is 0.
                        if (TextUtils.equals(current.getRate() + "", record.getRateType())) {
                            size = record.getLen();
                            break;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return size;
    }

    @Override
    public void onConfigurationChanged2(Configuration newConfig) {
        // Stores the new configuration orientation, 1 portrait and 2 landscape, which the barrage
        // and pingback checks compare against 2.
        playerState = newConfig.orientation;
        getVideoView().onConfigurationChanged(newConfig);
        getVideoView().hideRightPanel(false);

        for (AbstractVideoComponent component : activityListeners) {
            component.onConfigurationChanged2(newConfig);
        }
    }

    @Override
    public void onSeekTo(int progress) {
        // Barrage settings are applied again before the value is reported through onPlayerAction.
        if (getBarragePresenter() != null) {
            getBarragePresenter().applyBarrageSettings();
        }
        onPlayerAction(progress);
    }

    void onVipStateChanged(boolean targetState) {

        // Only a change to VIP-or-collected restarts playback; a change back only updates the
        // baseline, for example from false to true after a purchase.
        if (targetState && !lastVipState) {
            // 从非会员变为会员时重新播放
            vipRequired = false;
            setLoadingState(movieStarted);
            if (getVideoView() != null && getVideoView().getPresenter() != null) {
                getVideoView().getPresenter().hideSubPanels();
                getVideoView().getPresenter().getControlPanel();
            }
            resetPlayer();
        }
        lastVipState = targetState;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != activityListeners) {
            // Result code 10002 creates the login mask component before the loop, so it also
            // receives this result.
            if (resultCode == 10002) {
                getLoginPresenter();
            }
            for (AbstractVideoComponent abstractVideoComponent : activityListeners) {
                abstractVideoComponent.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void reportPlayEvent(PlayData playData, EpisodeModel episodeData, String title) {
        HashMap<String, String> fc1Params = buildReportParams(playData, episodeData);

        // Play events go out as show pingbacks with the episode id as referrer, or qipuId when
        // there is no episode.
        Pingback2.PingbackBuilder pb = Pingback2.create().builder();
        pb.setRpage("dynamic_comic_page");
        pb.setBlock("bt_dcp_video_player");
        pb.addParams(fc1Params);
        pb.setTitle(title);
        pb.setReferrer((episodeData != null ? episodeData.entity_id : qipuId));
        pb.sendShow();
    }

    private void reportPlayProgress(PlayData playData, EpisodeModel episodeData, long progress) {
        HashMap<String, String> fc1Params = buildReportParams(playData, episodeData);

        Pingback2.PingbackBuilder pb = Pingback2.create().builder();
        pb.setRpage("dynamic_comic_page");
        pb.setBlock("bt_dcp_video_player");
        pb.addParams(fc1Params);
        pb.setTm(String.valueOf(progress));
        pb.setTitle("2");
        pb.setReferrer((episodeData != null ? episodeData.entity_id : qipuId));
        pb.sendShow();
    }

    private HashMap<String, String> buildReportParams(PlayData playData, EpisodeModel episodeData) {
        HashMap<String, String> fc1Params = new HashMap<>();
        // "ht" is "2" while isAdShowing returns true, else "0"; "wint" is full screen only when
        // playerState is 2.
        fc1Params.put("ht", isAdShowing() ? "2" : "0");
        if (playData != null) {
            fc1Params.put("ra", String.valueOf(playData.getBitRate()));
        }
        if (!TextUtils.isEmpty(qipuId)) {
            fc1Params.put("aid", qipuId);
        }
        fc1Params.put("ve", playId);
        fc1Params.put("vre", "");
        fc1Params.put("wint", getPlayerState() == 2 ? "fullScreen" : "smallScreen");
        fc1Params.put("ispre", "");
        fc1Params.put("play_t", "online");
        if (episodeData != null) {
            // chapter_id is the episode order, not its id.
            fc1Params.put("chapter_id", String.valueOf(episodeData.order));
        }
        return fc1Params;
    }

    public void onComponentEvent(long componentId, Object data) {

    }

    @Override
    public void applyPlayerCloudConfig(CloudConfigBean bean) {

    }

    public void share(String rpage, String block) {

    }

    /**
     * 将角度归为四个方向，偏差范围为20度
     *
     * @param orientation
     * @return
     */
    int adjustOrientation(int orientation) {
        // Buckets are open on both ends: 355 gives 0, 95 gives 1, 185 gives 2, 265 gives 3, while
        // exactly 10 or 80 is returned unchanged and later dropped.
        if (orientation > 350 || orientation < 10) {
            orientation = 0;
        } else if (orientation > 80 && orientation < 100) {
            orientation = 1;
        } else if (orientation > 170 && orientation < 190) {
            orientation = 2;
        } else if (orientation > 260 && orientation < 280) {
            orientation = 3;
        }
        return orientation;
    }

    @Override
    public int getPriority() {
        // Priority 0 for this component.
        return 0;
    }
}
