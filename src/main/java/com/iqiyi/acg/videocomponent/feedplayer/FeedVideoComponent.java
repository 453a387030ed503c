/*
 * Runs a feed-detail video player inside a container view. The constructor binds the pause panel,
 * mask and video view, sizes the player to a 16:9 strip at screen width, seeds a one-item episode
 * list from entityId and resets the player. switchToPortrait and switchToLandscape reshape the
 * layout params and the status bar, reapply the control configuration, and then tell the hosting
 * context through FullScreenCallback to leave or enter full screen. applyVideoViewConfig picks the
 * visible controls from the context's isControlShowing state. Component clicks and back presses
 * become stat reports, and the back and full-screen buttons can also switch orientation.
 */
package com.iqiyi.acg.videocomponent.feedplayer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.util.ScreenHelper;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.listenerAux.FullScreenCallback;
import com.iqiyi.acg.videocomponent.widget.ComicVideoMaskView;
import com.iqiyi.acg.videoview.player.QiyiVideoView;
import com.iqiyi.acg.videoview.player.VideoPlayerPresenter;
import com.iqiyi.acg.videoview.player.VideoViewConfig;
import com.iqiyi.acg.videoview.viewcomponent.landscape.LandscapeViewerBottomComponent;
import com.iqiyi.acg.videoview.viewconfig.ComponentSpec;
import com.iqiyi.acg.videoview.viewconfig.LandscapeTopConfigBuilder;
import com.iqiyi.acg.videoview.viewconfig.PortraitBottomConfigBuilder;
import com.iqiyi.acg.videoview.viewconfig.PortraitTopConfigBuilder;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentCountModel;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import org.velreren.basecore.utils.IntentUtils;
import com.velreren.baselib.utils.display.ScreenUtils2;

public class FeedVideoComponent extends BasePlayerController {

    /**
     * Handed to the network presenter in showNonWifiToast so that presenter can drive the mask
     * overlay.
     */
    ComicVideoMaskView maskView;
    /**
     * Built once, on the first applyVideoViewConfig call, and hosted in the video view's landscape
     * control anchor.
     */
    LandscapeViewerBottomComponent bottomComponent;

    public FeedVideoComponent(Context context, ViewGroup containerView) {
        super(context, containerView);
        // Several methods cast context to FullScreenCallback, so a context that does not implement
        // it is rejected here instead of failing later.
        if (!(context instanceof FullScreenCallback)) {
            throw new RuntimeException("Activity must instanceof ICommunityHalfVideoActivity");
        }
        // Must run before resetPlayer because it binds the views, sizes the player and configures
        // the video view that the reset works on.
        showNonWifiToast();
        // The player starts with exactly one episode, built from entityId alone.
        EpisodeModel episodeModel = new EpisodeModel();
        episodeModel.setEntity_id(entityId);
        episodeList.add(episodeModel);
        resetPlayer();
    }

    //region Views
    void showNonWifiToast() {
        // The right panel is bound to the center pause view here, and getRightPanelPresenter
        // creates and registers it on this first call.
        getRightPanelPresenter().bindView(containerView.findViewById(R.id.center_pause_view));
        maskView = containerView.findViewById(R.id.comic_video_mask_view);
        playerContainer = containerView.findViewById(R.id.send_barrage_container);
        getNetworkPresenter().setMaskView(maskView);
        // This is the first call to getVideoView, which looks up the view and wires its listeners.
        applyVideoViewConfig();
        ViewGroup.LayoutParams layoutParams = getVideoView().getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

        // Sets a 16:9 height from the screen width; for a 1080 px wide screen, 1080 * 9 / 16 =
        // 607.5, which rounds to 608.
        layoutParams.height = Math.round(ScreenUtils2.getScreenWidth(context) * 9.0F / 16.0F);
        ViewGroup.LayoutParams coverParams = containerView.getLayoutParams();

        coverParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The container takes the same height as the video, so the portrait strip has no gap below
        // the player.
        coverParams.height = layoutParams.height;
    }

    void switchToPortrait() {
        if (context instanceof Activity) {
            // Notch screens get a black status bar and other screens a transparent one; landscape
            // uses the same choice.
            if (ScreenUtils.isNotchScreen((Activity) context)) {
                ScreenUtils.setStatusBarMode((Activity) context, 0, true, Color.BLACK, false);
            }else {
                ScreenUtils.setStatusBarColor2((Activity) context, 0, true, Color.TRANSPARENT);
            }
        }
        adjustVideoLayout(Configuration.ORIENTATION_PORTRAIT);
        // applyVideoViewConfig runs before exitFullScreen, so it reads isControlShowing as it
        // stands before the host is told to leave full screen.
        applyVideoViewConfig();
        ((FullScreenCallback) context).exitFullScreen();
    }

