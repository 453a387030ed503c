/*
 * Feeds a ViewPager from a list of fragments the caller hands over; until setFragments gets a
 * non-null list it reports zero pages and returns null for every position.
 */
package com.iqiyi.acg.rank.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class RankPageAdapter<T extends Fragment> extends FragmentPagerAdapter {
    private List<T> fragments;

    public RankPageAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * Keeps the list reference itself, so later changes to that list show up in getCount and
     * getItem.
     */
    public void setFragments(List<T> fragments) {
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments != null ? fragments.get(position) : null;
    }
}
