/*
 * View side of the vertical video comment panel, hosted by VerticalVideoCommentPresenter. It
 * receives the comment list, one comment's replies with its root id and position, the comment
 * count, and a separate empty-list signal.
 */
package com.iqiyi.acg.videocomponent.listenerAux;

import com.iqiyi.acg.videocomponent.presenter.VerticalVideoCommentPresenter;
import com.iqiyi.acg.runtime.base.PresenterHost;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.FlatAllCommentListBean;

public interface VerticalCommentCallback  extends PresenterHost<VerticalVideoCommentPresenter> {

    void showCommentList(FlatAllCommentListBean allCommentListBean);

    void showReplyList(CommentDetailModel detailModel, String rootId, int commentPosition);

    void setCommentCount(int commentCount);

    void onCommentListEmpty();
}
