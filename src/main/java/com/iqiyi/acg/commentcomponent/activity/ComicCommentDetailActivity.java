/*
 * Shows one flat comment as the header above its list of replies, on top of
 * BaseCommentDetailActivity with a FlatCommentDetailPresenter. In onCreate the pingback codes are
 * chosen from sourcePage, the block is reported and a user-info listener is registered.
 * showLoadingState asks the presenter for the comment, and onFlatCommentLoaded stores it in
 * currentComment and binds the header, input bar and title bar. Most user actions check login or
 * null, change currentComment locally, call the presenter, and send a pingback through
 * onShareResult built from blockCode and an rseat picked by whether the comment is awesome.
 */
package com.iqiyi.acg.commentcomponent.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.presenter.FlatCommentDetailPresenter;
import com.iqiyi.acg.commentcomponent.widget.flat.FlatCommentListEmptyView;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoCallback;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.runtime.baseutils.http.ApiException;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.router2.AcgRouterUtils;
import com.iqiyi.commonwidget.feed.ComicFeedDetailView;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;

/**
 * 动漫圈子的评论详情页面
 */

public class ComicCommentDetailActivity extends BaseCommentDetailActivity<FlatCommentDetailPresenter> implements ComicFeedDetailView.FeedDetailClickListener {

    /**
     * These four codes belong to each instance and are reassigned in dismissLoadingDialog
     * according to the source page this screen was opened from.
     */
    private String blockCode = "commhm";
    private String awesomeCommentRseat = "hdcm0101";
    private String normalCommentRseat = "hdcm0102";
    private String commentActionRseat = "hdcm0103";

    /**
     * Reloads the screen after a successful user-info change: showLoadingState requests the header
     * comment again and loadComments refetches the replies. Skipped while no presenter exists.
     */
    private UserInfoCallback userInfoListener = new UserInfoCallback() {
        @Override
        public void onResult(boolean isSuccess, AcgUserInfo originUserInfo, AcgUserInfo newUserInfo) {
            if (isSuccess && mPresenter != null) {
                showLoadingState();
                mPresenter.loadComments(feedId, true);
            }
        }
    };

    /**
     * Null until onFlatCommentLoaded delivers a comment, so nearly every handler below checks it
     * first.
     */
    private FlatCommentBean currentComment;
    /**
     * Created lazily by createHeaderView and then reused, so later calls bind the same header
     * instance.
     */
    private ComicFeedDetailView feedDetailView;

    // Pingback codes depend on the page this screen was opened from
    private void dismissLoadingDialog() {
        // Only source pages 3, 4 and 5 change the codes; any other value keeps the default codes.
        if (sourcePage == 3) {
            blockCode = "ani_commentdetail";
            awesomeCommentRseat = "hddc0301";
            normalCommentRseat = "hddc0301";
            commentActionRseat = "hddc0302";
        } else if (sourcePage == 4 || sourcePage == 5) {
            blockCode = "nov_commentdetail";
            awesomeCommentRseat = "hdnd0101";
            normalCommentRseat = "hdnd0102";
            commentActionRseat = "hdnd0103";
        }
    }

    /**
     * Logged-out users never own the comment. The uid is turned into a string for the comparison,
     * so uid 123 matches a current user id of "123".
     */
    @Override
    public boolean isCurrentUserComment() {
        if (!mPresenter.isLogin()) {
            return false;
        }
        return (currentComment != null && TextUtils.equals(mPresenter.getCurrentUserId(), currentComment.getUid() + ""));
    }

    @Override
    public void onUserClick() {
        // Returns without opening anything when no comment or author is loaded.
        if (currentComment == null || currentComment.getUser() == null || TextUtils.isEmpty(currentComment.getUser().getUid() + "")) {
            return;
        }
        mPresenter.openUserCenter(currentComment.getUser().getUid() + "");
    }

    @Override
    public void onUserLongClick() {
        showCommentMenu();
    }

