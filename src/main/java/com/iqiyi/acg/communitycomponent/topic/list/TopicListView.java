/*
 * Callbacks the presenter uses to hand load and follow results to its screen. Extending the
 * adapter's click listener lets the same fragment also receive row and follow-button taps.
 */
package com.iqiyi.acg.communitycomponent.topic.list;

import com.iqiyi.acg.runtime.base.PresenterHost;
import com.iqiyi.dataloader.beans.community.TopicListData;

public interface TopicListView extends PresenterHost<BaseTopicListPresenter>, BaseTopicListAdapter.OnTopicItemClickListener{
    void onTopicsLoaded(TopicListData topics);
    void onMoreTopicsLoaded(TopicListData topics);
    void onFollowStatusChanged(long topicId, int followStatus, int postion);
    void onLoadFailed(Throwable t);
    void onRefreshFailed(Throwable t);
    void onLoadMoreFailed(Throwable t);
}
