/*
 * Contract between a feed-list screen and BaseFeedListPresenter, which it hosts. Every action
 * reports back through a pair of methods: a success and an error. Delete, like, unlike and follow
 * name the feed or user they concern, and like and unlike also pass the server's new total.
 * Loading more and refreshing deliver lists of BaseFeedDataBean together with a hasMoreData flag.
 */
package com.iqiyi.acg.communitycomponent.base;

import android.view.View;

import com.iqiyi.acg.basewidget.swiprefresh.SwipeRefreshOverScrollLayout;
import com.iqiyi.acg.runtime.base.PresenterHost;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;

import java.util.List;

public interface FeedListView extends PresenterHost<BaseFeedListPresenter>,
        SwipeRefreshOverScrollLayout.OnRefreshListener,
        FeedItemListener, View.OnClickListener {

    void onLoadSuccess(List<BaseFeedDataBean> feedDataBeanList,boolean hasMoreData);

    void onRefreshSuccess(List<BaseFeedDataBean> feedDataBeanList,boolean hasMoreData);

    void onDeleteSuccess(String feedId);

    void onUnlikeSuccess(String feedId, long total);

    void onLikeSuccess(String feedId, long total);

    void onFollowSuccess(String userId);

    void onLoadError(Throwable e);

    void onRefreshError(Throwable e);

    void onDeleteError(String feedId, Throwable e);

    void onFollowError(String userId, Throwable e);

    void onUnlikeError(String feedId, Throwable e);

    void onLikeError(String feedId, Throwable e);

}
