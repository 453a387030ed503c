/*
 * Results a comment screen receives: the feed being commented on, album feeds, comment detail
 * pages, like state, cloud configuration, refresh and load completion, and errors.
 */
package com.iqiyi.acg.videocomponent.listenerAux;

import com.iqiyi.acg.runtime.baseutils.http.ApiException;
import com.iqiyi.dataloader.beans.comment.CommentCloudConfigBean;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.community.AlbumFeedModel;
import com.iqiyi.dataloader.beans.community.FeedModel;

public interface CommentCallback {

    void showFeed(FeedModel feed);

    /**
     * Receives both the new and the previous detail model in one call.
     */
    void updateCommentDetail(CommentDetailModel newDetail, CommentDetailModel oldDetail);

    void onRefreshFinished();

    /**
     * isFirstLoad separates a failed first load from a failed later page.
     */
    void onCommentRequestFailed(boolean isFirstLoad, ApiException e);

    void showAlbumFeed(int position, AlbumFeedModel albumFeedModel);

    void showCommentError(int errorCode, Throwable e);

    void applyCloudConfig(CommentCloudConfigBean cloudConfigBean);

    void setLikeState(int position, boolean isLikeDontCare);

    void onLoadComplete();
}
