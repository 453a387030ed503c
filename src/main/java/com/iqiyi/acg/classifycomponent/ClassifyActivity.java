/*
 * Hosts three ClassifyFragment pages in a ViewPager with tabs, one for each classify_type 0, 1 and
 * 2, in that order. onCreate reads the requested type from the intent. initViewPager then builds
 * the pages, each with the intent's extras plus its own type. It picks the start tab from that
 * type or, if there is none, from the position saved in the "classify" preferences. onPause writes
 * the current tab back, so a later launch without a type opens on the tab the user last had.
 */
package com.iqiyi.acg.classifycomponent;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.iqiyi.acg.basewidget.MultiTouchViewPager;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.basewidget.EpisodeTabLayout;

import java.util.ArrayList;
import java.util.List;

public class ClassifyActivity extends AcgBaseCompatActivity {
    private final static String TAG = ClassifyActivity.class.getSimpleName();
    private MultiTouchViewPager viewPager;
    private EpisodeTabLayout tabLayout;
    private ClassifyPageAdapter pageAdapter;
    /**
     * -1 when the intent carries no classify_type; the saved tab is used in that case.
     */
    private int initialType = -1;
    /**
     * The tab shown at start or last saved; onPause compares against it to skip needless writes.
     */
    private int selectedPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.setStatusBarMode(this, 1, true, Color.WHITE, false);

        super.onCreate(savedInstanceState);

        initialType = getIntent().getIntExtra("classify_type", -1);
        AcgLog.log(TAG, "classify type: " + initialType);

        setContentView(R.layout.activity_classify);
        View backBtnView = findViewById(R.id.classify_back);

        backBtnView.setOnClickListener(v -> onBackPressed());

        initViewPager();
    }

    private void initViewPager() {
        List<Fragment> fragments = new ArrayList<>(3);
        Fragment f1 = new ClassifyFragment();
        // Only the page whose type matches the requested one keeps categoryName, so a categoryName
        // from the intent reaches that page alone.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("classify_type", 0);
        if (initialType != 0) {
            bundle.remove("categoryName");
        }
        f1.setArguments(bundle);
        fragments.add(f1);

        Fragment f2 = new ClassifyFragment();
        bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("classify_type", 1);
        if (initialType != 1) {
            bundle.remove("categoryName");
        }
        f2.setArguments(bundle);
        fragments.add(f2);

        Fragment f3 = new ClassifyFragment();
        bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("classify_type", 2);
        if (initialType != 2) {
            bundle.remove("categoryName");
        }
        f3.setArguments(bundle);
        fragments.add(f3);

        pageAdapter = new ClassifyPageAdapter(getSupportFragmentManager());
        pageAdapter.setFragments(fragments);

        // Titles follow the fragment order: comics, animation, light novels.
        List<String> titles = new ArrayList<>(3);
        titles.add("漫画");
        titles.add("动画");
        titles.add("轻小说");

        pageAdapter.setTitles(titles);

        viewPager = findViewById(R.id.classify_viewpager);
        viewPager.setAdapter(pageAdapter);

        tabLayout = findViewById(R.id.classify_tab);
        tabLayout.setUpWithViewPager(viewPager);

        // Without a requested type, the last saved tab is restored, defaulting to the first.
        if (initialType < 0) {
            SharedPreferences prefs = getSharedPreferences("classify", Context.MODE_PRIVATE);
            selectedPosition = prefs.getInt("selected", 0);

            AcgLog.log(TAG, "restore last position: " + selectedPosition);
        } else {
            selectedPosition = initialType;
            AcgLog.log(TAG, "set classify position: " + selectedPosition);
        }

        // Clamps into 0..2, e.g. a classify_type of 5 opens the last tab and a saved value of -3
        // opens the first.
        if (selectedPosition < 0) {
            selectedPosition = 0;
        } else if (selectedPosition >= fragments.size()) {
            selectedPosition = fragments.size() - 1;
        }

        AcgLog.log(TAG, "set position: " + selectedPosition);

        viewPager.setCurrentItem(selectedPosition);
    }

    @Override
    protected void onPause() {
        super.onPause();

        int curSelected = viewPager.getCurrentItem();

        // The position is written only when the user moved away from the tab chosen at startup or
        // last saved, so a tab opened by intent is not saved unless changed.
        if (curSelected != selectedPosition) {
            SharedPreferences prefs = getSharedPreferences("classify", Context.MODE_PRIVATE);
            prefs.edit().putInt("selected", curSelected).apply();
            selectedPosition = curSelected;
            AcgLog.log(TAG, "save current position: " + curSelected);
        }
    }
}
