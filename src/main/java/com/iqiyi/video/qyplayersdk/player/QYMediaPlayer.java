/*
 * QYMediaPlayer is the player facade that builds the playback modules and routes calls and
 * callbacks between them. The constructor creates the state manager, a core wrapper, the ad
 * controller, the preload, statistics, content-buy and subtitle modules, and hands them to one
 * QYMediaPlayerProxy, here called playerCore. Public calls are mostly forwarded to playerCore
 * behind null guards, because release sets it to null. State changes go through StateManager, and
 * only a transition it accepts leads to notifying stateListeners and posting a numbered message on
 * MessageNotifier, which holds the app's listener fields. Callbacks from the core and ad modules
 * come back into the package-private methods, and teardown runs through releasePlayer or the
 * asynchronous dispatchReleaseFinish.
 */
package com.iqiyi.video.qyplayersdk.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.adapter.DeviceIdAdapter;
import com.iqiyi.video.qyplayersdk.adapter.DimensionAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.PlayerRecordAdapter;
import com.iqiyi.video.qyplayersdk.interfaces.LinkInfo;
import com.iqiyi.video.qyplayersdk.interfaces.PlaybackListener;
import com.iqiyi.video.qyplayersdk.interfaces.PlayerControl;
import com.iqiyi.video.qyplayersdk.interfaces.PlayerInfoFilter;
import com.iqiyi.video.qyplayersdk.capture.CaptureVideoTask;
import com.iqiyi.video.qyplayersdk.capture.ConvertCallback;
import com.iqiyi.video.qyplayersdk.contentbuy.ContentBuyController;
import com.iqiyi.video.qyplayersdk.core.data.model.CommonUserData;
import com.iqiyi.video.qyplayersdk.core.data.model.RenderEffect;
import com.iqiyi.video.qyplayersdk.core.data.model.RenderParams;
import com.iqiyi.video.qyplayersdk.core.playcontrol.PlayerCoreWrapper;
import com.iqiyi.video.qyplayersdk.cupid.AdsController;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHolder;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdView;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdModel;
import com.iqiyi.video.qyplayersdk.debuginfo.DebugFlags;
import com.iqiyi.video.qyplayersdk.debuginfo.DebugStatistics;
import com.iqiyi.video.qyplayersdk.debuginfo.PlayerEvent2;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.VvParamProvider;
import com.iqiyi.video.qyplayersdk.playback.control.ExtraInfoListener;
import com.iqiyi.video.qyplayersdk.playback.control.PlaybackExtraParams;
import com.iqiyi.video.qyplayersdk.playback.control.StatisticsController;
import com.iqiyi.video.qyplayersdk.playback.control.Validator;
import com.iqiyi.video.qyplayersdk.player.callback.IAdConfigListener;
import com.iqiyi.video.qyplayersdk.player.callback.IControlConfigListener;
import com.iqiyi.video.qyplayersdk.player.callback.IDownloadConfigListener;
import com.iqiyi.video.qyplayersdk.player.callback.IPlayerConfigManager;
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
import com.iqiyi.video.qyplayersdk.player.dispatch.ObserverNotifier;
import com.iqiyi.video.qyplayersdk.player.dispatch.StateFactory;
import com.iqiyi.video.qyplayersdk.player.info.PlayDataUtils;
import com.iqiyi.video.qyplayersdk.player.info.PlayerInfoHelper;
import com.iqiyi.video.qyplayersdk.player.parser.EpgLiveDataParser;
import com.iqiyi.video.qyplayersdk.player.parser.PlayerErrorParser;
import com.iqiyi.video.qyplayersdk.player.listener.IAdBusinessListener;
import com.iqiyi.video.qyplayersdk.player.listener.IAdClickedListener;
import com.iqiyi.video.qyplayersdk.player.listener.IAdCommonParameterFetcher;
import com.iqiyi.video.qyplayersdk.player.listener.IAdStateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IBusinessLogicListener;
import com.iqiyi.video.qyplayersdk.player.listener.ICapturePictureListener;
import com.iqiyi.video.qyplayersdk.player.listener.ICupidAdStateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IFeedPreloadListener;
import com.iqiyi.video.qyplayersdk.player.listener.IInteractADListener;
import com.iqiyi.video.qyplayersdk.player.listener.ILiveListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnBufferingUpdateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnCompletionListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnErrorInterceptor;
import com.iqiyi.video.qyplayersdk.player.listener.IOnErrorListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnInitListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnMovieStartListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnPreparedListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnSeekListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnTrackInfoUpdateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnVideoSizeChangedListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayDataListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayRecordTimeListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayStateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayerInfoChangeListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayerListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPreloadSuccessListener;
import com.iqiyi.video.qyplayersdk.player.listener.ISurfaceListener;
import com.iqiyi.video.qyplayersdk.player.listener.ITrialWatchingListener;
import com.iqiyi.video.qyplayersdk.player.listener.IVideoProgressListener;
import com.iqiyi.video.qyplayersdk.player.listener.InnerBussinessListener;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.StateManager;
import com.iqiyi.video.qyplayersdk.preload.PreloadController;
import com.iqiyi.video.qyplayersdk.preload.PreloadParams;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.video.qyplayersdk.util.ErrorProcessor;
import com.iqiyi.video.qyplayersdk.util.TagModeUtil;
import com.iqiyi.video.qyplayersdk.view.masklayer.MaskLayerDataListener;
import com.iqiyi.video.qyplayersdk.view.subtitleAux.SubtitleManager;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.common.model.ADCallback;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.utils.PlayerSpendTime;
import org.velreren.basecore.utils.ExceptionUtils;

public class QYMediaPlayer {
    /**
     * Set to null by releaseResources. handleStopped and convertTvId still read it, so they only
     * work before release.
     */
    private Context context;
    private ViewGroup containerView;
    /**
     * Supplies the QYPlayerConfig. createCoreConfig, notifySurfaceChanged, setSurfaceAndConfig,
     * changeVideoSize and handleSubtitleStrategy call getConfig().getControlConfig() directly, so
     * they need a config with a control config already set.
     */
    private final IPlayerConfigManager configManager;
    /**
     * Fixed once in the constructor by resolveCoreType, and detectCoreType only ever yields 1, 4
     * or 5. setPlayerRate picks its bit-rate path from this value.
     */
    private final int coreType;
    private final IPassportAdapter passportAdapter;
    /**
     * Decides whether each requested transition applies. Its boolean results gate every state
     * notification this class sends.
     */
    private StateManager stateManager;
    /**
     * Built as an AdsController over the promo container. Surface-size changes are forwarded to it
     * only when both dimensions are non-zero.
     */
    private CupidAdView cupidManager;
    /**
     * Created lazily by the first error, in processErrorForMask or processErrorInterceptor. The
     * force-jump flag is read from the control config only at that moment, so a later config
     * change does not reach an existing processor.
     */
    private ErrorProcessor errorProcessor;

    /**
     * Holds every app-facing listener as a field. Events are posted to it as integer message codes
     * with the payload in obj, or in arg1 for the audio-track and rate messages.
     */
    private MessageNotifier mainHandler;
    /**
     * Copy-on-write lists let modules add or remove observers while a notification is iterating
     * without a ConcurrentModificationException. The registrars below are how modules reach these
     * three lists, and releaseResources clears all of them.
     */
    private List<PlayerStateListener> stateListeners = new CopyOnWriteArrayList<>();
    private List<IPlayerBusinessEventObserver> businessObservers = new CopyOnWriteArrayList<>();
    private List<IActivityLifecycleObserver> lifecycleObservers = new CopyOnWriteArrayList<>();

    /**
     * Created on demand in leaveChargingGap and then reused. startPlayback restarts it,
     * pausePlayback and stopPlayback stop it, and releaseResources releases it and clears the
     * reference.
     */
    private ProgressTracker progressTimer;
    private IPlayRecordTimeListener playRecordListener;
    private ExtraInfoListener playInfoListener;
    private MaskLayerDataListener maskLayer;
    /**
     * Gates checkProgress: while false, the seek is not issued and notifyPaused is not called.
     */
    private boolean progressEnabled = true;
    /**
     * When non-null, startPlayback and pausePlayback call this object instead of the state
     * manager, so no state notification, progress update or message is produced locally.
     */
    private PlayerControl remotePlayer;
    /**
     * Runs releaseResources through post, runs stopped notifications through executeOnWorker, and
     * backs every TaskScheduler from createPlayDataCallback. releaseResources quits it.
     */
    private ScheduledAsyncTaskExecutor mainThreadRunner;
    /**
     * Created on the first convertTvId call with the value 60 and reused afterwards. Each call
     * replaces its callback before starting a new capture.
     */
    private CaptureVideoTask convertTask;
    /**
     * Must be non-null, because releaseResources calls clearStatistics on it without a check.
     */
    private DebugStatistics eventDispatcher;
    /**
     * Set to null in releaseResources, which is why nearly every method checks it before use. Once
     * it is null, those methods do nothing or return their fallback value.
     */
    private QYMediaPlayerProxy playerCore;
    /**
     * Replaced each time createCoreConfig runs, so after handleStopped it refers to the newest
     * wrapper's callback. handleStateEnter marks this current instance as released.
     */
    private PlayerCoreCallbackImpl coreCallback;
    /**
     * Adapter handed to the ad and statistics modules so they can subscribe to lifecycle events
     * without seeing lifecycleObservers. Adds and removes go straight to the shared list.
     */
    private ActivityLifecycleRegistry lifecycleRegistrar = new ActivityLifecycleRegistry() {
        @Override
        public void addActivityLifecycleObserver(IActivityLifecycleObserver observer) {
            lifecycleObservers.add(observer);
        }

        @Override
        public void removeActivityLifecycleObserver(IActivityLifecycleObserver observer) {
            lifecycleObservers.remove(observer);
        }
    };
    /**
     * Registry given to the ad, preload and statistics modules. notifyBusinessEvent calls in this
     * class fan out to whatever they registered here.
     */
    private BusinessEventRegistry businessRegistrar = new BusinessEventRegistry() {
        @Override
        public void addBusinessEventObserver(IPlayerBusinessEventObserver observer) {
            businessObservers.add(observer);
        }

        @Override
        public void removeBusinessEventObserver(IPlayerBusinessEventObserver observer) {
            businessObservers.remove(observer);
        }
    };
    /**
     * Registry given to modules for state listeners. The list it fills receives notifyStateChanged
     * calls from start, pause, prepare, buffering and preload.
     */
    private PlayerStateListenerRegistry stateObserverRegistrar = new PlayerStateListenerRegistry() {
        @Override
        public void addPlayerStateListener(PlayerStateListener listener) {
            stateListeners.add(listener);
        }

        @Override
        public void removePlayerStateListener(PlayerStateListener listener) {
            stateListeners.remove(listener);
        }
    };

