/*
 * Supplies the topic list fragments to a ViewPager, with a fixed tab title for each position.
 * getTabCount is a constant that the activity uses to decide how many fragments to create, while
 * getCount reflects the list actually set.
 */
package com.iqiyi.acg.communitycomponent.topic.list;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TopicLisPagerAdapter extends FragmentPagerAdapter {
    private List<BaseTopicListFragment> fragments = new ArrayList<>();
    public TopicLisPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * A null or empty list is ignored and the previous fragments stay. A non-empty list is kept as
     * given, not copied.
     */
    public void setFragments(List<BaseTopicListFragment> newFragments) {
        if (newFragments == null || newFragments.size() <= 0) {
            return;
        }

        fragments = newFragments;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments != null) {
            return fragments.get(position);
        }
        return null;
    }

    public int getTabCount() {
        // Matches the titles below, which cover positions 0 to 11; the activity creates this many
        // fragments.
        return 12;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "漫画";
            case 1:
                return "绘画";
            case 2:
                return "手作";
            case 3:
                return "游戏";
            case 4:
                return "明星娱乐";
            case 5:
                return "同人";
            case 6:
                return "古风";
            case 7:
                return "次元";
            case 8:
                return "声控";
            case 9:
                return "生活美好";
            case 10:
                return "情感";
            case 11:
                return "校园";
            default:
                // Any position outside 0 to 11 gets this fallback title.
                return "热门";
        }
    }
}
