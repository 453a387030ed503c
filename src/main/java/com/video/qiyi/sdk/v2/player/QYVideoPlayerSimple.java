/*
 * Wraps a QYVideoView behind a simpler player API: it holds a config and adapters, builds the
 * video view lazily on the first doPlay, and forwards playback, lifecycle, media and query calls
 * to it. Most forwarding methods do nothing, or return 0, null, "" or an empty list, while no view
 * exists. A QYPlayerConfig is rebuilt through builders on every setter and merged again in doPlay
 * before it reaches the view, so settings made before playback take effect at the next play.
 * mTargetState is written by start() and onActivityPaused() and read on resume to decide whether
 * playback restarts. Preload helpers delegate to the PreloadManager singleton behind a stored
 * switch.
 */
package com.video.qiyi.sdk.v2.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.interfaces.PlayerInfoFilter;
import com.iqiyi.video.qyplayersdk.interfaces.LinkInfo;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.DimensionAdapter;
import com.iqiyi.video.qyplayersdk.adapter.PlayerRecordAdapter;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.iqiyi.video.qyplayersdk.player.NextVideoProvider;
import com.iqiyi.video.qyplayersdk.player.dispatch.StateFactory;
import com.iqiyi.video.qyplayersdk.player.info.PlayerInfoHelper;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayRecordTimeListener;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.video.qyplayersdk.preload.PreloadParams;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.video.qyplayersdk.util.CodecUtils;
import com.iqiyi.video.qyplayersdk.util.VideoSizeUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.VipBuyInfoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.MaskLayerListener;
import com.iqiyi.video.qyplayersdk.view.masklayer.MaskLayerMarker;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.VvParamProvider;
import com.norvabex.player.mctoplayer.PumaPlayer;
import com.video.qiyi.sdk.v2.adapter.QYListenerAdapterSimple;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.teldetix.video.feedprecache.PreloadManager;
import org.teldetix.video.feedprecache.PreloadVideoData;
import org.teldetix.video.feedprecache.ProgramStatus;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.PlayerSettings;
import org.teldetix.video.player.PlayerStatusChangeListener;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.strategy.IQIYIClientType;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * One wrapper owns at most one QYVideoView at a time and keeps the state that outlives calls into
 * it: the merged config, the adapters captured at view creation, the last PlayData and the target
 * state used across activity pause and resume.
 */
public class QYVideoPlayerSimple {

    public static final String TAG = "QYVideoPlayerSimple ";

    // 目标状态，Activity恢复时据此决定是否继续播放
    private int mTargetState = STATE_PLAYING;

    /**
     * 处于暂停状态，值为1
     */
    private static final int STATE_PAUSED = 1;

    /**
     * 处于播放状态，值为2
     */
    private static final int STATE_PLAYING = STATE_PAUSED + 1;

    /**
     * Application context when built from an Activity, the given context otherwise; used for the
     * root layout, the view created in init and the VIP layer.
     */
    private Context mContext;
    /**
     * Last data passed to doPlay; doLivePlay replays it, and onActivityDestroyed clears it to
     * null.
     */
    private PlayData mPlayData;

    /**
     * Null until the first doPlay runs init or setQYVideoView injects one; every guarded method
     * treats null as "nothing to do".
     */
    private QYVideoView mQYVideoView;

    /**
     * One object serves several roles: player listener, fetch-play-info callback and ad parameter
     * fetcher when init builds the view, and the source of next-video data for the preload
     * provider.
     */
    private QYListenerAdapterSimple mPlayerDefaultListener;
    /**
     * Layout the video view is anchored to in init and the view handed out by getVideoView.
     */
    private RelativeLayout mRootView;
    /**
     * Starts from the DEFAULT config; the constructor then rebuilds it with the client-specific ad
     * UI strategy.
     */
    private QYPlayerConfig mQYPlayerConfig = QYPlayerConfig.DEFAULT;
    private PlayerInfoFilter mDoplayInterceptor;
    private LinkInfo mNetWorkReqInterceptor;
    private IPassportAdapter mPassportAdapter;
    private PlayerRecordAdapter mPlayerRecordAdapter;
    private DimensionAdapter mPlayerRatePlayAdapter;
    /**
     * Built on the first non-3 call to showOrHiddenVipLayer and reused afterwards, so it stays
     * bound to the view that existed at that moment.
     */
    private VipBuyInfoLayer mPanelMsgLayerManager;


    /**
     * Each shorter constructor passes null for the listener and/or view and lands in the
     * three-argument form of the same receiver type.
     */
    public QYVideoPlayerSimple(@NonNull Activity mContext) {
        this(mContext, null, null);
    }

    public QYVideoPlayerSimple(@NonNull Activity mContext, View videoView) {
        this(mContext, null, videoView);
    }

    public QYVideoPlayerSimple(@NonNull Activity mContext, QYListenerAdapterSimple mPlayerDefaultListener) {
        this(mContext, mPlayerDefaultListener, null);
    }

    /**
     * Keeps the activity's application context rather than the activity itself, so the root layout
     * and any view built later use that context.
     */
    public QYVideoPlayerSimple(@NonNull Activity mContext, QYListenerAdapterSimple mPlayerDefaultListener, View videoView) {
        this.mContext = mContext.getApplicationContext();

        this.mPlayerDefaultListener = mPlayerDefaultListener;
        createParentView();
        initQYPlayerConfig();
    }

    public QYVideoPlayerSimple(@NonNull Context mContext) {
        this(mContext, null, null);
    }

    public QYVideoPlayerSimple(@NonNull Context mContext, View videoView) {
        this(mContext, null, videoView);
    }

    public QYVideoPlayerSimple(@NonNull Context mContext, QYListenerAdapterSimple mPlayerDefaultListener) {
        this(mContext, mPlayerDefaultListener, null);
    }

    /**
     * Unlike the Activity variant, the context is kept exactly as passed.
     */
    public QYVideoPlayerSimple(@NonNull Context mContext, QYListenerAdapterSimple mPlayerDefaultListener, View videoView) {
        this.mContext = mContext;
        this.mPlayerDefaultListener = mPlayerDefaultListener;
        createParentView();
        initQYPlayerConfig();
    }

    /**
     * Builds a full-size centred RelativeLayout only when none exists yet, so a later
     * setParentAnchor replacement is never overwritten here.
     */
    private void createParentView() {
        if (mRootView == null) {
            mRootView = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            mRootView.setLayoutParams(params);
        }
    }

    /**
     * Builds the view once with the adapters, interceptors, listener and config held right now;
     * passport, record and rate adapters set after this point are only stored in fields, so they
     * must be set before the first doPlay.
     */
    private void init() {
        DebugLog.d("PLAY_SDK_API", TAG, "init()->");
        if (mQYVideoView == null) {
            mQYVideoView = new QYVideoView(mContext, mPassportAdapter);
            mQYVideoView.setPlayerListener(mPlayerDefaultListener)
                    .setParentAnchor(mRootView)
                    .setQYPlayerConfig(mQYPlayerConfig)
                    .setFetchPlayInfoCallback(mPlayerDefaultListener)
                    .setPlayerRecordAdapter(mPlayerRecordAdapter)
                    .setDoPlayInterceptor(mDoplayInterceptor)
                    .setPlayerRatePlayAdapter(mPlayerRatePlayAdapter)
                    .setAdCommonParameterFetcher(mPlayerDefaultListener)
                    .setBigcoreVPlayInterceptor(mNetWorkReqInterceptor);
        }
    }

    // 设置QYVideoView
    public void setQYVideoView(QYVideoView qyVideoView) {
        // With a view injected here, init() finds it non-null and skips building, so the adapters
        // and listener of this wrapper are not applied to it by init.
        mQYVideoView = qyVideoView;
    }

