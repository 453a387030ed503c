/*
 * Checks the chase component end to end. setUp starts the app's init manager, March and the module
 * manager. openChase then asks March for the fragment, attaches it to a FragmentActivity and runs
 * the looper. The first test reads the tab strip and the pager the wrapper builds, works out the
 * expected weekday titles from the current day in GMT+8, and looks two fragment levels down for a
 * ChaseListFragment. The second test starts a local content server, waits for the first list to
 * load, and lays that list out at a fixed size so shownTitles can read six comic titles.
 */
package com.iqiyi.acg.chasecomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.acg.init.AcgInitialManager;
import com.iqiyi.acg.init.InitConfig;
import com.iqiyi.acg.list.ChaseListFragment;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.basemodel.concave.ConcaveConfigManager;
import com.iqiyi.acg.runtime.tracking.AppState;

import host.HostRunner;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.velreren.video.module.icommunication.ModuleManager;

import standin.content.ContentServer;

/**
 * The chase (update schedule) job: the home screen asks the March component "ChaseComponent" for
 * its "fragment"; the wrapper it hands out opens the chase page, whose tabs are the personal
 * recommendation, today, yesterday and the five days before (weekdays in GMT+8), one list page each.
 */
@RunWith(HostRunner.class)
public class ChaseMarchModuleTest {

    /**
     * Indexed like Calendar.DAY_OF_WEEK minus one, so index 0 is the Sunday slot.
     */
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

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
        ModuleManager.getInstance().init(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getPackageName(), true, 5, false);
    }

    @Test
    public void fragmentEventOpensTheScheduleWithItsDayTabs() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(host);
        // openChase gives the root the id android.R.id.custom and makes it the activity content,
        // so the fragment's views end up under root and root.findViewById reaches them.
        Fragment fragment = openChase(host, root);
        assertTrue(fragment instanceof AcgChaseWrapperFragment);
        // Pending transactions and the looper are drained so the wrapper's child fragments and tab
        // setup have run before the views are read.
        host.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = root.findViewById(R.id.home_tab);
        ViewPager pager = root.findViewById(R.id.vp_rank);
        assertNotNull(tabs);
        // The tab strip and the pager both have eight entries, one page per tab.
        assertEquals(8, tabs.getTabCount());
        assertEquals(8, pager.getAdapter().getCount());
        assertEquals("个性推荐", title(tabs, 0));
        assertEquals("今天", title(tabs, 1));
        assertEquals("昨天", title(tabs, 2));
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
        // today is 0 to 6, and tab k from index 2 on is k-1 days back. Adding 7 before the modulo
        // keeps the index non-negative: on a Tuesday today is 2, so tab 4 expects WEEK[(2+7-3)%7]
        // = WEEK[6] and tab 7 expects WEEK[3].
        int today = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        assertEquals(WEEK[(today + 7 - 3) % 7], title(tabs, 4));
        assertEquals(WEEK[(today + 7 - 6) % 7], title(tabs, 7));
        // The first tab starts selected, which shows as the selected state of its title view.
        assertTrue(tabs.getTabAt(0).getCustomView().findViewById(R.id.tv_tab_title).isSelected());

        boolean listShown = false;
        // The list fragments sit inside a child of the wrapper, so the search goes through two
        // levels of child fragment managers.
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            for (Fragment page : child.getChildFragmentManager().getFragments()) {
                listShown |= page instanceof ChaseListFragment;
            }
        }
        assertTrue(listShown);
    }

    private static String title(TabLayout tabs, int index) {
        return ((TextView) tabs.getTabAt(index).getCustomView().findViewById(R.id.tv_tab_title)).getText().toString();
    }

    /** The chase page the home screen shows, as ChaseComponent hands it out. */
    private static Fragment openChase(FragmentActivity host, FrameLayout root) {
        root.setId(android.R.id.custom);
        host.setContentView(root);
        // executeAndGet returns the fragment from the same call.
        Fragment fragment = MarchManager.createRequest("ChaseComponent", host, "fragment").build().executeAndGet();
        // commitNow attaches it at once, so the caller gets a fragment already in the activity.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /** The titles the first tab's list shows, the list laid out. */
    private static List<String> shownTitles(Fragment chase) {
        List<String> titles = new ArrayList<>();
        for (Fragment child : chase.getChildFragmentManager().getFragments()) {
            for (Fragment page : child.getChildFragmentManager().getFragments()) {
                // Only the first ChaseListFragment that has a view is read; once titles is
                // non-empty, later pages are skipped.
                if (page instanceof ChaseListFragment && page.getView() != null && titles.isEmpty()) {
                    RecyclerView list = ((com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView) page.getView()
                            .findViewById(R.id.chase_list_recycler)).getContentView();
                    // An exact 1080 by 20000 measure and layout lets the RecyclerView bind its
                    // rows without a window, so its children exist to be read.
                    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
                    list.layout(0, 0, 1080, 20000);
                    for (int i = 0; i < list.getChildCount(); i++) {
                        TextView title = list.getChildAt(i).findViewById(R.id.tv_comic_title);
                        if (title != null) {
                            titles.add(title.getText().toString());
                        }
                    }
                }
            }
        }
        return titles;
    }

    @Test
    public void theRecommendationTabListsTheServersComicsForTheReader() throws Exception {
        // the covers are Fresco views; SoLoader (started by Fresco) reads the native library folder
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("lib").toString();
        // Fresco is started only when no earlier test in this JVM has already done so.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        // The server serves the data shipped with the tests on a local port, and finally stops it
        // even when the wait or an assertion fails.
        ContentServer server = ContentServer.withShippedData();
        server.startLocal();
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            Fragment chase = openChase(host, new FrameLayout(host));
            // Polls for at most 6000 rounds, a minute of sleeps in all, until six titles show.
            // Each round idles the main looper and sleeps so background work can post its results
            // back.
            for (int i = 0; i < 6000 && shownTitles(chase).size() < 6; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // a guest: every comic off the shelf, hottest first
            assertEquals("[Iron Orchard, Paper Moon Diner, Salt Road Courier, Harbor Lights, Ghost Tram Line 9, Quiet Kitchen]",
                    shownTitles(chase).toString());
        } finally {
            server.stop();
        }
    }
}
