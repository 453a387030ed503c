/*
 * Contract that the topic-tab screen implements for TopicTabPresenter. It receives the loaded tab
 * list, which is always the full list after both refresh and load-more, or a load error, and it
 * also handles topic clicks and refresh callbacks.
 */
package com.iqiyi.acg.communitycomponent.community.topic;

import com.iqiyi.acg.communitycomponent.widget.OnTopicActionListener;
import com.iqiyi.acg.runtime.base.PresenterHost;
import com.iqiyi.dataloader.beans.community.TopicTabDataBean;

import java.util.List;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

public interface TopicTabView extends PresenterHost<TopicTabPresenter>,
        OnTopicActionListener, PtrAbstractLayout.OnRefreshListener {

    void showTopicTabs(List<TopicTabDataBean> topicTabs);

    void showLoadError(Throwable e);
}
