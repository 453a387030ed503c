/*
 * Wraps a lazily created QYMediaPlayer behind a chainable API. Setters store listeners, adapters,
 * interceptors and containers in fields, and forward them at once if the player already exists.
 * The first doPlay calls init, which builds the player inside the parent anchor and replays the
 * stored values through setMediaPlayerLisener, so setParentAnchor must come before that first
 * doPlay. Playback settings live in one PlayerConfigManager, which the config-editing methods
 * rebuild with builders. Most other public methods are null-guarded forwards that return 0, false,
 * null or an empty string before the player exists, and onActivityDestroyed tears down the network
 * listeners, pending job and mask layer manager.
 */
package com.iqiyi.video.qyplayersdk.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.capture.ConvertCallback;
import com.iqiyi.video.qyplayersdk.debuginfo.DebugStatistics;
import com.iqiyi.video.qyplayersdk.debuginfo.DebugStatisticsImpl;
import com.iqiyi.video.qyplayersdk.debuginfo.PlayerEvent2;
import com.iqiyi.video.qyplayersdk.interfaces.LinkInfo;
import com.iqiyi.video.qyplayersdk.interfaces.PlaybackListener;
import com.iqiyi.video.qyplayersdk.interfaces.PlayerInfoFilter;
import com.iqiyi.video.qyplayersdk.adapter.AppInfoHelper;
import com.iqiyi.video.qyplayersdk.adapter.DimensionAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.PlayerRecordAdapter;
import com.iqiyi.video.qyplayersdk.core.PumaPlayerDecorator;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHolder;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerRecordConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.VvParamProvider;
import com.iqiyi.video.qyplayersdk.player.HvtStatisticsInitializer;
import com.iqiyi.video.qyplayersdk.player.IContentBuyListener;
import com.iqiyi.video.qyplayersdk.player.IFetchPlayInfoCallback;
import com.iqiyi.video.qyplayersdk.player.IPlayerBusinessEventObserver;
import com.iqiyi.video.qyplayersdk.player.NextVideoProvider;
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;
import com.iqiyi.video.qyplayersdk.player.PlayerStateListener;
import com.iqiyi.video.qyplayersdk.player.QYMediaPlayer;
import com.iqiyi.video.qyplayersdk.player.callback.PlayerConfigManager;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.iqiyi.video.qyplayersdk.player.dispatch.StateFactory;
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
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.video.qyplayersdk.playback.control.ExtraInfoListener;
import com.iqiyi.video.qyplayersdk.playback.control.Validator;
import com.iqiyi.video.qyplayersdk.preload.PreloadParams;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.video.qyplayersdk.util.BitRateStorage;
import com.iqiyi.video.qyplayersdk.util.BuyFreeNetDataReceiver;
import com.iqiyi.video.qyplayersdk.util.Preconditions;
import com.iqiyi.video.qyplayersdk.util.SimpleNetworkListener;
import com.iqiyi.video.qyplayersdk.view.masklayer.DefaultMaskLayerListener;
import com.iqiyi.video.qyplayersdk.view.masklayer.MaskLayerDataListener;
import com.iqiyi.video.qyplayersdk.view.masklayer.MaskLayerHost;
import com.iqiyi.video.qyplayersdk.view.masklayer.MaskLayerListener;
import com.iqiyi.video.qyplayersdk.view.masklayer.MaskLayerManager;
import com.iqiyi.video.qyplayersdk.view.masklayer.MaskLayerMarker;
import com.iqiyi.video.qyplayersdk.view.masklayer.ugc.UgcCircle;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.norvabex.player.mctoplayer.PumaPlayer;
import com.velreren.baselib.net.NetworkChangeListener;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.net.NetworkUtils2;
import com.velreren.baselib.utils.StringUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.List;

import org.teldetix.video.network.FlowDataChecker;
import org.teldetix.video.data.PlayErrorMessageMgr;
import org.teldetix.video.data.PlayerErrorV2;
import org.teldetix.video.facede.QYAppFacede;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.TipCodeMap;
import org.teldetix.video.mode.TrialWatchingData;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.coreplayer.bigcore.BigCoreModuleManager;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.android.coreplayer.utils.CupidAdTool;
import org.velreren.android.coreplayer.utils.PlayerTrafficeTool;
import org.velreren.android.coreplayer.utils.TraceUtils;
import org.velreren.basecore.jobquequ.AsyncJob;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;

public class QYVideoView {
    /**
     * Null until the first doPlay runs init. The guarded methods below do nothing, or return a
     * default, while it is null. No shown code sets it back to null, so stopPlayback(true) keeps
     * the instance and the next doPlay plays on it without calling init again.
     */
    private QYMediaPlayer mQYMediaPlayer;
    /**
     * Log tag for every DebugLog call here, and also the tag given to network-change jobs in
     * onNetWorkStatusChange.
     */
    private static final String TAG = "{QYVideoView}";
    /**
     * Container the player is built in. init fails its Preconditions check when this is still
     * null, and addViewBelowAdUI, removeViewBelowAdUI and setVideoViewBackgroundColor work on it
     * directly.
     */
    private ViewGroup mParentView;
    /**
     * Ad container handed to the QYMediaPlayer constructor in init. setAdParentContainer also
     * pushes it to a live player, and it may stay null.
     */
    private ViewGroup mAdParentContainer;
    /**
     * The listener fields from here on are kept so that values set before the player exists can be
     * replayed into it by setMediaPlayerLisener right after construction.
     */
    private IOnErrorListener mOnErrorListener;
    private IOnPreparedListener mOnPreparedListener;
    private IOnBufferingUpdateListener mOnBufferingUpdateListener;
    private IOnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private IOnCompletionListener mOnCompletionListener;
    private IPlayerInfoChangeListener mPlayerInfoChangeListener;
    private IOnTrackInfoUpdateListener mTrackInfoListener;
    private IPreloadSuccessListener mPreloadSuccessListener;
    private IContentBuyListener mContentBuyListener;
    private IVideoProgressListener mProgressChangeListener;
    /**
     * Catch-all listener installed through setAllListeners. It is also the fallback target for
     * capturePicture and captureVideo when no dedicated listener is set, so its class serves both
     * as an ICapturePictureListener and as a ConvertCallback.
     */
    private PlayerDefaultListener mPlayerDefaultListener;
    private ISurfaceListener mSurfaceListener;
    private IOnSeekListener mSeekListener;
    private IBusinessLogicListener mIBusinessLogicListener;

    /**
     * Only stored; it reaches the player when capturePicture is called, not when it is set.
     */
    private ICapturePictureListener mCapturePictureListener;
    private IAdBusinessListener mAdBusinessListener;
    private VvParamProvider mVVCollector;
    private IOnInitListener mOnInitListener;
    private IPlayRecordTimeListener mPlayRecordTimeListener;
    private IFetchPlayInfoCallback mFetchPlayInfoCallback;
    private IAdClickedListener mAdClickedListener;

    private MaskLayerManager mPlayerMaskLayerManager;
    /**
     * Starts as a DefaultMaskLayerListener in both base constructors, so init hands the player a
     * non-null source unless setMaskLayerDataSource replaced it with null.
     */
    private MaskLayerDataListener mMaskLayerDataSource;
    private IPlayDataListener mPlayDataListener;
    private IInteractADListener mIInteractADListener;
    /**
     * Most recent network-change job. It is cancelled when a newer status arrives and in
     * onActivityDestroyed.
     */
    private AsyncJob mAsyncJob;

    /**
     * Created with the view rather than with the player. The same statistics object is handed to
     * QYMediaPlayer at init, and doPlay clears and re-marks it at the start of every play.
     */
    private DebugStatistics mDebugInfoStatistics = new DebugStatisticsImpl();
    private ILiveListener mLiveListener;
    private ExtraInfoListener mStatisticsListener;
    private IAdStateListener mAdStateListener;
    private IAdCommonParameterFetcher mAdCommonParameterFetcher;
    private ConvertCallback mIConvertVideoListener;
    private ICupidAdStateListener mCupidAdStateListener;
    private PlaybackListener mContentBuyInterceptor;

    /**
     * Host that stopPlayback clears, and that getNullablePlayerInfo and getUgcCircle read from.
     */
    private MaskLayerHost mMaskLayerInvoker;
    private IPlayStateListener mPlayStateListener;
    private IFeedPreloadListener mFeedPreLoadListener;
    private IOnErrorInterceptor mOnErrorInterceptor;
    private IOnMovieStartListener mOnMovieStartListener;
    /**
     * Both core interceptors are handed to the QYMediaPlayer constructor in init. After that, each
     * of their setters forwards its value through the same setCoreListener call.
     */
    private LinkInfo mBigcoreVPlayInterceptor;
    private LinkInfo mSystemCoreVplayInterceptor;