    /**
     * Runs from the constructors, so it starts from DEFAULT; copyFrom keeps every other ad and
     * config setting and only the UI strategy changes, e.g. GAMELIVE gives 0 and any other client
     * type gives 3.
     */
    private void initQYPlayerConfig() {
        // BASELINE、PLUGIN_GAMELIVE、GAMELIVE 客户端使用广告UI策略0，其余使用3
        IQIYIClientType clientType = PlayerStrategy.getInstance().getIQIYIClientType();
        int adUIStrategy = 3;
        if (clientType == IQIYIClientType.BASELINE || clientType == IQIYIClientType.PLUGIN_GAMELIVE || clientType == IQIYIClientType.GAMELIVE) {
            adUIStrategy = 0;
        }
        DebugLog.i("PLAY_SDK_AD_MAIN", TAG, ", initQYPlayerConfig. clientType: ", clientType,
                ", adsUiStrategy: ", adUIStrategy);

        QYPlayerADConfig adConfig = new QYPlayerADConfig.Builder()
                .copyFrom(mQYPlayerConfig.getAdConfig())
                .adUIStrategy(adUIStrategy)
                .build();

        mQYPlayerConfig = new QYPlayerConfig.Builder()
                .copyFrom(mQYPlayerConfig)
                .adConfig(adConfig)
                .build();
    }

    // 设置视频的父布局
    public QYVideoPlayerSimple setParentAnchor(@NonNull RelativeLayout anchorView) {
        DebugLog.d("PLAY_SDK_API", TAG, "setParentAnchor()->", anchorView);

        // The anchor reaches the video view only through init, so replacing it after the first
        // doPlay changes what getVideoView returns but not where the existing view sits.
        this.mRootView = anchorView;
        return this;
    }

    // 设置播放器监听
    public QYVideoPlayerSimple setPlayerListener(@NonNull QYListenerAdapterSimple playerDefaultListener) {
        DebugLog.d("PLAY_SDK_API", TAG, "setPlayerListener()->", playerDefaultListener);

        // Only the field changes; an existing view keeps its old listener, while the preload
        // provider reads this field at call time and so picks up the new one.
        this.mPlayerDefaultListener = playerDefaultListener;
        return this;
    }

    // 配置PlayerConfig
    public QYVideoPlayerSimple setQYPlayerConfig(QYPlayerConfig qyPlayerConfig) {
        DebugLog.d("PLAY_SDK_API", TAG, "setQYPlayerConfig()->", qyPlayerConfig);

        // Replaces the whole config with no merge, including the ad UI strategy chosen in the
        // constructor; the view sees it only at the next doPlay or updateQYPlayerConfig.
        this.mQYPlayerConfig = qyPlayerConfig;
        return this;
    }

    // 设置是否为调试模式
    public static void setIsDebug(boolean isDebug) {
        // Static and forwarded straight to QYVideoView, so it applies regardless of any wrapper
        // instance.
        QYVideoView.setIsDebug(isDebug);
    }

    // 合并更新播放器配置，未设置的部分沿用当前配置
    public void updateQYPlayerConfig(QYPlayerConfig qyPlayerConfig) {
        // The stored skip-title setting is applied to mQYPlayerConfig before the merge below.
        mQYPlayerConfig = updateSettingSkipTitleAndTrailer();

        DebugLog.d("PLAY_SDK_API", TAG, "updateQYPlayerConfig()->", qyPlayerConfig);

        // A null argument still keeps the refreshed skip flag stored above, but returns before
        // anything is pushed to the view.
        if (qyPlayerConfig == null) {
            return;
        }

        // The new builder starts empty and receives exactly six parts; each comes from the
        // argument unless that part is the matching UNSET sentinel (compared by reference),
        // otherwise from the current config.
        QYPlayerConfig.Builder qyPlayerConfigBuilder = new QYPlayerConfig.Builder();
        // 控制的配置
        if (qyPlayerConfig.getControlConfig() != QYPlayerConfig.UNSET_CTRL) {
            qyPlayerConfigBuilder.controlConfig(qyPlayerConfig.getControlConfig());
        } else {
            qyPlayerConfigBuilder.controlConfig(mQYPlayerConfig.getControlConfig());
        }

        // 广告的配置
        if (qyPlayerConfig.getAdConfig() != QYPlayerConfig.UNSET_AD) {
            qyPlayerConfigBuilder.adConfig(qyPlayerConfig.getAdConfig());
        } else {
            qyPlayerConfigBuilder.adConfig(mQYPlayerConfig.getAdConfig());
        }

        // 下载的配置
        if (qyPlayerConfig.getDownloadConfig() != QYPlayerConfig.UNSET_DOWNLOAD) {
            qyPlayerConfigBuilder.downloadConfig(qyPlayerConfig.getDownloadConfig());
        } else {
            qyPlayerConfigBuilder.downloadConfig(mQYPlayerConfig.getDownloadConfig());
        }

        // 播放记录的配置
        if (qyPlayerConfig.getPlayerRecordConfig() != QYPlayerConfig.UNSET_PLAYER_RECORD) {
            qyPlayerConfigBuilder.playerRecordConfig(qyPlayerConfig.getPlayerRecordConfig());
        } else {
            qyPlayerConfigBuilder.playerRecordConfig(mQYPlayerConfig.getPlayerRecordConfig());
        }

        // 统计的配置
        if (qyPlayerConfig.getStatisticsConfig() != QYPlayerConfig.UNSET_STATISTICS) {
            qyPlayerConfigBuilder.statisticsConfig(qyPlayerConfig.getStatisticsConfig());
        } else {
            qyPlayerConfigBuilder.statisticsConfig(mQYPlayerConfig.getStatisticsConfig());
        }

        // 功能策略的配置
        if (qyPlayerConfig.getFunctionConfig() != QYPlayerConfig.UNSET_FUNCTION) {
            qyPlayerConfigBuilder.functionConfig(qyPlayerConfig.getFunctionConfig());
        } else {
            qyPlayerConfigBuilder.functionConfig(mQYPlayerConfig.getFunctionConfig());
        }

        // With the one-argument doPlay the argument is the config held before the skip refresh, so
        // each of its non-UNSET parts, including the control config, replaces the refreshed one.
        mQYPlayerConfig = qyPlayerConfigBuilder.build();
        // Before init there is no view to update; doPlay also passes this merged config to the
        // view directly.
        if (mQYVideoView != null) {
            mQYVideoView.setQYPlayerConfig(mQYPlayerConfig);
        }
    }

    // 根据设置项生成跳过片头片尾的配置
    private QYPlayerConfig updateSettingSkipTitleAndTrailer() {
        // Auto-skip is on for every stored value except "-1", including the default "0" returned
        // when the key is absent; e.g. "1" gives true and "-1" gives false.
        boolean isAutoSkipTitleAndTrailer = !"-1".equals(SharedPreferencesFactory.get(QyContext.getAppContext(),
                "KEY_SETTING_SKIP", "0"));

        // Only the skip flag changes inside the copied control config; the result is returned, and
        // the caller assigns it.
        QYPlayerControlConfig controlConfig = new QYPlayerControlConfig.Builder()
                .copyFrom(mQYPlayerConfig.getControlConfig())
                .isAutoSkipTitleAndTrailer(isAutoSkipTitleAndTrailer)
                .build();

        return new QYPlayerConfig.Builder()
                .copyFrom(mQYPlayerConfig)
                .controlConfig(controlConfig)
                .build();
    }

    @Deprecated
    public void setCodecTypeTransitionRule(int rule) {
        DebugLog.d("PLAY_SDK_API", TAG, "setCodecTypeTransitionRule()->", rule + "");

        // Both builders start as copies, so settings other than the codec type survive the
        // rebuild.
        QYPlayerControlConfig.Builder controlBuilder =
                new QYPlayerControlConfig.Builder().copyFrom(mQYPlayerConfig.getControlConfig());
        QYPlayerConfig.Builder configBuilder =
                new QYPlayerConfig.Builder().copyFrom(mQYPlayerConfig);

        // Rule 1 maps to codec type 0; rule 2 maps to 5 when CodecUtils reports hardware codec
        // support, else 0; any other rule leaves the copied codec type as it was.
        if (rule == 1) { // 强制软解
            controlBuilder.codecType(0);
        } else if (rule == 2) { // 默认
            if (CodecUtils.isSupportHardwareCodec()) {
                controlBuilder.codecType(5);
            } else {
                controlBuilder.codecType(0);
            }
        }

        // The config is rebuilt and replaced even when the rule matched nothing.
        configBuilder.controlConfig(controlBuilder.build());
        mQYPlayerConfig = configBuilder.build();
    }

