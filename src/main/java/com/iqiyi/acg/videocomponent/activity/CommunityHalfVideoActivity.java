/*
 * Runs a half-screen page for one community video feed: a feed player sits in a collapsible panel
 * above a recycler that lists the feed, its contents, a topic and tag row, album feeds and hot and
 * normal comments, with a comment bar below. onCreate builds the loader, pageProvider and
 * presenter3, then initView creates the views and the FeedVideoComponent player, and initFeedData
 * reads the feed from the intent and asks presenter3 for its detail. showFeed rebuilds listItems
 * and starts the album load; the album result, or a feed without an album, starts the first
 * comment page, and updateCommentDetail re-renders the comment rows. Likes, sent comments and
 * deletions change the cached feed and comment models on the spot and re-render from them, and
 * EventBus messages from other screens keep the same state in step.
 */
package com.iqiyi.acg.videocomponent.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.basewidget.MessageDialog;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.activity.ComicCommentInputActivity;
import com.iqiyi.acg.commentcomponent.activity.ComicCommentReportActivity;
import com.iqiyi.acg.commentcomponent.activity.LongFeedDetailActivity;
import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailImageItemView;
import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailTextItemView;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.base.PresenterHost;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.http.ApiException;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.helper.RuntimeHelper;
import com.iqiyi.acg.runtime.router2.AcgRouterUtils;
import com.iqiyi.acg.videocomponent.VideoComponentModule;
import com.iqiyi.acg.videocomponent.adapter.CommunityVideoDetailAdapter;
import com.iqiyi.acg.videocomponent.adapter.EpisodeRecyclerViewAdapter;
import com.iqiyi.acg.videocomponent.feedplayer.FeedVideoComponent;
import com.iqiyi.acg.videocomponent.listenerAux.CommentCallback;
import com.iqiyi.acg.videocomponent.listenerAux.FullScreenCallback;
import com.iqiyi.acg.videocomponent.presenter.VideoCommentPresenter;
import com.velreren.baselib.utils.StringUtils;
import com.iqiyi.acg.videocomponent.utils.VideoPageProvider;
import com.iqiyi.acg.videocomponent.widget.ComicVideoView;
import com.iqiyi.acg.videocomponent.widget.CommunityHalfVideoCommentView;
import com.iqiyi.acg.videocomponent.widget.CommunityHalfVideoDetailRecycler;
import com.iqiyi.acg.videocomponent.widget.expandable.ExpandableLayout;
import com.iqiyi.acg.videoview.panelservice.episode.PanelStyleProvider;
import com.iqiyi.acg.videoview.playerpresenter.PanelCallback;
import com.iqiyi.commonwidget.comment.CommentActionListener;
import com.iqiyi.commonwidget.dialog2.AcgCommonDialog;
import com.iqiyi.commonwidget.model.TextHolder;
import com.iqiyi.commonwidget.model.TimedFlagItem;
import com.iqiyi.commonwidget.model.DurationItem;
import com.iqiyi.commonwidget.model.ExtraItem;
import com.iqiyi.commonwidget.model.BaseItem;
import com.iqiyi.commonwidget.model.LabelHolder;
import com.iqiyi.commonwidget.model.NamedTime;
import com.iqiyi.commonwidget.model.PublishItem;
import com.iqiyi.commonwidget.feed.FeedItemListener2;
import com.iqiyi.commonwidget.feed.FeedItemModes;
import com.iqiyi.commonwidget.dialog.LoadingDialog2;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.commonwidget.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.iqiyi.dataloader.beans.comment.CommentCloudConfigBean;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.community.AlbumFeedModel;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.LongFeedDetailCommentHeaderBean;
import com.iqiyi.dataloader.beans.community.LongFeedTopicTagItemBean;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.community.TopicOrTagDataBean;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.RelatedVideosBean;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;
import com.iqiyi.dataloader.provider.VideoLoader;
import com.iqiyi.dataloader.comment.CommentActionRepository;
import com.iqiyi.dataloader.providers.video.VideoView;
import com.iqiyi.dataloader.comic.ShareUtils;
import com.iqiyi.acg.util.ScreenHelper;
import org.velreren.basecore.utils.IntentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.teldetix.video.network.FlowDataChecker;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

/**
 * Implements the callback interfaces of presenter3, the feed player, the comment bar, the detail
 * recycler, the episode adapter and the comment action repository, so each of them calls back into
 * this one object.
 */
