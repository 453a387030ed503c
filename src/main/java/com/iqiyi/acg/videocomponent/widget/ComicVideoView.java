/*
 * Wraps the player view in a portrait 16:9 or full-screen box and adds a status mask, a centre
 * pause indicator, a danmaku (barrage) overlay, a send-barrage box and screenshot capture.
 * Playback starts through playAlbum, setVideoInfo or an episode switch. Each of these builds the
 * shared playData, and all but setVideoInfo end in startPlayback. Player events then arrive on
 * videoViewListener, which recomputes the mask with setMaskStatu, drives the barrage controller
 * and reports to a ComicVideoListener. A lazily created orientation listener turns sensor angles
 * into screen-mode requests, and onConfigurationChanged resizes the player and creates the barrage
 * in landscape. The host Context is cast to PlayerControlCallback on several paths, so it must
 * implement that interface; flags such as playStarted, payRequired, pausedByUser, seeking and
 * pausedByPlayer are shared by all callbacks.
 */
package com.iqiyi.acg.videocomponent.widget;

import app.danmaku.control.DanmakuManager;
import app.danmaku.control.DanmakuSettings;
import app.danmaku.control.PlayerState;
import app.danmaku.control.SendDanmakuConfig;
import app.danmaku.control.StyleStrategy;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.iqiyi.acg.runtime.base.swipeback.SwipeBackCallback;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.BitmapGallerySaver;
import com.iqiyi.acg.runtime.baseutils.FileSizeUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.PermissionHelper;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.dataflow.FreeFlowManager;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.util.ScreenHelper;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.VideoComponentModule;
import com.iqiyi.acg.videocomponent.activity.CommunityHalfVideoActivity;
import com.iqiyi.acg.videocomponent.barrage.BarrageConfigHolder;
import com.iqiyi.acg.videocomponent.barrage.BarrageConfigManager;
import com.iqiyi.acg.videocomponent.barrage.BarrageConfigManager2;
import com.iqiyi.acg.videocomponent.barrage.BarrageSegmentLoader;
import com.iqiyi.acg.videocomponent.barrage.BarrageStyleManager;
import com.iqiyi.acg.videocomponent.barrage.SendBarrageView;
import com.iqiyi.acg.videocomponent.listenerAux.PlayMaskListener;
import com.iqiyi.acg.videocomponent.listenerAux.PlaybackCallback;
import com.iqiyi.acg.videocomponent.listenerAux.PlayerControlCallback;
import com.iqiyi.acg.videocomponent.listenerAux.VideoDetailCallback;
import com.iqiyi.acg.videocomponent.model.BarrageCloudConfigBean;
import com.iqiyi.acg.videocomponent.model.UserVideoLocalConfigModel;
import com.iqiyi.acg.videocomponent.presenter.BarrageCloudConfigPresenter;
import com.iqiyi.acg.videocomponent.utils.PlaybackTracker;
import com.iqiyi.acg.videocomponent.utils.UserVideoConfigManager;
import com.iqiyi.acg.videoview.network.NetworkStatusReceiver;
import com.iqiyi.acg.videoview.panelservice.barrage.BarrageSettings;
import com.iqiyi.acg.videoview.panelservice.barrage.RightPanelBarrageView;
import com.iqiyi.acg.videoview.player.QiyiVideoView;
import com.iqiyi.acg.videoview.player.VideoPlayerPresenter;
import com.iqiyi.acg.videoview.player.VideoViewConfig;
import com.iqiyi.acg.videoview.player.VideoViewListener;
import com.iqiyi.acg.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.viewcomponent.clickevent.GestureEvent;
import com.iqiyi.acg.videoview.viewcomponent.landscape.LandscapeViewerBottomComponent;
import com.iqiyi.acg.videoview.viewconfig.ComponentSpec;
import com.iqiyi.acg.videoview.viewconfig.LandscapeBottomConfigBuilder;
import com.iqiyi.acg.videoview.viewconfig.LandscapeTopConfigBuilder;
import com.iqiyi.acg.videoview.viewconfig.PortraitBottomConfigBuilder;
import com.iqiyi.acg.videoview.viewconfig.PortraitTopConfigBuilder;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.listener.ICapturePictureListener;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.velreren.baselib.utils.display.ScreenUtils2;
import com.velreren.danmaku.control.callback.DanmakuCallback;
import com.velreren.danmaku.core.model.DanmakuClickEvent;
import com.velreren.danmaku.core.model.DanmakuEvent;
import com.velreren.danmaku.core.model.DanmakuItemEvent;
import com.velreren.danmaku.core.model.DanmakuStyle;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.teldetix.video.common.PlayerResourceIds;
import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerDataSizeInfo;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;
import org.teldetix.video.network.FlowDataChecker;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.basecore.widget.ToastUtils;

/**
 * Implements many listener interfaces, so one instance answers the player, the network receiver,
 * the mask, the barrage config and send views, the cloud config presenter, the progress tracker,
 * swipe-back and frame capture. Every callback reads and writes the same instance flags, so what
 * an event does depends on which callbacks ran before it.
 */
