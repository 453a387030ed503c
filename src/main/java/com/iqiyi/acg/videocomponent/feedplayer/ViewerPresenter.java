/*
 * Runs a full-screen viewer for one feed's video: the video view is added to the container with
 * custom portrait top and bottom components that call back into this class, and it is filled from
 * a FeedModel read from the intent or set through setFeed. The callbacks named after playback
 * events carry the viewer's buttons: onPlayComplete toggles the like, showErrorMessage follows the
 * author, onPlayStop and onPlayResume open the half-screen video page, and onLoadEnd closes. Like,
 * follow and delete go through a lazily built FeedPlayerController; like and follow changes are
 * shown at once. A confirmed deletion broadcasts events and finishes the activity.
 */
package com.iqiyi.acg.videocomponent.feedplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.common.activitylistener.ActivityListener;
import com.iqiyi.acg.basewidget.MessageDialog;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.basemodel.CloudConfigBean;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.http.ApiException;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.util.ScreenHelper;
import com.iqiyi.acg.videocomponent.activity.CommunityHalfVideoActivity;
import com.iqiyi.acg.videocomponent.listenerAux.LoginGuideCallback;
import com.iqiyi.acg.videocomponent.listenerAux.MessageCallback;
import com.iqiyi.acg.videocomponent.listenerAux.PlayLifecycleCallback;
import com.iqiyi.acg.videocomponent.listenerAux.VideoDetailCallback;
import com.iqiyi.acg.videocomponent.presenter.ViewerPlayerPresenter;
import com.iqiyi.acg.videocomponent.widget.VerticalVideoMaskView;
import com.iqiyi.acg.videoview.player.VideoViewConfig;
import com.iqiyi.acg.videoview.viewcomponent.landscape.LandscapeViewerBottomComponent;
import com.iqiyi.acg.videoview.viewcomponent.portrait.ViewerPortraitBottomComponent;
import com.iqiyi.acg.videoview.viewcomponent.portrait.ViewerPortraitTopComponent;
import com.iqiyi.acg.videoview.viewconfig.ComponentSpec;
import com.iqiyi.acg.videoview.viewconfig.LandscapeTopConfigBuilder;
import com.iqiyi.commonwidget.dialog.LoadingDialog2;
import com.iqiyi.commonwidget.model.ExtraItem;
import com.iqiyi.commonwidget.model.PublishItem;
import com.iqiyi.commonwidget.feed.FeedItemModes;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentCountModel;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import org.velreren.basecore.utils.IntentUtils;

import org.greenrobot.eventbus.EventBus;

public class ViewerPresenter extends BasePlayerController implements ActivityListener, MessageCallback, PlayLifecycleCallback, ViewerPlayerPresenter.ViewerPlayerView {

    /**
     * Optional; null-checked before the login guide is shown or hidden.
     */
    LoginGuideCallback viewerListener;

    /**
     * refreshData, onPlayComplete and onPlayStop skip work when this is null, while
     * updateCommentCount and refreshCommentCount need it set.
     */
    FeedModel feed;

    VerticalVideoMaskView maskView;
    /**
     * Loading dialog shown while a deletion runs; created once by showDeleteDialog and dismissed
     * by both delete results.
     */
    LoadingDialog2 deleteDialog;
    ViewerPortraitTopComponent topComponent;
    ViewerPortraitBottomComponent bottomComponent;

