/*
 * Pager adapter over a list of edit fragments that only grows through addFragments. The page count
 * is the list size. getRecyclerFragment returns the fragment at a position only when it is a
 * HistoryRecyclerFragment, and page titles come from a fixed table by position.
 */
package com.iqiyi.acg.historycomponent;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpEditFragment;

import java.util.ArrayList;
import java.util.List;

public class HistoryPagerAdapter extends FragmentPagerAdapter {
    private List<AcgBaseCompatMvpEditFragment> fragments = new ArrayList<>();

    public HistoryPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    void addFragments(List<AcgBaseCompatMvpEditFragment> fragmentList) {
        fragments.addAll(fragmentList);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public HistoryRecyclerFragment getRecyclerFragment(int position) {
        // Returns null for any other fragment type. An index outside the list throws.
        return fragments.get(position) instanceof HistoryRecyclerFragment ? (HistoryRecyclerFragment) fragments.get(position) : null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions 0 to 3 have their own titles, and any other position reuses the title of
        // position 0.
        switch (position) {
            case 0:
                return "全部";
            case 1:
                return "漫画";
            case 2:
                return "动画";
            case 3:
                return "轻小说";
            default:
                return "全部";
        }
    }
}
