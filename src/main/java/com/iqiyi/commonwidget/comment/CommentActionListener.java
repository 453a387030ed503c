/*
 * Callback contract for reporting changes to a comment entry's like state, its replies and its
 * content state, plus a user's follow state and a retry request.
 */
package com.iqiyi.commonwidget.comment;

import com.iqiyi.dataloader.beans.comment.CommentDetailModel;

public interface CommentActionListener {
    void onContentLiked(CommentDetailModel.ContentListBean contentListBean, boolean hasLiked);
    void onReplyRemoved(CommentDetailModel.ContentListBean contentListBean, String replyId, boolean hasLiked);
    void onReplyAdded(CommentDetailModel.ContentListBean contentListBean, String replyId, boolean hasLiked);

    void onContentStateChanged(CommentDetailModel.ContentListBean contentListBean, boolean hasLiked);

    void onUserStateChanged(String userId, boolean userFollowed);

    void onRetry();
}
