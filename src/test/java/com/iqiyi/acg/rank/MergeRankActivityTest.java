/*
 * Before each test, the app contexts, AcgInitialManager (with a ConcaveConfigManager plugin and
 * app key), March and ModuleManager are set up. Each test then builds MergeRankActivity against a
 * ContentServer started locally with shipped data and stops it in finally. The screen fills tabs
 * and pages asynchronously, so each wait loop runs up to 6000 rounds of idling the main looper and
 * sleeping 10 ms, about a minute. Views are then measured and laid out by hand so that
 * RecyclerView and ViewPager create children that can be read. shownList, rows and trend turn the
 * current page's list into strings and arrow levels.
 */
package com.iqiyi.acg.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.acg.rank.purecomic.BillboardFragment;

import com.iqiyi.acg.init.AcgInitialManager;
import com.iqiyi.acg.init.InitConfig;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.basemodel.concave.ConcaveConfigManager;
import com.iqiyi.acg.runtime.baseutils.FileStore;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.FeatureFlags;

import host.HostRunner;

import org.velreren.video.module.icommunication.ModuleManager;

import java.nio.file.Files;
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
        // The config carries the plugin, app key and context that AcgInitialManager.init reads.
        InitConfig config = new InitConfig();
        config.setPlugin(new ConcaveConfigManager());
        config.setAppKey("acgandroid");
        config.setContext(RuntimeEnvironment.getApplication());
        AcgInitialManager.getInstance().init(config);
        // March is initialised after AcgInitialManager and before the activity is built.
        MarchManager.init(RuntimeEnvironment.getApplication());
        // the app's main process is the module bus's host process (AcgGlobalInitImpl)
        ModuleManager.getInstance().init(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getPackageName(), true, 5, false);
    }

    @Test
    public void screenShowsTheServersTabsWithoutUnnamedOnes() throws Exception {
        // Serves the shipped rank data until stop in finally, even if an assertion fails.
        ContentServer server = ContentServer.withShippedData();
        server.startLocal();
        try {
            // setup() drives the activity through create, start and resume, so its first requests
            // are made inside this call.
            MergeRankActivity activity = Robolectric.buildActivity(MergeRankActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MergeRankActivity.class)).setup().get();
            RecyclerView tabs = activity.findViewById(R.id.recycler_tab);
            ViewPager pager = activity.findViewById(R.id.vp_rank);
            // The loop ends once the tab list has items and the pager has an adapter, or after
            // 6000 rounds.
            for (int i = 0; i < 6000 && (tabs.getAdapter().getItemCount() == 0 || pager.getAdapter() == null); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // The tab list and the pager must agree: one page for each tab kept.
            assertEquals(3, tabs.getAdapter().getItemCount());
            assertEquals(3, pager.getAdapter().getCount());
            shadowOf(Looper.getMainLooper()).idle();
            // measure(0, 0) passes UNSPECIFIED specs, and layout gives the tab list 1080 by 144
            // pixels. Without a layout, getChildCount stays 0 and no titles could be read.
            tabs.measure(0, 0);
            tabs.layout(0, 0, 1080, 144);
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < tabs.getChildCount(); i++) {
                titles.add(((TextView) tabs.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
            }
            // Titles are read from the laid-out children in adapter order.
            assertEquals("[Popular, New, Finished]", titles.toString());
            assertEquals("Finished", pager.getAdapter().getPageTitle(2).toString());

            // The back arrow finishes the screen instead of leaving it open.
            activity.findViewById(R.id.fragment_mine_iv_back).performClick();
            assertTrue(activity.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void tabsTheServerReordersSinceTheCachedListShowTheirOwnPages() throws Exception {
        // the tabs the last launch cached, in another order than the server now lists them
        FileStore.putCachedString(null, new FeatureFlags(RuntimeEnvironment.getApplication()), "rank_cache",
                "[{\"id\":\"new\",\"name\":\"New\"},{\"id\":\"pop\",\"name\":\"Popular\"}]");
        // Uses the same shipped data as the first test, so the server lists Popular before New,
        // the reverse of the cache.
        ContentServer server = ContentServer.withShippedData();
        server.startLocal();
        try {
            // The variable is declared outside the synchronized block so it can be used after the
            // lock is released.
            MergeRankActivity activity;
            // the server (its answers are made under its lock) answers once the screen has made
            // the cached tabs' pages
            synchronized (server) {
                // setup() runs while this thread holds the server's monitor, so the screen builds
                // pages from the cached list before any server answer can be produced.
                activity = Robolectric.buildActivity(MergeRankActivity.class,
                        new Intent(RuntimeEnvironment.getApplication(), MergeRankActivity.class)).setup().get();
            }
            ViewPager pager = activity.findViewById(R.id.vp_rank);
            // Three pages means the server's list has replaced the two cached tabs.
            for (int i = 0; i < 6000 && pager.getAdapter().getCount() < 3; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // The server's order wins: Popular is first even though the cache listed New first.
            assertEquals("Popular", pager.getAdapter().getPageTitle(0).toString());
            shadowOf(Looper.getMainLooper()).idle();
            // Exact 1080 by 1920 specs lay the pages out at their scroll offsets, so the page in
            // view can be told by its left edge.
            pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            pager.layout(0, 0, 1080, 1920);
            // the page on screen
            String shown = null;
            // The shown fragment is the BillboardFragment whose view sits directly in the pager at
            // the pager's scrollX. Its "rank_tab_name" argument says which tab's page is actually
            // on screen, not just which title the adapter gives position 0.
            for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof BillboardFragment && fragment.getView() != null
                        && fragment.getView().getParent() == pager && fragment.getView().getLeft() == pager.getScrollX()) {
                    shown = fragment.getArguments().getString("rank_tab_name");
                }
            }
            assertEquals("Popular", shown);
        } finally {
            server.stop();
        }
    }

    /** The list of the shown rank page, laid out (empty until the pages are made). */
    private static RecyclerView shownList(MergeRankActivity activity, ViewPager pager) {
        // Matches the fragment whose "rank_tab_name" equals the current page's title. It then lays
        // out the inner list of its CommonPtrRecyclerView at 1080 by 8000 so enough rows are bound
        // to read. It returns null while no such fragment has a view.
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BillboardFragment && fragment.getView() != null
                    && pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString()
                            .equals(fragment.getArguments().getString("rank_tab_name"))) {
                RecyclerView list = ((com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView) fragment.getView()
                        .findViewById(R.id.xlv_comiclist)).getContentView();
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 8000);
                return list;
            }
        }
        return null;
    }

    /** The rows the shown rank page lays out: "rank. title (rank info)" each. */
    private static List<String> rows(MergeRankActivity activity, ViewPager pager) {
        // Returns an empty list until the pager has an adapter and the shown page has a list. A
        // row reads, for example, "1. Iron Orchard (...)".
        List<String> rows = new ArrayList<>();
        RecyclerView list = pager.getAdapter() == null ? null : shownList(activity, pager);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.tv_name);
            // Children without a tv_name view are skipped and not counted as rows.
            if (name != null) {
                rows.add(((TextView) row.findViewById(R.id.tv_rank)).getText() + ". " + name.getText()
                        + " (" + ((TextView) row.findViewById(R.id.tv_rank_info)).getText() + ")");
            }
        }
        return rows;
    }

    /**
     * Index 2 of getCompoundDrawables is the right-hand drawable. Its level encodes the arrow: 1
     * for up and 2 for down, as the assertions below expect.
     */
    private static int trend(View row) {
        return ((TextView) row.findViewById(R.id.tv_rank_info)).getCompoundDrawables()[2].getLevel();
    }

    @Test
    public void aTabsPageListsTheServersRankedComicsAndOpensOne() throws Exception {
        // the covers are Fresco views; SoLoader (started by Fresco) reads the native library folder
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("lib").toString();
        // Fresco is initialised once per process, so a later test in the same process skips the
        // call.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        ContentServer server = ContentServer.withShippedData();
        server.startLocal();
        try {
            MergeRankActivity activity = Robolectric.buildActivity(MergeRankActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MergeRankActivity.class)).setup().get();
            ViewPager pager = activity.findViewById(R.id.vp_rank);
            // Waits until the popular page has bound all six ranked rows.
            for (int i = 0; i < 6000 && rows(activity, pager).size() < 6; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // the popular list: hottest first, each against its place last week
            assertEquals("[1. Iron Orchard (" + activity.getString(R.string.home_rank_up, "1") + "), "
                    + "2. Paper Moon Diner (" + activity.getString(R.string.home_rank_up, "1") + "), "
                    + "3. Salt Road Courier (" + activity.getString(R.string.home_rank_new) + "), "
                    + "4. Harbor Lights (" + activity.getString(R.string.home_rank_down, "3") + "), "
                    + "5. Ghost Tram Line 9 (" + activity.getString(R.string.home_rank_new) + "), "
                    + "6. Quiet Kitchen (" + activity.getString(R.string.home_rank_new) + ")]",
                    rows(activity, pager).toString());
            // the change's arrow: up for the first, down for the fourth; the tab's description
            // over the first row only
            RecyclerView popular = shownList(activity, pager);
            // The first row rose and the fourth fell, so their arrows are at levels 1 and 2.
            assertEquals(1, trend(popular.getChildAt(0)));
            assertEquals(2, trend(popular.getChildAt(3)));
            assertEquals("Most read this week", ((TextView) popular.getChildAt(0).findViewById(R.id.tv_brief)).getText().toString());
            // Only the first row shows the tab's description; the others hide tv_brief.
            assertEquals(View.GONE, popular.getChildAt(1).findViewById(R.id.tv_brief).getVisibility());

            // the finished tab: only completed works
            pager.setCurrentItem(2, false);
            // After jumping to page 2 without animation, the loop waits for its two rows to bind.
            for (int i = 0; i < 6000 && rows(activity, pager).size() < 2; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            List<String> finished = rows(activity, pager);
            assertEquals(2, finished.size());
            // The row text is the failure message, so a mismatch shows what was listed.
            assertTrue(finished.get(0), finished.get(0).startsWith("1. Iron Orchard ("));
            assertTrue(finished.get(1), finished.get(1).startsWith("2. Quiet Kitchen ("));

            // a row opens its comic's detail page
            shownList(activity, pager).getChildAt(1).performClick();
            // The click's startActivity has to be processed before the started intent can be read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent detail = shadowOf(activity).getNextStartedActivity();
            assertEquals("com.iqiyi.acg.comic.cdetail.PComicDetailActivity", detail.getComponent().getClassName());
            // "1050070" is the comic id the shipped data gives Quiet Kitchen, the second finished
            // row.
            assertEquals("1050070", detail.getStringExtra("comicId"));
        } finally {
            server.stop();
        }
    }
}
