/*
 * Defines the callbacks the recommend feed screen receives. They deliver the first recommend page
 * and later feed pages, plus the results of following, liking, unliking, commenting, replying and
 * deleting. Errors arrive as a Throwable, with or without a message, or as a message and a code.
 */
package com.iqiyi.acg.communitycomponent.community.recommend;

import com.iqiyi.acg.communitycomponent.adapter.viewholder.TopicsViewHolder;
import com.iqiyi.acg.communitycomponent.community.SharedViewProvider;
import com.iqiyi.acg.communitycomponent.widget.InterestedItemView;
import com.iqiyi.acg.runtime.base.PresenterHost;
import com.iqiyi.commonwidget.community.CommunityBannerView;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.RecommendPageData;

import java.util.List;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

/**
 * Because it extends these listener types, one implementor can be passed to the adapter's
 * setFeedListener, setInterestedItemListener, setTopicsListener and setBannerListener. It can also
 * serve as the refresh listener of PtrAbstractLayout.
 */
public interface RecommendFeedView extends PresenterHost<RecommendFeedFragmentPresenter>,
        FeedItemListener, InterestedItemView.UserActionListener,
        TopicsViewHolder.TopicActionListener,
        CommunityBannerView.OnCommunityBannerClickListener,
        PtrAbstractLayout.OnRefreshListener,
        SharedViewProvider {

    void showRecommendPage(RecommendPageData data);

    void showFeeds(List<FeedModel> feedModel, boolean last);

    void onRequestError(Throwable throwable);

    /**
     * A later page of feeds failed: the server's message and error code.
     */
    void showError(String msg, String code);

    void onUserFollowed(String uid);

    void onFollowFailed(String uid, String message);

    void onFeedLikeCountUpdated(String feedId, long likeCount);

    void onCommentAdded(String feedId, String commentId, String comment);

    void onReplyAdded(String feedId, String commentId, String replyId);

    void onLikeError(String feedId, Throwable error);

    void onLoadError(String msg, Throwable error);

    void onLikeCountChanged(String feedId, long likeCount);

    void onUnlikeError(String feedId, Throwable error);

    void onUnlikeSuccess(String feedId);

    void onDeleteSuccess(String feedId);

    void onDeleteFeedSuccessful(String feedId);

    void onDeleteFeed(String feedId);
}