    public ViewerPresenter(Context context, ViewGroup contentView) {
        super(context, contentView);
        // Index 0 places the video view before any children already in the container, so it is
        // drawn beneath them.
        containerView.addView(getVideoView(), 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        maskView = new VerticalVideoMaskView(this.context);
        // Builds the top and bottom components; this must precede refreshData, which skips
        // components that are still null.
        showNonWifiToast();
        getVideoView().getMask_container().addView(maskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getNetworkPresenter().setMaskView(maskView);
        getNetworkPresenter().setEnabled(false);
        // the player's cloud config, which the bottom component takes (initComponents stood for it)
        getPlayerStatusPresenter().loadCloudConfig();
        refreshData();
        // the feed's video plays as the viewer opens, as the feed player starts (FeedVideoComponent);
        // nothing else on this screen starts it
        resetPlayer();
    }

    /**
     * The context must be an Activity for the top component's cast. Both portrait components get
     * this class as their callback, and the landscape top bar drops the more and collection
     * options.
     */
    void showNonWifiToast() {
        VideoViewConfig config = new VideoViewConfig();
        topComponent = new ViewerPortraitTopComponent((Activity) context, (RelativeLayout) getVideoView().getAnchorPortraitControl());
        topComponent.setIViewerVideoTopComponent(this);
        config.portraitTopConfig(topComponent);
        config.landscapeTopConfig(new LandscapeTopConfigBuilder().enableAll().optionMore(false).collection(false).build());
        bottomComponent = new ViewerPortraitBottomComponent(context, (RelativeLayout) getVideoView().getAnchorPortraitControl());
        bottomComponent.setIViewerBottomComponent(this);
        config.portraitBottomConfig(bottomComponent);
        config.landscapeBottomConfig(new LandscapeViewerBottomComponent(context, (RelativeLayout) getVideoView().getAnchorLandscapeControl()));
        getVideoView().configureVideoView(config);
    }

    /**
     * Needs feed and bottomComponent to be set; a null feed throws here.
     */
    public void updateCommentCount() {
        bottomComponent.setCommentCount(feed.getCommentCount());
    }

    void dismissDialog() {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
    }

    public void refreshCommentCount() {
        bottomComponent.setCommentCount(feed.getCommentCount());
    }

    /**
     * Does nothing without a feed. The text passed to the bottom bar is the title, or the
     * description when the title is empty: an empty title with description "abc" gives "abc".
     */
    void refreshData() {
        if (feed != null) {
            if (topComponent != null) {
                topComponent.setData(feed.getUser(), feed.getCreateTime(), feed.getFollowState());
            }
            if (bottomComponent != null) {
                // True only when video info exists and its play mode is 1.
                boolean single = feed.getVideoInfo() != null && feed.getVideoInfo().getPlayMode() == 1;
                bottomComponent.setData(TextUtils.isEmpty(feed.getTitle()) ? feed.getDescription() : feed.getTitle(), feed.getCommentCount(), feed.getLikeCount(), feed.isLiked(), single);
            }
        }
    }

    /**
     * Signed out, the login page opens instead. Signed in, a confirm dialog is built whose delete
     * button closes it, shows the loading dialog and asks for deletion of the feed by its id as
     * text; onDeleteSucceeded and onDeleteFailed dismiss that loading dialog.
     */
    public void confirmDelete() {
        if (!isLogin()) {
            getPresenter().openLoginPage();
        } else {
            final MessageDialog dialog = new MessageDialog(context);
            dialog.setMessage(R.string.confirm_delete_tip);
            dialog.setPositiveButton(R.string.delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    showDeleteDialog();
                    // FeedPlayerController.cancelFollow asks its presenter to delete this feed.
                    getDataPresenter().cancelFollow("" + feed.getFeedid());
                }
            });
            dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * One loading dialog is reused across attempts.
     */
    void showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = new LoadingDialog2(context);
        }
        deleteDialog.show();
    }

    public void setViewerListener(LoginGuideCallback viewerListener) {
        this.viewerListener = viewerListener;
    }

    /**
     * Skipped until the bottom component exists.
     */
    @Override
    public void applyPlayerCloudConfig(CloudConfigBean player) {
        if (bottomComponent != null) {
            bottomComponent.requestCloudSuccess(player);
        }
    }

    /**
     * Reports comment_edit, marks the next resume to be skipped and hides the login guide if a
     * listener is set.
     */
    @Override
    public void onPlayStart() {
        reportEvent(statTag, "hdvv0104", "comment_edit");
        setSkipNextResume(true);
        if (viewerListener != null) {
            viewerListener.hideLoginGuide();
        }
    }

    @Override
    public void changeEpisode(EpisodeModel episode) {
        super.changeEpisode(episode);
    }

    /**
     * The stat type comes from the like state before the toggle and is reported even when signed
     * out. Signed in, the toggle is applied locally before the request: not liked with 10 likes
     * becomes liked with 11 and sends likeFeed; a second call returns to 10 and sends unlikeFeed.
     */
    @Override
    public void onPlayComplete() {
        reportEvent(statTag, "hdvv0104", "v_like");
        if (feed == null) {
            return;
        }
        String type;
        if (!feed.isLiked()) {
            type = "feeddetail_like";
        } else {
            type = "feeddetail_unlike";
        }
        reportEvent(statTag, "2500104", type);
        if (!isLogin()) {
            getPresenter().openLoginPage();
        } else {
            feed.setLiked(!feed.isLiked());
            feed.setLikeCount(feed.getLikeCount() + (feed.isLiked() ? 1 : -1));
            bottomComponent.setLiked(feed.isLiked());
            bottomComponent.setLikeCount(feed.getLikeCount());
            if (feed.isLiked()) {
                getDataPresenter().likeFeed("" + feed.getFeedid(),feed.getUid());
            } else {
                getDataPresenter().unlikeFeed("" + feed.getFeedid(),feed.getUid());
            }
        }
    }

