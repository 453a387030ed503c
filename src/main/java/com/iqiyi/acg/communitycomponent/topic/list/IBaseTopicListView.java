/*
 * Declares the topic list view contract, with separate callbacks for the first load and for
 * paging. A follow-status change reports topic id, new status and list position, so one row can be
 * updated. Adapter item clicks arrive here as well.
 */
package com.iqiyi.acg.communitycomponent.topic.list;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.community.TopicListData;

public interface IBaseTopicListView extends IAcgView<BaseTopicListPresenter>, BaseTopicListAdapter.OnTopicItemClickListener {
    void onGetDataSuccess(TopicListData data);
    void onGetDataFailed(Throwable t);
    void onLoadMoreDataSuccess(TopicListData data);
    void onLoadMoreDataFailed(Throwable t);
    void onChangeTopicFollowStatus(long topicId, int followStatus, int position);
    void onChangeTopicFollowStatusFailed(Throwable throwable);
}
