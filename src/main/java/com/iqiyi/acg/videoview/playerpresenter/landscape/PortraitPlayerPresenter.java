/*
 * Runs the portrait overlay of a video player: a top bar presenter, a bottom bar presenter, an
 * optional lock button and a side panel manager, all built around the container given to the
 * constructor. Gestures from the base gesture presenter are allowed or refused by the lock flag
 * and by bits of the config's portrait gesture spec. Each handled gesture is then passed to the
 * click listener as a portrait component spec plus a GestureEvent. showControls reveals the bars
 * and starts a five-second auto-hide timer, and hideControls or the timer's natural end hides
 * them. When the host activity implements VideoDetailCallback, its current index changes which
 * bars are hidden and counted as showing.
 */
package com.iqiyi.acg.videoview.playerpresenter.landscape;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.util.PlayerUtils;
import com.iqiyi.acg.videocomponent.activity.CommunityHalfVideoActivity;
import com.iqiyi.acg.videocomponent.listenerAux.VideoDetailCallback;
import com.iqiyi.acg.videoview.panelservice.PlayerPanelManager;
import com.iqiyi.acg.videoview.player.VideoPlayer;
import com.iqiyi.acg.videoview.player.VideoViewConfig;
import com.iqiyi.acg.videoview.playerpresenter.GesturePanelPresenter;
import com.iqiyi.acg.videoview.playerpresenter.PanelCallback;
import com.iqiyi.acg.videoview.playerpresenter.PanelMarker;
import com.iqiyi.acg.videoview.playerpresenter.SimplePanelListener;
import com.iqiyi.acg.videoview.viewcomponent.BaseComponentHelper;
import com.iqiyi.acg.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.viewcomponent.clickevent.GestureEvent;
import com.iqiyi.acg.videoview.viewcomponent.portrait.IPortraitComponentContract;
import com.iqiyi.acg.videoview.viewcomponent.portrait.PortraitBaseBottomComponent;
import com.iqiyi.acg.videoview.viewcomponent.portrait.PortraitBaseBottomPresenter;
import com.iqiyi.acg.videoview.viewcomponent.portrait.PortraitBaseTopComponent;
import com.iqiyi.acg.videoview.viewcomponent.portrait.PortraitBaseTopPresenter;
import com.iqiyi.acg.videoview.viewconfig.ComponentSpec;
import com.iqiyi.acg.videoview.viewconfig.ComponentsHelper;
import com.iqiyi.acg.videoview.viewconfig.PortraitBottomConfigBuilder;
import com.iqiyi.acg.videoview.viewconfig.PortraitTopConfigBuilder;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import org.teldetix.video.common.PlayerResourceIds;

public class PortraitPlayerPresenter extends GesturePanelPresenter implements SimplePanelListener {

    /**
     * True while a drag seek is in progress, so onProgressChanged does not overwrite the bottom
     * bar's drag target with the playback position; onSeekFinished clears it.
     */
    private boolean seeking;
    /**
     * Flipped only by the lock view's click handler; while true, seeking, playback toggling,
     * vertical scrolling and panels are refused, and showControls reveals only the lock icon.
     */
    private boolean locked = false;

    /**
     * Receives every gesture and component event sent from this class; setClickListener also hands
     * it to both bar presenters.
     */
    private IPlayerComponentClickListener clickListener;

    private VideoPlayer player2;

    private IPortraitComponentContract.IPortraitBottomPresenter bottomPresenter;
    private IPortraitComponentContract.IPortraitTopPresenter topPresenter;
    /**
     * Bound to the container's parent rather than the container, so its panels sit beside the
     * overlay's RelativeLayout, not inside it.
     */
    private PlayerPanelManager panelService;

