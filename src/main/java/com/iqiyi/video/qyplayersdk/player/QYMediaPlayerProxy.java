/*
 * Connects the UI state machine (stateMachine) to the playback core, the ad view, the preloader,
 * the stats recorder and the purchase manager; many calls are forwarded after a null check. A play
 * request enters through playback(), which fills in the bit rate, applies the play-record policy,
 * builds playerInfo and a new requestKey, and then branches on core type. Core type 4 goes through
 * a VPlay request and an MP4 address lookup; other cores try a preload match first, then one of
 * the strategies from choosePlayerType. Network results come back through static nested callbacks
 * that hold a weak reference and the requestKey of their own request, and they drop the result
 * when the proxy is gone or the key no longer matches. playerInfo is replaced through builders
 * rather than mutated, and most replacements are followed by notifyPlayerInfoChanged so the state
 * machine always gets the newest copy.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.playback.control.PlaybackExtraParams;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.adapter.PlayerRecordAdapterImpl;
import com.iqiyi.video.qyplayersdk.adapter.DeviceIdAdapter;
import com.iqiyi.video.qyplayersdk.adapter.DeviceInfoHelper;
import com.iqiyi.video.qyplayersdk.adapter.DimensionAdapter;
import com.iqiyi.video.qyplayersdk.adapter.DownloadHelper;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.PlayerRecordAdapter;
import com.iqiyi.video.qyplayersdk.adapter.SessionIdHelper;
import com.iqiyi.video.qyplayersdk.adapter.ToastHelper;
import com.iqiyi.video.qyplayersdk.contentbuy.ContentBuy;
import com.iqiyi.video.qyplayersdk.core.ExtendedPlayerApi;
import com.iqiyi.video.qyplayersdk.core.data.model.BigCoreBitRate;
import com.iqiyi.video.qyplayersdk.core.data.model.PlayerRequest;
import com.iqiyi.video.qyplayersdk.core.data.model.RenderEffect;
import com.iqiyi.video.qyplayersdk.core.data.model.VideoInfo;
import com.iqiyi.video.qyplayersdk.core.params.PlayParamsBuilder;
import com.iqiyi.video.qyplayersdk.core.movie.PlayerMovieUtils;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdView;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidEpisodeInitParam;
import com.iqiyi.video.qyplayersdk.cupid.dispatch.AdDataUtils;
import com.iqiyi.video.qyplayersdk.cupid.dispatch.CupidAdUtils;
import com.iqiyi.video.qyplayersdk.debuginfo.DebugInfoInvoker;
import com.iqiyi.video.qyplayersdk.debuginfo.DebugPresenter;
import com.iqiyi.video.qyplayersdk.debuginfo.DebugStatistics;
import com.iqiyi.video.qyplayersdk.debuginfo.presenter.DebugPresenterImpl;
import com.iqiyi.video.qyplayersdk.interfaces.LinkInfo;
import com.iqiyi.video.qyplayersdk.interfaces.PlayerInfoFilter;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerDownloadConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerRecordConfig;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.VvParamProvider;
import com.iqiyi.video.qyplayersdk.mp4url.Mp4Requester;
import com.iqiyi.video.qyplayersdk.playback.control.PlayerController;
import com.iqiyi.video.qyplayersdk.playback.control.Validator;
import com.iqiyi.video.qyplayersdk.player.callback.IAdConfigListener;
import com.iqiyi.video.qyplayersdk.player.callback.IControlConfigListener;
import com.iqiyi.video.qyplayersdk.player.callback.IDownloadConfigListener;
import com.iqiyi.video.qyplayersdk.player.callback.IRecordConfigListener;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.iqiyi.video.qyplayersdk.player.info.PlayDataUtils;
import com.iqiyi.video.qyplayersdk.player.info.PlayerInfoHelper;
import com.iqiyi.video.qyplayersdk.player.info.PlayerRateUtils;
import com.iqiyi.video.qyplayersdk.player.parser.EpgLiveDataParser;
import com.iqiyi.video.qyplayersdk.player.listener.IFeedPreloadListener;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.preload.PreloadParams;
import com.iqiyi.video.qyplayersdk.preload.Preloader;
import com.iqiyi.video.qyplayersdk.util.BitRateStorage;
import com.iqiyi.video.qyplayersdk.util.PlayerTimeUtils;
import com.iqiyi.video.qyplayersdk.view.subtitleAux.SubtitleListener;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.vplay.VPlayHelper;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil2;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.data.PlayErrorMessageMgr;
import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;
import org.teldetix.video.common.LiveHistoryRecorder;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.PlayerSettings;
import org.teldetix.video.mode.TrialWatchingData;
import org.teldetix.video.network.FlowDataChecker;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.request.error.VPlayErrorUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.utils.PlayerExceptionTools;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.utils.PlayerTrafficeTool;
import org.velreren.android.coreplayer.utils.TraceUtils;
import org.velreren.android.pingback.biz.PingbackMaker;

/**
 * Registered as the listener for ad, control, download and record config. Each callback keeps the
 * new config only when it differs by equals from the held one, so an identical config sent again
 * causes no side effects. The held configs start from the library defaults, so equals is never
 * called on null.
 */