    /**
     * The order of construction matters. The handler and task runner must exist before
     * createPlayDataCallback is called for the subtitle manager. coreType must be resolved before
     * createCoreConfig passes it to the wrapper, and the proxy must exist before
     * stateManager.initPlayerCore receives it. The config passed in must already hold a control
     * config, because createCoreConfig reads it.
     */
    public QYMediaPlayer(Context context, ViewGroup surfaceContainer, ViewGroup promoLayer,
                         DebugStatistics dispatcher, IPassportAdapter passportInterface, PlayerInfoFilter infoFilter,
                         LinkInfo bigCoreCreator, LinkInfo systemCoreCreator,
                         IPlayerConfigManager configCenter) {
        this.context = context;
        this.containerView = surfaceContainer;
        this.eventDispatcher = dispatcher;
        this.passportAdapter = passportInterface;
        this.stateManager = new StateManager(new PlayerStateAdapter(this));
        this.configManager = configCenter;
        this.mainHandler = new MessageNotifier();
        this.mainThreadRunner = new ScheduledAsyncTaskExecutor();
        // May block for up to three seconds inside resolveCoreType while waiting for the core
        // library's init lock.
        this.coreType = resolveCoreType();

        PlayerCoreWrapper coreConfig = createCoreConfig(context, surfaceContainer);
        // The wrapper is registered as a control-config listener, so later setControlConfig calls
        // also reach it.
        configCenter.addControlConfigListener(coreConfig);

        PlayerAdInvoker adCallback = new PlayerAdInvoker(this);
        // Falls back to a null ad config when either the config or its ad config is missing,
        // instead of failing during construction.
        QYPlayerADConfig adSettings = configCenter.getConfig() != null && configCenter.getConfig().getAdConfig() != null
                ? configCenter.getConfig().getAdConfig() : null;
        // With no promo layer given, ads are laid out in the same surface container as the video.
        ViewGroup promoContainer = promoLayer != null ? promoLayer : surfaceContainer;

        cupidManager = new AdsController(context, promoContainer, adCallback,
                stateObserverRegistrar, lifecycleRegistrar, businessRegistrar, adSettings);

        PreloadInvokerImpl preloadCallback = new PreloadInvokerImpl(this);
        PreloadController preloadMgr = new PreloadController(coreType, preloadCallback,
                businessRegistrar, stateObserverRegistrar, passportInterface,
                bigCoreCreator, systemCoreCreator);

        PlayerDataSourceImpl dataSource = new PlayerDataSourceImpl(this);
        StatisticsController statsController = new StatisticsController(context,
                stateObserverRegistrar, businessRegistrar, lifecycleRegistrar, dataSource);
        configManager.addStatisticsConfigListener(statsController);

        PlayerContentBuyInvoker buyCallback = new PlayerContentBuyInvoker(this);
        ContentBuyController buyMgr = new ContentBuyController(buyCallback);

        ProxyInvokerImpl videoCallback = new ProxyInvokerImpl(this);
        // createPlayDataCallback wraps mainThreadRunner, so this line depends on mainThreadRunner
        // having been assigned above.
        SubtitleManager subtitleMgr = new SubtitleManager(surfaceContainer, createPlayDataCallback(), context);

        playerCore = new QYMediaPlayerProxy(context, cupidManager, coreConfig, preloadMgr, statsController,
                buyMgr, passportInterface, infoFilter,
                bigCoreCreator, systemCoreCreator, videoCallback, subtitleMgr);
        // The proxy listens to four kinds of config change: control, ad, download and record.
        // setConfig and setControlConfig calls therefore reach it.
        configManager.addControlConfigListener(playerCore);
        configManager.addAdConfigListener(playerCore);
        configManager.addDownloadConfigListener(playerCore);
        configManager.addRecordConfigListener(playerCore);

        // The state manager gets the proxy only after every module the proxy wraps has been built.
        stateManager.initPlayerCore(playerCore);
        initRecordTimeListener();
    }

    // Falls back to the system core (4) when the init lock cannot be acquired.
    private int resolveCoreType() {
        // Only when the library load has not yet run does this wait up to three seconds for the
        // init lock, so detectCoreType reads settled state. If the lock is never obtained, the
        // type is fixed at 4 without detection. Once the load has run, detection happens directly.
        if (!DLController.getInstance().hasloadLibExecuted()) {
            boolean acquired = false;
            try {
                acquired = DLController.getInstance().tryLockInit(3L, TimeUnit.SECONDS);
                if (acquired) {
                    return detectCoreType();
                }
                DebugLog.d("PLAY_SDK", "{QYMediaPlayer}", " can not get lock use system core ");
                return 4;
            } catch (InterruptedException e) {
                DebugLog.d("PLAY_SDK", "{QYMediaPlayer}", " can not get lock InterruptedException use system core ");
                ExceptionUtils.printStackTrace(e);
                // Restores the thread's interrupt flag that the caught InterruptedException
                // cleared, so code further up the stack can still see the interruption.
                Thread.currentThread().interrupt();
                return 4;
            } finally {
                // Only a successful tryLockInit leads to unLockInit, so each acquire is paired
                // with exactly one release, even when detectCoreType throws.
                if (acquired) {
                    DLController.getInstance().unLockInit();
                }
            }
        }
        return detectCoreType();
    }

    /**
     * Later checks override earlier ones, so the order decides the result. The default is 1, the
     * debug flag gives 4, the system-core check gives 4, and the simplified-big-core check gives
     * 5. For example, a debug build with debug info enabled that also passes the simplified check
     * ends with 5.
     */
    private int detectCoreType() {
        int result = 1;
        if (DebugLog.isDebug() && DebugFlags.debugInfoEnabled) {
            result = 4;
        }
        if (DLController.getInstance().checkIsSystemCore()) {
            result = 4;
        }
        if (DLController.getInstance().checkIsSimplifiedBigCore()) {
            result = 5;
        }
        return result;
    }

    /**
     * Yields 1 when the config or its control config is missing. dispatchErrorCallback acts only
     * on 1, and dispatchBusinessError only on 2. Any other value makes both, and the error path of
     * playback, post nothing.
     */
    private int resolveErrorCodeVersion() {
        if (configManager == null || configManager.getConfig() == null) {
            return 1;
        }
        QYPlayerConfig config = configManager.getConfig();
        if (config != null && config.getControlConfig() != null) {
            return config.getControlConfig().getErrorCodeVersion();
        }
        return 1;
    }

    /**
     * The listener is built once and exposed through getRecordTimeListener. Whatever calls it
     * feeds per-minute play time into TagModeUtil and triggers a sync on pause or stop.
     */
    private void initRecordTimeListener() {
        playRecordListener = new IPlayRecordTimeListener() {
            @Override
            public void updatePlayTimePerMinute(int minutes) {
                TagModeUtil.accumulatePlayTime(minutes);
            }

            @Override
            public void updatePlayTimeOnPauseOrStop() {
                TagModeUtil.syncRestTime();
            }
        };
    }

    /**
     * Returns false when any link in the config chain is missing. The result sets ErrorProcessor's
     * force-jump flag once, when the processor is created.
     */
    private boolean isReceiveUnlockError2() {
        if (configManager != null && configManager.getConfig() != null
                && configManager.getConfig().getControlConfig() != null) {
            return configManager.getConfig().getControlConfig().isReceiveUnlockError();
        }
        return false;
    }

    /**
     * releasePlayer runs this whether or not the state manager accepted the release, so the core
     * slot and the handler are released even when full teardown waits for dispatchReleaseFinish.
     */
    private void suspendServices() {
        if (playerCore != null) {
            playerCore.releaseCoreSlot();
        }
        if (mainHandler != null) {
            mainHandler.release();
        }
    }

    /**
     * Final teardown, reached either directly from releasePlayer or posted from
     * dispatchReleaseFinish. Observer lists and config listeners are cleared, the proxy releases
     * everything, and the runner quits. Clearing playerCore turns most public methods into no-ops.
     * stateManager, configManager and mainHandler are not cleared, so methods that use them
     * without a guard still run.
     */
    private void releaseResources() {
        DebugLog.d("PLAY_SDK", "{QYMediaPlayer}", " releaseImpl.");
        stateListeners.clear();
        businessObservers.clear();
        lifecycleObservers.clear();
        configManager.clearListeners();

        if (playerCore != null) {
            playerCore.releaseAll();
        }

        if (mainThreadRunner != null) {
            mainThreadRunner.quit();
        }

        playerCore = null;
        context = null;
        containerView = null;

        if (progressTimer != null) {
            progressTimer.release();
        }
        eventDispatcher.clearStatistics();
        progressTimer = null;
        coreCallback = null;
    }

    /**
     * Asks the core to report the start position. Both leaveChargingGap and dispatchErrorCode, on
     * an ad show value of 1, call this after showing the debug overlay.
     */
    private void notifyPreparing() {
        if (playerCore != null) {
            playerCore.reportStartPosition();
        }
    }

    /**
     * The state manager is updated before message 47 is posted, so a listener reacting to 47 reads
     * the post-init state.
     */
    void notifyInitFinish() {
        stateManager.onInitFinish();
        mainHandler.obtainMessage(47).sendToTarget();
    }

    /**
     * Completes an asynchronous release. Teardown is scheduled only when the state manager accepts
     * the finish and the current state is the end state, and it is posted to the runner so it runs
     * after this callback returns instead of inside it.
     */
    void dispatchReleaseFinish() {
        DebugLog.d("PLAY_SDK", "{QYMediaPlayer}", " dispatchReleaseFinishCallback.");
        boolean success = stateManager.onReleaseFinish();
        BaseState currentState = stateManager.getCurrentState();
        if (success && currentState.isOnEnd() && mainThreadRunner != null) {
            mainThreadRunner.post(new Runnable() {
                @Override
                public void run() {
                    releaseResources();
                }
            });
        }
    }

