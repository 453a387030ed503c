/*
 * Declares the topic detail view contract: the presenter delivers the detail list or a code and
 * message failure, plus success and failure callbacks for following and unfollowing the topic.
 */
package com.iqiyi.acg.communitycomponent.topic.detail;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.community.TopicDetailData;

import java.util.List;

public interface ITopicDetailView extends IAcgView<TopicDetailPresenter> {
    void updateTopicDetail(List<TopicDetailData> topicDetailData);

    void getTopicDetailFail(String code, String message);

    void followTopicSuccess();

    void disFollowTopicSuccess();

    void followTopicFailed(Throwable throwable);

    void disFollowTopicFailed(Throwable throwable);
}