    @Override
    public void onRootClick() {
        if (mPresenter != null) {
            if (currentComment != null) {
                // Records a "comm_check" pingback, using the awesome or normal rseat to match the
                // loaded comment.
                mPresenter.onShareResult(blockCode, currentComment.isAwesomeComment() ? awesomeCommentRseat : normalCommentRseat, "comm_check", currentComment.getId());
            }
        }
    }

    @Override
    public void onLikeClick() {
        if (!mPresenter.isLogin()) {
            mPresenter.login();
        } else if (currentComment != null) {
            // Toggles the like before the server replies. With isLike 0 and 10 likes, it becomes
            // isLike 1 and 11 likes, and the input bar is redrawn from the updated model.
            currentComment.setIsLike(currentComment.getIsLike() == 0 ? 1 : 0);
            currentComment.setLikes(currentComment.getLikes() + (currentComment.getIsLike() == 0 ? -1 : 1));
            inputView.setData(currentComment);
            if (currentComment.getIsLike() == 0) {
                mPresenter.likeFlatComment(false, feedId, currentComment.getUid());
            } else {
                mPresenter.likeFlatComment(true, feedId, currentComment.getUid());
                // Only the like direction reports the community likes behavior; unliking does not.
                AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(ComicCommentDetailActivity.class.getSimpleName(), "BEHAVIOR_COMMUNITY_5_LIKES", null);
            }
        }
    }

    @Override
    public void onMoreClick() {
        // The feed menu opens only for a comment whose status is 0.
        if (currentComment != null && currentComment.getStatus() == 0) {
            showFeedMenu();
        }
    }

    @Override
    public void showLoadingState() {
        // Only requests the header comment. Its result arrives in onFlatCommentLoaded, which hides
        // loadingView.
        mPresenter.loadFlatComment(feedId);
    }

    @Override
    public View createHeaderView() {
        // Lazy creation lets onFlatCommentLoaded call this method again and get the header already
        // in the list instead of a new view.
        if (feedDetailView == null) {
            feedDetailView = new ComicFeedDetailView(this);
            feedDetailView.setOnCommentFeedClickListener(this);
        }
        return feedDetailView;
    }

    @Override
    public void setupAdapter() {
        commentAdapter.setCommentType(11);
    }

    @Override
    public void createEmptyHeader() {
        headerErrorView = new FlatCommentListEmptyView(this);
        headerErrorView.setIsComment(false);
    }

    @Override
    public void initInputView() {
        inputView.setCommentString("回复");
    }

    @Override
    public void updateHeaderCount() {
        if (currentComment != null) {
            inputView.setData(currentComment);
        }
    }

    @Override
    public void initExtraViews() {
        titleBar.setIsFeed(false);
    }

    @Override
    public void performDelete() {
        mPresenter.loadFlatComments(feedId, this);
    }

    @Override
    public void reportComment(String commentId, boolean isAwesomeComment) {
        // The base report handling runs first. The "comm_rep" pingback follows only once a comment
        // is loaded.
        super.reportComment(commentId, isAwesomeComment);
        if (mPresenter != null && currentComment != null) {
            mPresenter.onShareResult(
                    blockCode, isAwesomeComment ? awesomeCommentRseat : normalCommentRseat, "comm_rep", commentId);
        }
    }

    @Override
    public void reportContent() {
        // Reporting the whole feed needs login; otherwise the login flow starts instead of the
        // report screen.
        if (!mPresenter.isLogin()) {
            mPresenter.login();
        } else {
            ComicCommentReportActivity.start(this, feedId, false);
        }
    }

    @Override
    public void confirmDeleteComment(String commentId, boolean isContentAwesome) {
        // Same pattern as reportComment, with a "comm_del" pingback after the base handling.
        super.confirmDeleteComment(commentId, isContentAwesome);
        if (mPresenter != null && currentComment != null) {
            mPresenter.onShareResult(
                    blockCode, isContentAwesome ? awesomeCommentRseat : normalCommentRseat, "comm_del", commentId);
        }
    }