    /**
     * The listener snapshot is copied on the calling thread, so the worker notifies the observers
     * registered at this moment even if releaseResources clears the list first. Message 39 is
     * posted whether or not the runner still exists.
     */
    void dispatchOnStopped(BaseState finalState) {
        DebugLog.d("PLAY_SDK", "{QYMediaPlayer}", " dispatchOnStopped.");
        final List<PlayerStateListener> snapshot = new ArrayList<>(stateListeners);
        if (mainThreadRunner != null) {
            mainThreadRunner.executeOnWorker(new Runnable() {
                @Override
                public void run() {
                    DebugLog.d("PLAY_SDK", "{QYMediaPlayer}", " notify observers stopped.");
                    ObserverNotifier.notifyStateChanged(snapshot, finalState);
                }
            });
        }
        mainHandler.obtainMessage(39).sendToTarget();
    }

    /**
     * Maps key codes to player actions: 2 starts, 3 pauses, 4 and 5 set and clear the mute flag,
     * 13 sets audio channel 1, and 14 sets channel 0. It returns true only for these codes, and
     * false for every code when there is no core.
     */
    private boolean handlePlayerKey(int keyCode) {
        if (playerCore == null) {
            return false;
        }
        switch (keyCode) {
            case 2:
                startPlayback();
                return true;
            case 3:
                pausePlayback();
                return true;
            case 4:
                playerCore.setMutedFlag(true);
                return true;
            case 5:
                playerCore.setMutedFlag(false);
                return true;
            case 13:
                playerCore.setAudioChannel(1);
                return true;
            case 14:
                playerCore.setAudioChannel(0);
                return true;
            default:
                return false;
        }
    }

    /**
     * Acts on the message type parsed from a live EPG callback, and ignores unknown types.
     * cannotPlayEposide with toOnlinePlay stops and then starts on-demand playback with ctype 0.
     * Its other fail types either pause, for eposideNotBegin, or stop. eposideBeginPlay starts
     * playback with ctype 3, while resume and pause also start or stop the core's loading.
     */
    private void handleEpgLiveData(EPGLiveData data) {
        if (data == null) {
            return;
        }
        String msgType = data.getMsgType();
        if ("cannotPlayEposide".equals(msgType)) {
            String failType = data.getFailType();
            if ("toOnlinePlay".equals(failType)) {
                // Stopping before building the new PlayData ends the current session before
                // playback() hands new data to the state manager.
                stopPlayback();
                String albumId = data.getChannelId();
                String videoId = data.getVodId();
                // The channel id becomes the album id and the vod id becomes the tv id. The
                // current statistics are carried over when player info is available.
                PlayData.Builder builder = new PlayData.Builder()
                        .albumId(albumId)
                        .tvId(videoId)
                        .ctype(0);
                if (getPlayerInfo() != null) {
                    builder.playerStatistics(getPlayerInfo().getStatistics());
                }
                playback(builder.build());
            } else if ("eposideNotBegin".equals(failType)) {
                pausePlayback();
            } else {
                stopPlayback();
            }
        } else if ("allEposidePlayComplete".equals(msgType)) {
            stopPlayback();
        } else if ("eposideBeginPlay".equals(msgType)) {
            // The numeric qd is used as both album and tv id; for example, qd 12 gives albumId
            // "12" and tvId "12".
            String identifier = Integer.toString(data.getQd());
            PlayData.Builder builder = new PlayData.Builder()
                    .albumId(identifier)
                    .tvId(identifier)
                    .ctype(3);
            if (getPlayerInfo() != null) {
                builder.playerStatistics(getPlayerInfo().getStatistics());
            }
            playback(builder.build());
        } else if ("eposideStopPlay".equals(msgType)) {
            stopPlayback();
        } else if ("eposideResumePlay".equals(msgType)) {
            // Resuming changes the player state and then calls startLoad on the core. Pausing
            // below does the reverse pair, pausePlayback and then stopLoad.
            startPlayback();
            resumePlaybackCore();
        } else if ("eposidePausePlay".equals(msgType)) {
            pausePlayback();
            pauseCore();
        }
    }

    /**
     * Type 4 data is parsed by the core and acted on through handleEpgLiveData. Any non-empty
     * data, whatever the type, is also parsed into live data for the mask layer. Message 3 with
     * the type and the raw string is posted whenever a core exists.
     */
    void handleLiveCallback(int type, String data) {
        if (playerCore == null) {
            return;
        }
        if (type == 4) {
            handleEpgLiveData(playerCore.parseEpgLiveData(data));
        }
        if (!TextUtils.isEmpty(data)) {
            maskLayer.onEpgLiveData(new EpgLiveDataParser().parseEpgLiveData(data));
        }
        mainHandler.obtainMessage(3, type, 0, data).sendToTarget();
    }

    void notifyStartAd() {
        mainHandler.obtainMessage(25).sendToTarget();
    }

    /**
     * Message 18 carries the changed flag with the previous and current tracks, and it is posted
     * before the core learns of the change.
     */
    void notifyAudioTrackChanged(boolean changed, AudioTrack prev, AudioTrack current) {
        MessageNotifier.ChangeInfo<AudioTrack> info = new MessageNotifier.ChangeInfo<>(changed, prev, current);
        mainHandler.obtainMessage(18, info).sendToTarget();
        if (playerCore != null) {
            playerCore.onAudioTrackChanged(changed, current);
        }
    }

    /**
     * The code and the text travel as one Pair in message 4.
     */
    void dispatchPreloadError(int errorCode, String errorMsg) {
        Pair<Integer, String> error = new Pair<>(errorCode, errorMsg);
        mainHandler.obtainMessage(4, error).sendToTarget();
    }

    void notifySubtitle(Subtitle subtitle) {
        mainHandler.obtainMessage(16, subtitle).sendToTarget();
    }

    /**
     * Runs one fixed sequence: event 7 to the dispatcher, video type set to 3, the core's
     * movie-start event, message 8, the debug overlay, the start-position report, and business
     * event 1. The progress tracker is then created if needed and started. Repeated calls reuse
     * the same tracker.
     */
    void leaveChargingGap() {
        eventDispatcher.onEvent(new PlayerEvent2(7));
        stateManager.updateVideoType(3);
        if (playerCore != null) {
            playerCore.onMovieStartEvent();
        }
        mainHandler.obtainMessage(8).sendToTarget();
        showDebugOverlay();
        notifyPreparing();
        ObserverNotifier.notifyBusinessEvent(businessObservers, 1, null);
        if (progressTimer == null) {
            progressTimer = new ProgressTracker(this, createPlayDataCallback());
        }
        progressTimer.start();
    }

    void notifyLiveState(boolean isLive) {
        mainHandler.obtainMessage(23, isLive).sendToTarget();
    }

    void notifyCupidData(AdModel data) {
        mainHandler.obtainMessage(31, data).sendToTarget();
    }

    void notifyPlayerInfoChange(PlayerInfo info) {
        mainHandler.obtainMessage(33, info).sendToTarget();
    }

    void notifyBuyInfo(BuyInfo buyInfo) {
        mainHandler.obtainMessage(29, buyInfo).sendToTarget();
    }

    /**
     * The core is told about the target rate before message 15 carries the success flag with both
     * the actual and target rates.
     */
    void notifyRateChanged(boolean success, PlayerRate actual, PlayerRate target) {
        if (playerCore != null) {
            playerCore.onBitRateChanged(success, target);
        }
        MessageNotifier.ChangeInfo<PlayerRate> info = new MessageNotifier.ChangeInfo<>(success, actual, target);
        mainHandler.obtainMessage(15, info).sendToTarget();
    }

    void notifyCapture(Bitmap bitmap) {
        mainHandler.obtainMessage(41, bitmap).sendToTarget();
    }

    public SubtitleInfo getSubtitleInfo() {
        return stateManager.getNullableSubtitleInfo(playerCore);
    }

    void notifyCodeChange(int code) {
        mainHandler.obtainMessage(28, Integer.valueOf(code)).sendToTarget();
    }

    /**
     * Yields the core's request key, or "0" when there is no core.
     */
    public String getSessionId() {
        if (playerCore != null) {
            return playerCore.getRequestKey();
        }
        return "0";
    }

    public void releasePlayerCore() {
        stateManager.releasePlayerCore(playerCore);
    }

    /**
     * Reports what the proxy's prepareCoreAndCheck returns, and false when there is no core.
     */
    public boolean isPlayingAd() {
        return playerCore != null && playerCore.prepareCoreAndCheck();
    }

    public void resumePlaybackCore() {
        if (playerCore != null) {
            playerCore.startLoad();
        }
    }

    public AudioTrack getCurrentAudioTrack() {
        AudioTrackInfo info;
        if (playerCore != null && (info = playerCore.getAudioTrackInfo()) != null) {
            return info.getCurrentAudioTrack();
        }
        return null;
    }

    public int getAudioTrackType() {
        if (playerCore != null) {
            AudioTrack track = playerCore.getAudioTrack();
            if (track != null) {
                return AudioTrackUtils.getOnlyPlayAudioMode(track);
            }
        }
        return 0;
    }

    /**
     * Clears the trial-watching data held by the proxy's helper. It does nothing when there is no
     * core or no helper.
     */
    public void stopAdPlayback() {
        if (playerCore != null && playerCore.trialWatchingHelper != null) {
            playerCore.trialWatchingHelper.clearTrialData();
        }
    }

    /**
     * Stops playback and the progress tracker, has the state manager release the core, posts
     * message 24, and only then fires the trial-watching end event.
     */
    public void stopAndRelease() {
        stopPlayback();
        releasePlayerCore();
        mainHandler.obtainMessage(24).sendToTarget();
        if (playerCore != null) {
            playerCore.onTrialWatchingEndEvent();
        }
    }

    /**
     * The progress tracker is stopped before the state manager stops the core.
     */
    public void stopPlayback() {
        if (progressTimer != null) {
            progressTimer.stop();
        }
        stateManager.stopPlayback(playerCore);
    }

    /**
     * Returns the proxy's isPlayerPaused result, and false when there is no core.
     */
    public boolean isPlayerReady() {
        return playerCore != null && playerCore.isPlayerPaused();
    }

    /**
     * True only when the trial helper exists and reports an active trial.
     */
    public boolean isPreloadFinished() {
        return playerCore != null && playerCore.trialWatchingHelper != null
                && playerCore.trialWatchingHelper.isTrialActive();
    }

