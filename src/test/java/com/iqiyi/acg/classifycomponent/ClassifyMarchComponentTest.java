/*
 * Calls the classify component through March with an action number and follows the screen it
 * opens. call builds the request, runs it from a plain activity and returns the started intent,
 * and each test builds ClassifyActivity from that intent. A local content server, started in setUp
 * and stopped in tearDown, supplies the labels and results. waitFor polls until the grid shows the
 * expected count. The helpers find the tab fragment whose classify_type equals the pager's current
 * item, lay its grid out at a fixed size and read the card titles. Clicking a label view refilters
 * the shown tab.
 */
package com.iqiyi.acg.classifycomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.acg.init.AcgInitialManager;
import com.iqiyi.acg.init.InitConfig;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.basemodel.concave.ConcaveConfigManager;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.view.CHCardItemTextView;
import com.iqiyi.cable.Cable;

import host.HostRunner;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ModuleManager;

import standin.content.ContentServer;

/**
 * The classify component as the app calls it (March "ClassifyComponent"): action 1 opens the
 * classify screen on its comic tab, which shows the label rows and the comics of the chosen labels
 * from the stand-in content server (views/2.0/classify/label, views/1.0/classify/detail); action 2
 * its light novel tab, action 3 its anime tab.
 */
@RunWith(HostRunner.class)
public class ClassifyMarchComponentTest {
    /**
     * Started before each test and stopped after it, so every test begins on the same shipped
     * data.
     */
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        AppState.context = RuntimeEnvironment.getApplication();
        AppState.appContext = RuntimeEnvironment.getApplication();
        InitConfig config = new InitConfig();
        config.setPlugin(new ConcaveConfigManager());
        config.setAppKey("acgandroid");
        config.setContext(RuntimeEnvironment.getApplication());
        AcgInitialManager.getInstance().init(config);
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        Cable.init(RuntimeEnvironment.getApplication(), null);
        ModuleManager.getInstance().init(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getPackageName(), true, 5, false);
        // the covers are Fresco views; SoLoader (started by Fresco) reads the native library folder
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("lib").toString();
        // Fresco is started only when no earlier test in this JVM has already done so.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        MarchManager.init(RuntimeEnvironment.getApplication());
        server = ContentServer.withShippedData();
        server.startLocal();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Puts the action number into a Bundle under "action". The component starts the activity from
     * the caller, and after the main looper runs, the caller's shadow holds the intent.
     */
    private static Intent call(int action) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ClassifyComponent");
        builder.setContext(caller);
        Bundle params = new Bundle();
        params.putInt("action", action);
        builder.putAll(params);
        builder.build().execute();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(caller).getNextStartedActivity();
    }

    /**
     * Checks the condition before each round and gives up after 1200 rounds of 50 ms, about a
     * minute, without failing; the caller's next assertion then reports the miss.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private static View shownTab(ClassifyActivity activity) {
        android.support.v4.view.ViewPager pager = activity.findViewById(R.id.classify_viewpager);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The tab fragment is matched by its classify_type argument against the pager's
            // current item, so the type values double as page positions: the tests show comic 0,
            // anime 1 and novel 2.
            if (fragment instanceof ClassifyFragment && fragment.getView() != null
                    && fragment.getArguments().getInt("classify_type") == pager.getCurrentItem()) {
                return fragment.getView();
            }
        }
        // Fails the test when no attached tab fragment matching the current page has a view yet.
        throw new AssertionError("no tab shown");
    }

    /** The shown tab's result grid, laid out. */
    private static RecyclerView shownList(ClassifyActivity activity) {
        RecyclerView list = shownTab(activity).findViewById(R.id.communityList);
        // An exact 1080 by 8000 measure and layout lets the grid bind its rows without a window.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    /** The title each result's card draws (CHCardItemTextView paints it), the grid laid out. */
    private static List<String> results(ClassifyActivity activity) {
        RecyclerView list = shownList(activity);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a comic_item view are skipped, so only result cards count.
            View card = list.getChildAt(i).findViewById(R.id.comic_item);
            if (card != null) {
                shown.add(drawnName(card));
            }
        }
        return shown;
    }

    private static String drawnName(View card) {
        try {
            // The title is held in the card's private name field, which is read by reflection; a
            // missing field fails the test as an AssertionError.
            java.lang.reflect.Field name = CHCardItemTextView.class.getDeclaredField("name");
            name.setAccessible(true);
            return (String) name.get(card);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Looks through each row of the label container for a TextView child whose text equals the
     * title; the first match wins, and no match fails the test.
     */
    private static View label(ClassifyActivity activity, String title) {
        ViewGroup rows = shownTab(activity).findViewById(R.id.classify_sub_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                View child = row.getChildAt(j);
                if (child instanceof TextView && title.equals(((TextView) child).getText().toString())) {
                    return child;
                }
            }
        }
        throw new AssertionError("no label " + title);
    }

    @Test
    public void actionOneOpensTheComicTabWithTheServersComics() throws Exception {
        Intent intent = call(1);
        assertNotNull(intent);
        assertEquals(ClassifyActivity.class.getName(), intent.getComponent().getClassName());
        // Action 1 opens the comic tab, type 0.
        assertEquals(0, intent.getIntExtra("classify_type", -1));

        ClassifyActivity activity = Robolectric.buildActivity(ClassifyActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // The lambda lays the grid out again on every poll, so rows bound after a reply are
        // counted.
        waitFor(() -> results(activity).size() == 6);
        List<String> shown = results(activity);
        assertEquals(shown.toString(), 6, shown.size());
        // every comic, hottest first
        assertEquals("Iron Orchard", shown.get(0));
        assertEquals("Quiet Kitchen", shown.get(5));
        // The "All" label starts selected.
        assertTrue(label(activity, "All").isSelected());

        // a category chosen: only its comics
        label(activity, "Supernatural").performClick();
        // Clicking a category fetches again; two comics match, in the order the server returns
        // them.
        waitFor(() -> results(activity).size() == 2);
        shown = results(activity);
        assertEquals(shown.toString(), 2, shown.size());
        assertEquals("Paper Moon Diner", shown.get(0));
        assertEquals("Ghost Tram Line 9", shown.get(1));
        assertTrue(label(activity, "Supernatural").isSelected());
    }

    @Test
    public void actionTwoOpensTheNovelTabWithTheServersBooks() throws Exception {
        // the light novel tab: its labels and books from the stand-in content server
        // (category/label/v1, books/flit/v1.1.0), best rated first
        Intent intent = call(2);
        // Action 2 opens type 2, the novel tab.
        assertEquals(2, intent.getIntExtra("classify_type", -1));
        ClassifyActivity activity = Robolectric.buildActivity(ClassifyActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        waitFor(() -> results(activity).size() == 3);
        assertEquals("[The Salt Road, Lanterns Below, Clockwork Tea]", results(activity).toString());

        // a category and a status chosen: only the books of both
        label(activity, "Fantasy").performClick();
        // Labels combine: Fantasy cuts three books to two, and adding the Ongoing status leaves
        // one.
        waitFor(() -> results(activity).size() == 2);
        assertEquals("[Lanterns Below, Clockwork Tea]", results(activity).toString());
        label(activity, "Ongoing").performClick();
        waitFor(() -> results(activity).size() == 1);
        assertEquals("[Clockwork Tea]", results(activity).toString());
    }

    /** The titles of the anime tab's album cards, the grid laid out; none while the list is hidden (the empty view). */
    private static List<String> albums(ClassifyActivity activity) {
        RecyclerView list = shownList(activity);
        List<String> shown = new ArrayList<>();
        // The visibility check is part of the loop condition, so a hidden grid yields an empty
        // list even while old children remain.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.card_name_view);
            if (name != null) {
                shown.add(name.getText().toString());
            }
        }
        return shown;
    }

    @Test
    public void actionThreeOpensTheAnimeTabWithTheServersAlbums() throws Exception {
        Intent intent = call(3);
        assertEquals(ClassifyActivity.class.getName(), intent.getComponent().getClassName());
        // Action 3 opens type 1, the anime tab.
        assertEquals(1, intent.getIntExtra("classify_type", -1));

        // its labels and the video albums they filter, from the stand-in content server
        // (anime/1.0/categoryLabel, categorySearch): the albums, most followed first, finished, not among the ongoing
        ClassifyActivity activity = Robolectric.buildActivity(ClassifyActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        waitFor(() -> albums(activity).size() == 2);
        assertEquals("[Harbor Lights (animated), Orchard Road Diaries]", albums(activity).toString());
        assertTrue(label(activity, "China").isClickable());
        label(activity, "Ongoing").performClick();
        // With Ongoing chosen, no album matches, so the grid is hidden and albums returns an empty
        // list.
        waitFor(() -> albums(activity).isEmpty());
        assertEquals(0, albums(activity).size());
    }
}
