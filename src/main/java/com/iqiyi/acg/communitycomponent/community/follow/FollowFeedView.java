/*
 * Callbacks that FollowFeedPresenter invokes to show the follow feed or recommended users, report
 * paging and action results, and show errors. Through the interfaces it extends, the same type
 * also acts as the refresh, feed-item, interested-user, login-tip and shared-view listener.
 */
package com.iqiyi.acg.communitycomponent.community.follow;

import com.iqiyi.acg.communitycomponent.adapter.viewholder.LoginTipViewHolder;
import com.iqiyi.acg.communitycomponent.community.SharedViewProvider;
import com.iqiyi.acg.communitycomponent.widget.InterestedItemView;
import com.iqiyi.acg.runtime.base.PresenterHost;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.RecommendUserInfo;

import java.util.List;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

public interface FollowFeedView extends PresenterHost<FollowFeedPresenter>,
        PtrAbstractLayout.OnRefreshListener,
        FeedItemListener,
        InterestedItemView.UserActionListener,
        LoginTipViewHolder.LoginTipListener, SharedViewProvider {

    void showLoadingView();

    /**
     * Receives page one as merged rows: unseen cached feeds first, then server feeds, plus the
     * interested-user card when there is one.
     */
    void showFeeds(List<BaseFeedDataBean> followFeedData);

    void showFeedsError(Throwable e);

    /**
     * Called with the end flag of the first follow-feed page, before showFeeds.
     */
    void setEndReached(boolean isEnd);

    void appendFeeds(List<FeedModel> feedModelList, boolean isEnd);

    void onLoadMoreFeedError(Throwable e);

    void showRecommendUsers(List<RecommendUserInfo> recommendUserBeans, boolean isEnd);

    void onRecommendError(Throwable e);

    void appendRecommendUsers(List<RecommendUserInfo> recommendUserBeans, boolean isEnd);

    void onLoadMoreRecommendError(Throwable e);

    /**
     * Called after the presenter's delete request for that feed returns.
     */
    void onFeedFetched(String feedId);

    void onFeedFetchError(Throwable e);

    /**
     * Also called when the follow request fails with ApiNoDataException; onUnfollowSuccess is
     * handled the same way.
     */
    void onFollowSuccess(String userId);

    void onFollowError(String userId, Throwable e);


    void onUnfollowSuccess(String userId);

    void onUnfollowError(String userId, Throwable e);

    void onLikeSuccess(String feedId, long total);

    void onLikeError(String feedId, Throwable e);

    void onUnlikeSuccess(String feedId, long total);

    void onUnlikeError(String feedId, Throwable e);

    void onBehaviorTriggered(String behavior);
}
