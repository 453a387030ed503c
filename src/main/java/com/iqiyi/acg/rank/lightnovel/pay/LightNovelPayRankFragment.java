/*
 * Shows the light-novel sales ranking by pairing the shared light-novel adapter with the presenter
 * that requests rank type "sale". Tapping a book opens the detail route named "LightningDetail"
 * with the book's ID passed as a string extra.
 */
package com.iqiyi.acg.rank.lightnovel.pay;

import android.os.Bundle;

import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.rank.base.BaseRankRecyclerViewAdapter;
import com.iqiyi.acg.rank.base.BaseTypeRankFragment;
import com.iqiyi.acg.rank.base.BaseTypeRankPresenter;
import com.iqiyi.acg.rank.lightnovel.LPopularRecyclerViewAdapter;
import com.iqiyi.acg.runtime.basemodel.light.LBook;

public class LightNovelPayRankFragment extends BaseTypeRankFragment<LBook> {


    @Override
    protected BaseRankRecyclerViewAdapter createAdapter() {
        return new LPopularRecyclerViewAdapter(getContext(), this);
    }

    @Override
    public void onItemClick(LBook item, int position) {
        // The base handling runs before navigation.
        super.onItemClick(item, position);
        Bundle bundle = new Bundle();
        // The ID is converted to a string because the route reads "bookId" as a string.
        bundle.putString("bookId", String.valueOf(item.bookId));
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("LightningDetail");
        builder.setContext(getContext());
        builder.putAll(bundle);
        builder.build().execute();
    }

    @Override
    public BaseTypeRankPresenter getPresenter() {
        return new LightNovelPayRankPresenter(getContext());
    }

    @Override
    protected boolean hasMoreData() {
        // The ranking is a single page, so no further load is requested.
        return false;
    }
}