public class ComicVideoView extends FrameLayout
        implements View.OnClickListener,
        NetworkStatusReceiver.StatusListener,
        PlayMaskListener, IPlayerComponentClickListener, BarrageConfigHolder.BarrageCallback
        , PlaybackCallback, SendBarrageView.BarrageSendCallback, BarrageCloudConfigPresenter.BarrageCloudConfigView,
        PlaybackTracker.ProgressListener, SwipeBackCallback, ICapturePictureListener {
    /**
     * Five-second animator started on each accepted barrage send; its end clears barrageCooling.
     * It is created once in onBarrageSend and reused for later sends.
     */
    private ValueAnimator barrageCooldownAnimator;
    private ComicVideoView.ComicVideoListener videoListener;
    /**
     * True from an accepted send until barrageCooldownAnimator ends; while it is true,
     * onBarrageSend rejects new messages with a toast.
     */
    private boolean barrageCooling;
    /**
     * Danmaku renderer, created lazily by initBarrage only outside portrait and with the system
     * switch on; it stays null until then, so every use is null-guarded.
     */
    private DanmakuManager barrageController;
    private BarrageCloudConfigPresenter barrageCloudPresenter;
    private Context context;
    private EpisodeModel currentEpisode;
    /**
     * Set when landscape is requested from code (setLandScreen or the portrait full-screen
     * button); the orientation listener then spends the next accepted portrait reading on clearing
     * this flag instead of rotating back.
     */
    private boolean forcedLandscape = false;
    /**
     * Loaded on the first completed pause timer of at least 3000 ms and reused afterwards; when it
     * ends, centerPauseView is hidden.
     */
    private Animation fadeOutAnimation;
    private boolean fullScreen;
    private boolean funVip;
    private VideoDetailBean videoDetail;
    private View rootView;
    private ViewGroup barrageContainer;
    /**
     * Overlay whose status code setMaskStatu chooses; -1 is the only code under which onPlaying
     * lets playback continue and the orientation listener allows landscape.
     */
    private ComicVideoMaskView maskView;
    /**
     * Three-second timer restarted whenever the centre pause indicator is shown; fadeOutListener
     * fades the indicator when the timer ends.
     */
    private ValueAnimator pauseAnimator;
    private QiyiVideoView qiyiVideoView;
    String logTag = ComicVideoView.class.getSimpleName();
    private SendBarrageView sendBarrageView;
    /**
     * Set from play/pause button clicks and double-tap gestures; when true, onPaused shows the
     * pause indicator and onStateChanged will not resume playback.
     */
    private boolean pausedByUser = false;
    /**
     * Set by onPaused when the user did not cause the pause; onBufferingUpdate then skips one
     * buffering report and clears the flag.
     */
    private boolean pausedByPlayer = false;
    /**
     * Speed copied into each new PlayData; it starts at 100 and is updated by onEpisodeProgress,
     * so a chosen speed carries over to later episodes.
     */
    int playSpeed = 100;

    /**
     * Callbacks to the host: episode change, progress saving, per-tick progress, full-screen
     * button clicks, and play and pause notifications.
     */
    public interface ComicVideoListener {
        void onEpisodeChanged(EpisodeModel model);
        void saveProgress(EpisodeModel model, int duration);
        void onPlayProgress(String albumId, String tvId, long position, long duration);
        void onFullScreenChanged(boolean isFullScreen);
        void onPause();
        void onPlay();
    }

    /**
     * Chains to the three-argument constructor, which inflates the layout and binds the player.
     */
    public ComicVideoView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Builds the listener only once but enables it on every call, so a listener disabled by detach
     * or the lock is re-enabled too. The callback maps raw angles to Surface rotations, drops
     * repeats and decides whether to change screen mode. It is called from a delayed task in
     * onMovieStart.
     */
    private final void enableOrientationListener() {
        if (orientationListener == null) {
            orientationListener = new OrientationEventListener(context) {
                @Override
                public void onOrientationChanged(int angle) {
                    // 角度无效直接返回
                    if (angle == OrientationEventListener.ORIENTATION_UNKNOWN) {
                        return;
                    }

                    // Angles near 0, 90, 180 or 270 degrees become 0–3; any other angle comes back
                    // unchanged, e.g. 45 stays 45 and fails the range test below.
                    int orientation = toOrientation(angle);
                    if (orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_90 ||
                            orientation == Surface.ROTATION_180 || orientation == Surface.ROTATION_270) {
                        // 旋转方向未变化时跳过
                        if (lastOrientation == orientation) {
                            return;
                        }

                        // Portrait is blocked when system auto-rotate is off, the right panel is
                        // open or the screen is locked. If forcedLandscape is set, the reading
                        // only clears it and lastOrientation becomes 0, so later portrait readings
                        // are dropped as repeats. The screen then stays landscape until the device
                        // turns sideways and back.
                        if (orientation == Surface.ROTATION_0) {
                            if (isAutoRotateDisabled()) {
                                return;
                            }

                            // 右侧面板显示时不自动旋转
                            if (qiyiVideoView.getPresenter().isRightPanelShow()) {
                                return;
                            }

                            if (!screenLocked) {
                                if (forcedLandscape) {
                                    forcedLandscape = !forcedLandscape;
                                } else {
                                    ScreenHelper.setScreenMode(context, orientation);
                                }
                            }
                        } else if (orientation == Surface.ROTATION_90) {
                            // Landscape is entered only when the mask shows -1 and the host's
                            // isMuted() returns true. Otherwise the reading is discarded without
                            // touching lastOrientation, so the same angle is checked again on the
                            // next event.
                            if (maskView.getMaskStatu() == -1 && ((PlayerControlCallback)context).isMuted()) {
                                // 锁定旋转时不自动旋转
                                if (isAutoRotateDisabled() && (lastOrientation == Surface.ROTATION_0
                                        || lastOrientation == Surface.ROTATION_180)) {
                                    return;
                                }

                                // Reached when auto-rotate is on, or when turning from one
                                // landscape side to the other; e.g. lastOrientation 3 followed by
                                // reading 1 passes even with auto-rotate off.
                                ScreenHelper.setScreenMode(context, orientation);
                                toOrientation(25);

                                forcedLandscape = false;
                            } else {
                                return;
                            }
                        } else if (orientation == Surface.ROTATION_180) {
                            // 倒置竖屏时只记录方向
                        } else if (orientation == Surface.ROTATION_270) {
                            if (maskView.getMaskStatu() == -1 && ((PlayerControlCallback)context).isMuted()) {
                                // 锁定旋转时不自动旋转
                                if (isAutoRotateDisabled() && (lastOrientation == Surface.ROTATION_0
                                        || lastOrientation == Surface.ROTATION_180)) {
                                    return;
                                }

                                ScreenHelper.setScreenMode(context, orientation);

                                forcedLandscape = false;
                            } else {
                                return;
                            }
                        }

                        // Recorded only for readings that got this far; every early return above
                        // keeps the previous value, and the repeat check compares against it.
                        lastOrientation = orientation;
                    }
                }
            };
        }
        orientationListener.enable();
    }

    public void setComicVideoListerner(ComicVideoView.ComicVideoListener listener) {
        this.videoListener = listener;
    }

    /**
     * Forces landscape from code. It marks forcedLandscape, sets orientation to 2 (the
     * Configuration landscape value that other methods test) and requests ROTATION_270 without
     * waiting for onConfigurationChanged.
     */
    public void setLandScreen() {
        forcedLandscape = true;
        orientation = 2;
        ScreenHelper.setScreenMode(context, Surface.ROTATION_270);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Last Surface rotation accepted by the listener; the portrait full-screen button sets it to
     * ROTATION_270 and onDestroy2 sets it to 0.
     */
    private int lastOrientation = Surface.ROTATION_0;
    /**
     * Created lazily by enableOrientationListener; disabled on detach and while the screen is
     * locked.
     */
    private OrientationEventListener orientationListener;

    /**
     * Reads the system auto-rotate setting. A missing setting leaves screenMode at 0 and therefore
     * counts as disabled; only the value 1 counts as enabled.
     */
    private boolean isAutoRotateDisabled() {
        int screenMode = 0;
        try {
            screenMode = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return screenMode != 1;
    }

    // 将角度映射为 0-3 的方向，落在各区间之外的角度原样返回
    private int toOrientation(int angle) {
        // Examples: 355 and 5 lie outside 10–350 and give 0; 95 gives 1, 185 gives 2 and 275 gives
        // 3; 100 lies outside the open range 80–100 and is returned as 100.
        if (angle <= 350 && angle >= 10) {
            if (angle > 80 && angle < 100) {
                angle = 1;
            } else if (angle > 170 && angle < 190) {
                angle = 2;
            } else if (angle > 260 && angle < 280) {
                angle = 3;
            }
        } else {
            angle = 0;
        }
        return angle;
    }

    /**
     * After onConfigurationChanged this holds a Configuration.ORIENTATION_* value (1 portrait, 2
     * landscape); many checks compare it with 2 to mean landscape.
     */
    private int orientation = 1;    // 初始竖屏

    /**
     * Mirrors the lock button; while it is true, the portrait branch of the orientation listener
     * does not rotate back.
     */
    private boolean screenLocked;
    /**
     * Common start path for play requests. It clears payRequired, calls showErrorPanel() on the
     * host and resets the barrage so old danmaku do not carry over. Only then is playData handed
     * to the player.
     */
    private void startPlayback() {
        payRequired = false;
        ((PlayerControlCallback)context).showErrorPanel();

        stopBarrage();
        if (qiyiVideoView != null && playData != null) {
            AcgLog.error(logTag, "isLogin:" + UserInfoHelper.isLogin() + "   isFun:" + UserInfoHelper.isFun() + "   isVip:" + UserInfoHelper.isVipValid(), new Object[0]);
            AcgLog.error(logTag, "   title:" + playData.getTitle() + "    alubmId:" + playData.getAlbumId() + "   tvId:" + playData.getTvId(), new Object[0]);
            // Without a network nothing is started; onStatusChanged or the mask retry in
            // onCompleted can call this again later.
            if (NetUtils.checkNetworkAvailable()) {
                qiyiVideoView.doPlay(playData);
            }
        }
    }

    /**
     * Copies the user's barrage panel settings into a fresh DanmakuSettings and pushes it to the
     * controller. It is skipped when there is no controller yet or the config manager returns
     * null. initBarrage calls it right after creating the controller, and onSeekTo calls it after
     * each settings change.
     */
    private void applyBarrageSettings() {
        if (barrageController == null) {
            return;
        }
        DanmakuSettings settings = new DanmakuSettings(1023);
        BarrageSettings barrageSettings = BarrageConfigManager.getInstance().getConfig(context);
        if (barrageSettings == null) {
            return;
        }
        settings.setBlockColours(barrageSettings.isColorized());
        settings.setBlockSubtitle(barrageSettings.isSubtitleBlock());
        settings.setFont(barrageSettings.getFontSize());
        settings.setQuantity(barrageSettings.getQuantity());
        settings.setSpeed(barrageSettings.getSpeed());
        settings.setTransparency(barrageSettings.getTransparency());
        barrageController.changeSettings(settings);
    }

    /**
     * Bit rate for new PlayData: the saved default when a user config exists, otherwise 16, or 4
     * on a flow-limited connection (onRateChange labels these tpdef_720 and tpdef_360).
     */
    private int getVidelPlayRate() {
        if (UserVideoConfigManager.getInstance().getConfig() == null) {
            return !FlowDataChecker.isFlowLimited(context) ? 16 : 4;
        } else {
            return UserVideoConfigManager.getInstance().getDefaultRate();
        }
    }

    /**
     * Chooses the mask status from network state, payment need and whether playback has started.
     * Trace: online, isFreeFlowPlayback false, payRequired true and no trial data gives 4, and the
     * same with trial data gives 5. With isFreeFlowPlayback true and sUnusedFlag unset the result
     * is 1 regardless of payment. Offline always gives 2.
     */
    private void setMaskStatu(boolean playerStated) {
        boolean isNetworkOffline = FlowDataChecker.isOffNetwork(context);
        if (isNetworkOffline) {
            maskView.setMaskStatu(2);
        } else {
            boolean isFreeFlowPlayback = FlowDataChecker.isFreeFlowPlayback(context);
            if (isFreeFlowPlayback) {
                if (!VideoComponentModule.sUnusedFlag) {
                    maskView.setMaskStatu(1);
                } else {
                    if (payRequired) {
                        maskView.setMaskStatu(5);
                    } else {
                        maskView.setMaskStatu(playerStated ? -1 : 3);
                    }
                }
            } else {
                if (payRequired) {
                    if (qiyiVideoView.getQYVideoView().getTrialWatchingData() == null) {
                        maskView.setMaskStatu(4);
                    } else {
                        maskView.setMaskStatu(5);
                    }
                } else {
                    // Not started gives 3 and started gives -1; only -1 lets onPlaying keep
                    // playing.
                    if (!playerStated) {
                        maskView.setMaskStatu(3);
                    } else {
                        maskView.setMaskStatu(-1);
                    }
                }
            }
        }
    }

    /**
     * Current play request, rebuilt by setPlayData and playAlbum. Progress reporting, next-episode
     * lookup and barrage segment loading read it, and several of them expect it to be set.
     */
    private PlayData playData;
    /**
     * Fires when pauseAnimator ends. The fade-out is built on the first end whose duration is at
     * least 3000 ms and reused afterwards; when it finishes, the pause indicator is hidden.
     */
    private Animator.AnimatorListener fadeOutListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (animation.getDuration() >= 3000 && fadeOutAnimation == null) {
                fadeOutAnimation = AnimationUtils.loadAnimation(context, PlayerResourceIds.getResourceId("player_alpha_out"));
                fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        centerPauseView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
            centerPauseView.startAnimation(fadeOutAnimation);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    /**
     * Shows or hides the centre pause indicator. Showing restarts the 3-second timer, after which
     * the indicator fades out; hiding stops a running timer first.
     */
    private void setPauseState(int visibility) {
        if (visibility == View.VISIBLE) {
            if (pauseAnimator == null) {
                pauseAnimator = ValueAnimator.ofInt(0, 3000);
                pauseAnimator.setDuration(3000);
                pauseAnimator.addListener(fadeOutListener);
            }
            pauseAnimator.start();
        } else {
            if (pauseAnimator != null && pauseAnimator.isRunning()) {
                pauseAnimator.cancel();
            }
        }
        centerPauseView.setVisibility(visibility);
    }

    /**
     * Marks the episode whose entity id matches as playing and every other episode as not playing.
     * It builds a PlayData for the match and pushes the list to the host. If nothing matches,
     * playData and currentEpisode keep their old values, but every episode is still unmarked.
     */
    private void setPlayData(EpisodeModel currentEpisode) {
        if (videoDetail == null) {
            return;
        }

        for (EpisodeModel model : videoDetail.getEpisodes()) {
            if (model.getEntity_id() == currentEpisode.getEntity_id()) {
                model.setPlay(true);
                this.currentEpisode = model;
                // tvId is the entity id as text, and audioType 1 requests audio only when
                // audioOnly is set; the speed is copied next so an earlier speed choice carries
                // over.
                playData = new PlayData.Builder().ctype(0)
                        .tvId("" + model.getEntity_id())
                        .ctype(0)
                        .playSource(359)
                        .audioType(audioOnly ? 1 : 0)
                        .bitRate(getVidelPlayRate())
                        .build();
                playData.setCurrentSpeed(playSpeed);
            } else {
                model.setPlay(false);
            }
        }
        notifyEpisodeList();
    }

    /**
     * Portrait gives a 16:9 box across the cached screen width, e.g. 1080 px wide gives
     * round(607.5) = 608 px high, and hides the right panel and all barrage UI. Any other value
     * fills the parent, shows the barrage container and calls initBarrage.
     */
    private void setVideoViewSize(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewGroup.LayoutParams params = qiyiVideoView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = Math.round(ScreenUtils2.getCachedScreenWidth(context) * 9f / 16f) ;

            hideRightPanel();

            if (barrageController != null) {
                barrageController.hide();
            }
            if (barrageContainer != null) {
                barrageContainer.setVisibility(GONE);
            }
        } else {
            ViewGroup.LayoutParams params = qiyiVideoView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;

            if (barrageContainer != null) {
                barrageContainer.setVisibility(VISIBLE);
            }
            initBarrage();
        }
    }

    /**
     * Ends the send cooldown when the animator finishes; the duration check ties the end to
     * barrageCooldownAnimator's 5000 ms run.
     */
    private Animator.AnimatorListener barrageCooldownListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            if (animator.getDuration() >= 5000) {
                barrageCooling = false;
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };
    /**
     * Set true in onMovieStart when no payment is required, and reset by onEpisodeSelected. Retry,
     * network and flow-confirm paths use it to choose between resuming the player and restarting
     * the request.
     */
    private boolean playStarted;

    private void stopBarrage() {
        if (barrageController != null) {
            barrageController.reset();
        }
    }

    /**
     * Saves the current position for the current episode through the host listener. It is skipped
     * on host index 2, without a detail or listener, without playData, or before the first second
     * (position below 1000 ms). Callers run it before replacing play data, so the outgoing episode
     * is the one saved.
     */
    private void reportPlayProgress() {
        if (context != null && context instanceof VideoDetailCallback
                && ((VideoDetailCallback)context).getCurrentIndex() == 2) {
            return;
        }

        if (videoDetail == null || videoListener == null) {
            return;
        }
        if (playData != null && qiyiVideoView.getQYVideoView().getCurrentPosition() >= 1000) {
            EpisodeModel model = currentEpisode;
            // Without a currentEpisode a placeholder is sent, carrying the tvId when there is one.
            if (model == null) {
                model = new EpisodeModel();
                if (!TextUtils.isEmpty(playData.getTvId())) {
                    model.setEntity_id(playData.getTvId());
                }
            }
            videoListener.saveProgress(model, (int)qiyiVideoView.getQYVideoView().getCurrentPosition());
        }
    }

    /**
     * Main player event handler; each event recomputes the mask as needed and keeps the barrage
     * controller, progress tracker and host listener in step with the player.
     */
    private VideoViewListener videoViewListener = new VideoViewListener() {
        @Override
        public void onPrepared() {
            super.onPrepared();

            // While isFreeFlowPlayback is true and sUnusedFlag is unset, the prepared player is
            // paused, so playback waits for onPrepared2.
            if (FlowDataChecker.isFreeFlowPlayback(context) && !VideoComponentModule.sUnusedFlag) {
                qiyiVideoView.getQYVideoView().pause();
                return;
            }
        }

        @Override
        public void onPanelClosed() {

        }

        @Override
        public void onEpisodeProgress(int currentSpeed) {
            // Keeps the chosen speed so the next PlayData starts at it.
            playSpeed = currentSpeed;
        }

        @Override
        public void onCompletion() {
            AcgLog.error(logTag, "play finish,auto play next episode", new Object[0]);
            // Completion moves on to the next episode; when there is none, playNextEpisode clears
            // the barrage.
            playNextEpisode();
        }

        @Override
        public void onError(PlayerError error) {
            super.onError(error);

            // Offline errors show mask 2. Other errors pass the player's error and server codes to
            // the mask and log the player's internal log.
            if (FlowDataChecker.isOffNetwork(context)) {
                maskView.setMaskStatu(2);
                AcgLog.error(logTag, "net off line!", new Object[0]);
            } else {
                if (error != null) {
                    maskView.setErrorMask(error.getErrorCode(), error.getServerCode());
                    AcgLog.error(logTag, "errorCode:" + error.getErrorCode() + "\t"
                            + "errorMsg:" + error.getDesc(), new Object[0]);
                }
                AcgLog.logPlayer(logTag, QYVideoView.getPlayerLog());
            }
        }

        @Override
        public void onEpisodeSelected(EpisodeModel item) {
            AcgLog.error(logTag, "change episode", new Object[0]);

            // Order matters: progress is saved under the old currentEpisode before setPlayData
            // replaces it. playStarted is reset so the mask shows the not-started state until
            // onMovieStart.
            reportPlayProgress();

            playStarted = false;
            setMaskStatu(playStarted);

            payRequired = isPaidContent() || ComicVideoView.this.isFunVip() ? false : needsPurchase(item);

            // Closes any right panel, rebuilds playData for the chosen item and starts it; the
            // host hears about the change last.
            hideRightPanel();

            qiyiVideoView.getPresenter().getWebUrl();
            setPlayData(item);
            startPlayback();
            if (videoListener != null) {
                videoListener.onEpisodeChanged(item);
            }
        }

        @Override
        public void onMovieStart() {
            super.onMovieStart();

            AcgLog.error(logTag, "onMovieStart\n", new Object[0]);
            // The duration cached here is returned by getCurrentPosition for player state type 14
            // and reported in seconds by onProgress.
            lastDuration = getDuration();
            pausedByUser = false;
            // An episode that needs payment is paused at once and goes no further, so playStarted
            // stays false and the barrage does not start.
            if (payRequired) {
                qiyiVideoView.getQYVideoView().pause();
                return;
            }

            playStarted = true;
            setMaskStatu(playStarted);

            // With isFreeFlowPlayback true the mask receives the file size; until sUnusedFlag is
            // set the method stops here, and after that a data-usage toast is shown.
            if (FlowDataChecker.isFreeFlowPlayback(context)) {
                maskView.setCurrentEpisodeVideoLength(ComicVideoView.this.getVideoSize());
                if (!VideoComponentModule.sUnusedFlag) {
                    return;
                }
                showDataUsageTip();
            }

            setPauseState(View.GONE);

            if (barrageController != null) {
                barrageController.start(getCurrentPosition());
            }
            if (videoListener != null) {
                videoListener.onPlay();
            }
            if (playData != null) {
                PlaybackTracker.getInstance().track(TextUtils.isEmpty(albumId) ? playData.getTvId() : albumId, playData.getTvId());
            }
            // The tracker is paused while the video plays and started again in onPaused.
            PlaybackTracker.getInstance().pause();

            // Orientation tracking starts 100 ms after the movie starts. It is skipped when the
            // activity is finishing or canChangeVerticalFull is set, and the cast requires an
            // Activity host.
            qiyiVideoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (context != null && !((Activity)context).isFinishing()) {
                        // 改变竖屏方向的全屏模式播放时跳过
                        if (!canChangeVerticalFull) {
                            enableOrientationListener();
                        }
                    }
                }
            }, 100);
        }

        private void showDataUsageTip() {
            // 非WiFi网络，本视频约XX流量
            if (FreeFlowManager.getInstance().isFreeFlowActive()) {
                // With free flow active, the manager's own text is shown; otherwise the toast
                // carries the estimated size formatted by FileSizeUtils.
                String tip = FreeFlowManager.getInstance().getDetailFlowText();
                ToastUtils.defaultToast(context, tip);
            } else {
                ToastUtils.defaultToast(context, "非WiFi网络，本视频约"
                        + FileSizeUtils.formatFileSize(ComicVideoView.this.getVideoSize(), "#") + "流量");
            }
        }

        @Override
        public void onPlaying() {
            super.onPlaying();
            AcgLog.error(logTag, "onPlaying\n", new Object[0]);
            pausedByUser = false;
            setPauseState(View.GONE);

            // The mask is recomputed on every play event, and any status other than -1 pauses the
            // player again, so playback continues only with a clear mask.
            setMaskStatu(playStarted);
            if (maskView.getMaskStatu() == -1) {
                if (FlowDataChecker.isFreeFlowPlayback(context)) {
                    showDataUsageTip();
                }
                if (videoListener != null) {
                    videoListener.onPlay();
                }
                if (barrageController != null) {
                    barrageController.start(getCurrentPosition());
                }
                PlaybackTracker.getInstance().pause();
            } else {
                qiyiVideoView.getQYVideoView().pause();
            }
        }

        @Override
        public void fetchCurrentPlayDetailSuccess(PlayerInfo playerInfo) {
            AcgLog.error(logTag, "fetchCurrentPlayDetailSuccess\n", new Object[0]);
            // A null info is ignored; otherwise, with isFreeFlowPlayback true, the mask receives
            // the file size for the current bit rate.
            if (playerInfo == null) {
                return;
            }

            if (FlowDataChecker.isFreeFlowPlayback(context)) {
                maskView.setCurrentEpisodeVideoLength(getVideoFileSize(playerInfo));
            }

            if (playerInfo.getAlbumInfo() != null) {
                playerInfo.getAlbumInfo().getPc();
            }
        }

        @Override
        public void onRateChange(boolean isChangedFinish, PlayerRate oldRate, PlayerRate newRate) {
            super.onRateChange(isChangedFinish, oldRate, newRate);
            AcgLog.error(logTag, "onRateChange:  isChangedFinish:" + isChangedFinish
                    + "   " + oldRate.getDescription() + "->" + newRate.getDescription(), new Object[0]);

            // Before a switch finishes, the target rate code is mapped to a statistics label, e.g.
            // 512 becomes tpdef_1080; unlisted codes leave the label empty and nothing is
            // reported.
            if (!isChangedFinish && newRate != null) {
                String rateType = "";
                if (newRate.getRate() == 128) {
                    rateType = "tpdef_128";
                } else if (newRate.getRate() == 4) {
                    rateType = "tpdef_360";
                } else if (newRate.getRate() == 8) {
                    rateType = "tpdef_480";
                } else if (newRate.getRate() == 16) {
                    rateType = "tpdef_720";
                } else if (newRate.getRate() == 512) {
                    rateType = "tpdef_1080";
                } else if (newRate.getRate() == 522) {
                    rateType = "tpdef_108050";
                } else if (newRate.getRate() == 1024) {
                    rateType = "tpdef_2k";
                } else if (newRate.getRate() == 2048) {
                    rateType = "tpdef_4k";
                }

                if (!TextUtils.isEmpty(rateType)) {
                    reportEvent("player", "3400203", rateType);
                }
            }

            // Once the switch finishes, the new rate becomes the saved default (a config is
            // created when none exists), so getVidelPlayRate picks it for the next PlayData.
            if (isChangedFinish) {
                UserVideoLocalConfigModel m = UserVideoConfigManager.getInstance().getConfig();
                if (m == null) {
                    m = new UserVideoLocalConfigModel();
                }
                m.setDefaultRate(newRate.getRate());
                UserVideoConfigManager.getInstance().saveConfig(m);
            }
        }

        @Override
        public boolean isEpisodePanelShowing() {
            // True while a send-barrage view exists and is in any state other than 3.
            return ComicVideoView.this.getBarrageState() != 3
                    && ComicVideoView.this.getBarrageState() != -1;
        }

        @Override
        public void onPaused() {
            super.onPaused();
            // Every pause recomputes the mask and pauses the barrage. A user pause shows the
            // centre indicator; any other pause sets pausedByPlayer, so the next buffering update
            // is not counted.
            setMaskStatu(playStarted);
            if (pausedByUser) {
                AcgLog.error(logTag, "onPaused by user click\n", new Object[0]);
                setPauseState(VISIBLE);
            } else {
                AcgLog.error(logTag, "onPaused\n", new Object[0]);
                pausedByPlayer = true;
            }
            if (videoListener != null) {
                videoListener.onPause();
            }
            if (barrageController != null) {
                barrageController.pause();
            }
            PlaybackTracker.getInstance().start();
        }

        @Override
        public void onSeekBegin() {
            super.onSeekBegin();
            // Marks a seek so onBufferingUpdate ignores the buffering it causes.
            ComicVideoView.this.seeking = true;
        }

        @Override
        public void onSeekComplete() {
            super.onSeekComplete();
            if (context instanceof VideoDetailCallback) {
                if (((VideoDetailCallback)context).getCurrentIndex() == 2) {
                    reportEvent("v-feeddetail", "hdvf0102", "v_bar");
                }
            }
            if (barrageController != null) {
                // The barrage jumps to the new position. In landscape with the barrage switch on,
                // danmaku segments around that position are also requested.
                barrageController.seekTo(getCurrentPosition());
            }

            if (BarrageConfigManager.getInstance().getConfig(context).isSystemSwitch() && orientation == 2) {
                BarrageSegmentLoader.getInstance(context).updateSegments(playData.getAlbumId(), playData.getTvId(), getCurrentPosition(), getDuration(), false);
            }
        }

        @Override
        public void onConcurrentTip(boolean concurrent, String tip) {
            super.onConcurrentTip(concurrent, tip);
        }

        @Override
        public void showLivingTip(int livingType) {
            super.showLivingTip(livingType);
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            super.onVideoSizeChanged(width, height);
        }

        @Override
        public void onBusinessEvent(int event, String eventData) {
            super.onBusinessEvent(event, eventData);
        }

        @Override
        public void onTrialWatchingStart(TrialWatchingData data) {
            super.onTrialWatchingStart(data);
            AcgLog.error(logTag, "onTrialWatchingStart", new Object[0]);
            trialWatching = true;
        }

        @Override
        public void onProgressChanged(long progress) {
            super.onProgressChanged(progress);
            // Forwards each tick to the host and, in landscape with the barrage switch on, asks
            // the segment loader for danmaku around the current position.
            if (videoListener != null && playData != null) {
                videoListener.onPlayProgress(playData.getAlbumId(), playData.getTvId(), progress, getDuration());
                if (BarrageConfigManager.getInstance().getConfig(context).isSystemSwitch() && orientation == 2)
                    BarrageSegmentLoader.getInstance(context).updateSegments(playData.getAlbumId(), playData.getTvId(), progress, getDuration(), false);
            }
        }

        @Override
        public void onTrialWatchingEnd() {
            super.onTrialWatchingEnd();
            AcgLog.error(logTag, "onTrialWatchingEnd", new Object[0]);
            // After a trial ends, the mask is recomputed as if playback had started, so
            // payRequired alone decides between the payment codes and -1.
            setMaskStatu(true);
        }

        @Override
        public void showVipTip(BuyInfo buyInfo) {
            super.showVipTip(buyInfo);
            // A VIP tip makes payment required unless the user is fun-vip; the mask is then set
            // for the not-started case.
            payRequired = !funVip;
            setMaskStatu(false);
        }
    };
    /**
     * Set by onSeekBegin and cleared at the end of every onBufferingUpdate.
     */
    boolean seeking;

    // 当前集是否需要购买
    private boolean payRequired;
    /**
     * When true, new PlayData requests audio type 1 instead of 0.
     */
    boolean audioOnly;

    /**
     * True only when the host is a PlayerControlCallback whose isDownloaded() returns true.
     */
    boolean isPaidContent() {
        return context != null && context instanceof PlayerControlCallback
                && ((PlayerControlCallback)context).isDownloaded();
    }

    /**
     * Sends the whole episode list to the host under code 131072L so it sees which entry is marked
     * as playing; videoDetail must be set.
     */
    private void notifyEpisodeList() {
        List<EpisodeModel> models = videoDetail.getEpisodes();
        if (context instanceof VideoDetailCallback) {
            ((VideoDetailCallback)context).updateProgress(131072L, models);
        }
    }

    /**
     * Null when no detail has been set.
     */
    public List<EpisodeModel> getAllEpisode() {
        return videoDetail == null ? null : videoDetail.getEpisodes();
    }

    public long getCurrentPosition() {
        // For player state type 14, the duration cached in onMovieStart is returned instead of the
        // live position; barrage start, seek and the send check use this value.
        if (qiyiVideoView.getQYVideoView().getCurrentState().getStateType() == 14) {
            return lastDuration;
        } else {
            return qiyiVideoView.getQYVideoView().getCurrentPosition();
        }
    }

    public int getCurrentorientation() {
        return orientation;
    }

    public long getDuration() {
        return qiyiVideoView.getQYVideoView().getDuration();
    }

    // 暂停播放
    public void pausePlayback() {
        if (qiyiVideoView != null && qiyiVideoView.getQYVideoView() != null) qiyiVideoView.getQYVideoView().pause();
    }

    // 取消暂停状态
    public void resumePlayback() {
        if (qiyiVideoView != null) qiyiVideoView.getQYVideoView().start();
    }

    /**
     * Stores the detail and picks the episode to play without starting playback. A null detail
     * only sets the mask: 2 offline, setMaskStatu while the flow confirmation is pending, or an
     * error mask when no request exists. With episodes, a new album (or no earlier request) picks
     * the first ONLINE episode, and the same album keeps the episode matching the current tvId.
     */
    public void setVideoInfo(VideoDetailBean videoDetail) {
        this.videoDetail = videoDetail;
        if (videoDetail == null) {
            if (FlowDataChecker.isOffNetwork(context)) {
                maskView.setMaskStatu(2);
            } else if (FlowDataChecker.isFreeFlowPlayback(context)) {
                if (!VideoComponentModule.sUnusedFlag) {
                    setMaskStatu(playStarted);
                }
            } else if (playData == null) {
                maskView.setErrorMask(-12345, "-12345");
            }
        } else if (videoDetail.getEpisodes() != null) {
            albumId = "" +videoDetail.getAlbumId();
            EpisodeModel currentEpisode;
            if (playData == null || !TextUtils.equals(albumId, playData.getAlbumId())) {
                // An empty list yields a placeholder whose entity id is the album id; it matches
                // no entry, so setPlayData leaves playData unchanged.
                if (videoDetail.getEpisodes().size() == 0) {
                    currentEpisode = new EpisodeModel();
                    if (playData == null) {
                        currentEpisode.setEntity_id(videoDetail.getAlbumId());
                    } else {
                        currentEpisode.setEntity_id(videoDetail.getAlbumId());
                    }
                } else {
                    // 跳过排在前面的非上线剧集
                    int realVideoIndex = 0;
                    // Counts leading non-null episodes that are not ONLINE; e.g. statuses OFFLINE,
                    // ONLINE, ONLINE stop at index 1.
                    for (int realVideoCount = 0; realVideoCount < videoDetail.getEpisodes().size(); realVideoCount++) {
                        EpisodeModel model = videoDetail.getEpisodes().get(realVideoCount);
                        if (model != null) {
                            if (TextUtils.equals(model.getAvailable_status(), "ONLINE")) {
                                break;
                            }
                            realVideoIndex++;
                        }
                    }
                    // When no episode is ONLINE the index reaches the list size, so it falls back
                    // to the first episode.
                    if (realVideoIndex >= videoDetail.getEpisodes().size()) {
                        realVideoIndex = 0;
                    }
                    currentEpisode = videoDetail.getEpisodes().get(realVideoIndex);
                }
            } else {
                currentEpisode = findEpisodeForPlay(videoDetail, playData);
            }
            // Set before setPlayData, which replaces it with the list entry when the ids match.
            this.currentEpisode = currentEpisode;
            setPlayData(currentEpisode);
            if (videoListener != null) {
                videoListener.onEpisodeChanged(currentEpisode);
            }
        }
    }

    /**
     * Returns the list entry whose entity id equals the tvId of the instance's playData, otherwise
     * a placeholder holding that tvId; without a tvId, the placeholder holds the album id. It
     * reads the fields playData and videoDetail.
     */
    public EpisodeModel findEpisodeForPlay(VideoDetailBean videoDetail, PlayData playData) {
        EpisodeModel currentEpisode = new EpisodeModel();
        if (!TextUtils.isEmpty(this.playData.getTvId())) {
            currentEpisode.setEntity_id(this.playData.getTvId());
            for (EpisodeModel model : this.videoDetail.getEpisodes()) {
                if (this.playData.getTvId().equals(model.getEntity_id())) {
                    currentEpisode = model;
                    break;
                }
            }
        } else {
            currentEpisode.setEntity_id(this.playData.getAlbumId());
        }
        return currentEpisode;
    }

    /**
     * Album id of the current request, set by setVideoInfo and playAlbum; onMovieStart and
     * onProgress prefer it over playData's album id.
     */
    private String albumId;
    /**
     * Time of the last counted buffering stall, 0 when none is pending; see onBufferingUpdate.
     */
    long lastBufferCheckTime;
    /**
     * When true, onMovieStart skips orientation tracking and the portrait full-screen button lays
     * the player out full screen directly.
     */
    boolean canChangeVerticalFull;
    private long lastDuration;
    String capturedImageUrl;
    boolean trialWatching;

    public void setCanChangeVerticalFull(boolean can) {
        this.canChangeVerticalFull = can;
    }

    public interface ComicVideoCallback {
    }

    public ComicVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Restores status-bar styling (a black bar on screens with a cutout, transparent otherwise),
     * shrinks the player to its portrait size and reapplies the control layout.
     */
    private void exitFullScreen() {
        if (context instanceof Activity) {
            if (ScreenUtils.hasCutout(ComicVideoView.this)) {
                ScreenUtils.setStatusBarMode((Activity)context, 0, true, Color.BLACK, false);
            } else {
                ScreenUtils.setStatusBarColor2((Activity)context, 0, true, Color.TRANSPARENT);
            }
        }
        setVideoViewSize(Configuration.ORIENTATION_PORTRAIT);
        applyPlayerConfig();
    }

    /**
     * Goes full screen without rotating: immersive mode, a parent-sized layout, and the video
     * resized to the screen's width and height, then reapplies the controls.
     */
    private void showFullScreenLandscape() {
        if (context instanceof Activity) {
            if (ScreenUtils.hasCutout(ComicVideoView.this)) {
                ScreenUtils.setStatusBarMode((Activity)context, 0, true, Color.BLACK, false);
            } else {
                ScreenUtils.setStatusBarColor2((Activity)context, 0, true, Color.TRANSPARENT);
            }
            ScreenUtils.setFullScreenImmersive((Activity)context);
        }
        ViewGroup.LayoutParams params = qiyiVideoView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getQiyiVideoView().getQYVideoView().doChangeVideoSize(ScreenHelper.getScreenWidth(), ScreenHelper.getScreenHeight(), 1, 0);
        applyPlayerConfig();
    }

    /**
     * True when the episode matching playData's tvId is not the last one; e.g. with three episodes
     * and the current one at index 2, it returns false.
     */
    private boolean hasNextEpisode() {
        if (videoDetail == null || videoDetail.getEpisodes() == null) {
            return false;
        }

        for (int i = 0; i < videoDetail.getEpisodes().size(); i++) {
            EpisodeModel model = videoDetail.getEpisodes().get(i);
            if (playData.getTvId().equals("" + model.getEntity_id())) {
                if (i + 1 < videoDetail.getEpisodes().size()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Registers this view as the mask's listener, reads isFunVip() from the host once, and
     * subscribes to playback tracker progress.
     */
    private void setupState() {
        maskView.setIPlayMaskView(this);
        if (context != null && context instanceof PlayerControlCallback) {
            funVip = ((PlayerControlCallback)context).isFunVip();
        }
        PlaybackTracker.getInstance().setListener(this);
    }

    /**
     * Binds the player view and routes its events, network and VIP callbacks, component clicks and
     * frame captures to this view. It runs inside the constructor after field initializers, so
     * videoViewListener already exists when it is passed on.
     */
    private void bindVideoView() {
        qiyiVideoView = (QiyiVideoView)rootView.findViewById(R.id.qy_video_view);
        qiyiVideoView.onActivityCreate();
        // orientation is still 1 here, so the player starts in the portrait 16:9 size.
        setVideoViewSize(orientation);
        qiyiVideoView.setVideoViewListener(videoViewListener);
        ((VideoPlayerPresenter)qiyiVideoView.getPresenter()).setNetworkListener(this);
        ((VideoPlayerPresenter)qiyiVideoView.getPresenter()).setVipInfo(this);
        qiyiVideoView.setPlayerComponentClickListener(this);
        qiyiVideoView.getQYVideoView().setCapturePictureListener(this);

        applyPlayerConfig();
    }

    /**
     * inflate with a root attaches the layout to this view and returns it, so rootView is this
     * view and flashView can be looked up on this.
     */
    private void findViews() {
        barrageContainer = (ViewGroup)rootView.findViewById(R.id.send_barrage_container);
        centerPauseView = rootView.findViewById(R.id.center_pause_view);
        maskView = (ComicVideoMaskView)rootView.findViewById(R.id.comic_video_mask_view);
        flashView = findViewById(R.id.flash_of_light);
        bindVideoView();
    }

    /**
     * Plays the entry after the one matching playData's tvId, through the same handler the episode
     * list uses. With no detail, or when the current episode is the last, the barrage and its
     * segment loader are cleared; if the tvId is not found, nothing happens.
     */
    private void playNextEpisode() {
        boolean canPlay = false;
        if (videoDetail == null || videoDetail.getEpisodes() == null) {
            canPlay = false;
        } else {
            canPlay = true;
        }
        if (canPlay) {
            for (int i = 0; i < videoDetail.getEpisodes().size(); i++) {
                EpisodeModel model = videoDetail.getEpisodes().get(i);
                if (TextUtils.equals(playData.getTvId(), "" + model.getEntity_id())) {
                    if (i + 1 < videoDetail.getEpisodes().size()) {
                        if (videoViewListener != null) {
                            videoViewListener.onEpisodeSelected(videoDetail.getEpisodes().get(i + 1));
                        }
                        break;
                    } else {
                        canPlay = false;
                        break;
                    }
                }
            }
        }
        if (!canPlay) {
            // 没有下一集时清空弹幕
            if (barrageController != null) {
                barrageController.clear();
                BarrageSegmentLoader.getInstance(context).reset();
            }
        }
    }

    @Override
    public BarrageCloudConfigPresenter getPresenter() {
        return barrageCloudPresenter;
    }

    /**
     * True only when the host is CommunityHalfVideoActivity and reports full-screen vertical mode.
     */
    public boolean isCommunityHalfScreen() {
        if (context != null && context instanceof CommunityHalfVideoActivity) {
            CommunityHalfVideoActivity activity = (CommunityHalfVideoActivity)context;
            if (activity.isFullScreenVertical()) {
                return true;
            }
        }
        return false;
    }

    // 竖屏退出，横屏退回竖屏
    @Override
    public void onDestroy2() {
        // In landscape (2), requests portrait mode 0 and sets lastOrientation to portrait, so the
        // listener drops the next portrait reading as a repeat; in portrait, the presenter's back
        // handling runs.
        if (orientation == 2) {
            ScreenHelper.setScreenMode(context, 0);
            lastOrientation = 0;
        } else {
            ((VideoPlayerPresenter) qiyiVideoView.getPresenter()).handleBackPressed();
        }
    }

    @Override
    public boolean isFunVip() {
        return funVip;
    }

    public QiyiVideoView getQiyiVideoView() {
        return qiyiVideoView;
    }

    /**
     * False when the player or its presenter is missing.
     */
    public boolean isVideoPlaying() {
        if (qiyiVideoView != null && qiyiVideoView.getPresenter() != null) {
            return qiyiVideoView.getPresenter().isPlaying();
        }

        return false;
    }

    /**
     * Size entry for the current bit rate from the player's info, or 0 when the player is missing.
     */
    @Override
    public long getVideoSize() {
        long videoSize = 0;
        if (qiyiVideoView != null && qiyiVideoView.getQYVideoView() != null) {
            videoSize = getVideoFileSize(qiyiVideoView.getQYVideoView().getNullablePlayerInfo());
        }
        return videoSize;
    }

    public EpisodeModel getCurrentPlayEpisode() {
        return currentEpisode;
    }

    /**
     * -1 until the send view is created, otherwise that view's own state.
     */
    public int getBarrageState() {
        return sendBarrageView == null ? -1 : sendBarrageView.getBarrageState();
    }

    /**
     * Finds the size entry whose rate type equals the current bit rate's code as text; e.g. rate
     * 16 matches rate type "16". Any missing piece, no match, or a thrown exception gives 0.
     */
    private long getVideoFileSize(PlayerInfo playerInfo) {
        long size = 0;
        try {
            if (playerInfo == null || playerInfo.getVideoInfo() == null
                    || playerInfo.getVideoInfo().getPlayerDataSizeInfos() == null
                    || playerInfo.getVideoInfo().getPlayerDataSizeInfos().size() == 0) {
                return 0;
            }
            if (qiyiVideoView.getQYVideoView().getCurrentCodeRates() == null
                    || qiyiVideoView.getQYVideoView().getCurrentCodeRates().getCurrentBitRate() == null) {
                return 0;
            }
            PlayerRate rate = qiyiVideoView.getQYVideoView().getCurrentCodeRates().getCurrentBitRate();
            for (PlayerDataSizeInfo info : playerInfo.getVideoInfo().getPlayerDataSizeInfos()) {
                if (TextUtils.equals("" + rate.getRate(), info.getRateType())) {
                    return info.getLen();
                }
            }
        } catch (Exception e) {
            return 0;
        }
        return size;
    }

    public int getMaskStatu() {
        return maskView != null ? maskView.getMaskStatu() : -1;
    }

    /**
     * Reacts to network type changes, and is ignored while networkListening is false. Type 1
     * recomputes the mask and continues only once sUnusedFlag is set, otherwise it pauses. Type 2
     * resumes a started player or restarts the request. Type 0 pauses and, unless
     * isFreeFlowPlayback is true, shows the not-started mask.
     */
    @Override
    public void onStatusChanged(int optType, int netType) {
        if (!networkListening) {
            return;
        }

        AcgLog.error(logTag, "onNetworkChanged:" + optType + "->" + netType, new Object[0]);
        switch (netType) {
            case 1:
                setMaskStatu(playStarted);
                if (VideoComponentModule.sUnusedFlag) {
                    if (playStarted) {
                        qiyiVideoView.getQYVideoView().start();
                    } else {
                        startPlayback();
                    }
                } else {
                    pausePlayback();
                }

                break;
            case 2:
                setMaskStatu(playStarted);
                if (playStarted) {
                    qiyiVideoView.getQYVideoView().start();
                } else if (optType == 0) {
                    // With optType 0 and nothing started, the request is rebuilt through
                    // playAlbum, using the album id as the video id when there is no tvId;
                    // playAlbum proceeds because the player is not playing.
                    if (playData != null) {
                        if (!TextUtils.isEmpty(playData.getTvId())) {
                            playAlbum(playData.getAlbumId(), playData.getTvId(), playData.getPlayTime());
                        } else if (!TextUtils.isEmpty(playData.getAlbumId())) {
                            playAlbum(playData.getAlbumId(), playData.getAlbumId(), playData.getPlayTime());
                        }
                    }
                } else {
                    startPlayback();
                }

                break;
            case 0:
                if (!FlowDataChecker.isFreeFlowPlayback(context)) {
                    setMaskStatu(false);
                }
                qiyiVideoView.getQYVideoView().pause();
                break;
            default:
                break;
        }
    }

    private boolean networkListening = true;

    /**
     * Re-applies the barrage settings, then reports which setting changed from the flag value it
     * receives.
     */
    @Override
    public void onSeekTo(int settings) {
        applyBarrageSettings();
        reportBarrageSetting(settings);
    }

    /**
     * Rejects a send during the 5-second cooldown, and for player state type 14 when there is no
     * next episode; otherwise it starts the cooldown and adds the message locally.
     */
    @Override
    public void onBarrageSend(final String msg, String color) {
        if (barrageCooling) {
            ToastUtils.defaultToast(context, "手速太快啦orz休息5秒吧");
            return;
        }
        if (qiyiVideoView.getQYVideoView().getCurrentState().getStateType() == 14) {
            if (!hasNextEpisode()) {
                ToastUtils.defaultToast(context, "视频已结束，无法发送弹幕哦");
                return;
            }
        }
        // The cooldown is set before sending, so a repeated tap is rejected even if sending fails
        // silently.
        barrageCooling = true;
        if (barrageCooldownAnimator == null) {
            barrageCooldownAnimator = ValueAnimator.ofInt(0, 5000);
            barrageCooldownAnimator.setDuration(5000);
            barrageCooldownAnimator.addListener(barrageCooldownListener);
        }
        barrageCooldownAnimator.start();
        sendBarrageMessage(msg, color);
        if (context != null && context instanceof PlayerControlCallback) {
        }
    }

    @Override
    public void onEvent(String event, String block, String rseat) {
        reportEvent(event, block, rseat);
    }

    /**
     * Stores the cloud config. If content display is off the barrage is hidden; otherwise, in
     * landscape, initBarrage shows it again. Without a controller nothing changes.
     */
    @Override
    public void onBarrageConfigLoaded(BarrageCloudConfigBean bean) {
        BarrageConfigManager2.getInstance().setConfig(bean);
        if (!BarrageConfigManager2.getInstance().isContentDisplayEnabled()) {
            if (barrageController != null) {
                barrageController.hide();
            }
        } else {
            if (barrageController != null) {
                if (orientation == 2) {
                    initBarrage();
                }
            }
        }
    }

    /**
     * Keeps the renderer in step with the player: any danmaku event while the video is not playing
     * pauses it, and a start request restarts it at the player's current position.
     */
    private DanmakuCallback barrageEventListener = new DanmakuCallback() {
        @Override
        public void onDanmakuEvent(DanmakuEvent event) {
            if (!ComicVideoView.this.isVideoPlaying() && barrageController != null) {
                barrageController.pause();
            }
        }

        @Override
        public void onDanmakuStart() {
            if (barrageController != null) {
                barrageController.start(getCurrentPosition());
            }
        }

        @Override
        public void onDanmakuStop() {

        }

        @Override
        public void onDanmakuItemClick(DanmakuItemEvent danmakuItemEvent) {

        }

        @Override
        public void onDanmakuClick(DanmakuClickEvent danmakuClickEvent) {

        }
    };

    /**
     * Adds the sent text as a mode-0 danmaku tagged with the user id, only when
     * isFakeWriteEnabled() is true and a controller exists.
     */
    private void sendBarrageMessage(final String msg, String color) {
        if (!BarrageConfigManager2.getInstance().isFakeWriteEnabled()) {
            return;
        }
        if (barrageController == null) {
            return;
        }
        SendDanmakuConfig config = new SendDanmakuConfig();
        config.setMode(0);
        config.setContent(msg);
        config.setExtra(UserInfoHelper.getUserId());
        config.setColor(color);
        barrageController.addDanmaku(config);
    }

    /**
     * Maps a settings flag to a statistics label built from the current config; e.g. flag 2 with
     * the SIZE_BIG font gives br_size03, and an unlisted size keeps br_size0. Unlisted flags
     * report nothing.
     */
    private void reportBarrageSetting(int settings) {
        if (settings == 1023) {
            reportEvent("player", "3400301", "br_reset");
        } else if (settings == 2) {
            String rseat = "br_size0";
            int fontSize = BarrageConfigManager.getInstance().getConfig(context).getFontSize();
            if (fontSize == RightPanelBarrageView.FontSizeType.SIZE_MIN.size) {
                rseat = "br_size0" + 1;
            } else if (fontSize == RightPanelBarrageView.FontSizeType.SIZE_NORMAL.size) {
                rseat = "br_size0" + 2;
            } else if (fontSize == RightPanelBarrageView.FontSizeType.SIZE_BIG.size) {
                rseat = "br_size0" + 3;
            } else if (fontSize == RightPanelBarrageView.FontSizeType.SIZE_BIGGER.size) {
                rseat = "br_size0" + 4;
            } else if (fontSize == RightPanelBarrageView.FontSizeType.SIZE_BIGGEST.size) {
                rseat = "br_size0" + 5;
            }

            reportEvent("player", "3400301", rseat);
        } else if (settings == 1) {
            reportEvent("player", "3400301", "opa_" + BarrageConfigManager.getInstance().getConfig(context).getTransparency());
        } else if (settings == 4) {
            reportEvent("player", "3400301", "speed" + BarrageConfigManager.getInstance().getConfig(context).getSpeed());
        } else if (settings == 8) {
            reportEvent("player", "3400301", "density_" + BarrageConfigManager.getInstance().getConfig(context).getQuantity());
        } else if (settings == 32) {
            reportEvent("player", "3400301", "br_colortext0" + (BarrageConfigManager.getInstance().getConfig(context).isColorized() ? 1 : 2));
        } else if (settings == 16) {
            reportEvent("player", "3400301", "br_hide0" + (BarrageConfigManager.getInstance().getConfig(context).isSubtitleBlock() ? 1 : 2));
        }
    }

    /**
     * Drops the event when the host does not implement PlayerControlCallback.
     */
    private void reportEvent(String page, String block, String rseat) {
        if (context != null && context instanceof PlayerControlCallback) {
            ((PlayerControlCallback)context).sendStatistics(page, block, rseat);
        }
    }

    /**
     * Sends a progress map to the host: the album id (from the field, then playData, else empty),
     * the tracker time, the duration in whole seconds (e.g. 1,500,000 ms gives ttm 1500) and the
     * chapter id.
     */
    @Override
    public void onProgress(final String chapterId, final long time) {
        if (context instanceof PlayerControlCallback) {
            ((PlayerControlCallback)context).applyParams(new HashMap<String, String>() {
                {
                    put("aid", TextUtils.isEmpty(albumId)
                            ? playData != null ? playData.getAlbumId() : ""
                            : albumId);
                    put("pltm", "" + time);
                    put("ttm", "" + lastDuration / 1000L);
                    put("videoid", "" + chapterId);
                }
            });
        }
    }

    /**
     * Does nothing when the barrage system switch is off or on API level 18. The first call builds
     * the controller on the player's barrage view, with this view as config holder and source of
     * play state and position, styles from BarrageStyleManager, touch off and one track type.
     * Later calls only show it when both configs allow.
     */
    private void initBarrage() {
        if (!BarrageConfigManager.getInstance().getConfig(context).isSystemSwitch() || android.os.Build.VERSION.SDK_INT == 18) {
            return;
        }

        if (barrageController == null) {
            if (qiyiVideoView != null) {
                barrageController = new DanmakuManager();
                barrageController.init(qiyiVideoView.getBarrageView(), new BarrageConfigHolder(ComicVideoView.this), new PlayerState() {
                    @Override
                    public boolean isPlaying() {
                        return ComicVideoView.this.isVideoPlaying();
                    }

                    @Override
                    public long getCurrentPosition() {
                        return ComicVideoView.this.getCurrentPosition();
                    }
                }, barrageEventListener);
                barrageController.setStyleStrategy(new StyleStrategy() {
                    @Override
                    public DanmakuStyle getStyle(int type) {
                        return BarrageStyleManager.getInstance().getStyle(type);
                    }
                });
                barrageController.setTouchEnabled(false);
                barrageController.setTrackTypes(new int[] {0});
                applyBarrageSettings();
            }
        } else {
            if (BarrageConfigManager2.getInstance().isContentDisplayEnabled() && BarrageConfigManager.getInstance().getConfig(context).isSystemSwitch()) {
                barrageController.show();
            }
        }
    }

    /**
     * Any value other than View.GONE puts the send view into state 3.
     */
    @Override
    public void onBuffering(int optType) {
        if (optType != View.GONE && sendBarrageView != null) {
            sendBarrageView.setBarrageState(3);
        }
    }

    /**
     * Counts buffering stalls after playback started that a seek or player pause did not cause,
     * while the saved tip state is not 2. Example: a stall at t, then another at t+40 s in
     * landscape with a higher rate available, resets the timer, saves tip state 1 and shows the
     * controls. A second stall at t+90 s only restarts the window.
     */
    @Override
    public void onBufferingUpdate(boolean buffering) {
        if (buffering && playStarted && !seeking && !pausedByPlayer
                && UserVideoConfigManager.getInstance().getChangeRateTipState() != 2) {
            seeking = false;
            pausedByPlayer = false;
            // 横屏下一分钟内再次缓冲且有更高码率时，记录提示状态并显示控制栏
            if (lastBufferCheckTime > 0) {
                if (System.currentTimeMillis() - lastBufferCheckTime <= 60000 && orientation == 2 && hasHigherBitRate()) {
                    lastBufferCheckTime = 0;
                    if (qiyiVideoView != null && qiyiVideoView.getPresenter() != null) {
                        UserVideoLocalConfigModel m = UserVideoConfigManager.getInstance().getConfig();
                        if (m == null) {
                            m = new UserVideoLocalConfigModel();
                        }
                        m.setChangeRateTipShowedState(1);
                        UserVideoConfigManager.getInstance().saveConfig(m);
                        qiyiVideoView.getPresenter().showOrHideControl(true);
                    }
                } else {
                    lastBufferCheckTime = System.currentTimeMillis();
                }
            } else {
                lastBufferCheckTime = System.currentTimeMillis();
            }
        }
        // Always cleared, so a player pause or a seek blocks only the next buffering update.
        pausedByPlayer = false;
        seeking = false;
    }

    /**
     * True when any listed rate compares greater than the current one; missing player info, rate
     * info, current rate or rate list gives false.
     */
    boolean hasHigherBitRate() {
        if (qiyiVideoView != null && qiyiVideoView.getQYVideoView() != null) {
            PlayerInfo info = qiyiVideoView.getQYVideoView().getNullablePlayerInfo();
            if (info == null) {
                return false;
            }
            if (info.getBitRateInfo() == null) {
                return false;
            }
            if (info.getBitRateInfo().getCurrentBitRate() == null) {
                return false;
            }
            if (info.getBitRateInfo().getAllBitRates() == null) {
                return false;
            }

            for (PlayerRate rate : info.getBitRateInfo().getAllBitRates()) {
                if (rate.compareTo(info.getBitRateInfo().getCurrentBitRate()) > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Creates the presenter once, then requests the cloud barrage config for the album and video;
     * the result arrives in onBarrageConfigLoaded.
     */
    private void initBarrageCloud(String aid, String vid) {
        if (barrageCloudPresenter == null) {
            barrageCloudPresenter = new BarrageCloudConfigPresenter(context, this);
        }
        barrageCloudPresenter.loadBarrageConfig(aid, vid);
    }

    /**
     * Any state other than 3 pauses a playing video and hides the controls; state 3 resumes
     * playback unless the user paused it.
     */
    @Override
    public void onStateChanged(int state) {
        if (state != 3) {
            if (qiyiVideoView.getQYVideoView().isPlaying()) {
                pausePlayback();
            }
            qiyiVideoView.getPresenter().showOrHideControl(false);
        } else {
            if (!qiyiVideoView.getQYVideoView().isPlaying() && !pausedByUser) {
                resumePlayback();
            }
        }
    }

    @Override
    public void onPrepared2() {
        // 流量提示点击播放
        AcgLog.error(logTag, "click user flow to play\n", new Object[0]);

        // Setting the flag lets setMaskStatu, onPrepared and onMovieStart go past their flow stop;
        // then a started player resumes and an unstarted one starts.
        VideoComponentModule.sUnusedFlag = true;
        if (playStarted) {
            setMaskStatu(true);
            qiyiVideoView.getQYVideoView().start();
        } else {
            setMaskStatu(false);
            startPlayback();
        }
    }

    /**
     * Starts a new request unless isDifferentPlay finds the same one already playing. It loads the
     * cloud barrage config, saves progress for the outgoing episode, and when online toasts the
     * resume minute, e.g. 150000 ms gives 2; below 60000 ms there is no toast.
     */
    public void playAlbum(String aid, String vid, int position) {
        if (!isDifferentPlay(aid, vid)) {
            return;
        }
        albumId = aid;
        initBarrageCloud(aid, vid);
        reportPlayProgress();
        payRequired = false;

        if (position > 0) {
            int positionMinutes = position / 60000;
            if (positionMinutes > 0) {
                if (!FlowDataChecker.isOffNetwork(context)) {
                    ToastUtils.defaultToast(context, "上次观看至" + positionMinutes + "分钟，正在续播");
                }
            }
        }
        setMaskStatu(false);
        // When aid equals vid, the request carries only the album id and no tvId, so later lookups
        // fall back to the album id.
        if (TextUtils.equals(aid, vid)) {
            playData = new PlayData.Builder()
                    .ctype(0).albumId(aid).playTime(position).ctype(0)
                    .playSource(359).bitRate(getVidelPlayRate())
                    .audioType(audioOnly ? 1 : 0)
                    .build();
            playData.setCurrentSpeed(playSpeed);
        } else {
            playData = new PlayData.Builder()
                    .ctype(0).albumId(aid).tvId(vid).playTime(position).ctype(0)
                    .playSource(359)
                    .audioType(audioOnly ? 1 : 0)
                    .bitRate(getVidelPlayRate()).build();
            playData.setCurrentSpeed(playSpeed);
        }
        startPlayback();
    }

    /**
     * Only a playing player with a request can count as the same play. Without a tvId the album
     * ids are compared; with one, a different vid or album makes it different. Example: playing
     * tvId B in album A, the call (A, B) returns false and playAlbum stops.
     */
    private boolean isDifferentPlay(String aid, String vid) {
        // 播放器已经播放
        boolean playerStarted = isVideoPlaying();
        if (playerStarted && playData != null) {
            if (TextUtils.isEmpty(playData.getTvId())) {
                return !TextUtils.equals(aid, playData.getAlbumId());
            } else if (!TextUtils.equals(vid, playData.getTvId())) {
                return true;
            } else {
                return !TextUtils.equals(playData.getAlbumId(), aid);
            }
        }
        return true;
    }

    private View centerPauseView;
    View flashView;
    AlphaAnimation flashAnimation;
    Disposable captureSubscription;
    LandscapeViewerBottomComponent landscapeBottomComponent;

    /**
     * Field initializers have already run, so orientation is 1 and the listener objects exist
     * before findViews binds the player; setupState comes after because it needs maskView.
     */
    public ComicVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        rootView = LayoutInflater.from(this.context).inflate(R.layout.player_view_comic_video, this);
        findViews();
        setupState();
    }

    /**
     * Null-guarded, so it is safe to call before the player and presenter exist.
     */
    public void hideRightPanel() {
        if (qiyiVideoView != null && qiyiVideoView.getPresenter() != null) {
            qiyiVideoView.getPresenter().hideRightPanel(false);
        }
    }

    /**
     * Builds the control layout from the host. Host index 2 gets one set in half-screen vertical
     * mode and another otherwise; all other hosts get a plain set. qiyiVideoView must already be
     * bound.
     */
    void applyPlayerConfig() {
        VideoViewConfig config = new VideoViewConfig();
        if (context instanceof VideoDetailCallback && ((VideoDetailCallback)context).getCurrentIndex() == 2) {
            if (isCommunityHalfScreen()) {
                config.landscapeTopConfig(new LandscapeTopConfigBuilder().enableAll()
                        .optionMore(false).collection(false).build());
                config.portraitTopConfig(new PortraitTopConfigBuilder().enableAll()
                        .optionMore(false).collection(false)
                        .build());
                config.portraitBottomConfig(new PortraitBottomConfigBuilder().enableAll()
                        .toLandscape(false).build());
                config.lockScreenConfig(true, true);
            } else {
                config.landscapeTopConfig(new LandscapeTopConfigBuilder().enableAll()
                        .optionMore(false).collection(false).build());
                config.portraitTopConfig(new PortraitTopConfigBuilder().disableAll().back(true).optionMore(true).build());
                config.portraitBottomConfig(new PortraitBottomConfigBuilder().enableAll().build());
                config.lockScreenConfig(false, true);
            }
            // The viewer bottom component is created once per view; the builder-based landscape
            // bottom config is set after it on every call.
            if (landscapeBottomComponent == null) {
                landscapeBottomComponent = new LandscapeViewerBottomComponent(context, (RelativeLayout)getQiyiVideoView().getAnchorLandscapeControl());
                config.landscapeBottomConfig(landscapeBottomComponent);
            }
            config.landscapeBottomConfig(new LandscapeBottomConfigBuilder().enableAll().capture(false).build());
        } else {
            config.portraitTopConfig(new PortraitTopConfigBuilder().back(true).build());
            config.landscapeTopConfig(new LandscapeTopConfigBuilder().enableAll().optionMore(false).build());
            config.landscapeBottomConfig(new LandscapeBottomConfigBuilder().enableAll().build());
            config.lockScreenConfig(false, true);
        }
        qiyiVideoView.configureVideoView(config);
    }

    /**
     * Re-registers for tracker progress after a detach cleared it.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PlaybackTracker.getInstance().setListener(this);
    }

    /**
     * Stops orientation tracking and tracker callbacks while off screen; tracking resumes on the
     * next delayed enable in onMovieStart or on unlock.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (orientationListener != null) {
            orientationListener.disable();
        }
        PlaybackTracker.getInstance().setListener(null);
    }

    /**
     * Closes sub-panels, stores the new orientation and resizes; any orientation other than
     * portrait leads to initBarrage.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        qiyiVideoView.getPresenter().hideSubPanels();
        orientation = newConfig.orientation;
        setVideoViewSize(orientation);
    }

    /**
     * Created on first use and added full width with wrap-content height to the barrage container;
     * this view receives its send and state callbacks.
     */
    void createSendBarrageView() {
        if (sendBarrageView == null) {
            sendBarrageView = new SendBarrageView(context);
            sendBarrageView.setIFaceSendBarrageView(this);
            barrageContainer.addView(sendBarrageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Non-free episodes need purchase unless the user is fun-vip; a null item does not.
     */
    private boolean needsPurchase(EpisodeModel item) {
        return item != null && !item.isIs_free() && !funVip;
    }

    @Override
    public void onCompleted() {
        // 重试
        AcgLog.error(logTag, "click refresh button\n", new Object[0]);
        // Retry: offline shows a toast and stops; otherwise a started player resumes and an
        // unstarted request starts again.
        if (FlowDataChecker.isOffNetwork(context)) {
            AcgLog.error(logTag, "net off line!\n", new Object[0]);
            ToastUtils.defaultToast(context, "网络未连接,请检查网络设置");
            return;
        }

        if (playStarted) {
            qiyiVideoView.getQYVideoView().start();
        } else {
            startPlayback();
        }
    }

    /**
     * Dispatches control clicks by ComponentSpec id. Most branches only report statistics; the
     * others take a screenshot, finish in the host, notify full screen, enter portrait full
     * screen, play the next episode, track pauses, toggle the barrage, open the send box or lock
     * the screen.
     */
    @Override
    public void onPlayerComponentClicked(long id, Object value) {
        if (id == ComponentSpec.makeLandscapeComponentSpec(8388608L)) {
            if (qiyiVideoView != null && qiyiVideoView.getQYVideoView() != null) {
                // Flashes flashView and asks the player for a frame; the frame returns in
                // onCapturePicture.
                createFlashAnimation();
                flashView.setVisibility(View.VISIBLE);
                flashView.startAnimation(flashAnimation);
                qiyiVideoView.getQYVideoView().capturePicture();
            }
            reportEvent("player", "", "scrshot");
        } else if (id == ComponentSpec.makePortraitComponentSpec(8192L)) {
            ((VideoDetailCallback)context).onPlayFinished();
        } else if (id == ComponentSpec.makeLandscapeComponentSpec(65536L)
                || id == ComponentSpec.makePortraitComponentSpec(512L)) {
            if (videoListener != null) {
                videoListener.onFullScreenChanged(fullScreen);
            }
        } else if (id == ComponentSpec.makePortraitComponentSpec(2048L)) {
            // Marks forced landscape and sets lastOrientation to 270, so the listener neither
            // repeats landscape nor rotates back on the first portrait reading; with
            // canChangeVerticalFull the view goes full screen directly.
            forcedLandscape = true;
            lastOrientation = Surface.ROTATION_270;
            if (canChangeVerticalFull) {
                showFullScreenLandscape();
            }
            if (context instanceof VideoDetailCallback && ((VideoDetailCallback)context).getCurrentIndex() == 2) {
                reportEvent("v-feeddetail", "hdvf0102", "v_full");
            }
        } else if (id == ComponentSpec.makeLandscapeComponentSpec(16384L)) {
            playNextEpisode();
        } else if (id == ComponentSpec.makeLandscapeComponentSpec(32L)
                || id == ComponentSpec.makePortraitComponentSpec(32L)) {
            // Gesture clicks record whether a double tap paused playback.
            if (value != null && value instanceof GestureEvent) {
                pausedByUser = ((GestureEvent)value).isDoubleTapToPause();
            }
        } else if (id == ComponentSpec.makeLandscapeComponentSpec(16L)) {
            if (sendBarrageView != null) {
                sendBarrageView.setBarrageState(3);
            }
        } else if (id == ComponentSpec.makeLandscapeComponentSpec(2L)) {
            // 播放、暂停
            if (value != null && value instanceof Boolean) {
                Boolean play = (Boolean)value;
                // The Boolean is true for play, so pausedByUser is its negation.
                pausedByUser = !play;
                if (context != null && context instanceof VideoDetailCallback
                        && ((VideoDetailCallback)context).getCurrentIndex() == 0) {
                    reportEvent("player", "3400201", play ? "tplayp_01" : "tplayp_02");
                } else {
                    reportEvent("v-fullscreen_player", "hdfp0101", play ? "fplay_play" : "fplay_pause");
                }
            }
        } else if (id == ComponentSpec.makePortraitComponentSpec(2L)) {
            // 播放、暂停
            if (value != null && value instanceof Boolean) {
                Boolean play = (Boolean)value;
                pausedByUser = !play;
                if (context != null && context instanceof VideoDetailCallback
                        && ((VideoDetailCallback)context).getCurrentIndex() == 0) {
                    reportEvent("player", "3400201", play ? "tplayp_01" : "tplayp_02");
                } else if (isCommunityHalfScreen()) {
                    reportEvent("v-fullscreen_player", "hdfp0102", play ? "fplay_play" : "fplay_pause");
                } else {
                    reportEvent("v-feeddetail", "hdvf0102", play ? "v_play" : "v_pause");
                }
            }
        } else if (id == ComponentSpec.makeLandscapeComponentSpec(1L)) {
            if (context instanceof VideoDetailCallback
                    && ((VideoDetailCallback)context).getCurrentIndex() == 0) {
                reportEvent("player", "3400201", "tplayquit");
            } else {
                reportEvent("v-fullscreen_player", "hdfp0101", "fplay_back");
            }
        } else if (id == ComponentSpec.makePortraitComponentSpec(1L)) {
            if (isCommunityHalfScreen()) {
                exitFullScreen();
            }
            if (context instanceof VideoDetailCallback
                    && ((VideoDetailCallback)context).getCurrentIndex() == 0) {
                reportEvent("player", "3400201", "tplayquit");
            } else {
                reportEvent("v-feeddetail", "hdvf0101", "v_back");
            }
        } else if (id == ComponentSpec.makeLandscapeComponentSpec(131072L)) {
            reportEvent("player", "3400201", "tpselect");
        } else if (id == ComponentSpec.makeLandscapeComponentSpec(262144L)) {
            // The click value is negated into the switch; then the renderer is hidden, shown when
            // the cloud config allows it, or created.
            BarrageConfigManager.getInstance().getConfig(context).setSystemSwitch(!((Boolean)value));
            if (barrageController != null) {
                if (!BarrageConfigManager.getInstance().getConfig(context).isSystemSwitch()) {
                    barrageController.hide();
                } else {
                    if (BarrageConfigManager2.getInstance().isContentDisplayEnabled()) {
                        barrageController.show();
                    }
                }
            } else {
                initBarrage();
            }
            reportEvent("player", "3400301",
                    BarrageConfigManager.getInstance().getConfig(context).isSystemSwitch() ? "br_on" : "br_off");
        } else if (id == ComponentSpec.makeLandscapeComponentSpec(1048576L)) {
            reportEvent("player", "3400301", "br_edit");
            // When not logged in, the host's showLoading() runs and the send box is not opened.
            if (!UserInfoHelper.isLogin()) {
                if (context != null && context instanceof VideoDetailCallback) {
                    ((VideoDetailCallback)context).showLoading();
                }
                return;
            }
            createSendBarrageView();
            if (sendBarrageView != null) {
                sendBarrageView.setBarrageState(1);
            }
        } else if (id == ComponentSpec.makeLandscapeComponentSpec(524288L)) {
            reportEvent("player", "3400301", "br_set");
        } else if (id == ComponentSpec.makeLandscapeComponentSpec(1024L)) {
            reportEvent("player", "3400201", "tpdefinition");
        } else if (id == ComponentSpec.makeLandscapeComponentSpec(4194304L)) {
            if (context instanceof VideoDetailCallback
                    && ((VideoDetailCallback)context).getCurrentIndex() == 2) {
                reportEvent("v-fullscreen_player", "hdfp0101", "fplay_lock");
            }

            // 锁定屏幕/解锁
            if (value != null) {
                // The lock state follows the value; when a listener exists, locking disables it
                // and unlocking enables it.
                boolean c = (Boolean)value;
                screenLocked = c;
                if (orientationListener != null) {
                    if (c) {
                        orientationListener.disable();
                    } else {
                        orientationListener.enable();
                    }
                }
            }
        } else if (id == ComponentSpec.makePortraitComponentSpec(16384L)) {
            if (context instanceof VideoDetailCallback
                    && ((VideoDetailCallback)context).getCurrentIndex() == 2) {
                reportEvent("v-fullscreen_player", "hdfp0102", "fplay_lock");
            }

            // 锁定屏幕/解锁
            if (value != null) {
                boolean c = (Boolean)value;
                screenLocked = c;
                if (orientationListener != null) {
                    if (c) {
                        orientationListener.disable();
                    } else {
                        orientationListener.enable();
                    }
                }
            }
        } else if (id == ComponentSpec.makeLandscapeComponentSpec(2097152L)) {
            reportEvent("player", "3400201", "shftspd");
        }
    }

    @Override
    public void onCapturePicture(@Nullable final Bitmap bitmap) {
        new PermissionHelper((Activity)context).request(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so the permission subscription can be disposed when it completes or
                        // fails.
                        captureSubscription = d;
                    }

                    @Override
                    public void onNext(Boolean b) {
                        if (b) {
                            File imageFile = BitmapGallerySaver.saveBitmap(context, bitmap);
                            // A failed save returns quietly with no toast.
                            if (imageFile == null) {
                                return;
                            }
                            if (context != null && !((Activity)context).isFinishing()) {
                                if (context instanceof VideoDetailCallback) {
                                    capturedImageUrl = "file:///" + imageFile.getAbsolutePath();
                                    ((VideoDetailCallback)context).updateProgress(8388608L, capturedImageUrl);
                                }
                            }
                        } else {
                            ToastUtils.defaultToast(context, "请到设置-应用-权限中开启存储权限");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        captureSubscription.dispose();
                        captureSubscription = null;
                    }

                    @Override
                    public void onComplete() {
                        captureSubscription.dispose();
                        captureSubscription = null;
                    }
                });
    }

    /**
     * Built once: a 250 ms fade from opaque to transparent, after which flashView's animation is
     * cleared and the view is hidden again.
     */
    void createFlashAnimation() {
        if (flashAnimation == null) {
            flashAnimation = new AlphaAnimation(1, 0);
            flashAnimation.setDuration(250);
            flashAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (flashView != null) {
                        flashView.clearAnimation();
                        flashView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

}