    /**
     * Passes the string to the proxy's updateBuyInfo.
     */
    public void setVideoFormat(String format) {
        if (playerCore != null) {
            playerCore.updateBuyInfo(format);
        }
    }

    /**
     * Passes the string to the proxy's setTvIdFromSpeed.
     */
    public void setExtraInfo(String info) {
        if (playerCore != null) {
            playerCore.setTvIdFromSpeed(info);
        }
    }

    public void setMuteType(int type) {
        if (playerCore != null) {
            playerCore.setAudioChannel(type);
        }
    }

    public void pauseCore() {
        if (playerCore != null) {
            playerCore.stopLoad();
        }
    }

    /**
     * Selects the track at the index through the proxy, and yields null when there is no core.
     */
    public AudioTrack getAudioTrackAt(int index) {
        return playerCore != null ? playerCore.selectAudioTrack(index) : null;
    }

    @Deprecated
    public void stopPlaybackLegacy() {
        if (playerCore != null) {
            playerCore.onTrialWatchingEndEvent();
        }
    }

    /**
     * Saves a play record at the position reported by the state manager.
     */
    public void refreshPosition() {
        if (playerCore != null) {
            playerCore.savePlayerRecord(getCurrentPosition());
        }
    }

    public void sendPlayTimeEvent() {
        if (playerCore != null) {
            playerCore.onAdResume();
        }
    }

    /**
     * Zero width or height skips the ad resize. Message 42 is still posted, and the control config
     * is rebuilt with useSameSurfaceTexture turned off, which also reaches every control-config
     * listener.
     */
    public void notifySurfaceChanged(int width, int height) {
        CupidAdView promoManager = cupidManager;
        if (promoManager != null && width != 0 && height != 0) {
            promoManager.onSurfaceChanged(width, height);
        }
        mainHandler.obtainMessage(42).sendToTarget();
        configManager.setControlConfig(new QYPlayerControlConfig.Builder()
                .copyFrom(configManager.getConfig().getControlConfig())
                .useSameSurfaceTexture(false)
                .build());
    }

    /**
     * Sends lifecycle event 5 to the lifecycle observers. notifyBufferStart sends 4 and
     * setPlayingFlag sends 3.
     */
    public void notifyBufferEnd() {
        ObserverNotifier.notifyActivityEvent(lifecycleObservers, 5);
    }

    public void updateCoreState() {
        if (playerCore != null) {
            playerCore.onTrialWatchingStartEvent();
        }
    }

    public void syncPlayerState() {
        if (playerCore != null) {
            playerCore.applyPassportUserInfo();
        }
    }

    public void enableCoreTasks() {
        if (playerCore != null) {
            playerCore.refreshCodecConfig();
        }
    }

    public void disableCoreTasks() {
        if (playerCore != null) {
            playerCore.onPreloadPause();
        }
    }

    public void sendSeekEvent() {
        if (playerCore != null) {
            playerCore.onAdPause();
        }
    }

    public void notifyLoading() {
        mainHandler.obtainMessage(51).sendToTarget();
    }

    /**
     * Remaining trial time from the trial helper, and 0 when the core or the helper is missing.
     */
    public long getBufferTime() {
        return playerCore != null && playerCore.trialWatchingHelper != null
                ? playerCore.trialWatchingHelper.getRemainingTrialTime() : 0L;
    }

    /**
     * Lifecycle observers hear event 4 before the core saves the current play record.
     */
    public void notifyBufferStart() {
        ObserverNotifier.notifyActivityEvent(lifecycleObservers, 4);
        if (playerCore != null) {
            playerCore.saveCurrentPlayerRecord();
        }
    }

    public void notifyPreloadEnd() {
        mainHandler.obtainMessage(44).sendToTarget();
    }

    /**
     * The flag reaches the proxy's resumeAfterChange, and then lifecycle event 3 goes out even
     * when there is no core.
     */
    public void setPlayingFlag(boolean isPlaying) {
        if (playerCore != null) {
            playerCore.resumeAfterChange(isPlaying);
        }
        ObserverNotifier.notifyActivityEvent(lifecycleObservers, 3);
    }

    public void notifyPlayerInfo() {
        mainHandler.obtainMessage(53, getPlayerInfo()).sendToTarget();
    }

    public AudioTrackInfo getAudioTrackInfo() {
        return stateManager.getNullableAudioTrackInfo(playerCore);
    }

    public boolean isLiveStream() {
        return playerCore != null && playerCore.isPlayerLive();
    }

    public QYVideoInfo getVideoInfo() {
        return stateManager.getVideoInfo(playerCore);
    }

    /**
     * getBitRate asks the proxy with false and getBitRateInfo asks with true. Both yield null
     * without a core.
     */
    public BitRateInfo getBitRate() {
        return playerCore != null ? playerCore.getBitRateInfo(false) : null;
    }

    public BitRateInfo getBitRateInfo() {
        return playerCore != null ? playerCore.getBitRateInfo(true) : null;
    }

    /**
     * With a remote player the call goes there and nothing else happens. Otherwise listeners, the
     * progress tracker and message 27 are involved only when the state manager accepted the pause
     * and the state is now paused. A refused pause changes nothing.
     */
    public void pausePlayback() {
        if (remotePlayer != null) {
            remotePlayer.pause();
        } else {
            boolean success = stateManager.pause(playerCore);
            BaseState currentState = stateManager.getCurrentState();
            if (success && currentState.isOnPaused()) {
                ObserverNotifier.notifyStateChanged(stateListeners, currentState);
                if (progressTimer != null) {
                    progressTimer.stop();
                }
                mainHandler.obtainMessage(27).sendToTarget();
            }
        }
    }

    QYPlayerStatisticsConfig getStatisticsConfig2() {
        return configManager.getConfig().getStatisticsConfig();
    }

    /**
     * Posts message 55 with the int in arg1 and both tracks in a ChangeInfo whose flag is false.
     * sendRateMessage does the same with code 54.
     */
    public void sendAudioTrackMessage(int something, AudioTrack track1, AudioTrack track2) {
        Message msg = Message.obtain();
        msg.what = 55;
        msg.arg1 = something;
        msg.obj = new MessageNotifier.ChangeInfo<AudioTrack>(false, track1, track2);
        mainHandler.sendMessage(msg);
    }

    public String getNetworkInfo() {
        return playerCore != null ? playerCore.getLoadedAddress() : "";
    }

    public void sendRateMessage(int something, PlayerRate rate1, PlayerRate rate2) {
        Message msg = Message.obtain();
        msg.what = 54;
        msg.arg1 = something;
        msg.obj = new MessageNotifier.ChangeInfo<PlayerRate>(false, rate1, rate2);
        mainHandler.sendMessage(msg);
    }

    /**
     * Returns the proxy's timeshift duration, and 0 without a core.
     */
    public long getCurrentTime() {
        return playerCore != null ? playerCore.getTimeshiftDuration() : 0L;
    }

    public ViewGroup getCupidContainer() {
        return cupidManager != null ? cupidManager.getContainer() : null;
    }

    public void setAdContainer(ViewGroup container) {
        CupidAdView adManager = cupidManager;
        if (adManager != null) {
            adManager.setContainer(container);
        }
    }

    /**
     * Nothing happens while progressEnabled is false. Otherwise notifyPaused, which posts message
     * 10 and business event 2 with false, follows only when the core reports that seekToTime
     * succeeded.
     */
    public void checkProgress(long positionMs) {
        if (!progressEnabled) {
            return;
        }
        boolean success = playerCore != null && playerCore.seekToTime(positionMs);
        if (success) {
            notifyPaused();
        }
    }

    /**
     * Forwards the key and string to the proxy as a stats message. setLongParam goes through here
     * after turning its long into a decimal string.
     */
    public void setCoreIntString(int key, String value) {
        if (playerCore != null) {
            playerCore.notifyStatsMessage(key, value);
        }
    }

    void notifyCompleted() {
        mainHandler.obtainMessage(45).sendToTarget();
    }

    /**
     * In debug builds the proxy's getWaterMarkInfo is called once for the log and again for the
     * return value.
     */
    public VideoWaterMarkInfo getWaterMarkInfo() {
        if (DebugLog.isDebug() && playerCore != null) {
            DebugLog.d("PLAY_SDK", "{QYMediaPlayer}", " getNullableCurrentWaterMarkInfo --> ",
                    playerCore.getWaterMarkInfo());
        }
        return playerCore != null ? playerCore.getWaterMarkInfo() : null;
    }

    public CupidAdHolder getCupidAdInfo() {
        return cupidManager != null ? cupidManager.getAdHolder() : null;
    }

    public void notifyBufferUpdate(long progressPercent) {
        mainHandler.obtainMessage(50, Long.valueOf(progressPercent)).sendToTarget();
    }

    public void notifyTimeUpdate(long time) {
        mainHandler.obtainMessage(49, Long.valueOf(time)).sendToTarget();
    }

    public void postMessageObject(int type, String data) {
        Pair<Integer, String> event = new Pair<>(type, data);
        mainHandler.obtainMessage(36, event);
    }

    /**
     * Passes the time to the proxy's setPlayTimeOffset.
     */
    public void seekTo(long timeMs) {
        if (playerCore != null) {
            playerCore.setPlayTimeOffset(timeMs);
        }
    }

    public Subtitle getCurrentSubtitle() {
        SubtitleInfo info = playerCore.getSubtitleInfo();
        return info != null ? info.getCurrentSubtitle() : null;
    }

    public void setSubtitle(Subtitle subtitle) {
        if (playerCore != null) {
            playerCore.setSubtitle(subtitle);
        }
    }

    public void switchAudioTrack(AudioTrack track) {
        if (playerCore != null) {
            playerCore.setAudioTrack(track);
        }
    }

    /**
     * Passes the int to the proxy's applyAdFlag.
     */
    public void setSpeed(int speed) {
        if (playerCore != null) {
            playerCore.applyAdFlag(speed);
        }
    }

    /**
     * Returns the proxy's trial end time, and 0 without a core.
     */
    public long getPlaybackTime() {
        return playerCore != null ? playerCore.getTrialEndTime() : 0L;
    }