public class QYMediaPlayerProxy implements IAdConfigListener,
        IControlConfigListener,
        IDownloadConfigListener,
        IRecordConfigListener {

    /**
     * Debug panel presenter. It is created lazily by attachPlayerView and released and nulled in
     * releaseAll.
     */
    private DebugPresenter viewController;
    /**
     * Supplies the scheduler, the core type, the play state and the current state. It also
     * receives every playerInfo update and every error or warning raised here.
     */
    private PlayerUiCallback stateMachine;
    /**
     * Receives subtitle text, surface size changes and movie start/end events. The only write is
     * in the constructor.
     */
    private final SubtitleListener playerView;
    final IPassportAdapter passportAdapter;
    /**
     * Play record adapter. checkRcStrategy creates a default one when none has been set; it is
     * used to save records and to build ad init params.
     */
    PlayerRecordAdapter rcAdapter;
    /**
     * Optional. When set, fillPlayerType asks it for the bit rate instead of using the stored
     * per-player-type rate directly.
     */
    DimensionAdapter bitRateAdapter;
    IFeedPreloadListener feedPreloadListener;
    /**
     * Filled from DeviceInfoHelper on the first playback and cleared in releaseAll.
     */
    DeviceIdAdapter cacheAdapter;
    private Context context;
    /**
     * Current playback description, shared by most methods. It is null before the first playback,
     * after clearPlayerInfo and after releaseAll.
     */
    private PlayerInfo playerInfo;
    /**
     * Latest parsed live program data. While it is set and the album ctype is 3, positions,
     * durations and seeks are shifted by its start time.
     */
    private EPGLiveData epgLiveData;
    /**
     * Session tag of the current play request. Async callbacks compare their own copy against it;
     * stop() sets it to null.
     */
    private String requestKey;
    /**
     * When its test accepts the playerInfo, performBigCorePlayback resets the state machine
     * instead of starting the core.
     */
    PlayerInfoFilter playInterceptor;
    /**
     * These four configs hold library defaults until the config listener callbacks replace them.
     */
    QYPlayerControlConfig controlConfig = QYPlayerControlConfig.getDefault();
    QYPlayerADConfig adConfig = QYPlayerADConfig.getDefault();
    QYPlayerDownloadConfig downloadConfig = QYPlayerDownloadConfig.getDefault();
    QYPlayerRecordConfig recordConfig = QYPlayerRecordConfig.getDefault();
    LinkInfo bigCoreCreator;
    LinkInfo systemCoreCreator;
    /**
     * Tracks trial viewing time and the trial end time; seekToTime, stop and record saving read
     * it.
     */
    final TrialWatchingManager trialWatchingHelper;
    /**
     * 0 until the first playback, copied from the play data in playback(), and forced to 1 for
     * preloaded continuation. It is passed to the record-save decision.
     */
    private int playType = 0;

    private CupidAdView adManager;
    private ExtendedPlayerApi playerCore;
    private PlayerController statsRecorder;
    private Preloader preloadManager;
    private ContentBuy buyInfoManager;
    private VPlayHelper vPlayHelper;
    /**
     * Scheduler taken from the state machine. It runs idle and delayed tasks, and releaseAll quits
     * it and cancels its pending tasks.
     */
    private MainThreadScheduler workHandler;
    private PlaybackExtraParams playbackExtraParams;

    /**
     * Reads the scheduler and core type from stateMachine before storing it, so stateMachine must
     * not be null. The VPlayHelper is bound to the core type seen here and is not rebuilt
     * afterwards.
     */
    public QYMediaPlayerProxy(
            Context appContext,
            CupidAdView adManager,
            ExtendedPlayerApi playerCore,
            Preloader preloadManager,
            PlayerController statsRecorder,
            ContentBuy buyInfoManager,
            IPassportAdapter passportAdapter,
            PlayerInfoFilter playInterceptor,
            LinkInfo bigCoreCreator,
            LinkInfo systemCoreCreator,
            PlayerUiCallback stateMachine,
            SubtitleListener playerView) {
        context = appContext;
        this.adManager = adManager;
        this.playerCore = playerCore;
        this.statsRecorder = statsRecorder;
        this.preloadManager = preloadManager;
        this.buyInfoManager = buyInfoManager;
        workHandler = stateMachine.getScheduler();
        vPlayHelper = new VPlayHelper(stateMachine.getCoreType());
        this.passportAdapter = passportAdapter;
        this.playInterceptor = playInterceptor;
        this.bigCoreCreator = bigCoreCreator;
        this.systemCoreCreator = systemCoreCreator;
        trialWatchingHelper = new TrialWatchingManager(stateMachine);
        this.stateMachine = stateMachine;
        this.playerView = playerView;
    }

    /**
     * Throws only in debug builds. In release builds it does nothing, so every caller keeps its
     * own null check after it.
     */
    private void checkNotNull(Object obj, String name) {
        if (DebugLog.isDebug()) {
            if (obj == null) {
                throw new RuntimeException(name + " is null !");
            }
        }
    }

    public void setAdFlag(int adFlag, boolean open) {
        if (null != adManager) {
            adManager.setFlag(adFlag, open);
        }
    }

    public void setAdProgress(boolean isAdData, int type, int data) {
        if (null != adManager) {
            adManager.setProgress(isAdData, type, data);
        }
    }

    public void dispatchAdEvent(int stage, int event, Bundle bundle) {
        if (null != adManager) {
            adManager.onEvent(stage, event, bundle);
        }
    }

    /**
     * Only a changed ad config is stored and pushed to the ad view.
     */
    @Override
    public void onAdConfigChanged(QYPlayerADConfig playerADConfig) {
        if (!this.adConfig.equals(playerADConfig)) {
            this.adConfig = playerADConfig;
            adManager.setAdConfig(playerADConfig);
        }
    }

    @Override
    public void onDownloadConfigChanged(QYPlayerDownloadConfig downloadConfig) {
        // The download config is only stored here; playback() later reads its check-download flag.
        if (!this.downloadConfig.equals(downloadConfig)) {
            this.downloadConfig = downloadConfig;
        }

    }

    @Override
    public void onRecordConfigChanged(QYPlayerRecordConfig recordConfig) {
        if (!this.recordConfig.equals(recordConfig)) {
            this.recordConfig = recordConfig;
        }
    }

    /**
     * Besides being stored, a changed control config sets the core's looping mode from the
     * same-surface-texture flag and is pushed to the preloader, so preloaded items are built with
     * the same settings.
     */
    @Override
    public void onControlConfigChanged(QYPlayerControlConfig controlConfig) {
        if (!this.controlConfig.equals(controlConfig)) {
            this.controlConfig = controlConfig;
            setSurfaceTextureMode(controlConfig.isUseSameSurfaceTexture());
            preloadManager.setControlConfig(controlConfig);
        }
    }

    public void preloadPlayData(PlayData playData, IVPlay.IVPlayCallback callBack) {
        if (null != preloadManager) {
            preloadManager.preload(playData, callBack);
        }
    }

    public void setDataListener(Validator listener) {
        if (null != statsRecorder) {
            statsRecorder.setDataListener(listener);
        }
    }

    public void showSubtitle(String subtitle, int type) {
        playerView.showSubtitle(subtitle, type, getSubtitleInfo());
    }

    /**
     * The creator is kept both here, for VPlay requests, and in the preloader. The big-core
     * creator uses setPlayerListener while the system one uses updatePlayerListener.
     */
    public void setBigCoreCreator(LinkInfo creator) {
        this.bigCoreCreator = creator;
        if (null != preloadManager) {
            preloadManager.setPlayerListener(creator);
        }
    }

    public void setSystemCoreCreator(LinkInfo creator) {
        this.systemCoreCreator = creator;
        if (null != preloadManager) {
            preloadManager.updatePlayerListener(creator);
        }
    }

    public void setSurfaceSize(int width, int height) {
        if (null != playerView) {
            playerView.onSurfaceChanged(width, height);
        }
    }

    public void setVideoViewOffset(Integer xOffset, Integer yOffset) {
        if (null != playerCore) {
            playerCore.setVideoViewOffset(xOffset, yOffset);
        }

    }

    public void setFullScreenTopBottomMargin(Pair<Integer, Integer> topBottomMargin) {
        if (null != playerCore) {
            playerCore.setFullScreenTopBottomMargin(topBottomMargin);
        }
    }

    /**
     * Builds a PlayerRequest from the control config: the codec type, the auto-skip flag, the
     * color blindness type as source and the extend info as tag. It sends that request to the core
     * together with user info built from the passport adapter.
     */
    public void refreshCodecConfig() {
        PlayerRequest.Builder requestBuilder =
                new PlayerRequest.Builder(controlConfig.getCodecType());
        requestBuilder.setAutoSkip(controlConfig.isAutoSkipTitleAndTrailer());
        requestBuilder.setSource(controlConfig.getColorBlindnessType());
        requestBuilder.setTag(controlConfig.getExtendInfo());
        playerCore.setUserInfo(requestBuilder.build(),
                PlayParamsBuilder.buildUserInfoFromAdapter(passportAdapter));
    }

    /**
     * True only when the control config's subtitle strategy equals 2.
     */
    public boolean isSubtitleStrategyOn() {
        return controlConfig.getSubtitleStrategy() == 2;
    }

    /**
     * Registers the core for control config changes only if it implements the listener interface;
     * otherwise nothing happens.
     */
    public void bindCoreListener() {
        if (null != stateMachine) {
            if (null != playerCore && playerCore instanceof IControlConfigListener) {
                stateMachine.addControlConfigListener((IControlConfigListener) playerCore);
            }
        }
    }

    /**
     * Writes the start timings at most once per recorded session. Stats property 20 is parsed as a
     * long and an empty value counts as 0. Only when it is 0 or negative are the pre-movie cost
     * written to property 20 and the start cost to property 23. For example, an empty value leads
     * to both writes, while "350" leaves both untouched.
     */
    public void reportStartPosition() {
        if (null != stateMachine && null != stateMachine.getPlayStatus()) {
            DebugStatistics statistics = stateMachine.getPlayStatus();
            if (statsRecorder != null) {
                String recordPos = statsRecorder.getPropertyValue(20);
                long position = 0L;
                if (!TextUtils.isEmpty(recordPos)) {
                    position = Long.parseLong(recordPos);
                }
                if (position <= 0L) {
                    statsRecorder.setProperty(20,
                            statistics.getPreMovieCost() + "");
                    statsRecorder.setProperty(23, statistics.getStartCost() + "");
                }
            }
        }
    }

    public MovieJsonEntity getMovieJsonEntity() {
        return null != playerCore ? playerCore.getMovieInfo() : null;
    }


    public AudioTrackInfo getAudioTrackInfo() {
        return null != playerCore ? playerCore.getAudioTrackInfo() : null;
    }

    public VideoWaterMarkInfo getWaterMarkInfo() {
        return null != playerCore ? playerCore.getWaterMarkInfo() : null;
    }

    public SubtitleInfo getSubtitleInfo() {
        return null != playerCore ? playerCore.getSubtitleInfo() : null;
    }

    BuyInfo getBuyInfo() {
        return buyInfoManager.getBuyInfo();
    }

    /**
     * Releases the core but keeps the reference, unlike releaseAll, which also nulls it.
     */
    public void stopCore() {
        if (null != playerCore) {
            playerCore.release();
        }
    }

    public JSONArray getPlayerCoreJson() {
        return null != playerCore ? playerCore.getRateJson() : null;
    }

    public QYVideoInfo getVideoInfo() {
        return null != playerCore ? playerCore.getVideoInfo() : null;
    }

    public void setPlayTimeOffset(long position) {
        trialWatchingHelper.setRemainingTrialTime(position);
    }

    /**
     * Releases collaborators in order (core, ads, preloader, stats, purchase), then quits the
     * scheduler and cancels its queued tasks before nulling it. Later calls depend on the null
     * checks in each method; calls without one need these collaborators to still be present.
     */
    void releaseAll() {
        if (null != playerCore) {
            playerCore.release();
            playerCore = null;
        }
        if (null != adManager) {
            adManager.release();
            adManager = null;
        }
        if (null != preloadManager) {
            preloadManager.release();
            preloadManager = null;
        }
        if (null != statsRecorder) {
            statsRecorder.release();
            statsRecorder = null;
        }
        if (null != buyInfoManager) {
            buyInfoManager.release();
            buyInfoManager = null;
        }
        context = null;
        rcAdapter = null;
        cacheAdapter = null;
        playerInfo = null;

        if (null != workHandler) {
            workHandler.quit();
            workHandler.cancelAll();
        }
        if (null != viewController) {
            viewController.release();
            viewController = null;
        }
        workHandler = null;
        feedPreloadListener = null;
    }

    /**
     * Always returns false.
     */
    @Deprecated
    boolean isAdShowing() {
        return false;
    }


    /**
     * Builds the bit rate view from the core. The HDR10 and Dolby Vision flags of the current
     * video are copied onto the matching current rate, and the Dolby Vision support flag is set
     * only when playerInfo supports it. The result is null when there is no core, no matching
     * current rate or an empty rate list. Live Dolby rates are added only when playerInfo carries
     * EPG live data.
     */
    private BitRateInfo createBitRateInfo() {
        if (null == playerCore) {
            DebugLog.w("PLAY_SDK", "QYMediaPlayerProxy",
                    "; mPlayerCore has released; bitRateInfo = null.");
            return null;
        }
        List<PlayerRate> allRates = playerCore.getPlayerRates();
        QYVideoInfo currentVideoInfo = playerCore.getVideoInfo();
        boolean isHDROpen = (currentVideoInfo != null
                && currentVideoInfo.isHDR10());
        boolean isVisionOpen = (currentVideoInfo != null
                && currentVideoInfo.isDolbyVision());
        // Updates the size data in the rate list from playerInfo before the current rate is looked
        // up in that list.
        PlayerRateUtils.updateVideoDataSize(playerInfo, allRates);
        PlayerRate currentRate = PlayerRateUtils.retrievePlayerRate(playerCore.getBitRate(), allRates);
        if (null != currentRate) {
            currentRate.setIsOpenHdr(isHDROpen);
            currentRate.setDolbyVisionOpen(isVisionOpen);
            if (PlayerInfoHelper.isDolbyVisionSupported(playerInfo)) {
                currentRate.setIsSupportDolbyVision(isVisionOpen);
            }
        }
        if (currentRate == null || allRates.isEmpty()) {
            DebugLog.w("PLAY_SDK", "QYMediaPlayerProxy",
                    "; construct BitRateInfo, but currentRate ==null || allRates.isEmpty().");
            return null;
        }
        BitRateInfo bitRateInfo = new BitRateInfo(currentRate, allRates);
        if (null != playerInfo && playerInfo.getEPGLiveData() != null) {
            bitRateInfo.setLiveDolbyRates(playerCore.getLiveDolbyRates());
            bitRateInfo.setSupportDolbyForLive(playerCore.isSupportDolbyForLive());
        }
        return bitRateInfo;
    }

    /**
     * Each core action below also reports a traffic statistic tagged with the current video id.
     */
    public void pause() {
        checkNotNull(playerCore, "mPlayerCore");
        if (null != playerCore) {
            playerCore.pause();
            PlayerTrafficeTool.deliverJniActionTrafficeStatistics(
                    PlayerInfoHelper.getVideoId(playerInfo),
                    "pause");
        }
    }

    public void pausePlayback() {
        if (null != playerCore) {
            playerCore.pausePlayback();
        }
    }

    public void resume() {
        checkNotNull(playerCore, "mPlayerCore");
        if (null != playerCore) {
            playerCore.start();
            PlayerTrafficeTool.deliverJniActionTrafficeStatistics(
                    PlayerInfoHelper.getVideoId(playerInfo),
                    "resume");
        }
    }

    /**
     * Unlike pause and resume, this calls the core without a null check, so a live core is a
     * precondition; stopLoad below has the same precondition.
     */
    void startLoad() {
        playerCore.startLoad();
        PlayerTrafficeTool.deliverJniActionTrafficeStatistics(
                PlayerInfoHelper.getVideoId(playerInfo),
                "startLoad");
    }

    void stopLoad() {
        playerCore.stopLoad();
        PlayerTrafficeTool.deliverJniActionTrafficeStatistics(
                PlayerInfoHelper.getVideoId(playerInfo),
                "stopLoad");
    }

    void applyAdFlag(int adFlag) {
        if (null != adManager) {
            adManager.onSeek(adFlag);
        }
    }

    /**
     * Leaves full screen before asking whether the core can play. Returns false when there is no
     * core.
     */
    boolean prepareCoreAndCheck() {
        if (null != playerCore) {
            playerCore.exitFullScreen();
            return playerCore.checkPlayable();
        }
        return false;
    }

    /**
     * Runs on movie start: subtitles first, then the title skip for the system core, then a core
     * refresh. It then fills a missing duration and refreshes watermark data from the album info
     * seen at entry.
     */
    void onMovieStartEvent() {
        if (null != playerView) {
            playerView.onMovieStart();
        }
        // core type 4 is the system core
        if (stateMachine.getCoreType() == 4) {
            autoSkipTitleAndTrailer();
        }
        if (null != playerCore) {
            playerCore.refresh();
            DebugLog.d("PLAY_SDK", "QYMediaPlayerProxy", "currentBit " + playerCore.getBitRate());
        }
        // A local snapshot is used because updatePlayerInfo below replaces the playerInfo field.
        PlayerInfo curPlayerInfo = playerInfo;
        if (null != curPlayerInfo && null != curPlayerInfo.getVideoInfo()) {
            PlayerVideoInfo videoInfo = curPlayerInfo.getVideoInfo();
            PlayerVideoInfo.Builder videoInfoBuilder =
                    new PlayerVideoInfo.Builder().copyFrom(videoInfo);
            String duration = curPlayerInfo.getVideoInfo().getDuration();
            // An empty or "0" duration is filled from the core in seconds. For example,
            // getDuration() of 125000 ms gives "125".
            if (TextUtils.isEmpty(duration) || "0".equals(duration)) {
                videoInfoBuilder.duration("" + getDuration() / 1000L);
            }
            updatePlayerInfo(null, videoInfoBuilder.build());
        }
        refreshAlbumInfo(curPlayerInfo);
    }

    void releaseCoreSlot() {
        if (null != playerCore) {
            playerCore.releaseSlot();
        }
    }

    private BitRateInfo getCurrentBitRateInfo() {
        return null != playerInfo ? playerInfo.getBitRateInfo() : null;
    }

    /**
     * Returns the cached info unless there is none or a volume change forces a rebuild. A rebuild
     * is built from the core and stored in playerInfo even when it is null, and the state machine
     * is told.
     */
    private BitRateInfo resolveBitRateInfo(boolean isChangeVolume) {
        BitRateInfo bitRateInfo = null;
        if (null != playerInfo && playerInfo.getBitRateInfo() != null
                && !isChangeVolume) {
            bitRateInfo = playerInfo.getBitRateInfo();
            return null != bitRateInfo ? bitRateInfo : null;
        } else {
            bitRateInfo = createBitRateInfo();
            if (null != playerInfo) {
                playerInfo = new PlayerInfo.Builder()
                        .copyFrom(playerInfo)
                        .bitRateInfo(bitRateInfo)
                        .build();
                notifyPlayerInfoChanged();
            }
            return null != bitRateInfo ? bitRateInfo : null;
        }
    }

    /**
     * For special plays the info is never read from the core: a default built from the context is
     * stored once and then reused.
     */
    private BitRateInfo ensureBitRateInfo() {
        if (null != playerInfo && playerInfo.getBitRateInfo() != null) {
            return playerInfo.getBitRateInfo();
        }
        BitRateInfo bitRateInfo = PlayerRateUtils
                .buildDefaultBitRateInfo(context);
        if (null != playerInfo) {
            playerInfo = new PlayerInfo.Builder()
                    .copyFrom(playerInfo)
                    .bitRateInfo(bitRateInfo)
                    .build();
            notifyPlayerInfoChanged();
        }
        return null != bitRateInfo ? bitRateInfo : null;
    }


    /**
     * Dispatch order: no state machine gives null; a special play gives the default info; the
     * system core (type 4) returns only what is cached, never building from the core; every other
     * case goes through resolveBitRateInfo.
     */
    public BitRateInfo getBitRateInfo(boolean isChangeVolume) {
        if (stateMachine == null) {
            return null;
        } else if (PlayerInfoHelper.isSpecialPlay(playerInfo)) {
            return ensureBitRateInfo();
        } else if (stateMachine.getCoreType() == 4) {
            return getCurrentBitRateInfo();
        } else {
            return resolveBitRateInfo(isChangeVolume);
        }

    }


    /**
     * Ends playback in a set order. The subtitle view is told first, pending VPlay requests are
     * cancelled, and live trial time is recorded. The position is read before the core stops, so
     * the saved record uses the last played position. Clearing requestKey at the end makes
     * callbacks compared with TextUtils.equals drop their results, while callbacks using
     * isTvIdMatched treat the empty key as a match.
     */
    public void stop() {
        if (playerView != null) {
            playerView.onEndPlayVideo();
        }
        if (vPlayHelper != null) {
            vPlayHelper.cancel();
        }

        if (null != trialWatchingHelper) {
            // For live EPG playback the remaining trial time is recorded with the trial video id;
            // a negative remaining time is stored as 0.
            if (PlayerInfoHelper.isEpgLiving(playerInfo)) {
                LiveHistoryRecorder.record(PlayerSettings.appContext,
                        trialWatchingHelper.getTrialVideoId(),
                        PlayerInfoHelper.getVideoId(playerInfo),
                        trialWatchingHelper.getRemainingTrialTime() >= 0L ?
                                trialWatchingHelper.getRemainingTrialTime() :
                                0L);
            }

            trialWatchingHelper.reset();
        }
        long currentPosition = getCurrentPosition();
        // The record is saved on the scheduler's idle queue only when the play state is not 1;
        // retrieveRealTimeRecord skips state 1 too.
        if (stateMachine.getPlayState() != 1) {
            scheduleInfoRefresh(currentPosition);
        }
        if (null != playerCore) {
            statsRecorder.prepare();
            playerCore.stop();
        }

        clearRequestKey();

    }

    /**
     * Seeks to the start time derived from playerInfo when auto-skip is on. onMovieStartEvent
     * calls it only for the system core.
     */
    private void autoSkipTitleAndTrailer() {
        if (controlConfig.isAutoSkipTitleAndTrailer()) {
            seekToTime(PlayerInfoHelper.getStartTimeMs(null, playerInfo));
        }
    }

    /**
     * Ends the current video and switches playerInfo and requestKey over to the preloaded item;
     * the core itself is only told to skip its ad.
     */
    void resetAndStartPlayback() {
        resetPlaybackState();
        startPreloadedPlayback();
    }

    /**
     * Resets stats, queues a record save at the current position and asks the core to skip its ad.
     */
    private void resetPlaybackState() {
        if (null != playerView) {
            playerView.onEndPlayVideo();
        }
        statsRecorder.prepare();
        scheduleInfoRefresh(getCurrentPosition());
        if (null != playerCore) {
            playerCore.skipAd();
        }
    }

    void onTrialWatchingEndEvent() {
        buyInfoManager.onTrialWatchingEnd();
    }

    void onTrialWatchingStartEvent() {
        buyInfoManager.onUnlockError();
    }

    void updateBuyInfo(String buyData) {
        buyInfoManager.requestBuyInfoByVideoId(buyData);
    }

    void requestBuyInfo(@Nullable IPlayerRequestCallBack<BuyInfo> callBack) {
        if (null != buyInfoManager) {
            buyInfoManager.requestBuyInfo(callBack);
        }
    }

    /**
     * Sent when a conditional VPlay request goes out: key1 is "1" for success or "2" otherwise,
     * and key2 is "1". The outcome report in ConditionVPlayCallback.reportQos uses key2 "2" or "3"
     * instead.
     */
    private void reportQosStats(boolean success, PlayData playData, String requestKey) {
        Map<String, String> map = buildStatsMap(playData, requestKey);
        if (null != map) {
            map.put("key1", success ? "1" : "2");
            map.put("key2", "1");
            PingbackMaker.qos("plycomm", map, 0L).send();
        }
    }

    /**
     * With null play data the map stays empty. key9 carries the request key, which can be null
     * after stop().
     */
    private Map<String, String> buildStatsMap(PlayData playData, String requestKey) {
        Map<String, String> map = new HashMap<>(16);
        if (playData != null) {
            if (playData.getPlayerStatistics() != null) {
                map.put("key3", "" + playData.getPlayerStatistics().getFromType());
                map.put("key4", "" + playData.getPlayerStatistics().getFromSubType());
            }
            map.put("key5", "" + playData.getCtype());
            map.put("key9", requestKey);
            map.put("key10", playData.getTvId());
            map.put("key11", playData.getAlbumId());
        }
        return map;
    }

    /**
     * Reports only when the business code is 32, 33 or 34 and the parsed detail is "401". For
     * example, business code 33 with detail "401" on core type 1 is reported as "drm_bigcore"; any
     * other core type gives "drm_simple_bigcore". The V2 variant below applies the same rule to
     * the key built from a PlayerErrorV2.
     */
    private void reportDrmError(@NonNull PlayerError error) {
        String details = error.getV2ErrorCode();
        int businessCode = PlayErrorMessageMgr.parseBusinessCode(details);
        String errorCode = PlayErrorMessageMgr.parseDetails(details);
        if ((businessCode == 32 || businessCode == 33
                || businessCode == 34) && TextUtils.equals("401", errorCode)) {
            String playType = stateMachine.getCoreType() == 1
                    ? "drm_bigcore"
                    : "drm_simple_bigcore";
            PlayerExceptionTools.report(0, 1.0f, playType,
                    "want to play drm rate video, but drm Sdk doesn't exist.");
        }
    }

    private void reportDrmErrorV2(@NonNull PlayerErrorV2 errorV2) {
        String details = errorV2.buildKey();
        int businessCode = PlayErrorMessageMgr.parseBusinessCode(details);
        String errorCode = PlayErrorMessageMgr.parseDetails(details);
        if ((businessCode == 32 || businessCode == 33
                || businessCode == 34) && TextUtils.equals("401", errorCode)) {
            String playType = stateMachine.getCoreType() == 1
                    ? "drm_bigcore"
                    : "drm_simple_bigcore";
            PlayerExceptionTools.report(0, 1.0f, playType,
                    "want to play drm rate video, but drm Sdk doesn't exist.");
        }
    }

    /**
     * Sends the error to the state machine and also records a default V2 error in the stats, with
     * the numeric code as its details.
     */
    @WorkerThread
    private void notifyErrorCode(int errorCode, String errorDetail) {
        if (null != stateMachine) {
            stateMachine.onErrorMessage(errorCode, errorDetail);
        }
        if (null != statsRecorder) {
            PlayerErrorV2 requestError = PlayerErrorV2.createDefault();
            requestError.setDetails(String.valueOf(errorCode));
            statsRecorder.setPlayerError(requestError);
        }
    }

    @WorkerThread
    private void notifyWarning(int errorCode, String errorDetail) {
        if (null != stateMachine) {
            stateMachine.onWarning(errorCode, errorDetail);
        }
    }

    /**
     * Blocks online playback while the device is offline. The device-model exclusion is checked
     * first and turns the check off. Offline online play raises custom error 900400 in the format
     * chosen by the error code version, 1 or 2, and returns true. Any other version raises nothing
     * and returns false, so playback goes on. For example, version 3 while offline returns false.
     */
    private boolean isNetworkIntercepted(PlayerInfo playerInfo) {
        if (shouldIgnoreUaDevice()) {
            DebugLog.d("PLAY_SDK", "QYMediaPlayerProxy", "ignoreNetworkInterceptByUA ");
            return false;
        }
        boolean isOffNetWork = FlowDataChecker.isOffNetwork(context);
        boolean isOnLineVideo = PlayerInfoHelper.isOnlinePlay(playerInfo);
        if (isOffNetWork && isOnLineVideo) {
            int version = getErrorCodeVersion();
            DebugLog.d("PLAY_SDK", "QYMediaPlayerProxy", "isNeedNetworkInterceptor isOffNetWork = ", isOffNetWork,
                    " isOnLineVideo = ", isOnLineVideo, " errorCodeVer = " + version);
            switch (version) {
                case 1:
                    PlayerError error = PlayerError.createCustomError(
                            900400,
                            "current network is offline, but you want to play online video");
                    stateMachine.onError(error);
                    return true;
                case 2:
                    PlayerErrorV2 errorV2 = PlayerErrorV2.createDefault();
                    errorV2.setDetails(String.valueOf(900400));
                    errorV2.setDesc("current network is offline, but you want to play online video");
                    stateMachine.onErrorV2(errorV2);
                    return true;
                default:
                    break;
            }
            return false;
        }
        return false;
    }

    /**
     * Case-insensitive match of the device model against three fixed model names.
     */
    private boolean shouldIgnoreUaDevice() {
        String model = DeviceUtil2.getModel();
        return "MI 5".equalsIgnoreCase(model) ||
                "MIX 2S".equalsIgnoreCase(model) ||
                "MI 5s Plus".equalsIgnoreCase(model);
    }

    /**
     * Falls back to version 1 when there is no control config.
     */
    private int getErrorCodeVersion() {
        return controlConfig != null ?
                controlConfig.getErrorCodeVersion() : 1;
    }

    /**
     * Copies the core's watermark data into the album info of the given snapshot, for online play
     * only. The online check reads the current playerInfo field, not the argument. A watermark
     * position of -1 sets isShowWaterMark to false. Nothing is written when the core has no
     * watermark info.
     */
    private void refreshAlbumInfo(PlayerInfo pInfo) {
        PlayerAlbumInfo.Builder newAlbumBuild = null;
        if (null != pInfo
                && pInfo.getAlbumInfo() != null
                && PlayerInfoHelper.isOnlinePlay(playerInfo)) {
            PlayerAlbumInfo albumInfo = pInfo.getAlbumInfo();
            newAlbumBuild = new PlayerAlbumInfo.Builder().from(albumInfo);
            if (null != playerCore
                    && playerCore.getWaterMarkInfo() != null) {
                newAlbumBuild.logoHiddenList(playerCore.getWaterMarkInfo().getLogoHiddenList());
                newAlbumBuild.isShowWaterMark(playerCore.getWaterMarkInfo().getWMarkPos() != -1);
                newAlbumBuild.isQiyiPro(playerCore.getWaterMarkInfo().isQiyiPro());
                newAlbumBuild.isExclusivePlay(playerCore.getWaterMarkInfo().isExclusivePlay());
                updatePlayerInfo(newAlbumBuild.build(), null);
            }
        }
    }

    /**
     * The stored id is the trial video id that stop() records in live history.
     */
    public void setTvIdFromSpeed(String currentTvId) {
        trialWatchingHelper.setTrialVideoId(currentTvId);
    }

    void unusedString(String string) {

    }

    /**
     * Entry point for a new play request. The bit rate is filled in, then the play-record policy
     * and the optional download resolution are applied. playerInfo is rebuilt from the result, and
     * a new session tag becomes requestKey before any request is sent. The request is then routed
     * by core type. The stats recorder starts the new play last, and cached buy info is cleared.
     */
    public void playback(PlayData playData) {
        TraceUtils.beginSection("QYMediaPlayerProxy.playback");
        DebugLog.d("PLAY_SDK", "QYMediaPlayerProxy", " playback(); SDK user playData=",
                playData);
        if (cacheAdapter == null) {
            cacheAdapter = DeviceInfoHelper.getDeviceInfo();
        }
        // Dereferences playData, so null input fails here before any later null checks.
        PlayData fixedPlayData = fillPlayerType(playData);
        if (null != fixedPlayData) {
            DebugLog.d("PLAY_SDK", "rcCheckPolicy " + fixedPlayData.getRCCheckPolicy());
        }
        PlayData checkedPlayData = checkRcStrategy(fixedPlayData);
        if (downloadConfig.isCheckDownload()) {
            checkedPlayData = PlayDataUtils.resolveDownloadPlayData(checkedPlayData);
        }
        DebugLog.d("PLAY_SDK", "QYMediaPlayerProxy",
                " playback(); after check download and RC, playData=", checkedPlayData);
        // From here on playerInfo describes the new request, and the old info is gone. Pending
        // callbacks from the previous request are screened out by requestKey.
        playerInfo = PlayerInfoHelper.fromPlayData(checkedPlayData);
        if (null != checkedPlayData) {
            if (null != adManager) {
                adManager.setPlayData(checkedPlayData.getCupidPlayData());
            }
        }
        // The new tag must be set before the routing below, because every callback created there
        // captures the requestKey current at that moment.
        requestKey = PlayerTimeUtils.buildSessionTag();
        playType = checkedPlayData.getPlayType();
        notifyPlayerInfoChanged();
        applyPassportUserInfo();
        CupidAdUtils.updateMemberStatus();
        // Core type 4 is routed to the system-core path; every other type takes the big-core path.
        if (stateMachine.getCoreType() == 4) {
            prepareSystemCorePlayback(checkedPlayData);
        } else {
            prepareBigCorePlayback(checkedPlayData);
        }
        if (null != statsRecorder) {
            statsRecorder.clearState();
            statsRecorder.startPlay(checkedPlayData, false, requestKey);
        }
        buyInfoManager.clearBuyInfo();
        TraceUtils.endSection();
    }

    /**
     * Sends the next item to the core for gapless playback. Play data is valid when it has a play
     * address, or a tv id that is neither empty nor "0". For example, address "" with tv id "0" is
     * reported and dropped. The movie uses the preloaded info, the preloader's own control config
     * and a vv id generated with isPlayNext true.
     */
    void dispatchPlayNext(PlayData playData) {
        if (null == playerCore) {
            return;
        }
        if (null == playData || (TextUtils.isEmpty(playData.getPlayAddress())
                && (TextUtils.isEmpty(playData.getTvId()) || "0".equals(playData.getTvId())))) {
            PlayerExceptionTools.report(0, 0.1F, "1", PlayDataUtils.describe(playData));
            return;
        }
        if (null != preloadManager) {
            final PlayerInfo preloadedPlayerInfo = preloadManager.getPlayerInfo();
            final QYPlayerConfig config = preloadManager.getConfig();
            QYPlayerControlConfig controlConfig =
                    config != null
                            ? config.getControlConfig()
                            : null;
            int vvId = CupidAdUtils.generateVvId(AdDataUtils.buildInitParam(playData,
                    preloadedPlayerInfo, /* isPlayNext= */true,
                    rcAdapter, getAdPosition()), playData.getPlayScene());
            if (null != adManager) {
                adManager.setPosition(vvId);
            }
            VideoInfo videoInfo = PlayerMovieUtils.buildPlayerMovie(
                    preloadManager.getPreloadTvId(), vvId, playData,
                    preloadedPlayerInfo, /* playbackParams= */"", controlConfig);
            DebugLog.d("PLAY_SDK", "QYMediaPlayerProxy",
                    " setNextMovieInfo QYPlayerMovie=", videoInfo);
            if (null != playerCore) {
                playerCore.setNextMovieInfo(videoInfo);
            }
        }
    }

    /**
     * For live ctype 3 the core time is shifted and clamped to [0, live duration]. For example, a
     * core time of 5,000,000 with start 4,400,000 and duration 500,000 gives 600,000, which is
     * clamped to 500,000. Otherwise the raw core position is returned, and 0 when there is no
     * core.
     */
    public long getCurrentPosition() {
        if (null == playerCore) {
            return 0L;
        }
        if (null != playerInfo
                && PlayerInfoHelper.getAlbumCtype(playerInfo) == 3
                && epgLiveData != null) {
            // 人造时间 = 实际播放时间 - 直播开始时间
            long position = playerCore.getCurrentPosition() - epgLiveData.getStartTime();
            if (DebugLog.isDebug()) {
                DebugLog.v("PLAY_SDK", "QYMediaPlayerProxy",
                        " getTime form PlayCore :"
                                + playerCore.getCurrentPosition()
                                + " getStartTime from EPGLiveData :"
                                + epgLiveData.getStartTime()
                                + "; position = " + StringUtils.formatTime(position));
            }
            if (position > epgLiveData.getLiveDuration()) {
                position = epgLiveData.getLiveDuration();
            }
            return position >= 0L ? position : 0L;
        }
        long currentPosition = playerCore.getCurrentPosition();
        DebugLog.v("PLAY_SDK", "QYMediaPlayerProxy", " getCurrentPositon = ",
                StringUtils.formatTime(currentPosition));
        return currentPosition;
    }

    /**
     * Uses the core's int position without the live shift that getCurrentPosition applies.
     */
    int getPlayerPosition() {
        return null != playerCore ? playerCore.getCurrentPosition2() : 0;
    }

    int getCoreMode() {
        return null != playerCore ? playerCore.getCoreMode() : 0;
    }

    public Pair<Integer, Integer> getFullScreenSurfaceLayoutParameter() {
        if (null != playerCore) {
            return playerCore.getFullScrrenSurfaceLayoutParameter();
        }
        return null;
    }

    /**
     * Asks the stats recorder's resolveUrl for the key; returns "" when there is no recorder.
     */
    String getStatsByKey(String key) {
        if (null != statsRecorder) {
            return statsRecorder.resolveUrl(key);
        }
        return "";
    }

    void setPlayerCore(ExtendedPlayerApi playerCore) {
        this.playerCore = playerCore;
    }

    /**
     * For live ctype 3 the duration is the program's live duration, the same bound
     * getCurrentPosition clamps to.
     */
    public long getDuration() {
        if (null != playerInfo
                && PlayerInfoHelper.getAlbumCtype(playerInfo) == 3
                && epgLiveData != null) {
            return epgLiveData.getLiveDuration();
        }
        return null != playerCore ? playerCore.getDuration() : 0L;
    }

    /**
     * The ad view's state is used as the ad position for vv id generation.
     */
    int getAdPosition() {
        checkNotNull(adManager, "mAd");
        return null != adManager ? adManager.getState() : 0;
    }


    /**
     * Reads the core without a null check.
     */
    String getLoadedAddress() {
        return playerCore.getCurrentUrl();
    }

    /**
     * Only leaves full screen; the core keeps its reference and is not released.
     */
    public void releaseCoreAfterStop() {
        if (null != playerCore) {
            playerCore.exitFullScreen();
        }
    }

    /**
     * Clears playerInfo without notifying the state machine. Several callbacks drop results while
     * it is null.
     */
    public void clearPlayerInfo() {
        playerInfo = null;
    }

    public void onAdPause() {
        if (null != adManager) {
            adManager.pause();
        }
    }

    public void onAdResume() {
        if (null != adManager) {
            adManager.start();
        }
    }

    public void onPreloadPause() {
        if (null != preloadManager) {
            preloadManager.clear();
        }
    }

    /**
     * Adopts the preloaded item as the current one. Its info becomes playerInfo, the preloaded tv
     * id becomes requestKey, playType is forced to 1 and the preloader's config is pushed to the
     * state machine. Stats start as a virtual play with no play data.
     */
    @WorkerThread
    private void startPreloadedPlayback() {
        if (preloadManager == null) {
            return;
        }
        final PlayerInfo preloadedPlayerInfo = playerInfo = preloadManager.getPlayerInfo();
        requestKey = preloadManager.getPreloadTvId();
        playType = 1;
        notifyPlayerInfoChanged();
        stateMachine.onConfigChanged(preloadManager.getConfig());
        // In debug builds a toast naming the new video id is posted to the scheduler.
        if (DebugLog.isDebug()) {
            workHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String msg = "无缝续播, tvid=" + PlayerInfoHelper.getVideoId(preloadedPlayerInfo);
                    ToastHelper.showToastWithDuration(context, msg, 0);
                }
            }, 0L);
        }
        if (statsRecorder != null) {
            statsRecorder.startPlay(/* playData= */null, /* isVirtualPlay= */true, requestKey);
        }
    }

    /**
     * Looks for an alternative track only when the current track's type is 1. It sends the first
     * track with the same language and a different type to the core as a JSON property 4 query.
     * For example, current (type 1, language 3) with tracks [(1, 3), (2, 3)] sends the second
     * track. A JSON error is only logged, and the partly filled object is still sent.
     */
    void sendAudioTrackInfo(String currentAudioLanguage) {
        AudioTrackInfo info = getAudioTrackInfo();
        if (info == null) {
            return;
        }
        AudioTrack currentAudioTrack = info.getCurrentAudioTrack();
        List<AudioTrack> tracks = info.getAllAudioTracks();
        if (currentAudioTrack.getType() != 1 || tracks == null || tracks.isEmpty()) {
            return;
        }
        int counts = tracks.size();
        for (int i = 0; i < counts; i++) {
            AudioTrack audioTrack = tracks.get(i);
            if (audioTrack != null
                    && audioTrack.getLanguage() == currentAudioTrack.getLanguage()
                    && audioTrack.getType() != 1) {
                JSONObject trackParams = new JSONObject();
                try {
                    trackParams.put("lang", audioTrack.getLanguage());
                    trackParams.put("type", audioTrack.getType());
                    trackParams.put("channel_type", audioTrack.getSoundChannel());
                    trackParams.put("extend_info", audioTrack.getExtendInfo());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                playerCore.queryProperty(4, trackParams.toString());
                return;
            }
        }
    }

    public void setAdPlaying(boolean isPlaying, boolean isSystemCore) {
        if (null != adManager) {
            adManager.setPlaying(isPlaying, isSystemCore);
        }
    }

    /**
     * Decides whether and how to save the play record. Fields are copied into locals because this
     * also runs from queued idle tasks. A save needs a record adapter, a play state other than 1
     * and a state at or after playing. The adapter then gets the last word, using stats property
     * 43 ("0" without a recorder), the trial end time (0 without trial data), the record config
     * and playType.
     */
    private void retrieveRealTimeRecord(long realTime, PlayerInfo playerInfo) {
        boolean isPlayerStopped = null != stateMachine
                && stateMachine.getPlayState() == 1;
        boolean isPlayerStarted = null != stateMachine
                && stateMachine.getCurrentState() != null
                && stateMachine.getCurrentState().isOnOrAfterPlaying();
        PlayerRecordAdapter rcAdapter = this.rcAdapter;
        TrialWatchingManager trialWatchingManager = this.trialWatchingHelper;
        IPassportAdapter passportAdapter = this.passportAdapter;
        if (null != stateMachine) {
            DebugLog.i("PLAY_SDK_VV", "QYMediaPlayerProxy",
                    "; begin to retrieve real time from save player record. baseState : "
                            + stateMachine.getPlayState(),
                    " currentState: " + stateMachine.getCurrentState());
        } else {
            DebugLog.i("PLAY_SDK_VV", "QYMediaPlayerProxy",
                    "; begin to retrieve real time from save player record. mInvokerQYMediaPlayer = null");
        }
        String skipEnd = null == statsRecorder ? "0"
                : statsRecorder.getPropertyValue(43);
        Preloader preloader = preloadManager;
        if (rcAdapter != null
                && !isPlayerStopped
                && isPlayerStarted) {
            boolean isSaveRC = rcAdapter.shouldSavePlayerRecord(playerInfo, realTime, skipEnd,
                    trialWatchingManager != null && trialWatchingManager.getCurrentTrialData() != null
                            ? trialWatchingManager.getCurrentTrialData().trysee_endtime
                            : 0,
                    recordConfig, playType);
            if (!isSaveRC) {
                DebugLog.i("PLAY_SDK_VV", "QYMediaPlayerProxy", "; isSaveRC() = ", isSaveRC);
                return;
            }
            // A missing user id is saved as "", and a missing preloader gives next tv id "".
            String userId = passportAdapter != null && passportAdapter.getUserId() != null
                    ? passportAdapter.getUserId()
                    : "";
            String nextTvId = preloader != null ? preloader.getNextTvId() : "";
            rcAdapter.savePlayerRecord(userId, playerInfo, realTime,
                    getVideoInfo(), nextTvId);
        }

    }

    public void savePlayerRecord(long realTime) {
        retrieveRealTimeRecord(realTime, playerInfo);
    }

    /**
     * Saves right away on the calling thread, unlike stop(), which queues the save.
     */
    void saveCurrentPlayerRecord() {
        if (stateMachine.getPlayState() != 1) {
            savePlayerRecord(getCurrentPosition());
        }
    }

    public void setStatsValue(String key, Long value) {
        if (null != statsRecorder) {
            statsRecorder.putTimestamp(key, value);
        }
    }

    /**
     * Selecting index 1 also sets stats property 79 to "1". Returns the core's track at that
     * index, or null without a core.
     */
    public AudioTrack selectAudioTrack(int index) {
        checkNotNull(playerCore, "mPlayerCore");
        if (null != statsRecorder
                && index == 1) {
            statsRecorder.setProperty(79, "1");
        }
        return null != playerCore ? playerCore.getAudioTrackAt(index) : null;
    }

    /**
     * Does nothing when the rate cannot be converted to a big-core rate.
     */
    void applyBitRate(PlayerRate playerRate) {
        if (null == playerRate || null == playerCore) {
            return;
        }
        BigCoreBitRate bitRate = PlayerRateUtils.toBigCoreBitRate(playerRate);
        if (bitRate == null) {
            return;
        }
        playerCore.setBitRate(bitRate);
    }

    /**
     * Rate switch for the system core: it requests a new MP4 address for the same video at the
     * current position. The callback carries the new rate, so onBitRateChanged runs before
     * playback restarts with the new address.
     */
    void switchBitRate(PlayerRate playerRate) {
        if (null == playerRate) {
            DebugLog.v("PLAY_SDK", "QYMediaPlayerProxy",
                    " ; replayback because user want to change system core bit rate, but rate == null.");
            return;
        }
        PlayData playData = PlayDataUtils.createPlayData(
                playerInfo,
                (int) getCurrentPosition());
        Mp4Requester mp4Addresser = new Mp4Requester();
        SystemCoreRequestCallback requestCallback = new SystemCoreRequestCallback(this, playData);
        requestCallback.switchRate = playerRate;
        mp4Addresser.requestMp4Address(PlayerInfoHelper.getVideoId(playerInfo), playerRate.getVid(),
                playerRate.getRate(), requestCallback);

    }

    /**
     * Forwarded to the ad view's showMessage.
     */
    void sendCoreMessage(int what, String message) {
        if (null != adManager) {
            adManager.showMessage(what, message);
        }
    }

    void invokeCoreCommand(int command, String params) {
        if (null != playerCore) {
            playerCore.sendMessage(command, params);
        }
    }

    void notifyStatsMessage(int key, String value) {
        if (null != statsRecorder) {
            statsRecorder.setProperty(key, value);
        }
    }

    int getCoreState() {
        return playerCore == null ? 0 : playerCore.getCoreState();
    }

    /**
     * Returns the core's answer for any key, and "" without a core. For key 2002 the params are
     * also parsed, and a render_effect of 2 or 4 counts as Dolby. The stats auto-play flag and the
     * ad view visibility are set from it. For example, {"render_effect":4} gives true, and a
     * missing field reads as 0, which gives false. Params that are not valid JSON are only logged.
     */
    String getCoreInfo(int propKey, String propPrames) {
        if (null == playerCore) {
            return "";
        }
        String infoString = playerCore.queryProperty(propKey, propPrames);
        if (propKey == 2002) {
            JSONObject paramsJson = null;
            try {
                paramsJson = new JSONObject(propPrames);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (null != paramsJson) {
                int renderType = paramsJson.optInt("render_effect");
                boolean isDolby = renderType == 2
                        || renderType == 4;
                if (null != statsRecorder) {
                    statsRecorder.setAutoPlay(isDolby);
                }
                if (null != adManager) {
                    adManager.setVisible(isDolby);
                }
            }
        }
        return infoString;

    }

    String getStatsValue(int key) {
        return null != statsRecorder ? statsRecorder.getPropertyValue(key) : "";
    }

    /**
     * Converts a requested position for the core. For live ctype 3, a position other than -1 is
     * clamped to the timeshift duration and shifted by the program start. For example, start
     * 1,000,000, timeshift 300,000 and request 450,000 seek to 1,300,000. For other content, an
     * active trial ends instead of seeking when the target reaches the trial end time, and the
     * method returns false.
     */
    boolean seekToTime(long nextPosition) {
        if (PlayerInfoHelper.getAlbumCtype(playerInfo) == 3
                && epgLiveData != null) {
            // 将人为的时间换算成真实时间给core播
            if (nextPosition != -1L) {
                long liveLeft = getTimeshiftDuration();
                nextPosition = nextPosition > liveLeft
                        ? liveLeft + epgLiveData.getStartTime()
                        : nextPosition + epgLiveData.getStartTime();
            }
        } else {
            // 如果是试看，做预判提前跳过
            TrialWatchingData trialData = trialWatchingHelper.getCurrentTrialData();
            if (trialWatchingHelper.isTrialActive() && null != trialData
                    && nextPosition >= trialData.trysee_endtime) {
                trialWatchingHelper.endTrial();
                return false;
            }
        }
        if (null != playerCore) {
            playerCore.seekTo(nextPosition);
        }

        return true;

    }


    /**
     * The ad view gets true for surface type 2. Subtitles for that surface type are cleared before
     * the core resizes.
     */
    void applyVideoSize(int width, int height, int surfaceType, int WMAspectRatio, boolean isPlaybackInit, int bitStartIndex) {
        if (null != adManager) {
            adManager.updateSize(surfaceType == 2,
                    width, height);
        }
        if (null != playerView) {
            playerView.clearSubtitle(surfaceType);
        }
        if (null != playerCore) {
            playerCore.setVideoSize(width, height, surfaceType, WMAspectRatio, isPlaybackInit, bitStartIndex);
            DebugLog.d("PLAY_SDK", "QYMediaPlayerProxy", "getVideoScaleType :" + playerCore.getScaleType());
        }

    }

    public void setMutedFlag(boolean isMuted) {
        playerCore.setMute(isMuted);
    }

    /**
     * Chooses the system-core creator when the config forces it, or when neither the full nor the
     * simplified big core is available; otherwise the big-core creator.
     */
    public LinkInfo getBigCoreOrSystemCreator() {
        if (controlConfig.isForceUseSystemCore()
                || (!DLController.getInstance().checkIsBigCore()
                && !DLController.getInstance().checkIsSimplifiedBigCore())) {
            return systemCoreCreator;
        } else {
            return bigCoreCreator;
        }
    }

    /**
     * Does nothing while there is no playerInfo; otherwise it replaces playerInfo and notifies.
     */
    void updatePlayerInfo(PlayerAlbumInfo albumInfo, PlayerVideoInfo videoInfo) {
        if (null != playerInfo) {
            playerInfo = PlayerInfoHelper.copyWithAlbumAndVideo(playerInfo, albumInfo, videoInfo);
            notifyPlayerInfoChanged();
        }
    }

    /**
     * Rewrites only the video info's tv id, keeping the rest of playerInfo.
     */
    private void updateVideoInfoTvId(String tvId) {
        if (null == playerInfo) {
            return;
        }
        PlayerVideoInfo videoInfo = playerInfo.getVideoInfo();
        PlayerVideoInfo newVideoInfo = new PlayerVideoInfo.Builder()
                .copyFrom(videoInfo).tvId(tvId).build();
        playerInfo = new PlayerInfo.Builder()
                .copyFrom(playerInfo)
                .videoInfo(newVideoInfo).build();
        notifyPlayerInfoChanged();
    }

    void updateTrialWatching(TrialWatchingData data) {
        trialWatchingHelper.setTrialData(data);
    }

    /**
     * Parses live program JSON. A stop message keeps the previous program data and only updates
     * its message type and qd; it takes the parsed data as is only when no earlier data exists.
     * Any other message replaces the data and moves the video info to its tv id. Returns the
     * freshly parsed object, not the merged one, and changes nothing when parsing gives null.
     */
    EPGLiveData parseEpgLiveData(String json) {
        EPGLiveData data = new EpgLiveDataParser().parseEpgLiveData(json);
        if (data == null) {
            return null;
        }
        EPGLiveData oldData = this.epgLiveData;
        if ("eposideStopPlay".equals(data.getMsgType())) {
            this.epgLiveData = oldData == null ? data
                    : new EPGLiveData.Builder().copyFrom(oldData)
                    .msgType("eposideStopPlay").qd(data.getQd()).build();
        } else {
            this.epgLiveData = data;
            updateVideoInfoTvId(data.getTvId());
        }
        updateEpgLiveData(this.epgLiveData);
        return data;
    }

    private void updateEpgLiveData(EPGLiveData epgLiveData) {
        if (null == playerInfo) {
            return;
        }
        playerInfo = new PlayerInfo.Builder()
                .copyFrom(playerInfo)
                .epgLiveData(epgLiveData).build();
        notifyPlayerInfoChanged();
    }

    /**
     * Ignored on failure. On success the core is refreshed and the bit rate info is rebuilt with
     * the new current rate, keeping all rates and the live Dolby data. The watermark fields are
     * reread from the core, and the stats get the new rate.
     */
    void onBitRateChanged(boolean success, PlayerRate rate) {
        if (!success) {
            return;
        }
        playerCore.refresh();
        if (null != playerInfo && playerInfo.getBitRateInfo() != null) {
            BitRateInfo bitRateInfo = playerInfo.getBitRateInfo();
            BitRateInfo newBitRateInfo = new BitRateInfo(
                    rate, bitRateInfo.getAllBitRates());
            newBitRateInfo.setLiveDolbyRates(
                    bitRateInfo.getLiveDolbyRates())
                    .setSupportDolbyForLive(bitRateInfo.isSupportDolbyForLive());
            playerInfo = new PlayerInfo.Builder()
                    .copyFrom(playerInfo)
                    .bitRateInfo(newBitRateInfo).build();
            notifyPlayerInfoChanged();
        }
        if (null != playerInfo && playerInfo.getAlbumInfo() != null
                && playerCore.getWaterMarkInfo() != null) {
            PlayerAlbumInfo albumInfo = playerInfo.getAlbumInfo();
            PlayerAlbumInfo.Builder newAlbumBuild = new PlayerAlbumInfo.Builder().from(albumInfo);
            // This assumes the core is non-null after a successful change; watermark info may be
            // absent.
            newAlbumBuild.logoHiddenList(playerCore.getWaterMarkInfo().getLogoHiddenList());
            newAlbumBuild.isShowWaterMark(playerCore.getWaterMarkInfo().getWMarkPos() != -1);
            newAlbumBuild.isQiyiPro(playerCore.getWaterMarkInfo().isQiyiPro());
            newAlbumBuild.isExclusivePlay(playerCore.getWaterMarkInfo().isExclusivePlay());
            updatePlayerInfo(newAlbumBuild.build(), null);
        }
        if (null != statsRecorder) {
            statsRecorder.setRate(rate);
        }
    }

    void setDisplaySize(int width, int height) {
        if (null != playerCore) {
            playerCore.setDisplaySize(width, height);
        }
    }

    void updateVideoLayout(int width, int height) {
        if (null != playerCore) {
            playerCore.updateVideoLayout(width, height);
        }
    }

    /**
     * Only successful changes reach the stats recorder.
     */
    void onAudioTrackChanged(boolean success, AudioTrack audioTrack) {
        if (null != statsRecorder && success) {
            statsRecorder.setAudioTrack(audioTrack);
        }
    }


    void capturePicture() {
        if (null != playerCore) {
            playerCore.capturePicture();
        }
    }

    void setPlaybackExtraParams(PlaybackExtraParams params) {
        this.playbackExtraParams = params;
    }

    public void setAudioChannel(int audioChannel) {
        checkNotNull(playerCore, "mPlayerCore");
        if (null != playerCore) {
            playerCore.setVolume(audioChannel);
        }
    }

    /**
     * Only clears the subtitle views; no loading indicator is shown here.
     */
    public void showLoadingView() {
        playerView.clearSubtitleViews();
    }

    void setVvParamProvider(VvParamProvider provider) {
        if (null != statsRecorder) {
            statsRecorder.setVvParamProvider(provider);
        }
    }

    /**
     * Sends the current reference, which may be null, to the state machine.
     */
    private void notifyPlayerInfoChanged() {
        if (null != stateMachine) {
            stateMachine.onPlayerInfoUpdated(playerInfo);
        }
    }

    /**
     * Stops the core and sets stats property 24 to "0" before checking for the DRM case. The V2
     * variant also stores the error in the stats.
     */
    void onPlayError(@NonNull PlayerError error) {
        if (null != playerCore) {
            playerCore.stop();
        }
        if (null != statsRecorder) {
            statsRecorder.setProperty(24, "0");
        }
        reportDrmError(error);
    }

    void onPlayErrorV2(@NonNull PlayerErrorV2 error) {
        if (null != playerCore) {
            playerCore.stop();
        }
        if (null != statsRecorder) {
            statsRecorder.setProperty(24, "0");
            statsRecorder.setPlayerError(error);
        }
        reportDrmErrorV2(error);
    }

    void setVisibleView(View alertView, RelativeLayout.LayoutParams param) {
        if (null != adManager) {
            adManager.attachView(alertView, param);
        }

    }

    void addAdView(int viewType, View parentView, RelativeLayout.LayoutParams param) {
        if (null != adManager) {
            adManager.addView(viewType, parentView, param);
        }
    }


    /**
     * First step of system-core playback. A successful VPlay picks a rate and requests the MP4
     * address, whose callback starts the core. It then installs the new playerInfo and resets the
     * stats. Failures become warnings. Both paths drop the result once the proxy is collected or
     * requestKey has changed.
     */
    private static class SystemCoreVPlayCallback implements IVPlay.IVPlayCallback {

        private Mp4Requester mp4Requester;
        private WeakReference<QYMediaPlayerProxy> playerRef;
        private PlayData playData;
        private String requestKey;

        public SystemCoreVPlayCallback(
                QYMediaPlayerProxy qyMediaPlayerProxy,
                PlayData playData, String requestKey) {
            playerRef = new WeakReference<>(qyMediaPlayerProxy);
            this.playData = playData;
            this.requestKey = requestKey;
        }

        @Override
        public void onFail(int code, Object errorInfo) {

            DebugLog.i("PLAY_SDK", "QYMediaPlayerProxy", ", system core request vPlay"
                    + " all info fail.");
            QYMediaPlayerProxy proxy = playerRef.get();
            if (null == proxy || !TextUtils.equals(requestKey, proxy.getRequestKey())) {
                return;
            }
            proxy.notifyWarning(code, errorInfo == null ? "null" : errorInfo.toString());
        }

        @Override
        public void onSuccess(VPlayResponse response) {
            QYMediaPlayerProxy proxy = playerRef.get();
            if (null == proxy || null == response
                    || null == proxy.statsRecorder
                    || !TextUtils.equals(requestKey, proxy.getRequestKey())) {
                return;
            }
            DebugLog.i("PLAY_SDK", "QYMediaPlayerProxy", ", system core request vPlay"
                    + " all info success.");
            mp4Requester = new Mp4Requester();
            PlayerVideoInfo videoInfo = response.getPlayerVideoInfo();
            // The rate is chosen from the response's video info and the original play data.
            PlayerRate playerRate = mp4Requester.selectRate(videoInfo, playData);
            mp4Requester.requestMp4Address(
                    videoInfo == null ? "" : videoInfo.getId(),
                    playerRate.getVid(), playerRate.getRate(), new SystemCoreRequestCallback(proxy, playData));
            PlayerInfo tempPlayerInfo = PlayerInfoHelper
                    .fromVPlayResponseWithRate(response, playData, playerRate);
            proxy.onFetchVPlayInfoSuccess(tempPlayerInfo);
            proxy.statsRecorder.reset();

        }
    }


    /**
     * Receives the resolved media address for the system core. switchRate is set only by
     * switchBitRate. Unlike the VPlay callbacks, it checks only for the proxy, a non-empty address
     * and a stats recorder, not the request key.
     */
    private static class SystemCoreRequestCallback implements
            IPlayerRequestCallBack<String> {
        private WeakReference<QYMediaPlayerProxy> playerRef;
        private PlayData playData;
        private PlayerRate switchRate;

        public SystemCoreRequestCallback(QYMediaPlayerProxy qyMediaPlayerProxy,
                                         PlayData playData) {
            this.playerRef = new WeakReference<>(qyMediaPlayerProxy);
            this.playData = playData;
        }

        @Override
        public void onSuccess(int code, String realAddress) {
            QYMediaPlayerProxy proxy = playerRef.get();
            if (null == proxy || TextUtils.isEmpty(realAddress)
                    || proxy.statsRecorder == null) {
                return;
            }
            DebugLog.i("PLAY_SDK", "QYMediaPlayerProxy", ", system core request real address success.");
            // The address replaces the play address in a copy of the play data captured when the
            // callback was built.
            PlayData newPlayData = new PlayData.Builder().copyFrom(playData)
                    .playAddr(realAddress).build();
            if (null != switchRate) {
                proxy.onBitRateChanged(true, switchRate);
            }
            proxy.playWithCoreRequest(newPlayData);
            proxy.statsRecorder.setProperty(21, "1");

            String castrPara;
            // The pattern matches an address that contains one of the listed file suffixes; "3"
            // is set only when none of them appears.
            if (realAddress.toLowerCase().matches(".*(\\.mp4|\\.m3u|\\.php|\\.pfv).*")) {
                castrPara = "1";
            } else {
                castrPara = "3";
            }
            proxy.statsRecorder.setProperty(28, castrPara);
            proxy.statsRecorder.setUrl(realAddress);
        }

        @Override
        public void onFail(int code, Object failMessage) {
            DebugLog.i("PLAY_SDK", "QYMediaPlayerProxy", ", system core request vPlay all info fail.");
        }
    }


    /**
     * Starts the core directly with vv id 0 and empty playback params. This path skips the
     * interceptor and network checks that performBigCorePlayback applies.
     */
    private void playWithCoreRequest(PlayData playData) {
        VideoInfo videoInfo = PlayerMovieUtils
                .buildPlayerMovie(requestKey, 0, playData, playerInfo,
                        /* playbackParams= */"", controlConfig);
        playerCore.setVideoConfig(videoInfo);
        playerCore.enterFullScreen();
    }

    /**
     * Plays at once with the current info, then queues a full VPlay request on the idle queue to
     * refresh playerInfo afterwards.
     */
    private void dispatchPlay(PlayData playData) {
        playWithCurrentInfo(playData);
        if (null != workHandler) {
            workHandler.postIdle(new Runnable() {
                @Override
                public void run() {
                    requestVPlayRetry(playData);
                }
            });
        }
    }

    /**
     * Keeps the existing watermark fields when they apply, then reapplies the live data and hands
     * the result to the state machine and the stats.
     */
    @WorkerThread
    private void onFetchVPlayInfoSuccess(PlayerInfo playerInfo) {
        this.playerInfo = mergeAlbumLogo(playerInfo);
        notifyPlayerInfoChanged();
        DebugLog.d("QYMediaPlayerProxy", "QYMediaPlayerProxy, onFetchVPlayInfoSuccess is called!");
        updateEpgLiveData(epgLiveData);
        stateMachine.onPlayerInfoReady(this.playerInfo);
        if (statsRecorder != null) {
            statsRecorder.setPlayerInfo(this.playerInfo);
        }
    }

    /**
     * Reapplies the passport user info and member status after a login change, then refreshes the
     * play state.
     */
    void resumeAfterChange(boolean refreshPlayerInfo) {
        applyPassportUserInfo();
        CupidAdUtils.updateMemberStatus();
        refreshPlayState(refreshPlayerInfo);
    }

    /**
     * Pushes user info built from the passport adapter to the core when both exist.
     */
    void applyPassportUserInfo() {
        if (null != playerCore && null != passportAdapter) {
            MctoPlayerUserInfo userInfo = PlayParamsBuilder.
                    buildUserInfoFromAdapter(passportAdapter);
            playerCore.setUserInfo(userInfo);
        }
    }

    public String getRequestKey() {
        return requestKey;
    }

    /**
     * Handles a full VPlay request that must start playback. On failure it falls back to
     * dispatchPlay, which plays with the current info and retries on idle. On success the parent
     * first stores the response info; playback then starts only under the strict key check, with
     * play data updated from the response.
     */
    private static class BigCorePlayInfoCallback extends BigCoreVPlayCallback {
        public BigCorePlayInfoCallback(QYMediaPlayerProxy qyMediaPlayerProxy, PlayData playData,
                                       String requestKey) {
            super(qyMediaPlayerProxy, playData, requestKey);
        }

        @Override
        public void onFail(int code, Object errorInfo) {
            QYMediaPlayerProxy proxy = playerRef.get();
            if (null == proxy || proxy.getPlayerInfo() == null
                    || !TextUtils.equals(requestKey, proxy.getRequestKey())) {
                return;
            }
            proxy.dispatchPlay(playData);
        }

        @Override
        public void onSuccess(VPlayResponse response) {
            super.onSuccess(response);
            QYMediaPlayerProxy proxy = playerRef.get();
            if (null == proxy || null == response
                    || proxy.getPlayerInfo() == null
                    || !TextUtils.equals(requestKey, proxy.getRequestKey())
                    || null == proxy) {
                return;
            }

            PlayerInfo infoWithPlayParams = PlayerInfoHelper.fromVPlayResponse(response, playData);
            PlayData applyData = PlayDataUtils.updateFromVPlayResponse(response, playData);
            proxy.performPlayback(applyData, infoWithPlayParams);
        }
    }

    // An empty current key accepts any callback key.
    private static boolean isTvIdMatched(String requestKey, String curRequestKey) {
        // For example, ("k1", null) and ("k1", "") match, ("k1", "k1") matches, and ("k1", "k2")
        // does not.
        return TextUtils.isEmpty(curRequestKey) ? true : TextUtils.equals(requestKey, curRequestKey);
    }

    /**
     * Full VPlay callback that only refreshes info. Success stores the response as playerInfo and
     * sets stats properties 21 and 28 to "1" without starting the core. Failure becomes a warning.
     * The success path uses the lax isTvIdMatched check, while the failure path needs an exact key
     * match.
     */
    private static class BigCoreVPlayCallback implements IVPlay.IVPlayCallback {

        protected WeakReference<QYMediaPlayerProxy> playerRef;
        protected PlayData playData;
        protected String requestKey;

        public BigCoreVPlayCallback(QYMediaPlayerProxy proxy, PlayData playData, String requestKey) {
            this.playerRef = new WeakReference<>(proxy);
            this.playData = playData;
            this.requestKey = requestKey;
        }

        @Override
        public void onFail(int code, Object errorInfo) {
            DebugLog.i("PLAY_SDK", "QYMediaPlayerProxy", ", big core request vPlay"
                    + " all info fail, reason = " + errorInfo);

            QYMediaPlayerProxy qyMediaPlayerProxy = playerRef.get();

            if (qyMediaPlayerProxy == null || qyMediaPlayerProxy.getPlayerInfo() == null
                    || !TextUtils.equals(requestKey, qyMediaPlayerProxy.getRequestKey())) {
                return;
            }
            qyMediaPlayerProxy.notifyWarning(code, errorInfo == null ? "null" : errorInfo.toString());
        }

        @Override
        public void onSuccess(VPlayResponse response) {
            QYMediaPlayerProxy qyMediaPlayerProxy = playerRef.get();
            if (qyMediaPlayerProxy == null
                    || null == response
                    || null == qyMediaPlayerProxy.statsRecorder
                    || qyMediaPlayerProxy.getPlayerInfo() == null
                    || !isTvIdMatched(requestKey, qyMediaPlayerProxy.getRequestKey())) {
                DebugLog.i("PLAY_SDK", "QYMediaPlayerProxy",
                        ", the vPlay return null or qyMediaPlayerProxy has released.");
                return;
            }
            DebugLog.i("PLAY_SDK", "QYMediaPlayerProxy", ", big core request vPlay all info success.");

            PlayerInfo playerInfo = PlayerInfoHelper.fromVPlayResponse(response, playData);
            qyMediaPlayerProxy.onFetchVPlayInfoSuccess(playerInfo);

            if (qyMediaPlayerProxy.statsRecorder != null) {
                qyMediaPlayerProxy.statsRecorder.setProperty(21, "1");
                qyMediaPlayerProxy.statsRecorder.setProperty(28, "1");
            }
        }
    }

    /**
     * Handles the first VPlay request for strategies 2 and 6. Success replaces playerInfo and
     * starts playback. When needRetry is set, it also sends a follow-up "1,2,3" request whose
     * BigCoreVPlayCallback refreshes the info. Failure sends the error code to the state machine
     * and reports a failed QoS.
     */
    private static class ConditionVPlayCallback implements
            IVPlay.IVPlayCallback {
        private WeakReference<QYMediaPlayerProxy> playerRef;
        private PlayData playData;
        private String requestKey;
        private boolean needRetry;

        public ConditionVPlayCallback(QYMediaPlayerProxy qyMediaPlayerProxy, PlayData playData,
                                      String requestKey,
                                      boolean needRetry) {
            this.playerRef = new WeakReference<>(qyMediaPlayerProxy);
            this.playData = playData;
            this.requestKey = requestKey;
            this.needRetry = needRetry;
        }

        @Override
        public void onFail(int code, Object errorInfo) {
            String errorDetail = VPlayErrorUtils.getErrorDetail(errorInfo);
            DebugLog.d("PLAY_SDK", "QYMediaPlayerProxy", ", request vPlay condition fail. ", errorDetail);
            QYMediaPlayerProxy qyMediaPlayerProxy = playerRef.get();
            if (null == qyMediaPlayerProxy || qyMediaPlayerProxy.getPlayerInfo() == null
                    || !TextUtils.equals(requestKey, qyMediaPlayerProxy.getRequestKey())) {
                return;
            }
            qyMediaPlayerProxy.notifyErrorCode(code, errorDetail);
            reportQos(false);
        }

        @Override
        public void onSuccess(VPlayResponse response) {
            QYMediaPlayerProxy qyMediaPlayerProxy = playerRef.get();
            if (qyMediaPlayerProxy == null
                    || null == response
                    || qyMediaPlayerProxy.getPlayerInfo() == null
                    || !isTvIdMatched(requestKey, qyMediaPlayerProxy.getRequestKey())) {
                DebugLog.i("PLAY_SDK", "QYMediaPlayerProxy", ", the vPlay return null"
                        + " or qyMediaPlayerProxy has released.");
                return;
            }
            DebugLog.i("PLAY_SDK", "QYMediaPlayerProxy", ", request vPlay condition success.");

            PlayData playDataUpdate = PlayDataUtils.updateFromVPlayResponse(response, playData);

            PlayerInfo playerInfo = PlayerInfoHelper.fromVPlayResponse(response, playData);

            // A tv id that is empty or "0" throws in debug builds; release builds resume the stats
            // recorder and still go on to play.
            if (TextUtils.isEmpty(playDataUpdate.getTvId())
                    || TextUtils.equals("0", playDataUpdate.getTvId())) {
                if (DebugLog.isDebug()) {
                    throw new RuntimeException("get tvid 0 from vplay response");
                } else {
                    if (qyMediaPlayerProxy.statsRecorder != null) {
                        qyMediaPlayerProxy.statsRecorder.resume();
                    }
                }
            }
            qyMediaPlayerProxy.replacePlayerInfo(playerInfo);
            qyMediaPlayerProxy.performPlayback(playDataUpdate, playerInfo);
            if (needRetry && qyMediaPlayerProxy.vPlayHelper != null) {
                VPlayParam vPlayParam =
                        PlayDataUtils.buildVPlayParam(playDataUpdate, "1,2,3", qyMediaPlayerProxy.passportAdapter);
                qyMediaPlayerProxy.vPlayHelper.requestVPlay(
                        qyMediaPlayerProxy.context, vPlayParam,
                        new BigCoreVPlayCallback(qyMediaPlayerProxy, playData, requestKey),
                        qyMediaPlayerProxy.bigCoreCreator);
            }
            reportQos(true);

        }

        /**
         * key1 is always "1" here and key2 is "2" for success or "3" for failure. The request
         * report above uses key2 "1".
         */
        private void reportQos(boolean success) {
            QYMediaPlayerProxy instance = playerRef.get();
            if (instance != null) {
                Map<String, String> map = instance.buildStatsMap(playData, requestKey);
                map.put("key1", "1");
                map.put("key2", success ? "2" : "3");
                PingbackMaker.qos("plycomm", map, 0L).send();
            }
        }
    }

    PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    /**
     * The surface texture flag is passed to the core's setLooping.
     */
    void setSurfaceTextureMode(boolean useSurfaceTexture) {
        checkNotNull(playerCore, "mPlayerCore");
        if (null != playerCore) {
            playerCore.setLooping(useSurfaceTexture);
        }
    }

    /**
     * During active playback (not idle and not yet stopped), only VIP or silver VIP users get the
     * ad view restarted. Otherwise, when a refresh is requested, loading is shown and the current
     * playerInfo is sent again, if there is one.
     */
    private void refreshPlayState(boolean refreshPlayerInfo) {
        BaseState baseState = stateMachine.getCurrentState();
        if (!baseState.isOnIdle() && !baseState.isOnOrAfterStopped()) {
            if (passportAdapter != null && (passportAdapter.isVip() || passportAdapter.isSilverVip())) {
                DebugLog.i("PLAY_SDK", "current user info is VIP.");
                if (null != adManager) {
                    adManager.start();
                }
            }
        } else if (refreshPlayerInfo) {
            stateMachine.showOrHideLoading(true);
            if (playerInfo != null) {
                stateMachine.onPlayerInfoChanged(playerInfo);
            }
        }

    }

    /**
     * True only when the preloader exists and holds preloaded info.
     */
    boolean hasPreloadInfo() {
        if (preloadManager == null) {
            return false;
        }
        return preloadManager.getPlayerInfo() != null;

    }

    /**
     * Reports the core's isPrepared state, and false without a core.
     */
    public boolean isPlayerLive() {
        checkNotNull(playerCore, "mPlayerCore");
        return null != playerCore ? playerCore.isPrepared() : false;
    }

    public boolean isPlayerPaused() {
        checkNotNull(playerCore, "mPlayerCore");
        return null != playerCore ? playerCore.isPaused() : false;
    }

    /**
     * Only for live EPG data. An end time of 0 adds the "playback=1" param to the movie.
     */
    void performPlaybackForLive(PlayData oldPlayData) {
        if (playerInfo.getEPGLiveData() != null) {
            String playbackParams = playerInfo.getEPGLiveData().getEndTime() == 0L ?
                    "playback=1" : "";
            performBigCorePlayback(oldPlayData, playerInfo, playbackParams);
        }
    }

    void setSubtitleTrackByIndex(int index) {
        if (null != playerCore) {
            playerCore.selectTrack(index);
        }
    }

    /**
     * Property 2010 is queried with empty JSON params. Without a core the effect is built from "".
     */
    RenderEffect getRenderEffect() {

        return new RenderEffect(null != playerCore ?
                playerCore.queryProperty(2010, "{}") :
                "");
    }

    int getBufferLength() {
        return null != playerCore ? playerCore.getBufferLength() : 0;
    }

    public AudioTrack getAudioTrack() {
        return null != playerCore ? playerCore.getAudioTrack() : null;
    }

    void setAudioTrack(AudioTrack audioTrack) {
        if (null != playerCore) {
            playerCore.setAudioTrack(audioTrack);
        }
    }

    void onFeedCacheDelete(String cacheKey) {
        if (null != feedPreloadListener) {
            feedPreloadListener.onFeedDeletByBigCore(cacheKey);
        }
    }

    void onFeedCacheHit(String cacheKey) {
        if (null != feedPreloadListener) {
            feedPreloadListener.onFeedCacheHit(cacheKey);
        }
    }

    void setSubtitle(Subtitle subtitle) {
        if (null != playerCore) {
            playerCore.setSubtitle(subtitle);
        }
        if (null != statsRecorder) {
            statsRecorder.setSubtitle(subtitle);
        }
    }

    /**
     * The rate is stored in stats property 77 as rate/100. For example, 150 gives "1.5" and 100
     * gives "1.0".
     */
    public void setCoreSpeed(int playRate) {
        if (null != playerCore) {
            playerCore.setSpeed(playRate);
        }
        if (statsRecorder != null) {
            double playRate1 = playRate / 100.0;
            String strRate = playRate1 + "";
            statsRecorder.setProperty(77, strRate);
        }
    }

    /**
     * Returns the trial helper's isPlayAllowed result for the data.
     */
    boolean isTrialWatchingStarted(TrialWatchingData trialWatchingData) {
        return trialWatchingHelper.isPlayAllowed(trialWatchingData);
    }

    /**
     * Starting a trial also sets stats property 58 to "1".
     */
    void startTrialWatching(TrialWatchingData tarialWatchingData) {
        trialWatchingHelper.startTrial(tarialWatchingData);
        if (null != statsRecorder) {
            statsRecorder.setProperty(58, "1");
        }
    }

    long getTimeshiftDuration() {
        return null != playerCore ? playerCore.getTimeshiftDuration() : 0L;
    }

    long getTrialEndTime() {
        return trialWatchingHelper.getTrialEndTime();
    }

    /**
     * The presenter is created once with the current scheduler. Each call re-applies the
     * forced-system-core flag and restarts its live info, updates and core timing display.
     */
    void attachPlayerView(ViewGroup panelParent, DebugInfoInvoker invoker, PlayerStateListenerRegistry listenerRegistry) {
        if (viewController == null) {
            viewController = new DebugPresenterImpl(panelParent, invoker, workHandler, listenerRegistry);
        }
        viewController.setSystemCore(controlConfig.isForceUseSystemCore());
        viewController.showLiveInfo();
        viewController.start();
        viewController.showCoreTiming();
    }

    /**
     * Unlike most updates, this sends both onPlayerInfoUpdated and onPlayerInfoChanged, so
     * listeners of either hear about the new info.
     */
    private void replacePlayerInfo(PlayerInfo playerInfo) {
        this.playerInfo = playerInfo;
        notifyPlayerInfoChanged();
        if (null != stateMachine) {
            stateMachine.onPlayerInfoChanged(playerInfo);
        }
    }

    /**
     * Keeps the logo-hidden list, watermark, pro and exclusive flags from the current album info
     * when the current play is online. The new info is returned unchanged when either info or the
     * current album info is missing.
     */
    private PlayerInfo mergeAlbumLogo(PlayerInfo info) {
        if (info != null &&
                playerInfo != null
                && playerInfo.getAlbumInfo() != null
                && PlayerInfoHelper.isOnlinePlay(playerInfo)) {
            PlayerInfo.Builder newPlayerInfoBuilder =
                    new PlayerInfo.Builder().copyFrom(info);
            PlayerAlbumInfo newAlbumInfo = info.getAlbumInfo();
            PlayerAlbumInfo.Builder newAlbumInfoBuilder = new PlayerAlbumInfo.Builder().from(newAlbumInfo);
            PlayerAlbumInfo oldAlbumInfo = playerInfo.getAlbumInfo();
            newAlbumInfoBuilder.logoHiddenList(oldAlbumInfo.getLogo_hidden());
            newAlbumInfoBuilder.isShowWaterMark(oldAlbumInfo.isShowWaterMark());
            newAlbumInfoBuilder.isQiyiPro(oldAlbumInfo.isQiyiPro());
            newAlbumInfoBuilder.isExclusivePlay(oldAlbumInfo.isExclusivePlay());
            newPlayerInfoBuilder.albumInfo(newAlbumInfoBuilder.build());
            info = newPlayerInfoBuilder.build();
        }
        return info;
    }

    /**
     * Updates the codec type only when media_type is absent or 0; other media types are ignored.
     * For example, {"media_type":0,"decoder_type":2} sets codec type 2. Invalid JSON is logged and
     * leaves playerInfo unchanged.
     */
    void applyCodecType(String json) {
        PlayerInfo curPlayerInfo = playerInfo;
        if (!TextUtils.isEmpty(json)
                && curPlayerInfo != null) {
            JSONObject object;
            try {
                object = new JSONObject(json);
                int mediaType = object.optInt("media_type", 0);
                if (mediaType == 0) {
                    int codec = object.optInt("decoder_type");
                    playerInfo = new PlayerInfo.Builder()
                            .copyFrom(curPlayerInfo)
                            .codecType(codec).build();
                    notifyPlayerInfoChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns the input when the caller chose a bit rate. Otherwise it reads the stored rate for
     * the configured player type, lets bitRateAdapter override it when one is set, and returns a
     * copy carrying that rate.
     */
    private PlayData fillPlayerType(PlayData playData) {
        // -1 means no bit rate was chosen by the caller
        if (playData.getBitRate() != -1) {
            return playData;
        }
        int playerType = controlConfig.getPlayerType();
        int bitRate = BitRateStorage.getRate(context, playerType);
        if (null != bitRateAdapter) {
            int defaultBitRate = BitRateStorage.getRate(context, playerType);
            bitRate = bitRateAdapter.getDimension(context, playerType, defaultBitRate);
        }
        return new PlayData.Builder().copyFrom(playData).bitRate(bitRate).build();
    }

    /**
     * Policy 2 keeps the play data as given. Policies 0 and 1 merge in the saved record for that
     * data, and any other value also passes through unchanged. The default record adapter is
     * created before the policy check, so it exists after any non-null call.
     */
    private PlayData checkRcStrategy(PlayData source) {
        if (source == null) {
            DebugLog.d("QYMediaPlayerProxy", "QYMediaPlayerProxy checkRcIfRcStrategyNeeded source == null!");
            return source;
        }

        int strategy = source.getRCCheckPolicy();

        DebugLog.d("QYMediaPlayerProxy", "QYMediaPlayerProxy checkRcIfRcStrategyNeeded strategy == " + strategy);

        if (rcAdapter == null) {
            rcAdapter = new PlayerRecordAdapterImpl();
        }

        if (strategy == 2) {
            return source;
        } else if (strategy == 1
                || strategy == 0) {
            source = PlayDataUtils.updateFromRc(source, rcAdapter.getRecordForPlayData(source));
        }
        return source;
    }

    /**
     * A match needs both the album id and the tv id of the preloaded info to equal those of the
     * request. For example, album "a1" and tv "t1" preloaded against a request for "a1"/"t2" is no
     * match.
     */
    private boolean isPreloadMatch(PlayData playData) {
        if (null == preloadManager) {
            return false;
        }
        boolean success = false;
        PlayerInfo curPlayerInfo = preloadManager.getPlayerInfo();
        if (curPlayerInfo != null) {
            String albumId = PlayerInfoHelper.getAlbumId(curPlayerInfo);
            String tvId = PlayerInfoHelper.getVideoId(curPlayerInfo);
            success = albumId.equals(playData
                    .getAlbumId())
                    && tvId.equals(playData.getTvId());
        }
        DebugLog.d("PLAY_SDK", "QYMediaPlayerProxy",
                ", checkout preload successfully; success = ", success);
        return success;
    }

    /**
     * Routes a big-core request. A preload match reuses the preloaded info and tag and plays at
     * once. Otherwise the preloader is cleared and the strategy from choosePlayerType decides: 1
     * plays with the current info, 2 and 6 send the conditional VPlay (only 2 sends the
     * follow-up), 3 waits for full VPlay info, 4 plays and then refreshes on idle, 5 is an error,
     * and other values do nothing.
     */
    private void prepareBigCorePlayback(PlayData checkedPlayData) {
        TraceUtils.beginSection("QYMediaPlayerProxy.prepareBigCorePlayback");
        if (isPreloadMatch(checkedPlayData)) {
            playerInfo = new PlayerInfo.Builder()
                    .copyFrom(preloadManager.getPlayerInfo()).build();
            requestKey = preloadManager.getPreloadTvId();
            notifyPlayerInfoChanged();
            stateMachine.onConfigChanged(preloadManager.getConfig());
            // The info is captured before clear() because clearing the preloader discards its
            // copy.
            PlayerInfo playerWithInfoParams = this.playerInfo;
            preloadManager.clear();

            performPlayback(PlayDataUtils.updateFromPlayerInfo(playerWithInfoParams, checkedPlayData),
                    playerWithInfoParams);
        } else {
            if (null != preloadManager) {
                preloadManager.clear();
            }

            int strategy = PlayerInfoHelper
                    .choosePlayerType(checkedPlayData, context, controlConfig);
            DebugLog.e("PLAY_SDK", "vplay strategy : " + strategy);
            switch (strategy) {
                case 1:
                    playWithCurrentInfo(checkedPlayData);
                    break;
                case 2:
                    requestVPlayWithRetry(checkedPlayData, /* needRetry= */true);
                    break;
                case 3:
                    requestVPlayInfo(checkedPlayData);
                    break;
                case 4:
                    dispatchPlay(checkedPlayData);
                    break;
                case 5:
                    if (DebugLog.isDebug()) {
                        throw new RuntimeException("address & tvid & ctype are null");
                    } else {
                        DebugLog.e("PLAY_SDK", "address & tvid & ctype are null");
                    }
                    break;
                case 6:
                    requestVPlayWithRetry(checkedPlayData, /* needRetry= */false);
                    break;
                default:
                    break;
            }
        }
        TraceUtils.endSection();
    }

    /**
     * Routes a system-core request. A preload match reuses the preloaded info and asks for an MP4
     * address straight away. A non-special online play first fetches VPlay info. Anything else is
     * played directly with the given play data.
     */
    private void prepareSystemCorePlayback(PlayData playData) {
        if (isPreloadMatch(playData)) {
            playerInfo = new PlayerInfo.Builder()
                    .copyFrom(preloadManager.getPlayerInfo()).build();
            requestKey = preloadManager.getPreloadTvId();
            notifyPlayerInfoChanged();
            stateMachine.onConfigChanged(preloadManager.getConfig());
            preloadManager.clear();
            Mp4Requester mp4Requester = new Mp4Requester();
            PlayerRate playerRate = mp4Requester.selectRate(playerInfo.getVideoInfo(), playData);
            mp4Requester.requestMp4Address(PlayerInfoHelper.getVideoId(playerInfo), playerRate.getVid(),
                    playerRate.getRate(), new SystemCoreRequestCallback(this, playData));
            statsRecorder.reset();
        } else {
            if (null != preloadManager) {
                preloadManager.clear();
            }

            if (shouldRequestVPlay()) {
                vPlayHelper.cancel();
                vPlayHelper.requestVPlay(context, PlayDataUtils.buildVPlayParam(playData, "1,2,3", passportAdapter),
                        new SystemCoreVPlayCallback(this, playData, requestKey), systemCoreCreator);
                statsRecorder.reload();
            } else {
                playWithCoreRequest(playData);
            }
        }
    }

    /**
     * True only for online plays that are not special plays.
     */
    private boolean shouldRequestVPlay() {
        return !PlayerInfoHelper.isSpecialPlay(playerInfo)
                && PlayerInfoHelper.isOnlinePlay(playerInfo);
    }

    private void clearRequestKey() {
        requestKey = null;
    }

    private boolean shouldIgnoreLastTimeSave() {
        return adConfig.isIgnoreFetchLastTimeSave();
    }

    private void performPlayback(PlayData playData, PlayerInfo playerInfo) {
        performBigCorePlayback(playData, playerInfo, "");
    }

    /**
     * Final step of big-core playback. The interceptor can turn it into a reset, and nothing
     * happens while the playerInfo field is null. A vv id is generated only without an external
     * play address. The movie's signature is stored in the extra info. The core is started unless
     * the network check blocks it.
     */
    private void performBigCorePlayback(PlayData playData, PlayerInfo playerInfo, String playbackParams) {
        if (null != playInterceptor && playInterceptor.test(playerInfo)) {
            DebugLog.d("PLAY_SDK", "QYMediaPlayerProxy", "DoPlayInterceptor is intercept!");
            if (null != stateMachine) {
                stateMachine.onReset();
            }
            return;
        }

        if (null == this.playerInfo) {
            return;
        }
        TraceUtils.beginSection("QYMediaPlayerProxy.performBigCorePlayback");
        int vvId = 0;
        if (!PlayerInfoHelper.hasExternalPlayAddress(playerInfo)
                && playData != null) {
            CupidEpisodeInitParam initParam
                    = AdDataUtils.buildInitParam(playData, playerInfo,
                    /* isPlayNext= */false, rcAdapter, /* rcRealTime= */0);
            initParam.setIgnoreFetchLastTimeSave(shouldIgnoreLastTimeSave());
            vvId = CupidAdUtils.generateVvId(initParam, playData.getPlayScene());
            if (null != adManager) {
                adManager.setDuration(vvId);
            }
        }
        // vv id stays 0 when there is an external address or no play data.
        VideoInfo videoInfo = PlayerMovieUtils.buildPlayerMovie(this.requestKey,
                vvId, playData, playerInfo, playbackParams, controlConfig);
        DebugLog.d("PLAY_SDK", "QYMediaPlayerProxy", " performBigCorePlayback QYPlayerMovie=", videoInfo);
        PlayerExtraInfo extraInfo = playerInfo.getExtraInfo();
        PlayerExtraInfo newExtraInfo = new PlayerExtraInfo.Builder()
                .copyFrom(extraInfo).sigt(videoInfo.getSignature()).build();
        this.playerInfo = new PlayerInfo.Builder()
                .copyFrom(playerInfo)
                .extraInfo(newExtraInfo).build();
        notifyPlayerInfoChanged();
        // The offline check uses the argument info. When it blocks, the state machine has already
        // received the error and the core is not touched.
        if (!isNetworkIntercepted(playerInfo)) {
            // && binds tighter than ||, so this is the same validity rule as in dispatchPlayNext.
            // Invalid data is reported but still sent to the core.
            if (playData == null || TextUtils.isEmpty(playData.getPlayAddress())
                    && (TextUtils.isEmpty(playData.getTvId()) || "0".equals(playData.getTvId()))) {
                PlayerExceptionTools.report(0, 0.1F, "1", PlayDataUtils.describe(playData));
            }
            playerCore.setVideoConfig(videoInfo);
            playerCore.enterFullScreen();
        }
        TraceUtils.endSection();
    }

    /**
     * Both calls go to the preloader without a null check, so they need it to be present, as it is
     * before releaseAll.
     */
    void setPreloadCallbacks(NextVideoProvider callback, PreloadParams params) {
        preloadManager.setNextVideoProvider(callback);
        preloadManager.setPreloadParams(params);
    }

    void setPreloadParams(PreloadParams params) {
        preloadManager.setPreloadParams(params);
    }

    /**
     * The retry event is always reported. The simplified-kernel event is added only when the
     * simplified big core is in use and there is no session id.
     */
    public void reportFfmpegRetry() {
        DownloadHelper.deliverDownloadQosForErrorCode("ply_ffmpeg_retry");
        if (DLController.getInstance().checkIsSimplifiedBigCore()
                && TextUtils.isEmpty(SessionIdHelper.getSessionId())) {
            DownloadHelper.deliverDownloadQosForErrorCode("ply_ffmpeg_simple_kernel");
        }
    }

    /**
     * Playback progress drives trial-time tracking.
     */
    void setPreloadTime(long realTime) {
        if (trialWatchingHelper != null) {
            trialWatchingHelper.onPlaybackProgress(realTime);
        }
    }

    /**
     * Sends the conditional VPlay request asking for parts "1,2". The boolean becomes the
     * callback's needRetry, and a QoS "request sent" record goes out at once, before any answer.
     */
    private void requestVPlayWithRetry(PlayData playData, boolean isRequestPlayInfoRetry) {
        VPlayParam params = PlayDataUtils.buildVPlayParam(playData, "1,2", passportAdapter);
        vPlayHelper.cancel();
        vPlayHelper.requestVPlay(context, params,
                new ConditionVPlayCallback(this, playData, requestKey, isRequestPlayInfoRetry),
                bigCoreCreator);
        reportQosStats(true, playData, requestKey);
    }

    /**
     * Cancels any pending request so that only this one can deliver; the same holds for the other
     * requestVPlay callers.
     */
    private void requestVPlayInfo(PlayData playData) {
        vPlayHelper.cancel();
        vPlayHelper.requestVPlay(context, PlayDataUtils.buildVPlayParam(playData, "1,2,3", passportAdapter),
                new BigCorePlayInfoCallback(this, playData, requestKey), bigCoreCreator);
        statsRecorder.reload();
    }

    private void playWithCurrentInfo(PlayData playData) {
        performBigCorePlayback(playData, playerInfo, "");
    }

    /**
     * Runs from the idle queue, so it rechecks vPlayHelper. The stats recorder reloads only when
     * it is not already playing.
     */
    @WorkerThread
    private void requestVPlayRetry(PlayData playData) {
        if (vPlayHelper == null) {
            return;
        }
        vPlayHelper.cancel();
        vPlayHelper.requestVPlay(context, PlayDataUtils.buildVPlayParam(playData, "1,2,3", passportAdapter),
                new BigCoreVPlayCallback(this, playData, requestKey), bigCoreCreator);
        if (statsRecorder != null && !statsRecorder.isPlaying()) {
            statsRecorder.reload();
        }
    }

    /**
     * Captures playerInfo and the position when scheduling, so a later playback that replaces
     * playerInfo does not change which item the queued save refers to. Nothing is queued after
     * releaseAll has nulled the scheduler.
     */
    private void scheduleInfoRefresh(final long position) {
        if (workHandler == null) {
            return;
        }
        final PlayerInfo currentPlayerInfo = playerInfo;
        workHandler.postIdle(new Runnable() {
            @Override
            public void run() {
                retrieveRealTimeRecord(position, currentPlayerInfo);
            }
        });
    }

}
