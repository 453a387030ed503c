/*
 * Holds one search-result bean of any type and routes the base-class bind to a typed overload. The
 * base bind ignores a null holder, hides the row when the bean is null and otherwise makes it
 * visible. It then calls the typed overload, which does nothing here so subclasses fill it.
 * getBookId returns an empty string unless a subclass overrides it.
 */
package com.iqiyi.acg.searchcomponent.adapter.viewmodel;

import android.view.View;

import com.iqiyi.acg.searchcomponent.adapter.SearchItemCallback;
import com.iqiyi.acg.searchcomponent.adapter.SearchItemModelType;
import com.iqiyi.acg.searchcomponent.adapter.holder.SearchResultCommonViewHolder;

public class SearchResultCommonViewModel<T> extends AbsSearchViewModel {

    protected final T resultData;

    public SearchResultCommonViewModel(@SearchItemModelType int viewItemType,
                                       T resultBean, String mKeyword, String key) {
        super(viewItemType, mKeyword, key);
        this.resultData = resultBean;
    }

    @Override
    public void bindViewHolder(AbsSearchViewHolder holder, int position, SearchItemCallback callback) {
        if (holder == null) {
            return;
        }
        // The cast runs before the data check, so a holder of another class throws
        // ClassCastException even when resultData is null.
        SearchResultCommonViewHolder viewHolder = (SearchResultCommonViewHolder) holder;

        if (resultData == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        // Visibility must be reset because a reused row may still be GONE from an earlier bind
        // with null data.
        holder.itemView.setVisibility(View.VISIBLE);

        bindViewHolder(viewHolder, position, callback);
    }

    public void bindViewHolder(SearchResultCommonViewHolder holder, int position, SearchItemCallback callback) {

    }

    @Override
    public String toString() {
        return "SearchResultViewModel{" +
                ", mKey='" + mKey + '\'' +
                '}';
    }

    public String getBookId() {
        return "";
    }
}
