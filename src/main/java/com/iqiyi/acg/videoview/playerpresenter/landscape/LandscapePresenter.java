/*
 * Runs the landscape control layer of the video player: a top bar, a bottom bar and an optional
 * lock button inside one RelativeLayout, plus side panels managed by a PlayerPanelManager. The top
 * and bottom presenters and the lock button are created lazily on the first showControls call.
 * Each show restarts a five-second ValueAnimator that hides everything when it finishes. Gesture
 * callbacks from the parent class are gated by the lock flag and the bitmask from
 * config.getLandscapeGestureConfig(), and are forwarded to the click listener as GestureEvent
 * objects. The locked, seeking and gestureActive flags are shared across taps, seeks, scale
 * gestures and the timers.
 */
package com.iqiyi.acg.videoview.playerpresenter.landscape;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.videocomponent.listenerAux.VideoDetailCallback;
import com.iqiyi.acg.videocomponent.listenerAux.PlayerControlCallback;
import com.iqiyi.acg.videoview.player.PlayerViewContract;
import com.iqiyi.acg.videoview.player.VideoPlayer;
import com.iqiyi.acg.videoview.playerpresenter.GesturePanelPresenter;
import com.iqiyi.acg.videoview.playerpresenter.PanelCallback;
import com.iqiyi.acg.videoview.playerpresenter.PanelListener;
import com.iqiyi.acg.videoview.playerpresenter.PanelMarker;
import com.iqiyi.acg.videoview.panelservice.PlayerPanelManager;
import com.iqiyi.acg.videoview.player.VideoViewConfig;
import com.iqiyi.acg.videoview.viewcomponent.BaseComponentHelper;
import com.iqiyi.acg.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.viewcomponent.clickevent.GestureEvent;
import com.iqiyi.acg.videoview.viewcomponent.landscape.ILandscapeComponentContract;
import com.iqiyi.acg.videoview.viewcomponent.landscape.LandscapeBaseBottomComponent;
import com.iqiyi.acg.videoview.viewcomponent.landscape.LandscapeBaseBottomPresenter;
import com.iqiyi.acg.videoview.viewcomponent.landscape.LandscapeBaseTopComponent;
import com.iqiyi.acg.videoview.viewcomponent.landscape.LandscapeBaseTopPresenter;
import com.iqiyi.acg.videoview.viewconfig.ComponentSpec;
import com.iqiyi.acg.videoview.viewconfig.ComponentsHelper;
import com.iqiyi.acg.videoview.viewconfig.LandscapeBottomConfigBuilder;
import com.iqiyi.acg.videoview.viewconfig.LandscapeTopConfigBuilder;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;

import org.teldetix.video.common.PlayerResourceIds;

public class LandscapePresenter extends GesturePanelPresenter implements PanelListener {
    /**
     * Used only by onScaleEvent to change the aspect ratio; it receives the same player that is
     * passed to the superclass.
     */
    VideoPlayer playerControl;
    /**
     * Same view as the superclass anchor, cast to RelativeLayout so the lock button can be placed
     * with RelativeLayout rules.
     */
    private RelativeLayout container2;

    private VideoViewConfig config;

    private ILandscapeComponentContract.ILandscapeBottomPresenter bottomPresenter;
    private ILandscapeComponentContract.ILandscapeTopPresenter topPresenter;

    private IPlayerComponentClickListener clickListener;
    private ImageView lockButton;
    /**
     * When true, showControls shows only the lock button, and seek, vertical scroll, playback
     * toggling and panels are refused. Tap-to-toggle-controls still works so the button can be
     * reached.
     */
    private boolean locked = false;
    /**
     * Set while a gesture seek is in progress so that player progress ticks do not overwrite the
     * seek preview in the bottom bar.
     */
    private boolean seeking;

    /**
     * Blocks further scale events until gestureAnimator runs to its natural end, one second after
     * the first event.
     */
    private boolean gestureActive;
    private ValueAnimator gestureAnimator;
    private Animator.AnimatorListener gestureAnimatorListener;

    private PlayerPanelManager panelService;

