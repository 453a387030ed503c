/*
 * Manages the player's right-side panel area. bindContainer must run first to locate the area
 * view. showPanelForType then builds the presenter for a type code, shows it and, in landscape,
 * slides the area in. Closing comes back through onPanelVisibilityChanged, which each presenter
 * calls as its Panel listener; it either slides the area out or hides it at once, then clears the
 * player's right-panel flag and the showing state. The two slide animations are reused for every
 * panel, and their listeners are replaced with the current presenter's each time a panel is shown.
 */
package com.iqiyi.acg.videoview.panelservice;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.iqiyi.acg.util.ViewHelper;
import com.iqiyi.acg.videocomponent.listenerAux.VideoDetailCallback;
import com.iqiyi.acg.videoview.panelservice.audiotrack.AudioTrackPanel;
import com.iqiyi.acg.videoview.panelservice.barrage.BarragePanel;
import com.iqiyi.acg.videoview.panelservice.bitrate.BitRatePanel;
import com.iqiyi.acg.videoview.panelservice.episode.EpisodePanelPresenter;
import com.iqiyi.acg.videoview.panelservice.setting.SettingPresenterImpl;
import com.iqiyi.acg.videoview.panelservice.share.SharePresenterImpl;
import com.iqiyi.acg.videoview.panelservice.speed.SpeedPresenterImpl;
import com.iqiyi.acg.videoview.panelservice.subtitle.SubtitlePanel;
import com.iqiyi.acg.videoview.player.VideoPlayer;

/**
 * package : com.iqiyi.acg.videoview.panelservice
 * description : 管理Player的右侧panel
 */

public class PlayerPanelManager implements Panel{

    /**
     * Null until bindContainer runs. Until then showPanel does nothing, and
     * onPanelVisibilityChanged skips hiding.
     */
    private ViewGroup container;
    private VideoPlayer player;
    private Activity activity;
    /**
     * Slides the area from its own position to one full width to the right; slideInAnimation runs
     * the same path in reverse.
     */
    private TranslateAnimation slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 1f,Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 0f);
    private TranslateAnimation slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 0f);
    private PanelPresenter currentPanel;
    /**
     * Set to true only by showPanel and cleared by onPanelVisibilityChanged, so it stays false for
     * panels shown in portrait.
     */
    private boolean showing = false;//记录浮层显示隐藏状态

    public PlayerPanelManager(Activity activity, VideoPlayer player) {
        this.activity = activity;
        this.player = player;
        slideOutAnimation.setDuration(300);
        slideInAnimation.setDuration(400);

    }

    /**
     * Type codes: 0 episode, 1 subtitle, 2 setting, 4 audio track, 5 bitrate, 7 barrage, 8 speed,
     * 9 share. Any other code leaves currentPanel as it was, so the block below acts on the
     * previously created panel, if there is one.
     */
    public void showPanelForType(int type, boolean isLandscape) {
        switch (type) {
            case 0:
                currentPanel = new EpisodePanelPresenter(activity, player, container);
                currentPanel.show();
                break;
            case 1:
                currentPanel = new SubtitlePanel(activity, player, container);
                currentPanel.show();
                break;
            case 2:
                currentPanel = new SettingPresenterImpl(activity, player, container);
                currentPanel.show();
                break;
            case 4:
                currentPanel = new AudioTrackPanel(activity, player, container);
                currentPanel.show();
                break;
            case 5:
                currentPanel = new BitRatePanel(activity, player, container);
                currentPanel.show();
                break;
            case 7:
                currentPanel = new BarragePanel(activity, player, container);
                currentPanel.show();
                break;
            case 8:
                currentPanel = new SpeedPresenterImpl(activity, player, container);
                currentPanel.show();
                break;
            case 9:
                currentPanel = new SharePresenterImpl(activity, player, container);
                currentPanel.show();
                break;
        }
        if (currentPanel != null) {
            currentPanel.setListener(this);
            // The exit listener goes on the slide-in animation and the general listener on the
            // slide-out; hidePanel replaces the slide-out listener before each run.
            setAnimationListeners(currentPanel.getExitAnimationListener(), currentPanel.getAnimationListener());
            // In portrait the presenter has already shown its view, but the area is not slid in,
            // the player flag is not set and showing stays false.
            if (isLandscape) {
                player.setRightPanelShowing(true);
                showPanel();
            }
        }
    }

    private void showPanel() {
        if (container == null) {
            return;
        }
        container.setVisibility(View.VISIBLE);
        // Drops any animation still running on the area, such as an unfinished slide-out, before
        // the slide-in starts.
        container.clearAnimation();
        slideInAnimation.setDuration(400);
        slideInAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        container.startAnimation(slideInAnimation);
        showing = true;
    }

    private void hidePanel() {
        slideOutAnimation.cancel();
        slideOutAnimation.setDuration(300);
        slideOutAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        // Installed here, it replaces whatever setAnimationListeners put on the slide-out. The
        // area and presenter are therefore hidden only after the 300 ms slide completes.
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                container.setVisibility(View.GONE);
                currentPanel.hide();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        container.startAnimation(slideOutAnimation);
    }

    public void bindContainer(ViewGroup container){
        // The stored container is the child named "player_landscape_right_area" found under the
        // given view, not the view itself.
        this.container = (ViewGroup) ViewHelper.findViewByName(container,"player_landscape_right_area");
        if (activity instanceof VideoDetailCallback) {
            VideoDetailCallback callback = (VideoDetailCallback)activity;
            // When the activity is a VideoDetailCallback with current index 1, the area's
            // background is removed.
            if (callback.getCurrentIndex() == 1) {
                this.container.setBackground(null);
            }
        }
    }

    private void setAnimationListeners(Animation.AnimationListener slideInAnimationListener, Animation.AnimationListener slideOutAnimationListener) {
        if (slideInAnimation != null) {
            slideInAnimation.setAnimationListener(slideInAnimationListener);
        }
        if (slideOutAnimation != null) {
            slideOutAnimation.setAnimationListener(slideOutAnimationListener);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    @Override
    public void onPanelVisibilityChanged(boolean isVisible) {
        // isVisible true means a visible panel asked to close, which gives the animated slide-out.
        // False hides the area and presenter immediately. For example, a share-button click calls
        // this with true, so the area slides out for 300 ms and is then cleared.
        if (container != null && currentPanel != null) {
            if (isVisible) {
                hidePanel();
            } else {
                container.setVisibility(View.GONE);
                currentPanel.hide();
            }
        }
        // Runs even when the area or panel is missing, so the player flag and showing are always
        // reset, before any slide-out has finished.
        player.setRightPanelShowing(false);
        showing = false;
    }
}
