/*
 * Data-free model for the divider between items inside a block, type 11, which createViewHolder
 * maps to the item divider layout; binding does nothing.
 */
package com.iqiyi.acg.searchcomponent.adapter.viewmodel;

import android.view.View;

import com.iqiyi.acg.searchcomponent.adapter.SearchItemCallback;

public class SearchItemDividerViewModel extends AbsSearchViewModel {
    public SearchItemDividerViewModel() {
        super(11, "", "");
    }

    @Override
    public void bindViewHolder(AbsSearchViewHolder holder, int position, SearchItemCallback callback) {

    }

    public static class SearchItemDividerViewHolder extends AbsSearchViewHolder {

        public SearchItemDividerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
