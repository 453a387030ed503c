/*
 * Starts a local content server with its shipped data and sets the reader's group flag. It then
 * drives a real presenter attached to an anonymous list page, whose callbacks record each appended
 * comic as "id title" and set a state string. Each test calls one load, polls the main looper
 * until the page reports a state, and checks the order and contents of what was shown. setUp must
 * attach the page and set a started activity as lifecycle owner before any load, and tearDown
 * stops the server after each test.
 */
package com.iqiyi.acg.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.purecomic.bean.ComicBean;
import com.iqiyi.acg.runtime.tracking.AppState;

import host.HostRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.content.ContentServer;

/**
 * The chase lists' loads: a day's update schedule with the day's recommendations spliced in at
 * their places, for the reader's group, and the personal recommendation list, from the content
 * server on ApiConfig's local address, handed to the list page as ChaseListPresenter does.
 */
@RunWith(HostRunner.class)
public class ChaseListPresenterTest {
    private ContentServer server;
    private ChaseListPresenter presenter;
    /**
     * One entry per appended comic, in the order the presenter appended them, so index 0 is the
     * first comic listed.
     */
    private final List<String> shown = new ArrayList<>();
    /**
     * Null until the page's first callback; await stops polling as soon as any callback sets it.
     */
    private String state;

    /** The list page as the presenter sees it: what it appends, or its empty or error state. */
    private final ChaseListFragment page = new ChaseListFragment() {
        @Override
        public void appendComics(List<ComicBean> comics) {
            for (ComicBean comic : comics) {
                shown.add(comic.getId() + " " + comic.getTitle());
            }
            state = "list";
        }

        @Override
        public void showEmpty() {
            state = "empty";
        }

        @Override
        public void showError() {
            state = "error";
        }
    };

    @Before
    public void setUp() throws Exception {
        // The settings store below is fetched through AppState.context, so the contexts are set
        // before it is used.
        AppState.context = RuntimeEnvironment.getApplication();
        AppState.appContext = RuntimeEnvironment.getApplication();
        server = ContentServer.withShippedData();
        server.startLocal();
        // The male group is the default for every test; the female test overwrites this flag
        // before it loads.
        SettingsStore.getInstance(AppState.context).putBoolean("sp_is_female", false);
        // setup() takes the activity through create, start and resume, so it can serve as a live
        // lifecycle owner for the presenter.
        FragmentActivity owner = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        presenter = new ChaseListPresenter(RuntimeEnvironment.getApplication());
        presenter.attachView(page);
        presenter.setLifecycleOwner(owner);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Idles the main looper every 20 ms so results posted to it are delivered, until a callback
     * sets state or 60 seconds pass. It never fails by itself on timeout; the state assert that
     * follows reports it.
     */
    private void await() throws InterruptedException {
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(60);
        while (state == null && System.currentTimeMillis() < end) {
            ShadowLooper.shadowMainLooper().idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void mondayListsItsUpdatesHottestFirstWithTheRecommendationFirst() throws Exception {
        presenter.loadDayComics("Monday", 1);
        await();

        assertEquals("list", state);
        // 1030070 is Monday's recommendation at place 1; 1020070 is for the female group only
        assertEquals(3, shown.size());
        assertEquals("1030070 Iron Orchard", shown.get(0));
        assertEquals("1010070 Harbor Lights", shown.get(1));
        assertEquals("1040070 Ghost Tram Line 9", shown.get(2));
    }

    @Test
    public void femaleReadersGetTheirGroupsUpdates() throws Exception {
        // Overwrites the male default from setUp before the load, so Saturday's list is the female
        // group's.
        SettingsStore.getInstance(AppState.context).putBoolean("sp_is_female", true);
        presenter.loadDayComics("Saturday", 1);
        await();

        assertEquals("list", state);
        assertEquals(1, shown.size());
        assertEquals("1020070 Paper Moon Diner", shown.get(0));
    }

    @Test
    public void pagePastTheDaysUpdatesIsEmpty() throws Exception {
        // Page 2 lies past Thursday's updates; the presenter still reports the list state, but
        // appends nothing.
        presenter.loadDayComics("Thursday", 2);
        await();

        assertEquals("list", state);
        assertTrue(shown.isEmpty());
    }

    @Test
    public void personalRecommendationsOfAGuestAreTheHottest() throws Exception {
        // A fresh server session has no signed-in reader, so this load is the guest's list: six
        // comics, hottest first.
        presenter.loadPersonalRecommend(1);
        await();

        assertEquals("list", state);
        assertEquals(6, shown.size());
        assertEquals("1030070 Iron Orchard", shown.get(0));
        assertEquals("1020070 Paper Moon Diner", shown.get(1));
        assertEquals("1050070 Quiet Kitchen", shown.get(5));
    }
}
