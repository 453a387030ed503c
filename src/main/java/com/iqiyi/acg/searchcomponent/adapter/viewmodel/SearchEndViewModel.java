package com.iqiyi.acg.searchcomponent.adapter.viewmodel;

import android.view.View;

import com.iqiyi.acg.searchcomponent.adapter.SearchItemCallback;

/**
 * Type 9 row closing a result list: shown after the last page's items; nothing to bind.
 */
public class SearchEndViewModel extends AbsSearchViewModel {
    public SearchEndViewModel() {
        super(9, "", "");
    }

    @Override
    public void bindViewHolder(AbsSearchViewHolder holder, int position, SearchItemCallback callback) {
    }

    public static class SearchEndViewHolder extends AbsSearchViewHolder {
        public SearchEndViewHolder(View itemView) {
            super(itemView);
        }
    }
}