    /**
     * Network registrars created once by registerNetWorkListener and unregistered in
     * onActivityDestroyed; both share one NetworkChangeListener instance.
     */
    private SimpleNetworkListener mSimpleNetWorkListener;
    private BuyFreeNetDataReceiver mBuyFreeNetDataReceiver;
    private DimensionAdapter mPlayerRateAdapter;
    private PlayerRecordAdapter mPlayerRecordAdapter;
    /**
     * May be supplied by the two-argument constructors. If it is still null at init, it is filled
     * from PlayerPassportUtils before the player is built.
     */
    private IPassportAdapter mPassportAdapter;
    /**
     * Passed into the player constructor, and pushed again by updateInterceptor on every doPlay,
     * so the value current at play time is the one the player holds.
     */
    private PlayerInfoFilter mDoPlayInterceptor;
    private ITrialWatchingListener mFreeTrialWatchingListener;
    /**
     * Context returned by AppInfoHelper.getAppContext. It is used for the player, the network
     * registrars, BitRateStorage and the reflectively built mask layer manager.
     */
    private Context mContext;
    private Validator mStatisticBizInjector;
    /**
     * Single owner of the active QYPlayerConfig. The same manager object is passed to the player
     * at init, so later config changes go through an object the player also holds. Methods below
     * install rebuilt copies of the config, or of its control section, through this manager.
     */
    private PlayerConfigManager mConfigManager;

    /**
     * Base constructor. If lazy loading is enabled it first calls reLoadPlayerSo(1); then it keeps
     * the context from AppInfoHelper, a default mask layer source and a new PlayerConfigManager.
     * No player is created until doPlay.
     */
    public QYVideoView(@NonNull Context context) {
        if (QYAppFacede.getInstance().getLazyLoder().isLazyLoadEnabled()) {
            QYAppFacede.getInstance().reLoadPlayerSo(1);
        }
        mContext = AppInfoHelper.getAppContext(context);
        mMaskLayerDataSource = new DefaultMaskLayerListener();
        mConfigManager = new PlayerConfigManager();
    }

    /**
     * Same setup as the one-argument constructor, plus a passport adapter. init only falls back to
     * PlayerPassportUtils when this argument was null.
     */
    public QYVideoView(@NonNull Context context, IPassportAdapter passportAdapter) {
        if (QYAppFacede.getInstance().getLazyLoder().isLazyLoadEnabled()) {
            QYAppFacede.getInstance().reLoadPlayerSo(1);
        }
        mContext = AppInfoHelper.getAppContext(context);
        mPassportAdapter = passportAdapter;
        mMaskLayerDataSource = new DefaultMaskLayerListener();
        mConfigManager = new PlayerConfigManager();
    }

    public QYVideoView(
            @NonNull Context context,
            QYPlayerConfig playerConfig) {
        // The delegated constructor runs first, so the lazy-load check and the default fields are
        // in place before the config is stored.
        this(context);
        mConfigManager.setConfig(playerConfig);
    }

    public QYVideoView(@NonNull Context context,
                       IPassportAdapter passportAdapter,
                       QYPlayerConfig playerConfig) {
        this(context, passportAdapter);
        // The config is set after the delegated constructor has created mConfigManager; setting it
        // any earlier would reach a null manager.
        mConfigManager.setConfig(playerConfig);
    }

    /**
     * Must be called before the first doPlay, because init reads this container and throws through
     * Preconditions if it is null. A later call does not reach an existing player; it only changes
     * the container that addViewBelowAdUI and the other helpers here use.
     */
    public QYVideoView setParentAnchor(ViewGroup viewGroup) {
        mParentView = viewGroup;
        return this;
    }

    public ViewGroup getParentView() {
        return mParentView;
    }

    /**
     * Replaces the whole config. doPlay may later rebuild it with VV upload or record saving
     * switched off, depending on the PlayData.
     */
    public QYVideoView setQYPlayerConfig(@NonNull QYPlayerConfig playerConfig) {
        mConfigManager.setConfig(playerConfig);
        return this;
    }

