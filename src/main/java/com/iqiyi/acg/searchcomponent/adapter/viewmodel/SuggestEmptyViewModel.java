/*
 * Empty suggestion entry with view type 8 and empty keyword and key. Its bind does nothing, and
 * its holder passes a null view to the base holder.
 */
package com.iqiyi.acg.searchcomponent.adapter.viewmodel;

import com.iqiyi.acg.searchcomponent.adapter.SearchItemCallback;

public class SuggestEmptyViewModel extends AbsSearchViewModel {

    public SuggestEmptyViewModel() {
        super(8, "", "");
    }

    @Override
    public void bindViewHolder(AbsSearchViewHolder holder, int position, SearchItemCallback callback) {

    }

    public static class SuggestEmptyViewHolder extends AbsSearchViewModel.AbsSearchViewHolder {
        protected SuggestEmptyViewHolder() {
            super(null);
        }
    }
}