    @Deprecated
    public void setEnableSkipTitles(boolean enable) {
        DebugLog.d("PLAY_SDK_API", TAG, "setEnableSkipTitles()->", enable);

        // The flag set here can be replaced at doPlay by the stored setting refresh unless the
        // config passed to doPlay supplies its own control config.
        QYPlayerControlConfig controlConfig = new QYPlayerControlConfig.Builder()
                .copyFrom(mQYPlayerConfig.getControlConfig())
                .isAutoSkipTitleAndTrailer(enable)
                .build();

        mQYPlayerConfig = new QYPlayerConfig.Builder()
                .copyFrom(mQYPlayerConfig)
                .controlConfig(controlConfig)
                .build();
    }

    @Deprecated
    public void setUseTextureView(boolean isUse) {
        DebugLog.d("PLAY_SDK_API", TAG, "setUseTextureView()->", isUse);

        // true selects surface type 2 and false selects 1; the rest of the control config is
        // copied.
        QYPlayerControlConfig controlConfig = new QYPlayerControlConfig.Builder()
                .copyFrom(mQYPlayerConfig.getControlConfig())
                .surfaceType(isUse ? 2 : 1)
                .build();

        mQYPlayerConfig = new QYPlayerConfig.Builder()
                .copyFrom(mQYPlayerConfig)
                .controlConfig(controlConfig)
                .build();
    }

    public void setPlayerType(int playerType) {
        DebugLog.d("PLAY_SDK_API", TAG, "setPlayerType()->", playerType);

        // Stored only in the config, so it reaches the view at the next doPlay.
        QYPlayerControlConfig controlConfig = new QYPlayerControlConfig.Builder()
                .copyFrom(mQYPlayerConfig.getControlConfig())
                .playerType(playerType)
                .build();

        mQYPlayerConfig = new QYPlayerConfig.Builder()
                .copyFrom(mQYPlayerConfig)
                .controlConfig(controlConfig)
                .build();
    }

    /**
     * Stored for init and, when a view already exists, pushed to it at once, so this works before
     * or after the first play.
     */
    public void setDoPlayInterceptor(PlayerInfoFilter doplayInterceptor) {
        this.mDoplayInterceptor = doplayInterceptor;
        if (mQYVideoView != null) {
            mQYVideoView.setDoPlayInterceptor(this.mDoplayInterceptor);
        }
    }

    /**
     * Same pattern as the play interceptor: kept for init and applied immediately to an existing
     * view.
     */
    public void setNetWorkReqInterceptor(LinkInfo netWorkReqInterceptor) {
        this.mNetWorkReqInterceptor = netWorkReqInterceptor;
        if (mQYVideoView != null) {
            mQYVideoView.setBigcoreVPlayInterceptor(this.mNetWorkReqInterceptor);
        }
    }

    public void setPassportAdapter(IPassportAdapter passportAdapter) {
        DebugLog.d("PLAY_SDK_API", TAG, "setPassportAdapter()->", passportAdapter);

        // Read only when init constructs the view, so setting it after the first doPlay has no
        // effect on that view.
        this.mPassportAdapter = passportAdapter;
    }

    public void setPlayerRecordAdapter(PlayerRecordAdapter playerRecordAdapter) {
        DebugLog.d("PLAY_SDK_API", TAG, "setPlayerRecordAdapter()->", playerRecordAdapter);
        // Applied to the view only in init.
        this.mPlayerRecordAdapter = playerRecordAdapter;
    }

    public void setPlayerRatePlayAdapter(DimensionAdapter playerRatePlayAdapter) {
        DebugLog.d("PLAY_SDK_API", TAG, "setPlayerRatePlayAdapter()->", playerRatePlayAdapter);
        // Applied to the view only in init.
        mPlayerRatePlayAdapter = playerRatePlayAdapter;
    }

    public void setNeedCheckHalfPauseAdShow(boolean needCheck) {
        DebugLog.i("PLAY_SDK_API", "PLAY_SDK_AD_MAIN", TAG, ", setNeedCheckHalfPauseAdShow needCheck ? ", needCheck);

        // Each ad setter copies the current ad config, changes one flag and rebuilds the whole
        // player config around it.
        QYPlayerADConfig adConfig = new QYPlayerADConfig.Builder()
                .copyFrom(mQYPlayerConfig.getAdConfig())
                .neeCheckHalfPauseAdShow(needCheck)
                .build();

        mQYPlayerConfig = new QYPlayerConfig.Builder()
                .copyFrom(mQYPlayerConfig)
                .adConfig(adConfig)
                .build();
    }

    public void setShowRollAdPauseButton(boolean show) {
        DebugLog.i("PLAY_SDK_API", "PLAY_SDK_AD_MAIN", TAG, ", setShowRollAdPauseButton show ? ", show);

        // Same copy-and-rebuild as above, changing only the roll-ad pause button flag.
        QYPlayerADConfig adConfig = new QYPlayerADConfig.Builder()
                .copyFrom(mQYPlayerConfig.getAdConfig())
                .showPause(show)
                .build();

        mQYPlayerConfig = new QYPlayerConfig.Builder()
                .copyFrom(mQYPlayerConfig)
                .adConfig(adConfig)
                .build();
    }

    public void setAdButtonVisibility(int buttonId, boolean show) {
        DebugLog.i("PLAY_SDK_API", "PLAY_SDK_AD_MAIN", TAG, ", setAdButtonVisibility ",
                buttonId, ", visible: ", show);

        // Visibility is stored per button id, so several calls with different ids accumulate in
        // the ad config.
        QYPlayerADConfig adConfig = new QYPlayerADConfig.Builder()
                .copyFrom(mQYPlayerConfig.getAdConfig())
                .adButton(buttonId, show)
                .build();

        mQYPlayerConfig = new QYPlayerConfig.Builder()
                .copyFrom(mQYPlayerConfig)
                .adConfig(adConfig)
                .build();
    }

    public void setAsyncPlayInMobileNetwork(boolean async) {
        DebugLog.d("PLAY_SDK_API", TAG, "setAsyncPlayInMobileNetwork()->", async);

        // Only this control flag changes; it takes effect at the next doPlay.
        QYPlayerControlConfig controlConfig = new QYPlayerControlConfig.Builder()
                .copyFrom(mQYPlayerConfig.getControlConfig())
                .isAsyncPlayInMobileNetwork(async)
                .build();

        mQYPlayerConfig = new QYPlayerConfig.Builder()
                .copyFrom(mQYPlayerConfig)
                .controlConfig(controlConfig)
                .build();
    }

    public void setVVCollector(VvParamProvider vvParamProvider) {
        DebugLog.d("PLAY_SDK_API", TAG, "setVVCollector()->", vvParamProvider);

        // Not stored in a field, so a call made before the view exists is lost.
        if (mQYVideoView != null) {
            mQYVideoView.setVVCollector(vvParamProvider);
        }
    }

    public void setAutoRateRange(int maxRate, int minRate) {
        if (mQYVideoView != null) {
            // Like setVVCollector, forwarded only to an existing view and not kept for later.
            mQYVideoView.setAutoRateRange(maxRate, minRate);
        }
    }

    public void updateStatistics(int key, long ext) {
        DebugLog.d("PLAY_SDK_API", TAG, "updateStatistics()->", key + "", ext + "");
        // Dereferences the view without a guard, so callers must invoke this only after doPlay or
        // setQYVideoView has produced a view.
        mQYVideoView.updateStatistics(key, ext);
    }

    public void updateStatistics(int key, String ext) {
        DebugLog.d("PLAY_SDK_API", TAG, "updateStatistics()->", key + "", ext + "");
        // String variant of the same pass-through with the same precondition.
        mQYVideoView.updateStatistics(key, ext);
    }

    @Deprecated
    public void setAutoReplay(boolean autoReplay) {
        // Only logs; the flag is neither stored nor forwarded.
        DebugLog.d("PLAY_SDK_API", TAG, "setAutoReplay()->", autoReplay);
    }

