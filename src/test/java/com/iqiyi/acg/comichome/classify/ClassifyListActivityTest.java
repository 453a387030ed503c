/*
 * Opens ClassifyListActivity with Robolectric against a local ContentServer loaded with shipped
 * data, and reads the screen back through its views. The ClassifyFragment tagged "home_classify"
 * holds the label rows and a pager of ClassifyListFragment pages, each listing comics in a
 * pull-to-refresh RecyclerView. Responses arrive off the main thread, so waitFor polls a condition
 * while draining the main looper for up to 1200 × 50 ms, 60 s. It returns without failing, so
 * every wait is followed by an assertion. setUp prepares the app-wide services the screen's
 * requests use before any activity is built, and tearDown stops the server.
 */
package com.iqiyi.acg.comichome.classify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.init.AcgInitialManager;
import com.iqiyi.acg.init.InitConfig;
import com.iqiyi.acg.runtime.basemodel.concave.ConcaveConfigManager;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.cable.Cable;

import host.HostRunner;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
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
 * The classify screen (ClassifyListActivity) opened as the home action bar's category button opens
 * it: the label rows and the comics of the chosen category and filters from the stand-in content
 * server (v1/comic/classify/label and /filter).
 */
@RunWith(HostRunner.class)
public class ClassifyListActivityTest {
    /**
     * Replaced with a new server in withoutTheServerTheErrorViewRetries; tearDown stops whichever
     * instance is current.
     */
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        // App-wide contexts are set before the init manager and the other services are started.
        AppState.context = RuntimeEnvironment.getApplication();
        AppState.appContext = RuntimeEnvironment.getApplication();
        // The init config carries the plugin, app key and context that AcgInitialManager.init is
        // given.
        InitConfig config = new InitConfig();
        config.setPlugin(new ConcaveConfigManager());
        config.setAppKey("acgandroid");
        config.setContext(RuntimeEnvironment.getApplication());
        AcgInitialManager.getInstance().init(config);
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        // the requests' observers log through Cable, which the app starts first
        Cable.init(RuntimeEnvironment.getApplication(), null);
        // the lists' exposure pingbacks read the sign-in module
        ModuleManager.getInstance().init(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getPackageName(), true, 5, false);
        // the covers are Fresco views; SoLoader (started by Fresco) reads the native library folder
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("lib").toString();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        // Each test gets a new server started on the local machine, so none sees another's state.
        server = ContentServer.withShippedData();
        server.startLocal();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setup() takes the activity through create, start and resume; idling the looper then runs the
     * main-thread work posted meanwhile.
     */
    private static ClassifyListActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassifyListActivity.class);
        ClassifyListActivity activity = Robolectric.buildActivity(ClassifyListActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Stops at the first poll where done holds or after 1200 polls; on timeout it simply returns
     * and leaves failing to the caller's assertion.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private static ClassifyFragment classify(ClassifyListActivity activity) {
        // Looks the fragment up by the tag the activity adds it under.
        return (ClassifyFragment) activity.getSupportFragmentManager().findFragmentByTag("home_classify");
    }

    /** The label rows, each as its labels' texts. */
    private static List<List<TextView>> rows(ClassifyListActivity activity) {
        // Each child of the filter container is one row; its label container's children are that
        // row's labels, in order.
        ViewGroup container = classify(activity).getView().findViewById(R.id.home_classify_filter_container);
        List<List<TextView>> rows = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            LinearLayout labels = container.getChildAt(i).findViewById(R.id.home_classify_label_container);
            List<TextView> row = new ArrayList<>();
            for (int j = 0; j < labels.getChildCount(); j++) {
                row.add((TextView) labels.getChildAt(j));
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * Gives the first label with that exact text, searching rows top to bottom. The AssertionError
     * names the missing label so the failure says which one.
     */
    private static TextView label(ClassifyListActivity activity, String title) {
        for (List<TextView> row : rows(activity)) {
            for (TextView view : row) {
                if (title.equals(view.getText().toString())) {
                    return view;
                }
            }
        }
        throw new AssertionError("no label " + title);
    }

    /** The category page shown. */
    private static ClassifyListFragment shownPage(ClassifyListActivity activity) {
        // A page counts as shown when it has a view, is user-visible and is resumed; the pager is
        // read only for the failure message.
        ClassifyFragment classify = classify(activity);
        android.support.v4.view.ViewPager pager = classify.getView().findViewById(R.id.home_classify_pager);
        for (Fragment fragment : classify.getChildFragmentManager().getFragments()) {
            if (fragment instanceof ClassifyListFragment && fragment.getView() != null
                    && fragment.getUserVisibleHint() && fragment.isResumed()) {
                return (ClassifyListFragment) fragment;
            }
        }
        throw new AssertionError("no page shown at " + pager.getCurrentItem());
    }

    /** The titles of the shown page's comics, its list laid out. */
    private static List<String> titles(ClassifyListActivity activity) {
        return shown(activity, R.id.home_classify_comic_title);
    }

    /** The texts of the views of that id in the shown page's comics, its list laid out. */
    private static List<String> shown(ClassifyListActivity activity, int id) {
        // The list is measured and laid out at 1080 × 4000 before reading, so it creates child
        // views for the rows that fit; only those rows' texts are returned.
        ClassifyListFragment page = shownPage(activity);
        RecyclerView list = (RecyclerView) ((com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView)
                page.getView().findViewById(R.id.comic_recycler_view)).getContentView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return titles;
    }

    /**
     * The first row is the category row. In every row only the first label starts selected. Six
     * comics load for the default choices, in the order the server ranks as hottest.
     */
    @Test
    public void showsTheLabelsAndEveryComicHottestFirst() throws Exception {
        ClassifyListActivity activity = open();
        waitFor(() -> rows(activity).size() == 4);
        List<List<TextView>> rows = rows(activity);
        List<String> categories = new ArrayList<>();
        for (TextView view : rows.get(0)) {
            categories.add(view.getText().toString());
        }
        assertEquals(Arrays.asList("All", "Slice of life", "Supernatural", "Animals", "Sci-fi", "Food"), categories);
        // the first of each row is chosen
        for (List<TextView> row : rows) {
            assertTrue(row.get(0).isSelected());
            assertTrue(!row.get(1).isSelected());
        }
        waitFor(() -> titles(activity).size() == 6);
        assertEquals(Arrays.asList("Iron Orchard", "Paper Moon Diner", "Salt Road Courier", "Harbor Lights", "Ghost Tram Line 9",
                "Quiet Kitchen"),
                titles(activity));
    }

    /**
     * A filter reloads the shown category. A filter in another row changes the order but keeps
     * Finished selected. A new category's page is built with the chosen filters. A filter matching
     * nothing shows the page's empty view.
     */
    @Test
    public void aFilterReloadsTheShownCategoryAndACategoryKeepsTheFilters() throws Exception {
        ClassifyListActivity activity = open();
        waitFor(() -> titles(activity).size() == 6); // every comic shown, as the page opens

        // finished comics only, newest first
        label(activity, "Finished").performClick();
        waitFor(() -> titles(activity).size() == 2);
        assertEquals(Arrays.asList("Iron Orchard", "Quiet Kitchen"), titles(activity));
        assertEquals(Arrays.asList("已完结 共3话", "已完结 共2话"), shown(activity, R.id.home_classify_comic_update));
        label(activity, "Newest").performClick();
        // The count stays 2 across the Newest reload, so the wait also checks that the first title
        // has changed.
        waitFor(() -> titles(activity).size() == 2 && titles(activity).get(0).equals("Quiet Kitchen"));
        assertEquals(Arrays.asList("Quiet Kitchen", "Iron Orchard"), titles(activity));
        assertTrue(label(activity, "Finished").isSelected());

        // another category: its page is built with the chosen filters
        label(activity, "Animals").performClick();
        waitFor(() -> titles(activity).size() == 1);
        assertEquals(Arrays.asList("Iron Orchard"), titles(activity));
        assertEquals("Animals", classify(activity).getCurrentCategoryTitle());

        // nothing matches: the page's empty view
        label(activity, "Free").performClick();
        // The shown page's own loading view; its empty layout can still be null before it is first
        // shown, hence the null check in the wait.
        LoadingView loading = shownPage(activity).getView().findViewById(R.id.home_fragment_classify_list_loading);
        waitFor(() -> loading.getVisibility() == View.VISIBLE && loading.emptyLayout != null
                && loading.emptyLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, loading.emptyLayout.getVisibility());
        assertEquals(0, titles(activity).size());
    }

    /** A filter chosen while the page for the one before is still loading is the one shown. */
    @Test
    public void aFilterChosenWhileLoadingIsTheOneShown() throws Exception {
        // Both filters are clicked with no wait between them, so the Finished load may still be
        // running when Newest is chosen; the Newest order is expected.
        ClassifyListActivity activity = open();
        waitFor(() -> titles(activity).size() == 6);
        label(activity, "Finished").performClick();
        label(activity, "Newest").performClick();
        waitFor(() -> titles(activity).size() == 2 && titles(activity).get(0).equals("Quiet Kitchen"));
        assertEquals(Arrays.asList("Quiet Kitchen", "Iron Orchard"), titles(activity));
    }

    @Test
    public void withoutTheServerTheErrorViewRetries() throws Exception {
        // Stopped before the activity opens, so the first label request fails and the classify
        // fragment's loading view shows its error layout.
        server.stop();
        ClassifyListActivity activity = open();
        LoadingView loading = classify(activity).getView().findViewById(R.id.home_fragment_classify_loading);
        waitFor(() -> loading.errorLayout != null && loading.errorLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, loading.errorLayout.getVisibility());
        assertEquals(0, rows(activity).size());

        // the server back, a tap on the error view loads the labels
        server = ContentServer.withShippedData();
        server.startLocal();
        loading.errorLayout.performClick();
        waitFor(() -> rows(activity).size() == 4);
        assertEquals(4, rows(activity).size());
        // After the labels load, the whole loading view is gone, not just its error layout.
        assertEquals(View.GONE, loading.getVisibility());
    }
}
