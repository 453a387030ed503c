/*
 * Hosts three comic ranking tabs in the base rank fragment's pager and keeps all of them alive
 * while the user swipes between them.
 */
package com.iqiyi.acg.rank.comic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.iqiyi.acg.rank.adapter.RankPageAdapter;
import com.iqiyi.acg.rank.base.BaseRankFragment;
import com.iqiyi.acg.rank.base.BaseTypeRankFragment;
import com.iqiyi.acg.rank.comic.pay.ComicPayRankFragment;
import com.iqiyi.acg.rank.comic.popular.ComicPopularRankFragment;
import com.iqiyi.acg.rank.comic.potential.ComicPotentialRankFragment;

public class ComicRankFragment extends BaseRankFragment {

    @Override
    protected RankPageAdapter<BaseTypeRankFragment> getPrefs() {
        // Tab order follows insertion order: popular first, then pay, then potential.
        fragments.add(new ComicPopularRankFragment());
        fragments.add(new ComicPayRankFragment());
        fragments.add(new ComicPotentialRankFragment());
        // The child fragment manager ties the tab fragments to this fragment's lifecycle.
        RankPageAdapter<BaseTypeRankFragment> adapter = new ComicPagerAdapter<>(getChildFragmentManager());
        adapter.setFragments(fragments);
        return adapter;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A limit of 2 keeps two pages on each side of the current one. With three tabs, from any
        // position every tab stays created.
        viewPager.setOffscreenPageLimit(2);
    }
}