    /**
     * The core's layout is updated before message 12 carries the width and height Pair to the app.
     */
    @TargetApi(5)
    void notifySize(int width, int height) {
        if (playerCore != null) {
            playerCore.updateVideoLayout(width, height);
        }
        if (mainHandler != null) {
            Pair<Integer, Integer> size = new Pair<>(width, height);
            mainHandler.obtainMessage(12, size).sendToTarget();
        }
    }

    public PlayerInfo getPlayerInfo() {
        if (playerCore != null) {
            return playerCore.getPlayerInfo();
        }
        return null;
    }

    public BaseState getPlayerState() {
        return stateManager.getCurrentState();
    }

    public ExtraInfoListener getPlayInfoListener() {
        return playInfoListener;
    }

    /** The volume of each channel (the core's two-channel setting, setDisplaySize in its layer). */
    public void setVolume(int left, int right) {
        if (playerCore != null) {
            playerCore.setDisplaySize(left, right);
        }
    }

    /** The check the play statistics ask whether to send (the statistics' data listener). */
    public void setDataListener(Validator validator) {
        if (playerCore != null) {
            playerCore.setDataListener(validator);
        }
    }

    public void setPlayInfoListener(ExtraInfoListener listener) {
        playInfoListener = listener;
    }

    public TrialWatchingData getTrialWatchingData() {
        return playerCore != null && playerCore.trialWatchingHelper != null
                ? playerCore.trialWatchingHelper.getCurrentTrialData() : null;
    }

    /**
     * Without a core this returns a new RenderEffect built from an empty string instead of null.
     */
    public RenderEffect getVideoDetail() {
        return playerCore != null ? playerCore.getRenderEffect() : new RenderEffect("");
    }

    /**
     * These three lookups return an empty string instead of null when there is no core.
     */
    public String getStringForCode(int code) {
        return playerCore != null ? playerCore.getStatsValue(code) : "";
    }

    public String getStringFromCore(int key, String value) {
        return playerCore != null ? playerCore.getCoreInfo(key, value) : "";
    }

    public String getStringForKey(String key) {
        return playerCore != null ? playerCore.getStatsByKey(key) : "";
    }

    public IPlayRecordTimeListener getRecordTimeListener() {
        return playRecordListener;
    }

    public DebugStatistics getEventDispatcher() {
        return eventDispatcher;
    }

    public int getCoreType() {
        return coreType;
    }

    public void setPlayerParam(String param) {
        if (playerCore != null) {
            playerCore.unusedString(param);
        }
    }

    public JSONArray getStatisticsArray() {
        return playerCore != null ? playerCore.getPlayerCoreJson() : null;
    }

    public LinkInfo getAdCallbackTarget() {
        return playerCore != null ? playerCore.getBigCoreOrSystemCreator() : null;
    }

    /**
     * Play data is validated before the state manager sees it, so invalid data never reaches the
     * core. Debug builds rethrow the failure as an IllegalArgumentException. Other builds report
     * code 900404, as message 7 for error version 1 or as message 46 with details "900404" for
     * version 2. Any other version reports nothing.
     */
    public void playback(PlayData data) {
        try {
            PlayDataUtils.checkValidity(data, configManager.getConfig());
            stateManager.playback(playerCore, data);
        } catch (IllegalPlayDataException exception) {
            if (DebugLog.isDebug()) {
                throw new IllegalArgumentException(exception.getMessage());
            }
            int version = resolveErrorCodeVersion();
            if (version == 1) {
                PlayerError error = PlayerError.createCustomError(900404, exception.getMessage());
                mainHandler.obtainMessage(7, error).sendToTarget();
            } else if (version == 2) {
                PlayerErrorV2 error = PlayerErrorV2.createDefault();
                error.setDetails(String.valueOf(900404));
                mainHandler.obtainMessage(46, error).sendToTarget();
            }
        }
    }

    public int getCurrentFrameRate() {
        return playerCore != null ? playerCore.getBufferLength() : 0;
    }

    /**
     * Returns early without a core, even when a remote player is set. On the local path,
     * listeners, the progress tracker and message 26 are involved only when the state manager
     * accepted the start and the state is now playing.
     */
    public void startPlayback() {
        if (playerCore == null) {
            return;
        }
        if (remotePlayer != null) {
            remotePlayer.start();
        } else {
            boolean success = stateManager.start(playerCore);
            BaseState currentState = stateManager.getCurrentState();
            if (success && currentState.isOnPlaying()) {
                ObserverNotifier.notifyStateChanged(stateListeners, currentState);
                if (progressTimer != null) {
                    progressTimer.start();
                }
                mainHandler.obtainMessage(26).sendToTarget();
            }
        }
    }

    /**
     * True only when an ad controller is set on the notifier and it reports ready.
     */
    public boolean isAdPausing() {
        return mainHandler != null && mainHandler.adController != null && mainHandler.adController.isReady();
    }

    public BuyInfo getBuyInfo() {
        return playerCore != null ? playerCore.getBuyInfo() : null;
    }

    /**
     * Hands the data and callback to the proxy's preloadPlayData, and drops them when there is no
     * core.
     */
    public void playWithCallback(PlayData data, IVPlay.IVPlayCallback callback) {
        if (playerCore != null) {
            playerCore.preloadPlayData(data, callback);
        }
    }

    int getCurrentVideoType() {
        return stateManager.getCurrentVideoType();
    }

    DeviceIdAdapter getAdapter() {
        return playerCore.cacheAdapter;
    }

    /**
     * getVideoScale, getDisplayMode and getPlayMode return the proxy's core mode, core state and
     * ad position, and 0 each without a core.
     */
    public int getVideoScale() {
        return playerCore != null ? playerCore.getCoreMode() : 0;
    }

    public int getDisplayMode() {
        return playerCore != null ? playerCore.getCoreState() : 0;
    }

    public int getPlayMode() {
        return playerCore != null ? playerCore.getAdPosition() : 0;
    }

    public long getCurrentPosition() {
        return stateManager.getCurrentPosition(playerCore);
    }

    /**
     * Pending code-20 messages are removed before the new one is posted, so positions queued
     * faster than the handler runs collapse to the latest. For example, calls with 1000 and then
     * 2000 before delivery leave only 2000. The same time is also passed to the core's
     * setPreloadTime.
     */
    void checkPosition(long timeMs) {
        mainHandler.removePendingMessages(20);
        mainHandler.obtainMessage(20, Long.valueOf(timeMs)).sendToTarget();
        if (playerCore != null) {
            playerCore.setPreloadTime(timeMs);
        }
    }

    public Pair<Integer, Integer> getVideoSize() {
        return playerCore != null ? playerCore.getFullScreenSurfaceLayoutParameter() : null;
    }

    /**
     * The listener is stored on the notifier before the capture is requested. The captured bitmap
     * is posted separately through notifyCapture as message 41.
     */
    public void setCaptureListener(ICapturePictureListener listener) {
        mainHandler.capturePictureListener = listener;
        if (playerCore != null) {
            playerCore.capturePicture();
        }
    }

    public long getDuration() {
        return stateManager.getDuration(playerCore);
    }

    /**
     * Posts message 5 with the flag, then notifies state listeners of a buffer state built for the
     * current video type. Nothing happens if stateManager is null.
     */
    void notifyStateChanged(boolean isBuffering) {
        if (stateManager != null) {
            mainHandler.obtainMessage(5, isBuffering).sendToTarget();
            BaseState bufferState = StateFactory.createBufferState(stateManager.getCurrentVideoType(), isBuffering);
            ObserverNotifier.notifyStateChanged(stateListeners, bufferState);
        }
    }

    /**
     * Like setPlayData, but also posts completion message 45 after handing the next data to the
     * core.
     */
    void playInternal(PlayData data) {
        if (playerCore != null) {
            playerCore.dispatchPlayNext(data);
            notifyCompleted();
        }
    }

    public void setPlayData(PlayData data) {
        if (playerCore != null) {
            playerCore.dispatchPlayNext(data);
        }
    }

    /**
     * Returns the same result as isLiveStream, the proxy's isPlayerLive, or false without a core.
     */
    public boolean isCoreReady() {
        return playerCore != null && playerCore.isPlayerLive();
    }

    public void setBooleanPair(boolean useFlag, boolean muteValue) {
        if (playerCore != null) {
            playerCore.setAdPlaying(useFlag, muteValue);
        }
    }

    /**
     * The control config is rewritten only when the scale type differs from the current one, so an
     * unchanged scale does not trigger config listeners. All six values are then forwarded to the
     * core either way.
     */
    public void changeVideoSize(int first, int second, int third, int scaleType, boolean flag, int fifth) {
        QYPlayerControlConfig controlConfig = configManager.getConfig().getControlConfig();
        if (controlConfig.getVideoScaleType() != scaleType) {
            QYPlayerControlConfig config = new QYPlayerControlConfig.Builder().copyFrom(controlConfig)
                    .videoScaleType(scaleType).build();
            configManager.setControlConfig(config);
        }
        if (playerCore != null) {
            playerCore.applyVideoSize(first, second, third, scaleType, flag, fifth);
        }
    }

    /**
     * Forwards the string only when an interactive-ad listener is set.
     */
    public void notifyIvgAdChanged(String url) {
        IInteractADListener adListener = mainHandler.interactADListener;
        if (adListener != null) {
            adListener.onIVGAdVideoChanged(url);
        }
    }

    public void setInnerListener(InnerBussinessListener listener) {
        if (mainHandler != null) {
            mainHandler.innerBussinessListener = listener;
        }
    }

    public void setFlagOnCore(boolean flag) {
        if (playerCore != null) {
            playerCore.refreshCodecConfig();
        }
    }

    public MovieJsonEntity getMovieEntity() {
        return playerCore != null ? playerCore.getMovieJsonEntity() : null;
    }

    /**
     * Packs the type, the bytes, the declared length and the description into CommonUserData,
     * which reaches the app as message 32. The length is taken as given, not checked against the
     * array.
     */
    public void setUserData(int type, byte[] data, int dataLength, String description) {
        CommonUserData userData = new CommonUserData();
        userData.setUserDataType(type);
        userData.setData(data);
        userData.setDataSize(dataLength);
        userData.setDataDescritionJson(description);
        mainHandler.obtainMessage(32, userData).sendToTarget();
    }

    public void setPlayData2(PlayData data) {
        if (playerCore != null) {
            playerCore.performPlaybackForLive(data);
        }
    }

    public void requestBuyInfo(@Nullable IPlayerRequestCallBack<BuyInfo> callback) {
        if (playerCore != null) {
            playerCore.requestBuyInfo(callback);
        }
    }

