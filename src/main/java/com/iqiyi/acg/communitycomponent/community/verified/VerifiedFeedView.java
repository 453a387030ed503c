/*
 * Callbacks that VerifiedFeedPresenter uses to report results to its screen. Each follow, like and
 * unlike result names the user or entity it concerns, so the screen can update that item. The
 * interface also takes on refresh, feed-item, user-action, login-tip and shared-view listener
 * roles.
 */
package com.iqiyi.acg.communitycomponent.community.verified;

import com.iqiyi.acg.communitycomponent.adapter.viewholder.LoginTipViewHolder;
import com.iqiyi.acg.communitycomponent.community.SharedViewProvider;
import com.iqiyi.acg.communitycomponent.widget.InterestedItemView;
import com.iqiyi.acg.runtime.base.PresenterHost;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.dataloader.beans.community.FeedModel;

import java.util.List;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

public interface VerifiedFeedView
        extends PresenterHost<VerifiedFeedPresenter>, PtrAbstractLayout.OnRefreshListener,
        FeedItemListener, InterestedItemView.UserActionListener, LoginTipViewHolder.LoginTipListener, SharedViewProvider {

    void onFollowed(String uid);

    void onUnlikeSuccess(String entityId, long total);

    void onUnlikeError(String entityId, Throwable e);

    /**
     * Called for each page before showFeeds, with the same end flag.
     */
    void setLoadEnd(boolean end);

    void onLikeSuccess(String entityId, long total);

    void onLikeError(String entityId, Throwable e);

    void showFeeds(List<FeedModel> data, boolean end);

    void onUnfollowed(String uid);

    void onFollowError(String uid, Throwable e);

    void showBehaviorTip(String behavior);

    void onUnfollowError(String uid, Throwable e);

    void onLoadError(Throwable e);

    /**
     * Called when a state of 1, 2 or 3 is delivered.
     */
    void showLoadingView();
}
