/*
 * Supplies a ViewPager with fragments from a list passed to setFragments, so the page count
 * follows that list's size and is zero before any list is set. Page titles are fixed strings:
 * position 0 gets the first one and every other position gets the second.
 */
package com.iqiyi.acg.biz.cartoon.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;

import java.util.List;

public class BookShelfPageAdapter extends FragmentPagerAdapter{

    /**
     * Set from outside and held as given; getCount and both getters read this list directly.
     */
    private List<AcgBaseCompatMvpFragment> fragments;

    private AcgBaseCompatMvpFragment currentFragment;
    public BookShelfPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<AcgBaseCompatMvpFragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    /**
     * Records the fragment at position in currentFragment and returns it; when the list is null or
     * empty it returns whatever currentFragment held before, which may be null.
     */
    public AcgBaseCompatMvpFragment getFragment(int position) {
        if (!CollectionUtils.isEmpty(fragments)) {
            currentFragment = fragments.get(position);
        }
        return currentFragment;
    }

    @Override
    public AcgBaseCompatMvpFragment getItem(int position) {
        if (!CollectionUtils.isEmpty(fragments)) {
            currentFragment = fragments.get(position);
        } else {
            return null;
        }

        return currentFragment;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return "关注";
        } else {
            return "历史";
        }
    }
}