    @Deprecated
    public void setNeedIgnorNetStatus(boolean needNetworkIgnored) {
        DebugLog.d("PLAY_SDK_API", TAG, "setNeedIgnorNetStatus()->", needNetworkIgnored);
    }

    public void setUserSwitchOnSpitSlot(boolean userSwitch) {
        DebugLog.d("PLAY_SDK_CORE", TAG, "setUserSwitchOnSpitSlot()->", userSwitch);
        if (mQYVideoView != null) {
            // Recorded as statistics key 57 with 1 for true and 0 for false, using the long
            // overload.
            mQYVideoView.updateStatistics(57, userSwitch ? 1L : 0L);
        }
    }

    @Deprecated
    public void setIsVRMode(boolean isVRMode) {
        DebugLog.d("PLAY_SDK_API", TAG, "setIsVRMode()->", isVRMode);
    }

    @Deprecated
    public void needSkipDestroyTexture(boolean destroyTexture) {
        DebugLog.d("PLAY_SDK_API", TAG, "needSkipDestroyTexture()->", destroyTexture);

        // Inverts the flag: skipping texture destruction (true) becomes
        // useSameSurfaceTexture(false), and false becomes true.
        useSameSurfaceTexture(!destroyTexture);
    }

    @Deprecated
    public void setCurrentRateType(int rateType) {
        DebugLog.d("PLAY_SDK_CORE", TAG, "setCurrentRateType()->", rateType + "");
    }

    public void setPlayTime(int playTime) {
        // Only logs; the value is not stored.
        DebugLog.d("PLAY_SDK_API", TAG, "setPlayTime()->", playTime + "");
    }

    /**
     * 向播放器传递直播消息
     */
    public void setLiveMessage(int dualType, String hadsetJson) {

        DebugLog.d("PLAY_SDK_API", TAG, "setLiveMessage()->", dualType + "", hadsetJson);

        if (mQYVideoView != null) {
            // Forwarded unchanged to an existing view; dropped when none exists.
            mQYVideoView.setLiveMessage(dualType, hadsetJson);
        }
    }

    public void setMute(boolean isMute) {
        DebugLog.d("PLAY_SDK_API", TAG, "setMute()->", isMute);

        if (mQYVideoView != null) {
            mQYVideoView.setMute(isMute);
        }
    }

    public void setVolume(int left, int right) {
        DebugLog.d("PLAY_SDK_API", TAG, "setVolume()->", left + "", right + "");

        if (mQYVideoView != null) {
            mQYVideoView.setVolume(left, right);
        }
    }

    public void setAutoRateModeVV(boolean setAutoRateModeVV) {
        DebugLog.d("PLAY_SDK_CORE", TAG, "setAutoRateModeVV()->", setAutoRateModeVV);

        if (mQYVideoView != null) {
            // Recorded as statistics key 82 with the strings "1" or "0", so the String overload is
            // chosen.
            mQYVideoView.updateStatistics(82, setAutoRateModeVV ? "1" : "0");
        }
    }

    @Deprecated
    public void setForceSoftWare() {
        DebugLog.d("PLAY_SDK_API", TAG, "setForceSoftWare()->");

        // Same effect as setCodecTypeTransitionRule(1): codec type 0 in a copied control config.
        QYPlayerControlConfig controlConfig = new QYPlayerControlConfig.Builder()
                .copyFrom(mQYPlayerConfig.getControlConfig())
                .codecType(0)
                .build();

        mQYPlayerConfig = new QYPlayerConfig.Builder()
                .copyFrom(mQYPlayerConfig)
                .controlConfig(controlConfig)
                .build();
    }

    @Deprecated
    public void onActivityCreated(Activity activity) {
        // Only logs; the activity is not kept.
        DebugLog.d("PLAY_SDK_API", TAG, "onActivityCreated()->", activity);

    }

    public void onActivityResumed() {
        DebugLog.d("PLAY_SDK_API", TAG, "onActivityResumed()->");
        if (mQYVideoView != null) {
            // The view is always told to resume with true first; what follows only decides whether
            // to call start().
            mQYVideoView.onActivityResumed(true);
            // A pause recorded by onActivityPaused (target PAUSED) with nothing playing keeps
            // playback paused after return.
            if (mTargetState == STATE_PAUSED && !isPlaying()) {
                return;
            }

            IState state = mQYVideoView.getCurrentState();
            // Restart happens only for states on or after playing, so a view still preparing is
            // not started early; the state must be a BaseState for this cast.
            if (((BaseState) state).isOnOrAfterPlaying()) {
                mQYVideoView.start();
            }
        }
    }

    @Deprecated
    public void onActivityResumed(Activity activity) {
        DebugLog.d("PLAY_SDK_API", TAG, "onActivityResumed()->", activity);

        // Delegates to the no-argument resume, so the same target-state rules apply.
        onActivityResumed();
    }

    public void onActivityResumed(boolean isNeedResumed, boolean isNotResumedWithActivity) {
        DebugLog.d("PLAY_SDK_API", TAG, "onActivityResumed()->" + isNotResumedWithActivity);

        // true takes the path that may call start(); false only forwards the flag and never
        // restarts playback here.
        if (isNotResumedWithActivity) {
            onActivityResumed(isNeedResumed);
        } else {
            if (mQYVideoView != null) {
                mQYVideoView.onActivityResumed(isNeedResumed);
            }
        }
    }

    /**
     * @param isKeepPlaying 传给QYVideoView的onActivityResumed
     */
    public void onActivityResumed(boolean isKeepPlaying) {
        // Unlike the no-argument version, this path starts the view without checking that the
        // state is on or after playing.
        if (mQYVideoView != null) {
            mQYVideoView.onActivityResumed(isKeepPlaying);

            // e.g. the user paused, then the activity paused (target set to PAUSED): resume
            // returns here and start() is not called.
            if (mTargetState == STATE_PAUSED && !isPlaying()) {
                return;
            }

            mQYVideoView.start();
        }
    }

    public void onActivityStarted() {
        DebugLog.d("PLAY_SDK_API", TAG, "onActivityStarted()->");

        if (mQYVideoView != null) {
            // Only forwarded; the target state is not touched on start.
            mQYVideoView.onActivityStart();
        }
    }

    public void onActivityPaused(boolean pauseWithoutActivity) {
        DebugLog.d("PLAY_SDK_API", TAG, "onActivityPaused()->" + pauseWithoutActivity);

        // true runs the full pause logic that records the target state and may pause playback;
        // false only notifies the view.
        if (pauseWithoutActivity) {
            onActivityPaused();
        } else {
            if (mQYVideoView != null) {
                mQYVideoView.onActivityPaused();
            }
        }
    }

    public void onActivityPaused() {
        DebugLog.d("PLAY_SDK_API", TAG, "onActivityPaused()->");
        if (mQYVideoView != null) {
            // 当前状态是Paused，mTargetState需要记录
            IState state = getCurrentState();
            int audioMode = getCurrentAudioMode();
            DebugLog.i( TAG, " onActivityPaused currentState:", state, ", audioMode:", audioMode);
            // Trace: already paused gives target PAUSED; playing with audio mode 0 gives target
            // PLAYING and a pause; audio mode 1 leaves playback running and mTargetState
            // unchanged.
            if (((BaseState) state).isOnPaused()) {
                mTargetState = STATE_PAUSED;
            } else if (audioMode != 1) {
                // audioMode不为1时暂停播放，并记录恢复后需继续播放
                mTargetState = STATE_PLAYING;
                mQYVideoView.pause();
            }

            // The view is notified after the target state has been recorded and any pause issued.
            mQYVideoView.onActivityPaused();
        }
    }

    public void onActivityStopped() {
        DebugLog.d("PLAY_SDK_API", TAG, "onActivityStopped()->");

        if (mQYVideoView != null) {
            // Forwarded only; no wrapper state changes on stop.
            mQYVideoView.onActivityStop();
        }
    }

