/*
 * Contract for a feed list fragment tied to BaseFeedListPresenter, which also acts as its refresh,
 * feed item and click listener. Load, load more, follow, like, dislike and delete each report
 * success or failure, keyed by feed or user id.
 */
package com.iqiyi.acg.communitycomponent.base;

import android.view.View;

import com.iqiyi.acg.basewidget.swiprefresh.SwipeRefreshOverScrollLayout;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;

import java.util.List;
import java.util.Map;

public interface IBaseFeedListFragmentView extends IAcgView<BaseFeedListPresenter>,
        SwipeRefreshOverScrollLayout.OnRefreshListener, FeedItemListener, View.OnClickListener {

    void onGetDataSuccess(List<BaseFeedDataBean> feedDataList, boolean noMore);

    void onGetDataFailed(Throwable e);

    void onLoadMoreDataSuccess(List<BaseFeedDataBean> loadMoreList, boolean noMore);

    void onLoadMoreFailed(Throwable e);

    void onFollowSuccess(String uid);

    void onFollowFailed(String uid, Throwable e);

    /**
     * Like and dislike successes carry the feed's updated like count.
     */
    void onLikeSuccess(String feedId, long likeCount);

    void onLikeFailed(String feedId, Throwable e);

    void onDisLikeSuccess(String feedId, long likeCount);

    void onDisLikeFailed(String feedId, Throwable e);

    void onDeleteMineFeedSuccess(String feedId);

    void onDeleteMineFeedFailed(String feedId, Throwable e);

    /**
     * Returns the fragment's shared views keyed by string.
     */
    Map<String, View> getFeedFragmentSharedViewMap();
}
