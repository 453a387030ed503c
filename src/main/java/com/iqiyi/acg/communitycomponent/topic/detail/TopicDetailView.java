/*
 * Callbacks the topic detail screen implements so that TopicDetailPresenter can deliver the loaded
 * topic list, load errors as a message plus a code, and follow or unfollow outcomes.
 */
package com.iqiyi.acg.communitycomponent.topic.detail;

import com.iqiyi.acg.runtime.base.PresenterHost;
import com.iqiyi.dataloader.beans.community.TopicDetailData;

import java.util.List;

public interface TopicDetailView extends PresenterHost<TopicDetailPresenter> {

    void showTopicDetail(List<TopicDetailData> data);

    void showError(String errMsg, String errCode);

    void onFollowSuccess();

    void onFollowError(Throwable e);

    void onUnfollowSuccess();

    void onUnfollowError(Throwable e);
}
