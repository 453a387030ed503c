/*
 * Pager adapter that serves a list of prebuilt fragments and gives each position a title.
 * setFragments replaces the list and refreshes the pager, getItem hands back those same instances,
 * and every position after 0 gets the second title.
 */
package com.iqiyi.acg.comic.cdetail;

import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class PComicDetailPageAdapter extends FragmentStatePagerAdapter{
    /**
     * The adapter's own list, emptied and refilled on each setFragments call.
     */
    private final List<AcgBaseCompatFragment> fragments = new ArrayList<>();

    public PComicDetailPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<AcgBaseCompatFragment> newFragments) {
        fragments.clear();
        // A null or empty list leaves zero pages.
        if (!CollectionUtils.isEmpty(newFragments)) {
            fragments.addAll(newFragments);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        AcgBaseCompatFragment fragment = (AcgBaseCompatFragment) object;
        // The cast requires every page object to be an AcgBaseCompatFragment; the base class then
        // handles the rest.
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public AcgBaseCompatFragment getItem(int position) {
        return fragments.get(position);
    }


    // Tab 标题
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Position 0 gets the detail title; every other position gets the full-catalog title.
        return position == 0 ? "作品详情" : "查看全集";
    }
}