    /**
     * Told when the bars open or close, through onPanelOpened and onPanelClosed.
     */
    private PanelCallback outerPresenter;
    /**
     * Created lazily by updateLockView and set back to null when the config turns the portrait
     * lock off.
     */
    private ImageView lockView;
    private RelativeLayout container3;
    private VideoViewConfig config;
    /**
     * Used only as a timer: it counts from 0 to 5000 over 5000 ms, and its listener hides the
     * overlay when the count completes.
     */
    private ValueAnimator timerAnimator;
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // ValueAnimator.cancel also fires onAnimationEnd, so the value check separates a full
            // run (value 5000) from a cancel partway through (value below 5000), which must not
            // hide anything.
            if (activity != null && !activity.isFinishing()) {
                if ((int) timerAnimator.getAnimatedValue() >= 5000) {
                    hideComponents();
                    hideLockView();
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    public PortraitPlayerPresenter(Activity activity, VideoPlayer player2, ViewGroup container, VideoViewConfig config) {
        super(activity, container, player2);

        PlayerUtils.isFullScreen(activity);

        // The cast requires the container to be a RelativeLayout, which the lock view's layout
        // rules also depend on.
        container3 = (RelativeLayout) container;
        this.player2 = player2;

        this.config = config;

        panelService = new PlayerPanelManager(activity, player2);
        // The container must already have a parent ViewGroup at construction time, because the
        // panel manager binds to that parent.
        panelService.bindContainer((ViewGroup) container3.getParent());

        // A missing bottom spec falls back to the builder default; the top spec below does the
        // same.
        long bottomSpec = (config.getPortraitBottomConfig() == null) ? PortraitBottomConfigBuilder.DEFAULT : config.getPortraitBottomConfig();
        bottomPresenter = new PortraitBaseBottomPresenter(activity, container3, player2, bottomSpec, config.getPortraitBottomComponent());
        bottomPresenter.setParentPresenter(this);

        long topSpec = (config.getPortraitTopConfig() == null) ? PortraitTopConfigBuilder.DEFAULT : config.getPortraitTopConfig();
        topPresenter = new PortraitBaseTopPresenter(activity, container3, this.player2, topSpec, config.getPortraitTopComponent());

        // Duration and end value are both 5000, so the animated value tracks elapsed milliseconds
        // only roughly, since the default interpolator is not linear.
        timerAnimator = ValueAnimator.ofInt(0, 5000);
        timerAnimator.setDuration(5000);
        timerAnimator.addListener(animatorListener);

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public boolean canToggleControls() {
        // Extracts the component bits of the gesture spec and tests the 16 bit, the same bit
        // toggleControls reports. The lock is not checked here, so taps still toggle the overlay
        // while locked, and a config without a gesture spec allows everything.
        Long pair = config.getPortraitGestureConfig();
        if (pair != null) {
            Long techniqueConfig = ComponentSpec.getComponent(pair);
            return ComponentsHelper.isEnable(techniqueConfig, 16L);
        }
        return true;
    }


    @Override
    public boolean canSeek() {
        // The lock is checked first, then the 256 bit, which matches the spec onSeekFinished
        // sends.
        if (locked) {
            return false;
        }
        Long pair = config.getPortraitGestureConfig();
        if (pair != null) {
            Long techniqueConfig = ComponentSpec.getComponent(pair);
            return ComponentsHelper.isEnable(techniqueConfig, 256L);
        }
        return true;
    }

    @Override
    public boolean canTogglePlayback() {
        // The 32 bit checked here matches the spec togglePlayback sends.
        if (locked) {
            return false;
        }
        Long pair = config.getPortraitGestureConfig();
        if (pair != null) {
            Long techniqueConfig = ComponentSpec.getComponent(pair);
            return ComponentsHelper.isEnable(techniqueConfig, 32L);
        }
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        if (locked) {
            return false;
        }
        Long pair = config.getPortraitGestureConfig();
        if (pair != null) {
            Long techniqueConfig = ComponentSpec.getComponent(pair);
            return ComponentsHelper.isEnable(techniqueConfig, 64L);
        }
        return true;
    }

    @Override
    public boolean isScaleSupported() {
        return true;
    }

    @Override
    public boolean isPanelAllowed() {
        if (locked) {
            return false;
        }
        Long pair = config.getPortraitGestureConfig();
        if (pair != null) {
            Long techniqueConfig = ComponentSpec.getComponent(pair);
            return ComponentsHelper.isEnable(techniqueConfig, 128L);
        }
        return true;
    }

    @Override
    public boolean isLocked() {
        // Reports whether the side panel manager is showing, not the locked field;
        // setControlsShown relies on this value.
        return panelService != null && panelService.isShowing();
    }

    @Override
    public boolean isShowing() {
        boolean topShowing = topPresenter != null && topPresenter.isShowing();
        boolean bottomShowing = bottomPresenter != null && bottomPresenter.isShowing();
        boolean lockShowing = lockView != null && lockView != null && lockView.getVisibility() == View.VISIBLE;
        // For current index 0 or 2 the top bar is ignored, so only the lock icon or the bottom bar
        // counts as showing.
        if (activity instanceof VideoDetailCallback && (((VideoDetailCallback)activity).getCurrentIndex() == 0 ||
                ((VideoDetailCallback)activity).getCurrentIndex() == 2)) {
            return lockShowing || bottomShowing;
        } else {
            return lockShowing || topShowing || bottomShowing;
        }
    }

    public void setCallback(PanelMarker callback) {

    }

    @Override
    public boolean canFling() {
        return false;
    }

    public void onOrientationChanged(int requested, int lastRequested, int orientation, boolean portrait) {
        // The top presenter is told false for a portrait configuration and true otherwise.
        // Controls are shown only when the configuration is portrait and the portrait flag is also
        // true, and the progress is refreshed first so the bottom bar does not show a stale
        // position.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (topPresenter != null) {
                topPresenter.onConfigurationChanged(false);
            }
            if (portrait) {
                onProgressChanged(player2.getCurrentPosition());
                showControls();
            } else {
                hideControls();
            }
        } else {
            if (topPresenter != null) {
                topPresenter.onConfigurationChanged(true);
            }
            hideControls();
        }
    }

    @Override
    public void showRightPanel(int type) {
        if (panelService != null) {
            panelService.showPanelForType(type, true);
        }
        // Bars are hidden whenever a side panel opens, even if the panel manager is null.
        hideControls();
    }

    @Override
    public void setControlsShown(boolean portrait) {
        // The argument does not decide whether controls are shown: they are shown only while a
        // side panel is showing, and the argument is passed on to the panel manager.
        if (isLocked()) {
            showControls();
        }
        if (panelService != null) {
            panelService.onPanelVisibilityChanged(portrait);
        }
    }

    @Override
    public void showControls() {

        // The lock config is checked again on every show, so a lock view added or removed by a
        // config change appears or disappears here.
        updateLockView();

        if (lockView != null) {
            lockView.setVisibility(View.VISIBLE);
        }

        // While locked, only the lock icon is made visible, and the outer presenter is not told of
        // an opening.
        if (!locked) {
            if (topPresenter != null) {
                topPresenter.showComponent();
            }
            if (bottomPresenter != null) {
                bottomPresenter.showComponent();
            }
            if (outerPresenter != null) {
                outerPresenter.onPanelOpened();
            }
        }

        // For current index 3 the controls stay up with no auto-hide timer.
        if (activity != null && !activity.isFinishing() && activity instanceof VideoDetailCallback && ((VideoDetailCallback)activity).getCurrentIndex() == 3)  {
            return;
        }
        startTimer();
    }

    @Override
    public void hideControls() {
        hideComponents();
        hideLockView();
    }

    @Override
    protected void onSeekFinished(int mode, int direction, int to) {
        super.onSeekFinished(mode, direction, to);
        seeking = false;
        if (clickListener != null) {
            // Reports the finished seek with mode, direction and target position, using the same
            // 256 bit that canSeek tests.
            long spec = ComponentSpec.makePortraitComponentSpec(256L);
            GestureEvent event = new GestureEvent(mode, direction, to);
            clickListener.onPlayerComponentClicked(spec, event);
        }
    }

    @Override
    protected void onSeekProgress(int mode, int direction, int to) {
        super.onSeekProgress(mode, direction, to);
        seeking = true;
        if (bottomPresenter != null) {
            // During the drag the bottom bar shows the drag target, and the seeking flag stops
            // playback progress from replacing it.
            bottomPresenter.updateProgress(to);
        }
    }

    @Override
    public void onStartToSeek(int progress) {
        lastProgress = progress;
    }

    @Override
    public void onPanelModeSelected(int progress) {
        showSeekPanelAt(progress);
        // Records the progress so the base presenter's seek can continue from where the seek panel
        // opened.
        lastProgress = progress;
    }

    @Override
    public void onFlingDirection(int direction) {
        super.onFlingDirection(direction);
        if (direction == 62) {
            setControlsShown(true);
        }
    }

    @Override
    public void onBrightnessStep(int direction, float percent) {
        super.onBrightnessStep(direction, percent);
        // 亮度调整
        if (clickListener != null) {
            long spec = ComponentSpec.makePortraitComponentSpec(64L);
            // The percent is truncated to an int for the event, so 37.9 becomes 37.
            GestureEvent event = new GestureEvent(direction, (int) percent);
            clickListener.onPlayerComponentClicked(spec, event);
        }
    }

    @Override
    public void onVolumeStep(int direction, float percent) {
        super.onVolumeStep(direction, percent);
        // 音量调整
        if (clickListener != null) {
            long spec = ComponentSpec.makePortraitComponentSpec(128L);
            GestureEvent event = new GestureEvent(direction, (int) percent);
            clickListener.onPlayerComponentClicked(spec, event);
        }
    }

    @Override
    public void onPanelHidden() {
        dismissPanels();
    }

    // Starts or stops the auto-hide timer
    @Override
    public void onPanelLockChanged(boolean enabled) {
        // A start while stopped restarts the full five-second count; a cancel ends it with a value
        // below 5000, so nothing is hidden.
        if (timerAnimator != null) {
            if (!enabled) {
                timerAnimator.cancel();
            } else {
                timerAnimator.start();
            }
        }
    }

    public void updatePlayButton(boolean playing) {
        if (bottomPresenter != null) {
            bottomPresenter.updatePlayBtnState(playing);
        }
    }

    @Override
    public void onActivityDestroy() {
        // After this, activity and player2 are null, so methods that read player2, such as
        // togglePlayback and onOrientationChanged, must not be called again.
        releaseComponents();
    }

    @Override
    public void onProgressChanged(long progress) {
        // Ignored while a seek drag is active, so the bar keeps the drag target until
        // onSeekFinished.
        if (bottomPresenter != null && !seeking) {
            bottomPresenter.updateProgress(progress);
        }
    }

    @Override
    public void togglePlayback() {
        // The state is read before super.togglePlayback, so isOnPaused describes the state before
        // the toggle. The event's flag is true when playback was running and is about to pause.
        BaseState state = (BaseState) player2.getCurrentState();
        if (clickListener != null) {
            long spec = ComponentSpec.makePortraitComponentSpec(32L);
            GestureEvent event = new GestureEvent(32, !state.isOnPaused());
            clickListener.onPlayerComponentClicked(spec, event);
        }
        // For current index 1, resuming from pause hides the controls and pausing shows them.
        if (activity instanceof VideoDetailCallback && ((VideoDetailCallback)activity).getCurrentIndex() == 1) {
            // 点击暂停，显示控件
            if (state.isOnPaused()) {
                hideControls();
            } else {
                showControls();
            }
        }
        super.togglePlayback();
    }

    @Override
    public void toggleControls() {
        // The base toggle runs first, so isShowing in the event reports visibility after the
        // toggle.
        super.toggleControls();

        if (clickListener != null) {
            long spec = ComponentSpec.makePortraitComponentSpec(16L);
            GestureEvent event = new GestureEvent(31);
            event.setPanelShowing(isShowing());
            clickListener.onPlayerComponentClicked(spec, event);
        }
    }

    public IPortraitComponentContract.IPortraitTopPresenter initGestureListener() {
        return topPresenter;
    }


    public boolean initScaleDetector() {
        // True only when the host is a CommunityHalfVideoActivity in full-screen vertical mode;
        // hideComponents uses this to decide on the top bar at index 2.
        return activity != null && activity instanceof CommunityHalfVideoActivity &&
                ((CommunityHalfVideoActivity)activity).isFullScreenVertical();
    }


    /**
     * ****************************************************************************************
     * 控件相关
     * ****************************************************************************************
     */

    private void hideComponents() {
        // The timer is stopped first, so a countdown that is still running cannot hide the overlay
        // again later; the cancel ends it below 5000, so its listener does nothing.
        if (timerAnimator != null && timerAnimator.isRunning()) {
            timerAnimator.cancel();
        }

        // The top bar is hidden only for current index 1 or 3, or for index 2 when full-screen
        // vertical (the && binds before the ||s). Otherwise it stays visible while the bottom bar
        // hides.
        if (topPresenter != null && activity != null && !activity.isFinishing() && activity instanceof VideoDetailCallback
                && (((VideoDetailCallback) activity).getCurrentIndex() == 1 || ((VideoDetailCallback) activity).getCurrentIndex() == 3
                || ((VideoDetailCallback) activity).getCurrentIndex() == 2 && initScaleDetector())) {
            topPresenter.hideComponent();
        }
        if (bottomPresenter != null) {
            bottomPresenter.hideComponent();
        }
        if (outerPresenter != null) {
            outerPresenter.onPanelClosed();
        }
    }

    private void hideLockView() {
        if (lockView != null) {
            lockView.setVisibility(View.GONE);
        }
    }

    private void releaseComponents() {
        // The timer is cancelled before activity is cleared, so a pending end callback sees a null
        // activity and does nothing.
        if (timerAnimator != null) {
            timerAnimator.cancel();
        }
        activity = null;
        player2 = null;
        outerPresenter = null;
        if (topPresenter != null) {
            topPresenter.release();
            topPresenter = null;
        }

        if (bottomPresenter != null) {
            bottomPresenter.release();
            bottomPresenter = null;
        }
    }

    private void startTimer() {
        // A running timer is cancelled and restarted from 0, so each show resets the countdown to
        // a full five seconds.
        if (timerAnimator.isStarted() && timerAnimator.isRunning()) {
            timerAnimator.cancel();
        }
        timerAnimator.start();
    }

    public void setOuterPresenter(PanelCallback outerPresenter) {
        this.outerPresenter = outerPresenter;
    }

    /**
     * ****************************************************************************************
     * 锁屏相关
     * ****************************************************************************************
     */

    private void updateLockView() {
        // When the portrait lock is disabled, the existing view is hidden and forgotten but stays
        // in the container; a new view is created the next time the lock is enabled.
        if (config == null || !config.isLockPortraitEnable()) {
            if (lockView != null) {
                lockView.setVisibility(View.GONE);
                lockView = null;
            }
            return;
        }
        if (lockView == null) {
            lockView = new ImageView(activity);
            lockView.setId(PlayerResourceIds.getIdByName("player_lock_view_portrait"));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            // The icon is centred vertically with a 16 dp left margin and no other margins.
            params.setMargins(ScreenUtils2.dp2px(activity, 16.0F), 0, 0, 0);
            lockView.setBackgroundResource(PlayerResourceIds.getDrawableByName("player_lockscreen_selector"));
            // The selected state mirrors locked, so the selector drawable shows the locked or
            // unlocked look.
            lockView.setSelected(locked);
            container3.addView(lockView, params);
            lockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Locking hides both bars and restarts the timer, so the lock icon itself
                    // fades after five seconds; unlocking calls showControls, which brings back
                    // the bars and a fresh countdown.
                    locked = !locked;
                    long spec = ComponentSpec.makePortraitComponentSpec(16384L);
                    clickListener.onPlayerComponentClicked(spec, locked);
                    lockView.setSelected(locked);
                    if (locked) {
                        hideComponents();
                        startTimer();
                    } else {
                        showControls();
                    }
                }
            });
        }
    }

    /**
     * The listener is pushed into both bar presenters, so component clicks and the gestures
     * handled here reach the same receiver.
     */
    public void setClickListener(IPlayerComponentClickListener clickListener) {
        this.clickListener = clickListener;
        if (topPresenter != null) {
            topPresenter.setPlayerComponentClickListener(this.clickListener);
        }
        if (bottomPresenter != null) {
            bottomPresenter.setPlayerComponentClickListener(this.clickListener);
        }
    }

    /**
     * ****************************************************************************************
     * 更新配置
     * ****************************************************************************************
     */

    public void updateConfig(@NonNull VideoViewConfig newConfig) {
        // The config is replaced first, because the spec reads below and updateLockView at the end
        // read the field.
        config = newConfig;
        if (topPresenter != null) {
            Long componentSpec = newConfig.getPortraitTopConfig();
            IPortraitComponentContract.IPortraitComponentView view = newConfig.getPortraitTopComponent();
            if (view != null) {
                // A default marker view is replaced with a fresh base top component bound to the
                // same container. Visibility is captured before the swap and restored afterwards,
                // so a showing bar stays showing.
                if (BaseComponentHelper.isDefault(view)) {
                    view = new PortraitBaseTopComponent(activity, container3);
                }
                boolean isShowing = topPresenter.isShowing();
                topPresenter.setView(view);
                view.setPresenter(topPresenter);

                topPresenter.setPlayerComponentClickListener(clickListener);
                Long topSpec = config.getPortraitTopConfig();
                view.initComponent(topSpec == null ? PortraitTopConfigBuilder.DEFAULT : topSpec);
                if (isShowing) {
                    topPresenter.showComponent();
                } else {
                    topPresenter.hideComponent();
                }
            }

            // The component spec is applied even when no new view was supplied, and skipped only
            // when the new config has no top spec.
            if (componentSpec != null) {
                topPresenter.modifyComponentConfig(componentSpec);
            }
        }

        if (bottomPresenter != null) {
            Long componentSpec = newConfig.getPortraitBottomConfig();
            IPortraitComponentContract.IPortraitComponentView view = newConfig.getPortraitBottomComponent();
            if (view != null) {
                // The bottom bar follows the same steps as the top: a default marker becomes a new
                // base bottom component, the listener is re-attached and the prior visibility is
                // restored.
                if (BaseComponentHelper.isDefault(view)) {
                    view = new PortraitBaseBottomComponent(activity, container3);
                }
                boolean isShowing = bottomPresenter.isShowing();
                bottomPresenter.setView(view);
                view.setPresenter(bottomPresenter);

                bottomPresenter.setPlayerComponentClickListener(clickListener);
                Long bottomSpec = config.getPortraitBottomConfig();
                view.initComponent(bottomSpec == null ? PortraitBottomConfigBuilder.DEFAULT : bottomSpec);
                if (isShowing) {
                    bottomPresenter.showComponent();
                } else {
                    bottomPresenter.hideComponent();
                }
            }

            if (componentSpec != null) {
                bottomPresenter.modifyComponentConfig(componentSpec);
            }
        }

        // The lock view is checked against the new config, so it is removed or created straight
        // away rather than on the next showControls.
        updateLockView();

    }
}