    @Override
    public void onContentClick() {
        super.onContentClick();
        if (mPresenter == null) return;
        // Edit pingback carries no content id.
        mPresenter.onShareResult(
                blockCode, commentActionRseat, "comm_edit", null);
    }

    @Override
    public void onContentStateChanged(CommentDetailModel.ContentListBean content, boolean isContentAwesome) {
        super.onContentStateChanged(content, isContentAwesome);
        // The action string reflects the like state after the base handling. The rseat follows the
        // header comment's awesome flag, not the isContentAwesome argument.
        if (mPresenter == null || currentComment == null) return;
        mPresenter.onShareResult(blockCode,
                currentComment.isAwesomeComment() ? awesomeCommentRseat : normalCommentRseat,
                content.getIsLike() == 1 ? "comm_like" : "comm_unlike", content.getId());
    }

    @Override
    public void onContentLiked(CommentDetailModel.ContentListBean content, boolean isContentAwesome) {
        // A null content sends an empty id. Here the pingback goes out before the base handling.
        String contentId = content == null ? "" : content.getId();
        String rseat = isContentAwesome ? awesomeCommentRseat : normalCommentRseat;
        mPresenter.onShareResult(blockCode, rseat, "comm_check", contentId);
        super.onContentLiked(content, isContentAwesome);
    }

    @Override
    public void onUserStateChanged(String userId, boolean isContentAwesome) {
        // Pingback carries the clicked user's id as the action target.
        super.onUserStateChanged(userId, isContentAwesome);
        String rseat = isContentAwesome ? awesomeCommentRseat : normalCommentRseat;
        mPresenter.onShareResult(blockCode, rseat, "comm_user", userId);
    }

    @Override
    public void onReplyAdded(CommentDetailModel.ContentListBean content, String replyId, boolean isContentAwesome) {
        // Sent before the base handling, with an empty id when content is null.
        String contentId = content == null ? "" : content.getId();
        String rseat = isContentAwesome ? awesomeCommentRseat : normalCommentRseat;
        mPresenter.onShareResult(blockCode, rseat, "reply_check", contentId);
        super.onReplyAdded(content, replyId, isContentAwesome);
    }

    @Override
    public void onReplyRemoved(CommentDetailModel.ContentListBean content, String replyId, boolean isContentAwesome) {
        // Unlike onReplyAdded, the base handling runs first and the pingback follows.
        super.onReplyRemoved(content, replyId, isContentAwesome);
        String contentId = content == null ? "" : content.getId();
        String rseat = isContentAwesome ? awesomeCommentRseat : normalCommentRseat;
        mPresenter.onShareResult(blockCode, rseat, "comm_deal", contentId);

    }

    @Override
    public void updateCommentCount(int totalCount) {
        // Only updates the model; the visible count refreshes when the input bar is rebound, as in
        // updateHeaderCount.
        if (currentComment != null) {
            currentComment.setCommentTotal(totalCount);
        }
    }

    @Override
    public void onShareClick() {
        // Do Nothing
    }

    @Override
    public void showEmptyView() {
        // Do Nothing
    }

    @Override
    public void handleLoadFailed(boolean result, ApiException e) {
        // Ignored while no comment is loaded. Otherwise e is dereferenced, so it must not be null.
        if (currentComment == null) {
            return;
        }
        String errorCode = e.getErrorCode();
        int serverTotal;
        // Only error code "B00004" is handled. The like count is taken from "total" in the error's
        // extra JSON, defaulting to 1, so extra data {"total":7} leaves 7 likes whichever way
        // result points.
        if ("B00004".equals(errorCode)) {
            serverTotal = JsonUtils.getIntOrDefault(JsonUtils.parseJsonObject(e.getExtraJsonData()), "total", 1);
            if (result) {
                currentComment.setLikes(1L);
                currentComment.setLikes(serverTotal);
            } else {
                currentComment.setLikes(0L);
                currentComment.setLikes(serverTotal);
            }
            updateHeaderCount();
        }
    }

