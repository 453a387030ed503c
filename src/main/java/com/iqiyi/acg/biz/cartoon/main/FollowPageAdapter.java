/*
 * FragmentPagerAdapter over a list of fragments that the caller supplies after construction.
 */
package com.iqiyi.acg.biz.cartoon.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FollowPageAdapter<T extends Fragment> extends FragmentPagerAdapter {
    private List<T> fragments;


    public FollowPageAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The list is kept by reference, not copied.
     */
    public void setFragments(List<T> fragments) {
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // With no list set, the pager sees zero pages.
        return (fragments != null ? fragments.size() : 0);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments != null ? fragments.get(position) : null;
    }
}
