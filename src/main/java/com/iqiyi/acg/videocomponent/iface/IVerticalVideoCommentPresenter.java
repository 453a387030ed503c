/*
 * Declares the view callbacks, typed to VerticalVideoCommentPresenter through IAcgView, for
 * loading top-level and child comments, sending a comment and deleting one, each with a success
 * and a failure variant.
 */
package com.iqiyi.acg.videocomponent.iface;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.acg.videocomponent.presenter.VerticalVideoCommentPresenter;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.FlatAllCommentListBean;

public interface IVerticalVideoCommentPresenter extends IAcgView<VerticalVideoCommentPresenter> {
    void queryCommentSuccess(FlatAllCommentListBean comments);
    void queryCommentError(int statusCode);
    void sendCommentSuccess(CommentDetailModel.ContentListBean commentDetailModel);
    /**
     * Receives the throwable along with the same comment model type that the success callback
     * gets.
     */
    void sendCommentError(Throwable e, CommentDetailModel.ContentListBean commentDetailModel);

    void queryChildCommentSuccess(CommentDetailModel data, String parentId, int pageInRequest);
    void queryChildCommentError();

    void deleteCommentSuccess(String parentId);

    void deleteCommentFail(Throwable e, String parentId);
}
