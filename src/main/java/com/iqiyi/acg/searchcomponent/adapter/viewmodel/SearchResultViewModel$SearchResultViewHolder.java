/*
 * Holder with a no-argument constructor that passes a null item view to the base holder.
 */
package com.iqiyi.acg.searchcomponent.adapter.viewmodel;

public class SearchResultViewModel$SearchResultViewHolder extends AbsSearchViewModel.AbsSearchViewHolder {

    protected SearchResultViewModel$SearchResultViewHolder() {
        super(null);
    }
}