    @Deprecated
    public boolean onActivityNewIntent(Intent intent) {
        DebugLog.d("PLAY_SDK_API", TAG, "onActivityNewIntent()->");

        // Always false; the intent is ignored.
        return false;
    }

    public void onActivityDestroyed() {
        DebugLog.d("PLAY_SDK_API", TAG, "onActivityDestroyed()->");
        if (mQYVideoView != null) {
            mQYVideoView.onActivityDestroyed();
        }

        // Cleared even without a view, so a later doLivePlay passes null.
        mPlayData = null;
    }

    @Deprecated
    public void onNetStatusChange() {
        DebugLog.d("PLAY_SDK_API", TAG, "onNetStatusChange()->");

    }

    @Deprecated
    public void onConfigurationChanged(boolean isFullScreen) {
        DebugLog.d("PLAY_SDK_API", TAG, "onConfigurationChanged()->", isFullScreen);

        // changeType 0 selects scale type 3 in the two-argument overload, and full screen selects
        // orientation 2.
        doChangeVideoSize(0, isFullScreen);
    }

    @Deprecated
    public boolean onKeyVolume(KeyEvent event) {
        DebugLog.d("PLAY_SDK_API", TAG, "onKeyVolume()->");

        // Always false; the key event is not handled.
        return false;
    }

    public void useSameSurfaceTexture(boolean useSameTexture) {
        DebugLog.d("PLAY_SDK_CORE", TAG, "useSameSurfaceTexture()->", useSameTexture);
        if (mQYVideoView != null) {
            // Forwarded only when a view exists; not stored for a view built later.
            mQYVideoView.useSameSurfaceTexture(useSameTexture);
        }
    }

    public void doPlay(PlayData playData) {
        DebugLog.d("PLAY_SDK_API", TAG, "doPlay()->", playData);
        // Passes the wrapper's own config as the overriding config, so the merge in
        // updateQYPlayerConfig takes each non-UNSET part from it.
        doPlay(playData, mQYPlayerConfig);
    }

    @Deprecated
    public void doPlay(PlayData data, int cornerMarkType, Object... watermark) {
        DebugLog.d("PLAY_SDK_API", TAG, "doPlay()->", data, " " + cornerMarkType, " " + Arrays.toString(watermark));
        // cornerMarkType and watermark are only logged; playback goes through the one-argument
        // doPlay.
        doPlay(data);
    }

    public void doPlay(PlayData playData, QYPlayerConfig qyPlayerConfig) {
        DebugLog.d("PLAY_SDK_API", TAG, "doPlay()->", playData, " " + qyPlayerConfig);
        // init must run first so the view exists before the config merge pushes to it and before
        // doPlay is forwarded.
        if (mQYVideoView == null) {
            init();
        }

        // Order matters: the merged config is built and stored before the view receives it in the
        // next call.
        updateQYPlayerConfig(qyPlayerConfig);
        mQYVideoView.doPlay(playData, mQYPlayerConfig);
        // Stored after the view accepted the play call; doLivePlay reads it.
        mPlayData = playData;

        // Runs on every doPlay, so each play installs a fresh provider with the same preload
        // parameters.
        setPreloadFunction();
    }

    /**
     *  设置预加载
     */
    private void setPreloadFunction() {
        DebugLog.d("PLAY_SDK_API", TAG, "setPreloadFunction()->");
        if (mQYVideoView != null) {
            // The provider reads mPlayerDefaultListener when it is called, not when it is created,
            // so a listener set later is used; with no listener both next-video lookups return
            // null.
            NextVideoProvider videoProvider = new NextVideoProvider() {
                @Override
                public QYPlayerConfig fetchNextVideoConfig() {
                    if (mPlayerDefaultListener != null) {
                        return mPlayerDefaultListener.fetchNextVideoConfig();
                    }
                    return null;
                }

                @Override
                public PlayData getNextVideoInfo(int i) {
                    if (mPlayerDefaultListener != null) {
                        return mPlayerDefaultListener.getNextVideoInfo();
                    }
                    return null;
                }

                @Override
                public String fetchNextTvId() {
                    // Returns an empty id instead of asking the listener.
                    return "";
                }

                @Override
                public PlayData retrieveNextLocalEpisodeVideo(String currentAlbumId, String playTvid) {
                    // No local-episode lookup is done; always null.
                    return null;
                }

                public PlayData fetchNextVideoInfo(int i) {
                    return null;
                }
            };

            // Preload is always enabled, with a delay of TIME_2_PRELOAD, i.e. 30 seconds per the
            // builder method name.
            mQYVideoView.setPreloadFunction(videoProvider,
                    new PreloadParams
                            .Builder()
                            .setEnabled(true)
                            .setDelaySeconds(TIME_2_PRELOAD).build());
        }
    }

    /**
     * Delay in seconds passed to setDelaySeconds on every doPlay.
     */
    public static final int TIME_2_PRELOAD = 30;

    public void doChangeVideoSize(int changeType) {
        DebugLog.d("PLAY_SDK_API", TAG, "doChangeVideoSize()->", changeType + "");
        // The one-argument form treats the call as not full screen, so orientation becomes 1.
        doChangeVideoSize(changeType, false);
    }

    public void doChangeVideoSize(int changeType, boolean isFullScreen) {
        DebugLog.d("PLAY_SDK_API", TAG, "doChangeVideoSize()->", changeType + "", isFullScreen + "");

        // Width and height come from VideoSizeUtils; only orientation and scale type are derived
        // here.
        Pair<Integer, Integer> widthAndHeight = VideoSizeUtils.getVideoSize(changeType, isFullScreen);
        // e.g. changeType 6 in full screen gives orientation 2 and scale 3; changeType 4 not full
        // screen gives orientation 1 and scale 0.
        doChangeVideoSize(widthAndHeight.first, widthAndHeight.second,
                isFullScreen ? 2 : 1,
                changeType == 0 || changeType == 6 ? 3 : 0);
    }

    public void doChangeVideoSize(int width, int height, int orientation) {
        DebugLog.d("PLAY_SDK_API", TAG, "doChangeVideoSize()->", " " + width, " " + height, " " + orientation);
        if (mQYVideoView != null) {
            // Scale type is fixed at 0 in this overload; nothing is stored when no view exists.
            mQYVideoView.doChangeVideoSize(width, height, orientation, 0);
        }
    }

    public void doChangeVideoSize(int width, int height, int orientation, int scaleType, boolean isPortrait) {
        DebugLog.d("PLAY_SDK_API", TAG, "doChangeVideoSize()->", " " + width, " " + height, " " + orientation, " " + scaleType);

        if (mQYVideoView != null) {
            // Passes -1 as the final argument alongside the caller's values.
            mQYVideoView.doChangeVideoSize(width, height, orientation, scaleType, isPortrait, -1);
        } else {
            DebugLog.log("PLAY_SDK_CORE", " doChangeVideoSize ", " setVideoSize:width=", width, " height=", height, " orien=", orientation, " scaleType=", scaleType);
            // Without a view only scale type and orientation are kept in the control config for
            // the first doPlay; width and height are only logged.
            QYPlayerControlConfig controlConfig = new QYPlayerControlConfig.Builder()
                    .copyFrom(mQYPlayerConfig.getControlConfig())
                    .videoScaleType(scaleType)
                    .screenOrientation(orientation)
                    .build();

            mQYPlayerConfig = new QYPlayerConfig.Builder()
                    .copyFrom(mQYPlayerConfig)
                    .controlConfig(controlConfig)
                    .build();
        }
    }

    public void doChangeVideoSize(int width, int height, int orientation, int scaleType) {
        // Treats the request as landscape (isPortrait false) and reuses the five-argument path,
        // including its store-for-later branch.
        doChangeVideoSize(width, height, orientation, scaleType, false);
    }

    public void changeVideoSpeed(int speed) {
        if (mQYVideoView != null) {
            // Forwarded as given; no speed is remembered when no view exists.
            mQYVideoView.changeVideoSpeed(speed);
        }
    }

    public void capturePicture() {
        DebugLog.d("PLAY_SDK_CORE", TAG, " captureVideo()->");

        if (mQYVideoView != null) {
            // Forwarded only when a view exists.
            mQYVideoView.capturePicture();
        }
    }

