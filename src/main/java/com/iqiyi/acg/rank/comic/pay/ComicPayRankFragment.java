/*
 * Shows the paid-sales comic ranking as one list with no paging. It builds a
 * PayRecyclerViewAdapter with itself as the click listener and supplies a ComicPayRankPresenter
 * for loading. A row click opens the comic detail screen with the comic id in a Bundle.
 */
package com.iqiyi.acg.rank.comic.pay;

import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.rank.base.BaseRankRecyclerViewAdapter;
import com.iqiyi.acg.rank.base.BaseTypeRankFragment;
import com.iqiyi.acg.rank.base.BaseTypeRankPresenter;
import com.iqiyi.acg.rank.bean.ComicDetail;
import com.iqiyi.acg.rank.bean.ComicSalesListBean;
import com.iqiyi.acg.runtime.ActivityLauncher;

public class ComicPayRankFragment extends BaseTypeRankFragment<ComicSalesListBean.ComicSaleRankBean> {

    @Override
    protected BaseRankRecyclerViewAdapter createAdapter() {
        return new PayRecyclerViewAdapter(getContext(), this);
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        // Paging is switched off after the base setup, and hasMoreData also returns false, so the
        // whole ranking arrives in a single load.
        setLoadMoreEnabled(false);
    }

    @Override
    public void onItemClick(ComicSalesListBean.ComicSaleRankBean comicSaleRankBean, int position) {
        // The base handler runs first for every click, even when the item is null.
        super.onItemClick(comicSaleRankBean, position);
        if (comicSaleRankBean == null) {
            return;
        }
        ComicDetail comic = comicSaleRankBean.comic;
        // A row with no comic, or with an empty id, reaches the base handler but opens nothing.
        if (comic == null || TextUtils.isEmpty(comic.getComicId())) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("comicId", comicSaleRankBean.comic.getComicId());
        ActivityLauncher.launch(getContext(), "comic_detail", bundle);
    }

    @Override
    public BaseTypeRankPresenter<ComicSalesListBean.ComicSaleRankBean> getPresenter() {
        return new ComicPayRankPresenter(getContext());
    }

    @Override
    protected boolean hasMoreData() {
        return false;
    }
}
