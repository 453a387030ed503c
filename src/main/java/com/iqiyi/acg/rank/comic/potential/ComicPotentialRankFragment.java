/*
 * Shows the potential comic ranking with the shared PopularRecyclerViewAdapter. It loads through
 * ComicPotentialRankPresenter and opens the comic detail screen when a row is clicked.
 */
package com.iqiyi.acg.rank.comic.potential;

import android.os.Bundle;

import com.iqiyi.acg.rank.base.BaseRankRecyclerViewAdapter;
import com.iqiyi.acg.rank.base.BaseTypeRankFragment;
import com.iqiyi.acg.rank.bean.ComicRankData;
import com.iqiyi.acg.rank.comic.BaseComicRankPresenter;
import com.iqiyi.acg.rank.comic.PopularRecyclerViewAdapter;
import com.iqiyi.acg.runtime.ActivityLauncher;

public class ComicPotentialRankFragment extends BaseTypeRankFragment<ComicRankData.Popularity> {

    @Override
    protected BaseRankRecyclerViewAdapter createAdapter() {
        return new PopularRecyclerViewAdapter(getActivity(), this);
    }

    @Override
    public void onItemClick(ComicRankData.Popularity popularity, int position) {
        super.onItemClick(popularity, position);
        if (popularity == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // comicId becomes a string by concatenation, with no empty check. Every non-null item
        // therefore launches the detail screen.
        bundle.putString("comicId", popularity.comicId + "");
        ActivityLauncher.launch(getContext(), "comic_detail", bundle);
    }

    @Override
    public BaseComicRankPresenter getPresenter() {
        return new ComicPotentialRankPresenter(getContext());
    }

    @Override
    protected boolean hasMoreData() {
        // Always reports that more data exists, unlike the pay tab, which returns false.
        return true;
    }

}
