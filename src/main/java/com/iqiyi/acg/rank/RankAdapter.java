/*
 * Pager adapter over a replaceable list of fragments and matching tabs, filled by setData.
 */
package com.iqiyi.acg.rank;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.dataloader.beans.purecomic.TabBean;

import java.util.ArrayList;
import java.util.List;

public class RankAdapter extends FragmentPagerAdapter {

    private List<AcgBaseCompatFragment> fragments = new ArrayList<>();
    private List<TabBean> tabs = new ArrayList<>();

    public RankAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(List<AcgBaseCompatFragment> fragments, List<TabBean> tabs) {
        this.fragments.clear();
        this.fragments.addAll(fragments);
        this.tabs.clear();
        this.tabs.addAll(tabs);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list is created at construction and never set to null, so this is its size.
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions past the end of the tab list give an empty title instead of throwing.
        if (position >= tabs.size()) {
            return "";
        }
        return tabs.get(position).name;
    }

    @Override
    public AcgBaseCompatFragment getItem(int position) {
        if (fragments != null) {
            return fragments.get(position);
        }
        return new AcgBaseCompatFragment();
    }

    @Override
    public long getItemId(int position) {
        // Uses the fragment's identity hash as its id, so a new fragment at the same position gets
        // a new id and is not mistaken for the old one.
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // Fragments missing from the current list report POSITION_NONE, so notifyDataSetChanged
        // removes their pages.
        int index = fragments.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }
}