    /**
     * Reports v_comment and shows the login guide if a listener is set.
     */
    @Override
    public void onPlayPause() {
        reportEvent(statTag, "hdvv0104", "v_comment");
        if (viewerListener != null) {
            viewerListener.showLoginGuide();
        }
    }

    /**
     * The context must implement VideoDetailCallback; it is told that playing finished.
     */
    @Override
    public void onLoadStart() {
        ((VideoDetailCallback) context).onPlayFinished();
    }

    /**
     * Runs onPlayStop, which opens the half-screen video page.
     */
    @Override
    public void onPlayResume() {
        onPlayStop();
    }

    /**
     * After the base reading, feed is replaced by the FeedModel stored under FEED_CONTENT in the
     * activity's intent.
     */
    @Override
    void readIntentParams() {
        super.readIntentParams();
        feed = (FeedModel) IntentUtils.getSerializableExtra(((Activity) context).getIntent(), "FEED_CONTENT");
        if (feed != null && feed.getFeedid() > 0 && feed.getVideoInfo() != null) {
            feed.getUser();
        }
    }

    /**
     * Resizes the video to the screen's width and height, passing the given value (the
     * orientation, from onConfigurationChanged2) through as the third argument.
     */
    @Override
    void adjustVideoLayout(int virtualDisplayConfig) {
        getVideoView().getQYVideoView().doChangeVideoSize(ScreenHelper.getScreenWidth(), ScreenHelper.getScreenHeight(), virtualDisplayConfig, 0);
    }

    /**
     * Reports v_back and finishes the activity when a context is present.
     */
    @Override
    public void onLoadEnd() {
        reportEvent(statTag, "hdvv0101", "v_back");
        if (context != null) {
            ((Activity) context).finish();
        }
    }

    /**
     * Left empty, so the like state and count set in onPlayComplete stay as toggled.
     */
    @Override
    public void onLikeFailed(boolean liked, ApiException e) {
    }

    /**
     * Reports v_user and opens the personal center for the given uid.
     */
    @Override
    public void showToastMessage(String uid) {
        reportEvent(statTag, "hdvv0101", "v_user");
        getDataPresenter().openPersonalCenter(uid);
    }

    /**
     * Dismisses the loading dialog; the message depends on whether the network is available.
     */
    @Override
    public void onDeleteFailed(String message) {
        dismissDialog();
        if (!NetUtils.isNetworkAvailable(context)) {
            ToastUtils2.showToast(context, com.iqiyi.acg.videocomponent.R.string.network_invalid_error);
        } else {
            ToastUtils2.showToast(context, com.iqiyi.acg.videocomponent.R.string.delete_flat_comment_failed);
        }
    }

    /**
     * Signed in, the top component and the feed are set to MODE_ONE before the follow request is
     * sent; topComponent must already exist.
     */
    @Override
    public void showErrorMessage(String uid) {
        reportEvent(statTag, "hdvv0101", "v_follow");
        if (!isLogin()) {
            getPresenter().openLoginPage();
        } else {
            topComponent.setAttentionState(FeedItemModes.MODE_ONE);
            getDataPresenter().follow(uid);
            if (feed != null) {
                feed.setFollowState(FeedItemModes.MODE_ONE);
            }
        }
    }

    /**
     * Only makes sure a feed object exists; the detail itself is not shown here.
     */
    @Override
    public void showVideoInfo(VideoDetailBean videoDetail) {
        if (feed == null) {
            feed = new FeedModel();
        }
    }

    /**
     * Accepted only when the id matches the current feed's id as text. Then event 15 with the
     * album and feed id is posted, a toast is shown, and a PrePublishBean with the parsed id and
     * upload status 3 is passed to notifyFeedDeleted before the activity finishes. A non-numeric
     * id skips both assignments but still notifies.
     */
    @Override
    public void onDeleteSucceeded(String feedid) {
        dismissDialog();
        if (feed != null && TextUtils.equals("" + feed.getFeedid(), feedid)) {
            EventBus.getDefault().post(new EventMessage(15, new ExtraItem(feed.albumId, feedid)));
            ToastUtils2.showToast(context, "删除成功~");
            PrePublishBean bean = new PrePublishBean();
            try {
                bean.feedId = Long.parseLong(feedid);
                bean.setUploadStatu(3);
            } catch (Exception e) {
            }
            notifyFeedDeleted(bean);
            ((Activity) context).finish();
        } else {
            ToastUtils2.showToast(context, com.iqiyi.acg.videocomponent.R.string.delete_flat_comment_failed);
        }
    }