    public void captureVideo(long startTime, long len) {
        DebugLog.d("PLAY_SDK_CORE", TAG, "captureVideo()->", startTime, len);

        if (mQYVideoView != null) {
            // startTime and len are passed through unchanged.
            mQYVideoView.captureVideo(startTime, len);
        }
    }

    public void doRequestContentBuy(@Nullable IPlayerRequestCallBack<BuyInfo> callBack) {
        DebugLog.d("PLAY_SDK_CORE", TAG, "doRequestContentBuy()->", callBack);
        if (mQYVideoView != null) {
            // The callback may be null per its annotation; nothing is requested without a view.
            mQYVideoView.doRequestContentBuy(callBack);
        }
    }

    // 停止播放并在存在播放信息时结束试看
    private void requestContentBuyInfo() {
        DebugLog.d("PLAY_SDK_CORE", TAG, "requestContentBuyInfo()->");
        // Playback is stopped (not for showing the next video) before the trial completion is
        // signalled.
        if (mQYVideoView != null) {
            mQYVideoView.stopPlayback(false);
            PlayerInfo playerInfo = mQYVideoView.getNullablePlayerInfo();
            if (playerInfo != null) {
                PlayerVideoInfo videoInfo = playerInfo.getVideoInfo();
                // liveType defaults to "" when there is no video info.
                String liveType = videoInfo != null ? videoInfo.getLiveType() : "";
                if (!"UGC_TYPE".equals(liveType) && !"PPC_TYPE".equals(liveType)) {
                    if (playerInfo.getAlbumInfo() != null) {
                        playerInfo.getAlbumInfo().getId();
                    }
                } else if (playerInfo.getVideoInfo() != null) {
                    playerInfo.getVideoInfo().getId();
                }
                // The completion notice is sent only when player info exists; with null player
                // info the method stops after stopping playback.
                mQYVideoView.onTrySeeCompletion();
            }
        }
    }

    @Deprecated
    public void doReplay() {
        // Only logs; no replay happens.
        DebugLog.d("PLAY_SDK_API", TAG, "doReplay()->");

    }

    public void doLivePlay() {
        DebugLog.d("PLAY_SDK_API", TAG, "doLivePlay()->");

        if (mQYVideoView != null) {
            // Replays the data from the last doPlay, which is null after onActivityDestroyed or
            // before any play.
            mQYVideoView.doReplayLive(mPlayData);
        }
    }

    public void stopPlayback() {
        DebugLog.d("PLAY_SDK_API", TAG, "stopPlayback()->");
        // Plain stop passes false for stopByShowNext.
        stopPlayback(false);
    }

    public void stopPlayback(boolean stopByShowNext) {
        DebugLog.d("PLAY_SDK_API", TAG, "stopPlayback()->", stopByShowNext);
        DebugLog.d("PlayerTraceInfo", " doPlay begin---------");
        if (mQYVideoView != null) {
            mQYVideoView.stopPlayback(stopByShowNext);
        }
    }

    public void showPlayerMaskLayer(int type, ViewGroup bottomDialogParent, boolean isFullScreenMode, MaskLayerListener maskLayerListener) {
        if (mQYVideoView != null) {
            // This overload passes a null marker; the other accepts one.
            mQYVideoView.showPlayerMaskLayer(type, bottomDialogParent, isFullScreenMode, maskLayerListener, null);
        }

    }

    public void showPlayerMaskLayer(int type, ViewGroup bottomDialogParent, boolean isFullScreenMode, MaskLayerListener maskLayerListener, MaskLayerMarker marker) {
        if (mQYVideoView != null) {
            mQYVideoView.showPlayerMaskLayer(type, bottomDialogParent, isFullScreenMode, maskLayerListener, marker);
        }

    }

    /**
     * Forwarded only when a view exists.
     */
    public void hidePlayerMaskLayer() {
        if (mQYVideoView != null) {
            mQYVideoView.hidePlayerMaskLayer();
        }
    }

    public String invokeQYPlayerCommand(int action, String paramsString) {
        DebugLog.d("PLAY_SDK_API", TAG, "invokeQYPlayerCommand()->", action + "", paramsString);

        if (mQYVideoView != null) {
            return mQYVideoView.invokeQYPlayerCommand(action, paramsString);
        }

        // Returns an empty string rather than null when there is no view.
        return "";
    }

    public QYVideoInfo getVideoInfo() {
        DebugLog.d("PLAY_SDK_API", TAG, "getVideoInfo()->");

        if (mQYVideoView != null) {
            return mQYVideoView.getVideoInfo();
        }

        // Null when no view exists.
        return null;
    }

