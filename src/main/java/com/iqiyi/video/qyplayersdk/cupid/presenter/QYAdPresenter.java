/*
 * Coordinates every ad view controller for one video player: it receives player lifecycle, size,
 * picture-in-picture and ad callbacks, and passes each one to whichever controllers exist. Each
 * controller is built lazily through reflection the first time its kind of ad arrives, and only
 * when the config's UI policy bits or flags allow it; a null result means that feature is off. The
 * constructor posts the inflation of the shared ad root view to the front of the main-thread
 * scheduler, and most init methods return early until that view exists. State such as
 * playbackState, isPip, isLandscape, isFullScreen, the embedded view and the custom views is kept
 * here so that a controller created later starts in the current state. release() cancels the
 * repeating countdown, detaches the root view and releases and nulls every controller, so later
 * calls do nothing.
 */
package com.iqiyi.video.qyplayersdk.cupid.presenter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.cupid.CupidBannerAdController;
import com.iqiyi.video.qyplayersdk.cupid.CupidEpisodeAdController;
import com.iqiyi.video.qyplayersdk.cupid.CupidFullScreenAdController;
import com.iqiyi.video.qyplayersdk.cupid.CupidOverlayAdController;
import com.iqiyi.video.qyplayersdk.cupid.CupidPatchAdController;
import com.iqiyi.video.qyplayersdk.cupid.CupidPauseAdController;
import com.iqiyi.video.qyplayersdk.cupid.CupidPlayerEvents;
import com.iqiyi.video.qyplayersdk.cupid.CupidPointAdController;
import com.iqiyi.video.qyplayersdk.cupid.CupidPreAdController;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.ViewPointType;
import com.iqiyi.video.qyplayersdk.cupid.cooperate.AdCooperator;
import com.iqiyi.video.qyplayersdk.cupid.data.AdLayoutHolder;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdGroup;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdOverlayInfo;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidPatchAdInfo;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.dispatch.CupidAdUtils;
import com.iqiyi.video.qyplayersdk.cupid.playback.AdFlagState;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.player.AdPlaybackHandler;
import com.iqiyi.video.qyplayersdk.player.MainThreadScheduler;
import com.iqiyi.video.qyplayersdk.view.inflate.LayoutInflaterManager;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.display.ScreenUtils2;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;

public class QYAdPresenter implements CupidPlayerEvents {

    /**
     * Cleared by onDestroy, so the null checks on context at the top of the public show methods
     * make them do nothing after release.
     */
    private Context context;
    /**
     * Set only by the constructor. Its UI policy bit mask and slot flags decide which controllers
     * may be created. setAdPlayConfig forwards a new config to the controllers but leaves this
     * field unchanged.
     */
    private QYPlayerADConfig adConfig;

    /**
     * 播放器实例
     */
    private AdPlaybackHandler player;

    /**
     * 添加所有广告View的父容器
     */
    private View adUiContainer;

    /**
     * 具体用于展示的广告View集合
     */
    private RelativeLayout adContainerLayout;

    // 以下是对外播放器定义的所有View的集合
    private HashMap<Integer, AdLayoutHolder> customViews;

    // 暂停广告显示
    private CupidFullScreenAdController pauseManager;

    // 贴片广告显示
    private CupidPreAdController rollManager;

    /**
     * Created by initMraidAd. Together with rollManager it is refreshed on each countdown tick and
     * receives the embedded view from layoutAdView.
     */
    private CupidOverlayAdController mraidManager;

    // 角标显示
    private CupidPauseAdController cornerManager;

    /**
     * Created only when policy bit 0x100 is set. It shares playbackState and takes this presenter
     * as its event callback.
     */
    private CupidPointAdController viewPointManager;

    /**
     * Created by showOverlayAd only when policy bit 0x400 is set. Resume and config updates reach
     * it only while the ad is unfinished and no full-screen pause ad is showing.
     */
    private CupidPatchAdController overlayManager;

    /**
     * Created by showWholeCornerAd only when policy bit 0x4000 is set. Unlike the other
     * controllers, it is not given this presenter through setAdPlayer.
     */
    private CupidEpisodeAdController wholeCornerManager;

    /**
     * Created by initSlotTipAd only when the config enables slot tips. It is enabled for roll-type
     * deliveries and disabled again when the pre-roll ends.
     */
    private CupidBannerAdController slotTipManager;