    void switchToLandscape() {
        if (context instanceof Activity) {
            if (ScreenUtils.isNotchScreen((Activity) context)) {
                ScreenUtils.setStatusBarMode((Activity) context, 0, true, Color.BLACK, false);
            }else {
                ScreenUtils.setStatusBarColor2((Activity) context, 0, true, Color.TRANSPARENT);
            }
            // Landscape also hides the system bars, which the portrait path does not undo here.
            ScreenUtils.setFullScreenImmersive((Activity) context);
        }

        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // In landscape the video fills its parent and the container only wraps it, which replaces
        // the fixed 16:9 height set for portrait.
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        ViewGroup.LayoutParams coverParams = containerView.getLayoutParams();
        coverParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        coverParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Resizes the rendered video to the full screen dimensions so the picture matches the
        // enlarged view.
        getVideoView().getQYVideoView().doChangeVideoSize(ScreenHelper.getScreenWidth(), ScreenHelper.getScreenHeight(),
                1, 0);
        applyVideoViewConfig();
        ((FullScreenCallback) context).enterFullScreen();

    }

    void applyVideoViewConfig() {
        VideoViewConfig config = new VideoViewConfig();
        // Two control sets, chosen by the host's isControlShowing: when it is true, the portrait
        // top bar loses share, the portrait bottom bar loses the to-landscape button and the lock
        // control is enabled; when it is false, the portrait top bar shows only back and more.
        if (((FullScreenCallback) context).isControlShowing()) {
            //横屏上
            config.landscapeTopConfig(new LandscapeTopConfigBuilder().enableAll()
                    .optionMore(false).collection(false).build());
            //竖屏上
            config.portraitTopConfig(new PortraitTopConfigBuilder().enableAll()
                    .share(false).optionMore(false).collection(false).build());
            //竖屏下
            config.portraitBottomConfig(new PortraitBottomConfigBuilder()
                    .enableAll().toLandscape(false).build());
            config.lockScreenConfig(true, true);
        } else {
            config.landscapeTopConfig(new LandscapeTopConfigBuilder().enableAll()
                    .optionMore(false).collection(false).build());
            config.portraitTopConfig(new PortraitTopConfigBuilder().disableAll()
                    .back(true).optionMore(true).build());
            config.portraitBottomConfig(new PortraitBottomConfigBuilder().enableAll().build());
            config.lockScreenConfig(false, true);
        }
        // Only the first call builds the landscape bottom component and puts it into the config;
        // later calls leave landscapeBottomConfig unset on their fresh config.
        if (bottomComponent == null) {
            bottomComponent = new LandscapeViewerBottomComponent(context, (RelativeLayout) getVideoView().getAnchorLandscapeControl());
            config.landscapeBottomConfig(bottomComponent);
        }
        // Every call builds a new VideoViewConfig, so calling this again after an orientation
        // switch fully replaces the control layout.
        getVideoView().configureVideoView(config);
    }

    //endregion

    @Override
    public View getOverlayView() {
        // Returns null when there is no container.
        return containerView == null? null : containerView.findViewById(R.id.flash_of_light);
    }

    //region Lifecycle
    @Override
    public void onConfigurationChanged2(Configuration newConfig) {
        super.onConfigurationChanged2(newConfig);
        // The base class handles the change first, and then the layout is adjusted to the new
        // orientation.
        adjustVideoLayout(newConfig.orientation);
    }
    //endregion

    @Override
    ToggleButtonComponent getRightPanelPresenter() {
        // Created lazily and added to activityListeners only once, so it receives activity
        // callbacks without being registered twice.
        if (rightPanelPresenter == null) {
            rightPanelPresenter = new AutoHideComponent(context, this, this, containerView);
            activityListeners.add(rightPanelPresenter);
        }
        return rightPanelPresenter;
    }