    /**
     * A null listener is ignored and the previous one stays, so passing null cannot clear the mask
     * layer.
     */
    public void setMaskLayerDataListener(MaskLayerDataListener listener) {
        if (listener == null) {
            return;
        }
        maskLayer = listener;
    }

    public void setInfoChangeListener(IPlayerInfoChangeListener listener) {
        mainHandler.playerInfoChangeListener = listener;
    }

    public void setPlayerConfig(QYPlayerConfig playerConfig) {
        configManager.setConfig(playerConfig);
    }

    /**
     * Does nothing outside debug builds. In debug builds a fresh PlayerInfoProvider is built on
     * each call and the player view is attached to the container.
     */
    void showDebugOverlay() {
        if (!DebugLog.isDebug()) {
            return;
        }
        PlayerInfoProvider helper = new PlayerInfoProvider(this);
        if (playerCore != null) {
            playerCore.attachPlayerView(containerView, helper, stateObserverRegistrar);
        }
    }

    public void setConfigListener(IControlConfigListener listener) {
        configManager.addControlConfigListener(listener);
    }

    public void setBooleanInt(int key, boolean value) {
        if (playerCore != null) {
            playerCore.setAdFlag(key, value);
        }
    }

    /**
     * The two doubles become the fov base and fov current of the RenderParams sent as message 30.
     */
    void notifyCustomData(int type, byte[] data, int dataLength, double param1, double param2) {
        RenderParams renderParams = new RenderParams(type, dataLength);
        renderParams.setData(data);
        renderParams.setFovBase(param1);
        renderParams.setFovCurrent(param2);
        mainHandler.obtainMessage(30, renderParams).sendToTarget();
    }

    public void notifyPlayerInfoEvent(PlayerInfo playerInfo) {
        mainHandler.obtainMessage(37, playerInfo).sendToTarget();
    }

    /**
     * Forwards the three values to the proxy's setAdProgress.
     */
    public void setBoolIntInt(boolean success, int something, int mute) {
        if (playerCore != null) {
            playerCore.setAdProgress(success, something, mute);
        }
    }

    public void setBundle(int first, int second, Bundle bundle) {
        if (playerCore != null) {
            playerCore.dispatchAdEvent(first, second, bundle);
        }
    }

    public void notifyVolume(int volume) {
        mainHandler.obtainMessage(40, Integer.valueOf(volume)).sendToTarget();
    }

    public void setSurfaceSize(int first, int second) {
        if (playerCore != null) {
            playerCore.setSurfaceSize(first, second);
        }
    }

    /**
     * Does the same surface work as notifySurfaceChanged, but posts message 43 first and rewrites
     * the config before the ad resize. It also passes the size to the core and sends business
     * event 5 with a width and height Pair, even when either is zero.
     */
    public void setSurfaceAndConfig(int width, int height) {
        mainHandler.obtainMessage(43).sendToTarget();
        configManager.setControlConfig(new QYPlayerControlConfig.Builder()
                .copyFrom(configManager.getConfig().getControlConfig())
                .useSameSurfaceTexture(false)
                .build());
        CupidAdView adManager = cupidManager;
        if (adManager != null && width != 0 && height != 0) {
            adManager.onSurfaceChanged(width, height);
        }
        if (playerCore != null) {
            playerCore.setSurfaceSize(width, height);
        }
        ObserverNotifier.notifyBusinessEvent(businessObservers, 5,
                new Pair<>(Integer.valueOf(width), Integer.valueOf(height)));
    }

    /**
     * Returns false only when a core exists without preload info. A null core skips that check and
     * returns true. On success, message 13, a preload-success state to filtered listeners, the
     * core's reset and start, the same state again, and message 14 follow in that order.
     */
    boolean checkPreloadAndStart() {
        if (playerCore != null && !playerCore.hasPreloadInfo()) {
            if (DebugLog.isDebug()) {
                DebugLog.d("PLAY_SDK", "{QYMediaPlayer}, check preload module preload fail.");
            }
            return false;
        }
        if (DebugLog.isDebug()) {
            DebugLog.d("PLAY_SDK", "{QYMediaPlayer}, check preload module preload success.");
        }
        if (mainHandler != null) {
            mainHandler.obtainMessage(13).sendToTarget();
        }
        BaseState preloadState = StateFactory.createPreloadSuccessState();
        List<PlayerStateListener> playing = ObserverNotifier.filterObserversByKey(stateListeners, new String[]{});
        ObserverNotifier.notifyStateChanged(playing, preloadState);
        if (playerCore != null) {
            playerCore.resetAndStartPlayback();
        }
        List<PlayerStateListener> loading = ObserverNotifier.filterObserversByKey(stateListeners, new String[]{});
        ObserverNotifier.notifyStateChanged(loading, preloadState);
        if (mainHandler != null) {
            mainHandler.obtainMessage(14).sendToTarget();
        }
        return true;
    }

    public void addView(View view, RelativeLayout.LayoutParams layoutParams) {
        if (playerCore != null) {
            playerCore.setVisibleView(view, layoutParams);
        }
    }

    /**
     * Converts the long to its decimal string, so 42 is sent as "42", and then uses the
     * int-and-string path.
     */
    public void setLongParam(int key, long value) {
        setCoreIntString(key, Long.toString(value));
    }

    public void setLongExtra(String key, Long value) {
        if (playerCore != null) {
            playerCore.setStatsValue(key, value);
        }
    }

    /**
     * The value is narrowed to int for message 48, so longs past the int range wrap; 3000000000
     * arrives as -1294967296. Event 3 also sends business event 4 carrying the full long.
     */
    public void notifyLongEvent(int event, long value) {
        Pair<Integer, Integer> msg = new Pair<>(event, (int) value);
        mainHandler.obtainMessage(48, msg).sendToTarget();
        if (event == 3) {
            ObserverNotifier.notifyBusinessEvent(businessObservers, 4, Long.valueOf(value));
        }
    }

    /**
     * Stores the interceptor that processErrorInterceptor consults before ErrorProcessor, and
     * returns this for chaining.
     */
    public QYMediaPlayer setErrorInterceptor(IOnErrorInterceptor listener) {
        mainHandler.errorInterceptor = listener;
        return this;
    }

    /**
     * True only when the state is Pause or Playing with video type 3 and the ad business listener
     * asks for pause ads. Any other state, or a missing listener, gives false. The listener is
     * queried, and its answer logged, only in those two states.
     */
    boolean needRequestPauseAds() {
        IAdBusinessListener listener = mainHandler.adBusinessListener;
        boolean isPauseType = false;
        boolean needRequest = false;
        BaseState currentState = getPlayerState();
        if (currentState.isOnPaused()) {
            isPauseType = ((Pause) currentState).getVideoType() == 3;
            if (listener != null) {
                needRequest = listener.isNeedRequestPauseAds();
                DebugLog.d("PLAY_SDK_AD_MAIN", "{QYMediaPlayer}", "isNeedRequestPauseAds: ",
                        Boolean.valueOf(needRequest));
            }
        } else if (currentState.isOnPlaying()) {
            isPauseType = ((Playing) currentState).getVideoType() == 3;
            if (listener != null) {
                needRequest = listener.isNeedRequestPauseAds();
                DebugLog.d("PLAY_SDK_AD_MAIN", "{QYMediaPlayer}", "isNeedRequestPauseAds: ",
                        Boolean.valueOf(needRequest));
            }
        }
        return isPauseType && needRequest;
    }

    /**
     * suspendServices runs either way. Full teardown happens here only when the state manager
     * finished the release at once; otherwise dispatchReleaseFinish runs it later.
     */
    public void releasePlayer() {
        boolean success = stateManager.release(playerCore);
        suspendServices();
        if (success) {
            releaseResources();
        }
    }

    public void notifyPlayerInfoUpdate(PlayerInfo info) {
        mainHandler.obtainMessage(35, info).sendToTarget();
    }

    public void addBusinessObserver(IPlayerBusinessEventObserver observer) {
        if (businessRegistrar != null) {
            businessRegistrar.addBusinessEventObserver(observer);
        }
    }

    /**
     * Message 9 is posted before the state manager is asked, and the prepared state is sent to
     * listeners only if it accepted. Playback starts automatically when the state is prepared or
     * playing. A mute type of 1 or more then sets audio channel 3, and a missing config skips that
     * step.
     */
    void onPreparedHandler() {
        mainHandler.obtainMessage(9).sendToTarget();
        boolean success = stateManager.onPrepared();
        if (success) {
            ObserverNotifier.notifyStateChanged(stateListeners, StateFactory.createPreparedState());
        }
        BaseState currentState = stateManager.getCurrentState();
        if (currentState.isOnPrepared() || currentState.isOnPlaying()) {
            if (playerCore != null) {
                DebugLog.i("PLAY_SDK", "{QYMediaPlayer}", "; sdk begin to play video.");
                stateManager.start(playerCore);

                QYPlayerConfig playerConfig = configManager.getConfig();
                if (playerConfig == null) {
                    return;
                }
                int muteType = playerConfig.getControlConfig().getMuteType();
                if (muteType >= 1) {
                    setMuteType(3);
                }
            }
        }
    }

    /**
     * Consumes codes 13, 15, 17, 18, 29 and 30 by calling the matching core method and returning
     * true. Code 7 sets core key 22 to "1" but returns false, so dispatchEventToCore still
     * forwards it. Without a core every code returns false and is forwarded.
     */
    private boolean dispatchBusinessEvent(int second, String msg) {
        if (playerCore == null) {
            return false;
        }
        switch (second) {
            case 7:
                setCoreIntString(22, "1");
                return false;
            case 13:
                playerCore.sendAudioTrackInfo(msg);
                return true;
            case 15:
                playerCore.applyCodecType(msg);
                return true;
            case 17:
                playerCore.onFeedCacheHit(msg);
                return true;
            case 18:
                playerCore.onFeedCacheDelete(msg);
                return true;
            case 29:
            case 30:
                playerCore.reportFfmpegRetry();
                return true;
            default:
                return false;
        }
    }

