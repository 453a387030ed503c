/*
 * Hosts a tabbed pager of topic lists. When opened from the publish page, it acts as a picker that
 * returns the chosen topic as its result. The intent extra decides both the page name used in
 * reports and the flag given to every fragment, so it is read before the pager is built. Each
 * fragment reports taps through TopicSelectListener, and the time between onResume and onPause is
 * measured for a stay-time report.
 */
package com.iqiyi.acg.communitycomponent.topic.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.iqiyi.acg.basewidget.MultiTouchViewPager;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.basewidget.EpisodeTabLayout;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import org.velreren.basecore.utils.IntentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewTopicListActivity extends AcgBaseCompatTitleBarActivity implements BaseTopicListFragment.TopicSelectListener {
    private EpisodeTabLayout tabLayout;
    private MultiTouchViewPager viewPager;
    private TopicLisPagerAdapter pagerAdapter;
    private long resumeTime, pauseTime;
    private boolean fromPublishPage;

    /**
     * Defaults to "topiclist" and becomes "mkfeed" when the activity is opened from the publish
     * page.
     */
    private String pageName  = "topiclist";

    private void initViews() {
        tabLayout = findViewById(R.id.topic_list_tab_layout);
        viewPager = findViewById(R.id.topic_list_viewpager);
    }

    private void readIntentExtras() {
        fromPublishPage = IntentUtils.getBooleanExtra(getIntent(), "is_from_publish_page", false);
        if (fromPublishPage) {
            pageName = "mkfeed";
        }
    }

    /**
     * Builds the stay-time map with the page name and the time in milliseconds.
     */
    private void reportStayTime(long time) {
        Map<String, String> pingbackMap = new HashMap<>();
        pingbackMap.put("zdy", "communitytm");
        pingbackMap.put("rpage", pageName);
        pingbackMap.put("mtm", String.valueOf(time));
        sendPingback(pingbackMap);
    }

    private void initView() {
        pagerAdapter = new TopicLisPagerAdapter(getSupportFragmentManager());
        List<BaseTopicListFragment> fragments = new ArrayList<>();
        // Creates one fragment per tab, 12 in total, and every tab gets a HotTopicListFragment
        // carrying the same publish-page flag.
        for (int i = 0; i < pagerAdapter.getTabCount(); i++) {
            fragments.add(HotTopicListFragment.newInstance(fromPublishPage));
        }
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setUpWithViewPager(viewPager);
    }

    @Override
    public void onTopicSelected(long topicId, String title) {
        Intent intent = new Intent();
        intent.putExtra("topicId", String.valueOf(topicId));
        intent.putExtra("topic_title", title);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("全部");
        setContentView(R.layout.activity_new_topic_list);
        readIntentExtras();
        initViews();
        initView();
        setDividerVisibleFlag(false);
        Pingback2.create();
        truncateTitle(pageName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseTime = System.currentTimeMillis();
        // A negative span is clamped to 0 before it is reported.
        long time = pauseTime - resumeTime;
        if (time < 0) {
            time = 0;
        }
        reportStayTime(time);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    public void onCardPositionSelected(int position) {
        // Positions are 1-based in the block name, so a tap on position 0 reports
        // "topiclist_card1". The seat code depends on the publish-page flag.
        sendClickPingback(pageName, fromPublishPage ? "2700106" : "2800102", "topiclist_card" + (position + 1));
    }

    private void truncateTitle(String pageName) {
    }

    private void sendClickPingback(String rpage, String rseat, String block) {
    }

    private void sendPingback(Map<String, String> pingbackMap) {
    }
}
