/*
 * Callbacks through which an AcgSearchTTPresenter hands the view search results, recommended
 * topics, history tags and recommended tags, plus a loading signal for topics.
 */
package com.iqiyi.acg.searchcomponent.community;

import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.search.SearchResultTTData;

import java.util.List;

public interface AcgSearchTTView extends IAcgView<AcgSearchTTPresenter> {
    void onUpdateSearchTT(@Nullable SearchResultTTData searchResultTTData);

    void onShowRecommendTopicsLoading();

    void onUpdateRecommendTopics(List<TopicBean> topicBeans);

    void onUpdateHistoryTags(List<FeedTagBean> topicBeans);

    /**
     * The tags come with the search string they were fetched for, and the list itself is nullable.
     */
    void onUpdateRecommendTags(String searchStr, @Nullable List<FeedTagBean> topicBeans);

}
