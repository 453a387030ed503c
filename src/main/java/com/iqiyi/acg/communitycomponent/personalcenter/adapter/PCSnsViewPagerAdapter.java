/*
 * Supplies the fragments for a view pager of personal-center tabs and titles each page by its
 * position. The isTa flag switches the title wording between the "Ta" form and the "我" (me) form.
 * setFragments replaces the fragment list and the flag in one call, and getCount and getItem then
 * read that list directly.
 */
package com.iqiyi.acg.communitycomponent.personalcenter.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.iqiyi.acg.communitycomponent.personalcenter.fragment.AbsPersonCenterFragment;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class PCSnsViewPagerAdapter extends FragmentPagerAdapter {
    private List<AbsPersonCenterFragment> fragments = new ArrayList<>();
    private boolean isTa = true;

    public PCSnsViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * An empty or null list leaves the previous fragments in place, but isTa is still updated, so
     * titles can change while the pages stay the same; no change notification is sent here.
     */
    public void setFragments(List<AbsPersonCenterFragment> fragments, boolean isTa){
        if(!CollectionUtils.isEmpty(fragments) && this.fragments != null){
            this.fragments.clear();
            this.fragments.addAll(fragments);
        }
        this.isTa = isTa;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments != null ? fragments.get(i) : null;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Position 1 is the liked tab and 2 the commented tab; 0 or any other position falls to
        // the published tab, so titles follow a fixed order whatever fragments were supplied.
        switch (position){
            case 1:
                return isTa ? "Ta喜欢的" : "我喜欢的";
            case 2:
                return isTa ? "Ta评论的" : "我评论的";
            default:
                return isTa ? "Ta发布的" : "我发布的";
        }
    }
}
