/*
 * Vertical feed player screen. It lays out a pager of video items, drives them through a
 * VerticalVideoPresenter and sends comment-panel events to a VerticalCommentDialog, reporting most
 * of them under page "player_v". onCreate runs super first (SDK set-up and the QIPU_ID extra),
 * then sets the layout, finds the views and only then builds the presenter, so the presenter
 * receives views that have already been looked up. showVideoDetail stores the detail and its
 * episode list. The episode list feeds the comment counting in onActivityResult, and the detail
 * feeds the status text in getAlbumId2. Like actions trigger a task behaviour keyed by the class's
 * simple name, and onDestroy releases it under the same key.
 */
package com.iqiyi.acg.videocomponent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.iqiyi.acg.runtime.router2.AcgRouterUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.feedplayer.VerticalVideoPresenter;
import com.iqiyi.acg.videocomponent.listenerAux.ContentCallback;
import com.iqiyi.acg.videocomponent.listenerAux.EpisodeSelectListener;
import com.iqiyi.acg.videocomponent.listenerAux.FlatCommentCallback;
import com.iqiyi.acg.videocomponent.listenerAux.GuideView;
import com.iqiyi.acg.videocomponent.listenerAux.LockChecker;
import com.iqiyi.acg.videocomponent.utils.ResultCodeParser;
import com.iqiyi.acg.videocomponent.widget.VerticalCommentDialog;
import com.iqiyi.acg.videocomponent.widget.VerticalVideoItem;
import com.iqiyi.acg.videocomponent.widget.VerticalVideoViewPager;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

public class VerticalVideoActivity extends BaseVideoActivity implements LockChecker, EpisodeSelectListener, FlatCommentCallback, GuideView, ContentCallback {
    /**
     * These three views are looked up in initView, which must run before initPresenter.
     */
    VerticalCommentDialog commentDialog;
    RelativeLayout        rootView;
    VerticalVideoViewPager viewPager;

    /**
     * Reports the "comm_user" event and then has the dialog load details for the given user id.
     * Callers pass a comment writer's uid.
     */
    private void sendComment(String uid) {
        sendStatistics("player_v", "hddc0101", "comm_user");
        if (commentDialog != null) {
            commentDialog.loadCommentDetail(uid);
        }
    }

    @Override
    public boolean isTrialEnded() {
        return presenter == null ? false : presenter.isContentDisplayEnabled();
    }

    String getEntityId() {
        EpisodeModel episodeModel = presenter == null ? null : presenter.getCurrentEpisode();
        // Uses the current episode's entity id. It falls back to qipuId when there is no
        // presenter, no current episode or an empty id.
        return episodeModel == null || TextUtils.isEmpty(episodeModel.getEntity_id()) ? qipuId : episodeModel.getEntity_id();
    }

    @Override
    public boolean isCommentEnabled() {
        return videoDetail != null
                && ResultCodeParser.parseResultCode(videoDetail.getAlbumId()) == 0
                && videoDetail.getTv_programe() == 1;
    }

    VerticalVideoItem getCurrentItem() {
        // The cast holds because initPresenter only ever creates a VerticalVideoPresenter.
        return presenter == null ? null : ((VerticalVideoPresenter)presenter).showNonWifiToast();
    }

    void initPresenter() {
        // Needs rootView and viewPager already set by initView.
        presenter = new VerticalVideoPresenter(this, rootView, null, viewPager);
    }

    @Override
    public boolean hasNextEpisode() {
        return presenter == null ? false : presenter.isPaused();
    }

    @Override
    public void onPlayerReady() {
        if (presenter != null) {
            presenter.onPlayerReady();
        }
        sendStatistics("player_v", "3400202", "buy_fun");
    }

    @Override
    public void selectEpisode(EpisodeModel episode) {
        if (null != commentDialog) {
            if (commentDialog.isShowing()) {
                // Selecting an episode hides the dialog with false, while playEpisode hides it
                // with true.
                commentDialog.hide(false);
            }
        }
    }

    @Override
    public void playEpisode(EpisodeModel episode) {
        // The base version does nothing, so this method's only effect is hiding a visible dialog.
        super.playEpisode(episode);
        if (null != commentDialog) {
            if (commentDialog.isShowing()) {
                commentDialog.hide(true);
            }
        }
    }

    @Override
    public void sendStatistics(String pageId, String blockId, String rseat) {
        if (presenter != null) {
            presenter.reportEvent(pageId, blockId, rseat);
        }
    }

    @Override
    public int getPlaybackState() {
        return presenter == null ? 1 : presenter.getPlayerState();
    }

    @Override
    public void hideControls() {
        super.hideControls();
        // After the base call hides the controls, a "loading" event is reported.
        sendStatistics("player_v", "3400202", "loading");
    }

    @Override
    public boolean isFunVip() {
        return presenter == null ? false : presenter.isFunVip();
    }