    @Override
    public void onFlatCommentLoaded(FlatCommentBean flatCommentBean) {
        // A null result is ignored and the loading view stays visible.
        if (flatCommentBean == null) return;
        currentComment = flatCommentBean;
        ComicFeedDetailView comicFeedDetailView = ((ComicFeedDetailView) createHeaderView());
        comicFeedDetailView.bindComment(flatCommentBean);
        inputView.setData(flatCommentBean);
        titleBar.setData(flatCommentBean);
        loadingView.setVisibility(View.GONE);
        // Posted to the input view's queue so the reply target is reset after this binding pass
        // has finished.
        if (autoReply) {
            inputView.post(new Runnable() {
                @Override
                public void run() {
                    resetReplyTarget();
                }
            });
        }
    }

    @Override
    public FlatCommentDetailPresenter getPresenter() {
        // Returns a new presenter bound to this activity as its view.
        return new FlatCommentDetailPresenter(this);
    }

    @Override
    public void onCommentIconClick(String extra) {
        super.onCommentIconClick(extra);
        if (mPresenter == null) return;
        // The extra string from the icon is passed on unchanged as the pingback action.
        mPresenter.onShareResult(blockCode, commentActionRseat, extra, null);
    }

    @Override
    public void onSendClick(String commentString) {
        if (mPresenter == null) return;
        // The send pingback goes out before validation, so it is recorded even for input that
        // checkInputValid rejects.
        mPresenter.onShareResult(blockCode, commentActionRseat, "comm_send", null);
        if (!checkInputValid(commentString)) {
            return;
        }
        super.onSendClick(commentString);
        // The local reply is built for immediate display and handed to the presenter together with
        // the request.
        CommentDetailModel.ContentListBean localComment = buildLocalComment(commentString);
        // Without a reply target the reply goes to the feed itself and to the header comment's
        // author, or to an empty uid if no comment is loaded. Otherwise it goes to the target's id
        // and uid.
        mPresenter.replyToComment(feedId,
                replyTarget == null ? feedId : replyTarget.getId() + "",
                commentString,
                replyTarget == null ? currentComment == null ? "" : currentComment.getUid() : replyTarget.getUid() + "",
                localComment, this);
    }

    @Override
    public String getDialogTitle() {
        String userName = "";
        // Produces "nick:content", so nick "A" and content "hi" give "A:hi". A missing nick or
        // content becomes empty, so with no comment the title is "".
        if (!(currentComment == null || currentComment.getUser() == null || TextUtils.isEmpty(currentComment.getUser().getNickName()))) {
            userName = currentComment.getUser().getNickName() + ":";
        }

        String content = "";
        if (!(currentComment == null || TextUtils.isEmpty(currentComment.getContent()))) {
            content = currentComment.getContent();
        }

        return userName + content;
    }

    @Override
    public String getCopyText() {
        // Empty when no comment or content is loaded.
        return currentComment != null && !TextUtils.isEmpty(currentComment.getContent())
                ? "" + currentComment.getContent()
                : "";
    }

    @Override
    public void onDeleteSuccess(String content) {
        super.onDeleteSuccess(content);
        // The screen closes only when the deleted id equals the header comment's id. Any other id
        // shows the failure message.
        if (currentComment != null && TextUtils.equals(currentComment.getId() + "", content)) {
            ToastUtils2.showToast(this, "删除成功~");
            finish();
        } else {
            ToastUtils2.showToast(this, R.string.delete_flat_comment_failed);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onBlockClicked so the block pingback uses the code for this source page.
        dismissLoadingDialog();
        mPresenter.onBlockClicked(blockCode);

        // Registered under a key unique to this instance, so each open screen keeps its own
        // listener, and the unregister in onDestroy removes only this instance's listener.
        UserInfoHelper.registerUserInfoListener(ComicCommentDetailActivity.class.getSimpleName() + System.identityHashCode(this), userInfoListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Rebuilds the same key used in onCreate, so only this instance's listener is removed.
        UserInfoHelper.unregisterUserInfoListener(ComicCommentDetailActivity.class.getSimpleName() + System.identityHashCode(this));
    }

}