    /**
     * @param cupidContainer 广告用的容器, 如果不用可以设置为空
     */
    public QYVideoView setAdParentContainer(ViewGroup cupidContainer) {
        DebugLog.i("PLAY_SDK_AD_MAIN", TAG, ". setAdParentContainer: ", cupidContainer
                , " mQYMediaPlayer null ? ", mQYMediaPlayer == null);
        // Kept for init, which passes it to the QYMediaPlayer constructor; a live player gets it
        // right away below.
        mAdParentContainer = cupidContainer;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setAdContainer(cupidContainer);
        }
        return this;
    }

    public QYVideoView setMaskLayerInvoker(MaskLayerHost invoker) {
        mMaskLayerInvoker = invoker;
        return this;
    }

    /**
     * Pattern shared by the listener setters: store the value, then forward it if the player
     * already exists; otherwise setMediaPlayerLisener delivers it during init. A null value is
     * forwarded as well.
     */
    public QYVideoView setOnPreparedListener(IOnPreparedListener preparedListener) {
        mOnPreparedListener = preparedListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setOnPreparedListener(mOnPreparedListener);
        }
        return this;
    }

    public QYVideoView setOnErrorListener(IOnErrorListener listener) {
        mOnErrorListener = listener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setOnErrorListener(mOnErrorListener);
        }
        return this;
    }

    public QYVideoView setOnInitListener(IOnInitListener initListener) {
        mOnInitListener = initListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setOnInitListener(mOnInitListener);
        }
        return this;
    }

    public QYVideoView setOnBufferingUpdateListener(IOnBufferingUpdateListener bufferingUpdateListener) {
        mOnBufferingUpdateListener = bufferingUpdateListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setOnBufferingListener(mOnBufferingUpdateListener);
        }
        return this;
    }

    public QYVideoView setOnVideoSizeChangedListener(IOnVideoSizeChangedListener videoSizeChangedListener) {
        mOnVideoSizeChangedListener = videoSizeChangedListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setOnVideoSizeListener(mOnVideoSizeChangedListener);
        }
        return this;
    }

    public QYVideoView setOnCompletionListener(IOnCompletionListener completionListener) {
        mOnCompletionListener = completionListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setOnCompletionListener(mOnCompletionListener);
        }
        return this;
    }

    public QYVideoView setOnSeekListener(IOnSeekListener seekListener) {
        mSeekListener = seekListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setOnSeekListener(mSeekListener);
        }
        return this;
    }

    public QYVideoView setPlayerInfoChangeListener(IPlayerInfoChangeListener infoChangeListener) {
        mPlayerInfoChangeListener = infoChangeListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setInfoChangeListener(mPlayerInfoChangeListener);
        }
        return this;
    }

    public QYVideoView setTrackInfoListener(IOnTrackInfoUpdateListener trackInfoListener) {
        mTrackInfoListener = trackInfoListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setTrackInfoListener(mTrackInfoListener);
        }
        return this;
    }

    public QYVideoView setPreloadSuccessListener(IPreloadSuccessListener preloadSuccessListener) {
        mPreloadSuccessListener = preloadSuccessListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPreloadListener(mPreloadSuccessListener);
        }
        return this;
    }

    public QYVideoView setFreeTrialWatchingListener(ITrialWatchingListener freeTrialWatchingListener) {
        mFreeTrialWatchingListener = freeTrialWatchingListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setTrialWatchingListener(mFreeTrialWatchingListener);
        }
        return this;
    }

    public QYVideoView setContentBuyListener(IContentBuyListener contentBuyListener) {
        mContentBuyListener = contentBuyListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setContentBuyListener(mContentBuyListener);
        }
        return this;
    }

    public QYVideoView setVideoProgressChangeListener(IVideoProgressListener progressChangeListener) {
        mProgressChangeListener = progressChangeListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setProgressListener(mProgressChangeListener);
        }
        return this;
    }

    public QYVideoView setSurfaceListener(ISurfaceListener listener) {
        mSurfaceListener = listener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setSurfaceListener(mSurfaceListener);
        }
        return this;
    }

    public QYVideoView setPlayerRecordAdapter(PlayerRecordAdapter adapter) {
        mPlayerRecordAdapter = adapter;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPlayerRecordAdapter(mPlayerRecordAdapter);
        }
        return this;
    }

    public QYVideoView setPlayerRatePlayAdapter(DimensionAdapter adapter) {
        mPlayerRateAdapter = adapter;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setDimensionAdapter(mPlayerRateAdapter);
        }
        return this;
    }

    public QYVideoView setBusinessLogicListener(IBusinessLogicListener listener) {
        mIBusinessLogicListener = listener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setBusinessLogicListener(mIBusinessLogicListener);
        }
        return this;
    }

    /**
     * 设置ad业务监听器.
     */
    public QYVideoView setAdBusinessListener(IAdBusinessListener listener) {
        mAdBusinessListener = listener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setAdBusinessListener(mAdBusinessListener);
        }
        return this;
    }

    public QYVideoView setAdStateListener(IAdStateListener listener) {
        mAdStateListener = listener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setAdStateListener(mAdStateListener);
        }
        return this;
    }

    public QYVideoView setAdCommonParameterFetcher(IAdCommonParameterFetcher fetcher) {
        mAdCommonParameterFetcher = fetcher;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setAdParamFetcher(mAdCommonParameterFetcher);
        }
        return this;
    }


    /**
     * 增加自定义View.
     *
     * @param index      索引
     * @param view       view
     * @param lineParams layoutParams
     */
    public void addCustomView(int index, View view, RelativeLayout.LayoutParams lineParams) {
        // Silently ignored before the first doPlay, since the view is added through the player.
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.addViewAt(index, view, lineParams);
        }
    }

    /**
     * 获取自定义广告容器.
     */
    public ViewGroup getCustomAdContainer() {
        // Returns null until the player exists.
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getCupidContainer();
        }
        return null;
    }

    /**
     * 增加自定义View(广告方使用)
     */
    public void addEmbeddedViewOnAdUI(View view, RelativeLayout.LayoutParams params) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.addView(view, params);
        }
    }

    /**
     * 在RelativeLayout的最底部增加广告View, 必须是最底部.
     */
    public void addViewBelowAdUI(View view) {
        // A missing parent is treated as a programming error: debug builds throw, and other builds
        // skip the add.
        if (mParentView == null) {
            if (DebugLog.isDebug()) {
                throw new RuntimeException("mParentView is null! ");
            }
            return;
        }
        // Keeps the new view at the bottom of the stack, but above a video surface sitting in slot
        // 0. With children [TextureView, controls] it lands at index 1, giving [TextureView, view,
        // controls]; with [controls] it lands at index 0; an empty parent just gets it appended.
        // It always fills the parent.
        if (mParentView.getChildCount() > 0) {
            if (mParentView.getChildAt(0) instanceof SurfaceView || mParentView.getChildAt(0) instanceof TextureView) {
                mParentView.addView(view, 1, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                mParentView.addView(view, 0, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else {
            mParentView.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Counterpart of addViewBelowAdUI; ViewGroup ignores a view that is not its child.
     */
    public void removeViewBelowAdUI(View view) {
        if (mParentView != null) {
            mParentView.removeView(view);
        }
    }

    public QYVideoView setCapturePictureListener(ICapturePictureListener capturePictureListener) {
        mCapturePictureListener = capturePictureListener;
        return this;
    }

    /**
     * Only stored; captureVideo reads it.
     */
    public QYVideoView setConvertVideoListener(ConvertCallback convertVideoListener) {
        mIConvertVideoListener = convertVideoListener;
        return this;
    }

    public QYVideoView setCupidAdStateListener(ICupidAdStateListener listener) {
        this.mCupidAdStateListener = listener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setCupidAdStateListener(mCupidAdStateListener);
        }
        return this;
    }

    /**
     * Creates the mask layer manager on demand. If the reflective load fails, the call does
     * nothing.
     */
    public void addCustomMaskLayerOnPlayer(int maskLayerType, boolean transform, ViewGroup parent, RelativeLayout customView) {
        initMaskLayerManager();
        if (mPlayerMaskLayerManager != null) {
            mPlayerMaskLayerManager.showLayerInContainer(maskLayerType, transform, parent, customView);
        }
    }

    /**
     * Unlike the method above, this never creates the manager, so it has no effect until another
     * call has created one.
     */
    public void addCustomViewOnMaskLayer(int maskLayerType, View customView, RelativeLayout.LayoutParams params) {
        if (mPlayerMaskLayerManager != null) {
            mPlayerMaskLayerManager.addCustomViewOnMaskLayer(maskLayerType, customView, params);
        }
    }

    /**
     * The manager is only created when there is a view to add. A null view with no manager does
     * nothing, while a null view with an existing manager is still passed to addLayerView.
     */
    public void addCustomViewOnMaskLayerSet(int maskLayerSetType, int parentLayerType, View customView, RelativeLayout.LayoutParams params) {
        if (customView != null) {
            initMaskLayerManager();
        }
        if (mPlayerMaskLayerManager != null) {
            mPlayerMaskLayerManager.addLayerView(maskLayerSetType, parentLayerType, customView, params);
        }
    }

    /**
     * Returns 0 when no manager exists.
     */
    public int getCurrentMaskLayerType() {
        if (mPlayerMaskLayerManager != null) {
            return mPlayerMaskLayerManager.getCurrentLayer();
        }
        return 0;
    }

    public MaskLayerDataListener getMaskLayerDataSource() {
        return mMaskLayerDataSource;
    }

    /**
     * Creates the manager if needed, so configuration can come before any layer has been shown.
     */
    public void configureMaskLayer(QYPlayerMaskLayerConfig config) {
        initMaskLayerManager();
        if (this.mPlayerMaskLayerManager != null) {
            this.mPlayerMaskLayerManager.setConfig(config);
        }
    }

    /**
     * Dismisses through an existing manager and never creates one.
     */
    public void resetLayerTypeList() {
        if (this.mPlayerMaskLayerManager != null) {
            this.mPlayerMaskLayerManager.dismiss();
        }
    }

    public boolean isMakerLayerShow() {
        if (mPlayerMaskLayerManager != null) {
            return mPlayerMaskLayerManager.isShowing();
        }
        return false;
    }

    /**
     * The int overload passes the type to setLayerType, and the no-argument overload below calls
     * reset. Neither of them creates a manager.
     */
    public void hidePlayerMaskLayer(int declareLayer) {
        if (mPlayerMaskLayerManager != null) {
            mPlayerMaskLayerManager.setLayerType(declareLayer);
        }
    }

    public void hidePlayerMaskLayer() {
        if (mPlayerMaskLayerManager != null) {
            mPlayerMaskLayerManager.reset();
        }
    }

    /**
     * The player also receives this value in its constructor, and again from updateInterceptor at
     * each doPlay.
     */
    public QYVideoView setDoPlayInterceptor(PlayerInfoFilter doPlayInterceptor) {
        this.mDoPlayInterceptor = doPlayInterceptor;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPlayInterceptor(mDoPlayInterceptor);
        }
        return this;
    }

    public QYVideoView setPlayRecordTimeListener(IPlayRecordTimeListener timeListener) {
        mPlayRecordTimeListener = timeListener;
        return this;
    }

    public QYVideoView setFetchPlayInfoCallback(IFetchPlayInfoCallback fetchPlayInfoCallback) {
        mFetchPlayInfoCallback = fetchPlayInfoCallback;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setFetchPlayInfoCallback(mFetchPlayInfoCallback);
        }
        return this;
    }

    public QYVideoView setAdClickedListener(IAdClickedListener adClickedListener) {
        mAdClickedListener = adClickedListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setAdClickedListener(adClickedListener);
        }
        return this;
    }

    public MaskLayerManager getPlayerMaskLayerManager() {
        return mPlayerMaskLayerManager;
    }

    /**
     * Injecting a manager here makes initMaskLayerManager skip reflection, because it only builds
     * a manager when this field is null.
     */
    public void setPlayerMaskLayerManager(MaskLayerManager playerMaskLayerManager) {
        mPlayerMaskLayerManager = playerMaskLayerManager;
    }

    /**
     * Not chainable, unlike most setters, but it follows the same store-then-forward rule and is
     * replayed in init.
     */
    public void setMaskLayerDataSource(MaskLayerDataListener dataListener) {
        mMaskLayerDataSource = dataListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setMaskLayerDataListener(mMaskLayerDataSource);
        }
    }

    public QYVideoView setVVCollector(VvParamProvider vvParamProvider) {
        mVVCollector = vvParamProvider;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setVvParamProvider(mVVCollector);
        }
        return this;
    }

    public boolean isSurpportAudioMode() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.isLiveStream();
        }
        return false;
    }

    public void setVideoViewBackgroundColor(int color) {
        if (mParentView != null) {
            mParentView.setBackgroundColor(color);
        }
    }

    public QYVideoView setPlayDataListener(IPlayDataListener playDataListener) {
        mPlayDataListener = playDataListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPlayDataListener(mPlayDataListener);
        }
        return this;
    }

    public QYVideoView setInteractAdListener(IInteractADListener iInteractADListener) {
        mIInteractADListener = iInteractADListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setInteractAdListener(iInteractADListener);
        }
        return this;
    }

    /**
     * pause, start and the other playback controls below do nothing before the first doPlay has
     * created the player.
     */
    public void pause() {
        DebugLog.d("PLAY_SDK_API", TAG, " --pause--.");
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.pausePlayback();
        }
    }

    public void start() {
        DebugLog.d("PLAY_SDK_API", TAG, " --start--.");
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.startPlayback();
        }
    }

    public void setVideoViewOffset(Integer offset, Integer offset2) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setDimensions(offset, offset2);
        }
    }

    /**
     * Unlike doPlay, this never creates the player, so it does nothing before the first doPlay.
     */
    public void startNextMovie(PlayData data, IVPlay.IVPlayCallback callback) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.playWithCallback(data, callback);
            mQYMediaPlayer.isPlayingAd();
        }
    }

    public void setMultiResId(String audioLanguage) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setExtraInfo(audioLanguage);
        }
    }

    /**
     * Deprecated alias of getCurrentState.
     */
    @Deprecated
    public IState getCurrentSate() {
        return getCurrentState();
    }

    /**
     * Before the player exists, this returns a new idle state from StateFactory rather than null,
     * so state checks can run without a player.
     */
    public IState getCurrentState() {
        if (this.mQYMediaPlayer != null) {
            return mQYMediaPlayer.getPlayerState();
        }
        return StateFactory.createIdleState();
    }

    /**
     * Order matters here: the mask layer host drops its PlayerInfo first, then playback stops, and
     * the core is released only when isRelease is true. The QYMediaPlayer instance is kept in both
     * cases, so a later doPlay reuses it.
     */
    public void stopPlayback(boolean isRelease) {
        DebugLog.d("PLAY_SDK_API", TAG, " --stopPlayback--, isRelease=", isRelease);
        if (mMaskLayerInvoker != null) {
            mMaskLayerInvoker.setPlayerInfo(null);
        }
        if (this.mQYMediaPlayer != null) {
            this.mQYMediaPlayer.stopPlayback();
            if (isRelease) {
                this.mQYMediaPlayer.releasePlayerCore();
            }
        }
    }

    /**
     * Sets the config before delegating, so the VV and record flags that doPlay may switch off are
     * applied on top of this config.
     */
    public void doPlay(PlayData playData, QYPlayerConfig config) {
        DebugLog.d("PLAY_SDK_API", TAG, " --doPlay--, with config.");
        mConfigManager.setConfig(config);
        doPlay(playData);
    }

    public void doPlay(PlayData playData) {
        // Playback is refused when all of these hold: ctype is 3, the core is a simplified big
        // core, that core excludes its live library, and no custom simple-core path is configured.
        // In that case an error with business code -300 goes to the error listener, if one is set,
        // and the method returns before tracing starts or the player is created.
        if (playData.getCtype() == 3 && DLController.getInstance().checkIsSimplifiedBigCore()
                && DLController.getInstance().getPlayCoreStatus().isExcludeLiveLib()
                && StringUtils.isEmpty(DLController.getInstance().getPlayCoreStatus().getCustomSimpleCorePath())) {
            if (mOnErrorListener != null) {
                PlayerErrorV2 playerError = PlayerErrorV2.createDefault();
                playerError.setBusiness(-300);
                mOnErrorListener.onErrorV2(playerError);
            }
            return;
        }
        DebugLog.d("PLAY_SDK_API", TAG, " --doPlay--. ", playData);
        TraceUtils.beginSection("doPlay");
        // When the PlayData asks not to upload VV, the statistics section is rebuilt with
        // isNeedUploadVV(false), and a new whole config replaces the old one. The change stays in
        // mConfigManager, so later plays keep it until a config is set again.
        if(!playData.isUploadVV()){
            QYPlayerConfig playerConfig = mConfigManager.getConfig();
            QYPlayerStatisticsConfig statisticsConfig = new QYPlayerStatisticsConfig.Builder()
                    .copyFrom(playerConfig.getStatisticsConfig())
                    .isNeedUploadVV(false)
                    .build();
            QYPlayerConfig newPlayerConfig = new QYPlayerConfig.Builder()
                    .copyFrom(playerConfig)
                    .statisticsConfig(statisticsConfig)
                    .build();
            mConfigManager.setConfig(newPlayerConfig);
        }
        // Same copy-and-rebuild step for the record section, with isSavePlayerRecord(false). It
        // runs after the VV step and reads the config that step may have written, so both changes
        // survive.
        if(!playData.isSaveRc()){
            QYPlayerConfig playerConfig = mConfigManager.getConfig();
            QYPlayerRecordConfig playerRecordConfig = new QYPlayerRecordConfig.Builder()
                    .copyFrom(playerConfig.getPlayerRecordConfig())
                    .isSavePlayerRecord(false)
                    .build();
            QYPlayerConfig newPlayerConfig = new QYPlayerConfig.Builder()
                    .copyFrom(playerConfig)
                    .playerRecordConfig(playerRecordConfig)
                    .build();
            mConfigManager.setConfig(newPlayerConfig);
        }
        // Statistics are reset before event 1 is recorded, so each play's debug record starts
        // fresh.
        mDebugInfoStatistics.clearStatistics();
        mDebugInfoStatistics.onEvent(new PlayerEvent2(1));
        // The first play builds the player here; this is where a missing parent anchor would
        // throw.
        if (mQYMediaPlayer == null && mContext != null) {
            init();
        }
        // Pushes the current mDoPlayInterceptor to the player before every play.
        updateInterceptor();
        BaseState playState = mQYMediaPlayer.getPlayerState();
        // A player that is between preparing and stopped is stopped before the new item starts.
        // Events 12 and 13 mark the start and end of that stop in the debug statistics. An idle or
        // already stopped player goes straight to playback.
        if (playState.isOnOrAfterPreparing()
                && playState.isBeforeStopped()) {
            mDebugInfoStatistics.onEvent(new PlayerEvent2(12));
            mQYMediaPlayer.stopPlayback();
            mDebugInfoStatistics.onEvent(new PlayerEvent2(13));
        }
        mQYMediaPlayer.playback(playData);
        // Closes the trace section opened above. The early error return happens before
        // beginSection, so begin and end stay paired.
        TraceUtils.endSection();
    }

    /**
     * Used by doPlay after init has had its chance to create the player.
     */
    private void updateInterceptor() {
        mQYMediaPlayer.setPlayInterceptor(mDoPlayInterceptor);
    }

    /**
     * Uses playWithCallback like startNextMovie(PlayData, callback), but does nothing until a
     * player exists.
     */
    public void doPreload(PlayData playData, IVPlay.IVPlayCallback playCallback) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.playWithCallback(playData, playCallback);
        }
    }

    public void doReplayLive(PlayData playData) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPlayData2(playData);
        }
    }

    /**
     * Before the player exists, the provider and params are dropped rather than stored, so this
     * only takes effect once the first doPlay has run.
     */
    public QYVideoView setPreloadFunction(NextVideoProvider nextVideoProvider, PreloadParams preloadParamsBuilder) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPreloadPair(nextVideoProvider, preloadParamsBuilder);
        }
        return this;
    }

    /**
     * Also not stored for later; it is ignored without a player.
     */
    public void setPreloadConfig(PreloadParams preloadParamsBuilder) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPreloadCallback(preloadParamsBuilder);
        }
    }

    /**
     * Rebuilds only the control section from the current config, with the new flag, and hands it
     * to setControlConfig. The player is not called directly here; backstagePlay below works the
     * same way.
     */
    public void useSameSurfaceTexture(boolean sameSurface) {
        QYPlayerControlConfig controlConfig = new QYPlayerControlConfig.Builder()
                .copyFrom(mConfigManager.getConfig().getControlConfig())
                .useSameSurfaceTexture(sameSurface)
                .build();
        mConfigManager.setControlConfig(controlConfig);
    }

    /**
     * Before init, the value is only stored and reaches the player through its constructor.
     */
    public QYVideoView setSystemCoreVPlayInterceptor(LinkInfo systemCoreVplayInterceptor) {
        mSystemCoreVplayInterceptor = systemCoreVplayInterceptor;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setCoreListener(mSystemCoreVplayInterceptor);
        }
        return this;
    }

    public QYVideoView setBigcoreVPlayInterceptor(LinkInfo bigcoreVPlayInterceptor) {
        mBigcoreVPlayInterceptor = bigcoreVPlayInterceptor;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setCoreListener(mBigcoreVPlayInterceptor);
        }
        return this;
    }

    public void postEvent(int what, int arg1, Bundle bundle) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setBundle(what, arg1, bundle);
        }
    }

    public QYVideoView setOnErrorInterceptor(IOnErrorInterceptor interceptor) {
        this.mOnErrorInterceptor = interceptor;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setErrorInterceptor(interceptor);
        }
        return this;
    }

    /**
     * Not chainable. It is forwarded through setAdPlayerListener and replayed in init like the
     * other listeners.
     */
    public void setContentBuyInterceptor(PlaybackListener interceptor) {
        this.mContentBuyInterceptor = interceptor;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setAdPlayerListener(mContentBuyInterceptor);
        }
    }

    /**
     * Converts both bids through TipCodeMap.toCode and sends
     * {"set_bid_range":{"min_bid":min,"max_bid":max}} to the core as command 18. The auto-rate
     * switch and query below use the same command number.
     */
    public void setAutoRateRange(int minBid, int maxBid) {
        int max = TipCodeMap.toCode.get(maxBid);
        int min = TipCodeMap.toCode.get(minBid);
        JSONObject jsonObj = new JSONObject();
        JSONObject range = new JSONObject();
        try {
            range.put("min_bid", min);
            range.put("max_bid", max);
            jsonObj.put("set_bid_range", range);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObj.toString();
        DebugLog.i("PLAY_SDK", TAG, "auto rate range = ", json);
        if (!StringUtils.isNullOrEmpty(json)) {
            mQYMediaPlayer.getStringFromCore(18, json);
        }
    }

    public QYVideoView setLiveListener(ILiveListener listener) {
        mLiveListener = listener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setLiveListener(mLiveListener);
        }
        return this;
    }


    public QYVideoView setFeedPreloadListener(IFeedPreloadListener feedPreloadListener) {
        mFeedPreLoadListener = feedPreloadListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setFeedPreloadListener(mFeedPreLoadListener);
        }
        return this;
    }

    public void notifyPreAdDownloadStatus(String adId) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPlayerParam(adId);
        }
    }

    public QYVideoView setPlayStateListener(IPlayStateListener stateListener) {
        mPlayStateListener = stateListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPlayStateListener(mPlayStateListener);
        }
        return this;
    }

    public void setStatisticsListener(ExtraInfoListener statisticsListener) {
        mStatisticsListener = statisticsListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPlayInfoListener(mStatisticsListener);
        }
    }

    /**
     * Forwarded through setDataListener, both here and in the replay during init.
     */
    public QYVideoView setStatisticsBizInjector(Validator injector) {
        mStatisticBizInjector = injector;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setDataListener(mStatisticBizInjector);
        }
        return this;
    }

    public void backstagePlay(boolean backstagePlay) {
        QYPlayerControlConfig controlConfig = new QYPlayerControlConfig.Builder()
                .copyFrom(mConfigManager.getConfig().getControlConfig())
                .backstagePlay(backstagePlay)
                .build();
        mConfigManager.setControlConfig(controlConfig);
    }

    public QYVideoView setOnMovieStartListener(IOnMovieStartListener startListener) {
        this.mOnMovieStartListener = startListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setMovieStartListener(mOnMovieStartListener);
        }
        return this;
    }

    public void showOrHiddenVipLayer(boolean isShowVipLogo, int type, ViewGroup containerView) {
    }

    public void onQimoUnlockLayerShow(String vidQpId) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setVideoFormat(vidQpId);
        }
    }

    /**
     * Mute and unmute map to the two mute types 3 and 0 that are passed to the player.
     */
    public void setMute(boolean muted) {
        DebugLog.d("PLAY_SDK_API", TAG, " --setMute--, isMute=", muted);
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setMuteType(muted ? 3 : 0);
        }
    }

    public void seekTo(long position) {
        DebugLog.d("PLAY_SDK_API", TAG, " --seekTo-- " + position);
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.checkProgress(position);
        }
    }

    /**
     * Deprecated. It also guards against a player that reports a null state, and returns false in
     * that case.
     */
    @Deprecated
    public boolean isPlaying() {
        boolean isPlaying = false;
        if (mQYMediaPlayer != null && mQYMediaPlayer.getPlayerState() != null) {
            isPlaying = mQYMediaPlayer.getPlayerState().isOnPlaying();
        }
        return isPlaying;
    }

    public int getCurrentCoreType() {
        return mQYMediaPlayer.getCoreType();
    }

    /**
     * Capture goes through setCaptureListener with the dedicated listener, or with
     * mPlayerDefaultListener when none was set. If both are null, null is passed.
     */
    public void capturePicture() {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setCaptureListener(mCapturePictureListener == null ? mPlayerDefaultListener : mCapturePictureListener);
        }
    }

    /**
     * Uses the same fallback as capturePicture, passing start and duration to convertTvId.
     */
    public void captureVideo(long start, long duration) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.convertTvId(start, duration, mIConvertVideoListener == null ? mPlayerDefaultListener : mIConvertVideoListener);
        }
    }

    /**
     * Sends {"set_abs_open":1} or {"set_abs_open":0} to the core as command 18; the call is
     * ignored without a player.
     */
    public void openOrCloseAutoRateMode(boolean isOpen) {
        if (mQYMediaPlayer != null) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("set_abs_open", isOpen ? 1 : 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String json = jsonObj.toString();
            DebugLog.d("PLAY_SDK_API", TAG, " --openOrCloseAutoRateMode--, isopen = ", isOpen);
            if (!StringUtils.isNullOrEmpty(json)) {
                mQYMediaPlayer.getStringFromCore(18, json);
            }
        }
    }

    public String getMovieJson() {
        return mQYMediaPlayer.getNetworkInfo();
    }

    public JSONArray getOnlyYouJson() {
        return mQYMediaPlayer.getStatisticsArray();
    }

    /**
     * Plain getters from here down return null before the player exists.
     */
    public TrialWatchingData getTrialWatchingData() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getTrialWatchingData();
        }
        return null;
    }

    public QYVideoInfo getVideoInfo() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getVideoInfo();
        }
        return null;
    }

    public CupidAdHolder getQyAdFacade() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getCupidAdInfo();
        }
        return null;
    }

    public VideoWaterMarkInfo getVideoWaterMarkInfo() {
        return mQYMediaPlayer != null ? mQYMediaPlayer.getWaterMarkInfo() : null;
    }

    /**
     * Returns an empty version string for the system core. Otherwise the version comes from the
     * static PumaPlayer call, so no player instance is needed.
     */
    public String getCoreVersion() {
        if (DLController.getInstance().checkIsSystemCore()) {
            return "";
        } else {
            return PumaPlayer.GetMctoPlayerVersion();
        }
    }


    public int getCurrentVvId() {
        if (mQYMediaPlayer != null)
            return mQYMediaPlayer.getDisplayMode();
        else
            return 0;
    }

    public int getBufferLength() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getCurrentFrameRate();
        }
        return 0;
    }

    /**
     * Writes codecType 0 into a rebuilt control config. Like the other config edits, it is not
     * pushed to the player here.
     */
    public void setForceSoftWare() {
        DebugLog.d("PLAY_SDK_API", TAG, " --setForceSoftWare--.");
        QYPlayerControlConfig controlConfig = new QYPlayerControlConfig.Builder()
                .copyFrom(mConfigManager.getConfig().getControlConfig())
                .codecType(0)
                .build();
        mConfigManager.setControlConfig(controlConfig);
    }

    /**
     * Updates the stored control config and also notifies the running player through
     * setFlagOnCore.
     */
    public void skipSlide(boolean isSkip) {
        QYPlayerControlConfig controlConfig = new QYPlayerControlConfig.Builder()
                .copyFrom(mConfigManager.getConfig().getControlConfig())
                .isAutoSkipTitleAndTrailer(isSkip)
                .build();
        mConfigManager.setControlConfig(controlConfig);
        mQYMediaPlayer.setFlagOnCore(isSkip);
    }

    /**
     * Answered by the business logic listener, or false when none is set; the player is not
     * consulted.
     */
    public boolean isForceIgnoreFlow() {
        if (mIBusinessLogicListener != null) {
            return mIBusinessLogicListener.isForceIgnoreFlow();
        }
        return false;
    }

    public int getCurrentAudioMode() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getAudioTrackType();
        }
        return 0;
    }

    /**
     * Returns null when there is no player, or when the player has no AudioTrackInfo yet.
     */
    public AudioTrack getCurrentAudioTrack() {
        if (mQYMediaPlayer != null) {
            AudioTrackInfo audioTrackInfo = mQYMediaPlayer.getAudioTrackInfo();
            if (audioTrackInfo != null) {
                return audioTrackInfo.getCurrentAudioTrack();
            }
        }
        return null;
    }

    /**
     * Static: it passes the JSON as a string to PumaPlayerDecorator and needs no player instance.
     */
    public static void setPlayerState(JSONObject jsonObj) {
        PumaPlayerDecorator.setPlayerState(jsonObj.toString());
    }

    public static String getPlayerLog() {
        return PumaPlayer.GetMctoPlayerLog();
    }

    /**
     * Generic pass-through to the core. Without a player it returns an empty string, not null. In
     * this file the auto-rate methods use command 18 and setStopMovieTime uses command 21.
     */
    public String invokeQYPlayerCommand(int command, String jsonParam) {
        DebugLog.d("PLAY_SDK_API", TAG, " --invokeQYPlayerCommand--, command=", command, ", json =", jsonParam);
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getStringFromCore(command, jsonParam);
        }
        return "";
    }

    /**
     * Stores the audio mode in the control config even without a player. It then returns the
     * player's track for that mode, or null before the first doPlay.
     */
    public AudioTrack switchAudioMode(int audioMode) {
        DebugLog.d("PLAY_SDK_API", TAG, " --switchAudioMode--, mode = " + audioMode);
        QYPlayerControlConfig controlConfig = new QYPlayerControlConfig.Builder()
                .copyFrom(mConfigManager.getConfig().getControlConfig())
                .onlyPlayAudio(audioMode)
                .build();
        mConfigManager.setControlConfig(controlConfig);
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getAudioTrackAt(audioMode);
        }
        return null;

    }

    /**
     * Also used by switchDolby; it does nothing without a player.
     */
    public void changeAudioTrack(AudioTrack audioTrack) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.switchAudioTrack(audioTrack);
        }
    }

    /**
     * Returns 0 when there is no player or no PlayerInfo.
     */
    public int getDecodetype() {
        if (mQYMediaPlayer != null) {
            PlayerInfo playerInfo = mQYMediaPlayer.getPlayerInfo();
            if (playerInfo != null) {
                return playerInfo.getCodecType();
            }
        }
        return 0;
    }

    /**
     * Position and duration both read 0 before the player exists.
     */
    public long getCurrentPosition() {
        return mQYMediaPlayer != null ? mQYMediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mQYMediaPlayer != null ? mQYMediaPlayer.getDuration() : 0;
    }

    /**
     * Sends {"current_end_time":stopTime} as command 21, after updateCoreState has been called on
     * the player.
     */
    public void setStopMovieTime(long stopTime) {
        if (mQYMediaPlayer != null) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("current_end_time", stopTime);
                mQYMediaPlayer.updateCoreState();
                mQYMediaPlayer.getStringFromCore(21, jsonObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Three statistics writers: by string key with a Long, by int key with a long, and by int key
     * with a String. All three are dropped when there is no player.
     */
    public void updateStartStatistics(String key, Long value) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setLongExtra(key, value);
        }
    }

    public void updateStatistics(int key, long value) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setLongParam(key, value);
        }
    }

    public void updateStatistics(int key, String value) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setCoreIntString(key, value);
        }
    }

    /**
     * Both statistics readers default to an empty string when no player exists.
     */
    public String retrieveStatistics(int key) {
        String value = "";
        if (mQYMediaPlayer != null) {
            value = mQYMediaPlayer.getStringForCode(key);
        }
        return value;
    }

    public String retrieveStatistics2(String key) {
        String value = "";
        if (mQYMediaPlayer != null) {
            value = mQYMediaPlayer.getStringForKey(key);
        }
        return value;
    }

    public AudioTrackInfo getAudioTruckInfo() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getAudioTrackInfo();
        }
        return null;
    }

    @Deprecated
    public boolean currentIsAutoRate() {
        if (mQYMediaPlayer != null) {
            boolean isRate = mQYMediaPlayer.isCoreReady();
            return isRate;
        }
        return false;
    }

    public int getSurfaceWidth() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getVideoScale();
        }
        return 0;
    }

    public int getSurfaceHeight() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getDisplayMode();
        }
        return 0;
    }

    public void saveRc() {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.refreshPosition();
        }
    }

    /**
     * 获取可用的码率
     *
     * @see org.teldetix.video.mode.PlayerRate
     */
    public BitRateInfo getCurrentCodeRates() {
        // Also the source of the live rate list in getDolbyRateForLive.
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getBitRate();
        }
        return null;
    }

    public BitRateInfo getCurrentBitRateInfoAtRealTime() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getBitRateInfo();
        }
        return null;
    }

    /**
     * The rate is persisted only when the player exists. Storage is keyed by the player type from
     * the control config, the same key that getSavedBitRate reads; for example, a rate set while
     * the player type is 1 is read back by getSavedBitRate(1).
     */
    public void changeBitRate(PlayerRate rate) {

        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPlayerRate(rate);
            int screenType = mConfigManager.getConfig().getControlConfig().getPlayerType();
            BitRateStorage.saveRate(mContext, screenType, rate);
        }
    }

    public void changeVideoSpeed(int speed) {

        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setCoreInt(speed);
        }
    }

    public void changeSubtitle(Subtitle subtitle) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setSubtitle(subtitle);
        }
    }

    /**
     * Forwards even a null listener to setAllListeners on a live player, unlike
     * setNextPlayerListener, which skips null.
     */
    public QYVideoView setPlayerListener(PlayerDefaultListener listener) {
        mPlayerDefaultListener = listener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setAllListeners((IPlayerListener) mPlayerDefaultListener);
        }
        return this;
    }

    public boolean isInTrialWatchingState() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.isPreloadFinished();
        }
        return false;
    }

    public void dispatchTrialWatchingEnd() {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.stopAndRelease();
        }
    }

    public void clearTrySeeData() {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.stopAdPlayback();
        }
    }

    /**
     * Four-argument form: no animation, and a subtitle height ratio of -1.
     */
    public void doChangeVideoSize(int w, int h, int of, int sf) {
        doChangeVideoSize(w, h, of, sf, false, -1);
    }

    /**
     * After resizing, the orientation goes to CupidAdTool, and the mask layer manager, if any, is
     * told whether the orientation equals 2 along with the new width and height. Without a player
     * nothing happens, including the ad and mask layer updates.
     */
    public void doChangeVideoSize(int w, int h, int of, int scaleFactor, boolean needAnimator, int subTitleHeightRatio) {
        DebugLog.d("PLAY_SDK_API", TAG, " --doChangeVideoSize--, width = " + w, ", height = " + h,
                ", orientation = " + of, ", scaleType = " + scaleFactor, ", needAnimator =", needAnimator, ", subTitleHeightRadio =", subTitleHeightRatio);
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.changeVideoSize(w, h, of, scaleFactor, needAnimator, subTitleHeightRatio);
            CupidAdTool.setScreenOrientation(of);
            if (mPlayerMaskLayerManager != null) {
                mPlayerMaskLayerManager.setLayerVisibility(of == 2, w, h);
            }
        }
    }

    /**
     * Static pass-through to PumaPlayerDecorator.getPlayerInfo; it needs no player instance.
     */
    public static String getMctoPlayerInfo(String jsonString) {
        return PumaPlayerDecorator.getPlayerInfo(jsonString);
    }

    /**
     * Like changeBitRate, but from a raw bid. A PlayerRate is built once for the player and once
     * more for BitRateStorage, under the current player type.
     */
    public void doChangeCodeRate(int bid) {
        DebugLog.d("PLAY_SDK_API", TAG, " --doChangeCodeRate--, rate=" + bid);
        mQYMediaPlayer.setPlayerRate(new PlayerRate(bid));
        int screenType = mConfigManager.getConfig().getControlConfig().getPlayerType();
        BitRateStorage.saveRate(mContext, screenType, new PlayerRate(bid));
    }

    public boolean startNextMovie() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.isPlayingAd();
        }
        return false;
    }

    public void onTrySeeCompletion() {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.stopPlaybackLegacy();
        }
    }

    public void setNextMovie(PlayData nextPlayData) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPlayData(nextPlayData);
        }
    }

    public void showOrHideAdView(int cupidAdType, boolean showOrHide) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setBooleanInt(cupidAdType, showOrHide);
        }
    }

    public void notifyAdViewVisible() {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.sendPlayTimeEvent();
        }
    }

    public void notifyAdViewInvisible() {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.sendSeekEvent();
        }
    }

    public void stopLoad() {
        DebugLog.d("PLAY_SDK_API", TAG, " --stopLoad--.");
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.pauseCore();
        }
    }

    public void startLoad() {
        DebugLog.d("PLAY_SDK_API", TAG, " --startLoad--.");
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.resumePlaybackCore();
        }
    }

    public void rePreloadNextVideo() {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.disableCoreTasks();
        }
    }

    /**
     * Stops and releases the player and the mask layer manager. Unlike onActivityDestroyed, it
     * leaves the network listeners, the pending job and the ad listeners in place, and the player
     * reference itself is kept.
     */
    public void reset() {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.stopAndRelease();
        }
        if (mPlayerMaskLayerManager != null) {
            mPlayerMaskLayerManager.release();
        }
    }

    public BuyInfo getBuyInfo() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getBuyInfo();
        }
        return null;
    }

    public void setBuyInfo(BuyInfo buyInfo) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.onBuyInfoIgnored(buyInfo);
        }
    }

    public void updateViewPointAdLocation(int type) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setSpeed(type);
        }
    }

    public long getEPGServerTime() {
        return mQYMediaPlayer.getPlaybackTime();
    }

    /**
     * The callback may be null. It is handed to requestBuyInfo unchanged, and dropped when there
     * is no player.
     */
    public void doRequestContentBuy(@Nullable IPlayerRequestCallBack<BuyInfo> callBack) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.requestBuyInfo(callBack);
        }
    }

    /**
     * Left empty; only resume, pause, stop and destroy reach the player.
     */
    public void onActivityStart() {
    }

    public void onActivityResumed(boolean fromCache) {
        DebugLog.d("PLAY_SDK_API", TAG, " --onActivityResumed--, isNeedReplay=", fromCache);
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPlayingFlag(fromCache);
        }
    }

    public void onActivityPaused() {
        DebugLog.d("PLAY_SDK_API", TAG, " --onActivityPaused--.");
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.notifyBufferStart();
        }
    }

    public void onActivityStop() {
        DebugLog.d("PLAY_SDK_API", TAG, " --onActivityStop--.");
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.notifyBufferEnd();
        }
    }

    /**
     * Teardown order: network callbacks are removed first so no new job is queued, then the
     * pending job is cancelled, then the player and the mask layer are released, and finally the
     * two ad listeners are dropped. Other listeners and the player reference stay set.
     */
    public void onActivityDestroyed() {
        DebugLog.d("PLAY_SDK_API", TAG, " --onActivityDestroyed--.");
        unRegisterNetWorkListener();
        if (mAsyncJob != null) {
            mAsyncJob.cancel();
        }
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.releasePlayer();
        }
        if (mPlayerMaskLayerManager != null) {
            mPlayerMaskLayerManager.release();
        }
        mAdBusinessListener = null;
        mAdStateListener = null;
    }

    /**
     * Static: it sets the network state directly on BigCoreModuleManager, without any player.
     */
    public static void setNetworkState(NetworkStatus status) {
        BigCoreModuleManager.getInstance().setNetworkState(status);
    }

    public void setLiveMessage(int key, String value) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setHandlerString(key, value);
        }
    }

    public Pair<Integer, Integer> getFullScrrenSurfaceLayoutParameter() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getVideoSize();
        }
        return null;
    }

    public void setFullScreenTopBottomMargin(Pair<Integer, Integer> topBottomMargin) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setDimensionPair(topBottomMargin);
        }
    }

    public boolean isHdcpLimit() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.isPlayerReady();
        }
        return false;
    }

    public void setAdMute(boolean volume, boolean mute) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setBooleanPair(volume, mute);
        }
    }

    public void setVolume(int left, int right) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setVolume(left, right);
        }
    }

    public AudioTrackInfo getNullableAudioTrackInfo() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getAudioTrackInfo();
        }
        return null;
    }

    /**
     * Prefers the player's info. When there is no player, or the player returns null, it falls
     * back to the mask layer host, so the result can still be null.
     */
    public PlayerInfo getNullablePlayerInfo() {
        PlayerInfo playerInfo = null;
        if (mQYMediaPlayer != null) {
            playerInfo = mQYMediaPlayer.getPlayerInfo();
        }
        if (playerInfo == null && mMaskLayerInvoker != null) {
            playerInfo = mMaskLayerInvoker.getPlayerInfo();
        }
        return playerInfo;
    }

    public SubtitleInfo getNullableSubtitleInfo() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getSubtitleInfo();
        }
        return null;
    }

    public UgcCircle getUgcCircle() {
        if (mMaskLayerInvoker != null) {
            return mMaskLayerInvoker.getUgcCircle();
        }
        return null;
    }

    /**
     * With bool true, the manager is created if needed and the layer is shown. With bool false,
     * nothing is created, and the call is ignored when getCurrentLayer returns 0, or when it names
     * type 4194304 while a different layer is current; any other type is passed through to
     * showLayer.
     */
    public void showPlayerMaskLayer(int layerType, ViewGroup parent, boolean bool, MaskLayerListener maskLayerListener, MaskLayerMarker marker) {
        if (bool) {
            initMaskLayerManager();
        }
        if (this.mPlayerMaskLayerManager != null) {
            if (!bool) {
                if (this.mPlayerMaskLayerManager.getCurrentLayer() == 0) {
                    return;
                }
                if (layerType == 4194304 && 4194304 != this.mPlayerMaskLayerManager.getCurrentLayer()) {
                    return;
                }
            }
            this.mPlayerMaskLayerManager.showLayer(layerType, parent, bool, maskLayerListener, marker);
        }
    }

    /**
     * Queries the core with {"get_abs_type":""} through command 18 and reads abs_type from the
     * reply. A reply such as {"abs_type":2} gives true. {"abs_type":0}, a reply without that key,
     * an empty reply, unparseable JSON or no player all give false.
     */
    public boolean isSupportAutoRate() {
        String result = "";
        if (mQYMediaPlayer != null) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("get_abs_type", "");
                result = mQYMediaPlayer.getStringFromCore(18, jsonObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        DebugLog.i("PLAY_SDK", TAG, "from bigcore is support auto rate result = ", result);
        boolean isAbsEnable = false;
        if (!StringUtils.isNullOrEmpty(result)) {
            try {
                JSONObject jsonObj = new JSONObject(result);
                int absType = jsonObj.optInt("abs_type", 0);
                if (absType != 0) {
                    isAbsEnable = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isAbsEnable;
    }

    /**
     * Computed by AudioTrackUtils from whatever the two nullable getters return, which may be
     * null.
     */
    public int getSupportDolbyStatus() {
        return AudioTrackUtils.getDolbySupportStatus(getNullableAudioTrackInfo(), getNullablePlayerInfo());
    }

    /**
     * Looks for a track of type 1 when opening and type 0 when closing, among all tracks with the
     * current track as reference, then switches to it. Nothing happens when there is no track
     * info.
     */
    public void switchDolby(boolean isOpenDolby) {
        DebugLog.d("PLAY_SDK_API", TAG, " --switchDolby--, isOpenDolby=", isOpenDolby);
        AudioTrackInfo atInfo = getNullableAudioTrackInfo();
        if (atInfo != null) {
            AudioTrack targetAudioTrack = AudioTrackUtils.findTrackByType(atInfo.getAllAudioTracks(), atInfo.getCurrentAudioTrack(), isOpenDolby ? 1 : 0);
            changeAudioTrack(targetAudioTrack);
        }
    }

    public long getDolbyTrialWatchingEndTime() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getCurrentTime();
        }
        return 0;
    }

    public long getLiveTrialWatchingLeftTime() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getBufferTime();
        }
        return 0;
    }

    public void setLiveTrialWatchingLeftTime(long leftTime) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.seekTo(leftTime);
        }
    }

    /**
     * Uses the available-rate info from getCurrentCodeRates. Without it, this returns an immutable
     * empty list rather than null.
     */
    public List<PlayerRate> getDolbyRateForLive() {
        BitRateInfo curBitRateInfo = getCurrentCodeRates();
        if (curBitRateInfo != null) {
            return curBitRateInfo.getLiveDolbyRates();
        }
        return Collections.emptyList();
    }

    public void switchToPip(boolean pip, int pipScreenType, int pipScreenOrientation) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setBoolIntInt(pip, pipScreenType, pipScreenOrientation);
        }
    }

    public void updateAlbumInfoAndVideoInfo(PlayerAlbumInfo albumInfo, PlayerVideoInfo videoInfo) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setAlbumInfo(albumInfo, videoInfo);
        }
    }

    /**
     * Same effect as setQYPlayerConfig, but not chainable.
     */
    public void updatePlayerConfig(QYPlayerConfig playerConfig) {
        mConfigManager.setConfig(playerConfig);
    }

    /**
     * Returns the current config object, including any rebuilt copy that doPlay or the
     * control-config setters installed.
     */
    public QYPlayerConfig getPlayerConfig() {
        return mConfigManager.getConfig();
    }

    public void onActivityNewIntent(Intent intent) {
    }

    /**
     * Replaces the default listener, and pushes it only when both the listener and the player are
     * non-null.
     */
    public void setNextPlayerListener(PlayerDefaultListener listener) {
        mPlayerDefaultListener = listener;
        if (mPlayerDefaultListener != null
                && mQYMediaPlayer != null) {
            mQYMediaPlayer.setAllListeners((IPlayerListener) mPlayerDefaultListener);
        }
    }

    public void updatePlayerMaskLayer(int type) {
        if (mPlayerMaskLayerManager != null) {
            mPlayerMaskLayerManager.removeLayer(type);
        }
    }

    /**
     * Creates the manager if needed, so the pip visibility is applied even before any layer has
     * been shown.
     */
    public void onPipModeChanged(boolean isPip) {
        initMaskLayerManager();
        if (mPlayerMaskLayerManager != null) {
            mPlayerMaskLayerManager.setVisible(isPip);
        }
    }

    /**
     * Builds the player once. The parent check comes first, so a missing anchor fails before any
     * statistics or passport work. The QYMediaPlayer is then constructed with the fields set so
     * far, stored listeners are replayed, and network callbacks are registered.
     */
    private void init() {
        Preconditions.checkNotNull(mParentView, " mParentView== null; you should setParentAnchor() first.");

        TraceUtils.beginSection("QYVideoView.init");
        HvtStatisticsInitializer.getInstance().init();
        if (mPassportAdapter == null) {
            mPassportAdapter = PlayerPassportUtils.getPassportAdapter();
        }
        // The interceptors and the ad container reach the player through this constructor;
        // setMediaPlayerLisener does not repeat them.
        mQYMediaPlayer = new QYMediaPlayer(mContext
                , mParentView
                , mAdParentContainer
                , mDebugInfoStatistics
                , mPassportAdapter
                , mDoPlayInterceptor
                , mBigcoreVPlayInterceptor
                , mSystemCoreVplayInterceptor
                , mConfigManager);
        setMediaPlayerLisener();
        registerNetWorkListener();
        TraceUtils.endSection();
    }

    /**
     * One listener instance serves both registrars. Each registrar is created only if its field is
     * null, so a registrar that already exists is not registered again.
     */
    private void registerNetWorkListener() {
        NetworkChangeListener listener = new NetworkChangeListener() {
            @Override
            public void onNetworkChange(NetworkStatus status) {
                // An OFF report is re-checked with NetworkUtils2 before it is applied, so the
                // status passed on is the normalized one.
                if (status == NetworkStatus.OFF) {
                    status = NetworkUtils2.getNormalizedNetworkStatus(mContext);
                }
                onNetWorkStatusChange(status);
                // Each change is also reported as a user-action traffic statistic.
                PlayerTrafficeTool.deliverUserActionTrafficeStatistics("", "pl_network_change");
            }
        };
        if (mSimpleNetWorkListener == null) {
            mSimpleNetWorkListener = new SimpleNetworkListener();
            // Registered under this object's hashCode, the same key that unRegisterNetWorkListener
            // uses.
            mSimpleNetWorkListener.register(mContext, hashCode(), listener);
        }
        if (mBuyFreeNetDataReceiver == null) {
            mBuyFreeNetDataReceiver = new BuyFreeNetDataReceiver();
            mBuyFreeNetDataReceiver.register(mContext, listener);
        }
    }

    /**
     * Cancels the previous job first, so when statuses arrive quickly, a job that has not yet run
     * is superseded by the newest status.
     */
    private void onNetWorkStatusChange(final NetworkStatus status) {
        if (mAsyncJob != null) {
            mAsyncJob.cancel();
        }
        final Runnable work = new Runnable() {
            @Override
            public void run() {
                // Only big-core and simplified-big-core setups are updated; for other cores the
                // job runs but does nothing.
                if (DLController.getInstance().checkIsBigCore() || DLController.getInstance().checkIsSimplifiedBigCore()) {
                    BigCoreModuleManager.getInstance().setNetworkState(status);
                    // The flow state passed on is true exactly when FlowDataChecker counts the
                    // status as a flow-data network.
                    if (!FlowDataChecker.isFlowDataNetwork(status)) {
                        BigCoreModuleManager.getInstance().updateFlowNetworkState(false);
                    } else {
                        BigCoreModuleManager.getInstance().updateFlowNetworkState(true);
                    }
                    // After the network and flow state are set, the same job refreshes the mptcp
                    // state and passes the application context to CupidAdTool.
                    BigCoreModuleManager.getInstance().setMptcpState();
                    CupidAdTool.setNetWorkAndGPSStatus(mContext.getApplicationContext());
                }
            }
        };
        // The job queue's cancellable form of the work, so a newer status can cancel it.
        mAsyncJob = new AsyncJob<Object, Object>(Object.class) {
            @Override
            public Object onRun(Object... params) {
                work.run();
                return null;
            }
        }.jobTag(TAG);
        // Queued with JobManagerUtils. The reference is kept so that the next change, or
        // onActivityDestroyed, can cancel it.
        JobManagerUtils.addJob(mAsyncJob);
    }

    /**
     * Replays every stored value into the freshly built player. Most are forwarded even when null,
     * but the feed preload listener, the statistics listener and the default listener are only set
     * when they are non-null.
     */
    private void setMediaPlayerLisener() {
        if (mQYMediaPlayer == null) {
            return;
        }
        mQYMediaPlayer.setOnErrorListener(mOnErrorListener);
        mQYMediaPlayer.setOnInitListener(mOnInitListener);
        mQYMediaPlayer.setOnPreparedListener(mOnPreparedListener);
        mQYMediaPlayer.setOnSeekListener(mSeekListener);
        mQYMediaPlayer.setOnBufferingListener(mOnBufferingUpdateListener);
        mQYMediaPlayer.setOnVideoSizeListener(mOnVideoSizeChangedListener);
        mQYMediaPlayer.setOnCompletionListener(mOnCompletionListener);
        mQYMediaPlayer.setPlayStateListener(mPlayStateListener);
        mQYMediaPlayer.setLiveListener(mLiveListener);
        mQYMediaPlayer.setAdStateListener(mAdStateListener);
        mQYMediaPlayer.setCupidAdStateListener(mCupidAdStateListener);
        mQYMediaPlayer.setAdBusinessListener(mAdBusinessListener);
        mQYMediaPlayer.setTrialWatchingListener(mFreeTrialWatchingListener);
        mQYMediaPlayer.setTrackInfoListener(mTrackInfoListener);
        mQYMediaPlayer.setPreloadListener(mPreloadSuccessListener);
        mQYMediaPlayer.setProgressListener(mProgressChangeListener);
        mQYMediaPlayer.setContentBuyListener(mContentBuyListener);
        mQYMediaPlayer.setBusinessLogicListener(mIBusinessLogicListener);
        mQYMediaPlayer.setPlayerRecordAdapter(mPlayerRecordAdapter);
        mQYMediaPlayer.setDimensionAdapter(mPlayerRateAdapter);
        mQYMediaPlayer.setInfoChangeListener(mPlayerInfoChangeListener);
        if (mFeedPreLoadListener != null) {
            mQYMediaPlayer.setFeedPreloadListener(mFeedPreLoadListener);
        }
        mQYMediaPlayer.setFetchPlayInfoCallback(mFetchPlayInfoCallback);
        mQYMediaPlayer.setVvParamProvider(mVVCollector);
        mQYMediaPlayer.setMaskLayerDataListener(mMaskLayerDataSource);
        mQYMediaPlayer.setPlayDataListener(mPlayDataListener);
        if (mStatisticsListener != null) {
            mQYMediaPlayer.setPlayInfoListener(mStatisticsListener);
        }
        mQYMediaPlayer.setAdParamFetcher(mAdCommonParameterFetcher);
        mQYMediaPlayer.setAdPlayerListener(mContentBuyInterceptor);
        mQYMediaPlayer.setInteractAdListener(mIInteractADListener);
        mQYMediaPlayer.setAdClickedListener(mAdClickedListener);
        mQYMediaPlayer.setErrorInterceptor(mOnErrorInterceptor);
        mQYMediaPlayer.setMovieStartListener(mOnMovieStartListener);
        mQYMediaPlayer.setSurfaceListener(mSurfaceListener);
        mQYMediaPlayer.setDataListener(mStatisticBizInjector);
        // Installed last, after all the individual listeners.
        if(mPlayerDefaultListener != null){
            mQYMediaPlayer.setAllListeners((IPlayerListener) mPlayerDefaultListener);
        }
    }

    private void registerInnerBussinessListener(InnerBussinessListener innerListener) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setInnerListener(innerListener);
        }
    }

    private void subscribePlayBusinessObservable(IPlayerBusinessEventObserver observer) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.addBusinessObserver(observer);
        }
    }

    private void subscribePlayStateObservable(PlayerStateListener stateListener) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.addStateListener(stateListener);
        }
    }

    /**
     * Does nothing for a registrar that init never created.
     */
    private void unRegisterNetWorkListener() {
        if (mSimpleNetWorkListener != null) {
            mSimpleNetWorkListener.unregister(hashCode());
        }
        if (mBuyFreeNetDataReceiver != null) {
            mBuyFreeNetDataReceiver.unregister();
        }
    }

    public PlayerInfoFilter getDoPlayInterceptor() {
        return mDoPlayInterceptor;
    }

    /**
     * Reads what changeBitRate and doChangeCodeRate stored for this player type; it needs no
     * player.
     */
    public int getSavedBitRate(int playerType) {
        return BitRateStorage.getRate(mContext, playerType);
    }

    /**
     * Returns nothing; it only calls getPlayerStyle on the business logic listener, if one is set.
     */
    public void getPlayStyle() {
        if (mIBusinessLogicListener != null) {
            mIBusinessLogicListener.getPlayerStyle();
        }
    }

    /**
     * Five-argument form: the subtitle height ratio is fixed at -1.
     */
    public void doChangeVideoSize(int width, int height, int screenOrientation, int screenSizeType, boolean needAnimator) {
        doChangeVideoSize(width, height, screenOrientation, screenSizeType, needAnimator, -1);
    }

    /**
     * Builds the manager only when the field is null, so an injected or earlier instance is kept.
     * Any reflective failure is printed and leaves the field null, which turns the null-guarded
     * mask layer calls above into no-ops.
     */
    private void initMaskLayerManager() {
        if (mPlayerMaskLayerManager == null) {
            try {
                // loaded by name so the mask layer module stays optional
                Class ps = Class.forName("com.iqiyi.video.qyplayersdk.view.masklayer.PlayerMaskLayerManager");
                // getConstructor only finds a public constructor taking exactly (Context,
                // QYVideoView); this view passes itself as the second argument.
                Constructor cs = ps.getConstructor(new Class[]{Context.class, QYVideoView.class});
                mPlayerMaskLayerManager = (MaskLayerManager) cs.newInstance(new Object[]{mContext, this});
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static switch for DebugLog; it also decides whether addViewBelowAdUI throws on a missing
     * parent.
     */
    public static void setIsDebug(boolean debug) {
        DebugLog.setIsDebug(debug);
    }

    public static void initPlayerState(Context context) {
        BigCoreModuleManager.getInstance().intPlayerState(context);
    }

    /**
     * Looks the message up through PlayErrorMessageMgr; it does not depend on the player.
     */
    public String getErrorMsgByErrCode(String errCode, Bundle bundle) {
        return PlayErrorMessageMgr.getInstance().getErrorMessage(errCode, bundle);
    }

    /**
     * Builds {"set_p2p_params":{"key":"mptcp","value":"1"}} for true, or with value "0" for false,
     * and sends it through the static PumaPlayer.SetMctoPlayerState, so no QYVideoView instance is
     * needed. The send comes after the catch, so it runs even if building the JSON failed.
     */
    public static void openMptcp(boolean flag) {
        JSONObject wifiObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put("key", "mptcp");
            param.put("value", flag ? "1" : "0");

            wifiObject.put("set_p2p_params", param);
            DebugLog.d("PLAY_SDK_GLOBAL_SETTING", "openMptcp", wifiObject.toString());
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        PumaPlayer.SetMctoPlayerState(wifiObject.toString());
    }
}
