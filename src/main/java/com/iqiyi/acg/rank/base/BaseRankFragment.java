/*
 * Hosts a tabbed ViewPager of per-type ranking fragments, with the adapter supplied by a subclass
 * through getPrefs. After the layout is inflated, onViewCreated creates an empty fragments list
 * and connects the pager to that adapter and to the tab layout. It then selects the tab index
 * passed in the arguments. When this fragment's own visibility changes, every child in fragments
 * recomputes its visibility, which reads this parent's userVisible flag.
 */
package com.iqiyi.acg.rank.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.basewidget.MultiTouchViewPager;
import com.iqiyi.acg.rank.R;
import com.iqiyi.acg.rank.adapter.RankPageAdapter;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.basewidget.EpisodeTabLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRankFragment extends AcgBaseCompatFragment implements ViewPager.OnPageChangeListener {
    protected MultiTouchViewPager viewPager;
    protected EpisodeTabLayout tabLayout;
    /**
     * Created in onViewCreated just before getPrefs runs, so a subclass can fill it while building
     * the adapter. onUserVisibilityChanged walks it without a null check.
     */
    public List<BaseTypeRankFragment> fragments;

    @Override
    protected void onUserVisibilityChanged(boolean isVisibleToUser) {
        for (BaseTypeRankFragment fragment : fragments) {
            fragment.refreshUserVisible();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rank_page, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragments = new ArrayList<>();
        viewPager = view.findViewById(R.id.vp_rank);
        tabLayout = view.findViewById(R.id.rank_tab);

        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(getPrefs());
        tabLayout.setUpWithViewPager(viewPager);

        // Falls back to the first tab when there are no arguments; Bundle.getInt also returns 0
        // when the key is absent.
        int position = getArguments() == null ? 0 : getArguments().getInt("second_fragment_index");
        tabLayout.setCurrentItem(position, false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Called on every view creation to build a new pager adapter, after fragments has been reset
     * to an empty list.
     */
    protected abstract RankPageAdapter<BaseTypeRankFragment> getPrefs();
}
