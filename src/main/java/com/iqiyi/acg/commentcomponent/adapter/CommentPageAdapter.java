/*
 * Hands a caller-set fragment list to FragmentPagerAdapter as pages and gives them titles from a
 * fixed two-entry array; with no list set there are no pages.
 */
package com.iqiyi.acg.commentcomponent.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;

import java.util.List;

public class CommentPageAdapter extends FragmentPagerAdapter {
    private List<AcgBaseCompatFragment> fragments;
    /**
     * Titles are looked up by page position, so the fragment list must hold at most two fragments;
     * a third page would index past this array.
     */
    private String[] titles = new String[]{"评论", "弹幕"};

    public CommentPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<AcgBaseCompatFragment> fragmentList) {
        this.fragments = fragmentList;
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
        return titles[position];
    }
}