    @Deprecated
    public String getPlayVideoInfo() {
        DebugLog.d("PLAY_SDK_CORE", TAG, "getPlayVideoInfo()->");

        if (mQYVideoView != null) {
            QYVideoInfo videoInfo = mQYVideoView.getVideoInfo();
            JSONObject object = new JSONObject();
            try {
                // video_type is 0 for panorama type 0 or 1 and 2 above that; e.g. type 3 gives
                // {"video_type":2,"t_pano":3}.
                object.put("video_type", videoInfo.getPanoramaType() <= 1 ? 0 : 2);
                object.put("t_pano", videoInfo.getPanoramaType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return object.toString();
        }

        return null;
    }

    @Deprecated
    public VideoWaterMarkInfo getVideoWaterMarkInfo() {
        DebugLog.d("PLAY_SDK_API", TAG, "getVideoWaterMarkInfo()->");

        // Null when no view exists.
        return mQYVideoView != null ? mQYVideoView.getVideoWaterMarkInfo() : null;
    }

    public int getViewWidth() {
        DebugLog.d("PLAY_SDK_API", TAG, "getViewWidth()->");

        if (mQYVideoView != null) {
            // Surface width of the view, or 0 without one.
            return mQYVideoView.getSurfaceWidth();
        }

        return 0;
    }

    public int getViewHeight() {
        DebugLog.d("PLAY_SDK_API", TAG, "getViewHeight()->");

        if (mQYVideoView != null) {
            // Surface height of the view, or 0 without one.
            return mQYVideoView.getSurfaceHeight();
        }

        return 0;
    }

    public int getSavedBitRate(int type) {
        // Needs a view; no guard here.
        return mQYVideoView.getSavedBitRate(type);
    }

    public AudioTrackInfo getNullableAudioTrackInfo() {
        DebugLog.i("PLAY_SDK_API", TAG, "getNullableAudioTrackInfo()->");

        // Null either when no view exists or when the view has no track info.
        return mQYVideoView == null ? null : mQYVideoView.getNullableAudioTrackInfo();
    }

    public AudioTrackInfo getAudioTruckInfo() {
        DebugLog.d("PLAY_SDK_API", TAG, "getAudioTruckInfo()->");

        // Same result as getNullableAudioTrackInfo.
        return mQYVideoView != null ? mQYVideoView.getNullableAudioTrackInfo() : null;
    }

    public int getSupportDolbyStatus() {
        DebugLog.d("PLAY_SDK_CORE", TAG, "getSupportDolbyStatus()->");

        if (mQYVideoView != null) {
            // Status is worked out by AudioTrackUtils from both the track info and player info,
            // either of which may be null.
            return AudioTrackUtils.getDolbySupportStatus(mQYVideoView.getNullableAudioTrackInfo(), mQYVideoView.getNullablePlayerInfo());
        }

        // Fixed value 4 when no view exists.
        return 4;
    }

    public AudioTrack getCurrentAudioTrack() {
        DebugLog.d("PLAY_SDK_API", TAG, "getCurrentAudioTrack()->");

        return mQYVideoView != null ? mQYVideoView.getNullableAudioTrackInfo().getCurrentAudioTrack() : null;
    }

    public int getCurrentAudioMode() {
        // 0 without a view; onActivityPaused pauses for any mode other than 1.
        return mQYVideoView != null ? mQYVideoView.getCurrentAudioMode() : 0;
    }

    public AudioTrack switchAudioMode(int audioMode) {
        // Null without a view; otherwise the view's chosen track.
        return mQYVideoView != null ? mQYVideoView.switchAudioMode(audioMode) : null;
    }

    /**
     * @param isOpen 是否切换杜比音轨。
     */
    public void switchDolby(boolean isOpen) {
        DebugLog.d("PLAY_SDK_CORE", TAG, "switchDolby()->");

        if (mQYVideoView != null) {
            AudioTrackInfo audioTrackInfo = mQYVideoView.getNullableAudioTrackInfo();
            // Searches all tracks, relative to the current one, for type 1 when isOpen is true and
            // type 0 otherwise, then switches to the result.
            AudioTrack musicTrack = AudioTrackUtils.findTrackByType(audioTrackInfo.getAllAudioTracks(),
                    audioTrackInfo.getCurrentAudioTrack(), isOpen ? 1 : 0);

            mQYVideoView.changeAudioTrack(musicTrack);
        }
    }

    public SubtitleInfo getSubtitleInfo() {
        // Null without a view.
        return mQYVideoView != null ? mQYVideoView.getNullableSubtitleInfo() : null;
    }

    /*******************************以下为控制方法********************************/

    public void start() {
        DebugLog.d("PLAY_SDK_API", TAG, "start()->");
        if (mQYVideoView != null) {
            // The target becomes PLAYING only when a view exists and start was forwarded.
            mQYVideoView.start();
            mTargetState = STATE_PLAYING;
        }
    }

    public void pause() {
        DebugLog.d("PLAY_SDK_API", TAG, "pause()->");
        if (mQYVideoView != null) {
            // Leaves mTargetState as it was; onActivityPaused detects a user pause from the paused
            // state instead.
            mQYVideoView.pause();
        }
    }

    public void seekTo(long position) {
        DebugLog.d("PLAY_SDK_API", TAG, "seekTo()->", position + "");
        if (mQYVideoView != null) {
            // long positions take this overload and int milliseconds the next; the literal type
            // chooses.
            mQYVideoView.seekTo(position);
        }
    }

    public void seekTo(int msec) {
        DebugLog.d("PLAY_SDK_API", TAG, "seekTo()->", msec + "");

        if (mQYVideoView != null) {
            // int overload forwarded to the view's own int seek.
            mQYVideoView.seekTo(msec);
        }
    }

    public void startLoad() {
        if (mQYVideoView != null) {
            // Forwarded only when a view exists.
            mQYVideoView.startLoad();
        }
    }

    public void stopLoad() {
        if (mQYVideoView != null) {
            // Forwarded only when a view exists.
            mQYVideoView.stopLoad();
        }
    }

    public boolean isSurpportAudioMode() {
        DebugLog.d("PLAY_SDK_API", TAG, "isSurpportAudioMode()->");

        if (mQYVideoView != null) {
            // false without a view.
            return mQYVideoView.isSurpportAudioMode();
        }
        return false;
    }

    public boolean isLiving() {
        DebugLog.d("PLAY_SDK_API", TAG, "isLiving()->");

        // true only when a view exists and its player info counts as EPG living.
        if (mQYVideoView != null && PlayerInfoHelper.isEpgLiving(mQYVideoView.getNullablePlayerInfo())) {
            return true;
        }

        return false;
    }

    @Deprecated
    public boolean isPlaying() {
        DebugLog.i("PLAY_SDK_API", TAG, "isPlaying()->");

        if (mQYVideoView != null) {
            // Also read by the resume methods to decide whether a recorded pause should be kept.
            return mQYVideoView.isPlaying();
        }
        return false;
    }

    public void switchAutoRate(boolean open) {
        if (mQYVideoView != null) {
            // Forwarded only when a view exists.
            mQYVideoView.openOrCloseAutoRateMode(open);
        }
    }

    public boolean doChangeCodeRate(int bitRate) {
        DebugLog.d("PLAY_SDK_API", TAG, "getCupidVvId()->", bitRate + "");
        if (mQYVideoView != null) {
            // The int is wrapped in a new PlayerRate; true only means the request was forwarded to
            // a view.
            PlayerRate playerRate = new PlayerRate(bitRate);
            mQYVideoView.changeBitRate(playerRate);
            return true;
        }
        return false;
    }

    @Deprecated
    public List<PlayerRate> getCurrentCodeRates() {
        DebugLog.d("PLAY_SDK_API", TAG, "getCurrentCodeRates()->");

        // Returns an empty list, never null, when there is no view or no rate info.
        if (mQYVideoView != null && mQYVideoView.getCurrentCodeRates() != null) {
            return mQYVideoView.getCurrentCodeRates().getAllBitRates();
        }

        return Collections.emptyList();
    }

    @Nullable
    public BitRateInfo getCurrentCodeRateInfo() {
        DebugLog.d("PLAY_SDK_API", TAG, "getCurrentCodeRateInfo()->");

        if (mQYVideoView == null) {
            return null;
        }

        // May still be null when the view has no rate info yet.
        return mQYVideoView.getCurrentCodeRates();
    }

    public List<PlayerRate> getDolbyRateForLive() {
        DebugLog.d("PLAY_SDK_CORE", TAG, "getDolbyRateForLive()->");

        if (mQYVideoView != null) {
            BitRateInfo bitRateInfo = mQYVideoView.getCurrentCodeRates();
            if (bitRateInfo != null) {
                // Empty list when either the view or its rate info is missing.
                return bitRateInfo.getLiveDolbyRates();
            }
        }

        return Collections.emptyList();
    }

    public void saveRCByUser() {
        // Only logs.
        DebugLog.d("PLAY_SDK_API", TAG, "saveRCByUser()->");

    }

    public String getMovieJson() {
        DebugLog.d("PLAY_SDK_API", TAG, "getMovieJson()->");

        // Needs a view; no guard here.
        return mQYVideoView.getMovieJson();
    }

    public void setPlayRecordTimeListener(IPlayRecordTimeListener listener) {
        if (mQYVideoView != null) {
            // Not kept when no view exists.
            mQYVideoView.setPlayRecordTimeListener(listener);
        }
    }


    public void continuePlayerByTips() {
        // Only logs.
        DebugLog.d("PLAY_SDK_API", TAG, "continuePlayerByTips()->");

    }

    @Deprecated
    public void setQYListenerAdapterSimple(QYListenerAdapterSimple playerDefaultListener) {
        DebugLog.d("PLAY_SDK_API", TAG, "setQYListenerAdapterSimple()->", playerDefaultListener);
        // Updates the field and, on an existing view, the next-player and fetch-play-info roles;
        // the player listener and ad fetcher set in init keep the old object.
        this.mPlayerDefaultListener = playerDefaultListener;
        if (mQYVideoView != null) {
            mQYVideoView.setNextPlayerListener(mPlayerDefaultListener);
            mQYVideoView.setFetchPlayInfoCallback(mPlayerDefaultListener);
        }
    }

    public void unRegisterActivityAndListener() {
        DebugLog.d("PLAY_SDK_API", TAG, "unRegisterActivityAndListener()->");

        if (mQYVideoView != null) {
            // Only the view's player listener is cleared; the wrapper's field still holds the
            // listener.
            mQYVideoView.setPlayerListener(null);
        }
    }

    public View getVideoView() {
        DebugLog.d("PLAY_SDK_API", TAG, "getVideoView()->");

        // Returns the root layout, not the QYVideoView, so callers can attach it before the first
        // play.
        return mRootView;
    }

    public boolean isSupportAutoRate() {
        if (mQYVideoView != null) {
            return mQYVideoView.isSupportAutoRate();
        } else {
            // false without a view.
            return false;
        }
    }

    public void showOrHiddenVipLayer(final boolean show, final int messageType, final ViewGroup mParentView) {
        DebugLog.d("PLAY_SDK_CORE", TAG, "showOrHiddenVipLayer()->", show, messageType, mParentView);

        // Message type 3 is handled at once on the calling thread by stopping playback and
        // signalling trial completion; other types go to the main thread.
        if (messageType == 3) {
            requestContentBuyInfo();
            return;
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Checked at run time because the posted task runs later on the main looper.
                if (mContext == null) {
                    return;
                }

                if (mPanelMsgLayerManager == null) {
                    // Needs a view on the first show; the layer receives the view and its
                    // hashCode.
                    mPanelMsgLayerManager = new VipBuyInfoLayer(mContext, mQYVideoView.hashCode(), mQYVideoView);
                }

                // Both showing and hiding go through the same layer instance.
                mPanelMsgLayerManager.showVipBuyInfo(show, mParentView);
            }
        });
    }

