/*
 * Data-free model that puts the block divider layout between result blocks; its type 10 selects
 * that layout in createViewHolder, and binding leaves the view as inflated.
 */
package com.iqiyi.acg.searchcomponent.adapter.viewmodel;

import android.view.View;

import com.iqiyi.acg.searchcomponent.adapter.SearchItemCallback;

public class SearchBlockDividerViewModel extends AbsSearchViewModel {
    public SearchBlockDividerViewModel() {
        super(10, "", "");
    }

    @Override
    public void bindViewHolder(AbsSearchViewHolder holder, int position, SearchItemCallback callback) {

    }

    public static class SearchBlockDividerViewHolder extends AbsSearchViewHolder {

        public SearchBlockDividerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
