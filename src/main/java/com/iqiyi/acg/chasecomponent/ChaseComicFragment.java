/*
 * Shows an eight-tab pager: tab 0 is a recommendation page and tabs 1–7 are the last seven days in
 * GMT+8, counting back from today. initViews connects ChasePageAdapter, the ViewPager and the
 * TabLayout. setupTabs must run after setupWithViewPager, because it reads the tabs built from the
 * adapter count. Visibility changes are pushed to every child fragment.
 */
package com.iqiyi.acg.chasecomponent;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.MultiTouchViewPager;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class ChaseComicFragment extends AcgBaseCompatFragment implements ViewPager.OnPageChangeListener {

    private TabLayout tabLayout;
    private MultiTouchViewPager viewPager;
    private ChasePageAdapter pageAdapter;

    /**
     * Sunday is at index 0, matching Calendar.DAY_OF_WEEK minus one.
     */
    private String[] weekNames = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private String[] getPrefs() {
        // Slot 0 holds the recommendation label and slots 1–7 hold the day names.
        String[] labels = new String[8];
        labels[0] = "个性推荐";

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

        // DAY_OF_WEEK is 1 for Sunday, so day runs 0–6. Example: on Wednesday day = 3, and slots
        // 1–7 become 周三, 周二, 周一, 周日, 周六, 周五, 周四, with -1 wrapping to 6.
        int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        for (int i = 0; i < weekNames.length; i++) {
            if (day == -1)
                day = 6;
            labels[i + 1] = weekNames[day];
            day--;
        }
        // The first two day slots are replaced by relative names for today and yesterday.
        labels[1] = "今天";
        labels[2] = "昨天";
        return labels;
    }

    private void initViews(View rootView) {
        tabLayout = rootView.findViewById(R.id.home_tab);

        pageAdapter = new ChasePageAdapter(getChildFragmentManager());
        // Eight must match the label count, because setupTabs calls getTabAt for each label index.
        pageAdapter.setCount(8);

        viewPager = rootView.findViewById(R.id.vp_rank);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pageAdapter);

        // setupWithViewPager creates the tabs from the adapter, so the custom views are only
        // applied afterwards.
        tabLayout.setupWithViewPager(viewPager);
        setupTabs(tabLayout);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                int index = tab.getPosition();

                viewPager.setCurrentItem(index);
            }
        });
    }

    private void selectPage(int index) {
        viewPager.setCurrentItem(index);
    }

    @Override
    protected void onUserVisibilityChanged(boolean isVisible) {
        FragmentManager fm = getChildFragmentManager();
        if (fm == null) {
            return;
        }
        // The loop covers every child fragment still held by the manager, not just the visible
        // page. Each one recomputes its own visibility.
        List<Fragment> allFragments = fm.getFragments();
        if (allFragments == null) {
            return;
        }
        for (Fragment fragment : allFragments) {
            if (fragment instanceof AcgBaseCompatFragment) {
                ((AcgBaseCompatFragment) fragment).refreshUserVisible();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_acg_chase, container, false);

        return rootView;
    }

    @Override
    public void onPageSelected(int position) {
        selectPage(position);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void setupTabs(TabLayout tabLayout) {
        String[] labels = getPrefs();
        for (int i = 0; i < labels.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.item_tab_chase_comic);
            TextView textView = tab.getCustomView().findViewById(R.id.tv_tab_title);
            // Only the first title starts selected, matching the pager's initial page 0.
            if (i == 0) {
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }
            textView.setText(labels[i]);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
