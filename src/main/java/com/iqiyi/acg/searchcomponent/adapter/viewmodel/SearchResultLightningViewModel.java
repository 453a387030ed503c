/*
 * Wraps one search-result bean whose fields are copied into strings when the model is built, under
 * view type 5. Binding goes through the common parent, which shows or hides the row. The typed
 * bind override only delegates to it. getBookId returns the copied id, and itemClick forwards the
 * stored bean to the callback.
 */
package com.iqiyi.acg.searchcomponent.adapter.viewmodel;

import android.text.TextUtils;

import com.iqiyi.acg.searchcomponent.adapter.SearchItemCallback;
import com.iqiyi.acg.searchcomponent.adapter.SearchResultBizType;
import com.iqiyi.acg.searchcomponent.adapter.holder.SearchResultCommonViewHolder;
import com.iqiyi.dataloader.beans.search.SearchResultData;

public class SearchResultLightningViewModel extends SearchResultCommonViewModel<SearchResultData.SearchResultBean> {

    private String bookId;
    private String title;
    private String cover;
    private String author;
    private String icon;
    private int business;
    private String tags;

    public SearchResultLightningViewModel(SearchResultData.SearchResultBean bean, String mKeyword, String key) {
        super(5, bean, mKeyword, key);
        // The bean is dereferenced here, so it must be non-null. The parent's null-data hiding
        // therefore never applies to this type.
        bookId = String.valueOf(bean.bookId);

        title = bean.title;
        cover = bean.cover;
        author = bean.authorsName;
        icon = bean.icon;
        business = bean.business;
        // A null or empty tag string is stored as "", so tags is never null.
        tags = TextUtils.isEmpty(bean.tags) ? "" : bean.tags;
    }

    @Override
    public void bindViewHolder(SearchResultCommonViewHolder holder, int position, SearchItemCallback callback) {
        super.bindViewHolder(holder, position, callback);
    }

    @Override
    public String getBookId() {
        return bookId;
    }

    void itemClick(SearchItemCallback callback, SearchResultData.SearchResultBean bean, @SearchResultBizType int type, String blockId, int rseat) {
        if (callback != null) {
            // The stored resultData is sent rather than the bean argument. The seat is shifted by
            // one, so rseat 0 is reported as 1.
            callback.bindResultItem(s_e, resultData, type, blockId, rseat + 1);
        }
    }

    @Override
    public String toString() {
        return "SearchResultViewModel{" +
                "bookId='" + bookId + '\'' +
                ", title='" + title + '\'' +
                ", cover='" + cover + '\'' +
                ", author='" + author + '\'' +
                ", icon='" + icon + '\'' +
                ", mKey='" + mKey + '\'' +
                '}';
    }
}
