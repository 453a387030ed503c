/*
 * Supplies pager fragments: position 0 is a recommendation ChaseListFragment and later positions
 * are daily-update lists for days counted back from today. Every instantiated fragment is recorded
 * with its position. The recommendation fragment is pinned: destroyItem leaves it alive and
 * getItemPosition reports it unchanged. Every other fragment reports POSITION_NONE, so it is
 * rebuilt on notifyDataSetChanged.
 */
package com.iqiyi.acg.chasecomponent;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.iqiyi.acg.list.ChaseListFragment;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class ChasePageAdapter extends FragmentStatePagerAdapter {
    private String[] weekNamesCn = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private String[] weekNamesEn = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    private int count = 0;
    /**
     * Written in instantiateItem and removed in destroyItem, except for pinned fragments.
     */
    private Map<Object, Integer> fragmentPositions = new ConcurrentHashMap<>(2);

    public ChasePageAdapter(FragmentManager fm) {
        super(fm);
    }

    private AcgBaseCompatFragment createRankingFragment() {
        ChaseListFragment fragment = new ChaseListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ChaseListFragment.chaseTypeKey, ChaseListFragment.TYPE_RECOMMEND);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object == null) {
            return;
        }
        // A pinned fragment is never handed to super.destroyItem, so its instance stays in the
        // manager.
        if (isPinnedFragment(position, object)) {
            return;
        }
        fragmentPositions.remove(object);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return createRankingFragment();
        } else {
            // Shifted by one, because day index 0 is today.
            return createDayFragment(position - 1);
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        if (object != null && fragmentPositions != null && fragmentPositions.containsKey(object)
                && isPinnedFragment(fragmentPositions.get(object), object)) {
            return PagerAdapter.POSITION_UNCHANGED;
        }
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        fragmentPositions.put(fragment, position);
        return fragment;
    }

    private boolean isPinnedFragment(int position, Object fragment) {
        return fragment instanceof ChaseListFragment &&
                ((ChaseListFragment) fragment).chaseType == ChaseListFragment.TYPE_RECOMMEND;
    }

    /**
     * Built lazily in Monday-first order, Monday through Saturday and then Sunday. Its index
     * becomes "week_day".
     */
    ArrayList<String> weekList;

    private String[] getWeekDayLabels() {
        String[] labels = new String[7];
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

        int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        for (int i = 0; i < weekNamesCn.length; i++) {
            if (day == -1)
                day = 6;
            labels[i] = weekNamesEn[day];
            day--;
        }
        return labels;
    }

    private ChaseListFragment createDayFragment(int index)
    {
        if (weekList == null) {
            weekList = new ArrayList<>();
            for (int i = 1; i < 7; i++) {
                weekList.add(weekNamesEn[i]);
            }
            weekList.add(weekNamesEn[0]);
        }
        // Example: on Wednesday, index 1 reads the labels Wednesday, Tuesday and so on, giving s =
        // Tuesday and ind = 1, since Monday is 0.
        String s = getWeekDayLabels()[index];
        int ind = weekList.indexOf(s);

        ChaseListFragment fragment = new ChaseListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putInt("week_day", ind);
        bundle.putString("block_string", s);
        bundle.putInt(ChaseListFragment.chaseTypeKey, ChaseListFragment.TYPE_DAILY_UPDATE);
        fragment.setArguments(bundle);
        return fragment;
    }
}
