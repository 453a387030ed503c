package com.iqiyi.acg.commentcomponent.activity;

import com.iqiyi.acg.commentcomponent.presenter.BaseFeedDetailPresenter;
import com.iqiyi.acg.runtime.base.PresenterHost;
import com.iqiyi.acg.runtime.baseutils.http.ApiException;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.dataloader.beans.community.FeedModel;

/**
 * View side of a comment detail screen, driven by a BaseFeedDetailPresenter subtype.
 */
public interface CommentDetailView<T extends BaseFeedDetailPresenter> extends PresenterHost<T> {
    /**
     * Receives the hot comments and the comment list (newest first) as two separate models.
     */
    void onCommentDetailLoaded(CommentDetailModel hotComments, CommentDetailModel comments);

    void onFlatCommentLoaded(FlatCommentBean data);

    void onDataEmpty();

    void onLoadFailed(String error);

    void onFeedLoaded(FeedModel model);

    void onCommentActionFailed(String cmtId, Throwable error);

    void onRequestFinished();

    void onItemStateChanged(int pos, boolean state);

    void onOperationResult(boolean state, ApiException e);

    /** The user the presenter followed (its deleteComment, the follow button's request); a view with no follow button ignores it. */
    default void onFollowSuccess(String uid) {
    }

    default void onFollowFailed(String uid, Throwable error) {
    }
}
