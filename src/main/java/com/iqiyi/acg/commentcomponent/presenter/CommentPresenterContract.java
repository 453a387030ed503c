package com.iqiyi.acg.commentcomponent.presenter;

import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.comment.CommentActionRepository;

/**
 * What a feed's comment page asks of its presenter: the feed, its album's feeds and its comments,
 * sending, replying to, liking, reporting and deleting comments, deleting the feed, following the
 * author, opening a user's page and the login.
 */
public interface CommentPresenterContract {
    void loadAlbumFeeds(String albumId);

    void sendComment(String commentContent, String entityType, String toUid);

    void loadHotComments(String entityId, boolean isFirst);

    void loadFeedDetail(String feedId);

    /** Deletes the feed; the listener hears onDeleteSuccess or onDeleteFailed. */
    void loadCommentData(String feedId, CommentActionRepository.CommentActionListener listener);

    /** Deletes the comment; the listener hears onCommentDeleted or onCommentDeleteFailed. */
    void loadCommentLikers(String commentId, CommentActionRepository.CommentActionListener listener);

    void toLogin();

    void submitReply(String feedId, String commentId, String content, String toUid,
                     CommentDetailModel.ContentListBean replyTo, CommentActionRepository.CommentActionListener listener);

    void likeComment(String commentId, String entityType, String toUid);

    void openPersonalCenter(String uid);

    void release();

    void followUser(String userId);

    void unlikeComment(String commentId, String entityType, String toUid);

    void reportComment(String commentId, String entityType, String toUid);

    boolean isLogin();
}