    @Deprecated
    public void removePreLoadList(final List<PreloadVideoData> preloadInfos) {
        // Each preload helper returns early when the stored switch is off; this one logs only
        // after the check.
        if (!shoulePreload()) {
            DebugLog.i(TAG, "preloadSwitch is off");
            return;
        }
        if (DebugLog.isDebug()) {
            DebugLog.d("PLAY_SDK_CORE", TAG, "removePreLoadList()->", preloadInfos);
        }

        // The list is handed to the shared PreloadManager, so the effect is not tied to this
        // wrapper.
        PreloadManager.getInstance().deleteList(preloadInfos);
    }

    @Deprecated
    public List<ProgramStatus> qureyALLStatus() {
        if (!shoulePreload()) {
            DebugLog.i(TAG, "preloadSwitch is off");
            // null rather than an empty list when the switch is off.
            return null;
        }
        DebugLog.d("PLAY_SDK_CORE", TAG, "qureyALLStatus()->");
        return PreloadManager.getInstance().getStatus();
    }

    @Deprecated
    public ProgramStatus queryStatusByTvid(final String tvId) {
        if (!shoulePreload()) {
            DebugLog.i(TAG, "preloadSwitch is off");
            return null;
        }
        DebugLog.d("PLAY_SDK_CORE", TAG, "queryStatusByTvid()->", tvId);

        // null when the switch is off; otherwise PreloadManager's status for that id.
        return PreloadManager.getInstance().getStatusByTvid(tvId);
    }

    private boolean shoulePreload() {
        // Defaults to true when the "feed_preload_switch" key is absent.
        return SharedPreferencesFactory.get(PlayerSettings.appContext, "feed_preload_switch", true);
    }

    @Deprecated
    public void addPreloadFeeds(List<PreloadVideoData> preloadInfos) {
        if (DebugLog.isDebug()) {
            // Logs before the switch check, so even ignored calls are logged in debug builds.
            DebugLog.d("PLAY_SDK_CORE", TAG, "addPreloadFeeds()->", preloadInfos);
        }

        if (!shoulePreload()) {
            DebugLog.i(TAG, "preloadSwitch is off");
            return;
        }

        // Pushes into the shared manager; nothing is kept in this wrapper.
        PreloadManager.getInstance().pushList(preloadInfos);
    }

    public int getCupidVvId() {
        DebugLog.d("PLAY_SDK_API", TAG, "getCupidVvId()->");
        if (mQYVideoView != null) {
            // 0 without a view.
            return mQYVideoView.getCurrentVvId();
        }
        return 0;
    }

    public long getDolbyTrialWatchingEndTime() {
        if (mQYVideoView != null) {
            // 0 without a view.
            return mQYVideoView.getDolbyTrialWatchingEndTime();
        }
        return 0;
    }

    public void changeSubtitle(Subtitle subtitle) {
        DebugLog.d("PLAY_SDK_API", TAG, "changeSubtitle()->", subtitle);

        if (mQYVideoView != null) {
            // Forwarded only when a view exists.
            mQYVideoView.changeSubtitle(subtitle);
        }
    }

    public void changeAudioTrack(AudioTrack audioTrack) {
        DebugLog.d("PLAY_SDK_API", TAG, "changeAudioTrack()->", audioTrack);

        if (mQYVideoView != null) {
            // Forwarded only when a view exists.
            mQYVideoView.changeAudioTrack(audioTrack);
        }
    }

    @Deprecated
    public int getMediaCode() {
        DebugLog.d("PLAY_SDK_API", TAG, "getMediaCode()->");

        // Returns this wrapper's hashCode, not anything from the view.
        return this.hashCode();
    }

    @Deprecated
    public String getCoreVersion() {
        DebugLog.d("PLAY_SDK_CORE", TAG, "getCoreVersion()->");

        // Empty string when DLController reports the system core; otherwise PumaPlayer's version
        // string.
        if (DLController.getInstance().checkIsSystemCore()) {
            return "";
        }

        return PumaPlayer.GetMctoPlayerVersion();
    }

    @Deprecated
    public String getIQiyiPlayerLog() {
        DebugLog.d("PLAY_SDK_CORE", TAG, "getIQiyiPlayerLog()->");

        // The log is read only when the big core or simplified big core is active; any other core
        // gives "".
        if (!DLController.getInstance().checkIsBigCore() &&
                !DLController.getInstance().checkIsSimplifiedBigCore()) {
            return "";
        }
        return PumaPlayer.GetMctoPlayerLog();
    }

    @Deprecated
    public boolean isAllowedDownload() {
        DebugLog.d("PLAY_SDK_API", TAG, "isAllowedDownload()->");

        // Always false.
        return false;
    }

    public int getDuration() {
        DebugLog.i("PLAY_SDK_API", TAG, "getDuration()->");

        // The long duration is narrowed to int, keeping only the low 32 bits; 0 without a view.
        return mQYVideoView != null ? (int) mQYVideoView.getDuration() : 0;
    }

    public int getCurrentPosition() {
        DebugLog.i("PLAY_SDK_API", TAG, "getCurrentPosition()->");

        // Same int narrowing as getDuration; 0 without a view.
        return mQYVideoView != null ? (int) mQYVideoView.getCurrentPosition() : 0;
    }

    public long getBufferLength() {
        DebugLog.i("PLAY_SDK_API", TAG, "getBufferLength()->");

        // 0 without a view.
        return mQYVideoView != null ? mQYVideoView.getBufferLength() : 0;
    }

    public long getEpgServerTime() {
        DebugLog.d("PLAY_SDK_CORE", TAG, "getEpgServerTime()->");

        // 0 without a view.
        return mQYVideoView != null ? mQYVideoView.getEPGServerTime() : 0;
    }

    public BuyInfo getBuyInfo() {
        DebugLog.d("PLAY_SDK_API", TAG, "getBuyInfo()->");

        // null without a view.
        return mQYVideoView != null ? mQYVideoView.getBuyInfo() : null;
    }

    public IState getCurrentState() {
        // Never null: without a view a fresh idle state from StateFactory is returned.
        return mQYVideoView != null ? mQYVideoView.getCurrentState() : StateFactory.createIdleState();
    }

    @Deprecated
    public IState getCurrentSate() {
        // Alias kept for the misspelled name.
        return getCurrentState();
    }

    @Deprecated
    public PlayerStatusChangeListener.PlayerStatus getCurrentPlayerStatus() {
        DebugLog.d("PLAY_SDK_CORE", TAG, "getCurrentPlayerStatus()->");

        // PLAYING only for the exact playing state; every other state, or no view, returns null.
        if (mQYVideoView != null && ((BaseState) mQYVideoView.getCurrentState()).isOnPlaying()) {
            return PlayerStatusChangeListener.PlayerStatus.PLAYING;
        }

        return null;
    }

    public int getDecodetype() {
        DebugLog.d("PLAY_SDK_CORE", TAG, "getDecodetype()->");

        // 0 without a view.
        return mQYVideoView != null ? mQYVideoView.getDecodetype() : 0;
    }

    public int getCurrentCoreType() {
        DebugLog.d("PLAY_SDK_API", TAG, "getCurrentCoreType()->");
        // Needs a view; no guard here.
        return mQYVideoView.getCurrentCoreType();
    }

    public QYVideoView getQYVideoView() {
        // May be null before the first doPlay or injection.
        return mQYVideoView;
    }

    public PlayerInfo getNullablePlayerInfo() {
        DebugLog.d("PLAY_SDK_API", TAG, "getNullablePlayerInfo()->");
        // null without a view.
        return mQYVideoView != null ? mQYVideoView.getNullablePlayerInfo() : null;
    }    /*******************************以上为控制方法********************************/

}