    /**
     * Counts from 0 to 5000 over 5000 ms. Reaching the end hides the controls.
     */
    private ValueAnimator hideAnimator;
    private PanelCallback panelCallback;
    private Animator.AnimatorListener hideAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // ValueAnimator.cancel() also calls onAnimationEnd, so the value check lets only a
            // complete run hide anything. A cancel at 2300 fails the check, while a natural end
            // reaches 5000. The activity checks stop hiding after release() or while the activity
            // is finishing.
            if (activity != null && !activity.isFinishing() && (int) hideAnimator.getAnimatedValue() >= 5 * 1000) {
                hideComponents();
                hideLockButton();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    public LandscapePresenter(Activity activity, VideoPlayer player, PlayerViewContract userVideoPage) {
        // The superclass gets the landscape anchor view as its gesture surface, and container2
        // keeps the same view for adding children.
        super(activity, userVideoPage.getAnchorLandscapeControl(), player);
        container2 = (RelativeLayout) userVideoPage.getAnchorLandscapeControl();
        playerControl = player;
        config = userVideoPage.getVideoViewConfig();
        panelService = new PlayerPanelManager(activity, player);
        // Panels are bound to the parent of the control layer, so they sit beside the controls
        // rather than inside them.
        final ViewGroup container = (ViewGroup) container2.getParent();
        panelService.bindContainer(container);
        // auto-hide timer for the controls
        hideAnimator = ValueAnimator.ofInt(0, 5 * 1000);
        hideAnimator.setDuration(5 * 1000);
        hideAnimator.addListener(hideAnimatorListener);
    }

    /**
     * Called from onActivityDestroy. Clearing activity makes the animator listeners' null checks
     * fail and changes the branches taken in togglePlayback and toggleControls.
     */
    private void release() {
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
        if (gestureAnimator != null) {
            gestureAnimator.cancel();
        }

        activity = null;
    }

    /**
     * Cancel then start gives a fresh five-second window. The cancel's onAnimationEnd sees a
     * partial value, so it does not hide the controls.
     */
    private void restartHideAnimator() {
        if (hideAnimator.isStarted() && hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }
        hideAnimator.start();
    }

    /**
     * Adds the button only once, and only when the config enables landscape locking. setConfig
     * calls this again, so enabling locking later still adds the button.
     */
    private void addLockButton() {
        if (config != null &&
                config.isLockLandscapeEnable() &&
                lockButton == null) {
            lockButton = new ImageView(activity);
            lockButton.setId(PlayerResourceIds.getId("player_lock_view_landscape"));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtils2.dp2px(44F), ScreenUtils2.dp2px(44F));
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.setMargins(ScreenUtils2.dp2px(activity, 16F), 0, 0, 0);
            lockButton.setBackgroundResource(PlayerResourceIds.getDrawable("player_lockscreen_selector"));
            lockButton.setSelected(locked);
            container2.addView(lockButton, params);
            lockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new lock state is reported to the listener before the UI changes.
                    locked = !locked;

                    long spec = ComponentSpec.makeLandscapeComponentSpec(4194304L);
                    clickListener.onPlayerComponentClicked(spec, locked);
                    lockButton.setSelected(locked);
                    if (locked) {
                        // hideComponents cancels the timer, so it is restarted afterwards. The
                        // lock button then disappears five seconds later unless it is tapped
                        // again.
                        hideComponents();

                        restartHideAnimator();
                    } else {
                        showControls();
                    }
                }
            });
        }
    }

    private void hideLockButton() {
        if (lockButton != null) {
            lockButton.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the bars but leaves the lock button alone; hideControls hides both. panelCallback
     * hears onPanelClosed even if the bars were already hidden.
     */
    private void hideComponents() {
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }
        if (topPresenter != null) {
            topPresenter.hideComponent();
        }

        if (bottomPresenter != null) {
            bottomPresenter.hideComponent();
        }

        if (panelCallback != null) {
            panelCallback.onPanelClosed();
        }
    }

    /**
     * If either presenter is missing, both are rebuilt. A null top or bottom config falls back to
     * the builder's DEFAULT value.
     */
    private void initPresenters() {
        if (topPresenter == null || bottomPresenter == null) {
            boolean b1 = config.getLandscapeTopConfig() == null;
            long config1 = b1 ? LandscapeTopConfigBuilder.DEFAULT : config.getLandscapeTopConfig();

            topPresenter = new LandscapeBaseTopPresenter(activity, container2, player, config1, config.getLandscapeTopComponent());
            topPresenter.setParentPresenter(this);

            boolean b2 = config.getLandscapeBottomConfig() == null;
            long config2 = b2 ? LandscapeBottomConfigBuilder.DEFAULT : config.getLandscapeBottomConfig();

            bottomPresenter = new LandscapeBaseBottomPresenter(activity, container2, player, config2, config.getLandscapeBottomComponent());
            bottomPresenter.setParentPresenter(this);

            // Passes the listener already stored on this presenter to the new child presenters, so
            // a listener set before the first show still reaches them.
            setClickListener(clickListener);
        }
    }

    @Override
    public void captureClick() {
        if (hideAnimator != null) {
            hideAnimator.cancel();
            hideAnimator.start();
        }
    }

    @Override
    public boolean isShowing() {
        boolean topshow = topPresenter != null && topPresenter.isShowing();
        boolean bottomshow = bottomPresenter != null && bottomPresenter.isShowing();
        boolean lockshow = lockButton != null && lockButton.getVisibility() == View.VISIBLE;
        return lockshow || topshow || bottomshow;
    }

    @Override
    public void togglePlayback() {
        // For a PlayerControlCallback activity whose video type is neither 3 nor -1, the playback
        // tap is turned into a controls toggle and playback is not touched.
        if (activity != null && activity instanceof PlayerControlCallback
                && ((PlayerControlCallback) activity).getVideoType() != 3
                && ((PlayerControlCallback) activity).getVideoType() != -1) {
            toggleControls();
            return;
        }
        BaseState currentState = (BaseState) player.getCurrentState();
        if (clickListener != null) {
            long spec = ComponentSpec.makeLandscapeComponentSpec(32L);
            // The event carries the state after the toggle. When the player is currently paused,
            // the flag is false.
            GestureEvent gestureEvent = new GestureEvent(32, !currentState.isOnPaused());
            clickListener.onPlayerComponentClicked(spec, gestureEvent);
        }
        // Resuming from pause starts the auto-hide timer so that controls shown during the pause
        // fade out.
        if (currentState.isOnPaused()) {
            if (hideAnimator != null) {
                hideAnimator.start();
            }
        }
        super.togglePlayback();
    }

    @Override
    public void toggleControls() {
        // Only some activity states let the superclass toggle the controls. The event below is
        // reported to the listener in every case.
        if (activity == null || !(activity instanceof VideoDetailCallback)
                || ((VideoDetailCallback) activity).getCurrentIndex() != 0
                || ((PlayerControlCallback) activity).getVideoType() == 3
                || ((PlayerControlCallback) activity).getVideoType() == -1) {
            super.toggleControls();
        }

        if (clickListener != null) {
            long spec = ComponentSpec.makeLandscapeComponentSpec(16L);
            GestureEvent gestureEvent = new GestureEvent(31);
            clickListener.onPlayerComponentClicked(spec, gestureEvent);
        }
    }

    /**
     * Returns null until showControls has created the presenters.
     */
    public ILandscapeComponentContract.ILandscapeTopPresenter initGestureListener() {
        return topPresenter;
    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityDestroy() {
        release();
    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onProgressChanged(long newPosition) {
        if (bottomPresenter != null && !seeking) {
            bottomPresenter.updateProgress(newPosition);
        }
    }

    @Override
    public void onStartToSeek(int pastProgress) {
        // Stores the starting progress in the inherited lastProgress field.
        this.lastProgress = pastProgress;
    }

    /**
     * Builds the one-second gesture window lazily, and attaches its listener only once.
     */
    void initScaleDetector() {
        if (gestureAnimator == null) {
            gestureAnimator = ValueAnimator.ofInt(0, 1000);
            gestureAnimator.setDuration(1000);
        }

        if (gestureAnimatorListener == null) {
            gestureAnimatorListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // As with the hide timer, cancel also triggers onAnimationEnd. Only a full run
                    // to 1000 clears gestureActive, so each restart keeps the window open.
                    if (activity != null && !activity.isFinishing() && (int) gestureAnimator.getAnimatedValue() >= 1000) {
                        gestureActive = false;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            };
            gestureAnimator.addListener(gestureAnimatorListener);
        }
    }

    /**
     * Each updateBottomTextSpec method asks the bottom presenter to refresh the text of the
     * component picked by its spec bit. They do nothing before showControls has created the
     * presenter.
     */
    public void updateBottomTextSpec1024() {
        if (bottomPresenter != null) {
            bottomPresenter.updateComponentText(ComponentSpec.makeLandscapeComponentSpec(1024L));
        }
    }

    public void updateBottomTextSpec2048() {
        if (bottomPresenter != null) {
            bottomPresenter.updateComponentText(ComponentSpec.makeLandscapeComponentSpec(2048L));
        }
    }

    public void updateBottomTextSpec8192() {
        if (bottomPresenter != null) {
            bottomPresenter.updateComponentText(ComponentSpec.makeLandscapeComponentSpec(8192L));
        }
    }

    @Override
    public void showRightPanel(int type) {
        // The panel opens first, and then the bars and lock button are hidden so they do not
        // overlap it.
        if (panelService != null) {
            panelService.showPanelForType(type, true);
        }
        hideControls();
    }

    @Override
    public void showControls() {
        // Both calls are no-ops after the first time: the lock button is added once, and the
        // presenters are built once.
        addLockButton();
        initPresenters();

        if (lockButton != null) {
            lockButton.setVisibility(View.VISIBLE);
        }

        if (!locked) {
            if (topPresenter != null) {
                topPresenter.showComponent();
            }
            if (bottomPresenter != null) {
                bottomPresenter.showComponent();
            }

            if (panelCallback != null) {
                panelCallback.onPanelOpened();
            }
        }

        // Restarted even when locked, so the lone lock button also hides after five seconds.
        restartHideAnimator();
    }

    public void updateBottomTextSpec4096() {
        if (bottomPresenter != null) {
            bottomPresenter.updateComponentText(ComponentSpec.makeLandscapeComponentSpec(4096L));
        }
    }

    public void updatePlayButton(boolean isPlaying) {
        if (bottomPresenter != null) {
            bottomPresenter.updatePlayBtnState(isPlaying);
        }
    }

    @Override
    public boolean canScrollVertically() {
        if (locked) {
            return false;
        }

        Long landscapeGestureConfig = config.getLandscapeGestureConfig();
        if (landscapeGestureConfig != null) {
            landscapeGestureConfig = ComponentSpec.getComponent(landscapeGestureConfig);
            return ComponentsHelper.isEnable(landscapeGestureConfig, 64L);
        }
        return true;
    }

    @Override
    public boolean canTogglePlayback() {
        if (locked) {
            return false;
        }

        Long landscapeGestureConfig = config.getLandscapeGestureConfig();
        if (landscapeGestureConfig != null) {
            landscapeGestureConfig = ComponentSpec.getComponent(landscapeGestureConfig);
            return ComponentsHelper.isEnable(landscapeGestureConfig, 32L);
        }
        return true;
    }

    @Override
    public boolean canSeek() {
        if (locked) {
            return false;
        }

        Long landscapeGestureConfig = config.getLandscapeGestureConfig();
        if (landscapeGestureConfig != null) {
            landscapeGestureConfig = ComponentSpec.getComponent(landscapeGestureConfig);
            return ComponentsHelper.isEnable(landscapeGestureConfig, 256L);
        }
        return true;
    }

    @Override
    public boolean canToggleControls() {
        Long landscapeGestureConfig = config.getLandscapeGestureConfig();
        if (landscapeGestureConfig != null) {
            landscapeGestureConfig = ComponentSpec.getComponent(landscapeGestureConfig);
            return ComponentsHelper.isEnable(landscapeGestureConfig, 16L);
        }
        return true;
    }

    @Override
    public boolean canFling() {
        return false;
    }

    @Override
    public boolean isPanelAllowed() {
        if (locked) {
            return false;
        }

        Long landscapeGestureConfig = config.getLandscapeGestureConfig();
        if (landscapeGestureConfig != null) {
            landscapeGestureConfig = ComponentSpec.getComponent(landscapeGestureConfig);
            return ComponentsHelper.isEnable(landscapeGestureConfig, 128L);
        }
        return true;
    }

    @Override
    public boolean isScaleSupported() {
        return false;
    }

    @Override
    public boolean isMultiTouching() {
        // Adds the scale window to the superclass's own multi-touch state, so other gestures stay
        // suppressed for a second after a scale.
        return super.isMultiTouching() || gestureActive;
    }

    @Override
    public boolean isLocked() {
        // Reports the panel service's showing state; setControlsShown relies on this result.
        return panelService != null && panelService.isShowing();
    }

    public void setPanelCallback(PanelCallback panelCallback) {
        this.panelCallback = panelCallback;
    }

    @Override
    public void setControlsShown(boolean controlsShown) {
        // While in landscape with a panel showing, the controls are shown again before the panel
        // service is told about the visibility change.
        if (com.velreren.baselib.utils.display.ScreenUtils2.isLandscape(activity) && isLocked()) {
            showControls();
        }
        if (panelService != null) {
            panelService.onPanelVisibilityChanged(controlsShown);
        }
    }

    public void setStateListener(PanelMarker mStateListener) {

    }

    public void onPlayerStateChanged(int lockScreenState, int fullScreenState, int playerState, boolean adShowing) {
        // In player state 2 the controls are hidden only when no ad is showing. In any other state
        // they are hidden and the panel service is also told that the controls are hidden.
        if (playerState == 2) {
            if (!adShowing) {
                hideControls();
            }
        } else {
            hideControls();
            setControlsShown(false);
        }
    }

    @Override
    public void onBrightnessStep(int progress, float step) {
        super.onBrightnessStep(progress, step);
        if (clickListener != null) {
            long spec = ComponentSpec.makeLandscapeComponentSpec(64L);
            // The float step is truncated by the int cast, so a step of 2.7 is reported as 2.
            GestureEvent gestureEvent = new GestureEvent(progress, (int) step);
            clickListener.onPlayerComponentClicked(spec, gestureEvent);
        }
    }

    @Override
    public void onVolumeStep(int progress, float step) {
        super.onVolumeStep(progress, step);
        if (clickListener != null) {
            long spec = ComponentSpec.makeLandscapeComponentSpec(128L);
            GestureEvent gestureEvent = new GestureEvent(progress, (int) step);
            clickListener.onPlayerComponentClicked(spec, gestureEvent);
        }
    }

    public void onSwitchToPortrait() {
        // do nothing here
    }

    @Override
    public void onPanelDismissed() {
        dismissPanels();
    }

    @Override
    protected void onSeekProgress(int position, int duration, int percentage) {
        // The bottom bar gets the percentage here, while onProgressChanged passes a position.
        // Setting seeking also blocks those position updates until onSeekFinished.
        super.onSeekProgress(position, duration, percentage);
        seeking = true;
        if (bottomPresenter != null) {
            bottomPresenter.updateProgress(percentage);
        }
    }

    @Override
    protected void onSeekFinished(int position, int duration, int percentage) {
        super.onSeekFinished(position, duration, percentage);
        // Clears the flag before reporting, so normal progress updates resume at once.
        seeking = false;
        if (clickListener != null) {
            long spec = ComponentSpec.makeLandscapeComponentSpec(256L);
            GestureEvent gestureEvent = new GestureEvent(position, duration, percentage);
            clickListener.onPlayerComponentClicked(spec, gestureEvent);
        }
    }

    /**
     * Stores the listener for later presenter creation and pushes it to any presenters that
     * already exist.
     */
    public void setClickListener(IPlayerComponentClickListener clickListener) {
        this.clickListener = clickListener;
        if (topPresenter != null) {
            topPresenter.setPlayerComponentClickListener(clickListener);
        }

        if (bottomPresenter != null) {
            bottomPresenter.setPlayerComponentClickListener(clickListener);
        }

    }

    @Override
    public void onScaleEvent(int direction, float factor) {
        super.onScaleEvent(direction, factor);
        // Later scale events in the same window are dropped, so one pinch changes the aspect ratio
        // at most once until the one-second window ends.
        if (gestureActive) {
            return;
        }
        gestureActive = true;

        initScaleDetector();
        // Cancel before start so a window that is still running begins again from 0.
        gestureAnimator.cancel();
        gestureAnimator.start();

        if (playerControl != null) {
            playerControl.changeAspectRatio(direction, factor);
        }
    }

    @Override
    public void onPanelVisibilityChanged(boolean isShown) {
        // Hiding a panel stops the auto-hide timer. Showing one starts the timer, and the controls
        // hide at the end of the five seconds.
        if (hideAnimator != null) {
            if (!isShown) {
                hideAnimator.cancel();
            } else {
                hideAnimator.start();
            }
        }
    }

    @Override
    public void hideControls() {
        hideLockButton();
        hideComponents();
    }

    public void setConfig(VideoViewConfig config) {
        // The stored config is used by later initPresenters and gesture checks. Presenters that
        // already exist are re-bound below.
        this.config = config;

        if (topPresenter != null) {
            Long landscapeTopConfig = config.getLandscapeTopConfig();
            ILandscapeComponentContract.ILandscapeComponentView landscapeTopComponent = config.getLandscapeTopComponent();
            if (landscapeTopComponent != null) {
                // A component marked as default is replaced by a fresh base top view built on
                // container2.
                if (BaseComponentHelper.isDefault(landscapeTopComponent)) {
                    landscapeTopComponent = new LandscapeBaseTopComponent(activity, container2);
                }

                // The showing state is read before the view swap and re-applied after
                // initComponent, because the new view starts from its own initial state.
                boolean shown = bottomPresenter.isShowing();
                topPresenter.setView(landscapeTopComponent);
                landscapeTopComponent.setPresenter(topPresenter);
                topPresenter.setPlayerComponentClickListener(clickListener);

                Long landscapeTopConfig2 = config.getLandscapeTopConfig();
                landscapeTopConfig2 =
                        landscapeTopConfig2 == null ? LandscapeTopConfigBuilder.DEFAULT : landscapeTopConfig2;
                landscapeTopComponent.initComponent(landscapeTopConfig2);
                if (shown) {
                    topPresenter.showComponent();
                } else {
                    topPresenter.hideComponent();
                }
            }

            // The spec is applied to the presenter only when the new config actually has one. When
            // it is null, the view was initialized with DEFAULT above and the presenter keeps its
            // old spec.
            if (landscapeTopConfig != null) {
                topPresenter.modifyComponentConfig(landscapeTopConfig);
            }
        }

        if (bottomPresenter != null) {
            Long landscapeBottomConfig = config.getLandscapeBottomConfig();
            ILandscapeComponentContract.ILandscapeComponentView landscapeBottomComponent = config.getLandscapeBottomComponent();
            if (landscapeBottomComponent != null) {
                // Same rebinding as the top bar: a default marker is replaced by a base bottom
                // view, and the visibility is kept.
                if (BaseComponentHelper.isDefault(landscapeBottomComponent)) {
                    landscapeBottomComponent = new LandscapeBaseBottomComponent(activity, container2);
                }

                boolean shown = bottomPresenter.isShowing();
                bottomPresenter.setView(landscapeBottomComponent);

                landscapeBottomComponent.setPresenter(bottomPresenter);
                bottomPresenter.setPlayerComponentClickListener(clickListener);

                Long landscapeBottomConfig2 = config.getLandscapeBottomConfig();
                landscapeBottomConfig2 = landscapeBottomConfig2 == null ? LandscapeBottomConfigBuilder.DEFAULT : landscapeBottomConfig2;

                landscapeBottomComponent.initComponent(landscapeBottomConfig2);
                if (shown) {
                    bottomPresenter.showComponent();
                } else {
                    bottomPresenter.hideComponent();
                }
            }

            if (landscapeBottomConfig != null) {
                bottomPresenter.modifyComponentConfig(landscapeBottomConfig);
            }
        }

        // The lock button may have just been enabled by the new config. It is still added only if
        // it does not exist yet.
        addLockButton();
    }

    @Override
    public void onPanelTypeSelected(int progress) {
        // Shows the seek panel at the chosen position and records it in lastProgress, as
        // onStartToSeek does.
        showSeekPanelAt(progress);
        lastProgress = progress;
    }
}