    /**
     * Comment counts and tips are ignored by this viewer.
     */
    @Override
    public void showCommentCount(FlatCommentCountModel.DataBean dataBean) {
    }

    @Override
    public void showTip(String string) {
    }

    /**
     * Passes the video id as QIPU_ID and the whole feed, then finishes this activity; without
     * video info only the stat is reported.
     */
    @Override
    public void onPlayStop() {
        reportEvent(statTag, "hdvv0103", "v_detail");
        if (feed != null && feed.getVideoInfo() != null) {
            Intent intent = new Intent(context, CommunityHalfVideoActivity.class);
            intent.putExtra("QIPU_ID", feed.getVideoInfo().getVideoId());
            intent.putExtra("FEED_CONTENT", feed);
            context.startActivity(intent);
            ((Activity) context).finish();
        }
    }

    /**
     * INVISIBLE hides the mask's top layer while keeping its space; the cloud config held by the
     * status presenter is then passed to the bottom bar again.
     */
    @Override
    public void onPanelOpened() {
        super.onPanelOpened();
        if (maskView != null && maskView.getMask_top_lay() != null) {
            maskView.getMask_top_lay().setVisibility(View.INVISIBLE);
        }
        applyPlayerCloudConfig(getPlayerStatusPresenter().config);
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    public void setFeed(FeedModel feed) {
        this.feed = feed;
        refreshData();
    }

    /**
     * Built once with this class as callback and as the ViewerPlayerView listener; setListener has
     * to run before any like or follow call, since the inner presenter attaches its view when
     * first built. It is also added to activityListeners.
     */
    @Override
    FeedPlayerController getDataPresenter() {
        if (dataPresenter == null) {
            dataPresenter = new FeedPlayerController(context, this);
            ((FeedPlayerController) dataPresenter).setListener(this);
            activityListeners.add(dataPresenter);
        }
        return (FeedPlayerController) dataPresenter;
    }

    @Override
    public void onComponentEvent(long event, Object data) {
        super.onComponentEvent(event, data);
        // Landscape component 16777216 reports v_more under v-viewer.
        if (event == ComponentSpec.makeLandscapeComponentSpec(16777216L)) {
            reportEvent("v-viewer", "hdvv0101", "v_more");
        } else if (event == ComponentSpec.makeLandscapeComponentSpec(65536L) || event == ComponentSpec.makePortraitComponentSpec(512L)) {
            // Here a collected state reports tplayco_02 under event 3400401, and an uncollected
            // one tplayco_01.
            reportEvent(statTag, "3400401", collected ? "tplayco_02" : "tplayco_01");
        } else if (event == ComponentSpec.makePortraitComponentSpec(2048L)) {
            reportEvent(statTag, "hdvv0102", "v_full");
        } else if (event == ComponentSpec.makeLandscapeComponentSpec(32L) || event == ComponentSpec.makePortraitComponentSpec(32L)) {
            if (isPlayerReady()) {
                reportEvent(statTag, "3400401", "tplayp_02");
            } else {
                reportEvent(statTag, "3400401", "tplayp_01");
            }
        } else if (event == ComponentSpec.makeLandscapeComponentSpec(2L)) {
            // data must be a Boolean for this event; true reports play, false reports pause.
            reportEvent("v-fullscreen_player", "hdfp0101", (boolean) data ? "fplay_play" : "fplay_pause");
        } else if (event == ComponentSpec.makeLandscapeComponentSpec(1L)) {
            reportEvent("v-fullscreen_player", "hdfp0101", "fplay_back");
        } else if (event == ComponentSpec.makePortraitComponentSpec(1L)) {
            reportEvent("v-feeddetail", "hdvf0101", "v_back");
        }
    }

    @Override
    public void onConfigurationChanged2(Configuration configuration) {
        super.onConfigurationChanged2(configuration);
        // The orientation becomes adjustVideoLayout's argument after the base handling.
        adjustVideoLayout(configuration.orientation);
    }

    /**
     * Posts event 9 with PublishItem(3, bean), then sends ACTION_DELETE_CACHE_FEED to
     * FeedPublishComponent with the bean's feed id and status; the parameter shadows the feed
     * field.
     */
    void notifyFeedDeleted(PrePublishBean feed) {
        EventBus.getDefault().post(new EventMessage(9, new PublishItem(3, feed)));
        MarchManager.RequestBuilder builder = MarchManager.createRequest("FeedPublishComponent", context, "ACTION_DELETE_CACHE_FEED");
        builder.putLong("FEED_ID", feed.feedId);
        builder.putInt("FEED_STATU", feed.getFeedStatu());
        builder.build().execute();
    }

}