    @Override
    public boolean isLogin() {
        return presenter == null ? false : presenter.isLogin();
    }

    @Override
    public void onLikeComment(FlatCommentBean commentBean) {
        // a comment row's name, avatar or time: the writer's page (the row calls onLikeComment)
        if (commentBean != null && commentBean.getUser() != null) {
            // The uid is turned into a String before being passed on.
            sendComment(commentBean.getUser().uid + "");
        }
    }

    @Override
    public boolean isRightPanelShow() {
        return presenter == null ? false : presenter.isRightPanelShow();
    }

    @Override
    public void onDeleteComment(FlatCommentBean commentBean) {
        if (commentDialog != null && commentBean != null) {
            // The event name follows the like state at the time of the call: "comm_like" when
            // getIsLike() is 1, otherwise "comm_unlike".
            sendStatistics("player_v", "hddc0101", commentBean.getIsLike() == 1 ? "comm_like" : "comm_unlike");
            commentDialog.handleCommentAction(commentBean, getEntityId(), false);

            // The behaviour trigger fires only for a liked comment. It is keyed by the class's
            // simple name, which onDestroy releases.
            if (commentBean.getIsLike() == 1) {
                AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(VerticalVideoActivity.class
                        .getSimpleName(), "BEHAVIOR_COMMUNITY_5_LIKES", null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10001 with a non-null Intent carries a new comment or reply.
        if (resultCode != 10001 || null == data) {
            return;
        }
        String entityId = data.getStringExtra("key_comic_id");
        String content = data.getStringExtra("key_comment_content");
        String feedId = data.getStringExtra("key_feed_id");
        String commentEntityId = data.getStringExtra("key_entity_id");
        String parentId = data.getStringExtra("key_comment_feed_id");
        String nickName = data.getStringExtra("key_reply_nickname");
        boolean isMoment = data.getBooleanExtra("key_is_community", false);
        // Both a parent id and non-empty text are required before anything is added.
        if (TextUtils.isEmpty(parentId) || TextUtils.isEmpty(content)) return;
        if (null != commentDialog) {
            // Community results are added as a reply with their full ids. Other results become a
            // comment under parentId and increase the count of the matching episode.
            if (isMoment) {
                commentDialog.addReply(entityId, feedId, commentEntityId, parentId, content, nickName);
            } else {
                commentDialog.addComment(parentId, content);
                if (episodes != null) {
                    VerticalVideoItem playerItem = getCurrentItem();
                    for (EpisodeModel model : episodes) {
                        if (model != null && TextUtils.equals(entityId, model.getEntity_id())) {
                            // For example, an episode with a count of 4 becomes 5. If the visible
                            // item shows the same entity, its label is rebound to 5.
                            model.setComment_count(model.getComment_count() + 1);
                            if (playerItem != null && playerItem.getData() != null &&
                                    TextUtils.equals(playerItem.getData().getEntity_id(), model.getEntity_id())) {
                                playerItem.bindCommentCount(model);
                            }
                            // Stops at the first episode with the entity id, so a result increases
                            // only one count.
                            break;
                        }
                    }
                }
            }
        }
    }

    void initView() {
        rootView = findViewById(R.id.rootView);
        commentDialog = findViewById(R.id.vertical_comment_dialog);
        viewPager = findViewById(R.id.video_list);
        getSwipeBackLayout().setEnableGesture(false);
    }

    @Override
    public void onBackPressed() {
        // The back order is: close the comment dialog, then let the presenter consume it, and
        // otherwise finish. super.onBackPressed is never called.
        if (commentDialog != null && commentDialog.hideIfShowing()) {
            return;
        }
        if (presenter != null && presenter.onBackPressed()) {
            return;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and initView must run before
        // initPresenter uses them.
        setContentView(R.layout.activity_vertical_video);
        initView();
        initPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the triggers started under this same simple-name key after the base teardown.
        AcgRouterUtils.INSTANCE.releaseTriggerTaskDisposable(VerticalVideoActivity.class.getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the dialog exists, it receives every touch event and super.onTouchEvent is never
        // reached.
        return commentDialog != null ? commentDialog.onTouchEvent(event) : super.onTouchEvent(event);
    }

    @Override
    public void resumePlayback() {
        if (presenter != null) {
            presenter.startVideo();
        }
        sendStatistics("player_v", "3400202", "buy_fun");
    }

    @Override
    public void showLoading() {

    }

    @Override
    public boolean isLocked() {
        // The screen counts as locked exactly while the comment dialog is showing.
        return null != commentDialog && commentDialog.isShowing();
    }

    @Override
    public void hideGuide() {
        if (presenter != null) {
            presenter.setUserPaused(true);
        }
    }

    @Override
    public int getCurrentIndex() {
        // Always 1, whatever item the pager shows.
        return 1;
    }

    @Override
    public void setLandscape(boolean landscape) {

    }

    public void onCommentStateChanged(boolean changed) {

    }

    @Override
    public void showGuide() {
    }

    @Override
    public boolean isGuideShowing() {
        return presenter == null ? false : presenter.isFakeWriteEnabled();
    }

    @Override
    public void onEpisodeSelected(EpisodeModel source) {
        // the episode's comment button: its comments
        if (null != commentDialog) {
            // Opens comments for the album's qipuId and the current entity id, which falls back to
            // qipuId.
            commentDialog.showForResource(qipuId, getEntityId());
        }
    }

    @Override
    public void showVideoDetail(VideoDetailBean bean) {
        this.videoDetail = bean;
        if (null != videoDetail) {
            // A null bean clears videoDetail but keeps the previous episode list. The detail's own
            // list may be null, which is why onActivityResult checks episodes.
            episodes = videoDetail.getEpisodes();
        }
    }

    @Override
    public void onReplyComment(FlatCommentBean commentBean) {
        if (presenter != null) {
            // Playback is marked as paused by the user before the reply input opens.
            presenter.setUserPaused(true);
        }
        sendStatistics("player_v", "hddc0101", "comm_reply");
        if (commentDialog != null) {
            commentDialog.replyToComment(commentBean);
        }
    }

    @Override
    public void onContentRefresh() {
    }

    @Override
    public void setContentSelected(CommentDetailModel.ContentListBean contentBean, boolean selected) {
        if (contentBean != null && contentBean.getUserInfo() != null &&
                !TextUtils.isEmpty(contentBean.getUserInfo().getUid())) {
            // Only a non-empty uid opens the writer's details.
            sendComment(contentBean.getUserInfo().getUid());
        }
    }

    @Override
    public void setContentLiked(CommentDetailModel.ContentListBean data, boolean liked) {
        if (presenter != null) {
            presenter.setUserPaused(true);
        }
        sendStatistics("player_v", "hddc0101", "comm_reply");
        if (commentDialog != null) {
            commentDialog.replyToContent(data);
        }
    }

    @Override
    public void updateContent(CommentDetailModel.ContentListBean contentBean, String content, boolean selected) {

    }

    @Override
    public void updateCommentState(boolean show, String selectId, int offset, int count) {
        // true reports "comm_back" and loads nothing. false reports "comm_more" and loads count
        // items from offset for selectId.
        sendStatistics("player_v", "hddc0101", show ? "comm_back" : "comm_more");
        if (!show && commentDialog != null) {
            commentDialog.loadCommentPage(selectId, offset, count);
        }
    }

    @Override
    public void onEpisodePlay(EpisodeModel episode) {
        if (commentDialog != null && episode != null) {
            sendStatistics("player_v", "3400401", episode.isLiked() ? "videolike" : "videodislike");
            if (episode.isLiked()) {
                AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(VerticalVideoActivity.class
                        .getSimpleName(), "BEHAVIOR_COMMUNITY_5_LIKES", null);
            }
            // The like state of the episode is sent to the dialog together with the current entity
            // id.
            commentDialog.sendEpisodeAction(episode, getEntityId());
        }
    }

    @Override
    public void onContentClick(CommentDetailModel.ContentListBean contentBean) {
        if (commentDialog != null && contentBean != null) {
            // The event is chosen from the state before the toggle: getIsLike() of 1 reports
            // "comm_unlike".
            sendStatistics("player_v", "hddc0101", contentBean.getIsLike() == 1 ? "comm_unlike" : "comm_like");
            commentDialog.toggleLike(contentBean);

            if (contentBean.getIsLike() == 1) {
                AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(VerticalVideoActivity.class
                        .getSimpleName(), "BEHAVIOR_COMMUNITY_5_LIKES", null);
            }
        }
    }

    @Override
    public void onInit() {
    }

    @Override
    public void onViewReady() {

    }

    @Override
    public String getVideoTitle() {
        return null;
    }

    @Override
    public String getAlbumId2() {
        if (videoDetail != null) {
            if (videoDetail.getIs_finished()) {
                // A finished title shows "已完结" when isCommentEnabled is true. Otherwise it shows
                // the episode total, so last_order 12 gives "全12集".
                return isCommentEnabled() ? "已完结" : String.format("全%s集", videoDetail.last_order);
            } else {
                // While ongoing, programmes show the first episode's date with "期" and others the
                // last order with "集". For example, last_order 5 gives "更新至第5集". With an empty
                // or missing episode list, the last order is shown.
                return String.format("更新至第%s" + (isCommentEnabled() ? "期" : "集"),
                        isCommentEnabled() && videoDetail.getEpisodes() != null && !videoDetail.getEpisodes().isEmpty()
                                ? videoDetail.getEpisodes().get(0).getDate() : videoDetail.last_order);
            }
        } else {
            // With no detail loaded, the text is a fixed one-episode total.
            return "全1集";
        }
    }
}