    /**
     * Every key and value goes to the core. When the key is the ad-show callback and the value is
     * JSON with show equal to 1, event 7, the debug overlay and the start-position report follow.
     * Other JSON such as {"show":0} does nothing, and unparsable text is printed only in debug
     * builds.
     */
    void dispatchErrorCode(int key, String value) {
        if (playerCore != null) {
            playerCore.sendCoreMessage(key, value);
            if (key == ADCallback.AdCallbackShow.getValue() && !TextUtils.isEmpty(value)) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(value);
                    if (jsonObject.has("show") && jsonObject.getInt("show") == 1) {
                        eventDispatcher.onEvent(new PlayerEvent2(7));
                        showDebugOverlay();
                        notifyPreparing();
                    }
                } catch (JSONException e) {
                    if (DebugLog.isDebug()) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    void notifyStateSwitch() {
        mainHandler.obtainMessage(6).sendToTarget();
    }

    /**
     * Acts only when the error code version is 1. The core sees the raw error first, then the
     * processed result goes to the mask layer, to message 7 and to the state manager. A null
     * result from the processor ends the handling there.
     */
    void dispatchErrorCallback(PlayerError error) {
        DebugLog.i("{QYMediaPlayer}", "dispatchErrorCallback: ", error, "");
        int errorVersion = resolveErrorCodeVersion();
        if (errorVersion == 1) {
            if (playerCore != null) {
                playerCore.onPlayError(error);
            }
            PlayerError resultError = processErrorForMask(error);
            if (resultError == null) {
                return;
            }
            if (maskLayer != null) {
                maskLayer.onPlayerError(resultError);
            }
            if (mainHandler != null) {
                mainHandler.obtainMessage(7, resultError).sendToTarget();
            }
            stateManager.onError();
        }
    }

    /**
     * The processor is created once and keeps the force-jump flag from that moment.
     */
    private PlayerError processErrorForMask(PlayerError error) {
        if (errorProcessor == null) {
            errorProcessor = new ErrorProcessor(this);
            errorProcessor.setForceJump(isReceiveUnlockError2());
        }
        return errorProcessor.processError(error);
    }

    public void postAdMessage(int key, String value) {
        Pair<Integer, String> event = new Pair<>(key, value);
        mainHandler.obtainMessage(38, event).sendToTarget();
    }

    /**
     * An interceptor that returns true makes the error pass back unchanged without reaching
     * ErrorProcessor. Otherwise the processor's V2 result is used, and it may be null.
     */
    private PlayerErrorV2 processErrorInterceptor(PlayerErrorV2 error) {
        if (mainHandler != null) {
            IOnErrorInterceptor interceptor = mainHandler.errorInterceptor;
            if (interceptor != null && interceptor.intecept(error)) {
                return error;
            }
        }
        if (errorProcessor == null) {
            errorProcessor = new ErrorProcessor(this);
            errorProcessor.setForceJump(isReceiveUnlockError2());
        }
        return errorProcessor.processErrorV2(error);
    }

    /**
     * The version-2 counterpart of dispatchErrorCallback: the mask layer gets onVideoData, message
     * 46 is posted, and a null result from processErrorInterceptor stops the handling.
     */
    void dispatchBusinessError(PlayerErrorV2 error) {
        DebugLog.i("{QYMediaPlayer}", "", error, "");
        int errorVersion = resolveErrorCodeVersion();
        if (errorVersion == 2) {
            if (playerCore != null) {
                playerCore.onPlayErrorV2(error);
            }
            PlayerErrorV2 resultError = processErrorInterceptor(error);
            if (resultError == null) {
                return;
            }
            if (maskLayer != null) {
                maskLayer.onVideoData(resultError);
            }
            if (mainHandler != null) {
                mainHandler.obtainMessage(46, resultError).sendToTarget();
            }
            stateManager.onError();
        }
    }

    /**
     * notifyPaused and notifyResumed post 10 or 11 and send business event 2 with false or true,
     * respectively.
     */
    void notifyPaused() {
        mainHandler.obtainMessage(10).sendToTarget();
        ObserverNotifier.notifyBusinessEvent(businessObservers, 2, false);
    }

    void notifyResumed() {
        mainHandler.obtainMessage(11).sendToTarget();
        ObserverNotifier.notifyBusinessEvent(businessObservers, 2, true);
    }

    void onNoop() {
    }

    QYPlayerConfig getPlayerConfig() {
        return configManager.getConfig();
    }

    /**
     * Each call wraps the same runner in a new scheduler, so every scheduler depends on
     * mainThreadRunner until releaseResources quits it.
     */
    TaskScheduler createPlayDataCallback() {
        return new HandlerTaskScheduler(mainThreadRunner);
    }

    int getDecodeMode() {
        return playerCore != null ? playerCore.getPlayerPosition() : 0;
    }

    IPassportAdapter getPassportAdapter() {
        return passportAdapter;
    }

    public boolean isAdShowing() {
        return playerCore != null && playerCore.isSubtitleStrategyOn();
    }

    public void setAlbumInfo(PlayerAlbumInfo albumInfo, PlayerVideoInfo videoInfo) {
        if (playerCore != null) {
            playerCore.updatePlayerInfo(albumInfo, videoInfo);
        }
    }

    /**
     * Forwards the int to the proxy's setCoreSpeed.
     */
    public void setCoreInt(int value) {
        if (playerCore != null) {
            playerCore.setCoreSpeed(value);
        }
    }

    public QYMediaPlayer setOnInitListener(IOnInitListener listener) {
        mainHandler.initListener = listener;
        return this;
    }

    public QYMediaPlayer setOnPreparedListener(IOnPreparedListener listener) {
        mainHandler.preparedListener = listener;
        return this;
    }

    public QYMediaPlayer setOnBufferingListener(IOnBufferingUpdateListener listener) {
        mainHandler.bufferingUpdateListener = listener;
        return this;
    }

    public QYMediaPlayer setOnCompletionListener(IOnCompletionListener listener) {
        mainHandler.completionListener = listener;
        return this;
    }

    public QYMediaPlayer setOnErrorListener(IOnErrorListener listener) {
        mainHandler.errorListener = listener;
        return this;
    }

    public QYMediaPlayer setOnSeekListener(IOnSeekListener listener) {
        mainHandler.seekListener = listener;
        return this;
    }

    public QYMediaPlayer setOnVideoSizeListener(IOnVideoSizeChangedListener listener) {
        mainHandler.videoSizeChangedListener = listener;
        return this;
    }

    public QYMediaPlayer setTrialWatchingListener(ITrialWatchingListener listener) {
        mainHandler.trialWatchingListener = listener;
        return this;
    }

    public QYMediaPlayer setLiveListener(ILiveListener listener) {
        mainHandler.liveListener = listener;
        return this;
    }

    public QYMediaPlayer setTrackInfoListener(IOnTrackInfoUpdateListener listener) {
        mainHandler.trackInfoUpdateListener = listener;
        return this;
    }

    public QYMediaPlayer setAdStateListener(IAdStateListener listener) {
        mainHandler.adStateListener = listener;
        return this;
    }

    public QYMediaPlayer setCupidAdStateListener(ICupidAdStateListener listener) {
        mainHandler.cupidAdStateListener = listener;
        return this;
    }

    public QYMediaPlayer setAdClickedListener(IAdClickedListener listener) {
        mainHandler.adClickedListener = listener;
        return this;
    }

    public QYMediaPlayer setAdParamFetcher(IAdCommonParameterFetcher provider) {
        mainHandler.adCommonParameterFetcher = provider;
        return this;
    }

    public QYMediaPlayer setAdBusinessListener(IAdBusinessListener listener) {
        mainHandler.adBusinessListener = listener;
        return this;
    }

    public QYMediaPlayer setMovieStartListener(IOnMovieStartListener listener) {
        mainHandler.setMovieStartListener(listener);
        return this;
    }

    public QYMediaPlayer setPreloadListener(IPreloadSuccessListener listener) {
        mainHandler.preloadSuccessListener = listener;
        return this;
    }

    public QYMediaPlayer setProgressListener(IVideoProgressListener listener) {
        mainHandler.videoProgressListener = listener;
        return this;
    }

    public QYMediaPlayer setBusinessLogicListener(IBusinessLogicListener listener) {
        mainHandler.businessLogicListener = listener;
        return this;
    }

    public QYMediaPlayer setPlayStateListener(IPlayStateListener listener) {
        mainHandler.playStateListener = listener;
        return this;
    }

    public QYMediaPlayer setPlayDataListener(IPlayDataListener listener) {
        mainHandler.playDataListener = listener;
        return this;
    }

    public QYMediaPlayer setContentBuyListener(IContentBuyListener listener) {
        mainHandler.contentBuyListener = listener;
        return this;
    }

    public QYMediaPlayer setSurfaceListener(ISurfaceListener listener) {
        mainHandler.surfaceListener = listener;
        return this;
    }

    public QYMediaPlayer setInteractAdListener(IInteractADListener listener) {
        mainHandler.interactADListener = listener;
        return this;
    }

    public QYMediaPlayer setAdPlayerListener(PlaybackListener listener) {
        mainHandler.adController = listener;
        return this;
    }

    public QYMediaPlayer setFetchPlayInfoCallback(IFetchPlayInfoCallback callback) {
        if (mainHandler != null) {
            mainHandler.setFetchPlayInfoCallback(callback);
        }
        return this;
    }

    /**
     * One object is placed into every listener slot, replacing any set one by one. The cupid
     * ad-state slot is filled only when the object also implements that interface, so otherwise a
     * previously set one stays.
     */
    public void setAllListeners(IPlayerListener listener) {
        mainHandler.trialWatchingListener = listener;
        mainHandler.liveListener = listener;
        mainHandler.initListener = listener;
        mainHandler.bufferingUpdateListener = listener;
        mainHandler.completionListener = listener;
        mainHandler.errorListener = listener;
        mainHandler.preparedListener = listener;
        mainHandler.seekListener = listener;
        mainHandler.videoSizeChangedListener = listener;
        mainHandler.trackInfoUpdateListener = listener;
        mainHandler.adStateListener = listener;
        mainHandler.preloadSuccessListener = listener;
        mainHandler.videoProgressListener = listener;
        mainHandler.playStateListener = listener;
        mainHandler.playDataListener = listener;
        mainHandler.contentBuyListener = listener;
        mainHandler.surfaceListener = listener;
        mainHandler.adBusinessListener = listener;
        mainHandler.businessLogicListener = listener;
        mainHandler.adCommonParameterFetcher = listener;
        mainHandler.interactADListener = listener;
        if (listener instanceof ICupidAdStateListener) {
            mainHandler.cupidAdStateListener = (ICupidAdStateListener) listener;
        }
        mainHandler.setMovieStartListener(listener);
    }

    /**
     * These adapter setters write into the proxy and are ignored once playerCore is null. They
     * return this for chaining.
     */
    public QYMediaPlayer setPlayerRecordAdapter(PlayerRecordAdapter adapter) {
        if (playerCore != null) {
            playerCore.rcAdapter = adapter;
        }
        return this;
    }

    public QYMediaPlayer setDimensionAdapter(DimensionAdapter adapter) {
        if (playerCore != null) {
            playerCore.bitRateAdapter = adapter;
        }
        return this;
    }

    public QYMediaPlayer setPlayInterceptor(PlayerInfoFilter filter) {
        if (playerCore != null) {
            playerCore.playInterceptor = filter;
        }
        return this;
    }

    public QYMediaPlayer setVvParamProvider(VvParamProvider provider) {
        if (playerCore != null) {
            playerCore.setVvParamProvider(provider);
        }
        return this;
    }

    public QYMediaPlayer setPreloadPair(NextVideoProvider provider, PreloadParams params) {
        if (playerCore != null) {
            playerCore.setPreloadCallbacks(provider, params);
        }
        return this;
    }

    public QYMediaPlayer setPreloadCallback(PreloadParams params) {
        if (playerCore != null) {
            playerCore.setPreloadParams(params);
        }
        return this;
    }

    public QYMediaPlayer setFeedPreloadListener(IFeedPreloadListener listener) {
        if (playerCore != null) {
            playerCore.feedPreloadListener = listener;
        }
        return this;
    }

    /**
     * Codes that dispatchBusinessEvent consumes stay with the core. All others, including 7 and
     * every code when there is no core, reach the app as message 22 carrying a code and data Pair.
     */
    void dispatchEventToCore(int code, String data) {
        boolean dispatched = dispatchBusinessEvent(code, data);
        if (!dispatched) {
            Pair<Integer, String> event = new Pair<>(code, data);
            mainHandler.obtainMessage(22, event).sendToTarget();
        }
    }

    /**
     * Core types 1 and 5 switch through applyBitRate. Any other type, such as 4, first posts
     * message 23 with true, the code notifyLiveState also uses, and then calls switchBitRate.
     */
    public void setPlayerRate(PlayerRate rate) {
        if (playerCore != null) {
            if (coreType == 5 || coreType == 1) {
                playerCore.applyBitRate(rate);
            } else {
                mainHandler.obtainMessage(23, true).sendToTarget();
                playerCore.switchBitRate(rate);
            }
        }
    }

    public void setCoreListener(LinkInfo creator) {
        if (playerCore != null) {
            playerCore.setBigCoreCreator(creator);
        }
    }

    public void setLinkInfo(LinkInfo linkInfo) {
        if (playerCore != null) {
            playerCore.setSystemCoreCreator(linkInfo);
        }
    }

    public void setPlaybackExtraParams(PlaybackExtraParams params) {
        if (playerCore != null) {
            playerCore.setPlaybackExtraParams(params);
        }
    }

    /**
     * Forwards both values to the proxy's setVideoViewOffset.
     */
    public void setDimensions(Integer first, Integer second) {
        if (playerCore != null) {
            playerCore.setVideoViewOffset(first, second);
        }
    }

    public void setDimensionPair(Pair<Integer, Integer> pair) {
        if (playerCore != null) {
            playerCore.setFullScreenTopBottomMargin(pair);
        }
    }

    /**
     * Strategy 0 lets the core show the subtitle. Strategy 1 posts message 52 with the id and
     * selection, and also message 17 when the selection is 0. Strategy 2 shows the loading view.
     * Other strategy values do nothing.
     */
    void handleSubtitleStrategy(String tvId, int selection) {
        int strategy = configManager.getConfig().getControlConfig().getSubtitleStrategy();
        switch (strategy) {
            case 0:
                if (playerCore != null) {
                    playerCore.showSubtitle(tvId, selection);
                    break;
                }
                break;
            case 1:
                if (selection == 0) {
                    mainHandler.obtainMessage(17, tvId).sendToTarget();
                }
                Pair<String, Integer> event = new Pair<>(tvId, selection);
                mainHandler.obtainMessage(52, event).sendToTarget();
                break;
            case 2:
                if (playerCore != null) {
                    playerCore.showLoadingView();
                    break;
                }
                break;
        }
    }

    public void onBuyInfoIgnored(BuyInfo buyInfo) {
    }

    /**
     * Rebinds the core listener and builds a new wrapper, which replaces coreCallback, registers
     * it for control config, and installs it in the proxy. It needs context and containerView, so
     * it only works before release.
     */
    void handleStopped() {
        playerCore.bindCoreListener();
        PlayerCoreWrapper coreConfig = createCoreConfig(context, containerView);
        configManager.addControlConfigListener(coreConfig);
        playerCore.setPlayerCore(coreConfig);
    }

    public void setHandlerString(int first, String second) {
        if (playerCore != null) {
            playerCore.invokeCoreCommand(first, second);
        }
    }

    /**
     * Total and remaining are cast to int. The core records the data and may stop the handling
     * before message 2 if it reports that the trial has not started. With no core, message 2 is
     * still posted.
     */
    void handleTrialWatching(int duration, long total, long remaining, String path) {
        TrialWatchingData data = new TrialWatchingData(duration, (int) total, (int) remaining, path);
        if (playerCore != null) {
            playerCore.updateTrialWatching(data);
            if (!playerCore.isTrialWatchingStarted(data)) {
                return;
            }
            playerCore.startTrialWatching(data);
        }
        if (mainHandler != null) {
            mainHandler.obtainMessage(2, data).sendToTarget();
        }
    }

    /**
     * Side effect: each call replaces coreCallback with a callback bound to the new wrapper.
     */
    private PlayerCoreWrapper createCoreConfig(Context context, ViewGroup surface) {
        coreCallback = new PlayerCoreCallbackImpl(this);
        return new PlayerCoreWrapper(context, coreCallback, coreType, surface,
                configManager.getConfig().getControlConfig());
    }

    /**
     * Non-empty text is parsed for the mask layer as a V1 or V2 error, depending on the version,
     * and V2 errors are marked with business -200. Message 21 with the flag and text is posted
     * whatever the text.
     */
    void handleCustomMessage(boolean flag, String msg) {
        Pair<Boolean, String> event = new Pair<>(flag, msg);
        if (!TextUtils.isEmpty(msg)) {
            if (resolveErrorCodeVersion() == 1) {
                maskLayer.onPlayerError(PlayerErrorParser.parsePlayerError(msg));
            } else if (resolveErrorCodeVersion() == 2) {
                PlayerErrorV2 error = PlayerErrorParser.parseErrorInfo(msg);
                error.setBusiness(-200);
                maskLayer.onVideoData(error);
            }
        }
        mainHandler.obtainMessage(21, event).sendToTarget();
    }

    /**
     * An empty video id with a callback reports the JSON {"code":"","msg":"tvid is empty !"} and
     * returns. Otherwise the reused capture task gets the callback and starts on the given start
     * and end positions.
     */
    public void convertTvId(long startPosition, long endPosition, ConvertCallback callback) {
        String videoId = PlayerInfoHelper.getVideoId(getPlayerInfo());
        if (TextUtils.isEmpty(videoId) && callback != null) {
            JSONObject error = new JSONObject();
            try {
                error.put("code", "");
                error.put("msg", "tvid is empty !");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onConvertError(error.toString());
            return;
        }
        if (convertTask == null) {
            convertTask = new CaptureVideoTask(context, 60);
        }
        convertTask.setCallback(callback);
        convertTask.startCapture(videoId, startPosition, endPosition);
    }

    /**
     * Both handlers are evaluated before the results are combined, so a key the player handles
     * still reaches the ad listener, and the result is true if either handled it.
     */
    boolean handleAdUiEvent(int keyCode, PlayerCupidAdParams adParams) {
        boolean playerKeyResult = handlePlayerKey(keyCode);
        IAdBusinessListener adListener = mainHandler.adBusinessListener;
        boolean businessResult = adListener != null ? adListener.onAdUIEvent(keyCode, adParams) : false;
        return playerKeyResult || businessResult;
    }

    /**
     * Message 1 is posted first, even for null. Type 0 state 1 sets video type 1 and starts
     * timing. Type 5 state 1 sets 2 if the current type is 3 and 1 otherwise, and state 0 sets 3.
     * Type 2 sets 2 or 3 the same way, and type 4 state 1 sets 4. Business event 3 always follows.
     */
    void handleCupidEvent(AdModel adInfo) {
        mainHandler.obtainMessage(1, adInfo).sendToTarget();
        if (adInfo != null) {
            int type = adInfo.getAdType();
            int event = adInfo.getAdState();
            if (type == 0 && event == 1) {
                stateManager.updateVideoType(1);
                PlayerSpendTime.onStart();
            } else if (type == 5) {
                if (event == 1) {
                    if (stateManager.getCurrentVideoType() == 3) {
                        stateManager.updateVideoType(2);
                    } else {
                        stateManager.updateVideoType(1);
                    }
                } else if (event == 0) {
                    stateManager.updateVideoType(3);
                }
            } else if (type == 2) {
                if (event == 1) {
                    stateManager.updateVideoType(2);
                } else if (event == 0) {
                    stateManager.updateVideoType(3);
                }
            } else if (type == 4 && event == 1) {
                stateManager.updateVideoType(4);
            }
        }
        ObserverNotifier.notifyBusinessEvent(businessObservers, 3, adInfo);
    }

    /**
     * Ignores the state passed in and marks whichever core callback is current as released.
     */
    void handleStateEnter(BaseState state) {
        coreCallback.markReleased();
    }

    public void addStateListener(PlayerStateListener listener) {
        if (stateObserverRegistrar != null) {
            stateObserverRegistrar.addPlayerStateListener(listener);
        }
    }

    void notifyAdDataSource(QYAdDataSource dataSource) {
        mainHandler.obtainMessage(19, dataSource).sendToTarget();
    }

    public void addViewAt(int childCount, View view, RelativeLayout.LayoutParams layoutParams) {
        if (playerCore != null) {
            playerCore.addAdView(childCount, view, layoutParams);
        }
    }
}