    /**
     * Only stores references and schedules inflation. The ad root view and adContainerLayout stay
     * null until the posted runnable has run on the scheduler, so callers must not expect
     * getAdContainer() to be non-null straight after construction.
     */
    public QYAdPresenter(@NonNull Context context, @NonNull final ViewGroup container, QYPlayerADConfig config, AdPlaybackHandler player) {
        customViews = new HashMap<>();

        this.context = context;
        this.adConfig = config;
        this.player = player;

        new AdCooperator();
        // A single flag-state instance is shared with presenterHandler here and later with
        // viewPointManager, so all three read the same started and finished flags.
        playbackState = new AdFlagState();
        presenterHandler = new AdDataProxyHandler(this, this.player, playbackState);
        // This is only the starting orientation. updateAdSize overwrites it, and later reflective
        // constructors receive the current value.
        isLandscape = ScreenUtils2.isLandscape(context);
        // When the player has no scheduler, nothing is inflated. adUiContainer then stays null,
        // and every init method that checks it returns without creating a controller.
        taskScheduler = this.player.getScheduler();
        if (taskScheduler != null) {
            // The inflation is posted to the front of the queue so that it runs before other
            // queued work, which may already try to use adUiContainer.
            taskScheduler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    adUiContainer = LayoutInflaterManager.getInstance().inflate(QYAdPresenter.this.context, R.layout.qiyi_sdk_player_module_ad_all);
                    // Picks the insertion index. With two or more children the ad root goes to
                    // index 2; for example, with three children it becomes the third child, the
                    // old third child moves to index 3, and that child is drawn above the ads.
                    // With zero or one child it is appended and drawn on top.
                    if (container.getChildCount() > 0) {
                        if (container.getChildCount() > 1) {
                            container.addView(adUiContainer, 2);
                        } else {
                            container.addView(adUiContainer);
                        }
                    } else {
                        container.addView(adUiContainer);
                    }
                    // The custom container inside the inflated layout is what getAdContainer()
                    // returns to outside callers.
                    adContainerLayout = (RelativeLayout) adUiContainer.findViewById(R.id.player_module_ad_custom_container);
                }
            });
        }
    }

    /**
     * Runs only after inflation and before release. A failed reflective creation leaves
     * cornerManager null, so the next call tries again.
     */
    private void initCornerAd() {
        if (adUiContainer == null || context == null) {
            return;
        }

        if (cornerManager == null) {
            cornerManager = createCornerManager();
            if (cornerManager != null) {
                cornerManager.setAdPlayer(this);
            }
        }
    }

    private void initMraidAd() {
        if (adUiContainer == null || context == null) {
            return;
        }

        if (mraidManager == null) {
            mraidManager = createMraidManager();
            if (mraidManager == null) {
                return;
            }
            mraidManager.setAdPlayer(this);
            // A controller created while already in picture-in-picture mode would otherwise miss
            // the earlier setAdProgressState call, so the current isPip state is replayed here.
            if (isPip) {
                mraidManager.setOverlayVisible(true);
            }
        }
    }

    private void initRollAd() {
        if (adUiContainer == null || context == null || adConfig == null) {
            return;
        }

        // The config's slot-roll switch must be on. Once rollManager exists, this whole block is
        // skipped, so the embedded view and custom views are attached only at creation.
        if (adConfig.showSlotRoll() && rollManager == null) {
            rollManager = createRollManager();
            if (rollManager == null) {
                return;
            }
            rollManager.setAdPlayer(this);
            if (isPip) {
                rollManager.setPreAdVisible(true);
            }

            // 判断是否有嵌入广告的View
            if (rollManager != null && embeddedView != null) {
                // Passes null layout params here, while showPreAd and onAdSourceChanged later
                // re-add the same view with the stored embeddedLayoutParams.
                rollManager.addPreAdView(embeddedView, null);
            }

            if (rollManager != null && customViews != null && !customViews.isEmpty()) {
                // Key 4 is the viewAction that addAdView used when it stored the holder. If no
                // view was registered under 4, get returns null and null is passed on.
                rollManager.setPreAdPlayInfo(customViews.get(4));
            }
        }
    }

    /**
     * Unlike the other init methods, this one does not wait for adUiContainer, so it may pass a
     * null container into the reflective constructor.
     */
    private void initSlotTipAd() {
        if (slotTipManager == null && context != null && adConfig != null) {
            if (adConfig.isShowSlotTip()) {
                slotTipManager = createSlotTipManager();
            }
        }
    }

    private void initViewPointAd() {
        if (adUiContainer == null || context == null || adConfig == null) {
            return;
        }

        // Bitwise policy test: a policy of 0x1C0 has bit 0x100 set and creates the controller,
        // while 0x0C0 does not.
        if (adConfig != null && (adConfig.getAddAdUiPolicy() & 0x100) == 0x100) {
            if (viewPointManager == null) {
                viewPointManager = createViewPointManager();
                if (viewPointManager != null) {
                    if (isPip) {
                        viewPointManager.setPointVisible(true);
                    }

                    // Gives the view point controller the same AdFlagState instance that this
                    // presenter and presenterHandler use.
                    viewPointManager.setPointState(playbackState);
                }

            }
        }
    }

    /**
     * Builds the controller by reflection so the presenter compiles without the implementing
     * class. Every checked reflection failure goes to logAdError with isThrows true, which
     * rethrows in debug builds and otherwise logs and lets this method return null.
     */
    private CupidPatchAdController createOverlayManager() {
        CupidPatchAdController manager = null;
        try {
            Class<?> otherClass = Class.forName("com.iqiyi.video.adview.commonverlay.CommonOverlayAdViewManager");

            Class[] classes = {Context.class, ViewGroup.class, AdPlaybackHandler.class, MainThreadScheduler.class};

            // getConstructor finds only a public constructor whose parameter types match this
            // array exactly and in this order.
            Constructor constructor = otherClass.getConstructor(classes);

            // Argument order must follow the classes array. A null taskScheduler is passed through
            // as a null argument.
            Object[] objects = {context, adUiContainer, player, taskScheduler};

            manager = (CupidPatchAdController) constructor.newInstance(objects);
        } catch (InstantiationException e) {
            logAdError(e, true);
        } catch (InvocationTargetException e) {
            logAdError(e, true);
        } catch (NoSuchMethodException e) {
            logAdError(e, true);
        } catch (IllegalAccessException e) {
            logAdError(e, true);
        } catch (ClassNotFoundException e) {
            logAdError(e, true);
        }

        return manager;
    }

    /**
     * Same reflective pattern as the overlay controller, with the same exception handling. A null
     * return means the corner ad is not shown.
     */
    private CupidPauseAdController createCornerManager() {
        CupidPauseAdController controller = null;

        try {
            Class<?> otherClass = Class.forName("com.iqiyi.video.adview.corner.CornerAdViewManager");

            Class c[] = {Context.class, ViewGroup.class, AdPlaybackHandler.class, MainThreadScheduler.class};

            Constructor constructor = otherClass.getConstructor(c);

            // The varargs newInstance call takes the arguments directly, in the same order as the
            // types in c.
            controller = (CupidPauseAdController) constructor.newInstance(context, adUiContainer, player, taskScheduler);

        } catch (InstantiationException e) {
            logAdError(e, true);
        } catch (InvocationTargetException e) {
            logAdError(e, true);
        } catch (NoSuchMethodException e) {
            logAdError(e, true);
        } catch (IllegalAccessException e) {
            logAdError(e, true);
        } catch (ClassNotFoundException e) {
            logAdError(e, true);
        }

        return controller;
    }

    /**
     * This constructor declares View rather than ViewGroup and takes a primitive boolean, so
     * Boolean.TYPE is needed. Boolean.class would not match and would end in
     * NoSuchMethodException.
     */
    private CupidOverlayAdController createMraidManager() {
        CupidOverlayAdController controller = null;

        try {
            Class<?> otherClass = Class.forName("com.iqiyi.video.adview.mraid.MraidViewManager");

            Class c[] = {Context.class, View.class, AdPlaybackHandler.class, Boolean.TYPE};

            Constructor constructor = otherClass.getConstructor(c);

            // The current isLandscape is autoboxed and unboxed by reflection into the boolean
            // parameter.
            controller = (CupidOverlayAdController) constructor.newInstance(context, adUiContainer, player, isLandscape);

        } catch (InstantiationException e) {
            logAdError(e, true);
        } catch (InvocationTargetException e) {
            logAdError(e, true);
        } catch (NoSuchMethodException e) {
            logAdError(e, true);
        } catch (IllegalAccessException e) {
            logAdError(e, true);
        } catch (ClassNotFoundException e) {
            logAdError(e, true);
        }

        return controller;
    }

    /**
     * Five-argument reflective constructor that ends with the orientation flag. It is called only
     * from showPauseAd after the 0x40 policy check.
     */
    private CupidFullScreenAdController createPauseManager() {
        CupidFullScreenAdController controller = null;

        try {
            Class<?> otherClass = Class.forName("com.iqiyi.video.adview.pause.PauseAdViewManger");

            Class[] c = {Context.class, ViewGroup.class, AdPlaybackHandler.class, MainThreadScheduler.class, Boolean.TYPE};

            Constructor constructor = otherClass.getConstructor(c);

            controller = (CupidFullScreenAdController) constructor.newInstance(context, adUiContainer, player, taskScheduler, isLandscape);

        } catch (InstantiationException e) {
            logAdError(e, true);
        } catch (InvocationTargetException e) {
            logAdError(e, true);
        } catch (NoSuchMethodException e) {
            logAdError(e, true);
        } catch (IllegalAccessException e) {
            logAdError(e, true);
        } catch (ClassNotFoundException e) {
            logAdError(e, true);
        }

        return controller;
    }

    /**
     * Same signature shape as the mraid controller: a View parent and a primitive orientation
     * flag, with no scheduler.
     */
    private CupidPreAdController createRollManager() {
        CupidPreAdController controller = null;

        try {
            Class<?> otherClass = Class.forName("com.iqiyi.video.adview.roll.RollAdViewManager");

            Class c[] = {Context.class, View.class, AdPlaybackHandler.class, Boolean.TYPE};

            Constructor constructor = otherClass.getConstructor(c);

            controller = (CupidPreAdController) constructor.newInstance(context, adUiContainer, player, isLandscape);
        } catch (InstantiationException e) {
            logAdError(e, true);
        } catch (InvocationTargetException e) {
            logAdError(e, true);
        } catch (NoSuchMethodException e) {
            logAdError(e, true);
        } catch (IllegalAccessException e) {
            logAdError(e, true);
        } catch (ClassNotFoundException e) {
            logAdError(e, true);
        }

        return controller;
    }

    /**
     * Gets the scheduler and the possibly null root container. Failures are handled as in the
     * other factory methods.
     */
    private CupidBannerAdController createSlotTipManager() {
        CupidBannerAdController controller = null;

        try {
            Class<?> otherClass = Class.forName("com.iqiyi.video.adview.slottip.SlotTipAdViewManager");
            Class c[] = {Context.class, ViewGroup.class, AdPlaybackHandler.class, MainThreadScheduler.class};
            Constructor constructor = otherClass.getConstructor(c);
            controller = (CupidBannerAdController) constructor.newInstance(context, adUiContainer, player, taskScheduler);
        } catch (InstantiationException e) {
            logAdError(e, true);
        } catch (InvocationTargetException e) {
            logAdError(e, true);
        } catch (NoSuchMethodException e) {
            logAdError(e, true);
        } catch (IllegalAccessException e) {
            logAdError(e, true);
        } catch (ClassNotFoundException e) {
            logAdError(e, true);
        }
        return controller;
    }

    /**
     * Passes this presenter as its CupidPlayerEvents argument, so the controller can call back
     * into this class.
     */
    private CupidPointAdController createViewPointManager() {
        CupidPointAdController controller = null;

        try {
            Class<?> otherClass = Class.forName("com.iqiyi.video.adview.viewpoint.ViewPointAdViewManager");

            Class c[] = {Context.class, View.class, AdPlaybackHandler.class, MainThreadScheduler.class, CupidPlayerEvents.class};

            Constructor constructor = otherClass.getConstructor(c);

            controller = (CupidPointAdController) constructor.newInstance(context, adUiContainer, player, taskScheduler, this);

        } catch (InstantiationException e) {
            logAdError(e, true);
        } catch (InvocationTargetException e) {
            logAdError(e, true);
        } catch (NoSuchMethodException e) {
            logAdError(e, true);
        } catch (IllegalAccessException e) {
            logAdError(e, true);
        } catch (ClassNotFoundException e) {
            logAdError(e, true);
        }

        return controller;
    }

    /**
     * The parameter order differs from the others: the events callback comes second. The argument
     * list must follow that same order, or the constructor lookup or the call fails.
     */
    private CupidEpisodeAdController createWholeCornerManager() {
        CupidEpisodeAdController controller = null;

        try {
            Class<?> otherClass = Class.forName("com.iqiyi.video.adview.wholecorner.WholeCornerAdViewManager");

            Class[] c = {Context.class, CupidPlayerEvents.class, ViewGroup.class, AdPlaybackHandler.class, MainThreadScheduler.class, Boolean.TYPE};

            Constructor constructor = otherClass.getConstructor(c);

            controller = (CupidEpisodeAdController) constructor.newInstance(context, this, adUiContainer, player, taskScheduler, isLandscape);
        } catch (InstantiationException e) {
            logAdError(e, true);
        } catch (InvocationTargetException e) {
            logAdError(e, true);
        } catch (NoSuchMethodException e) {
            logAdError(e, true);
        } catch (IllegalAccessException e) {
            logAdError(e, true);
        } catch (ClassNotFoundException e) {
            logAdError(e, true);
        }

        return controller;
    }

    /**
     * Set to null by onDestroy. setAdPlayConfig and onActivityResume check for that and return
     * early.
     */
    private AdFlagState playbackState;

    /**
     * Receives movie-start messages, ad callbacks and ad-ready ids. It is stopped when the
     * pre-roll ends, reset on stop and released on destroy.
     */
    private AdDataProxyHandler presenterHandler;

    // 回调进度
    private int adDuration;
    /**
     * Updated only by setAdPosition. The value is reported on pause and on resume of playback.
     */
    private int playPosition;

    // 刷新广告后每隔一秒重新调度
    private final Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            // Refreshes the roll and mraid views, then asks for the next tick in one second. The
            // chain ends when startAdCountDown declines to post, which happens when the remaining
            // ad time is negative, the player is gone or there is no scheduler.
            onCountDownTick();
            startAdCountDown(1000L);
        }
    };

    /**
     * Once set by release it is never reset. updateAdSize and showOverlayAd check it to ignore
     * late calls.
     */
    private boolean isReleased = false;

    /**
     * Provided by the player and set to null by release. Every post and removal checks it first.
     */
    private MainThreadScheduler taskScheduler;

    /**
     * Removes any pending countDownTask. If the scheduler is already null, nothing is removed, so
     * release calls this before clearing the field.
     */
    private void cancelCountDown() {
        DebugLog.i("PLAY_SDK_AD_MAIN", "QYAdPresenter", " stopAdCountDownRefresh");

        if (taskScheduler != null) {
            taskScheduler.removeDelayedCallbacks(countDownTask, 0);
        }
    }

    /**
     * Runs once per countdown tick. Controllers that do not exist yet are skipped.
     */
    private void onCountDownTick() {
        if (rollManager != null) {
            rollManager.showPreAd();
        }

        if (mraidManager != null) {
            mraidManager.showOverlay();
        }
    }

    @Override
    public ViewGroup getAdContainer() {
        return adContainerLayout;
    }

    /**
     * On first use, creates the controller only if policy bit 0x40 is set. For example, a policy
     * of 0x40 or 0x140 qualifies, but 0x100 does not. Without a controller, the ad is dropped.
     */
    public void showPauseAd(CupidAD<AdGroup> cupidAD) {
        if (context == null) {
            return;
        }

        if (pauseManager == null) {
            if (adConfig != null && (adConfig.getAddAdUiPolicy() & 0x40) == 0x40) {
                pauseManager = createPauseManager();
                if (pauseManager != null) {
                    pauseManager.setAdPlayer(this);
                    if (isPip) {
                        pauseManager.setFullScreenVisible(true);
                    }
                }
            }
        }

        if (pauseManager != null) {
            pauseManager.onFullScreenAdLoaded(cupidAD);
        }
    }

    /**
     * Creation needs a live player and policy bit 0x4000. When created during picture-in-picture
     * it receives updateEpisodeAd(true, 0, 0), because there is no size to pass at that point.
     */
    public void showWholeCornerAd(CupidAD<AdOverlayInfo> cupidAD) {
        if (context == null) {
            return;
        }

        if (wholeCornerManager == null && player != null) {
            if ((adConfig.getAddAdUiPolicy() & 0x4000) == 0x4000) {
                wholeCornerManager = createWholeCornerManager();
                if (isPip && wholeCornerManager != null) {
                    wholeCornerManager.updateEpisodeAd(true, 0, 0);
                }
            }
        }

        if (wholeCornerManager != null) {
            wholeCornerManager.onEpisodeAdLoaded(cupidAD);
        }
    }

    /**
     * When the pre-roll ends, the countdown stops, roll and mraid resume normal playback, the
     * mid-play controllers are resumed, the slot tip banner is disabled and the data handler
     * stops.
     */
    public void onPreAdEnd() {
        DebugLog.i("PLAY_SDK_AD_MAIN", "QYAdPresenter", " onPreAdEnd");

        cancelCountDown();

        if (rollManager != null) {
            rollManager.startAd();
            rollManager.replayPreAd();
        }

        if (mraidManager != null) {
            mraidManager.startAd();
        }

        if (overlayManager != null) {
            overlayManager.onActivityResume();
        }

        if (viewPointManager != null) {
            viewPointManager.onActivityResume();
        }

        if (wholeCornerManager != null) {
            wholeCornerManager.onActivityResume();
        }

        if (slotTipManager != null) {
            slotTipManager.setBannerEnabled(false);
        }

        if (presenterHandler != null) {
            presenterHandler.stop();
        }
    }

    /**
     * May create the mraid controller just to clear it. If the root view does not exist yet, it
     * returns without doing anything.
     */
    public void onMraidDismiss() {
        initMraidAd();
        if (mraidManager == null) {
            return;
        }

        mraidManager.clearOverlay();
    }

    /**
     * The countdown is cancelled only once the ad has finished. While an ad is still running the
     * ticks continue, because its remaining time is still being shown.
     */
    @Override
    public void onActivityPause() {
        DebugLog.i("PLAY_SDK_AD_MAIN", "QYAdPresenter", " onActivityPause");

        if (playbackState != null && playbackState.isAdFinished()) {
            cancelCountDown();
        }

        if (cornerManager != null) {
            cornerManager.onActivityPause();
        }

        if (wholeCornerManager != null) {
            wholeCornerManager.onActivityPause();
        }

        if (mraidManager != null) {
            mraidManager.onActivityPause();
        }

        if (pauseManager != null) {
            pauseManager.onActivityPause();
        }

        if (viewPointManager != null) {
            viewPointManager.onActivityPause();
        }

        if (overlayManager != null) {
            overlayManager.onActivityPause();
        }

        if (slotTipManager != null) {
            slotTipManager.onActivityPause();
        }
    }


    /**
     * When the ad has finished, the countdown restarts after one second. The whole-corner and view
     * point controllers resume only while the ad is still unfinished.
     */
    @Override
    public void onActivityResume() {
        DebugLog.i("PLAY_SDK_AD_MAIN", "QYAdPresenter", " onActivityResume");

        if (playbackState == null) {
            return;
        }

        if (playbackState.isAdFinished()) {
            startAdCountDown(1000L);
        }

        if (mraidManager != null) {
            mraidManager.onActivityResume();
        }

        if (cornerManager != null) {
            cornerManager.onActivityResume();
        }

        if (wholeCornerManager != null && !playbackState.isAdFinished()) {
            wholeCornerManager.onActivityResume();
        }

        if (pauseManager != null) {
            pauseManager.onActivityResume();
        }

        if (viewPointManager != null && !playbackState.isAdFinished()) {
            viewPointManager.onActivityResume();
        }

        // True only when the ad is unfinished and the pause controller is absent or not showing
        // full screen. For example, with the ad unfinished and a pause ad on screen, it is false
        // and the overlay stays paused.
        boolean allowPause = !playbackState.isAdFinished() && !(pauseManager != null && pauseManager.isFullScreenShowing());

        if (overlayManager != null && allowPause) {
            overlayManager.onActivityResume();
        }

        if (slotTipManager != null) {
            slotTipManager.onActivityResume();
        }
    }

    /**
     * Passes the trigger value unchanged to the player. Nothing happens after release, because
     * player is then null.
     */
    @Override
    public void onAdMayBeBlocked(int triggerLogo) {
        if (player != null) {
            player.onAdMayBeBlocked(triggerLogo);
        }
    }

    @Override
    public void onMovieStart() {
        DebugLog.i("PLAY_SDK_AD_MAIN", "QYAdPresenter", " onMovieStart ");

        if (presenterHandler != null) {
            // Sends message 0 to the handler's target, so the movie-start work runs when the
            // handler processes it rather than inside this call.
            presenterHandler.obtainMessage(0).sendToTarget();
        }
    }

    /**
     * Reports the last stored position only when the player asks for pause ads. The countdown is
     * cancelled only when no ad has started, so a running ad keeps its ticks.
     */
    @Override
    public void onPause() {
        DebugLog.d("PLAY_SDK_AD_MAIN", "QYAdPresenter", " onPause ");

        if (player != null && player.isNeedRequestPauseAds()) {
            CupidAdUtils.onVvPause(playPosition);
        }

        if (rollManager != null) {
            rollManager.onPause();
        }

        if (playbackState != null && !playbackState.isAdStarted()) {
            cancelCountDown();
        }
    }

    @Override
    public void onPlaying() {
        DebugLog.d("PLAY_SDK_AD_MAIN", "QYAdPresenter", " onPlaying ");

        if (rollManager != null) {
            rollManager.onActivityResume();
        }

        if (viewPointManager != null) {
            viewPointManager.onActivityResume();
        }

        if (pauseManager != null) {
            pauseManager.startAd();
        }

        CupidAdUtils.onVvResume(playPosition);

        // A zero delay makes the first tick run as soon as the scheduler processes it, and after
        // that the task reposts itself every second.
        startAdCountDown(0);
    }

    @Override
    public void onSeekComplete() {
        if (viewPointManager != null) {
            viewPointManager.refreshPointAds();
        }
    }

    @Override
    public void onStop() {
        DebugLog.i("PLAY_SDK_AD_MAIN", "QYAdPresenter", " onStop ");

        // The countdown is cancelled before the handler is reset, so no tick runs against data
        // that has been reset.
        cancelCountDown();

        if (presenterHandler != null) {
            presenterHandler.reset();
        }
    }

    /**
     * Only the first size with both sides above 1 is kept here. For example, (1, 1) is ignored,
     * (1080, 608) is stored, and a later (720, 405) is ignored because the fields are no longer
     * zero; only updateAdSize overwrites them afterwards.
     */
    private int surfaceWidth;
    private int surfaceHeight;

    @Override
    public void onSurfaceChanged(int width, int height) {
        DebugLog.i("PLAY_SDK_AD_MAIN", "QYAdPresenter", ", onSurfaceChanged. surfaceWidth:", width, ", surfaceHeight:", height);

        if (surfaceWidth == 0 && surfaceHeight == 0 && width > 1 && height > 1) {
            surfaceWidth = width;
            surfaceHeight = height;
        }

        if (rollManager != null) {
            rollManager.onSurfaceChanged(width, height);
        }
    }

    /**
     * Marks the presenter released first, so size and overlay calls that arrive during teardown
     * return early. The countdown is cancelled while the scheduler is still set, because
     * cancelCountDown needs it.
     */
    @Override
    public void release() {
        DebugLog.i("PLAY_SDK_AD_MAIN", "QYAdPresenter", " release");

        isReleased = true;

        customViews.clear();

        // 去掉countDownTask
        cancelCountDown();
        // Once this is null, startAdCountDown and setAdContainer can no longer post work.
        taskScheduler = null;

        onDestroy();
    }

    @Override
    public void seekAd(int adId) {
        if (viewPointManager != null) {
            viewPointManager.onPointSelected(adId);
        }
    }

    private RelativeLayout.LayoutParams embeddedLayoutParams;

    private View embeddedView;

    /**
     * The view and params are stored as well as forwarded, so a roll or mraid controller created
     * later can still receive them, through initRollAd, showPreAd or showMraidAd.
     */
    @Override
    public void layoutAdView(View view, RelativeLayout.LayoutParams layoutParams) {
        DebugLog.d("PLAY_SDK_AD_MAIN", "QYAdPresenter", " addEmbeddedView ", rollManager);
        if (rollManager != null) {
            rollManager.addPreAdView(view, layoutParams);
        }

        embeddedView = view;
        embeddedLayoutParams = layoutParams;

        if (mraidManager != null) {
            mraidManager.addOverlayView(view, layoutParams);
        }
    }

    @Override
    public void setAdPosition(int playPosition) {
        // Only stores the position. No controller is told about it until onPause or onPlaying
        // passes it on.
        this.playPosition = playPosition;
    }


    /**
     * Goes straight to the roll controller and is not stored in playPosition.
     */
    public void updateRollAdPosition(int playPosition) {
        if (rollManager != null) {
            rollManager.onPreAdProgress(playPosition);
        }
    }

    @Override
    public void stopAd() {
        if (pauseManager != null) {
            pauseManager.hideFullScreenAd();
        }
    }

    @Override
    public void pauseAd() {
        if (pauseManager != null) {
            pauseManager.showFullScreenAd();
        }
    }

    /**
     * Re-attaches the stored embedded view before showing, because the mraid controller may have
     * been created after layoutAdView ran. This method never creates the controller itself.
     */
    public void showMraidAd(CupidAD<PreAD> cupidAD) {
        if (embeddedView != null && mraidManager != null) {
            mraidManager.addOverlayView(embeddedView, embeddedLayoutParams);
        }

        if (mraidManager != null) {
            mraidManager.onOverlayAdShown(cupidAD.getAdId(), cupidAD.getCreativeObject().getAdUrl(), cupidAD.getDuration());
        }
    }

    /**
     * The move is posted to the front of the scheduler. It is silently skipped if inflation has
     * not happened yet or there is no scheduler.
     */
    @Override
    public void setAdContainer(final ViewGroup container) {
        if (container == null) {
            return;
        }

        if (adUiContainer == null) {
            return;
        }

        DebugLog.i("PLAY_SDK_AD_MAIN", "QYAdPresenter", ", updateAdParentContainer.", container, ", mAllAdUiContainer: ", adUiContainer);

        if (taskScheduler != null) {
            taskScheduler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    // A view can have only one parent, and addView throws if the child is still
                    // attached, so the ad root is removed from its old parent first.
                    ViewGroup parent = (ViewGroup) adUiContainer.getParent();
                    if (parent != null) {
                        parent.removeView(adUiContainer);
                    }
                    container.addView(adUiContainer);
                }
            });
        }
    }

    /**
     * Tries to create the slot tip controller first. The text is set only if the config still
     * enables slot tips.
     */
    public void showSlotTip(String tipText) {
        initSlotTipAd();

        if (slotTipManager != null && adConfig.isShowSlotTip()) {
            slotTipManager.setBannerText(tipText);
        }
    }

    public void onIVGAdJson(String ivgJson) {
        if (StringUtils.isEmpty(ivgJson)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(ivgJson);
            // optString and optInt return an empty string and 0 for missing keys, so a JSON object
            // without "show" takes the show == 0 branch. Any show value other than 0 or 1 does
            // nothing.
            String adId = json.optString("ad_id");
            String tvId = json.optString("tvid");
            int show = json.optInt("show");

            if (show == 1) {
                if (player != null) {
                    player.onIVGAdVideoChanged(tvId);
                }

                if (rollManager != null) {
                    rollManager.onPreAdUrl(adId, tvId);
                }
            } else if (show == 0) {
                if (rollManager != null) {
                    rollManager.onPreAdMessage(adId, tvId);
                }
            }
        } catch (JSONException exception) {
            // Bad JSON is logged with isThrows false, so it is never rethrown, even in debug
            // builds.
            logAdError(exception, false);
        }
    }

    /**
     * Builds the corner controller on demand. If the root view is not inflated yet, the ad is
     * dropped.
     */
    public void showCornerAd(CupidAD cupidAD) {
        if (context == null) {
            return;
        }

        if (cornerManager == null) {
            initCornerAd();
        }

        if (cornerManager != null) {
            cornerManager.onPauseAdLoaded(cupidAD);
        }
    }

    @Override
    public void showAdText(int adCallbackType, String data) {
        DebugLog.i("PLAY_SDK_AD_MAIN", "QYAdPresenter", " onAdsCallBack adCallbackType:", adCallbackType, ", data:", data);

        // Passes the callback type and raw data to the handler unchanged.
        if (presenterHandler != null) {
            presenterHandler.dispatchAdCallback(adCallbackType, data);
        }
    }

    /**
     * Like onMraidDismiss, it may create the controller first, then resumes the overlay.
     */
    public void onMraidResume() {
        initMraidAd();
        if (mraidManager == null) {
            return;
        }

        mraidManager.resumeOverlay();
    }

    /**
     * Roll and mraid go back to normal playback and the roll ad is skipped. The overlay,
     * whole-corner and view point controllers are released but their fields are kept, so their
     * show methods will not create new ones.
     */
    public void pauseAds() {
        if (rollManager != null) {
            rollManager.startAd();
            rollManager.skipPreAd();
        }

        if (mraidManager != null) {
            mraidManager.startAd();
        }

        if (pauseManager != null) {
            pauseManager.startAd();
        }

        if (overlayManager != null) {
            overlayManager.release();
        }

        if (wholeCornerManager != null) {
            wholeCornerManager.release();
        }

        if (viewPointManager != null) {
            viewPointManager.release();
        }
    }

    @Override
    public void setAdProgress(int adId) {
        DebugLog.d("PLAY_SDK_AD_MAIN", "QYAdPresenter", "onAdReady. adId:", adId, "");
        if (presenterHandler != null) {
            // Passes the ad id to the handler.
            presenterHandler.onAdReady(adId);
        }
    }

    /**
     * Does nothing unless the data source holds a non-null ad with a creative object. The banner
     * is then enabled only for roll delivery types, as decided by isRollAdType.
     */
    public void onRollAdLoaded(QYAdDataSource adDS) {
        if (adDS == null) {
            return;
        }

        CupidAD cupidAD = (CupidAD) adDS.getObject();
        if (cupidAD == null || cupidAD.getCreativeObject() == null) {
            return;
        }

        DebugLog.i("PLAY_SDK_AD_MAIN", "QYAdPresenter", " onRollADLoaded ");

        initSlotTipAd();
        if (slotTipManager != null) {
            if (isRollAdType(cupidAD.getDeliverType())) {
                slotTipManager.setBannerEnabled(true);
            }
        }
    }


    /**
     * Updated only by setAdMuted. It is passed to every updateAdLayout call and to the overlay
     * when its ad loads.
     */
    private boolean isFullScreen;

    private boolean isLandscape;

    /**
     * Stores orientation and size for controllers created later, then relays the same four values
     * to every existing controller. Calls after release are ignored.
     */
    @Override
    public void updateAdSize(boolean isLandscape, int videoWidth, int videoHeight) {
        if (isReleased) {
            return;
        }

        DebugLog.i("PLAY_SDK_AD_MAIN", "QYAdPresenter", ", onScreenSizeChanged. width: ", videoWidth, ", height: ", videoHeight, ", isToLandscape: ", isLandscape);

        this.isLandscape = isLandscape;
        this.surfaceWidth = videoWidth;
        this.surfaceHeight = videoHeight;

        // 更新各自的广告位置Layout
        if (rollManager != null) {
            rollManager.updateAdLayout(isFullScreen, isLandscape, videoWidth, videoHeight);
        }

        if (mraidManager != null) {
            mraidManager.updateAdLayout(isFullScreen, isLandscape, videoWidth, videoHeight);
        }

        if (wholeCornerManager != null) {
            wholeCornerManager.updateAdLayout(isFullScreen, isLandscape, videoWidth, videoHeight);
        }

        if (pauseManager != null) {
            pauseManager.updateAdLayout(isFullScreen, isLandscape, videoWidth, videoHeight);
        }

        if (cornerManager != null) {
            cornerManager.updateAdLayout(isFullScreen, isLandscape, videoWidth, videoHeight);
        }

        if (viewPointManager != null) {
            viewPointManager.updateAdLayout(isFullScreen, isLandscape, videoWidth, videoHeight);
        }

        if (overlayManager != null) {
            overlayManager.updateAdLayout(isFullScreen, isLandscape, videoWidth, videoHeight);
        }

        if (slotTipManager != null) {
            slotTipManager.updateAdLayout(isFullScreen, isLandscape, videoWidth, videoHeight);
        }
    }

    @Override
    public void setAdUrl(String jsonAdStr) {
        if (presenterHandler != null) {
            // Passes the raw JSON string to the handler.
            presenterHandler.handleAdCallback(jsonAdStr);
        }
    }

    /**
     * The flag name is isFullScreen, but this method is also what starts or finishes the ad on the
     * four controllers. true calls onAdStarted on each existing controller, and false calls
     * onAdFinished.
     */
    @Override
    public void setAdMuted(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;

        if (isFullScreen) {
            if (rollManager != null) {
                rollManager.onAdStarted();
            }

            if (mraidManager != null) {
                mraidManager.onAdStarted();
            }

            if (cornerManager != null) {
                cornerManager.onAdStarted();
            }

            if (overlayManager != null) {
                overlayManager.onAdStarted();
            }
        } else {
            if (rollManager != null) {
                rollManager.onAdFinished();
            }

            if (mraidManager != null) {
                mraidManager.onAdFinished();
            }

            if (cornerManager != null) {
                cornerManager.onAdFinished();
            }

            if (overlayManager != null) {
                overlayManager.onAdFinished();
            }
        }
    }

    public void onAdSourceChanged(QYAdDataSource adDataSource) {
        // Ad type 3 only returns roll to normal playback and makes sure the mraid controller
        // exists. Any other type creates roll if allowed, loads the ad into it with the embedded
        // and custom views re-applied, and starts mraid. Both paths then pause the overlay and
        // view point controllers.
        if (adDataSource.getAdType() == 3) {
            if (rollManager != null) {
                rollManager.startAd();
            }

            if (mraidManager == null) {
                initMraidAd();
            }

        } else {
            if (rollManager == null) {
                initRollAd();
            }

            if (rollManager != null && adDataSource.getObject() instanceof CupidAD) {
                CupidAD cupidAD = (CupidAD) adDataSource.getObject();
                // Casting is safe here because of the instanceof check. Any other object type
                // skips loading but still starts mraid.
                rollManager.onPreAdLoaded(cupidAD, true, true);
                if (embeddedView != null) {
                    rollManager.addPreAdView(embeddedView, embeddedLayoutParams);
                }

                if (customViews != null && !customViews.isEmpty()) {
                    rollManager.setPreAdPlayInfo(customViews.get(4));
                }
            }

            if (mraidManager != null) {
                mraidManager.startAd();
            }
        }

        if (overlayManager != null) {
            overlayManager.onActivityPause();
        }

        if (viewPointManager != null) {
            viewPointManager.onActivityPause();
        }
    }

    /**
     * The map is keyed by viewAction, so a second view with the same action replaces the first.
     * Only existing roll and mraid controllers are told at once; a roll controller created later
     * reads key 4 from the map.
     */
    @Override
    public void addAdView(int viewAction, View view, RelativeLayout.LayoutParams layoutParams) {
        DebugLog.d("PLAY_SDK_AD_MAIN", "QYAdPresenter", " addCustomView ", rollManager, ", view: ", view);

        AdLayoutHolder data = new AdLayoutHolder(viewAction, view, layoutParams);

        customViews.put(viewAction, new AdLayoutHolder(viewAction, view, layoutParams));

        if (rollManager != null) {
            rollManager.setPreAdPlayInfo(data);
        }

        if (mraidManager != null) {
            mraidManager.setOverlayPlayInfo(data);
        }
    }

    @Override
    public void onAdStart() {
        DebugLog.i("PLAY_SDK_AD_MAIN", "QYAdPresenter", " onUserAuthCookieChanged");
        // Refreshes the member status before hiding the roll and mraid views.
        CupidAdUtils.updateMemberStatus();

        if (rollManager != null) {
            rollManager.hidePreAd();
        }

        if (mraidManager != null) {
            mraidManager.hideOverlay();
        }
    }

    @Override
    public void setAdPlayConfig(QYPlayerADConfig adConfig) {
        // Acts as a released check, because onDestroy sets playbackState to null. The same
        // finished and full-screen rules as onActivityResume decide which controllers get the new
        // config.
        if (playbackState == null) {
            return;
        }

        if (mraidManager != null) {
            mraidManager.setAdConfig(adConfig);
        }

        if (cornerManager != null) {
            cornerManager.setAdConfig(adConfig);
        }

        if (wholeCornerManager != null && !playbackState.isAdFinished()) {
            wholeCornerManager.setAdConfig(adConfig);
        }

        if (pauseManager != null) {
            pauseManager.setAdConfig(adConfig);
        }

        if (viewPointManager != null && !playbackState.isAdFinished()) {
            viewPointManager.setAdConfig(adConfig);
        }

        boolean allowPause = !playbackState.isAdFinished() && !(pauseManager != null && pauseManager.isFullScreenShowing());

        if (overlayManager != null && allowPause) {
            overlayManager.setAdConfig(adConfig);
        }

        if (slotTipManager != null) {
            slotTipManager.setAdConfig(adConfig);
        }
    }

    /**
     * Creation needs policy bit 0x400 and a live player. A controller created during
     * picture-in-picture gets the current visibility, and every load passes the current
     * full-screen and orientation flags.
     */
    public void showOverlayAd(CupidAD<CupidPatchAdInfo> cupidAD) {
        if (context == null || isReleased) {
            return;
        }

        if (overlayManager == null) {
            if ((adConfig.getAddAdUiPolicy() & 0x400) == 0x400 && player != null) {
                overlayManager = createOverlayManager();
                if (overlayManager != null) {
                    overlayManager.setAdPlayer(this);
                    if (isPip) {
                        overlayManager.setPatchAdVisible(true);
                    }
                }
            }
        }

        if (overlayManager != null) {
            overlayManager.onPatchAdLoaded(isFullScreen, isLandscape, cupidAD);
        }
    }

    public void showPreAd(CupidAD<PreAD> cupidAD) {
        // Creates the roll controller if allowed. The countdown is started even when cupidAD is
        // null, so roll and mraid keep refreshing.
        initRollAd();

        if (cupidAD != null) {
            if (rollManager != null) {
                rollManager.onPreAdLoaded(cupidAD, true, false);
                if (embeddedView != null) {
                    rollManager.addPreAdView(embeddedView, embeddedLayoutParams);
                }

                if (customViews != null && !customViews.isEmpty()) {
                    rollManager.setPreAdPlayInfo(customViews.get(4));
                }
            }

            if (mraidManager != null) {
                mraidManager.startAd();
            }
        }

        startAdCountDown(0);
    }

    /**
     * Creates the view point controller on demand, gated by policy bit 0x100, then passes the map
     * to it unchanged.
     */
    public void updateAdParams(HashMap params) {
        if (context == null) {
            return;
        }

        initViewPointAd();

        if (viewPointManager != null) {
            viewPointManager.onPointAdsLoaded(params);
        }
    }

    /**
     * Reads the remaining ad time from the player. The task is scheduled only if that time is zero
     * or more. Any pending copy is removed before posting, so at most one tick is queued: for
     * example, two calls with delays 0 and 1000 leave only the 1000 ms post.
     */
    private void startAdCountDown(long delay) {
        MainThreadScheduler handler = taskScheduler;
        if (player == null) {
            return;
        }

        adDuration = player.getAdRemainingTime();
        DebugLog.i("PLAY_SDK_AD_MAIN", "QYAdPresenter", "startAdCountDownRefresh current adDuration:", adDuration, "");

        if (adDuration >= 0) {
            if (handler == null) {
                return;
            }

            handler.removeCallbacks(countDownTask);
            handler.postDelayed(countDownTask, delay);
        }
    }

    /**
     * Set by setAdProgressState. Controllers created later read it, so they start with the current
     * picture-in-picture visibility.
     */
    private boolean isPip;

    @Override
    public void setAdFlag(int adFlag, boolean isAllow) {
        // Any ad index other than 0 forces isAllow to false. For example, flag 21 with isAllow
        // true at index 1 disables the overlay.
        if (player != null && player.getCurrentAdIndex() != 0) {
            isAllow = false;
        }

        switch (adFlag) {
            // For case 17 only an allowed call has an effect, switching the view point type. Cases
            // 21, 32 and 22 pass isAllow through, so they can disable as well as enable; any other
            // flag is ignored.
            case 17:
                if (viewPointManager != null && isAllow) {
                    viewPointManager.setViewPointType(ViewPointType.PAUSE_MULTIPLE_VIEW_POINT);
                }
                break;
            case 21:
                if (overlayManager != null) {
                    overlayManager.setAdEnabled(isAllow);
                }
                break;
            case 32:
                if (wholeCornerManager != null) {
                    wholeCornerManager.setAdEnabled(isAllow);
                }
                break;
            case 22:
                if (pauseManager != null) {
                    pauseManager.setAdEnabled(isAllow);
                }
                break;
        }
    }

    @Override
    public void onAdAction(int type, int event, Bundle data) {
        // Type 0 events get extra handling here first, and then every event, including type 0, is
        // sent on to all existing controllers.
        if (type == 0) {
            handleAdEvent(event, data);
        }

        if (rollManager != null) {
            rollManager.onAdEvent(type, event, data);
        }

        if (mraidManager != null) {
            mraidManager.onAdEvent(type, event, data);
        }

        if (overlayManager != null) {
            overlayManager.onAdEvent(type, event, data);
        }

        if (pauseManager != null) {
            pauseManager.onAdEvent(type, event, data);
        }

        if (viewPointManager != null) {
            viewPointManager.onAdEvent(type, event, data);
        }

        if (wholeCornerManager != null) {
            wholeCornerManager.onAdEvent(type, event, data);
        }

        if (slotTipManager != null) {
            slotTipManager.onAdEvent(type, event, data);
        }
    }

    /**
     * Only event 32 is handled here: its bundle goes to the whole-corner controller. Any other
     * event is ignored.
     */
    private void handleAdEvent(int event, Bundle data) {
        switch (event) {
            case 32:
                if (wholeCornerManager != null) {
                    wholeCornerManager.onEpisodeExtra(data);
                }
                break;
        }
    }

    /**
     * Stores the picture-in-picture state for later controllers and passes it to every existing
     * one. Only the whole-corner controller also receives the width and height.
     */
    @Override
    public void setAdProgressState(boolean isSwitchToPip, int width, int height) {
        DebugLog.i("PLAY_SDK_AD_MAIN", "QYAdPresenter", "; switchToPip ", isSwitchToPip);

        this.isPip = isSwitchToPip;

        if (wholeCornerManager != null) {
            wholeCornerManager.updateEpisodeAd(isSwitchToPip, width, height);
        }

        if (rollManager != null) {
            rollManager.setPreAdVisible(isSwitchToPip);
        }

        if (mraidManager != null) {
            mraidManager.setOverlayVisible(isSwitchToPip);
        }

        if (pauseManager != null) {
            pauseManager.setFullScreenVisible(isSwitchToPip);
        }

        if (overlayManager != null) {
            overlayManager.setPatchAdVisible(isSwitchToPip);
        }

        if (viewPointManager != null) {
            viewPointManager.setPointVisible(isSwitchToPip);
        }

        if (slotTipManager != null) {
            slotTipManager.setBannerVisible(isSwitchToPip);
        }
    }

    /**
     * Drops the references first, so any callback that arrives during teardown sees null and
     * returns. The root view is then detached, and each controller and the handler are released
     * and set to null, so repeated calls do nothing.
     */
    private void onDestroy() {
        player = null;
        context = null;
        embeddedView = null;
        embeddedLayoutParams = null;

        if (adUiContainer != null && adUiContainer.getParent() != null) {
            ((ViewGroup) adUiContainer.getParent()).removeView(adUiContainer);
        }
        adUiContainer = null;

        if (rollManager != null) {
            rollManager.release();
            rollManager = null;
        }

        if (mraidManager != null) {
            mraidManager.release();
            mraidManager = null;
        }

        if (pauseManager != null) {
            pauseManager.release();
            pauseManager = null;
        }

        if (viewPointManager != null) {
            viewPointManager.release();
            viewPointManager = null;
        }

        if (slotTipManager != null) {
            slotTipManager.release();
            slotTipManager = null;
        }

        if (overlayManager != null) {
            overlayManager.release();
            overlayManager = null;
        }

        if (presenterHandler != null) {
            presenterHandler.release();
            presenterHandler = null;
        }

        if (cornerManager != null) {
            cornerManager.release();
            cornerManager = null;
        }

        if (wholeCornerManager != null) {
            wholeCornerManager.release();
            wholeCornerManager = null;
        }

        playbackState = null;
    }

    /**
     * With isThrows true in a debug build, the error is rethrown as a RuntimeException carrying
     * the original message and cause, and the stack trace is not printed. In every other case it
     * is only logged and printed.
     */
    private void logAdError(Exception e, boolean isThrows) {
        if (e == null) {
            return;
        }

        DebugLog.e("PLAY_SDK_AD_MAIN", "QYAdPresenter", " ", e.getMessage(), "; ", e.getCause());

        if (isThrows && DebugLog.isDebug()) {
            throw new RuntimeException(e.getMessage(), e.getCause());
        }

        e.printStackTrace();
    }

    /**
     * Only delivery types 4 and 11 count as roll types. For example, 4 returns true and 5 returns
     * false.
     */
    private boolean isRollAdType(int deliverType) {
        return deliverType == 4
                || deliverType == 11;
    }
}
