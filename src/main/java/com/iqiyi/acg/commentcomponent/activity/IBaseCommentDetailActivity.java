/*
 * View contract that a feed or comment detail screen implements for its presenter of type T. The
 * presenter calls it to show the feed and its comments and to report the outcome of loading,
 * deleting, sending, liking and following. A feed can be shown either as a FeedModel or as a
 * FlatCommentBean, and error and empty loads are reported separately.
 */
package com.iqiyi.acg.commentcomponent.activity;

import com.iqiyi.acg.commentcomponent.presenter.BaseFeedDetailPresenter;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.acg.runtime.baseutils.http.ApiException;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.dataloader.beans.community.FeedModel;

public interface IBaseCommentDetailActivity<T extends BaseFeedDetailPresenter> extends IAcgView<T> {

    void showFeed(FeedModel item);

    void showFeed(FlatCommentBean flatCommentBean);

    /**
     * The hot comment list comes first and the full comment list second, so both sections are
     * delivered together.
     */
    void showComments(CommentDetailModel hotCommentListModel, CommentDetailModel commentListModel);

    void deleteFeedFail(String errorMsg);

    void showGetFeedError();

    void showGetFeedEmpty();

    void deleteFeedSuccess(String successMsg);

    void deleteCommentFail(Throwable e, String errorMsg);

    void deleteCommentSuccess(String successMsg);

    void sendCommentSuccess(CommentDetailModel.ContentListBean commentDetail);

    void sendCommentError(Throwable e, CommentDetailModel.ContentListBean commentDetail);

    /**
     * The index and the isFeed flag tell the implementer which load failed, so it can show the
     * error in the right place.
     */
    void getCommentError(int index, boolean isFeed);

    void getAlbumFeedsError(int bookId, Throwable e);

    void onDoLikeFeedFailed(boolean islike, ApiException ex);

    void onFollowSuccess(String userId);

    void onFollowFailed(String msg, Throwable e);

}
