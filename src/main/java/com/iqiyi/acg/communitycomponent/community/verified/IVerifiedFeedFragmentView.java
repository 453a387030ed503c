/*
 * Declares the callbacks a verified-feed screen implements for its presenter: paging results,
 * loading and footer control, follow and unfollow, deleting the user's own feed, and like and
 * dislike. It also extends the refresh, feed item, interested-user, login-tip and shared-view
 * interfaces, so the same object handles user actions and presenter results.
 */
package com.iqiyi.acg.communitycomponent.community.verified;

import com.iqiyi.acg.communitycomponent.adapter.viewholder.LoginTipViewHolder;
import com.iqiyi.acg.communitycomponent.community.SharedViewProvider;
import com.iqiyi.acg.communitycomponent.widget.InterestedItemView;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.dataloader.beans.community.FeedModel;

import java.util.List;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

public interface IVerifiedFeedFragmentView extends IAcgView<VerifiedFeedPresenter>, PtrAbstractLayout.OnRefreshListener,
        FeedItemListener, InterestedItemView.UserActionListener, LoginTipViewHolder.LoginTipListener, SharedViewProvider {

    /**
     * showFooter travels with each page so the view can set the list footer at the same moment it
     * appends the feeds.
     */
    void onLoadMoreFollowFeedSuccess(List<FeedModel> feeds, boolean showFooter);

    void onLoadMoreFollowFeedFailed(Throwable e);

    void showLoadingView();

    void setFooterStatus(boolean showFooter);

    void onFollowSuccess(String userId);

    void onFollowFailed(String userId, Throwable t);

    void onUnFollowSuccess(String userId);

    void onUnFollowFailed(String id, Throwable t);

    void moveTopAndUpdateData();

    void onDeleteMineFeedSuccess(String feedId);

    /**
     * A delete failure carries only the Throwable, with no feed id, unlike the success callback
     * above.
     */
    void onDeleteMineFeedFailed(Throwable t);

    void onLikeSuccess(String feedId, long likeCount);

    void onLikeFailed(String feedId, Throwable t);

    void onDisLikeSuccess(String feedId, long likeCount);

    void onDisLikeFailed(String feedId, Throwable t);

    void onAfterTaskToast(String message);
}
