/*
 * Callbacks the mixed classify screen receives from its presenter: topic data, a resource bean, or
 * an empty state.
 */
package com.iqiyi.acg.classifycomponent;

import com.iqiyi.acg.runtime.base.PresenterHost;
import com.iqiyi.dataloader.beans.ResBean;
import com.iqiyi.dataloader.beans.community.TopicListData;

public interface ClassifyMixView extends PresenterHost<ClassifyMixPresenter> {
    void onTopicsLoaded(TopicListData topicListData);

    void onResBeanLoaded(ResBean resBean);

    void showEmpty();
}
