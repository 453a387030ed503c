/*
 * Model for a comic result, type 3, that fills the common result holder with cover, title, author
 * and latest chapter. It reports a stat on each bind and on each tap. The cover URL is built
 * through ImageUrlSizer from the book id and cover address. mSearchPage picks which of two page
 * and block sets the Pingback2 stats use, and taps also reach the callback through itemClick.
 */
package com.iqiyi.acg.searchcomponent.adapter.viewmodel;

import android.text.TextUtils;
import android.view.View;

import com.iqiyi.acg.runtime.baseutils.ImageUrlSizer;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.acg.searchcomponent.AcgSearchActivity;
import com.iqiyi.acg.searchcomponent.adapter.SearchItemCallback;
import com.iqiyi.acg.searchcomponent.adapter.SearchResultBizType;
import com.iqiyi.acg.searchcomponent.adapter.holder.SearchResultCommonViewHolder;
import com.iqiyi.dataloader.beans.search.SearchResultData;

public class SearchResultComicViewModel extends SearchResultCommonViewModel<SearchResultData.SearchResultBean> {
    private String bookId;
    private SearchResultData.SearchResultBean searchResultBean;

    public SearchResultComicViewModel(SearchResultData.SearchResultBean searchResultBean, String key, String sourceKey) {
        super(3, searchResultBean, key, sourceKey);
        bookId = String.valueOf(searchResultBean.bookId);
        this.searchResultBean = searchResultBean;
    }

    /**
     * Only 1 is tested: it switches the stats to the more-results page values, and any other value
     * uses the main page values.
     */
    private int mSearchPage = 0; //主搜页面

    public SearchResultComicViewModel(SearchResultData.SearchResultBean searchResultBean, String key, String sourceKey, int searchPage) {
        super(3, searchResultBean, key, sourceKey);
        bookId = String.valueOf(searchResultBean.bookId);
        this.searchResultBean = searchResultBean;
        mSearchPage = searchPage;
    }

    @Override
    public void bindViewHolder(SearchResultCommonViewHolder holder, int position, SearchItemCallback callback) {
        super.bindViewHolder(holder, position, callback);
        // A bean without a cover leaves pictureView as this bind found it.
        if (!TextUtils.isEmpty(searchResultBean.cover)) {
            holder.pictureView.setImageURI(searchResultBean.cover == null ? "" : ImageUrlSizer.getInstance().buildSizedUrl(String.valueOf(searchResultBean.bookId), searchResultBean.cover, "_750_422"));
        }

        // Appending an empty string turns a null title into the text "null".
        holder.titleView.setText(searchResultBean.title + "");

        // Labels use fixed Chinese prefixes; lastChapterOrder 12 shows as 更新至第12话.
        holder.authorView.setText("作者: " + searchResultBean.authorsName);
        holder.updateChapterView.setText("更新至第" + searchResultBean.lastChapterOrder + "话");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap sends business type 2 and block "2-3" with the adapter position, which
                // itemClick raises by one, then reports a click stat.
                itemClick(callback, resultData, 2, "2-3", position);
                reportSearchStat(position, true);
            }
        });

        // Every bind reports a show stat, so a row bound again after scrolling back into view is
        // reported again.
        reportSearchStat(position, false);
    }

    @Override
    public String getBookId() {
        return bookId;
    }

    void itemClick(SearchItemCallback callback, SearchResultData.SearchResultBean resultBean, @SearchResultBizType int type, String sRqBlock, int position) {
        if (callback != null) {
            callback.bindResultItem(s_e, resultData, type, sRqBlock, position + 1);
        }
    }

    private void reportSearchStat(int position, boolean isClick) {


        // The more page puts the position in the position field, while the main page fixes
        // position at "0" and puts the row index in rseat; both send title "20" for a click and
        // "36" for a show through sendClick.
        if (mSearchPage == 1) {
            Pingback2.PingbackBuilder item = Pingback2.create().builder();
            item.setRpage("search_result_more");
            item.setBlock("SRM:xiangguanmanhua");
            item.setReferrer(bookId + "");
            item.setPosition(position + "");
            item.setSRq(mKey);
            item.setS2(AcgSearchActivity.entranceRpage);
            item.setSSource(AcgSearchActivity.searchSource);
            item.setTitle(isClick ? "20" : "36");
            item.sendClick();
        } else {
            Pingback2.PingbackBuilder item = Pingback2.create().builder();
            item.setRpage("search_result_page");
            item.setBlock("SRP:xiangguanmanhua");
            item.setReferrer(bookId + "");
            item.setPosition("0");
            item.setRseat(position + "");
            item.setSRq(mKey);
            item.setS2(AcgSearchActivity.entranceRpage);
            item.setSSource(AcgSearchActivity.searchSource);
            item.setTitle(isClick ? "20" : "36");
            item.sendClick();
        }
    }


}