public class CommunityHalfVideoActivity extends BaseVideoActivity
        implements CommentCallback,
        CommunityHalfVideoCommentView.IFaceCommentDetailInputView,
        FeedItemListener2,
        CommentActionListener,
        VideoView,
        View.OnClickListener, FullScreenCallback, PanelStyleProvider, EpisodeRecyclerViewAdapter.OnEpisodeClickListener,
        ComicVideoView.ComicVideoCallback,
        CommunityHalfVideoDetailRecycler.DetailRecyclerCallback,
        PanelCallback,
        CommentActionRepository.CommentActionListener {

    /**
     * 1 when videoDetail2 holds at least one episode, 0 when its episode list is null or empty;
     * left unchanged while videoDetail2 is null. refreshVideoDetail opens the episode panel only
     * at 1.
     */
    private int episodeState;
    /**
     * The last detail given to onVideoDetail, null included; getPanelStyle, getEpisodeUpdateText
     * and isSingleVideo read it.
     */
    private VideoDetailBean videoDetail2;

    public void updateEpisodeView() {
    }

    /**
     * Set from VideoLoader.getInstance in onCreate; onDestroy reads it without a null check and
     * cancels its provider's requests, so onCreate must have run first.
     */
    private VideoLoader dataManager;
    /**
     * Tracking and related-videos presenter, built in onCreate and attached with a null host;
     * sendPageShowPingback, sendStatistics and applyParams skip their work while it is null.
     */
    VideoPageProvider pageProvider;

    void updatePlayerState() {
    }

    @Override
    public void showVideoDetail(VideoDetailBean b) {
    }

    public void onEpisodeSelected(String episodeId) {
    }

    /**
     * Feed and comment presenter created in onCreate and released and set to null in onDestroy;
     * most handlers below call it without a null check, so they rely on running between those two
     * calls.
     */
    VideoCommentPresenter presenter3;

    @Override
    public void onInit() {
    }

    @Override
    public void showError(Throwable throwable) {
    }

    public void onQipuIdChanged(String qipuId) {
    }

    public void onVideoCompleted() {
    }

    public void onVideoStart() {
    }

    /**
     * Called at the end of onCreate: two page events through pageProvider, the first tagged with
     * the current qipuId, then a block pingback through presenter3, which onCreate has already
     * created.
     */
    public void sendPageShowPingback() {
        if (pageProvider != null) {
            pageProvider.trackEvent("animationif", "", "", this.qipuId);
            pageProvider.trackEvent("player", "", "", "");
        }

        presenter3.sendBlockPingback("v-feeddetail");
    }

    public void onPanelHidden() {
    }

    void showEpisodePanel() {
    }

    public void refreshEpisodes() {
        // State is recomputed before the view update because updateEpisodeView runs against the
        // new episodeState.
        updateEpisodeState();
        updateEpisodeView();
    }

    private void loadPlayerData() {
    }

    private void updateEpisodeState() {

        // Example: a detail with 12 episodes sets 1; an empty or null list sets 0; a null detail
        // keeps the previous value.
        if (videoDetail2 != null) {
            if (videoDetail2.getEpisodes() != null && videoDetail2.getEpisodes().size() != 0) {
                episodeState = 1;
            } else {
                episodeState = 0;
            }
        }
    }

    @Override
    public void onVideoDetail(VideoDetailBean videoDetail) {
        // Stored before the null check, so a null detail also clears the previous one and
        // getPanelStyle falls back to 0.
        videoDetail2 = videoDetail;
        if (videoDetail == null) {
            return;
        }
        refreshVideoDetail();
        updatePlayerState();
    }

    private void updatePlayerInfo() {
    }

    private void refreshVideoDetail() {
        // A finishing activity gets no view or player work.
        if (isFinishing()) {
            return;
        }

        // Episode state comes first because updateEpisodeView and the panel check below both read
        // episodeState.
        updateEpisodeState();
        updateEpisodeView();
        updatePlayerInfo();

        // presenter is the FeedVideoComponent made in initView; when it exists the episode state
        // and view are refreshed once more.
        if (presenter != null) {
            refreshEpisodes();
        }

        if (episodeState == 1) {
            showEpisodePanel();
        }

        loadPlayerData();
    }

    public boolean isFullScreenVertical() {
        // True only while isPlayingAd holds (the feed's play mode is 2) and the player view's
        // layout height is MATCH_PARENT; every other case gives false.
        if (isPlayingAd()) {
            if (presenter != null && presenter.getVideoView() != null && presenter.getVideoView().getLayoutParams() != null
                    && presenter.getVideoView().getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) {
                return true;
            }
        }
        return false;
    }

    public void shareToPlatform(String platform) {
        // The click pingback goes out first, so it is counted even when the feed is missing or the
        // platform is empty and nothing is shared.
        presenter3.sendClickPingback("v-feeddetail", "hdvf0113", ShareUtils.getShareChannelKey(platform), "");

        if (this.feed == null) {
            return;
        }
        if (TextUtils.isEmpty(platform)) {
            return;
        }

        // The bean carries the feed and a success listener that reports the share behaviour under
        // this class's simple name; failure and cancel do nothing.
        CommonShareBean c = new CommonShareBean(this.feed, new CommonShareBean.OnShareResultListener() {
            @Override
            public void onShareSuccess(@NonNull String platform) {
                AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(CommunityHalfVideoActivity.this.getClass().getSimpleName(), "BEHAVIOR_SHARE", null);
            }

            @Override
            public void onShareFailed(String platform) {

            }

            @Override
            public void onShareCancel(String platform) {

            }
        }, null);
        // The share runs through MarchManager in ShareComponent, with the bean and the platform
        // name as extras.
        MarchManager.RequestBuilder requestBuilder = MarchManager.createRequest("ShareComponent", this,
                "ACTION_SHARE_WEBPAGE_WITH_PLATFORM");
        requestBuilder.putSerializable("EXTRA_COMMON_SHARE_BEAN", c);
        requestBuilder.putString("EXTRA_SHARE_PLATFORM", platform);
        requestBuilder.build().execute();
    }

    @Override
    public int getPanelStyle() {
        // 0 while no detail has arrived; otherwise the detail's tv_programe value picks the panel
        // style.
        if (videoDetail2 == null) {
            return 0;
        }
        return videoDetail2.getTv_programe();
    }



    @Override
    public String getAlbumId2() {
        // the episode panel's title: the album's episode count
        return getEpisodeUpdateText();
    }

    /**
     * Reads videoDetail2 without a null check, so it needs a detail to have arrived. A finished
     * album fills last_order into the first text; an unfinished one with total 0 fills it into the
     * second; any other case returns a fixed single-episode text. Example: is_finished true and
     * last_order 24 gives the first text with 24.
     */
    public String getEpisodeUpdateText() {
        if (videoDetail2.getIs_finished()) {
            return String.format("全%s集", videoDetail2.last_order);
        } else if (videoDetail2.getTotal() == 0) {
            return String.format("更新至第%s集", videoDetail2.last_order);
        } else {
            return "全1集";
        }
    }

    public List<EpisodeModel> getEpisodes() {
        return null;
    }

    @Override
    public void onCommentInputClick() {
        // Opens the input aimed at the feed and its owner's uid, then clears replyTarget so the
        // next send answers the feed, not an earlier comment.
        if(this.feed != null){
            startCommentInput(null, "" + this.feed.getFeedid(), feed.uid);
        }
        this.replyTarget = null;
    }

    /**
     * Current feed: first read from the intent in initFeedData, then replaced by each showFeed.
     */
    FeedModel feed;
    /**
     * String form of the intent feed's id; every load, delete and event comparison uses it, and
     * showFeed leaves it unchanged.
     */
    String feedId;

    LinearLayoutManager layoutManager;

    /**
     * Intent flag; updateCommentDetail consumes it once to scroll to the comments, and showFeed
     * combines it with a zero comment count to open the input instead.
     */
    boolean scrollToComment;

    /**
     * True when the intent asked for comments but the feed has none, so showFeed opens the comment
     * input rather than scrolling.
     */
    boolean needCommentJump;

    LoadingView loadingView;

    CommunityHalfVideoCommentView commentView;

    CommunityVideoDetailAdapter detailAdapter;

    CommunityHalfVideoDetailRecycler detailRecycler;

    private CommonLoadingWeakView loadView;

    /**
     * Comment being answered; null means the reply goes to the feed itself. onReplyAdded sets it,
     * openCommentInput and onCommentInputClick clear it.
     */
    CommentDetailModel.ContentListBean replyTarget;

    /**
     * Rows handed to detailAdapter: the feed, its contents, a topic and tag bean, the album model,
     * comment beans and Integer markers 9 (after a cut hot list) and 8 (when no normal comments
     * are listed, or from setLikeState).
     */
    List<Object> listItems;

    LoadingDialog2 loadingDialog;

    /**
     * 56dp in pixels, set in initFeedData; scrollListener adds it to the header row's top to
     * choose the list mode.
     */
    int toolbarOffset;

    private ExpandableLayout expandableLayout;

    ViewGroup videoContainer;

    /**
     * Wired to the loading view's error and empty states in initView.
     */
    View.OnClickListener retryClickListener;

    private CommonShareBean.OnShareResultListener shareResultListener;

    public CommunityHalfVideoActivity() {
        // created but never registered on a view
        new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example for a page of 10 album feeds that is not the last: once the last visible
                // position reaches 8 (10 - 2) during a rightward scroll, the next page is
                // requested, unless a load is already running.
                if (dx > 0 && !albumLoading) {
                    if (albumFeed != null && albumFeed.getFeeds() != null && !albumFeed.isIsEnd()) {
                        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        if (manager != null && manager.findLastVisibleItemPosition() >= albumFeed.getFeeds().size() - 2) {
                            loadAlbumFeeds();
                        }
                    }
                }
            }
        };
        retryClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a network the loading view returns to type 0 and the detail is requested
                // again; without one only a toast appears.
                if (NetUtils.isNetworkAvailable(getApplicationContext())) {
                    loadingView.setLoadType(0);
                    loadFeedDetail();
                } else {
                    ToastUtils2.showToast(getApplicationContext(), R.string.loadingview_network_failed_try_later);
                }
            }
        };
        // Used by showShareDialog; a successful share reports the share behaviour under this
        // class's simple name.
        shareResultListener = new CommonShareBean.OnShareResultListener() {
            @Override
            public void onShareSuccess(@NonNull String platform) {
                AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(CommunityHalfVideoActivity.this.getClass().getSimpleName(), "BEHAVIOR_SHARE", null);
            }

            @Override
            public void onShareCancel(String platform) {

            }

            @Override
            public void onShareFailed(String platform) {

            }
        };
    }

    // The page's own data load, after its views; named apart from BaseVideoActivity.initData (the
    // intent's ids, read in BaseVideoActivity.onCreate), which the same name overrode before the
    // views existed.
    void initFeedData() {
        // Set here, before any scrolling, because scrollListener adds it to the header row
        // position.
        toolbarOffset = ScreenUtils2.dp2px(this, 56.0F);

        // A missing or wrongly typed extra lands in the catch: feed stays null, feedId stays null
        // and scrollToComment false, and the detail load below still runs with that id.
        try {
            this.feed = (FeedModel) IntentUtils.getSerializableExtra(this.getIntent(), "FEED_CONTENT");
            this.feedId = String.valueOf(feed.feedId);
            scrollToComment = IntentUtils.getBooleanExtra(this.getIntent(), "FLAG_SCROLL_TO_COMMENT", false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        commentView.setCommentString("评论");
        loadFeedDetail();
        // The loaded config reaches applyCloudConfig and decides whether addLocalComment writes
        // sent comments into the list.
        presenter3.loadCloudConfig();
    }

    void showLoadingDialog() {
        // Created on first use and reused; dismissLoadingDialog hides it only while it is showing.
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog2(this);
        }
        loadingDialog.show();
    }

    @Override
    public void onDeleteFailed(String feedId) {
        dismissLoadingDialog();
        // The toast tells an offline failure apart from a failure with the network up.
        if(NetUtils.isNetworkAvailable(this)){
            ToastUtils2.showToast(this, R.string.delete_flat_comment_failed);
        } else {
            ToastUtils2.showToast(this, R.string.network_invalid_error);
        }
    }

    @Override
    public void onDeleteSuccess(String feedId) {
        dismissLoadingDialog();
        // Acts only when the current feed's id still matches feedId; otherwise the delete is
        // reported as failed and the page stays open.
        if(feed != null && TextUtils.equals(feed.getFeedid() + "", this.feedId)){
            // Broadcasts what 15 with the album id and feed id so other screens drop the feed;
            // this page's own handler for 15 just ends the loading view.
            EventBus.getDefault().post(new EventMessage(15, new ExtraItem(feed.albumId, this.feedId)));
            ToastUtils2.showToast(this, "删除成功~");
            PrePublishBean prePublishBean = new PrePublishBean();
            // A non-numeric feedId skips the id and the status; the cache delete below runs either
            // way.
            try {
                prePublishBean.feedId = Long.parseLong(this.feedId);
                prePublishBean.setUploadStatu(3);
            } catch (Exception e) {
            }
            deleteCachedFeed(prePublishBean);
            // Closes the page once the feed is gone.
            this.finish();
        } else {
            ToastUtils2.showToast(this, R.string.delete_flat_comment_failed);
        }
    }

    @Override
    public void onCommentSent(CommentDetailModel.ContentListBean data) {
        dismissLoadingDialog();
        addLocalComment(data);
        commentView.clearInput();
    }

    void refreshCommentView() {
        if(this.feed != null){
            commentView.setData(this.feed);
        }
    }

    @Override
    public void onCommentDeleteFailed(Throwable throwable, String feedId) {
        if(!NetUtils.isNetworkAvailable(this)){
            ToastUtils2.showToast(this, R.string.network_invalid_error);
        } else {
            ToastUtils2.showToast(this, R.string.delete_flat_comment_failed);
        }
    }

    @Override
    public void onCommentDeleted(String commentId) {
        ToastUtils2.showToast(this, "删除成功");
        // Drops the comment from the cached lists and re-renders them.
        removeComment(commentId);
    }



    void reportComment(final String feedId, final boolean isSub) {
        // The sub flag picks the second block code for replies; the same choice repeats in the
        // comment handlers below.
        String area = "hdvf0109";
        if(isSub){
            area = "hdvf0110";
        }
        presenter3.sendClickPingback("v-feeddetail", area, "comment_rep", "");
        // The pingback is sent before the login check, so clicks by logged-out users are counted
        // too.
        if(!presenter3.isLogin()){
            presenter3.toLogin();
            return;
        }

        ComicCommentReportActivity.start(CommunityHalfVideoActivity.this, feedId, true);
    }

    /**
     * Last normal comment page from presenter3, also changed in place by local edits;
     * removeComment, addLocalComment and updateCommentLike re-render from it.
     */
    CommentDetailModel normalComments;

    CommentDetailModel hotComments;

    /**
     * Null until applyCloudConfig runs; while null, sent comments are not written into the list.
     */
    CommentCloudConfigBean cloudConfig;

    /**
     * Once set by showAllHotComments, updateCommentDetail lists the whole hot list instead of its
     * first three.
     */
    boolean showAllComments;

    /**
     * Only top-level comments are searched; the normal total drops by one plus the comment's reply
     * total, floored at 0. Example: total 20, removed comment with 4 replies, total becomes 15.
     */
    void removeComment(String commentId) {
        if(normalComments != null && normalComments.getContentList() != null){
            int delCount = 0;
            for (CommentDetailModel.ContentListBean temp : normalComments.getContentList()){
                if(temp == null){
                    continue;
                }
                if(TextUtils.equals(temp.getId(), commentId)){
                    delCount = 1;
                    if(temp.getChildrenList() != null){
                        delCount += temp.getChildrenList().getTotal();
                    }
                    // Removing inside the for-each is safe only because break leaves the loop at
                    // once.
                    normalComments.getContentList().remove(temp);
                    normalComments.setTotal(normalComments.getTotal() - delCount >= 0 ? normalComments.getTotal() - delCount : 0);
                    updateCommentCount(normalComments.getTotal());
                    break;
                }
            }

            // The hot list loses only one from its total, and it is searched only when the normal
            // list exists.
            if(hotComments != null && hotComments.getContentList() != null){
                for (CommentDetailModel.ContentListBean temp : hotComments.getContentList()){
                    if(temp == null){
                        continue;
                    }
                    if(TextUtils.equals(temp.getId(), commentId)){
                        hotComments.getContentList().remove(temp);
                        hotComments.setTotal(hotComments.getTotal() - 1 >= 0 ? hotComments.getTotal() - 1 : 0);
                        break;
                    }
                }
            }

            // Re-renders both lists even when no comment matched.
            updateCommentDetail(hotComments, normalComments);


        }
    }

    void updateCommentCount(int newTotal) {
        // Keeps the bar's count equal to the normal list's total.
        if(feed != null){
            feed.setCommentCount(newTotal);
            refreshCommentView();
        }
    }

    @Override
    public void onRefreshFinished() {
        // Load type 3 for the loading view; also reached from the what 15 event for this feed.
        loadingView.setLoadType(3);
    }

    void deleteCachedFeed(PrePublishBean prePublishBean) {
        // Posts what 9 with a PublishItem of type 3, then runs the publish component's cache
        // delete with the feed id and status.
        EventBus.getDefault().post(new EventMessage(9,
                new PublishItem(3, prePublishBean)
        ));

        MarchManager.RequestBuilder requestBuilder = MarchManager.createRequest("FeedPublishComponent", this, "ACTION_DELETE_CACHE_FEED");
        requestBuilder.putLong("FEED_ID", prePublishBean.feedId);
        requestBuilder.putInt("FEED_STATU", prePublishBean.getFeedStatu());
        requestBuilder.build().run();
    }

    void addLocalComment(CommentDetailModel.ContentListBean data) {
        // Without a config, or with fake write off, only a toast appears; the comment is not shown
        // until the lists are loaded again.
        if(cloudConfig == null || !cloudConfig.isFakeWriteEnable()){
            // 非假写
            ToastUtils2.showToast(this, R.string.send_flat_comment_success_no_write);
        } else {
            // Builds the model and list on demand so the first comment on an empty feed has
            // somewhere to go.
            if(normalComments == null){
                normalComments = new CommentDetailModel();
            }
            if(normalComments.getContentList() == null){
                normalComments.setContentList(new ArrayList<CommentDetailModel.ContentListBean>());
            }

            // A reply to the feed goes on top of the normal list; a reply to a comment becomes the
            // first child of that comment.
            if(replyTarget == null || TextUtils.isEmpty(replyTarget.getId())){
                normalComments.getContentList().add(0, data);
            } else {
                for (CommentDetailModel.ContentListBean temp : normalComments.getContentList()){
                    if(temp == null || TextUtils.isEmpty(temp.getId()) || !temp.getId().equals(replyTarget.getId())){
                        continue;
                    }
                    if(temp.getChildrenList() == null){
                        temp.setChildrenList(new CommentDetailModel.ContentListBean.ChildrenListBean());
                    }
                    if(temp.getChildrenList().getContentList() == null){
                        temp.getChildrenList().setContentList(new ArrayList<CommentDetailModel.ContentListBean>());
                    }
                    temp.getChildrenList().setTotal(temp.getChildrenList().getTotal() + 1);
                    temp.getChildrenList().getContentList().add(0, data);
                    break;
                }

                // The same child is added to the matching hot comment, so a comment listed in both
                // lists shows the reply in both.
                if(hotComments != null && hotComments.getContentList() != null){
                    for (CommentDetailModel.ContentListBean temp : hotComments.getContentList()){
                        if(temp == null){
                            continue;
                        }

                        if(temp.getId().equals(replyTarget.getId())){
                            if(temp.getChildrenList() == null){
                                temp.setChildrenList(new CommentDetailModel.ContentListBean.ChildrenListBean());
                            }
                            if(temp.getChildrenList().getContentList() == null){
                                temp.getChildrenList().setContentList(new ArrayList<CommentDetailModel.ContentListBean>());
                            }
                            temp.getChildrenList().setTotal(temp.getChildrenList().getTotal() + 1);
                            temp.getChildrenList().getContentList().add(0, data);
                            break;
                        }
                    }
                }
            }

            // The normal total grows by one for replies as well. Example: total 7 plus one reply
            // gives 8, while the parent's reply total also rises by 1.
            normalComments.setTotal(normalComments.getTotal() + 1);

            updateCommentCount(normalComments.getTotal());

            updateCommentDetail(hotComments, normalComments);
            refreshCommentView();

            ToastUtils2.showToast(this, R.string.send_flat_comment_success);
        }
    }

    void loadAlbumFeeds() {
        // The flag stops overlapping requests; showAlbumFeed and showCommentError clear it.
        if(albumLoading){
            return;
        }
        albumLoading = true;
        // Reads feed.albumId without a null check, so feed must be set. A feed without an album
        // goes straight to its first comment page.
        if(!TextUtils.isEmpty(feed.albumId)){
            presenter3.loadAlbumFeeds(this.feed.albumId);
        } else {
            loadComments(true);
        }
    }

    @Override
    public void showFeed(FeedModel feed) {
        // A null feed changes nothing, not even the loading view.
        if(feed == null){
            return;
        }

        // Gives the player the updated feed before the page state is replaced.
        if(presenter != null){
            ((FeedVideoComponent)presenter).onFeedUpdated(feed);
        }

        this.feed = feed;
        needCommentJump = feed.getCommentCount() == 0 && scrollToComment;

        commentView.setData(feed);

        // The list is rebuilt from scratch, so album and comment rows come back only through the
        // loads that follow.
        if(listItems == null){
            listItems = new ArrayList<>();
        } else {
            listItems.clear();
        }

        listItems.add(feed);
        if(feed.getContents() != null){
            listItems.addAll(feed.getContents());
        }

        // The topic, when titled, comes first, then each tag that has both a title and an id.
        // Example: a topic plus tags [valid, missing id] gives two entries.
        List<TopicOrTagDataBean> topics = new ArrayList<>();
        if(!TextUtils.isEmpty(feed.topicTitle)){
            topics.add(new TopicOrTagDataBean(
                    new TopicBean(feed.topicId, feed.topicTitle)
            ));
        }

        List<FeedTagBean> tags = feed.getTag();
        if(tags != null && tags.size() > 0){
            for (int i = 0; i < tags.size(); i ++){
                FeedTagBean tag = tags.get(i);
                if(tag == null || TextUtils.isEmpty(tag.getTitle()) || TextUtils.isEmpty(tag.getTagId())){
                    continue;
                }

                topics.add(new TopicOrTagDataBean(
                        new FeedTagBean(tag.getTagId(), tag.getTitle())
                ));
            }
        }

        listItems.add(new LongFeedTopicTagItemBean(topics));
        detailAdapter.setItems(listItems);
        loadingView.setVisibility(View.GONE);

        if(needCommentJump){
            // Posted so the input opens after the bar has been laid out with the new feed.
            commentView.post(new Runnable() {
                @Override
                public void run() {
                    openCommentInput();
                }
            });
        }

        // Starts the album, then comment, chain for this feed.
        loadAlbumFeeds();
    }

    @Override
    public void onFeedLikeClick() {
        if(feed == null){
            return;
        }

        // The pingback area reflects the state before the toggle.
        String area = "feeddetail_like";
        if(feed.isLiked()){
            area = "feeddetail_unlike";
        }
        presenter3.sendClickPingback("v-feeddetail", "hdvf0111", area, "");

        if(!presenter3.isLogin()){
            presenter3.toLogin();
            return;
        }

        // Optimistic toggle: flag, count by plus or minus one and bar update happen before the
        // request; onCommentRequestFailed corrects them for error B00004.
        feed.setLiked(!feed.isLiked());
        feed.setLikeCount(feed.getLikeCount() + (feed.isLiked() ? 1 : -1));
        commentView.setData(feed);

        if(feed.isLiked()){
            presenter3.likeComment(feedId, "FEED", feed.getUid());
        } else {
            presenter3.unlikeComment(feedId, "FEED", feed.getUid());
        }
    }

    @Override
    public void onAttentionClick() {
        presenter3.sendClickPingback("v-feeddetail", "hdvf0108", "feeddetail_follow", "");
        // The pingback is sent before the check; a missing user or a uid of 0 or below stops here.
        if(feed == null || feed.getUser() == null || feed.getUser().getUid() <= 0){
            return;
        }

        if(!presenter3.isLogin()){
            presenter3.toLogin();
            return;
        }

        presenter3.followUser(feed.getUser().getUid() + "");

        if(feed != null){
            // Marks the follow state without waiting for the request; the what 20 and 21 events
            // set the final state.
            feed.setFollowState(FeedItemModes.MODE_ONE);
            detailAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onUserClick() {
        presenter3.sendClickPingback("v-feeddetail", "hdvf0108", "feeddetail_user", "");
        if(feed != null && feed.getUser() != null && !TextUtils.isEmpty(feed.getUser().getUid() + "")){
            // itemId is passed on as the user id to open.
            presenter3.openPersonalCenter(feed.getUser().getUid() + "");
        }
    }

    @Override
    public void onUserStateChanged(String itemId, boolean isSub) {
        String area = "hdvf0109";
        if(isSub){
            area = "hdvf0110";
        }
        presenter3.sendClickPingback("v-feeddetail", area, "comment_user", "");
        presenter3.openPersonalCenter(itemId);
    }

    public void onSendComment(String content) {
        presenter3.sendClickPingback("v-feeddetail", "hdvf0112", "comment_send", "");
        // checkCommentContent shows its own toasts or login screen; a rejected text sends nothing.
        if(!checkCommentContent(content)){
            return;
        }

        showLoadingDialog();
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(LongFeedDetailActivity.class.getSimpleName(), "BEHAVIOR_COMMENT_FEED", null);

        CommentDetailModel.ContentListBean tempData = createLocalComment(content);
        // The reply goes to the feed and its owner when replyTarget is null, otherwise to that
        // comment and its author; the local bean travels along, and the result returns to
        // onCommentSent or onCommentSendError.
        presenter3.submitReply(
                this.feedId,
                replyTarget == null ? this.feedId : replyTarget.getId() + "",
                content,
                replyTarget == null ? (feed != null ? feed.getUid() : "") : replyTarget.getUid() + "",
                tempData,
                this
        );
    }

    @Override
    public void onContentStateChanged(CommentDetailModel.ContentListBean data, boolean isSub) {
        if(data == null){
            return;
        }

        String area = "comment_unlike";
        // An unliked comment (isLike 0) gives 1 - 0 == 1 and logs the like area; a liked one logs
        // the unlike area.
        if(1 - data.getIsLike() == 1){
            area = "comment_like";
        }

        String block = "hdvf0109";
        if(isSub){
            block = "hdvf0110";
        }
        presenter3.sendClickPingback("v-feeddetail", block, area, "");

        if(!presenter3.isLogin()){
            presenter3.toLogin();
            return;
        }

        toggleCommentLike(data);
    }

    @Override
    public void onShareClick() {
        showShareDialog();
    }

    @Override
    public void onCommentRequestFailed(boolean isLiked, ApiException e) {
        if(feed == null){
            return;
        }

        // Only error B00004 is handled: the server's total is read from the extra JSON, 1 when
        // missing.
        if("B00004".equals(e.getErrorCode())){
            final int total = JsonUtils.getIntOrDefault(JsonUtils.parseJsonObject(e.getExtraJsonData()), "total", 1);

            // Other screens get what 22 or 23 with the feed id and the server total so they show
            // the same like state.
            if(isLiked){
                EventBus.getDefault().post(new EventMessage(22, new DurationItem(feed.feedId + "", total)));
            } else {
                EventBus.getDefault().post(new EventMessage(23, new DurationItem(feed.feedId + "", total)));
            }

            // Local flag and count are set to the server's values in place of the optimistic ones.
            feed.setLiked(isLiked);
            feed.setLikeCount(total);
            refreshCommentView();
        }
    }

    public void onMoreClick() {
        presenter3.sendClickPingback("v-feeddetail", "hdvf0101", "v_more", "");
        showShareDialog();
    }

    boolean albumLoading = false;

    void removeAlbumInfo() {
        // Called for events 2 and 3 when they name this feed's album: the album fields are cleared
        // and the album row is taken out of the list.
        feed.albumId = "";
        feed.albumTitle = "";
        if(detailAdapter != null){
            if(albumFeed != null && presenter3 != null){
                listItems.remove(albumFeed);
            }
        }

        detailAdapter.notifyDataSetChanged();
    }

    AlbumFeedModel albumFeed;

    StickyRecyclerHeadersDecoration stickyDecoration;

    void initRecyclerView() {
        // Order: spacing decoration, layout manager, adapter, then the sticky header decoration,
        // which is built on the adapter.
        detailRecycler = (CommunityHalfVideoDetailRecycler) findViewById(com.iqiyi.acg.videocomponent.R.id.video_detail_recycler);
        detailRecycler.addItemDecoration(new LongFeedSpacingDecoration(ScreenUtils2.dp2px(this, 10.0F)));
        layoutManager = new LinearLayoutManager(this);
        detailRecycler.setLayoutManager(layoutManager);
        detailAdapter = new CommunityVideoDetailAdapter(this);

        detailRecycler.addOnScrollListener(scrollListener);
        detailRecycler.setAdapter(detailAdapter);
        stickyDecoration = new StickyRecyclerHeadersDecoration(detailAdapter);
        detailRecycler.addItemDecoration(stickyDecoration);

        // Sticky headers are rebuilt on every full data change, so they follow each
        // notifyDataSetChanged below.
        detailAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                stickyDecoration.invalidateHeaders();
            }
        });
        loadView = new CommonLoadingWeakView(this);
        detailRecycler.setLoadView(loadView);
        // Only load more is used; pulling down does not refresh.
        detailRecycler.setPullRefreshEnable(false);
        detailRecycler.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Asks for the next comment page, isInit false.
                loadComments(false);
            }
        });
    }

    /**
     * Adds a top gap of the given spacing only above text and image item views; every other row
     * gets none.
     */
    class LongFeedSpacingDecoration extends RecyclerView.ItemDecoration {

        int spacing;

        public LongFeedSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            boolean isNeedSpace = view instanceof LongFeedDetailTextItemView || view instanceof LongFeedDetailImageItemView;
            outRect.set(0, isNeedSpace ? spacing : 0, 0, 0);
        }
    }


    /**
     * Sets the list mode from the header row and hides the comment entry once the comment rows
     * reach the top.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (layoutManager == null) {
                return;
            }

            int firstPosition = layoutManager.findFirstVisibleItemPosition();

            if (firstPosition != RecyclerView.NO_POSITION) {
                // Mode 1 while row 0 is first and less than the toolbar height has scrolled out.
                // Example: toolbarOffset 168px, row 0 at y -100 gives 68 and mode 1; at y -200 it
                // gives -32 and mode 2.
                updateListMode(
                        firstPosition < 1 && layoutManager.findViewByPosition(firstPosition).getY() + toolbarOffset >= 0
                );
            }

            if (detailAdapter == null) {
                return;
            }

            int commentStickyIndex = detailAdapter.getCommentStartIndex();

            // Once the first visible row reaches the adapter's comment start index, the bar's
            // comment entry is hidden.
            final boolean isInDetail = commentStickyIndex > 0 && firstPosition >= commentStickyIndex;
            if (commentView != null) {
                commentView.showCommentEntry(!isInDetail);
            }
        }
    };

    @Override
    public void showAlbumFeed(int loadType, AlbumFeedModel data) {
        // A load type of 1 starts the first comment page, whether or not album feeds came back.
        if(loadType == 1){
            loadComments(true);
        }
        if(data != null && data.getFeeds() != null && data.getFeeds().size() > 0 && detailAdapter != null){
            if(listItems != null){
                // The album model is added as a row only the first time; later pages replace the
                // reference and redraw.
                if(albumFeed == null){
                    listItems.add(data);
                }
                albumFeed = data;
                detailAdapter.notifyDataSetChanged();
            }
        }
        // Cleared before the loop so the loadAlbumFeeds call below is not blocked by its own
        // guard.
        albumLoading = false;
        if(data != null && data.getFeeds() != null){
            for (int i = 0; i < data.getFeeds().size(); i++) {
                AlbumFeedModel.FeedsBean tempFeed = data.getFeeds().get(i);
                // the current feed is among the last loaded ones: load the next page
                if(tempFeed != null && TextUtils.equals(tempFeed.getFeedId(), feedId) && data.getFeeds().size() - 3 <= i){
                    loadAlbumFeeds();
                    return;
                }
            }
        }
    }

    @Override
    public void showCommentError(int loadType, Throwable t) {
        // A failed first album load still starts the first comment page.
        if(loadType == 1){
            loadComments(true);
        }
        albumLoading = false;
    }

    @Override
    public void updateCommentDetail(CommentDetailModel hotData, CommentDetailModel normalData) {
        // Stored first so later local edits and showAllHotComments can re-render from the same
        // models.
        normalComments = normalData;
        hotComments = hotData;

        // Comment rows and markers are removed before re-adding, so repeated calls do not
        // duplicate rows.
        clearCommentItems();

        if(detailAdapter != null && listItems != null){
            if(hotData != null && hotData.getContentList() != null && hotData.getContentList().size() > 0){
                // Example: 5 hot and 12 normal comments with showAllComments false give 3 hot
                // rows, marker 9, 12 normal rows and two headers.
                if(!showAllComments && hotData.getContentList().size() > 3) {
                    listItems.addAll(hotData.getContentList().subList(0, 3));
                    listItems.add(Integer.valueOf(9));
                } else {
                    listItems.addAll(hotData.getContentList());
                }
                detailAdapter.addCommentHeader(new LongFeedDetailCommentHeaderBean(hotData.isHot(), hotData.getTotal()));
            }
            if(normalData != null && normalData.getContentList() != null && normalData.getContentList().size() > 0){
                listItems.addAll(normalData.getContentList());
                detailAdapter.addCommentHeader(new LongFeedDetailCommentHeaderBean(normalData.isHot(), normalData.getTotal()));
            } else {
                // An empty or missing normal list is shown by marker 8 in place of rows.
                listItems.add(Integer.valueOf(8));
            }

            detailAdapter.notifyDataSetChanged();
            // The intent's scroll request is used once and then cleared.
            if(scrollToComment){
                scrollToComment = false;

                scrollToComments();
            }
        }

        detailRecycler.stop();
        // The second setLoading call replaces the first: the footer's loading state is true only
        // when the normal list has ended and has rows.
        if(normalComments != null){
            loadView.setLoading(this.normalComments.isIsEnd());
            if(!normalComments.isIsEnd()){
                detailRecycler.setPullLoadEnable(true);
            } else {
                detailRecycler.setPullLoadEnable(false);
            }

            loadView.setLoading(normalComments.isIsEnd() && normalComments.getContentList() != null && normalComments.getContentList().size() > 0);
        } else {
            detailRecycler.setPullLoadEnable(false);
            loadView.setLoading(false);
        }

        // This last setting of load more replaces the ones above: it is on whenever either list
        // has rows.
        if((hotData != null && hotData.getContentList() != null && hotData.getContentList().size() > 0)
            || (normalData != null && normalData.getContentList() != null && normalData.getContentList().size() > 0)){
            detailRecycler.setPullLoadEnable(true);
        } else {
            detailRecycler.setPullLoadEnable(false);
        }

        if(commentView != null){
            commentView.refreshView();
        }
    }

    @Override
    public void setLikeState(int loadState, boolean isInit) {
        // Load state 1 adds marker 8 once; contains(8) boxes 8 to Integer, so it finds a marker
        // already there.
        if(loadState == 1){
            if(listItems != null && !listItems.contains(8)){
                listItems.add(Integer.valueOf(8));
                detailAdapter.notifyDataSetChanged();
            }
            detailRecycler.setPullLoadEnable(false);
        } else {
            detailRecycler.setPullLoadEnable(true);
        }

        detailRecycler.stop();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void onReplyRemoved(final CommentDetailModel.ContentListBean data, final String content, final boolean isSub) {
        String block = "hdvf0109";
        if(isSub){
            block = "hdvf0110";
        }
        presenter3.sendClickPingback("v-feeddetail", block, "comment_deal", "");
        // The dialog title is the comment's content; data is dereferenced here before the dialog's
        // own null check.
        showCommentActionDialog(content, data, data.getId(), isSub);
    }

    @Override
    public void onContentLiked(final CommentDetailModel.ContentListBean data, final boolean isSub) {
        String block = "hdvf0109";
        if(isSub){
            block = "hdvf0110";
        }
        presenter3.sendClickPingback("v-feeddetail", block, "comment_sec", "");
        // Opens the comment's reply list through presenter3.
        presenter3.openCommentChildList(data);
    }

    void loadComments(boolean isInit) {
        // isInit passes through to presenter3; initial loads use true, load more uses false.
        presenter3.loadHotComments(feedId, isInit);
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    void showCommentActionDialog(String content, final CommentDetailModel.ContentListBean data, final String commentId, final boolean isSub) {
        if(data == null){
            return;
        }


        AcgCommonDialog c = AcgCommonDialog.createDefault(this).setTitle(content);

        // Copy: puts the comment's text on the clipboard and confirms with a toast.
        c.setFirstItem("复制", (AcgCommonDialog.FirstItemListener) dialog -> {
            dialog.dismiss();
            String block = "hdvf0109";
            if(isSub){
                block = "hdvf0110";
            }
            presenter3.sendClickPingback("v-feeddetail", block, "comment_copy", "");

            ClipboardManager cmb = (ClipboardManager) dialog.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(data.getContent());
            ToastUtils2.showToast(dialog.getContext(), "复制成功");
        });

        // 自己的评论
        if(isCurrentUser(data.getUid())){
            c.setSecondItem(R.string.acg_common_dialog_delete, (AcgCommonDialog.SecondItemListener) dialog -> {
                dialog.dismiss();
                showDeleteCommentDialog(commentId, isSub);
            });
        } else {
            c.setSecondItem(R.string.acg_common_dialog_report, (AcgCommonDialog.SecondItemListener) dialog -> {
                dialog.dismiss();
                reportComment(commentId, isSub);
            });
        }

        // The dialog is shown through showSafely.
        c.showSafely();
    }

    void showDeleteCommentDialog(final String commentId, final boolean isSub){
        String area = "hdvf0109";
        if(isSub){
            area = "hdvf0110";
        }
        presenter3.sendClickPingback("v-feeddetail", area, "comment_del", "");

        // The pingback is sent before the login check.
        if(!presenter3.isLogin()){
            presenter3.toLogin();
            return;
        }

        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage(R.string.confirm_delete_tip);
        dialog.setPositiveButton(R.string.delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The delete passes the comment id and this listener to
                // presenter3.loadCommentLikers.
                CommunityHalfVideoActivity.this.presenter3.loadCommentLikers(commentId, CommunityHalfVideoActivity.this);
            }
        });
        dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    boolean isOwnFeed() {
        // Decides whether the share dialog offers delete or report.
        return presenter3.isLogin() && feed != null && TextUtils.equals(presenter3.getUserId(), feed.getUid() + "");
    }

    public String getFeedIdString() {
        // Null when no feed is set, otherwise the feed id as a string.
        return feed == null ? null : feed.getFeedid() + "";
    }

    public boolean checkCommentContent(String content) {
        // Blank text is rejected without a toast.
        if(TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())){
            return false;
        }

        // Length counts the untrimmed text: "ab" fails, while "  a" passes with 3 characters.
        if(content.length() < 3) {
            ToastUtils2.showToast(this, R.string.input_over_short_toast);
            return false;
        }

        if(FlowDataChecker.isOffNetwork(this)){
            ToastUtils2.showToast(this, R.string.network_invalid_error);
            return false;
        }

        if(!presenter3.isLogin()){
            presenter3.toLogin();
            return false;
        }

        // A reply target without an id is rejected, since the reply would have nowhere to go.
        if(replyTarget != null && TextUtils.isEmpty(replyTarget.getId())){
            return false;
        }

        return true;
    }

    public CommentDetailModel.ContentListBean createLocalComment(String content) {
        CommentDetailModel.ContentListBean data = new CommentDetailModel.ContentListBean();
        data.setUserInfo(presenter3.getCurrentUserInfo());
        data.setUid(presenter3.getUserId());
        if(replyTarget != null){
            data.setToUserInfo(replyTarget.getUserInfo());
        }
        // A non-numeric feedId leaves the bean's feed id unset.
        try {
            data.setFeedId(Long.parseLong(feedId));
        } catch (Exception e) {
        }
        data.setIsLike(0);
        data.setContent(content);
        data.setCtime(System.currentTimeMillis());
        // The creation time also serves as a temporary fake id until the server id is known.
        data.setFakeId("" + data.getCtime());
        data.setLikes(0L);
        return data;
    }

    void loadFeedDetail(){
        presenter3.loadFeedDetail(feedId);
    }

    @Override
    public void onBackPressed() {
        // The player presenter gets the first chance to handle back; the page closes only when it
        // does not.
        if(presenter != null && presenter.onBackPressed()){
            return;
        }
        finish();
    }

    public void showShareDialog() {
        if(feed == null){
            return;
        }

        // Delete on the dialog opens the feed delete confirmation; a platform click sends the
        // share pingback.
        CommonShareBean bean = new CommonShareBean(feed, shareResultListener, new CommonShareBean.OnShareItemClickListener() {
            @Override
            public void onDeleteClick() {
                showDeleteFeedDialog();
            }

            @Override
            public void onSharePlatformClick(String platform) {
                presenter3.sendClickPingback("v-feeddetail", "hdvf0113", ShareUtils.getShareChannelKey(platform), "");
            }

            @Override
            public void onReportClick() {

            }
        });

        MarchManager.RequestBuilder builder = MarchManager.createRequest("ShareComponent", this,
                "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN");
        builder.putSerializable("EXTRA_COMMON_SHARE_BEAN", bean);
        // Adds a delete item for the user's own feed and a report item otherwise.
        builder.putString("EXTRA_APPEND_SHARE_ITEM", isOwnFeed() ? "delete" : "report");
        builder.build().execute();
    }

    public void showDeleteFeedDialog() {
        if(!presenter3.isLogin()){
            presenter3.toLogin();
            return;
        }

        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage(R.string.confirm_delete_tip);
        dialog.setPositiveButton(R.string.delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The loading dialog shown here is dismissed in onDeleteSuccess and
                // onDeleteFailed.
                showLoadingDialog();
                // The delete passes feedId and this listener to presenter3.loadCommentData.
                CommunityHalfVideoActivity.this.presenter3.loadCommentData(feedId, CommunityHalfVideoActivity.this);
            }
        });
        dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    boolean isCurrentUser(String uid) {
        // Both ids must be non-empty, so an empty uid never counts as the current user.
        return presenter3.isLogin() && !TextUtils.isEmpty(presenter3.getUserId()) && !TextUtils.isEmpty(uid) && TextUtils.equals(uid, presenter3.getUserId());
    }

    void toggleCommentLike(CommentDetailModel.ContentListBean data) {
        if(data == null){
            return;
        }

        // The count changes from the old state: a liked comment loses one, floored at 0; an
        // unliked one gains one. Example: unliked with 5 likes gives 6; liked with 0 stays 0.
        data.setLikes(
                data.getIsLike() == 1 ? ((data.getLikes() - 1) >= 0 ? (data.getLikes() - 1) : 0) : (data.getLikes() + 1)
        );
        data.setIsLike(1 - data.getIsLike());
        // The cached lists are updated and re-rendered before the request, so the change shows at
        // once.
        syncCommentLike(data);
        if(data.getIsLike() == 1){
            presenter3.likeComment(data.getId(), "COMMENT", data.getUid());
        } else {
            presenter3.unlikeComment(data.getId(), "COMMENT", data.getUid());
        }
    }

    void syncCommentLike(CommentDetailModel.ContentListBean data) {
        if(data == null){
            return;
        }

        updateCommentLike(data.getId(), data.getIsLike(), data.getLikes());
    }

    /**
     * Only top-level comments of both lists are matched; an empty id changes nothing. The what 28
     * event uses it too, with its timestamp as the like count.
     */
    private void updateCommentLike(String commentId, int isLike, long likes) {
        if(normalComments != null && normalComments.getContentList() != null && !TextUtils.isEmpty(commentId)){
            for (CommentDetailModel.ContentListBean temp : normalComments.getContentList()){
                if(temp == null){
                    continue;
                }
                if(TextUtils.equals(temp.getId(), commentId)){
                    temp.setLikes(likes);
                    temp.setIsLike(isLike);
                    break;
                }
            }

            if(hotComments != null && hotComments.getContentList() != null){
                for (CommentDetailModel.ContentListBean temp : hotComments.getContentList()){
                    if(temp == null){
                        continue;
                    }
                    if(TextUtils.equals(temp.getId(), commentId)){
                        temp.setLikes(likes);
                        temp.setIsLike(isLike);
                        break;
                    }
                }
            }

            updateCommentDetail(hotComments, normalComments);
        }
    }

    void openCommentInput() {
        // Clears any reply target so the new text answers the feed.
        replyTarget = null;
        if(feed != null){
            startCommentInput(null, getFeedIdString(), feed.uid);
        }
    }

    private void startCommentInput(String hint, String feedId, String uid) {
        presenter3.sendClickPingback("v-feeddetail", "hdvf0112", "comment_edit", "");
        if(this.presenter != null){
            // Asks the player to skip its next resume, which comes when the input screen closes.
            this.presenter.setSkipNextResume(true);
        }
        // Reads feed without a null check, so callers need a feed; a null or empty hint falls back
        // to the default hint string.
        ComicCommentInputActivity.startForFeedReply(this,
                feed.getFeedid() + "",
                feedId,
                uid,
                8, isGuideShowing(),
                TextUtils.isEmpty(hint) ? getString(com.iqiyi.acg.videocomponent.R.string.comment_input_hint_cartoon) : hint,
                true
        );
    }

    @Override
    public void collapsePanel() {
        if(this.expandableLayout != null){
            this.expandableLayout.collapse();
        }
    }

    @Override
    public void expandPanel() {
        if(this.expandableLayout != null){
            this.expandableLayout.expand();
        }
    }

    @Override
    public boolean isLayoutExpanded() {
        // Needs expandableLayout set; isAnimationRunning and isPanelExpanded handle a missing
        // layout instead.
        return expandableLayout.isExpanded();
    }

    @Override
    public boolean isAnimationRunning() {
        // No layout means no animation.
        if(expandableLayout == null){
            return false;
        }
        return expandableLayout.getAnimationRunning();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onMessageEvent(EventMessage event) {
        // Album delete: acts only when the name equals this feed's album id and the time equals
        // this feed's id.
        if (event.what == 3) {
            final NamedTime delete = (NamedTime) event.obj;
            if (delete == null || feed == null) {
                return;
            }

            if (TextUtils.isEmpty(delete.getName())) {
                return;
            }

            if (TextUtils.equals(delete.getName(), feed.albumId) && feed.getFeedid() == delete.getTime()) {
                removeAlbumInfo();
            }
        } else if(event.what == 2){
            // Album removal by id: drops album info when the text matches this feed's album id.
            TextHolder c = (TextHolder)event.obj;
            if(c == null || feed == null || TextUtils.isEmpty(c.getText()) || !TextUtils.equals(c.getText(), feed.albumId)){
                return;
            }
            removeAlbumInfo();
        } else if(event.what == 20){
            // Follow of this feed's author: sets followed and MODE_TWO and redraws.
            LabelHolder followedEvent = (LabelHolder) event.obj;
            if(followedEvent != null && !TextUtils.isEmpty(followedEvent.getText())){
                if(feed == null || TextUtils.isEmpty(feed.getUid()) || !feed.getUid().equals(followedEvent.getText())){
                    return;
                }
                if(feed != null){
                    feed.setFollowed(true);
                    feed.setFollowState(FeedItemModes.MODE_TWO);
                    detailAdapter.notifyDataSetChanged();
                }
            }
        } else if(event.what == 21){
            // Unfollow of this feed's author: clears followed, sets MODE_DEFAULT and redraws.
            LabelHolder unfollowedEvent = (LabelHolder) event.obj;
            if(unfollowedEvent != null && !TextUtils.isEmpty(unfollowedEvent.getText())){
                if(feed == null || TextUtils.isEmpty(feed.getUid()) || !feed.getUid().equals(unfollowedEvent.getText())){
                    return;
                }
                if(feed != null){
                    feed.setFollowed(false);
                    feed.setFollowState(FeedItemModes.MODE_DEFAULT);
                    detailAdapter.notifyDataSetChanged();
                }
            }
        } else if(event.what == 28){
            // Comment like from another screen: the text is the comment id, the flag the state and
            // the timestamp the like count.
            TimedFlagItem likeEvent = (TimedFlagItem)event.obj;
            updateCommentLike(likeEvent.getText(), likeEvent.getFlag() ? 1 : 0, likeEvent.getTimestamp());
        } else if(event.what == 22){
            DurationItem item = (DurationItem)event.obj;
            if(item == null || TextUtils.isEmpty(item.getText()) || !item.getText().equals(feedId)){
                return;
            }
            feed.setLiked(true);
            feed.setLikeCount(item.getDuration());
            refreshCommentView();
        } else if(event.what == 23){
            DurationItem item = (DurationItem)event.obj;
            if(item == null || TextUtils.isEmpty(item.getText()) || !item.getText().equals(feedId)){
                return;
            }
            feed.setLiked(false);
            feed.setLikeCount(item.getDuration());
            refreshCommentView();
        } else if(event.what == 15){
            BaseItem e = (ExtraItem)event.obj;
            if(e == null || TextUtils.isEmpty(e.getText()) || !e.getText().equals(feedId)){
                return;
            }
            onRefreshFinished();
        } else if (event.what == 29) {
            BaseItem comment = (BaseItem) event.obj;
            removeComment(comment.getText());
        }
    }

    @Override
    public void onLoadComplete() {
        // Load type 2 for the loading view.
        loadingView.setLoadType(2);
    }

    public void hideCommentView() {
        if(commentView != null){
            commentView.setVisibility(View.GONE);
        }
    }

    public void showCommentView() {
        if(commentView != null){
            commentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReplyAdded(CommentDetailModel.ContentListBean data, String content, boolean isSub){
        String block = "hdvf0109";
        if(isSub){
            block = "hdvf0110";
        }
        presenter3.sendClickPingback("v-feeddetail", block, "comment_first", "");
        // The target is set before the input opens so that onSendComment answers this comment.
        this.replyTarget = data;
        if(data != null && data.getUserInfo() != null){
            // The hint starts with a reply prefix followed by the author's nickname.
            startCommentInput("回复" + data.getUserInfo().getNickName() + ":", data.getId(), data.getUserInfo().getUid());
        }

        if(data == null || layoutManager == null){
            return;
        }

        if(this.listItems != null && listItems.size() > 0){
            // Scrolls the answered comment to the top of the list; the first matching row wins.
            for (int i = 0; i < listItems.size(); i++){
                Object item = listItems.get(i);
                if(item instanceof CommentDetailModel.ContentListBean && TextUtils.equals(((CommentDetailModel.ContentListBean) item).getId(), data.getId())){
                    layoutManager.scrollToPositionWithOffset(i, 0);
                    break;
                }
            }
        }
    }

    void dismissLoadingDialog(){
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    /**
     * 1 while the header row is still in view, 2 once it has scrolled under the toolbar;
     * updateListMode only writes it.
     */
    private int commentListMode = 1;

    void updateListMode(boolean isStatusBarBlack){
        if(isStatusBarBlack){
            if(commentListMode != 1){
                commentListMode = 1;
            }
        } else {
            if(commentListMode != 2){
                commentListMode = 2;
            }
        }
    }

    void scrollToComments() {
        // Does nothing until the normal list has rows.
        if(normalComments == null || normalComments.getContentList() == null || normalComments.getContentList().size() <= 0){
            return;
        }

        final int firstPositiion = layoutManager.findFirstVisibleItemPosition();
        int detailPosition = 0;
        detailPosition = detailAdapter.getCommentStartIndex();
        // The comment entry is hidden when the view is already in the comments.
        final boolean isInDetail = detailPosition > 0 && firstPositiion >= detailPosition;
        if(commentView != null){
            commentView.showCommentEntry(!isInDetail);
        }

        // Toggles: from the top it jumps to the comment start, from anywhere else back to row 0.
        // Example: first visible 0 and start 5 go to 5; first visible 7 goes to 0.
        layoutManager.scrollToPositionWithOffset(firstPositiion == 0 ? detailPosition : 0, 0);
    }

    public boolean isSingleVideo() {
        // Needs a detail whose album id parses to 0 and whose tv_programe is 1.
        return videoDetail2 != null && StringUtils.parseInt(videoDetail2.getAlbumId()) == 0 && videoDetail2.getTv_programe() == 1;
    }

    @Override
    public boolean isCommentInputShowing() {
        return commentInputShowing;
    }

    public void showAllHotComments() {
        presenter3.sendClickPingback("v-feeddetail", "hdvf0110", "comment_more", "");
        showAllComments = true;
        // Re-renders with the full hot list.
        updateCommentDetail(hotComments, normalComments);
    }

    @Override
    public void applyCloudConfig(CommentCloudConfigBean config) {
        // Read by addLocalComment to decide whether sent comments enter the list.
        this.cloudConfig = config;
    }

    @Override
    public void onViewReady() {
        updatePlayerState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the loader and both presenters exist before initView and initFeedData use
        // them, the player SDK is set up before the layout and player are built, and the page
        // pingback is sent last.
        super.onCreate(savedInstanceState);

        if (dataManager == null) {
            dataManager = VideoLoader.getInstance(this);
        }

        if (pageProvider == null) {
            pageProvider = new VideoPageProvider(this);
            ((AcgBaseMvpModulePresenter) pageProvider).attachView((PresenterHost) null);
        }
        if(presenter3 == null){
            presenter3 = new VideoCommentPresenter(this, true, this);
        }
        VideoComponentModule.initPlayerSdk(this, false);
        setContentView(com.iqiyi.acg.videocomponent.R.layout.activity_community_half_video);
        // Swipe-back is turned off for this page.
        getSwipeBackLayout().setEnableGesture(false);
        initView();
        initFeedData();
        sendPageShowPingback();
    }

    @SuppressLint("NewApi")
    void initView() {
        expandableLayout = (ExpandableLayout) findViewById(com.iqiyi.acg.videocomponent.R.id.expandableLayout);
        videoContainer = (ViewGroup) findViewById(com.iqiyi.acg.videocomponent.R.id.video_container);
        loadingView = (LoadingView) findViewById(com.iqiyi.acg.videocomponent.R.id.loading_view);
        commentView = (CommunityHalfVideoCommentView) findViewById(com.iqiyi.acg.videocomponent.R.id.comment_detail_input_view);
        commentView.setIFaceCommentDetailInputView(this);
        // Error and empty states both retry the detail load.
        loadingView.setErrorListener(retryClickListener);
        loadingView.setEmptyListener(retryClickListener);
        loadingView.setBackground(R.color.white);
        loadingView.setWeakLoading(true);
        loadingView.setLoadType(0);
        loadingView.setEmptyTextHint(getString(R.string.loadingview_empty_comment));
        initRecyclerView();
        // The player is built last, inside videoContainer, so it exists before initFeedData and
        // showFeed call it.
        presenter = new FeedVideoComponent(this, videoContainer);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In landscape the comment bar stays hidden after resuming.
        if (commentView != null && ScreenHelper.isLandscape(this)) {
            commentView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending loader requests are cancelled, presenter3 is released and set to null, and the
        // runtime helper is cleared.
        if (dataManager.getProvider() != null) {
            dataManager.getProvider().cancelRequests();
        }
        if (presenter3 != null) {
            presenter3.release();
            presenter3 = null;
        }
        RuntimeHelper.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 10001 with both a comment id and content is treated as a posted comment: a local
        // bean gets the server id and goes through onCommentSent.
        if (resultCode == 10001 && data != null) {
            String commentId = data.getStringExtra("key_comment_feed_id");
            String content = data.getStringExtra("key_comment_content");
            if (!TextUtils.isEmpty(commentId) && !TextUtils.isEmpty(content)) {
                CommentDetailModel.ContentListBean comment = createLocalComment(content);
                comment.setId(commentId);
                onCommentSent(comment);
            }
        }
    }

    private void switchEpisode(EpisodeModel episodeModel) {
        // The statistic is sent before the network check, so taps while offline are counted too.
        sendStatistics("animationif", "3400103", "set_ani");
        if (!NetUtils.isNetworkAvailable(this)) {
            ToastUtils.defaultToast(this, com.iqiyi.acg.videocomponent.R.string.network_no_work_while_change_episode);
            return;
        }
        if (presenter != null) {
            presenter.changeEpisode(episodeModel);
        }
    }

    @Override
    public void onEpisodeClick(View view, EpisodeModel episodeModel) {
        switchEpisode(episodeModel);
    }

    @Override
    public void selectEpisode(EpisodeModel episodeModel) {
    }

    public void setAutoSend(boolean autoSend) {

    }

    @Override
    public void exitFullScreen() {
    }

    @Override
    public void enterFullScreen() {
        // as exitFullScreen: the feed player lays its view out itself
    }

    /** The feed player asks whether it plays a vertical video full screen. */
    @Override
    public boolean isControlShowing() {
        return isFullScreenVertical();
    }

    /** The feed's delete button. */
    @Override
    public void onDeleteClick() {
        showDeleteFeedDialog();
    }

    @Override
    public void onRootClick() {
    }

    @Override
    public void onUserLongClick() {
    }

    @Override
    public void showErrorMessage(String errorMsg) {
    }

    // The player's host calls (PlayerControlCallback) over the folding panel that holds the
    // player, by the names this screen gives them.
    @Override
    public boolean isAutoPlay() {
        return isPanelExpanded();
    }

    @Override
    public boolean isMuted() {
        return isLayoutExpanded();
    }

    @Override
    public boolean isLandscape() {
        return isAnimationRunning();
    }

    @Override
    public void dismissPanel() {
        collapsePanel();
    }

    /** Playback starts or comes back: the player's panel opens. */
    @Override
    public void showErrorPanel() {
        expandPanel();
    }

    @Override
    public void setBarrageVisible(boolean visible) {
        // Only false has an effect: it hides the controls; true does nothing.
        if (!visible) {
            showOrHideControl(false);
        }
    }

    /** The related videos' provider is this screen's VideoView presenter. */
    @Override
    public VideoPageProvider getPresenter() {
        return pageProvider;
    }

    @Override
    public void onRetry() {
    }

    public void onVipBuyClick() {
        // back from the purchase: the controller reads the VIP state again (BaseVideoActivity's
        // onPlayerReady, without its own report)
        if (presenter != null) {
            presenter.onPlayerReady();
        }
        sendStatistics("player", "3400202", "buy_fun");
    }

    public void onFunBuyClick() {
        // back from the purchase: the controller reads the VIP state again (BaseVideoActivity's
        // onPlayerReady, without its own report)
        if (presenter != null) {
            presenter.onPlayerReady();
        }
        sendStatistics("player", "3400202", "buy_fun");
    }

    void clearCommentItems() {
        // Removes every comment bean and Integer marker, keeping the feed, contents, topic bean
        // and album row; the iterator makes removal during the walk safe.
        if(listItems != null){
            Iterator<Object> iterator = listItems.iterator();
            while (iterator.hasNext()) {
                Object temp = iterator.next();
                if (temp instanceof CommentDetailModel.ContentListBean || temp instanceof Integer) {
                    iterator.remove();
                }
            }
        }

        if(detailAdapter != null){
            // Headers are cleared with the rows so updateCommentDetail can add them again.
            detailAdapter.clearCommentHeaders();
        }
    }

    @Override
    public void onCommentIconClick(String commentId) {
        presenter3.sendClickPingback("v-feeddetail", "hdvf0111", "feeddetail_comment", "");
        // With no normal comments, or a total of 0, the icon opens the input instead of scrolling.
        if(normalComments == null || normalComments.getTotal() == 0){
            openCommentInput();
            return;
        }

        scrollToComments();
    }

    @Override
    public void onCommentSendError(Throwable throwable, CommentDetailModel.ContentListBean data) {
        dismissLoadingDialog();
        if (throwable instanceof ApiException) {
            ApiException apiException = (ApiException) throwable;
            // Error B00005 shows the server's message, or a fixed fallback when that is empty;
            // every other failure gets the generic toast.
            if ("B00005".equals(apiException.getErrorCode())) {
                if (TextUtils.isEmpty(apiException.getMessage())) {
                    ToastUtils2.showToast(this, "内容违规，发布失败");
                } else {
                    ToastUtils2.showToast(this, apiException.getMessage());
                }
                return;
            }
        }
        ToastUtils2.showToast(this, R.string.send_flat_comment_failed);
    }

    @Override
    public void sendStatistics(String rpage, String block, String rseat) {
        if (pageProvider != null) {
            // Click events are tagged with the current qipuId.
            pageProvider.trackClick(rpage, block, rseat, qipuId);
        }
    }

    @Override
    public void applyParams(HashMap<String, String> params) {
        if (pageProvider != null) {
            pageProvider.trackParams(params);
        }
    }

    private boolean commentInputShowing = false;

    @Override
    public int getCurrentIndex() {
        return 2;
    }

    @Override
    public boolean isPlayingAd() {
        // Play mode 2 of the feed's video info counts as an ad; isFullScreenVertical relies on it.
        return feed != null && feed.getVideoInfo() != null && feed.getVideoInfo().getPlayMode() == 2;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.orientation = newConfig.orientation;
        // ORIENTATION_PORTRAIT is 1: portrait shows the list and bar and refreshes the bar;
        // landscape hides both.
        if(orientation == 1){
            detailRecycler.setVisibility(View.VISIBLE);
            commentView.setVisibility(View.VISIBLE);
            commentView.refreshView();
        } else {
            detailRecycler.setVisibility(View.GONE);
            commentView.setVisibility(View.GONE);
        }
    }

    int orientation = Configuration.ORIENTATION_PORTRAIT;

    public int getOrientation() {
        return orientation;
    }

    @Override
    public boolean isPanelExpanded() {
        // Reports expanded when no layout is present.
        if (this.expandableLayout != null) {
            return this.expandableLayout.isExpanded();
        } else {
            return true;
        }
    }

    public void onPlayStateChanged(boolean playing) {
    }

    @Override
    public void onRelatedVideos(List<RelatedVideosBean> list) {
    }

    @Override
    public void setFullScreen(boolean isFullScreen) {
    }

    @Override
    public boolean isRightPanelShow() {
        return false;
    }

    public void onVideoPause() {
    }
}
