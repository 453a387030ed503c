/*
 * Supplies the topic detail pager with its feed fragments, taken from the list given to
 * setFragments, and with tab titles chosen by position.
 */
package com.iqiyi.acg.communitycomponent.topic.detail;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.iqiyi.acg.communitycomponent.base.BaseFeedListFragment;

import java.util.ArrayList;
import java.util.List;

public class TopicPagerAdapter extends FragmentPagerAdapter {
    private List<BaseFeedListFragment> fragments = new ArrayList<>();
    public TopicPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * A null or empty list is ignored and the previous list, initially empty, is kept; a non-empty
     * list is held by reference.
     */
    public void setFragments(List<BaseFeedListFragment> fragments){
        if(fragments != null && fragments.size() > 0){
            this.fragments = fragments;
        }
    }

    @Override
    public Fragment getItem(int position) {
        if(fragments != null){
            return fragments.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        if(fragments != null){
            return fragments.size();
        }
        return 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position 1 gets its own title; position 0 and every position past 1 share the first
        // title.
        switch (position){
            case 0:
                return "最热";
            case 1:
                return "最新";
            default:
                return "最热";
        }
    }
}
