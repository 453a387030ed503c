/*
 * Declares the callbacks through which SearchCategoryPresenter hands the screen its search
 * results, end-of-paging notices, keyword-deletion progress, like and unlike outcomes and local
 * history records. Search results and local records arrive on the main thread.
 */
package com.iqiyi.acg.searchcomponent.category;

import com.iqiyi.acg.biz.cartoon.database.bean.CartoonHistoryRecord;
import com.iqiyi.acg.runtime.base.PresenterHost;
import com.iqiyi.acg.searchcomponent.SearchModel;
import com.iqiyi.acg.searchcomponent.adapter.SearchCategoryBizType;
import com.iqiyi.dataloader.beans.search.SearchResultData;

import java.util.List;

public interface SearchCategoryView extends PresenterHost<SearchCategoryPresenter> {

    /**
     * 展示搜索结果
     */
    void showSearchResult(SearchModel model);

    /**
     * 无更多数据加载
     */
    void showNoMoreData();

    /**
     * 搜索出错
     */
    void onSearchError(Throwable error);

    /**
     * 删除关键字成功
     */
    void onKeywordDeleted(String keyword);

    /**
     * 删除关键字开始
     */
    void onDeleteStart(String keyword);

    /**
     * 删除关键字出错
     */
    void onKeywordDeleteError(String keyword, Throwable e);

    /**
     * 展示搜索结果
     */
    void showSearchElements(String keyword, String requestId, List<SearchResultData.SearchResultBean> searchResultBeans, boolean isAppend);

    /**
     * total is the count the server returned after liking the feed with this id.
     */
    void updateLikeCount(String id, long total);

    void updateUnlikeCount(String id, long total);

    /**
     * Called when the like request for the feed with this id fails.
     */
    void onLikeError(String id, Throwable e);

    void onUnlikeError(String id, Throwable e);

    /**
     * value is null when no record exists for the keyword or the keyword is empty; the two flags
     * come unchanged from loadLocalRecord.
     */
    void showLocalRecord(@SearchCategoryBizType int bizType, String keyword, CartoonHistoryRecord value, boolean needFilter, boolean needClean);
}
