/*
 * Hosts the cartoon rank tabs. getPrefs adds the Japanese and Chinese rank fragments to the base
 * class's fragments list, in that order, and wraps them in a CartoonPagerAdapter. The order must
 * match the adapter's titles at positions 0 and 1.
 */
package com.iqiyi.acg.rank.cartoon;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.iqiyi.acg.rank.adapter.RankPageAdapter;
import com.iqiyi.acg.rank.base.BaseRankFragment;
import com.iqiyi.acg.rank.base.BaseTypeRankFragment;
import com.iqiyi.acg.rank.cartoon.china.CartoonChinaRankFragment;
import com.iqiyi.acg.rank.cartoon.japan.CartoonJapanRankFragment;

public class CartoonRankFragment extends BaseRankFragment {
    @Override
    protected RankPageAdapter<BaseTypeRankFragment> getPrefs() {
        // Position 0 gets the Japanese fragment and position 1 the Chinese one, matching the
        // titles in CartoonPagerAdapter.
        fragments.add(new CartoonJapanRankFragment());
        fragments.add(new CartoonChinaRankFragment());
        RankPageAdapter adapter = new CartoonPagerAdapter<>(getChildFragmentManager());
        adapter.setFragments(fragments);
        return adapter;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An offscreen limit of 1 keeps the neighbouring page alive, so with two tabs both
        // fragments stay created while swiping.
        viewPager.setOffscreenPageLimit(1);
    }
}