    //region videoview callback
    @Override
    public void onComponentEvent(long spec, Object data) {
        super.onComponentEvent(spec, data);
        /*横屏更多*/
        if (spec == ComponentSpec.makeLandscapeComponentSpec(16777216L)) {
            reportEvent("v-feeddetail", "hdvf0101", "v_more");
        }
        //评论
        else if (spec == ComponentSpec.makeLandscapeComponentSpec(65536L)
                || spec == ComponentSpec.makePortraitComponentSpec(512L)) {
            // The collected flag picks the label for comment clicks.
            reportEvent(statTag, "3400201", collected ? "tplayco_01" : "tplayco_02");
        } else if (spec == ComponentSpec.makePortraitComponentSpec(2048L)) {//全屏
            // The portrait full-screen button switches to landscape only while isPlayingAd is
            // true; otherwise it only reports the click.
            if (((FullScreenCallback) context).isPlayingAd()) {
                switchToLandscape();
            }

            reportEvent(statTag, "hdvf0102", "v_full");
        }
        //分享
        else if (spec == ComponentSpec.makeLandscapeComponentSpec(32L)
                || spec == ComponentSpec.makePortraitComponentSpec(32L)) {
            // The share label depends on whether the player is ready.
            if(isPlayerReady()) {
                reportEvent(statTag, "3400401", "tplayp_02");
            }else {
                reportEvent(statTag, "3400401", "tplayp_01");
            }
        }
        //横屏播放/暂停
        else if (spec == ComponentSpec.makeLandscapeComponentSpec(2L)) {
            // data is unboxed as a Boolean, where true reports a play and false a pause.
            reportEvent("v-fullscreen_player", "hdfp0101", (Boolean) data ? "fplay_play" : "fplay_pause");
        }
        //竖屏播放暂停
        else if(spec == ComponentSpec.makePortraitComponentSpec(2L)) {
            // The same portrait play or pause click is reported under the full-screen page or the
            // feed page, depending on isControlShowing.
            if (((FullScreenCallback) context).isControlShowing()) {
                reportEvent("v-fullscreen_player", "hdfp0102", (Boolean) data ? "fplay_play" : "fplay_pause");
            }else {
                reportEvent("v-feeddetail", "hdvf0102", (Boolean) data? "v_play" : "v_pause");
            }
        }
        //主动点击返回
        else if (spec == ComponentSpec.makeLandscapeComponentSpec(1L)) {
            reportEvent("v-fullscreen_player", "hdfp0101", "fplay_back");
        }
        else if (spec == ComponentSpec.makePortraitComponentSpec(1L)) {
            // A portrait back click while isControlShowing is true first returns to portrait; the
            // back stat is reported in both cases.
            if (((FullScreenCallback) context).isControlShowing()) {
                switchToPortrait();
            }

            reportEvent("v-feeddetail", "hdvf0101", "v_back");
        }
        /*横屏锁屏*/
        else if (spec == ComponentSpec.makeLandscapeComponentSpec(4194304L)) {
            reportEvent("v-fullscreen_player", "hdfp0101", "fplay_lock");
        }
        /*锁屏*/
        else if (spec == ComponentSpec.makePortraitComponentSpec(16384L)) {
            reportEvent("v-fullscreen_player", "hdfp0102", "fplay_lock");
        }

    }
    //endregion

    //region data callback
    public void onFeedUpdated(FeedModel feedModel) {
    }

    @Override
    public void showErrorText(String errorText) {
        super.showErrorText(errorText);
    }

    @Override
    public void showTip(String tipText) {

    }
    //endregion

    @Override
    void readIntentParams() {
        super.readIntentParams();
        FeedModel feed = (FeedModel) IntentUtils.getSerializableExtra(((Activity) context).getIntent(), "FEED_CONTENT");

    }

    @Override
    public QiyiVideoView getVideoView() {
        if (videoView == null) {
            // Looked up lazily and wired to the player, network, VIP and click listeners only on
            // the first call, so later calls return the same configured view.
            videoView = containerView.findViewById(R.id.qy_video_view);
            videoView.setVideoViewListener(playerEventListener);
            ((VideoPlayerPresenter) videoView.getPresenter()).setNetworkListener(this);
            ((VideoPlayerPresenter) videoView.getPresenter()).setVipInfo(this);
            videoView.setPlayerComponentClickListener(this);

        }
        return videoView;
    }

    @Override
    public void onViewReady() {
        super.onViewReady();
    }

    @Override
    public void showCommentCount(FlatCommentCountModel.DataBean commentCount) {

    }

    //region 事件响应
    @Override
    public boolean onBackPressed() {
        // The base class gets the first chance to consume the back press.
        boolean handle = super.onBackPressed();
        if (handle) {
            return handle;
        }
        // When the base class does not consume it and isControlShowing is true, back switches to
        // portrait and is consumed instead of leaving the screen.
        if (((FullScreenCallback) context).isControlShowing()) {
            switchToPortrait();
            return true;
        }
        return false;
    }
    //endregion
}
