/*
 * Model for a cartoon result, type 4, drawn with the common result holder. The constructor copies
 * the values it needs from the result bean. Binding is left to SearchResultCommonViewModel, and
 * itemClick sends the item to the callback's bindResultItem.
 */
package com.iqiyi.acg.searchcomponent.adapter.viewmodel;

import com.iqiyi.acg.searchcomponent.adapter.SearchItemCallback;
import com.iqiyi.acg.searchcomponent.adapter.SearchResultBizType;
import com.iqiyi.acg.searchcomponent.adapter.holder.SearchResultCommonViewHolder;
import com.iqiyi.dataloader.beans.search.SearchResultData;

public class SearchResultCartoonViewModel extends SearchResultCommonViewModel<SearchResultData.SearchResultBean> {
    private String bookId;
    private String title;
    private String cover;
    private String icon;
    private long playCount;

    private int serializeStatus;// 连载状态
    private long lastChapterOrder;//最近更新集
    private int chapterCount;//总集数
    private int tvProgram;
    private long lastEpisode;//最新更新至X集

    /**
     * Values are copied at construction, so later changes to the bean's fields do not reach this
     * model; bookId is kept as text.
     */
    public SearchResultCartoonViewModel(SearchResultData.SearchResultBean searchResultBean, String key, String sourceKey) {
        super(4, searchResultBean, key, sourceKey);
        bookId = String.valueOf(searchResultBean.bookId);
        title = searchResultBean.title;
        cover = searchResultBean.cover;
        icon = searchResultBean.icon;
        playCount = searchResultBean.playCount;
        serializeStatus = searchResultBean.serializeStatus;
        lastChapterOrder = searchResultBean.lastChapterOrder;
        chapterCount = searchResultBean.chapterCount;
        tvProgram = searchResultBean.tvProgram;
        lastEpisode = searchResultBean.lastEpisode;
    }

    @Override
    public void bindViewHolder(SearchResultCommonViewHolder holder, int position, SearchItemCallback callback) {
        super.bindViewHolder(holder, position, callback);
    }

    @Override
    public String getBookId() {
        return bookId;
    }

    /**
     * Sends s_e, the inherited resultData, the business type and block with a one-based position,
     * so adapter position 0 goes out as 1; nothing is sent when callback is null.
     */
    void itemClick(SearchItemCallback callback, SearchResultData.SearchResultBean resultBean, @SearchResultBizType int bizType, String sRqBlock, int position) {
        if (callback != null) {
            callback.bindResultItem(s_e, resultData, bizType, sRqBlock, position + 1);
        }
    }

    /**
     * Lists the display fields and the query key, but not the serial and episode fields.
     */
    @Override
    public String toString() {
        return "SearchResultCartoonViewModel{" +
                "bookId='" + bookId + '\'' +
                ", title='" + title + '\'' +
                ", cover='" + cover + '\'' +
                ", icon='" + icon + '\'' +
                ", playCount='" + playCount + '\'' +
                ", mKey='" + mKey + '\'' +
                '}';
    }
}
