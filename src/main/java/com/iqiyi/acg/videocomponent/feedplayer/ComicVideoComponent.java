/*
 * Player controller for the comic-video screen, built on BasePlayerController. The constructor
 * binds views from containerView and sizes the player to 16:9 at screen width. It then either
 * plays the episode given by entityId or switches to the video given by qipuId; the base class
 * holds both ids. getVideoView lazily finds and configures the video view, with this object as its
 * network, VIP-info and component-click listener. getRightPanelPresenter supplies an
 * AutoHideComponent for the center pause button. Component clicks are mapped to reportEvent
 * statistics, and one of them sets the network mask instead.
 */
package com.iqiyi.acg.videocomponent.feedplayer;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.biz.cartoon.database.bean.CartoonHistoryRecord;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.widget.ComicVideoMaskView;
import com.iqiyi.acg.videoview.player.QiyiVideoView;
import com.iqiyi.acg.videoview.player.VideoPlayerPresenter;
import com.iqiyi.acg.videoview.player.VideoViewConfig;
import com.iqiyi.acg.videoview.viewconfig.ComponentSpec;
import com.iqiyi.acg.videoview.viewconfig.LandscapeBottomConfigBuilder;
import com.iqiyi.acg.videoview.viewconfig.LandscapeTopConfigBuilder;
import com.iqiyi.acg.videoview.viewconfig.PortraitTopConfigBuilder;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentCountModel;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.velreren.baselib.utils.display.ScreenUtils2;

public class ComicVideoComponent extends BasePlayerController {

    ComicVideoMaskView comicMaskView;

    public ComicVideoComponent(Context context, ViewGroup parent) {
        super(context, parent);
        // Binds the pause button, mask and container and sizes the player before any video is
        // loaded.
        showNonWifiToast();

        // With both ids, a one-entry episode list is built and the player is reset. With only
        // qipuId, changeVideo loads it. With neither, nothing plays.
        if (!TextUtils.isEmpty(qipuId) && !TextUtils.isEmpty(entityId)) {
            EpisodeModel episodeModel = new EpisodeModel();
            episodeModel.setEntity_id(entityId);
            episodeList.add(episodeModel);
            refreshVideoInfo(qipuId);
            resetPlayer();
        } else if (!TextUtils.isEmpty(qipuId)) {
            changeVideo(qipuId);
        }

    }

    @Override
    public void showTip(String s) {

    }

    @Override
    public void showCommentCount(FlatCommentCountModel.DataBean countDataBean) {

    }

    void showNonWifiToast() {
        // Calling the getter here creates the AutoHideComponent and registers it in
        // activityListeners.
        getRightPanelPresenter().bindView(containerView.findViewById(R.id.center_pause_view));
        comicMaskView = containerView.findViewById(R.id.comic_video_mask_view);
        playerContainer = containerView.findViewById(R.id.send_barrage_container);
        getNetworkPresenter().setMaskView(comicMaskView);

        // 16:9 player at full screen width
        ViewGroup.LayoutParams lp = getVideoView().getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // For example, a screen 1080 pixels wide gives 1080 * 9 / 16 = 607.5, which rounds to 608.
        lp.height = Math.round(ScreenUtils2.getCachedScreenWidth(context) * 9f / 16);
        ViewGroup.LayoutParams containerLayoutParams = containerView.getLayoutParams();
        containerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The container gets the same height as the player.
        containerLayoutParams.height = lp.height;
    }

    @Override
    public void onConfigurationChanged2(Configuration config) {
        super.onConfigurationChanged2(config);
        // Re-lays out the video for the new orientation after the base class has handled the
        // change.
        adjustVideoLayout(config.orientation);
    }

    @Override
    ToggleButtonComponent getRightPanelPresenter() {
        if (rightPanelPresenter == null) {
            // This controller serves as both callbacks. The presenter is created once and added to
            // activityListeners so lifecycle events such as onDestroy reach its timer.
            rightPanelPresenter = new AutoHideComponent(context, this, this, containerView);
            activityListeners.add(rightPanelPresenter);
        }
        return rightPanelPresenter;
    }

    @Override
    public void onPlayerComponentClicked(long indexValue, Object outerClickEvent) {
        super.onPlayerComponentClicked(indexValue, outerClickEvent);
        // indexValue is compared with landscape or portrait specs from ComponentSpec; clicks that
        // match none get only the base handling.
        if (indexValue == ComponentSpec.makeLandscapeComponentSpec(16777216L)) {
            reportEvent("player", "videoshare01", "videosharepl");
        } else if ((indexValue == ComponentSpec.makeLandscapeComponentSpec(65536L)) ||
                (indexValue == ComponentSpec.makePortraitComponentSpec(512L))) {
            // The tag reported depends on collected.
            reportEvent(statTag, "3400201", collected ? "tplayco_01" : "tplayco_02");
        } else if (indexValue == ComponentSpec.makeLandscapeComponentSpec(16L)) {
            if (getNetworkPresenter() != null) {
                // This landscape component sets network mask status 3 rather than reporting an
                // event.
                getNetworkPresenter().setMaskStatus(3);
            }
        } else if ((indexValue == ComponentSpec.makeLandscapeComponentSpec(2L))
                || (indexValue == ComponentSpec.makePortraitComponentSpec(2L))) {
            // For this button outerClickEvent must be a Boolean, and its value picks the reported
            // tag.
            reportEvent(statTag, "3400201", ((Boolean) outerClickEvent) ? "tplayp_01" : "tplayp_02");
        } else if ((indexValue == ComponentSpec.makePortraitComponentSpec(1L)) ||
                (indexValue == ComponentSpec.makeLandscapeComponentSpec(1L))) {
            reportEvent(statTag, "3400201", "tplayquit");
        }
    }

    @Override
    public QiyiVideoView getVideoView() {
        // Built on the first call; later calls return the same configured view.
        if (videoView == null) {
            videoView = containerView.findViewById(R.id.qy_video_view);
            videoView.setVideoViewListener(playerEventListener);

            ((VideoPlayerPresenter) videoView.getPresenter()).setNetworkListener(this);
            ((VideoPlayerPresenter) videoView.getPresenter()).setVipInfo(this);

            videoView.setPlayerComponentClickListener(this);
            VideoViewConfig config = new VideoViewConfig();
            // The portrait top bar enables only share and back. The landscape top bar enables
            // everything except option-more, and the landscape bottom bar enables everything.
            config.portraitTopConfig(new PortraitTopConfigBuilder().share(true).back(true).build());
            config.landscapeTopConfig(new LandscapeTopConfigBuilder().enableAll().optionMore(false).build());
            config.landscapeBottomConfig(new LandscapeBottomConfigBuilder().enableAll().build());
            config.lockScreenConfig(false, true);
            videoView.configureVideoView(config);
        }

        return videoView;
    }

    @Override
    public void onViewReady() {
        super.onViewReady();

    }

    @Override
    public View getOverlayView() {
        // Returns null when containerView is not set.
        return containerView == null ? null : containerView.findViewById(R.id.flash_of_light);
    }

    @Override
    public void setBuyInfo(String vipInfo, CartoonHistoryRecord historyRecord) {
        super.setBuyInfo(vipInfo, historyRecord);
        AcgLog.logNetMessage("super : " + vipInfo);
        // Resets the player after the buy info changes.
        resetPlayer();
    }
}
