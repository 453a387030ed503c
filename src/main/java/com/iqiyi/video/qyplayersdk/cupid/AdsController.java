/*
 * Connects the player to the Cupid ad SDK and to the ad presenter. The constructor hooks observers
 * into the activity-lifecycle, player-state and business-event registries, then builds a
 * QYAdPresenter that most CupidAdView calls are forwarded to. Each ad session is keyed by a vvId.
 * setDuration makes one current and counts it as active, and setPosition stages the next one. Both
 * register SDK delegates per slot according to the ad config's add and remove policies, and some
 * slots are deferred to an idle task on the scheduler. Player release promotes the staged vvId,
 * player stop deregisters and shuts down episodes, and release() tears down the presenter, the
 * scheduler and two of the observers.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.cupid.data.CupidPlayData;
import com.iqiyi.video.qyplayersdk.cupid.presenter.QYAdPresenter;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.player.ActivityLifecycleRegistry;
import com.iqiyi.video.qyplayersdk.player.AdPlaybackHandler;
import com.iqiyi.video.qyplayersdk.player.BaseActivityLifecycleObserver;
import com.iqiyi.video.qyplayersdk.player.BasePlayStateObserver;
import com.iqiyi.video.qyplayersdk.player.BasePlayerBusinessEventObserver;
import com.iqiyi.video.qyplayersdk.player.BusinessEventRegistry;
import com.iqiyi.video.qyplayersdk.player.IActivityLifecycleObserver;
import com.iqiyi.video.qyplayersdk.player.IPlayerBusinessEventObserver;
import com.iqiyi.video.qyplayersdk.player.MainThreadScheduler;
import com.iqiyi.video.qyplayersdk.player.PlayerStateListener;
import com.iqiyi.video.qyplayersdk.player.PlayerStateListenerRegistry;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.IAdJsonDelegate;
import com.norvabex.cupid.IAdObjectAppDelegate;
import com.norvabex.cupid.constant.SlotType;
import com.norvabex.cupid.constant.VVEvent;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.display.ScreenUtils2;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

import org.teldetix.video.mode.PlayerSettings;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.utils.CupidAdTool;
import org.velreren.android.coreplayer.utils.TraceUtils;

public class AdsController implements CupidAdView {

    private static final String TAG = "{AdsController}";

    private CupidPlayerEvents adDisplay;
    private final Context appContext;

    private PlayerStateListenerRegistry playerStateSource;
    private PlayerStateListener stateObserver;
    private BusinessEventRegistry businessEventSource;
    private IPlayerBusinessEventObserver businessObserver;

    private ActivityLifecycleRegistry playerEventSource;
    private IActivityLifecycleObserver activityObserver;

    /**
     * vvId of the session the presenter and the movie-start VV event currently use.
     */
    private int currentVvId;
    /**
     * vvId staged by setPosition; 0 means nothing is staged, and both teardown paths reset it to
     * 0.
     */
    private int nextVvId;
    /**
     * Previous current vvId, saved only when setDuration replaces one that is still active, so
     * unregisterVvIds can shut it down later.
     */
    private int lastVvId;

    /**
     * Forwarder to the presenter, handed to both SDK delegates when they are created.
     */
    private AdEventListener adCallback;
    /**
     * Created lazily on the first registerDelegates and reused for every vvId, so deregistration
     * passes the same instance that was registered.
     */
    private IAdJsonDelegate jsonDelegate;
    private IAdObjectAppDelegate objectDelegate;

    private MainThreadScheduler uiHandler;

    /**
     * Starts as the SDK default, so registerDelegates has policies to read even when no config is
     * supplied.
     */
    private QYPlayerADConfig adConfig = QYPlayerADConfig.getDefault();
    private AdPlaybackHandler playerHost;
    private CupidAdHolder adSdkFacade;

    /**
     * Number of vvIds set through setDuration that have not yet been stopped; the stop path uses
     * it to pick which vvId to shut down.
     */
    private AtomicInteger activeVvCount = new AtomicInteger();

    public AdsController(Context context,
                         ViewGroup container,
                         AdPlaybackHandler adPlayerDelegate,
                         PlayerStateListenerRegistry playerStateSource,
                         ActivityLifecycleRegistry playerEventSource,
                         BusinessEventRegistry playerBusinessEventSource,
                         QYPlayerADConfig adConfig) {
        // The presenter is built with the application context, while CupidAdContainer gets the
        // context exactly as passed.
        this.appContext = context.getApplicationContext();
        // A null config keeps the default assigned at the field.
        this.adConfig = adConfig != null ? adConfig : this.adConfig;
        // adPlayerDelegate is dereferenced here, so it must not be null even though the next lines
        // test it.
        uiHandler = adPlayerDelegate.getScheduler();

        playerHost = adPlayerDelegate;
        if (playerHost != null) {
            // Makes this controller the host's ad callback, so the host can drive the CupidAdView
            // methods below.
            playerHost.setAdCallback(this);
        }

        this.playerEventSource = playerEventSource;
        this.playerStateSource = playerStateSource;
        this.businessEventSource = playerBusinessEventSource;

        activityObserver = new ActivityObserver();
        this.playerEventSource.addActivityLifecycleObserver(activityObserver);

        stateObserver = new StateListener();
        // Registers the state listener so the StateListener callbacks run.
        this.playerStateSource.addPlayerStateListener(stateObserver);

        businessObserver = new BusinessEventListener();
        this.businessEventSource.addBusinessEventObserver(businessObserver);

        adDisplay = new QYAdPresenter(appContext, container, adConfig, adPlayerDelegate);

        // The delegates built later in registerDelegates report through this forwarder, so it must
        // exist before any vvId is set.
        adCallback = new AdCallbackForwarder(adDisplay);
        adSdkFacade = new CupidAdContainer(context, this);
    }

    @Override
    public int getState() {
        return currentVvId;
    }

    @Override
    public void setPlayData(CupidPlayData playData) {

    }

    @Override
    public void attachView(View view, RelativeLayout.LayoutParams lp) {
        if (adDisplay != null) {
            adDisplay.layoutAdView(view, lp);
        }
    }

    @Override
    public void addView(int index, View view, RelativeLayout.LayoutParams lp) {
        if (adDisplay != null) {
            adDisplay.addAdView(index, view, lp);
        }
    }

    @Override
    public CupidAdHolder getAdHolder() {
        return adSdkFacade;
    }

    @Override
    public void setContainer(ViewGroup container) {
        if (adDisplay != null) {
            adDisplay.setAdContainer(container);
        }
    }

    @Override
    public ViewGroup getContainer() {
        if (adDisplay != null) {
            return adDisplay.getAdContainer();
        }
        return null;
    }

    @Override
    public void setFlag(int flag, boolean enabled) {
        if (adDisplay != null) {
            adDisplay.setAdFlag(flag, enabled);
        }
    }

    @Override
    public void setProgress(boolean paused, int adEffectType, int duration) {
        if (adDisplay != null) {
            adDisplay.setAdProgressState(paused, adEffectType, duration);
        }
    }

    @Override
    public void start() {
        if (adDisplay != null) {
            adDisplay.onAdStart();
        }
    }

    @Override
    public void pause() {
        if (adDisplay != null) {
            adDisplay.pauseAd();
        }
    }

    @Override
    public void stop() {
        if (adDisplay != null) {
            adDisplay.stopAd();
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (adDisplay != null) {
            adDisplay.setAdMuted(visible);
        }
    }

    @Override
    public void onEvent(int adId, int eventType, Bundle data) {
        if (adDisplay != null) {
            adDisplay.onAdAction(adId, eventType, data);
        }
    }

    @Override
    public void onSeek(int msec) {
        if (adDisplay != null) {
            adDisplay.seekAd(msec);
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        if (adDisplay != null) {
            adDisplay.onSurfaceChanged(width, height);
        }
    }

    @Override
    public void setAdConfig(QYPlayerADConfig config) {
        if (config == null) {
            this.adConfig = new QYPlayerADConfig.Builder().build();
        } else {
            this.adConfig = config;
        }

        if (adDisplay != null) {
            adDisplay.setAdPlayConfig(config);
        }
    }

    @Override
    public void setPlaying(boolean isPause, boolean mPauseByUser) {
        if (playerHost != null) {
            playerHost.checkAdAllowed(isPause, mPauseByUser);
        }
        if (adDisplay != null) {
        }
    }

    /**
     * Makes adId the current vvId and registers its delegates. Example: setDuration(10) moves the
     * count from 0 to 1 and sets current to 10. A following setDuration(11) before any stop moves
     * the count from 1 to 2, saves lastVvId = 10 and sets current to 11. The next onStopped then
     * shuts down 10 rather than 11.
     */
    @Override
    public void setDuration(int adId) {
        if (activeVvCount.getAndIncrement() == 0) {
            DebugLog.i("PLAY_SDK_AD_MAIN", TAG, " update current cupid vvId. current doesn't has active vvId.");
        } else {
            DebugLog.i("PLAY_SDK_AD_MAIN", TAG, " update current cupid vvId. but current has active vvId.");
            lastVvId = currentVvId;
        }

        currentVvId = adId;
        registerDelegates(adId);
        if (adDisplay != null) {
            adDisplay.setAdPosition(adId);
        }
    }

    /**
     * Registers delegates for the vvId ahead of time without counting it as active. onReleased
     * later promotes it to current, or onStopped tears it down.
     */
    @Override
    public void setPosition(int adId) {
        nextVvId = adId;
        registerDelegates(adId);
    }

    /**
     * After this runs, adDisplay and uiHandler are null. Forwarded calls become no-ops, and later
     * register or deregister calls skip their idle tasks.
     */
    @Override
    public void release() {

        if (adDisplay != null) {
            adDisplay.release();

            adDisplay = null;
        }

        if (uiHandler != null) {
            // Pending idle registration tasks are cancelled before the scheduler quits, so none
            // runs against the released controller.
            uiHandler.cancelAll();
            uiHandler.quit();

            uiHandler = null;
        }

        playerEventSource.removeActivityLifecycleObserver(activityObserver);

        activityObserver = null;
        playerEventSource = null;

        if (playerStateSource != null) {
            // Removes the state listener on release; stateObserver is cleared right after.
            playerStateSource.removePlayerStateListener(stateObserver);

            playerStateSource = null;
        }

        stateObserver = null;

        playerHost = null;

        adCallback = null;
    }

    @Override
    public void showMessage(int code, @NonNull String message) {
        if (adDisplay != null) {
            adDisplay.showAdText(code, message);
        }
    }

    @Override
    public void updateSize(boolean fullScreen, int videoWidth, int videoHeight) {
        if (adDisplay != null) {
            adDisplay.updateAdSize(fullScreen, videoWidth, videoHeight);
        }
    }

    private void registerDelegates(int vvId) {
        DebugLog.d("PLAY_SDK_AD_CORE", TAG, "; registerCupidJsonDelegate vvId:", vvId, "");
        // Reports the screen orientation to the SDK as 2 for landscape and 1 otherwise.
        CupidAdTool.setCupidSdkStatus(ScreenUtils2.isLandscape(PlayerSettings.appContext) ? 2 : 1);
        if (objectDelegate == null) {
            objectDelegate = new CupidAppObjectDelegate(adCallback);
        }
        if (jsonDelegate == null) {
            jsonDelegate = new CupidAppJsonDelegate(adCallback);
        }

        // A slot is registered only when its flag is in the add policy and not in the remove
        // policy. Flag 2 gates pre-roll here and mid- and post-roll in the idle task.
        if (adConfig.checkRegister(2, adConfig.getAddAdPolicy())
                && !adConfig.checkRegister(2, adConfig.getRemoveAdPolicy())) {
            Cupid.registerObjectAppDelegate(vvId, SlotType.SLOT_TYPE_PRE_ROLL.value(), objectDelegate);
        }
        if (adConfig.checkRegister(32768, adConfig.getAddAdPolicy())
                && !adConfig.checkRegister(32768, adConfig.getRemoveAdPolicy())) {
            Cupid.registerObjectAppDelegate(vvId, SlotType.SLOT_TYPE_BRIEF_ROLL.value(), objectDelegate);
        }

        if (adConfig.checkRegister(256, adConfig.getAddAdPolicy())
                && !adConfig.checkRegister(256, adConfig.getRemoveAdPolicy())) {
            Cupid.registerJsonDelegate(vvId, SlotType.SLOT_TYPE_VIEWPOINT.value(), jsonDelegate);
        }

        if (adConfig.checkRegister(1, adConfig.getAddAdPolicy())
                && !adConfig.checkRegister(1, adConfig.getRemoveAdPolicy())) {
            Cupid.registerJsonDelegate(vvId, SlotType.SLOT_TYPE_PAGE.value(), jsonDelegate);
        }

        // The remaining slots are registered later through the scheduler.
        if (uiHandler != null) {
            // The runnable captures vvId by value but reads adConfig when it runs, so a
            // setAdConfig call made in between changes which idle slots are registered.
            uiHandler.postIdle(new Runnable() {

                @Override
                public void run() {
                    TraceUtils.beginSection("{AdsController}.registerCupidJsonDelegate");
                    if (adConfig.checkRegister(2, adConfig.getAddAdPolicy())
                            && !adConfig.checkRegister(2, adConfig.getRemoveAdPolicy())) {
                        Cupid.registerObjectAppDelegate(vvId, SlotType.SLOT_TYPE_MID_ROLL.value(), objectDelegate);
                        Cupid.registerObjectAppDelegate(vvId, SlotType.SLOT_TYPE_POST_ROLL.value(), objectDelegate);
                    }

                    // Unlike the synchronous block, these flags check only the add policy.
                    if (adConfig.checkRegister(16, adConfig.getAddAdPolicy())) {
                        Cupid.registerJsonDelegate(vvId, SlotType.SLOT_TYPE_CORNER.value(), jsonDelegate);
                    }
                    // Mark, toolbar and overlay slots are registered for every vvId whatever the
                    // policies say.
                    Cupid.registerJsonDelegate(vvId, SlotType.SLOT_TYPE_MARK.value(), jsonDelegate);
                    if (adConfig.checkRegister(64, adConfig.getAddAdPolicy())) {
                        Cupid.registerJsonDelegate(vvId, SlotType.SLOT_TYPE_PAUSE.value(), jsonDelegate);
                    }
                    Cupid.registerJsonDelegate(vvId, SlotType.SLOT_TYPE_TOOLBAR.value(), jsonDelegate);
                    Cupid.registerJsonDelegate(vvId, SlotType.SLOT_TYPE_OVERLAY.value(), jsonDelegate);
                    // Either flag 1024 or flag 2048 registers both common-overlay slots together.
                    if (adConfig.checkRegister(1024, adConfig.getAddAdPolicy())
                            || adConfig.checkRegister(2048, adConfig.getAddAdPolicy())) {
                        Cupid.registerJsonDelegate(vvId, SlotType.SLOT_TYPE_COMMON_OVERLAY.value(), jsonDelegate);
                        Cupid.registerJsonDelegate(vvId, SlotType.SLOT_TYPE_COMMON_OVERLAY_INNER.value(), jsonDelegate);
                    }

                    if (adConfig.checkRegister(4096, adConfig.getAddAdPolicy())) {
                        Cupid.registerJsonDelegate(vvId, SlotType.SLOT_TYPE_CACHE_BANNER.value(), jsonDelegate);
                    }

                    if (adConfig.checkRegister(16384, adConfig.getAddAdPolicy())) {
                        Cupid.registerJsonDelegate(vvId, SlotType.SLOT_TYPE_WHOLE_CORNER.value(), jsonDelegate);
                    }

                    if (adConfig.checkRegister(8192, adConfig.getAddAdPolicy())) {
                        Cupid.registerJsonDelegate(vvId, SlotType.SLOT_TYPE_BARRAGE.value(), jsonDelegate);
                    }
                    TraceUtils.endSection();
                }

            });

        }
    }

    /**
     * Ends the SDK episode right away. Deregistration is posted to idle, so it actually runs after
     * this shutdown.
     */
    public void shutDownEpisode(int vvId) {
        DebugLog.i("PLAY_SDK_AD_CORE", "{AdsController}", "shutDownCupidEpisode vvid:", StringUtils.toStr(vvId, ""));
        Cupid.shutDownCupidEpisode(vvId);
    }

    /**
     * Deregistration also runs on idle; a null scheduler, such as after release, skips it
     * entirely.
     */
    private void deregisterDelegates(final int vvId) {
        if (uiHandler == null) {
            return;
        }
        uiHandler.postIdle(new Runnable() {
            @Override
            public void run() {
                TraceUtils.beginSection("{AdsController}.deregisterJsonDelegate");
                // Every slot is removed whatever the policies say. The null checks cover a
                // controller whose delegates were never created because no vvId was ever set.
                if (objectDelegate != null) {
                    Cupid.deregisterObjectAppDelegate(vvId, SlotType.SLOT_TYPE_PRE_ROLL.value(), objectDelegate);
                    Cupid.deregisterObjectAppDelegate(vvId, SlotType.SLOT_TYPE_BRIEF_ROLL.value(), objectDelegate);
                    Cupid.deregisterObjectAppDelegate(vvId, SlotType.SLOT_TYPE_MID_ROLL.value(), objectDelegate);
                    Cupid.deregisterObjectAppDelegate(vvId, SlotType.SLOT_TYPE_POST_ROLL.value(), objectDelegate);
                }
                if (jsonDelegate != null) {
                    Cupid.deregisterJsonDelegate(vvId, SlotType.SLOT_TYPE_PAGE.value(), jsonDelegate);
                    Cupid.deregisterJsonDelegate(vvId, SlotType.SLOT_TYPE_CORNER.value(), jsonDelegate);
                    Cupid.deregisterJsonDelegate(vvId, SlotType.SLOT_TYPE_MARK.value(), jsonDelegate);
                    Cupid.deregisterJsonDelegate(vvId, SlotType.SLOT_TYPE_PAUSE.value(), jsonDelegate);
                    Cupid.deregisterJsonDelegate(vvId, SlotType.SLOT_TYPE_TOOLBAR.value(), jsonDelegate);
                    Cupid.deregisterJsonDelegate(vvId, SlotType.SLOT_TYPE_VIEWPOINT.value(), jsonDelegate);
                    Cupid.deregisterJsonDelegate(vvId, SlotType.SLOT_TYPE_OVERLAY.value(), jsonDelegate);
                    Cupid.deregisterJsonDelegate(vvId, SlotType.SLOT_TYPE_COMMON_OVERLAY.value(), jsonDelegate);
                    Cupid.deregisterJsonDelegate(vvId, SlotType.SLOT_TYPE_COMMON_OVERLAY_INNER.value(), jsonDelegate);
                    Cupid.deregisterJsonDelegate(vvId, SlotType.SLOT_TYPE_CACHE_BANNER.value(), jsonDelegate);
                    Cupid.deregisterJsonDelegate(vvId, SlotType.SLOT_TYPE_WHOLE_CORNER.value(), jsonDelegate);
                    Cupid.deregisterJsonDelegate(vvId, SlotType.SLOT_TYPE_BARRAGE.value(), jsonDelegate);
                }
                TraceUtils.endSection();
            }
        });
    }

    /**
     * Called when the player is released. The current vvId is torn down and the staged one takes
     * its place; with nothing staged the current becomes 0. activeVvCount is left unchanged.
     */
    private void advanceToNextVvId() {
        deregisterDelegates(currentVvId);
        shutDownEpisode(currentVvId);
        currentVvId = nextVvId;
        if (adDisplay != null) {
            // The presenter is stopped for the old session before being pointed at the new vvId.
            adDisplay.onStop();
            adDisplay.setAdPosition(currentVvId);
        }
        nextVvId = 0;
    }

    private class ActivityObserver extends BaseActivityLifecycleObserver {

        @Override
        public void onActivityPause() {
            super.onActivityPause();
            if (adDisplay != null) {
                adDisplay.onActivityPause();
            }
        }

        @Override
        public void onActivityResume() {
            super.onActivityResume();
            if (adDisplay != null) {
                adDisplay.onActivityResume();
            }
        }

        /**
         * Returns true for actions 3 and 4 and false for all others.
         */
        @Override
        public boolean onActivityKeyEvent(int action) {
            boolean ret = false;
            switch (action) {
                case 4:
                case 3:
                    ret = true;
                    break;
            }
            return ret;
        }

        @Override
        protected String getObserverName() {
            return TAG;
        }
    }

    private class StateListener extends BasePlayStateObserver {

        @Override
        public boolean isStateChangeAllowed(BaseState state) {
            // Limits callbacks to the playing, paused, stopped and preload-success states.
            return state.isOnPlaying() || state.isOnPaused() || state.isOnStopped() || state.isOnPreloadSuccess();
        }

        @Override
        public void onPlaying(Playing state) {
            super.onPlaying(state);
            if (adDisplay != null) {
                adDisplay.onPlaying();
            }
        }

        @Override
        public void onPaused(Pause state) {
            super.onPaused(state);
            if (adDisplay != null) {
                adDisplay.onPause();
            }
        }

        @Override
        public void onReleased() {
            super.onReleased();
            // Player release promotes the staged vvId; a stop instead tears it down in
            // unregisterVvIds.
            advanceToNextVvId();
        }

        @Override
        public void onStopped(Stopped state) {
            super.onStopped(state);
            unregisterVvIds();
        }

        @Override
        public String getObserverName() {
            return "STATE_OBSERVER_AD";
        }
    }

    private class BusinessEventListener extends BasePlayerBusinessEventObserver {

        @Override
        protected String getObserverName() {
            return TAG;
        }

        @Override
        public boolean onEventIntercepted(int event) {
            boolean ret = false;
            switch (event) {
                case 1:
                case 2:
                    ret = true;
                    break;
            }
            return ret;
        }

        @Override
        public void onSeekComplete() {
            super.onSeekComplete();
            if (adDisplay != null) {
                adDisplay.onSeekComplete();
            }
        }

        @Override
        public void onMovieStart() {
            super.onMovieStart();
            DebugLog.d("qiyippsplay", TAG, " doPlayMovie Cupid VVID ", currentVvId, "; VVEvent.VV_EVENT_START.value(): ", VVEvent.VV_EVENT_START.value());
            // The VV start event is sent for the current vvId before the presenter is told the
            // movie started.
            Cupid.onVVEvent(currentVvId, VVEvent.VV_EVENT_START.value());
            if (adDisplay != null) {
                adDisplay.onMovieStart();
            }
        }
    }

    /**
     * Runs on player stop and decrements the active count. Following the setDuration example, a
     * count of 2 goes to 1, so lastVvId 10 is shut down and 11 stays current. The next stop moves
     * 1 to 0 and shuts down 11.
     */
    private void unregisterVvIds() {
        // When other vvIds are still active, only the previous one is released.
        if (activeVvCount.decrementAndGet() == 0) {
            DebugLog.i("PLAY_SDK_AD_MAIN", TAG, " unregister current cupid vvId.");
            deregisterDelegates(currentVvId);
            shutDownEpisode(currentVvId);
        } else {
            DebugLog.i("PLAY_SDK_AD_MAIN", TAG, " unregister previous cupid vvId. vvId =", String.valueOf(lastVvId));
            deregisterDelegates(lastVvId);
            shutDownEpisode(lastVvId);
        }

        // A staged vvId is torn down and cleared as well, so a later onReleased does not promote
        // it.
        if (nextVvId != 0) {
            deregisterDelegates(nextVvId);
            shutDownEpisode(nextVvId);
            nextVvId = 0;
        }

        if (adDisplay != null) {
            adDisplay.onStop();
        }
    }

    /**
     * Holds the presenter weakly, so delegates that the SDK keeps do not keep the presenter alive.
     * Once the presenter is collected, callbacks are dropped.
     */
    private static class AdCallbackForwarder implements AdEventListener {

        private final WeakReference<CupidPlayerEvents> adDisplayRef;

        public AdCallbackForwarder(CupidPlayerEvents adDisplay) {
            this.adDisplayRef = new WeakReference<>(adDisplay);
        }

        @Override
        public void onAdStatus(int event) {
            CupidPlayerEvents adDisplay = adDisplayRef.get();
            // The ready ad id is passed to the presenter as its progress value.
            if (adDisplay != null) {
                adDisplay.setAdProgress(event);
            }
        }

        @Override
        public void onAdMayBeBlocked(int blockType) {
            CupidPlayerEvents adDisplay = adDisplayRef.get();
            if (adDisplay != null) {
                adDisplay.onAdMayBeBlocked(blockType);
            }
        }

        @Override
        public void onAdMessage(String jsonInfo) {
            CupidPlayerEvents adDisplay = adDisplayRef.get();
            if (adDisplay != null) {
                // The slot JSON from CupidAppJsonDelegate reaches the presenter through setAdUrl.
                adDisplay.setAdUrl(jsonInfo);
            }
        }
    }
}
