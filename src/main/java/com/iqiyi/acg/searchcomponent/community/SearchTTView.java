/*
 * View side of the community search screen, tied to AcgSearchTTPresenter through PresenterHost,
 * with calls to show search results, keyword or history tags, topics, or an empty state.
 */
package com.iqiyi.acg.searchcomponent.community;

import android.support.annotation.Nullable;

import com.iqiyi.acg.runtime.base.PresenterHost;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.search.SearchResultTTData;

import java.util.List;

public interface SearchTTView extends PresenterHost<AcgSearchTTPresenter> {

    void showSearchResult(@Nullable SearchResultTTData data);
    void showKeywordTags(String keyword, @Nullable List<FeedTagBean> tags);
    void showHistoryTags(List<FeedTagBean> tags);
    void showTopics(List<TopicBean> topics);
    void showEmptyState();
}
