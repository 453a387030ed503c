package com.iqiyi.acg.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.iqiyi.acg.init.AcgInitialManager;
import com.iqiyi.acg.init.InitConfig;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.basemodel.concave.ConcaveConfigManager;
import com.iqiyi.acg.runtime.tracking.AppState;

import host.HostRunner;

import org.velreren.video.module.icommunication.ModuleManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.content.ContentServer;

/**
 * The rank screen (opened by the March component "rank_component", RankMarchComponentTest): it shows the rank tabs
 * that the content server's billboard label endpoint lists (tabs without an id or name dropped),
 * one BillboardFragment page per tab.
 */
@RunWith(HostRunner.class)
public class MergeRankActivityTest {

    @Before
    public void init() {
        AppState.context = RuntimeEnvironment.getApplication();
        AppState.appContext = RuntimeEnvironment.getApplication();
        InitConfig config = new InitConfig();
        config.setPlugin(new ConcaveConfigManager());
        config.setAppKey("acgandroid");
        config.setContext(RuntimeEnvironment.getApplication());
        AcgInitialManager.getInstance().init(config);
        MarchManager.init(RuntimeEnvironment.getApplication());
        // the app's main process is the module bus's host process (AcgGlobalInitImpl)
        ModuleManager.getInstance().init(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getPackageName(), true, 5, false);
    }

    @Test
    public void screenShowsTheServersTabsWithoutUnnamedOnes() throws Exception {
        ContentServer server = ContentServer.withShippedData();
        server.startLocal();
        try {
            MergeRankActivity activity = Robolectric.buildActivity(MergeRankActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MergeRankActivity.class)).setup().get();
            RecyclerView tabs = activity.findViewById(R.id.recycler_tab);
            ViewPager pager = activity.findViewById(R.id.vp_rank);
            for (int i = 0; i < 300 && (tabs.getAdapter().getItemCount() == 0 || pager.getAdapter() == null); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(3, tabs.getAdapter().getItemCount());
            assertEquals(3, pager.getAdapter().getCount());
            shadowOf(Looper.getMainLooper()).idle();
            tabs.measure(0, 0);
            tabs.layout(0, 0, 1080, 144);
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < tabs.getChildCount(); i++) {
                titles.add(((TextView) tabs.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
            }
            assertEquals("[Popular, New, Finished]", titles.toString());
            assertEquals("Finished", pager.getAdapter().getPageTitle(2).toString());

            activity.findViewById(R.id.fragment_mine_iv_back).performClick();
            assertTrue(activity.isFinishing());
        } finally {
            server.stop();
        }
    }
}
