/*
 * Shows a block of user results as a horizontal list nested inside one search result row. The
 * constructor caps the users at four. Binding attaches a single adapter owned by this model to the
 * holder's RecyclerView and hands it the data. A payload-only rebind asks the nested items to
 * refresh with that payload.
 */
package com.iqiyi.acg.searchcomponent.mix.viewmodel;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.adapter.SearchItemCallback;
import com.iqiyi.acg.searchcomponent.adapter.SearchUpdatePayload;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.AbsSearchViewModel;
import com.iqiyi.acg.searchcomponent.mix.SearchResultUserBlockAdapter;
import com.iqiyi.dataloader.beans.community.FeedUserBean;
import com.iqiyi.dataloader.beans.search.SearchCategoryBean;

public class SearchResultUserBlockViewModel extends AbsSearchViewModel {

    private SearchCategoryBean<FeedUserBean> resultData;
    /**
     * Created on the first full bind and kept for the life of the model, so it survives holder
     * recycling.
     */
    private SearchResultUserBlockAdapter mUserBlockAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    public SearchResultUserBlockViewModel(SearchCategoryBean<FeedUserBean> resultData, String key, String source) {
        super(19, key, source);
        this.resultData = resultData;
        // The block shows at most four users.
        if (resultData != null && !CollectionUtils.isEmpty(resultData.dataList) && resultData.dataList.size() > 4) {
            // This rewrites dataList on the caller's bean, since resultData is the same object;
            // subList returns a view backed by the original list.
            this.resultData.dataList = resultData.dataList.subList(0, 4);
        }
    }

    @Override
    public void bindViewHolder(AbsSearchViewHolder holder, final int position, SearchItemCallback callback) {
        if (holder == null) {
            return;
        }
        if (resultData == null || CollectionUtils.isEmpty(resultData.dataList)) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);

        SearchResultUserBlockViewHolder itemViewHolder = (SearchResultUserBlockViewHolder) holder;
        // The adapter is created once per model and attached to whichever holder's RecyclerView
        // this model is bound to.
        if (mUserBlockAdapter == null) {
            mUserBlockAdapter = new SearchResultUserBlockAdapter();
            mUserBlockAdapter.setClickListener(callback);
        }
        // Skipping the reset when this holder already shows the adapter avoids rebuilding the
        // nested rows on every bind; a newly paired holder gets a fresh horizontal layout manager.
        if (itemViewHolder.recyclerView.getAdapter() != mUserBlockAdapter) {
            mLayoutManager = new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            itemViewHolder.recyclerView.setAdapter(mUserBlockAdapter);
            itemViewHolder.recyclerView.setLayoutManager(mLayoutManager);
        }
        mUserBlockAdapter.setData(resultData);
    }

    @Override
    public void bindViewHolder(AbsSearchViewHolder holder, int position, SearchItemCallback callback, SearchUpdatePayload payload) {
        super.bindViewHolder(holder, position, callback, payload);
        // Before any full bind the adapter is null, and only the base handling runs.
        if (mUserBlockAdapter != null) {
            // Passes the payload to every nested item so each one can update in place without a
            // full rebind.
            mUserBlockAdapter.notifyItemRangeChanged(0, mUserBlockAdapter.getItemCount(), payload);
        }
    }

    @Override
    public String toString() {
        return "SearchResultViewModel{}";
    }

    public static class SearchResultUserBlockViewHolder extends AbsSearchViewHolder {
        public RecyclerView recyclerView;
        public SearchResultUserBlockViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.search_block_userblock_recycler);
        }
    }

}
