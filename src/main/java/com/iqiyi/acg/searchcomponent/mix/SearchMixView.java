/*
 * Callbacks the mix presenter uses to hand results, errors and request progress back to the screen
 * that hosts it.
 */
package com.iqiyi.acg.searchcomponent.mix;

import com.iqiyi.acg.biz.cartoon.database.bean.CartoonHistoryRecord;
import com.iqiyi.acg.runtime.base.PresenterHost;
import com.iqiyi.acg.searchcomponent.SearchModel;
import com.iqiyi.acg.searchcomponent.adapter.SearchCategoryBizType;
import com.iqiyi.dataloader.beans.search.SearchResultData;

import java.util.List;

public interface SearchMixView extends PresenterHost<AbsSearchMixPresenter> {
    void showResults(SearchModel model);

    void showCategoryResult(@SearchCategoryBizType int categoryId, String keyword, CartoonHistoryRecord record, boolean fromSmallWindow, boolean complete);

    void showBlockList(String tag, String keyword, List<SearchResultData.SearchResultBean> list, boolean isRefresh);

    /**
     * For an unfollow from SearchMixPresenter this is called on success and also when the API
     * answers with no data.
     */
    void onKeywordDeleted(String id);

    void updateUnlikeCount(String id, long count);

    void onUnlikeError(String id, Throwable error);

    void updateLikeCount(String id, long count);

    void onLikeError(String id, Throwable error);

    void onKeywordDeleteError(String id, Throwable error);

    void showError(Throwable e);

    /**
     * Sent when the unfollow request is subscribed, before any result or error for the same id.
     */
    void onDeleteStart(String id);
}
