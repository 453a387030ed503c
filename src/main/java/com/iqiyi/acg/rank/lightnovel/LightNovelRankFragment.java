/*
 * Builds the light-novel ranking pager with three tabs: popular, pay and potential. Each tab is a
 * ranking fragment that draws its data from its own presenter.
 */
package com.iqiyi.acg.rank.lightnovel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.iqiyi.acg.rank.adapter.RankPageAdapter;
import com.iqiyi.acg.rank.base.BaseRankFragment;
import com.iqiyi.acg.rank.base.BaseTypeRankFragment;
import com.iqiyi.acg.rank.lightnovel.pay.LightNovelPayRankFragment;
import com.iqiyi.acg.rank.lightnovel.popular.LightNovelPopularRankFragment;
import com.iqiyi.acg.rank.lightnovel.potential.LightNovelPotentialRankFragment;

public class LightNovelRankFragment extends BaseRankFragment {
    @Override
    protected RankPageAdapter<BaseTypeRankFragment> getPrefs() {
        // Insertion order is tab order, so the popular tab comes first, then pay, then potential.
        fragments.add(new LightNovelPopularRankFragment());
        fragments.add(new LightNovelPayRankFragment());
        fragments.add(new LightNovelPotentialRankFragment());
        RankPageAdapter<BaseTypeRankFragment> adapter = new LightNovelPagerAdapter<>(getChildFragmentManager());
        adapter.setFragments(fragments);
        return adapter;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With three pages, a limit of two keeps every page alive from any position, so switching
        // tabs does not recreate a page or refetch its data.
        viewPager.setOffscreenPageLimit(2);
    }

}
