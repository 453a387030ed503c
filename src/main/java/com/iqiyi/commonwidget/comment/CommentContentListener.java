package com.iqiyi.commonwidget.comment;

import com.iqiyi.dataloader.beans.comment.CommentDetailModel;

/**
 * Callback contract for choosing a comment entry, or a user given by id.
 */
public interface CommentContentListener {
    void onContentSelected(CommentDetailModel.ContentListBean contentListBean);
    void onUserSelected(String userId);
}
