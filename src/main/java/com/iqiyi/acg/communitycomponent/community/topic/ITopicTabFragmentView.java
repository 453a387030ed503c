/*
 * Declares the topic tab view contract: the presenter delivers the tab list or an error through
 * two callbacks, and the view also takes topic actions and pull-to-refresh events.
 */
package com.iqiyi.acg.communitycomponent.community.topic;

import com.iqiyi.acg.communitycomponent.widget.OnTopicActionListener;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.community.TopicTabDataBean;

import java.util.List;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

public interface ITopicTabFragmentView extends IAcgView<TopicTabPresenter>, OnTopicActionListener,
        PtrAbstractLayout.OnRefreshListener {
    void onGetDataSuccess(List<TopicTabDataBean> topicTabDataBeans);
    void onGetDataFailed(Throwable t);
}
