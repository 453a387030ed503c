/*
 * Declares the callbacks a recommend-feed screen implements so its presenter can report results
 * back. The callbacks cover the first-page load, paging, follow and unfollow, deleting the user's
 * own feed, and like and dislike, each with a success and a failure form. It also extends the feed
 * item, interested-user, topic, banner click, pull-to-refresh and shared-view interfaces, so one
 * implementing view receives both user actions and presenter replies.
 */
package com.iqiyi.acg.communitycomponent.community.recommend;

import com.iqiyi.acg.communitycomponent.adapter.viewholder.TopicsViewHolder;
import com.iqiyi.acg.communitycomponent.community.SharedViewProvider;
import com.iqiyi.acg.communitycomponent.widget.InterestedItemView;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.commonwidget.community.CommunityBannerView;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.RecommendPageData;

import java.util.List;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

public interface IRecommendFeedFragmentView extends IAcgView<RecommendFeedFragmentPresenter>, FeedItemListener,
        InterestedItemView.UserActionListener, TopicsViewHolder.TopicActionListener,
        CommunityBannerView.OnCommunityBannerClickListener, PtrAbstractLayout.OnRefreshListener, SharedViewProvider {

    /**
     * A failed first load carries the raw Throwable, while a paging failure carries a code and
     * message pair instead.
     */
    void onInitFirstDataNetLoadFailed(Throwable t);

    void onInitFirstDataNetLoadSuccess(RecommendPageData recommendPageData);

    void onLoadMoreDataFailed(String code, String msg);

    /**
     * hasMore tells the view whether another page may be requested after these feeds are appended.
     */
    void onLoadMoreDataSuccess(List<FeedModel> feeds, boolean hasMore);

    void onFollowSuccess(String userId);

    /**
     * A follow failure reports a code and message, but an unfollow failure reports a Throwable.
     */
    void onFollowFailed(String userId, String code, String msg);

    void onUnFollowSuccess(String userId);

    void onUnFollowFailed(String id, Throwable t);

    void onDeleteMineFeedSuccess(String feedId);

    void onDeleteMineFeedFailed(String feedId, String code, String msg);

    /**
     * The new like count arrives with the feed id, so the view can update that one item.
     */
    void onLikeSuccess(String feedId ,long likeCount);

    void onLikeFailed(String feedId, Throwable t);

    void onDisLikeSuccess(String feedId ,long likeCount);

    void onDisLikeFailed(String feedId, Throwable t);

    void onAfterTaskToast(String message);
}
