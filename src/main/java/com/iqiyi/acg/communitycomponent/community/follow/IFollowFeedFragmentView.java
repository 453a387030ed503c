/*
 * Contract for a follow feed fragment tied to FollowFeedPresenter. It also implements the
 * pull-to-refresh, feed item, recommended-user action, login tip and shared view callbacks.
 * Recommended users and follow feeds each have a first network load and a load more, each with
 * success and failure callbacks. Load-more results carry a hasMore or noMore flag.
 */
package com.iqiyi.acg.communitycomponent.community.follow;

import com.iqiyi.acg.communitycomponent.adapter.viewholder.LoginTipViewHolder;
import com.iqiyi.acg.communitycomponent.community.SharedViewProvider;
import com.iqiyi.acg.communitycomponent.widget.InterestedItemView;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.RecommendUserInfo;

import java.util.List;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

public interface IFollowFeedFragmentView extends IAcgView<FollowFeedPresenter>, PtrAbstractLayout.OnRefreshListener, FeedItemListener,
        InterestedItemView.UserActionListener, LoginTipViewHolder.LoginTipListener, SharedViewProvider {

    void moveTopAndUpdateData();

    void onGetRecommendUserFromNetSuccess(List<RecommendUserInfo> recommendUser, boolean shouldShow);
    void onGetRecommendUserFromNetFailed(Throwable throwable);
    void onLoadMoreRecommendUserSuccess(List<RecommendUserInfo> recommendUser, boolean hasMore);
    void onLoadMoreRecommendUserFailed(Throwable throwable);

    /**
     * The first page arrives as BaseFeedDataBean items, while later pages arrive as FeedModel
     * items.
     */
    void onGetFollowFeedFirstFromNetSuccess(List<BaseFeedDataBean> feedList);
    void onGetFollowFeedFirstFromNetFailed(Throwable throwable);
    void onLoadMoreFollowFeedSuccess(List<FeedModel> dataList, boolean noMore);
    void onLoadMoreFollowFeedFailed(Throwable throwable);

    /**
     * Follow, unfollow, like and dislike results are keyed by user or feed id, and like results
     * carry the updated count. A delete failure carries no feed id.
     */
    void onFollowSuccess(String uid);
    void onFollowFailed(String uid, Throwable throwable);
    void onUnFollowSuccess(String uid);
    void onUnFollowFailed(String uid, Throwable throwable);

    void onLikeSuccess(String feedId, long likeCount);
    void onLikeFailed(String feedId, Throwable throwable);
    void onDisLikeSuccess(String feedId, long likeCount);
    void onDisLikeFailed(String feedId, Throwable throwable);
    void onDeleteMineFeedSuccess(String feedId);
    void onDeleteMineFeedFailed(Throwable throwable);

    void showLoadingView();
    void setFooterStatus(boolean hasMore);

    void onAfterTaskToast(String msg);
}
